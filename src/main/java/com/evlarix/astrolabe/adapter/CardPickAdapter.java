/*
 * Binds a list of drawable resource ids to card images of a fixed 50 by 82 dp, marks at most one
 * selected card with a short scale-up, and passes taps to an optional listener. selectedPosition
 * is the shared state: setSelectedPosition and removeItem change it and then rebind every item,
 * and onBindViewHolder compares each position with it to start or clear the animation.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.utils.AstroUtils;

import java.util.List;

import com.evlarix.astrolabe.R;

public class CardPickAdapter extends RecyclerView.Adapter<CardPickAdapter.CardViewHolder> {

    private List<Integer> imageIds;
    private Context context;
    /**
     * -1 marks no selection, since adapter positions start at 0.
     */
    private int selectedPosition = -1;

    public CardPickAdapter(List<Integer> imageIds, Context context) {
        this.imageIds = imageIds;
        this.context = context;
    }

    /**
     * Scales the view to 110% around its bottom-right corner (pivot 1.0 of its own size) in 100
     * ms; fillAfter keeps that size, so a 50 dp card stays 55 dp wide until clearAnimation runs.
     */
    public void animateView(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.1f,
                1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );
        scaleAnimation.setDuration(100);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);


        view.startAnimation(scaleAnimation);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Both the image and the whole item are forced to 50 by 82 dp, whatever item_card
        // declares.
        layoutParams.width = AstroUtils.dpToPx(context, 50);
        layoutParams.height = AstroUtils.dpToPx(context, 82);
        holder.imageView.setLayoutParams(layoutParams);

        holder.imageView.setImageResource(imageIds.get(position));
        holder.imageView.setTag(position);

        holder. itemView.getLayoutParams().width = (int) AstroUtils.dpToPx(context, 50);
        holder.itemView.getLayoutParams().height = (int) AstroUtils.dpToPx(context, 82);

        // Set animation if this item is selected
        if (selectedPosition == position) {
            animateView(holder.itemView);
        } else {
            // Recycled views need this, or a view that last showed the selected card would keep
            // its retained 110% scale.
            holder.itemView.clearAnimation();
        }
        // The position is captured at bind time, and taps do nothing while no listener is set.
        holder.itemView.setOnClickListener( v -> {
            if (listener != null) {
                    listener.onItemClick(v, position);
            }

        });

    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(view);
    }

    public void removeItem(int position) {
        // A negative position is clamped to 0, so the first image is removed instead.
        if (position < 0){
            position = 0;
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
        imageIds.remove(position);
        selectedPosition = -1;
        notifyDataSetChanged();

    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener listener;


    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        CardViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
