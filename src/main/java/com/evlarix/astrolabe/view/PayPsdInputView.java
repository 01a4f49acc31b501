/*
 * An EditText limited to six digits whose own text is transparent and whose cursor is hidden.
 * onDraw paints six bordered boxes across the width and fills one dot for each character typed.
 * Every text change redraws the boxes, and onInputComplete is called when an insertion brings the
 * length to six. getPasswordString reads the digits and clearPassword resets them.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-digit payment password field drawn as a row of boxes with a dot per typed digit. The
 * listener hears once the sixth digit is typed.
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final int MAX_COUNT = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private PasswordInputListener listener;

    public interface PasswordInputListener {
        void onInputComplete(String password);

        void onPasswordsDiffer(String passwordFirst, String passwordSecond);

        void onPasswordsMatch(String password);
    }

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border stroke is one dp wide.
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#DDDDDD"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#333333"));
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter blocks anything past six characters, so the text length never exceeds
        // the number of boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        setBackground(null);
        // With the text transparent and no background, only what onDraw paints can be seen.
        setTextColor(Color.TRANSPARENT);
        setLongClickable(false);
    }

    public void setComparePassword(PasswordInputListener listener) {
        this.listener = listener;
    }

    public String getPasswordString() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // lengthAfter > lengthBefore limits the callback to insertions, so it fires when the sixth
        // digit is typed or six digits are set at once, but not when an edit keeps the length at
        // six.
        if (listener != null && text != null && text.length() == MAX_COUNT && lengthAfter > lengthBefore) {
            listener.onInputComplete(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Boxes are inset by half the stroke so the outer border lines are not cut off at the
        // view's edges.
        float half = borderPaint.getStrokeWidth() / 2;
        // Example: a 306px width with a 1px stroke gives cells of (306 - 1) / 6 ≈ 50.8px.
        float cell = (width - 2 * half) / MAX_COUNT;
        int count = getPasswordString().length();
        for (int i = 0; i < MAX_COUNT; i++) {
            float left = half + i * cell;
            box.set(left, half, left + cell, height - half);
            canvas.drawRect(box, borderPaint);
            if (i < count) {
                // The dot radius is an eighth of the smaller of the box's width and the view's
                // height.
                canvas.drawCircle(box.centerX(), box.centerY(), Math.min(cell, height) / 8, dotPaint);
            }
        }
    }
}
