/*
 * Splits a flat list of GridItems into pages of eight cells, each page a four-column GridView
 * built by PagesAdapter and filled by CellAdapter. setData copies the caller's list into items,
 * creates the adapter on the first call and afterwards only notifies it. Because getItemPosition
 * returns POSITION_NONE, every live page is then destroyed and built again from the new items.
 * Clicks inside a page are turned back into list positions by adding that page's first index.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.astrolabe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a grid (4 columns, 2 rows a page) that shows GridItems, e.g. the gift shop. Each cell
 * is page_grid_item: the item loads its image into iv_gift and binds the rest itself. Clicks
 * report the item's position in the whole list. setData again redraws and keeps the page.
 */
public class PageGridView extends ViewPager {

    private static final int COLUMNS = 4;
    /**
     * Eight cells a page; this constant drives both the page count and the click offset, so
     * changing it changes both.
     */
    private static final int PAGE_SIZE = COLUMNS * 2;

    public interface GridItem {
        void loadImage(Context context, ImageView imageView);

        void bindView(View view);

        String getDisplayName();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The view's own copy of the data; later changes to the caller's list don't show until setData
     * is called again.
     */
    private final List<GridItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PageGridView(Context context) {
        super(context);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<? extends GridItem> data) {
        items.clear();
        // A null list is treated as empty, which gives zero pages.
        if (data != null) {
            items.addAll(data);
        }
        if (getAdapter() == null) {
            setAdapter(new PagesAdapter());
        } else {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Ceiling division: 9 items give (9 + 7) / 8 = 2 pages, 8 items give 1 page and 0
            // items give 0 pages.
            return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        // Every page is built again on notifyDataSetChanged, so it shows the new data.
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            GridView grid = new GridView(container.getContext());
            grid.setNumColumns(COLUMNS);
            // Index in items of this page's first cell; page 2, for example, starts at 16.
            int first = page * PAGE_SIZE;
            // On the last page the slice stops at the list's end, so with 10 items page 1 holds
            // only items 8 and 9.
            grid.setAdapter(new CellAdapter(items.subList(first, Math.min(first + PAGE_SIZE, items.size()))));
            grid.setOnItemClickListener((parent, view, position, id) -> {
                if (onItemClickListener != null) {
                    // Adds the page offset so the listener gets the index in the whole list: cell
                    // 3 on page 1 reports 11.
                    onItemClickListener.onItemClick(first + position);
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
            // Each page's key object is its GridView itself, which is what isViewFromObject
            // compares against.
            container.removeView((View) object);
        }
    }

    private static class CellAdapter extends BaseAdapter {
        private final List<GridItem> cells;

        CellAdapter(List<GridItem> cells) {
            // The slice is copied because a subList view of items stops working once setData
            // clears items.
            this.cells = new ArrayList<>(cells);
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell view when the GridView offers one; the item binds it again
            // below.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.page_grid_item, parent, false);
            GridItem item = cells.get(position);
            view.setContentDescription(item.getDisplayName());
            item.loadImage(parent.getContext(), view.findViewById(R.id.iv_gift));
            item.bindView(view);
            return view;
        }
    }
}
