/*
 * Shows one tarot card in full: either the card passed as the "detail" extra or, when none is
 * given, the daily card fetched from the server. onCreate inflates the modal layout and wires the
 * share and close icons. loadDetail then requests the share count, which toggles between the
 * remind and share views, and binds the card. Sharing asks for an image storage permission and
 * loads share data through ShareUtil; TarotShareCallback and its Glide target then compose the
 * card into an image file and pass its URI back to ShareUtil. Closing and counting both end in
 * confirmSubscribe, which may offer a subscription dialog before finishing.
 */
package com.evlarix.astrolabe.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.TarotCard;
import com.evlarix.astrolabe.api.parser.DailyInfoParser;
import com.evlarix.astrolabe.entity.ShareEntity;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.FileUriUtils;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.ShareImageUtil;
import com.evlarix.astrolabe.utils.ShareUtil;
import com.evlarix.astrolabe.view.TarotAnyuLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TarotDetailActivity extends BaseActivity {
    /**
     * Card being shown. It is set from the extra or from the daily response, and ShareImageUtil
     * reads it when composing the share image.
     */
    TarotCard detail;
    /**
     * Inflated root kept so that bindDetail and the share callback can look up views inside it.
     */
    View contentView;
    /**
     * Path of the most recent share image file, written by ShareImageTarget.
     */
    String sharedImagePath;
    /**
     * Found after setContentView and toggled by refreshShareState. Each use is null-checked, so a
     * layout without these ids is tolerated.
     */
    private TextView remindView;
    private TextView shareView;

    /**
     * When isNetworkReady is false, a toast and the login screen follow. Otherwise goToMain opens
     * the main screen and then the subscription prompt.
     */
    private void onCountClicked(View view) {
        AstroUtils.logUmengEvent(this, "jieqian_count");
        if (!isNetworkReady()) {
            requireLogin();
            return;
        }
        goToMain();
    }

    private void onShareButtonClicked(View view) {
        shareImage();
    }

    /**
     * Fills the modal's text fields from the card; the name line joins the name and the position
     * text with "/". Drawing cache is enabled on the card image so that ShareImageTarget can copy
     * its bitmap later. The close layout is hidden and the action layout shown. The share button
     * gets a listener but stays GONE, so sharing starts from the share icon wired in onCreate.
     */
    private void bindDetail(TarotCard card, View view) {
        TextView tvSummary = view.findViewById(R.id.tv_summary);
        TextView tvDetail = view.findViewById(R.id.tv_detail);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvNameShort = view.findViewById(R.id.tv_name_short);
        ImageView imageView = view.findViewById(R.id.image_view);
        imageView.setDrawingCacheEnabled(true);
        Glide.with(getApplicationContext()).load(card.getImageUrl()).dontAnimate().into(imageView);
        TextView tvPosition = view.findViewById(R.id.tv_title_01);
        tvPosition.setText(card.getPositionText());
        tvNameShort.setText(card.getName());
        tvName.setText(card.getName() + "/" + card.getPositionText());
        TextView tvThumbnail = view.findViewById(R.id.tv_title_02);
        tvThumbnail.setText(card.getThumbnail());
        TextView tvCardText = view.findViewById(R.id.tv_card);
        tvCardText.setText(card.getDescription());
        TextView tvAdvice = view.findViewById(R.id.tv_advice);
        tvAdvice.setText(card.getAdvice());
        TextView tvSuggestion = view.findViewById(R.id.tv_suggestion);
        tvSuggestion.setText(card.getSuggestion());
        TextView tvTags = view.findViewById(R.id.tv_tags);
        tvTags.setText(card.getTags());
        TarotAnyuLayout anyuLayout = view.findViewById(R.id.anyu_layout);
        anyuLayout.setContent(card.getMeaning());
        tvDetail.setText(card.getDetail());
        tvSummary.setText(card.getSummary());
        View closeButton = view.findViewById(R.id.close_layout);
        closeButton.setVisibility(View.GONE);
        View actionLayout = view.findViewById(R.id.action_layout);
        actionLayout.setVisibility(View.VISIBLE);

        View countButton = view.findViewById(R.id.count_button);
        countButton.setOnClickListener(this::onCountClicked);
        View shareButton = view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this::onShareButtonClicked);
        shareButton.setVisibility(View.GONE);
    }

    /**
     * Finishes at once when the subscription preference is already set. Otherwise it shows a
     * dialog in which confirming stores the preference and cancelling does not; both buttons close
     * the screen.
     */
    private void confirmSubscribe() {
        boolean hasSub = PreferenceHelper.isSubscriptionTarot(this);
        if (hasSub) {
            finish();
        } else {
            DialogUtils.showMessageWithNegative(this, "提示", "是否订阅日签提醒？", "订阅", this::onRemindConfirmed, "算了", this::onRemindCancelled);
        }
    }

    /**
     * Requests the "tarot_sign" share data. The callback keeps this activity and the same
     * ShareUtil instance, so the share can be completed once the image is ready.
     */
    private void performShare() {
        ShareUtil shareUtils = new ShareUtil();
        shareUtils.loadShareData(this, "tarot_sign", new TarotShareCallback(this, shareUtils));
    }

    /**
     * The share state is requested first, independently of the card. A failed request or a
     * JSONException leaves the card fields empty, and a null parse result is ignored.
     */
    private void loadDetail() {
        refreshShareState();

        detail = (TarotCard) getIntent().getSerializableExtra("detail");

        if (detail != null) {
            bindDetail(detail, contentView);
        } else {
            final ServiceHolder serviceHolder = new ServiceHolder();
            serviceHolder.getService().getDailyTarot().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            if (isFinishing()) {
                                return;
                            }
                            try {
                                TarotCard tarotCard = new DailyInfoParser().parse(jsonObject.toString());
                                if (tarotCard != null) {
                                    detail = tarotCard;
                                    bindDetail(tarotCard, contentView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(ApiException ex) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * A count above 0 hides the remind view and shows the share view with its label. A count of 0
     * or below, or a failed request, shows remind and hides share. A null body leaves both views
     * unchanged.
     */
    private void refreshShareState() {
        ServiceHolder serviceHolder = new ServiceHolder();
        serviceHolder.getService().getShareCount().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (isFinishing()) {
                            return;
                        }
                        if (jsonObject == null) {
                            return;
                        }
                        JsonElement element = jsonObject.get("count");
                        if (element.getAsInt() > 0) {
                            if (remindView != null) {
                                remindView.setVisibility(View.GONE);
                            }
                            if (shareView != null) {
                                shareView.setVisibility(View.VISIBLE);
                                shareView.setText("分享得提问券");
                            }
                        } else {
                            if (remindView != null) {
                                remindView.setVisibility(View.VISIBLE);
                            }
                            if (shareView != null) {
                                shareView.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        if (isFinishing()) {
                            return;
                        }
                        if (remindView != null) {
                            remindView.setVisibility(View.VISIBLE);
                        }
                        if (shareView != null) {
                            shareView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void requireLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, QuicklyLoginActivity.class);
        startActivity(intent);
    }

    /**
     * SINGLE_TOP reuses the main activity if it is already on top, and index 2 is passed for it to
     * read. RESULT_OK is set before confirmSubscribe, so the result stands however the dialog
     * ends.
     */
    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(this, NewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("index", 2);
        startActivity(intent);
        setResult(RESULT_OK);
        confirmSubscribe();
    }

    /**
     * Posts a start event, then picks READ_MEDIA_IMAGES from SDK 29 up and WRITE_EXTERNAL_STORAGE
     * below. The explanatory toast appears only when the permission is not yet granted.
     */
    private void shareImage() {
        LiveEventBusHelper.postString("start_tarot_share", "start_tarot_share");
        String writePermission;
        if(Build.VERSION.SDK_INT>=29){
            writePermission= Manifest.permission.READ_MEDIA_IMAGES;
        }else{
            writePermission=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        boolean hasPermission = XXPermissions.isGranted(this, writePermission);
        if (!hasPermission) {
            AstroUtils.showEasyToast("存储权限使用说明：用于分享和保存图片");
        }
        XXPermissions.with(this)
                .permission(writePermission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        // A permanent denial opens the permission settings screen for the denied
                        // permissions. A plain denial only shows a toast.
                        if (never) {
                            Toast.makeText(TarotDetailActivity.this, "请手动授予存储权限", Toast.LENGTH_SHORT).show();
                            XXPermissions.startPermissionActivity(TarotDetailActivity.this, permissions);
                        } else {
                            Toast.makeText(TarotDetailActivity.this, "存储权限授予失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Sharing starts only when every requested permission was granted.
                        if (all) {
                            performShare();
                        } else {
                            Toast.makeText(TarotDetailActivity.this, "没有存储权限，无法分享", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Stores the subscription, so the next confirmSubscribe finishes without asking, and then
     * closes the screen.
     */
    private void onRemindConfirmed(int sourceId) {
        PreferenceHelper.setSubscriptionTarot(this, true);
        finish();
    }

    private void onRemindCancelled(int sourceId) {
        finish();
    }

    private void onShareIconClicked(View view) {
        shareImage();
    }

    private void onCloseClicked(View view) {
        confirmSubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.anyu_main_red)
                .statusBarDarkFont(false)
                .init();
        // Inflated without a parent and then set as the content, so the same tree is both the
        // screen and what bindDetail and the share callback search. remind and share are looked up
        // only after that.
        contentView = getLayoutInflater().inflate(R.layout.module_modal_tarot, null);
        contentView.findViewById(R.id.share_icon).setOnClickListener(this::onShareIconClicked);
        contentView.findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        setContentView(contentView);
        remindView = findViewById(R.id.remind);
        shareView = findViewById(R.id.share);
        loadDetail();
    }

    /**
     * Receives the loaded share data from ShareUtil. A loaded picture goes into the back_image
     * view through ShareImageTarget, and a failure message is shown as a toast. Both callbacks
     * return early once the activity is finishing.
     */
    class TarotShareCallback implements ShareUtil.ShareCallback {
        final TarotDetailActivity detailActivity;
        final ShareUtil shareUtil;

        TarotShareCallback(final TarotDetailActivity detailActivity, final ShareUtil shareUtil) {
            this.detailActivity = detailActivity;
            this.shareUtil = shareUtil;
        }

        @Override
        public void onShareLoaded(ShareEntity shareEntity, ArrayList<String> arrayList) {
            if (detailActivity.isFinishing()) {
                return;
            }
            final ImageView topImageView = detailActivity.contentView.findViewById(R.id.image_view);

            final ImageView imageView = detailActivity.contentView.findViewById(R.id.back_image);
            Glide.with(detailActivity).load(shareEntity.getPicLocUrl()).into(new ShareImageTarget(this, imageView, topImageView));
        }

        @Override
        public void onShareFailed(String message) {
            if (detailActivity.isFinishing()) {
                return;
            }
            detailActivity.showToast(message);

        }

        /**
         * Glide target that, once the share picture is ready, builds the share image file and
         * hands it to ShareUtil.
         */
        class ShareImageTarget extends SimpleTarget<Drawable> {
            final ImageView cardImageView;
            final ImageView shareImageView;

            final TarotShareCallback shareCallback;

            ShareImageTarget(final TarotShareCallback shareCallback, final ImageView cardImageView, final ImageView shareImageView) {
                super();
                this.shareCallback = shareCallback;
                this.cardImageView = cardImageView;
                this.shareImageView = shareImageView;
            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                if (shareCallback.detailActivity.isFinishing()) {
                    return;
                }
                // The picture is set on back_image first. A bitmap is then copied from
                // image_view's drawing cache, which bindDetail enabled. ShareImageUtil combines
                // the bitmap, the card and the picture into a file, whose path is stored on the
                // activity and shared as a file URI with 1.
                cardImageView.setImageDrawable(drawable);
                Bitmap cardBitmap = Bitmap.createBitmap(shareImageView.getDrawingCache());
                shareCallback.detailActivity.sharedImagePath = ShareImageUtil.createShareImage(shareCallback.detailActivity, cardBitmap, shareCallback.detailActivity.detail, drawable);
                shareUtil.shareImage(shareCallback.detailActivity, Uri.parse(FileUriUtils.getFileUri(new File(shareCallback.detailActivity.sharedImagePath))), 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here. Sharing starts when the first requested permission
        // is READ_MEDIA_IMAGES and it was granted; any other first permission is ignored.
        int allPermission = 1;

        if (requestCode == allPermission) {
            if (permissions.length > 0) {
                // 如果请求的与传过来的第一个相等
                if (permissions[0].equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        performShare();
                    }
                }

            }
        }
    }
}
