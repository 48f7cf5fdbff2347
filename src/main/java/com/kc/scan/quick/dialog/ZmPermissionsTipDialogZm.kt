/*
 * A centred tip dialog on a transparent background with two buttons. Only the confirm button
 * reaches the listener, and a tap outside closes it the same way cancel does.
 */
package com.kc.scan.quick.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.kc.scan.quick.R

/**
 * 权限说明弹窗：取消只关闭；“去开启”先回调 sure() 再关闭
 */
class ZmPermissionsTipDialogZm(activity: Activity) : Dialog(activity, R.style.UpdateDialog) {

    var listener: OnSelectQuitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permissions_tip)
        setCanceledOnTouchOutside(true)
        window?.attributes?.gravity = Gravity.CENTER
        window?.setBackgroundDrawable(ColorDrawable(0))
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // The listener runs before dismiss, so the dialog is still up while it runs. With no
            // listener the button only closes the dialog.
            listener?.sure()
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
