/*
 * Keeps at most one of the soft keyboard and an emoji panel open under an EditText. The binder
 * methods store views and install listeners. build() then sets the window to start with the
 * keyboard hidden and to resize for it, and hides any open keyboard. hideSoftInput needs a bound
 * edit text or content view for its window token, so binding should come before build(). Showing
 * the panel hides the keyboard first, and showing the keyboard hides the panel first.
 */
package com.evlarix.astrolabe.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches an input area between the soft keyboard and an emoji panel: the emoji button toggles
 * between them and touching the text field brings the keyboard back. Built with with(...).build().
 */
public class EmotionKeyboard {

    private final Activity activity;
    private final InputMethodManager inputManager;
    private View emotionView;
    private View contentView;
    private EditText editText;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        // Fetched once and used for every show and hide request.
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    /**
     * The content above the input area; it shrinks while the keyboard or the panel is open.
     */
    public EmotionKeyboard bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener((v, event) -> {
            // Only ACTION_UP while the panel is showing swaps to the keyboard. Returning false
            // lets the EditText still handle the touch itself, such as placing the cursor.
            if (event.getAction() == MotionEvent.ACTION_UP && isEmotionShown()) {
                showSoftInput();
            }
            return false;
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(v -> {
            if (isEmotionShown()) {
                showSoftInput();
            } else {
                showEmotionLayout();
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    public void showEmotionLayout() {
        hideSoftInput();
        if (emotionView != null) {
            emotionView.setVisibility(View.VISIBLE);
        }
    }

    public void showSoftInput() {
        if (emotionView != null) {
            emotionView.setVisibility(View.GONE);
        }
        if (editText != null) {
            editText.requestFocus();
            // Posting runs the show request after the current event handling on the UI thread has
            // finished, so the focus requested just above is already in place.
            editText.post(() -> inputManager.showSoftInput(editText, 0));
        }
    }

    private void hideSoftInput() {
        // The edit text is preferred as the source of the window token and the content view is the
        // fallback; with neither bound, nothing is hidden.
        View target = editText != null ? editText : contentView;
        if (target != null) {
            inputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public boolean isEmotionShown() {
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // visible panel inside a hidden parent counts as not shown.
        return emotionView != null && emotionView.isShown();
    }

    /**
     * True when the visible part of the window is cut by more than a fifth of the screen, which
     * only the soft keyboard does here.
     */
    public boolean isSoftInputShown() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decor.getRootView().getHeight();
        // Example: a 2400 px root view with the visible frame ending at 1500 leaves 900, which is
        // above 480, so the keyboard counts as shown. A 100 px gap stays below the threshold.
        return screenHeight - visible.bottom > screenHeight / 5;
    }
}
