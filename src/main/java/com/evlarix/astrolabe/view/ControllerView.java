/*
 * A control overlay for one post. It inflates its layout, fills it from a PostItem, and turns taps
 * into ControllerListener callbacks that carry the post or user id and the current state.
 * setVideoData must run before any tap that reads postItem. The "more" button opens a popup whose
 * delete and report entries dismiss the popup and call the listener.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.PostItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class ControllerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks receive the current state, such as whether the user already follows or liked, so
     * the receiver decides what to toggle. This view does not change its own icons or counts after
     * a tap; setVideoData must be called again.
     */
    public interface ControllerListener {
        public void onAvatarClick(String userID);

        public void onFollowClick(Boolean isFollow, String userId);

        public void onShareClick(String postId);

        public void onZanClick(Boolean isZan, String postID);

        public void onCommentClick(int commentNum, String postID);

        public void onCollectClick(int isCollect, String postId);

        public void onBackClick();

        void onDeletePostClick(String postId);

        void onReportPostClick(String postId);

        void onContentClick(String postId);
    }

    private ExpandableTextView contentView;
    private TextView followView, nicknameView;
    private CircleImageView avatarView;
    private ImageView backView, moreView;
    private Context context;
    private View rootView;
    private TextView shareView, zanCountView, commentCountView, collectCountView;
    private LinearLayout zanLayout, commentLayout, collectLayout;
    private ImageView zanIcon, collectIcon;

    private ControllerListener listener;
    private PopupWindow morePopup;
    /**
     * Set by setVideoData and read by onClick and the menu handlers; it is null before the first
     * bind.
     */
    private PostItem postItem;

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with a null root, so the layout's root parameters are ignored. addView below
        // then gives it this RelativeLayout's default parameters.
        rootView = LayoutInflater.from(context).inflate(2131493350, null);
        backView = rootView.findViewById(R.id.backView);
        moreView = rootView.findViewById(R.id.moreView);
        avatarView = rootView.findViewById(R.id.avatarView);
        nicknameView = rootView.findViewById(R.id.nicknameView);
        followView = rootView.findViewById(R.id.followView);
        contentView = rootView.findViewById(R.id.contentView);
        shareView = rootView.findViewById(R.id.shareView);
        zanLayout = rootView.findViewById(R.id.zanLayout);
        zanCountView = rootView.findViewById(R.id.zanCountView);
        commentLayout = rootView.findViewById(R.id.commentLayout);
        commentCountView = rootView.findViewById(R.id.commentCountView);
        collectLayout = rootView.findViewById(R.id.collectLayout);
        collectCountView = rootView.findViewById(R.id.collectCountView);
        zanIcon = rootView.findViewById(R.id.zanIcon);
        collectIcon = rootView.findViewById(R.id.collectIcon);

        // One listener serves every control; onClick tells them apart by view id.
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);

        addView(rootView);
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Overwrites every shown field, so it can be called again to show an updated state. An
     * isFollow of 1 selects the first text, background and color set, and any other value selects
     * the second. Counts are shown as plain decimal strings.
     */
    public void setVideoData(PostItem postItem) {
        this.postItem = postItem;
        Glide.with(context).load(postItem.getEntity().getAvatar()).into(avatarView);
        nicknameView.setText(postItem.getEntity().getNickName());
        if (postItem.getIsFollow() == 1) {
            followView.setText(getResources().getString(2131820660));
            followView.setBackgroundResource(2131231632);
            followView.setTextColor(ContextCompat.getColor(context, 2131099778));
        } else {
            followView.setText(getResources().getString(2131820724));
            followView.setBackgroundResource(2131231598);
            followView.setTextColor(ContextCompat.getColor(context, 2131100547));
        }
        contentView.setText(postItem.getContent(), TextView.BufferType.NORMAL);
        zanCountView.setText(postItem.getCntLike() + "");
        if (postItem.isAlreadyZan()) {
            zanIcon.setImageResource(2131231018);
        } else {
            zanIcon.setImageResource(2131231017);
        }
        commentCountView.setText(postItem.getCntComment() + "");
        collectCountView.setText(postItem.getCntCollection() + "");
        // Only a collection value of exactly 1 shows the first icon.
        if (postItem.getCollection() == 1) {
            collectIcon.setImageResource(2131231015);
        } else {
            collectIcon.setImageResource(2131231014);
        }
    }

    /**
     * Dismisses the popup before notifying. listener needs no null check here, because the menu is
     * only shown when a listener is set.
     */
    private void onReportMenuClick(View view) {
        morePopup.dismiss();
        listener.onReportPostClick(postItem.getPostId());
    }

    private void onDeleteMenuClick(View view) {
        morePopup.dismiss();
        listener.onDeletePostClick(postItem.getPostId());
    }

    /**
     * The PopupWindow is created on the first call and kept in morePopup for reuse. Touchable and
     * focusable are set each time before it is shown below moreView.
     */
    private void showMoreMenu() {
        View contentView = View.inflate(context, 2131493259, null);
        if (morePopup == null) {
            morePopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        morePopup.setTouchable(true);
        morePopup.setFocusable(true);
        morePopup.showAsDropDown(moreView);
        contentView.findViewById(R.id.deleteMenu).setOnClickListener(v -> {
            ControllerView.this.onDeleteMenuClick(v);
        });
        contentView.findViewById(R.id.reportMenu).setOnClickListener(v -> {
            ControllerView.this.onReportMenuClick(v);
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch checks listener, so taps before setListener do nothing.
        switch (view.getId()) {
            case R.id.backView:
                if (listener != null) {
                    listener.onBackClick();
                }
                break;
            case R.id.avatarView:
                if (listener != null) {
                    listener.onAvatarClick(postItem.getEntity().getId());
                }
                break;
            case R.id.followView:
                if (listener != null) {
                    // Passes whether the user already follows (isFollow == 1) together with the
                    // author's id.
                    listener.onFollowClick(postItem.getIsFollow() == 1, postItem.getEntity().getId());
                }
                break;
            case R.id.contentView:
                if (listener != null) {
                    listener.onContentClick(postItem.getPostId());
                }
                break;
            case R.id.shareView:
                if (listener != null) {
                    listener.onShareClick(postItem.getPostId());
                }
                break;
            case R.id.zanLayout:
                if (listener != null) {
                    listener.onZanClick(postItem.isAlreadyZan(), postItem.getPostId());
                }
                break;
            case R.id.commentLayout:
                if (listener != null) {
                    listener.onCommentClick(postItem.getCntComment(), postItem.getPostId());
                }
                break;
            case R.id.collectLayout:
                if (listener != null) {
                    // The collection flag is passed as its raw int, not as a boolean.
                    listener.onCollectClick(postItem.getCollection(), postItem.getPostId());
                }
                break;
            case R.id.moreView:
                // The menu is shown only when a listener exists, which the menu handlers rely on.
                if (listener != null) {
                    showMoreMenu();
                }
                break;
            default:
                break;
        }
    }
}
