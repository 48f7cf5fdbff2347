/*
 * Lists six sort orders, with the current one in the accent colour and the rest in the plain
 * colour. selectedId lives in the fragment, so the mark survives when the same instance is
 * reopened. A tap stores the new id, reports it and closes the dialog. defalut resets the mark and
 * repaints at once if the view exists.
 */
package com.kc.scan.quick.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.kc.scan.quick.R

/**
 * The orders of the document list; a tap hands the option's view id to save() and closes. The
 * chosen option is marked; defalut = true puts the mark back on the first (newest first).
 */
class SortDialogKJ(context: Context) : DialogFragment() {

    interface OnSelectSaveListener {
        fun save(type: Int)
    }

    var onSelectSaveListener: OnSelectSaveListener? = null

    private val options = intArrayOf(
        R.id.tv_sort_create_new, R.id.tv_sort_create_old, R.id.tv_sort_name_desc,
        R.id.tv_sort_name_asc, R.id.tv_sort_update_old, R.id.tv_sort_update_new
    )
    /**
     * Starts on the first option, so a new dialog marks newest first.
     */
    private var selectedId = options[0]

    var defalut = false
        set(value) {
            field = value
            // Setting false keeps the current mark; only true resets it.
            if (value) {
                selectedId = options[0]
                // view is null while the dialog is not shown, and the mark is then painted in
                // onViewCreated.
                view?.let { showSelected(it) }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (id in options) {
            view.findViewById<View>(id).setOnClickListener {
                selectedId = id
                // The value passed is a view id, not a position, so listeners must compare it
                // against the same R.id constants.
                onSelectSaveListener?.save(id)
                dismiss()
            }
        }
        // Cancel keeps selectedId and reports nothing.
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        showSelected(view)
    }

    private fun showSelected(view: View) {
        for (id in options) {
            val color = if (id == selectedId) R.color.colorAccent else R.color.color333333
            view.findViewById<TextView>(id).setTextColor(ContextCompat.getColor(view.context, color))
        }
    }
}
