/*
 * Fills a list view with dice detail entries from a list the caller supplies. Each row view is
 * reused through a holder kept in the view's tag. getView either inflates a new row and caches its
 * three text views, or takes the cached holder back from a recycled view. It then writes the
 * entry's name, content and a keyword line into that holder.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.DiceDetailEntity;

import java.util.ArrayList;

public class DiceDetailAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<DiceDetailEntity> items = new ArrayList<>();

    public DiceDetailAdapter(Activity activity, ArrayList<DiceDetailEntity> items) {
        super();
        this.activity = activity;
        // The caller's list is kept by reference, so its later contents are what getCount and
        // getView read.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DiceDetailEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot, not its entry, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        DiceDetailHolder holder = null;
        if (convertView == null) {
            holder = new DiceDetailHolder();
            view =  View.inflate(activity, 2131493094, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_name);
            holder.contentView = (TextView) view.findViewById(R.id.tv_desc);
            holder.keywordsView = (TextView) view.findViewById(R.id.keywords);
            view.setTag(holder);
        } else {
            holder = (DiceDetailHolder) convertView.getTag();
            view = convertView;
        }

        DiceDetailEntity item = getItem(position);
        holder.titleView.setText(item.getName());
        holder.contentView.setText(item.getContent());
        // Each keyword becomes a hash sign, the keyword and two spaces; keywords a and b give "#a
        // #b  ", trailing spaces kept.
        StringBuilder stringBuild = new StringBuilder();
        for (String keyword: item.getKeywords()) {
            stringBuild.append("#" + keyword + "  ");
        }
        holder.keywordsView.setText(stringBuild.toString());
        // Null or empty content hides its view entirely, and the visibility is reset on every bind
        // because rows are recycled.
        holder.contentView.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
        return view;
    }

    class DiceDetailHolder {
        TextView titleView;
        TextView contentView;
        TextView keywordsView;
    }
}
