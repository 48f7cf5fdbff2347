/*
 * Shows a confirmation tip with a title, a body text, an optional cancel button and an optional
 * custom confirm label, all taken from the constructor. The fields are applied to the views in
 * init. Each button first calls its listener, if one is set, and then dismisses the dialog.
 * setTitle and setType write straight to the views afterwards and bypass the stored fields.
 */
package com.kc.scan.quick.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kc.scan.quick.R

class CommonTipDialog(
    context: Context, title: String, content: String, private var isShowCancle: Boolean = true, private val mConfirm:String?=null
) : BaseDialogKJ(context) {

    override val contentViewId = R.layout.dialog_common_tip
    /**
     * Declared as a fun interface so a caller can pass a lambda to setConfirmListen; the cancel
     * interface below is not, so it needs an object expression.
     */
    fun interface  OnClickListen  {
        fun onClickConfrim()
    }
    interface  OnCancleClickListen  {
        fun onClickCancle()
    }

    var onClickListen: OnClickListen? = null
    var onClickCancleListen: OnCancleClickListen? = null

    private var mTitle: String? = title
    private var mContent: String? = content

    override fun init() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            onClickCancleListen?.onClickCancle()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onClickListen?.onClickConfrim()
            dismiss()
        }

        // Both null and "" hide the title row instead of leaving an empty gap.
        if (mTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }

        // A null content keeps whatever text the layout defines.
        mContent?.let {
            findViewById<TextView>(R.id.tv_content).text = it
        }


        if (!isShowCancle){
            findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        }

        // When no confirm label was given, the layout's default button text stays.
        mConfirm?.let {
            findViewById<TextView>(R.id.tv_confirm).text = it
        }
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * The Nothing? return type means this override can only ever return null.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }

    /**
     * Only the text changes, so a title hidden in init for being empty stays GONE.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    /**
     * Despite its name, this replaces the body text.
     */
    fun setType(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }
}
