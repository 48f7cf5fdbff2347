/*
 * Sets up the shared test environment: a runner that renames the JVM process before any test runs,
 * a base class whose teardown resets the app's singletons, a wait helper that pumps the main
 * looper, and a fake MediaStore provider. Tests extend AppTest to get both the runner and the
 * teardown, and call waitUntil and mediaImages from their bodies.
 */
package com.kc.scan.quick

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.kc.scan.quick.dao.AppDatabase
import java.io.File
import java.io.RandomAccessFile
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the tests in a process named after the package, as Android's zygote names an app's
 * process (it rewrites argv), so that KJMyApplication finds itself in its main process.
 */
class AppTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    companion object {
        /**
         * Runs once, when the runner class is first initialised, so the rename is done before
         * Robolectric creates the application.
         */
        init {
            val stat = File("/proc/self/stat").readText()
            // Splitting after the last ") " skips the pid and the command name, which may itself
            // hold spaces or parentheses, so index 0 is the third field. Indexes 45 and 46 are
            // then the 48th and 49th fields: the start and end addresses of the process's argument
            // strings.
            val fields = stat.substringAfterLast(") ").split(' ')
            val start = fields[45].toLong()
            val end = fields[46].toLong()
            // The array is zero-filled and as long as the argument area. The name is copied to its
            // front and the remaining zeros end the name and blank the old arguments. copyInto
            // throws if the name is longer than the area.
            val argv = ByteArray((end - start).toInt())
            "com.kc.scan.quick".toByteArray().copyInto(argv)
            // Writes the new bytes at the argument area's address in this process's own memory;
            // use closes the file afterwards.
            RandomAccessFile("/proc/self/mem", "rw").use { it.seek(start); it.write(argv) }
        }
    }
}

/**
 * Each test starts the app anew, as on a fresh install: Koin, started by KJMyApplication, is
 * stopped after it, the database it opened is closed and forgotten, and FileProvider forgets the
 * folders of this test's storage.
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() {
        // Koin is stopped so that the next application onCreate can start it again without an
        // already-started error.
        stopKoin()
        // instance is a static field, hence get(null) and set(null, null). It is closed before
        // being cleared so the open database is released and nothing is left for the next test to
        // reuse.
        val db = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (db.get(null) as AppDatabase?)?.close()
        db.set(null, null)
        val paths = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (paths.get(null) as HashMap<*, *>).clear()
    }
}

/**
 * Runs the main looper until [done], for at most [seconds]: Room, the camera's callbacks and the
 * servers answer from their own threads.
 */
fun waitUntil(what: String, seconds: Long, done: () -> Boolean) {
    // With seconds = 10 the deadline is now + 10000 ms. done is checked before each wait, so a
    // condition that already holds returns at once.
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        // The short sleep gives other threads time to post. idle then runs whatever has reached
        // the main looper, such as LiveData deliveries.
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Plays the host's media provider: MediaStore's images table, rows in through insert and out through query. */
class MediaImages : ContentProvider() {
    val rows = mutableListOf<String>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // values must be non-null. Its DATA path is stored, and the returned uri ends in the new
        // row count, so the first insert gets id 1.
        rows.add(values!!.getAsString(MediaStore.Images.Media.DATA))
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    /**
     * Ignores projection, selection and order: every stored path comes back in insertion order, in
     * a one-column cursor.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { rows.forEach { addRow(arrayOf(it)) } }
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

/**
 * Registers the provider under MediaStore's authority, so contentResolver calls on media URIs
 * reach it, and returns the instance so its rows can be read.
 */
fun mediaImages(): MediaImages = Robolectric.setupContentProvider(MediaImages::class.java, MediaStore.AUTHORITY)
