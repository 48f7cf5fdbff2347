/*
 * Shows a processing dialog that callers open with showDialog and then update through
 * updateProgress. statusCode picks the layout variant when the Dialog is built. The showing flag
 * is cleared by both dismiss paths, and it keeps a second showDialog call from adding the fragment
 * twice before the first show has committed.
 */
package com.kc.scan.quick.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.kc.scan.quick.R

/**
 * 处理进度弹窗。statusCode 0：进度条和“当前/总数”；statusCode 1：只有转圈和“处理中...”
 */
class ProgressDialogKJ(activity: Activity? = null, private val statusCode: Int = 0) : DialogFragment() {

    // Set from show until dismiss: isAdded stays false while the show is still pending.
    private var showing = false

    init {
        // Back presses and taps outside cannot close it; only dismiss() does.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.UpdateDialog)
        dialog.setContentView(R.layout.dialog_progress)
        // Any code other than 1 keeps the layout as inflated.
        if (statusCode == 1) {
            dialog.findViewById<ProgressBar>(R.id.pb_progress).visibility = View.GONE
            dialog.findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
        }
        return dialog
    }

    fun showDialog(fragmentManager: FragmentManager) {
        if (!isAdded && !showing) {
            showing = true
            show(fragmentManager, "ProgressDialogKJ")
        }
    }

    override fun dismiss() {
        showing = false
        super.dismiss()
    }

    /**
     * This runs when the dialog closes without a call to dismiss(), so the flag cannot stay set.
     */
    override fun onDismiss(dialog: DialogInterface) {
        showing = false
        super.onDismiss(dialog)
    }

    fun updateProgress(current: Int, total: Int) {
        // Updates made while no dialog exists are dropped, not queued.
        val dialog = dialog ?: return
        dialog.findViewById<ProgressBar>(R.id.pb_progress).apply {
            max = total
            progress = current
        }
        dialog.findViewById<TextView>(R.id.tv_progress).text = "正在处理 $current/$total"
    }
}
