/*
 * A text view that shows the seconds left and a skip label, counting down once a second with a
 * Handler message. startCountDown sets the listener and start value, clears any pending tick,
 * shows the text and schedules the first tick. Each tick decrements the count, calls the listener
 * and stops at zero or below, and otherwise updates the text and schedules the next tick.
 * cancelCountDown removes the pending tick without calling the listener.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownForSplash extends AppCompatTextView {
    public interface OnCountDownListener {
        void onCountDownFinished();
    }


    private final int tickWhat = 0;
    private final int intervalMillis = 1000;
    /**
     * Replaced by startCountDown.
     */
    private int remainingSeconds = 3;
    OnCountDownListener countDownListener;
    /**
     * Starting from 3, the view shows 3S, then 2S after one second and 1S after two. At three
     * seconds the count reaches 0 and the listener fires, so 0S is never shown.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                if (countDownListener != null) {
                    countDownListener.onCountDownFinished();
                }
                return;
            }
            updateText();
            timerHandler.sendEmptyMessageDelayed(tickWhat, intervalMillis);
        }
    };

    public CountDownForSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    private void initStyle() {
        setBackgroundResource(2131230887);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // The one-argument setTextSize uses sp units.
        setTextSize(13);
    }

    private void updateText() {
        // Builds the number, "S", a line break, then a fixed label.
        String text = remainingSeconds + "S" + "\n跳过";
        setText(text);
    }

    public void cancelCountDown() {
        timerHandler.removeMessages(tickWhat);
    }

    public void startCountDown(int time, OnCountDownListener listener) {
        countDownListener = listener;
        remainingSeconds = time;
        // Clears any earlier tick so that a restart does not run two chains of ticks.
        timerHandler.removeMessages(tickWhat);
        updateText();
        timerHandler.sendEmptyMessageDelayed(tickWhat, intervalMillis);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.countDownListener = listener;
    }
}
