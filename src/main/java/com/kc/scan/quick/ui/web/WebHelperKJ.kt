/*
 * Opens the in-app web screen and declares page-load callbacks. showWeb puts the target, title and
 * type into an Intent under the three ARG_ keys, and ZsActivityKJ reads them back with the same
 * keys. SimpleWebLoadCallBack gives empty bodies, so a subclass can override only the callbacks it
 * needs.
 */
package com.kc.scan.quick.ui.web

import android.content.Context
import android.content.Intent

/**
 * WebView帮助类
 */
object WebHelperKJ {
    /**
     * These keys are shared with ZsActivityKJ.getBundleExtras, so renaming one affects both sides.
     */
    const val ARG_TYPE = "type"
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    /**
     * 展示Web页面
     * @param context Context
     * @param url String
     * @param title String
     */
    fun showWeb(context: Context, url: String?, title: String?, type: Int = 0) {
        // The url extra is read by ZsActivityKJ as a key such as user_agreement, not as a web
        // address.
        val intent = Intent(context, ZsActivityKJ::class.java)
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        context.startActivity(intent)
    }

    /**
     * 加载进度回调
     */
    interface WebLoadCallBack {
        /**
         * 加载完成
         */
        fun loadComplete(url: String?)

        /**
         * 加载错误
         */
        fun loadError(url: String?)

        /**
         * 加载中
         */
        fun loadBefore(url: String?)
    }

    /**
     * 加载进度类
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {
        override fun loadComplete(url: String?) {
        }

        override fun loadError(url: String?) {
        }

        override fun loadBefore(url: String?) {
        }
    }
}
