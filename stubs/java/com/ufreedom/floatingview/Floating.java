// Stand-in for FloatingView (not served here): only the members this app calls.
package com.ufreedom.floatingview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Floats views over an activity: the target is added to the activity's content frame at the
 * anchor's position, moved by its transition, then removed.
 */
public class Floating {
    private final Activity activity;

    public Floating(Activity activity) {
        this.activity = activity;
    }

    public void startFloating(FloatingElement element) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final View target = element.targetView;
        int[] anchorPos = new int[2];
        int[] contentPos = new int[2];
        element.anchorView.getLocationInWindow(anchorPos);
        content.getLocationInWindow(contentPos);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = anchorPos[0] - contentPos[0];
        params.topMargin = anchorPos[1] - contentPos[1];
        content.addView(target, params);
        element.transition.applyFloating(target, element.offsetY, () -> content.removeView(target));
    }
}
