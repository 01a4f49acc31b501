/*
 * Turns a JSON array of objects into a list of their "url" strings and shows each one as a square
 * thumbnail. The side length is a third of the screen width after subtracting 50dp. Glide loads
 * each image with AppUtils.suffixM4 appended to its URL.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AppUtils;

import org.json.JSONArray;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<String> urls = new ArrayList<>();

    public PhotoGridAdapter(Activity activity, JSONArray array) {
        this.activity = activity;
        // A null array leaves the grid empty.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString returns an empty string when the object has no "url" key.
                urls.add(array.optJSONObject(i).optString("url"));
            }
        }
    }

    private int getColumnWidth() {
        // For example, with a 1080 px screen and dpToPx returning 150, each column is (1080 - 150)
        // / 3 = 310 px.
        return (getScreenWidth() - AppUtils.dpToPx(activity, 50)) / 3;
    }

    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and does not reuse the passed view.
        View rootView = activity.getLayoutInflater().inflate(R.layout.item_photo_grid, null);
        ImageView imageView = rootView.findViewById(R.id.image);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Width and height get the same value, so every cell is square.
        lp.width = getColumnWidth();
        lp.height = getColumnWidth();
        imageView.setLayoutParams(lp);
        // dontAnimate turns off Glide's fade-in, and the placeholder shows until the image
        // arrives.
        Glide
                .with(activity)
                .load(AppUtils.appendSuffix(urls.get(position), AppUtils.suffixM4))
                .dontAnimate()
                .placeholder(R.drawable.placeholder_img_mini)
                .into(imageView);

        return rootView;
    }
}
