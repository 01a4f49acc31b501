/*
 * Builds a row of one-digit entry boxes for a numeric code, each a vertical pair of an EditText
 * over a thin divider line. rebuildViews discards and recreates every box from codeLength and
 * masked. It runs after inflation and again on setNums and setVisible, so typed digits are lost on
 * those calls. Listeners on each box move focus forward as digits arrive and step back on delete.
 * They call OnCodeCompleteListener when the last box fills or the keyboard's done action fires,
 * and getCode reads the boxes in order.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.StringUtil;

import java.util.ArrayList;

public class InputCodeView extends LinearLayout {
    private int codeLength = 4;
    private boolean masked = true;

    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void rebuildViews(){
        removeAllViews();
        // editTexts is cleared with the views so the index in each box's tag stays equal to its
        // position in the list, which the focus moves rely on. A codeLength of zero or less builds
        // no boxes.
        editTexts.clear();
        for (int i = 0; i < codeLength; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(VERTICAL);

            View div = new View(getContext());
            div.setBackgroundColor(getResources().getColor(R.color.linecolorfg));

            final EditText editText = new EditText(getContext());
            linearLayout.addView(editText);
            linearLayout.addView(div);

            // The divider's params are read only after it is added to the column, because addView
            // gives it the LinearLayout params the cast needs. Each box is 60dp wide and 50dp tall
            // over a 0.5dp line.
            layoutParams = (LinearLayout.LayoutParams) div.getLayoutParams();
            layoutParams.width = AstroUtils.dpToPx(getContext(), 60);
            layoutParams.height = AstroUtils.dpToPx(getContext(), 0.5f);
            div.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams editTextParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
            editTextParams.width = AstroUtils.dpToPx(getContext(), 60);
            editTextParams.height = AstroUtils.dpToPx(getContext(), 50);
            editText.setLayoutParams(editTextParams);

            editText.setTag(i);
            editText.setGravity(Gravity.CENTER);
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box, so each typed digit fills the box and the focus move below
            // takes over.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setTextColor(getResources().getColor(R.color.black));
            editText.setTextSize(16);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setCursorVisible(true);
            editText.setBackgroundColor(getResources().getColor(R.color.code_color));
            // When masked is false, the box gets a numeric password input type, which hides the
            // digits.
            if (!masked){
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
            // Columns after the first get a 15dp left margin on both the box and its divider.
            editTextParams.leftMargin = i == 0 ? 0 : AstroUtils.dpToPx(getContext(), 15);
            layoutParams.leftMargin = i == 0 ? 0 : AstroUtils.dpToPx(getContext(), 15);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (listener != null) {
                            listener.onCodeComplete();
                        }
                    }
                    // Returning false lets the editor still run its default handling for the
                    // action.
                    return false;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count is the number of characters inserted, so deletions give 0 and are
                    // ignored. With four boxes, a digit in box 0, 1 or 2 moves focus to the next
                    // box, and a digit in box 3 reports completion.
                    if (count != 0) {
                        int index = (Integer) editText.getTag();
                        if (index <= editTexts.size() - 2) {
                            editTexts.get(index + 1).requestFocus();
                        } else {
                            if (listener != null) {
                                listener.onCodeComplete();
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Delete on an empty box clears the previous box after 50ms, focuses it
                        // and consumes the key. On the first box the target is -1, so nothing
                        // moves but the key is still consumed. A box holding a digit returns
                        // false, so the normal delete removes it.
                        if (editText.getText().toString().length() == 0) {
                            final int position = (Integer) editText.getTag() - 1;
                            if (position >= 0) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final EditText t = editTexts.get(position);
                                        t.setText("");
                                        t.requestFocus();
                                    }
                                }, 50);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

            editTexts.add(editText);
            addView(linearLayout);
        }
    }

    private void initView(){
        setGravity(Gravity.CENTER);
    }

    OnCodeCompleteListener listener;

    ArrayList<EditText> editTexts = new ArrayList<>();

    /**
     * Blank boxes are skipped, so with four boxes and one left empty the result has three digits,
     * and the string does not show which box was empty.
     */
    public String getCode() {
        StringBuilder text = new StringBuilder();
        for (EditText editText : editTexts) {
            String value = editText.getText().toString();
            if(StringUtil.isNotBlank(value)) {
                text.append(value);
            }
        }
        return text.toString();
    }

    public interface OnCodeCompleteListener {
        void onCodeComplete();
    }

    public int getNums() {
        return codeLength;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rebuildViews();
    }

    public void setNums(int nums) {
        this.codeLength = nums;
        rebuildViews();
    }

    public void setOnListener(OnCodeCompleteListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible){
        masked = visible;
        rebuildViews();
    }
}
