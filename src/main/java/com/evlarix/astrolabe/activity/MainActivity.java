/*
 * Runs the app's main screen: a bottom bar of tab buttons sits over one container, and every tab
 * fragment is added to that container once and then shown or hidden. setupFragments builds the
 * fragments and tags each with its tab position. switchTab is the single path for changing tabs:
 * it updates currentTab, the icons and which fragment is visible, and it does nothing when
 * shownTab already equals the request. handleIntent picks the starting tab from intent extras or a
 * deep link's JSON. Later switches come from clicks, EventBus payloads and a sticky audit-over
 * event that rebuilds the fragments. The broadcast receiver and EventBus registration made in init
 * are released in onDestroy.
 */
package com.evlarix.astrolabe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.bugly.crashreport.CrashReport;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.parser.CouponList;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.fragment.BaseHomeFragment;
import com.evlarix.astrolabe.fragment.CenterFragment;
import com.evlarix.astrolabe.fragment.ChatFragment;
import com.evlarix.astrolabe.fragment.CommunityFragment;
import com.evlarix.astrolabe.fragment.ConsultingFragment2;
import com.evlarix.astrolabe.fragment.HomeFragment;
import com.evlarix.astrolabe.utils.AccountSessionUtil;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.HomeTabManager;
import com.evlarix.astrolabe.utils.LiveEventBusUtils;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.utils.social.FacebookLoginManager;
import com.evlarix.astrolabe.view.DragFloatActionButton;
import com.umeng.analytics.MobclickAgent;

import kotlin.Unit;

import io.agora.rtc.RtcEngine;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.evlarix.astrolabe.utils.ActivityStack;

public class MainActivity extends MainActionActivity {
    private final String frameTag = "mainFrame";
    /**
     * Position of the tab currently on screen, with -1 meaning none, so the next switchTab always
     * runs. resetFragments sets it back to -1 so that its selectTab(0) is not skipped after a
     * rebuild.
     */
    private int shownTab = -1;
    @BindView(R.id.btn_confirm)
    ImageView bottomActivityIcon;
    @BindView(R.id.btn_consult)
    RelativeLayout bottomActivityLayout;
    @BindView(R.id.btn_dice)
    ImageView bottomBirthDot;
    @BindView(R.id.btn_follow)
    ImageView bottomBirthIcon;
    @BindView(R.id.btn_follow_action)
    RelativeLayout bottomBirthLayout;
    @BindView(R.id.btn_go)
    ImageView bottomCenterDot;
    @BindView(R.id.btn_goeva)
    ImageView bottomCenterIcon;
    @BindView(R.id.btn_know)
    RelativeLayout bottomCenterLayout;
    @BindView(R.id.btn_limit)
    ImageView bottomDivineDot;
    @BindView(R.id.btn_nothing_img_refresh)
    ImageView bottomDivineIcon;
    @BindView(R.id.btn_ok)
    RelativeLayout bottomDivineLayout;
    @BindView(R.id.btn_pay)
    ImageView bottomGiftDot;
    @BindView(R.id.btn_q_history)
    ImageView bottomGiftIcon;
    @BindView(R.id.btn_refresh)
    RelativeLayout bottomGiftLayout;
    @BindView(R.id.btn_reward)
    ImageView bottomHomeIcon;
    @BindView(R.id.btn_save)
    RelativeLayout bottomHomeLayout;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.etIntro)
    FrameLayout containerLayout;
    /**
     * Selected tab position, 0 to 4, read by the icon and dot logic. It is set from intent extras
     * before the first switchTab and by switchTab after that. Tab 3 keeps the gift dot hidden and
     * tab 4 keeps the center dot hidden.
     */
    int currentTab;
    /**
     * Holds the deep link's r query parameter, assigned only when that parameter is not blank, so
     * an earlier value survives a link without it.
     */
    private String routeParam;
    @BindView(R.id.incompressible)
    DragFloatActionButton mFloatButton;
    /**
     * Nested positions handed to every fragment on the next updateFragments call; -1 when the
     * intent gave none.
     */
    int subPosition = -1;
    int thirdPosition = -1;
    /**
     * Fragments in insertion order: home, chat and center, then community and consulting when
     * present. This order is not the tab order; each fragment carries its own tab position, and
     * updateFragments matches on that.
     */
    private ArrayList<BaseHomeFragment> fragments = new ArrayList<>();
    private BaseHomeFragment homeFragment;
    private BaseHomeFragment discoverFragment;
    private BaseHomeFragment mineFragment;
    private BaseHomeFragment messageFragment;
    private BaseHomeFragment consultFragment;
    /**
     * One-shot flag: when it is true, the next login broadcast sends an analytics event and clears
     * it.
     */
    boolean active;
    /**
     * Registered in init for two actions. A person update only redraws the icons. A login
     * broadcast covers logout too, told apart by isUserLoggedIn; it updates the application's
     * session state, clears the stored tarot message, redraws the icons and reloads the profile.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlarix.person.update")) {
                updateTabIcons(currentTab);
            } else if (intent.getAction().equals("com.evlarix.login")) {
                if (isUserLoggedIn()) {
                    MyApplication.getInstance().onUserLogin();
                } else {
                    MyApplication.getInstance().onUserLogout();
                }
                SettingsStore.clearLastTarotMsg();
                if (active) {
                    active = false;
                    AppUtils.reportEventWithLabel(MainActivity.this, "notlogin_morethantwo_login", "save");
                }
                updateTabIcons(currentTab);
                // The uid is turned into text by string concatenation, so whatever getUid returns
                // at this moment is what gets requested.
                loadProfile(MyApplication.getInstance().getUserAccountInfo().getUid() + "");
            }
        }
    };
    /**
     * Callback for the LiveEventBus observer set up in onCreate. It returns a null Unit, which the
     * Kotlin function type accepts, and hands the key to resetFragments, which ignores every key
     * but the audit-over one.
     */
    public Unit onAuditEvent(String type) {
        resetFragments(type);
        return null;
    }

    /**
     * Starts this screen as the root of a fresh task: NEW_TASK lets a non-activity context start
     * it, and CLEAR_TASK removes every activity already in that task.
     */
    public static void launch(Context c) {
        Intent i = new Intent(c, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.startActivity(i);
    }

    /**
     * Fetches the coupon list with the arguments shown and shows the center-tab dot when the first
     * coupon's id differs from the id stored in preferences. Nothing here ever hides the dot;
     * clickCenter and updateCenterDot do that.
     */
    private void checkCouponDot() {
        ApiRequests.getCouponList(0, 1, 0, "", new ResultCallback2<CouponList>() {
            @Override
            public void onComplete(int code, CouponList entity) {
                // Stops when the activity is finishing or the list is null, empty or starts with
                // null, so views are not touched during teardown or indexed out of range.
                if (isFinishing() || entity == null
                        || entity.getCoupons() == null || entity.getCoupons().size() == 0
                        || entity.getCoupons().get(0)
                        == null) {
                    return;
                }
                // Ids are compared as strings, so id 57 becomes "57" and matches only a stored
                // "57". A null stored id never matches, so the dot shows; while tab 4 is open it
                // stays hidden.
                if (!String.valueOf(entity.getCoupons().get(0).getId()).equals(PreferenceHelper.getTarotCouponId())) {
                    if (currentTab != 4) {
                        bottomCenterDot.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onException(ApiException e) {

            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    /**
     * Called from onCreate after the views are bound and before handleIntent. setupFragments needs
     * the bound layouts, and handleIntent's switchTab needs the fragment list filled.
     */
    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.person.update");
        filter.addAction("com.evlarix.login");
        registerReceiver(loginReceiver, filter);
        ActivityStack.getInstance().addActivity(this);
        setupFragments();
        // EventBus throws if this subscriber is already registered; the exception is swallowed so
        // a second init does not crash.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * A null member is sent as an empty string. The nickname is stored only when present, but the
     * country code is always overwritten, with an empty string when the profile has none.
     */
    private void loadProfile(String member) {
        ApiRequests.getProfile(member == null ? "" : member, new ResultCallback2<ProfileEntity>() {
            @Override
            public void onComplete(int code, ProfileEntity entity) {
                if (isFinishing() || entity == null) {
                    return;
                }
                if (entity.getNickName() != null) {
                    SettingsStore.saveNickname(entity.getNickName());
                }
                if (entity.getCountry_code() != null) {
                    SettingsStore.setCountryCode(entity.getCountry_code());
                } else {
                    SettingsStore.setCountryCode("");
                }
            }

            @Override
            public void onException(ApiException e) {

            }

            @Override
            public void onPreExecute() {
            }
        });
    }

    /**
     * Reads getIntent, which onNewIntent replaces first, to choose the tab and the sub and third
     * positions. Later sources override earlier ones: the position extra, then a non-negative
     * index extra, then the deep link's intent JSON.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        // A type extra of 1 logs a LocalNotification analytics event labelled alarm.
        if (intent.hasExtra("type") && intent.getIntExtra("type", -1) == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "alarm");
            MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", map);
        }
        if (intent.hasExtra("position")) {
            // If the extra is absent, currentTab keeps its previous value, so a new intent without
            // it stays on the same tab.
            currentTab = intent.getIntExtra("position", 0);
        }
        if (intent.hasExtra("index")) {
            int index = getIntent().getIntExtra("index", -1);
            // A negative index, including the -1 default, is ignored so it cannot override the
            // position extra.
            if (index >= 0) {
                currentTab = index;
            }
        }
        if (intent.hasExtra("subPosition")) {
            subPosition = intent.getIntExtra("subPosition", -1);
        }
        if (intent.hasExtra("thirdPosition")) {
            thirdPosition = intent.getIntExtra("thirdPosition", -1);
        }
        String urlString = null;
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (StringUtil.isNotBlank(uri.getQueryParameter("r"))) {
                routeParam = uri.getQueryParameter("r");
            }
            // The intent parameter is URL-encoded JSON. For example, %7B%22position%22%3A2%7D
            // decodes to {"position":2}, which gives tab 2 with sub and third positions -1.
            urlString = uri.getQueryParameter("intent");
            if (StringUtil.isNotBlank(urlString)) {
                try {
                    urlString = URLDecoder.decode(urlString, "utf-8");
                    JSONObject intentJson = new JSONObject(urlString);
                    // optInt with no default gives 0 when position is missing. Values outside 0 to
                    // 3 fall back to 0, so a link cannot open tab 4.
                    currentTab = intentJson.optInt("position");
                    subPosition = intentJson.optInt("subPosition", -1);
                    thirdPosition = intentJson.optInt("thirdPosition", -1);
                    if (currentTab > 3 || currentTab < 0) {
                        currentTab = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Applies the white status-bar style for every start tab except 4, and then only when the
        // tab changes; clickCenter styles tab 4 itself.
        if (currentTab != 4) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.white)
                    .keyboardEnable(true)
                    .init();
        }
        // Skipped when the tab is already shown, so a new intent for the current tab does not
        // deliver its new sub and third positions.
        switchTab(currentTab, subPosition, thirdPosition);
        // Notification content from the NIM SDK: when present, opens the chat for the first
        // message's session through the imchat URI. CLEAR_TOP with SINGLE_TOP reuses a chat screen
        // already on the stack.
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages != null && messages.size() > 0) {
            Intent chatIntent = new Intent();
            chatIntent.setData(Uri.parse("astrolabe://imchat"));
            chatIntent.putExtra("account", messages.get(0).getSessionId());
            chatIntent.putExtra("customization", new DefaultP2PSessionCustomization());
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(chatIntent);
        }
    }

    /**
     * Creates the tab fragments, gives each the tab position that updateFragments matches on, and
     * adds them all to the container in one transaction. Every fragment stays visible until a
     * switchTab hides the others. When the flag is false, the birth and divine buttons are gone
     * and no fragment exists for positions 1 and 2.
     */
    private void setupFragments() {
        // The community and consulting tabs only exist in this case
        boolean hasConsultTabs = (SettingsStore.isAuditingStatus() || AppUtils.isTargetChannel());
        bottomBirthLayout.setVisibility(hasConsultTabs ? View.VISIBLE : View.GONE);
        bottomDivineLayout.setVisibility(hasConsultTabs ? View.VISIBLE : View.GONE);
        if (!SettingsStore.isAuditingStatus()) {
            homeFragment = HomeFragment.newInstance();
        } else {
            homeFragment = HomeFragment.newInstance();
        }
        discoverFragment = ChatFragment.newInstance();
        mineFragment = CenterFragment.newInstance();
        if (hasConsultTabs) {
            messageFragment = new CommunityFragment();
            consultFragment = ConsultingFragment2.newInstance();
        }
        // These positions line up with updateTabIcons: 0 home, 1 birth, 2 divine, 3 gift, 4
        // center.
        homeFragment.setTabPosition(0);
        discoverFragment.setTabPosition(3);
        mineFragment.setTabPosition(4);
        if (hasConsultTabs) {
            messageFragment.setTabPosition(1);
            consultFragment.setTabPosition(2);
        }
        fragments.add(homeFragment);
        fragments.add(discoverFragment);
        fragments.add(mineFragment);
        if (hasConsultTabs) {
            fragments.add(messageFragment);
            if (hasConsultTabs) {
                fragments.add(consultFragment);
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removes every BaseHomeFragment the manager already holds, such as ones restored with
        // saved state, so old and new copies do not stack in the container.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseHomeFragment) {
                ft.remove(f);
            }
        }
        ft.add(R.id.containerLayout, homeFragment);
        ft.add(R.id.containerLayout, discoverFragment);
        ft.add(R.id.containerLayout, mineFragment);
        if (hasConsultTabs) {
            ft.add(R.id.containerLayout, messageFragment);
            if (hasConsultTabs) {
                ft.add(R.id.containerLayout, consultFragment);
            }
        }
        // Allowing state loss lets this run when an audit event arrives after state was saved. The
        // commit itself happens later, asynchronously.
        ft.commitAllowingStateLoss();
    }

    // Rebuilds all tabs once auditing is over
    private Unit resetFragments(String type) {
        // Only the exact key triggers a rebuild. The remove transaction is committed before
        // setupFragments commits its add transaction, and shownTab is reset first so the closing
        // selectTab(0) is not skipped.
        if (type.equals("autidting_overed")) {
            shownTab = -1;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                transaction.remove(fragments.get(i));
            }
            transaction.commitAllowingStateLoss();
            fragments.clear();
            setupFragments();
            selectTab(0);
        }
        return null;
    }

    /**
     * Runs on the UI thread via runOnUiThread, called from the EventBus handler onEvent.
     */
    private void refreshTabIcons() {
        updateTabIcons(currentTab);
    }

    /**
     * Only the icon whose position equals select is drawn as selected; for example, select 3
     * highlights gift alone. The activity icon is always drawn unselected because that button
     * opens a URL instead of a tab.
     */
    private void updateTabIcons(int select) {
        HomeTabManager tab = HomeTabManager.getInstance();
        tab.setTabIcon(bottomHomeIcon, select == 0, "home");
        tab.setTabIcon(bottomBirthIcon, select == 1, "birth");
        tab.setTabIcon(bottomDivineIcon, select == 2, "divine");
        tab.setTabIcon(bottomGiftIcon, select == 3, "gift");
        tab.setTabIcon(bottomCenterIcon, select == 4, "center");
        tab.setTabIcon(bottomActivityIcon, false, "activity");
    }

    /**
     * Shows the fragment whose own tab position equals position and calls onTabShow on it; every
     * other fragment is hidden and gets onTabHide. All fragments receive the sub and third
     * positions, not only the shown one. If no fragment has that position, such as 1 without the
     * consult tabs, all are hidden.
     */
    private void updateFragments(int position, int subPosition, int thirdPosition) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseHomeFragment fragment = fragments.get(i);
            fragment.setSubPosition(subPosition);
            fragment.setThirdPosition(thirdPosition);
            if (fragment.getTabPosition() == position) {
                ft.show(fragment);
                fragment.onTabShow();
            } else {
                ft.hide(fragment);
                fragment.onTabHide();
            }
        }
        ft.commitAllowingStateLoss();
    }

    private void selectTab(int position) {
        switchTab(position, -1, -1);
    }

    /**
     * Returns early when the position is already shown, so tapping the current tab does not run
     * onTabShow again. shownTab is set only after the icons and fragments are updated.
     */
    private void switchTab(int position, int subPosition, int thirdPosition) {
        if (shownTab == position) {
            return;
        }
        currentTab = position;
        updateTabIcons(position);
        updateFragments(position, subPosition, thirdPosition);
        shownTab = position;
    }

    @OnClick({R.id.btn_consult})
    public void clickActivity() {
        String url = HomeTabManager.getInstance().getActivityUri();
        if (!TextUtils.isEmpty(url)) {
            openUrl(url);
        }
        checkOnlineStatus();
    }

    @OnClick({R.id.btn_follow_action})
    public void clickBirth() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(true).init();
        reportEvent("tab_quanzi");
        reportEventOnce("birth");
        selectTab(1);
        SettingsStore.setShowShop(this, false);
        checkOnlineStatus();
    }

    @OnClick({R.id.btn_know})
    public void clickCenter() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(2131099793).statusBarDarkFont(true).keyboardEnable(true).init();
        reportEvent("tab_mycenter");
        reportEventOnce("uc");
        bottomCenterDot.setVisibility(View.GONE);
        selectTab(4);
        checkOnlineStatus();
    }

    @OnClick({R.id.btn_ok})
    public void clickDivine() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).init();
        reportEvent("tab_zixun");
        selectTab(2);
        checkOnlineStatus();
    }

    @OnClick({R.id.incompressible})
    public void clickFloatButton() {
        String action = SettingsStore.getAction();
        if ("action_live_min".equals(action)) {
            Intent intent = new Intent(this, LiveRoomActivity.class);
            startActivity(intent);
        } else if ("action_chat_min".equals(action)) {
            Intent intent = new Intent(this, VoiceActivity.class);
            startActivity(intent);
        }
    }

    @OnClick({R.id.btn_refresh})
    public void clickGift() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(true).init();
        reportEvent("tab_msg");
        bottomGiftDot.setVisibility(View.GONE);
        selectTab(3);
        checkOnlineStatus();
    }

    @OnClick({R.id.btn_save})
    public void clickHome() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(true).init();
        selectTab(0);
        reportEvent("firstpage");
        reportEventOnce("store");
        MyApplication.getInstance().clearUnreadCount(6);
        checkOnlineStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(DrawableUtil.getThemeResId(getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        setContentView(2131493336);
        ButterKnife.bind(this);
        CrashReport.setUserId(MyApplication.getInstance().getUserAccountInfo().getUid() + "");
        LiveEventBusUtils.observeSticky2("autidting_overed", this, type -> onAuditEvent(type));
        init();
        handleIntent();
        loadProfile(MyApplication.getInstance().getUserAccountInfo().getUid() + "");
        // At startup the center dot appears unless the live flag is stored.
        if (!SettingsStore.hasLiveFlag()) {
            updateCenterDot();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            FacebookLoginManager.getInstance().unregisterCallback();
            unregisterReceiver(loginReceiver);
            EventBus.getDefault().unregister(this);
            MyApplication.getInstance().onMainDestroyed();
            RtcEngine.destroy();
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onEvent(RequestPayload payload) {
        if (payload != null && payload.getContent().equals("main_gift")) {
            selectTab(1);
        } else if (payload != null && payload.getContent().equals("main_birth")) {
            selectTab(0);
        } else if (payload != null && payload.getContent().equals("maintab_update")) {
            runOnUiThread(() -> refreshTabIcons());
        } else if (payload != null && payload
                .getContent()
                .equals("maintab_update_giftdot")) {
            updateGiftDot();
        } else if (payload != null && payload
                .getContent()
                .equals("REDDOT_MYCONSULT")) {
            if (currentTab == 3) {
                return;
            }
            bottomGiftDot.setVisibility(View.VISIBLE);
        } else if (payload.getContent().equals("BE_ANSWERED")) {
            if (currentTab == 4) {
                return;
            }
            bottomCenterDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkCouponDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(String text) {
        if ("action_live_min".equals(text)) {
            mFloatButton.setVisibility(View.VISIBLE);
            mFloatButton.setImageResource(2131231130);
        } else if ("action_chat_min".equals(text)) {
            mFloatButton.setVisibility(View.VISIBLE);
            mFloatButton.setImageResource(2131231129);
        } else if ("action_close".equals(text)) {
            mFloatButton.setVisibility(View.GONE);
        } else if ("action_consult".equals(text)) {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).init();
            selectTab(2);
        } else if ("login_again".equals(text)) {
            SettingsStore.removeVersion(this);
            Intent intent = new Intent();
            intent.setClass(this, GuideLoginActivity.class);
            startActivity(intent);
            AccountSessionUtil.logoutAndFinish(this);
        }
    }

    /**
     * Hides the dot while tab 4 is current and shows it otherwise.
     */
    public void updateCenterDot() {
        if (currentTab == 4) {
            bottomCenterDot.setVisibility(View.GONE);
            return;
        }
        bottomCenterDot.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the dot on tab 3. Elsewhere, it shows the dot exactly when the application's unread
     * count for key 11 is nonzero.
     */
    public void updateGiftDot() {
        if (currentTab == 3) {
            bottomGiftDot.setVisibility(View.GONE);
            return;
        }
        boolean showMessageRedDot = MyApplication.getInstance().getUnreadCount(11) != 0;
        if (bottomGiftDot != null) {
            bottomGiftDot.setVisibility(showMessageRedDot ? View.VISIBLE : View.GONE);
        }
    }
}
