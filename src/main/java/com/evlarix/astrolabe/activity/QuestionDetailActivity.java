/*
 * Shows one question post and its answers in a single refreshable list. onCreate reads the post
 * id, builds the list and calls loadDetail. A loaded detail either opens another screen and closes
 * this one, or fills the list header (text, price, preview images), sets refererTag and calls
 * loadAnswers. That call may then trigger loadRecommend, bindRecommend and loadLiveRecommend,
 * which add a footer of suggested users and live rooms. Paging shares pageCursor, loadMode and
 * noMoreAnswers, and followStatusMap feeds the suggested rows. initViews must run before any load,
 * because every callback writes into postAdapter and the header views.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.AstroItem;
import com.evlarix.astrolabe.api.AstroListResp;
import com.evlarix.astrolabe.api.AstroPair;
import com.evlarix.astrolabe.api.PostCommentResult;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.LiveListEntity;
import com.evlarix.astrolabe.entity.QuestionDetailResp;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.adapter.CommentAdapter;
import com.evlarix.astrolabe.adapter.LiveListAdapter;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;
import com.evlarix.astrolabe.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuestionDetailActivity extends BaseFragmentActivity implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Request code checked in onActivityResult. A result with this code and RESULT_OK reloads the
     * answers.
     */
    public static int editRequestCode = 1;
    private View recommendFooterView;
    private RecyclerView recommendRecyclerView;
    private RecommendAdapter recommendAdapter;
    private TextView recommendLabelView;
    private TextView recommendEmptyView;
    private CommentAdapter postAdapter;
    private RecyclerView liveRecyclerView;
    private TextView changeButton;
    private LiveListAdapter liveAdapter;
    private MediaPlayer mediaPlayer;
    @BindView(2131299048) RelativeLayout titleLayout;
    @BindView(R.id.list_detail) IRecyclerView listDetail;
    private LinearLayout recommendContainer;
    private TextView orderContentView;
    private View recommendDivider;
    private TextView editButton;
    private PostCommentResult answerListResp;
    private QuestionDetailResp detailResp;
    private LinearLayout detailContainer;
    /**
     * Paging mode for loadAnswers. 1 (set by onLoadMore) appends the page; any other value (0 from
     * onRefresh, and the initial value) replaces the list.
     */
    private int loadMode;
    private String postId;
    private String fromSource;
    /**
     * Holds at most the first three detail images. It only decides the grid's column count,
     * because the grid adapter gets the full image list.
     */
    private ArrayList<com.evlarix.astrolabe.api.QiniuUploadResp> imageList = new ArrayList();
    private final String className = QuestionDetailActivity.class.getName();
    /**
     * Source tag sent with each request. loadDetail rebuilds it from a base value on every load,
     * so refreshes never stack prefixes.
     */
    private String refererTag = "askDetailGuest";
    private LayoutInflater inflater;
    private View headerView;
    @BindView(R.id.iv_dialogBG) ImageView ivBack;
    private RequestManager imageLoader;
    private MyGridView imageGrid;
    private ImageView avatarView;
    private TextView contentView;
    private TextView priceView;
    private TextView timeView;
    private TextView priceLabelView;
    TextView fromView;
    LinearLayout fromContainer;
    private TextView balanceView;
    private View lineView;
    private ImagePreviewAdapter imageAdapter;
    View emptyView;
    private ImageView coinIconLeft;
    private ImageView coinIconRight;
    private TextView rewardView;
    private AnimationDrawable voiceAnimation;
    /**
     * Id of the last loaded comment, sent as the page cursor. It is reset to "" whenever the first
     * page must be fetched again.
     */
    private String pageCursor;
    private int pageSize = 10;
    /**
     * Maps a recommended user's uid to their follow state. It is filled from the recommend
     * response before rows bind, and set to 1 once a follow succeeds.
     */
    private Map<Integer, Integer> followStatusMap = new HashMap();
    private Handler handler = new Handler();
    /**
     * Starts at 4; pauseVoice sets it to 3.
     */
    private int playState = 4;
    /**
     * True when the reply screen returned a star rating below 3. bindRecommend then scrolls to the
     * footer even when answers exist.
     */
    private boolean shouldScrollToRecommend;
    /**
     * Set when a load-more page comes back empty. While it is true, onLoadMore sends no request.
     */
    private boolean noMoreAnswers = false;

    /**
     * Caches the child views of one suggested-user row, so each inflated row looks them up only
     * once.
     */
    private class RecommendViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView followButton;
        private TextView subtitleView;
        private LinearLayout tagsContainer;
        private TextView nameView;
        private TextView leftLinkView;
        private TextView rightLinkView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (CircleImageView) itemView.findViewById(R.id.dialog_button);
            this.nameView = (TextView) itemView.findViewById(R.id.tvName);
            this.subtitleView = (TextView) itemView.findViewById(2131298496);
            this.followButton = (TextView) itemView.findViewById(2131298505);
            this.tagsContainer = (LinearLayout) itemView.findViewById(R.id.refresh);
            this.leftLinkView = (TextView) itemView.findViewById(2131298456);
            this.rightLinkView = (TextView) itemView.findViewById(2131298658);
        }
    }

    /**
     * Per-cell view cache for the image grid, stored as the cell's tag.
     */
    class GridImageHolder {
        ImageView imageView;
        TextView nameView;

        GridImageHolder() {
        }
    }

    /**
     * Grid adapter for the question's images. getView sizes each cell from the image's reported
     * dimensions before loading it.
     */
    class ImagePreviewAdapter extends BaseAdapter {
        private ArrayList<QiniuUploadResp> images = new ArrayList();

        ImagePreviewAdapter() {
        }

        /**
         * Keeps the adapter's order, so a tapped grid position matches the same index in the
         * preview's URL list.
         */
        public ArrayList<String> getImageUrls() {
            ArrayList<String> urlList = new ArrayList();
            Iterator it = this.images.iterator();
            while (it.hasNext()) {
                urlList.add(((QiniuUploadResp) it.next()).getUrl());
            }
            return urlList;
        }

        /**
         * A null list is ignored and the previous images stay. A non-null list is stored by
         * reference, not copied.
         */
        public void setImages(ArrayList<QiniuUploadResp> images) {
            if (images != null) {
                this.images = images;
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return this.images.size();
        }

        public Object getItem(int position) {
            return this.images.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            GridImageHolder holder;
            // The holder is created only for a freshly inflated cell; recycled cells read it back
            // from the tag.
            if (convertView == null) {
                convertView = QuestionDetailActivity.this.inflater.inflate(2131493152, parent, false);
                holder = new GridImageHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.menu_button);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (GridImageHolder) convertView.getTag();
            }
            QiniuUploadResp resp = this.images.get(position);
            // A null entry returns the cell as it is, so a recycled cell keeps whatever it showed
            // before.
            if (resp == null) {
                return convertView;
            }
            // Keeps the aspect ratio, clamps the width to 50–90 dp and derives the height from it.
            // Example with dpToPx at density 2: size 100×200 gives 200×400 px and ratio 2.0; 200
            // exceeds the 180 px maximum, so the width is 180 and the height is ceil(360) = 360.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            int[] wh = QuestionDetailActivity.this.computeImageSize(resp.getWidth(), resp.getHeight());
            int width = wh[0];
            float ratio = ((float) wh[1]) * 1.0f;
            // Guards the division below against a zero width.
            if (width == 0) {
                width = 1;
            }
            ratio /= (float) width;
            int maxWidth = AppUtils.dpToPx(QuestionDetailActivity.this, 90.0f);
            int minWidth = AppUtils.dpToPx(QuestionDetailActivity.this, 50.0f);
            param.width = wh[0];
            if (wh[0] > maxWidth) {
                param.width = maxWidth;
            }
            if (wh[0] < minWidth) {
                param.width = minWidth;
            }
            param.height = (int) Math.ceil((double) (((float) param.width) * ratio));
            holder.imageView.setLayoutParams(param);
            holder.imageView.layout(0, 0, 0, 0);
            // A caption appears only for the "tarot" alias, and only when both name and position
            // are non-empty. They are joined with a middle dot.
            if (QuestionDetailActivity.this.detailResp == null || QuestionDetailActivity.this.detailResp.getAskAlias() == null || !QuestionDetailActivity.this.detailResp.getAskAlias().equals("tarot") || TextUtils.isEmpty(resp.getName()) || TextUtils.isEmpty(resp.getPositionAsk())) {
                holder.nameView.setVisibility(View.GONE);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(resp.getName() + "·" + resp.getPositionAsk());
            }
            QuestionDetailActivity.this.imageLoader.load(resp.getUrl()).dontAnimate().fitCenter().into(holder.imageView);
            return convertView;
        }
    }

    /**
     * Adapter for suggested users. A null list counts as zero rows. setData does not notify, so
     * bindRecommend sets the data before attaching a new adapter.
     */
    private class RecommendAdapter extends RecyclerView.Adapter<RecommendViewHolder> {
        private List<AstroItem> items;

        private RecommendAdapter() {
        }

        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecommendViewHolder(QuestionDetailActivity.this.inflater.inflate(2131493213, parent, false));
        }

        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            QuestionDetailActivity.this.bindRecommendItem(holder, this.items.get(position));
        }

        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public void setData(List<AstroItem> data) {
            this.items = data;
        }
    }

    /**
     * Below API 23 the audio download starts at once. Otherwise, without the write permission a
     * request (code 1) is made only when no rationale is due; when a rationale is due, nothing
     * happens. With the permission granted, the download starts.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            CommentAdapter commentAdapter = this.postAdapter;
            if (commentAdapter != null) {
                commentAdapter.downloadAudio();
            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        } else if (this.postAdapter != null) {
            this.postAdapter.downloadAudio();
        }
    }

    /**
     * Sizes the grid to fit its cells: clamped image widths plus 30 dp per gap. Example: three
     * images clamped to 90 dp give 270 + 2×30 = 330 dp in pixels. It sums over the full list
     * passed in, and a null or empty list leaves the width unchanged.
     */
    private void setGridWidth(GridView gridView, ArrayList<QiniuUploadResp> uploadResps) {
        int i = 0;
        if (uploadResps != null && uploadResps.size() != 0) {
            float totalWidth = 0.0f;
            while (i < uploadResps.size()) {
                totalWidth += imageWidth(uploadResps.get(i));
                i++;
            }
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            float gridWidth = totalWidth + (((float) (uploadResps.size() - 1)) * AppUtils.dpToPx(this, 30.0f));
            param.width = (int) gridWidth;
            gridView.setLayoutParams(param);
        }
    }

    private void bindDetail(QuestionDetailResp resp) {
        // Callbacks can arrive after the activity starts finishing; binding is skipped then.
        if (!isFinishing()) {
            // Created once and reused across refreshes.
            if (this.imageAdapter == null) {
                this.imageAdapter = new ImagePreviewAdapter();
            }
            if (this.fromView != null) {
                // An empty source hides its container.
                if (!TextUtils.isEmpty(resp.getFrom())) {
                    this.fromView.setText(resp.getFrom());
                } else {
                    this.fromContainer.setVisibility(View.GONE);
                }
            }
            this.imageList.clear();
            if (resp.getImages() != null) {
                // Copies at most three images, only to decide the column count.
                for (int i = 0; i < resp.getImages().size() && i < 3; i++) {
                    this.imageList.add(resp.getImages().get(i));
                }
            }
            // One or two images get that many columns. Zero or three images fall to the default of
            // 3.
            int size = this.imageList.size();
            if (size == 1) {
                this.imageGrid.setNumColumns(1);
            } else if (size == 2) {
                this.imageGrid.setNumColumns(2);
            } else {
                this.imageGrid.setNumColumns(3);
            }
            this.detailContainer.setVisibility(View.VISIBLE);
            setGridWidth(this.imageGrid, resp.getImages());
            this.imageGrid.setAdapter(this.imageAdapter);
            // The adapter receives the full image list, not the three-item copy.
            this.imageAdapter.setImages(resp.getImages());
            this.imageGrid.setOnItemClickListener((parent, view, position, id) -> onImageClick(parent, view, position, id));
            this.contentView.setText(resp.getContent());
            this.timeView.setText("/ " + resp.getCreatedAtHm());
            LinearLayout.LayoutParams params;
            // Price and balance arrive in hundredths and are divided by 100 for display, so 1250
            // shows as 12.50. Zero shows the free label only; a positive price shows price and
            // balance; a negative price hides the whole price area.
            if (resp.getPrice() == 0) {
                this.priceLabelView.setVisibility(View.GONE);
                this.priceView.setVisibility(View.GONE);
                this.balanceView.setText(LocaleUtils.convertChinese("免费"));
                this.coinIconLeft.setVisibility(View.GONE);
                this.coinIconRight.setVisibility(View.GONE);
                this.rewardView.setVisibility(View.GONE);
                this.balanceView.setVisibility(View.VISIBLE);
            } else if (resp.getPrice() > 0) {
                this.priceLabelView.setVisibility(View.VISIBLE);
                this.priceView.setVisibility(View.VISIBLE);
                this.coinIconLeft.setVisibility(View.VISIBLE);
                this.coinIconRight.setVisibility(View.VISIBLE);
                this.rewardView.setVisibility(View.VISIBLE);
                this.balanceView.setVisibility(View.VISIBLE);
                this.priceView.setText(AppUtils.formatTwoDecimals(((double) resp.getPrice()) / 100.0d));
                // A positive balance is shown as an amount. Zero hides the reward icon and text,
                // shows a fixed label and adds a 10 dp left margin. A negative balance leaves the
                // balance text as it was.
                if (resp.getBalance() > 0) {
                    this.balanceView.setText("" + AppUtils.formatTwoDecimals(((double) resp.getBalance()) / 100.0d));
                } else if (resp.getBalance() == 0) {
                    this.coinIconRight.setVisibility(View.GONE);
                    this.rewardView.setVisibility(View.GONE);
                    this.balanceView.setText(LocaleUtils.convertChinese("被抢光"));
                    params = (LinearLayout.LayoutParams) this.balanceView.getLayoutParams();
                    params.leftMargin = AppUtils.dpToPx(getApplicationContext(), 10.0f);
                    this.balanceView.setLayoutParams(params);
                }
                // Operator posts switch the price texts to white on another background. Nothing
                // here switches them back.
                if (resp.isOperator()) {
                    this.priceView.setTextColor(Color.WHITE);
                    this.balanceView.setTextColor(Color.WHITE);
                    this.priceLabelView.setTextColor(Color.WHITE);
                    this.rewardView.setTextColor(Color.WHITE);
                    this.detailContainer.setBackgroundResource(2131230963);
                }
            } else {
                this.balanceView.setVisibility(View.GONE);
                this.priceView.setVisibility(View.GONE);
                this.priceLabelView.setVisibility(View.GONE);
                this.coinIconRight.setVisibility(View.GONE);
                this.coinIconLeft.setVisibility(View.GONE);
                this.rewardView.setVisibility(View.GONE);
            }
            this.imageLoader.load(resp.getIcon()).into(this.avatarView);
        }
    }

    private void onImageClick(AdapterView<?> parent, View view, int position, long id) {
        openPreview(position, this.imageAdapter.getImageUrls());
    }

    private void bindRecommend(List<AstroItem> items) {
        // The footer is inflated, attached and searched for views only on the first call; later
        // calls reuse those views.
        if (this.recommendFooterView == null) {
            this.recommendFooterView = View.inflate(this, 2131493101, null);
            // It is attached only if the footer slot is empty.
            if (this.listDetail.getFooterContainer().getChildCount() == 0) {
                this.listDetail.getFooterContainer().removeAllViews();
                this.listDetail.addFooterView(this.recommendFooterView);
                // With no answers, or after a low rating, the list scrolls down by twice the
                // screen height to bring the footer into view. Any exception from the scroll is
                // ignored.
                if (this.postAdapter.getItemCount() == 0 || this.shouldScrollToRecommend) {
                    try {
                        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                        this.listDetail.smoothScrollBy(0, AppUtils.getScreenHeightCompat(this) * 2, interpolator);
                    } catch (Exception e) {
                    }
                }
            }
            this.recommendContainer = (LinearLayout) this.recommendFooterView.findViewById(R.id.search_button);
            this.recommendDivider = this.recommendFooterView.findViewById(2131299126);
            this.liveRecyclerView = (RecyclerView) this.recommendFooterView.findViewById(R.id.listMsg);
            this.changeButton = (TextView) this.recommendFooterView.findViewById(R.id.tv_change);
            this.recommendRecyclerView = (RecyclerView) this.recommendFooterView.findViewById(R.id.listSign);
            this.recommendLabelView = (TextView) this.recommendFooterView.findViewById(2131299004);
            this.recommendEmptyView = (TextView) this.recommendFooterView.findViewById(2131298786);
            this.orderContentView = (TextView) this.recommendFooterView.findViewById(2131298506);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.recommendContainer.getLayoutParams();
        // The 30 dp gap above the suggestions is kept only when answers are shown.
        if (this.postAdapter == null || this.postAdapter.getItemCount() <= 0) {
            params.topMargin = 0;
        } else {
            params.topMargin = AppUtils.dpToPx(this, 30.0f);
        }
        this.recommendContainer.setLayoutParams(params);
        // Every call builds fresh layout managers and adapters. The live adapter starts empty and
        // is filled by loadLiveRecommend.
        this.recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.recommendAdapter = new RecommendAdapter();
        this.recommendAdapter.setData(items);
        this.recommendRecyclerView.setAdapter(this.recommendAdapter);
        this.liveRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.liveAdapter = new LiveListAdapter(this, new ArrayList());
        this.liveAdapter.setKeyword(this.refererTag + "...askDetailLiveRecommend");
        this.liveRecyclerView.setAdapter(this.liveAdapter);
        this.changeButton.setOnClickListener(v -> onRecommendMoreClick(v));
        // With no suggested users, the whole suggestion section is hidden, while the live section
        // stays.
        if (items == null || items.size() == 0) {
            this.recommendDivider.setVisibility(View.GONE);
            this.recommendRecyclerView.setVisibility(View.GONE);
            this.changeButton.setVisibility(View.GONE);
            this.recommendLabelView.setVisibility(View.GONE);
            this.recommendEmptyView.setVisibility(View.GONE);
        }
        // Needs answerListResp, which the answer callback stores before it calls loadRecommend.
        // The text picked depends on whether the last answer page had comments.
        if (this.answerListResp.getComments().size() > 0) {
            this.recommendEmptyView.setText(getResources().getString(2131820844));
            this.orderContentView.setText(this.detailResp.getOrder_content());
        } else {
            this.recommendEmptyView.setText(getResources().getString(2131821344));
        }
        // Live rooms load after the footer exists, because their callback writes into liveAdapter.
        loadLiveRecommend();
    }

    private void onRecommendMoreClick(View v) {
        loadRecommend(this.postId);
    }

    /**
     * Given a view, it installs the voice frame animation on it and keeps that drawable. Given
     * null, it acts on the drawable kept earlier. In both cases the animation stops on its first
     * frame.
     */
    private void resetVoiceAnimation(ImageView v) {
        if (v != null) {
            v.setImageResource(2131230821);
            this.voiceAnimation = (AnimationDrawable) v.getDrawable();
        }
        if (this.voiceAnimation != null) {
            this.voiceAnimation.stop();
            this.voiceAnimation.selectDrawable(0);
        }
    }

    private void bindRecommendItem(RecommendViewHolder holder, AstroItem astroItem) {
        if (astroItem != null) {
            this.imageLoader.load(astroItem.getAvatar()).into(holder.avatarView);
            // Names longer than 8 characters are cut only for users not yet followed, whose rows
            // also show the follow button. A 10-character name becomes its first 8 characters plus
            // "...". Followed users keep the full name.
            if (astroItem.getName().length() > 8) {
                String nameText = astroItem.getName();
                if (this.followStatusMap.get(astroItem.getUid()) == 0) {
                    nameText = astroItem.getName().substring(0, 8) + "...";
                }
                holder.nameView.setText(LocaleUtils.convertChinese(nameText));
            } else {
                holder.nameView.setText(LocaleUtils.convertChinese(astroItem.getName()));
            }
            // Fills the subtitle format with the follower count and the answer count, in that
            // order.
            holder.subtitleView.setText(LocaleUtils.convertChinese(String.format(getResources().getString(2131820680), new Object[]{"" + astroItem.getFollowerCount(), "" + astroItem.getAnswerCount()})));
            // The follow button shows only while the uid's state is 0.
            holder.followButton.setVisibility(this.followStatusMap.get(astroItem.getUid()) == 0 ? View.VISIBLE : View.GONE);
            holder.leftLinkView.setText(LocaleUtils.convertChinese(astroItem.getLeftLink().getTitle()));
            holder.rightLinkView.setText(LocaleUtils.convertChinese(astroItem.getRightLink().getTitle()));
            // Cleared first, because recycled rows would otherwise keep the previous user's tags.
            holder.tagsContainer.removeAllViews();
            // One small view per user pair. The title is an avatar URL, with a local placeholder
            // when empty, and the value is the label.
            for (int i = 0; i < astroItem.getUsers().size(); i++) {
                View tagView = LayoutInflater.from(this).inflate(2131493195, null);
                CircleImageView avatarView = (CircleImageView) tagView.findViewById(R.id.avatar);
                TextView nameTextView = (TextView) tagView.findViewById(2131298474);
                AstroPair astroPair = astroItem.getUsers().get(i);
                if (TextUtils.isEmpty(astroPair.getTitle())) {
                    avatarView.setImageResource(2131231018);
                } else {
                    this.imageLoader.load(astroPair.getTitle()).into(avatarView);
                }
                nameTextView.setText(LocaleUtils.convertChinese(astroPair.getValue()));
                holder.tagsContainer.addView(tagView);
                avatarView.setOnClickListener(v -> onAvatarClick(astroPair, v));
            }
            // The avatar and the whole row both open the user's homepage with the recommend
            // referer suffix.
            holder.avatarView.setOnClickListener(v -> onRecommendAvatarClick(astroItem, v));
            holder.itemView.setOnClickListener(v -> onRecommendNameClick(astroItem, v));
            holder.followButton.setOnClickListener(v -> onFollowClick(astroItem, v));
            holder.leftLinkView.setOnClickListener(v -> onLeftLinkClick(astroItem, v));
            holder.rightLinkView.setOnClickListener(v -> onRightLinkClick(astroItem, v));
        }
    }

    private void onLeftLinkClick(AstroItem item, View view) {
        AppUtils.openUri(this, item.getLeftLink().getValue());
    }

    private void onRightLinkClick(AstroItem item, View view) {
        AppUtils.openUri(this, item.getRightLink().getValue());
    }

    private void clearPendingCallbacks() {
        try {
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a loading dialog, then sends the follow with the recommend source tag.
     */
    private void followUser(int uid) {
        ApiRequests.followUser(this.refererTag + "...askDetailRecommend", String.valueOf(uid), new ResultCallback2<RequestPayload>() {
            public void onPreExecute() {
                QuestionDetailActivity.this.showDefaultLoading();
            }

            public void onComplete(int status, RequestPayload result) {
                if (!QuestionDetailActivity.this.isFinishing() && result != null) {
                    QuestionDetailActivity.this.dismissLoading();
                    // A status of "0" marks the uid as followed and redraws the list, which hides
                    // its follow button. Any other status shows the server's message.
                    if ("0".equals(result.get("status"))) {
                        QuestionDetailActivity.this.showToast(LocaleUtils.convertChinese("关注成功"));
                        QuestionDetailActivity.this.followStatusMap.put(uid, 1);
                        QuestionDetailActivity.this.recommendAdapter.notifyDataSetChanged();
                        return;
                    }
                    QuestionDetailActivity.this.showToast(result.get("message"));
                }
            }

            public void onException(ApiException e) {
                QuestionDetailActivity.this.showToast(e.getMessage());
                QuestionDetailActivity.this.dismissLoading();
            }
        });
    }

    private void onFollowClick(AstroItem astroItem, View v) {
        followUser(astroItem.getUid());
    }

    /**
     * Clears the answers and fetches from the first page. Whether the result appends or replaces
     * still follows the current loadMode.
     */
    public void refreshAfterReply(String postId) {
        if (this.postAdapter != null) {
            this.postAdapter.clear();
        }
        this.pageCursor = "";
        loadAnswers(postId);
    }

    private void loadAnswers(String postId) {
        // A null id sends nothing.
        if (postId != null) {
            ApiRequests.getPostComments(this.refererTag, postId, null, this.pageCursor, "" + this.pageSize, null, new ResultCallback2<PostCommentResult>() {
                public void onPreExecute() {
                    QuestionDetailActivity.this.showDefaultLoading();
                }

                public void onComplete(int code, PostCommentResult result) {
                    boolean hasComments = true;
                    if (!QuestionDetailActivity.this.isFinishing()) {
                        QuestionDetailActivity.this.dismissLoading();
                        // Kept for bindRecommend, which checks whether this page had comments.
                        QuestionDetailActivity.this.answerListResp = result;
                        if (QuestionDetailActivity.this.loadMode == 1) {
                            QuestionDetailActivity.this.postAdapter.appendComments(result.getComments());
                        } else {
                            QuestionDetailActivity.this.postAdapter.setComments(result.getComments());
                        }
                        // In replace mode, the empty view tracks whether the page had comments. In
                        // append mode, an empty page only stops further paging.
                        if (QuestionDetailActivity.this.loadMode != 1) {
                            if (result.getComments() == null || result.getComments().size() == 0) {
                                hasComments = false;
                            }
                            QuestionDetailActivity.this.emptyView.setVisibility(hasComments ? View.GONE : View.VISIBLE);
                        } else if (result.getComments() == null || result.getComments().size() == 0) {
                            QuestionDetailActivity.this.noMoreAnswers = true;
                        } else {
                            QuestionDetailActivity.this.emptyView.setVisibility(View.GONE);
                        }
                        // The next page starts after the last comment now in the adapter.
                        QuestionDetailActivity.this.pageCursor = QuestionDetailActivity.this.postAdapter.lastCommentId();
                    } else {
                        return;
                    }
                    // Suggestions load once per activity, since the footer is then non-null. They
                    // need a loaded detail that allows them, and no global clearNotice flag.
                    if (QuestionDetailActivity.this.detailResp != null && QuestionDetailActivity.this.recommendFooterView == null && QuestionDetailActivity.this.detailResp.getShowRecommend() && !MyApplication.getInstance().clearNotice) {
                        QuestionDetailActivity.this.loadRecommend(postId);
                    }
                }

                public void onException(ApiException e) {
                    QuestionDetailActivity.this.dismissLoading();
                }
            });
        }
    }

    private void loadDetail(String requestedPostId) {
        ApiRequests.getQuestionDetail(requestedPostId, new ResultCallback2<QuestionDetailResp>() {
            public void onPreExecute() {
                QuestionDetailActivity.this.showDefaultLoading();
            }

            public void onComplete(int code, QuestionDetailResp result) {
                if (!QuestionDetailActivity.this.isFinishing()) {
                    // Ends a pull-to-refresh that started this load.
                    QuestionDetailActivity.this.listDetail.setRefreshing(false);
                    QuestionDetailActivity.this.dismissLoading();
                    if (result != null) {
                        QuestionDetailActivity.this.detailResp = result;
                        // The "astro" and "astro_double" aliases are shown by another activity, so
                        // this one opens it with the same post id and closes.
                        if ("astro".equals(result.getAskAlias()) || "astro_double".equals(result.getAskAlias())) {
                            Intent intent = new Intent(QuestionDetailActivity.this, AstroPutQuestionDetailActivity.class);
                            intent.putExtra("postId", requestedPostId);
                            QuestionDetailActivity.this.startActivity(intent);
                            QuestionDetailActivity.this.finish();
                            return;
                        }
                        QuestionDetailActivity.this.bindDetail(result);
                        String answersPostId;
                        // Answers use the detail's own post id when present, else the requested
                        // id.
                        if (TextUtils.isEmpty(result.getPostId())) {
                            answersPostId = requestedPostId;
                        } else {
                            answersPostId = result.getPostId();
                        }
                        if (result.getUid() != null) {
                            // The base tag depends on whether the logged-in user asked the
                            // question. Intent extra "r" is then prefixed, then "r" from the JSON
                            // intent data or else the URI query. Example: extra "push" and URI
                            // "feed" give "feed...push...askDetailGuest".
                            if (result.getUid().equals("" + MyApplication.getInstance().getUserAccountInfo().getUid())) {
                                QuestionDetailActivity.this.refererTag = "askDetailAsker";
                            } else {
                                QuestionDetailActivity.this.refererTag = "askDetailGuest";
                            }
                            if (QuestionDetailActivity.this.getIntent() != null && QuestionDetailActivity.this.getIntent().getStringExtra("r") != null) {
                                QuestionDetailActivity.this.refererTag = QuestionDetailActivity.this.getIntent().getStringExtra("r") + "..." + QuestionDetailActivity.this.refererTag;
                            }
                            JSONObject intentData = QuestionDetailActivity.this.getIntentData();
                            if (intentData == null || !intentData.has("r")) {
                                Uri uri = QuestionDetailActivity.this.getIntent().getData();
                                if (!(uri == null || uri.getQueryParameter("r") == null)) {
                                    QuestionDetailActivity.this.refererTag = uri.getQueryParameter("r") + "..." + QuestionDetailActivity.this.refererTag;
                                }
                            } else {
                                QuestionDetailActivity.this.refererTag = intentData.optString("r") + "..." + QuestionDetailActivity.this.refererTag;
                            }
                            if (TextUtils.isEmpty(QuestionDetailActivity.this.refererTag)) {
                                QuestionDetailActivity.this.refererTag = "askDetailGuest";
                            }
                            QuestionDetailActivity.this.postAdapter.setQuestionOwnerId(result.getUid());
                            QuestionDetailActivity.this.postAdapter.setSource(QuestionDetailActivity.this.refererTag);
                            QuestionDetailActivity.this.postAdapter.setPostId(requestedPostId);
                        }
                        // Only the question's owner sees the edit button.
                        QuestionDetailActivity.this.editButton.setVisibility(("" + MyApplication.getInstance().getUserAccountInfo().getUid()).equals(result.getUid()) ? View.VISIBLE : View.GONE);
                        // Runs on every successful detail load, including each pull-to-refresh.
                        QuestionDetailActivity.this.loadAnswers(answersPostId);
                        QuestionDetailActivity.this.editButton.setOnClickListener(v -> onEditClick(v));
                    }
                }
            }

            // The edit button only checks the storage permission, which then starts the audio
            // download.
            private void onEditClick(View v) {
                QuestionDetailActivity.this.checkStoragePermission();
            }

            public void onException(ApiException e) {
                QuestionDetailActivity.this.listDetail.setRefreshing(false);
                QuestionDetailActivity.this.dismissLoading();
                QuestionDetailActivity.this.showToast(e.getMessage());
            }
        });
    }

    private void loadLiveRecommend() {
        // Asks for 4 live rooms of type "all". Only a non-empty result replaces the live list;
        // errors are ignored.
        ApiRequests.getLiveList(this.refererTag, "all", 0, 4, 0, new ResultCallback2<LiveListEntity>() {
            public void onPreExecute() {
            }

            public void onComplete(int code, LiveListEntity result) {
                if (!QuestionDetailActivity.this.isFinishing() && result != null && result.getCommonArrayResp() != null && result.getCommonArrayResp().getItems() != null && result.getCommonArrayResp().getItems().size() != 0) {
                    QuestionDetailActivity.this.liveAdapter.setLiveType(LiveListAdapter.LiveType.RECOMMEND.ordinal());
                    // The keyword is set again because refererTag may have changed since
                    // bindRecommend.
                    QuestionDetailActivity.this.liveAdapter.setKeyword(QuestionDetailActivity.this.refererTag + "...askDetailLiveRecommend");
                    QuestionDetailActivity.this.liveAdapter.clearItems();
                    QuestionDetailActivity.this.liveAdapter.addItems(result.getCommonArrayResp().getItems());
                }
            }

            public void onException(ApiException e) {
            }
        });
    }

    private void loadRecommend(String postId) {
        // An empty id sends nothing, so the change button does nothing without a post id.
        if (!TextUtils.isEmpty(postId)) {
            ApiRequests.getRecommendsV2(this.refererTag + "...askDetailRecommend", "post_info", postId, 0, new ResultCallback2<AstroListResp>() {
                public void onPreExecute() {
                }

                public void onComplete(int code, AstroListResp result) {
                    if (!QuestionDetailActivity.this.isFinishing() && result != null) {
                        // Follow states are stored before binding, because bindRecommendItem reads
                        // them for every row.
                        for (AstroItem item : result.getItems()) {
                            QuestionDetailActivity.this.followStatusMap.put(item.getUid(), item.getFollowState());
                        }
                        QuestionDetailActivity.this.bindRecommend(result.getItems());
                    }
                }

                public void onException(ApiException e) {
                }
            });
        }
    }

    /**
     * Applies the same 50–90 dp clamp as the grid cells, so setGridWidth matches the drawn cell
     * widths.
     */
    private float imageWidth(QiniuUploadResp resp) {
        int[] wh = computeImageSize(resp.getWidth(), resp.getHeight());
        int maxWidth = AppUtils.dpToPx(this, 90.0f);
        int minWidth = AppUtils.dpToPx(this, 50.0f);
        float width = (float) wh[0];
        if (((float) wh[0]) > ((float) maxWidth)) {
            width = (float) maxWidth;
        }
        if (((float) wh[0]) < ((float) minWidth)) {
            return (float) minWidth;
        }
        return width;
    }

    /**
     * Opens the image preview on the tapped index, with every image URL in grid order.
     */
    private void openPreview(int position, ArrayList<String> imgs) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", imgs);
        startActivity(intent);
    }

    /**
     * JSON intent data overrides the extras. optString yields "" for a missing key, so postId can
     * end up empty, and onCreate then skips loading.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            this.postId = intent.getStringExtra("postId");
            this.fromSource = intent.getStringExtra("from");
        }
        JSONObject jsonData = getIntentData();
        if (jsonData != null) {
            this.postId = jsonData.optString("postId");
            this.fromSource = jsonData.optString("from");
        }
    }

    /**
     * Needs ButterKnife binding first, because listDetail is a bound view. The header inflated
     * here stays the list's first item, so the detail and empty views live in it.
     */
    private void initViews() {
        this.inflater = LayoutInflater.from(this);
        this.headerView = View.inflate(this, 2131493171, null);
        this.imageGrid = (MyGridView) this.headerView.findViewById(R.id.iv_closes);
        this.avatarView = (ImageView) this.headerView.findViewById(R.id.avatar);
        this.contentView = (TextView) this.headerView.findViewById(R.id.tv_content);
        this.priceView = (TextView) this.headerView.findViewById(R.id.tv_price);
        this.timeView = (TextView) this.headerView.findViewById(2131298757);
        this.balanceView = (TextView) this.headerView.findViewById(2131299092);
        this.priceLabelView = (TextView) this.headerView.findViewById(2131299014);
        this.fromView = (TextView) this.headerView.findViewById(2131298813);
        this.fromContainer = (LinearLayout) this.headerView.findViewById(R.id.rootLayout);
        this.emptyView = this.headerView.findViewById(R.id.mtrl_calendar_days_of_week);
        this.lineView = this.headerView.findViewById(R.id.line);
        this.coinIconLeft = (ImageView) this.headerView.findViewById(R.id.functionContent);
        this.coinIconRight = (ImageView) this.headerView.findViewById(R.id.gapView);
        this.rewardView = (TextView) this.headerView.findViewById(2131299093);
        this.detailContainer = (LinearLayout) this.headerView.findViewById(R.id.tvStatus);
        this.postAdapter = new CommentAdapter(this);
        // The intent's post id is set here; loadDetail sets it again after the detail arrives.
        this.postAdapter.setPostId(this.postId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.listDetail.setLayoutManager(layoutManager);
        RelativeLayout header = new FavouriteRefreshHeaderView(this);
        // The refresh header is fixed at 80 dp.
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 80.0f)));
        this.listDetail.setRefreshHeaderView(header);
        ((SimpleItemAnimator) this.listDetail.getItemAnimator()).setSupportsChangeAnimations(false);
        this.listDetail.addHeaderView(this.headerView);
        this.listDetail.setRefreshEnabled(true);
        this.listDetail.setLoadMoreEnabled(true);
        this.listDetail.setOnRefreshListener(this);
        this.listDetail.setOnLoadMoreListener(this);
        this.listDetail.setIAdapter(this.postAdapter);
    }

    /**
     * The pair's order value is passed as the homepage uid.
     */
    private void onAvatarClick(AstroPair astroPair, View v) {
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", "" + astroPair.getOrder());
        intent.putExtra("r", this.refererTag);
        startActivity(intent);
    }

    private void onRecommendAvatarClick(AstroItem astroItem, View view) {
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", "" + astroItem.getUid());
        intent.putExtra("r", this.refererTag + "...askDetailRecommend");
        startActivity(intent);
    }

    private void onRecommendNameClick(AstroItem astroItem, View view) {
        Intent detailIntent = new Intent(this, HomepageActivity.class);
        detailIntent.putExtra("uid", "" + astroItem.getUid());
        detailIntent.putExtra("r", this.refererTag + "...askDetailRecommend");
        startActivity(detailIntent);
    }

    @OnClick(R.id.iv_dialogBG)
    public void close() {
        finish();
    }

    /**
     * Every exit, including the back button view, uses the custom exit animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 2130771982);
    }

    /**
     * Returns pixel width and height. Reported sizes are taken as dp and converted. A zero width
     * or height falls back to a 210 dp square, so callers never get a zero size from a missing
     * dimension.
     */
    public int[] computeImageSize(int width, int height) {
        if (width != 0) {
            return height != 0 ? new int[]{AppUtils.dpToPx(this, (float) width), AppUtils.dpToPx(this, (float) height)} : new int[]{AppUtils.dpToPx(this, 210.0f), AppUtils.dpToPx(this, 210.0f)};
        } else {
            return new int[]{AppUtils.dpToPx(this, 210.0f), AppUtils.dpToPx(this, 210.0f)};
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean lowRating = true;
        super.onActivityResult(requestCode, resultCode, data);
        // A rating of 3 stars or more clears the scroll flag. A lower or missing rating (default
        // 0) sets it, so the suggestions come into view after reloading.
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            if (data.getIntExtra("star", 0) >= 3) {
                lowRating = false;
            }
            this.shouldScrollToRecommend = lowRating;
            refreshAfterReply(data.getStringExtra("postId"));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is white with dark icons.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(true).init();
        // setContentView comes before the button lookup and ButterKnife binding. readIntentArgs
        // comes before initViews, because initViews passes postId to the adapter.
        setContentView(2131492957);
        this.editButton = (TextView) findViewById(R.id.tv_update_content);
        ButterKnife.bind(this);
        this.imageLoader = Glide.with(this);
        readIntentArgs();
        initViews();
        if (!TextUtils.isEmpty(this.postId)) {
            loadDetail(this.postId);
        }
        AppUtils.reportEvent(this, "askDetail");
    }

    protected void onDestroy() {
        // Releases the comment adapter's player first, then stops the activity's own player.
        // Exceptions from that cleanup are ignored.
        if (this.postAdapter != null) {
            this.postAdapter.releasePlayer();
        }
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                pauseVoice(null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Switches to append mode before loading, so the page lands after the existing answers.
     */
    public void onLoadMore() {
        this.loadMode = 1;
        if (!this.noMoreAnswers) {
            loadAnswers(this.postId);
        }
    }

    /**
     * Pauses any comment audio and the activity's own voice playback when the screen leaves the
     * foreground.
     */
    protected void onPause() {
        if (this.postAdapter != null) {
            this.postAdapter.pauseCurrent();
        }
        try {
            pauseVoice(null);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Replace mode and an empty cursor. The detail reload then calls loadAnswers for the first
     * page.
     */
    public void onRefresh() {
        this.loadMode = 0;
        this.pageCursor = "";
        loadDetail(this.postId);
    }

    /**
     * Acts only while the player is playing. It pauses, resets the animation, drops queued handler
     * callbacks and records state 3.
     */
    public void pauseVoice(ImageView iv) {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            resetVoiceAnimation(iv);
            clearPendingCallbacks();
            this.playState = 3;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request; each result either starts the audio download or shows a
        // toast.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (this.postAdapter != null) {
                        this.postAdapter.downloadAudio();
                    }
                } else {
                    Toast.makeText(this, LocaleUtils.convertChinese(LocaleUtils.convertChinese("请授予写入存储权限")), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
