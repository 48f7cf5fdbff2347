/*
 * Starts the real application and its launcher screen under Robolectric and checks the state
 * onCreate leaves: Koin resolvable, analytics off, one notification posted. It then checks the
 * activity registry, the document list and two buttons' navigation, and finally renders the window
 * to a PNG file.
 */
package com.kc.scan.quick

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.kc.scan.quick.app.KJMyApplication
import com.kc.scan.quick.ui.MainActivityZs
import com.kc.scan.quick.ui.camera.KJCameraNewActivity
import com.kc.scan.quick.ui.mine.ProtectActivityScanKJ
import com.kc.scan.quick.util.XIActivityUtil
import com.kc.scan.quick.vm.CameraViewModelKJ
import com.umeng.commonsdk.UMConfigure
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's start: Application.onCreate, then the launcher screen with the document list. */
class MainActivityZsTest : AppTest() {

    @Test
    fun appStartsAndShowsTheDocumentList() {
        val app = RuntimeEnvironment.getApplication() as KJMyApplication
        // Koin was started with appModule by onCreate, so the view models resolve
        assertNotNull(GlobalContext.get().getOrNull<CameraViewModelKJ>())
        // no consent given yet: analytics stay off
        assertFalse(UMConfigure.isInit)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Exactly one notification must exist after onCreate; any second one posted at start fails
        // this.
        assertEquals(1, shadowOf(notifications).allNotifications.size)

        val activity = Robolectric.buildActivity(MainActivityZs::class.java).setup().get()
        // Runs the main-thread work that setup left posted before the registry is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity, XIActivityUtil.INSTANCE.getActivity(MainActivityZs::class.java))
        assertNotNull(activity.findViewById<RecyclerView>(R.id.rv_document))

        activity.findViewById<android.view.View>(R.id.tv_scan).performClick()
        // nextStartedActivity removes the intent it returns, so each check sees only the activity
        // started by the click just before it.
        assertEquals(KJCameraNewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<android.view.View>(R.id.iv_setting).performClick()
        assertEquals(ProtectActivityScanKJ::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the screenshot the README's start command leaves (drawn with -Drobolectric.graphicsMode=NATIVE)
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, hence the minimum of 1 when the window has
        // not been laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The folder comes from the screenshot.dir system property, falling back to target under
        // the working directory.
        val png = File(System.getProperty("screenshot.dir", "target"), "main-screen.png")
        png.parentFile!!.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(png.length() > 0)
    }
}
