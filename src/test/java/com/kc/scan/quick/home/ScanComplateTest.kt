/*
 * Tests the scan result screen against Room. start inserts a document row, opens
 * KJScanComplateActivity on it and waits until the screen has loaded that row. Each test then acts
 * on the screen and polls the row, through row and imagesBecome, until the change has been
 * written. The assertions therefore read the stored document, not only the screen. The id field
 * ties a test's row to those helpers.
 */
package com.kc.scan.quick.home

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.R
import com.kc.scan.quick.mediaImages
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.ShareDialogKJ
import com.kc.scan.quick.ui.camera.KJCameraNewActivity
import com.kc.scan.quick.ui.camera.KJPhotoPreviewActivity
import com.kc.scan.quick.ui.home.KJScanComplateActivity
import com.kc.scan.quick.util.ZmFileUtils
import com.lowagie.text.pdf.PdfReader
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** The result screen of a saved two-page document, every change written back to Room. */
class ScanComplateTest : AppTest() {

    /**
     * Two pages of 40 by 60 and 50 by 30, created on first use.
     */
    private val pages by lazy { listOf(page("p1", 40, 60), page("p2", 50, 30)) }
    private var id = 0

    /**
     * Mounted before every test so that the saves to external storage can run.
     */
    @Before
    fun mountStorage() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

    /** Opens the document stored as [doc] (its row, or a folder's row holding it at [level]). */
    private fun start(level: Int = 0, time: Long = System.nanoTime(),
                      doc: FileDaoBean = FileDaoBean().apply { title = "扫描件"; creatTime = time; images = Gson().toJson(pages) }): KJScanComplateActivity {
        // insert stores the given row as it is, so a folder row can be passed to open a document
        // nested inside it.
        id = insert(doc)
        val intent = Intent(RuntimeEnvironment.getApplication(), KJScanComplateActivity::class.java)
            .putExtra("photos", Photo(pages.toMutableList(), "", "扫描件", "", time))
            .putExtra("id", id).putExtra("level", level)
        val activity = Robolectric.buildActivity(KJScanComplateActivity::class.java, intent).setup().get()
        // Waits until the screen's fileDaoBean is the row just inserted, which means its load from
        // Room has arrived.
        waitFor("document loaded") { activity.fileDaoBean.takeIf { it.id == id } }
        return activity
    }

    private fun click(activity: KJScanComplateActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Polls the stored row until its images JSON decodes to exactly the expected list, order
     * included.
     */
    private fun imagesBecome(expected: List<String>) = waitFor("images $expected") { row(id)?.takeIf { strings(it.images) == expected } }

    @Test
    fun addsPagesFromCamera() {
        val activity = start()
        click(activity, R.id.tv_add)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(KJCameraNewActivity::class.java.name, camera.intent.component!!.className)
        // The camera is opened with isagin 2 and a picture limit of 18.
        assertEquals(2, camera.intent.getIntExtra("isagin", 0))
        assertEquals(18, camera.intent.getIntExtra("isSelectorqNumber", 0))
        val added = page("p3", 30, 30)
        // Result code 601 with one new page appends it after the existing two.
        shadowOf(activity).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(added))))
        imagesBecome(pages + added)
        assertEquals(3, activity.mAdapter.itemCount)
    }

    @Test
    fun replacesPagesFromEdit() {
        val activity = start()
        click(activity, R.id.tv_edit)
        val preview = shadowOf(activity).nextStartedActivityForResult
        assertEquals(KJPhotoPreviewActivity::class.java.name, preview.intent.component!!.className)
        // Editing uses request code 1008 and accepts result 1009. The stored pages become the
        // returned list as it is, here with the second page first.
        assertEquals(1008, preview.requestCode)
        val edited = mutableListOf(pages[1], page("p1-cropped", 30, 40))
        shadowOf(activity).receiveResult(preview.intent, 1009, Intent().putExtra("photos", Photo(edited)))
        imagesBecome(edited)
    }

    @Test
    fun deletesChosenPages() {
        val activity = start()
        // tv_right enters choose mode. The grid holder exists only after layout, hence the wait.
        click(activity, R.id.tv_right)
        val grid = activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
        val holder = waitFor("choose grid") { grid.findViewHolderForAdapterPosition(0) }
        holder.itemView.findViewById<View>(R.id.iv_choose_state).performClick()
        // The title counts the ticked pages.
        assertEquals("已选择图片1张", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        click(activity, R.id.tv_delete)
        imagesBecome(listOf(pages[1]))
        // After the delete the page grid returns and holds the one page left.
        waitFor("back to pages") { activity.findViewById<View>(R.id.ry_photo).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(1, activity.mAdapter.itemCount)
    }

    @Test
    fun deletingEveryPageDeletesDocument() {
        val activity = start()
        click(activity, R.id.tv_right)
        // A second tv_right tap selects every page, shown as 2 items in the title.
        click(activity, R.id.tv_right)
        assertEquals("已选择2项", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        click(activity, R.id.tv_delete)
        // With no pages left the row itself is deleted and the screen finishes.
        waitFor("row deleted") { activity.takeIf { row(id) == null } }
        waitFor("screen closed") { activity.takeIf { it.isFinishing } }
    }

    @Test
    fun deletingEveryPageInSubFolderRemovesDocumentThere() {
        val time = System.nanoTime()
        val doc = FileDaoBean().apply { title = "扫描件"; creatTime = time; level = 2; images = Gson().toJson(pages) }
        val sub = FileDaoBean().apply { title = "子目录"; isFolder = true; level = 1; creatTime = time - 1; fileDaoBeans = Gson().toJson(listOf(doc)) }
        // The row opened is the top folder. The document sits inside its sub-folder at level 2,
        // and start passes that level.
        val activity = start(2, time, FileDaoBean().apply { title = "父目录"; isFolder = true; creatTime = time - 2; fileDaoBeans = Gson().toJson(listOf(sub)) })
        click(activity, R.id.tv_right)
        click(activity, R.id.tv_right)
        click(activity, R.id.tv_delete)
        // The top row survives. Its single sub-folder is decoded from its own JSON and must hold
        // no documents.
        waitFor("document gone from the sub-folder") { row(id)?.takeIf { beans(beans(it.fileDaoBeans).single().fileDaoBeans).isEmpty() } }
        waitFor("screen closed") { activity.takeIf { it.isFinishing } }
    }

    /** Runs an option of ShareDialogKJ, after typing a name into it. */
    private fun share(activity: KJScanComplateActivity, option: Int, name: String? = null) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)) // past the double-click window
        click(activity, R.id.tv_share)
        // The dialog is a fragment, found by its tag once it is shown.
        val dialog = waitFor("share dialog") { activity.supportFragmentManager.findFragmentByTag("ShareDialogKJ") as ShareDialogKJ? }
        // The name is typed before the option is tapped.
        name?.let { dialog.requireView().findViewById<EditText>(R.id.et_share_name).setText(it) }
        dialog.requireView().findViewById<View>(option).performClick()
    }

    @Test
    fun shareDialogSavesConvertsAndRenames() {
        // Storage permissions are granted for the saves into the app's folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val media = mediaImages()
        val activity = start()
        val dir = File(ZmFileUtils.getRootPath(), activity.getString(R.string.app_name))
        fun files(ext: String) = dir.listFiles()?.filter { it.extension == ext } ?: emptyList()

        share(activity, R.id.tv_dialog_pdf)
        assertEquals("保存本地成功", ShadowToast.getTextOfLatestToast())
        // Exactly one PDF exists, with one page per picture.
        val pdf = PdfReader(files("pdf").single().readBytes())
        assertEquals(2, pdf.numberOfPages)

        share(activity, R.id.tv_dialog_save)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Saving to the album leaves one PNG copy per page and a provider row for each copy.
        assertPagesInAlbum(pages, media)

        share(activity, R.id.tv_dialog_rename, "发票")
        waitFor("renamed") { activity.findViewById<TextView>(R.id.tv_title).takeIf { it.text.toString() == "发票" } }
        // The new name is shown on screen and written to the row.
        assertEquals("发票", row(id)!!.title)
    }
}
