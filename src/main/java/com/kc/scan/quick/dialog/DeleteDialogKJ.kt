/*
 * Confirms account deletion in one of two wordings chosen by step. The confirm button notifies the
 * listener and then dismisses the dialog. Cancel only dismisses it. Layout, width and animations
 * are supplied through the base-class hooks.
 */
package com.kc.scan.quick.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.kc.scan.quick.R
import com.kc.scan.quick.ext.click

class DeleteDialogKJ(context: Context, private var step: Int) : PSBaseDialog(context) {

    override fun getContentViewId(): Int {
        return R.layout.ps_dialog_delete
    }

    override fun init() {
        // Only step 1 gets the first wording; any other value, such as 0 or 2, falls through to
        // the second.
        if (step == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml turns the font tag into a colored span inside the body text.
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // The listener runs before dismiss, so it can still act while the dialog is showing.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    /**
     * If nothing is assigned, confirming only closes the dialog.
     */
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Returning null for both animations leaves the dialog without custom enter or exit
     * animations.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }


}
