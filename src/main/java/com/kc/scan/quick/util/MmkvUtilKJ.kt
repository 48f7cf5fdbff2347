/*
 * Stores Booleans as MMKV booleans and every other value as its toString text, so getString reads
 * every kind of value except Booleans.
 */
package com.kc.scan.quick.util

import com.tencent.mmkv.MMKV

/**
 * 键值存储，存在 MMKV 默认实例中（KJMyApplication 启动时 MMKV.initialize）
 */
object MmkvUtilKJ {

    @JvmStatic
    fun set(key: String, value: Any?) {
        val mmkv = MMKV.defaultMMKV()
        if (value is Boolean) {
            mmkv.encode(key, value)
        } else {
            // Numbers come back only as text: set("n", 5) followed by getString("n") gives "5". A
            // null value is encoded as a null string.
            mmkv.encode(key, value?.toString())
        }
    }

    @JvmStatic
    fun getString(key: String): String = MMKV.defaultMMKV().decodeString(key, "") ?: ""

    /**
     * 未存过时为 true（如推送开关默认打开）
     */
    @JvmStatic
    fun getBooleanNew(key: String): Boolean = MMKV.defaultMMKV().decodeBool(key, true)
}
