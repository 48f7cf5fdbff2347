/*
 * App-wide helpers: the theme resource, and a file copy that reports failure as false after
 * printing the stack trace.
 */
package com.kc.scan.quick.ext

import com.kc.scan.quick.R
import java.io.File

/**
 * 界面主题（ZsBaseActivityKJ 在 onCreate 前设置）
 */
fun getAppTheme(): Int = R.style.AppTheme

/**
 * 把 fromFile 复制到 toFile（上级目录不存在时创建），成功返回 true
 */
fun copySdcardFile(fromFile: String, toFile: String): Boolean {
    return try {
        val target = File(toFile)
        // A bare file name has no parent, so the directory step is skipped. An existing target is
        // truncated and overwritten.
        target.parentFile?.mkdirs()
        File(fromFile).inputStream().use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
