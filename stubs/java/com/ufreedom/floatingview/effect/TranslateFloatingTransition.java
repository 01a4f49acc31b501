// Stand-in for FloatingView (not served here): only the members this app calls.
package com.ufreedom.floatingview.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ufreedom.floatingview.transition.FloatingTransition;

/** Floats the view by the offset while fading it out. */
public class TranslateFloatingTransition implements FloatingTransition {
    private static final long DURATION_MILLIS = 800;

    @Override
    public void applyFloating(View view, int offsetY, final Runnable onEnd) {
        view.animate()
                .translationYBy(offsetY)
                .alpha(0f)
                .setDuration(DURATION_MILLIS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onEnd.run();
                    }
                });
    }
}
