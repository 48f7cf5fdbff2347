/*
 * Resolves a named image file in the app's pictures directory; mkdirs creates the directory but
 * not the file.
 */
package com.kc.scan.quick.ui.zsscan

import android.content.Context
import android.os.Environment
import java.io.File

object KJFileUtilSup {

    /**
     * 应用自己的图片目录（外部存储不可用时为内部 files 目录）下名为 name 的新文件
     */
    fun getSaveFile(context: Context, name: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, name)
    }
}
