/*
 * Binds each question and answer pair to a row that starts collapsed. Tapping a row calls
 * showHide, which switches the answer between shown and hidden and swaps the arrow icon. The link
 * row appears only for the entry at position 4.
 */
package com.belrovia.ui.faq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class FaqAdapter(val context: Context, val faqDataList: List<FaqDataModel>) : RecyclerView.Adapter<ViewHolder>(){

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.faq_item_layout,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvQues.text = faqDataList[position].question
        holder.tvAns.text = faqDataList[position].answer
        // A reused holder starts collapsed, whatever the entry it showed before.
        holder.tvAns.visibility = View.GONE
        holder.tvLink.visibility = View.GONE
        holder.ivArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_down))

        holder.itemView.setOnClickListener{
            // The position is captured when the row is bound and then passed to showHide.
            showHide(holder,context,position)
        }
    }

    override fun getItemCount(): Int {
        return faqDataList.size
    }
}

/**
 * Acts on the answer's current visibility. If it is visible, the answer and link are hidden and
 * ic_down is shown. Otherwise the answer is shown, the link only at position 4, and ic_right. A
 * null holder does nothing.
 */
fun showHide(holder: ViewHolder?, context: Context, position: Int) {
    val tvAns: TextView? = holder?.tvAns
    if (tvAns != null) {
        if (tvAns.visibility == View.VISIBLE) {
            tvAns.visibility = View.GONE
            if (holder != null) {
                holder.tvLink.visibility = View.GONE
            }
            holder?.ivArrow!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_down))
        } else {
            tvAns.visibility = View.VISIBLE
            // At any other position the link stays hidden, as the last bind or collapse left it.
            if (position == 4 && holder != null) {
                holder.tvLink.visibility = View.VISIBLE
                holder.tvLink.text = "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en"
            }
            holder?.ivArrow!!.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_right
                )
            )
        }
    }
}
