/*
 * Edits the signed-in user's forum profile: avatar, nickname, gender and birth date. On creation
 * it fetches a token, then the user's own info, then the profile; profile fields are merged into
 * the parsed person, which bindPerson draws. Taps on the text rows open separate editor screens by
 * request code, and their results update the shared person field in onActivityResult and mark the
 * screen as edited. Saving hands the person to AstroUtils.syncPerson and, on success, broadcasts a
 * forum update, returns RESULT_OK and closes. Leaving through the back arrow or the back key asks
 * for confirmation only when edits are pending.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.entity.LocalMedia;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.listener.Callback;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.parser.PersonParser;
import com.evlarix.astrolabe.api.parser.ProfileParser;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.BroadcastUtil;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.utils.media.PictureHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;

public class ForumEditorActivity extends BaseFragmentActivity implements View.OnClickListener {

    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.avatar_layout)
    LinearLayout avatarLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * State shared by every step. Parsing and the birth editor's result replace it, while the
     * other editors and the avatar picker change it in place.
     */
    private Person person = new Person();
    /**
     * Set by any RESULT_OK from a child editor; loading data and picking an avatar do not set it.
     */
    private boolean edited = false;

    /**
     * Leaves whatever text the view already has when the value is null or empty.
     */
    private void setTextIfNotEmpty(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Also makes input the current person, so passing a different object drops edits held in the
     * old one.
     */
    private void bindPerson(Person input) {
        if (input == null) {
            return;
        }
        person = input;
        // When canBackgrounds is 1 the avatar row is hidden and no image loads; any other value
        // shows the row and loads the avatar URL if it is present.
        if (input.getCanBackgrounds() == 1) {
            avatarLayout.setVisibility(View.GONE);
        } else {
            avatarLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(input.getAvatar())) {
                Glide.with(this)
                        .load(input.getAvatar())
                        .centerCrop()
                        .into(avatar);
            }
        }

        setTextIfNotEmpty(input.getNickName(), tvNickName);

        StringBuilder sexBuilder = new StringBuilder();
        // Gender -1 means unset and yields an empty string, which setTextIfNotEmpty ignores; 1
        // gives male (男), and any other value, such as 0 or 2, gives female (女).
        if (input.getGender() != -1) {
            sexBuilder.append(input.getGender() == 1 ? "男" : "女");
        }
        setTextIfNotEmpty(sexBuilder.toString(), tvSex);

        // Birth text is written only when the birthday flag is set, so getBirthDate is not read
        // for an unset date.
        if (input.isSetBirthday()) {
            setTextIfNotEmpty(input.getBirthDate().formatDate(), tvBirth);
        }
    }

    private void bindListeners() {
        // The three text rows share this activity's onClick, which chooses the editor by view id.
        btnSave.setOnClickListener(view -> onSaveClick(view));
        avatar.setOnClickListener(view -> onAvatarClick(view));
        ivBack.setOnClickListener(view -> onBackClick(view));
        tvNickName.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirth.setOnClickListener(this);
    }


    /**
     * With no edits the screen closes at once. Otherwise, confirm finishes through onDialogConfirm
     * and cancel does nothing, leaving the screen open.
     */
    private void confirmExit() {
        if (!edited) {
            finish();
            return;
        }
        DialogUtils.showMessageWithNegative(this, "提醒",
                "您有未保存的信息，确定退出吗？",
                "确定", which -> onDialogConfirm(which),
                "取消", which -> {
                });
    }


    /**
     * Sends the whole current person, not only the changed fields; the progress dialog opened in
     * onComplete is closed on both error and success.
     */
    private void saveProfile() {
        if (person == null) {
            return;
        }
        AstroUtils.syncPerson(this, person, new Callback<RequestPayload>() {
            @Override
            public void onComplete() {
                showProgress();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getDetail());
            }

            @Override
            public void onSuccess(RequestPayload data) {
                dismissProgressDialog();
                // Stops if the screen is already closing, so no dialog is attached to a finishing
                // activity.
                if (isFinishing() || data == null) {
                    return;
                }
                // The server's notice is shown only when AstroUtils reports the consult page, and
                // the screen closes after the user confirms it; otherwise it closes at once.
                if (AstroUtils.isInConsultPage() && !TextUtils.isEmpty(data.get("notice"))) {
                    DialogUtils.showSimpleDialog(ForumEditorActivity.this, data.get("notice"), "确定", which -> finishAfterNotice(which));
                } else {
                    finishWithResult();
                }
            }

            private void finishAfterNotice(int which) {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // setResult has to come before finish for the caller to receive RESULT_OK.
        BroadcastUtil.sendUpdateForumBroadcast(this);
        setResult(Activity.RESULT_OK);
        finish();
    }


    private void loadData() {
        fetchToken();
    }

    /**
     * Chain: token, then getUserInfo, then fetchProfile. Profile values are merged into the person
     * just parsed, so the profile must load after it. A null token stops the chain. A failed token
     * or user-info request is shown and closes the screen, so an empty person is never saved.
     */
    private void fetchToken() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TokenEntity token) {
                if (token == null) return;
                new ServiceHolder().getService()
                        .getMeInfo(token.getToken(), token.getUuid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<JsonObject>() {
                            @Override
                            public void onSuccess(JsonObject data) {
                                if (data == null) {
                                    return;
                                }
                                try {
                                    // Replaces the default person as a whole; fetchProfile then
                                    // merges into this object.
                                    person = new PersonParser().parse(data.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                fetchProfile();
                            }

                            @Override
                            public void onComplete() {
                                // On success the dialog stays up; fetchProfile's callbacks
                                // dismiss it.
                                showProgress();
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                dismissProgressDialog();
                                // Falls back to the exception message when the server sent no
                                // detail.
                                showToast(TextUtils.isEmpty(e.getDetail()) ? e.getMessage() : e.getDetail());
                                finish();
                            }
                        });
            }

            @Override
            public void onException(com.evlarix.astrolabe.api.ApiException e) {
                // Token errors use the ApiException type from the api package and show its message
                // before closing.
                showToast(e.getMessage());
                finish();
            }
        });
    }

    private void fetchProfile() {
        // Copies nickname, the audio flag, the background flag and backgrounds onto person.
        // Backgrounds are replaced only when the profile has them, but the nickname is copied even
        // when empty.
        new ServiceHolder().getService()
                .getMyProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // Dismissed before the finishing check so the dialog closes even when the
                        // screen is leaving.
                        dismissProgressDialog();
                        if (isFinishing() || response == null) {
                            return;
                        }
                        ProfileEntity entity;
                        try {
                            entity = new ProfileParser().parseProfile(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (entity != null) {
                            if (person != null) {
                                person.setNickName(entity.getNickName());
                                person.setCanAudio(entity.getSet_audio());
                                person.setCanBackgrounds(entity.getSet_backgrounds());
                                if (entity.getBackgrounds() != null) {
                                    person.setBackgrounds(entity.getBackgrounds());
                                }
                            }
                            // The nickname label is set here and again in bindPerson; both calls
                            // skip empty values.
                            setTextIfNotEmpty(entity.getNickName(), tvNickName);
                            bindPerson(person);
                        }
                    }

                    @Override
                    public void onComplete() {
                        showProgress();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure the screen keeps the user-info data without the profile
                        // fields.
                        dismissProgressDialog();
                    }
                });
    }


    private void openNameEditor(String nickName, int requestCode) {
        Intent intent = new Intent(this, SetNameActivity.class);
        // The current nickname is passed only when it is non-empty, so otherwise the name editor
        // starts blank; request code 1 routes its result.
        if (!TextUtils.isEmpty(nickName)) {
            intent.putExtra("name", nickName);
        }
        startActivityForResult(intent, requestCode);
    }

    private void openBirthEditor() {
        Intent intent = new Intent(this, SetBirthActivity.class);
        // Passes the whole person; request code 6 expects a Person back under the same key, and
        // that object then replaces the current one.
        intent.putExtra("person", person);
        startActivityForResult(intent, 6);
    }

    private void openSexEditor() {
        if (person == null) {
            return;
        }
        // Starts with no extras; the chosen gender comes back under request code 3.
        Intent intent = new Intent(this, SetSexActivity.class);
        startActivityForResult(intent, 3);
    }

    private void onSaveClick(View view) {
        saveProfile();
    }

    private void onAvatarClick(View view) {
        pickAvatar();
    }

    private void onBackClick(View view) {
        confirmExit();
    }

    private void onDialogConfirm(int which) {
        // Confirming on the exit dialog discards the unsaved edits.
        finish();
    }

    /**
     * Shows an explanation toast unless XXPermissions.isGranted holds for both permissions. The
     * picker opens only when both are granted.
     */
    public void pickAvatar() {
        boolean useMedia = XXPermissions.isGranted(this,
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.CAMERA");
        if (!useMedia) {
            AstroUtils.showEasyToast("存储和相机权限使用说明：用于上传图片");
        }
        // The request is made on every tap, whether or not the check above passed.
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // Partial grants arrive here with allGranted false and stop before the
                        // picker opens.
                        if (!allGranted) {
                            Toast.makeText(ForumEditorActivity.this, "需要文件媒体和相机权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PictureHelper.Companion.getInstance().pickSingleImageCircleCrop(
                                ForumEditorActivity.this,
                                selected -> {
                                    if (selected != null && selected.size() > 0) {
                                        String path = "file://" + ((LocalMedia) selected.get(0)).getAvailablePath();
                                        person.setPhoto(path);
                                        Glide.with(ForumEditorActivity.this).load(path).into(avatar);
                                    }
                                    // Returns null to satisfy the callback's return type.
                                    return null;
                                }
                        );
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // The library's default onDenied runs first, then the toasts below.
                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                        // When further prompts are blocked, a toast asks for manual granting and
                        // then XXPermissions.startPermissionActivity is called.
                        if (doNotAskAgain) {
                            Toast.makeText(ForumEditorActivity.this, "请手动授予文件媒体和相机权限", Toast.LENGTH_SHORT).show();
                            XXPermissions.startPermissionActivity(ForumEditorActivity.this);
                        } else {
                            Toast.makeText(ForumEditorActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any RESULT_OK marks the form edited before the request code is checked, even when the
        // result carries nothing usable.
        if (resultCode == Activity.RESULT_OK) {
            edited = true;
            if (requestCode == 1) {
                // From the name editor, only a present, non-empty name changes the nickname.
                if (intent.hasExtra("name")) {
                    String name = intent.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        person.setNickName(name);
                        bindPerson(person);
                    }
                }
            } else if (requestCode == 2) {
                // Request 2 carries a name and optionally a gender; a missing gender (-1) is
                // skipped, and the view is redrawn only when the name is non-empty.
                String name = intent.getStringExtra("name");
                int gender = intent.getIntExtra("gender", -1);
                if (gender != -1) {
                    person.setGender(gender);
                }
                if (!TextUtils.isEmpty(name)) {
                    person.setName(name);
                    bindPerson(person);
                }
            } else if (requestCode == 3 || requestCode == 11) {
                // Requests 3 and 11 store the gender as returned, so a missing extra stores -1,
                // which bindPerson treats as unset and leaves the label unchanged.
                int gender = intent.getIntExtra("gender", -1);
                person.setGender(gender);
                bindPerson(person);
            } else if (requestCode == 6) {
                // The birth editor returns a whole Person, which bindPerson makes the current one.
                Person input = (Person) intent.getSerializableExtra("person");
                if (input != null) {
                    bindPerson(input);
                }
            }
        }
    }



    /**
     * Silences lint's warning about switching on resource ids, which are not constant in library
     * modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nick_name:
                // Until loading finishes, person is the empty default, so the editor opens without
                // a name.
                if (person != null) {
                    openNameEditor(person.getNickName(), 1);
                }
                break;
            case R.id.tv_sex:
                openSexEditor();
                break;
            case R.id.tv_birth:
                openBirthEditor();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.page_bg)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();

        setContentView(R.layout.activity_forum_editor);
        // The annotated views must be bound before loadData and bindListeners use them.
        ButterKnife.bind(this);
        loadData();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the unsaved-changes check runs in place of the default
        // close; other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
