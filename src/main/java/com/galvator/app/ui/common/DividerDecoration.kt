/*
 * Draws a divider drawable beneath each visible RecyclerView child, on top of the item contents.
 * The drawable is chosen once at construction, and onDrawOver spans it horizontally between the
 * list's padded edges, adjusted by the extra padding values.
 */
package com.galvator.app.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

/**
 * This class provides a custom decoration on recycler view items.
 */
class DividerDecoration
constructor(context: Context, val paddingLeft: Int, val paddingRight: Int, val divider: Int = -1) : RecyclerView.ItemDecoration() {

    private var mDivider: Drawable? = null

    init {
        // The default -1 selects the bundled divider_line drawable, and any other value is treated
        // as a drawable resource id.
        mDivider = if (divider == -1) {
            ContextCompat.getDrawable(context, R.drawable.divider_line)
        } else {
            ContextCompat.getDrawable(context, divider)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + paddingLeft
        val right = parent.width - parent.paddingRight + paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // The line starts below the bottom margin: a child with bottom 200, margin 8 and a 2px
            // drawable gets a line from 208 to 210.
            val top = child.bottom + params.bottomMargin
            val bottom = top + (mDivider?.intrinsicHeight ?:0)
            mDivider?.let {
                it.setBounds(left, top, right, bottom)
                it.draw(c)
            }


        }
    }
}
