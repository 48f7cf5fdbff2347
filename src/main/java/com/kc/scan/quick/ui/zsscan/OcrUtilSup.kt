/*
 * Fetches an OAuth client_credentials token for the OCR service, using keys and the server address
 * from string resources, and stores it in accessToken. KJRecognizeServiceScan appends that token
 * to each request, and both objects share the OkHttp client held here.
 */
package com.kc.scan.quick.ui.zsscan

import android.content.Context
import com.google.gson.JsonParser
import com.kc.scan.quick.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.concurrent.thread

/**
 * 文字识别服务的授权：用设置里的地址与 API Key / Secret Key 换取 access_token
 */
object OcrUtilSup {

    interface InitListener {
        fun onResult(success: Boolean?)
    }

    /**
     * Volatile so that the recognition executor thread sees the token written by the token thread.
     */
    @Volatile
    var accessToken: String? = null

    val client = OkHttpClient()

    /**
     * 在后台线程取得 access_token，结果（是否可用）回调给 listener
     */
    fun initOcr(context: Context, listener: InitListener) {
        val ctx = context.applicationContext
        thread {
            val ok = try {
                val body = FormBody.Builder()
                    .add("grant_type", "client_credentials")
                    .add("client_id", ctx.getString(R.string.ocr_api_key))
                    .add("client_secret", ctx.getString(R.string.ocr_secret_key))
                    .build()
                val request = Request.Builder()
                    .url(ctx.getString(R.string.ocr_server_url) + "/oauth/2.0/token")
                    .post(body).build()
                client.newCall(request).execute().use { response ->
                    val json = JsonParser.parseString(response.body!!.string()).asJsonObject
                    // An error status, or a body without access_token, sets the token back to null
                    // and drops any earlier one.
                    accessToken = if (response.isSuccessful && json.has("access_token")) json.get("access_token").asString else null
                }
                accessToken != null
            } catch (e: Exception) {
                // If the request or the parsing throws, the result is false, but accessToken keeps
                // its earlier value.
                false
            }
            // The listener is called on the worker thread.
            listener.onResult(ok)
        }
    }
}
