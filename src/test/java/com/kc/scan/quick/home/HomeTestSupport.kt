/*
 * Helpers the home-screen tests share: polling until a value appears, writing page pictures,
 * reaching the DAO with blocking calls, decoding the JSON columns, and checking saved album copies
 * against the fake media provider.
 */
package com.kc.scan.quick.home

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.MediaImages
import com.kc.scan.quick.R
import com.kc.scan.quick.dao.AppDatabase
import com.kc.scan.quick.waitUntil
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.util.ZmFileUtils
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [get] gives a value; Room answers from its own threads. */
fun <T : Any> waitFor(what: String, get: () -> T?): T {
    var value: T? = null
    // Posted work runs once before the first check; polling then gives up after 30 seconds.
    shadowOf(Looper.getMainLooper()).idle()
    waitUntil(what, 30) { value = get(); value != null }
    return value!!
}

/** A page picture of the given size, in the app's files (a FileProvider root). */
fun page(name: String, width: Int, height: Int): String {
    val file = File(RuntimeEnvironment.getApplication().filesDir, "$name-${System.nanoTime()}.png")
    // Written with ImageIO on the JVM as an all-black RGB picture; the nanoTime suffix keeps two
    // pages of one name apart.
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
    return file.absolutePath
}

/**
 * Looked up on every call, so it uses the database instance of the current test.
 */
fun dao() = AppDatabase.getInstance().FileDao()

/**
 * runBlocking waits on the test thread for the suspending DAO call.
 */
fun row(id: Int): FileDaoBean? = runBlocking { dao().queryFile(id) }

fun insert(bean: FileDaoBean): Int = runBlocking { dao().insertFile(bean).toInt() }

/**
 * The TypeToken keeps the element type that a plain List class would lose.
 */
fun strings(json: String): List<String> = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)

fun beans(json: String): List<FileDaoBean> = Gson().fromJson(json, object : TypeToken<List<FileDaoBean>>() {}.type)

/**
 * The suffix is nanoTime modulo 100000, so it has at most five digits.
 */
fun unique(name: String) = "$name${System.nanoTime() % 100000}"

/** Album saves: one PNG copy a page in the app's folder, each a row of the media provider. */
fun assertPagesInAlbum(pages: List<String>, media: MediaImages) {
    val app = RuntimeEnvironment.getApplication()
    val copies = File(ZmFileUtils.getRootPath(), app.getString(R.string.app_name)).listFiles()!!.filter { it.extension == "png" }
    // Copies are matched to pages by byte size alone, with both lists sorted.
    assertEquals(pages.map { File(it).length() }.sorted(), copies.map { it.length() }.sorted())
    // Every copy's path must be a row of the provider, and no other row may exist.
    assertEquals(copies.map { it.absolutePath }.sorted(), media.rows.sorted())
}
