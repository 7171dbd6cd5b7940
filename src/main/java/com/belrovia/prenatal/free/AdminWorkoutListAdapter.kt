/*
 * Binds a mutable list of Workouts to row_workout rows in an admin list, showing each row's name,
 * its sequence number and a publish or draft marker chosen by status, on alternating background
 * colours. Taps on preview and publish go to a WorkoutUpdateIListener together with the tapped
 * item. addData appends to the same list and notifies only the new range.
 */
package com.belrovia.prenatal.free

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R
import com.belrovia.network.response.workout.Workouts

class AdminWorkoutListAdapter(
    context: Context,
    var workoutsList: MutableList<Workouts>,
    val listener: WorkoutUpdateIListener
) : RecyclerView.Adapter<AdminWorkoutListAdapter.AdminWorkoutListViewHolder>() {
    private val mContext: Context = context

    /**
     * Looks up the row views once per holder; name and sequence are nullable, so binding skips
     * them when findViewById finds no such view.
     */
    class AdminWorkoutListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView? = view.findViewById(R.id.tv_name)
        val tvSequence: TextView? = view.findViewById(R.id.tv_sequence)
        val tvPreview: TextView = view.findViewById(R.id.tv_preview)
        val tvPublish: TextView = view.findViewById(R.id.tv_publish)
        val tvDraft: TextView = view.findViewById(R.id.tv_draft)
        val llRoot: LinearLayout = view.findViewById(R.id.ll_root)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewtype: Int
    ): AdminWorkoutListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_workout, parent, false)
        return AdminWorkoutListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return workoutsList.size
    }

    override fun onBindViewHolder(
        viewholder: AdminWorkoutListViewHolder,
        position: Int
    ) {
        // Each adapter keeps its own listener, so clicks reach the screen that owns it.
        mClickListener=listener
        // Even positions get admin_list_bg1 and odd ones white, e.g. position 3 is white; both
        // branches set a colour, so a recycled row never keeps its old one.
        if (position % 2 == 0) {
            viewholder.llRoot.setBackgroundColor(mContext.resources.getColor(R.color.admin_list_bg1))
        } else {
            viewholder.llRoot.setBackgroundColor(mContext.resources.getColor(R.color.white))
        }

        viewholder.tvName?.text = workoutsList[position].name
        viewholder.tvSequence?.text = workoutsList[position].sequence_no
        // Status "1" shows the publish view and "0" shows the draft view; any other value leaves
        // both views as this recycled holder last had them.
        if (workoutsList[position].status == "1") {
            viewholder.tvPublish.visibility = View.VISIBLE
            viewholder.tvDraft.visibility = View.GONE
        } else if (workoutsList[position].status == "0") {
            viewholder.tvPublish.visibility = View.GONE
            viewholder.tvDraft.visibility = View.VISIBLE
        }

        // The handlers capture the position passed to this bind and look the item up in
        // workoutsList only when tapped.
        viewholder.tvPreview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mClickListener != null) mClickListener?.onPreviewClick(workoutsList[position])
            }
        })

        // Only the publish view reports onUpdateClick; the draft view gets no click handler here.
        viewholder.tvPublish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mClickListener != null) mClickListener?.onUpdateClick(workoutsList[position])
            }
        })


    }


    /**
     * The parameter shadows the field, so this.workoutsList is the adapter's list and
     * workoutsList.size is the count added; with 10 rows and 5 new ones, positions 10 to 14 are
     * reported as inserted.
     */
    fun addData(workoutsList: List<Workouts>) {
        val currentListSize = this.workoutsList.size
        this.workoutsList.addAll(workoutsList)
        notifyItemRangeInserted(currentListSize, workoutsList.size)
    }

    /**
     * Starts as null and is replaced by the constructor's listener on each bind; the click
     * handlers check it before calling.
     */
    var mClickListener: WorkoutUpdateIListener? = null

}
