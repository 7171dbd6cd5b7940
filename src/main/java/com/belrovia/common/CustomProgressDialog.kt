/*
 * Progress dialog whose overloads resolve a title and message, from resource ids or strings, and
 * funnel into show(title, message). Every path ends in that method, which sets only a non-empty
 * title and message before showing. The non-cancelable variants first turn off cancelation and
 * then reuse the same path, and that setting stays on this dialog for later show calls.
 */
package com.belrovia.common

import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable

class CustomProgressDialog : ProgressDialog {
    private var animation: AnimationDrawable? = null

    constructor(context: Context, theme: Int) : super(context, theme)
    constructor(context: Context) : super(context, 0)

    fun show(msgResourceId: Int) {
        // Passing 0 takes the no-title branch in the resource-id overload.
        show(0, msgResourceId)
    }

    fun show(message: String) {
        show(null as String?, message)
    }

    fun show(titleResourceId: Int, msgResourceId: Int) {
        val context = getContext()
        // A title resource id of 0 means "no title"
        val title = if (titleResourceId != 0) context.getString(titleResourceId) else null
        val message = context.getString(msgResourceId)
        show(title, message)
    }

    fun show(title: String?, message: String?) {
        if (title != null && title.length > 0) {
            setTitle(title)
        }

        if (message != null && message.length > 0) {
            setMessage(message)
        }

        show()
    }


    /**
     * Cancels rather than hiding, and only while visible, so calling hide on a closed dialog does
     * nothing.
     */
    override fun hide() {
        if (isShowing) {
            cancel()
        }
    }

    fun showNonCancelable(msgResourceId: Int) {
        showNonCancelable(0, msgResourceId)
    }

    fun showNonCancelable(message: String) {
        showNonCancelable(null as String?, message)
    }

    fun showNonCancelable(titleResourceId: Int, msgResourceId: Int) {
        val context = getContext()
        // A title resource id of 0 means "no title"
        val title = if (titleResourceId != 0) context.getString(titleResourceId) else null
        val message = context.getString(msgResourceId)
        showNonCancelable(title, message)
    }

    fun showNonCancelable(title: String?, message: String) {
        setCancelable(false)
        show(title, message)
    }
}
