/*
 * Edits a short personal signature and returns it. onCreate binds the views, then setupListeners
 * prefills the text from the incoming "signature" extra, keeps the remaining-character counter
 * current and wires save and back. Save returns the trimmed text with RESULT_OK under the same
 * "signature" key; back finishes without setting a result.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;

public class SetSignatureActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_limit)
    TextView tvLimit;

    private void returnSignature() {
        String trim = etContent.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("signature", trim);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setupListeners() {
        // The prefill runs before the watcher is attached, so it does not update tvLimit; the
        // counter keeps its layout value until the first edit.
        String signature = getIntent().getStringExtra("signature");
        if (!TextUtils.isEmpty(signature)) {
            etContent.setText(signature);
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Counts the trimmed editor text, so leading and trailing spaces do not count.
                // Example: 10 characters after trimming shows "38/48"; at 49 or more a toast
                // appears and tvLimit keeps its last value. Input is not cut off here.
                String trim = etContent.getText().toString().trim();
                if (trim.length() <= 48) {
                    tvLimit.setText(48 - trim.length() + "/48");
                } else {
                    showToast4("字数不能超过48");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text made only of whitespace counts as empty and gets a toast instead of being
                // returned.
                if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    returnSignature();
                } else {
                    showToast4("请输入个性签名");
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492969);
        ButterKnife.bind(this);
        setupListeners();
    }
}
