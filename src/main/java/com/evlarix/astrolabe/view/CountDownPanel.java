/*
 * Drives an hours:minutes:seconds countdown inside an inflated layout and switches to a finished
 * view at the end. createView must be called first: it fills the view fields that the styling
 * setters check for null and that startCountDown and the timer use without checks. startCountDown
 * cancels any running timer and starts a one-second CountDownTimer. Its onTick decrements the
 * panel's own seconds counter and splits it into padded fields, and onFinish swaps to the finished
 * text and notifies the listener.
 */
package com.evlarix.astrolabe.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.DrawableUtil;

public class CountDownPanel {
    /**
     * Digit text size in pixels; only positive values resize the boxes.
     */
    private int size = 0;
    /**
     * Seconds left as counted by onTick, one per tick, rather than derived from
     * millisUntilFinished.
     */
    private long remainingSeconds;
    private LinearLayout countdownLayout;
    private TextView finishedText;
    private TextView suffixText;
    CountDownText hourText;
    CountDownText minuteText;
    CountDownText secondText;
    ImageView leftImage, rightImage;
    private CountDownTimerImpl timer;
    private boolean showEndText = false;
    private OnFinishListener finishListener;

    Activity activity = null;

    public CountDownPanel(Activity activity) {
        this.activity = activity;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Casts seconds to int, then divides by 3600 with truncation: 3725 gives 1.
     */
    private int hoursOf(long seconds) {
        return (int) seconds / 3600;
    }

    private void setViewSize(int width, int height, TextView view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();//获取当前控件的布局对象
        params.height = height;//设置高度
        params.width = width;//设置宽度
        view.setLayoutParams(params);
    }

    /**
     * Zero-pads single digits: 7 gives "07" and 12 stays "12"; values of 100 or more keep all
     * their digits.
     */
    public String padTwoDigits(int time) {
        return time < 10 ? "0" + time : "" + time;
    }

    /**
     * Inflates with a null parent, so the caller must add the returned view to its hierarchy; the
     * child views found here are kept for the setters and the timer.
     */
    public View createView() {
        View counter = activity.getLayoutInflater().inflate(R.layout.view_countdounbtn, null);
        hourText = (CountDownText) counter.findViewById(R.id.hourCount);
        minuteText = (CountDownText) counter.findViewById(R.id.minuteCount);
        secondText = (CountDownText) counter.findViewById(R.id.secondCount);
        leftImage = (ImageView) counter.findViewById(R.id.leftImg);
        rightImage = (ImageView) counter.findViewById(R.id.rightImg);
        finishedText = (TextView) counter.findViewById(R.id.countfinish);
        suffixText = (TextView) counter.findViewById(R.id.countSuffix);
        countdownLayout = (LinearLayout) counter.findViewById(R.id.countdownLayout);
        return counter;
    }

    /**
     * Removes whole hours, then divides by 60: 3725 minus 3600 is 125, giving 2.
     */
    public int minutesOf(long seconds) {
        return (int) (seconds - (hoursOf(seconds) * 3600)) / 60;
    }

    /**
     * Remainder after hours and minutes: 3725 - 3600 - 120 = 5.
     */
    public int secondsOf(long seconds) {
        return (int) (seconds - (hoursOf(seconds) * 3600) - (minutesOf(seconds) * 60));
    }

    /**
     * Like the other styling setters, skips any digit box that is still null, so calling it before
     * createView changes nothing.
     */
    public void setBgColor(int color) {
        if (hourText != null)
            hourText.setBGBackgroundColor(color);
        if (minuteText != null)
            minuteText.setBGBackgroundColor(color);
        if (secondText != null)
            secondText.setBGBackgroundColor(color);
    }

    public void setBorderColor(int borderColor) {
        if (hourText != null)
            hourText.setBorderColor(borderColor);
        if (minuteText != null)
            minuteText.setBorderColor(borderColor);
        if (secondText != null)
            secondText.setBorderColor(borderColor);
    }

    /**
     * Tints the clock icon into one bitmap and uses it for both side images; those images are not
     * null-checked, so createView must run first.
     */
    public void setIconColor(int color) {
        Bitmap bitmap = DrawableUtil.createTintedBitmap(activity, R.drawable.icon_clock, color);
        if (bitmap != null) {
            leftImage.setImageBitmap(bitmap);
            rightImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Makes each digit box a square 1.5 times the text size, so 20 px text gives 30 px boxes.
     * setViewSize casts to LinearLayout params, so the boxes need LinearLayout parents; zero or
     * negative values are stored but resize nothing.
     */
    public void setSize(int sizeValue) {
        size = sizeValue;
        if (size > 0) {
            if (hourText != null && minuteText != null && secondText != null) {
                setViewSize((int) (sizeValue * 1.5), (int) (sizeValue * 1.5), hourText);
                setViewSize((int) (size * 1.5), (int) (size * 1.5), minuteText);
                setViewSize((int) (size * 1.5), (int) (size * 1.5), secondText);
                hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeValue);
                minuteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeValue);
                secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeValue);
            }
        }

    }

    public void setFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setSuffixColor(int color) {
        if (suffixText != null)
            suffixText.setTextColor(color);
    }

    public void setTextColor(int color) {
        if (hourText != null)
            hourText.setTextColor(color);
        if (minuteText != null)
            minuteText.setTextColor(color);
        if (secondText != null)
            secondText.setTextColor(color);
    }

    /**
     * Zero or negative input shows the finished text at once without calling the finish listener.
     * Otherwise the timer runs for seconds * 1000 ms and ticks every 1000 ms, and each tick takes
     * one from remainingSeconds.
     */
    public void startCountDown(long seconds) {
        remainingSeconds = seconds;
        // Cancelling first stops an earlier timer from ticking into the same views.
        if (timer != null) {
            timer.cancel();
        }
        if (seconds <= 0) {
            finishedText.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
        } else {
            finishedText.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
            timer = new CountDownTimerImpl(seconds * 1000, 1000);
            timer.start();
        }
    }

    /**
     * Inner class so the timer callbacks can reach the panel's views, counter and listener.
     */
    class CountDownTimerImpl extends CountDownTimer {

        public CountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hides the digits, shows the finished text, sets the suffix from showEndText, and
            // calls the listener last so it sees the final view state.
            countdownLayout.setVisibility(View.GONE);
            finishedText.setVisibility(View.VISIBLE);
            if (showEndText) {
                suffixText.setVisibility(View.VISIBLE);
                suffixText.setText("已结束");
            } else {
                suffixText.setVisibility(View.GONE);
            }
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingSeconds--;
            // Reaching zero here shows zeros and leaves the finish steps to onFinish.
            if (remainingSeconds <= 0) {
                hourText.setText(padTwoDigits(0));
                minuteText.setText(padTwoDigits(0));
                secondText.setText(padTwoDigits(0));
                return;
            }
            // Example: 3725 seconds left shows 01, 02 and 05.
            int hours = hoursOf(remainingSeconds);
            int minutes = minutesOf(remainingSeconds);
            int seconds = secondsOf(remainingSeconds);
            hourText.setText(padTwoDigits(hours));
            minuteText.setText(padTwoDigits(minutes));
            secondText.setText(padTwoDigits(seconds));
            if (showEndText) {
                suffixText.setVisibility(View.VISIBLE);
                suffixText.setText("后结束");
            } else {
                suffixText.setVisibility(View.GONE);
            }
        }
    }
}
