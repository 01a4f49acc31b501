/*
 * Shows a layout whose iv_back image closes the screen; bindBackButton runs after setContentView
 * so findViewById can find that view.
 */
package com.evlarix.astrolabe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evlarix.astrolabe.R;

public class WTFStarDiceActivity extends BaseActivity {
    private ImageView backButton;

    private void bindBackButton() {
        backButton = findViewById(R.id.iv_back);
        // The lambda forwards to onBackClicked, which ignores the view and finishes the activity.
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtf_star_dice);
        bindBackButton();
    }
}
