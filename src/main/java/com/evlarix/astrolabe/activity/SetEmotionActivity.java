/*
 * Lets the user view and change an emotion value that arrives in the launching Intent's "emotion"
 * extra, and hands the current value back to the caller as the activity result on leaving. Tapping
 * the label builds a picker dialog whose callback updates both the field and the label. The toggle
 * works separately: it first fetches a token from TokenManager, then sends the show/hide state to
 * the server. The toolbar home button and the back key both exit through finishWithEmotion, so
 * either way the caller gets RESULT_OK with the latest value.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.view.EmotionPickerDialog;

public class SetEmotionActivity extends BaseActivity {

    @BindView(R.id.tv_emotion)
    TextView tvEmotion;
    @BindView(R.id.layout_emotion)
    LinearLayout emotionLayout;
    @BindView(R.id.toggle_emotion)
    ToggleButton emotionToggle;
    /**
     * Holds the value returned to the caller; the picker callback is the only place it changes
     * after onCreate.
     */
    private String emotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_emotion);
        ButterKnife.bind(this);
        setTitle("你的感情情况");
        // Null when the caller supplied no extra; the label then keeps its layout text and
        // finishWithEmotion returns null as the extra.
        emotion = getIntent().getStringExtra("emotion");
        initViews();
    }

    /**
     * Returns the current value whether or not the picker changed it, so leaving without a pick
     * still hands back what came in.
     */
    private void finishWithEmotion() {
        Intent intent = new Intent();
        intent.putExtra("emotion", emotion);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showEmotionPicker() {
        // The dialog is seeded with the current value, and each selection overwrites the field
        // that finishWithEmotion later returns.
        new EmotionPickerDialog(this, emotion, new EmotionPickerDialog.EmotionSelectCallback() {
            @Override
            public void onEmotionSelected(String selected) {
                emotion = selected;
                tvEmotion.setText(emotion);
            }
        });
    }

    private void initViews() {
        // Guards against both null and "" so the label keeps its layout default when nothing
        // useful arrived.
        if (!TextUtils.isEmpty(emotion)) {
            tvEmotion.setText(emotion);
        }
        tvEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmotionPicker();
            }
        });
        // The visibility toggle row is shown only when hasToken() is true.
        emotionLayout.setVisibility(hasToken() ? View.VISIBLE : View.GONE);
        // Each checked change sends one request; the checked state itself is never stored here or
        // in the returned result.
        emotionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleEmotionState(isChecked);
            }
        });
    }

    /**
     * Runs two asynchronous steps: fetch a token, then call setEmotionState with isShow, the token
     * and the uuid. A token failure is ignored silently, and the toggle stays where the user put
     * it.
     */
    private void toggleEmotionState(final boolean isShow) {
        TokenManager.TokenCallback callback = new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TokenEntity token) {
                // Skips the request if the activity is closing or no token came back.
                if (isFinishing() || token == null) {
                    return;
                }
                ResultCallback2<RequestPayload> resultCallback = new ResultCallback2<RequestPayload>() {
                    @Override
                    public void onComplete(int status, RequestPayload payload) {
                        // Dismissing before the guard closes the indicator opened in onPreExecute
                        // on every completion, even when the activity is finishing or the payload
                        // is null.
                        dismissLoading();
                        if (isFinishing() || payload == null) {
                            return;
                        }
                        // Shows the server's "msg" field as the only feedback on the change.
                        showToast4(payload.get("msg"));
                    }

                    @Override
                    public void onException(ApiException exception) {
                        // Only clears the loading indicator; no message is shown and the toggle is
                        // not reverted.
                        dismissLoading();
                    }

                    @Override
                    public void onPreExecute() {
                        showDefaultLoading();
                    }
                };
                ApiRequests.setEmotionState(isShow,
                        token.getToken(), token.getUuid(), resultCallback);
            }

            @Override
            public void onException(ApiException exception) {
            }
        };
        TokenManager.getInstance().getToken(callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow returns the result the same way as the back key instead of using default
        // navigation.
        if (itemId == android.R.id.home) {
            finishWithEmotion();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key stops the default back handling, which would finish with
        // RESULT_CANCELED and no data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithEmotion();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
