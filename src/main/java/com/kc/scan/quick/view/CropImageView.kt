/*
 * Shows one decoded picture with FIT_CENTER, and maps a rectangle given in view coordinates, such
 * as OverlayView's frameRect, back to bitmap pixels by undoing the centring offset and the scale.
 */
package com.kc.scan.quick.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 裁剪用的图片控件：居中完整显示图片，按控件坐标中的矩形裁出原图对应部分
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var bitmap: Bitmap? = null

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /**
     * 载入要裁剪的图片，null 清空
     */
    fun setFilePath(path: String?) {
        // decodeFile loads the full-size image and gives null when the file cannot be decoded,
        // which clears the view.
        bitmap = path?.let { BitmapFactory.decodeFile(it) }
        setImageBitmap(bitmap)
    }

    /**
     * rect 为本控件坐标中的裁剪框；返回原图中对应区域的新图片，无图或无交集时返回 null
     */
    fun crop(rect: RectF): Bitmap? {
        val src = bitmap ?: return null
        val viewW = width - paddingLeft - paddingRight
        val viewH = height - paddingTop - paddingBottom
        // Before layout the view size is 0, so crop gives null.
        if (viewW <= 0 || viewH <= 0) return null
        // FIT_CENTER：等比缩放后居中
        val scale = minOf(viewW.toFloat() / src.width, viewH.toFloat() / src.height)
        // Example: a 1000x1000 view with no padding and a 2000x1000 bitmap gives a scale of 0.5,
        // so the image is drawn 1000x500 at left 0, top 250. A rect top of 250 then maps to y 0.
        val left = paddingLeft + (viewW - src.width * scale) / 2
        val top = paddingTop + (viewH - src.height * scale) / 2
        // Clamping drops the parts of the rectangle that lie outside the picture, so a frame over
        // the empty bands is cut to the image.
        val x = ((rect.left - left) / scale).toInt().coerceIn(0, src.width)
        val y = ((rect.top - top) / scale).toInt().coerceIn(0, src.height)
        val r = ((rect.right - left) / scale).toInt().coerceIn(0, src.width)
        val b = ((rect.bottom - top) / scale).toInt().coerceIn(0, src.height)
        if (r <= x || b <= y) return null
        return Bitmap.createBitmap(src, x, y, r - x, b - y)
    }
}
