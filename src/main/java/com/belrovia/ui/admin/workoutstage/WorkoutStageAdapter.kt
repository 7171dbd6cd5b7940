/*
 * Shows workout stages as a list with one row per entry in the given list, with alternate rows
 * shaded, and reports a tapped row's index to a listener. The list is held by reference, so the
 * activity that passes it in can add entries and then call notifyDataSetChanged to show them.
 */
package com.belrovia.ui.admin.workoutstage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R
import com.belrovia.network.response.workout.WorkoutStagesResponse

class WorkoutStageAdapter(val context: Context,
                          val workouts: List<WorkoutStagesResponse>, val stageListener:WorkoutStageIListener):RecyclerView.Adapter<WorkoutStageAdapter.WorkoutListViewHolder>() {
    override fun getItemCount(): Int {
        return workouts.size
    }

    private val mContext:Context
    init {
        mContext = context
    }
    var mClickListener: WorkoutStageIListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkoutListViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
        return WorkoutListViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.row_workout_list, parent, false))

    }

    override fun onBindViewHolder(viewholder: WorkoutListViewHolder, position: Int) {
        // Each bind copies stageListener into this adapter's field, which the click handler
        // reads.
        mClickListener = stageListener
        // Even positions get the admin shade and odd positions get white, so rows 0, 2 and 4 are
        // shaded while 1 and 3 are white.
        if (position % 2 == 0) {
            viewholder.llRoot.setBackgroundColor(mContext.resources.getColor(R.color.admin_list_bg1))

        } else {
            viewholder.llRoot.setBackgroundColor(mContext.resources.getColor(R.color.white))

        }
        // The ?. skips setting the name when tv_name is not found in the row layout.
        viewholder.tvName?.setText(workouts[position].name)

        // The lambda captures position when the row is bound, so a tap reports the index the row
        // had at its last bind.
        viewholder.itemView.setOnClickListener({
            if (mClickListener != null) {
                mClickListener!!.onStageClick(position)
            }
        })
    }

    /**
     * Looks up the name text and root layout once per inflated row, so rebinding reuses them
     * instead of searching the view tree again.
     */
    class WorkoutListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName  = view.findViewById<TextView>(R.id.tv_name)
        val llRoot  = view.findViewById<LinearLayout>(R.id.ll_root)

    }
}
