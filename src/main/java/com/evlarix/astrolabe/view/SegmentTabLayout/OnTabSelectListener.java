/*
 * Callbacks for tab taps on a SegmentTabLayout, each given the tapped tab's index.
 */
package com.evlarix.astrolabe.view.SegmentTabLayout;

/**
 * Told when the user taps a tab of a SegmentTabLayout: a new tab, or the one already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
