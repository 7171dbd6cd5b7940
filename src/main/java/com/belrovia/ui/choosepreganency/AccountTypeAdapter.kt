/*
 * Renders AccountType options as single-choice rows, each with a label and a checked or unchecked
 * icon. Binding a checked row reports its label to the listener, so the selection reaches the
 * screen through binding rather than through the click itself. A tap on an unselected row clears
 * every flag in the shared list, sets its own flag and redraws all rows, which rebinds the new
 * checked row and reports it.
 */
package com.belrovia.ui.choosepreganency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R

import java.util.ArrayList

class AccountTypeAdapter(
    val accountTypes: ArrayList<AccountType>,
    val context: Context,
    val typeListener: PregnancystateListener
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Set from typeListener on each bind, and null until the first row is bound.
     */
    var mClickListener: PregnancystateListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.accounts_type_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each adapter keeps its own listener, so its rows report to the screen that owns it.
        mClickListener = typeListener
        holder.tvType?.text = accountTypes[position].type


        if (accountTypes[position].isChecked) {
            holder.ivCheckUncheck.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_checked
                )
            )

            // Runs on every bind of a checked row, so the same label can be reported many times
            // and the listener has to tolerate repeats.
            mClickListener?.onTypeClick(accountTypes.get(position).type)
        } else {
            holder.ivCheckUncheck.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_unselected_preganency
                )
            )
        }

        // Set click listener on the entire item view
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            // The position used here is the one captured when this row was bound, and tapping the
            // row that is already checked does nothing.
            override fun onClick(v: View) {
                // Only select this item if it's not already selected
                if (!accountTypes[position].isChecked) {
                    // Uncheck all items
                    for (accountType in accountTypes) {
                        accountType.isChecked = false
                    }

                    // Check the current item
                    accountTypes[position].isChecked = true
                    // A whole-list refresh is needed because the icon of the previously checked
                    // row has to change as well.
                    notifyDataSetChanged()
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return accountTypes.size
    }
}
