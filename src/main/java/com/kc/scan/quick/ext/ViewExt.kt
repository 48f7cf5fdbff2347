/*
 * View helpers: a 500 ms click throttle for each view, kept in the view's tag; a click extension
 * built on OnLazyClickListener; and focusing a view to raise the soft keyboard.
 */
package com.kc.scan.quick.ext

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.kc.scan.quick.R

private const val LAZY_CLICK_DELAY = 500L

/**
 * 同一控件上一次有效点击后 500 毫秒内的点击不算
 */
fun clickEnable(view: View): Boolean {
    // uptimeMillis does not jump when the wall clock is changed.
    val now = SystemClock.uptimeMillis()
    val last = view.getTag(R.id.tag_lazy_click_time) as? Long
    // Rejected clicks leave the stamp alone. Taps at 0, 300 and 600 ms therefore pass at 0 and at
    // 600.
    if (last != null && now - last < LAZY_CLICK_DELAY) {
        return false
    }
    view.setTag(R.id.tag_lazy_click_time, now)
    return true
}

/**
 * 防连点的点击事件
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener(object : OnLazyClickListener {
        override fun onLazyClick(view: View) {
            // The block receives the receiver typed as T, not the plain View the listener gets.
            block(this@click)
        }
    })
}

/**
 * 让控件获得焦点并弹出软键盘
 */
fun View.showSoftInput() {
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
