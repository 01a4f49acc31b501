/*
 * Draws a TextView's text over a hexagon that is filled and then outlined, sized to the smaller of
 * the view's two dimensions. Colors and border width come from the SixTextView styleable
 * attributes when attrs is present. onMeasure and onSizeChanged keep mWidth and mHeight equal to
 * that smaller side. onDraw moves the origin to the center so the shape and the label are drawn
 * around (0, 0) in fill, border, label order, with one shared Paint carrying its state from step
 * to step.
 */
package com.evlarix.astrolabe.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.evlarix.astrolabe.R


import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class SixTextView : TextView {
    private val paint = Paint()
    var mWidth = 0
    var mHeight = 0
    /**
     * These defaults apply only when attrs is null; with attrs, a missing attribute falls back to
     * 2f, black or white instead.
     */
    var fillColor = Color.argb(0x00, 0xFC, 0x70, 0x22)
    var borderColor = Color.argb(0x01, 0xFF, 0x8F, 0x2C)
    var borderWidth = 2f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.isAntiAlias = true

        if (null != attrs) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SixTextView, defStyleAttr, 0)
            borderWidth = typedArray.getDimension(R.styleable.SixTextView_border_width, 2f)
            borderColor = typedArray.getColor(R.styleable.SixTextView_border_color, Color.BLACK)
            fillColor = typedArray.getColor(R.styleable.SixTextView_fill_color, Color.WHITE)
        }
    }

    companion object

    private fun drawStar(canvas: Canvas) {
        // The radius is pulled in by borderWidth so the stroke stays inside the square; at 100 px
        // wide with a 2 px border, r is 48.
        val r = mWidth / 2f - borderWidth
        val path = Path()
        path.moveTo(0f, -r)
        // Seven points at 60-degree steps starting from the top vertex; i = 6 lands back on (0,
        // -r), closing the outline.
        for (i in 0 until 7) {
            path.lineTo((r * sin(i * (2 * PI / 6))).toFloat(), (-(r * cos(i * (2 * PI / 6)))).toFloat())
        }
        canvas.drawPath(path, paint)
    }

    private fun drawBorder(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = borderWidth
        drawStar(canvas)
    }

    private fun drawFill(canvas: Canvas) {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = fillColor
        drawStar(canvas)
    }

    private fun drawText(canvas: Canvas) {

        // 使文字在原点处水平、垂直居中
        val fontMetrics = paint.fontMetrics
        // With ascent -20 and descent 5, y is 10 - 2.5 = 7.5, so the baseline sits that far below
        // the origin.
        val y = -fontMetrics.ascent / 2 - fontMetrics.descent / 2
        val measureText = paint.measureText(text.toString())
        val x = -measureText / 2
        canvas.drawText(text.toString(), x, y, paint)
    }

    private fun drawLabel(canvas: Canvas) {
        // The Paint is shared, so this step replaces the color and stroke width left by drawBorder
        // before the text is drawn.
        paint.color = textColors.defaultColor
        paint.textSize = getTextSize()
        paint.strokeWidth = 1f
        drawText(canvas)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            // Translating by half the size lets the hexagon and text code work in center-based
            // coordinates.
            translate(mWidth / 2f, mHeight / 2f)
            drawFill(this)
            drawBorder(this)
            drawLabel(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // The square side used for drawing is the smaller of the two spec sizes, e.g. 120 by 80
        // gives 80; onSizeChanged repeats this with the final size.
        mWidth = mWidth.coerceAtMost(mHeight)
        mHeight = mWidth
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h

        mWidth = mWidth.coerceAtMost(mHeight)
        mHeight = mWidth
    }
}
