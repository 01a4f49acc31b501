/*
 * RecyclerView adapter for a list of drawable resource ids, each shown in a fixed 50 by 82 dp
 * cell. One position can be marked as selected, and that cell plays a short enlarge animation that
 * stays applied afterwards. setSelectedPosition stores the index and rebinds every row, which
 * clears the animation on the previously selected cell. Item clicks are passed to an optional
 * listener together with the current adapter position. remove deletes from the list the caller
 * supplied.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AppUtils;

import java.util.List;

public class ScaleImageAdapter
    extends RecyclerView.Adapter<ScaleImageAdapter.ScaleImageHolder> {

  /**
   * -1 means nothing is selected, because no bound position equals it.
   */
  private int selectedPosition = -1;
  private List<Integer> images;
  private Context context;

  public ScaleImageAdapter(List<Integer> images, Context context) {
    this.images = images;
    this.context = context;
  }

  public void playScaleAnimation(View imageView) {
    // Scales from 100% to 110% around the view's bottom-right corner, since both pivots are 1.0
    // relative to the view itself.
    ScaleAnimation scaleAnimation =
        new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF,
            1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
    scaleAnimation.setDuration(100);
    scaleAnimation.setRepeatCount(0);
    // fillAfter keeps the cell at 110% once the 100 ms animation ends, instead of snapping back.
    scaleAnimation.setFillAfter(true);
    imageView.startAnimation(scaleAnimation);
  }

  @NonNull @Override
  public ScaleImageHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    return new ScaleImageHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_scale_image, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ScaleImageHolder holder,
      int position) {
    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
    layoutParams.width = AppUtils.dpToPx(context, 50);
    layoutParams.height = AppUtils.dpToPx(context, 82);
    holder.imageView.setLayoutParams(layoutParams);
    holder.imageView.setImageResource(images.get(position));
    // The tag holds the bind-time position.
    holder.imageView.setTag(position);
    // The root item view is given the same 50 by 82 dp size as the image.
    holder.itemView.getLayoutParams().width = AppUtils.dpToPx(context, 50);
    holder.itemView.getLayoutParams().height = AppUtils.dpToPx(context, 82);
    if (selectedPosition == position) {
      playScaleAnimation(holder.itemView);
    } else {
      // A recycled or deselected cell must drop any kept animation, or it would stay enlarged.
      holder.itemView.clearAnimation();
    }
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  class ScaleImageHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    ScaleImageHolder(View itemView) {
      super(itemView);

      imageView = itemView.findViewById(R.id.image);
      itemView.setOnClickListener(view -> onItemClick(view));
    }

    private void onItemClick(View v) {
      // Read at click time, so a listener set after the holder was created still receives clicks.
      OnItemClickListener listener = ScaleImageAdapter.this.listener;
      if (listener != null) {
        // getAdapterPosition gives the position at click time, which reflects later removals,
        // unlike the position seen at bind.
        listener.onItemClick(v, getAdapterPosition());
      }
    }
  }

  public OnItemClickListener listener;

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return images.size();
  }

  public void remove(int position) {
    // Removes from the caller's own list, because the adapter keeps the reference it was given.
    images.remove(position);
    notifyItemRemoved(position);
  }
}
