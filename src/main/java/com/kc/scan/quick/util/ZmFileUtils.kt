/*
 * Uses external storage only when it is mounted read-write; a read-only mount also falls back to
 * the data directory.
 */
package com.kc.scan.quick.util

import android.os.Environment
import java.io.File

object ZmFileUtils {

    /**
     * 外部存储根目录；外部存储不可用时用数据目录
     */
    fun getRootPath(): File =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            Environment.getExternalStorageDirectory()
        } else {
            Environment.getDataDirectory()
        }
}
