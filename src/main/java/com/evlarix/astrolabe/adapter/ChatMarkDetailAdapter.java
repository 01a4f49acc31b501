/*
 * Shows ChatMarkNewEntity records as rows with the user's avatar and name, a time line, content, a
 * reply line and tag views. The adapter keeps its own list: the constructor fills it, and
 * replaceData and appendData change it and then redraw every row through notifyDataSetChanged.
 * Binding reads the entry at the bound position, sets the tag views through bindTags, and then
 * fills the text fields. Tapping the avatar opens HomepageActivity for that row's user.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.entity.ChatMarkNewEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatMarkDetailAdapter extends RecyclerView.Adapter<ChatMarkDetailAdapter.ChatMarkDetailViewHolder> {
    /**
     * The adapter's own copy of the rows. The constructor and replaceData copy entries into it, so
     * later adds or removes on a caller's list do not reach the adapter.
     */
    private List<ChatMarkNewEntity> items = new ArrayList<>();
    private Activity activity;
    private String source;
    private boolean showTagSpans;

    /**
     * Copies the given list into items, so a null list throws from addAll.
     */
    public ChatMarkDetailAdapter(Activity activity, List<ChatMarkNewEntity> items) {
        this.activity = activity;
        this.items.clear();
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public ChatMarkDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row layout with no parent, so each call builds a fresh view and holder.
        ChatMarkDetailViewHolder holder = new ChatMarkDetailViewHolder(View.inflate(activity, 2131492893, null));
        return holder;
    }

    /**
     * A null or empty batch returns without a redraw. Otherwise the batch goes after the current
     * rows and all rows are redrawn.
     */
    public void appendData(List<ChatMarkNewEntity> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMarkDetailViewHolder holder, int position) {
        // If the entry or its user is null, nothing is bound, so a reused holder keeps whatever it
        // showed before.
        if (items != null && items.get(position) != null && items.get(position).getUser() != null) {
            Glide.with(activity).load(items.get(position).getUser().getAvatar()).centerCrop().dontAnimate().into(holder.avatar);
            // The listener captures position and reads the entry at that index when tapped. The id
            // goes in as a string under "uid" (for example, id 42 becomes "42"), and source goes
            // under an empty key.
            holder.avatar.setOnClickListener(v -> {
                Intent intent = new Intent(activity, HomepageActivity.class);
                intent.putExtra("uid", "" + items.get(position).getUser().getId());
                intent.putExtra("", source);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            });

            bindTags(items.get(position), holder);

            // A null name leaves the text of a reused row unchanged.
            if (items.get(position).getUser().getName() != null) {
                holder.nameText.setText(items.get(position).getUser().getName());
            }
            holder.timeText.setVisibility(View.VISIBLE);
            // Uses equals on the two times. If they match, mark_time is formatted into one string
            // resource; otherwise update_time goes into another. A null mark_time throws here.
            if (items.get(position).getMark_time().equals(items.get(position).getUpdate_time())) {
                holder.timeText.setText(String.format(activity.getString(2131820788), items.get(position).getMark_time()));
            } else {
                holder.timeText.setText(String.format(activity.getString(2131821590), items.get(position).getUpdate_time()));
            }
            // The content and reply lines are hidden when their text is null or empty. The text
            // below is still set either way.
            holder.contentText.setVisibility(TextUtils.isEmpty(items.get(position).getContent()) ? View.GONE : View.VISIBLE);
            holder.replyText.setVisibility(TextUtils.isEmpty(items.get(position).getReplyContent()) ? View.GONE : View.VISIBLE);

            holder.contentText.setText(items.get(position).getContent());
            holder.replyText.setText(String.format(activity.getString(2131820595), items.get(position).getReplyContent()));
            // Applies only when showTagSpans is true and the host is not a HomepageActivity. In
            // that case the time line is hidden and span builders are made from the tag and tag_v
            // lists through MoonUtil.
            if (showTagSpans && !(activity instanceof HomepageActivity)) {
                holder.timeText.setVisibility(View.GONE);
                SpannableStringBuilder tiLabelBuilder = new SpannableStringBuilder();
                if (items.get(position).getTag().size()>0){
                    for (String tag : items.get(position).getTag()) {
                        tiLabelBuilder.append(MoonUtil.makeSpannableStringTags(activity, tag, 0, 1));
                    }

                }

                SpannableStringBuilder tiLabelBuilder_V = new SpannableStringBuilder();
                if (items.get(position).getTag_v().size()>0){
                    for (String tag : items.get(position).getTag_v()) {
                        tiLabelBuilder_V.append(MoonUtil.makeSpannableStringTags(activity, tag, 0, 1));
                    }
                }
            }

        }
    }

    /**
     * Visibility comes from the size checks after each loop. tag_v with any entries shows
     * tagVLayout. tag with any entries shows tagText, holding its last entry because each loop
     * pass overwrites the text; for example, tags ["a","b"] leave "b" visible. An empty tag list
     * hides tagText without clearing it.
     */
    private void bindTags(ChatMarkNewEntity data, ChatMarkDetailViewHolder holder) {
        for (int i = 0; i < data.getTag_v().size(); i++){
            if (data.getTag_v().get(i).contains("")){
                holder.tagVLayout.setVisibility(View.VISIBLE);
            }
        }
        if (data.getTag_v().size() > 0) {
            holder.tagVLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tagVLayout.setVisibility(View.GONE);
        }
        for (int i=0; i < data.getTag().size(); i++){
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(data.getTag().get(i));
        }
        if (data.getTag().size() > 0) {
            holder.tagText.setVisibility(View.VISIBLE);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and then copies, so a null list throws after the old rows are already gone.
     */
    public void replaceData(List<ChatMarkNewEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only sets values.
     */
    class ChatMarkDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private CircleImageView avatar;
        private TextView timeText;
        private TextView contentText;
        private TextView replyText;
        private RelativeLayout tagVLayout;
        private TextView tagText;

        public ChatMarkDetailViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            avatar = itemView.findViewById(R.id.dragDown);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(2131298757);
            contentText = itemView.findViewById(R.id.tv_content);
            replyText = itemView.findViewById(2131298982);
            tagVLayout = itemView.findViewById(R.id.tv_introduce);
            tagText = itemView.findViewById(2131298476);
        }
    }
}
