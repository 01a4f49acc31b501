/*
 * A TextView styled once at construction with 16sp centered text, a color from a resource and a
 * resend label obtained through LocaleUtils.translate.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class CountDownViewForCode extends TextView {
    private final String tag = "CountDownViewForCode";
    /**
     * The same translated string is set as the text in initView.
     */
    private final String resendText = LocaleUtils.translate("重新发送");

    public CountDownViewForCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(2131100561));
        setText(LocaleUtils.translate("重新发送"));
    }
}
