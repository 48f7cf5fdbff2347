/*
 * Debounces clicks per view by keeping the last accepted time in the view's tag under
 * R.id.tag_double_click_time. doubleClick replaces any click listener already set on the view.
 */
package com.kc.scan.quick.util

import android.os.SystemClock
import android.view.View
import com.kc.scan.quick.R

/**
 * 防重复点击：同一控件 1 秒内的第二次点击被忽略
 */
object RxUtilsKJ {

    private const val WINDOW_MS = 1000L

    fun interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent) {
        view.setOnClickListener {
            val now = SystemClock.uptimeMillis()
            val last = it.getTag(R.id.tag_double_click_time) as? Long
            // Ignored clicks leave the stored time unchanged, so clicks at 1000, 1500 and 2000 ms
            // run only at 1000 and 2000.
            if (last == null || now - last >= WINDOW_MS) {
                it.setTag(R.id.tag_double_click_time, now)
                onEvent.onEventClick()
            }
        }
    }
}
