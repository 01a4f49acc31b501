/*
 * Reserves lineWidth pixels to the right of and below each item, then paints those strips in the
 * given colour behind the children on every draw.
 */
package com.evlarix.astrolabe.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lines of the given colour to the right of and below every item, space pixels wide (at
 * least one pixel).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int lineWidth;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(int space, int color) {
        // A space of zero or less still gives one-pixel lines.
        this.lineWidth = Math.max(space, 1);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, lineWidth, lineWidth);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float left = child.getLeft();
            float top = child.getTop();
            float right = child.getRight();
            float bottom = child.getBottom();
            // The right-hand strip runs to bottom + lineWidth, so it also fills the corner square
            // where the two strips meet.
            canvas.drawRect(right, top, right + lineWidth, bottom + lineWidth, paint);
            canvas.drawRect(left, bottom, right, bottom + lineWidth, paint);
        }
    }
}
