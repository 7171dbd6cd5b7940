/*
 * Displays one row per entry in the alarm's reminderDays list, with a single weekday letter and a
 * selected or unselected background taken from that entry's flag. Taps are reported to DayListener
 * only as the row position, and the adapter never edits the alarm itself. To redraw with new
 * state, the caller must pass the updated Alarm to updateDays.
 */
package com.belrovia.ui.reminders.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R
import com.belrovia.ui.reminders.model.Alarm

class DayAdapter(private var alarm: Alarm, private val listener: DayListener) : RecyclerView.Adapter<DayAdapter.DayViewholder>() {
    class DayViewholder(view: View) : RecyclerView.ViewHolder(view) {
        val day: TextView = view.findViewById(R.id.tv_day)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewholder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_day,parent,false)
        return DayViewholder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the list, so the default seven flags give seven rows; any position
        // past 6 gets an empty label.
        return alarm.reminderDays.size
    }

    override fun onBindViewHolder(holder: DayViewholder, position: Int) {
        val isSelected = alarm.reminderDays[position]
        holder.day.text = getLabel(position)


        if(isSelected){
            holder.day.background = holder.day.context.resources.getDrawable(R.drawable.day_selected)
        }else{
            holder.day.background = holder.day.context.resources.getDrawable(R.drawable.day_unselected)
        }

        // Set onClickListener
        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound, and each updateDays call rebinds
            // every row.
            listener.onDayClick(position)
        }
    }

    fun updateDays(alarm: Alarm) {
        this.alarm = alarm
        notifyDataSetChanged()  // Notify the adapter that the data has changed
    }

    private fun getLabel(i: Int): String {
        // Index 0 is Sunday, so positions 2 and 4 both show "T" and positions 0 and 6 both show
        // "S".
        var dayName = when(i) {
            0 -> "S"
            1 -> "M"
            2 -> "T"
            3 -> "W"
            4 -> "T"
            5 -> "F"
            6 -> "S"
            else -> {
                ""
            }
        }
        return dayName
    }

    interface DayListener {
        fun onDayClick(position: Int)
    }
}
