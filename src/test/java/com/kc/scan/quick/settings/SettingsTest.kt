/*
 * Robolectric tests drive the settings screen, and the screens it opens, against a Python server
 * that each test starts on a free local port. startServer writes a temporary data file that the
 * server reads: it holds the remote version, agreement addresses and app list, and the server
 * writes feedback back into it. pointAppAtServer sets api_base_url to this run's address before
 * each test, and stopServer clears it and ends the process afterwards. Tests click rows on
 * ProtectActivityScanKJ and take the intent each click started to build the next activity. They
 * wait with waitUntil for asynchronous results, then check toasts, dialogs, WebView URLs, stored
 * values and the data file.
 */
package com.kc.scan.quick.settings

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.waitUntil
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.KJSupAppListRequest
import com.kc.scan.quick.bean.KJSupUpdateInfoBean
import com.kc.scan.quick.bean.KJSupUpdateRequest
import com.kc.scan.quick.bean.base.KJResultDataSup
import com.kc.scan.quick.config.KJPSAC
import com.kc.scan.quick.config.KJPSAppConfig
import com.kc.scan.quick.repository.MainRepositoryKJ
import com.kc.scan.quick.ui.mine.AboutUsActivityScanKJ
import com.kc.scan.quick.ui.mine.FeedbackActivityScanKJ
import com.kc.scan.quick.ui.mine.ProtectActivityScanKJ
import com.kc.scan.quick.ui.web.ZsActivityKJ
import com.kc.scan.quick.util.MmkvUtilKJ
import com.kc.scan.quick.util.ScanResultUtilsKJ
import com.kc.scan.quick.vm.InstallAppViewModelSupKJ
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/** The settings screen and what it opens, against stubs/server/server.py. */
class SettingsTest : AppTest() {
    /** A free port of this machine for this run's server (runs in parallel must not meet). */
    private val port = ServerSocket(0).use { it.localPort }
    private val base = "http://127.0.0.1:$port/"
    /**
     * Stays null in tests that never call startServer, so the safe calls in stopServer then do
     * nothing.
     */
    private var server: Process? = null
    /**
     * JUnit 4 makes a new instance per test method, so each test gets its own port and its own
     * data file.
     */
    private val data = File.createTempFile("server-data", ".json").apply { deleteOnExit() }

    @Before
    fun pointAppAtServer() {
        // Runs before any test body, so it is in place before the first activity is built.
        System.setProperty("api_base_url", base)
    }

    /** Starts the app's server, with its data file and the given remote version. */
    private fun startServer(version: String = "1.0.0") {
        // The template in STUBS_DIR/server is only read, never written; the changed copy goes to
        // data, so tests can't leak versions into one another.
        val dir = File(System.getenv("STUBS_DIR"), "server")
        val json = JsonParser.parseString(File(dir, "data.json").readText()).asJsonObject
        // configValue of the first config entry becomes a JSON string, not a nested object,
        // holding the update info; mustUpdate is the string "false".
        json.getAsJsonArray("configs")[0].asJsonObject.addProperty("configValue", Gson().toJson(KJSupUpdateInfoBean().apply {
            versionId = version; versionBody = "更新内容"; downloadUrl = base + "app.apk"; mustUpdate = "false"
        }))
        // Written before the process starts, so the server reads the version this test asked for.
        data.writeText(json.toString())
        // Output is discarded, so server errors show only as failed waits or assertions.
        server = ProcessBuilder("python3", File(dir, "server.py").path, "--port", "$port", "--data", data.path)
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Polls with a 200 ms connect timeout until the port accepts, so no test clicks before the
        // server listens.
        waitUntil("the screen", 15) { runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) } }.isSuccess }
    }

    @After
    fun stopServer() {
        System.clearProperty("api_base_url")
        server?.destroy()
        // Waits for the process to end so it does not outlive its test.
        server?.waitFor()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and click
     * handlers are set.
     */
    private fun settings() = Robolectric.buildActivity(ProtectActivityScanKJ::class.java).setup().get()

    private fun ProtectActivityScanKJ.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun pushSwitchSurvivesRestartOfTheScreen() {
        val first = Robolectric.buildActivity(ProtectActivityScanKJ::class.java).setup()
        val before = first.get().findViewById<ImageButton>(R.id.iv_check).isSelected
        first.get().click(R.id.iv_check)
        // The first screen is torn down before the second is built, so the second can only show
        // the flipped value by reading it back from storage.
        first.pause().stop().destroy()
        assertEquals(!before, settings().findViewById<ImageButton>(R.id.iv_check).isSelected)
        assertEquals(!before, KJPSAC.getInstance().push)
    }

    @Test
    fun updateCheckWithNewerVersionOpensDialog() {
        startServer("1.0.10")
        val activity = settings()
        activity.click(R.id.rl_update1)
        waitUntil("the screen", 15) { activity.mVersionDialogPS?.isShowing == true }
        // The same request is also sent straight through the repository; the cast throws, failing
        // the test, if the result is an Error rather than a Success.
        val result = runBlocking { GlobalContext.get().get<MainRepositoryKJ>().getUpdate(KJSupUpdateRequest().apply {
            appSource = "kjsmds"; configKey = "version_message_info" }) }
        assertEquals("version_message_info", (result as KJResultDataSup.Success).data.configKey)
    }

    @Test
    fun updateCheckWithSameVersionSaysUpToDate() {
        startServer("1.0.0")
        val activity = settings()
        activity.click(R.id.rl_update1)
        waitUntil("the screen", 15) { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        // The field is still null, so the dialog was never built, not merely hidden.
        assertEquals(null, activity.mVersionDialogPS)
    }

    @Test
    fun eachAgreementRowLoadsTheServersAddressAndCachesIt() {
        startServer()
        val activity = settings()
        // Each row is paired with a page name that gives both the expected URL and the cache key,
        // e.g. rl_sdk expects base + "agreement/sdk_list", stored under "sdk_list_agreement".
        val rows = listOf(R.id.rl_invite1 to "user", R.id.rl_ys to "privacy", R.id.rl_sdk to "sdk_list", R.id.rl_detailed to "detailed_list")
        for ((row, page) in rows) {
            activity.click(row)
            // Robolectric does not launch started activities itself, so the intent the click
            // started is taken from the shadow and built by hand.
            val web = Robolectric.buildActivity(ZsActivityKJ::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            val view = shadowOf(web.findViewById<WebView>(R.id.webView))
            // The URL arrives after an asynchronous request, so the test waits for loadUrl before
            // comparing.
            waitUntil("the screen", 15) { view.lastLoadedUrl != null }
            assertEquals(base + "agreement/" + page, view.lastLoadedUrl)
            assertEquals(view.lastLoadedUrl, MmkvUtilKJ.getString(page + "_agreement"))
        }
    }

    @Test
    fun feedbackReachesTheServerAndEmptyOneIsRefused() {
        startServer()
        val activity = settings()
        activity.click(R.id.rl_yjfk)
        val feedback = Robolectric.buildActivity(FeedbackActivityScanKJ::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // An empty submission is refused at once with a toast, before the form is filled.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        feedback.findViewById<EditText>(R.id.et_content).setText("导出PDF失败")
        feedback.findViewById<EditText>(R.id.et_contact).setText("13800000000")
        feedback.findViewById<RadioButton>(R.id.rb_type3).isChecked = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        waitUntil("the screen", 15) { feedback.isFinishing }
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast())
        // Exactly one stored entry shows that the refused empty submission never reached the
        // server.
        val stored = JsonParser.parseString(data.readText()).asJsonObject.getAsJsonArray("feedback")
        assertEquals(1, stored.size())
        val item = stored[0].asJsonObject
        assertEquals("导出PDF失败", item["content"].asString)
        assertEquals("13800000000", item["contactInformation"].asString)
        // The third radio button is sent as feedbackType 3.
        assertEquals(3, item["feedbackType"].asInt)
    }

    /** Agrees, turns push on and keeps a history, then confirms through the given dialogs. */
    private fun revoke(row: Int, confirmations: Int, toast: String) {
        // Agreement, push and history are all set first, so the test proves that revoking clears
        // each of them.
        KJPSAppConfig.saveAgreement(true)
        KJPSAC.getInstance().push = true
        MmkvUtilKJ.set(ScanResultUtilsKJ.KEY_HISTORY, "[{\"id\":1}]")
        // A second, unrelated activity checks that the exit closes more than the settings screen.
        val about = Robolectric.buildActivity(AboutUsActivityScanKJ::class.java).setup().get()
        val activity = settings()
        activity.click(row)
        // Each pass confirms the newest dialog: revoking needs one confirmation, cancelling the
        // account needs a second dialog confirmed after the first.
        repeat(confirmations) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick() }
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        // The toast promises an exit after 3 s: at 2900 ms nothing has finished, and the further
        // 100 ms, reaching 3000 ms, must clear the state and close both activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(KJPSAppConfig.isAgree())
        assertFalse(KJPSAC.getInstance().push)
        assertEquals("", MmkvUtilKJ.getString(ScanResultUtilsKJ.KEY_HISTORY))
        assertTrue(activity.isFinishing && about.isFinishing)
    }

    @Test
    fun revokingConsentClearsStateAndClosesEveryActivity() = revoke(R.id.rl_delete_user, 1, "已撤销协议，3s后将自动退出应用")

    @Test
    fun cancellingTheAccountTakesTwoConfirmations() = revoke(R.id.rl_delete, 2, "已注销，3s后将自动退出应用")

    @Test
    fun getAppsFillsAppsFromTheServer() {
        startServer()
        // The view model comes from Koin without any activity, so only the request and its
        // LiveData-style apps field are tested.
        val vm = GlobalContext.get().get<InstallAppViewModelSupKJ>()
        vm.getApps(KJSupAppListRequest().apply { appSource = "1" })
        waitUntil("the screen", 15) { vm.apps.value != null }
        // Names must match the server's data in its order.
        assertEquals(listOf("文字提取", "证件识别"), vm.apps.value!!.map { it.name })
    }

    @Test
    fun serverDownUpdateCheckToastsAndSafeApiCallReturnsError() {
        // No server is started here, so the port has no listener; the update row still ends in the
        // up-to-date toast, and getUpdate returns an Error instead of throwing.
        val activity = settings()
        activity.click(R.id.rl_update1)
        waitUntil("the screen", 15) { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        val result = runBlocking { GlobalContext.get().get<MainRepositoryKJ>().getUpdate(KJSupUpdateRequest()) }
        assertTrue(result is KJResultDataSup.Error)
    }
}
