/*
 * Shows a scrolling list of chat companions whose header holds a banner carousel, topic tabs, a
 * strip of followed companions, a tip row and a live-broadcast strip. onActivityCreated registers
 * a broadcast receiver, builds the views and calls reloadAll, which fetches the banner, then the
 * topic list (whose success fetches followers and the paged chat list), then the user's chat
 * on/off setting when the profile carries the "chat" identity. pageIndex is shared by refresh,
 * load-more, topic clicks and broadcasts, and a failed later page rolls it back. One MediaPlayer
 * plays one intro clip at a time; play state lives on each CommentAudioEntity and the adapters are
 * re-bound after every change. EventBus delivers message tips, free-voice results and live counts
 * into the header.
 */
package com.evlarix.astrolabe.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.AccompanyFollowActivity;
import com.evlarix.astrolabe.activity.AccompanyHistoryActivity;
import com.evlarix.astrolabe.activity.MessageCenterActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.activity.VoiceActivity;
import com.evlarix.astrolabe.api.AccompanyChatResult;
import com.evlarix.astrolabe.api.BannerResult;
import com.evlarix.astrolabe.api.ChatSettingResult;
import com.evlarix.astrolabe.api.FreeVoiceResult;
import com.evlarix.astrolabe.api.MessageTipsResult;
import com.evlarix.astrolabe.api.PostTypeList;
import com.evlarix.astrolabe.api.parser.AccompanyListParser;
import com.evlarix.astrolabe.api.parser.BannerListParser;
import com.evlarix.astrolabe.api.parser.ChatSettingParser;
import com.evlarix.astrolabe.api.parser.FreeVoiceParser;
import com.evlarix.astrolabe.api.parser.MessageTipsParser;
import com.evlarix.astrolabe.api.parser.PostTypeParser;
import com.evlarix.astrolabe.api.parser.ProfileParser;
import com.evlarix.astrolabe.adapter.BannerPagerAdapter;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.AudioBody;
import com.evlarix.astrolabe.entity.ChatSetBody;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.LiveCountResp;
import com.evlarix.astrolabe.entity.PostTypeEntity;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.entity.TokenEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.AppSettings;
import com.evlarix.astrolabe.utils.BannerController;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.buddies.TokenManager;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView;
import com.evlarix.astrolabe.view.MyAutoSwitchPager;
import com.evlarix.astrolabe.view.MyHorizontalScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogHelper;

/**
 * IRecyclerView calls onRefresh on pull-down and onLoadMore near the bottom; both work through the
 * shared pageIndex and the load methods below.
 */
public class AccompanyFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Bound by ButterKnife in onCreateView. collapseOpenChat slides it right while ivChatBG
     * shrinks, and showOpenChatButton resets its translation to 0.
     */
    @BindView(R.id.divider)
    ImageView ivCall;
    /**
     * Its width is animated from 90dp down to 35dp in collapseOpenChat and set back to 90dp in
     * showOpenChatButton.
     */
    @BindView(R.id.hourDot)
    ImageView ivChatBG;
    /**
     * The main list. initHeader adds the header view to it, and every load callback clears its
     * refreshing flag.
     */
    @BindView(R.id.rl_head)
    IRecyclerView listRecomm;
    /**
     * Floating button shown when the chat setting is closed. Tapping it collapses it and sends an
     * open setting to the server.
     */
    @BindView(R.id.tv_back)
    RelativeLayout openChatLayout;
    /**
     * Faded out first when the floating button collapses, ahead of the width animation.
     */
    @BindView(2131298705)
    TextView tvOpenChat;

    private View headerView;
    private LinearLayout recommendLayout;//轮播横幅布局
    private RelativeLayout recommendContainer;
    private MyAutoSwitchPager bannerPager;//轮播图
    private LinearLayout postTypeLayout;
    private RecyclerView postTypeList;//陪聊话题列表
    private LinearLayout followLayout;//陪聊关注布局
    private RecyclerView followList;//关注列表
    private TextView followText;
    private LinearLayout tipLayout;

    private TextView tipText;
    private LinearLayout avatarLayout;
    private TextView tipTitle;

    /**
     * Created on the first non-empty banner response and reused by every later reload.
     */
    private BannerController recommendPopup;
    private Activity activity;
    private String sourceName = "Accompany";
    private FavouriteLoadFooterView loadMoreFooter;
    private LinearLayout liveLayout;
    private TextView liveCountText;
    /**
     * Registered on the host activity in onActivityCreated for two actions. The login action
     * reloads everything, but only once the user is logged in. The update action reloads only the
     * topic chain.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlarix.login")) {
                if (isLoggedIn()) {
                    reloadAll();
                }
            } else if (intent.getAction().equals("com.evlarix.updateaccompany")) {
                // Resetting to page 0 makes the chat load that follows the topic load replace the
                // rows instead of appending to them.
                pageIndex = 0;
                loadAccompanyList();
            }
        }
    };
    private PopupWindow popupWindow;
    private View anchorView;
    private RelativeLayout switchLayout;
    private ImageView switchIcon;
    private TextView switchText;
    private TextView historyText;
    /**
     * Starts true so the first checkChatIdentity asks the server. It turns false once the profile
     * lacks the "chat" identity, and reloadAll sets it back to true.
     */
    private boolean hasChatIdentity = true;
    private RelativeLayout infoLayout;
    private LinearLayout rootLayout;
    private View titleView;
    /**
     * Mirrors the server's open state. The popup switch toggles it, and dismissing the popup sends
     * it back as 1 or 0.
     */
    private boolean chatOpen = true;
    private TextView closeText;
    /**
     * Set from the chat setting's notice flag. When true, showChatPopup grows the popup to 160dp
     * and shows its bottom section.
     */
    private boolean showBanner = false;
    private View bottomDivider;
    private RelativeLayout bottomLayout;
    private View popupView;
    private View divider;
    /**
     * touchDownX and touchMoved separate a tap from a horizontal drag on the live strip. See
     * onEvent(LiveCountResp).
     */
    private float touchDownX;
    private boolean touchMoved;
    /**
     * Zero-based page passed to getRecommendChatList. Page 0 replaces the list; any higher page
     * appends to it.
     */
    private int pageIndex = 0;
    /**
     * Runs the 100 ms progress loop in trackProgress. cancelProgressUpdates clears every callback
     * pending on this handler.
     */
    private Handler handler = new Handler();
    /**
     * One player is shared by all rows, so starting a clip with a different URL first stops the
     * clip that is playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * currentAudio and currentHolder hold the clip and row most recently acted on.
     * playCommentAudio compares URLs against currentAudio to decide whether to stop the earlier
     * clip.
     */
    private CommentAudioEntity currentAudio;
    private AnimationDrawable audioAnimation;
    private ChatViewHolder currentHolder;
    private ChatAdapter chatAdapter;
    /**
     * Guide dialog, built on first use by showGuideDialog and reused afterwards.
     */
    private Dialog dialog;

    /**
     * Holds the label of one horizontal topic tab.
     */
    class PostTypeViewHolder extends RecyclerView.ViewHolder {

        TextView typeText;

        public PostTypeViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(2131298706);
        }
    }

    /**
     * One cell of the followed strip. The sixth cell hides the avatar and call button and shows
     * moreText instead.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarImage;
        LinearLayout callLayout;
        ImageView callIcon;
        TextView nameText;
        TextView moreText;
        RelativeLayout circleLayout;

        public FollowViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            callLayout = itemView.findViewById(R.id.civ);
            callIcon = itemView.findViewById(R.id.iv_call);
            nameText = itemView.findViewById(R.id.tv_name);
            moreText = itemView.findViewById(2131298375);
            circleLayout = itemView.findViewById(R.id.iv_tarot);

        }
    }

    /**
     * Topic tabs. selectedId is a topic id, not a list position, and it is the type filter for the
     * follower and chat requests.
     */
    class PostTypeAdapter extends RecyclerView.Adapter<PostTypeViewHolder> {

        private ArrayList<PostTypeEntity> postTypes;
        /**
         * Read by loadFollowers, loadChatList and the "more" cell. It stays 0 until a tab is
         * tapped.
         */
        private int selectedId = 0;

        public PostTypeAdapter() {
            postTypes = new ArrayList<>();
        }

        /**
         * Replaces the topics and then calls selectType(0). Every reload therefore resets the
         * filter to id 0 and highlights only a topic whose id is 0.
         */
        public void setPostTypes(ArrayList<PostTypeEntity> tags) {
            this.postTypes.clear();
            this.postTypes.addAll(tags);
            notifyDataSetChanged();
            selectType(0);

        }

        /**
         * Marks as selected only the entity whose id equals tagId and clears the flag on the
         * others. A full rebind then repaints the colours and backgrounds.
         */
        private void selectType(int tagId) {
            selectedId = tagId;
            for (PostTypeEntity postTypeEntity : postTypes) {
                postTypeEntity.setSelected(tagId == postTypeEntity.getId());
            }
            notifyDataSetChanged();
        }

        public int getSelectedId() {
            return selectedId;
        }

        @Override
        public PostTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PostTypeViewHolder(View.inflate(getHostActivity(), 2131493128, null));
        }

        @Override
        public void onBindViewHolder(final PostTypeViewHolder holder, int position) {
            PostTypeEntity entity = postTypes.get(position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.typeText.getLayoutParams();
            // The first tab gets a 20dp left margin and the others 14dp, so the row lines up with
            // the 20dp edge used elsewhere in the header.
            params.leftMargin = AppUtils.dpToPx(getHostActivity(), position == 0 ? 20 : 14);
            holder.typeText.setLayoutParams(params);
            holder.typeText.setText(entity.getCategory());
            if (entity.isSelected()) {
                holder.typeText.setTextColor(getResources().getColor(R.color.white));
                holder.typeText.setBackgroundResource(2131232020);
            } else {
                holder.typeText.setTextColor(getResources().getColor(2131099923));
                holder.typeText.setBackgroundResource(2131232025);
            }
            // selectType runs before the two loads so that getSelectedId already returns the new
            // id when they build their requests. pageIndex is reset so the chat list is replaced,
            // not appended.
            holder.typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageIndex = 0;
                    selectType(entity.getId());
                    loadFollowers();
                    loadChatList();
                }
            });

        }

        @Override
        public int getItemCount() {
            return postTypes.size();
        }
    }

    /**
     * Followed companions, capped at six cells by getItemCount.
     */
    class FollowAdapter extends RecyclerView.Adapter<FollowViewHolder> {
        private ArrayList<AccompanyChatEntity> followEntities;
        private AccompanyChatResult followResult;

        public FollowAdapter() {
            this.followEntities = new ArrayList<>();
        }

        /**
         * A null result is ignored and leaves the current cells unchanged.
         */
        public void setFollowData(AccompanyChatResult result) {
            if (result == null) {
                return;
            }
            this.followResult = result;
            this.followEntities.clear();
            this.followEntities.addAll(result.getChats());
            notifyDataSetChanged();
        }

        @Override
        public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FollowViewHolder(View.inflate(getHostActivity(), 2131493122, null));
        }

        @Override
        public void onBindViewHolder(FollowViewHolder holder, int position) {
            // Gives the strip 20dp outer edges and 10dp gaps. With three items, position 0 gets
            // left 20 and right 10, position 1 gets 0 and 10, and position 2 gets 0 and 20. A
            // single item takes the first branch (20 and 10).
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.circleLayout.getLayoutParams();
            if (position == 0) {
                params.leftMargin = AppUtils.dpToPx(getHostActivity(), 20);
                params.rightMargin = AppUtils.dpToPx(getHostActivity(), 10);
            } else if (position < getItemCount() - 1) {
                params.leftMargin = 0;
                params.rightMargin = AppUtils.dpToPx(getHostActivity(), 10);
            } else {
                params.leftMargin = 0;
                params.rightMargin = AppUtils.dpToPx(getHostActivity(), 20);
            }
            holder.circleLayout.setLayoutParams(params);
            // Only position 5 reaches here, because getItemCount never exceeds 6. That cell
            // becomes a "more" link that opens AccompanyFollowActivity with the current topic id
            // as "type".
            if (position >= 5) {
                holder.avatarImage.setVisibility(View.GONE);
                holder.callLayout.setVisibility(View.GONE);
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int type = 0;
                        if (postTypeAdapter != null) {
                            type = postTypeAdapter.getSelectedId();
                        }
                        Intent intent = new Intent();
                        intent.setClass(getHostActivity(), AccompanyFollowActivity.class);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                });
                return;
            }
            // Positions 0–4 show a real follower. The visibility of all three views is reset
            // because recycled holders may have been a "more" cell before.
            final AccompanyChatEntity entity = this.followEntities.get(position);
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.callLayout.setVisibility(View.VISIBLE);
            holder.moreText.setVisibility(View.GONE);
            holder.nameText.setText(entity.getNickname());
            Glide.with(getHostActivity())
                    .load(entity.getAvatar())
                    .placeholder(2131230948).into(holder.avatarImage);
            // The call icon is redrawn white on each bind through DrawableUtil.createTintedBitmap.
            holder.callIcon.setImageBitmap(DrawableUtil.createTintedBitmap(getHostActivity(), 2131231177, getResources().getColor(R.color.white)));
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHomepage(String.valueOf(entity.getUid()));
                }
            });
            // A non-empty uri on the entity takes priority. Only without one does the tap go
            // through callUser's login check and voice-call dialog.
            holder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(entity.getUri())) {
                        AppUtils.openUri(getHostActivity(), entity.getUri());
                    } else {
                        callUser(entity);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Shows at most five followers plus the "more" cell. With 8 entities the result is 6
            // cells, five avatars and "more". With 5 entities it is 5 cells and no "more".
            // loadFollowers asks for 6, so "more" appears when the server returns all six.
            return followEntities.size() > 5 ? 6 : followEntities.size();
        }
    }

    /**
     * Rows of the recommended chat list. Paging decides whether to call replaceItems or
     * appendItems.
     */
    class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {
        private ArrayList<AccompanyChatEntity> chatList;

        public ChatAdapter() {
            this.chatList = new ArrayList<>();
        }


        /**
         * Used for page 0, which includes refreshes and topic changes.
         */
        public void replaceItems(ArrayList<AccompanyChatEntity> list) {
            chatList.clear();
            chatList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Used for pages above 0, appending after the rows already shown.
         */
        public void appendItems(ArrayList<AccompanyChatEntity> tmpList) {
            chatList.addAll(tmpList);
            notifyDataSetChanged();
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChatViewHolder(View.inflate(getHostActivity(), 2131493112, null));
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            AccompanyChatEntity entity = chatList.get(position);
            // The divider is hidden on the last row. INVISIBLE keeps its space, so the last row's
            // height matches the others.
            holder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            bindChatItem(holder, entity);
        }

        @Override
        public int getItemCount() {
            return chatList.size();
        }
    }

    /**
     * Extends the IRecyclerView view holder type because the adapter is installed through
     * setIAdapter.
     */
    class ChatViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        TextView titleText;
        ImageView avatarImage;
        TextView nameText;
        TextView infoText;
        TextView tagsText;
        LinearLayout audioLayout;
        ImageView audioIcon;
        TextView durationText;
        TextView priceText;
        TextView descText;
        LinearLayout chatLayout;
        View divider;

        public ChatViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(2131298706);
            avatarImage = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.tv_name);
            infoText = itemView.findViewById(2131298662);
            tagsText = itemView.findViewById(2131298684);
            audioLayout = itemView.findViewById(R.id.baseline);
            audioIcon = itemView.findViewById(R.id.listView);
            durationText = itemView.findViewById(R.id.tv_duration);
            priceText = itemView.findViewById(R.id.tv_price);
            descText = itemView.findViewById(R.id.tv_desc);
            chatLayout = itemView.findViewById(R.id.chatLayout);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Moves the switch label 40dp left and fades the icon to 0 over 150 ms. This is the closed
     * pose that showChatPopup also applies directly when chatOpen is false.
     */
    private void collapseSwitch() {
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), -AppUtils.dpToPx(getHostActivity(), 40));
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(switchIcon, "alpha", switchIcon.getAlpha(), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationAnim, alphaAnim);
        final Interpolator interpolator = new DecelerateInterpolator();
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(150);
        animatorSet.start();
        // The listener is added after start(), but the end callback arrives 150 ms later, so the
        // label still changes when the slide finishes.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchText.setText("关");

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
     * Caps names at ten characters plus an ellipsis. A 12-character name becomes its first 10
     * characters plus "..." (13 in all); a name of 10 characters or fewer is returned as is.
     */
    private String truncateNickname(String nickname) {
        StringBuilder builder = new StringBuilder();
        if (nickname.length() > 10) {
            builder.append(nickname.substring(0, 10)).append("...");
        } else {
            builder.append(nickname);
        }
        return builder.toString();
    }

    /**
     * Fetches a token first and requests the chat banners only when one is returned. Each callback
     * stops if the host activity is gone or finishing, because it touches header views.
     */
    private void loadRecommendBanner() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(final TokenEntity data) {
                if (getHostActivity() == null || getHostActivity().isFinishing()) {
                    return;
                }
                if (data != null) {
                    new ServiceHolder().getService().getBanners("chat", "simplified").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(JsonObject response) {
                            if (getHostActivity() == null || getHostActivity().isFinishing()) {
                                return;
                            }
                            if (response != null) {
                                BannerResult bannerResult = null;
                                try {
                                    bannerResult = new BannerListParser().parse(response.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                // A non-empty banner list shows the carousel and hides the
                                // divider. An empty list hides only recommendLayout, and a null
                                // response changes nothing.
                                if (bannerResult != null && bannerResult.getBanners().size() > 0) {
                                    if (recommendPopup == null) {
                                        recommendPopup = new BannerController(getHostActivity(), false);
                                        recommendPopup.setMode(1);
                                    }
                                    recommendLayout.setVisibility(View.VISIBLE);
                                    recommendContainer.setVisibility(View.VISIBLE);
                                    divider.setVisibility(View.GONE);
                                    BannerPagerAdapter adapter = new BannerPagerAdapter();
                                    // Banner height is the screen width minus 40dp of side
                                    // margins, times the banner result's score. For example, on a
                                    // 1080 px screen at 3x density 40dp is 120 px, so a score of
                                    // 0.4 gives 960 × 0.4 = 384 px, which pxToDp turns into 128 dp
                                    // for the adapter.
                                    float height = (getScreenWidth() - AppUtils.dpToPx(getHostActivity(), 40)) * new Double(bannerResult.getScore()).floatValue();
                                    adapter.setHeight(AppUtils.pxToDp(getHostActivity(), height));
                                    adapter.setBanners(bannerResult.getBanners());
                                    // The controller receives the container, the pager, the topic
                                    // layout below them and the filled adapter, and drives the
                                    // carousel from there.
                                    recommendPopup.setup(0, recommendContainer, bannerPager, postTypeLayout, adapter);
                                } else {
                                    recommendLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onException(ApiException e) {

                        }
                    });
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onException(com.evlarix.astrolabe.api.ApiException exception) {

            }
        });
    }

    /**
     * Loads the topic tabs, then chains loadFollowers and loadChatList. Those two therefore always
     * run after setPostTypes has reset the filter. On failure only the refresh spinner stops;
     * followers and chats are not requested.
     */
    private void loadAccompanyList() {
        new ServiceHolder().getService().getPostTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        PostTypeList postTypeResult = null;
                        try {
                            postTypeResult = new PostTypeParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (postTypeResult != null) {
                            // An empty topic list hides the tabs but still loads followers and
                            // chats with whatever id is already selected.
                            if (postTypeResult.getPostTypes().size() > 0) {
                                postTypeList.setVisibility(View.VISIBLE);
                                if (postTypeAdapter != null) {
                                    postTypeAdapter.setPostTypes(postTypeResult.getPostTypes());
                                }
                            } else {
                                postTypeList.setVisibility(View.GONE);
                            }
                            loadFollowers();
                            loadChatList();
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {
                        listRecomm.setRefreshing(false);
                    }
                });
    }

    /**
     * Reads the user's chat setting. With isShow true the popup opens with fresh state; otherwise
     * a closed setting shows the floating button and an open one hides it.
     */
    private void loadChatState(final boolean isShow) {
        new ServiceHolder().getService().getChatSetting(MyApplication.getInstance().getUserAccountInfo().getUid() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (response == null) return;

                        ChatSettingResult chatState = null;
                        try {
                            chatState = new ChatSettingParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (chatState != null) {
                            // Only the value 1 counts as open or shown; any other value reads as
                            // closed or hidden.
                            chatOpen = chatState.getOpenState() == 1;
                            showBanner = chatState.getShowNotice() == 1;
                            if (isShow) {
                                showChatPopup();
                            } else if (!chatOpen) {
                                showOpenChatButton();
                            } else {
                                openChatLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {
                        // A failed request only shows the error detail and leaves chatOpen and
                        // showBanner unchanged.
                        showToast(exception.getDetail());

                    }
                });

    }

    /**
     * While hasChatIdentity is true, fetches the forum profile and calls loadChatState only if the
     * profile's identities contain "chat". Once the flag is false, no request is made and the
     * popup opens only when isShow asks for it. A missing account info ends the call silently.
     */
    private void checkChatIdentity(final boolean isShow) {
        if (hasChatIdentity) {
            final UserAccountInfo info = MyApplication.getInstance().getUserAccountInfo();
            if (info == null) {
                return;
            }
            new ServiceHolder().getService().getForumProfile(String.valueOf(info.getUid()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(JsonObject response) {
                            ProfileEntity profileEntity = null;
                            try {
                                profileEntity = new ProfileParser().parseProfile(response.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            if (profileEntity == null) {
                                return;
                            }
                            // A false value changes behaviour elsewhere: onResume stops loading
                            // message tips, and onRefresh and onActivityResult load free-voice
                            // time instead.
                            hasChatIdentity = profileEntity.getIdentities().contains("chat");
                            if (hasChatIdentity) {
                                loadChatState(isShow);
                            }
                        }

                        @Override
                        public void onException(ApiException exception) {

                        }
                    });
        } else {
            if (isShow) {
                showChatPopup();
            }
        }
    }

    /**
     * Loads the remaining free voice time. It shows the guide dialog at most once, stores the time
     * as whole minutes and posts the result on EventBus, where onEvent(FreeVoiceResult) updates
     * the tip row. The three branches differ only in which context they use: the activity field,
     * then the host activity, then getContext.
     */
    private void loadFreeVoiceTime() {
        new ServiceHolder().getService().getFreeVoiceTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        FreeVoiceResult freeVoice = null;
                        try {
                            freeVoice = new FreeVoiceParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (activity != null) {
                            if (activity.isFinishing() || freeVoice == null) {
                                return;
                            }
                            if (freeVoice.isShowGuide()) {
                                // The stored flag is set right after the dialog is shown, so later
                                // responses with the guide flag no longer open it.
                                boolean guideShown = AppSettings.isFreeVoiceGuideShown(activity);
                                if (!guideShown) {
                                    showGuideDialog();
                                    AppSettings.setFreeVoiceGuideShown(getHostActivity(), true);
                                }
                            }
                            // Integer division drops partial minutes. 150 seconds stores 2, and 59
                            // seconds stores 0.
                            AppSettings.setFreeVoiceMinutes(activity, freeVoice.getSeconds() / 60);
                            EventBus.getDefault().post(freeVoice);
                        } else if (getHostActivity() != null) {
                            if (getHostActivity().isFinishing() || freeVoice == null) {
                                return;
                            }
                            if (freeVoice.isShowGuide()) {
                                boolean guideShown = AppSettings.isFreeVoiceGuideShown(getHostActivity());
                                if (!guideShown) {
                                    showGuideDialog();
                                    AppSettings.setFreeVoiceGuideShown(getHostActivity(), true);
                                }
                            }
                            AppSettings.setFreeVoiceMinutes(getHostActivity(), freeVoice.getSeconds() / 60);
                            EventBus.getDefault().post(freeVoice);
                        } else {
                            if (freeVoice == null) {
                                return;
                            }
                            if (freeVoice.isShowGuide()) {
                                boolean guideShown = AppSettings.isFreeVoiceGuideShown(getContext());
                                if (!guideShown) {
                                    showGuideDialog();
                                    AppSettings.setFreeVoiceGuideShown(getHostActivity(), true);
                                }
                            }
                            AppSettings.setFreeVoiceMinutes(getContext(), freeVoice.getSeconds() / 60);
                            EventBus.getDefault().post(freeVoice);
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {

                    }
                });
    }

    /**
     * Full reload: banner, then topics (which chain followers and chats), then the identity check
     * without opening the popup. Resetting pageIndex makes the chat load replace the list.
     */
    private void reloadAll() {
        pageIndex = 0;
        // Reset so that checkChatIdentity asks the server again and does not rely on an earlier
        // negative result.
        hasChatIdentity = true;
        loadRecommendBanner();

        loadAccompanyList();

        checkChatIdentity(false);
    }

    /**
     * Loads followed companions for the selected topic. The strip is shown only when at least one
     * comes back; an empty or unparsable result hides it.
     */
    private void loadFollowers() {
        int type = 0;
        if (postTypeAdapter != null) {
            type = postTypeAdapter.getSelectedId();
        }
        // Page 0, six items. Six is what lets FollowAdapter show five avatars plus the "more"
        // cell.
        new ServiceHolder().getService().getFollowChatList(0, 6, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        AccompanyChatResult chatResult = null;
                        try {
                            chatResult = new AccompanyListParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (chatResult != null && chatResult.getChats().size() > 0) {
                            followLayout.setVisibility(View.VISIBLE);
                            if (followAdapter != null) {
                                followAdapter.setFollowData(chatResult);
                            }
                        } else {
                            followLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {

                    }
                });
    }

    /**
     * Fetches message tips and posts them on EventBus instead of updating views directly.
     * onEvent(MessageTipsResult) applies them to the header.
     */
    private void loadMessageTips() {
        new ServiceHolder().getService().getMessageTips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        MessageTipsResult messageTips = null;
                        try {
                            messageTips = new MessageTipsParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        if (messageTips != null) {
                            EventBus.getDefault().post(messageTips);
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {

                    }
                });
    }

    /**
     * Requests page pageIndex of ten recommended chats for the selected topic. Page 0 replaces the
     * rows and later pages append. An empty page sets the footer to THE_END; a failure rolls
     * pageIndex back and sets the footer to ERROR.
     */
    private void loadChatList() {
        int type = 0;
        if (postTypeAdapter != null) {
            type = postTypeAdapter.getSelectedId();
        }
        int pageCount = 10;
        new ServiceHolder().getService().getRecommendChatList(pageIndex, pageCount, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        // The loading indicator shown here is hidden again in both onSuccess and
                        // onException.
                        showLoading("");

                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        hideLoading();
                        if (getHostActivity() == null || getHostActivity().isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // The refresh spinner is cleared only after the host activity and response
                        // checks pass.
                        listRecomm.setRefreshing(false);

                        AccompanyChatResult chatResult = null;
                        try {
                            chatResult = new AccompanyListParser().parse(response.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (chatAdapter != null) {
                            if (chatResult != null && chatResult.getChats().size() > 0) {
                                // GONE hides the footer after a page with data.
                                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                                if (pageIndex > 0) {
                                    chatAdapter.appendItems(chatResult.getChats());
                                } else {
                                    chatAdapter.replaceItems(chatResult.getChats());
                                }
                            } else {
                                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                            }
                        }
                    }

                    @Override
                    public void onException(ApiException exception) {
                        hideLoading();
                        // A failed later page is rolled back, so the next load asks for it again.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        listRecomm.setRefreshing(false);
                        // The footer's error state marks the failed page, while pageIndex already
                        // points back at the last page that loaded.
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);

                    }
                });
    }

    /**
     * Inflates the layout, binds the ButterKnife fields and registers for EventBus. EventBus
     * throws if this instance is already registered, for example when the view is created again,
     * and the catch absorbs that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493053, null);
        ButterKnife.bind(this, view);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The receiver is registered on the host activity and removed in onDestroy. initViews must run
     * before reloadAll because the load callbacks write to chatAdapter, loadMoreFooter and the
     * header views it creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.login");
        filter.addAction("com.evlarix.updateaccompany");
        getHostActivity().registerReceiver(this.loginReceiver, filter);

        initViews();
        reloadAll();
    }

    private PostTypeAdapter postTypeAdapter;
    private FollowAdapter followAdapter;

    /**
     * Builds an in-app link: the scheme from a string resource, then "://homepage?intent=", then
     * the uid map encoded by AppUtils.encodeParams. The link is handed to AppUtils.openUri.
     */
    private void openHomepage(String uid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        String encodedParams = AppUtils.encodeParams(params);
        AppUtils.openUri(getHostActivity(), getHostActivity().getResources().getString(2131821294) + "://homepage?intent=" + encodedParams);
    }

    /**
     * A user who is not logged in gets a toast and the quick-login screen. Otherwise a
     * confirmation dialog opens, and its second button starts VoiceActivity with request code 1,
     * the code that onActivityResult checks.
     */
    private void callUser(final AccompanyChatEntity entity) {
        if (!isLoggedIn()) {
            showToast("请先登录");
            Intent intent = new Intent();
            intent.setClass(getHostActivity(), QuicklyLoginActivity.class);
            startActivity(intent);
            return;
        }
        AstroUtils.showVoiceCallConfirm(getHostActivity(), new DialogHelper.ClickListener() {
            @Override
            public void onClick2(int position) {
                Intent intent = new Intent();
                intent.setClass(getHostActivity(), VoiceActivity.class);
                intent.putExtra("account", "" + entity.getUid());
                intent.putExtra("avatar", entity.getAvatar());
                // The price is multiplied by 100.0 and sent as a double, so a price of 2 becomes
                // 200.0.
                intent.putExtra("price", entity.getPrice() * 100.0);
                intent.putExtra("name", entity.getNickname());
                intent.putExtra("calltype", 1);
                // "r" carries sourceName, which is "Accompany" here.
                intent.putExtra("r", sourceName);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Reports the listen to the server without waiting for the result, then settles which clip is
     * current. A first clip or a clip with a different URL is put into state 1, and the earlier
     * clip is stopped. Tapping the same clip keeps its state, so the switch below toggles it.
     */
    private void playCommentAudio(AccompanyChatEntity entity, CommentAudioEntity audioEntity, ChatViewHolder holder, View view) {
        new ServiceHolder().getService().submitListenAudio(new AudioBody(String.valueOf(entity.getUid())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject response) {

                    }

                    @Override
                    public void onException(ApiException exception) {

                    }
                });
        if (currentAudio == null) {
            audioEntity.setPlayState(1);
        } else if (currentAudio != null && !currentAudio.getAudioUrl().equals(audioEntity.getAudioUrl())) {
            audioEntity.setPlayState(1);
            stopPreviousAudio(currentAudio, currentHolder);
        }
        currentHolder = holder;
        currentAudio = audioEntity;
        if (!TextUtils.isEmpty(audioEntity.getAudioUrl())) {
            // States used across the audio methods: 1 preparing, 2 playing, 3 paused, 4 stopped. A
            // tap on a playing clip (2) pauses it. A paused (3) or stopped (4) clip plays again
            // with the animation. State 1 only starts playback. An empty URL skips all of this.
            switch (audioEntity.getPlayState()) {
                case 1:
                    playAudio(audioEntity);
                    break;
                case 2:
                    pauseAudio(audioEntity, holder.audioIcon);
                    break;
                case 3:
                    playAudio(audioEntity);
                    startPlayingAnimation(audioEntity, holder.audioIcon);
                    break;
                case 4:
                    playAudio(audioEntity);
                    startPlayingAnimation(audioEntity, holder.audioIcon);
                    break;
            }
        }
    }

    /**
     * Applied on every bind. A missing clip sets INVISIBLE so row layout stays stable. Otherwise
     * the entity's state is reapplied to the freshly bound icon.
     */
    private void bindAudio(ChatViewHolder holder, final AccompanyChatEntity entity) {
        final CommentAudioEntity audioEntity = entity.getAudioEntity();
        if (audioEntity == null) {
            holder.audioLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.durationText.setText(audioEntity.getAudioMins() + "s");
            // Rebinding does not loop. playAudio returns at once while the player is already
            // playing, pauseAudio acts only while it plays, and stopAudio returns when the state
            // is already 4. The notifyDataSetChanged calls those methods make therefore settle
            // after one pass.
            switch (audioEntity.getPlayState()) {
                case 1:
                    playAudio(audioEntity);
                    break;
                case 2:
                    playAudio(audioEntity);
                    startPlayingAnimation(audioEntity, holder.audioIcon);
                    break;
                case 3:
                    pauseAudio(audioEntity, holder.audioIcon);
                    break;
                case 4:
                    stopAudio(audioEntity, holder.audioIcon);
                    break;
            }
            // The listener keeps this holder, so playCommentAudio records the row that was
            // actually tapped as currentHolder.
            holder.audioLayout.setOnClickListener(view -> playCommentAudio(entity, audioEntity, holder, view));
        }
    }

    /**
     * Fills one chat row. The chat area starts a call or opens the entity's uri, and any other tap
     * on the row opens the companion's homepage.
     */
    private void bindChatItem(ChatViewHolder holder, final AccompanyChatEntity entity) {
        Glide.with(getHostActivity())
                .load(entity.getAvatar())
                .centerCrop()
                .placeholder(2131230948).into(holder.avatarImage);
        holder.nameText.setText(truncateNickname(entity.getNickname()));
        holder.descText.setText(entity.getIntroduce());

        StringBuilder builder = new StringBuilder();
        // Gender 1 gets one symbol and background; any other value gets the other. The era follows
        // the symbol directly, so gender 1 with era "90" shows "♂90".
        if (entity.getGender() == 1) {
            builder.append("♂");
        } else {
            builder.append("♀");
        }
        builder.append(entity.getEra());
        holder.infoText.setText(builder.toString());
        holder.infoText.setBackgroundResource(entity.getGender() == 1 ? 2131230919 : 2131230916);
        // Puts the currency sign before the price and the per-minute unit after it. A price of 2
        // shows as "¥2/分钟".
        holder.priceText.setText(Html.fromHtml("¥" + entity.getPrice() + "/分钟"));
        StringBuilder tagBuilder = new StringBuilder();
        // Tags are joined with "、" and no separator after the last one. ["a","b","c"] becomes
        // "a、b、c", and an empty list gives an empty label.
        for (int i = 0; i < entity.getTags().size(); i++) {
            String tag = entity.getTags().get(i);
            tagBuilder.append(tag);
            if (i < entity.getTags().size() - 1) {
                tagBuilder.append("、");
            }
        }
        holder.tagsText.setText(tagBuilder.toString());
        bindAudio(holder, entity);
        holder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(entity.getUri())) {
                    AppUtils.openUri(getHostActivity(), entity.getUri());
                } else {
                    callUser(entity);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomepage(String.valueOf(entity.getUid()));
            }
        });
    }

    /**
     * Reverse of collapseSwitch: the label slides back to 0 and the icon fades to full over 150
     * ms. At the end the label shows the open state and the floating open-chat button is hidden.
     */
    private void expandSwitch() {
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), 0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(switchIcon, "alpha", switchIcon.getAlpha(), 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationAnim, alphaAnim);
        final Interpolator interpolator = new DecelerateInterpolator();
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchText.setText("开");
                openChatLayout.setVisibility(View.GONE);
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
     * Fades the button text over 100 ms while the background shrinks from 90dp to 35dp over 400
     * ms, then fades the whole button over 200 ms. The button's visibility is left as it is, and
     * showOpenChatButton restores alpha and width.
     */
    private void collapseOpenChat() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(tvOpenChat, "alpha", 1, 0);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setDuration(100);
        alphaAnim.start();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(getHostActivity(), 90), AppUtils.dpToPx(getHostActivity(), 35));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivChatBG.getLayoutParams();
                params.width = value;
                ivChatBG.setLayoutParams(params);
                // The call icon moves right by the width removed, so it stays on the shrinking
                // edge. At a width of 35dp it sits 55dp from its start.
                ivCall.setTranslationX(AppUtils.dpToPx(getHostActivity(), 90) - value);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(openChatLayout, "alpha", 1, 0);
                alphaAnim.setInterpolator(new LinearInterpolator());
                alphaAnim.setDuration(200);
                alphaAnim.start();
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
     * Acts only while the player is playing. It sets state 3 and stops the polling loop, so
     * trackProgress stops updating the saved position.
     */
    private void pauseAudio(CommentAudioEntity audioEntity, ImageView imgview) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentAudio = audioEntity;
            mediaPlayer.pause();
            // stopAnimation works on the audioAnimation field, not on the view passed in, so a
            // null view is accepted here, as onPause relies on.
            stopAnimation(imgview);
            cancelProgressUpdates();
            audioEntity.setPlayState(3);
            notifyDataSetChanged();
        }
    }

    /**
     * Passing null removes every callback and message on this handler, which ends any running
     * trackProgress loop.
     */
    private void cancelProgressUpdates() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            //忽略
        }
    }

    /**
     * Sends the open flag (1 open, 0 closed) and ignores the outcome. Local state such as chatOpen
     * is not changed here.
     */
    private void updateChatSetting(int isOpen) {
        new ServiceHolder().getService().setChatSetting(new ChatSetBody(isOpen))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(JsonObject response) {

                    }

                    @Override
                    public void onException(ApiException exception) {

                    }
                });
    }

    /**
     * Shows at most three 20dp round avatars. Each one after the first shifts 10dp left so they
     * overlap. Five URLs show the first three, two URLs show two, and a null or empty list hides
     * the row.
     */
    private void showAvatars(ArrayList<String> avatars) {
        if (avatars == null || avatars.size() <= 0) {
            avatarLayout.setVisibility(View.GONE);
        } else {
            avatarLayout.setVisibility(View.VISIBLE);
            // Old avatars are cleared first because each tip event rebuilds the row.
            avatarLayout.removeAllViews();
            for (int i = 0; i < 3; i++) {
                if (i <= avatars.size() - 1) {
                    ImageView avatarView = new CircleImageView(getHostActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = AppUtils.dpToPx(getHostActivity(), 20);
                    layoutParams.height = AppUtils.dpToPx(getHostActivity(), 20);
                    if (i > 0) {
                        layoutParams.leftMargin = -AppUtils.dpToPx(getHostActivity(), 10);
                    } else {
                        layoutParams.leftMargin = 0;
                    }
                    Glide.with(getContext())
                            .load(avatars.get(i))
                            .into((ImageView) avatarView);
                    avatarView.setLayoutParams(layoutParams);
                    avatarLayout.addView(avatarView);
                }
            }
        }
    }

    /**
     * Inflates and wires the header only once, keeping its views and the topic and follower
     * adapters in fields. The header is attached to the list only when the list's header container
     * is empty, after removing it from any earlier parent.
     */
    private void initHeader() {
        if (headerView == null) {
            headerView = View.inflate(getHostActivity(), 2131493100, null);
            tipLayout = headerView.findViewById(R.id.tipLayout);
            tipText = headerView.findViewById(R.id.tv_tip);
            avatarLayout = headerView.findViewById(R.id.bottom_nar_bar);
            tipTitle = headerView.findViewById(2131298505);

            recommendLayout = headerView.findViewById(R.id.btnBind);
            recommendContainer = headerView.findViewById(R.id.iv_tarot_second);
            bannerPager = headerView.findViewById(R.id.btnBack);

            postTypeLayout = headerView.findViewById(R.id.iv_head);
            divider = headerView.findViewById(R.id.divider);
            postTypeList = headerView.findViewById(R.id.multiply);

            followLayout = headerView.findViewById(R.id.im_chat_edit);
            followList = headerView.findViewById(R.id.list_follow);
            followText = headerView.findViewById(R.id.tv_follow);

            liveLayout = headerView.findViewById(R.id.preview_layout);
            liveCountText = headerView.findViewById(2131298400);
            scrollHint = headerView.findViewById(2131298809);
            avatarFlexLayout = headerView.findViewById(R.id.icons);
            avatarEdgeView = headerView.findViewById(2131298778);
            horizontalScroll = headerView.findViewById(R.id.ivPlay);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            postTypeList.setLayoutManager(layoutManager);
            postTypeAdapter = new PostTypeAdapter();
            postTypeList.setAdapter(postTypeAdapter);

            LinearLayoutManager followLayoutManager = new LinearLayoutManager(getHostActivity());
            followLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            followList.setLayoutManager(followLayoutManager);
            followAdapter = new FollowAdapter();
            followList.setAdapter(followAdapter);
        }
        // Checking the header container keeps the header from being added twice when this runs
        // again.
        if (listRecomm.getHeaderContainer().getChildCount() == 0) {
            if (headerView.getParent() != null) {
                ((LinearLayout) headerView.getParent()).removeAllViews();
            }
            listRecomm.getHeaderContainer().removeAllViews();
            listRecomm.addHeaderView(headerView);
        }
        // The scroll hint stays visible while scrolling or at the start and hides once the live
        // strip reaches its end.
        horizontalScroll.setMyHorizontalScrollOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolledToEnd() {
                scrollHint.setVisibility(View.GONE);
            }

            @Override
            public void onScrolledToStart() {
                scrollHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolling() {
                scrollHint.setVisibility(View.VISIBLE);
            }
        });

    }

    View scrollHint;
    FlexboxLayout avatarFlexLayout;
    View avatarEdgeView;
    MyHorizontalScrollView horizontalScroll;

    /**
     * More than three live users align from the start with no right margin and show the scroll
     * hint and edge view, since the row can scroll. Three or fewer align to the end with a 20dp
     * right margin and hide both.
     */
    private void showLiveUsers(List<Map<String, String>> list) {
        if (list.size() > 3) {
            avatarFlexLayout.setJustifyContent(JustifyContent.FLEX_START);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarFlexLayout.getLayoutParams();
            avatarFlexLayout.setLayoutParams(params);
            params.rightMargin = AppUtils.dpToPx(getContext(), 0);
            scrollHint.setVisibility(View.VISIBLE);
            avatarEdgeView.setVisibility(View.VISIBLE);
        } else {
            avatarFlexLayout.setJustifyContent(JustifyContent.FLEX_END);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarFlexLayout.getLayoutParams();
            params.rightMargin = AppUtils.dpToPx(getContext(), 20);
            avatarFlexLayout.setLayoutParams(params);
            scrollHint.setVisibility(View.GONE);
            avatarEdgeView.setVisibility(View.GONE);
        }

        avatarFlexLayout.removeAllViews();
        // Each user cell is 40dp with a 5dp gap before every cell after the first.
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(getContext(), 2131493163, null);
            CircleImageView avatarView = view.findViewById(R.id.customToggle);
            TextView gzText = view.findViewById(2131298523);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(getContext(), 40), AppUtils.dpToPx(getContext(), 40));
            if (i != 0) {
                avatarParams.leftMargin = AppUtils.dpToPx(getContext(), 5);
            }
            // The follow badge is shown only when "is_follow" is exactly "1". An empty avatar URL
            // skips Glide and leaves the default image.
            if (list.get(i).get("is_follow").equals("1")) {
                gzText.setVisibility(View.VISIBLE);
            } else {
                gzText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(list.get(i).get("avatar"))) {
                Glide.with(getContext())
                        .load(list.get(i).get("avatar"))
                        .centerCrop()
                        .dontAnimate()
                        .into((ImageView) avatarView);
            }
            view.setLayoutParams(avatarParams);
            avatarFlexLayout.addView(view);
        }
    }

    /**
     * Creates the player, sets the vertical list, an 80dp refresh header, the footer reference,
     * both listeners and the chat adapter, and then the header. Every load callback depends on
     * these fields existing.
     */
    private void initViews() {
        mediaPlayer = new MediaPlayer();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecomm.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeader = new FavouriteRefreshHeaderView(getHostActivity());
        refreshHeader.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPx(getHostActivity(), 80)));
        listRecomm.setRefreshHeaderView(refreshHeader);
        // The list's load-more footer is expected to be a FavouriteLoadFooterView. Paging reads
        // and sets its status.
        loadMoreFooter = (FavouriteLoadFooterView) listRecomm.getLoadMoreFooterView();
        listRecomm.setOnRefreshListener(this);
        listRecomm.setOnLoadMoreListener(this);

        chatAdapter = new ChatAdapter();
        listRecomm.setIAdapter(chatAdapter);

        initHeader();
    }

    /**
     * Rebinds the follower and chat adapters so the audio icons and durations match the current
     * play state. The topic adapter is not touched.
     */
    private void notifyDataSetChanged() {
        if (followAdapter != null) {
            followAdapter.notifyDataSetChanged();
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the chat-setting popup on first use and then toggles it. A call while it is showing
     * dismisses it; otherwise it opens below anchorView. Dismissing always sends chatOpen to the
     * server and brings back the floating button when chat is closed.
     */
    private void showChatPopup() {
        if (popupWindow == null) {
            popupView = View.inflate(activity, 2131493433, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupView.setFocusableInTouchMode(true);
            popupView.setFocusable(true);
            // Back dismisses the popup, which runs the same dismiss listener as any other close.
            // Returning false lets the key event carry on.
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                    return false;
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            historyText = popupView.findViewById(2131298514);
            switchLayout = popupView.findViewById(R.id.tv_low);
            switchIcon = popupView.findViewById(R.id.list_history);
            switchText = popupView.findViewById(2131298678);
            titleView = popupView.findViewById(2131298828);
            infoLayout = popupView.findViewById(2131298827);
            rootLayout = popupView.findViewById(R.id.rootLayout);
            closeText = popupView.findViewById(2131298533);
            bottomDivider = popupView.findViewById(2131298829);
            bottomLayout = popupView.findViewById(R.id.tvQuestion);

            // This is where a switch change made in the popup is saved to the server.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!chatOpen) {
                        showOpenChatButton();
                    }
                    updateChatSetting(chatOpen ? 1 : 0);
                }
            });

            historyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AccompanyHistoryActivity.class);
                    activity.startActivity(intent);
                    popupWindow.dismiss();
                }
            });
        }
        // With the chat identity the popup shows its title and info rows at 110dp; without it,
        // only the switch row at 60dp.
        if (hasChatIdentity) {
            titleView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = AppUtils.dpToPx(activity, 110);
            rootLayout.setLayoutParams(params);
        } else {
            titleView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = AppUtils.dpToPx(activity, 60);
            rootLayout.setLayoutParams(params);
        }
        // When the notice is shown, the height becomes 160dp, replacing either of the heights set
        // above.
        if (showBanner) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            params.height = AppUtils.dpToPx(activity, 160);
            rootLayout.setLayoutParams(params);
            bottomLayout.setVisibility(View.VISIBLE);
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // Flips chatOpen immediately and animates the switch. The change reaches the server only
        // when the popup is dismissed.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatOpen = !chatOpen;
                if (chatOpen) {
                    expandSwitch();
                } else {
                    collapseSwitch();
                }
            }

        });

        // Puts the switch directly into the pose the animations end in, with no animation, so it
        // matches chatOpen when the popup opens.
        if (chatOpen) {
            switchIcon.setAlpha(1);
            switchText.setText("开");
            switchText.setTranslationX(0);
        } else {
            switchIcon.setAlpha(0);
            switchText.setText("关");
            switchText.setTranslationX(-AppUtils.dpToPx(activity, 40));
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // On API level 24 the popup is placed with absolute screen coordinates directly under
            // the anchor; other versions use showAsDropDown with zero offsets.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                int anchorLoc = location[1];
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], (int) anchorLoc + anchorView.getHeight());
            } else {
                popupWindow.showAsDropDown(anchorView, 0, 0);
            }
        }
    }

    /**
     * Restores the button to full alpha, 90dp width and an unshifted icon, because
     * collapseOpenChat leaves it faded and shrunk. A tap collapses it and sends open (1) to the
     * server.
     */
    private void showOpenChatButton() {
        if (openChatLayout == null) {
            return;
        }
        openChatLayout.setVisibility(View.VISIBLE);
        openChatLayout.setAlpha(1);
        tvOpenChat.setAlpha(1);
        ivCall.setTranslationX(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivChatBG.getLayoutParams();
        params.width = AppUtils.dpToPx(getHostActivity(), 90);
        ivChatBG.setLayoutParams(params);

        openChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseOpenChat();
                updateChatSetting(1);
            }
        });
    }

    /**
     * Full-screen translucent dialog dimmed at 0.7 that only its close view can dismiss. It is
     * created once and shown only if not already showing.
     */
    private void showGuideDialog() {
        if (dialog == null) {
            dialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(2131493012);
            dialog.setCanceledOnTouchOutside(false);
            View closeImage = dialog.findViewById(R.id.cb_focus);
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Stores the clip as current and returns at once while the player plays. A positive progress
     * means a paused clip, which resumes at its saved position. Otherwise the player is reset and
     * prepared from the URL, and the prepared listener starts it and sets state 2. Any exception
     * is swallowed.
     */
    private void playAudio(CommentAudioEntity audioEntity) {
        currentAudio = audioEntity;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer.seekTo(currentAudio.getPlayPosition());
            if (audioEntity.getProgress() > 0) {
                mediaPlayer.start();
                audioEntity.setPlayState(2);
                notifyDataSetChanged();
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioEntity.getAudioUrl());
                mediaPlayer.prepareAsync();
                // Progress and position are zeroed so that trackProgress and a later resume start
                // from the beginning.
                audioEntity.setProgress(0);
                audioEntity.setPlayPosition(0);
                audioEntity.setPlayState(1);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        audioEntity.setPlayState(2);
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Swaps in the frame-animation drawable and starts it and the progress loop only when it is
     * not already running, so one tap does not start a second polling loop. The cast needs that
     * resource to be an AnimationDrawable.
     */
    private void startPlayingAnimation(CommentAudioEntity audioEntity, ImageView imageView) {
        imageView.setImageResource(2131230809);
        audioAnimation = (AnimationDrawable) imageView.getDrawable();
        if (!audioAnimation.isRunning()) {
            audioAnimation.start();
            trackProgress(audioEntity, imageView);
        }
    }

    /**
     * Stops the player, marks the earlier clip stopped on its own row and zeroes its progress, so
     * playAudio prepares it from the start next time. The polling loop is cancelled too.
     */
    private void stopPreviousAudio(CommentAudioEntity previousAudio, ChatViewHolder previousHolder) {
        mediaPlayer.reset();
        mediaPlayer.stop();
        stopAudio(previousAudio, previousHolder.audioIcon);
        previousAudio.setProgress(0);
        previousAudio.setPlayPosition(0);
        cancelProgressUpdates();
    }

    /**
     * Returns early when the clip is already stopped. Without this, the rebind from
     * notifyDataSetChanged would call stopAudio again through bindAudio for state 4.
     */
    private void stopAudio(CommentAudioEntity audioEntity, ImageView imageView) {
        if (audioEntity.getPlayState() == 4) {
            return;
        }
        currentAudio = audioEntity;
        stopAnimation(imageView);
        cancelProgressUpdates();
        audioEntity.setPlayState(4);
        notifyDataSetChanged();
    }

    /**
     * Resets the last started animation to its first frame and stops it. The view argument is not
     * read.
     */
    private void stopAnimation(ImageView imageView) {
        if (audioAnimation != null) {
            audioAnimation.selectDrawable(0);
            audioAnimation.stop();
        }
    }

    /**
     * Polls every 100 ms on the handler, saving progress and position on the entity. Progress is
     * scaled to 146 units, so 15 000 ms of a 30 000 ms clip gives 73. A duration of 0 ends the
     * loop without rescheduling.
     */
    private void trackProgress(CommentAudioEntity audioEntity, ImageView imageView) {
        currentAudio = audioEntity;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                float progress = mediaPlayer.getCurrentPosition() * 146f / mediaPlayer.getDuration();
                audioEntity.setProgress(progress);
                audioEntity.setPlayPosition(mediaPlayer.getCurrentPosition());
                int durationSeconds = mediaPlayer.getDuration() / 1000;
                int currentSeconds = mediaPlayer.getCurrentPosition() / 1000;
                // The end check runs only after the first second. If the player has stopped within
                // one second of the duration, for example at second 29 of a 30-second clip, the
                // clip is marked stopped and rewound.
                if (durationSeconds > 0 && currentSeconds > 0) {
                    if (!mediaPlayer.isPlaying() && Math.abs(durationSeconds - currentSeconds) <= 1) {
                        stopAudio(audioEntity, imageView);
                        audioEntity.setProgress(0);
                        audioEntity.setPlayPosition(0);
                        return;
                    }
                }
                trackProgress(audioEntity, imageView);
            }
        }, 100);
    }

    /**
     * Request code 1 is the voice call started by callUser. Users without the chat identity then
     * reload their remaining free minutes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && !hasChatIdentity) {
            loadFreeVoiceTime();
        }
    }

    /**
     * Message tips are loaded on every resume, but only for users with the chat identity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasChatIdentity) {
            loadMessageTips();
        }
    }

    /**
     * Audio cleanup and unregistration sit in separate try blocks, so a failure while releasing
     * the player does not skip removing the EventBus registration and the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            stopAudio(currentAudio, null);
        } catch (Exception e) {

        }
        try {
            EventBus.getDefault().unregister(this);
            getHostActivity().unregisterReceiver(loginReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Pauses a playing clip when the fragment leaves the foreground. pauseAudio does nothing if
     * nothing is playing, and any exception is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            pauseAudio(currentAudio, null);
        } catch (Exception aE) {
        }
    }

    /**
     * Events that arrive before initHeader has built the header are dropped. Non-empty avatars
     * fill the shared tip row with the title, left-aligned text and avatars; otherwise the row is
     * hidden. The free-voice event uses the same row, so the last event to arrive decides what it
     * shows.
     */
    @Subscribe
    public void onEvent(MessageTipsResult event) {
        if (headerView == null) {
            return;
        }
        if (event != null) {
            if (event.getAvatars().size() > 0) {
                tipTitle.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setGravity(Gravity.LEFT);
                tipText.setText(event.getContent());
                showAvatars(event.getAvatars());
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getHostActivity(), MessageCenterActivity.class);
                        // SINGLE_TOP reuses the message center if it is already on top.
                        // NO_USER_ACTION keeps the launch from counting as a user leaving the
                        // current activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("from", "accompanyFragment");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                });
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows whole remaining minutes in the shared tip row. 90 seconds shows 1 minute, and 45
     * seconds hides the row.
     */
    @Subscribe
    public void onEvent(FreeVoiceResult event) {
        if (headerView == null) {
            return;
        }
        if (event != null) {
            int time = event.getSeconds();
            int minutes = time / 60;
            if (minutes > 0) {
                tipTitle.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText("剩余免费语音时长：" + minutes + "分钟");
                tipText.setGravity(Gravity.CENTER);
                // Clears the click listener a message-tip event may have set, so this row no
                // longer opens the message center.
                tipLayout.setOnClickListener(null);
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            tipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Asks for the next page only when the footer allows it. pageIndex moves before the request
     * and loadChatList's error path moves it back.
     */
    @Override
    public void onLoadMore() {
        if (loadMoreFooter.canLoadMore()) {
            loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            pageIndex++;
            loadChatList();
        }
    }

    /**
     * Reloads only the topic chain from page 0. The banner and identity check are not repeated
     * here, and users without the identity also refresh their free minutes.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadAccompanyList();
        if (!hasChatIdentity) {
            loadFreeVoiceTime();
        }

    }

    /**
     * A positive total shows the live strip. If a uri is present, taps on the layout and taps on
     * the avatar scroller both report the event and open the uri. A zero total or a null event
     * hides the strip.
     */
    @Subscribe
    public void onEvent(LiveCountResp event) {
        if (liveLayout == null) {
            return;
        }
        if (event != null) {
            if (event.getTotal_number() > 0) {
                liveLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(event.getUri())) {
                    liveLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.reportEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_zixun");
                            AppUtils.openUri(getHostActivity(), event.getUri());
                        }
                    });
                    horizontalScroll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event1) {
                            // The touch listener returns false, so the scroller still handles its
                            // own scrolling alongside this tap check.
                            switch (event1.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchDownX = event1.getX();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Only horizontal movement on the latest move event counts.
                                    // From a down at x=100, a move to 106 (6 px) still counts as a
                                    // tap, while a move to 110 (10 px) does not.
                                    float moved = Math.abs(event1.getX() - touchDownX);
                                    if (moved > 8f) {
                                        touchMoved = true;
                                    } else {
                                        touchMoved = false;
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (!touchMoved) {
                                        AppUtils.reportEvent(MyApplication.getInstance().getApplicationContext(), "jinzhibo_zixun");
                                        AppUtils.openUri(getHostActivity(), event.getUri());
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                }
                // The count text shows the total from the event before the avatar row is built. A
                // null user list leaves any earlier avatars in place.
                liveCountText.setText(event.getTotal_number() + "人正在直播");
                if (event.getUsers() != null) {
                    showLiveUsers(event.getUsers());
                }
            } else {
                liveLayout.setVisibility(View.GONE);
            }
        } else {
            liveLayout.setVisibility(View.GONE);
        }

    }
}
