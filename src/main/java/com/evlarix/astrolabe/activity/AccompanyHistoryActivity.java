/*
 * Hosts one or two AccompanyHistoryFragment pages in a ViewPager. onCreate builds a source tag
 * from the intent and then fetches the current user's forum profile. Only a successful response
 * runs setupViewPager, which shows tabs when the profile's identities include "chat" and a plain
 * title otherwise. The fragments list is filled by setupViewPager and read by the inner pager
 * adapter.
 */
package com.evlarix.astrolabe.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.parser.ProfileParser;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.fragment.AccompanyHistoryFragment;
import com.evlarix.astrolabe.fragment.BaseFragment;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AccompanyHistoryActivity extends BaseMainActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab_option)
    TabLayout tabOption;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Set from the profile response; true puts the fragment created with 2 in front as the first
     * page and shows the tabs.
     */
    private boolean hasChatTab;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private String sourceTag = "accompanyHistory";


    /**
     * Takes the uid from the application's account info, requests the forum profile on the io
     * scheduler and handles the result on the main thread. Failures are ignored, which leaves the
     * pager without an adapter; a JSONException from parsing is rethrown as a RuntimeException on
     * the main thread.
     */
    private void loadIdentities() {
        UserAccountInfo userAccountInfo = MyApplication.getInstance().getUserAccountInfo();
        new ServiceHolder().getService().getForumProfile(String.valueOf(userAccountInfo.getUid())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onFailure(ApiException e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (!isFinishing()) {
                    if (jsonObject != null) {
                        ProfileEntity profileEntity = null;
                        try {
                            profileEntity = new ProfileParser().parseProfile(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (profileEntity != null) {
                            hasChatTab = profileEntity.getIdentities().contains("chat");
                            setupViewPager();
                        }
                    }
                }
            }
        });
    }



    private void onBackClick(View view) {
        finish();
    }

    // Reaches the TabLayout's internal tab strip to give every tab the same margins
    public static void setTabIndicatorMargins(TabLayout tabLayout, int start, int end) {
        // Looks up the strip field by reflection on the TabLayout's own runtime class, then reads
        // it as the LinearLayout that holds the tab views.
        Class<?> tabLayoutClass = tabLayout.getClass();

        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTabStrip = null;
        try {
            llTabStrip = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int tabCount = llTabStrip.getChildCount();
        // Each tab gets zero padding, width 0 with weight 1 so all tabs share the width equally,
        // and the given side margins; setupViewPager passes 25dp for both sides.
        for (int i = 0; i < tabCount; i++) {

            View child = llTabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = start;
            layoutParams.rightMargin = end;
            child.setLayoutParams(layoutParams);
            child.invalidate();
        }
    }

    /**
     * Rebuilds the page list from scratch: [type 2, type 1] with hasChatTab, otherwise [type 1]
     * alone. An offscreen limit of 4 keeps both possible pages alive. The margins are applied only
     * after setupWithViewPager, because that call creates the tab views they act on.
     */
    private void setupViewPager() {
        fragments.clear();
        if (hasChatTab) {
            fragments.add(AccompanyHistoryFragment.newInstance(2, sourceTag));
        }
        fragments.add(AccompanyHistoryFragment.newInstance(1, sourceTag));
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new AccompanyPagerAdapter(getSupportFragmentManager()));
        if (hasChatTab) {
            tabOption.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tabOption.setupWithViewPager(pager);
            int leftRightMargin = AstroUtils.dpToPx(this, 25.0F);
            setTabIndicatorMargins(tabOption, leftRightMargin, leftRightMargin);
        } else {
            tabOption.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
        ivBack.setOnClickListener(v -> {
            onBackClick(v);
        });
    }

    /**
     * Decodes the "intent" query parameter of the launch URI as UTF-8 JSON. It returns null when
     * there is no URI or when decoding or parsing fails, including when the parameter is missing.
     */
    public JSONObject parseIntentJson() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String json = uri.getQueryParameter("intent");
            try {
                json = URLDecoder.decode(json, "utf-8");
                return new JSONObject(json);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_history);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.app_background).statusBarDarkFont(true).keyboardEnable(true).init();
        ButterKnife.bind(this);
        ivBack.setOnClickListener(v -> {
            onBackClick(v);
        });
        // An "r" extra of "a" gives "a...accompanyHistory". A JSON "r", or failing that a URI "r"
        // query parameter, is then prefixed on top, so a JSON "b" yields
        // "b...a...accompanyHistory".
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
                sourceTag = getIntent().getStringExtra("r") + "..." + sourceTag;
            }
            JSONObject jsonObject = parseIntentJson();
            if (jsonObject != null && jsonObject.has("r")) {
                sourceTag = jsonObject.optString("r") + "..." + sourceTag;
            } else {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    if (uri.getQueryParameter("r") != null) {
                        sourceTag = uri.getQueryParameter("r") + "..." + sourceTag;
                    }
                }
            }
        }
        // The pager is set up only after the profile response arrives, not here.
        loadIdentities();
    }

    /**
     * Serves pages directly from the activity's fragments list, so getCount follows that list.
     * titles always holds two entries, in the same order as the two fragments when both exist.
     */
    public class AccompanyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public AccompanyPagerAdapter(FragmentManager fm) {
            super(fm);
            loadTitles();
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void loadTitles() {
            titles.clear();
            // Both titles pass through LocaleUtils translate; the first one labels position 0.
            titles.add(LocaleUtils.Companion.translate("我的陪伴"));
            titles.add(LocaleUtils.Companion.translate("陪伴我的"));
        }
    }
}
