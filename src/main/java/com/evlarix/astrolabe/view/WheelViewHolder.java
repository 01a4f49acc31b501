/*
 * Plain view holder for the blank views the wheel adapter creates.
 */
package com.evlarix.astrolabe.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class WheelViewHolder extends RecyclerView.ViewHolder {

  WheelViewHolder(View itemView) {
    super(itemView);
  }

}
