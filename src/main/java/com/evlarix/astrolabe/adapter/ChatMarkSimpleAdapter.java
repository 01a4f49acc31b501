/*
 * Lists ChatMarkNewEntity records as compact rows with avatar and name, plus either a star rating
 * or an alternate text view. The rows live in the adapter's own list: the constructor fills it,
 * and replaceData and appendData change it and then redraw every row. Tapping the avatar opens
 * HomepageActivity for the row's user. When the host activity is itself a HomepageActivity,
 * tapping the whole row opens it too.
 */
package com.evlarix.astrolabe.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.entity.ChatMarkNewEntity;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatMarkSimpleAdapter extends RecyclerView.Adapter<ChatMarkSimpleAdapter.ChatMarkSimpleViewHolder> {
    /**
     * Own copy of the rows. Adds or removes on the caller's list after construction or replaceData
     * do not affect it.
     */
    private List<ChatMarkNewEntity> items = new ArrayList<>();
    private Activity activity;
    private String source;

    private String sourceTag;

    public ChatMarkSimpleAdapter(Activity activity, List<ChatMarkNewEntity> items) {
        this.activity = activity;
        this.items.clear();
        this.items.addAll(items);
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @NonNull
    @Override
    public ChatMarkSimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatMarkSimpleViewHolder holder = new ChatMarkSimpleViewHolder(View.inflate(activity, 2131493092, null));
        return holder;
    }

    /**
     * Used by the avatar listener. It starts HomepageActivity for the user at position, with the
     * id as a string under "uid", source under an empty key, and the new-task flag.
     */
    private void openHomepage(int position, View v) {
        Intent intent = new Intent(activity, HomepageActivity.class);
        intent.putExtra("uid", "" + items.get(position).getUser().getId());
        intent.putExtra("", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * A null or empty batch returns without a redraw. Otherwise the batch is appended and all rows
     * are redrawn.
     */
    public void appendData(List<ChatMarkNewEntity> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(@NonNull ChatMarkSimpleViewHolder holder, int position) {
        // If the entry or its user is null, nothing is bound, so a reused holder keeps its
        // previous content.
        if (items != null && items.get(position) != null && items.get(position).getUser() != null) {
            // Only a HomepageActivity host gets a row-wide click. That intent carries just "uid",
            // with no source extra or flag.
            if (activity instanceof HomepageActivity) {
                holder.itemView.setOnClickListener(v -> {
                    activity.startActivity(new Intent(activity, HomepageActivity.class).putExtra("uid", items.get(position).getUser().getId() + ""));
                });
            }
            Glide.with(activity).load(items.get(position).getUser().getAvatar()).centerCrop().dontAnimate().into(holder.avatar);
            holder.avatar.setOnClickListener(v -> {
                openHomepage(position, v);
            });
            if (items.get(position).getUser().getName() != null) {
                holder.nameText.setText(items.get(position).getUser().getName());
            }
            // The time line is filled with the formatted mark_time before the star check below
            // decides whether it stays visible.
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(String.format(activity.getString(2131820744, items.get(position).getMark_time())));
            holder.timeText.setVisibility(View.GONE);
            // A star of 0 means no rating, so the alternate text is shown and the bar and time
            // line are hidden. Any other value shows the bar and time line and sets the rating to
            // that value; for example, star 4 gives setRating(4).
            if (items.get(position).getStar() == 0) {
                holder.timeText.setVisibility(View.GONE);
                holder.extraText.setVisibility(View.VISIBLE);
                holder.ratingBar.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.extraText.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setRating(items.get(position).getStar());
            }
        }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and then copies, so a null list throws after the old rows are gone.
     */
    public void replaceData(List<ChatMarkNewEntity> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Finds the row's child views once, at creation.
     */
    class ChatMarkSimpleViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private TextView extraText;
        private ScaleRatingBar ratingBar;

        public ChatMarkSimpleViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            avatar = itemView.findViewById(R.id.dragDown);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(2131298757);
            extraText = itemView.findViewById(R.id.fortuneRemind);
            ratingBar = itemView.findViewById(R.id.tv_ask_title);
        }
    }
}
