/*
 * Feeds a ViewPager2 from a caller-supplied list of Fragment instances. createFragment returns the
 * entry at each position, and the page count is the list size. The list is held by reference, so
 * it must not change without the adapter being notified.
 */
package com.evlarix.astrolabe.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentStateAdapter {
    private List<Fragment> fragments;

    public FragmentPageAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Defers to FragmentStateAdapter's default item-id check.
        return super.containsItem(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
