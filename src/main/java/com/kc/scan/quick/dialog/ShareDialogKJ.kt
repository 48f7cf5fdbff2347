/*
 * Shows four actions for a saved scan under an editable name field and reports the chosen one to
 * the registered listener. The position of each view in options is the index passed to save, so
 * reordering the array changes what callers receive. Every action closes the dialog first and then
 * hands over the field's current text.
 */
package com.kc.scan.quick.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.kc.scan.quick.R

/**
 * The actions on a saved scan: 0 保存, 1 转PDF, 2 分享, 3 重命名 (hands the name typed in the field,
 * which starts as the title).
 */
class ShareDialogKJ(private val activity: Activity, private val title: String) : DialogFragment() {

    fun interface OnSelectSaveListener {
        fun save(index: Int, text: String)
    }

    private var onSelectSaveListener: OnSelectSaveListener? = null

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        onSelectSaveListener = listener
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, "ShareDialogKJ")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val name = view.findViewById<EditText>(R.id.et_share_name)
        name.setText(title)
        // This order must stay save, pdf, share, rename to match the indexes that callers branch
        // on.
        val options = intArrayOf(R.id.tv_dialog_save, R.id.tv_dialog_pdf, R.id.tv_dialog_share, R.id.tv_dialog_rename)
        for (index in options.indices) {
            view.findViewById<TextView>(options[index]).setOnClickListener {
                dismiss()
                // The text is read at click time, so edits made in the field are what the listener
                // gets. With no listener set, a tap only closes the dialog.
                onSelectSaveListener?.save(index, name.text.toString())
            }
        }
    }
}
