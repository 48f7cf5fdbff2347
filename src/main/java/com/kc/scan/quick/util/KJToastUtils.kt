/*
 * Shows a short toast with the application context. From any other thread it posts the toast to a
 * new Handler on the main looper, so the call returns without waiting for the toast.
 */
package com.kc.scan.quick.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.kc.scan.quick.app.KJMyApplication

/**
 * 短提示，可在任意线程调用（在主线程显示）
 */
object KJToastUtils {

    fun showShort(text: CharSequence?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(KJMyApplication.CONTEXT, text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(KJMyApplication.CONTEXT, text, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
