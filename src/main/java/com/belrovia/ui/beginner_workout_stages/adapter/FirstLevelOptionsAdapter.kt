/*
 * Shows first-level options as rows, each with a check icon, and makes them act as a single-choice
 * list. Binding reads each option's isChecked flag to choose the icon. A tap changes the shared
 * option objects, redraws every row and then reports the tapped option through itemClick.
 */
package com.belrovia.ui.beginner_workout_stages.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R
import com.belrovia.ui.beginner_workout_stages.model.FirstLevelOptions

/**
 * Taps change the isChecked flags on these list elements in place, so the caller's objects reflect
 * the current choice.
 */
class FirstLevelOptionsAdapter(val context: Context,val firstLevelOptionsList: List<FirstLevelOptions>, val itemClick: (FirstLevelOptions) -> Unit) : RecyclerView.Adapter<FirstLevelOptionsAdapter.FirstLevelOptionsViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): FirstLevelOptionsViewHolder
    {
        return FirstLevelOptionsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_first_level_options, parent, false))
    }

    override fun getItemCount(): Int {
        return firstLevelOptionsList.size
    }

    override fun onBindViewHolder(holder: FirstLevelOptionsViewHolder, position: Int)
    {
        val firstLevelOptions = firstLevelOptionsList[position]
        val tvOptions=holder.itemView.findViewById<TextView>(R.id.tvOptions)
        tvOptions.text=firstLevelOptions.option
        // Both branches set the icon, because a recycled row may still show the previous option's
        // state.
        if(firstLevelOptions.isChecked) {
           holder.itemView.findViewById<ImageView>(R.id.ivCheckUncheck).setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_checked))
        }else{
            holder.itemView.findViewById<ImageView>(R.id.ivCheckUncheck).setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_unselected_preganency))
        }
        // Single choice: clear every option, then mark the tapped one
        holder.itemView.setOnClickListener {
            // Example: with three options and the second checked, tapping the third leaves only
            // the third true.
            firstLevelOptionsList.forEach {
                it.isChecked=false
            }
            firstLevelOptions.isChecked=true
            // Rebinding every row also resets the old row's icon. This runs before itemClick, so
            // the callback sees the updated flags.
            notifyDataSetChanged()
            itemClick(firstLevelOptions)
        }
    }
    class FirstLevelOptionsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
