package com.kc.scan.quick.basetmp

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import com.kc.scan.quick.AppTest
import com.kc.scan.quick.ui.camera.KJPhotoAlbumActivity
import com.tencent.mmkv.MMKV
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseTmpCheckTest : AppTest() {
    @Test
    fun lubanCompresses() {
        val app = RuntimeEnvironment.getApplication()
        val src = File(app.filesDir, "big.png")
        val bmp = Bitmap.createBitmap(2000, 3000, Bitmap.Config.ARGB_8888)
        val r = java.util.Random(1)
        for (y in 0 until 3000 step 3) for (x in 0 until 2000 step 3) bmp.setPixel(x, y, r.nextInt())
        src.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("src size " + src.length())
        var out: File? = null
        var mainThread = false
        Luban.with(app).load(src.path).ignoreBy(100).setCompressListener(object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File) { out = file; mainThread = Looper.myLooper() == Looper.getMainLooper() }
            override fun onError(e: Throwable) { e.printStackTrace() }
        }).launch()
        val end = System.currentTimeMillis() + 20000
        while (out == null && System.currentTimeMillis() < end) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        assertNotNull(out)
        assertTrue(mainThread)
        println("out " + out + " size " + out!!.length())
        assertTrue(out!!.length() < src.length())
        val o = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(out!!.path, o)
        println("dims ${o.outWidth}x${o.outHeight}")
        // small file passes through
        MMKV.defaultMMKV().encode("k", "v")
        assertTrue(File(app.filesDir, "mmkv/mmkv.default.properties").readText().contains("k=v"))
    }

    @Test
    fun permissionAskedAndDenied() {
        val controller = Robolectric.buildActivity(KJPhotoAlbumActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val req = shadowOf(activity).lastRequestedPermission
        assertNotNull(req)
        println("asked " + req.requestedPermissions.toList())
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        println("dialog " + dialog)
        assertTrue(dialog is com.kc.scan.quick.dialog.ZmPermissionsTipDialogZm && dialog.isShowing)
    }
}
