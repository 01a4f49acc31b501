/*
 * Lists received gifts in a RecyclerView; each row shows the sender's avatar, name and time, then
 * the gift image and a count. The adapter keeps its own list: the constructor copies the given
 * elements into it, setGifts replaces them, and appendGifts adds to them. The caller's list object
 * is therefore never stored. Images load through Glide with a center crop and no animation.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.ChatGiftEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
    private Activity activity;
    private List<ChatGiftEntity.Gift> gifts = new ArrayList<>();

    public GiftAdapter(Activity activity, List<ChatGiftEntity.Gift> gifts) {
        this.activity = activity;
        this.gifts.clear();
        // Copies the elements; a null list would throw from addAll.
        this.gifts.addAll(gifts);
    }

    public void appendGifts(List<ChatGiftEntity.Gift> gifts) {
        // Null or empty input returns at once, so no refresh is run for nothing.
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent leaves the row root without layout params from a parent.
        View rootView = View.inflate(activity, 2131492892, null);
        return new GiftHolder(rootView);
    }

    @Override
    public void onBindViewHolder(GiftHolder giftHolder, final int position) {
        if (gifts != null) {
            // Rows without a user clear the avatar, name and date, since a recycled holder may
            // still show the previous sender.
            if (gifts.get(position).getUser() != null) {
                Glide.with(activity).load(gifts.get(position).getUser().getAvatar())
                        .centerCrop().dontAnimate().into(giftHolder.avatarView);
                // A missing name is written as an empty string so no old text stays behind.
                if (gifts.get(position).getUser().getName() != null) {
                    giftHolder.nameView.setText(gifts.get(position).getUser().getName());
                } else {
                    giftHolder.nameView.setText("");
                }
                giftHolder.timeView.setText(gifts.get(position).getCreated_at());
            } else {
                // A null model still goes through Glide, replacing any earlier request on this
                // view so no stale avatar remains.
                Glide.with(activity).load((String) null).into(giftHolder.avatarView);
                giftHolder.nameView.setText("");
                giftHolder.timeView.setText("");
            }
            // The gift image and count are made visible on every bind, whether or not a sender is
            // known.
            giftHolder.giftImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(gifts.get(position).getImg()).centerCrop().dontAnimate().into(giftHolder.giftImage);
            giftHolder.countView.setVisibility(View.VISIBLE);
            // The count is shown with an x prefix, so a count of 3 reads x3.
            giftHolder.countView.setText("x" + gifts.get(position).getGift_count());
        }

    }

    /**
     * Replaces the contents in place, keeping the same list object, then refreshes everything.
     */
    public void setGifts(List<ChatGiftEntity.Gift> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Looks up the five row views once, when the holder is built.
     */
    class GiftHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private ImageView giftImage;
        private TextView countView;

        public GiftHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View rootView) {
            avatarView = rootView.findViewById(R.id.civ_head);
            nameView = rootView.findViewById(R.id.tv_name);
            timeView = rootView.findViewById(R.id.tv_date);
            giftImage = rootView.findViewById(R.id.gift_image);
            countView = rootView.findViewById(R.id.total_count);
        }
    }
}
