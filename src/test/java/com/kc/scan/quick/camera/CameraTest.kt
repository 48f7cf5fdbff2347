/*
 * Drives KJCameraNewActivity and KJPhotoAlbumActivity with all capture faked. shoot stands in for
 * CameraX by writing a picture and calling the save callback, and qrFrame builds a camera frame
 * for QRcodeAnalyzer. Each test builds a resumed activity and lets the main looper run. It then
 * reads the activity's photos, its toasts and the next activity it started, whose Photo extra
 * carries the paths or QR text on to the preview.
 */
package com.kc.scan.quick.camera

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.R
import com.kc.scan.quick.mediaImages
import com.kc.scan.quick.adapter.KJZmChoosePictureAdapter
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.ui.camera.KJCameraNewActivity
import com.kc.scan.quick.ui.camera.KJPhotoAlbumActivity
import com.kc.scan.quick.ui.camera.KJPhotoPreviewActivity
import com.kc.scan.quick.ui.camera.PhotoSaveCallback
import com.kc.scan.quick.ui.camera.QRcodeAnalyzer
import com.kc.scan.quick.ui.zsscan.KJFileUtilSup
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The camera screen (document, card and QR capture) and the album picker. */
class CameraTest : AppTest() {
    /**
     * Read each time rather than stored, so it always names the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test so the camera screen finds its permissions granted; a test can still
     * deny one before building the activity.
     */
    @Before
    fun grant() {
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Advances the main looper's clock by 500 ms, running delayed tasks as well as those already
     * due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * setup takes the activity through create, start and resume, and the idle lets its posted
     * start-up work finish.
     */
    private fun camera(): KJCameraNewActivity =
        Robolectric.buildActivity(KJCameraNewActivity::class.java).setup().get().also { idle() }

    private fun selectTab(activity: KJCameraNewActivity, position: Int) {
        activity.findViewById<TabLayout>(R.id.tab_function).getTabAt(position)!!.select()
        idle()
    }

    /** Plays the camera: writes a picture to the app's file and reports it saved. */
    private fun shoot(activity: KJCameraNewActivity, name: String): String {
        // The file is the one the activity itself would save to, so the callback finds a real 8 by
        // 8 PNG there.
        val file = KJFileUtilSup.getSaveFile(activity, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Called directly on the test thread, as CameraX would after a capture; idle then runs the
        // UI updates it posts.
        PhotoSaveCallback(activity, file).onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
        idle()
        return file.absolutePath
    }

    private fun startedPhoto(activity: KJCameraNewActivity): Pair<Intent, Photo> {
        // Consumes the next started intent and fails unless it opens the preview screen.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(KJPhotoPreviewActivity::class.java.name, started.component!!.className)
        return started to started.getParcelableExtra<Photo>("photos")!!
    }

    @Test
    fun multiShotOfTwoPicturesReachesThePreview() {
        val activity = camera()
        activity.findViewById<View>(R.id.rb_take_more).performClick()
        val paths = listOf(shoot(activity, "p1.png"), shoot(activity, "p2.png"))
        // In multi-shot mode tv_phone_number counts the pictures taken: two shoot calls give "2".
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_phone_number).text.toString())

        activity.findViewById<View>(R.id.tv_more_next).performClick()
        val (intent, photo) = startedPhoto(activity)
        // Paths arrive in the order they were shot, and the document mode sends contentType 0.
        assertEquals(paths, photo.paths)
        assertEquals(0, intent.getIntExtra("contentType", -1))
    }

    @Test
    fun confirmedDiscardTurnsOnTheTappedShotMode() {
        val activity = camera()
        val more = activity.findViewById<View>(R.id.rb_take_more)
        more.performClick()
        shoot(activity, "p1.png")
        // Tapping the mode again while a picture is held asks for confirmation instead of
        // switching at once.
        more.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming empties photos, leaves the multi-shot button selected and announces it with a
        // toast.
        assertEquals(0, activity.photos.size)
        assertTrue(more.isSelected)
        assertEquals("启用多张拍摄", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shutterBeforeTheCameraHasStartedTakesNothing() {
        // With the camera permission denied at creation, the screen does not start the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val activity = camera()
        // Granted in the system settings while the screen is open: nothing has started the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The shutter is tapped after the grant, yet no picture results, because nothing started
        // the camera after the grant.
        activity.findViewById<View>(R.id.take_photo_button).performClick()
        idle()
        assertEquals(0, activity.photos.size)
    }

    @Test
    fun idCardTemplateAllowsTwoShots() {
        val activity = camera()
        selectTab(activity, 2)
        val cards = activity.findViewById<RecyclerView>(R.id.ry_child_function)
        // Item 1 of the card list picks a template that takes two shots. The list must already be
        // laid out for this holder to exist.
        cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_card_bg).performClick()
        idle()
        shoot(activity, "front.png")
        shoot(activity, "back.png")

        activity.findViewById<View>(R.id.take_photo_button).performClick()
        // A third shutter tap is refused with a toast giving the limit of 2.
        assertEquals("最多支持拍摄2张", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qrFrameOpensThePreviewWithItsText() {
        val activity = camera()
        selectTab(activity, 3)
        val text = "http://127.0.0.1/kj-scan?id=42"
        // A CODE_128 barcode of another text starts nothing; only the QR frame below opens the
        // preview.
        QRcodeAnalyzer { activity.onResult(it) }.analyze(qrFrame("KJ42", BarcodeFormat.CODE_128))
        assertNull(shadowOf(activity).nextStartedActivity)
        QRcodeAnalyzer { activity.onResult(it) }.analyze(qrFrame(text))

        val (intent, photo) = startedPhoto(activity)
        assertEquals(text, photo.qrtext)
        // The QR mode sends contentType 3 and passes the decoded text on as qrtext.
        assertEquals(3, intent.getIntExtra("contentType", -1))
    }

    /** A YUV_420_888 frame whose luminance plane (row stride wider than the image) holds the code. */
    private fun qrFrame(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE): ImageProxy {
        val size = 240
        // Each row is 256 bytes but only 240 of them hold the image, so a reader must step by the
        // row stride; the 16 padding bytes stay 0x7f.
        val stride = 256
        val matrix = MultiFormatWriter().encode(text, format, size, size)
        val y = ByteArray(stride * size) { 0x7f }
        // matrix[col, row] is the bit at x = col, y = row. Set bits become 0 (black) and clear
        // ones -1, which is 0xFF (white) as an unsigned byte.
        for (row in 0 until size) for (col in 0 until size) y[row * stride + col] = if (matrix[col, row]) 0 else -1
        val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
        }
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, size, size)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getHeight() = size
            override fun getWidth() = size
            /**
             * Only the luminance plane is supplied.
             */
            override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(plane)
            /**
             * Any call to getImageInfo fails the test with this exception.
             */
            override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
            override fun getImage() = null
        }
    }

    @Test
    fun albumListsPicturesLimitsTheChoiceAndReturnsCopies() {
        // Registered first so that the inserts below and the album's query both reach the fake
        // provider.
        mediaImages()
        val dir = app.filesDir
        val names = listOf("a.jpg", "b.PNG", "c.jpeg", "d.bmp", "e.gif")
        names.forEach { File(dir, it).writeText("picture $it") }
        (names + "gone.jpg").forEach {
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.Images.Media.DATA, File(dir, it).absolutePath) })
        }

        val album = Robolectric.buildActivity(KJPhotoAlbumActivity::class.java,
            Intent(app, KJPhotoAlbumActivity::class.java).putExtra("cardType", "身份证")).setup().get()
        idle()
        val list = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        val shown = (list.adapter as KJZmChoosePictureAdapter).data.map { File(it.path!!).name }
        // The list keeps provider order and drops e.gif and the missing gone.jpg; b.PNG shows the
        // extension check ignores case.
        assertEquals(listOf("a.jpg", "b.PNG", "c.jpeg", "d.bmp"), shown)

        // Three ticks against a limit of 2, set by the card type in the intent: the third tick is
        // refused with a toast.
        for (i in 0..2) list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_choose_state).performClick()
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())

        album.findViewById<View>(R.id.tv_next_step).performClick()
        idle()
        // Result code 701 carries the chosen pictures back as a Photo.
        assertEquals(701, shadowOf(album).resultCode)
        val copies = shadowOf(album).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!
        // The returned paths hold the content of a.jpg and b.PNG but are new files, not the
        // originals.
        assertEquals(listOf("picture a.jpg", "picture b.PNG"), copies.map { File(it).readText() })
        assertNotEquals(File(dir, "a.jpg").absolutePath, copies[0])
    }
}
