/*
 * Shows a grid of image paths and lets the user toggle each one on or off, up to maxSelectCount.
 * Selection state is one SparseBooleanArray keyed by position. getView reads it to draw the check
 * mark and tint, and each row's click listener writes it. getSelected hands out that same array,
 * and deselected positions stay in it as false, so readers must check values rather than keys.
 * clearSelection empties it, but on-screen rows only repaint when the grid next calls getView.
 */
package com.evlarix.astrolabe.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.media.ImageLoader;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports an empty grid.
     */
    private ArrayList<String> items = null;
    private ImageLoader imageLoader;
    /**
     * Position to selected flag. A position turned off stays stored as false, which is why
     * counting must test valueAt.
     */
    private SparseBooleanArray selected;
    /**
     * The default of 9 is always replaced by the constructor argument.
     */
    private int maxSelectCount = 9;

    public ImageSelectAdapter(Context context, ArrayList<String> items, int maxSelectCount) {
        this.context = context;
        this.items = items;
        this.maxSelectCount = maxSelectCount;
        imageLoader = ImageLoader.getInstance();
        selected = new SparseBooleanArray();
    }

    /**
     * 清空选中状态
     */
    public void clearSelection() {
        selected.clear();
    }

    /**
     * 获取选中状态
     */
    public SparseBooleanArray getSelected() {
        // Returns the adapter's own array, so changes a caller makes to it change the selection.
        return selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String path = (String) getItem(position);
        ImageSelectHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_select_gridview_item, null);
            holder = new ImageSelectHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.checkBackground = (ImageView) convertView.findViewById(R.id.check_background);
            convertView.setTag(holder);
        } else {
            holder = (ImageSelectHolder) convertView.getTag();
        }

        // A fresh listener is attached on every bind because a recycled view may now show a
        // different position, and the listener holds the position it toggles.
        holder.image.setOnClickListener(new SelectClickListener(position, holder.image, holder.checkBackground));
        // Both branches set the check image and the tint explicitly, so a recycled view does not
        // keep the state of the row it showed before.
        holder.checkBackground.setBackgroundResource(selected.get(position) ?
                R.drawable.btn_checked_holo_light : R.drawable.btn_unchecked_holo_light);
        if (selected.get(position)) {
            holder.image.setColorFilter(context.getResources().getColor(R.color.image_selected));
        } else {
            holder.image.setColorFilter(null);
        }

        holder.image.setTag(path);
        imageLoader.loadImage(context, path, holder.image);
        return convertView;
    }

    private class ImageSelectHolder {
        ImageView image;
        ImageView checkBackground;
    }

    /**
     * Toggles one position and updates that row's views directly, without notifyDataSetChanged.
     */
    class SelectClickListener implements View.OnClickListener {
        int position;
        ImageView image, checkBackground;

        public SelectClickListener(int position, ImageView img, ImageView checkBackground) {
            this.position = position;
            this.image = img;
            this.checkBackground = checkBackground;
        }

        @Override
        public void onClick(View v) {
            boolean isSelected = selected.get(position);
            // isSelected now holds the requested new state, not the current one.
            isSelected = !isSelected;
            // 只统计仍为选中状态的项
            SparseBooleanArray current = ImageSelectAdapter.this.getSelected();
            int selectedCount = 0;
            for (int k = 0; k < current.size(); k++) {
                if (current.valueAt(k)) {
                    selectedCount++;
                }
            }
            // The limit only blocks turning a row on; turning one off always goes through. With
            // max 3 and three true entries, tapping a fourth shows the toast and changes nothing,
            // while tapping one of the three sets it to false.
            if (isSelected && selectedCount == maxSelectCount) {
                Toast.makeText(context, "所选数目已达上限", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored before the views are updated, so the check image below reads the new value.
            ImageSelectAdapter.this.selected.put(position, isSelected);
            if (!isSelected) {
                image.setColorFilter(null);
            } else {
                image.setColorFilter(context.getResources().getColor(R.color.image_selected));
            }

            checkBackground.setBackgroundResource(selected.get(position) ?
                    R.drawable.btn_checked_holo_light : R.drawable.btn_unchecked_holo_light);
        }
    }
}
