/*
 * Renders one custom chat message item, and chooses its layout from the type string on the
 * message's CardImageAttachment. The layouts are a profile card fetched from the server, an image
 * sized to fixed bounds, a link-text block with tappable option rows, a counting-down chat offer,
 * a priced invite-chat panel, or plain text. bindContentView reads the attachment, clears the
 * previous bind's countdown and root click listener, then calls a setup helper and one of the show
 * helpers; each show helper makes one of eight content views visible and hides the other seven.
 * The fields type, uri, second, createTime and isloadStatus are written during binding and read
 * later by mHandler, setupRoot and onItemClick. Invite-chat acceptance is remembered across binds
 * through PreferenceHelper, keyed by the message's create time.
 */
package com.evlarix.astrolabe.utils.uikit.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.netease.nim.uikit.api.bean.CustomImageInfo;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evlarix.astrolabe.utils.AppUtils;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.evlarix.astrolabe.api.parser.ProfileParser;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.uikit.attachment.CardImageAttachment;
import com.evlarix.astrolabe.utils.uikit.entity.CustomTextInfo;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class NimViewHolderCustom extends MsgViewHolderBase {
    /**
     * The only message code mHandler handles; each message with it is one tick of the chat
     * countdown.
     */
    private static final int TIME_WHAT = 1;
    private TextView tvDuration, tvAccept, tvExpired, tvAmount, tvTips, tvAction, tvChatTitle;
    private ImageView ivTopBg;
    private ConstraintLayout paymentLayout, timeLayout;

    private Group mGroup_card_content, group_invite_chat, group_chat_content;
    private Group mGroup_loadfailed;
    private Group mGroup_loading;
    private ImageView     mIv_avatar;
    private TextView      mTv_load_failed;
    private Group mGroup_text_link_content;
    private ConstraintLayout mRoot;
    private ImageView     mIv_image;
    private TextView      tvContent;
    private TextView      mTvTitle;
    private LinearLayout  mOptionLayout;
    private TextView      mTvSubTitle;
    private TextView      mTvService;
    private TextView      mTv_des;
    private TextView      mTv_name;
    private RelativeLayout chatLayout;
    /**
     * True only after a profile card has loaded; setupRoot uses it to choose between the
     * loaded-card size and the smaller loading or failed size.
     */
    private boolean isloadStatus = false;
    private int     uid          = 0;
    /**
     * Cached from the attachment on each bind so onItemClick can route a tap after binding has
     * finished.
     */
    private String  uri, type;
    /**
     * Seconds left before a "chat" offer expires; mHandler shows it and counts it down, and
     * onItemClick only opens the offer while it is above zero.
     */
    private int     second    = 0;
    /**
     * Create time of the bound invite-chat message, used as the PreferenceHelper key that records
     * whether this invitation was accepted.
     */
    private int     createTime = 0;

    public NimViewHolderCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // One layout holds the views for every message type; the show helpers toggle which of them
        // is visible.
        return R.layout.nim_message_item_card;
    }

    @Override
    protected void inflateContentView() {
        bindViews();
    }

    /**
     * Looks up every view the show helpers toggle, so it must run before bindContentView; the chat
     * subviews are not looked up here because they are inflated per bind.
     */
    private void bindViews() {
        mRoot = findViewById(R.id.root);
        mIv_avatar = findViewById(R.id.iv_avatar);
        mTv_name = findViewById(R.id.tv_name);
        mTv_des = findViewById(R.id.tv_des);
        mTv_load_failed = findViewById(R.id.tv_load_failed);
        mGroup_loadfailed = findViewById(R.id.group_loadfailed);
        mGroup_loading = findViewById(R.id.group_loading);

        mGroup_card_content = findViewById(R.id.group_card_content);
        mIv_image = findViewById(R.id.iv_image);
        tvContent = findViewById(R.id.tv_content);
        mTvTitle = findViewById(R.id.tvTitle);
        mGroup_text_link_content = findViewById(R.id.group_text_link_content);
        mOptionLayout = findViewById(R.id.optionLayout);
        mTvSubTitle = findViewById(R.id.tvSubTitle);
        mTvService = findViewById(R.id.tvService);
        group_chat_content = findViewById(R.id.group_chat_content);
        chatLayout = findViewById(R.id.chatLayout);
        group_invite_chat = findViewById(R.id.group_invite_chat);
        tvDuration = findViewById(R.id.tvDuration);
        tvAmount = findViewById(R.id.tvAmount);
        tvTips = findViewById(R.id.tvTips);
        tvAction = findViewById(R.id.tvAction);
        ivTopBg = findViewById(R.id.iv_top_bg);
        timeLayout = findViewById(R.id.timeLayout);
        paymentLayout = findViewById(R.id.paymentLayout);
    }

    @Override
    protected void bindContentView() {
        CardImageAttachment attachment ;
        // An attachment of another class makes the cast throw; that case is treated like a missing
        // attachment and the item is left unbound.
        try {
             attachment = (CardImageAttachment) message.getAttachment();
        } catch (Exception e) {
            attachment = null;
            e.printStackTrace();
        }
        if (attachment == null) {
            return;
        }
        if (TextUtils.isEmpty(attachment.getType())) {
            return;
        }
        type=attachment.getType();
        uri=attachment.getUri();
        // Holders are reused, so a countdown still running for a previously bound message is
        // stopped before this message is drawn.
        mHandler.removeMessages(TIME_WHAT);
        // A loaded profile card installs a click listener on the root; it is dropped here so other
        // types do not open that profile.
        if (mRoot.hasOnClickListeners()) {
            mRoot.setOnClickListener(null);
            mRoot.setClickable(false);
        }
        // A "card" with uid 0 does not match this branch and falls through to the final else,
        // where it is shown as plain text from getMsg.
        if ("card".equals(type) && attachment.getUid() != 0) {
            uid = attachment.getUid();
            loadCardData();
        } else if ("image".equals(type)) {
            CustomImageInfo info = new CustomImageInfo();
            info.setSrc(attachment.getSrc());
            info.setWidth(attachment.getWidth());
            info.setHeight(attachment.getHeight());
            info.setUri(attachment.getUri());
            setupImage(info);
        } else if ("href".equals(type)) {
            if (attachment.getCustomMsg() != null){
                setupText(attachment.getCustomMsg());
            }
        } else {
            mHandler.removeMessages(TIME_WHAT);
            if ("chat".equals(type)) {
                showChat();
                chatLayout.removeAllViews();
                // A fresh chat subview replaces the old one on every bind, and tvChatTitle,
                // tvAccept and tvExpired are repointed to it before the countdown can update them.
                View view = View.inflate(context, R.layout.nim_message_item_chat, null);
                tvChatTitle = view.findViewById(R.id.tvChatTitle);
                tvAccept = view.findViewById(R.id.tvAccept);
                tvExpired = view.findViewById(R.id.tvExpired);
                chatLayout.addView(view);
                tvChatTitle.setText(attachment.getTitle());
                // Current time in whole seconds, rounded up: 1700000000500 ms becomes 1700000000.5
                // and then 1700000001. Dividing by 1000 always gives an exact decimal, so the
                // BigDecimal division cannot throw.
                int currentTime = new BigDecimal(System.currentTimeMillis()).divide(new BigDecimal(1000)).setScale(0, RoundingMode.UP).intValue();
                // For example, an expire time of 1700000060 against a current second of 1700000001
                // leaves 59 seconds; zero or less means the offer has already lapsed.
                second = attachment.getExpire_time() - currentTime;
                if (second <= 0) {
                    setWH(false);
                    tvExpired.setVisibility(View.VISIBLE);
                    tvAccept.setVisibility(View.GONE);
                } else {
                    setWH(true);
                    tvExpired.setVisibility(View.GONE);
                    tvAccept.setVisibility(View.VISIBLE);
                    tvAccept.getLayoutParams().width = AppUtils.dpToPx(null, 87);
                    tvAccept.getLayoutParams().height = AppUtils.dpToPx(null, 30);
                    // The first tick runs right away, so the accept label shows the remaining
                    // seconds without a one-second delay.
                    mHandler.sendEmptyMessage(TIME_WHAT);
                }
            } else if ("invite_chat".equals(type)) {
                showInviteChat();
                if (attachment.getChatInfo() != null) {
                    tvDuration.setText(attachment.getChatInfo().getTime() + "分钟");
                    // Billed minutes (duration minus free minutes) times price, scaled by 0.01.
                    // For example, a time of 30, free time of 10 and price of 200 gives 20 * 200 *
                    // 0.01 = 40.0, which subZeroAndDot turns into "40".
                    double amount = (attachment.getChatInfo().getTime() - attachment.getChatInfo().getFree_time()) * attachment.getChatInfo().getPrice() * 0.01;
                    tvAmount.setText("¥" + subZeroAndDot(amount + ""));
                    // Only the first entry of the content list is shown as the tip.
                    if (attachment.getChatInfo().getContent() != null && !attachment.getChatInfo().getContent().isEmpty()) {
                        tvTips.setText(attachment.getChatInfo().getContent().get(0));
                    }
                    createTime = attachment.getCreate_time();
                    int currentTime = new BigDecimal(System.currentTimeMillis()).divide(new BigDecimal(1000)).setScale(0, RoundingMode.UP).intValue();
                    // If the invitation is still open, it shows as accepted only when its create
                    // time was recorded by an earlier tap in onItemClick; an expired invitation
                    // shows as expired whether or not it was accepted.
                    if (attachment.getExpire_time() - currentTime > 0) {
                        if (PreferenceHelper.hasCreateTime(createTime)) {
                            setInviteChatStatus(1);
                        } else {
                            setInviteChatStatus(0);
                        }
                    } else {
                        setInviteChatStatus(2);
                    }
                }
            } else {
                setupTxt(attachment.getMsg());
            }
        }
    }

    /**
     * Sizes the root for a chat offer: always 235 dp wide, and 100 dp tall with the chat
     * background while it is pending, or 90 dp tall with another background once it has expired.
     */
    public void setWH(boolean isChat) {
        ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
        layoutParams.width = AppUtils.dpToPx(null, 235);
        if (isChat) {
            layoutParams.height = AppUtils.dpToPx(null, 100);
        } else {
            layoutParams.height = AppUtils.dpToPx(null, 90);
        }
        if (isChat) {
            mRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_chat_white_bg));
        } else {
            mRoot.setBackground(ContextCompat.getDrawable(context, 2131231895));
        }
    }

    /**
     * 加载名字卡片
     */
    private void loadCardData() {
        // Shows the loading state and clears isloadStatus before the request starts.
        showProgress();
        // The message bound when the request starts; if the holder is reused for another message
        // before the response arrives, both callbacks compare against it and drop the result.
        final Object boundMessage = message;
        new ServiceHolder().getService().getUserProfile(String.valueOf(uid), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException e) {
                        if (boundMessage != NimViewHolderCustom.this.message) {
                            return;
                        }
                        Toast.makeText(context, e.getDetail(), Toast.LENGTH_SHORT).show();
                        onCardLoadFailed();
                    }

                    @Override
                    public void onSuccess(JsonObject o) {
                        if (boundMessage != NimViewHolderCustom.this.message) {
                            return;
                        }
                        ProfileEntity result = null;
                        try {
                            // A JSON parse error is rethrown as an unchecked exception and is not
                            // shown as the failed state; only a null result leads to
                            // onCardLoadFailed.
                            result = new ProfileParser().parseProfile(o.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (result != null) {
                            onCardLoadSuccess(result);
                        } else {
                            onCardLoadFailed();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * 获取图片尺寸
     */
    public int[] getImgParams(int originalWidth, int originalHeight) {


        // With an unknown width or height, a 260 x 260 dp square is used.
        if (originalWidth == 0 || originalHeight == 0) {
            return new int[]{AppUtils.dpToPx(null, 260), AppUtils.dpToPx(null, 260)};
        }
        {
            // The bounds are 260 per side. Images that fit are shown at their own size in dp;
            // otherwise the longer side is set to 260 and the other side is scaled to keep the
            // aspect ratio.
            if (originalWidth <= 260 && originalHeight <= 260) {
                return new int[]{AppUtils.dpToPx(null, originalWidth), AppUtils.dpToPx(null, originalHeight)};
            } else if (originalHeight > originalWidth) {
                // For a tall image, 300 x 600 gives a width of 300 * 260 / 600 = 130, so 130 x 260
                // dp. A very thin 100 x 1000 gives 26, which is raised to the 126 minimum.
                float width = Integer.valueOf(originalWidth).floatValue() * 260 / Integer.valueOf(originalHeight).floatValue();
                width = width < 126 ? 126 : width;
                return new int[]{AppUtils.dpToPx(null, width), AppUtils.dpToPx(null, 260)};
            } else {
                // Wide or square images get a height computed with integer division: 800 x 400
                // gives 130, so 260 x 130 dp. A 500 x 500 image gives 260 x 260. Heights under 105
                // are raised to 105.
                int height = originalHeight * 260 / originalWidth;
                height = height < 105 ? 105 : height;
                return new int[]{AppUtils.dpToPx(null, 260), AppUtils.dpToPx(null, height)};
            }
        }
    }

    private void onCardLoadSuccess(ProfileEntity result) {
        // Switches to the loaded layout first, which also sets isloadStatus so setupRoot applies
        // the 260 x 110 dp card size.
        showLoadSuccess();
        // Glide refuses to start a load for a destroyed Activity, so the avatar is only loaded
        // while the hosting activity is neither finishing nor destroyed.
        if (mIv_avatar != null && mIv_avatar.getContext() != null && !isDestroy((Activity) mIv_avatar.getContext())) {
            Glide.with(mIv_avatar.getContext())
                    .load(result.getAvatar())
                    .dontAnimate()
                    .into(mIv_avatar);
        }
        mTv_name.setText(result.getNickName());
        mTv_des.setText(result.getIntro());
        // Tapping the card opens a homepage URI. Its scheme comes from a string resource, and its
        // intent parameter encodes the profile id together with r=idcard.
        mRoot.setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", result.getId());
            map.put("r", "idcard");
            String url = AppUtils.encodeParams(map);
            AppUtils.openUri((Activity) context, context.getResources().getString(2131821294) + "://homepage?intent=" + url);
        });
    }

    private void onCardLoadFailed() {
        showLoadFailed();
        // The retry text starts the whole fetch again, and with it the loading state.
        mTv_load_failed.setOnClickListener(v -> loadCardData());
    }

    /**
     * 判断Activity是否Destroy
     */
    private boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Each show helper below sets the visibility of the same eight content views, with one
     * visible; any new content view must be added to all of them.
     */
    private void showImage() {
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        mIv_image.setVisibility(View.VISIBLE);
        group_chat_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.GONE);
    }

    private void showProgress() {
        isloadStatus = false;
        setupRoot(false);
        mGroup_loading.setVisibility(View.VISIBLE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.GONE);
    }

    private void showLoadSuccess() {
        isloadStatus = true;
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        isloadStatus = false;
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.VISIBLE);
        mGroup_card_content.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.GONE);
    }

    private void showTxt() {
        setupRoot(true);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        group_chat_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.GONE);
    }

    private void showLinkTxt() {
        setupRoot(true);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.VISIBLE);
        group_chat_content.setVisibility(View.GONE);
    }

    /**
     * Unlike the helpers above, this does not call setupRoot; the root size and background for a
     * chat offer come from setWH in bindContentView.
     */
    private void showChat() {
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the root itself, 235 dp wide with wrapped height, and leaves the background as it is
     * because setupRoot is not called.
     */
    private void showInviteChat() {
        ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
        layoutParams.width = AppUtils.dpToPx(null, 235);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        group_invite_chat.setVisibility(View.VISIBLE);
    }

    /**
     * Text layouts wrap their content. Fixed layouts are 260 x 110 dp once a card has loaded and
     * 180 x 60 dp otherwise. Images get a flat background color, and setupImage then replaces the
     * size.
     */
    private void setupRoot(boolean wrap_content) {
        ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
        if (wrap_content) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (isloadStatus) {
            layoutParams.width = AppUtils.dpToPx(null, 260);
            layoutParams.height = AppUtils.dpToPx(null, 110);
        } else {
            layoutParams.width = AppUtils.dpToPx(null, 180);
            layoutParams.height = AppUtils.dpToPx(null, 60);
        }
        if ("image".equals(type)) {
            mRoot.setBackgroundColor(ContextCompat.getColor(context, 2131100582));
        } else {
            if (wrap_content) {
                mRoot.setBackground(ContextCompat.getDrawable(context, 2131231599));
            } else {
                mRoot.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_card_bg));
            }
        }
    }

    @Override
    protected int leftBackground() {
        // Returns 0 for the left-side background; the backgrounds this item shows are applied by
        // setupRoot and setWH.
        return 0;
    }

    private String subZeroAndDot(String s) {
        // Trimming runs only when a dot appears after the first character, so integers such as
        // "100" keep their zeros. "40.0" becomes "40." and then "40"; "12.50" becomes "12.5".
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    private void setupImage(CustomImageInfo info) {
        // The image bounds are applied after showImage, because showImage goes through setupRoot,
        // which would otherwise overwrite the root size.
        showImage();
        ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
        int[] params = getImgParams((int) info.getWidth(), (int) info.getHeight());
        layoutParams.width = params[0];
        layoutParams.height = params[1];
        ViewGroup.LayoutParams imageLayoutParams = mIv_image.getLayoutParams();
        imageLayoutParams.width = params[0];
        imageLayoutParams.height = params[1];
        if (mIv_image != null && mIv_image.getContext() != null && !isDestroy((Activity) mIv_image.getContext())) {
            Glide.with(mIv_image.getContext())
                    .load(info.getSrc())
                    .dontAnimate()
                    .into(mIv_image);
        }
        // With a null uri the image is not clickable. With an empty uri, a tap previews the single
        // source image. Otherwise, a tap hands the uri off with the "idcard" tag.
        if (info.getUri() != null) {
            mIv_image.setOnClickListener(v -> {
                if (TextUtils.isEmpty(info.getUri())) {
                    ArrayList<String> previewImagePaths = new ArrayList<>();
                    previewImagePaths.add(info.getSrc());
                    gotoPreview(0, previewImagePaths);
                } else {
                    NimUIKitImpl.handUri(context, info.getUri(), "idcard");
                }
            });
        } else {
            mIv_image.setOnClickListener(null);
            mIv_image.setClickable(false);
        }
    }

    private void gotoPreview(int position, ArrayList<String> previewImagePaths) {
        Intent intent = new Intent();
        try {
            // The preview activity is resolved by class name at run time; if that class cannot be
            // found, the exception is printed and nothing opens.
            intent.setClass(context, Class.forName("com.evlarix.astrolabe.activity.ForumPreviewActivity"));
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("imgs", previewImagePaths);
            // NEW_TASK lets the preview start even when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupText(CustomTextInfo info) {
        showLinkTxt();
        mTvTitle.setText(info.getTitle());
        CustomTextInfo.SubTitleSkip subTitleSkip = info.getSub_title_skip();
        if (subTitleSkip != null) {
            mTvSubTitle.setText(subTitleSkip.getContent());
            if (subTitleSkip.getButton() != null) {
                // Only the first button of the subtitle block is used, and its uri is handed off
                // when the service label is tapped.
                CustomTextInfo.SubTitleSkip.ButtonBean button = subTitleSkip.getButton().get(0);
                if (button != null) {
                    mTvService.setText(button.getName());
                    mTvService.setOnClickListener(v -> {
                        NimUIKitImpl.handUri(context, button.getUri(), "");
                    });
                }
            }
        }
        // Option rows from a previous bind are removed before the current options are inflated.
        mOptionLayout.removeAllViews();
        if (info.getOptions() != null) {
            for (CustomTextInfo.Options options : info.getOptions()) {
                View view = View.inflate(context, R.layout.nim_custom_text, null);
                TextView textView = view.findViewById(R.id.tvOptionTitle);
                View line = view.findViewById(R.id.view);
                textView.setText(options.getTitle());
                // An option with id 0 is shown as a title only: its divider is hidden and it gets
                // no click listener. Any other id sends that id to the server when tapped.
                if (options.getId() == 0) {
                    line.setVisibility(View.GONE);
                }
                mOptionLayout.addView(view);
                if (options.getId() != 0) {
                    textView.setOnClickListener(v -> sendTextData(options.getId()));
                }
            }
        }
    }

    private void setupTxt(String text) {
        showTxt();
        // With empty text, the text view is made visible but its text is not set.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tvContent.setText(text);
    }

    private void sendTextData(int type) {
        new ServiceHolder().getService().sendOption(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onException(ApiException e) {
                        Toast.makeText(context, e.getDetail(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JsonObject o) {
                        // The server's reply carries a msg field; only the value "fail" is
                        // reported to the user, and other replies are silent.
                        if (o.get("msg").getAsString().equals("fail")) {
                            Toast.makeText(context, "fail", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * 设置服务状态 0未接受 1接受 2过期
     */
    private void setInviteChatStatus(int status) {
        if (status == 0) {
            tvAction.setText("充值并接受");
            ivTopBg.setImageResource(R.drawable.ic_not_accepted_bg);
        } else if (status == 1) {
            tvAction.setText("已接受");
            ivTopBg.setImageResource(R.drawable.ic_accepted_bg);
        } else if (status == 2) {
            tvAction.setText("已过期");
            ivTopBg.setImageResource(R.drawable.ic_expired_bg);
        }

        // Only the expired state dims the time, payment and tip views, to half opacity.
        timeLayout.setAlpha(status == 2 ? 0.5f : 1f);
        paymentLayout.setAlpha(status == 2 ? 0.5f : 1f);
        tvTips.setAlpha(status == 2 ? 0.5f : 1f);
        // Accepted and expired both mark the action as selected; onItemClick checks this, so only
        // a status-0 invitation reacts to a tap.
        tvAction.setSelected(status != 0);
    }

    @SuppressLint({"StringFormatMatches", "HandlerLeak"})
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_WHAT:
                    // Each tick shows the current second before counting down. Starting from 3,
                    // the label reads 3, 2, 1 and 0 one second apart, and at 0 the offer switches
                    // to its expired layout instead of scheduling another tick.
                    tvAccept.setText(String.format(context.getResources().getString(R.string.accept), second));
                    if (second == 0) {
                        setWH(false);
                        tvExpired.setVisibility(View.VISIBLE);
                        tvAccept.setVisibility(View.GONE);
                        removeMessages(TIME_WHAT);
                        return;
                    }
                    second = second - 1;
                    sendEmptyMessageDelayed(TIME_WHAT, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // An image with no uri opens the full picture viewer for this message. An image uri
        // containing "voiceaccompany" is handed off without the "idcard" tag that other image and
        // card uris get.
        if ("image".equals(type) && TextUtils.isEmpty(uri)) {
            WatchMessagePictureActivity.start(context, message);
        } else if ("image".equals(type)) {
            if (uri.contains("voiceaccompany")) {
                NimUIKitImpl.handUri(context, uri, "");
            } else {
                NimUIKitImpl.handUri(context, uri, "idcard");
            }
        } else if ("card".equals(type)) {
            NimUIKitImpl.handUri(context, uri, "idcard");
        } else if ("chat".equals(type)) {
            // A chat offer opens only while its countdown is still running.
            if (second>0){
                NimUIKitImpl.handUri(context, uri, "");
            }
        } else if ("invite_chat".equals(type)) {
            // Accepting records the create time first, so the invitation still shows as accepted
            // after the holder is rebound; the new status then blocks any further taps.
            if (!tvAction.isSelected()) {
                PreferenceHelper.addCreateTime(createTime);
                setInviteChatStatus(1);
                NimUIKitImpl.handUri(context, uri, "");
            }
        }
    }
}
