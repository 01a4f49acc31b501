// Stand-in for BackgroundLibrary (com.noober.background; not served here): only the members this app calls.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {
    /** Builds a rectangle drawable: solid colour, corner radius in px, stroke colour, stroke width in px. */
    public static class Builder {
        private Integer solidColor;
        private float cornersRadius;
        private Integer strokeColor;
        private float strokeWidth;

        public Builder setSolidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            this.cornersRadius = radius;
            return this;
        }

        public Builder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            this.strokeWidth = width;
            return this;
        }

        public Drawable build() {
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
}
