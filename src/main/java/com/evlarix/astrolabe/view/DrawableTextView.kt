/*
 * Lets XML give a TextView compound drawables with one shared pixel size: the constructor reads
 * the drawables and the size, then updateDrawables sets their bounds and attaches them, and any
 * later change to the public fields needs another updateDrawables call.
 */
package com.evlarix.astrolabe.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import com.evlarix.astrolabe.R

class DrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    var drawableBottom: Drawable? = null
    var drawableLeft: Drawable? = null
    var drawableRight: Drawable? = null
    var drawableTop: Drawable? = null
    var drawableWidth: Int = 0
    var drawableHeight: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView)
        // Only attributes actually set in XML are visited, so unset drawables stay null and unset
        // sizes stay 0.
        for (i in 0 until a.indexCount) {
            val index = a.getIndex(i)
            when (index) {
                0 -> drawableBottom = a.getDrawable(index)
                2 -> drawableLeft = a.getDrawable(index)
                4 -> drawableTop = a.getDrawable(index)
                3 -> drawableRight = a.getDrawable(index)
                5 -> drawableWidth =
                    a.getDimensionPixelSize(index, 0)
                1 -> drawableHeight =
                    a.getDimensionPixelSize(index, 0)
            }
        }
        updateDrawables()
    }

    /**
     * setCompoundDrawables uses the bounds as given rather than intrinsic sizes, so a width or
     * height left at 0 gives drawables that take no space.
     */
    fun updateDrawables() {
        drawableLeft?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableRight?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableTop?.setBounds(0, 0, drawableWidth, drawableHeight)
        drawableBottom?.setBounds(0, 0, drawableWidth, drawableHeight)
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom)
    }
}
