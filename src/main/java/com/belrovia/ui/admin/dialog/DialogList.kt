/*
 * Shows a dialog with a heading, a vertical list of strings and one positive button, all read from
 * arguments that newInstance packs into a Bundle. The host activity must implement DialogListener,
 * since onAttach casts the context to it. A tap on the positive button reports back through
 * onPositiveClick.
 */
package com.belrovia.ui.admin.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrovia.R

class DialogList : DialogFragment() {
    private lateinit var dialogView: View
    private var listener: DialogListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement DialogListener makes this cast throw
        // ClassCastException when the dialog attaches.
        listener = context as DialogListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialogView = inflater.inflate(R.layout.dialog_list, container, false)
        // If the arguments or this key are missing, the null result fails this cast, so the dialog
        // must be built through newInstance.
        val list = arguments?.getSerializable("DIALOG_LIST") as ArrayList<String>
        val adapter = DialogAdapter(list)
        val positiveText = arguments?.getString("DIALOG_POSITIVE_TEXT")
        dialogView.findViewById<TextView>(R.id.postive_btn).text=positiveText
        dialogView.findViewById<RecyclerView>(R.id.dailog_list).layoutManager=LinearLayoutManager(activity, RecyclerView.VERTICAL,false)
        dialogView.findViewById<RecyclerView>(R.id.dailog_list).adapter=adapter
        dialogView.findViewById<TextView>(R.id.postive_btn).setOnClickListener {
            listener?.onPositiveClick()
        }
        dialogView.findViewById<TextView>(R.id.heading_dailog).text=arguments?.getString("DIALOG_HEADER_TEXT")

        return dialogView
    }


    interface DialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    companion object {
        /**
         * These keys must match the ones read in onCreateView. The list goes in with
         * putSerializable, which ArrayList supports.
         */
        fun newInstance(
            positiveText: String,
            list: ArrayList<String>,
            heading:String
        ): DialogList {
            val dialog = DialogList()
            val args = Bundle().apply {
                putString("DIALOG_POSITIVE_TEXT", positiveText)
                putString("DIALOG_HEADER_TEXT", heading)
                putSerializable("DIALOG_LIST",list)
            }
            dialog.arguments = args
            return dialog
        }
    }


}
