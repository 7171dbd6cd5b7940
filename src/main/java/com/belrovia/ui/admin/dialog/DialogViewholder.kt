/*
 * Holds one dialog list row and caches its text view so DialogAdapter can set it on each bind.
 */
package com.belrovia.ui.admin.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class DialogViewholder(view: View) : RecyclerView.ViewHolder(view) {
    val workoutName: TextView = view.findViewById(R.id.workout)
}
