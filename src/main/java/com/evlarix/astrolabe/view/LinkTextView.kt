/*
 * Draws a line along the bottom of a TextView as a link underline spanning the padded width, in a
 * colour and thickness read from XML.
 */
package com.evlarix.astrolabe.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.evlarix.astrolabe.R

class LinkTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Width from the last width measure spec, used as the right end of the line.
     */
    var mWidth: Int = 0
    var linkColor: Int = Color.WHITE
    var length: Float = mWidth.toFloat()
    var borderWidth = 1f

    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.LinkTextView, defStyleAttr, 0)
        linkColor = array.getColor(0, Color.WHITE)
        // mWidth is still 0 here, so an unset length defaults to 0.
        length = array.getDimension(1, mWidth.toFloat())
        borderWidth = array.getDimension(2, 1f)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = linkColor
        paint.strokeWidth = borderWidth
        val paddingLeft = paddingLeft.toFloat()
        val paddingBottom = paddingBottom
        // One pixel above the bottom padding, so height 50 and paddingBottom 4 give y 45; the line
        // is horizontal, so the start and stop y match.
        val startY = this.height - 1 - paddingBottom.toFloat()
        val stopX = mWidth - paddingRight.toFloat()
        val stopY = this.height - 1 - paddingBottom.toFloat()
        canvas?.drawLine(paddingLeft, startY, stopX, stopY, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Read after super.onMeasure, this is the offered spec size, not the measured width; a
        // spec of 200 with paddingRight 10 ends the line at x 190.
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    }

}
