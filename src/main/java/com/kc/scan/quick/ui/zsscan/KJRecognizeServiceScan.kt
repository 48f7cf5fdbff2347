/*
 * Posts a Base64 image to the general_basic OCR endpoint using the token in
 * OcrUtilSup.accessToken, sending one request at a time on its own thread.
 */
package com.kc.scan.quick.ui.zsscan

import android.content.Context
import android.util.Base64
import com.kc.scan.quick.R
import okhttp3.FormBody
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * 通用文字识别：把图片发给文字识别服务，服务返回的 JSON 原样交给 listener
 */
object KJRecognizeServiceScan {

    interface ServiceListener {
        fun onResult(result: String?)
    }

    // 请求按提交顺序逐个发送，结果也按顺序回调
    private val executor = Executors.newSingleThreadExecutor()

    fun recGeneralBasic(context: Context, filePath: String, listener: ServiceListener) {
        val ctx = context.applicationContext
        executor.execute {
            val result = try {
                // The whole file is read into memory, and NO_WRAP keeps line breaks out of the
                // Base64 form field.
                val image = Base64.encodeToString(File(filePath).readBytes(), Base64.NO_WRAP)
                val request = Request.Builder()
                    .url(ctx.getString(R.string.ocr_server_url) + "/rest/2.0/ocr/v1/general_basic?access_token=" + OcrUtilSup.accessToken)
                    .post(FormBody.Builder().add("image", image).build())
                    .build()
                OcrUtilSup.client.newCall(request).execute().use { it.body!!.string() }
            } catch (e: Exception) {
                // On failure the listener gets the exception message, which may be null, instead
                // of JSON.
                e.message
            }
            // The listener runs on the executor thread, not the main thread.
            listener.onResult(result)
        }
    }
}
