/*
 * Hosts a settings screen that shows the app version, toggles a stored push flag, checks a remote
 * config for a newer version, and opens agreement pages and the about and feedback screens.
 * setLayoutId, initView and initData override hooks of ZsBaseActivityKJ, and initView wires every
 * row's click handler. Two confirmation paths end the same way: the two-step DeleteDialogKJ chain
 * and DeleteUserDialogKJ. Each posts mGoUnlockTask on exitHandler after 3000 ms, and that task
 * resets the agreement flag, the push flag and the scan history, then pops all activities. Update
 * checks run as coroutines in mScope, which is cancelled with the activity.
 */
package com.kc.scan.quick.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.kc.scan.quick.R
import com.kc.scan.quick.config.KJPSAC
import com.kc.scan.quick.config.KJPSAppConfig
import com.kc.scan.quick.dialog.DeleteDialogKJ
import com.kc.scan.quick.dialog.DeleteUserDialogKJ
import com.kc.scan.quick.dialog.NewVersionDialogKJ
import com.kc.scan.quick.ext.click
import com.kc.scan.quick.ui.base.ZsBaseActivityKJ
import com.kc.scan.quick.ui.web.WebHelperKJ
import com.kc.scan.quick.util.AppSizeUtilsKJ
import com.kc.scan.quick.util.KJAppUtils
import com.kc.scan.quick.util.KJChannelUtilSup
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.util.RxUtilsKJ
import com.kc.scan.quick.util.ScanResultUtilsKJ
import com.kc.scan.quick.util.XIActivityUtil
import com.kc.scan.quick.bean.KJSupUpdateInfoBean
import com.kc.scan.quick.bean.KJSupUpdateRequest
import com.kc.scan.quick.api.SupRetrofitClientKJ
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class ProtectActivityScanKJ : ZsBaseActivityKJ() {

    /**
     * Dialogs are created on first click and kept for reuse, so later clicks show the same
     * instance with a newly set listener.
     */
    var deleteUserDialog: DeleteUserDialogKJ? = null
    var unRegistAccountDialog: DeleteDialogKJ? = null
    /**
     * Second step of the deregistration chain, shown only after the user agrees in
     * unRegistAccountDialog.
     */
    var unRegistAccountDialogTwo: DeleteDialogKJ? = null
    val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the most recent update dialog; each check that finds a newer version replaces it.
     */
    var mVersionDialogPS: NewVersionDialogKJ? = null
    /**
     * Points to the latest update check; assigning a new job does not cancel an earlier one, which
     * runs until it finishes or mScope is cancelled.
     */
    var updateCheckJob: Job? = null
    /**
     * MainScope combines a SupervisorJob with the Main dispatcher, so one failed check does not
     * cancel later ones.
     */
    private val mScope = MainScope()


    /**
     * Only the back arrow is wired here; it finishes the activity without touching stored
     * settings.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener {
            finish()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        val rlProTop = findViewById<RelativeLayout>(R.id.rl_pro_top)
        KJStatusBarUtilKJ.setPaddingSmart(this, rlProTop)
        findViewById<TextView>(R.id.tv_version).text =
            "V " + KJAppUtils.getAppVersionName()

        // The button's selected state mirrors the stored push flag: it starts from that flag, and
        // each tap flips the state and writes it back, so the two stay equal.
        findViewById<ImageButton>(R.id.iv_check).isSelected = KJPSAC.getInstance().push
        findViewById<ImageButton>(R.id.iv_check).click {
            findViewById<ImageButton>(R.id.iv_check).isSelected =
                !findViewById<ImageButton>(R.id.iv_check).isSelected
            KJPSAC.getInstance().push = findViewById<ImageButton>(R.id.iv_check).isSelected
        }

        // Each row click logs a MobclickAgent analytics event under its key before acting.
        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_update1), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanKJ, "jcgx")
                // The request names the app source, the install channel and the config key to
                // fetch.
                val realRequest = KJSupUpdateRequest().apply {
                    appSource = "kjsmds"
                    channelName = KJChannelUtilSup.getChannel(this@ProtectActivityScanKJ)
                    configKey = "version_message_info"
                }
                // The request runs on the Main dispatcher (the suspend call does not block it), so
                // the dialog and toasts are shown on the main thread. Each click replaces updateCheckJob
                // with the new job; the jobs run in mScope, which onDestroy cancels.
                updateCheckJob = mScope.launch {
                    try {
                        val apiService = SupRetrofitClientKJ(1).service
                        val responseBean = apiService.getUpdate(realRequest)
                        // A non-200 code, missing data or an empty configValue all fall through to
                        // the already-latest toast, so a failed lookup looks the same to the user
                        // as no update.
                        if(responseBean.code == 200 && responseBean.data != null && responseBean.data?.configValue.isNullOrEmpty().not()) {
                            val realResponseBean = responseBean.data!!
                            // configValue is itself a JSON string inside the response, so it is
                            // parsed a second time into KJSupUpdateInfoBean.
                            val realUpdateBean = Gson().fromJson<KJSupUpdateInfoBean?>(realResponseBean.configValue, KJSupUpdateInfoBean::class.java)
                            // Any status other than 1 is treated as no update, even when the
                            // config parsed.
                            if(realResponseBean.status == 1) {
                                if(realUpdateBean != null && realUpdateBean.versionId != null) {
                                    // If isUpdata returns true for the installed version name
                                    // against versionId, the dialog is built; otherwise the toast
                                    // shows.
                                    if (AppSizeUtilsKJ.isUpdata(
                                            KJAppUtils.getAppVersionName(),
                                            realUpdateBean.versionId!!
                                        )
                                    ) {
                                        // versionBody, downloadUrl and mustUpdate are asserted
                                        // non-null. A null in any of them throws inside the try,
                                        // and the catch shows the toast.
                                        mVersionDialogPS = NewVersionDialogKJ(
                                            this@ProtectActivityScanKJ,
                                            realUpdateBean.versionId!!,
                                            realUpdateBean.versionBody!!,
                                            realUpdateBean.downloadUrl!!,
                                            realUpdateBean.mustUpdate!!
                                        )
                                        mVersionDialogPS!!.show()
                                    } else {
                                        KJToastUtils.showShort("您已是最新版本")
                                    }
                                }
                            } else {
                                KJToastUtils.showShort("您已是最新版本")
                            }
                        }else {
                            KJToastUtils.showShort("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        // Rethrowing lets mScope.cancel in onDestroy end the coroutine instead of
                        // showing a toast on a finishing activity.
                        if (e is CancellationException) throw e
                        KJToastUtils.showShort("您已是最新版本")
                    }
                }
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_invite1), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanKJ, "xhys")
                // Opens the user agreement page by key with a title and a trailing 0; the SDK and
                // detailed-list rows below call showWeb without that argument.
                WebHelperKJ.showWeb(this@ProtectActivityScanKJ, "user_agreement", "用户协议", 0)
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_gywm), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanKJ, "gywm")
                startActivity<AboutUsActivityScanKJ>()
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_yjfk), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanKJ, "yjfk")
                startActivity<FeedbackActivityScanKJ>()
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@ProtectActivityScanKJ, "ysxy")
                WebHelperKJ.showWeb(this@ProtectActivityScanKJ, "privacy_agreement", "隐私政策", 0)
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // First step of deregistration: agreeing here does not exit; it opens the second
                // dialog through showUnRegistAccoutTwo.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = DeleteDialogKJ(this@ProtectActivityScanKJ, 0)
                }
                // The listener is set again on every click.
                unRegistAccountDialog!!.setSurekListen(object:DeleteDialogKJ.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialogKJ(this@ProtectActivityScanKJ)
                }
                deleteUserDialog!!.setSureListen(object:DeleteUserDialogKJ.OnClickListen {
                    override fun onClickSure() {
                        // Revoking the agreement ends like deregistration: a toast announcing exit
                        // in 3 seconds, then mGoUnlockTask after 3000 ms.
                        Toast.makeText(this@ProtectActivityScanKJ, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        exitHandler.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_sdk), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                WebHelperKJ.showWeb(this@ProtectActivityScanKJ, "sdk_list_agreement", "第三方SDK列表")
            }
        })

        RxUtilsKJ.doubleClick(findViewById<RelativeLayout>(R.id.rl_detailed), object:RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                WebHelperKJ.showWeb(this@ProtectActivityScanKJ, "detailed_list_agreement", "收集个人信息明示清单")
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.ps_activity_protect_sup
    }

    /**
     * Cancelling mScope stops pending update checks. exitHandler is not cleared here, so an
     * already posted exit task still runs after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mScope.cancel()
    }

    /**
     * Builds the second dialog once, with argument 1, and shows it; agreeing there is the final
     * confirmation that schedules the exit.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = DeleteDialogKJ(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object:DeleteDialogKJ.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@ProtectActivityScanKJ, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                exitHandler.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    /**
     * Main-thread handler used for the delayed exit. It is declared below initView, but property
     * initializers run during construction, so it exists before any click can post to it.
     */
    var exitHandler = Handler(Looper.getMainLooper())

    // Resets agreement, push and history, then closes every activity
    val mGoUnlockTask: Runnable = object : Runnable {
        override fun run() {
            // Both account dialogs post this same task, so clearing exitHandler first drops any
            // other queued copy and the reset runs once.
            exitHandler.removeCallbacksAndMessages(null)
            // The stored flags and history are reset before popAllActivity, so they are cleared
            // before the activities close.
            KJPSAppConfig.saveAgreement(false)
            KJPSAC.getInstance().push = false
            ScanResultUtilsKJ.clearHistory()
            XIActivityUtil.INSTANCE.popAllActivity()
        }
    }

}
