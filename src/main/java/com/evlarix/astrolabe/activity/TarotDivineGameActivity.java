/*
 * Runs a tarot spread game: it fetches a reading for the spread passed in the intent, plays intro
 * and shuffle animations, lets the user pick cards from a fanned deck one at a time, flips each
 * pick and flies it into its slot, then shows the interpretation with share and ask buttons.
 * Control moves through chained callbacks: the network reply starts the intro, animation end
 * listeners and Handler delays advance the stage, and each pick runs onCardClick, startFlipTimer,
 * startRotationLoop and revealCard in that order. Shared state in cardIndex, canPick, cachedBitmap
 * and totalHeight ties these steps together, so they must not be reordered. A separate path saves
 * a share image after storage permission and a config request.
 */
package com.evlarix.astrolabe.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.astrolabe.DivineMasterListActivity;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.CoordinateData;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.UploadRespList;
import com.evlarix.astrolabe.api.parser.DailyInfoListParser;
import com.evlarix.astrolabe.fragment.PreviewItemDivineActivity;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.BitmapUtil;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import stat.util.StatLogger;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Views are injected by ButterKnife in onCreate, so none of the bound fields may be touched before
 * ButterKnife.bind runs.
 */
public class TarotDivineGameActivity extends BaseActivity {
    @BindView(R.id.ll_title)
    RelativeLayout llTitle;
    @BindView(R.id.tvTitle)
    TextView tvTitleTop;
    @BindView(R.id.root_layout)
    RelativeLayout rlRoot;
    @BindView(R.id.tv_tarot_name)
    TextView tvTitle;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.hsv)
    HorizontalScrollView hsv;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    @BindView(R.id.btn_ask)
    Button btnAsk;
    @BindView(R.id.btn_screen)
    Button btnScreen;
    @BindView(R.id.rl_explain)
    LinearLayout explainLayout;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.llBottomLine)
    View llBottomLine;
    /**
     * Parsed reading from requestReading. toUploadResps() gives one image URL per slot in pick
     * order, and getItems() gives names indexed by a slot's accuracy minus one. It stays null
     * until the reply arrives, and the intro does not start before then.
     */
    UploadRespList result;
    /**
     * Slot layouts from the intent extra "divine". Its size is the number of cards to pick and the
     * count sent to the server. It is never null after onCreate.
     */
    private ArrayList<CoordinateData> selectedCards;
    /**
     * Index of the next slot to fill, and also the index into result's image list. It is advanced
     * only in revealCard's end listener, after the card has landed.
     */
    private int cardIndex = 0;
    /**
     * Blocks new card taps while a pick is animating. It is set back to true once a card lands in
     * its slot or the single-card path finishes.
     */
    private boolean canPick = true;
    /**
     * Referral tag passed to the master list. onCreate prefixes any incoming r value, so r "push"
     * gives "push...paizhenGame".
     */
    private String source = "paizhenGame";
    private int categoryId;
    private RequestManager requestManager;
    private String content;
    private String title;
    /**
     * Face image of the current pick, filled by the Glide target in onCardClick. startRotationLoop
     * stops spinning once it is set, and revealCard clears it so the next pick cannot reuse it.
     */
    private Bitmap cachedBitmap = null;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.jumpToStart)
    ImageView ivBack;

    /**
     * Asks the server for a reading sized to the spread, subscribing on the io scheduler and
     * receiving the reply on the main thread. A non-null parse result is stored in result and
     * starts the intro. A null body or null parse leaves the screen idle, and errors only show a
     * toast. A malformed body throws JSONException, which is rethrown as an unchecked exception
     * instead of being reported as a toast.
     */
    private void requestReading() {
        new ServiceHolder().getService().getTarotCards(selectedCards.size())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        // The reply can arrive after the user has left, so view work is skipped
                        // then.
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null) {
                            UploadRespList parsed;
                            try {
                                parsed = new DailyInfoListParser().parse(data.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                            if (parsed != null) {
                                result = parsed;
                                TarotDivineGameActivity.this.setupIntroAnimation();
                            }
                        }
                    }

                    @Override
                    public void onException(ApiException ex) {
                        if (isFinishing()) {
                            return;
                        }
                        // Server errors only show their detail, so the intro never starts and the
                        // screen stays as laid out.
                        showToast(ex.getDetail());
                    }
                });
    }

    /**
     * Flies the spinning card from screen center into slot cardIndex and shows its face there. The
     * target translation centers the card's unscaled box on the slot: for a 216px slot and a 135px
     * card the offset is (216 - 135) / 2 = 40.5px, so with its earlier scale the card covers the
     * slot. An empty spread goes to animateCardToResult instead.
     */
    private void revealCard(View moveView) {
        StatLogger.logDebug("ffffff5");
        if (selectedCards.size() == 0) {
            animateCardToResult(moveView);
            return;
        }
        // Nothing moves unless both the spread and the reply still have an entry for cardIndex.
        if (cardIndex < selectedCards.size() && cardIndex < result.toUploadResps().size() && result != null) {
            QiniuUploadResp uploadResp = result.toUploadResps().get(cardIndex);
            // The slot and its number badge are found by the tags that layoutCardViews gave them.
            ImageView imageView = rlRoot.findViewWithTag("iv" + cardIndex);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

            TextView nameTextView = rlRoot.findViewWithTag("tv" + cardIndex);
            float imageViewX = imageView.getX();
            float imageViewY = imageView.getY();
            int imageViewWidth = layoutParams.width;
            int tarotWidth = ivTarot.getLayoutParams().width;
            int tarotHeight = ivTarot.getLayoutParams().height;
            float targetX = imageView.getX() + (layoutParams.width - moveView.getLayoutParams().width) / 2f;
            float targetY = imageView.getY() + (layoutParams.height - moveView.getLayoutParams().height) / 2f;
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(moveView, "translationX", targetX);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(moveView, "translationY", targetY);

            StatLogger.logDebug("cheese:imageView.getX():" + imageView.getX());
            StatLogger.logDebug("cheese:imageView.getY():" + imageView.getY());
            StatLogger.logDebug("cheese:imageView.getTranslationX():" + imageView.getTranslationX());
            StatLogger.logDebug("cheese:imageView.getTranslationY():" + imageView.getTranslationY());


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
            animatorSet.setDuration(800);

            // At 700ms, just before the 800ms flight ends, the slot receives the face image, so
            // the image appears as the card arrives.
            new Handler().postDelayed(() -> {
                // onDestroy sets requestManager to null, so a delayed run after destroy must stop
                // here.
                if (isDestroyed()) {
                    return;
                }
                // Once its tag is cleared, this slot can no longer be found as "iv" plus its index
                // after it shows a face.
                imageView.setTag(null);
                // If the preload in onCardClick has not finished, the image is fetched again from
                // its URL without disk caching.
                if (cachedBitmap == null) {
                    requestManager.load(uploadResp.getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imageView);
                } else {
                    imageView.setImageBitmap(cachedBitmap);
                }

            }, 700);

            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
            // The listener is attached after start, which works because the end callback fires
            // only after the 800ms run.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Opens the full-size preview with the card URL, the badge text and the slot's
                // width and height.
                private void openPreview(QiniuUploadResp result, TextView nameTextView, RelativeLayout.LayoutParams layoutParams, View v) {
                    PreviewItemDivineActivity.launch(TarotDivineGameActivity.this, result.getUrl(), nameTextView.getText().toString(), layoutParams.width, layoutParams.height);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Resets the moving card to its back face and hides it, so the next pick
                    // starts face down.
                    ivTarot.setVisibility(View.GONE);
                    ivTarot.setImageResource(R.drawable.ic_tarot_back);
                    canPick = true;
                    // Shows the name label under the slot, then advances cardIndex. This order
                    // matters because the label tag uses the index of the card just placed.
                    rlRoot.findViewWithTag("tv_name_" + cardIndex)
                            .setVisibility(View.VISIBLE);
                    cardIndex++;
                    // The click listener uses the captured uploadResp, not cardIndex, so each slot
                    // keeps its own image after later picks.
                    imageView.setOnClickListener((v) -> {
                        openPreview(uploadResp, nameTextView, layoutParams, v);
                    });
                    // When the last slot is filled, the result section is added.
                    if (cardIndex == selectedCards.size()) {
                        showResult();
                    }

                    // Cleared after use so the next pick waits for its own image.
                    cachedBitmap = null;
                    return;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Saving the share image begins with the storage permission. The rest runs in
     * fetchCardBackImage once the permission is granted.
     */
    private void onScreenshotClick(View v) {
        requestStoragePermission();


    }

    /**
     * Path of the saved share image. Once it is set, saveShareImage does not build the image
     * again.
     */
    private String savedPath;

    /**
     * When nothing has been saved yet, it triggers the same permission and save flow, but the
     * master list opens right away without waiting for the save. The category id and source tag go
     * in the extras.
     */
    private void onAskClick(View v) {
        if (TextUtils.isEmpty(savedPath)) {

            requestStoragePermission();

        }

        Intent intent = new Intent(TarotDivineGameActivity.this, DivineMasterListActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("r", source);
        startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();

    }

    /**
     * Second intro step, run 1s after setupIntroAnimation. It sets the HTML greeting, where br
     * tags become line breaks, plays the intro animation and starts the title slide.
     */
    private void showIntroText() {
        tvTitle.setText(
                Html.fromHtml(LocaleUtils.convertChinese("来到这里，心中大概有些困惑吧<br/>或许，这里有你的答案<br/><br/>带着你的困惑，点击“开始”"))
        );

        explainLayout.setVisibility(View.GONE);
        animCard.playAnimation();
        slideTitleUp();

    }

    /**
     * Routes the action button by stage. In any other stage, such as STAGE_DONE or the initial 0,
     * a tap does nothing.
     */
    private void onActionClick(View v) {
        switch (stage) {

            case STAGE_SHUFFLE:
                startShuffleAnimation();
                break;
            case STAGE_CUT:

                startCutAnimation();
                break;

        }

    }

    /**
     * Game stages. stage is 0 until slideTitleUp sets STAGE_SHUFFLE, and showResult sets
     * STAGE_DONE, which finishWithResult reports.
     */
    private static final int STAGE_SHUFFLE = 1;
    private static final int STAGE_CUT = 2;
    private static final int STAGE_DONE = 3;

    private int stage;

    /**
     * Times the title slide to end with the intro animation. It starts 300ms late and runs for the
     * animation length minus 300ms, so a 2000ms animation gives a 1700ms slide that ends at
     * 2000ms.
     */
    private void startDelayedAnimator(ObjectAnimator fadeUp) {
        fadeUp.setDuration(animCard.getDuration() - 300).start();
    }

    /**
     * Running bottom of the game content in rlRoot, in pixels. layoutCardViews sets it to the
     * lowest label, addInterpretationViews adds below it, and rlRoot's height follows it.
     */
    float totalHeight = 0;

    /**
     * Builds an off-screen share card 1080px wide, puts a snapshot of the spread into it, loads
     * imgUrl into the footer icon and writes the result as a JPEG under the app's external files
     * DCIM/Camera folder. After one successful save, further calls only show a toast.
     */
    private void saveShareImage(String imgUrl) {
        if (StringUtil.isEmpty(savedPath)) {


            // The share root is never attached to a window, so it is measured and laid out by hand
            // below.
            RelativeLayout shareRoot = new RelativeLayout(this);
            shareRoot.setLayoutParams(new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
            shareRoot.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_midnight));
            LinearLayout llContent = new LinearLayout(TarotDivineGameActivity.this);
            llContent.setOrientation(LinearLayout.VERTICAL);
            llContent.setBackgroundColor(ContextCompat.getColor(this, R.color.divine_bg_night));
            RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            {
                // The content column is inset 15dp on each side and 45dp from the top, which
                // leaves the gradient background visible as a frame.
                rlContentParams.leftMargin = rlContentParams.rightMargin = AppUtils.dpToPx(this, 15);
                rlContentParams.topMargin = AppUtils.dpToPx(this, 45);
                llContent.setLayoutParams(rlContentParams);
                shareRoot.addView(llContent);
            }

            // Optional banner with the spread title. Its -50dp bottom margin lets the next child,
            // the snapshot, overlap 50dp of the banner's 60dp height.
            if (!TextUtils.isEmpty(title)) {
                TextView tvTitle = new TextView(TarotDivineGameActivity.this);
                tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.gold));
                tvTitle.setText(title);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.divine_bg_night));
                tvTitle.setTextSize(20);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 60));
                layoutParams.topMargin = AppUtils.dpToPx(this, 5);
                layoutParams.leftMargin = AppUtils.dpToPx(this, 5);
                layoutParams.rightMargin = AppUtils.dpToPx(this, 5);
                layoutParams.bottomMargin = AppUtils.dpToPx(this, -50);
                tvTitle.setLayoutParams(layoutParams);
                llContent.addView(tvTitle);
            }

            // Hides the interpretation views so the snapshot holds only the cards and their
            // labels.
            if (rlRoot.findViewWithTag("title") != null) {
                rlRoot.findViewWithTag("title").setVisibility(View.GONE);
            }


            if (rlRoot.findViewWithTag("content") != null) {

                rlRoot.findViewWithTag("content").setVisibility(View.GONE);

            }

            // rlRoot is measured at exactly 1080px wide and measuredHeight tall, which is the
            // bottom of the card labels, so the interpretation below is cut from the snapshot.
            rlRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) measuredHeight, View.MeasureSpec.EXACTLY));
            rlRoot.layout(0, 0, rlRoot.getMeasuredWidth(), rlRoot.getMeasuredHeight());
            rlRoot.buildDrawingCache();
            // The drawing cache bitmap is shown in an image 400dp high, scaled to fit.
            Bitmap contentBitmap = rlRoot.getDrawingCache();
            ImageView contentImage = new ImageView(TarotDivineGameActivity.this);
            contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            contentImage.setImageBitmap(contentBitmap);
            contentImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 400)));
            llContent.addView(contentImage);
            View dividerBottom = new View(TarotDivineGameActivity.this);
            dividerBottom.setBackgroundColor(ContextCompat.getColor(this, R.color.gold));
            LinearLayout.LayoutParams layoutParamsDivide = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 1));
            layoutParamsDivide.topMargin = AppUtils.dpToPx(this, 20);
            layoutParamsDivide.bottomMargin = AppUtils.dpToPx(this, 20);
            dividerBottom.setLayoutParams(layoutParamsDivide);
            llContent.addView(dividerBottom);


            // Footer row: a 70dp icon with a 20dp left and 15dp right margin, then a gold bar at x
            // = 20 + 15 + 70 = 105dp, and a detail line under the bar at its 40dp height.
            RelativeLayout rlIcon = new RelativeLayout(TarotDivineGameActivity.this);

            LinearLayout.LayoutParams layoutParamsbottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 70));
            layoutParamsbottom.bottomMargin = AppUtils.dpToPx(this, 20);
            rlIcon.setLayoutParams(layoutParamsbottom);
            llContent.addView(rlIcon);
            ImageView ivIcon = new ImageView(TarotDivineGameActivity.this);
            ivIcon.setImageResource(R.drawable.ic_divine_icon);
            RelativeLayout.LayoutParams ivIconParam = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 70), AppUtils.dpToPx(this, 70));
            ivIconParam.leftMargin = AppUtils.dpToPx(this, 20);
            ivIconParam.rightMargin = AppUtils.dpToPx(this, 15);

            ivIcon.setLayoutParams(ivIconParam);
            rlIcon.addView(ivIcon);
            LinearLayout llLottery = new LinearLayout(TarotDivineGameActivity.this);
            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 210), AppUtils.dpToPx(this, 40));
            llLottery.setLayoutParams(ivParams);

            llLottery.setBackgroundColor(ContextCompat.getColor(this, R.color.gold));
            llLottery.setGravity(Gravity.CENTER_VERTICAL);
            llLottery.setX(ivIconParam.leftMargin + ivIconParam.rightMargin + ivIconParam.width);
            llLottery.setOrientation(LinearLayout.HORIZONTAL);
            rlIcon.addView(llLottery);
            ImageView ivArrow = new ImageView(TarotDivineGameActivity.this);
            LinearLayout.LayoutParams layoutParamsA = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 5),
                    AppUtils.dpToPx(this, 7));
            layoutParamsA.leftMargin = AppUtils.dpToPx(this, 20);
            ivArrow.setLayoutParams(layoutParamsA);

            ivArrow.setImageResource(R.drawable.ic_arr_right);
            // The arrow drawable is turned 180 degrees before it is placed at the bar's left edge.
            ivArrow.setRotation(180);
            llLottery.addView(ivArrow);
            View vDivide = new View(this);
            LinearLayout.LayoutParams layoutParamsD = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 2),
                    AppUtils.dpToPx(this, 9));
            layoutParamsD.leftMargin = AppUtils.dpToPx(this, 1);
            vDivide.setLayoutParams(layoutParamsD);
            vDivide.setBackgroundColor(ContextCompat.getColor(this, R.color.divine_bg_night));
            llLottery.addView(vDivide);
            TextView tvLottery = new TextView(TarotDivineGameActivity.this);
            LinearLayout.LayoutParams tvLotteryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLotteryParams.leftMargin = AppUtils.dpToPx(this, 15);
            tvLottery.setLayoutParams(tvLotteryParams);
            tvLottery.setText("来星盘说免费提问");
            tvLottery.setTextSize(16);
            tvLottery.setTextColor(ContextCompat.getColor(this, R.color.divine_bg_night));
            llLottery.addView(tvLottery);
            TextView tvLotteryDetail = new TextView(TarotDivineGameActivity.this);
            RelativeLayout.LayoutParams tvDetailParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 210), AppUtils.dpToPx(this, 30));
            tvLotteryDetail.setLayoutParams(tvDetailParams);
            tvLotteryDetail.setTextSize(14);
            tvLotteryDetail.setText("高级塔罗牌阵工具免费使用");
            tvLotteryDetail.setGravity(Gravity.CENTER);
            tvLotteryDetail.setTextColor(ContextCompat.getColor(this, R.color.gold));
            tvLotteryDetail.setY(ivParams.height);
            tvLotteryDetail.setX(ivIconParam.leftMargin + ivIconParam.rightMargin + ivIconParam.width);
            rlIcon.addView(tvLotteryDetail);
            // Restores rlRoot to the full content height, including the interpretation, after the
            // shorter snapshot layout.
            rlRoot.getLayoutParams().height = (int) totalHeight;
            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.night_secondary));
            // Shows the interpretation again on the live screen.
            if (rlRoot.findViewWithTag("title") != null) {
                rlRoot.findViewWithTag("title").setVisibility(View.VISIBLE);
            }


            if (rlRoot.findViewWithTag("content") != null) {

                rlRoot.findViewWithTag("content").setVisibility(View.VISIBLE);

            }


            // The share root is measured to exactly 1080 x 1920 px and its cache is built. The
            // final bitmap is built again after the icon loads.
            shareRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            shareRoot.layout(0, 0, shareRoot.getMeasuredWidth(), shareRoot.getMeasuredHeight());
            shareRoot.buildDrawingCache();
            // Saving happens in this Glide target, so nothing is saved if the icon load never
            // completes.
            requestManager.load(imgUrl).dontAnimate().fitCenter().into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Once the screen is finishing, the loaded icon is dropped and no file is
                    // written.
                    if (TarotDivineGameActivity.this.isFinishing()) {
                        return;
                    }
                    ivIcon.setImageDrawable(resource);
                    // The old cache still shows the icon resource set earlier, so it is destroyed
                    // and rebuilt to capture the loaded drawable.
                    shareRoot.destroyDrawingCache();
                    shareRoot.buildDrawingCache();
                    Bitmap shareBitmap = shareRoot.getDrawingCache();

                    // A null cache ends the flow with a failure toast and leaves savedPath empty.
                    if (shareBitmap == null) {
                        showToast("保存失败");
                        return;
                    }
                    // The file name is a 14-digit yyyyMMddHHmmss stamp followed by the epoch
                    // milliseconds, so two saves in the same second still get different names.
                    String photoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (System.currentTimeMillis()) + ".jpg";

                    // Files go under the app-specific external files directory, not the shared
                    // DCIM folder.
                    String savePath = getExternalFilesDir(null)
                            + File.separator + Environment.DIRECTORY_DCIM + File.separator
                            + "Camera" + File.separator + photoName;
                    try {
                        File saveDir = new File(getExternalFilesDir(null) + File.separator
                                + Environment.DIRECTORY_DCIM + File.separator
                                + "Camera");
                        if (!saveDir.exists()) {
                            // The Camera folder is created on the first save.
                            saveDir.mkdirs();
                        }
                        File photo = new File(saveDir, photoName);
                        // BitmapUtil writes the file first. insertImage then adds it to the media
                        // store under photoName.
                        BitmapUtil.saveToFile(shareBitmap, savePath);
                        MediaStore.Images.Media.insertImage(getContentResolver(), photo.getAbsolutePath(), photoName, null);

                        // On KitKat and later the file is scanned and the resulting URI is
                        // broadcast. Older versions broadcast a media-mounted intent for the
                        // folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(TarotDivineGameActivity.this,
                                    new String[]{photo.getAbsolutePath()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            mediaScanIntent.setData(uri);
                                            sendBroadcast(mediaScanIntent);
                                        }
                                    });

                        } else {
                            String relationDir = photo.getParent();
                            File file = new File(relationDir);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.fromFile(file.getAbsoluteFile())));
                        }
                    } catch (Exception e) {
                        showToast("保存失败~");
                        return;
                    }
                    {
                        // Only a completed save records the path, which blocks further saves.
                        savedPath = savePath;
                        showToast("保存成功！");

                        if (rlRoot.findViewWithTag("title") != null) {
                            rlRoot.findViewWithTag("title").setVisibility(View.VISIBLE);
                        }


                        if (rlRoot.findViewWithTag("content") != null) {

                            rlRoot.findViewWithTag("content").setVisibility(View.VISIBLE);

                        }

                    }
                }
            });
        } else {
            showToast("已经保存过了");
        }
    }

    /**
     * Cutting step. It hides the intro text and the action button, shows the status line, plays
     * animCard and opens card selection once the animation has run its length.
     */
    private void startCutAnimation() {

        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(LocaleUtils.convertChinese("正在切牌..."));

        animCard.playAnimation();

        // The delay uses animCard's own duration, so selection opens as the animation ends.
        new Handler().postDelayed(this::showCardSelection, (long) animCard.getDuration());

    }

    /**
     * Requests READ_MEDIA_IMAGES through XXPermissions. A full grant starts fetchCardBackImage and
     * the save flow, a partial grant shows a toast, and a permanent denial opens the app's
     * permission settings page.
     */
    private void requestStoragePermission() {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {

                            fetchCardBackImage();
                        } else {
                            Toast.makeText(TarotDivineGameActivity.this, "没有存储权限，无法分享", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                        if (doNotAskAgain) {
                            Toast.makeText(TarotDivineGameActivity.this, "请手动授予存储权限", Toast.LENGTH_SHORT).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(TarotDivineGameActivity.this, permissions);
                        } else {
                            Toast.makeText(TarotDivineGameActivity.this, "存储权限授予失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Starts the flip loop for the picked card and sets a 5s deadline, after which the loop
     * reveals the card even if its face image has not loaded.
     */
    private void startFlipTimer(View moveView) {
        AppUtils.getScreenWidth(this);
        int cardWidth = (int) AppUtils.dpToPx(this, 45);
        int widthHeight = moveView.getLayoutParams().width;
        // Rotation is reset so the spin starts face-on.
        ivTarot.setRotationY(0);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread and only sets the flag. The loop
                // reads it on the main thread at the end of each half turn.
                timedOut = true;
            }
        }, 5000);

        startRotationLoop(moveView, timer);
    }

    /**
     * Set after 5s by startFlipTimer's timer, and set back to false by startRotationLoop when it
     * stops waiting.
     */
    boolean timedOut = false;

    /**
     * Appends the interpretation heading and the content text below totalHeight and grows rlRoot
     * to fit. For example, with totalHeight at 300dp the heading sits at 340dp and totalHeight
     * becomes 357dp. The text then sits at 367dp with a 200dp height, because 357dp is not over
     * 400dp, and rlRoot ends at 567dp.
     */
    private void addInterpretationViews() {
        TextView tvTitle = new TextView(this);
        tvTitle.setText(LocaleUtils.convertChinese("- 牌阵释义 -"));
        tvTitle.setTextColor(ContextCompat.getColor(this, com.netease.nim.uikit.R.color.white));
        tvTitle.setTextSize(12);
        tvTitle.setGravity(Gravity.CENTER);

        tvTitle.setY(totalHeight + AppUtils.dpToPx(this, 40));
        {
            // The tags let saveShareImage hide these views for its snapshot and show them again
            // afterwards.
            tvTitle.setTag("title");
            tvTitle.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 17)));

            rlRoot.addView(tvTitle);
            totalHeight += AppUtils.dpToPx(this, 40);

            totalHeight += AppUtils.dpToPx(this, 17);
        }
        TextView tvContent = new TextView(this);
        tvContent.setTextColor(ContextCompat.getColor(this, com.netease.nim.uikit.R.color.white));
        tvContent.setTextSize(12);

        tvContent.setGravity(Gravity.LEFT);

        tvContent.setY(totalHeight + AppUtils.dpToPx(this, 10));
        int height = AppUtils.dpToPx(this, 200);
        StatLogger.logWarnWithTag("fffffff", AppUtils.pxToDp(this, totalHeight) + "");


        // Spreads that end lower than 400dp get a 250dp text box instead of 200dp.
        if (totalHeight > AppUtils.dpToPx(this, 400)) {
            height = AppUtils.dpToPx(this, 250);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        layoutParams.leftMargin = AppUtils.dpToPx(this, 50);
        layoutParams.rightMargin = AppUtils.dpToPx(this, 50);

        tvContent.setLayoutParams(layoutParams);
        tvContent.setText(content);
        tvContent.setTag("content");
        rlRoot.addView(tvContent);

        tvContent.requestLayout();
        StatLogger.logWarnWithTag("tarotgame", "contentTv:" + tvContent.getLineHeight());

        totalHeight += AppUtils.dpToPx(this, 10);
        totalHeight += height;
        // Rounded to whole pixels for the layout height.
        rlRoot.getLayoutParams().height = Math.round(totalHeight);


    }

    /**
     * Replaces the animation with a fresh 22-card deck in cardLayout and starts animateDeckIn. The
     * left margin puts the first card's left edge at (screenWidth - 45dp) / 2, so the deck starts
     * centered. Each card adds 55dp (a 45dp card plus 10dp) to the layout width so the scroll view
     * can reach the last card.
     */
    private void showCardSelection() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        animCard.setVisibility(View.GONE);


        {
            tvTitle.setText(Html.fromHtml(LocaleUtils.convertChinese("准备选牌")));
        }
        // This replaces the text set just above and names how many cards the spread needs.
        tvTitle.setText(LocaleUtils.convertChinese("此刻，\n请深吸一口气，\n凭直觉选取" + selectedCards.size() +
                "张神秘塔罗"));
        cardLayout.removeAllViews();
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) cardLayout.getLayoutParams();
        frameLayoutParams.leftMargin = (AppUtils.getScreenWidth(this) - AppUtils.dpToPx(this, 45)) / 2;

        // Ids 0 to 21. Every card is added at left 0 and spread out later by fanOutCards.
        for (int i = 0; i < 22; i++) {
            ImageView view = new ImageView(this);
            view.setId(i);

            view.setImageResource(R.drawable.ic_card_back);
            cardLayout.addView(view);
            // Adding to cardLayout, a RelativeLayout, gives each view RelativeLayout params, which
            // this cast depends on.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            layoutParams.width = AppUtils.dpToPx(this, 45);
            layoutParams.height = AppUtils.dpToPx(this, 78);

            frameLayoutParams.width += layoutParams.width + AppUtils.dpToPx(this, 10);

            view.setOnClickListener(this::onCardClick);
        }
        animateDeckIn();
    }

    /**
     * Single-card path for an empty spread. It adds a 45 x 78dp image centered below the title and
     * loads the URL at cardIndex into it. It then moves and shrinks the moving card over 800ms,
     * and finally shows the image and the result.
     */
    private void animateCardToResult(View moveView) {
        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = AppUtils.dpToPx(this, 45);
        layoutParams.height = AppUtils.dpToPx(this, 78);
        imageView.setX((AppUtils.getScreenWidth(this) - AppUtils.dpToPx(this,
                45)) / 2f);
        imageView.setY(tvTitle.getY() + tvTitle.getLayoutParams().height + AppUtils.dpToPx(this, 20));
        rlRoot.addView(imageView);
        QiniuUploadResp uploadResp = result.toUploadResps().get(cardIndex);

        requestManager.load(uploadResp.getUrl())
                .centerCrop()
                .into(imageView);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(moveView, "translationX", imageView.getTranslationX() - layoutParams.width);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(moveView, "translationY", imageView.getTranslationY() - layoutParams.height);
        // Scales from ivTarot's current size to 45 x 78dp, so a card already at that size keeps a
        // scale of 1.
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(moveView, "scaleX", 1f, 1f * layoutParams.width / ivTarot.getLayoutParams().width);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(moveView, "scaleY", 1f, 1f * layoutParams.height / ivTarot.getLayoutParams().height);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorScaleX, objectAnimatorScaleY);
        animatorSet.setDuration(800);

        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                ivTarot.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                canPick = true;
                showResult();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Builds one placeholder slot per spread entry, with a number badge and a hidden name label,
     * positioned by fractions of the screen width. x = altitude * width, y = speed * width, slot
     * width = longitude * width and slot height = slot width / latitude. On a 1080px screen,
     * longitude 0.2 and latitude 0.6 give a 216 x 360 px slot. It also sets totalHeight and
     * measuredHeight from the lowest label.
     */
    private void layoutCardViews() {

        if (cardIndex < selectedCards.size() && cardIndex < result.toUploadResps().size() && result != null) {
            for (int i = 0; i < selectedCards.size(); i++) {
                CoordinateData card = selectedCards.get(i);

                ImageView imageView = new ImageView(this);
                imageView.setTag("iv" + i);
                float imageViewX = (float) (card.getAltitude() * AppUtils.getScreenWidth(this));
                imageView.setX(imageViewX);
                imageView.setY((float) (card.getSpeed() * AppUtils.getScreenWidth(this)));

                imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.tarot_position));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int imageViewWidth = (int) Math.round(card.getLongitude() * AppUtils.getScreenWidth(this));
                int imageViewHeight = (int) Math.round(imageViewWidth / card.getLatitude());
                params.width = imageViewWidth;
                params.height = imageViewHeight;
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                rlRoot.addView(imageView);

                TextView textView = new TextView(this);
                // The badge tag is "tv" + i. revealCard looks it up and passes its text to the
                // preview.
                textView.setTag("tv" + i);
                textView.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_bg));
                textView.setTextColor(ContextCompat.getColor(this, R.color.E898E5));
                textView.setTextSize(12);

                RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20));
                textView.setLayoutParams(textViewParams);
                // The badge is centered horizontally on the slot and sits 10dp above the slot's
                // bottom edge.
                textView.setX(imageView.getX() + (imageViewWidth - textViewParams.width) / 2f);
                textView.setY(imageView.getY() + imageViewHeight - textViewParams.height - AppUtils.dpToPx(this, 10));
                // The badge shows the slot's accuracy value, which is also its 1-based index into
                // result's item names.
                textView.setText(selectedCards.get(i).getAccuracy() + "");

                textView.setGravity(Gravity.CENTER);

                rlRoot.addView(textView);
                TextView nameTextView = new TextView(this);
                nameTextView.setTag("tv_name_" + i);
                nameTextView.setTextColor(Color.parseColor("#BFAE76"));
                nameTextView.setBackgroundColor(Color.TRANSPARENT);
                // Larger spreads get smaller text: 11sp for up to 4 cards, 10sp for 5 or 6, and
                // 9sp above that.
                nameTextView.setTextSize(selectedCards.size() <= 4 ? 11 : (selectedCards.size() > 4 && selectedCards.size() <= 6) ? 10 : 9);
                nameTextView.setLayoutParams(new RelativeLayout.LayoutParams(imageViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                nameTextView.setX(imageView.getX());
                nameTextView.setY(imageView.getY() + imageViewHeight + AppUtils.dpToPx(this, 3));
                nameTextView.setGravity(Gravity.CENTER);
                // Names are looked up by accuracy - 1. An out-of-range value leaves the label
                // empty instead of stopping the layout.
                try {
                    nameTextView.setText(result.getItems().get(selectedCards.get(i).getAccuracy() - 1).getName());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                rlRoot.addView(nameTextView);
                // Hidden until revealCard fills this slot.
                nameTextView.setVisibility(View.GONE);

                // Keeps the deepest label bottom. measuredHeight holds the same value for the
                // share snapshot, which must not include the interpretation added later.
                if (nameTextView.getY() + nameTextView.getLineHeight() > totalHeight) {
                    totalHeight = Math.round(nameTextView.getY() + nameTextView.getLineHeight());
                    measuredHeight = Math.round(nameTextView.getY() + nameTextView.getLineHeight());
                    rlRoot.getLayoutParams().height = (int) totalHeight;
                }
            }
        }
    }

    /**
     * Height of the spread without the interpretation, which saveShareImage uses to crop its
     * snapshot.
     */
    float measuredHeight = 0;

    /**
     * Final stage. It marks STAGE_DONE for finishWithResult, hides the deck, appends the
     * interpretation and enables the screenshot and ask buttons.
     */
    private void showResult() {
        stage = STAGE_DONE;
        tvChoose.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);

        addInterpretationViews();
        llBottom.setVisibility(View.VISIBLE);
        llBottomLine.setVisibility(View.VISIBLE);

        btnScreen.setOnClickListener(this::onScreenshotClick);
        btnAsk.setOnClickListener(this::onAskClick);

    }

    /**
     * Shuffle step, run from the action button in STAGE_SHUFFLE. animCard holds the washing
     * animation loaded by setupActionAnimations, and card selection opens after its duration.
     */
    private void startShuffleAnimation() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(LocaleUtils.convertChinese("正在洗牌..."));

        animCard.playAnimation();

        new Handler().postDelayed(this::showCardSelection, (long) animCard.getDuration());

    }

    /**
     * Runs once the reading has arrived. It binds the back and action clicks, loads the one-shot
     * intro animation and waits 1s before showIntroText plays it. slideTitleUp makes the action
     * layout visible later.
     */
    private void setupIntroAnimation() {
        ivBack.setOnClickListener(this::onBackClick);
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);

        new Handler().postDelayed(this::showIntroText, 1000);

        actionLayout.setOnClickListener(this::onActionClick);
        return;
    }

    /**
     * Starts the looping button animation and swaps animCard to the one-shot washing animation
     * that the shuffle and cut steps play.
     */
    private void setupActionAnimations() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();

        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);

    }

    /**
     * Slides card i from 0 to i * 45dp over 1500ms, so with 22 cards the last one ends at 945dp.
     * It returns early when the deck has no cards.
     */
    private void fanOutCards() {
        if (cardLayout.getChildAt(0) == null) {
            return;
        }

        float spacing = AppUtils.dpToPx(this, 45);

        for (int i = 0; i <= cardLayout.getChildCount(); i++) {
            View card = cardLayout.getChildAt(i);

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, "translationX", 0, i * spacing);
            translateX.setInterpolator(new AccelerateDecelerateInterpolator());
            translateX.setDuration(1500).start();

        }
    }

    /**
     * Shows a single card back centered horizontally and bounces it up to the scroll view's top
     * over 1s. 300ms after it lands, it hides that card, shows and fans out the deck, and builds
     * the spread slots.
     */
    private void animateDeckIn() {
        final float startX = (AppUtils.getScreenWidth(this) - AppUtils.dpToPx(this, 45)) / 2f;
        float targetY = (AppUtils.getScreenHeightPixels(this) - tvTitle.getX() - AppUtils.dpToPx(this, 78)) / 2f - AppUtils.dpToPx(this, 100);

        ivTarot.setVisibility(View.VISIBLE);

        // The moving card is reset to the deck card size, 45 x 78dp, because an earlier pick may
        // have left it at a slot's size.
        ivTarot.getLayoutParams().width = (int) AppUtils.dpToPx(this, 45);
        ivTarot.getLayoutParams().height = (int) AppUtils.dpToPx(this, 78);

        ivTarot.setX(startX);
        ivTarot.setY(targetY);
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(ivTarot, "translationY", targetY, hsv.getY());

        StatLogger.logDebug("cheese:屏幕高:" + AppUtils.getScreenHeightPixels(this));
        StatLogger.logDebug("cheese:屏幕宽:" + AppUtils.getScreenWidth(this));

        moveUp.setInterpolator(new BounceInterpolator());

        moveUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The 300ms pause lets the bounce settle before the deck replaces the single card.
                new Handler().postDelayed(() -> {
                    ivTarot.setVisibility(View.GONE);
                    tvChoose.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                    fanOutCards();
                    tvTitle.setVisibility(View.GONE);
                    {
                        // Slots are built here, after the reading exists and before any card can
                        // be tapped, because onCardClick looks them up by tag.
                        layoutCardViews();

                    }
                }, 300);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        moveUp.setDuration(1000).start();
    }

    /**
     * Moves the greeting up by 100dp after a 300ms delay, timed by startDelayedAnimator. When the
     * slide ends it sets STAGE_SHUFFLE, shows the start button and loads the shuffle animations.
     */
    private void slideTitleUp() {
        final float startY = this.tvTitle.getTranslationY();
        final ObjectAnimator fadeUp = ObjectAnimator.ofFloat(this.tvTitle, "translationY", startY, this.tvTitle.getTranslationY() - AppUtils.dpToPx(this, 100));
        fadeUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                stage = STAGE_SHUFFLE;

                {
                    actionLayout.setVisibility(View.VISIBLE);
                    tvAction.setText("开始");
                    setupActionAnimations();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        new Handler().postDelayed(() -> startDelayedAnimator(fadeUp), 300);
    }

    /**
     * Starts one pick. ivTarot replaces the tapped deck card at the same screen spot, then grows
     * to the slot's size while it moves to screen center over 1s, and the slot's face image is
     * preloaded in the meantime. Taps are ignored while canPick is false. When no entry is left
     * for cardIndex, it shows the result instead.
     */
    private void onCardClick(View v) {
        if (!canPick) {
            return;
        }

        //播放动画
        if (result != null && result.toUploadResps() != null && cardIndex < selectedCards.size() && cardIndex <
                result.toUploadResps().size()) {
            tvTitle.setVisibility(View.GONE);
            tvExplain.setVisibility(View.GONE);

            canPick = false;

            ivTarot.getLayoutParams().width = v.getLayoutParams().width;
            ivTarot.getLayoutParams().height = v.getLayoutParams().height;
            // Converts the deck card's x in cardLayout to a screen x: it subtracts the scroll
            // offset and adds the deck's left margin, (screenWidth - 45dp) / 2, written here as
            // screenWidth / 2 - 45dp / 2.
            ivTarot.setX(v.getX() - hsv.getScrollX() + AppUtils.getScreenWidth(this) / 2f - AppUtils.dpToPx(this, 45) / 2f);
            StatLogger.logDebug("cheese:rl.gettrX()" + rlRoot.getTranslationX());
            StatLogger.logDebug("cheese:hsv.gettrX()" + hsv.getTranslationX());
            StatLogger.logDebug("cheese:hsv.getscX()" + hsv.getScrollX());
            ivTarot.setY(hsv.getY());
            ivTarot.setVisibility(View.VISIBLE);
            // The tapped card is hidden so it cannot be picked twice.
            v.setVisibility(View.GONE);

            savedTranslationX = ivTarot.getTranslationX();

            ImageView imageView = rlRoot.findViewWithTag("iv" + cardIndex);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            TextView nameTextView = rlRoot.findViewWithTag("tv" + cardIndex);
            float imageViewX = imageView.getX();
            float imageViewY = imageView.getY();

            // Scale from the 45 x 78dp card to the slot size. A 216px slot over a 135px card gives
            // 1.6.
            float scaleX = 1f * layoutParams.width / ivTarot.getLayoutParams().width;
            float scaleY = 1f * layoutParams.height / ivTarot.getLayoutParams().height;

            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(ivTarot, "translationX", (AppUtils.getScreenWidth(this) - ivTarot.getLayoutParams().width) / 2f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(ivTarot, "translationY", (AppUtils.getScreenHeightPixels(this) - ivTarot.getLayoutParams().height) / 2f - AppUtils.dpToPx(this, 100));

            ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(ivTarot, "scaleX", 1f, scaleX);
            ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(ivTarot, "scaleY", 1f, scaleY);
            // pickIndex records this pick. The Glide callback stores the bitmap only if cardIndex
            // has not moved on, so a late image never lands on the next card.
            final int pickIndex = cardIndex;
            if (cardIndex < result.toUploadResps().size()) {
                requestManager.asBitmap().load(result.toUploadResps().get(cardIndex).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap>
                                    transition) {
                                if (pickIndex == cardIndex) {
                                    cachedBitmap = resource;
                                }
                            }
                        });
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorScaleX, objectAnimatorScaleY, objectAnimatorX, objectAnimatorY);
            animatorSet.setDuration(1000);

            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Brought to the front so the spinning card draws over the slots it crosses.
                    ivTarot.bringToFront();
                    savedTranslationX = ivTarot.getTranslationX();
                    startFlipTimer(ivTarot);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        } else {
            showResult();
        }
    }

    private float savedTranslationX;

    /**
     * Spins the card half a turn in 600ms and decides after each turn. It keeps spinning while the
     * face image is pending and the 5s timer has not fired. Otherwise it stops, cancels the timer,
     * squares the card and calls revealCard after 500ms. Each turn creates a new animator, so
     * recursion drives the loop, not repeat mode. When cardIndex exceeds the spread or the reply
     * size, it shows the result instead.
     */
    private void startRotationLoop(View moveView, Timer timer) {
        ObjectAnimator flipAnimatorY = ObjectAnimator.ofFloat(moveView, "rotationY", 0f, 180f);

        flipAnimatorY.setDuration(600);
        flipAnimatorY.setRepeatMode(ObjectAnimator.RESTART);
        flipAnimatorY.setInterpolator(new LinearInterpolator());

        //每次动画结束都执行相同的逻辑
        flipAnimatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (result != null && result.toUploadResps() != null && cardIndex <= selectedCards.size() && cardIndex <= result.toUploadResps().size()) {
                    //决定是否 修改 图片
                    if (cachedBitmap == null) {
                        StatLogger.logDebug("ffffff1");
                        if (timedOut) {
                            StatLogger.logDebug("ffffff2");
                            //停止旋转,等动画结束后再显示
                            timedOut = false;
                            timer.cancel();
                            ivTarot.setRotationY(0f);
                            new Handler().postDelayed(() -> {
                                revealCard(moveView);
                            }, 500);
                        } else {
                            StatLogger.logDebug("ffffff3");
                            // Another half turn starts, reusing the same timer, so the 5s deadline
                            // counts from the first spin.
                            startRotationLoop(moveView, timer);
                        }
                    } else {
                        StatLogger.logDebug("ffffff4");
                        ivTarot.setRotationY(0f);
                        timer.cancel();
                        // With the bitmap ready, the face goes on the card before the reveal
                        // flight.
                        ivTarot.setImageBitmap(cachedBitmap);
                        new Handler().postDelayed(() -> {
                            revealCard(moveView);
                        }, 500);
                    }
                } else {
                    // No entry remains for this index, so the game skips to the result.
                    showResult();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flipAnimatorY.start();
    }

    /**
     * Back-key path. It returns RESULT_OK, with isSign true only when the game reached STAGE_DONE.
     */
    private void finishWithResult() {

        Intent intent = new Intent();

        if (stage == STAGE_DONE) {
            intent.putExtra("isSign", true);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the spread, title, category id, content and source tag from the intent, then requests
     * the reading. All animation starts from that reply.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_tarotgame);
        ButterKnife.bind(this);
        explainLayout.setVisibility(View.GONE);
        AppUtils.reportEvent(this, "riqian_count");
        // Glide requests are tied to this activity, and onDestroy pauses them.
        requestManager = Glide.with(this);
        if (getIntent() != null) {
            // A missing extra leaves null here, which is replaced by an empty list below.
            selectedCards = (ArrayList<CoordinateData>) getIntent().getSerializableExtra("divine");
            title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                tvTitleTop.setText(title);
            }
            categoryId = getIntent().getIntExtra("cid", 0);
            content = getIntent().getStringExtra("content");
            // Content defaults to an empty string so the interpretation view gets non-null text.
            if (content == null) {
                content = "";
            }
            // Source lookup order: the r extra, then r inside the URL-decoded JSON of the deep
            // link's intent parameter, then the link's own r parameter. Any failure, including a
            // missing intent parameter that makes decode throw, falls back to the link's r.
            String r = getIntent().getStringExtra("r");
            if (r == null) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String intent = uri.getQueryParameter("intent");
                    try {
                        intent = URLDecoder.decode(intent, "utf-8");
                        JSONObject jsonObject = new JSONObject(intent);
                        if (jsonObject.has("r")) {
                            r = jsonObject.optString("r");
                        } else {
                            r = uri.getQueryParameter("r");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        r = uri.getQueryParameter("r");
                    }
                }
            }
            if (r != null) {
                source = r + "..." + source;
            }
        }
        if (selectedCards == null) {
            selectedCards = new ArrayList<>();
        }

        requestReading();

    }

    /**
     * Pauses outstanding image loads and drops the manager. revealCard's delayed step checks
     * isDestroyed before using it. Any failure here is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            requestManager.pauseRequests();
            requestManager = null;
        } catch (Exception e) {
        }
    }

    /**
     * The back key is consumed so the result intent is set before the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Handles results with request code 1 for READ_MEDIA_IMAGES, where a grant starts the save
     * flow. Any other request code, or an empty permission list, shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_MEDIA_IMAGES)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchCardBackImage();
            }
        } else {
            showToast("保存失败，请授予读写文件权限");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.hideNavBarIfNeeded(this);

    }

    /**
     * Fetches the tarot_cards config, and its img URL becomes the share card's icon through
     * saveShareImage. A reply without img does nothing, and errors show a toast.
     */
    private void fetchCardBackImage() {
        new ServiceHolder().getService().getConfig("tarot_cards")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null && data.get("img") != null) {

                            saveShareImage(data.get("img").getAsString());
                        }

                    }

                    @Override
                    public void onException(ApiException ex) {
                        if (isFinishing()) {
                            return;
                        }
                        showToast(ex.getDetail());

                    }
                });
    }


}
