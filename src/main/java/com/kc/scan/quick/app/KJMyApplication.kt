/*
 * Sets up process-wide state when the app starts and watches the activity lifecycle. onCreate
 * stores the application context in CONTEXT and initializes MMKV. On Android P and later it gives
 * WebView a per-process data directory suffix, then returns early unless the current process name
 * equals PROCESSNAME. In that process it starts Koin. Only when KJPSAppConfig.isAgree() is true
 * does it configure Umeng and call initSDK, which registers the lifecycle callbacks. The resume
 * and pause callbacks therefore run only after that consent branch, and they track ad SDK
 * activities and close the result or clear screens.
 */
package com.kc.scan.quick.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.kc.scan.quick.config.KJPSAppConfig
import com.kc.scan.quick.ext.KJFrontNotify
import com.kc.scan.quick.ui.MainActivityZs
import com.kc.scan.quick.util.KJChannelUtilSup
import com.kc.scan.quick.util.XIActivityUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class KJMyApplication : Application() , Application.ActivityLifecycleCallbacks{

    /**
     * Compared with the name read from /proc in onCreate; a process whose name differs returns
     * before Koin, Umeng and the notification run.
     */
    val PROCESSNAME = "com.kc.scan.quick" //这里填自己的包名

    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws IllegalStateException from
         * the notNull delegate.
         */
        var CONTEXT: Context by Delegates.notNull()
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("NameAAA", activity.javaClass.name)


        // The match is a substring test, so subpackages of these four prefixes also count;
        // matching activities are handed to XIActivityUtil.
        if (activity.javaClass.name.contains("com.qq.e") || activity.javaClass.name.contains("com.bytedance.sdk.openadsdk") || activity.javaClass.name.contains(
                "com.kwad.sdk"
            ) || activity.javaClass.name.contains("com.baidu.mobads")
        ) {

            XIActivityUtil.INSTANCE.addActivity(activity)
        }

        // 结果页所在任务栈中没有主界面时关闭结果页
        try {

            if (activity.javaClass.name.contains("com.kc.scan.quick.ui.home.FinishActivityScanPS")) {
                // The lookup is by class in XIActivityUtil, so it finds MainActivityZs only if
                // that utility has it registered.
                val mainActivity = XIActivityUtil.INSTANCE.getActivity(MainActivityZs::class.java);
                if (mainActivity != null) {
                    // A different taskId means the main screen exists but in another stack, which
                    // is treated the same as no main screen.
                    if (mainActivity.taskId != activity.getTaskId()) {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        } catch (e: Exception) {
        }


    }

    // 清理页离开前台时，若栈顶不是清理页或广告页则关闭清理页
    override fun onActivityPaused(activity: Activity) {

        if (activity.javaClass.name.contains("DeepClearActivityScanSup")) {
            val activityManager = CONTEXT.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Asking for one task returns at most the front task, whose topActivity is the screen
            // that is replacing this one.
            if (activityManager.getRunningTasks(1) != null && activityManager.getRunningTasks(1).size != 0) {
                val componentInfo = activityManager.getRunningTasks(1)[0].topActivity
                // The clear page stays open only when the new top is itself, one of the ad SDK
                // packages or OnePixelActivity; any other top activity finishes it.
                if (!componentInfo!!.className.contains("DeepClearActivityScanSup")) {
                    if (!componentInfo.className.contains("com.qq.e")) {
                        if (!componentInfo.className.contains("com.bytedance.sdk.openadsdk")) {
                            if (!componentInfo.className.contains("com.kwad.sdk")) {
                                if (!componentInfo.className.contains("com.baidu.mobads")) {
                                    if (!componentInfo.className.contains("com.lazycat.monetization.activity.OnePixelActivity")) {
                                        activity.finish()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    // 从 /proc/self/cmdline 读取当前进程名，去掉首尾空白
    private fun getProcessName(context: Context?): String? {
        try {
            // cmdline holds the process name padded with NUL bytes and has no newline, so readLine
            // returns the name with trailing NULs. The loop below strips them because a NUL
            // character is less than or equal to ' '.
            var processName: String = BufferedReader(FileReader(File("/proc/self/cmdline"))).use { it.readLine() }
            var leading = true
            var idx: Int = 0
            var end: Int = processName.length - 1
            // First idx skips leading characters up to ' ', then end walks back over trailing
            // ones. For "com.kc.scan.quick" plus two NULs (length 19), idx stays 0, end goes
            // 18→17→16, and the result is characters 0 to 16.
            while (idx <= end) {
                val index = if (leading) idx else end
                val match: Boolean = processName[index] <= ' '
                if (leading) {
                    if (match.not()) {
                        leading = false
                    } else {
                        idx += 1
                    }
                } else {
                    if (match) {
                        end -= 1
                    } else {
                        break
                    }
                }
            }
            // Input that is all whitespace leaves idx at the length, giving an empty string.
            return processName.subSequence(idx, end + 1).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after any exception, including readLine returning null into the non-null
        // processName.
        return null
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(base)
    }

    /**
     *  初始化SDK
     */
    fun initSDK(){
        registerActivityLifecycleCallbacks(this)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        MMKV.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later, processes cannot share a WebView data directory, so each non-main
            // process gets its name as a suffix; this must happen before any WebView is created.
            val processName = getProcessName(this)
            if (packageName != processName) WebView.setDataDirectorySuffix(processName!!)
        }
        // Secondary processes stop here, with MMKV ready but no Koin, analytics or notification.
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this))) {
            return;
        }

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@KJMyApplication)
            modules(appModule)
        }

        if (KJPSAppConfig.isAgree()) {
            // preInit runs before init, and both use the same key and channel.
            UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", KJChannelUtilSup.getChannel(this))
            UMConfigure.init(
                this,
                "YOUR_UMENG_APPKEY",
                KJChannelUtilSup.getChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            );
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            UMConfigure.setProcessEvent(true);
            initSDK()
        }


        // Shown in the main process whether or not the user agreed.
        KJFrontNotify.showNotification(this)


    }
}
