/*
 * Acts as a RefreshTrigger header from the irecyclerview library, showing the image with id
 * loading from layout_loading_view. Its rotation is a property animation started once in the
 * constructor, and after that only visibility changes. Four of the six callbacks are empty.
 */
package com.evlarix.astrolabe.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aspsine.irecyclerview.RefreshTrigger;
import com.evlarix.astrolabe.R;

/**
 * Loading indicator with a spinning image. onComplete() hides the view and onStart() shows it again.
 */
public class LoadingView extends RelativeLayout implements RefreshTrigger {
    ImageView loadingImage;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_loading_view, this);
        loadingImage = findViewById(R.id.loading);
        // clearAnimation removes view animations on the image; the rotation below is a separate
        // property animator.
        loadingImage.clearAnimation();
        // One full turn every 2 s, repeated without end. It starts in the
        // constructor, so it runs from creation.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0f, 360f);
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onComplete() {
        loadingImage.clearAnimation();
        // GONE, unlike INVISIBLE, also takes the view out of layout until onStart sets it visible.
        setVisibility(GONE);
    }

    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {

    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onReset() {

    }
}
