/*
 * Clearing stores an empty string under KEY_HISTORY rather than removing the key.
 */
package com.kc.scan.quick.util

object ScanResultUtilsKJ {

    /**
     * 扫描历史（KJSupHistoryBean 列表的 JSON）保存的键
     */
    const val KEY_HISTORY = "scan_history"

    /**
     * 清空保存的扫描历史
     */
    fun clearHistory() {
        MmkvUtilKJ.set(KEY_HISTORY, "")
    }
}
