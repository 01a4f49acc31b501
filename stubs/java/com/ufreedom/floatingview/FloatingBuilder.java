// Stand-in for FloatingView (not served here): only the members this app calls.
package com.ufreedom.floatingview;

import android.view.View;

import com.ufreedom.floatingview.c.FloatingTransition;
import com.ufreedom.floatingview.c.a_2;

/** a() anchor view, e() target view, d() vertical offset, floatingTransition(), build(). */
public class FloatingBuilder {
    private View anchorView;
    private View targetView;
    private int offsetY;
    private FloatingTransition transition = new a_2();

    public FloatingBuilder a(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public FloatingBuilder e(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public FloatingBuilder d(int offsetY) {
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
