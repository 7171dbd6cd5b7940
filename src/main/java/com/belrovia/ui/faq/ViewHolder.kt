/*
 * Looks up the row's question, answer, arrow and link views once, when the holder is created, so
 * binding and showHide can reuse them.
 */
package com.belrovia.ui.faq

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val tvQues = view.findViewById<TextView>(R.id.tvQuestion)
    val tvAns = view.findViewById<TextView>(R.id.tvAnswer)

    val ivArrow = view.findViewById<ImageView>(R.id.ivArrow)

    val tvLink= view.findViewById<TextView>(R.id.tvLink)


}
