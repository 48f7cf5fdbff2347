/*
 * Shows one of four agreement pages in a WebView and picks the page from a key passed as the url
 * extra. onCreate sets the layout, and initData then reads the extras and calls
 * initViewsAndEvents. initViewsAndEvents configures the WebView and then either loads a cached
 * address or fetches the agreement list first. getAgreementList stores each returned address in
 * MMKV under its key, then calls loadWebView, which loads the cached address or an error page.
 * agreementJob ties the fetch to the activity's life, so onDestroy can cancel it.
 */
package com.kc.scan.quick.ui.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.kc.scan.quick.R
import com.kc.scan.quick.api.SupRetrofitClientKJ
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.MmkvUtilKJ
import com.kc.scan.quick.util.XIActivityUtil

import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ZsActivityKJ : AppCompatActivity() {

    /**
     * Holds a key naming the agreement to show (user_agreement, privacy_agreement,
     * sdk_list_agreement or detailed_list_agreement), not a web address.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * A value of 0 forces a network fetch even when addresses are cached. Any other value uses the
     * cache and fetches only on a miss.
     */
    private var mType = 0

    private var redirect_url: String? = null
    /**
     * Holds the fetch started by getAgreementList so onDestroy can cancel it. Each call replaces
     * the stored reference.
     */
    private var agreementJob: Job? = null

    /**
     * Each time the WebView reports a page title, the header text view shows it.
     */
    val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.tv_title)!!.setText(title)
        }
    }

    /**
     * Loads the cached address for mUrl's key. It loads the error address when that key has
     * nothing cached or when the key is unknown, including a null mUrl. It runs after every fetch,
     * successful or not, so a failed request still shows whatever MMKV already held.
     */
    private fun loadWebView() {
        when (mUrl) {
            "user_agreement" -> {
                if (MmkvUtilKJ.getString("user_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    return
                }
                findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("user_agreement"))

            }
            "privacy_agreement" -> {
                if (MmkvUtilKJ.getString("privacy_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    return
                }
                findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("privacy_agreement"))

            }

            "sdk_list_agreement" -> {
                if (MmkvUtilKJ.getString("sdk_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    return
                }
                findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("sdk_list_agreement"))

            }

            "detailed_list_agreement" -> {
                if (MmkvUtilKJ.getString("detailed_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    return
                }
                findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("detailed_list_agreement"))

            }

            else -> {
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    val webViewClient: WebViewClient = object : WebViewClient() {


    }

    // 拉取协议地址并缓存，之后加载页面
    private fun getAgreementList() {
        // The Main dispatcher lets loadWebView touch the WebView directly once the request
        // returns.
        agreementJob = CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch {
            try {
                val apiService = SupRetrofitClientKJ(1).service
                val result = apiService.getAgreementConfig()
                // Only a code of 200 with a data list updates the cache. Any other response leaves
                // the stored addresses unchanged, and loadWebView still runs.
                if (result.code == 200 && result.data != null) {
                    // Protocol types map to keys as 1 privacy, 2 user, 7 SDK list and 8 detailed
                    // list, and other types are skipped. If two items share a type, the later one
                    // overwrites the earlier one.
                    for (item in result.data!!) {
                        if (item?.protocolType != null && item.protocolType == 1) {
                            MmkvUtilKJ.set("privacy_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 2) {
                            MmkvUtilKJ.set("user_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 7) {
                            MmkvUtilKJ.set("sdk_list_agreement", item.protocolUrl)
                        }
                        if (item?.protocolType != null && item.protocolType == 8) {
                            MmkvUtilKJ.set("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
                loadWebView()
            } catch (e: Exception) {
                // A cancel at onDestroy ends here too; the destroyed page loads nothing.
                if (e is CancellationException) throw e
                // Any other failure still loads from the cache, or the error page when the cache
                // is empty.
                loadWebView()
            }
        }
    }

    /**
     * The extras must be read before initViewsAndEvents, because it branches on mType and mUrl.
     * With no extras, mType stays 0 and mUrl stays null, so the fetch runs and the error page then
     * loads.
     */
    private fun initData() {
        intent.extras?.let {
            getBundleExtras(it)
        }
        initViewsAndEvents()
    }



    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        // The !! makes a layout without a webView fail here, before any clients are attached.
        val webSettings = findViewById<WebView>(R.id.webView)?.settings!!
        webSettings.javaScriptEnabled = true//启用JavaScript
        webSettings.domStorageEnabled = true//开启本地DOM存储
        findViewById<WebView>(R.id.webView)?.webViewClient = webViewClient//重写WebViewClient点击链接不调用系统浏览器
        findViewById<WebView>(R.id.webView)?.webChromeClient = webChromeClient
        webSettings.javaScriptCanOpenWindowsAutomatically = true //允许js打开新窗口
        webSettings.setAppCacheEnabled(false)//关闭应用程序缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE //不从缓存中读取数据
        webSettings.setSupportZoom(true)//设置是否支持缩放
        webSettings.useWideViewPort = true//支持viewport
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//单列布局
        webSettings.setDisplayZoomControls(true)//设置是否显示缩放控件
        webSettings.defaultFontSize = 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is turned on only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) //开启h5(web)的调试功能
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity's methods to page scripts under the name android.
            findViewById<WebView>(R.id.webView)?.addJavascriptInterface(this, "android")//注册JS接口
        }
    }

    fun getBundleExtras(extras: Bundle) {
        // A missing url or title becomes an empty string, and a missing type becomes 0.
        mUrl = extras.getString(WebHelperKJ.ARG_URL, "")
        mInitTitle = extras.getString(WebHelperKJ.ARG_TITLE, "")
        mType = extras.getInt(WebHelperKJ.ARG_TYPE, 0)
    }

    fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.white)
        }.init()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

    }

    /**
     * initWebView must run before any loadUrl, so that the settings and clients apply to the first
     * page.
     */
    fun initViewsAndEvents() {
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        KJStatusBarUtilKJ.darkMode(this, true)
        initWebView()
        // For example, type 1 with user_agreement already cached loads that page at once, and with
        // nothing cached it fetches first. Type 0 always fetches, then loads from the refreshed
        // cache.
        if (mType == 0) {
            getAgreementList()
        } else {
            // An unknown key here loads nothing and starts no fetch, unlike the error fallback in
            // loadWebView.
            when (mUrl) {
                "user_agreement" -> {
                    if (MmkvUtilKJ.getString("user_agreement").isNullOrEmpty()) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("user_agreement"))
                    }
                }
                "privacy_agreement" -> {
                    if (MmkvUtilKJ.getString("privacy_agreement").isNullOrEmpty()) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("privacy_agreement"))
                    }
                }

                "sdk_list_agreement" -> {
                    if (MmkvUtilKJ.getString("sdk_list_agreement").isNullOrEmpty()) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("sdk_list_agreement"))
                    }
                }

                "detailed_list_agreement" -> {
                    if (MmkvUtilKJ.getString("detailed_list_agreement").isNullOrEmpty()) {
                        getAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtilKJ.getString("detailed_list_agreement"))
                    }
                }

            }
        }
        initLisenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Any failure to lock the orientation is ignored, so the page still opens.
            requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //强制为竖屏
        }catch (e:Exception){}
        // Registered here and removed in onDestroy, so XIActivityUtil's list follows this
        // activity's life.
        XIActivityUtil.INSTANCE.addActivity(this)
        initImmersionBar()
        initData()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps a pending fetch from calling loadWebView on a destroyed WebView.
        agreementJob?.cancel()
        XIActivityUtil.INSTANCE.finishActivity(this)
        try {
            // Errors while tearing down the WebView are ignored, so onDestroy always completes.
            findViewById<WebView>(R.id.webView)?.removeAllViews()
            findViewById<WebView>(R.id.webView)?.destroy()
        }catch (e:Exception){}
    }

    /**
     * Back always closes the screen, even when the WebView has pages in its history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onResume() {
        super.onResume()
        // resumeTimers acts on every WebView in the process, not just this one.
        findViewById<WebView>(R.id.webView)?.resumeTimers()
        findViewById<WebView>(R.id.webView)?.onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView)?.loadUrl(redirect_url!!)
        }
    }

    private fun setLayoutId() :Int{
        return R.layout.ps_app_web_activity_sup
    }
}
