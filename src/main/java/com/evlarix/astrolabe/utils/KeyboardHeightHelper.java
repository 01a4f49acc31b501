/*
 * Watches layouts of the activity's decor view and reports soft-keyboard changes to a listener.
 * Each global layout posts a check that compares the screen height with the bottom of the visible
 * window frame. Gaps below the threshold are stored as a baseline and trigger onKeyboardShown.
 * Larger gaps go to onHeightChanged with the baseline subtracted.
 */
package com.evlarix.astrolabe.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightHelper {
    Activity activity;
    int keyboardHeight;
    int screenHeight;
    int keyboardThreshold;
    View decorView;


    public KeyboardHeightHelper(Activity activity) {
        this.activity = activity;
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Gaps smaller than one sixth of the screen height are treated as not being the keyboard.
        // On a 2400 px screen, that is anything under 400 px.
        keyboardThreshold = screenHeight / 6;
        decorView = activity.getWindow().getDecorView();
    }


    public void setKeyboardListener(KeyboardListener keyboardListener) {
        // Each call adds another listener, so calling this twice delivers every event twice.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(keyboardListener));
    }


    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final KeyboardListener keyboardListener;

        GlobalLayoutListener(KeyboardListener keyboardListener) {
            this.keyboardListener = keyboardListener;
        }

        @Override
        public void onGlobalLayout() {
            // Posting defers the measurement until the current layout pass has finished.
            decorView.post(new KeyboardCheckRunnable(GlobalLayoutListener.this));

        }

        class KeyboardCheckRunnable implements Runnable {

            final GlobalLayoutListener layoutListener;

            KeyboardCheckRunnable(GlobalLayoutListener layoutListener) {
                this.layoutListener = layoutListener;
            }

            @Override
            public void run() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                KeyboardHeightHelper owner = KeyboardHeightHelper.this;
                // Example on a 2400 px screen: a visible bottom of 2300 gives a gap of 100, which
                // is stored as the baseline. A later bottom of 1400 gives a gap of 1000, which is
                // reported as 900.
                int keyboard = owner.screenHeight - rect.bottom;
                if (keyboard < owner.keyboardThreshold) {
                    owner.keyboardHeight = keyboard;
                    KeyboardListener keyboardListener = layoutListener.keyboardListener;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardShown();
                    }
                } else {
                    KeyboardListener keyboardListener = layoutListener.keyboardListener;
                    if (keyboardListener != null) {
                        keyboardListener.onHeightChanged(keyboard - owner.keyboardHeight);
                    }
                }
            }
        }


    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onHeightChanged(int height);
    }
}
