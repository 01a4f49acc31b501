/*
 * Shows a text input prefilled from the "content" extra and hands the text back to the caller as a
 * result, then finishes. The "content" extra always carries the trimmed text, and the "isSend"
 * extra tells the caller whether the user pressed send or only dismissed the screen. Dismissal
 * happens on the back key, on a tap on the background, or when a layout change shows the keyboard
 * has gone. ButterKnife.bind must run before loadContent and initViews, because both touch the
 * bound views.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AppUtils;

public class LiveChatActivity extends BaseActivity {
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.et_input)
    EditText etInput;
    private String content;

    /**
     * Hides the keyboard and returns RESULT_OK with the trimmed text even when isSend is false, so
     * a cancel still gives the caller the draft.
     */
    private void setResult(boolean isSend) {
        AppUtils.toggleSoftInput(etInput, false);
        Intent data = new Intent();
        data.putExtra("content", etInput.getText().toString().trim());
        data.putExtra("isSend", isSend);
        setResult(RESULT_OK, data);
        LiveChatActivity.this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode with an always-visible keyboard keeps the input above the keyboard from the
        // moment the screen opens.
        ImmersionBar.with(this).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE).init();
        setContentView(com.evlarix.astrolabe.R.layout.activity_live_chat);
        ButterKnife.bind(this);
        loadContent();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadContent() {
        content = getIntent().getStringExtra("content");
    }

    private void initViews() {
        // 设置用户自定义的状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(com.evlarix.astrolabe.R.color.transparent));
        }
        // Only non-empty caller text is copied in; otherwise the field keeps its layout default.
        if (content != null && !TextUtils.isEmpty(content)) {
            etInput.setText(content);
        }

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button styling follows the raw length, so whitespace alone turns the button
                // orange. The click check below trims, so "  " still gets the toast.
                if (s.toString().length() > 0) {
                    tvSend.setBackgroundColor(getResources().getColor(com.evlarix.astrolabe.R.color.bg_f8842c));
                    tvSend.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvSend.setBackgroundResource(com.evlarix.astrolabe.R.drawable.bg_gray992_2dp);
                    tvSend.setTextColor(getResources().getColor(com.evlarix.astrolabe.R.color.grey999));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed empty input shows a toast and leaves the screen open.
                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    showToast4("请输入内容");
                    return;
                }
                setResult(true);
            }
        });

        // A tap outside the input counts as a cancel, but the typed text is still returned.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is attached only after 400 ms, so layout passes inside that window
        // are never checked. A new listener is added on each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top,
                                               int right, int bottom, int oldLeft,
                                               int oldTop, int oldRight, int oldBottom) {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // This is the gap between the decor bottom and the bottom of the visible
                        // frame. For example, 2000 - 1200 = 800 while the keyboard is up, and 2000
                        // - 2000 = 0 once it is gone, which closes the screen.
                        int moveDis = bottom - r.bottom;
                        // Zero bounds are skipped, which covers a first layout that has no earlier
                        // frame.
                        if (bottom != 0 && oldBottom != 0 && moveDis <= 0) {
                            setResult(false);
                        }

                    }
                });
            }
        }, 400);

    }
}
