/*
 * Shows each QiniuUploadResp item as a name followed by a colon, plus its tips text, in a
 * RecyclerView. setItems swaps in a new list and redraws every row. The list starts empty, so
 * nothing shows until setItems is called.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.QiniuUploadResp;

import java.util.ArrayList;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsViewHolder> {
    private Activity activity;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before setItems.
     */
    private ArrayList<QiniuUploadResp> items = new ArrayList<>();

    public TipsAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public TipsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent view.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tips, null);
        return new TipsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TipsViewHolder holder, int position) {
        // A null name or tips value is skipped, not cleared, so the text view keeps whatever it
        // already held.
        if (items.get(position).getName() != null) {
            holder.nameView.setText(items.get(position).getName()+":");
        }
        if (items.get(position).getTips() != null){
            holder.tipsView.setText(items.get(position).getTips());
        }
    }

    public void setItems(ArrayList<QiniuUploadResp> items) {
        // Keeps the caller's list itself, not a copy.
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TipsViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView tipsView;

        public TipsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(itemView);
            // The two text views are looked up by id right after the ButterKnife.bind call.
            nameView = itemView.findViewById(R.id.name);
            tipsView = itemView.findViewById(R.id.tips);
        }


    }
}
