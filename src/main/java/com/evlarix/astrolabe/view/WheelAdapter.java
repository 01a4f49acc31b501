/*
 * Supplies a fixed number of blank, fixed-size views to a wheel's RecyclerView. The items carry no
 * data here, and getItem returns an empty string.
 */
package com.evlarix.astrolabe.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Common adapter for wheel views
 */
class WheelAdapter extends RecyclerView.Adapter<WheelViewHolder> {

	final int itemWidth;

	final int itemHeight;

	/**
	 * Number of padding slots on each side; the item count is twice this, so spacing 3 gives 6
	 * items.
	 */
	final int spacing;

	private final int itemCount;

	CustomWheelView.OnItemSelectListener listener;

	WheelAdapter(int itemWidth, int itemHeight, int spacing) {
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.spacing = spacing;
		this.itemCount = spacing * 2;
	}

	String getItem(int position) {
		return "";
	}

	@NonNull
	@Override
	public WheelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = new View(parent.getContext());
		v.setLayoutParams(WheelLayoutUtils.createLayoutParams(itemWidth, itemHeight));
		return new WheelViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull WheelViewHolder holder, int position) {
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}
}
