/*
 * Overrides only the drawing of ImageSpan so the drawable is centred vertically on the line's
 * text. The space the span takes still comes from ImageSpan.
 */
package com.evlarix.astrolabe.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Puts a drawable (with its bounds already set) in place of the spanned text, centred on the
 * line's text.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Ascent is negative, so this point lies above the baseline. With a baseline at 100,
        // ascent -40 and descent 10, the centre is 85.
        int textCenter = y + (metrics.descent + metrics.ascent) / 2;
        // The drawable's top goes half its height above that centre, so a 30 px tall icon starts
        // at 70.
        int transY = textCenter - drawable.getBounds().height() / 2;
        // Save and restore keep the translation from affecting anything drawn later on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
