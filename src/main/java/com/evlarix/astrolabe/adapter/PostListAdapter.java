/*
 * Binds a list of forum posts to a RecyclerView, choosing each row's layout and holder from the
 * item's display type. Every row except a top row first gets a shared header (author or circle,
 * counters, like state), then its own title, text, image, video or audio parts. The list mode
 * given at construction changes how headers and titles are built, for example whether the author
 * or the circle is shown. Row clicks open other activities, while likes, collecting, reporting and
 * sticky toggling go through ApiRequests callbacks. One popup menu, one report dialog and one
 * Floating animator are reused across rows, so their listeners are set again on every use.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.ForumPreviewActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.PLMediaPlayerActivity;
import com.evlarix.astrolabe.activity.PostsDetailActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.ForumActivityEntity;
import com.evlarix.astrolabe.entity.OwnerEntity;
import com.evlarix.astrolabe.entity.PostCircleEntity;
import com.evlarix.astrolabe.entity.PostItem;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.view.GradientSpan;
import com.evlarix.astrolabe.view.IconSpan;
import com.evlarix.astrolabe.view.MyGridView;
import com.evlarix.astrolabe.view.HighlightSpan;
import com.ufreedom.floatingview.Floating;
import com.ufreedom.floatingview.FloatingBuilder;
import com.ufreedom.floatingview.FloatingElement;
import com.ufreedom.floatingview.effect.TranslateFloatingTransition;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values for listMode. MODE_PERSONAL and MODE_CIRCLE show author details and allow the
     * icon-prefixed title for recommended posts. MODE_STATUS hides tags, media and location and
     * puts the status text in the name view. MODE_FAVORITE hides the like icon.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_PERSONAL = 1;
    public static int MODE_STATUS = 2;
    public static int MODE_FAVORITE = 3;
    public static int MODE_CIRCLE = 4;

    /**
     * Read during every bind, not only at construction, so after changing it the visible rows must
     * be rebound through a notify call before they reflect the new mode.
     */
    public int listMode = MODE_DEFAULT;
    Activity activity;

    /**
     * Backing list for getItemCount, getItemViewType and binding. Only addItems appends to it, and
     * nothing in this class removes entries.
     */
    ArrayList<PostItem> items = new ArrayList<>();
    private boolean isRefreshing = false;

    public PostListAdapter(Activity activity) {
        this(activity, MODE_DEFAULT);
    }

    public View findView(int id, View view) {
        return view.findViewById(id);
    }

    /**
     * The Floating helper is created once here and reused for every +1/-1 animation started by
     * showFloatingText.
     */
    public PostListAdapter(Activity activity, int mode) {
        super();
        this.activity = activity;
        listMode = mode;
        floating = new Floating(activity);
    }
    /**
     * Created on the first showMoreMenu call and reused for every row after that. setupStickyMenu
     * and setupMenuItems rewrite its texts and listeners each time, before it is shown.
     */
    private PopupWindow moreMenu;

    /**
     * Fills the shared popup for the given post, then toggles it, so a tap while it is showing
     * only dismisses it. Placement uses a fixed estimated height (250, or 500 when the second
     * entry is visible), not the measured one. If the anchor's top plus that height comes within
     * 20px of the screen bottom, the menu opens above the anchor by a fixed offset. Example:
     * second entry visible, anchor top 1900, screen height 2000. Then 500 + 1900 > 1980, so the
     * menu shows at y = 1900 - 350 = 1550.
     */
    private void showMoreMenu(View view,PostItem item) {

        // A new view is inflated on each call. menuPrimaryText and menuSecondaryText are assigned
        // only when moreMenu is first created, so they refer to the entries of the view inflated
        // on that first call.
        moreMenuView = View.inflate(activity, R.layout.post_window_report_collent, null);
        int height = 250;
        // 初始化按钮
        if (moreMenu == null) {
            moreMenu = new PopupWindow(moreMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background drawable together with setOutsideTouchable(true) lets a touch
            // outside the popup dismiss it.
            moreMenu.setBackgroundDrawable(new BitmapDrawable());
            moreMenu.setOutsideTouchable(true);
            menuPrimaryText = moreMenuView.findViewById(R.id.tv_message);
            menuSecondaryText = moreMenuView.findViewById(R.id.tv_setting);
        }

        // Display type 8 gets the sticky toggle and has its second entry hidden; every other type
        // gets report plus collect. The cast requires the host to be a HomepageActivity.
        switch (item.getDisplayType()) {
            case 8:
                setupStickyMenu((HomepageActivity) activity,item);
                break;
            default:
                setupMenuItems(item);
                break;
        }

        if (moreMenu.isShowing()) {
            moreMenu.dismiss();
        } else {
            // Height and offset depend on whether the second entry is visible, which the setup
            // call above decides, so this must run after the switch.
            height = menuSecondaryText.getVisibility() == View.VISIBLE ? 500 : 250;
            int offset = 250;
            if (menuSecondaryText.getVisibility() == View.VISIBLE) {
                offset = 350;
            }
            // On API 24, the below-anchor case is placed with showAtLocation at the anchor's
            // screen y plus its height; other versions use showAsDropDown for that case. Both
            // paths measure the popup, but placement relies only on the fixed estimates.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int y = 0;
                int x = 0;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                x = location[0];
                y = location[1];
                int yF = location[1];
                int screenH = AppUtils.getScreenHeightPixels(activity);  // 获取屏幕高度
                int widMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heiMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                moreMenuView.measure(widMS, heiMS);
                int popH = moreMenuView.getMeasuredHeight();

                if (height + location[1] > screenH - 20) {
                    moreMenu.showAtLocation(view, Gravity.NO_GRAVITY, x, y - offset);
                } else {
                    moreMenu.showAtLocation(view, Gravity.NO_GRAVITY, x, yF + view.getHeight());
                }
            } else {
                int screenH = AppUtils.getScreenHeightPixels(activity);
                int y = 0;
                int x = 0;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                x = location[0];
                y = location[1];

                int widMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heiMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                moreMenuView.measure(widMS, heiMS);
                int popH = moreMenuView.getMeasuredHeight();
                if (height + location[1] > screenH - 20) {
                    moreMenu.showAtLocation(view, Gravity.NO_GRAVITY, x, y - offset);
                } else {
                    moreMenu.showAsDropDown(view, 0, 0);
                }
            }
        }

    }

    /**
     * Inflated popup content and its two entries. The first entry is report or the sticky toggle;
     * the second is collect or uncollect, and it is hidden for display type 8.
     */
    private View moreMenuView;
    private TextView menuPrimaryText;
    private TextView menuSecondaryText;

    /**
     * Shared animator for showFloatingText, created in the constructor.
     */
    Floating floating;

    /**
     * Floats a short text from the anchor. "+1" gets a negative offset equal to the anchor's
     * measured height and any other text a positive one. With an anchor measured at 48px, "+1"
     * starts at offsetY -48 and "-1" at 48. An anchor not yet measured gives offset 0. Text
     * starting with "+" uses the theme color, anything else R.color.tw.
     */
    private void showFloatingText(String text, View anchor) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        int offset = 0;
        if (text.equals("+1")) {
            offset = -anchor.getMeasuredHeight();
        } else {
            offset = anchor.getMeasuredHeight();
        }

        tv.setTextColor(activity.getResources().getColor(text.startsWith("+") ? R.color.tui_theme_color : R.color.tw));

        FloatingElement floatingElement = new FloatingBuilder()
                .anchorView(anchor)
                .targetView(tv)
                .offsetY(offset)
                .floatingTransition(new TranslateFloatingTransition())
                .build();
        floating.startFloating(floatingElement);
    }

    /**
     * Removes the post from the collection. If hasToken() is false on the host, no request is
     * sent and the login screen opens instead.
     */
    private void cancelCollect(String postId) {
        final HomepageActivity homepageActivity = (HomepageActivity) activity;
        if (!homepageActivity.hasToken()) {
            gotoLogin(homepageActivity);
            return;
        }

        ApiRequests.uncollectPost(postId, new ResultCallback2<RequestPayload>() {
            @Override
            public void onComplete(int code, RequestPayload result) {
                // Once the host is finishing, or when result is null, the callback returns early
                // and leaves the menu as it is.
                if (homepageActivity.isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // Status "0" counts as success: the server message is toasted and the second
                // entry's label switches back to the collect label. The menu is dismissed after
                // any non-null result, whether it succeeded or not.
                if ("0".equals(result.get("status"))) {
                    homepageActivity.showToast(result.get("message"));
                    if (null != menuSecondaryText) {
                        menuSecondaryText.setText("收藏");
                    }

                }

                moreMenu.dismiss();
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onException(ApiException e) {
                moreMenu.dismiss();
            }
        });
    }

    /**
     * Views shared by every row layout except the top row, looked up once per holder and filled by
     * bindItemHeader. Every subclass layout must contain these ids, because the lookups are cast
     * and used without checks.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        ImageView likeIcon;
        ImageView commentIcon;
        TextView locationText;
        TextView nameText;
        TextView viewCountText;
        TextView likeCountText;
        ImageView genderIcon;
        TextView levelText;
        TextView commentCountText;

        LinearLayout circleContainer;
        LinearLayout menuContainer;
        LinearLayout tagContainer;
        FrameLayout mediaContainer;
        LinearLayout likeContainer;
        LinearLayout commentContainer;

        public BaseViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) findView(R.id.avatar, itemView);
            likeIcon = (ImageView) findView(R.id.iv_praise, itemView);
            commentIcon = (ImageView) findView(R.id.iv_comment, itemView);
            locationText = (TextView) findView(R.id.tv_address, itemView);
            nameText = (TextView) findView(R.id.tv_name, itemView);
            viewCountText = (TextView) findView(R.id.tv_browse, itemView);

            likeCountText = (TextView) findView(R.id.tv_praise, itemView);
            commentCountText = (TextView) findView(R.id.tv_comment, itemView);

            genderIcon = (ImageView) findView(R.id.iv_male, itemView);
            levelText = (TextView) findView(R.id.tv_level, itemView);
            circleContainer = (LinearLayout) findView(R.id.ll_circle, itemView);
            menuContainer = (LinearLayout) findView(R.id.ll_menu, itemView);
            tagContainer = (LinearLayout) findView(R.id.ll_tags, itemView);
            mediaContainer = (FrameLayout) findView(R.id.fl_media, itemView);
            likeContainer = (LinearLayout) findView(R.id.ll_praise, itemView);
            commentContainer = (LinearLayout) findView(R.id.ll_comment, itemView);
        }
    }

    /**
     * Holder for TYPE_TOP rows. It shows only one title line and does not extend BaseViewHolder,
     * so bindItemHeader is never called for these rows.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        TopViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    class TitleWordsViewHolder extends BaseViewHolder {
        TextView titleText;
        TextView contentText;

        public TitleWordsViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.title, itemView);
            contentText = (TextView) findView(R.id.tv_content, itemView);
        }

    }

    /**
     * Used for every display type that onCreateViewHolder does not match. Its constructor hides
     * the title and enlarges the content text. The fallback bind branch still calls setTitleText,
     * which sets the title's visibility again from the item's title.
     */
    class TitleWordsOnlyViewHolder extends TitleWordsViewHolder {
        public TitleWordsOnlyViewHolder(View itemView) {
            super(itemView);
            titleText.setVisibility(View.GONE);
            contentText.setTextColor(activity.getResources().getColor(R.color.tv_comment));
            contentText.setTextSize(17);
        }

    }

    /**
     * The title is hidden in the constructor, but setTitleText on bind resets its visibility from
     * the item, so a post that has a title still shows it.
     */
    class TitleImgViewHolder extends BaseViewHolder {
        TextView titleText;
        TextView contentText;
        ImageView coverImage;
        ImageView playIcon;

        public TitleImgViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.title, itemView);
            contentText = (TextView) findView(R.id.tv_content, itemView);
            titleText.setVisibility(View.GONE);
            coverImage = (ImageView) findView(R.id.iv_recommend, itemView);

            playIcon = (ImageView) findView(R.id.iv_vedio, itemView);
        }
    }

    /**
     * Uses the post_fragment_media layout with the text hidden. Only bindMediaContent runs for
     * this type, so contentText stays hidden and titleText keeps the visibility the layout gives
     * it.
     */
    class ImageVideoViewHolder extends WordsImgViewHolder {
        public ImageVideoViewHolder(View itemView) {
            super(itemView);
            contentText.setVisibility(View.GONE);
        }
    }

    class WordsImgViewHolder extends BaseViewHolder {
        TextView titleText;
        TextView contentText;
        MyGridView imageGrid;
        ImageView videoCover;
        FrameLayout videoContainer;
        TextView durationText;
        ImageView playIcon;

        ImageView singleImage;
        /**
         * The grid width from the layout, saved at construction. bindMediaContent restores it on
         * each bind, because a four-image post narrows the grid to 208dp and the holder may be
         * recycled.
         */
        int gridWidth;

        public WordsImgViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) findView(R.id.content, itemView);
            titleText = (TextView) findView(R.id.title, itemView);
            imageGrid = (MyGridView) findView(R.id.gv_photo, itemView);
            gridWidth = imageGrid.getLayoutParams().width;
            contentText.setVisibility(View.VISIBLE);

            videoCover = (ImageView) findView(R.id.iv_video, itemView);
            videoContainer = (FrameLayout) findView(R.id.fl_video, itemView);
            durationText = (TextView) findView(R.id.tv_time, itemView);
            playIcon = (ImageView) findView(R.id.btn_start, itemView);
            singleImage = (ImageView) findView(R.id.iv_album, itemView);

        }
    }

    /**
     * Holder for TYPE_WORDS_AUDIO rows. audioIcon shows only for audio not yet listened to, and
     * audioDurationText holds the seconds label built in onBindViewHolder.
     */
    class WordsAudioViewHolder extends BaseViewHolder {
        TextView contentText;
        TextView titleText;
        TextView audioDurationText;
        ImageView audioIcon;
        RelativeLayout audioContainer;

        public WordsAudioViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) findView(R.id.content, itemView);
            titleText = (TextView) findView(R.id.title, itemView);
            audioDurationText = (TextView) findView(R.id.tv_duration, itemView);
            audioIcon = (ImageView) findView(R.id.iv_type, itemView);
            audioContainer = (RelativeLayout) findView(R.id.audio_fram, itemView);
            contentText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Holder for display types 7 and 8, inflated from post_content_audio. Several fields look up
     * the same ids as BaseViewHolder (ll_comment, tv_praise, ll_praise, tv_comment), so they refer
     * to the same views as commentContainer, likeCountText, likeContainer and commentCountText. Of
     * the fields declared here, binding uses only actionIcon and topText.
     */
    class AudioActionViewHolder extends WordsAudioViewHolder {
        ImageView actionIcon;
        View moreButton;
        TextView collectText;
        View stickyView;
        TextView reportText;
        TextView topText;
        View contentContainer;

        public AudioActionViewHolder(View itemView) {
            super(itemView);
            actionIcon = (ImageView) itemView.findViewById(R.id.iv_action);
            moreButton = itemView.findViewById(R.id.ll_comment);
            reportText = (TextView) itemView.findViewById(R.id.tv_praise);
            stickyView = itemView.findViewById(R.id.ll_praise);
            collectText = (TextView) itemView.findViewById(R.id.tv_comment);
            topText = (TextView) itemView.findViewById(R.id.top);
            contentContainer = itemView.findViewById(R.id.audio_fram);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The view type is the item's display type unchanged. onCreateViewHolder and onBindViewHolder
     * must therefore agree on the mapping: a type given one holder at creation and cast to another
     * at binding throws ClassCastException.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDisplayType();
    }

    /**
     * Appends to the existing rows rather than replacing them. A null list leaves the rows
     * unchanged but still triggers a full notifyDataSetChanged.
     */
    public void addItems(ArrayList<PostItem> items) {
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Every non-top row gets bindItemHeader first, then its type-specific parts. The casts here
     * mirror the holders chosen in onCreateViewHolder; the final else works because
     * TitleWordsOnlyViewHolder is a TitleWordsViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        final PostItem item = items.get(position);
        if (viewType == PostItem.TYPE_TOP) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            topViewHolder.titleText.setVisibility(View.VISIBLE);

            // The title falls back to the content, and is hidden if both are empty. Visibility is
            // reset to VISIBLE first, so a recycled holder that was hidden shows again when text
            // exists.
            if (!TextUtils.isEmpty(item.getTitle())) {
                topViewHolder.titleText.setText(item.getTitle());
            } else if (!TextUtils.isEmpty(item.getContent())) {
                topViewHolder.titleText.setText(item.getContent());
            } else {
                topViewHolder.titleText.setVisibility(View.GONE);
            }

            topViewHolder.itemView.setOnClickListener(new PostClickListener(item));

        } else {
            bindItemHeader(item, holder);
            //标题加文本
            if (viewType == PostItem.TYPE_TITLE_WORDS) {
                TitleWordsViewHolder titleWordsViewHolder = (TitleWordsViewHolder) holder;
                setTitleText(titleWordsViewHolder.titleText, item);

                setContentText(titleWordsViewHolder.contentText, item);

            } else if (viewType == PostItem.TYPE_TITLE_WORDS_IMG) {
                TitleImgViewHolder titleImgViewHolder = (TitleImgViewHolder) holder;
                setTitleText((titleImgViewHolder).titleText, item);
                setContentText(titleImgViewHolder.contentText, item);

                //图片处理
                String url =
                        (null == item.getImgs() || item.getImgs().length() == 0) ?
                                item.getVideoSnap().optString("url") : item.getImgs().optJSONObject(0).optString("url");
                // url is the first image's url when imgs has entries, and the video snapshot's url
                // otherwise. appendSuffix adds AppUtils.suffixM4 to it before Glide loads it.
                url = AppUtils.appendSuffix(url, AppUtils.suffixM4);
                Glide.with(activity).load(url).dontAnimate().placeholder(R.drawable.bg_placeholder).into(titleImgViewHolder.coverImage);
                // The play icon depends only on the snapshot url. A post with both images and a
                // video snapshot therefore shows its first image as the cover, with the play icon
                // on top.
                String videoUrl = item.getVideoSnap().optString("url");
                if (StringUtil.isNotBlank(videoUrl)) {
                    titleImgViewHolder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    titleImgViewHolder.playIcon.setVisibility(View.GONE);
                }
            } else if (viewType == PostItem.TYPE_IMG_OR_VIDEO) {
                ImageVideoViewHolder imageVideoViewHolder = (ImageVideoViewHolder) holder;
                bindMediaContent((WordsImgViewHolder) imageVideoViewHolder, item);
            } else if (viewType == PostItem.TYPE_WORDS_IMG) {
                final WordsImgViewHolder wordsImgViewHolder = (WordsImgViewHolder) holder;
                setContentText(wordsImgViewHolder.contentText, item);
                // setContentText may put the label in front of the content when the title is
                // empty, but visibility here checks only the raw content. A post with a label and
                // empty content is therefore hidden.
                wordsImgViewHolder.contentText.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

                if (!TextUtils.isEmpty(item.getTitle())) {
                    wordsImgViewHolder.titleText.setText(item.getTitle());
                    wordsImgViewHolder.titleText.setVisibility(View.VISIBLE);
                } else {
                    wordsImgViewHolder.titleText.setVisibility(View.GONE);
                }
                bindMediaContent(wordsImgViewHolder, item);

            } else if (viewType == PostItem.TYPE_WORDS_AUDIO) {
                WordsAudioViewHolder wordsAudioViewHolder = (WordsAudioViewHolder) holder;
                setContentText(wordsAudioViewHolder.contentText, item);
                wordsAudioViewHolder.contentText.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

                if (!TextUtils.isEmpty(item.getTitle())) {
                    wordsAudioViewHolder.titleText.setText(item.getTitle());
                    wordsAudioViewHolder.titleText.setVisibility(View.VISIBLE);
                } else {
                    wordsAudioViewHolder.titleText.setVisibility(View.GONE);
                }
                // A missing audio or comment id clears the duration text.
                CommentAudioEntity commentAudioEntity = items.get(position).getAudio();

                // Duration label: getAudioMins() below 1 shows "1s", otherwise the value followed
                // by "s". For example 0 gives "1s" and 12 gives "12s". A clip that is both
                // listened and charged gets an extra suffix after four spaces.
                if (commentAudioEntity != null && null != commentAudioEntity.getCommentId()) {

                    StringBuilder builder = new StringBuilder();
                    if (commentAudioEntity.getAudioMins() < 1) {
                        builder.append("1s");
                    } else {
                        builder.append(commentAudioEntity.getAudioMins() + "s");
                    }
                    // audioIcon is visible only while isListen() is false.
                    wordsAudioViewHolder.audioIcon.setVisibility(commentAudioEntity.isListen() ? View.GONE : View.VISIBLE);
                    if (commentAudioEntity.isListen() && commentAudioEntity.isCharge()) {
                        builder.append("    偷听");
                    }
                    wordsAudioViewHolder.audioDurationText.setText(builder.toString());
                } else {
                    wordsAudioViewHolder.audioDurationText.setText("");
                }
            } else if (viewType == 7 || viewType == 8) {
                // Types 7 and 8 share one holder and one binding; they differ only in the popup
                // menu that showMoreMenu builds.
                AudioActionViewHolder actionHolder = (AudioActionViewHolder) holder;
                actionHolder.actionIcon.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind, so a recycled holder's menu always opens
                // for the item currently bound.
                actionHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMoreMenu(actionHolder.actionIcon,item);
                    }
                });
                WordsAudioViewHolder viewHolder = (WordsAudioViewHolder) holder;
                // A tag equal to this exact value hides the tag row; any other tag, or an empty
                // one, shows it.
                if(!TextUtils.isEmpty(item.getTag())&&item.getTag().equals("解签列表")){
                    viewHolder.tagContainer.setVisibility(View.GONE);
                }else{
                    viewHolder.tagContainer.setVisibility(View.VISIBLE);
                }

                // Only the value 1 shows the top marker; any other value hides it.
                if (item.getIsStiky() == 1) {
                    actionHolder.topText.setVisibility(View.VISIBLE);
                } else {
                    actionHolder.topText.setVisibility(View.GONE);
                }
                setContentText(actionHolder.contentText, item);
                actionHolder.contentText.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(item.getTitle())) {
                    actionHolder.titleText.setText(item.getTitle());
                    actionHolder.titleText.setVisibility(View.VISIBLE);
                } else {
                    actionHolder.titleText.setVisibility(View.GONE);
                }

                CommentAudioEntity commentAudioEntity = items.get(position).getAudio();

                // Without an audio comment, this branch hides the whole menuContainer and leaves
                // the duration text as it was. The TYPE_WORDS_AUDIO branch instead clears the
                // duration text.
                if (commentAudioEntity != null && null != commentAudioEntity.getCommentId()) {
                    actionHolder.menuContainer.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    if (commentAudioEntity.getAudioMins() < 1) {
                        builder.append("1s");
                    } else {
                        builder.append(commentAudioEntity.getAudioMins() + "s");
                    }
                    actionHolder.audioIcon.setVisibility(commentAudioEntity.isListen() ? View.GONE : View.VISIBLE);
                    if (commentAudioEntity.isListen() && commentAudioEntity.isCharge()) {
                        builder.append("    偷听");
                    }
                    actionHolder.audioDurationText.setText(builder.toString());
                } else {
                    actionHolder.menuContainer.setVisibility(View.GONE);
                }
            } else {
                // Covers every type not matched above, whose holder is a TitleWordsOnlyViewHolder.
                // Unlike TYPE_TITLE_WORDS, this branch also toggles the tag row.
                TitleWordsViewHolder viewHolder = (TitleWordsViewHolder) holder;
                setTitleText(viewHolder.titleText, item);
                setContentText(viewHolder.contentText, item);

                if(!TextUtils.isEmpty(item.getTag())&&item.getTag().equals("解签列表")){
                    viewHolder.tagContainer.setVisibility(View.GONE);
                }else{
                    viewHolder.tagContainer.setVisibility(View.VISIBLE);
                }


            }
        }

    }

    /**
     * Builds the title as a prefix followed by item.getTitle(). Prefix priority: names of
     * activities with type 1, then a vote marker when isVote(), then the item's label, else none.
     * In MODE_PERSONAL or MODE_CIRCLE, a recommended post goes through setPrefixedTitle, which
     * adds an icon. Otherwise the prefix gets a gradient or highlight span at 0.6 size. Visibility
     * follows only the title, so an empty title hides the view even when a prefix exists.
     */
    public void setTitleText(TextView titleText, PostItem item) {
        //标题处理
        titleText.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

        if (null != item.getActivities() && item.getActivities().size() > 0) {
            StringBuilder primary = new StringBuilder();
            // Names of all type-1 activities are joined with no separator. If no activity has type
            // 1, the plain title is used, and the vote and label cases below are skipped for this
            // item.
            for (ForumActivityEntity entity : item.getActivities()) {
                if (entity.getType() == 1) {//活动
                    primary.append(entity.getName());
                }
            }
            if (primary.length() > 0) {

                // primaryLen marks where the prefix ends. Example: one activity "Run" and title
                // "Day" give "RunDay" with primaryLen 3, so the spans cover indices 0 to 3 and
                // only "Run" is styled.
                int primaryLen = primary.length();
                primary.append(item.getTitle());

                if (listMode == MODE_PERSONAL || listMode == MODE_CIRCLE) {
                    if (item.isRecommend()) {
                        setPrefixedTitle(R.drawable.ic_forum, primaryLen, primary.toString(), titleText, Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"), false);
                        return;
                    }
                }

                SpannableString string = new SpannableString(primary.toString());
                string.setSpan(new GradientSpan(Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F")), 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
                string.setSpan(sizeSpan, 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(string);
            } else {
                titleText.setText(item.getTitle());
            }

        } else if (item.isVote()) {
            StringBuilder primary = new StringBuilder();
            primary.append("投票");
            // The vote marker is a fixed two-character prefix, so primaryLen is 2 and only those
            // two characters get the gradient and the smaller size.
            int primaryLen = primary.length();
            primary.append(item.getTitle());
            if (listMode == MODE_PERSONAL || listMode == MODE_CIRCLE) {
                if (item.isRecommend()) {
                    setPrefixedTitle(R.drawable.ic_forum, primaryLen, primary.toString(), titleText, Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9"), false);

                    return;
                }
            }
            SpannableString string = new SpannableString(primary.toString());
            string.setSpan(new GradientSpan(Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9")), 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
            string.setSpan(sizeSpan, 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(string);
        } else if (!TextUtils.isEmpty(item.getLabel())) {
            StringBuilder primary = new StringBuilder();
            primary.append(item.getLabel());
            int primaryLen = primary.length();
            primary.append(item.getTitle());
            if (listMode == MODE_PERSONAL || listMode == MODE_CIRCLE) {
                if (item.isRecommend()) {
                    setPrefixedTitle(R.drawable.ic_forum, primaryLen, primary.toString(), titleText, Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
                    return;
                }
            }
            SpannableString string = new SpannableString(primary.toString());
            string.setSpan(new HighlightSpan(Color.parseColor("#FF3939"), Color.parseColor("#FF3939")), 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
            string.setSpan(sizeSpan, 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(string);
        } else {
            // With no prefix, a recommended post in personal or circle mode still gets the icon.
            // primaryLen 0 is passed, so no text span is applied.
            if (listMode == MODE_PERSONAL || listMode == MODE_CIRCLE) {
                if (item.isRecommend()) {
                    setPrefixedTitle(R.drawable.ic_forum, 0, item.getTitle(), titleText, Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
                    return;
                }
            }
            titleText.setText(item.getTitle());
        }
    }

    /**
     * When the title is empty but a label exists, the label goes in front of the content with the
     * same highlight and 0.6 size used in setTitleText. Otherwise the content is shown unchanged.
     */
    private void setContentText(TextView view, PostItem item) {
        if (TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(item.getLabel())) {
            StringBuilder builder = new StringBuilder();
            builder.append(item.getLabel());
            int primaryLen = builder.length();
            builder.append(item.getContent());
            SpannableString string = new SpannableString(builder.toString());
            string.setSpan(new HighlightSpan(Color.parseColor("#FF3939"), Color.parseColor("#FF3939")), 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
            string.setSpan(sizeSpan, 0, primaryLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setText(string);
        } else {
            view.setText(item.getContent());
        }

    }

    /**
     * Puts a placeholder character at index 0, which IconSpan covers with the drawable, so every
     * text span shifts right by one and the prefix covers 1 to primaryLen + 1. With primaryLen 3
     * and title "RunDay", the text has 7 characters and the spans cover indices 1 to 4. isSecond
     * selects HighlightSpan instead of GradientSpan. A primaryLen of 0 or less shows only the icon
     * and the title.
     */
    public void setPrefixedTitle(int drawableId, int primaryLen, String title, TextView view, int outlineColor, int textColor, boolean isSecond) {
        SpannableString spannableString = new SpannableString("※" + title);
        Drawable drawable = activity.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        IconSpan span = new IconSpan(drawable);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (primaryLen <= 0) {
            view.setText(spannableString);
            return;
        }

        if (isSecond) {
            spannableString.setSpan(new HighlightSpan(outlineColor, textColor), 1, primaryLen + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new GradientSpan(outlineColor, textColor), 1, primaryLen + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
        spannableString.setSpan(sizeSpan, 1, primaryLen + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannableString);
    }

    /**
     * Returns pixel width and height for a single image or video cover, treating the given size as
     * dp. Zero width or height gives a 210x210 dp square. If both sides are within 210, they are
     * converted unchanged. Portrait: height becomes 210 and width is scaled, with a minimum of 126
     * (210 * 0.6); 300x600 scales to 105 and is raised to 126, giving 126x210. Landscape or
     * square: width becomes 210 and height is scaled, with a minimum of 105; 800x200 scales to 52
     * and becomes 105. Integer division truncates.
     */
    public int[] computeImageSize(int width, int height) {
        if (width == 0 || height == 0) {
            return new int[]{AppUtils.dpToPx(activity, 210), AppUtils.dpToPx(activity, 210)};
        }

        int ref = 210;

        int bound = 210;
        int min = (int) (ref * 0.6d);

        if (width <= bound && height <= bound) {
            return new int[]{AppUtils.dpToPx(activity, width), AppUtils.dpToPx(activity, height)};
        }

        if (height > width) {  // 竖向
            int ratioW = (width * bound) / height;
            ratioW = ratioW < min ? min : ratioW;
            return new int[]{AppUtils.dpToPx(activity, ratioW), AppUtils.dpToPx(activity, bound)};
        } else {  //横向
            int ratioH = (height * bound) / width;
            ratioH = ratioH < 105 ? 105 : ratioH;
            return new int[]{AppUtils.dpToPx(activity, bound), AppUtils.dpToPx(activity, ratioH)};
        }
    }

    /**
     * Mirrors cancelCollect, but calls ApiRequests.uncollectPost2. On status "0" it toasts the
     * server message and relabels the second entry with the cancel-collection label. It has the
     * same token check and login redirect.
     */
    private void collectPost(String postId) {
        final HomepageActivity homepageActivity = (HomepageActivity) activity;
        if (!homepageActivity.hasToken()) {
            gotoLogin(homepageActivity);
            return;
        }
        ApiRequests.uncollectPost2(postId, new ResultCallback2<RequestPayload>() {
            @Override
            public void onComplete(int code, RequestPayload result) {
                if (homepageActivity.isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if ("0".equals(result.get("status"))) {
                    homepageActivity.showToast(result.get("message"));
                    if (null != menuSecondaryText) {
                        menuSecondaryText.setText("取消收藏");
                    }
                }
                moreMenu.dismiss();
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {
                moreMenu.dismiss();
            }
        });
    }

    /**
     * Builds the report dialog once and reuses it. Each call clears the input and sets the close,
     * submit and back-key listeners again, so submit acts on the current item. Without a login
     * token it only opens the login screen. Submitting empty text just toasts; otherwise it sends
     * the report and dismisses the dialog.
     */
    public void showReportDialog(final HomepageActivity activity, PostItem item) {
        if (!activity.hasToken()) {
            gotoLogin(activity);
            return;
        }
        if (reportDialog == null) {
            // Full-screen translucent dialog with MATCH_PARENT size and a 0.7 dim behind it.
            // Touches outside do not cancel it, so it closes only through the close icon, submit
            // or the back key.
            reportDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams attributes = reportDialog.getWindow().getAttributes();

            attributes.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.7f;
            reportDialog.getWindow().setAttributes(attributes);
            reportDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            reportDialog.setContentView(R.layout.report_dialog);
            reportDialog.setCanceledOnTouchOutside(false);

            reportInput = (EditText) reportDialog.findViewById(R.id.input);
            reportClose = (ImageView) reportDialog.findViewById(R.id.iv_close);
            reportSubmit = (Button) reportDialog.findViewById(R.id.btn_report);
        }
        reportInput.setText("");

        reportClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        reportSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(reportInput.getText())) {
                    activity.showToast("举报内容不可为空");
                } else {
                    // The report is sent against the post owner's id from item.getEntity(); the
                    // post id travels only inside the message text.
                    reportPost(item.getPostId(), item.getEntity().getId(), reportInput.getText().toString());
                    reportDialog.dismiss();
                }
            }
        });
        reportDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // BACK dismisses the dialog and returns true, so the key is consumed and default
                // dialog handling never sees it. Other keys return false and fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (reportDialog != null && reportDialog.isShowing()) {
                        reportDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }

    }

    private Dialog reportDialog;
    private EditText reportInput;
    private ImageView reportClose;
    private Button reportSubmit;

    /**
     * Sends the report through ApiRequests.reportUser to the given user id. The message is a fixed
     * label, the post id, a space and the user's text. The loading indicator shown in onPreExecute
     * is dismissed in both onComplete and onException. dismissLoading runs before the isFinishing
     * check, so the indicator is cleared even when the toast is skipped.
     */
    private void reportPost(String postId, String id, String s) {
        final HomepageActivity homepageActivity = (HomepageActivity) activity;
        String message = "帖子id:" + postId + " " + s;
        ApiRequests.reportUser(id, message, new ResultCallback2<RequestPayload>() {
            @Override
            public void onComplete(int code, RequestPayload result) {
                homepageActivity.dismissLoading();
                if (homepageActivity.isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                homepageActivity.showToast(result.get("message"));

            }

            @Override
            public void onPreExecute() {
                homepageActivity.showDefaultLoading();
            }

            @Override
            public void onException(ApiException e) {
                homepageActivity.dismissLoading();
                homepageActivity.showToast(e.getMessage());
            }
        });
    }

    /**
     * Like toggle for a row. Deleted posts (status 1) only get a toast, and logged-out users are
     * sent to login. When isAlreadyZan() is true it calls ApiRequests.likePost and shows "-1";
     * otherwise it calls ApiRequests.unlikePost and shows "+1". The adapter never changes the
     * item's like flag or count itself. On completion it posts a POST_COUNT_UPDATE payload (type
     * CNT_LIKE, postId, method "minus" or "add") on the default EventBus.
     */
    class LikeClickListener implements View.OnClickListener {

        BaseViewHolder holder;
        PostItem item;

        public LikeClickListener(BaseViewHolder holder, PostItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item.getStatus() == 1) {
                Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!MyApplication.getInstance().isLoggedIn()) {
                Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity, QuicklyLoginActivity.class);
                activity.startActivity(intent);
            } else {
                boolean isZan = item.isAlreadyZan();
                if (isZan) {//已赞
                    ApiRequests.likePost(item.getPostId(), new ResultCallback2<RequestPayload>() {
                        @Override
                        public void onComplete(int code, RequestPayload result) {
                            // onComplete runs the animation and posts the event whatever code or
                            // result arrives. onException does nothing, so a failed call leaves
                            // the row as it was.
                            showFloatingText("-1", holder.likeIcon);

                            RequestPayload payload = new RequestPayload("POST_COUNT_UPDATE");
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("type", PostItem.CNT_LIKE);
                                obj.put("postId", item.getPostId());
                                obj.put("method", "minus");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payload.setParams(obj);
                            EventBus.getDefault().post(payload);

                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onException(ApiException e) {

                        }
                    });

                } else {
                    ApiRequests.unlikePost(item.getPostId(), new ResultCallback2<RequestPayload>() {
                        @Override
                        public void onComplete(int code, RequestPayload result) {
                            showFloatingText("+1", holder.likeIcon);

                            RequestPayload payload = new RequestPayload("POST_COUNT_UPDATE");
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("type", PostItem.CNT_LIKE);
                                obj.put("postId", item.getPostId());
                                obj.put("method", "add");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payload.setParams(obj);
                            EventBus.getDefault().post(payload);

                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onException(ApiException e) {

                        }
                    });
                }
            }


        }


    }

    /**
     * Opens the owner's homepage, passing the owner id as "uid". Anonymous owners
     * (getIsAnonymous() == 1) are ignored.
     */
    class AuthorClickListener implements View.OnClickListener {

        OwnerEntity owner;

        public AuthorClickListener(OwnerEntity owner) {
            this.owner = owner;
        }


        @Override
        public void onClick(View v) {

            if (owner.getIsAnonymous() == 1) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(activity, HomepageActivity.class);
            intent.putExtra("uid", owner.getId());
            activity.startActivity(intent);
        }
    }

    /**
     * Starts the player with this item's videoPath plus the adapter-wide mediaPath, which stays
     * null until setMediaPath is called. The type extra is always 2.
     */
    class VideoClickListener implements View.OnClickListener {
        String videoPath;

        public VideoClickListener(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(activity, PLMediaPlayerActivity.class);
            intent.putExtra("path", mediaPath);
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("type", 2);
            activity.startActivity(intent);
        }
    }

    /**
     * Menu for display type 8: the first entry's label and request follow getIsStiky(). The menu
     * is dismissed before the request starts, and loading is shown and hidden around it. The
     * item's sticky flag is not changed here, so the label is built from the same flag the next
     * time the menu opens for this item.
     */
    private void setupStickyMenu(final HomepageActivity activity, final PostItem item) {

        if (item.getIsStiky() == 1) {
            menuPrimaryText.setText("取消置顶");
        } else {
            menuPrimaryText.setText("置顶");
        }
        // The popup view is shared across rows, so hiding the second entry here persists until
        // setupMenuItems makes it visible again.
        menuSecondaryText.setVisibility(View.GONE);
        menuPrimaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                if (item.getIsStiky() == 1) {
                    ApiRequests.cancelStickyPost(item.getPostId(), new ResultCallback2<RequestPayload>() {
                        @Override
                        public void onComplete(int code, RequestPayload result) {
                            activity.dismissLoading();
                            if (result != null) {
                                activity.showToast(result.get("message"));
                            }
                        }

                        @Override
                        public void onPreExecute() {
                            activity.showDefaultLoading();
                        }

                        @Override
                        public void onException(ApiException e) {
                            activity.dismissLoading();
                            activity.showToast(e.getMessage());
                        }
                    });
                } else {
                    ApiRequests.stickyPost(item.getPostId(), new ResultCallback2<RequestPayload>() {
                        @Override
                        public void onComplete(int code, RequestPayload result) {
                            activity.dismissLoading();
                            if (result != null) {
                                activity.showToast(result.get("message"));
                            }
                        }

                        @Override
                        public void onPreExecute() {
                            activity.showDefaultLoading();
                        }

                        @Override
                        public void onException(ApiException e) {
                            activity.dismissLoading();
                            activity.showToast(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Menu for all other types: report, plus collect or uncollect chosen by getCollection() == 1.
     * The collect callbacks relabel the second entry but neither change the item's collection flag
     * nor replace this listener. The next showMoreMenu for the same item therefore builds its
     * entries from the unchanged flag.
     */
    private void setupMenuItems(PostItem item) {


        menuPrimaryText.setText("举报");
        menuPrimaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                showReportDialog((HomepageActivity) activity, item);
            }
        });
        // Made visible here because setupStickyMenu hides it on the same shared view.
        menuSecondaryText.setVisibility(View.VISIBLE);
        if (item.getCollection() == 1) {
            menuSecondaryText.setText("取消收藏");
            menuSecondaryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCollect(item.getPostId());
                }
            });
        } else {
            menuSecondaryText.setText("收藏");
            menuSecondaryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collectPost(item.getPostId());
                }
            });
        }
    }

    /**
     * Opens PostsDetailActivity with the post id; deleted posts (status 1) only get a toast. It is
     * attached to top rows, the comment area and the menu area.
     */
    class PostClickListener implements View.OnClickListener {
        PostItem item;

        public PostClickListener(PostItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item.getStatus() == 1) {
                Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setClass(activity, PostsDetailActivity.class);
            intent.putExtra("postId", item.getPostId());
            activity.startActivity(intent);
        }
    }

    /**
     * Used by the collect, uncollect and report paths after a failed hasToken() check.
     * LikeClickListener does its own login check through MyApplication instead.
     */
    private void gotoLogin(HomepageActivity activity) {
        activity.showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(activity, QuicklyLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Fills the header and counters shared by all non-top rows, then attaches click listeners.
     * Later steps overwrite earlier ones: levelText and genderIcon are set in the mode blocks and
     * again at the end. As a result, levelText shows only in MODE_PERSONAL and MODE_CIRCLE. When
     * an owner exists, genderIcon depends only on the owner's gender not being -1, in every mode.
     */
    private void bindItemHeader(final PostItem item, RecyclerView.ViewHolder holder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;

        final PostCircleEntity circle = item.getCircleEntity();
        final OwnerEntity entity = item.getEntity();

        StringBuilder locationBuilder = new StringBuilder();
        // In MODE_CIRCLE with a circle, a "from" prefix, the circle name and a space come before
        // the location. The view is hidden when the built text is empty.
        if (listMode == MODE_CIRCLE && circle != null) {
            locationBuilder.append("来自 " + circle.getName() + " ");
        }
        if (!TextUtils.isEmpty(item.getLocation())) {
            locationBuilder.append(item.getLocation());
        }

        baseViewHolder.locationText.setText(locationBuilder.toString());

        baseViewHolder.locationText.setVisibility(locationBuilder.length() > 0 ? View.VISIBLE : View.GONE);
        //头像和昵称处理
        if (listMode == MODE_PERSONAL || listMode == MODE_CIRCLE) {//社区个人列表
            // Personal and circle lists show the owner's avatar, nickname, level and gender, and
            // link the avatar to the owner's homepage. Other modes show the circle's logo and name
            // in the same views.
            if (entity != null) {
                Glide.with(activity).load(entity.getAvatar()).placeholder(R.drawable.default_avator).into(baseViewHolder.avatarImage);
                baseViewHolder.nameText.setText(entity.getNickName());
                baseViewHolder.levelText.setText("Lv" + entity.getLevel());
                baseViewHolder.genderIcon.setBackgroundResource(entity.getGender() == 0 ? R.drawable.iv_male_gou : R.drawable.iv_female_white);
                baseViewHolder.genderIcon.setVisibility(entity.getGender() == -1 ? View.GONE : View.VISIBLE);

                baseViewHolder.avatarImage.setOnClickListener(new AuthorClickListener(entity));
            }
        } else {
            if (circle != null) {
                Glide.with(activity).load(circle.getLogoUrl()).placeholder(R.drawable.bg_placeholder).into(baseViewHolder.avatarImage);
                baseViewHolder.nameText.setText(circle.getName());

            }
        }

        //状态
        if (listMode == MODE_STATUS) {
            // MODE_STATUS hides tags, media, level, gender and location, and puts the status
            // string in the name view using R.color.tw. Gender visibility is set again further
            // down.
            baseViewHolder.tagContainer.setVisibility(View.GONE);
            baseViewHolder.mediaContainer.setVisibility(View.GONE);
            baseViewHolder.levelText.setVisibility(View.GONE);
            baseViewHolder.genderIcon.setVisibility(View.GONE);
            baseViewHolder.locationText.setVisibility(View.GONE);
            baseViewHolder.nameText.setText(item.getStatusStr());
            baseViewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.tw));

        }
        //我的收藏
        if (listMode == MODE_FAVORITE) {
            baseViewHolder.likeIcon.setVisibility(View.GONE);

        }
        //点赞，评论，个人信息等
        if (entity != null) {
            baseViewHolder.levelText.setText("Lv" + entity.getLevel());
            baseViewHolder.genderIcon.setBackgroundResource(entity.getGender() == 0 ? R.drawable.iv_male_gou : R.drawable.iv_female_white);
            baseViewHolder.genderIcon.setVisibility(entity.getGender() == -1 ? View.GONE : View.VISIBLE);
        }

        // Counts come straight from the item. The like click does not update them, so they change
        // only when the row is rebound with new item data.
        baseViewHolder.viewCountText.setText(item.getCntView() + "浏览");
        baseViewHolder.likeCountText.setText(String.valueOf(item.getCntLike()));
        baseViewHolder.commentCountText.setText(String.valueOf(item.getCntComment()));

        // The like state is drawn as the icon's background, not its image source.
        baseViewHolder.likeIcon.setBackgroundResource(item.isAlreadyZan() ? R.drawable.ic_liked : R.drawable.ic_like);
        baseViewHolder.likeContainer.setOnClickListener(new LikeClickListener(baseViewHolder, item));
        baseViewHolder.commentContainer.setOnClickListener(new PostClickListener(item));


        baseViewHolder.levelText.setVisibility(listMode == MODE_PERSONAL || listMode == MODE_CIRCLE ? View.VISIBLE : View.GONE);
        baseViewHolder.genderIcon.setVisibility(listMode == MODE_PERSONAL || listMode == MODE_CIRCLE ? View.VISIBLE : View.GONE);
        if (entity != null) {
            baseViewHolder.genderIcon.setVisibility(entity.getGender() == -1 ? View.GONE : View.VISIBLE);
        }
        //菜单

        baseViewHolder.menuContainer.setOnClickListener(new PostClickListener(item));
        //圈子
        baseViewHolder.circleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                if (listMode == MODE_PERSONAL || listMode == MODE_CIRCLE) {
                    if (entity.getIsAnonymous() == 1)
                        return;
                    intent.setClass(activity, HomepageActivity.class);
                    UserAccountInfo userAccountInfo = MyApplication.getInstance().getUserAccountInfo();
                    if (null != userAccountInfo) {
                        // The logged-in uid is converted to a string before comparing; for example
                        // uid 42 becomes "42" and is compared with getId() by equals.
                        String uid_1 = String.valueOf(userAccountInfo.getUid());
                        String uid_2 = entity.getId();
                        if (!uid_1.equals(uid_2)) {
                            intent.putExtra("uid", entity.getId());
                        }
                    } else {
                        intent.putExtra("uid", entity.getId());
                    }
                    activity.startActivity(intent);
                } else {
                    if (circle == null || circle.getId() == null) {
                        Toast.makeText(activity, "该圈子已下架", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Formats seconds as elapsed time: 75 gives "01:15" and 3725 gives "1:02:05".
     */
    private String formatDuration(int duration) {
        return DateUtils.formatElapsedTime(duration);
    }

    /**
     * Chooses between an image grid, a single sized image and a video cover. A blank
     * item.getVideo() means images: exactly one image uses the single view sized by
     * computeImageSize, and any other count, including none, uses the grid. A non-blank video
     * shows the snapshot sized the same way, with a duration label and a click into the player.
     */
    private void bindMediaContent(final WordsImgViewHolder viewHolder, final PostItem item) {
        if (StringUtil.isBlank(item.getVideo())) {
            viewHolder.imageGrid.setHorizontalSpacing(AppUtils.dpToPx(activity, 8));
            viewHolder.imageGrid.setVerticalSpacing(AppUtils.dpToPx(activity, 8));
            // The grid width is restored to the saved gridWidth before columns are chosen, because
            // holders are reused and a four-image post sets 208dp. Columns: 1 image gives 1, 4
            // images give 2 at 208dp (a 2x2 block), and any other count gives 3. With null or
            // empty imgs the column count is left as it was.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.imageGrid.getLayoutParams();
            lp.width = viewHolder.gridWidth;
            if (item.getImgs() != null && item.getImgs().length() > 0) {
                if (item.getImgs().length() == 1) {
                    viewHolder.imageGrid.setNumColumns(1);
                } else if (item.getImgs().length() == 4) {
                    viewHolder.imageGrid.setNumColumns(2);
                    lp.width = AppUtils.dpToPx(activity, 208);
                } else {
                    viewHolder.imageGrid.setNumColumns(3);
                }
            }
            viewHolder.imageGrid.setLayoutParams(lp);

            // A null imgs also takes the grid branch, where PhotoGridAdapter receives that null
            // array.
            if (item.getImgs() == null || item.getImgs().length() != 1) {
                viewHolder.singleImage.setVisibility(View.GONE);
                viewHolder.imageGrid.setAdapter(new PhotoGridAdapter(activity, item.getImgs()));
                viewHolder.videoContainer.setVisibility(View.GONE);
                viewHolder.imageGrid.setVisibility(View.VISIBLE);
                viewHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long i) {
                        // The grid is filled from getImgs(), but the preview receives getImgList()
                        // with the tapped index, so both must list images in the same order.
                        openImagePreview(pos, item.getImgList());

                    }

                });
            } else {
                viewHolder.singleImage.setVisibility(View.VISIBLE);
                viewHolder.imageGrid.setVisibility(View.GONE);
                viewHolder.videoContainer.setVisibility(View.GONE);
                JSONObject obj = item.getImgs().optJSONObject(0);
                if (obj != null) {
                    String url = obj.optString("url");
                    int[] size = computeImageSize(obj.optInt("width"), obj.optInt("height"));
                    // The cast assumes singleImage has a LinearLayout parent in
                    // post_fragment_media; any other parent type would throw ClassCastException
                    // here.
                    LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) viewHolder.singleImage.getLayoutParams();
                    layoutParams.width = size[0];
                    layoutParams.height = size[1];
                    viewHolder.singleImage.setLayoutParams(layoutParams);
                    Glide.with(activity).asBitmap().load(url).dontAnimate().placeholder(R.drawable.bg_placeholder).into(viewHolder.singleImage);

                }
                viewHolder.singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImagePreview(0, item.getImgList());
                    }
                });
            }
        } else {
            viewHolder.singleImage.setVisibility(View.GONE);
            viewHolder.videoContainer.setVisibility(View.VISIBLE);
            viewHolder.imageGrid.setVisibility(View.GONE);
            JSONObject obj = item.getVideoSnap();
            String url = obj.optString("url");
            int[] size = computeImageSize(obj.optInt("width"), obj.optInt("height"));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.videoContainer.getLayoutParams();
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            viewHolder.videoContainer.setLayoutParams(layoutParams);
            Glide.with(activity).asBitmap().load(url).dontAnimate().placeholder(R.drawable.bg_placeholder).into(viewHolder.videoCover);
            viewHolder.durationText.setText(formatDuration(item.getVideoLength()));
            // The duration text is always set, but shown only when the length is above zero.
            viewHolder.durationText.setVisibility(item.getVideoLength() > 0 ? View.VISIBLE : View.GONE);
            viewHolder.videoContainer.setOnClickListener(new VideoClickListener(item.getVideo()));

        }
    }

    /**
     * Opens ForumPreviewActivity at the given position, passing the whole list under "imgs".
     */
    private void openImagePreview(int pos, ArrayList<String> imgVec) {
        Intent intent = new Intent();
        intent.setClass(activity, ForumPreviewActivity.class);
        intent.putExtra("position", pos);
        intent.putStringArrayListExtra("imgs", imgVec);
        activity.startActivity(intent);
    }

    /**
     * Maps display types to layouts and holders, and must stay in step with the casts in
     * onBindViewHolder. TYPE_IMG_OR_VIDEO and TYPE_WORDS_IMG share post_fragment_media. Unknown
     * types fall back to list_item_title_words with the title hidden.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == PostItem.TYPE_TITLE_WORDS) {//标题+文本
            return new TitleWordsViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_title_words, parent, false));
        } else if (viewType == 7 || viewType == 8) {
            return new AudioActionViewHolder(LayoutInflater.from(activity).inflate(R.layout.post_content_audio, parent, false));
        } else if (viewType == PostItem.TYPE_TITLE_WORDS_IMG) {//标题+文本+图片
            return new TitleImgViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_title_words_cover, parent, false));
        } else if (viewType == PostItem.TYPE_IMG_OR_VIDEO) {//图片或视频
            return new ImageVideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.post_fragment_media, parent, false));
        } else if (viewType == PostItem.TYPE_WORDS_IMG) {//文字+图片+视频
            return new WordsImgViewHolder(LayoutInflater.from(activity).inflate(R.layout.post_fragment_media, parent, false));
        } else if (viewType == PostItem.TYPE_TOP) {
            return new TopViewHolder(LayoutInflater.from(activity).inflate(R.layout.post_item_top, parent, false));
        } else if (viewType == PostItem.TYPE_WORDS_AUDIO) {
            return new WordsAudioViewHolder(LayoutInflater.from(activity).inflate(R.layout.post_content_audio_info, parent, false));
        } else {
            return new TitleWordsOnlyViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_title_words, parent, false));
        }
    }

    /**
     * Shared path sent by every VideoClickListener as the "path" extra. It is set from outside
     * through setMediaPath.
     */
    String mediaPath;

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
