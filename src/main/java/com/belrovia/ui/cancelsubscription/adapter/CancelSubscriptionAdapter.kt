/*
 * Binds cancellation reasons to rows that show a radio-style image, and keeps the selection in
 * each Reasonmodel's isSelected flag. Tapping a row marks as selected only the reasons whose text
 * equals the tapped one, redraws every row, and reports the tapped reason to the listener. Binding
 * a row that is already selected reports that reason as well.
 */
package com.belrovia.ui.cancelsubscription.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R
import com.belrovia.ui.cancelsubscription.model.Reasonmodel

class CancelSubscriptionAdapter(var reasonList: ArrayList<Reasonmodel>,
                                private var radioChangeListener: RadioChangeListener
) : RecyclerView.Adapter<CancelSubscriptionAdapter.CancelSubscriptionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): CancelSubscriptionViewHolder {
        return CancelSubscriptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.
                row_cancel_subscription, parent, false))
    }

    class CancelSubscriptionViewHolder(view: View) :RecyclerView.ViewHolder(view) {
        val tvReason:TextView = view.findViewById(R.id.tv_reason)
        val imgSelected : ImageView =view.findViewById(R.id.img_selected)
        val context=view.context
        val holderReason : LinearLayout = view.findViewById(R.id.holder_reason)

    }

    override fun getItemCount(): Int {
        return reasonList.size
    }

    override fun onBindViewHolder(viewholder: CancelSubscriptionViewHolder, position: Int) {
        viewholder.tvReason.text = reasonList.get(position).reason

        if (reasonList.get(position).isSelected) {
            viewholder.imgSelected.setImageDrawable(viewholder.context.getDrawable(R.drawable.ic_radio_button_selected))
            // Reporting here lets a reason that starts out selected reach the listener without a
            // tap. After makeSelected, the rebind of the chosen row reports it again.
            radioChangeListener.getRadioSelected(reasonList.get(position))
        }
        else {
            viewholder.imgSelected.setImageDrawable(viewholder.context.getDrawable(R.drawable.ic_unselected_reason))
        }

        // The position is captured when the row is bound. notifyDataSetChanged in makeSelected
        // rebinds every row with fresh listeners, so each row's captured position stays current.
        viewholder.holderReason.setOnClickListener({
            makeSelected(reasonList.get(position))

            radioChangeListener.getRadioSelected(reasonList.get(position))
        })
    }

    private fun makeSelected(reason: Reasonmodel) {
        for(item in reasonList) {
            // Matching is by reason text, so two items with equal text would both end up selected.
            // Every other item has its flag cleared.
            item.isSelected = reason.reason.equals(item.reason)
        }

        notifyDataSetChanged()
    }


}
