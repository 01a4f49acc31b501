// Stand-in for FloatingView (not served here): only the members this app calls.
package com.ufreedom.floatingview.transition;

import android.view.View;

/** Moves a floating view by the vertical offset, then calls onEnd. */
public interface FloatingTransition {
    void applyFloating(View view, int offsetY, Runnable onEnd);
}
