/*
 * Second half of each die's reveal: once showDice's scale-up ends, it moves the current die from
 * its present translation to the activity's targetX and targetY over animDuration with an
 * accelerating curve. NextStageListener then starts the next stage. Positions are read when the
 * scale-up ends, so the shared fields must still describe this die.
 */
package com.evlarix.astrolabe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;

class ShowDiceListener extends AnimatorListenerAdapter {
    final DiceGameActivity activity;
    final int stage;

    ShowDiceListener(DiceGameActivity activity, int stage) {
        this.activity = activity;
        this.stage = stage;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(activity.currentDiceImage, "translationX",
                activity.currentDiceImage.getTranslationX(), activity.targetX);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.currentDiceImage, "translationY",
                activity.currentDiceImage.getTranslationY(), activity.targetY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(activity.animDuration);
        set.start();
        set.addListener(new NextStageListener(this));
    }
}
