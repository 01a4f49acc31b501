/*
 * Renders one custom-attachment chat message in one of three forms, chosen by the attachment's
 * type: a profile card fetched over HTTP, a sized image, or plain text. bindContentView reads the
 * attachment and dispatches to loadCardData, setupImage or setupTxt. Each display state goes
 * through a show method that sets which view groups are visible and then calls setupRoot to size
 * the root and pick its background. The type, uri, uid and isloadStatus values from the last bind
 * are kept in fields, and setupRoot and onItemClick read them later, so type must be assigned
 * before any show method runs.
 */
package com.netease.nim.uikit.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.bean.CustomImageInfo;
import com.netease.nim.uikit.api.bean.CustomUserInfo;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.evlarix.astrolabe.utils.AppUtils;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片消息
 */
public class NimViewHolderCustom extends MsgViewHolderBase {
    private ImageView mIv_avatar;
    private TextView mTv_name;
    private TextView mTv_des;
    private View mView;
    private TextView mTv_card;
    private ImageView mIv_progress;
    private TextView mTv_loading;
    private ImageView mIv_failed;
    private Group mGroup_loadfailed;
    private ConstraintLayout mRoot;
    private TextView mTv_load_failed;
    /**
     * User id of the card being shown, taken from the attachment. A retry after a failed load
     * reads it again.
     */
    private int uid;
    private Group mGroup_loading;
    private Group mGroup_card_content;
    private ImageView mIv_image;
    /**
     * Type of the last bound attachment. setupRoot uses it to give images a transparent
     * background, and onItemClick uses it to route clicks.
     */
    private String type;
    private String uri;
    /**
     * True only after showLoadSuccess and reset by the progress and failed states. setupRoot uses
     * it to choose between 260x110 dp and 180x60 dp, while showImage and showTxt leave it as it
     * was.
     */
    private boolean isloadStatus = false;
    private TextView tvContent;

    public NimViewHolderCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    /**
     * Looks up every child view once, from inflateContentView, and later binds reuse the
     * references.
     */
    private void bindViews() {
        mRoot = findViewById(R.id.root);
        mIv_avatar = findViewById(R.id.iv_avatar);
        mTv_name = findViewById(R.id.tv_name);
        mTv_des = findViewById(R.id.tv_des);
        mView = findViewById(R.id.view);
        mTv_card = findViewById(R.id.tv_card);
        mIv_progress = findViewById(R.id.iv_progress);
        mTv_loading = findViewById(R.id.tv_loading);
        mIv_failed = findViewById(R.id.iv_failed);
        mTv_load_failed = findViewById(R.id.tv_load_failed);
        mGroup_loadfailed = findViewById(R.id.group_loadfailed);
        mGroup_loading = findViewById(R.id.group_loading);
        mGroup_card_content = findViewById(R.id.group_card_content);
        mIv_image = findViewById(R.id.iv_image);
        tvContent = findViewById(R.id.tv_content);
    }

    /**
     * Each card state sets isloadStatus before calling setupRoot, because setupRoot reads it to
     * size the root.
     */
    private void showProgress() {
        isloadStatus = false;
        setupRoot(false);
        mGroup_loading.setVisibility(View.VISIBLE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        isloadStatus = false;
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.VISIBLE);
        mGroup_card_content.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
    }

    private void showLoadSuccess() {
        isloadStatus = true;
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
    }

    /**
     * Leaves isloadStatus alone, so the fixed size chosen here is the one setupImage overwrites
     * right after.
     */
    private void showImage() {
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        mIv_image.setVisibility(View.VISIBLE);
    }

    private void showTxt() {
        setupRoot(true);
        mGroup_loading.setVisibility(View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        mIv_image.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * Auto width wraps the root around text; otherwise the root gets one of two fixed dp sizes.
     * The background is only changed on Lollipop and above.
     */
    private void setupRoot(boolean isAutoWidth) {
        ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
        if (isAutoWidth) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (isloadStatus) {
                lp.width = AppUtils.dpToPx(null, 260);
                lp.height = AppUtils.dpToPx(null, 110);

            } else {
                lp.width = AppUtils.dpToPx(null, 180);
                lp.height = AppUtils.dpToPx(null, 60);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if ("image".equals(type)) {
                mRoot.setBackground(context.getDrawable(R.color.transparent));
            } else {
                if (isAutoWidth) {
                    mRoot.setBackground(context.getDrawable(R.drawable.nim_message_item_left_selector));
                } else {
                    mRoot.setBackground(context.getDrawable(R.drawable.shape_card_bg));
                }
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_card;
    }

    @Override
    protected void inflateContentView() {
        bindViews();
    }

    @Override
    protected void bindContentView() {
        // An attachment of another class fails the cast, which is logged and treated as null. A
        // null attachment or an empty type returns early without touching the views.
        CustomAttachment customAttachment = null;
        try {
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            customAttachment = attachment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (customAttachment == null || TextUtils.isEmpty(customAttachment.getType())) {
            return;
        }
        type = customAttachment.getType();
        uri = customAttachment.getUri();
        // A card needs a nonzero uid. A card whose JSON lacked uid parses as 0 and falls through
        // to the text branch, which shows its msg.
        if ("card".equals(type) && customAttachment.getUid() != 0) {
            uid = customAttachment.getUid();
            loadCardData();
        } else if ("image".equals(type)) {
            CustomImageInfo mCustomImageInfo = new CustomImageInfo();
            mCustomImageInfo.setSrc(customAttachment.getSrc());
            mCustomImageInfo.setWidth(customAttachment.getWidth());
            mCustomImageInfo.setHeight(customAttachment.getHeight());
            mCustomImageInfo.setUri(customAttachment.getUri());
            setupImage(mCustomImageInfo);
        } else {
            setupTxt(customAttachment.getMsg());
        }
    }

    private void loadCardData() {
        showProgress();
        String url = "https://api.forum-service.example/forum/profile";
        Map<String, String> params = new HashMap<>();
        params.put("r", "idcard");
        params.put("uid", uid + "");
        // Captured so that a response arriving after this holder has been rebound to a different
        // message is dropped instead of drawing onto the wrong item.
        final Object boundMessage = message;
        NimHttpClient.getInstance().init(context).execute(url, params, (response, code, error) -> {
            if (boundMessage != message) {
                return;
            }
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                onCardLoadFailed();
            }
            // The card shows only for status 200 with a body whose parsed id is non-empty. Any
            // other status shows the code in a toast and then the failed state.
            if (code == 200) {
                if (response != null) {
                    CustomUserInfo customUserInfo = doResponse(response);
                    if (TextUtils.isEmpty(customUserInfo.getUid())) {
                        onCardLoadFailed();
                    } else {
                        onCardLoadSuccess(customUserInfo);
                    }
                } else {
                    onCardLoadFailed();
                }
            } else {
                Toast.makeText(context, code + "", Toast.LENGTH_SHORT).show();
                onCardLoadFailed();
            }
        });

    }

    /**
     * Maps the profile JSON fields id, nickname, avatar and signature. If the body is not valid
     * JSON, the exception is logged and the object comes back with those fields unset, and the
     * empty-uid check in the caller then treats it as a failure.
     */
    private CustomUserInfo doResponse(String response) {
        CustomUserInfo mCustomUserInfo = new CustomUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(response);
            mCustomUserInfo.setUid(jsonObject.optString("id"));
            mCustomUserInfo.setName(jsonObject.optString("nickname"));
            mCustomUserInfo.setAvatar(jsonObject.optString("avatar"));
            mCustomUserInfo.setDes(jsonObject.optString("signature"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mCustomUserInfo;
    }

    private void onCardLoadSuccess(CustomUserInfo customUserInfo) {
        showLoadSuccess();
        // The avatar is loaded only while the view's context, which the cast requires to be an
        // Activity, is neither finishing nor destroyed.
        if (mIv_avatar != null && mIv_avatar.getContext() != null && !isDestroy((Activity) mIv_avatar.getContext())) {
            ((RequestBuilder) Glide.with(context).load(customUserInfo.getAvatar()).fitCenter()).into(mIv_avatar);
        }
        mTv_name.setText(customUserInfo.getName());
        mTv_des.setText(customUserInfo.getDes());
        if (customUserInfo.getUri() != null) {
            mRoot.setOnClickListener(view -> {
                NimUIKitImpl.handUri(context, customUserInfo.getUri(), "idcard");
            });
        }
    }

    /**
     * An image with an empty uri opens the message picture viewer. An image or card with a uri
     * hands that uri to handUri. Any other type, such as text, gets no handling beyond the base
     * click.
     */
    @Override
    protected void onItemClick() {
        super.onItemClick();
        if (!"image".equals(type) || !TextUtils.isEmpty(uri)) {
            if ("image".equals(type)) {
                NimUIKitImpl.handUri(context, uri, "idcard");
            } else if ("card".equals(type)) {
                NimUIKitImpl.handUri(context, uri, "idcard");
            }

        } else {
            WatchMessagePictureActivity.start(context, message);
        }

    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    //加载失败
    private void onCardLoadFailed() {
        showLoadFailed();
        mTv_load_failed.setOnClickListener(v -> loadCardData());
    }

    /**
     * Calls showImage first and then overrides the root and the image view with the same computed
     * size, so the two match. A null uri makes the image unclickable. An empty uri previews the
     * single src at index 0, and any other uri goes to handUri.
     */
    private void setupImage(CustomImageInfo customImageInfo) {
        showImage();
        ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
        int[] imgParams = getImgParams((int) customImageInfo.getWidth(), (int) customImageInfo.getHeight());
        lp.width = imgParams[0];
        lp.height = imgParams[1];
        ViewGroup.LayoutParams lp2 = mIv_image.getLayoutParams();
        lp2.width = imgParams[0];
        lp2.height = imgParams[1];
        if (mIv_image != null && mIv_image.getContext() != null && !isDestroy((Activity) mIv_image.getContext())) {
            ((RequestBuilder) Glide.with(mIv_image.getContext()).load(customImageInfo.getSrc()).fitCenter()).into(mIv_image);
        }
        if (customImageInfo.getUri() != null) {
            mIv_image.setOnClickListener(v -> {
                if (TextUtils.isEmpty(customImageInfo.getUri())) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(customImageInfo.getSrc());
                    gotoPreview(0, list);
                } else {
                    NimUIKitImpl.handUri(context, customImageInfo.getUri(), "idcard");
                }
            });
        } else {
            mIv_image.setOnClickListener(null);
            mIv_image.setClickable(false);
        }
    }

    /**
     * An empty or null message still switches to the text layout, but the text view's content is
     * left unchanged.
     */
    private void setupTxt(String txt){
        showTxt();
        if (TextUtils.isEmpty(txt)){
            return;
        }
        tvContent.setText(txt);
    }

    /**
     * The preview screen is looked up by class name, and if it is absent the exception is logged
     * and nothing opens. FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an
     * Activity.
     */
    private void gotoPreview(int index, ArrayList<String> imgs) {
        Intent intent = new Intent();
        try {
            Class<?> myClass = Class.forName("com.evlarix.astrolabe.ForumPreviewActivity");
            intent.setClass(context, myClass);
            intent.putExtra("position", index);
            intent.putStringArrayListExtra("imgs", imgs);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns pixel sizes capped at 260 dp. If either side is 0, the result is a 260 dp square. If
     * both sides are at most 260, they are used unchanged. Tall images take a height of 260, with
     * the width scaled and held at 126 or more: 300x600 gives 130x260, and 100x1000 gives 126x260.
     * Other images take a width of 260, with the height scaled by integer division and held at 105
     * or more: 600x300 gives 260x130, and 1000x100 gives 260x105.
     */
    public int[] getImgParams(int width, int height) {
        float scaleW;
        float scaleH;
        int maxWidth = 260;
        int minHeight = 105;
        if (width == 0 || height == 0) {
            return new int[]{AppUtils.dpToPx(null, maxWidth), AppUtils.dpToPx(null, maxWidth)};
        }
        if (width <= maxWidth && height <= maxWidth) {
            return new int[]{AppUtils.dpToPx(null, width), AppUtils.dpToPx(null, height)};
        } else if (height > width) {
            scaleW = (Integer.valueOf(width).floatValue() * maxWidth / Integer.valueOf(height).floatValue());
            if (scaleW < 126) {
                scaleW = 126;
            }
            return new int[]{AppUtils.dpToPx(null, scaleW), AppUtils.dpToPx(null, maxWidth)};
        } else {
            int img_h = height * maxWidth / width;
            if (img_h < minHeight) {
                img_h = minHeight;
            }
            return new int[]{AppUtils.dpToPx(null, maxWidth), AppUtils.dpToPx(null, img_h)};
        }

    }

    /**
     * isDestroyed exists only from API 17, so on older devices only null and finishing are
     * checked.
     */
    private boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }
}
