/*
 * Shows an input sheet for a question. It opens with the keyboard up and any given text filled in,
 * and always closes through finishWithResult with RESULT_OK plus postStyle, doPlay and the trimmed
 * content. Tapping the background, pressing back, or dismissing the keyboard closes it with doPlay
 * false. The play button needs at least 5 characters, while the ask button shown for postStyle 1
 * has no such check. The layout listener that detects the keyboard closing is added 400 ms after
 * onResume.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AstroUtils;

public class DiceAskActivity extends BaseActivity {

    @BindView(R.id.tv_play)
    LinearLayout playLayout;
    @BindView(R.id.iv_ask)
    ImageView ivAsk;
    @BindView(R.id.rl_ask)
    RelativeLayout askLayout;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.bg)
    View bg;

    private int postStyle;

    /**
     * The keyboard is hidden first. Callers tell the exits apart only through doPlay, since every
     * exit reports RESULT_OK.
     */
    private void finishWithResult(boolean isPlay) {
        AstroUtils.toggleSoftKeyboard(etContent, false);
        Intent intent = new Intent();
        intent.putExtra("postStyle", postStyle);
        intent.putExtra("doPlay", isPlay);
        // The content is trimmed here, but the length checks count untrimmed text. For example, "
        // ab  " passes the 5-character check and is returned as "ab".
        intent.putExtra("content", etContent.getText().toString().trim());
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private void onLayoutChanged(View v, int left, int top, int right
            , int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect visibleFrame = new Rect();
        // The visible display frame is the part of the window that the keyboard and system bars
        // leave uncovered.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // 输入法是否弹起
        if (bottom == 0 || oldBottom == 0) {
        } else if (bottom - visibleFrame.bottom > 0) {
        } else {
            // Reached when neither bottom is 0 and the decor view does not extend below the
            // visible frame. For example, a decor bottom of 2000 with a visible bottom of 2000
            // closes the sheet, while a visible bottom of 1200 keeps it open.
            finishWithResult(false);
        }
    }

    private void addLayoutListener() {
        getWindow().getDecorView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onBgClick(View v) {
        finishWithResult(false);
    }

    private void onPlayClick(View v) {
        // Under 5 characters the sheet shows a toast and stays open. Five or more returns with
        // doPlay true.
        if (etContent.getText().toString().length() < 5) {
            Toast.makeText(this, "提问不得少于5个字", Toast.LENGTH_SHORT).show();
            return;
        }
        finishWithResult(true);
    }

    private void onAskClick(View v) {
        finishWithResult(true);
    }

    private void initViews() {
        postStyle = getIntent().getIntExtra("postStyle", 0);
        String content = getIntent().getStringExtra("content");
        etContent.setText(content);
        AstroUtils.toggleSoftKeyboard(etContent, true);
        // isEmpty also covers a null extra before length is read. A dim play icon is only a hint,
        // since the click is checked again.
        if (TextUtils.isEmpty(content) || content.length() < 5) {
            ivPlay.setAlpha(0.5f);
        } else {
            ivPlay.setAlpha(1f);
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 5) {
                    ivPlay.setAlpha(0.5f);
                } else {
                    ivPlay.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bg.setOnClickListener(this::onBgClick);
        playLayout.setOnClickListener(this::onPlayClick);
        // postStyle defaults to 0 when the extra is absent. Only 1 swaps the play button for the
        // ask layout.
        if (postStyle == 1) {
            playLayout.setVisibility(View.GONE);
            askLayout.setVisibility(View.VISIBLE);
            ivAsk.setOnClickListener(this::onAskClick);
        }
        // In traditional-Chinese regions the play button uses a different image.
        if (AstroUtils.isTraditionalChineseRegion()) {
            ivPlay.setImageResource(2131230847);
        }
    }

    // 让输入框获得焦点并弹出软键盘
    public static void showSoftInput(Activity activity, EditText editText) {
        editText.setFocusable(true);
        //同时使EditText获得焦点
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        //设置软键盘弹起模式为始终显示
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keyboardEnable(true) lets ImmersionBar adjust the layout when the keyboard opens.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
        setContentView(2131492902);
        ButterKnife.bind(this);
        initViews();
        showSoftInput(this, etContent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into a normal result with doPlay false, so the caller always receives
        // postStyle and content.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delay means layout passes during the first 400 ms after resuming, while the keyboard
        // is still opening, cannot close the sheet.
        new Handler().postDelayed(this::addLayoutListener, 400);
    }
}
