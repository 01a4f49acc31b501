/*
 * Lets the user choose male or female and returns the choice to the caller as the "gender" extra,
 * 1 for male and 0 for female, with RESULT_OK. Save shows a toast and stays open when neither
 * button is checked. The back arrow finishes without setting a result, so the caller sees
 * Android's default canceled result.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;

/**
 * 设置性别
 */
public class SetSexActivity extends BaseActivity {

    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private void returnGender() {
        Intent intent = new Intent();
        // Each button is checked on its own; if both were checked, the later put wins and 0 is
        // returned.
        if (male.isChecked()) {
            intent.putExtra("gender", 1);
        }
        if (female.isChecked()) {
            intent.putExtra("gender", 0);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindListeners() {
        tvSave.setOnClickListener(v -> onSaveClick(v));
        ivBack.setOnClickListener(v -> onBackClick(v));
    }

    private void onSaveClick(View v) {
        // Neither button being checked is the only case that blocks saving.
        if (!male.isChecked() && !female.isChecked()) {
            showToast("请设置性别");
            return;
        }
        returnGender();
    }

    private void onBackClick(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        ButterKnife.bind(this);
        bindListeners();
    }
}
