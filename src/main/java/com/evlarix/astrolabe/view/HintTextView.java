/*
 * A TextView that shows a placeholder, read from styleable index 1, as its real text. A watcher
 * colours the text with hintColor whenever it equals the placeholder. getText reports an empty
 * value for blank or placeholder content, so callers see "" until real text is set.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.StringUtil;

public class HintTextView extends TextView {
    private String hint = "";
    private int hintColor = getResources().getColor(2131100553);
    private int textColor = getResources().getColor(2131100553);
    private String tag="hintTextView";

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HintTextView);
        hint = array.getString(1);
        array.recycle();
        initHint();
    }

    public HintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HintTextView);
        hint = array.getString(1);
        array.recycle();
        initHint();
    }

    public void initHint() {
        // Added before setText(hint), so the first text change already applies the hint colour.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setTextColor(charSequence.toString().equals(hint) ? hintColor : textColor);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        setText(hint);
    }



    public CharSequence getText() {
        CharSequence text = super.getText();
        // Blankness is judged by StringUtil.isBlank; the placeholder itself also reads as empty.
        if(StringUtil.isBlank(text.toString())){
            return "";
        }
        if(text.toString().equals(hint)) {
            return "";
        }
        return text.toString();
    }
}
