/*
 * Holds the date, type and check-icon views of one list row, looked up once when the holder is
 * created so binding skips repeated lookups.
 */
package com.belrovia.ui.myaccount

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class ViewHolderDate(view: View) : RecyclerView.ViewHolder(view) {
    val tvDate = view.findViewById<TextView>(R.id.tvDateSelected)
    val tvType = view.findViewById<TextView>(R.id.tvAccountType)
    val ivCheckUncheck = view.findViewById<ImageView>(R.id.ivCheckUncheck)
}
