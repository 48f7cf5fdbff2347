/*
 * Compares version strings segment by segment as numbers, with missing or non-numeric segments
 * counting as 0. So isUpdata("1.2", "1.2.0") is false and isUpdata("1.9", "1.10") is true.
 */
package com.kc.scan.quick.util

object AppSizeUtilsKJ {

    /**
     * 远端版本号比本地新时返回 true，按 "." 分段逐段比较数字
     */
    fun isUpdata(local: String, remote: String): Boolean {
        val localParts = local.split(".")
        val remoteParts = remote.split(".")
        for (i in 0 until maxOf(localParts.size, remoteParts.size)) {
            val l = localParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val r = remoteParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (r != l) return r > l
        }
        return false
    }
}
