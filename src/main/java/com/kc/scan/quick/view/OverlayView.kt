/*
 * Shades the area outside a crop frame and lets one drag resize the frame by its nearest corner.
 * frameRect is public and changed in place, so anyone reading it sees every move. Each size change
 * resets it to the inner 80% of the view.
 */
package com.kc.scan.quick.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 裁剪框：盖在 CropImageView 上，框外变暗，拖动四角调整 frameRect
 */
class OverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    val frameRect = RectF()

    /**
     * 48 dp: the smallest width and height a drag can leave the frame.
     */
    private val minSize = 48 * resources.displayMetrics.density
    private val shadePaint = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    /**
     * -1 means no drag is in progress.
     */
    private var corner = -1

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: an 800x1000 view gets the frame (80, 100, 720, 900).
        frameRect.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The top and bottom bands span the full width, while the side bands only cover the
        // frame's height, so no area is shaded twice.
        canvas.drawRect(0f, 0f, width.toFloat(), frameRect.top, shadePaint)
        canvas.drawRect(0f, frameRect.bottom, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(0f, frameRect.top, frameRect.left, frameRect.bottom, shadePaint)
        canvas.drawRect(frameRect.right, frameRect.top, width.toFloat(), frameRect.bottom, shadePaint)
        canvas.drawRect(frameRect, framePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch points outside the view are clamped to its edges, which keeps the frame inside the
        // view.
        val x = event.x.coerceIn(0f, width.toFloat())
        val y = event.y.coerceIn(0f, height.toFloat())
        when (event.actionMasked) {
            // 按下时取最近的角：0 左上 1 右上 2 左下 3 右下
            MotionEvent.ACTION_DOWN -> corner =
                (if (x > frameRect.centerX()) 1 else 0) + (if (y > frameRect.centerY()) 2 else 0)
            MotionEvent.ACTION_MOVE -> {
                when (corner) {
                    // Example at density 3, where minSize is 144: with right at 900, a finger at
                    // 850 puts left at 756, not 850.
                    0, 2 -> frameRect.left = minOf(x, frameRect.right - minSize)
                    else -> frameRect.right = maxOf(x, frameRect.left + minSize)
                }
                when (corner) {
                    0, 1 -> frameRect.top = minOf(y, frameRect.bottom - minSize)
                    else -> frameRect.bottom = maxOf(y, frameRect.top + minSize)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> corner = -1
        }
        // Returning true for every event keeps the MOVE and UP events coming after DOWN.
        return true
    }
}
