/*
 * Displays one forum post and its comment header. onCreate reads a post id from the launch intent,
 * sets up the list and header views, and fetches the post detail over the network. bindPostInfo
 * then fills the header with owner info, a styled title, body text, an image grid or video cover,
 * a vote list and a read-info image, and writes the same title to the collapsed top bar. The inner
 * adapters and listeners share activity state such as postDetail, onlyOwner, sortDescending and
 * currentAudio. Results from the comment, reload and wallet-payment screens update that state, and
 * a 429 reply for a comment resource starts a payment whose success fetches the resource again.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.PostDetail;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.parser.PostDetailParser;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.ForumActivityEntity;
import com.evlarix.astrolabe.entity.ForumEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.PostCommentEntity;
import com.evlarix.astrolabe.entity.PostReadInfo;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.adapter.VoteAdapter;
import com.evlarix.astrolabe.utils.AppConstants;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.TimeFormatUtils;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.ShareHelper;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.GradientSpan;
import com.evlarix.astrolabe.view.HighlightSpan;
import com.evlarix.astrolabe.view.IconSpan;
import com.evlarix.astrolabe.view.MyGridView;
import com.evlarix.astrolabe.view.MyListView;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;

import stat.event.BaseEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Header child views are looked up once from headerView and reused. postDetail is replaced on
 * every successful load and then bound again, so bind methods must tolerate being called
 * repeatedly on the same views.
 */
public class PostsDetailActivity extends BaseActivity {
    /**
     * Evaluated once, when the class is initialized, so MyApplication.getInstance() must already
     * return a live instance by then. String concatenation turns a null directory into the text
     * "null".
     */
    private static final String sharePath = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null) + "/astrolabe/share/";
    @BindView(R.id.ibtn_back)
    ImageView ivBack;
    @BindView(R.id.list_detail)
    IRecyclerView listDetail;
    @BindView(R.id.ll_top)
    LinearLayout topLayout;
    @BindView(R.id.tv_sort_all)
    TextView tvCommentCnt;
    @BindView(R.id.ll_post_title)
    LinearLayout postTitleLayout;
    /**
     * Bound through a literal resource id instead of an R constant. In initListeners this text
     * view toggles owner-only mode and swaps its own colours.
     */
    @BindView(2131298977)
    TextView tvOwner;
    @BindView(R.id.tv_post_title)
    TextView tvPostTitle;
    /**
     * Inflated once in initHeader. Every header field below is found from it, so all of them stay
     * null until initListeners has run.
     */
    private View headerView;
    private CircleImageView ivAvatar;
    private TextView tvTitle;
    private TextView tvNickname;
    private TextView tvLevel;
    private ImageView ivGender;
    private TextView tvMeta;
    private ImageView ivActivityIcon;
    private TextView tvContent;
    private LinearLayout contentContainer;
    private RecyclerView badgeList;
    private RelativeLayout headerLayout;
    private LinearLayout extraLayout;
    private LinearLayout voteLayout;
    private MyListView optionList;
    private ImageView ivImage;
    private ImageView ivLongImage;
    private RelativeLayout extraContainer;
    private View divider;
    private MyGridView imageGrid;
    /**
     * Created lazily in showImageGrid the first time a type-2 post is bound, then reused and given
     * new data on later binds.
     */
    private ImageGridAdapter imageAdapter;
    private View videoView;
    private ImageView ivVideoCover;
    private ImageView ivClose;
    private TextView tvDuration;
    private RelativeLayout videoLayout;
    /**
     * The comment audio most recently paused, marked as playing, or returned from the comment
     * screen. A successful wallet payment reads its comment id to fetch the paid resource, and
     * fetchAudioUrl writes the resulting url back into it.
     */
    private CommentAudioEntity currentAudio;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable audioAnimation;
    private FavouriteLoadFooterView loadMoreFooter;
    /**
     * Cleared when a comment screen returns with RESULT_OK; the code shown sets it nowhere else.
     */
    private boolean needRefresh;
    private CommentAdapter commentAdapter;
    /**
     * Null until a load succeeds or setupMedia builds one from forum. bindPostInfo, setupMedia,
     * showImageGrid and showVideoCover return early or skip their work while it is null.
     */
    private PostDetail postDetail;
    /**
     * Flipped by the tvOwner click and set by the sort tabs. CommentAdapter reads it to decide
     * which tab starts selected when it binds a header.
     */
    private boolean onlyOwner;
    /**
     * Taken first from the "postId" extra and overwritten by launch parameters when getIntentData
     * returns an object. An empty value stops onCreate from loading anything.
     */
    private String postId;
    private String commentText;
    /**
     * Optional entity passed with the launch intent. setupMedia copies its type and media onto
     * postDetail.
     */
    private ForumEntity forum;
    /**
     * When non-null, it receives every activity result before this class handles its own request
     * codes.
     */
    private ShareHelper shareHelper;
    private boolean isSelfPost;
    private final String shareWeixin = "weixin";
    private final String shareWeixinTimeline = "weixin_timeline";
    private final String shareQq = "qq";
    private final String shareQzone = "qzone";
    private final String shareWeibo = "weibo";
    /**
     * Set after layout in bindPostInfo to the header block's top plus 70dp.
     */
    private int headerOffset = 0;
    /**
     * Running sum of vertical scroll deltas reported by the list. collapseHeader scrolls back by
     * this amount, so the sum is in pixels relative to the list's starting position.
     */
    private int scrollDistance = 0;
    private LinkedList<ArrayList<PostCommentEntity>> commentPages = new LinkedList();
    /**
     * True by default. It picks the down-arrow icon and text in the comment header, and the sort
     * toggle flips it.
     */
    private boolean sortDescending = true;
    /**
     * Created on the thread that builds the activity. cancelAudioCallbacks clears every callback
     * and message queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Launched with request code 4, which onActivityResult matches to read "payResult". payValue
     * arrives already divided by 100 in fetchAudioUrl.
     */
    private void startWalletPay(String orderId, double payValue) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        startActivityForResult(intent, 4);
    }

    /**
     * position is the tapped grid index and urls lists the images in grid order, so the preview
     * opens on the same image.
     */
    private void openImagePreview(int position, ArrayList<String> urls) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", urls);
        startActivity(intent);
        // Runs after the preview is started, so building the tracking event does not delay the
        // navigation.
        trackImageView();
    }

    /**
     * The constructor only stores the view. CommentAdapter.onCreateViewHolder fills every field
     * right after construction, so a holder built elsewhere would have null fields.
     */
    class CommentHeaderHolder extends RecyclerView.ViewHolder {
        private RecyclerView headerRecyclerView;
        private TabLayout sortTabs;
        private TextView tvHeaderTitle;
        private RelativeLayout headerLayout;
        private TextView tvSortToggle;

        CommentHeaderHolder(View view) {
            super(view);
        }
    }

    /**
     * The passed view must be an ImageView, since it is cast directly. Every badge gets a fixed
     * 16dp by 16dp square regardless of the image's own size.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view;
            this.imageView.setLayoutParams(new RecyclerView.LayoutParams(AppUtils.dpToPx(PostsDetailActivity.this, 16.0f), AppUtils.dpToPx(PostsDetailActivity.this, 16.0f)));
        }
    }

    /**
     * Scrolling by the negative of the accumulated distance returns the list toward its start. For
     * example, after scrolling down 300px, scrollBy(0, -300) moves it up 300px and the scroll
     * listener adds -300 back into scrollDistance. Both top bars are then hidden whatever the
     * scroll result was.
     */
    private void collapseHeader() {
        this.listDetail.scrollBy(0, -this.scrollDistance);
        this.topLayout.setVisibility(View.GONE);
        this.postTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Safe to call more than once: it inflates and looks up views only when headerView is null,
     * and attaches the header only when the header container is empty. It must run before
     * bindPostInfo, which writes into these views.
     */
    private void initHeader() {
        if (this.headerView == null) {
            this.headerView = View.inflate(this, R.layout.header_post_detail, null);
            this.ivAvatar = (CircleImageView) this.headerView.findViewById(R.id.avatar);
            this.tvTitle = (TextView) this.headerView.findViewById(R.id.tv_title);
            this.tvNickname = (TextView) this.headerView.findViewById(R.id.tv_name);
            this.tvLevel = (TextView) this.headerView.findViewById(R.id.tv_level);
            this.ivGender = (ImageView) this.headerView.findViewById(R.id.iv_gender);
            this.tvMeta = (TextView) this.headerView.findViewById(R.id.tv_meta);
            this.ivActivityIcon = (ImageView) this.headerView.findViewById(R.id.iv_activity);
            this.tvContent = (TextView) this.headerView.findViewById(R.id.tv_content);
            this.contentContainer = (LinearLayout) this.headerView.findViewById(R.id.ll_header_container);
            this.badgeList = (RecyclerView) this.headerView.findViewById(R.id.rv_badges);
            this.headerLayout = (RelativeLayout) this.headerView.findViewById(R.id.rl_header);
            this.extraLayout = (LinearLayout) this.headerView.findViewById(R.id.ll_extra);
            this.voteLayout = (LinearLayout) this.headerView.findViewById(R.id.ll_vote);
            this.optionList = (MyListView) this.headerView.findViewById(R.id.lv_options);
            this.ivImage = (ImageView) this.headerView.findViewById(R.id.iv_image);
            this.ivLongImage = (ImageView) this.headerView.findViewById(R.id.iv_long_image);
            this.extraContainer = (RelativeLayout) this.headerView.findViewById(R.id.rl_extra_container);
            this.divider = this.headerView.findViewById(R.id.comment_line1);
            // The badge row gets its own layout manager here so bindPostInfo only has to set an
            // adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Horizontal, so badges run in a single row.
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            this.badgeList.setLayoutManager(layoutManager);
        }
        // Checking the container's child count stops a second call from adding the same header
        // view twice.
        if (this.listDetail.getHeaderContainer().getChildCount() == 0) {
            this.listDetail.addHeaderView(this.headerView);
        }
    }

    /**
     * The grid's column count and size are decided only when the grid is first created, from the
     * image count at that moment. Later calls only push new data. One image gives a single column
     * sized by calcImageSize with no spacing. Two to four images give two columns in a 208dp-wide
     * grid, and five or more give three columns at wrap-content width.
     */
    private void showImageGrid() {
        if (this.postDetail == null) {
            return;
        }
        if (this.imageGrid == null) {
            this.imageGrid = new MyGridView(this);
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.imageGrid.setHorizontalSpacing(AppUtils.dpToPx(this, 8.0f));
            this.imageGrid.setVerticalSpacing(AppUtils.dpToPx(this, 8.0f));
            this.imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // getImages() must be non-null here; setupMedia only calls this method for type 2.
            if (this.postDetail.getImages().size() == 1) {
                QiniuUploadResp qiniuUploadResp = this.postDetail.getImages().get(0);
                int[] size = calcImageSize(qiniuUploadResp.getWidth(), qiniuUploadResp.getHeight());
                gridParams.width = size[0];
                gridParams.height = size[1];
                this.imageGrid.setNumColumns(1);
                this.imageGrid.setVerticalSpacing(0);
                this.imageGrid.setHorizontalSpacing(0);
            } else if (this.postDetail.getImages().size() > 4) {
                this.imageGrid.setNumColumns(3);
            } else {
                this.imageGrid.setNumColumns(2);
                gridParams.width = AppUtils.dpToPx(this, 208.0f);
            }
            this.imageGrid.setLayoutParams(gridParams);
        }
        if (this.imageAdapter == null) {
            this.imageAdapter = new ImageGridAdapter();
            this.imageGrid.setAdapter(this.imageAdapter);
        }
        this.imageAdapter.setImages(this.postDetail.getImages());
        // The listener is set again on each call. The click position indexes the url list that the
        // adapter builds from the same images it shows.
        this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PostsDetailActivity.this.openImagePreview(position, PostsDetailActivity.this.imageAdapter.getImageUrls());
            }
        });
        // Clearing the container first leaves the grid as its only child, replacing any earlier
        // grid or video cover.
        this.contentContainer.removeAllViews();
        this.contentContainer.addView(this.imageGrid);
    }

    /**
     * When a ForumEntity came with the intent, the forum's type and media are copied onto
     * postDetail, and its other fields are kept. Video, duration and snapshot are set together and only when a snapshot
     * exists, so showVideoCover can size itself from the snapshot.
     */
    private void setupMedia() {
        if (this.forum != null) {
            if (this.postDetail == null) {
                this.postDetail = new PostDetail();
            }
            this.postDetail.setType(this.forum.getType());
            if (this.forum.getImages() != null && this.forum.getImages().size() > 0) {
                this.postDetail.setImages(this.forum.getImages());
            }
            if (this.forum.getVideoSnap() != null) {
                this.postDetail.setVideo(this.forum.getVideo());
                this.postDetail.setVideoMins((int) this.forum.getVideoMins());
                this.postDetail.setVideoSnap(this.forum.getVideoSnap());
            }
        }
        // Type 2 shows the image grid and type 3 the video cover. Any other type leaves
        // contentContainer as it was.
        if (this.postDetail != null) {
            int type = this.postDetail.getType();
            if (type != 2) {
                if (type != 3) {
                    return;
                }
                showVideoCover();
                return;
            }
            showImageGrid();
        }
    }

    /**
     * Does nothing unless the post has a non-empty video url. The preview view is inflated once,
     * and its size is fixed from the snapshot's width and height at that moment, so a non-empty
     * video requires a non-null videoSnap.
     */
    private void showVideoCover() {
        if (this.postDetail != null) {
            if (!TextUtils.isEmpty(this.postDetail.getVideo())) {
                if (this.videoView == null) {
                    this.videoView = View.inflate(this, R.layout.item_video_preview, null);
                    this.ivVideoCover = (ImageView) this.videoView.findViewById(R.id.iv_cover);
                    this.ivClose = (ImageView) this.videoView.findViewById(R.id.iv_close);
                    this.tvDuration = (TextView) this.videoView.findViewById(R.id.tv_duration);
                    this.videoLayout = (RelativeLayout) this.videoView.findViewById(R.id.rl_video);
                    this.ivClose.setVisibility(View.GONE);
                    QiniuUploadResp videoSnap = this.postDetail.getVideoSnap();
                    int[] size = calcImageSize(videoSnap.getWidth(), videoSnap.getHeight());
                    this.videoLayout.setLayoutParams(new LinearLayout.LayoutParams(size[0], size[1]));
                }
                // The cover image is loaded again on every call, even when the view was reused, so
                // a reload can show a new snapshot.
                Glide.with(this).load(this.postDetail.getVideoSnap().getUrl()).centerCrop().into(this.ivVideoCover);
                // formatElapsedTime treats videoMins as seconds. For example, 75 becomes "01:15".
                // Any exception leaves the previous duration text in place.
                try {
                    this.tvDuration.setText(DateUtils.formatElapsedTime((long) this.postDetail.getVideoMins()));
                } catch (Exception unused) {
                }
                // Opens the player with the video url, a fixed "video_detail" path tag and this
                // post id. The url is read when the click happens, not when the listener is set.
                this.videoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(PostsDetailActivity.this, PLMediaPlayerActivity.class);
                        intent.putExtra("videoPath", PostsDetailActivity.this.postDetail.getVideo());
                        intent.putExtra("path", "video_detail");
                        intent.putExtra("postId", PostsDetailActivity.this.postId);
                        PostsDetailActivity.this.startActivity(intent);
                    }
                });
                // As in showImageGrid, the container is cleared so the video preview is its only
                // child.
                this.contentContainer.removeAllViews();
                this.contentContainer.addView(this.videoView);
            }
        }
    }

    /**
     * Called after every audio state change and after an audio url arrives. Its body is empty, so
     * those calls have no further effect.
     */
    private void onAudioStateChanged() {
    }

    /**
     * Acts only when a player exists and is playing. Otherwise the entity and currentAudio are
     * left unchanged. Callers pass a null ImageView, so resetAudioAnimation only stops the last
     * stored animation. A null entity throws at setPlayState, which onPause catches.
     */
    private void pauseAudio(CommentAudioEntity commentAudioEntity, ImageView imageView) {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.currentAudio = commentAudioEntity;
            this.mediaPlayer.pause();
            resetAudioAnimation(imageView);
            cancelAudioCallbacks();
            // State 3 marks the entry as paused. playAudio uses 4 for the playing state.
            commentAudioEntity.setPlayState(3);
            onAudioStateChanged();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable and message on this handler,
     * not only audio-related ones. Any exception is swallowed.
     */
    private void cancelAudioCallbacks() {
        try {
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception unused) {
        }
    }

    // Builds the "viewImg" community event for this post when a user is present.
    private void trackImageView() {
        // With no person the method builds nothing. With a person, getUserAccountInfo() and the
        // stored city entity must both be non-null, because only JSONException is caught.
        Person person = MyApplication.getInstance().getPerson();
        JSONArray events = new JSONArray();
        if (person != null) {
            try {
                JSONObject event = new JSONObject();
                // The outer object holds the numeric event type, and the payload below goes under
                // "data".
                event.put("type", 3);
                JSONObject data = new JSONObject();
                BaseEvent.addBaseFields(data);
                data.put("uid", MyApplication.getInstance().getUserAccountInfo().getUid());
                // System time is converted from milliseconds to seconds before it is formatted.
                data.put("time", TimeFormatUtils.formatDateTime(System.currentTimeMillis() / 1000L));
                data.put("category", "community_event");
                data.put("name", "viewImg");
                JSONObject params = new JSONObject();
                params.put("p", AppConstants.PLATFORM);
                params.put("post_id", this.postId);
                params.put("path", "img_detail");
                params.put("cityId", SettingsStore.getCityEntity(getApplicationContext()).getCode());
                data.put("params", params);
                event.put("data", data);
                events.put(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the list reference passed to setImages rather than a copy, so changes to the post's
     * image list show after the next notifyDataSetChanged.
     */
    class ImageGridAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> images = new ArrayList<>();

        ImageGridAdapter() {
        }

        /**
         * URLs are returned in list order, matching grid positions, so a click position can index
         * the result directly.
         */
        public ArrayList<String> getImageUrls() {
            ArrayList<String> urls = new ArrayList<>();
            Iterator<QiniuUploadResp> it = this.images.iterator();
            while (it.hasNext()) {
                urls.add(it.next().getUrl());
            }
            return urls;
        }

        /**
         * A null list is ignored and the previous images stay shown without a refresh.
         */
        public void setImages(ArrayList<QiniuUploadResp> images) {
            if (images == null) {
                return;
            }
            this.images = images;
            notifyDataSetChanged();
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.images.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return this.images.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return (long) position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View view, ViewGroup viewGroup) {
            GridItemHolder gridItemHolder;
            if (view == null) {
                view = View.inflate(PostsDetailActivity.this, R.layout.item_publish_grid, null);
                gridItemHolder = new GridItemHolder();
                gridItemHolder.bodyLayout = (RelativeLayout) view.findViewById(R.id.rl_body);
                gridItemHolder.imageLayout = (RelativeLayout) view.findViewById(R.id.rl_image);
                gridItemHolder.imageView = (ImageView) view.findViewById(R.id.iv_cover);
                gridItemHolder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
                view.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) view.getTag();
            }
            gridItemHolder.deleteIcon.setVisibility(View.GONE);
            gridItemHolder.bodyLayout.setVisibility(View.GONE);
            gridItemHolder.imageLayout.setVisibility(View.VISIBLE);
            QiniuUploadResp qiniuUploadResp = this.images.get(position);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridItemHolder.imageLayout.getLayoutParams();
            // With more than one image, each cell is a fixed 100dp square. A single image takes
            // its size from calcImageSize, matching the single-column grid set up in
            // showImageGrid.
            if (getCount() > 1) {
                layoutParams.width = AppUtils.dpToPx(PostsDetailActivity.this, 100.0f);
                layoutParams.height = AppUtils.dpToPx(PostsDetailActivity.this, 100.0f);
            } else {
                int[] size = PostsDetailActivity.this.calcImageSize(qiniuUploadResp.getWidth(), qiniuUploadResp.getHeight());
                layoutParams.width = size[0];
                layoutParams.height = size[1];
            }
            gridItemHolder.imageLayout.setLayoutParams(layoutParams);
            // dontAnimate stops recycled cells from fading in over the previous image during fast
            // scrolling.
            Glide.with(PostsDetailActivity.this).load(qiniuUploadResp.getUrl()).placeholder(R.drawable.default_post_img).dontAnimate().centerCrop().into(gridItemHolder.imageView);
            return view;
        }
    }

    /**
     * Caches one grid cell's child views, stored as the cell's tag.
     */
    class GridItemHolder {
        RelativeLayout bodyLayout;
        ImageView deleteIcon;
        RelativeLayout imageLayout;
        ImageView imageView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.shareHelper != null) {
            this.shareHelper.handleResult(requestCode, resultCode, intent);
            this.shareHelper.handleShareResult(requestCode, resultCode, intent);
        }
        // The share helper has already seen every result regardless of code.
        // Codes 1 and 2 return from commenting, 3 reloads the post and 4 is the wallet payment.
        if (resultCode == RESULT_OK) {
            // Both comment request codes keep the returned comment text and take the returned
            // comment's audio as currentAudio. With isBack set, the activity then closes.
            if (requestCode == 2 || requestCode == 1) {
                this.needRefresh = false;
                if (intent != null) {
                    this.commentText = intent.getStringExtra("comment");
                    boolean isBack = intent.getBooleanExtra("isBack", false);
                    PostCommentEntity postCommentEntity = (PostCommentEntity) intent.getSerializableExtra("commentEntity");
                    // This stores the audio so a later wallet-payment result (code 4) knows which
                    // comment resource to fetch.
                    if (postCommentEntity != null && postCommentEntity.getAudioEntity() != null) {
                        this.currentAudio = postCommentEntity.getAudioEntity();
                    }
                    if (isBack) {
                        goBack();
                    }
                }
            } else if (requestCode == 3) {
                loadPostDetail();
            } else if (requestCode == 4 && intent.getBooleanExtra("payResult", false) && this.currentAudio != null) {
                fetchAudioUrl(this.currentAudio.getCommentId());
                RequestPayload eventMessage = new RequestPayload("UPDATEPOST_TAROT");
                eventMessage.put("postId", this.postId);
                EventBus.getDefault().post(eventMessage);
            }
        }
    }

    /**
     * Must run before loadPostDetail's success callback: it installs the layout manager and
     * adapter, and it creates the header views through initHeader.
     */
    private void initListeners() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.listDetail.setLayoutManager(linearLayoutManager);
        this.listDetail.setHasFixedSize(true);
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView.
        this.loadMoreFooter = (FavouriteLoadFooterView) this.listDetail.getLoadMoreFooterView();
        this.commentAdapter = new CommentAdapter();
        this.listDetail.setIAdapter(this.commentAdapter);
        initHeader();
        this.tvOwner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turning owner-only mode on first pauses the current audio, then restyles the
                // button. Turning it off only restores the gray outline style.
                PostsDetailActivity.this.onlyOwner = !PostsDetailActivity.this.onlyOwner;
                PostsDetailActivity.this.showToast(PostsDetailActivity.this.onlyOwner ? "已切换为只看楼主" : "已取消只看楼主");
                if (PostsDetailActivity.this.onlyOwner) {
                    PostsDetailActivity.this.pauseAudio(PostsDetailActivity.this.currentAudio, null);
                    PostsDetailActivity.this.tvOwner.setTextColor(PostsDetailActivity.this.getResources().getColor(R.color.C8));
                    PostsDetailActivity.this.tvOwner.setBackgroundResource(R.drawable.shape_rectangle_only_host);
                    return;
                }
                PostsDetailActivity.this.tvOwner.setTextColor(PostsDetailActivity.this.getResources().getColor(R.color.C3));
                PostsDetailActivity.this.tvOwner.setBackgroundResource(R.drawable.shape_rectangle_stroke_gray);
            }
        });
        this.ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PostsDetailActivity.this.goBack();
            }
        });
        this.topLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PostsDetailActivity.this.collapseHeader();
            }
        });
        // Every scroll delta, including those from collapseHeader's scrollBy, is added to
        // scrollDistance.
        this.listDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                PostsDetailActivity.this.scrollDistance += dy;
            }
        });
    }

    private void bindPostInfo() {
        if (this.postDetail != null) {
            // isSelfPost is worked out only for a logged-in user with account info. getOwnerUid()
            // must be non-null, and the numeric uid is compared as a string.
            if (isLoggedIn()) {
                UserAccountInfo accountInfo = MyApplication.getInstance().getUserAccountInfo();
                if (!(accountInfo == null || this.postDetail == null)) {
                    this.isSelfPost = this.postDetail.getOwnerUid().equals(accountInfo.getUid() + "");
                }
            }
            OwnerEntity owner = this.postDetail.getOwner();
            if (owner != null) {
                this.tvNickname.setText(owner.getNickName());
                this.tvLevel.setText("Lv" + owner.getLevel());
                // Gender 0 picks the male icon and any other value the female icon. The icon is
                // hidden when gender is -1.
                this.ivGender.setImageResource(owner.getGender() == 0 ? R.drawable.male_mark_logo_in_forum : R.drawable.female_mark_logo_in_forum);
                this.ivGender.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);
                Glide.with(this).load(owner.getAvatar()).centerCrop().placeholder(R.drawable.default_avator).into(this.ivAvatar);
                // The badge row hides when the owner has no badges. Otherwise a new BadgeAdapter
                // is created on each bind.
                if (owner.getBadges() == null || owner.getBadges().size() <= 0) {
                    this.badgeList.setVisibility(View.GONE);
                } else {
                    this.badgeList.setVisibility(View.VISIBLE);
                    this.badgeList.setAdapter(new BadgeAdapter(owner.getBadges()));
                }
            }
            // Without activities, the title prefix comes from the vote marker, the label, or is
            // left out, in that order. For example, a label "AB" and a title "Hello" give
            // "ABHello" with prefix length 2, so only "AB" is styled and shrunk to half size.
            if (this.postDetail.getActivities() == null || this.postDetail.getActivities().size() <= 0) {
                if (this.postDetail.isVote()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("投票");
                    // length marks where the prefix ends, taken before the title is appended.
                    int length = sb.length();
                    sb.append(this.postDetail.getTitle());
                    // Official posts route through setTitleSpan, which also adds the leading icon
                    // and shifts the prefix span by one character.
                    if (this.postDetail.isOfficial()) {
                        setTitleSpan(R.drawable.ic_official, length, sb.toString(), Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9"), false);
                    } else {
                        SpannableString spannableString = new SpannableString(sb.toString());
                        // Only the prefix characters are styled, not the title that follows.
                        spannableString.setSpan(new GradientSpan(Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9")), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.tvTitle.setText(spannableString);
                        this.tvPostTitle.setText(spannableString);
                    }
                } else if (!TextUtils.isEmpty(this.postDetail.getLabel())) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(this.postDetail.getLabel());
                    int length2 = sb2.length();
                    sb2.append(this.postDetail.getTitle());
                    if (this.postDetail.isOfficial()) {
                        setTitleSpan(R.drawable.ic_official, length2, sb2.toString(), Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
                    } else {
                        SpannableString spannableString2 = new SpannableString(sb2.toString());
                        HighlightSpan highlightSpan = new HighlightSpan(Color.parseColor("#FF3939"), Color.parseColor("#FF3939"));
                        highlightSpan.setStyled(true);
                        spannableString2.setSpan(highlightSpan, 0, length2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new RelativeSizeSpan(0.5f), 0, length2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.tvTitle.setText(spannableString2);
                        this.tvPostTitle.setText(spannableString2);
                    }
                } else {
                    // The activity icon is hidden only in this plain-title branch. The vote and
                    // label branches leave its visibility as it was.
                    this.ivActivityIcon.setVisibility(View.GONE);
                    if (this.postDetail.isOfficial()) {
                        setTitleSpan(R.drawable.ic_official, 0, this.postDetail.getTitle(), Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
                    } else {
                        this.tvTitle.setText(this.postDetail.getTitle());
                        this.tvPostTitle.setText(this.postDetail.getTitle());
                    }
                }
            } else {
                StringBuilder sb3 = new StringBuilder();
                this.ivActivityIcon.setVisibility(View.VISIBLE);
                // Only type-1 activities count. Their names are concatenated into one prefix, and
                // each status 1, 2 or 3 replaces the icon, so the last matching activity decides
                // which icon shows.
                for (ForumActivityEntity forumActivityEntity : this.postDetail.getActivities()) {
                    if (forumActivityEntity.getType() == 1) {
                        sb3.append(forumActivityEntity.getName());
                        int status = forumActivityEntity.getStatus();
                        if (status == 1) {
                            this.ivActivityIcon.setImageResource(R.drawable.ic_match_unpublish);
                        } else if (status != 2) {
                            if (status == 3) {
                                this.ivActivityIcon.setImageResource(R.drawable.ic_match_end);
                            }
                        } else {
                            this.ivActivityIcon.setImageResource(R.drawable.ic_match_publish);
                        }
                    }
                }
                // If no activity had type 1, the plain title is used, but the activity icon stays
                // visible.
                if (sb3.length() > 0) {
                    int length3 = sb3.length();
                    sb3.append(this.postDetail.getTitle());
                    if (this.postDetail.isOfficial()) {
                        setTitleSpan(R.drawable.ic_official, length3, sb3.toString(), Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"), false);
                    } else {
                        SpannableString spannableString3 = new SpannableString(sb3.toString());
                        GradientSpan gradientSpan = new GradientSpan(Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"));
                        gradientSpan.setStyled(true);
                        spannableString3.setSpan(gradientSpan, 0, length3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString3.setSpan(new RelativeSizeSpan(0.5f), 0, length3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.tvTitle.setText(spannableString3);
                        this.tvPostTitle.setText(spannableString3);
                    }
                } else {
                    this.tvTitle.setText(this.postDetail.getTitle());
                    this.tvPostTitle.setText(this.postDetail.getTitle());
                }
            }
            // The title view hides only when the title is empty. Its spannable text has already
            // been set either way.
            this.tvTitle.setVisibility(TextUtils.isEmpty(this.postDetail.getTitle()) ? View.GONE : View.VISIBLE);
            this.tvMeta.setText(this.postDetail.getMetaStart() + " · " + this.postDetail.getMetaEnd());
            // The body is hidden only when it is non-empty and equal to the title, which avoids
            // showing the same text twice. Empty content keeps the view visible with empty text.
            if (TextUtils.isEmpty(this.postDetail.getContent()) || !this.postDetail.getContent().equals(this.postDetail.getTitle())) {
                this.tvContent.setVisibility(View.VISIBLE);
                this.tvContent.setText(this.postDetail.getContent());
            } else {
                this.tvContent.setVisibility(View.GONE);
            }
            // Media binding runs after the text, so setupMedia sees any media copied from forum as
            // well as the loaded detail.
            setupMedia();
            // When a vote object exists, getOptions() must be non-null. The header view is passed
            // to VoteAdapter along with the post id and the vote.
            if (this.postDetail.getVote() == null || this.postDetail.getVote().getOptions().size() <= 0) {
                this.voteLayout.setVisibility(View.GONE);
            } else {
                this.voteLayout.setVisibility(View.VISIBLE);
                this.optionList.setAdapter(new VoteAdapter(this, this.postId, this.postDetail.getVote(), this.headerView));
            }
            if (this.postDetail.getReadInfo() != null) {
                bindPostImage(this.postDetail.getReadInfo());
            }
            // Posted so getTop() is read after the header has been laid out. On an unmeasured view
            // it would be 0.
            this.headerLayout.post(new Runnable() {

                @Override
                public void run() {
                    PostsDetailActivity.this.headerOffset = PostsDetailActivity.this.headerLayout.getTop() + AppUtils.dpToPx(PostsDetailActivity.this, 70.0f);
                }
            });
        }
    }

    /**
     * Shows the owner's badge image urls in a horizontal row, one 16dp ImageViewHolder per url.
     */
    class BadgeAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private ArrayList<String> badges = new ArrayList<>();

        BadgeAdapter(ArrayList<String> badges) {
            this.badges = badges;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder imageViewHolder, int position) {
            Glide.with(PostsDetailActivity.this).load(this.badges.get(position)).centerCrop().placeholder(R.drawable.default_post_img).into(imageViewHolder.imageView);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ImageViewHolder(new ImageView(PostsDetailActivity.this));
        }

        @Override
        public int getItemCount() {
            return this.badges.size();
        }
    }

    private void bindPostImage(PostReadInfo postReadInfo) {
        // The image fills the screen width less 60dp and keeps its aspect ratio. For example, with
        // a 1080px screen and 60dp = 180px, an image 600 by 300 gets 900 / 600 * 300 = 450px of
        // height. The value is truncated to int when assigned.
        float scaledHeight = ((((float) (getScreenWidth() - AppUtils.dpToPx(this, 60.0f))) / ((float) postReadInfo.getWidth())) * ((float) postReadInfo.getHeight()));
        int type = postReadInfo.getType();
        // Type 1 uses the normal image inside a RelativeLayout, and type 2 the long image inside a
        // LinearLayout, which is why each needs its own LayoutParams cast. Other types change no
        // visibility or size.
        if (type != 1) {
            if (type == 2) {
                this.ivImage.setVisibility(View.GONE);
                this.ivLongImage.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.ivLongImage.getLayoutParams();
                layoutParams.height = (int) scaledHeight;
                this.ivLongImage.setLayoutParams(layoutParams);
            }
        } else {
            this.ivImage.setVisibility(View.VISIBLE);
            this.ivLongImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.ivImage.getLayoutParams();
            layoutParams.height = (int) scaledHeight;
            this.ivImage.setLayoutParams(layoutParams);
        }
        // Any type other than 1 loads into the long image view, including types the branch above
        // ignored.
        ImageView imageView = postReadInfo.getType() == 1 ? this.ivImage : this.ivLongImage;
        Glide.with(this).load(postReadInfo.getImage()).centerCrop().into(imageView);
        // Any exception from opening the link is swallowed, so a bad uri does nothing on tap.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    AppUtils.openUri(PostsDetailActivity.this, postReadInfo.getUri());
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Entries already in state 4 are left alone. This method does not start mediaPlayer; it only
     * records the entry, resets the animation, clears handler work and marks the state.
     */
    private void playAudio(CommentAudioEntity commentAudioEntity, ImageView imageView) {
        if (commentAudioEntity.getPlayState() != 4) {
            this.currentAudio = commentAudioEntity;
            resetAudioAnimation(imageView);
            cancelAudioCallbacks();
            commentAudioEntity.setPlayState(4);
            onAudioStateChanged();
        }
    }

    /**
     * Given a view, it installs the animation drawable and keeps it as the current animation. With
     * or without a view, the stored animation is stopped and shown on its first frame.
     */
    private void resetAudioAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.audio_playing_anim);
            this.audioAnimation = (AnimationDrawable) imageView.getDrawable();
        }
        AnimationDrawable animationDrawable = this.audioAnimation;
        if (animationDrawable != null) {
            animationDrawable.stop();
            this.audioAnimation.selectDrawable(0);
        }
    }

    private void goBack() {
        finish();
    }

    /**
     * An empty comment id does nothing. The request runs on the io scheduler and its callbacks run
     * on the main thread, so they can touch views directly.
     */
    private void fetchAudioUrl(String commentId) {
        if (!TextUtils.isEmpty(commentId)) {
            new ServiceHolder().getService().getCommentResource(commentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {

                @Override
                public void onException(ApiException apiException) {
                    PostsDetailActivity.this.hideLoading();
                    // A 429 error body carries an order id and a price in hundredths. For example,
                    // 199 becomes 1.99 for the payment screen. Parse errors are ignored and no
                    // payment starts.
                    if (apiException.getCode() == 429) {
                        try {
                            JSONObject order = new JSONObject(apiException.getErrorBody());
                            PostsDetailActivity.this.startWalletPay(order.optString("order_id"), ((double) order.optInt("price")) / 100.0d);
                        } catch (Exception unused) {
                        }
                    }
                }

                @Override
                public void onStart() {
                    PostsDetailActivity.this.showLoading();
                }

                @Override
                public void onSuccess(JsonObject jsonObject) {
                    JSONObject result;
                    PostsDetailActivity.this.hideLoading();
                    // Results are dropped once the activity is finishing. A malformed body becomes
                    // a RuntimeException rather than being ignored.
                    if (!PostsDetailActivity.this.isFinishing() && jsonObject != null) {
                        try {
                            result = new JSONObject(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // The resource sits under the "date" key. Only resource_type 2 writes its
                        // url into currentAudio, which must be non-null at that point.
                        if (result.has("date")) {
                            JSONObject dateObject = result.optJSONObject("date");
                            String resourceUrl = dateObject.optString("resource_url");
                            if (dateObject.optInt("resource_type") == 2) {
                                PostsDetailActivity.this.currentAudio.setAudioUrl(resourceUrl);
                            }
                        }
                        PostsDetailActivity.this.onAudioStateChanged();
                    }
                }
            });
        }
    }

    /**
     * Each call issues a new request and shows loading until a callback arrives. A 400 error
     * closes the screen after the toast, and other errors only show the error body.
     */
    private void loadPostDetail() {
        new ServiceHolder().getService().getPostDetail(this.postId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {

            @Override
            public void onException(ApiException apiException) {
                PostsDetailActivity.this.hideLoading();
                PostsDetailActivity.this.showToast(apiException.getErrorBody());
                if (apiException.getCode() == 400) {
                    PostsDetailActivity.this.finish();
                }
            }

            @Override
            public void onStart() {
                PostsDetailActivity.this.showLoading();
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                PostDetail postDetailData;
                PostsDetailActivity.this.hideLoading();
                if (!PostsDetailActivity.this.isFinishing() && jsonObject != null) {
                    try {
                        postDetailData = new PostDetailParser().parse(jsonObject.toString());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // A null parse result leaves the previous postDetail and header in place. A
                    // new one is bound and then scrolled back to the top.
                    if (postDetailData != null) {
                        PostsDetailActivity.this.postDetail = postDetailData;
                        PostsDetailActivity.this.bindPostInfo();
                        PostsDetailActivity.this.collapseHeader();
                    }
                }
            }
        });
    }

    /**
     * A single placeholder character is inserted at index 0 and covered by the icon, so every
     * prefix span is shifted by one. For example, prefixLength 2 styles characters 1 to 3. With
     * prefixLength 0 only the icon is added.
     */
    public void setTitleSpan(int iconRes, int prefixLength, String title, int startColor, int endColor, boolean highlight) {
        StringBuilder sb = new StringBuilder();
        sb.append(title);
        // The inserted character only reserves one position for the icon span that covers index 0.
        sb.insert(0, (char) 8251);
        SpannableString spannableString = new SpannableString(sb.toString());
        Drawable drawable = getResources().getDrawable(iconRes);
        // Bounds must be set before the drawable goes into the span. Here they are its intrinsic
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannableString.setSpan(new IconSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // These spans use inclusive flags at both ends, while the non-official branches in
        // bindPostInfo use inclusive-exclusive, so only these spans grow with text typed at their
        // end.
        if (prefixLength > 0) {
            if (highlight) {
                spannableString.setSpan(new HighlightSpan(startColor, endColor), 1, prefixLength + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannableString.setSpan(new GradientSpan(startColor, endColor), 1, prefixLength + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            spannableString.setSpan(new RelativeSizeSpan(0.5f), 1, prefixLength + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        this.tvTitle.setText(spannableString);
        this.tvPostTitle.setText(spannableString);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_posts_detail);
        ButterKnife.bind(this);
        // Null when the launch intent has no "ForumEntity" extra. setupMedia then relies only on
        // the loaded detail.
        this.forum = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        this.postId = getIntent().getStringExtra("postId");
        // When launch parameters exist, their "postId" replaces the extra. optString yields empty
        // text for a missing key, which then blocks loading below.
        JSONObject launchParams = getIntentData();
        if (launchParams != null) {
            this.postId = launchParams.optString("postId");
        }
        // Without a post id, the header, adapter and listeners are never set up and no request is
        // sent.
        if (!TextUtils.isEmpty(this.postId)) {
            initListeners();
            loadPostDetail();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // After the player is stopped and released, playAudio marks the current entry as state
            // 4. Any exception, including a null currentAudio, is swallowed so super.onDestroy
            // still runs.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                playAudio(this.currentAudio, null);
            }
        } catch (Exception unused) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Pausing comes before super.onPause. The try block keeps a null currentAudio from
            // interrupting the lifecycle call.
            pauseAudio(this.currentAudio, null);
        } catch (Exception unused) {
        }
        super.onPause();
    }

    // Fits an image into a 210dp box, keeping at least 126dp width or 105dp height for oversized images.
    public int[] calcImageSize(int width, int height) {
        // A zero width or height falls back to a 210dp square.
        if (width != 0 && height != 0) {
            // Images no larger than 210 on either side keep their own numbers as dp. For example,
            // 100 by 150 becomes 100dp by 150dp.
            if (width <= 210 && height <= 210) {
                return new int[]{AppUtils.dpToPx(this, width), AppUtils.dpToPx(this, height)};
            }
            // For a tall image the height is pinned at 210 and the width scaled in float. For
            // example, 300 by 1000 gives 63, raised to 126, so 126dp by 210dp.
            if (height > width) {
                float scaledWidth = ((float) width) * 210.0f / ((float) height);
                return new int[]{AppUtils.dpToPx(this, scaledWidth < 126.0f ? 126.0f : scaledWidth), AppUtils.dpToPx(this, 210.0f)};
            }
            // Wide or square images pin the width at 210 and scale the height with integer
            // division. For example, 1000 by 300 gives 63, raised to 105, and 800 by 600 gives
            // 157.
            int scaledHeight = height * 210 / width;
            int clampedHeight = scaledHeight < 105 ? 105 : scaledHeight;
            return new int[]{AppUtils.dpToPx(this, 210), AppUtils.dpToPx(this, clampedHeight)};
        }
        return new int[]{AppUtils.dpToPx(this, 210.0f), AppUtils.dpToPx(this, 210.0f)};
    }

    /**
     * Each list item is one comment group, and the item count equals the group count. A holder
     * renders either a title row or the tab and sort header, chosen by position and group count.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentHeaderHolder> {
        private LinkedList<ArrayList<PostCommentEntity>> commentGroups = new LinkedList<>();

        CommentAdapter() {
        }

        @Override
        public CommentHeaderHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View viewInflate = View.inflate(PostsDetailActivity.this, R.layout.item_comment_header, null);
            CommentHeaderHolder commentHeaderHolder = new CommentHeaderHolder(viewInflate);
            commentHeaderHolder.tvHeaderTitle = (TextView) viewInflate.findViewById(R.id.tv_title);
            commentHeaderHolder.headerRecyclerView = (RecyclerView) viewInflate.findViewById(R.id.rv_header);
            commentHeaderHolder.headerLayout = (RelativeLayout) viewInflate.findViewById(R.id.header_layout);
            commentHeaderHolder.sortTabs = (TabLayout) viewInflate.findViewById(R.id.tablayout);
            commentHeaderHolder.tvSortToggle = (TextView) viewInflate.findViewById(R.id.tv_sort_toggle);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PostsDetailActivity.this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            commentHeaderHolder.headerRecyclerView.setLayoutManager(linearLayoutManager);
            // Tabs are rebuilt only when a holder is created. onBindViewHolder selects among these
            // two by index: 0 for all comments, 1 for owner-only.
            commentHeaderHolder.sortTabs.removeAllTabs();
            commentHeaderHolder.sortTabs.addTab(commentHeaderHolder.sortTabs.newTab().setText("全部评论"));
            commentHeaderHolder.sortTabs.addTab(commentHeaderHolder.sortTabs.newTab().setText("只看楼主"));
            return commentHeaderHolder;
        }

        @Override
        public void onBindViewHolder(CommentHeaderHolder commentHeaderHolder, int position) {
            ArrayList<PostCommentEntity> group = this.commentGroups.get(position);
            // Position 0 shows the title row only when at least two groups exist. A single group,
            // or any later position, gets the tab and sort header.
            if (position != 0 || getItemCount() < 2) {
                commentHeaderHolder.tvHeaderTitle.setVisibility(View.GONE);
                commentHeaderHolder.headerLayout.setVisibility(View.VISIBLE);
                // The listener is cleared before the programmatic select so restoring the tab does
                // not fire onTabSelected and its toast.
                commentHeaderHolder.sortTabs.setOnTabSelectedListener(null);
                commentHeaderHolder.sortTabs.getTabAt(PostsDetailActivity.this.onlyOwner ? 1 : 0).select();
                if (PostsDetailActivity.this.sortDescending) {
                    Drawable drawable = PostsDetailActivity.this.getResources().getDrawable(R.drawable.icon_arrow_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    commentHeaderHolder.tvSortToggle.setCompoundDrawables(drawable, null, null, null);
                    commentHeaderHolder.tvSortToggle.setText("倒序");
                } else {
                    Drawable drawable = PostsDetailActivity.this.getResources().getDrawable(R.drawable.icon_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    commentHeaderHolder.tvSortToggle.setCompoundDrawables(drawable, null, null, null);
                    commentHeaderHolder.tvSortToggle.setText("顺序");
                }
            } else {
                commentHeaderHolder.tvHeaderTitle.setText("热门评论");
                commentHeaderHolder.tvHeaderTitle.setVisibility(View.VISIBLE);
                commentHeaderHolder.headerLayout.setVisibility(View.GONE);
            }
            // A null or empty group hides the item view, but it still takes up an adapter
            // position.
            if (group == null || group.size() <= 0) {
                commentHeaderHolder.itemView.setVisibility(View.GONE);
            } else {
                commentHeaderHolder.itemView.setVisibility(View.VISIBLE);
            }
            // The click only flips sortDescending. The arrow icon and text change on the next bind
            // of this holder.
            commentHeaderHolder.tvSortToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PostsDetailActivity.this.sortDescending = !PostsDetailActivity.this.sortDescending;
                }
            });
            commentHeaderHolder.sortTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabs are matched by the same literal texts used to create them in
                    // onCreateViewHolder, so changing a label there means changing it here too.
                    if ("只看楼主".equals(tab.getText())) {
                        PostsDetailActivity.this.onlyOwner = true;
                        PostsDetailActivity.this.showToast("已切换为只看楼主");
                    } else if ("全部评论".equals(tab.getText())) {
                        PostsDetailActivity.this.onlyOwner = false;
                        PostsDetailActivity.this.showToast("已取消只看楼主");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.commentGroups.size();
        }
    }
}
