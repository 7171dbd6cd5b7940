package com.belrovia.ui.admin.workoutlist

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * This throws if loading_progress in the inflated layout is not a ProgressBar.
     */
    var loadingProgress: ProgressBar = itemView.findViewById(R.id.loading_progress)
}
