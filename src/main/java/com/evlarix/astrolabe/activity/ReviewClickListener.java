/*
 * Confirm-button handler attached when the countdown ends: it ends the order the countdown was
 * started for through openEvaluate, then closes the review dialog.
 */
package com.evlarix.astrolabe.activity;

import android.view.View;

class ReviewClickListener implements View.OnClickListener{
    final CountdownRunnable countdown;

    ReviewClickListener(CountdownRunnable countdownRunnable) {
        countdown=countdownRunnable;
    }

    @Override
    public void onClick(View v) {
        countdown.activity.openEvaluate(countdown.orderId);
        countdown.activity.finishDialog.dismiss();
    }
}
