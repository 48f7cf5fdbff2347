/*
 * Wraps a private SharedPreferences file opened through the application context; each getInstance
 * call makes a new wrapper around the file of that name.
 */
package com.kc.scan.quick.util

import android.content.Context
import android.content.SharedPreferences
import com.kc.scan.quick.app.KJMyApplication

/**
 * 按名字取的 SharedPreferences
 */
class KJSPUtils private constructor(private val sp: SharedPreferences) {

    companion object {
        fun getInstance(spName: String): KJSPUtils =
            KJSPUtils(KJMyApplication.CONTEXT.getSharedPreferences(spName, Context.MODE_PRIVATE))
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun put(key: String, value: Boolean) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        sp.edit().putBoolean(key, value).apply()
    }
}
