/*
 * A TextView that shows a get-code label from construction; both constructors call initText to set
 * it.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountTextView extends TextView {
    boolean enabled = true;
    private String getCodeText = "获取验证码";
    private String resendText = "重新获取";
    /**
     * Defaults to 30.
     */
    private int countDownSeconds = 30;
    private OnCountListener listener;
    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public CountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    private void initText(){
        setText(getCodeText);
    }


    /**
     * A null listener is ignored, so passing null cannot clear one that is already set.
     */
    public void setOnListener(OnCountListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Declares no methods, so a listener receives no callbacks.
     */
    public interface OnCountListener {

    }
}
