/*
 * Draws a filled circle with an outline, centred in the view, using colours and a stroke width
 * read from XML attributes; the radius follows the view's width only.
 */
package com.evlarix.astrolabe.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.evlarix.astrolabe.R

class CircleBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var strokeColor = Color.WHITE
    private var fillColor = Color.WHITE
    private var strokeWidth = 1f
    private val paint = Paint()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleBorderView)

        strokeColor = array.getColor(0, Color.WHITE)
        fillColor = array.getColor(2, Color.WHITE)
        strokeWidth = array.getDimension(1, 1f)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.translate(width / 2f, height / 2f)

        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.color = fillColor
        paint.style = Paint.Style.FILL

        // The stroke is centred on this radius, so a width of 100 and a stroke of 4 give radius 46
        // with the ring reaching 48, inside the 50 half-width.
        canvas?.drawCircle(0f, 0f, width / 2f - strokeWidth, paint)

        // Fill and outline share the radius and the one Paint, so the outline is drawn second to
        // sit on top of the fill.
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        canvas?.drawCircle(0f, 0f, width / 2f - strokeWidth, paint)
    }
}
