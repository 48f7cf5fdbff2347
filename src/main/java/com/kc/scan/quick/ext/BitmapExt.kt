/*
 * Bitmap helpers for scan images: a translucent grey watermark, PNG saving and EXIF-based
 * rotation. readPictureDegree and rotateBitmap work as a pair. The first turns an orientation tag
 * into degrees, and the second applies them through a Matrix to produce a new bitmap.
 */
package com.kc.scan.quick.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * 把水印文字画在图片右下角，返回新图片（原图不变），失败返回 null
 */
fun drawTextToBitmap(context: Context, bitmap: Bitmap, text: String): Bitmap? {
    return try {
        // The copy is mutable, which Canvas needs; a null copy ends the call with null.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.argb(160, 128, 128, 128)
        // One twentieth of the width, but never below 12 dp. A 1080 px wide image gets 54 px; a
        // 100 px wide image at density 3 gets 36 px.
        paint.textSize = maxOf(result.width / 20f, 12f * context.resources.displayMetrics.density)
        val margin = paint.textSize / 2
        // Text wider than the image starts at the margin instead of off the left edge.
        val x = maxOf(result.width - paint.measureText(text) - margin, margin)
        Canvas(result).drawText(text, x, result.height - margin, paint)
        result
    } catch (e: Exception) {
        null
    }
}

/**
 * 保存为 PNG，成功返回 true
 */
fun saveBitmap(bitmap: Bitmap, file: File): Boolean {
    return try {
        file.parentFile?.mkdirs()
        // The result is compress's own return value; failures to open the stream land in the
        // catch.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: Exception) {
        false
    }
}

/**
 * 读取图片 EXIF 中的旋转角度（0/90/180/270）
 */
fun readPictureDegree(path: String): Int {
    return try {
        // Mirrored or transposed orientations, a missing tag and unreadable files all count as 0.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }
}

/**
 * 按角度旋转图片，返回新图片；bitmap 为 null 时返回 null
 */
fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
    if (bitmap == null) return null
    val matrix = Matrix()
    matrix.postRotate(degree.toFloat())
    // filter = true smooths the result; at 90 or 270 degrees, width and height swap.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/**
 * 旋转图片（angle 为负即逆时针）
 */
fun rotaingImageView(angle: Int, bitmap: Bitmap): Bitmap? = rotateBitmap(bitmap, angle)
