// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common 9.5.6): the served AAR's classes lack
// stack map frames and fail JVM verification (VerifyError) under Robolectric. Keeps the SDK's set-up
// (app key, channel, device type); MobclickAgent reports only after init.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {

    const val DEVICE_TYPE_PHONE = 1

    @Volatile
    var appKey: String? = null
        private set

    @Volatile
    var channel: String? = null
        private set

    @Volatile
    var isInit = false
        private set

    private var processEvent = false

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
        this.channel = channel
    }

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        this.appKey = appKey
        this.channel = channel
        isInit = true
        Log.i("UMConfigure", "init appKey=$appKey channel=$channel deviceType=$deviceType")
    }

    @JvmStatic
    fun setProcessEvent(enable: Boolean) {
        processEvent = enable
    }
}
