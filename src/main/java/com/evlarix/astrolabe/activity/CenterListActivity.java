/*
 * Provides an abstract tabbed screen that pages fragments in a ViewPager with a linked TabLayout.
 * onCreate styles the status bar, inflates the layout and binds views through ButterKnife.
 * initViews then attaches the inner adapter and calls the subclass's loadData. Subclasses fill the
 * shared fragments and titles lists through setFragments and setTitles, and the adapter reads both
 * lists by position. The back icon hands control to the subclass's handleBack.
 */
package com.evlarix.astrolabe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.fragment.CenterListFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class CenterListActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;

    public String title;
    /**
     * fragments and titles are read in parallel by position. The page count comes from fragments,
     * so titles needs at least as many entries, or getPageTitle and getItemId throw.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(2131100547)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init();
        setContentView(2131492953);
        // Binding must come after setContentView because it looks the views up in the inflated
        // layout. initViews depends on viewPager, tabLayout and ivBack being non-null.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        CenterListPagerAdapter pagerAdapter = new CenterListPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // loadData runs once the adapter is attached, so the lists that subclasses fill are the
        // ones the pager reads.
        loadData();
        ivBack.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        handleBack();
    }

    public abstract void handleBack();

    public abstract void loadData();

    private class CenterListPagerAdapter extends FragmentPagerAdapter {

        public CenterListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (titles != null) {
                return titles.get(position);
            }
            return "";
        }


        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Each page's id is its title's hash, so FragmentPagerAdapter keys its cached fragment
            // by title text. Pages with equal titles get the same id.
            if (titles != null) {
                return titles.get(position).hashCode();
            }
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as removed on each
            // notifyDataSetChanged, so all pages are fetched again from the lists.
            return POSITION_NONE;
        }
    }

    public void setFragments(List<CenterListFragment> newFragments) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Clearing and refilling keeps the same list object the adapter reads instead of replacing
        // it. A null argument makes addAll throw.
        fragments.clear();
        fragments.addAll(newFragments);
    }

    public void setTitles(List<String> newTitles) {
        if (titles == null) {
            titles = new ArrayList<>();
        }
        titles.clear();
        titles.addAll(newTitles);
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
