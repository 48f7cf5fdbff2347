/*
 * Drives the save screen under Robolectric with a two-page scan passed in as a Photo extra, then
 * checks what the completion click leaves in Room and in the intent that opens the result screen.
 * Each test builds a fresh screen through start(). It may rename the scan or pick a target folder
 * through choose(), and it finishes through complete(), which returns the started intent. That
 * intent's level, id and childPositon extras are compared with rows read back from Room. Sharing,
 * PDF export and album saving are checked through the intents they start and the files they write.
 */
package com.kc.scan.quick.home

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.R
import com.kc.scan.quick.mediaImages
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.FileButtomDialogKJ
import com.kc.scan.quick.ui.home.KJScanComplateActivity
import com.kc.scan.quick.ui.home.KJScanSaveActivity
import com.kc.scan.quick.util.ZmFileUtils
import com.lowagie.text.pdf.PdfReader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** The save screen: where a confirmed two-page scan is named, placed and stored. */
class ScanSaveTest : AppTest() {

    /**
     * Built lazily on first use and shared by start() and the assertions. The sizes 40x60 and
     * 50x30 reappear, in this order, as the PDF page sizes checked in exportsPdfHoldingEveryPage.
     */
    private val pages by lazy { listOf(page("p1", 40, 60), page("p2", 50, 30)) }

    @Before
    fun mountStorage() {
        // Runs before every test so the screen sees mounted external storage, which the export and
        // album tests write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /**
     * The screen reads its pages and default title from the photos extra, with contentType 0.
     * setup() brings it to the resumed state so its views can be clicked at once.
     */
    private fun start(): KJScanSaveActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), KJScanSaveActivity::class.java)
            .putExtra("photos", Photo(pages.toMutableList(), "", "扫描件"))
            .putExtra("contentType", 0)
        return Robolectric.buildActivity(KJScanSaveActivity::class.java, intent).setup().get()
    }

    /** Picks the row of that title in the folder sheet. */
    private fun choose(activity: KJScanSaveActivity, title: String) {
        // The sheet tagged fileButtomDialog only exists after this click, so the fragment lookup
        // must come after it.
        activity.findViewById<View>(R.id.tv_save_index).performClick()
        val sheet = activity.supportFragmentManager.findFragmentByTag("fileButtomDialog") as FileButtomDialogKJ
        val list = sheet.requireView().findViewById<LinearLayout>(R.id.ll_file_list)
        // Rows may be filled after the sheet appears, so the lookup is polled. The first TextView
        // whose text equals the title is clicked, which is why the tests make folder titles
        // unique.
        waitFor("folder $title listed") { (0 until list.childCount).map { list.getChildAt(it) as TextView }.firstOrNull { it.text == title } }.performClick()
        // The chosen title replaces the save-location label, and that is how the pick is confirmed
        // before saving.
        assertEquals(title, activity.findViewById<TextView>(R.id.tv_save_index).text.toString())
    }

    /** Completes the save and returns the start of the result screen. */
    private fun complete(activity: KJScanSaveActivity): Intent {
        activity.findViewById<View>(R.id.tv_complate).performClick()
        // Saving can finish after the click returns, so the next started activity is polled rather
        // than read once.
        val next = waitFor("result screen") { shadowOf(activity).nextStartedActivity }
        assertEquals(KJScanComplateActivity::class.java.name, next.component!!.className)
        // The save screen finishes itself once it has started the result screen.
        assertTrue(activity.isFinishing)
        return next
    }

    /**
     * Builds a top-level folder row whose children are held as a Gson JSON array in fileDaoBeans.
     * This is the same form that the save appends to and that beans() reads back.
     */
    private fun folder(title: String, children: List<FileDaoBean>) = FileDaoBean().apply {
        this.title = title
        isFolder = true
        creatTime = System.currentTimeMillis()
        fileDaoBeans = Gson().toJson(children)
    }

    @Test
    fun savesAtTopLevelAsNewRow() {
        // With no folder chosen, the scan lands at level 0 as a new top-level row, and the id
        // extra points at that row.
        val next = complete(start())
        assertEquals(0, next.getIntExtra("level", -1))
        val saved = row(next.getIntExtra("id", 0))!!
        assertEquals("扫描件", saved.title)
        assertFalse(saved.isFolder)
        assertEquals(pages, strings(saved.images))
        // The result screen receives the same creation time as the stored row.
        assertEquals(saved.creatTime, next.getParcelableExtra<Photo>("photos")!!.creatTime)
    }

    @Test
    fun renamedScanSavesIntoChosenFolder() {
        // An existing child, so the test shows the new file is appended after it rather than
        // replacing it.
        val old = FileDaoBean().apply { title = "旧文档"; images = "[]" }
        val name = unique("合同")
        val folderId = insert(folder(name, listOf(old)))
        val activity = start()

        // Clicking the title opens the edit dialog, and the confirmed text becomes both the label
        // and the saved title.
        activity.findViewById<View>(R.id.tv_title).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_content).setText("新名字")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("新名字", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        choose(activity, name)

        val next = complete(activity)
        // Saving into a top-level folder reports level 1 and the folder's own row id. The new
        // child is stored with level 1 inside that folder's JSON.
        assertEquals(1, next.getIntExtra("level", -1))
        assertEquals(folderId, next.getIntExtra("id", 0))
        val children = beans(row(folderId)!!.fileDaoBeans)
        assertEquals(listOf("旧文档", "新名字"), children.map { it.title })
        assertEquals(pages, strings(children[1].images))
        assertEquals(1, children[1].level)
    }

    @Test
    fun savesIntoSubFolderInsideParentJson() {
        val doc = FileDaoBean().apply { title = "文件"; images = "[]" }
        // A level-1 folder nested inside the parent's JSON next to a file. The save has to find it
        // inside another row, because it has no row of its own.
        val sub = FileDaoBean().apply { title = unique("子目录"); isFolder = true; level = 1 }
        val folderId = insert(folder(unique("父目录"), listOf(doc, sub)))
        val other = FileDaoBean().apply { title = unique("别的子目录"); isFolder = true; level = 1 }
        // A second top-level folder, so the first pick goes to a different row and the test shows
        // that only the last choice counts.
        insert(folder(unique("别的目录"), listOf(other)))
        val activity = start()
        choose(activity, other.title) // a first pick elsewhere, then the one kept
        choose(activity, sub.title)

        val next = complete(activity)
        // A nested target yields level 2, the parent's row id and childPositon 0. That 0 is the
        // sub-folder's index once the children are ordered with folders first, as checked below.
        assertEquals(2, next.getIntExtra("level", -1))
        assertEquals(folderId, next.getIntExtra("id", 0))
        assertEquals(0, next.getIntExtra("childPositon", -1))
        // folders first, then the parent's own files
        val children = beans(row(folderId)!!.fileDaoBeans)
        assertEquals(listOf(sub.title, "文件"), children.map { it.title })
        // The scan is stored one level deeper, in the sub-folder's own fileDaoBeans JSON, under
        // the default title.
        val inner = beans(children[0].fileDaoBeans)
        assertEquals(listOf("扫描件"), inner.map { it.title })
        assertEquals(pages, strings(inner[0].images))
    }

    @Test
    fun sharesPagesThroughFileProvider() {
        val activity = start()
        activity.findViewById<View>(R.id.tv_share_photo).performClick()
        // The share button starts a chooser that wraps a SEND_MULTIPLE intent whose streams are
        // the page files.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Every URI must come from the app's FileProvider authority, one per page and in page
        // order.
        assertEquals(listOf("com.kc.scan.quick.fileprovider"), uris.map { it.authority }.distinct())
        assertEquals(pages.map { FileProvider.getUriForFile(activity, "com.kc.scan.quick.fileprovider", File(it)) }, uris)
    }

    @Test
    fun exportsPdfHoldingEveryPage() {
        val activity = start()
        activity.findViewById<View>(R.id.tv_share_pdf).performClick()
        val view = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        // The PDF is written to a folder named after the app under the root path. single()
        // requires that exactly one PDF is there.
        val dir = File(ZmFileUtils.getRootPath(), activity.getString(R.string.app_name))
        val file = dir.listFiles()!!.single { it.extension == "pdf" }
        assertEquals(FileProvider.getUriForFile(activity, "com.kc.scan.quick.fileprovider", file), view.data)
        val pdf = PdfReader(file.readBytes())
        assertEquals(2, pdf.numberOfPages)
        // Each PDF page keeps its picture's size: 40x60 first, then 50x30.
        assertEquals(listOf(40f to 60f, 50f to 30f), (1..2).map { pdf.getPageSize(it).let { r -> r.width to r.height } })
    }

    @Test
    fun savesEveryPageToTheAlbum() {
        // The storage permissions are granted before the click. mediaImages() is read before
        // saving and handed to assertPagesInAlbum together with the pages.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val media = mediaImages()
        val activity = start()
        activity.findViewById<View>(R.id.tv_save_album).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertPagesInAlbum(pages, media)
    }
}
