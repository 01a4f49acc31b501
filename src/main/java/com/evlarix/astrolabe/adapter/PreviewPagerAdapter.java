/*
 * Backs a pager with one preview fragment per url, and builds each fragment from its url when the
 * pager asks for it. The url list only grows, through addUrls.
 */
package com.evlarix.astrolabe.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlarix.astrolabe.fragment.MyPreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages one preview fragment per url; the listener receives each position passed to setPrimaryItem.
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> urls = new ArrayList<>();
    private OnPageSelectedListener pageListener;

    public PreviewPagerAdapter(FragmentManager fm, OnPageSelectedListener pageListener) {
        super(fm);
        this.pageListener = pageListener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The base class updates the primary fragment first; the listener then hears every
        // setPrimaryItem call, so it can receive the same position more than once.
        super.setPrimaryItem(container, position, object);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return MyPreviewItemFragment.newInstance(urls.get(position));
    }


    public void addUrls(List<String> urlList) {
        // No refresh happens here; the pager sees the new count only after notifyDataSetChanged.
        urls.addAll(urlList);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
