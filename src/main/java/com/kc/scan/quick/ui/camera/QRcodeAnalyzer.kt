/*
 * Decodes QR codes from CameraX analysis frames using only the luminance plane. Each YUV_420_888
 * frame's Y plane is copied row by row, without stride padding, into a reused array, then wrapped
 * as a ZXing source, binarized and decoded. The decoded text, or the exception message on failure,
 * goes to the callback.
 */
package com.kc.scan.quick.ui.camera

import android.graphics.ImageFormat
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

class QRcodeAnalyzer(private val resultHandler: (s: String?) -> Unit) :
    ImageAnalysis.Analyzer {
    private val TAG = "BarcodeAnalyzer"

    /**
     * Reallocated only when the Y plane's byte count changes, so each frame overwrites the array
     * returned for the previous one.
     */
    private var mYBuffer = byteArrayOf()

    /**
     * Decoding is limited to QR codes: analyze decodes with these hints (decodeWithState), since
     * decode would clear them.
     */
    val reader = MultiFormatReader().also {
        it.setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS to listOf(
                    BarcodeFormat.QR_CODE
                    // add more if needed
                )
            )
        )
    }

    private fun toYBuffer(image: ImageProxy): ByteArray {
        val yPlane = image.planes[0]
        val yBuffer = yPlane.buffer
        yBuffer.rewind()
        val ySize = yBuffer.remaining()
        if (mYBuffer.size != ySize) {
            Log.w(TAG, "swap buffer since size ${mYBuffer.size} != $ySize")
            mYBuffer = ByteArray(ySize)
        }
        var pos = 0
        for (row in 0 until image.height) {
            yBuffer[mYBuffer, pos, image.width]
            pos += image.width
            // skip padding
            yBuffer.position(Math.min(ySize, yBuffer.position() - image.width + yPlane.rowStride))
        }
        return mYBuffer
    }

    override fun analyze(image: ImageProxy) {
        if (ImageFormat.YUV_420_888 != image.format) {
            Log.e(TAG, "expect YUV_420_888, now = ${image.format}")
            image.close()
            return
        }

        val data = toYBuffer(image)
        val h = image.height
        val w = image.width
        val source = PlanarYUVLuminanceSource(
            data,
            w,
            h,
            0, 0,
            w, h,
            false
        )
        // Safe to close here because the source reads the copied array, not the frame.
        image.close()
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        try {
            val result = reader.decodeWithState(bitmap)
            resultHandler.invoke(result.text)
        } catch (e: Exception) {
            // Failures, including frames without a QR code, reach the same callback as the
            // exception message, which may be null.
            resultHandler.invoke(e.message)
        }
    }
}
