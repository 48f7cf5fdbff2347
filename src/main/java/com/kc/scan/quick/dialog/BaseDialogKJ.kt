/*
 * ScaledDialogKJ inflates the subclass layout, sizes the window to a share of the screen width and
 * calls init() in onCreate; BaseDialogKJ only maps that layout to contentViewId. The enter
 * animation runs on the decor view at every start, and dismiss plays the exit animation before
 * closing.
 */
package com.kc.scan.quick.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.kc.scan.quick.R

/**
 * 对话框基类：子类给出布局 contentViewId
 */
abstract class BaseDialogKJ(context: Context) : ScaledDialogKJ(context) {

    abstract val contentViewId: Int

    override fun layoutResId(): Int = contentViewId
}

/**
 * BaseDialogKJ 与 PSBaseDialog 共用：子类给出布局、宽度比例（占屏幕宽）和进出动画（null 为无动画），在 init() 中设置控件
 */
abstract class ScaledDialogKJ(context: Context) : Dialog(context, R.style.UpdateDialog) {

    protected abstract fun layoutResId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId())
        // A 1080-pixel-wide screen with a scale of 0.8 gives 864 pixels; the height follows the
        // content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // init() runs after setContentView, so findViewById in subclasses finds the layout's
        // views.
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply {
            setTarget(window?.decorView)
            start()
        }
    }

    override fun dismiss() {
        val exitAnim = setExitAnim()
        if (exitAnim == null || !isShowing) {
            super.dismiss()
            return
        }
        // A second dismiss during the animation is ignored instead of starting another animation.
        if (exiting) return
        exiting = true
        exitAnim.setTarget(window?.decorView)
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                exiting = false
                superDismiss()
            }
        })
        exitAnim.start()
    }

    /**
     * The listener closes the dialog through this, because calling the override would find the
     * dialog still showing and start the exit animation again.
     */
    private fun superDismiss() = super.dismiss()
}
