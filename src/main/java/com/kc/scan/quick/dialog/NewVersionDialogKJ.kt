/*
 * Shows a version prompt with its notes, and the update button opens url with ACTION_VIEW. Only
 * the exact string "true" forces the update; any other value lets the user close the dialog.
 */
package com.kc.scan.quick.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kc.scan.quick.R

/**
 * 新版本提示：mustUpdate 为 "true" 时为强制更新，不可取消
 */
class NewVersionDialogKJ(
    private val activity: Activity,
    private val versionId: String,
    private val body: String,
    private val url: String,
    private val mustUpdate: String
) : Dialog(activity, R.style.UpdateDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ps_dialog_new_version)
        // A color of 0 is transparent, so only the layout's own shape shows.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val force = mustUpdate == "true"
        // When the update is forced, back and taps outside do nothing, cancel is hidden and update
        // leaves the dialog open, so the dialog cannot be closed from here.
        setCancelable(!force)
        setCanceledOnTouchOutside(!force)

        findViewById<TextView>(R.id.tv_version_name).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = body
        findViewById<TextView>(R.id.tv_cancel).visibility = if (force) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            if (!force) dismiss()
        }
    }
}
