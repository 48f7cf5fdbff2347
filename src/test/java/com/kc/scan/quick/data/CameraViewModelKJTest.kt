/*
 * Tests the view model's Room-backed operations end to end. Each call is made through resultOf,
 * which observes the LiveData the view model answers on and pumps the main looper until the answer
 * arrives. Inserts report either a row id on id or an event string on status, depending on the
 * event name. Queries answer on fileBean, fileList and fileTileList, and a last test opens a
 * database file written by hand.
 */
package com.kc.scan.quick.data

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.waitUntil
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.vm.CameraViewModelKJ
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

/** Documents written and read through CameraViewModelKJ (as Koin builds it) -> CameraRepositor -> Room. */
class CameraViewModelKJTest : AppTest() {

    /**
     * Resolved from Koin on first use, after the application has started it.
     */
    private val vm by lazy { GlobalContext.get().get<CameraViewModelKJ>() }

    /**
     * Makes the call and waits, bounded, for the value it brings. A call that replaces its LiveData
     * is observed afterwards, the way the screens do; one that doesn't is observed from before the
     * call, as Room may answer on its own threads before the call returns.
     */
    private fun <T> resultOf(live: () -> LiveData<T>, call: () -> Unit): T? {
        val got = ArrayList<T?>()
        val observer = Observer<T> { got.add(it) }
        // observeForever delivers a value the LiveData already holds at once, so wanted is one
        // more than the count after observing. For example, if fileBean already holds a bean, got
        // has 1 entry and 2 are awaited.
        val before = live()
        before.observeForever(observer)
        var wanted = got.size + 1
        call()
        val after = live()
        // When the call has swapped the LiveData, the observer moves to the new one and the count
        // restarts, so the new LiveData's first value is the answer.
        if (after !== before) {
            before.removeObserver(observer)
            got.clear()
            wanted = 1
            after.observeForever(observer)
        }
        waitUntil("a result from the view model", 10) { got.size >= wanted }
        after.removeObserver(observer)
        // The latest value is returned, which may be null, as after a delete.
        return got.last()
    }

    private fun bean(title: String, time: Long) = FileDaoBean().apply {
        this.title = title
        creatTime = time
        updateTime = time
        // images is stored as a JSON string of picture paths.
        images = "[\"/sdcard/a.jpg\"]"
        type = 2
        cardType = "身份证"
    }

    @Test
    fun documentRoundTripsThroughViewModel() {
        // nanoTime keeps the title apart from any other row's.
        val title = "doc-${System.nanoTime()}"
        val doc = bean(title, 1000).apply { isFolder = true; isChoose = true; fileDaoBeans = "[]"; level = 1 }

        // The save screen's event gets the new row id back.
        val id = resultOf({ vm.id }) { vm.insertFile(doc, "save_id_insert") }!!.toInt()
        assertTrue(id > 0)

        // queryFile answers on fileBean with every stored field, including the flags and level set
        // before the insert.
        val read = resultOf({ vm.fileBean }) { vm.queryFile(id) }!!
        assertEquals(title, read.title)
        assertEquals(1000L, read.creatTime)
        assertEquals("[\"/sdcard/a.jpg\"]", read.images)
        assertEquals("身份证", read.cardType)
        assertEquals(2, read.type)
        assertEquals(1, read.level)
        assertTrue(read.isFolder)
        assertTrue(read.isChoose)

        assertTrue(resultOf({ vm.fileList }) { vm.queryFileList() }!!.any { it.id == id })

        read.title = "$title-renamed"
        read.isChoose = false
        // updateFile answers on status with the event string it was given.
        assertEquals("complate_update_name", resultOf({ vm.status }) { vm.updateFile(read, "complate_update_name") })
        val updated = resultOf({ vm.fileBean }) { vm.queryFile(id) }!!
        assertEquals("$title-renamed", updated.title)
        assertFalse(updated.isChoose)

        assertEquals("delete_all", resultOf({ vm.status }) { vm.deleteFile(updated, "delete_all") })
        // After deleteFile the same id reads back as null.
        assertNull(resultOf({ vm.fileBean }) { vm.queryFile(id) })
        assertFalse(resultOf({ vm.fileList }) { vm.queryFileList() }!!.any { it.id == id })
    }

    @Test
    fun titleQueryListsNewestFirst() {
        val title = "scan-${System.nanoTime()}"
        // Any other event than the two id events answers on status.
        assertEquals("save_insert", resultOf({ vm.status }) { vm.insertFile(bean(title, 1000), "save_insert") })
        resultOf({ vm.status }) { vm.insertFile(bean(title, 3000), "save_insert") }
        resultOf({ vm.status }) { vm.insertFile(bean("$title-other", 5000), "save_insert") }
        // complate_insert_flod is the second event that answers on id rather than status.
        resultOf({ vm.id }) { vm.insertFile(bean(title, 2000), "complate_insert_flod") }

        val found = resultOf({ vm.fileTileList }) { vm.queryFileTile(title) }!!
        // Only rows with exactly this title come back, newest creatTime first; the -other row is
        // left out although it starts with the title.
        assertEquals(listOf(3000L, 2000L, 1000L), found.map { it.creatTime })
        assertTrue(found.all { it.title == title })
    }

    @Test
    fun opensTheFileOfItsDeclaredSchemaVersion() {
        // A database file of schema version 2 (AppDatabase's declared version), as a device already holds it.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("_APP_DATABASE").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFolder` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileDaoBeans` TEXT NOT NULL, `creatTime` INTEGER, `updateTime` INTEGER, `images` TEXT NOT NULL, `type` INTEGER NOT NULL, `level` INTEGER NOT NULL, `cardType` TEXT NOT NULL, `isChoose` INTEGER NOT NULL)")
            it.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // Room compares this stored identity hash with its own schema's; a mismatch would make
            // the open fail instead of reading the row.
            it.execSQL("INSERT INTO room_master_table VALUES(42, '6cab8e879e20970e0cd3cfeecca83fb7')")
            it.execSQL("INSERT INTO file VALUES(7, 0, 'kept', '', 1000, 1000, '[]', 0, 0, '', 0)")
            // Setting user_version to 2 lets Room open the file without running a migration.
            it.version = 2
        }
        // The hand-written row is read back through the view model unchanged.
        assertEquals(listOf("kept"), resultOf({ vm.fileList }) { vm.queryFileList() }!!.map { it.title })
    }
}
