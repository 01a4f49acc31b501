/*
 * Lists forum question entries in a RecyclerView. Each row shows a cover image, the content and
 * the time, plus either a reply count and price or an earnings line, depending on the mode string
 * set through setSource. Entries build up through addItems and are removed by clearItems, and both
 * refresh the whole list. Prices are held in hundredths and divided by 100 before formatting.
 * Tapping a row encodes the entry's post id into a deep link, opens it, and then applies an enter
 * transition.
 */
package com.evlarix.astrolabe.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity;
import com.evlarix.astrolabe.utils.AstroUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumInterlocutionAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<ForumInterlocutionEntity> items = new ArrayList<>();

    /**
     * Starts empty, so rows use the reply-count layout until setSource chooses earnings mode; it
     * must never be null, because onBindViewHolder calls equals on it.
     */
    private String type = "";

    public ForumInterlocutionAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    public void addItems(List<ForumInterlocutionEntity> items) {
        // Recreates the list if it is null before appending; the argument itself must not be null,
        // or addAll throws.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Sets the list's mode; "我的解答" shows earnings.
     */
    public void setSource(String type) {
        // Takes effect only when rows are next bound, because no refresh is triggered here.
        this.type = type;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the row root's layout_* attributes are dropped.
        return new ForumInterlocutionHolder(LayoutInflater.from(activity).inflate(2131493292, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ForumInterlocutionHolder viewHolder = (ForumInterlocutionHolder) holder;
        // Earnings mode hides the reply block and shows the earnings line: a price of 1250 is
        // formatted from 12.5 and put after a fixed label prefix.
        if (type.equals("我的解答")) {
            viewHolder.replyLayout.setVisibility(View.GONE);
            viewHolder.earningLayout.setVisibility(View.VISIBLE);
            viewHolder.earningView.setVisibility(View.VISIBLE);
            String formatPrice = AstroUtils.formatDecimal(items.get(position).getPrice() / 100.0);
            String earningString = "获得💎" + formatPrice;
            viewHolder.earningView.setText(earningString);
        }else {
            viewHolder.replyLayout.setVisibility(View.VISIBLE);
            viewHolder.earningLayout.setVisibility(View.GONE);
        }
        Glide.with(activity).load(items.get(position).getImage())
                .into(viewHolder.coverView);
        // Reply count, its colour and price are written only outside earnings mode, where the
        // reply block is visible.
        if (!type.equals("我的解答")) {
            // The text colour depends on whether anyone has replied, so a count of 0 gets the
            // second colour.
            if (items.get(position).getReplyTimes() > 0) {
                viewHolder.replyCountView.setTextColor(activity.getResources().getColor(2131099856));
            } else {
                viewHolder.replyCountView.setTextColor(activity.getResources().getColor(2131099869));
            }
            String replyString = items.get(position).getReplyTimes() + "人回答";
            viewHolder.replyCountView.setText(replyString);
            String formatPrice = AstroUtils.formatDecimal(items.get(position).getPrice() / 100.0);
            viewHolder.priceView.setText(formatPrice);
        }
        String timeString = "/ " + items.get(position).getCreatTime();
        viewHolder.timeView.setText(timeString);
        viewHolder.contentView.setText(items.get(position).getContent());
        // The click handler reads items.get with the position captured at bind time, and puts
        // post_id into the intent query of a link whose scheme comes from a string resource.
        viewHolder.rootView.setOnClickListener(view -> {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("post_id", items.get(position).getPostId());
            String map = AstroUtils.encodeMap(hashMap);
            String url = activity.getString(2131821131) + "://questiondetail?intent=" + map;
            AstroUtils.openUri(activity, url);
            // Called after openUri so the transition applies to the screen just opened; 0 disables
            // the exit animation.
            activity.overridePendingTransition(2130771980, 0);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ForumInterlocutionHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView coverView;
        public TextView timeView;
        public TextView replyCountView;
        public TextView priceView;
        public View replyLayout;
        public TextView contentView;
        public View earningLayout;
        public TextView earningView;

        public ForumInterlocutionHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverView = itemView.findViewById(R.id.image);
            timeView = itemView.findViewById(R.id.tv_time);
            replyCountView = itemView.findViewById(R.id.reply_count);
            priceView = itemView.findViewById(R.id.price);
            replyLayout = itemView.findViewById(R.id.reply_layout);
            contentView = itemView.findViewById(R.id.tv_content);
            earningLayout = itemView.findViewById(R.id.earning_layout);
            earningView = itemView.findViewById(R.id.earning);
        }
    }
}
