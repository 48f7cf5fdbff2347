/*
 * Asks whether to delete history in a plain Dialog that uses its own style. onCreate sets the
 * layout, makes the dialog cancelable, centers the window, clears its background and wires the
 * buttons, in that order. One listener class routes both buttons by view id. Confirm calls sure()
 * and dismisses; cancel only dismisses.
 */
package com.kc.scan.quick.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.kc.scan.quick.R

class DeleteHistoryDialogKJ(private val activity: Activity) :
    Dialog(activity, R.style.UpdateDialog) {

    var listener: OnSelectButtonListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ps_dialog_delete_history_sup)
        // Both a tap outside the dialog and the back key close it without calling the listener.
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        val window = window
        // The window is asserted non-null here, so a missing window would throw.
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        // A zero ARGB color is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(ColorDrawable(0))
        initView()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    private fun initView() {
        // Each button gets its own listener instance; the shared when on v.id decides the action.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(ButtonClickListener())
    }

    /**
     * Inner class so it can reach the enclosing dialog's listener and dismiss.
     */
    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> dismiss()
                R.id.tv_sure -> {
                    listener?.sure()
                    dismiss()
                }
            }
        }
    }

}
