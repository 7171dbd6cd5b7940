package com.belrovia.ui.admin.workoutlist

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.beginners.free.R

class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The cast throws if loading_progress in the inflated layout is not a ProgressBar.
     */
    var tvLoading: ProgressBar = itemView.findViewById<View>(R.id.loading_progress) as ProgressBar
}
