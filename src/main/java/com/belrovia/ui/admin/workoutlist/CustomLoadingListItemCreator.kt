/*
 * Supplies the loading row that the paginate library shows at the end of a RecyclerView list. The
 * flag set through setLoaderVisibility is only read when a row is bound, so a change appears on
 * the next bind, not at once. The flag starts true, which binds the progress bar as GONE.
 */
package com.belrovia.ui.admin.workoutlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.paginate.recycler.LoadingListItemCreator
import com.belrovia.R

class CustomLoadingListItemCreator : LoadingListItemCreator {
    private var isLoaderVisible = true
    fun setLoaderVisibility(loaderVisibility: Boolean) {
        isLoaderVisible = loaderVisibility

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_loading_list_item, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress bar is shown only while isLoaderVisible is false
        if (!isLoaderVisible) {
            holder.itemView.findViewById<ProgressBar>(R.id.loading_progress).setVisibility(View.VISIBLE)
        } else {
            holder.itemView.findViewById<ProgressBar>(R.id.loading_progress).setVisibility(View.GONE)
        }

    }

}
