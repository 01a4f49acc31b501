/*
 * Shows two tabs of complaint lists, each a ComplainStateFragment made with state 0 or 1, paged by
 * a ViewPager. onCreate inflates the layout, binds the view fields and calls initTabs, which fills
 * the fragment list, sets the inner adapter, links the TabLayout to the pager and spaces the tabs
 * through reflection. The adapter reads the activity's fragment list directly, so the list must be
 * filled before the adapter is set.
 */
package com.evlarix.astrolabe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.fragment.BaseFragment;
import com.evlarix.astrolabe.fragment.ComplainStateFragment;
import com.evlarix.astrolabe.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MyComplainActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Shared with the adapter, which uses its size as the page count and its indexes as page
     * positions.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Reaches TabLayout's private strip of tab views by field name, then gives each tab zero
     * width, weight 1 and the given side margins so the tabs split the strip equally. Padding is
     * cleared so only the margins space them. Only tabs that already exist are changed, so call
     * this after the tabs are built.
     */
    public static void setTabMargins(TabLayout tabLayout, int leftMargin, int rightMargin) {
        Class<?> cls = tabLayout.getClass();
        Field field = null;
        try {
            field = cls.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        LinearLayout linearLayout = null;
        try {
            linearLayout = (LinearLayout) field.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View tabView = linearLayout.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = rightMargin;
            tabView.setLayoutParams(layoutParams);
            tabView.invalidate();
        }
    }

    private void initTabs() {
        this.fragments.clear();
        this.fragments.add(ComplainStateFragment.newInstance(0));
        this.fragments.add(ComplainStateFragment.newInstance(1));
        // A limit of 4 is above the two pages, so both fragments stay alive while switching.
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.setAdapter(new ComplainPagerAdapter(getSupportFragmentManager()));
        // Builds one tab per adapter page from getPageTitle; this must run before setTabMargins,
        // which styles the existing tab views.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The same 25 dp pixel value goes on both sides of every tab.
        int sideMargin = AppUtils.dpToPx(this, 25.0f);
        setTabMargins(this.tabLayout, sideMargin, sideMargin);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyComplainActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_complain);
        // Bind only after setContentView, since the lookups search the inflated layout; initTabs
        // follows because the fields are null until then.
        ButterKnife.bind(this);
        initTabs();
    }

    public class ComplainPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public ComplainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            loadTitles();
        }

        @Override
        public Fragment getItem(int i) {
            return MyComplainActivity.this.fragments.get(i);
        }

        /**
         * Titles match the fragments by index, so a new page needs a title here too, or
         * getPageTitle fails for the extra position.
         */
        public void loadTitles() {
            this.titles.clear();
            this.titles.add("未处理");
            this.titles.add("已处理");
        }

        @Override
        public int getCount() {
            return MyComplainActivity.this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }
    }
}
