/*
 * Lets the user type a question about a three-card tarot draw and submit it as a paid post.
 * onCreate reads the draw and optional preset text from the launching Intent, then bindData fills
 * the three card slots and wires the clicks. A tap on the action layout checks the text and runs
 * submitQuestion. submitQuestion creates a circle on the server once, stores its id in forumEntity
 * and opens the pay dialog through a deep link with request code 4. onActivityResult reads the
 * dialog's result map and either opens the question detail screen or shows a payment failure
 * toast.
 */
package com.evlarix.astrolabe.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.UploadRespList;
import com.evlarix.astrolabe.entity.ForumEntity;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.utils.ForumJsonBuilder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class TarotAskActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.action_layout)
    RelativeLayout actionLayout;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.image_view_first)
    ImageView imageViewFirst;
    @BindView(R.id.image_view_second)
    ImageView imageViewSecond;
    @BindView(R.id.image_view_third)
    ImageView imageViewThird;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.text_view_first)
    TextView textViewFirst;
    @BindView(R.id.text_view_second)
    TextView textViewSecond;
    @BindView(R.id.text_view_third)
    TextView textViewThird;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    /**
     * Tag carried through the flow. onCreate prefixes it with the Intent's "r" extra and "...", so
     * an extra of "home" gives "home...tarotAsk". It goes into the ForumEntity, the pay dialog
     * JSON and the detail screen parameters.
     */
    private String source = "tarotAsk";
    /**
     * Null until the first submit, and again after a failed circle creation; afterwards it holds
     * the circle id and the latest content.
     */
    private ForumEntity forumEntity;
    /**
     * True while the createCircle request is in flight. submitQuestion returns early while it is
     * set, so a second tap cannot open the pay dialog before the circle id has arrived.
     */
    private boolean circlePending;
    /**
     * Draw passed in as the "tarotDisabuse" extra. bindData reads items 0 to 2 from it, so it must
     * hold at least three items, and submitQuestion sends its upload list as the post images.
     */
    private UploadRespList tarotDraw;
    /**
     * Comes from the "content" extra. When set, it overrides presetContent in the edit box and
     * switches the click event to the Quick variant.
     */
    private String quickContent;
    /**
     * Comes from the "q" extra and prefills the edit box unless quickContent is also present.
     */
    private String presetContent;

    private void goToLogin() {
        Intent intent = new Intent(this, QuicklyLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Wraps the serialised entity, with post alias "tarot", and the source into a JSON object,
     * URL-encodes it as the intent parameter and passes the paypassworddialog link to
     * handleDeepLink with 4, the code onActivityResult checks. An encoding error is printed, and
     * in that case no dialog opens.
     */
    private void openPayDialog() {
        if (forumEntity == null) {
            return;
        }
        forumEntity.setPost_alias("tarot");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("json", ForumJsonBuilder.toJson(forumEntity));
            jsonObject.put("r", source);
            AstroUtils.handleDeepLink(4, TarotAskActivity.this, getResources().getString(R.string.scheme) + "://paypassworddialog?intent=" + URLEncoder.encode(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPayFailed() {
        showToast(LocaleUtils.translate("支付失败请重试"));
    }

    /**
     * Logs one of two events depending on whether quick content came in, then checks readiness and
     * length. Length is counted after trimming, so "  abcd  " (4 characters) shows the toast while
     * "abcde" goes on to submitQuestion.
     */
    private void onAskClicked(View view) {
        if (TextUtils.isEmpty(quickContent)) {
            AstroUtils.logUmengEvent(this, "tarozixun");
        } else {
            AstroUtils.logUmengEvent(this, "Quick_tarozixun");
        }

        if (!isNetworkReady()) {
            goToLogin();
            return;
        }
        if (editContent.getText().toString().trim().length() < 5) {
            showToast(LocaleUtils.translate("提问不得少于5个字"));
            return;
        }
        submitQuestion();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Packs the post id, background URL and source into an encoded map for the questiondetail
     * link, marks the result OK for the caller and closes this screen.
     */
    public void onPaySuccess(String postId, String bgUrl) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("post_id", postId);
        params.put("bg_url", bgUrl);
        params.put("r", source);
        String encode = AstroUtils.encodeMap(params);
        AstroUtils.openUri(TarotAskActivity.this, getString(R.string.scheme) + "://questiondetail?intent=" + encode);
        setResult(RESULT_OK);
        TarotAskActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 4, the pay dialog, is handled. A missing Intent, a missing "ActivityResult"
        // map or any status other than "success" all count as failure. On success, post_id and
        // bg_url must be present, because toString is called on both.
        if (requestCode == 4) {
            if (data != null) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializableExtra("ActivityResult");
                if (map != null) {
                    if ("success".equals(map.get("status"))) {
                        onPaySuccess(map.get("post_id").toString(), map.get("bg_url").toString());
                    } else {
                        showPayFailed();
                    }
                } else {
                    showPayFailed();
                }
            } else {
                showPayFailed();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound by ButterKnife before any field is used. The open event is logged with
        // the plain source, before the "r" prefix is applied. Without a draw extra the screen
        // finishes at once, since bindData needs its three items.
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .init();
        setContentView(R.layout.activity_tarot_ask);
        ButterKnife.bind(this);
        AstroUtils.logUmengEvent(this, source);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r") + "..." + source;
        }
        if (getIntent().hasExtra("q")) {
            presetContent = getIntent().getStringExtra("q");
        }
        if (getIntent().hasExtra("content")) {
            quickContent = getIntent().getStringExtra("content");
        }
        tarotDraw = (UploadRespList) getIntent().getSerializableExtra("tarotDisabuse");
        if (tarotDraw == null) {
            finish();
            return;
        }
        bindData();
    }

    // Shows the hint while the keyboard is hidden and lifts the layout while it is shown
    private void onKeyboardVisibilityChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect visibleFrame = new Rect();
        // When the soft keyboard is open, the visible frame ends above the decor view's bottom by
        // roughly the keyboard height.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // bottom and oldBottom are the decor view's new and old bottoms; zero means no layout yet.
        // With a layout bottom of 2000 and a visible frame bottom of 2000 the difference is 0, so
        // the hint shows. A keyboard 800 tall gives a frame bottom of 1200 and a difference of
        // 800, so the hint hides.
        if (bottom != 0 && oldBottom != 0 && (bottom - visibleFrame.bottom) <= 0) {
            showHint();
        } else {
            hideHint();
        }
    }

    private void registerLayoutListener() {
        getWindow().getDecorView().addOnLayoutChangeListener(this::onKeyboardVisibilityChanged);
    }

    /**
     * Animates rootLayout from its current offset back to 0 over 100 ms. Starting from
     * getTranslationY lets a reversal continue from wherever a running animation left the layout.
     */
    private void showHint() {
        tvHint.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(100L);
        animator.start();
    }

    /**
     * Lifts rootLayout to a fixed offset of -800 px, whatever the keyboard's real height.
     * INVISIBLE hides the hint but keeps its space in the layout.
     */
    private void hideHint() {
        tvHint.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), -800f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(100L);
        animator.start();
    }

    /**
     * Quick content is set after preset content, so when both extras arrive the edit box shows the
     * quick text. Items 0, 1 and 2 fill the labels and images in order, and the back icon is
     * tinted white.
     */
    private void bindData() {
        playActionAnimation();
        if (!TextUtils.isEmpty(presetContent)) {
            editContent.setText(presetContent);
        }
        if (!TextUtils.isEmpty(quickContent)) {
            editContent.setText(quickContent);
        }
        textViewFirst.setText(tarotDraw.getItems().get(0).getPositionLabel());
        textViewSecond.setText(tarotDraw.getItems().get(1).getPositionLabel());
        textViewThird.setText(tarotDraw.getItems().get(2).getPositionLabel());
        Glide.with(this).load(tarotDraw.getItems().get(0).getImageUrl()).fitCenter().into(imageViewFirst);
        Glide.with(this).load(tarotDraw.getItems().get(1).getImageUrl()).fitCenter().into(imageViewSecond);
        Glide.with(this).load(tarotDraw.getItems().get(2).getImageUrl()).fitCenter().into(imageViewThird);
        ivBack.setImageBitmap(DrawableUtil.createTintedBitmap(this, R.drawable.icon_back_circled, getResources().getColor(R.color.white)));

        actionLayout.setOnClickListener(this::onAskClicked);
        ivBack.setOnClickListener(this::onBackClicked);
        // The keyboard listener is attached 400 ms after binding, so it only reacts to layout
        // changes from then on.
        new Handler().postDelayed(this::registerLayoutListener, 400);
    }

    /**
     * Loops the button animation from the JSON asset and takes its images from the images folder.
     */
    private void playActionAnimation() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.setRepeatCount(LottieDrawable.INFINITE);
        animAction.playAnimation();
    }


    /**
     * The first call builds the entity (anonymous flag 1, type 2, the typed text and the draw's
     * images) and requests a circle for "taluo". On success the returned data.id becomes the
     * circle id and the pay dialog opens. Later calls only refresh the text and reopen the dialog
     * with the same circle id, unless the request is still pending.
     */
    private void submitQuestion() {
        if (forumEntity == null) {
            forumEntity = new ForumEntity();
            forumEntity.setR(source);
            forumEntity.setIsAnonymous(1);
            forumEntity.setType(2);
            forumEntity.setContent(editContent.getText().toString());
            forumEntity.setImages(tarotDraw.toUploadResps());
            circlePending = true;
            ServiceHolder serviceHolder = new ServiceHolder();
            serviceHolder.getService().createCircle("taluo")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onFailure(ApiException ex) {
                            circlePending = false;
                            forumEntity = null;
                            dismissProgressDialog();
                        }

                        @Override
                        public void onComplete() {
                            showProgress();
                        }

                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            circlePending = false;
                            dismissProgressDialog();
                            // If the screen is closing, the response is dropped after the pending
                            // flag and progress dialog are cleared.
                            if (isFinishing()) {
                                return;
                            }
                            try {
                                JSONObject response = new JSONObject(jsonObject.toString());
                                // optJSONObject yields null when "data" is absent or not an
                                // object. forumEntity is then reset, so the next tap requests a
                                // new circle.
                                JSONObject dataObj = response.optJSONObject("data");
                                if (dataObj == null) {
                                    forumEntity = null;
                                    return;
                                }
                                String id = dataObj.optString("id");
                                forumEntity.setCircleId(id);
                                openPayDialog();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
        } else {
            if (circlePending) {
                return;
            }
            forumEntity.setContent(editContent.getText().toString());
            openPayDialog();
        }
    }
}
