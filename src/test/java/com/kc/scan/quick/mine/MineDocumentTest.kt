/*
 * Runs the main screen's document list and the search screen under Robolectric against the Room
 * store reached through CameraRepositor. Rows are written with save() before a screen starts.
 * start() and search() then wait until the view model or adapter holds the expected count, because
 * Room answers off the main thread. Clicks go through the row() helpers, which lay the
 * RecyclerView out by hand so view holders exist. Folder contents are nested FileDaoBean lists
 * held as JSON in fileDaoBeans, so many checks read that JSON back through beans(). holdDisk()
 * delays Room's disk work so a test can check answers that arrive after the screen has moved on.
 */
package com.kc.scan.quick.mine

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.waitUntil
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.StartMsg
import com.kc.scan.quick.home.beans
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.dialog.EditContentDialog
import com.kc.scan.quick.repository.CameraRepositor
import com.kc.scan.quick.ui.MainActivityZs
import com.kc.scan.quick.ui.mine.KJSearchActivity
import com.kc.scan.quick.ui.mine.MineDocumentFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.time.Duration
import kotlinx.android.synthetic.main.fragment_mine_document.*
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The document list of the main screen (MineDocumentFragment) and the search screen, over Room. */
class MineDocumentTest : AppTest() {

    /**
     * Used directly to seed rows and to read back what the screens wrote.
     */
    private val repo = CameraRepositor()
    /**
     * A getter, so each use fetches the shadow of the main looper afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * runBlocking waits for the suspend query, so each check sees Room's state at that moment.
     */
    private fun stored(): List<FileDaoBean> = runBlocking { repo.getFileList() }

    /**
     * update defaults to creat. images defaults to one path built from the title and is stored as
     * a JSON array.
     */
    private fun doc(title: String, creat: Long, update: Long = creat, images: List<String> = listOf("/x/$title.jpg")) =
        FileDaoBean().apply {
            this.title = title
            creatTime = creat
            updateTime = update
            this.images = Gson().toJson(images)
        }

    /**
     * Copies the generated id back into the bean, converting insertFile's result to Int, so later
     * updates and checks can use it.
     */
    private fun save(bean: FileDaoBean) = runBlocking { bean.id = repo.insertFile(bean).toInt() }

    private fun start(rows: Int): MineDocumentFragment {
        // MainActivityZs hosts MineDocumentFragment in fl_content. Waiting on the size of fileList
        // is what makes the rows ready for the row() helpers.
        val activity = Robolectric.buildActivity(MainActivityZs::class.java).setup().get()
        val f = activity.supportFragmentManager.findFragmentById(R.id.fl_content) as MineDocumentFragment
        waitUntil("list loaded", 10) { f.mViewModel.fileList.value?.size == rows }
        return f
    }

    private fun titles(f: MineDocumentFragment) = f.mAdapter.data.map { it.title }

    private fun row(f: MineDocumentFragment, position: Int): View = row(f.rv_document, position)

    private fun row(rv: RecyclerView, position: Int): View {
        // The list is measured and laid out by hand at 1080x1920 so holders are bound for the
        // visible positions. A position with no bound holder fails at the !!.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun choose(f: MineDocumentFragment, vararg positions: Int) {
        // Clicks each row's checkbox in the order given, then drains the main looper so the
        // selection bar has updated before the next assertion.
        for (p in positions) row(f, p).findViewById<CheckBox>(R.id.cb_check).performClick()
        looper.idle()
    }

    private fun enterText(text: String) {
        // The cast fails if the latest dialog is not the text-entry dialog, so a text can never be
        // typed into the wrong one.
        val dialog = ShadowDialog.getLatestDialog() as EditContentDialog
        dialog.findViewById<EditText>(R.id.et_content).setText(text)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
    }

    private fun confirmTip() {
        (ShadowDialog.getLatestDialog() as CommonTipDialog).findViewById<View>(R.id.tv_confirm).performClick()
    }

    /** Holds Room's disk work until the returned call: Room answers after the screen has gone on, as a slow disk does. */
    private fun holdDisk(): () -> Unit {
        // While the delegate is set, disk runnables are queued here instead of being run.
        val held = mutableListOf<Runnable>()
        // Only disk work is held. Posts to the main thread still go through the main looper, so
        // the UI keeps moving.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) { held.add(runnable) }
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
            override fun isMainThread() = Looper.getMainLooper().isCurrentThread
        })
        // The returned call first restores the default executor and only then resubmits the held
        // work to it, in queued order, so that work runs on the default disk threads.
        return { ArchTaskExecutor.getInstance().setDelegate(null); held.forEach { ArchTaskExecutor.getInstance().executeOnDiskIO(it) } }
    }

    private fun search(keyword: String, rows: Int): KJSearchActivity {
        // The keyword arrives as an intent extra, and the wait is on the adapter size because the
        // query answers later.
        val search = Robolectric.buildActivity(KJSearchActivity::class.java, Intent().putExtra("keyword", keyword)).setup().get()
        waitUntil("found", 10) { search.mAdapter.data.size == rows }
        return search
    }

    private fun KJSearchActivity.row(position: Int) = row(findViewById<RecyclerView>(R.id.rv_document), position)

    @Test
    fun emptyListThenDocumentsNewestFirstAfterRefresh() {
        // With no rows, the adapter shows a single placeholder row, and its first child carries
        // the empty-list text.
        val f = start(0)
        assertEquals("暂无文档", ((row(f, 0) as ViewGroup).getChildAt(0) as TextView).text.toString())

        save(doc("甲", 1000))
        save(doc("乙", 3000))
        save(doc("丙", 2000))
        // onRefresh is called just as the refresh layout would call it on a pull. The expected
        // order is newest creation time first: 3000, 2000, then 1000.
        f.onRefresh(f.sry_content)
        waitUntil("refreshed", 10) { f.mAdapter.data.size == 3 }
        assertEquals(listOf("乙", "丙", "甲"), titles(f))

        // a screen that wrote to Room tells the list, which reloads without a pull
        save(doc("丁", 4000))
        // A StartMsg(1) on the default EventBus makes the fragment reload. The newest row, at
        // 4000, then heads the list.
        EventBus.getDefault().post(StartMsg(1))
        waitUntil("reloaded", 10) { titles(f) == listOf("丁", "乙", "丙", "甲") }
    }

    @Test
    fun eachSortOptionOrdersTheList() {
        // creation, name (pinyin: ajiao < anquan < baicai, unlike the code points) and update orders all differ
        save(doc("阿胶", 2000, 9000))
        save(doc("安全", 3000, 7000))
        save(doc("白菜", 1000, 8000))
        val f = start(3)
        // Every option is applied in turn to the same fragment, so each order is computed from
        // whatever order the list had before, not from the first load.
        val orders = listOf(
            R.id.tv_sort_create_old to listOf("白菜", "阿胶", "安全"),
            R.id.tv_sort_name_desc to listOf("白菜", "安全", "阿胶"),
            R.id.tv_sort_name_asc to listOf("阿胶", "安全", "白菜"),
            R.id.tv_sort_update_old to listOf("安全", "白菜", "阿胶"),
            R.id.tv_sort_update_new to listOf("阿胶", "白菜", "安全"),
            R.id.tv_sort_create_new to listOf("安全", "阿胶", "白菜"),
        )
        for ((option, expected) in orders) {
            looper.idleFor(Duration.ofSeconds(2)) // past the sort button's double-click guard
            f.iv_sort.performClick()
            // sortDialog exists only after the sort button's click. Choosing an option re-sorts
            // the adapter's data.
            f.sortDialog!!.requireView().findViewById<View>(option).performClick()
            // Drains posted work so the adapter holds the new order before it is read.
            looper.idle()
            assertEquals(expected, titles(f))
        }
    }

    @Test
    fun newFolderIsStoredOpenedAndLeft() {
        val f = start(0)
        f.iv_add_fold.performClick()
        enterText("合同")
        // Elvis binds tighter than the comparison, so a missing row counts as id 0 and the wait
        // continues until the stored folder, with its positive id, is listed.
        waitUntil("folder listed", 10) { f.mAdapter.data.singleOrNull()?.id ?: 0 > 0 }
        val folder = stored().single()
        assertTrue(folder.isFolder)
        assertEquals("合同", folder.title)

        // a scan saved into the folder goes into its children's JSON
        folder.fileDaoBeans = Gson().toJson(listOf(doc("发票", 5000)))
        // The children are written straight to Room, and the refresh then makes the list pick them
        // up.
        runBlocking { repo.updateFile(folder) }
        f.onRefresh(f.sry_content)
        waitUntil("refreshed", 10) { f.mAdapter.data.single().fileDaoBeans.isNotEmpty() }

        // Clicking a folder row replaces the list with its children and shows the back control.
        row(f, 0).performClick()
        assertEquals(listOf("发票"), titles(f))
        assertEquals(View.VISIBLE, f.tv_back_level.visibility)

        // Going back restores the parent level and hides the back control again.
        f.tv_back_level.performClick()
        assertEquals(listOf("合同"), titles(f))
        assertEquals(View.GONE, f.tv_back_level.visibility)
    }

    @Test
    fun folderMoreMenuDeletesTheFolder() {
        // The folder's creation time of 1000 against the file's 500 puts the folder at row 0,
        // which is where its more icon is clicked.
        save(FileDaoBean().apply { title = "旧夹"; isFolder = true; creatTime = 1000 })
        save(doc("留下", 500))
        val f = start(2)
        row(f, 0).findViewById<View>(R.id.iv_fold_more).performClick()
        looper.idle()
        // moreFoldDialog exists only after the more icon's click and the looper drain. Choosing
        // delete then asks for confirmation.
        f.moreFoldDialog!!.requireView().findViewById<View>(R.id.tv_delete).performClick()
        confirmTip()
        // Room and the list are awaited separately because the delete and the reload finish at
        // different times.
        waitUntil("folder deleted", 10) { stored().map { it.title } == listOf("留下") }
        waitUntil("row removed", 10) { titles(f) == listOf("留下") }
    }

    @Test
    fun searchFindsByTitleAndRefusesAnEmptyKeyword() {
        save(doc("周报", 1000))
        save(doc("周报", 3000))
        save(doc("月报", 2000))
        val f = start(3)
        f.iv_search.performClick()
        // An empty box only produces the toast and starts no activity.
        f.et_search_content.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(f.requireActivity()).nextStartedActivity)

        // The keyword is entered with spaces around it, and the results below still match titles
        // equal to the bare word.
        f.et_search_content.setText(" 周报 ")
        f.et_search_content.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val intent = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(KJSearchActivity::class.java.name, intent.component!!.className)

        val search = Robolectric.buildActivity(KJSearchActivity::class.java, intent).setup().get()
        waitUntil("found", 10) { search.mAdapter.data.isNotEmpty() }
        // Only the two exact matches come back, newest first (3000, then 1000), and the other
        // title is left out.
        assertEquals(listOf(3000L, 1000L), search.mAdapter.data.map { it.creatTime })
        assertTrue(search.mAdapter.data.all { it.title == "周报" })
    }

    @Test
    fun aReloadAnsweringInsideAFolderGoesBackToTheRootLevel() {
        save(FileDaoBean().apply { title = "合同"; isFolder = true; creatTime = 1000; fileDaoBeans = Gson().toJson(listOf(doc("发票", 5000))) })
        val f = start(1)
        // From here on, Room's reply to the refresh is held, so the folder opens while the list
        // still shows the old level.
        val release = holdDisk()
        f.onRefresh(f.sry_content)
        row(f, 0).performClick() // the folder opens before Room answers the pull
        // When the held query lands, the list returns to the root level and the back control is
        // hidden. The folder still opens afterwards, so the reload left the list usable.
        release()
        waitUntil("reloaded", 10) { titles(f) == listOf("合同") }
        assertEquals(View.GONE, f.tv_back_level.visibility)
        row(f, 0).performClick()
        assertEquals(listOf("发票"), titles(f))
    }

    @Test
    fun searchDeletesExactlyTheChosenRowsAndDropsThemFromTheirFolder() {
        // Four files with one title, at 1000 to 4000, plus a folder with the same title at 500, so
        // the search finds five rows.
        for (time in 1000L..4000L step 1000) save(doc("周报", time))
        // A nested folder inside the matched folder's JSON, deleted later through its own more
        // menu.
        val sub = FileDaoBean().apply { title = "子夹"; isFolder = true; creatTime = 3 }
        save(FileDaoBean().apply { title = "周报"; isFolder = true; creatTime = 500; fileDaoBeans = Gson().toJson(listOf(doc("发票", 1), doc("收据", 2), sub)) })
        val search = search("周报", 5)
        // Newest first, rows 0 and 2 are the files at 4000 and 2000, so those are the two expected
        // to go.
        for (p in listOf(0, 2)) search.row(p).findViewById<CheckBox>(R.id.cb_check).performClick()
        // Disk work is held across the click and the confirmation, so the deletion runs after the
        // screen has moved on. The checks still expect exactly the two chosen rows to be gone,
        // with the rest in the same order.
        val release = holdDisk()
        search.findViewById<View>(R.id.tv_delete).performClick()
        confirmTip()
        release()
        waitUntil("deleted from Room", 10) { stored().map { it.creatTime }.toSet() == setOf(500L, 1000L, 3000L) }
        waitUntil("rows removed", 10) { search.mAdapter.data.map { it.creatTime } == listOf(3000L, 1000L, 500L) }

        fun children() = beans(stored().single { it.isFolder }.fileDaoBeans).map { it.title }
        // Row 2 is now the folder at 500. Opening it lists its children in their stored order, so
        // row 1 is 收据, and deleting it must rewrite the folder's JSON.
        search.row(2).performClick()
        search.row(1).findViewById<CheckBox>(R.id.cb_check).performClick()
        search.findViewById<View>(R.id.tv_delete).performClick()
        confirmTip()
        waitUntil("file gone from the folder's JSON", 10) { children() == listOf("发票", "子夹") }
        // Row 1 is now the sub-folder. Its sheet is found by tag because the search screen hosts
        // it, and deleting it also rewrites the parent's JSON.
        search.row(1).findViewById<View>(R.id.iv_fold_more).performClick()
        looper.idle()
        search.supportFragmentManager.findFragmentByTag("moreFoldDialog")!!.requireView().findViewById<View>(R.id.tv_delete).performClick()
        confirmTip()
        waitUntil("folder gone from the folder's JSON", 10) { children() == listOf("发票") }
        // The search list at that level is left with only the remaining child.
        assertEquals(listOf("发票"), search.mAdapter.data.map { it.title })
    }

    @Test
    fun aNewSearchFromInsideAFolderShowsAndOpensItsOwnResults() {
        save(FileDaoBean().apply { title = "合同"; isFolder = true; creatTime = 1000; fileDaoBeans = Gson().toJson(listOf(doc("附件", 5))) })
        save(doc("周报", 2000))
        val search = search("合同", 1)
        // Opening the found folder shows its child. A new search from there must leave the folder
        // level.
        search.row(0).performClick()
        assertEquals(listOf("附件"), search.mAdapter.data.map { it.title })
        search.findViewById<EditText>(R.id.et_search_content).apply { setText("周报") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("found", 10) { search.mAdapter.data.map { it.title } == listOf("周报") }
        assertEquals(View.GONE, search.findViewById<View>(R.id.tv_back_level).visibility)
        // A document row opens a viewer with the Photo extra and level 0, because the new result
        // sits at the root.
        search.row(0).performClick()
        val opened = shadowOf(search).nextStartedActivity
        assertEquals("周报", opened.getParcelableExtra<Photo>("photos")!!.title)
        assertEquals(0, opened.getIntExtra("level", -1))

        // a pull refreshes the search shown, not the one the screen was opened with
        search.onRefresh(search.findViewById<SmartRefreshLayout>(R.id.sry_content))
        // fileTileList is the search result that the refresh fills, so its being set marks the
        // refresh as done.
        waitUntil("refreshed", 10) { search.mViewModel.fileTileList.value != null }
        assertEquals(listOf("周报"), search.mAdapter.data.map { it.title })
    }

    @Test
    fun allChosenDocumentsAreDeleted() {
        save(doc("一", 1000))
        save(doc("二", 2000))
        save(doc("三", 3000))
        val f = start(3)
        // Checking one row shows the action bar, and select-all then extends the choice to all
        // three rows.
        choose(f, 0)
        assertEquals(View.VISIBLE, f.ly_buttom_action.visibility)
        f.tv_all_selector.performClick()
        f.tv_delete.performClick()
        confirmTip()
        // Drains the main looper so the delete started by the confirmation gets under way.
        looper.idle()
        waitUntil("deleted from Room", 10) { stored().isEmpty() }
        waitUntil("rows removed", 10) { titles(f).isEmpty() }
    }

    @Test
    fun actionsInsideASubFolderActOnItsOwnRows() {
        val inner = FileDaoBean().apply {
            title = "子夹"; isFolder = true; creatTime = 2000
            fileDaoBeans = Gson().toJson(listOf(doc("发票", 5000), doc("收据", 6000)))
        }
        save(FileDaoBean().apply { title = "合同"; isFolder = true; creatTime = 1000; fileDaoBeans = Gson().toJson(listOf(inner)) })
        val f = start(1)
        // Opens the top folder. Row 0 is then its sub-folder, whose more sheet shows its title and
        // the count of its two files.
        row(f, 0).performClick()
        row(f, 0).findViewById<View>(R.id.iv_fold_more).performClick()
        looper.idle()
        val more = f.moreFoldDialog!!.requireView()
        assertEquals("子夹", more.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("2个文件", more.findViewById<TextView>(R.id.tv_count).text.toString())
        f.moreFoldDialog!!.dismiss()

        row(f, 0).performClick()
        assertEquals(listOf("发票", "收据"), titles(f))
        // Reads the grandchildren: the sub-folder's JSON nested in the single top row's JSON.
        // Rename and delete at this depth must write to it.
        fun stored2() = beans(beans(stored().single().fileDaoBeans).single().fileDaoBeans).map { it.title }
        // Row 1 is 收据, so the rename must change only that entry.
        choose(f, 1)
        assertEquals(View.VISIBLE, f.ly_buttom_action.visibility)
        f.tv_rename.performClick()
        enterText("回执")
        waitUntil("renamed in the parent's JSON", 10) { stored2() == listOf("发票", "回执") }
        // Row 0 is 发票, so after the delete only 回执 remains.
        choose(f, 0)
        f.tv_delete.performClick()
        confirmTip()
        waitUntil("deleted from the parent's JSON", 10) { stored2() == listOf("回执") }
    }

    @Test
    fun renameStoresTheNewTitle() {
        save(doc("旧名", 1000))
        val f = start(1)
        choose(f, 0)
        f.tv_rename.performClick()
        val dialog = ShadowDialog.getLatestDialog() as EditContentDialog
        // The rename dialog opens prefilled with the current title.
        assertEquals("旧名", dialog.findViewById<EditText>(R.id.et_content).text.toString())
        enterText("新名")
        waitUntil("title stored", 10) { stored().single().title == "新名" }
        assertEquals(listOf("新名"), titles(f))
    }

    @Test
    fun shareSendsTheChosenDocumentsImages() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        // Four small files in filesDir. A owns the first two, B the third and C the fourth.
        val paths = (1..4).map { File(dir, "p$it.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path }
        save(doc("A", 1000, images = paths.subList(0, 2)))
        save(doc("B", 2000, images = paths.subList(2, 3)))
        save(doc("C", 3000, images = paths.subList(3, 4)))
        val f = start(3)
        // Newest first, the rows are C, B and A, so positions 1 and 2 pick B and then A.
        choose(f, 1, 2) // B and A
        f.tv_share.performClick()
        val chooser = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // URIs follow the order of choice, then each document's page order: B's p3, then A's p1
        // and p2. The action bar closes after sharing.
        assertEquals(listOf("p3.jpg", "p1.jpg", "p2.jpg"), uris.map { it.lastPathSegment })
        assertEquals(View.GONE, f.ly_buttom_action.visibility)
    }
}
