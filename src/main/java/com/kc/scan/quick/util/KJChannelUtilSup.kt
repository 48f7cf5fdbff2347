/*
 * Reads the channel name from manifest meta-data, which is only filled in when GET_META_DATA is
 * requested.
 */
package com.kc.scan.quick.util

import android.content.Context
import android.content.pm.PackageManager

object KJChannelUtilSup {

    private const val DEFAULT_CHANNEL = "official"

    /**
     * 渠道名：清单 application 的 meta-data UMENG_CHANNEL，没有时为 official
     */
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null for an application with no meta-data at all, so that case and a
            // missing key both give official.
            info.metaData?.getString("UMENG_CHANNEL") ?: DEFAULT_CHANNEL
        } catch (e: Exception) {
            DEFAULT_CHANNEL
        }
    }
}
