/*
 * Adjusts views that draw under the status bar and switches the status-bar icon colour. The height
 * comes from the system status_bar_height dimension and is 0 when that resource is not found.
 */
package com.kc.scan.quick.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View

/**
 * 沉浸式状态栏：给顶部控件让出状态栏高度，切换状态栏深色字体
 */
object KJStatusBarUtilKJ {

    /**
     * 顶部控件的上内边距加上状态栏高度；固定高度的控件同时增高，内容不被压缩
     */
    fun setPaddingSmart(context: Context, view: View) {
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed positive height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their
        // value and get padding only. For example, a 150 px height with a 72 px status bar becomes
        // 222 px, with 72 px more top padding.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        // Each call adds the height again, so calling it twice on one view doubles the offset.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    /**
     * dark 为 true 时状态栏用深色字体（浅色背景），否则用浅色字体
     */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        // Below API 23 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (dark) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Only the light-status-bar flag is cleared; all other flags stay as they were.
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
