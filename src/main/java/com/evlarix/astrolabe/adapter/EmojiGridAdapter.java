package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One page of the emoji panel: each cell shows one emoji of the page as text in an itemSize-pixel
 * square. Every emotion type is drawn the same way.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<String> emojis;
    private final int itemSize;

    public EmojiGridAdapter(Activity activity, List<String> emojis, int itemSize, int emotionType) {
        this.activity = activity;
        this.emojis = emojis;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public String getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(activity);
            cell.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize * 0.6f);
        }
        cell.setText(emojis.get(position));
        return cell;
    }
}
