/*
 * Exercises the page preview screen under Robolectric with real PNG pages drawn by AWT into
 * filesDir, so rotation, crop and watermark results can be measured with ImageIO. open() wraps the
 * page paths, an optional QR text and the edit flag in a Photo extra, along with a contentType
 * that selects the mode. click() drains the main looper after each press so the screen's handlers
 * have run. Text recognition talks to a local Python service started on the port of
 * ocr_server_url, and stopOcr() ends that process after each test.
 */
package com.kc.scan.quick.preview

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.waitUntil
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.AppDatabase
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.IdentifyTextDialog
import com.kc.scan.quick.ui.camera.KJCameraNewActivity
import com.kc.scan.quick.ui.camera.KJPhotoPreviewActivity
import com.kc.scan.quick.util.ZmFileUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import javax.imageio.ImageIO

/** The preview screen: page editing, text recognition and the QR text result. */
class PhotoPreviewTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by the text-extraction test and null elsewhere, so the cleanup then does nothing.
     */
    private var ocr: Process? = null

    @After
    fun stopOcr() {
        ocr?.destroy()
        // Waits for the process to exit, so it has ended before the next test starts.
        ocr?.waitFor()
    }

    /** A page picture (PNG, drawn with AWT), optionally with a line of text on it. */
    private fun page(name: String, text: String? = null, w: Int = 600, h: Int = 400): String {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, w, h)
        g.color = Color.BLACK
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, 40)
        // The text is drawn at x 30, halfway down, in 40-point sans. With no text the page is
        // plain white.
        text?.let { g.drawString(it, 30, h / 2) }
        g.dispose()
        // Written as the given name plus .png in filesDir, so reusing a name overwrites the
        // earlier page.
        return File(app.filesDir, "$name.png").also { ImageIO.write(img, "png", it) }.absolutePath
    }

    private fun size(path: String) = ImageIO.read(File(path)).let { it.width to it.height }

    private fun open(type: Int, vararg paths: String, qr: String? = null, edit: Boolean = false): KJPhotoPreviewActivity {
        // Each Photo gets a title built from nanoTime, so rows later queried by title belong to
        // this run only.
        val photo = Photo(paths.toMutableList(), "文档扫描", "doc-${System.nanoTime()}", "", 1L, null, qr)
        val intent = Intent(app, KJPhotoPreviewActivity::class.java).putExtra("photos", photo)
            .putExtra("contentType", type).putExtra("isEdit", edit)
        return Robolectric.buildActivity(KJPhotoPreviewActivity::class.java, intent).setup().get()
    }

    private fun KJPhotoPreviewActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun deletesAndRotatesPages() {
        val (a, b, c) = listOf(page("a"), page("b"), page("c"))
        val activity = open(1, a, b, c)
        // Deleting removes the current page, which is the first one, and the counter then reads
        // position over the remaining count.
        activity.click(R.id.iv_delete)
        assertEquals(listOf(b, c), activity.photos!!.paths)
        assertEquals("1/2", activity.findViewById<TextView>(R.id.tv_photo_number).text.toString())

        activity.click(R.id.tv_to_left)
        val rotated = activity.photos!!.paths!![0]
        assertNotEquals(b, rotated)
        // Turning left writes a new file, so a 600x400 page comes back as 400x600.
        assertEquals(400 to 600, size(rotated))
    }

    @Test
    fun retakeReplacesThePageAtAginIndex() {
        val (a, b) = listOf(page("a"), page("b"))
        val activity = open(0, a, b)
        // Moves to the second page, whose index the retake must replace.
        activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem = 1
        activity.click(R.id.tv_agin_shoot)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(KJCameraNewActivity::class.java.name, started.intent.component!!.className)
        // The camera is started for a result, with isagin set to 1.
        assertEquals(1, started.intent.getIntExtra("isagin", 0))
        val retaken = page("retaken")
        // The returned photo's single path replaces the page at index 1 and leaves the first page
        // untouched.
        shadowOf(activity).receiveResult(started.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(retaken))))
        assertEquals(listOf(a, retaken), activity.photos!!.paths)
    }

    @Test
    fun watermarkWritesMarkedPagesThatConfirmReturns() {
        val pages = listOf(page("a"), page("b"))
        val activity = open(0, *pages.toTypedArray())
        activity.click(R.id.tv_wate_matermark)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_content).setText("KJ Scan")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()

        // The last page's step shows the marked pages in the pager.
        waitUntil("the preview", 30) { activity.marketPhotos?.paths?.let { activity.mAdapter.data === it } == true }
        // The originals stay in photos, while the marked copies are separate files of the same
        // 600x400 size.
        val marked = activity.marketPhotos!!.paths!!
        assertEquals(pages, activity.photos!!.paths)
        marked.forEachIndexed { i, path ->
            assertNotEquals(pages[i], path)
            assertEquals(600 to 400, size(path))
        }

        activity.click(R.id.ly_complte)
        // Confirming after a watermark returns the marked paths, not the originals.
        assertEquals(999, shadowOf(activity).resultCode)
        assertEquals(marked, shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun failedWatermarkOrTextServiceClosesTheProgress() {
        // One undecodable file and one missing path make the watermark pass fail partway through.
        val broken = File(app.filesDir, "broken.png").apply { writeText("not a picture") }.absolutePath
        val activity = open(0, page("a"), broken, File(app.filesDir, "gone.png").absolutePath)
        activity.click(R.id.tv_wate_matermark)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_content).setText("KJ Scan")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The progress dialog must leave the fragment manager even though the pass failed, and the
        // pager then shows whatever marked paths exist.
        waitUntil("the watermark's progress to close", 10) { activity.dialog?.isAdded == false }
        assertEquals(activity.marketPhotos!!.paths, activity.mAdapter.data)

        // No OCR service is listening, so no token comes.
        val text = open(1, page("text", "Hello Scanner 42"))
        // Confirming in contentType 1 calls the text service. With none listening, the progress
        // dialog must still close.
        text.click(R.id.ly_complte)
        waitUntil("the text step's progress to close", 10) { text.dialog?.isAdded == false }
    }

    @Test
    fun cropWritesTheCroppedPage() {
        val a = page("a")
        val activity = open(0, a)
        // Crop mode shows the frame. Confirming writes a new picture and hides the frame again.
        activity.click(R.id.tv_corp_photo)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_crop).visibility)
        activity.click(R.id.iv_corp_complate)

        val cropped = activity.photos!!.paths!![0]
        assertNotEquals(a, cropped)
        // The frame starts at 80% of the view, over a picture fitted into it.
        val (w, h) = size(cropped)
        // The bound is kept loose: the cropped page must be narrower, no taller, and under 90% of
        // the original area.
        assertTrue("$w x $h", w < 600 && h <= 400 && w * h < 600 * 400 * 0.9)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_crop).visibility)
    }

    @Test
    fun confirmReturnsThePages999Or1009WhenEditing() {
        val pages = listOf(page("a"), page("b"))
        val activity = open(0, *pages.toTypedArray())
        activity.click(R.id.ly_complte)
        assertTrue(activity.isFinishing)
        // A plain confirm finishes with 999 and the unchanged paths. Started with isEdit, the same
        // confirm finishes with 1009.
        assertEquals(999, shadowOf(activity).resultCode)
        assertEquals(pages, shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)

        val edited = open(0, *pages.toTypedArray(), edit = true)
        edited.click(R.id.ly_complte)
        assertEquals(1009, shadowOf(edited).resultCode)
    }

    @Test
    fun textExtractionShowsTheRecognisedTextAndSavesTheDocument() {
        // The service listens on the port taken from the app's ocr_server_url, and its output goes
        // to ocr.log in cacheDir.
        val port = URL(app.getString(R.string.ocr_server_url)).port
        ocr = ProcessBuilder("python3", File(System.getenv("STUBS_DIR"), "ocr/ocr_server.py").path, "--port", "$port")
            .redirectErrorStream(true).redirectOutput(File(app.cacheDir, "ocr.log")).start()
        // Tries to connect with a 200 ms timeout until the service accepts.
        waitUntil("the preview", 30) { runCatching { Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) } }.isSuccess }

        val activity = open(1, page("text", "Hello Scanner 42", w = 800, h = 300))
        activity.click(R.id.ly_complte)
        // The recognised text arrives in the dialog tagged identifyTextDialog, and idling lets its
        // view fill.
        waitUntil("the preview", 30) { activity.supportFragmentManager.findFragmentByTag("identifyTextDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("identifyTextDialog") as IdentifyTextDialog
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Hello Scanner 42", dialog.requireView().findViewById<TextView>(R.id.tv_identify_text).text.toString())

        // Saving stores one row of type 1 under the Photo's unique title, holding the page path,
        // and finishes with 999.
        dialog.requireView().findViewById<View>(R.id.tv_save).performClick()
        waitUntil("the preview", 30) { activity.isFinishing }
        assertEquals(999, shadowOf(activity).resultCode)
        val rows = runBlocking { AppDatabase.getInstance().FileDao().queryFileTile(activity.photos!!.title) }
        assertEquals(1, rows.size)
        assertEquals(1, rows[0].type)
        assertTrue(rows[0].images.contains(activity.photos!!.paths!![0]))
    }

    @Test
    fun qrTextIsCopiedAndExportedAsTextFile() {
        val qr = "https://kc.example/qr?id=7"
        // The export writes under the external root, so storage is mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = open(3, page("qr"), qr = qr)
        assertEquals(qr, activity.findViewById<TextView>(R.id.tv_qr_text).text.toString())
        // In contentType 3 the screen shows the QR text and hides the page delete control.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_delete).visibility)

        activity.click(R.id.tv_copy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(qr, clipboard.primaryClip!!.getItemAt(0).text.toString())

        activity.click(R.id.tv_export)
        // The export asks for confirmation. Afterwards exactly one .txt file holds the QR text,
        // and a chooser for text/plain has been started.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast())
        val dir = File(ZmFileUtils.getRootPath(), app.getString(R.string.app_name))
        assertEquals(listOf(qr), dir.listFiles()!!.filter { it.name.endsWith(".txt") }.map { it.readText() })
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("text/plain", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }
}
