/*
 * Lets a signed-in user write a reply to a comment (type 1) or a comment on a post (type 2), with
 * an emoji panel beside the text field. Intent extras are read first; initView then fills the
 * field and wires the keyboard and the send button, and type 0 closes the screen at once. A send
 * click checks login and non-empty text, runs a one-time profile check that may ask for a
 * nickname, then sendComment posts by type. Every exit goes through finishWithResult, which hands
 * the current text and an isBack flag back to the caller.
 */
package com.evlarix.astrolabe.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.adapter.FragmentListPagerAdapter;
import com.evlarix.astrolabe.api.parser.ProfileParser;
import com.evlarix.astrolabe.entity.CommentsBody;
import com.evlarix.astrolabe.entity.NickNameBody;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.entity.ReplyBody;
import com.evlarix.astrolabe.fragment.EmotiomComplateFragment;
import com.evlarix.astrolabe.fragment.FragmentFactory;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.AppSettings;
import com.evlarix.astrolabe.utils.EmojiClickUtils;
import com.evlarix.astrolabe.view.EmotionKeyboard;
import com.evlarix.astrolabe.view.NoHorizontalScrollerViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CommentReplyActivity extends BaseFragmentActivity {

    /**
     * Filled from intent extras in readIntentExtras; commentId is read only for type 1, the only
     * type that uses it.
     */
    private String name, postId, comment, commentId;
    private boolean showEmojiKey;
    /**
     * 0 closes the screen in initView, 1 sends a reply and 2 sends a post comment; sendComment
     * sends nothing for any other value.
     */
    private int type;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.ll_emotion_layout)
    LinearLayout ll_emotion_layout;
    @BindView(R.id.viewPager)
    NoHorizontalScrollerViewPager viewPager;
    /**
     * Stays null when type is 0, because initView returns before building it; onKeyDown checks for
     * that.
     */
    private EmotionKeyboard emotionKeyboard;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
    }

    /**
     * Only prompts and opens QuicklyLoginActivity; the typed text stays, and the user has to tap
     * send again after login.
     */
    private void showLoginRequired() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, QuicklyLoginActivity.class);
        startActivity(intent);
    }

    private void loadProfileAndCheck() {
        // The flag is set before the request is made, so the profile check is skipped on later
        // sends even if this request fails.
        AppSettings.setProfileChecked(true);
        ServiceHolder apiClient = new ServiceHolder();
        apiClient.getService().getMyProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        hideLoading();
                        // Skips results that arrive after the activity started finishing or that
                        // have no body.
                        if (isFinishing() || jsonObject == null) {
                            return;
                        }
                        ProfileEntity profile = null;
                        try {
                            profile = new ProfileParser().parseProfile(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (profile != null) {
                            // A nickname equal to "用户" followed by the user's uid opens the
                            // nickname dialog; any other nickname sends straight away.
                            if (("用户" + MyApplication.getInstance().getUserAccountInfo().getUid()).equals(profile.getNickName())) {
                                showNicknameDialog();
                            } else {
                                sendComment();
                            }
                        }
                    }
                });
    }

    private void readIntentExtras() {
        // Missing extras read as type 0, showEmojiKey false and null strings.
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        name = intent.getStringExtra("name");
        postId = intent.getStringExtra("postId");
        showEmojiKey = intent.getBooleanExtra("showEmojiKey", false);
        comment = intent.getStringExtra("comment");
        if (type == 1) {
            commentId = intent.getStringExtra("commentId");
        }
    }

    private void submitComment(String content, String attachedLinks, String draftId) {
        // Blank content is dropped without a request or a toast.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ServiceHolder apiClient = new ServiceHolder();
        CommentsBody body = new CommentsBody(content, "", attachedLinks, draftId);
        apiClient.getService().postComment(postId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideLoading();
                        if (isFinishing()) return;
                        // After an error the screen stays open with the text kept.
                        showToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // On success the field is cleared before finishing, so the comment extra
                        // handed back to the caller is empty.
                        hideLoading();
                        if (isFinishing() || jsonObject == null) {
                            return;
                        }
                        showToast(jsonObject.get("message").getAsString());
                        etInput.setText("");
                        finishWithoutBack();
                    }
                });
    }

    private void submitReply(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ServiceHolder apiClient = new ServiceHolder();
        // Unlike the other requests, this one shows no loading indicator, and errors show the
        // exception's detail instead of its message.
        apiClient.getService().replyToComment(postId, commentId, new ReplyBody(content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onException(ApiException exception) {
                        showToast(exception.getDetail());
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (isFinishing() || jsonObject == null) {
                            return;
                        }
                        showToast(jsonObject.get("message").getAsString());
                        etInput.setText("");
                        finishWithoutBack();
                    }

                });
    }

    /**
     * Created lazily on the first showNicknameDialog call and reused afterwards, so its listeners
     * and etName are bound once.
     */
    private Dialog dialog;

    private void saveNickname(String nickName) {
        ServiceHolder apiClient = new ServiceHolder();
        NickNameBody nickNameBody = new NickNameBody(nickName);
        apiClient.getService()
                .updateNickname(nickNameBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        hideLoading();
                        if (isFinishing() || jsonObject == null) {
                            return;
                        }
                        // The comment is sent only when status is "1"; any other status or an
                        // error leaves the text unsent and the screen open.
                        if ("1".equals(jsonObject.get("status").getAsString())) {
                            showToast("保存成功");
                            sendComment();
                        }
                    }
                });
    }

    private void showNicknameDialog() {
        if (dialog == null) {
            // Full-screen translucent window; with dimAmount 0, the FLAG_DIM_BEHIND flag adds no
            // visible dimming.
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;    // 宽度
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;    // 高度
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            params.dimAmount = 0;    // 灰度 取值0-1
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.view_set_nickname_dialog);
            // Outside touches do not close it; only the two buttons below, or the back key, do.
            dialog.setCanceledOnTouchOutside(false);
            EditText etName = (EditText) dialog.findViewById(R.id.et_name);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling keeps the current nickname but still sends the comment.
                    dialog.dismiss();
                    sendComment();
                }
            });
            dialog.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = etName.getText().toString().trim();
                    // A blank trimmed name keeps the dialog open with a prompt.
                    if (TextUtils.isEmpty(text)) {
                        showToast("请输入昵称");
                        return;
                    }
                    dialog.dismiss();
                    saveNickname(text);
                }
            });

        }
        // Shows the dialog only if it is not already visible, so a repeat call does not show it
        // twice.
        if (dialog.isShowing()) {

        } else {
            dialog.show();
        }
    }

    private void sendComment() {
        // Reads the trimmed text at call time, so text edited while the profile request or dialog
        // was pending is what gets sent.
        String content = etInput.getText().toString().trim();
        if (type == 1) {
            submitReply(content);
        } else if (type == 2) {
            submitComment(content, "", "");
        }
    }

    private void initView() {
        if (!TextUtils.isEmpty(comment)) {
            etInput.setText(comment);
            // A pre-filled comment starts with the send button in its active blue style, matching
            // what the text watcher does for non-empty text.
            tvSend.setBackgroundColor(getResources().getColor(R.color.color_blue2970));
            tvSend.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
        } else if (!TextUtils.isEmpty(name)) {
            // Without a draft, a non-empty name puts the reply target in the hint.
            etInput.setHint("回复用户" + name + ":");
        }
        // Closes right after pre-filling, before the keyboard and send button are wired, when no
        // type was passed or type is 0.
        if (type == 0) {
            finishWithoutBack();
            return;
        }
        emotionKeyboard = EmotionKeyboard.with(this)
                .setEmotionView(ll_emotion_layout)
                .bindToContent(findViewById(R.id.btn_action))
                .bindToEditText(etInput)
                .bindToEmotionButton(ivEmoji)
                .build();
        EmojiClickUtils.getInstance(this).bind(etInput);
        //准备添加到viewpager的数据
        EmotiomComplateFragment emotiomComplateFragment = (EmotiomComplateFragment) FragmentFactory.getInstance().getFragment(1);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(emotiomComplateFragment);
        FragmentListPagerAdapter pagerFragmentAdapter = new FragmentListPagerAdapter(this, getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        viewPager.setAdapter(pagerFragmentAdapter);
        // Runs 200 ms after onCreate, on the main thread. If showEmojiKey is set, the emoji panel
        // opens and the button icon switches to the keyboard; otherwise the soft keyboard opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showEmojiKey) {
                    emotionKeyboard.showEmotionLayout();
                    ivEmoji.setImageResource(R.drawable.ic_key_board);
                } else {
                    emotionKeyboard.showSoftInput();
                }
            }
        }, 200);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching 4000 characters only shows a warning; the text is not cut and sending
                // is not blocked here.
                if (s.toString().length() >= 4000) {
                    showToast("评论字数不能超过4000字");
                }
                // The colour uses the untrimmed length, so spaces alone turn the button blue even
                // though the click handler below rejects them.
                if (s.toString().length() > 0) {
                    tvSend.setBackgroundColor(getResources().getColor(R.color.color_blue2970));
                    tvSend.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.white));
                } else {
                    tvSend.setBackgroundResource(R.drawable.shape_new_gray_account);
                    tvSend.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: login first, then non-empty text, then the one-time profile check
                // before the first send.
                if (!isLoggedIn()) {
                    showLoginRequired();
                    return;
                }
                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    showToast("请输入回复内容");
                    return;
                }
                if (AppSettings.isProfileChecked()) {
                    sendComment();
                } else {
                    loadProfileAndCheck();
                }
            }
        });
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_action also serves as the content view for the emotion keyboard; tapping it
                // closes the screen with isBack false.
                finishWithoutBack();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isBack is true only when the keyboard exists and neither the emoji panel nor the
            // soft input is showing; a null keyboard or an open panel gives false. The key is
            // always consumed, and the screen closes either way.
            boolean isBack = emotionKeyboard == null || (emotionKeyboard.isEmotionShown() || emotionKeyboard.isSoftInputShown()) ? false : true;
            finishWithResult(isBack);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 closes this screen as well, with isBack false.
        if (requestCode == 1) {
            finishWithoutBack();
        }
    }

    private void finishWithoutBack() {
        finishWithResult(false);
    }

    private void finishWithResult(boolean isBack) {
        Intent data = new Intent();
        // The trimmed field text goes back on every exit, including an unsent draft on back.
        data.putExtra("comment", etInput.getText().toString().trim());
        data.putExtra("isBack", isBack);
        // RESULT_OK is set even when nothing was sent; callers tell the cases apart by isBack and
        // the comment extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
