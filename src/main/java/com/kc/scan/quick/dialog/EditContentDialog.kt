/*
 * Collects one line of text in a dialog. Values from the constructor or setContent are kept in
 * fields and shown when init() runs, or at once if init() has already run. Confirm reads the
 * field, trims it and passes it to onClickListen before closing, and cancel just closes. The
 * dialog uses no animations and takes 80% of the screen width.
 */
package com.kc.scan.quick.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.kc.scan.quick.R

/**
 * Asks for one line of text (a name, a watermark): title on top, hint and starting text in the
 * field; confirm hands the trimmed text to the listener, then closes.
 */
class EditContentDialog(
    context: Context, title: String, hint: String = "", content: String = ""
) : BaseDialogKJ(context) {

    override val contentViewId = R.layout.dialog_edit_content

    fun interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    var onClickListen: OnClickListen? = null

    private var mTitle = title
    private var mHint = hint
    private var mContent = content
    /**
     * Set in init(); before that the views do not exist, so setContent only stores its values.
     */
    private var created = false

    override fun init() {
        created = true
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Trimming turns "  Report " into "Report", and a field of spaces gives an empty
            // string, which still reaches the listener.
            onClickListen?.onClickConfrim(findViewById<EditText>(R.id.et_content).text.toString().trim())
            dismiss()
        }
        showContent()
    }

    private fun showContent() {
        findViewById<TextView>(R.id.tv_title).text = mTitle
        val editText = findViewById<EditText>(R.id.et_content)
        editText.hint = mHint
        editText.setText(mContent)
        // Puts the cursor after the starting text.
        editText.setSelection(mContent.length)
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    /** Loads a new title, hint and text; a reused dialog shows them at once. */
    fun setContent(title: String, hint: String = "", content: String = "") {
        mTitle = title
        mHint = hint
        mContent = content
        if (created) {
            showContent()
        }
    }
}
