/*
 * Ticks the review dialog's countdown once per second: each run lowers the activity's
 * countdownSeconds, shows the remaining seconds on the confirm button and schedules the next tick.
 * At zero it restores the plain label and white text and attaches ReviewClickListener.
 */
package com.evlarix.astrolabe.activity;

import com.evlarix.astrolabe.R;

class CountdownRunnable implements Runnable{
    final String orderId;

    final IMChatActivity activity;


    CountdownRunnable(IMChatActivity activity, String orderId) {
        this.activity=activity;
        this.orderId=orderId;
    }

    @Override
    public void run() {
        activity.countdownSeconds--;
        // Starting from 5, the ticks show 4 down to 1 and the fifth tick unlocks the button.
        if (activity.countdownSeconds > 0) {
            activity.confirmButton.setText("结束并评价" + "(" + activity.countdownSeconds + "s)");
            activity.startReviewCountdown(orderId);
        } else {
            activity.confirmButton.setText("结束并评价");
            activity.confirmButton.setTextColor(activity.getResources().getColor(R.color.white));
            activity.confirmButton.setBackgroundResource(2131230967);
            activity.confirmButton.setOnClickListener(new ReviewClickListener(this));
        }
    }
}
