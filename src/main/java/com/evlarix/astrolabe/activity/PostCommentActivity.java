/*
 * Shows one comment of a post, loaded from the server by post id and comment id, with its owner,
 * like count, replies and, when present, a voice answer that may need to be paid for before it
 * plays. Ids and flags come from intent extras or, when the activity is opened by a URI, from a
 * URL-encoded JSON in its "intent" query parameter. loadComment passes the result to bindComment,
 * which fills the views and attaches the click listeners. Replying, logging in and paying open
 * other activities, and their results (request codes 1 and 2) reload the comment or fetch the
 * audio. Playback uses shared state: one MediaPlayer, currentAudio, playPosition and a Handler
 * loop that moves the progress bar, while playAudio, pauseAudio, stopAudio and refreshAudioView
 * call one another by way of the audio entity's play state.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.CommentReplyEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCommentEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;

public class PostCommentActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.user_layout)
    RelativeLayout userLayout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_owner)
    TextView tvOwner;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.like_layout)
    LinearLayout likeLayout;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_like_cnt)
    TextView tvLikeCnt;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.list_reply)
    MyListView listReply;
    @BindView(R.id.reply_layout)
    LinearLayout replyLayout;
    /**
     * Comment text passed to the reply page, replaced by what that page returns, and handed back
     * to the caller in finishWithResult.
     */
    private String comment;
    /**
     * When true, bindComment opens the reply page as soon as the comment is shown; it is cleared
     * after a reply result so that the reload does not open the page again.
     */
    private boolean isShowPop;
    /**
     * When 1, the text action (which opens the post) is shown instead of the icon that opens the
     * report popup.
     */
    private int operCode;
    /**
     * Built on first use in showActionPopup and reused after that, together with popupView and
     * reportView.
     */
    private PopupWindow actionPopup;
    private TextView reportView;
    /**
     * Entity passed in by the caller; its audio entity is copied onto every loaded comment, and
     * the same object is returned in finishWithResult.
     */
    private PostCommentEntity commentEntity;
    private String postId;
    private View popupView;
    @BindView(R.id.audio_layout)
    LinearLayout audioLayout;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.play_progress)
    View playProgress;
    @BindView(R.id.iv_private)
    ImageView ivPrivate;
    /**
     * Created on the first playAudio call and reused for every later play; released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Offset in milliseconds that the player seeks to once a fresh source is prepared; taken from
     * the audio entity in setupAudioSection and set back to 0 when playback reaches the end.
     */
    private int playPosition;
    /**
     * Set to false after the first prepare, so later plays with saved progress resume by seeking
     * instead of loading the source again.
     */
    private boolean isFirstPlay = true;
    /**
     * Runs the 100 ms progress loop; stopProgressUpdate clears every callback posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Last frame animation taken from the play icon; resetPlayIcon stops this one when it is given
     * no view.
     */
    private AnimationDrawable animDrawable;
    /**
     * Audio entity that playback and the audio views act on; null while the comment has no audio.
     */
    private CommentAudioEntity currentAudio;
    @BindView(R.id.action_view)
    LinearLayout actionView;
    /**
     * Comment most recently passed to bindComment; setupAudioSection reads its action images.
     */
    private PostCommentEntity currentComment;
    /**
     * When true, the paid-listening tag is left off the duration text.
     */
    private boolean isSelf;
    private String commentId;

    @Override
    protected void onPause() {
        try {
            // Pauses playback when the screen leaves the foreground; any exception, for example
            // when nothing has been played yet, is ignored.
            pauseAudio(currentAudio, null);
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        ButterKnife.bind(this);
        // Comment id starts from the passed entity and may be replaced below by the URI
        // parameters.
        commentEntity = (PostCommentEntity) getIntent().getSerializableExtra("CommentEntity");
        if (commentEntity != null) {
            commentId = commentEntity.getCommentId();
        }
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        isShowPop = getIntent().getBooleanExtra("isShowPop", false);

        postId = getIntent().getStringExtra("postId");
        operCode = getIntent().getIntExtra("operCode", 0);
        comment = getIntent().getStringExtra("comment");


        // When opened through a URI, the "intent" query parameter holds URL-encoded JSON whose
        // commentId, postId and operCode override the extras. optString gives "" for a missing
        // key. If decoding or parsing fails, the values from the extras remain.
        Uri data = getIntent().getData();
        if (data != null) {
            String intentParam = data.getQueryParameter("intent");
            try {
                intentParam = URLDecoder.decode(intentParam, "utf-8");
                JSONObject intentJson = new JSONObject(intentParam);
                commentId = intentJson.optString("commentId");
                postId = intentJson.optString("postId");
                operCode = intentJson.optInt("operCode");
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }

        // Exactly one of the two action controls is visible.
        ivAction.setVisibility(operCode == 1 ? View.GONE : View.VISIBLE);
        tvAction.setVisibility(operCode == 1 ? View.VISIBLE : View.GONE);

        // The views are filled only once the server returns the comment.
        loadComment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadComment() {
        // Fetches the comment for postId and commentId with the fixed arguments 0 and 20; it runs
        // again after a reply result.
        ApiRequests.getPostCommentPage(postId, commentId, 0, 20, new ResultCallback2<PostCommentEntity>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, PostCommentEntity commentEntity) {
                dismissLoading();
                // A response that arrives after the activity has begun finishing is dropped, so no
                // views are touched.
                if (isFinishing()) {
                    return;
                }
                if (commentEntity == null) {
                    return;
                }
                bindComment(commentEntity);
            }

            @Override
            public void onException(ApiException exception) {
                dismissLoading();
                showToast4(exception.getMessage());
                // Any error shows its message; code 400 also closes the screen with the usual
                // result.
                if (exception.getCode() == 400) {
                    finishWithResult();
                }
            }
        });
    }

    /**
     * 请求录音资源
     */
    private void requestAudio(String commentId) {
        // Without a comment id there is nothing to request.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        ApiRequests.getPostAudio(commentId, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload entity) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (entity == null) return;

                // On success the audio is marked as no longer charged and given play state 2, so
                // the refreshAudioView call below goes on into playAudio and starts playback at
                // once.
                currentAudio.setCharge(false);
                currentAudio.setPlayState(2);
                JSONObject json = entity.getJson();
                // The resource sits under the "date" key; the URL is stored only when
                // resource_type is 2, otherwise the entity keeps its old URL.
                if (json.has("date")) {
                    JSONObject dateObject = json.optJSONObject("date");
                    String audioUrl = dateObject.optString("resource_url");
                    int type = dateObject.optInt("resource_type");
                    if (type == 2) {
                        currentAudio.setAudioUrl(audioUrl);
                    }
                }
                refreshAudioView();
            }

            @Override
            public void onException(ApiException exception) {
                dismissLoading();
                // 需要付费：跳转钱包支付
                if (exception.getCode() == 429) {
                    try {
                        JSONObject order = new JSONObject(exception.getExtra());
                        final String orderId = order.optString("order_id");
                        // Price is read as an int and divided by 100, so a "price" of 250 gives a
                        // payValue of 2.5. Errors while parsing are ignored, and no page opens.
                        final double payValue = order.optInt("price") / 100.0;
                        gotoWalletPay(orderId, payValue);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }


    private void setupAudioSection() {
        // Does nothing for a comment without audio, so currentAudio is non-null in the click
        // listener below.
        if (currentAudio == null) return;

        // Restores the saved position so a freshly prepared source resumes where the entity left
        // off.
        playPosition = currentAudio.getPlayPosition();
        // Each action becomes an image sized by the entity's width and height in dp, with a 10 dp
        // right margin; tapping it opens that action's URI. The row is cleared first so a second
        // bind does not add the images twice.
        if (currentComment.getActions() != null && currentComment.getActions().size() > 0) {
            actionView.setVisibility(View.VISIBLE);
            actionView.removeAllViews();
            for (final PostReadInfo info : currentComment.getActions()) {
                ImageView ivImg = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.width = AppUtils.dpToPx(this, info.getWidth());
                lp.height = AppUtils.dpToPx(this, info.getHeight());
                lp.rightMargin = AppUtils.dpToPx(this, 10);
                ivImg.setLayoutParams(lp);
                Glide.with(this).load(info.getImage()).centerCrop().into(ivImg);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openUri(PostCommentActivity.this, info.getUri());
                    }
                });
                actionView.addView(ivImg);
            }
        } else {
            actionView.setVisibility(View.GONE);
        }

        refreshAudioView();
        // Tapping the audio does nothing but show a toast if the answer is not listenable. With no
        // URL yet, it fetches the resource, which may lead to payment. Otherwise the current play
        // state picks the action.
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAudio.isListen()) {
                    if (currentAudio.isCharge()) {
                        MobclickAgent.onEvent(PostCommentActivity.this, "taluolisten");
                    }

                    if (TextUtils.isEmpty(currentAudio.getAudioUrl())) {
                        requestAudio(currentAudio.getCommentId());
                    } else {
                        // States 4 and 3 (the values stopAudio and pauseAudio store) start
                        // playback, and state 2 (the value playAudio stores) pauses it; any other
                        // state is ignored.
                        switch (currentAudio.getPlayState()) {
                            case 4:
                                playAudio(currentAudio);
                                startPlayAnimation(currentAudio, ivAudio, playProgress);
                                break;
                            case 2:
                                pauseAudio(currentAudio, ivAudio);
                                break;
                            case 3:
                                playAudio(currentAudio);
                                startPlayAnimation(currentAudio, ivAudio, playProgress);
                                break;
                        }
                    }
                } else {
                    showToast4("此回答不公开");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the reply page: keep its returned text, turn off the auto-open and
        // reload the comment. Request code 2 is the wallet page: fetch the audio again when the
        // extra reports a successful payment.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    comment = data.getStringExtra("comment");
                }
                isShowPop = false;
                loadComment();
            } else if (requestCode == 2) {
                if (data.getBooleanExtra("payResult", false)) {
                    //请求音频资料
                    if (currentAudio != null) {
                        requestAudio(currentAudio.getCommentId());
                    }
                }
            }
        }
    }

    /**
     * Always returns RESULT_OK with the current comment text and the entity the caller passed in.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("comment", comment);
        intent.putExtra("commentEntity", commentEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reporting requires a login; without a token the login page opens instead.
     */
    private void reportComment() {
        if (!hasToken()) {
            gotoLogin();
            return;
        }
        ApiRequests.reportComment(commentId, new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload entity) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (entity == null) return;
                showToast4("举报成功");
            }

            @Override
            public void onException(ApiException exception) {
                dismissLoading();
            }
        });
    }

    private void openHomepage(String uid) {
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    private void openPostDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PostsDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
    }

    /**
     * Opens the reply page for a comment or a reply, using request code 1 so that onActivityResult
     * reloads. The name extra is left out when empty; type is always 1.
     */
    private void openReplyPage(String name, String commentId) {
        Intent intent = new Intent(this, CommentReplyActivity.class);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        intent.putExtra("type", 1);
        intent.putExtra("postId", postId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("comment", comment);
        startActivityForResult(intent, 1);
    }

    /**
     * Lists the replies as plain TextViews. replyToUid is the comment owner's id and is used to
     * decide whether a reply names the user it answers.
     */
    class ReplyAdapter extends BaseAdapter {
        private String replyToUid;
        private ArrayList<CommentReplyEntity> replies = new ArrayList<>();

        ReplyAdapter(String uid, ArrayList<CommentReplyEntity> replies) {
            this.replyToUid = uid;
            this.replies = replies;
        }

        public int getCount() {
            return replies.size();
        }

        public Object getItem(int position) {
            return replies.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ReplyViewHolder holder;
            // Each row is a single 12 sp TextView, and its holder is kept in the view's tag for
            // reuse.
            if (convertView == null) {
                holder = new ReplyViewHolder();
                TextView tvContent = new TextView(PostCommentActivity.this);
                tvContent.setTextSize(12);
                holder.contentView = tvContent;
                tvContent.setTag(holder);
                convertView = tvContent;
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }
            final CommentReplyEntity reply = replies.get(position);
            StringBuilder sb = new StringBuilder();
            // User text is HTML-encoded before it goes into the markup, so names and content show
            // as plain text inside the colored spans. String.valueOf turns a null into the text
            // "null".
            sb.append("<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(reply.getOwner().getNickName())) + "</font>");
            // The "reply @name" part appears only when the reply targets someone other than the
            // comment owner; a reply to the owner shows just "name: content".
            if (reply.getReply() != null && !replyToUid.equals(reply.getReply().getId())) {
                sb.append(" <font color='#2A2A2A'>回复</font> <font color='#666666'>@" + TextUtils.htmlEncode(String.valueOf(reply.getReply().getNickName())) + "</font>");
            }
            sb.append("<font color='#2A2A2A'>: " + TextUtils.htmlEncode(String.valueOf(reply.getContent())) + "</font>");
            holder.contentView.setText(Html.fromHtml(sb.toString()));
            // Tapping a row, once logged in, opens the reply page addressed to that reply's author
            // and id.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!hasToken()) {
                        gotoLogin();
                        return;
                    }
                    openReplyPage(reply.getOwner().getNickName(), reply.getId());
                }
            });
            return convertView;
        }
    }

    class ReplyViewHolder {

        TextView contentView;
    }

    private void gotoLogin() {
        showToast4("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, QuicklyLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 2 makes onActivityResult check payResult and fetch the audio after a payment.
     */
    private void gotoWalletPay(String orderId, double payValue) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        startActivityForResult(intent, 2);
    }

    /**
     * Fills every view from the loaded comment and (re)attaches all listeners; the like calls run
     * it again to redraw. A null comment closes the screen.
     */
    private void bindComment(final PostCommentEntity commentEntity) {
        if (commentEntity == null) {
            finishWithResult();
            return;
        }
        currentComment = commentEntity;
        //记录旧数据
        if (this.commentEntity != null) {
            commentEntity.setAudioEntity(this.commentEntity.getAudioEntity());
        }
        if (commentEntity.getAudioEntity() != null) {
            currentAudio = commentEntity.getAudioEntity();
        }

        // Title and date both start with the floor number followed by the floor suffix.
        tvTitle.setText(commentEntity.getFloorIdx() + "楼");
        final OwnerEntity owner = commentEntity.getOwnerEntity();
        if (owner != null) {
            Glide.with(this).load(owner.getAvatar()).centerCrop().placeholder(R.drawable.default_avator).into(avatar);
            tvName.setText(owner.getNickName());
            tvReply.setText("回复用户" + owner.getNickName() + ":");
            // Gender 1 picks one icon and any other value picks the other; -1 hides the icon.
            ivSex.setImageResource(owner.getGender() == 1 ? R.drawable.postdetail_women : R.drawable.postdetail_man);
            ivSex.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);
            tvOwner.setVisibility(commentEntity.getIsPostOwner() == 1 ? View.VISIBLE : View.GONE);
        }
        tvLikeCnt.setText(String.valueOf(commentEntity.getCntLike()));
        tvDate.setText(commentEntity.getFloorIdx() + "楼  " + commentEntity.getCreatedAtHm());
        ivLike.setImageResource(commentEntity.getIsLike() == 1 ? R.drawable.like_pressed : R.drawable.like_normal);
        if (commentEntity.getAudioEntity() != null) {
            setupAudioSection();
        } else {
            tvComment.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            tvComment.setText(commentEntity.getContent());
        }
        // The adapter is only set when the owner is known, because it needs the owner's id.
        ArrayList<CommentReplyEntity> replies = commentEntity.getReplies();
        if (replies != null && replies.size() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            if (owner != null) {
                listReply.setAdapter(new ReplyAdapter(owner.getId(), replies));
            }
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        // Anonymous owners have no homepage to open, so the tap is ignored.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner != null && owner.getIsAnonymous() == 1) {
                    return;
                }
                openHomepage(commentEntity.getUid());
            }
        });

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionPopup();
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDetail();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasToken()) {
                    gotoLogin();
                    return;
                }

                openReplyPage(owner.getNickName(), commentEntity.getCommentId());
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasToken()) {
                    gotoLogin();
                    return;
                }
                openReplyPage(owner.getNickName(), commentEntity.getCommentId());
            }
        });
        likeLayout.setOnClickListener(new LikeClickListener(commentEntity));
        // Opens the reply page right away when the caller asked for it, after all views are bound.
        if (isShowPop) {
            openReplyPage(owner.getNickName(), commentEntity.getCommentId());
        }
    }

    /**
     * Chooses between like and unlike from the entity's current isLike flag each time it is
     * tapped.
     */
    class LikeClickListener implements View.OnClickListener {

        private PostCommentEntity entity;

        LikeClickListener(PostCommentEntity entity) {
            this.entity = entity;
        }

        public void onClick(View v) {
            if (this.entity.getIsLike() == 1) {
                unlikeComment(entity);
            } else {
                likeComment(entity);
            }

        }
    }

    /**
     * Needs a login and a post id. The local count and flag change only when the response status
     * is "0", but the comment is bound again either way.
     */
    private void likeComment(final PostCommentEntity entity) {
        if (!hasToken()) {
            gotoLogin();
            return;
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        ApiRequests.likeComment(postId, entity.getCommentId(), new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // Status "0" is the only value that changes local state; the count goes up by one.
                String status = result.get("status");
                if ("0".equals(status)) {
                    entity.setIsLike(1);
                    entity.setCntLike(entity.getCntLike() + 1);
                }
                bindComment(entity);
            }

            @Override
            public void onException(ApiException exception) {
                dismissLoading();
            }
        });
    }

    /**
     * Mirror of likeComment: a status of "0" clears the flag and lowers the count by one.
     */
    private void unlikeComment(final PostCommentEntity entity) {
        if (!hasToken()) {
            gotoLogin();
            return;
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        ApiRequests.unlikeComment(postId, entity.getCommentId(), new ResultCallback2<RequestPayload>() {
            @Override
            public void onPreExecute() {
                showDefaultLoading();
            }

            @Override
            public void onComplete(int code, RequestPayload result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                String status = result.get("status");
                if ("0".equals(status)) {
                    entity.setIsLike(0);
                    entity.setCntLike(entity.getCntLike() - 1);
                }
                bindComment(entity);
            }

            @Override
            public void onException(ApiException exception) {
                dismissLoading();
            }
        });
    }

    /**
     * Builds the report popup once and then toggles it: a tap while it shows closes it.
     */
    private void showActionPopup() {
        if (actionPopup == null) {
            popupView = View.inflate(this, R.layout.popup_present, null);
            actionPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup close it.
            actionPopup.setBackgroundDrawable(new BitmapDrawable());
            actionPopup.setOutsideTouchable(true);
            reportView = popupView.findViewById(R.id.tv_report);
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionPopup.dismiss();
                    reportComment();
                }
            });
        }
        if (actionPopup.isShowing()) {
            actionPopup.dismiss();
        } else {
            // On API level 24 the popup is placed by the icon's screen position, just below it; on
            // other levels it drops down from the icon.
            if (Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                ivAction.getLocationOnScreen(location);
                actionPopup.showAtLocation(ivAction, Gravity.NO_GRAVITY, location[0], location[1] + ivAction.getHeight());
            } else {
                actionPopup.showAsDropDown(ivAction, 0, 0);
            }
        }
    }

    /**
     * Acts only while the player is actually playing: it pauses, stops the animation and the
     * progress loop, stores state 3 and redraws. Since the player is then no longer playing, the
     * pauseAudio call that refreshAudioView makes for state 3 does nothing, which ends the chain.
     */
    private void pauseAudio(CommentAudioEntity entity, ImageView ivPlay) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentAudio = entity;
            mediaPlayer.pause();
            resetPlayIcon(ivPlay);
            stopProgressUpdate();
            entity.setPlayState(3);
            refreshAudioView();
        }
    }

    /**
     * Resumes or starts playback of the given entity and makes it current. It returns at once if
     * the player is already playing, which also ends the refreshAudioView → playAudio chain.
     */
    private void playAudio(CommentAudioEntity entity) {
        currentAudio = entity;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }

            // With saved progress and an earlier prepare already done, it seeks to the saved
            // position and starts directly without loading the source again.
            if (entity.getProgress() > 0 && !isFirstPlay) {
                mediaPlayer.seekTo(currentAudio.getPlayPosition());
                mediaPlayer.start();
                entity.setPlayState(2);
                refreshAudioView();
            } else {
                isFirstPlay = false;
                // Otherwise the source is loaded again. State 2 is set before preparing, and
                // playback starts only after the asynchronous prepare and the seek to playPosition
                // have both finished. Errors, such as an empty URL, are ignored.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(entity.getAudioUrl());
                mediaPlayer.prepareAsync();
                entity.setPlayState(2);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.seekTo(playPosition);

                        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                mp.start();
                                entity.setPlayState(2);
                                refreshAudioView();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Makes the audio section visible in place of the text, draws the state text, private icon and
     * progress width, then forwards to the method for the entity's play state (4 stop, 1 or 2
     * play, 3 pause); those methods may call it back.
     */
    private void refreshAudioView() {
        if (currentAudio == null) return;

        tvComment.setVisibility(View.GONE);
        audioLayout.setVisibility(View.VISIBLE);
        // The private icon shows only when the answer is not listenable.
        ivPrivate.setVisibility(currentAudio.isListen() ? View.GONE : View.VISIBLE);

        StringBuilder sb = new StringBuilder();
        sb.append(currentAudio.getPlayStateText());
        // The paid tag is added only for a listenable, charged answer that belongs to someone
        // else.
        if (currentAudio.isListen() && !isSelf) {
            if (currentAudio.isCharge()) {
                sb.append("  付费偷听");
            }
        }
        tvDuration.setText(sb.toString());

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
        // Progress is stored in dp (0 to 146, see startProgressUpdate), so it maps straight onto
        // the bar width.
        lp.width = AppUtils.dpToPx(this, currentAudio.getProgress());
        playProgress.setLayoutParams(lp);

        switch (currentAudio.getPlayState()) {
            case 4:
                stopAudio(currentAudio, ivAudio);
                break;
            case 1:
            case 2:
                playAudio(currentAudio);
                startPlayAnimation(currentAudio, ivAudio, playProgress);
                break;
            case 3:
                pauseAudio(currentAudio, ivAudio);
                break;
        }
    }

    /**
     * The early return for an entity already in state 4 is what stops the loop between this method
     * and refreshAudioView, which calls stopAudio again for state 4.
     */
    private void stopAudio(CommentAudioEntity entity, ImageView ivPlay) {
        if (entity.getPlayState() == 4) return;

        currentAudio = entity;
        resetPlayIcon(ivPlay);
        stopProgressUpdate();
        entity.setPlayState(4);
        refreshAudioView();
    }

    /**
     * Switches the icon to the frame animation. The progress loop starts only when that animation
     * is not already running, so repeated calls do not add extra loops.
     */
    private void startPlayAnimation(CommentAudioEntity entity, ImageView ivPlay, View ivProgress) {
        ivPlay.setImageResource(R.drawable.play_anim);
        animDrawable = (AnimationDrawable) ivPlay.getDrawable();
        if (!animDrawable.isRunning()) {
            animDrawable.start();
            startProgressUpdate(entity, ivPlay, ivProgress);
        }
    }

    /**
     * With a null view, the last animation used is stopped instead, as the pause call in onPause
     * and the stop call in onDestroy rely on.
     */
    private void resetPlayIcon(ImageView ivPlay) {
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.play_anim);
            animDrawable = (AnimationDrawable) ivPlay.getDrawable();
        }

        if (animDrawable != null) {
            animDrawable.stop();
            animDrawable.selectDrawable(0); // 显示第一个帧
        }
    }


    /**
     * Every 100 ms it sets the bar width to position × 146 / duration dp and stores that progress
     * and the position on the entity, then posts itself again until the end is reached.
     */
    private void startProgressUpdate(final CommentAudioEntity entity, final ImageView ivPlay, final View ivProgress) {
        currentAudio = entity;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A duration of 0 (nothing prepared) ends the loop without scheduling another run.
                if (mediaPlayer.getDuration() == 0) return;

                // Example: 6000 ms into a 12000 ms clip gives 6000 × 146 / 12000 = 73 dp.
                float progress = mediaPlayer.getCurrentPosition() * 146.0F / mediaPlayer.getDuration();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivProgress.getLayoutParams();
                lp.width = AppUtils.dpToPx(PostCommentActivity.this, progress);
                ivProgress.setLayoutParams(lp);
                entity.setProgress(progress);
                entity.setPlayPosition(mediaPlayer.getCurrentPosition());

                // The end is detected on whole seconds: for a 12345 ms clip, any position from
                // 12000 ms on gives 12 == 12. Saved progress is then cleared, so the next play
                // starts from the beginning.
                int duration = mediaPlayer.getDuration() / 1000;
                int position = mediaPlayer.getCurrentPosition() / 1000;
                if (duration > 0 && position > 0 && duration == position) {//播放结束
                    playPosition = 0;
                    entity.setProgress(0);
                    entity.setPlayPosition(0);
                    stopAudio(entity, ivPlay);
                } else {
                    startProgressUpdate(entity, ivPlay, ivProgress);
                }
            }
        }, 100);
    }

    /**
     * Clears every pending callback on the shared handler, which ends the progress loop.
     */
    private void stopProgressUpdate() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    /**
     * Stops and releases the player, then marks the current audio as stopped; any exception during
     * this is ignored so the activity can still be destroyed.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                stopAudio(currentAudio, null);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }
}
