/*
 * offset is the only scroll state. onLayoutChildren and scrollHorizontallyBy clamp it to
 * 0..maxOffset and call fill, which scraps every attached view and lays out the items in range
 * again from scratch, so nothing is kept between passes. offsetOf lets CircleLayoutHelper turn a
 * position into a scroll distance.
 */
package com.evlarix.astrolabe.view.CircleLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out as a fan on the top arc of a circle and scrolls them along it. Item i sits
 * i * angleInterval degrees from item 0 and is turned by the same angle; the item at the top of the
 * arc (angle 0) has its centre distanceToBottom px above the list's bottom edge, and the circle's
 * centre is radius px below that. A horizontal scroll of one arc step (radius * angleInterval in
 * radians) moves the fan by one item. With reverseLayout the items run from right to left.
 * maxVisibleItemCount limits the laid-out items to that many around the one nearest the top (a
 * value of 0 or less lays out every item within 90 degrees of the top).
 */
public class CircleLayoutManager extends RecyclerView.LayoutManager {
    private int radius = 1000;
    private int distanceToBottom = 0;
    private int angleInterval = 10;
    private boolean reverseLayout;
    private int maxVisibleItemCount = -1;
    /** Scroll offset in px along the arc; 0 puts item 0 at the top. */
    private float offset;

    public CircleLayoutManager(Context context) {
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setDistanceToBottom(int distanceToBottom) {
        this.distanceToBottom = distanceToBottom;
        requestLayout();
    }

    public void setAngleInterval(int angleInterval) {
        this.angleInterval = angleInterval;
        requestLayout();
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
        requestLayout();
    }

    public void setMaxVisibleItemCount(int maxVisibleItemCount) {
        this.maxVisibleItemCount = maxVisibleItemCount;
        requestLayout();
    }

    /** Arc length in px between two neighbouring items. */
    private float stepPx() {
        // With the defaults, 1000 * 0.1745 rad gives about 174.5 px per item.
        return (float) (radius * Math.toRadians(angleInterval));
    }

    private float maxOffset() {
        // The offset of the last item, so the last item can reach the top but not pass it; this is
        // 0 for 0 or 1 items.
        return Math.max(0, getItemCount() - 1) * stepPx();
    }

    /** Offset that puts the item at position on top of the arc. */
    int offsetOf(int position) {
        // Rounded before the sign is applied: from offset 0 with the defaults, position 3 gives
        // 523.6, so 524, or -524 with reverseLayout.
        return Math.round(position * stepPx() - offset) * (reverseLayout ? -1 : 1);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        // Clamped again because the item count or spacing may have shrunk since the last pass.
        offset = Math.min(Math.max(offset, 0), maxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || dx == 0) {
            return 0;
        }
        // With reverseLayout, a positive dx lowers offset, matching items that run from right to
        // left.
        float delta = reverseLayout ? -dx : dx;
        float target = Math.min(Math.max(offset + delta, 0), maxOffset());
        float moved = target - offset;
        offset = target;
        fill(recycler);
        // Returns the distance actually used, in RecyclerView's direction. At either end this is 0
        // (from offset 0, dx = -50 clamps to 0), which tells RecyclerView the edge was reached.
        return Math.round(reverseLayout ? -moved : moved);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        float step = stepPx();
        int count = getItemCount();
        int first;
        int last;
        if (maxVisibleItemCount > 0) {
            // Positions around the item nearest the top: with a limit of 5 and current 2 the range
            // is 0..4; with an even limit such as 4 the extra item goes after, giving 1..4.
            int current = step > 0 ? Math.round(offset / step) : 0;
            first = current - (maxVisibleItemCount - 1) / 2;
            last = first + maxVisibleItemCount - 1;
        } else {
            // Without a limit, items within 90 degrees either way are used: 90 / 10 gives 9 on
            // each side. An interval of 0 or less uses the whole count.
            int reach = angleInterval > 0 ? 90 / angleInterval : count;
            int current = step > 0 ? Math.round(offset / step) : 0;
            first = current - reach;
            last = current + reach;
        }
        first = Math.max(first, 0);
        last = Math.min(last, count - 1);
        float centerX = getWidth() / 2f;
        // The Y of an item centre at angle 0; the circle's centre lies radius px lower.
        float topY = getHeight() - distanceToBottom;
        for (int i = first; i <= last; i++) {
            // The angle in radians of item i: its arc distance from the top divided by radius,
            // negated for reverseLayout.
            double angle = (i * step - offset) / radius * (reverseLayout ? -1 : 1);
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            int x = Math.round(centerX + (float) (radius * Math.sin(angle)));
            // A point on the circle measured from its top: sin gives the sideways shift and 1 -
            // cos the drop below topY, so at angle 0 the item sits at (centerX, topY).
            int y = Math.round(topY + (float) (radius * (1 - Math.cos(angle))));
            layoutDecorated(view, x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
            // Turns each item by the same angle, in degrees, so its vertical axis points along the
            // radius.
            view.setRotation((float) Math.toDegrees(angle));
        }
        // Views scrapped at the start and not added again stay in the scrap list. The list is
        // copied first because recycling changes it.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }
}
