/*
 * Measures and places children in rows, with an 8 dp gap between children and between rows.
 * onMeasure and onLayout repeat the same row-breaking rule, so a change to one must be mirrored in
 * the other, or children land in rows that were never measured. In wrap mode a row ends when the
 * next child plus its gap would pass the inner width. In cell mode a row ends after lineCount
 * children. GONE children take no space and do not count toward a row.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit. After setLineCount(n) every row holds n equal cells instead, each child centred in its cell.
 */
public class FlowLayout extends ViewGroup {

    private final int spacing;
    private int lineCount = 0;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Number of children per row; 0 or less goes back to wrapping by width.
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        // An unspecified width never wraps, so in wrap mode every child stays on one row.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            available = Integer.MAX_VALUE;
        }
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        int inRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first child of a row never breaks, so a child wider than the row gets its own
            // row instead of leaving an empty row before it. Example with 300 px available: widths
            // 120, 120 and 60 reach x 120, then 248, and the third breaks because 248 + 8 + 60 =
            // 316 > 300.
            boolean newRow = inRow > 0 && (lineCount > 0 ? inRow >= lineCount : x + spacing + w > available);
            if (newRow) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
                inRow = 0;
            }
            x += (inRow > 0 ? spacing : 0) + w;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, h);
            inRow++;
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Cell mode takes the offered width unless it is unspecified, since the cells are sized
        // from it. Wrap mode takes the widest row plus padding unless the width is EXACTLY.
        int width = widthMode == MeasureSpec.EXACTLY || lineCount > 0 && widthMode != MeasureSpec.UNSPECIFIED
                ? widthSize : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        // Cells are the inner width divided by lineCount, rounded down: 310 px with 3 per row
        // gives 103 px cells and leaves 1 px at the right.
        int cell = lineCount > 0 ? available / lineCount : 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int inRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            boolean newRow = inRow > 0 && (lineCount > 0 ? inRow >= lineCount
                    : x + spacing + w > getPaddingLeft() + available);
            if (newRow) {
                // Row tops advance by the tallest child of the finished row plus the spacing,
                // matching the height added in onMeasure.
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
                inRow = 0;
            }
            int left;
            if (lineCount > 0) {
                // Centres the child in its cell. A child wider than its cell starts at the cell's
                // left edge and reaches into the next cell.
                left = getPaddingLeft() + inRow * cell + Math.max(0, (cell - w) / 2);
            } else {
                left = x + (inRow > 0 ? spacing : 0);
                x = left + w;
            }
            child.layout(left, y, left + w, y + h);
            rowHeight = Math.max(rowHeight, h);
            inRow++;
        }
    }
}
