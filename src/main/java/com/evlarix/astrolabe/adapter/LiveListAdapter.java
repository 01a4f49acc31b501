/*
 * Binds live-room entries to cards in a RecyclerView. The default mode is a two-column grid, and
 * the QUESTION, RECOMMEND and CHAT modes, chosen through setLiveType, use fixed-size cards in a
 * horizontal row. onBindViewHolder first sizes the card from the display width, then fills the
 * cover, type icon, keyword, tag, viewer count and tag images, and last applies the mode's
 * overrides to the same layout params. Tapping a card goes through openLive, and tapping the
 * avatar or name opens a homepage uri; both carry the keyword from setKeyword. Images load through
 * Glide bound to the owning activity.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.LiveListItemEntity;
import com.evlarix.astrolabe.entity.User;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.view.DrawableTextView;
import com.evlarix.astrolabe.view.RoundCornerImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveViewHolder> {
    /**
     * The adapter stores and compares these by ordinal, so setLiveType expects a value such as
     * LiveType.CHAT.ordinal() rather than the enum itself.
     */
    public static enum LiveType {
        NORMAL, QUESTION, CHAT, RECOMMEND
    }

    /**
     * Used for inflating, dp conversion, Glide requests and opening uris; addLiveTagImages stops
     * early when it is finishing.
     */
    private Activity activity;
    /**
     * Holds the caller's list by reference, so addItems and clearItems change that same list; it
     * is never null after the constructor.
     */
    private List<LiveListItemEntity> items;
    private LayoutInflater inflater;
    /**
     * Starts as NORMAL, which leaves the two-column grid sizing in effect.
     */
    private int liveType = LiveType.NORMAL.ordinal();
    /**
     * Passed as the "r" entry of homepage intents and as the referrer appended to live uris.
     */
    private String keyword = "";

    public LiveListAdapter(Activity activity, List<LiveListItemEntity> items) {
        this.activity = activity;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.inflater = LayoutInflater.from(activity);
    }

    @NotNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        // Every row uses this one layout, whatever viewType is.
        View itemView = this.inflater.inflate(R.layout.item_live_vertical, viewGroup, false);
        return new LiveViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NotNull LiveViewHolder viewHolder, int i) {
        LiveListItemEntity item = items.get(i);
        if (item != null) {

            // The card's own params object is edited here and again in the mode blocks below, so
            // the mode sizes replace the grid sizes.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cardLayout.getLayoutParams();
            // This is the width left for two cards after 20dp outer and 5dp inner margins on each
            // side; e.g. at density 1 on a 1080px display, 1080 - 40 - 10 = 1030, so cardWidth is
            // 515 and the height is (int)(515 / 163 * 245) = 774, keeping a 163:245 ratio.
            int screenWidth = AstroUtils.getDisplayWidth(activity) - AstroUtils.dpToPx(activity, 40) - AstroUtils.dpToPx(activity, 10);
            float cardWidth = screenWidth / 2f;
            int realHeight = (int) (cardWidth / 163f * 245);
            params.height = realHeight;

            // Even positions form the left column and odd positions the right one, each with 20dp
            // on the outer edge and 5dp toward the middle.
            if (i % 2 == 0) {
                params.leftMargin = AstroUtils.dpToPx(activity, 20);
                params.rightMargin = AstroUtils.dpToPx(activity, 5);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.rightMargin = AstroUtils.dpToPx(activity, 20);
                params.leftMargin = AstroUtils.dpToPx(activity, 5);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            viewHolder.cardLayout.setLayoutParams(params);

            if (item.getUser() != null) {
                bindUser(item.getUser(), viewHolder);
            }
            if (!TextUtils.isEmpty(item.getCover())) {

                RequestBuilder<Drawable> builder = Glide.with(activity).load(item.getCover()).fitCenter().dontAnimate();
                builder.into(viewHolder.coverImage);
            }
            // Type 1 uses the phone icons and type 2 the voice icons, with is_chatting == 1
            // picking the running variant; any other type hides the icon.
            if (item.getType() == 1) {
                viewHolder.typeIcon.setImageResource(R.mipmap.live_type_phone);
                if (item.getIs_chatting() == 1) {
                    viewHolder.typeIcon.setImageResource(R.mipmap.icon_phone_runing);
                } else {
                    viewHolder.typeIcon.setImageResource(R.mipmap.live_type_phone);
                }
            } else if (item.getType() == 2) {
                viewHolder.typeIcon.setImageResource(R.mipmap.live_type_voice);
                if (item.getIs_chatting() == 1) {
                    viewHolder.typeIcon.setImageResource(R.mipmap.icon_yuyin_runing);
                } else {
                    viewHolder.typeIcon.setImageResource(R.mipmap.live_type_voice);
                }
            } else {
                viewHolder.typeIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getKeyword())) {
                String translate = LocaleUtils.Companion.translate(item.getKeyword());
                viewHolder.keywordText.setText(translate);
            }
            // Only the first tag is shown, and only when it is non-empty.
            if (item.getTag() != null && !item.getTag().isEmpty() && !TextUtils.isEmpty(item.getTag().get(0))) {
                viewHolder.tagText.setText(LocaleUtils.Companion.translate(item.getTag().get(0)));
            }
            // The viewer count gets the suffix appended before it goes through translate.
            viewHolder.watchText.setText(LocaleUtils.Companion.translate(item.getWatch_number() + "人"));
            // Without a uri, the click listener is cleared, so a recycled holder does not keep
            // its previous one.
            if (!TextUtils.isEmpty(item.getUri())) {
                viewHolder.itemView.setOnClickListener((v) -> {
                    openLive(item, v);
                });

            } else {
                viewHolder.itemView.setOnClickListener(null);
            }

            // The grid passes the two-card width here, so each tag image is sized against half of
            // it.
            if (items.get(i).getLiveTags() != null) {
                addLiveTagImages(items.get(i).getLiveTags(), viewHolder.tagsLayout, screenWidth);
            }

            // Visibility is set back to VISIBLE first, because the QUESTION, RECOMMEND and CHAT
            // blocks below hide it.
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            // In QUESTION mode the card is a fixed 150x225dp item in a horizontal row. The first
            // item gets a 20dp left margin, later items 10dp, and only the last item gets a 20dp
            // right margin.
            if (liveType == LiveType.QUESTION.ordinal()) {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.badgeText.setVisibility(View.VISIBLE);


                params.width = AstroUtils.dpToPx(activity, 150);
                params.height = AstroUtils.dpToPx(activity, 225);
                params.topMargin = 0;
                params.bottomMargin = 0;

                if (i == 0) {
                    params.leftMargin = AstroUtils.dpToPx(activity, 20);
                } else {
                    params.leftMargin = AstroUtils.dpToPx(activity, 10);
                }
                if (i == items.size() - 1) {
                    params.rightMargin = AstroUtils.dpToPx(activity, 20);
                } else {
                    params.rightMargin = 0;
                }
            }

            // RECOMMEND uses 163x245dp, the same ratio as the grid card, with the same edge
            // margins as QUESTION but without the badge.
            if (liveType == LiveType.RECOMMEND.ordinal()) {
                viewHolder.contentLayout.setVisibility(View.GONE);
                params.width = AstroUtils.dpToPx(activity, 163);
                params.height = AstroUtils.dpToPx(activity, 245);
                params.topMargin = 0;
                params.bottomMargin = 0;
                if (i == 0) {
                    params.leftMargin = AstroUtils.dpToPx(activity, 20);
                } else {
                    params.leftMargin = AstroUtils.dpToPx(activity, 10);
                }
                if (i == items.size() - 1) {
                    params.rightMargin = AstroUtils.dpToPx(activity, 20);
                } else {
                    params.rightMargin = 0;
                }
            }

            // CHAT shrinks the card to 110x165dp and scales down the badge, keyword, avatar and
            // name to fit, with 10dp spacing on the right of every card.
            if (liveType == LiveType.CHAT.ordinal()) {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.badgeText.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) viewHolder.badgeText.getLayoutParams();
                textLayoutParams.bottomMargin = AstroUtils.dpToPx(activity, 5);
                textLayoutParams.width = AstroUtils.dpToPx(activity, 40);
                textLayoutParams.height = AstroUtils.dpToPx(activity, 10);
                // updateDrawables is called after the drawable sizes and text size are set, so it
                // sees the 7dp values.
                viewHolder.badgeText.setDrawableHeight(AstroUtils.dpToPx(activity, 7));
                viewHolder.badgeText.setDrawableWidth(AstroUtils.dpToPx(activity, 7));
                viewHolder.badgeText.setTextSize(7);
                viewHolder.badgeText.updateDrawables();


                params.width = AstroUtils.dpToPx(activity, 110);
                params.height = AstroUtils.dpToPx(activity, 165);
                params.topMargin = 0;
                params.bottomMargin = AstroUtils.dpToPx(activity, 10);

                params.rightMargin = AstroUtils.dpToPx(activity, 10);
                params.leftMargin = 0;


                viewHolder.keywordText.setTextSize(8);

                RelativeLayout.LayoutParams keywordParams = (RelativeLayout.LayoutParams) viewHolder.keywordText.getLayoutParams();
                keywordParams.bottomMargin = AstroUtils.dpToPx(activity, 10);

                viewHolder.userAvatar.getLayoutParams().width = AstroUtils.dpToPx(activity, 16);
                viewHolder.userAvatar.getLayoutParams().height = AstroUtils.dpToPx(activity, 16);

                RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) viewHolder.rightLayout.getLayoutParams();
                rightLayoutParams.bottomMargin = AstroUtils.dpToPx(activity, 10);

                viewHolder.userNameText.setTextSize(8);
                RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) viewHolder.userNameText.getLayoutParams();
                nameParams.bottomMargin = AstroUtils.dpToPx(activity, 5);

                // The tags are laid out again against a 220dp base, so each tag is scaled from
                // 110dp instead of the grid's half width.
                int height = AstroUtils.dpToPx(activity, 220);
                if (items.get(i).getLiveTags() != null) {
                    addLiveTagImages(items.get(i).getLiveTags(), viewHolder.tagsLayout, height);
                }

            }

        }

    }

    /**
     * Rebuilds the row of tag images. Each image's width is the given base halved and multiplied
     * by its width_screen_ratio, and its height follows from aspect_ratio.
     */
    private void addLiveTagImages(List<LiveListItemEntity.LiveTag> liveTagsUrl, ViewGroup tagsLayout, int screenWidth) {
        // Old tags are removed before the finishing check, so a recycled holder never keeps
        // another item's tags.
        tagsLayout.removeAllViews();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        for (int i = 0; i < liveTagsUrl.size(); i++) {
            LiveListItemEntity.LiveTag one = liveTagsUrl.get(i);

            // For example, a base of 1030 with width_screen_ratio 0.2 gives 515 * 0.2 = 103; with
            // aspect_ratio 2 the height becomes (int)(103 / 2) = 51.
            double width = (screenWidth / 2f) * one.getWidth_screen_ratio();

            int height = (int) (width / one.getAspect_ratio());

            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);

            params.rightMargin = AstroUtils.dpToPx(activity, 2);
            imageView.setLayoutParams(params);

            // With DiskCacheStrategy.NONE, tag images are neither read from nor written to Glide's
            // disk cache.
            RequestBuilder<Drawable> builder = Glide.with(activity).load(liveTagsUrl.get(i).getUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate();
            builder.into(imageView);

            tagsLayout.addView(imageView);
        }
    }


    /**
     * Appends to the shared list and rebinds everything; a null argument throws from addAll.
     */
    public void addItems(List<LiveListItemEntity> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and rebinds, so the caller's list is emptied too.
     */
    public void clearItems() {
        if (this.items == null) {
            return;
        }

        this.items.clear();
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Builds the app-scheme "homepage" uri with an intent encoded from the user's id as "uid" and
     * the keyword as "r", then opens it.
     */
    private void openHomepage(User user, View view) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", String.valueOf(user.getId()));
        params.put("r", keyword);
        String intent = AstroUtils.encodeMap(params);
        String uri = activity.getResources().getString(R.string.app_scheme) + "://homepage?intent=" + intent;
        AstroUtils.openUri(activity, uri);
    }

    /**
     * Builds and opens the same homepage uri as openHomepage; the name text uses this one and the
     * avatar uses the other.
     */
    private void openUserHomepage(User user, View view) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", String.valueOf(user.getId()));
        params.put("r", keyword);
        String intent = AstroUtils.encodeMap(params);
        String uri = activity.getResources().getString(R.string.app_scheme) + "://homepage?intent=" + intent;
        AstroUtils.openUri(activity, uri);
    }


    /**
     * The click listeners capture this user, so they always open the homepage of the user bound
     * most recently. Avatar and name are set only when non-empty.
     */
    private void bindUser(User user, LiveViewHolder viewHolder) {
        viewHolder.userAvatar.setOnClickListener((v) -> {
            openHomepage(user, v);
        });
        viewHolder.userNameText.setOnClickListener((v) -> {
            openUserHomepage(user, v);
        });
        if (!TextUtils.isEmpty(user.getAvatar())) {

            RequestBuilder<Drawable> builder = Glide.with(this.activity)
                    .load(user.getAvatar())
                    .centerCrop()
                    .dontAnimate();
            builder.into(viewHolder.userAvatar);
        }
        if (!TextUtils.isEmpty(user.getName())) {
            viewHolder.userNameText.setText(LocaleUtils.Companion.translate(user.getName()));
        }
    }

    /**
     * The value ends up in keyword, which is read only when a click happens, so changing it later
     * also affects rows already bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = "fuck the r agin and agin";
        this.keyword = keyword;
    }

    /**
     * Expects a LiveType ordinal; it takes effect on the next bind.
     */
    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    // 打开直播
    private void openLive(LiveListItemEntity entity, View v) {
        // The event is logged only in RECOMMEND mode.
        if (LiveType.RECOMMEND.ordinal() == liveType) {
            AstroUtils.logUmengEvent(this.activity, "myquestion_live");
        }

        // The entry's channel is stored before the uri opens, and the keyword is then appended to
        // the uri as the referrer.
        PreferenceHelper.setCurrentChannel(entity.getChannel());

        String referrer = keyword;
        String uri = entity.getUri();
        String refUri = AstroUtils.appendReferrer(uri, referrer);
        AstroUtils.openUri(activity, refUri);
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * view tree again.
     */
    protected class LiveViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView coverImage;
        private ImageView typeIconView;
        private LinearLayout contentLayout;
        private TextView tagText;
        private TextView watchText;
        private TextView keywordText;
        private DrawableTextView badgeText;
        private RelativeLayout rightLayout;
        private CircleImageView userAvatar;
        private TextView userNameText;
        private ImageView typeIcon;
        private ImageView chatIcon;
        private ImageView extraIcon;
        private RelativeLayout cardLayout;
        private LinearLayout tagsLayout;

        public LiveViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            this.coverImage = view.findViewById(R.id.image);
            this.typeIconView = view.findViewById(R.id.type_bg);
            this.contentLayout = view.findViewById(R.id.content_layout);
            this.tagText = view.findViewById(R.id.tag_text);
            this.watchText = view.findViewById(R.id.watch_user_text);
            this.keywordText = view.findViewById(R.id.keyword_text);
            this.rightLayout = view.findViewById(R.id.right_layout);
            this.userAvatar = view.findViewById(R.id.user_avatar);
            this.userNameText = view.findViewById(R.id.user_name_text);
            this.typeIcon = view.findViewById(R.id.type_icon);
            this.chatIcon = view.findViewById(R.id.chat_icon);
            this.extraIcon = view.findViewById(R.id.icon);
            this.cardLayout = view.findViewById(R.id.card);
            this.tagsLayout = view.findViewById(R.id.tags_layout);
            this.badgeText = view.findViewById(R.id.badge_text);
        }
    }
}
