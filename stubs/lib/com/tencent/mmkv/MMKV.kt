// Stand-in for com.tencent.mmkv.MMKV (its native library does not load on the JVM): a key-value
// store kept in memory and written through to <filesDir>/mmkv/<id>.properties, so values survive
// the app's screens and restarts. Called members only.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {

    private val values = Properties()

    init {
        if (file.exists()) {
            file.inputStream().use { values.load(it) }
        }
    }

    fun encode(key: String, value: Boolean): Boolean = put(key, value.toString())

    /** A null value removes the key. */
    fun encode(key: String, value: String?): Boolean = put(key, value)

    fun decodeString(key: String, defaultValue: String?): String? = synchronized(this) {
        values.getProperty(key) ?: defaultValue
    }

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = synchronized(this) {
        values.getProperty(key)?.toBoolean() ?: defaultValue
    }

    private fun put(key: String, value: String?): Boolean = synchronized(this) {
        if (value == null) values.remove(key) else values.setProperty(key, value)
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.outputStream().use { values.store(it, null) }
        tmp.renameTo(file)
    }

    companion object {
        private var rootDir: File? = null
        private var defaultInstance: MMKV? = null

        /** Sets the storage folder (<filesDir>/mmkv) and returns its path. */
        @JvmStatic
        fun initialize(context: Context): String = synchronized(this) {
            val dir = File(context.filesDir, "mmkv")
            rootDir = dir
            // Dropping the cached instance means instances taken before and after a second call
            // hold separate copies of the values, unlike MMKV, whose instances of one ID share
            // their data.
            defaultInstance = null
            dir.absolutePath
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = synchronized(this) {
            val dir = rootDir ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            defaultInstance ?: MMKV(File(dir, "mmkv.default.properties")).also { defaultInstance = it }
        }
    }
}
