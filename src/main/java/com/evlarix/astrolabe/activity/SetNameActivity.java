/*
 * Edits a community nickname and returns it, plus a gender extra when one is set, to the calling
 * screen. On start the field is filled from the "name" extra, then the server profile is
 * requested, and its reply may overwrite the field. At the same time an empty nickname is sent
 * through saveNickname so the reply's messages fill the info line. Saving first validates the
 * trimmed nickname with the server and sends the update only if validation succeeds. A reply
 * status of "1" stores the name and finishes. The back arrow and the hardware back key both return
 * the result with whatever savedName holds at that moment.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.parser.ProfileParser;
import com.evlarix.astrolabe.entity.NickNameBody;
import com.evlarix.astrolabe.entity.NicknameValidationBody;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.PreferenceHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 设置名字
 */
public class SetNameActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.info_layout)
    LinearLayout infoLayout;
    @BindView(R.id.iv_certify_state)
    ImageView ivCertifyState;
    @BindView(R.id.tvRandom)
    TextView tvRandom;
    /**
     * Stays null until an update reply with status "1" sets it, and is cleared to "" by status
     * "0". Only a non-empty value reaches the caller.
     */
    private String savedName;
    /**
     * -1 means no gender; finishWithResult adds the extra only for any other value.
     */
    private int gender = -1;

    /**
     * Sends an empty nickname through the save path. The reply still fills tvInfo from "msg" and
     * "last_time", but the empty-nickname check in saveNickname skips the status handling, so the
     * screen stays open.
     */
    private void resetNickname() {
        saveNickname("");
    }

    /**
     * Any successful reply that is not null counts as valid; its content is not inspected. On
     * failure the server's detail text is shown as a toast and nothing is saved.
     */
    private void checkNickname(final String nickname) {
        NicknameValidationBody body = new NicknameValidationBody(nickname);
        new ServiceHolder().getService().validateNickname(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        dismissProgressDialog();
                        showToast(e.getDetail());
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        dismissProgressDialog();
                        if (isFinishing() || response == null) {
                            return;
                        }
                        saveNickname(nickname);
                    }
                });
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // A null or empty savedName, for example after a status "0" reply, leaves out the "name"
        // extra entirely.
        if (!TextUtils.isEmpty(savedName)) {
            intent.putExtra("name", savedName);
        }
        if (gender != -1) {
            intent.putExtra("gender", gender);
        }
        // RESULT_OK is used even on back, so the caller must check the extras to see whether
        // anything changed.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadProfile() {
        new ServiceHolder().getService().getMyProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        dismissProgressDialog();
                        if (isFinishing() || response == null) {
                            return;
                        }
                        ProfileEntity profile;
                        try {
                            // A JSONException from parsing is rethrown as an unchecked
                            // RuntimeException on the main thread.
                            profile = new ProfileParser().parseProfile(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (profile != null) {
                            // Replaces any name that came from the intent extra once the profile
                            // reply arrives.
                            etName.setText(profile.getNickName());
                        }
                    }
                });
    }

    private void fetchRandomNickname() {
        new ServiceHolder().getService().getRandomNickname().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Unlike the other observers, this one checks isFinishing before touching
                        // the dialog or the toast.
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        showToast(e.getDetail());
                    }

                    @Override
                    public void onComplete() {
                        showLoadingDialog("");
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (isFinishing() || response == null) {
                            return;
                        }
                        dismissProgressDialog();
                        // An empty "nickname" value leaves the current field text unchanged.
                        String nickname = response.get("nickname").getAsString();
                        if (!TextUtils.isEmpty(nickname)) {
                            etName.setText(nickname);
                        }
                    }
                });
    }


    private void onSaveClick(View v) {
        submitNickname();
    }

    private void onBackClick(View v) {
        finishWithResult();
    }

    private void onRandomClick(View v) {
        fetchRandomNickname();
    }

    private void submitNickname() {
        // Input is trimmed, so "  " counts as empty and triggers the toast instead of a request.
        String nickname = etName.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入名字");
            return;
        }
        checkNickname(nickname);
    }

    private void saveNickname(final String nickname) {
        // The changed flag is set before the request is sent, so it is true even if the update
        // later fails.
        PreferenceHelper.setHasChanged(true);
        NickNameBody body = new NickNameBody(nickname);
        new ServiceHolder().getService().updateNickname(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onFailure(ApiException e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        dismissProgressDialog();
                        if (isFinishing() || response == null) {
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(response.get("msg").getAsString())) {
                            sb.append(response.get("msg").getAsString());
                        }
                        // last_time is skipped when it is empty or the literal text "null" in any
                        // letter case, such as "NULL". Otherwise it is put on a new line after the
                        // message.
                        if (!TextUtils.isEmpty(response.get("last_time").getAsString()) && !"null"
                                .equalsIgnoreCase(response.get("last_time").getAsString())) {
                            sb.append("<br/>" + response.get("last_time").getAsString());
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            tvInfo.setVisibility(View.VISIBLE);
                            // Html.fromHtml turns the <br/> into a line break; the server's msg
                            // text is interpreted as HTML as well.
                            tvInfo.setText(Html.fromHtml(sb.toString()));
                        } else {
                            tvInfo.setVisibility(View.GONE);
                        }
                        // This check is what keeps the empty-nickname call from resetNickname from
                        // changing savedName or finishing.
                        if (!TextUtils.isEmpty(nickname)) {
                            // Status "0" clears savedName, and status "1" saves the name and
                            // finishes. Any other status leaves savedName as it was and keeps the
                            // screen open.
                            if ("0".equals(response.get("status").getAsString())) {
                                savedName = "";
                            } else if ("1".equals(response.get("status").getAsString())) {
                                showToast("保存成功");
                                savedName = nickname;
                                finishWithResult();
                            }
                        }
                    }
                });
    }

    private void initViews() {
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }
        tvTitle.setText("设置社区昵称");
        tvName.setText("社区昵称");
        // loadProfile and resetNickname start their requests back to back, so their replies can
        // arrive in either order.
        loadProfile();
        resetNickname();
        tvSave.setOnClickListener(v -> onSaveClick(v));
        ivBack.setOnClickListener(v -> onBackClick(v));
        tvRandom.setOnClickListener(v -> onRandomClick(v));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is read from the event rather than the keyCode parameter. Returning true
        // consumes it, so the default back handling does not finish the activity a second time
        // without the result.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
