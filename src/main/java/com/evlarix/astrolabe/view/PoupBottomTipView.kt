/*
 * Draws a thin outline with a drop shadow: a top edge broken by a small downward notch at the
 * horizontal center, then a closing edge back to the start, using new Paint and Path objects on
 * every draw.
 */
package com.evlarix.astrolabe.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AstroUtils

class PoupBottomTipView : View {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val paint = Paint()
        val path = Path()
        paint.color = ContextCompat.getColor(context, R.color.textTitle)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = AstroUtils.dpToPx(context, 1f).toFloat()
        paint.setShadowLayer(5f, 0f, 1f, ContextCompat.getColor(context, R.color.colorGrayDark))
        path.reset()
        path.moveTo(0F,0f)
        path.lineTo(((width/2.0) - AstroUtils.dpToPx(context, 6f)).toFloat(), 0f)
        // If dpToPx gives 2 px per dp and width is 200 px, the notch runs from x 88 to 112 with
        // its tip at (100, 20).
        path.lineTo((width/2.0).toFloat(), AstroUtils.dpToPx(context, 10f).toFloat())
        path.lineTo(((width/2.0) + AstroUtils.dpToPx(context, 6f)).toFloat(), 0f)

        path.lineTo(width.toFloat(), 2f)

        path.close()
        canvas?.drawPath(path, paint)

    }
}
