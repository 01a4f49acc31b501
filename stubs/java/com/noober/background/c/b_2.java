// Stand-in for BackgroundLibrary (com.noober.background; not served here): only the members this app calls.
package com.noober.background.c;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Builds a rectangle drawable: f = solid colour, e = corner radius in px, g = stroke colour, h = stroke width in px, a = build. */
public class b_2 {
    private Integer solidColor;
    private float cornersRadius;
    private Integer strokeColor;
    private float strokeWidth;

    public b_2 f(int color) {
        this.solidColor = color;
        return this;
    }

    public b_2 e(float radius) {
        this.cornersRadius = radius;
        return this;
    }

    public b_2 e(int radius) {
        return e((float) radius);
    }

    public b_2 g(int color) {
        this.strokeColor = color;
        return this;
    }

    public b_2 h(float width) {
        this.strokeWidth = width;
        return this;
    }

    public Drawable a() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (solidColor != null) {
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadius(cornersRadius);
        if (strokeColor != null && strokeWidth > 0) {
            drawable.setStroke(Math.round(strokeWidth), strokeColor);
        }
        return drawable;
    }
}
