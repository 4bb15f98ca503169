/*
 * Draws a scanning-frame overlay: a mask around a centred rectangular hole, plus an L-shaped mark
 * at each of the hole's four corners. Callers set the hole size with setRectSize. On each onDraw,
 * the four mask strips are rebuilt from the view size and the hole size. The corner paths are then
 * placed from those strips' inner edges. rectWidth and rectHeight read the hole size back from the
 * same strips, so they depend on a completed draw.
 */
package com.alibaba.wireless.lst.ocr.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.wireless.lst.ocr.R

internal class RectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stroke width of the corner marks in pixels; with STROKE style, half of it falls outside the
     * path.
     */
    private val strokeWidth: Float = 5f
    /**
     * Length in pixels of each arm of an L-shaped corner mark.
     */
    private val cornerLength: Float = 50f

    private val bgPaint = Paint()
    private val cornerPaint = Paint()

    /**
     * Hole size in pixels as set by setRectSize; while either is zero, onDraw draws nothing.
     */
    private var frameWidth = 0
    private var frameHeight = 0

    /**
     * Mask strips around the hole, reassigned on every drawBackground call; because they are
     * lateinit, reading them before the first such call throws.
     */
    lateinit var bgTopRect: RectF
    lateinit var bgLeftRect: RectF
    lateinit var bgRightRect: RectF
    lateinit var bgBottomRect: RectF

    init {
        bgPaint.color = ContextCompat.getColor(context, R.color.lst_ocr_rect_bg)
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true

        cornerPaint.color = ContextCompat.getColor(context, R.color.lst_ocr_rect_corner)
        cornerPaint.style = Paint.Style.STROKE
        cornerPaint.strokeWidth = strokeWidth
        cornerPaint.isAntiAlias = true
    }

    private fun drawBackground(canvas: Canvas) {
        // The top strip spans the full width down to the hole's top, and integer division centres
        // the hole; for example, height 1920 and frameHeight 800 give a top edge of 560.
        bgTopRect = RectF(0f, 0f, width.toFloat(), ((height - frameHeight) / 2).toFloat())

        // The side strips cover only the hole's rows, so they never overlap the top and bottom
        // strips; for example, width 1080 and frameWidth 600 put the left strip's right edge at
        // 240 and the right strip's left edge at 840.
        bgLeftRect = RectF(
            0f,
            ((height - frameHeight) / 2).toFloat(),
            ((width - frameWidth) / 2).toFloat(),
            ((height + frameHeight) / 2).toFloat()
        )

        bgRightRect = RectF(
            ((width + frameWidth) / 2).toFloat(),
            ((height - frameHeight) / 2).toFloat(),
            width.toFloat(),
            ((height + frameHeight) / 2).toFloat()
        )

        bgBottomRect = RectF(0f, ((height + frameHeight) / 2).toFloat(), width.toFloat(), height.toFloat())

        canvas.drawRect(bgTopRect, bgPaint)
        canvas.drawRect(bgLeftRect, bgPaint)
        canvas.drawRect(bgRightRect, bgPaint)
        canvas.drawRect(bgBottomRect, bgPaint)
    }

    /**
     * Each mark is one open path that starts cornerLength along the hole's horizontal edge, runs
     * to the hole corner, then turns cornerLength along the vertical edge into the hole.
     */
    private fun drawCorners(canvas: Canvas) {
        // draw left top corner
        val pathLeftTop = Path()
        pathLeftTop.moveTo(bgLeftRect.right + cornerLength, bgLeftRect.top)
        pathLeftTop.lineTo(bgLeftRect.right, bgLeftRect.top)
        pathLeftTop.lineTo(bgLeftRect.right, bgLeftRect.top + cornerLength)
        canvas.drawPath(pathLeftTop, cornerPaint)

        // draw right top corner
        val pathRightTop = Path()
        pathRightTop.moveTo(bgRightRect.left - cornerLength, bgRightRect.top)
        pathRightTop.lineTo(bgRightRect.left, bgRightRect.top)
        pathRightTop.lineTo(bgRightRect.left, bgRightRect.top + cornerLength)
        canvas.drawPath(pathRightTop, cornerPaint)

        // draw left bottom corner
        val pathLeftBottom = Path()
        pathLeftBottom.moveTo(bgLeftRect.right + cornerLength, bgLeftRect.bottom)
        pathLeftBottom.lineTo(bgLeftRect.right, bgLeftRect.bottom)
        pathLeftBottom.lineTo(bgLeftRect.right, bgLeftRect.bottom - cornerLength)
        canvas.drawPath(pathLeftBottom, cornerPaint)

        // draw right bottom corner
        val pathRightBottom = Path()
        pathRightBottom.moveTo(bgRightRect.left - cornerLength, bgRightRect.bottom)
        pathRightBottom.lineTo(bgRightRect.left, bgRightRect.bottom)
        pathRightBottom.lineTo(bgRightRect.left, bgRightRect.bottom - cornerLength)
        canvas.drawPath(pathRightBottom, cornerPaint)
    }

    /**
     * Hole width recovered from the side strips, for example 840 - 240 = 600; valid only after a
     * draw with a positive frame size.
     */
    val rectWidth: Int
        get() = (bgRightRect.left - bgLeftRect.right).toInt()

    /**
     * Hole height taken as the gap between the bottom strip's top and the top strip's bottom, with
     * the same precondition as rectWidth.
     */
    val rectHeight: Int
        get() = (bgBottomRect.top - bgTopRect.bottom).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Without a positive frame size there is no hole to mask, and the lateinit strips stay
        // unassigned.
        if (frameWidth <= 0 || frameHeight <= 0 ) return;


        drawBackground(canvas)
        drawCorners(canvas)
    }

    /**
     * Only stores the size; it takes effect at the next onDraw.
     */
    fun setRectSize(width: Int, height: Int) {
        frameWidth = width
        frameHeight = height
    }
}
