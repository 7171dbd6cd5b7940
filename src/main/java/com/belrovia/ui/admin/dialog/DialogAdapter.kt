/*
 * Feeds a list of strings into a RecyclerView, one row_dialog row per entry, each shown through
 * DialogViewholder's text view. The list is held by reference, so the row count follows its
 * current size.
 */
package com.belrovia.ui.admin.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class DialogAdapter(private val workoutList:ArrayList<String>) : RecyclerView.Adapter<DialogViewholder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewholder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_dialog, null)
        return DialogViewholder(v)
    }

    override fun getItemCount(): Int {
        return workoutList.size
    }

    /**
     * Positions map one to one onto list indexes.
     */
    override fun onBindViewHolder(holder: DialogViewholder, pos: Int) {
        val item = workoutList[pos]
        holder.workoutName.text = item

    }



}
