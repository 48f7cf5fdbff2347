// Stand-in for top.zibin.luban.Luban (Luban image compressor, not served by the registry):
// Luban.with(context).load(path).ignoreBy(kb).setCompressListener(listener).launch() compresses each
// file larger than ignoreBy KB on a background thread (downscaled by Luban's sample-size rule, turned
// upright by its EXIF orientation, saved as JPEG quality 60 in the cache dir) and calls back on the
// main thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class Luban private constructor() {

    companion object {
        private val executor = Executors.newSingleThreadExecutor { Thread(it, "luban").apply { isDaemon = true } }

        @JvmStatic
        fun with(context: Context): Builder = Builder(context.applicationContext)
    }

    /**
     * Only load by path, ignoreBy, setCompressListener and launch exist here; the library also
     * loads File, Uri and lists, and offers setTargetDir, setFocusAlpha, filter, setRenameListener
     * and a synchronous get.
     */
    class Builder internal constructor(private val context: Context) {
        private val paths = mutableListOf<String>()
        private var ignoreBy = 100
        private var listener: OnCompressListener? = null

        fun load(path: String): Builder {
            paths.add(path)
            return this
        }

        /** Files of at most this many KB are handed back as they are. */
        fun ignoreBy(size: Int): Builder {
            ignoreBy = size
            return this
        }

        fun setCompressListener(listener: OnCompressListener): Builder {
            this.listener = listener
            return this
        }

        fun launch() {
            val handler = Handler(Looper.getMainLooper())
            for (path in paths.toList()) {
                executor.execute {
                    handler.post { listener?.onStart() }
                    try {
                        val result = compress(path)
                        handler.post { listener?.onSuccess(result) }
                    } catch (e: Throwable) {
                        handler.post { listener?.onError(e) }
                    }
                }
            }
        }

        private fun compress(path: String): File {
            val source = File(path)
            if (!source.exists()) throw java.io.FileNotFoundException(path)
            if (ignoreBy > 0 && source.length() <= (ignoreBy.toLong() shl 10)) return source

            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            source.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
            val options = BitmapFactory.Options().apply { inSampleSize = computeSize(bounds.outWidth, bounds.outHeight) }
            var bitmap = source.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
                ?: throw IllegalArgumentException("not an image: $path")

            // The EXIF orientation is applied to any decodable file here, whereas Luban rotates
            // only JPEG sources.
            val exif = source.inputStream().use { ExifInterface(it) }
            val degree = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            if (degree != 0) {
                val matrix = Matrix().apply { postRotate(degree.toFloat()) }
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                if (rotated != bitmap) bitmap.recycle()
                bitmap = rotated
            }

            val dir = File(context.cacheDir, "luban_disk_cache")
            dir.mkdirs()
            // The name always ends in .jpg and the output is always JPEG, whereas Luban keeps the
            // source's suffix and writes PNG when setFocusAlpha is on.
            val target = File(dir, "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}.jpg")
            target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            bitmap.recycle()
            return target
        }

        /** Luban's sample size: keeps the long side near 1280 px for pictures of common shapes. */
        private fun computeSize(width: Int, height: Int): Int {
            val srcWidth = if (width % 2 == 1) width + 1 else width
            val srcHeight = if (height % 2 == 1) height + 1 else height
            val longSide = max(srcWidth, srcHeight)
            val shortSide = min(srcWidth, srcHeight)
            if (longSide <= 0) return 1
            val scale = shortSide.toFloat() / longSide
            return if (scale <= 1 && scale > 0.5625) {
                when {
                    longSide < 1664 -> 1
                    longSide < 4990 -> 2
                    longSide in 4991..10239 -> 4
                    else -> max(1, longSide / 1280)
                }
            } else if (scale <= 0.5625 && scale > 0.5) {
                max(1, longSide / 1280)
            } else {
                ceil(longSide / (1280.0 / scale)).toInt()
            }
        }
    }
}
