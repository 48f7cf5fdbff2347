/*
 * A loading spinner dialog. The show overload sets its message and whether it can be cancelled
 * just before the fragment is shown.
 */
package com.kc.scan.quick.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.kc.scan.quick.R

/**
 * 加载动画：转圈加一行文字
 */
class ProgressDialogFragmentScan : DialogFragment() {

    /**
     * 0 means no message was chosen, and the layout's default text stays.
     */
    private var messageId = 0

    companion object {
        fun newInstance() = ProgressDialogFragmentScan()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.UpdateDialog)
        dialog.setContentView(R.layout.dialog_loading)
        if (messageId != 0) {
            dialog.findViewById<TextView>(R.id.tv_loading).setText(messageId)
        }
        return dialog
    }

    fun show(fragmentManager: FragmentManager, stringId: Int, cancelable: Boolean) {
        // This must be set before show, because onCreateDialog reads messageId when it builds the
        // dialog. The value lives only in this field, so a recreated fragment falls back to the
        // layout text.
        messageId = stringId
        isCancelable = cancelable
        show(fragmentManager, "progress_dialog_fragment")
    }
}
