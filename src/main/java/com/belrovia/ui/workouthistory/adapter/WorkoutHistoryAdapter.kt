/*
 * Binds each month group to one calendar row. Every row gets its month-year key, parsed by
 * DateHelper, and the dates grouped under that key, both passed to the row's CalendarView.
 */
package com.belrovia.ui.workouthistory.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R
import com.belrovia.helper.DateHelper
import com.belrovia.ui.workouthistory.custom.CalendarView

import java.util.Date

class WorkoutHistoryAdapter(private val groupedList: List<Pair<String, List<Date>>>) :

    RecyclerView.Adapter<WorkoutHistoryAdapter.WorkoutHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutHistoryViewHolder {
        return WorkoutHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_calendar, parent, false))
    }

    override fun getItemCount(): Int {
        return groupedList.size
    }

    override fun onBindViewHolder(holder: WorkoutHistoryViewHolder, position: Int) {
        // Each pair holds a month-year string first and the dates grouped under it second; the
        // string is turned into a calendar instance before the row's CalendarView is updated.
        val datesList = groupedList[position].second
        val monthYearDate = groupedList[position].first
        val calendarInstance = DateHelper.parseMonthYear(monthYearDate)
        holder.calendarWidget.updateCalendar(datesList as ArrayList<Date>?, calendarInstance)
    }

    class WorkoutHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val calendarWidget: CalendarView = view.findViewById<CalendarView>(R.id.calendar_view)
    }
}
