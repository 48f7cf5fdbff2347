/*
 * Draws a square scan window, centred and 70% of the shorter side, darkens the four bands around
 * it, and moves a blue line through it. onSizeChanged computes the frame and resets the line.
 * onDraw advances the line and schedules the next frame, so the animation runs entirely in the
 * draw loop.
 */
package com.kc.scan.quick.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 二维码扫描框：框外变暗，框内一条扫描线自上而下循环移动
 */
class KJAutoScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val frameRect = RectF()
    private val density = resources.displayMetrics.density
    private val shadePaint = Paint().apply { color = Color.argb(128, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2F7BFF")
        strokeWidth = 2 * density
    }
    private var lineY = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, 1080×1920 gives a 756 px square from (162, 582) to (918, 1338).
        val size = Math.min(w, h) * 0.7f
        frameRect.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2)
        lineY = frameRect.top
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Four rectangles cover the top, the bottom and the two sides, so the window itself stays
        // undimmed.
        canvas.drawRect(0f, 0f, width.toFloat(), frameRect.top, shadePaint)
        canvas.drawRect(0f, frameRect.bottom, width.toFloat(), height.toFloat(), shadePaint)
        canvas.drawRect(0f, frameRect.top, frameRect.left, frameRect.bottom, shadePaint)
        canvas.drawRect(frameRect.right, frameRect.top, width.toFloat(), frameRect.bottom, shadePaint)
        canvas.drawRect(frameRect, framePaint)
        canvas.drawLine(frameRect.left, lineY, frameRect.right, lineY, linePaint)
        // Move the line down a step per frame and start again at the top.
        lineY += 4 * density
        if (lineY > frameRect.bottom) lineY = frameRect.top
        // While the view is not visible, no next frame is queued; the loop resumes on the next
        // draw the view gets.
        if (visibility == VISIBLE) postInvalidateDelayed(16)
    }
}
