/*
 * Tracks the selected page and reports page events by combining three sources: a PagerSnapHelper
 * that makes scrolls end on a page, a child attach listener on the RecyclerView, and the
 * scroll-state callback. selectedPosition is their shared state. It is set when the first child
 * attaches, updated each time scrolling goes idle, and compared against on every detach. Both
 * hooks are installed in onAttachedToWindow and removed in onDetachedFromWindow, so events arrive
 * only while the manager is attached.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out one page each and snaps a scroll to a whole page, like a ViewPager. The page
 * listener hears when the first page is laid out, when a scroll settles on a page and when a page
 * leaves the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public interface PageChangeListener {
        /** The first page has been laid out. */
        void onInitComplete();

        /** A page left the screen; isCurrentPage when it was the selected one. */
        void onPageRelease(boolean isCurrentPage, int position);

        /** A scroll settled on position; isNext when it moved forward. */
        void onPageSelected(int position, boolean isNext);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PageChangeListener pageChangeListener;
    /**
     * Stays NO_POSITION until a child attaches while it is the only child.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // A page that attaches beside one already shown makes the count 2 or more and
                    // does not count as the first page.
                    if (getChildCount() == 1) {
                        selectedPosition = getPosition(view);
                        if (pageChangeListener != null) {
                            pageChangeListener.onInitComplete();
                        }
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (pageChangeListener != null) {
                        int position = getPosition(view);
                        // Detaching page 3 while selectedPosition is still 3 reports true. Once
                        // the idle callback has moved it to 4, the same detach reports false.
                        pageChangeListener.onPageRelease(position == selectedPosition, position);
                    }
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper needs the RecyclerView, which this manager first receives here.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Undoes both hooks from onAttachedToWindow, so a later attach starts again from a bare
        // RecyclerView.
        view.removeOnChildAttachStateChangeListener(attachListener);
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state counts as a settled page; dragging and settling states pass without
        // events.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // The view the snap helper aligned; with no children there is nothing to report.
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // Compared before the overwrite. Settling on 5 after 4 gives isNext true, going back to 3
        // gives false, and staying on 4 gives false.
        boolean isNext = position > selectedPosition;
        selectedPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position, isNext);
        }
    }
}
