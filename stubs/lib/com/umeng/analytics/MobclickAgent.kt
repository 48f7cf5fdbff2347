// Stand-in for com.umeng.analytics.MobclickAgent (Umeng common 9.5.6, whose classes fail JVM
// verification under Robolectric): custom events are logged once UMConfigure.init has run, and
// dropped before that, as the SDK does before consent.
package com.umeng.analytics

import android.content.Context
import android.util.Log
import com.umeng.commonsdk.UMConfigure

object MobclickAgent {

    enum class PageMode { AUTO }

    @Volatile
    var pageMode = PageMode.AUTO
        private set

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        // Unlike the SDK, an accepted event is only logged, never sent.
        if (UMConfigure.isInit) {
            Log.i("MobclickAgent", "event $eventId channel=${UMConfigure.channel}")
        }
    }
}
