/*
 * When a die finishes moving, calls showDice for the next stage, so stages 1, 2 and 3 lead to the
 * next die or, after the third, to the result list.
 */
package com.evlarix.astrolabe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NextStageListener extends AnimatorListenerAdapter {
    final ShowDiceListener parent;

    NextStageListener(ShowDiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (parent.stage) {
            case 1:
                parent.activity.showDice(2);
                break;
            case 2:
                parent.activity.showDice(3);
                break;
            case 3:
                parent.activity.showDice(4);
                break;
        }
    }
}
