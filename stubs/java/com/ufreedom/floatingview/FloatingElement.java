// Stand-in for FloatingView (not served here): only the members this app calls.
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;

/** What to float: the target view, placed over the anchor, moved by the transition. */
public class FloatingElement {
    final View anchorView;
    final View targetView;
    final int offsetY;
    final FloatingTransition transition;

    FloatingElement(View anchorView, View targetView, int offsetY, FloatingTransition transition) {
        this.anchorView = anchorView;
        this.targetView = targetView;
        this.offsetY = offsetY;
        this.transition = transition;
    }
}
