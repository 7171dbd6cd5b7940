/*
 * Holds the label view and the check-icon view of one option row.
 */
package com.belrovia.ui.choosepreganency

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Nullable, so the adapter sets its text with a safe call.
     */
    val tvType: TextView? = view.findViewById(R.id.tvAccountType)
    val ivCheckUncheck : ImageView = view.findViewById(R.id.ivCheckUncheck)
}
