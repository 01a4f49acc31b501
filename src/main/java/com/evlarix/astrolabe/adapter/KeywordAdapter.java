/*
 * Shows selectable keywords as a RecyclerView of single text views, each with a background chosen
 * by the keyword's checked flag. The adapter owns a copy of the keywords, which setKeywords
 * replaces. Taps are forwarded with the keyword and its holder to a listener set through
 * setOnKeywordClickListener, and are ignored while no listener is set. The adapter itself never
 * changes the checked flag.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.KeyWordsEntity;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordHolder> {
    List<KeyWordsEntity> keywords;
    Activity activity;
    LayoutInflater inflater;
    private KeywordClickListener listener;

    public KeywordAdapter(ArrayList<KeyWordsEntity> keywords, Activity activity) {
        // Copies the elements, so later changes to the caller's list do not show here; a null list
        // would throw.
        this.keywords = new ArrayList<>();
        this.keywords.addAll(keywords);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setKeywords(List<KeyWordsEntity> list) {
        if (this.keywords == null) {
            this.keywords = new ArrayList<>();
        }
        // Clears and refills the owned list, so the argument is copied rather than kept.
        keywords.clear();
        keywords.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnKeywordClickListener(KeywordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public KeywordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params and
        // leaves attaching to RecyclerView.
        return new KeywordHolder(inflater.inflate(2131493020, parent, false));
    }

    @Override
    public void onBindViewHolder(KeywordHolder holder, final int position) {
        // Both backgrounds are set explicitly because a recycled holder may still show the other
        // state.
        final boolean checked = keywords.get(position).isChecked();
        holder.keywordView.setText(keywords.get(position).getKeyword());
        if (checked) {
            holder.keywordView.setBackground(activity.getResources().getDrawable(2131231617));
        }else {
            holder.keywordView.setBackground(activity.getResources().getDrawable(2131231615));
        }
        // The listener is given the position captured when this row was bound.
        holder.keywordView.setOnClickListener(v -> handleKeywordClick(position, holder, v));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    public class KeywordHolder extends RecyclerView.ViewHolder {
        public TextView keywordView;

        public KeywordHolder(View itemView) {
            super(itemView);
            keywordView = itemView.findViewById(R.id.keyword);
        }
    }

    /**
     * Does nothing until a listener has been registered.
     */
    private void handleKeywordClick(int position, KeywordHolder holder, View v) {
        if (this.listener != null) {
            this.listener.onKeywordClick(keywords.get(position), holder);
        }
    }

    public interface KeywordClickListener {
        public void onKeywordClick(KeyWordsEntity keyword, KeywordHolder holder);
    }
}
