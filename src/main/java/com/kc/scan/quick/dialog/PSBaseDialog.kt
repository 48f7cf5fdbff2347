/*
 * Adapts ScaledDialogKJ so that a subclass names its layout through getContentViewId(), which
 * layoutResId() returns.
 */
package com.kc.scan.quick.dialog

import android.content.Context

/**
 * 对话框基类：与 BaseDialogKJ 相同，布局由 getContentViewId() 给出
 */
abstract class PSBaseDialog(context: Context) : ScaledDialogKJ(context) {

    abstract fun getContentViewId(): Int

    override fun layoutResId(): Int = getContentViewId()
}
