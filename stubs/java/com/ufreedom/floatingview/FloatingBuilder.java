// Stand-in for FloatingView (not served here): only the members this app calls.
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.effect.TranslateFloatingTransition;
import com.ufreedom.floatingview.transition.FloatingTransition;

/** anchorView(), targetView(), offsetY() (vertical offset), floatingTransition(), build(). */
public class FloatingBuilder {
    private View anchorView;
    private View targetView;
    private int offsetY;
    private FloatingTransition transition = new TranslateFloatingTransition();

    public FloatingBuilder anchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public FloatingBuilder targetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public FloatingBuilder offsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public FloatingBuilder floatingTransition(FloatingTransition transition) {
        this.transition = transition;
        return this;
    }

    public FloatingElement build() {
        return new FloatingElement(anchorView, targetView, offsetY, transition);
    }
}
