/*
 * Shows a three-page coupon pager tied to the available, used and expired radio buttons, plus a
 * daily sign-in progress label and two sign buttons. onCreate first fills the pager with three
 * EmptyFragment placeholders. When the user is logged in, or once login returns RESULT_OK to
 * onActivityResult, init swaps in three CouponFragment pages, builds the tab strip and calls
 * refreshData. refreshData asks DailySignManager for the sign status, and its callback goes
 * through onSignSuccess to showSignDialog, which wires both buttons to resultLauncher. Every
 * launcher result calls refreshData again, so the status reloads after each return.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.FilterTabEntity;
import com.evlarix.astrolabe.fragment.CouponFragment;
import com.evlarix.astrolabe.fragment.EmptyFragment;
import com.evlarix.astrolabe.utils.DailySignManager;
import com.evlarix.astrolabe.view.FontTab;
import com.umeng.analytics.MobclickAgent;

import kotlin.Unit;

import java.util.ArrayList;

public class TaskCouponsActivity extends BaseFragmentActivity {
    @BindView(R.id.ll_back)
    LinearLayout backLayout;
    @BindView(R.id.tab_layout_2)
    FontTab fontTab;
    @BindView(R.id.title)
    RelativeLayout titleLayout;
    @BindView(R.id.rg_container)
    RadioGroup rgContainer;
    @BindView(R.id.rb_availale)
    RadioButton rbAvailable;
    @BindView(R.id.rb_used)
    RadioButton rbUsed;
    @BindView(R.id.rb_expired)
    RadioButton rbExpired;
    @BindView(R.id.viewpager2)
    ViewPager pager;
    /**
     * Request code of the login screen started from onCreate; onActivityResult matches it as the
     * literal 1.
     */
    private final int loginRequestCode = 1;

    /**
     * Registered in a field initializer so registration happens before the activity is started,
     * which AndroidX requires; every result, whatever its code, only reloads the sign status
     * through onLaunchResult.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onLaunchResult
    );

    String pageName = "TaskCouponsActivity";
    private CouponFragment currentFragment;

    private final int defaultTabIndex = 0;
    /**
     * Page titles for the adapter, filled in onCreate; its length must match the three pages,
     * since getPageTitle indexes it directly.
     */
    private String[] titles = new String[3];
    /**
     * Static, so the value is shared by every instance and rewritten by each onCreate.
     */
    public static String routeTag = "";
    @BindView(com.google.android.material.R.id.container)
    LinearLayout container;
    /**
     * Holds three EmptyFragment placeholders until init replaces the list with three
     * CouponFragment pages; the adapter reads size and items from this field on each call.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Appended to the incoming route tag in onCreate.
     */
    private String sourceKey = "taskCoupons";

    @SuppressLint("SetTextI18n")
    private void refreshData() {
        // The answer arrives through onSignSuccess, which updates the progress label and rebinds
        // both sign buttons.
        DailySignManager.Companion.getInstance().requestAskInform(
                (isSign, signBtnText, signProgress) -> onSignSuccess(isSign, signBtnText, signProgress));
    }

    private void launchSignIntent(Intent intent, View view) {
        resultLauncher.launch(intent);
    }

    private void launchOtherIntent(Intent intent, View view) {
        resultLauncher.launch(intent);
    }

    /**
     * Shows progress out of 7, e.g. signProgress 3 gives "(3/7)". The button text doubles as a Uri
     * after "birthdayplus" is replaced by the birthday string, and both buttons launch that same
     * intent through resultLauncher. isSign is unboxed by the comparison, so it must not be null.
     */
    private Unit showSignDialog(Integer isSign, String signBtnText, Integer signProgress) {
        ((TextView) findViewById(R.id.tv_sign_progress)).setText("(" + signProgress + "/7)");

        Intent intent = new Intent();
        intent.setData(Uri.parse(signBtnText.replace("birthdayplus", getString(R.string.birthday))));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isSign", isSign == 1);
        findViewById(R.id.bt_sign_handle).setOnClickListener(view -> launchSignIntent(intent, view));
        findViewById(R.id.bt_other_handle).setOnClickListener(view -> launchOtherIntent(intent, view));
        return null;
    }

    private void onLaunchResult(ActivityResult result) {
        refreshData();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Radio ids map to pages as available 0, used 1, expired 2, the same mapping onPageSelected
     * uses in reverse, so buttons and pages stay in step.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_availale:
                pager.setCurrentItem(0, true);
                break;
            case R.id.rb_expired:
                pager.setCurrentItem(2, true);
                break;
            case R.id.rb_used:
                pager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    private void initRadioGroup() {
        // Checked before the listener is attached, so this initial check does not move the pager.
        rbAvailable.setChecked(true);
        rgContainer.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    /**
     * The loop bound is 1, so the list holds exactly one tab: selected, with the first label, not
     * a filter, default order -1.
     */
    public ArrayList<FilterTabEntity> buildFilterTabs() {
        int i;
        ArrayList<FilterTabEntity> mFilterTabItems = new ArrayList<>();
        for (i = 0; i < 1; i++) {
            FilterTabEntity tab = new FilterTabEntity();
            tab.setSelected(i == 0);
            tab.setLabel(i == 0 ? "优惠券" : "礼品卡");
            tab.setIsFilter(false);
            tab.setDefaultOrder(-1);
            mFilterTabItems.add(tab);
        }
        return mFilterTabItems;
    }

    /**
     * Replaces the placeholder list with CouponFragment pages 0, 1 and 2 and sets a new adapter.
     * The new items get ids different from the placeholders (see getItemId), so the pager creates
     * the real pages instead of reusing cached placeholders. currentFragment keeps the first page
     * for the request code 0 refresh in onActivityResult.
     */
    public void init() {
        fragments = new ArrayList<>();
        currentFragment = CouponFragment.newInstance(0);
        fragments.add(currentFragment);
        fragments.add(CouponFragment.newInstance(1));
        fragments.add(CouponFragment.newInstance(2));
        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        // Hides the container view once the real pages are installed.
        findViewById(com.google.android.material.R.id.container).setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the login started from onCreate. On success this runs the same steps a
        // logged-in onCreate runs after initRadioGroup; any other result closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                MyApplication.getInstance().clearDot(4);
                init();
                fontTab.setTabData(buildFilterTabs(), defaultTabIndex, this);
                findViewById(R.id.ll_back).setOnClickListener(view -> onBackClick(view));
                refreshData();
            } else {
                finish();
            }
        }

        // Code 0 with RESULT_OK re-runs onResume on the first coupon page; nothing happens while
        // init has not run and currentFragment is null.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (currentFragment != null) {
                currentFragment.onResume();
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before content is set, as Android only accepts window features before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        setTitle(getResources().getString(R.string.coupon));
        Uri data = getIntent().getData();
        if (data != null) {
            routeTag = data.getQueryParameter("r") + "..." + sourceKey;
        }
        // The "r" extra replaces routeTag; when it is non-empty the source key is appended, e.g.
        // "home" becomes "home...taskCoupons".
        if (!TextUtils.isEmpty(routeTag = getIntent().getStringExtra("r"))) {
            routeTag = routeTag + "..." + sourceKey;

        }
        setContentView(R.layout.activity_taskcoupons);
        ButterKnife.bind(this);
        titles[0] = getResources().getString(R.string.available);
        titles[1] = getResources().getString(R.string.expired);
        titles[2] = getResources().getString(R.string.used);
        // Placeholders give the pager three pages before login, so the radio buttons and page
        // listener work while setup waits for the login result.
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    rbAvailable.setChecked(true);
                } else if (position == 1) {
                    rbUsed.setChecked(true);
                } else {
                    rbExpired.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initRadioGroup();
        // When logged out, setup stops here and waits for the login result. Clearing the dot, the
        // tab strip, the back button and the sign status load run once that result arrives.
        if (!MyApplication.getInstance().isLoggedIn()) {
            Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, QuicklyLoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(loginIntent, loginRequestCode);
            return;
        }
        MyApplication.getInstance().clearDot(4);
        init();
        fontTab.setTabData(buildFilterTabs(), defaultTabIndex, this);
        findViewById(R.id.ll_back).setOnClickListener(view -> onBackClick(view));

        refreshData();
    }

    /**
     * Reads fragments and titles from the activity on each call, so the list replaced in init is
     * what the next adapter serves.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {
        CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Placeholders keep ids 0 to 2, and coupon pages get position plus the list size, i.e.
            // 3 to 5 with three pages. FragmentPagerAdapter tags fragments by this id, so a coupon
            // page never matches a placeholder left in the FragmentManager.
            return fragments.get(position) instanceof EmptyFragment ? position : position + fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment with this item id exists yet,
         * so each analytics event fires when a page is first created, not on every visit.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_unused");
            } else if (position == 1) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_used");
            } else if (position == 2) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_overdue");
            }
            return fragments.get(position);
        }

    }

    @Override
    public void onPause() {
        // Paired with onResume below so analytics measures the time this page is visible under
        // pageName.
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        // Marks the app as in the foreground whenever this screen resumes.
        MyApplication.getInstance().setInBackground(false);
    }

    /**
     * Callback for DailySignManager.requestAskInform. It returns null as Unit to satisfy the
     * Kotlin function type.
     */
    public Unit onSignSuccess(Integer isSign, String signBtnText, Integer signProgress) {
        showSignDialog(isSign, signBtnText, signProgress);
        return null;
    }
}
