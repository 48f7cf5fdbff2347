/*
 * Reads this app's package info through KJMyApplication.CONTEXT, so callers pass no context; the
 * feedback screen sends the result as appVersion.
 */
package com.kc.scan.quick.util

import com.kc.scan.quick.app.KJMyApplication

object KJAppUtils {

    /**
     * 本应用的版本名（清单中的 versionName），取不到时为空串
     */
    fun getAppVersionName(): String {
        val context = KJMyApplication.CONTEXT
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
