/*
 * Shows a list of AccountTypeDate rows in a RecyclerView, each with its type, its date and a
 * checked or unchecked icon. onCreateViewHolder inflates accounts_type_date_item into a
 * ViewHolderDate. onBindViewHolder fills those views from the entry at that position and sends row
 * clicks to the listener's onTypeClick with the position. The adapter only reads accountTypes, so
 * the caller changes the list and notifies the adapter to redraw.
 */
package com.belrovia.ui.myaccount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class AccountTypeDateAdapter(
    val accountTypes: ArrayList<AccountTypeDate>,
    val context: Context,
    val typeListener: PregnancystateIListener
) :
    RecyclerView.Adapter<ViewHolderDate>() {

    /**
     * Each bind sets it to this adapter's typeListener; every adapter keeps its own.
     */
    var mClickListener: PregnancystateIListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderDate {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.accounts_type_date_item, parent, false)
        return ViewHolderDate(view)
    }

    override fun onBindViewHolder(holder: ViewHolderDate, position: Int) {
        mClickListener = typeListener

        holder.tvType?.text = accountTypes[position].type
        holder.tvDate.text = accountTypes[position].date

        // The icon is set in both branches because holders are recycled; otherwise a reused row
        // would keep the previous item's icon.
        if (accountTypes[position].isChecked) {
            holder.ivCheckUncheck.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_checked
                )
            )
        } else {
            holder.ivCheckUncheck.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_unselected_preganency
                )
            )
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is the one captured when this row was bound.
                mClickListener?.onTypeClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return accountTypes.size
    }

}
