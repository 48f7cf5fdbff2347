/*
 * Shows text for review. On confirm it writes the text to a file named by time, in a folder named
 * after the app under ZmFileUtils' root, and passes the path to the listener before closing.
 * Cancel or a tap outside closes the dialog without writing or calling back.
 */
package com.kc.scan.quick.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.kc.scan.quick.R
import com.kc.scan.quick.util.ZmFileUtils
import java.io.File

/**
 * 导出文本：把 text 写入以 time 命名的 .txt 文件，文件路径交给 sure(path)（写入失败为空串）
 */
class TextDCDialogKJ(private val activity: Activity, private val time: Long, private val text: String?) :
    Dialog(activity, R.style.UpdateDialog) {

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_text_dc)
        setCanceledOnTouchOutside(true)
        window!!.attributes.gravity = Gravity.CENTER
        // A zero colour is fully transparent, so only the layout's own background shows.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        findViewById<TextView>(R.id.tv_content).text = text
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // The write runs synchronously inside the click, before the dialog closes.
            listener?.sure(writeText())
            dismiss()
        }
    }

    private fun writeText(): String {
        return try {
            val dir = File(ZmFileUtils.getRootPath().path, activity.resources.getString(R.string.app_name))
            // The mkdirs result is not checked; a folder that cannot be made shows up as an
            // exception from the write below.
            dir.mkdirs()
            // The same time gives the same name: time 42 always writes 42.txt, replacing any
            // earlier content.
            val file = File(dir, "$time.txt")
            // Null text writes an empty file instead of failing.
            file.writeText(text ?: "")
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(path: String)
    }
}
