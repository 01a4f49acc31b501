/*
 * Robolectric tests of the app's last main tab, driven through AppDriver against a stub server
 * whose route table each test may edit after resetting it. openMeTab starts the app as a returning
 * user, optionally signed in, clicks the last tab and waits until the tab's profile,
 * followed-readers and coupon requests have gone out. tap then clicks a view in that tab, waits
 * for the started intent, follows it into a created and resumed screen, and checks its class. The
 * shared state is AppDriver's server, its routes and the main activity's queue of started intents,
 * which forgetStarted clears before each tap.
 */
package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.AccompanyFollowActivity;
import com.evlarix.astrolabe.activity.AccompanyHistoryActivity;
import com.evlarix.astrolabe.activity.CenterAskOtherActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.MySettingActivity;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.activity.TalentRecruitmentActivity;
import com.evlarix.astrolabe.activity.TaskCouponsActivity;
import com.evlarix.astrolabe.activity.WalletActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.fragment.CenterFragment;
import com.evlarix.astrolabe.flutter.FlutterNativeActivity;
import com.evlarix.astrolabe.flutter.FlutterPageActivity;
import com.evlarix.astrolabe.stub.StubServer;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import static com.evlarix.astrolabe.AppDriver.forgetStarted;

/** The "me" tab (CenterFragment, NewMainActivity's last tab): the served profile and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class CenterTabTest {

    /**
     * Returns AppDriver's shared route table; the tests edit it to change what later requests are
     * answered with, for example removing the profile under key 10086 so that profile is not
     * found.
     */
    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** The app's start as a returning user (signed in as 10086 or not), then a tap on the last tab. */
    private static Activity openMeTab(boolean signedIn, boolean auditing) throws Exception {
        // The served status: "0" puts the app in auditing status.
        routes().add("GET /forum/auditing/status", JsonParser.parseString("{\"status\":\"" + (auditing ? 0 : 1)
                + "\",\"circle_status\":\"0\",\"live_status\":\"0\",\"astro_status\":\"0\"}"));
        // Signing in has to happen before startReturning, so the first profile request already
        // carries uid 10086; without it the request goes out with uid 0, as the signed-out test
        // checks.
        if (signedIn) {
            AppDriver.signIn(10086, "t-10086");
        }
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        // The tab is chosen by index (the count minus one), so the class assertion below is what
        // catches a change in tab order.
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        assertEquals(CenterFragment.class, tabs.getCurrentFragment().getClass());
        // The tab's three loads (profile, followed readers, coupons) go out side by side.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/profile") != null
                && AppDriver.server().last("GET", "/forum/following/list") != null
                && AppDriver.server().last("GET", "/ask/coupons") != null, 5000));
        // The condition is always false, so this is a fixed 300 ms wait and its result is ignored.
        AppDriver.waitFor(() -> false, 300); // their answers reach the main thread
        return main;
    }

    /** The me tab's view (NewMainActivity's own layout and the other tabs reuse some of its ids). */
    private static View me(Activity main) {
        // requireView throws if the current fragment has no view yet, so callers must only use
        // this after openMeTab has asserted the fragment.
        return ((MainTabHost) main.findViewById(R.id.main_tab)).getCurrentFragment().requireView();
    }

    private static String text(Activity main, int id) {
        // Casts without a check: a view id that is not a TextView fails here with a
        // ClassCastException rather than an assertion message.
        return ((TextView) me(main).findViewById(id)).getText().toString();
    }

    /** Taps a view and returns the screen it started, created and resumed. */
    private static Activity tap(Activity from, View view, Class<?> expected) throws Exception {
        // Called before the click so that the wait below cannot be satisfied by an intent that
        // something started earlier.
        forgetStarted(from);
        view.performClick();
        // Some entries start their screen after a request of their own (e.g. "my questions").
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Activity next = AppDriver.follow(from);
        assertNotNull("nothing opened for " + expected.getSimpleName(), next);
        assertEquals(expected, next.getClass());
        return next;
    }

    /**
     * Resolves the id inside the me tab's view, not the activity's, for the id clash described on
     * me().
     */
    private static Activity tap(Activity from, int id, Class<?> expected) throws Exception {
        return tap(from, me(from).findViewById(id), expected);
    }

    @Test
    public void meTabShowsTheServedProfileAndFollowedReaders() throws Exception {
        AppDriver.server().reset();
        Activity main = openMeTab(true, false);
        // The nickname arrives asynchronously after the tab opens, so it is polled rather than
        // read once.
        assertTrue(AppDriver.waitFor(() -> text(main, R.id.tvNickName).equals("Luna Vale"), 5000));
        assertEquals("10086", AppDriver.server().last("GET", "/forum/profile").params().get("uid"));
        // Checks the exact follow and fan counts together with the served layout of this line,
        // spacing included.
        assertEquals("关注 6 · 粉丝12", text(main, R.id.tvFollow));
        // The birth time is cut off: only the date shows.
        assertTrue(text(main, R.id.tvBirth).endsWith("1992-03-28"));
        assertTrue(text(main, R.id.tvXz).contains("Aries"));
        assertTrue(text(main, R.id.tvSx).contains("Monkey"));
        // Six followed readers: five are shown, the fifth with the "more" link.
        RecyclerView list = me(main).findViewById(R.id.listFollow);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 5000));
        AppDriver.advance(100); // a frame lays the row out
        // getChildCount counts laid-out rows only, which is why the frame above is advanced first;
        // six readers are served but five rows are drawn.
        assertEquals(5, list.getChildCount());
        assertNotNull(AppDriver.findText(list, "Orion Reed"));
        assertNotNull(AppDriver.findText(list, "More"));
        // Outside auditing status the record and coupon rows are hidden.
        assertEquals(View.GONE, me(main).findViewById(R.id.recordLayout).getVisibility());
        assertEquals(View.GONE, me(main).findViewById(R.id.ll_coupon).getVisibility());
    }

    @Test
    public void headerOpensOwnHomepageChartAndSettings() throws Exception {
        AppDriver.server().reset();
        Activity main = openMeTab(true, false);
        Activity homepage = tap(main, R.id.rlHead, HomepageActivity.class);
        // The homepage receives the uid inside its intent's data URI, not as an extra.
        assertTrue(homepage.getIntent().getData().toString().contains("10086"));
        // The chart entry first opens FlutterPageActivity, which starts FlutterNativeActivity in
        // turn; that second start is followed from the first screen.
        Activity chart = tap(main, R.id.tvArchives, FlutterPageActivity.class);
        Activity page = AppDriver.follow(chart);
        assertEquals(FlutterNativeActivity.class, page.getClass());
        // "astrodetail" is the page outside auditing status; the auditing test expects
        // "astrolabetab" from the same entry.
        assertEquals("astrodetail", page.getIntent().getStringExtra("url"));
        assertFalse(tap(main, R.id.ivSetting, MySettingActivity.class).isFinishing());
    }

    @Test
    public void serviceEntriesOpenTheirScreens() throws Exception {
        AppDriver.server().reset();
        Activity main = openMeTab(true, false);
        // Waits for the loaded profile so that entries which pass profile data along, such as the
        // astroInfo extra of the questions screen, have it to pass.
        AppDriver.waitFor(() -> text(main, R.id.tvNickName).equals("Luna Vale"), 5000);
        assertEquals("internal", tap(main, R.id.walletLayout, WalletActivity.class).getIntent().getStringExtra("type"));
        assertEquals("https://m.shop.example/order/list?r=app",
                tap(main, R.id.ll_order, WebBrowserActivity.class).getIntent().getStringExtra("url"));
        assertEquals("https://link.example/goods",
                tap(main, R.id.ll_xingyun_good, WebBrowserActivity.class).getIntent().getStringExtra("url"));
        Activity questions = tap(main, R.id.questionLayout, CenterAskOtherActivity.class);
        assertNotNull(questions.getIntent().getSerializableExtra("astroInfo"));
        assertTrue(tap(main, R.id.CustomerServiceLayout, NewImChatActivity.class).getIntent().getBooleanExtra("isService", false));
        assertFalse(tap(main, R.id.recruitLayout, TalentRecruitmentActivity.class).isFinishing());
    }

    @Test
    public void followedReadersOpenTheirHomepageAndTheFullList() throws Exception {
        AppDriver.server().reset();
        Activity main = openMeTab(true, false);
        RecyclerView list = me(main).findViewById(R.id.listFollow);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 5000));
        AppDriver.advance(100); // a frame lays the row out
        // The first row's avatar belongs to the first served reader, whose id 201 must appear in
        // the homepage's data URI.
        Activity reader = tap(main, list.getChildAt(0).findViewById(R.id.avatar), HomepageActivity.class);
        assertTrue(reader.getIntent().getData().toString().contains("201"));
        Activity all = tap(main, AppDriver.findText(list, "More"), AccompanyFollowActivity.class);
        RecyclerView full = all.findViewById(R.id.listFollow);
        // last() returns the most recent request to this path, so the query check tells the full
        // list's own request apart from the tab's earlier one.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/following/list").query.contains("AccompanyFollow"), 5000));
        AppDriver.waitFor(() -> false, 500);
        // Scrolls to the last item because the full list also holds the sixth reader, whom the
        // tab's five rows leave out.
        full.scrollToPosition(full.getAdapter().getItemCount() - 1);
        AppDriver.advance(100);
        assertNotNull(AppDriver.findText(full, "Sol Brenner"));
    }

    @Test
    public void auditingShowsRecordAndCouponRowsAndOpeningCouponsClearsTheNewCouponDot() throws Exception {
        AppDriver.server().reset();
        // Auditing status is requested here (served status "0"), which is what makes the record
        // and coupon rows visible.
        Activity main = openMeTab(true, true);
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.recordLayout).getVisibility());
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.ll_coupon).getVisibility());
        // A usable coupon the user has not seen yet (id 501) turns the label into a dot.
        TextView coupon = me(main).findViewById(R.id.v_coupon);
        // The new-coupon state shows as an empty label with a background set; both are polled
        // because the coupon answer arrives after the tab opens.
        assertTrue(AppDriver.waitFor(() -> coupon.getText().length() == 0 && coupon.getBackground() != null, 5000));
        assertEquals(View.VISIBLE, me(main).findViewById(R.id.couponDot).getVisibility());
        tap(main, R.id.ll_coupon, TaskCouponsActivity.class);
        // After the coupons screen opens, the tab puts the label text back and hides the dot, and
        // the preference flag below is set as well.
        assertEquals("来抢免费提问券", coupon.getText().toString());
        assertEquals(View.GONE, me(main).findViewById(R.id.couponDot).getVisibility());
        assertTrue(PreferenceHelper.isLiveFlagSet());
        assertEquals("mycenter", tap(main, R.id.askLayout, AccompanyHistoryActivity.class).getIntent().getStringExtra("r"));
        // In auditing status the chart entry opens the chart tabs instead of the chart detail.
        Activity chart = tap(main, R.id.tvArchives, FlutterPageActivity.class);
        assertEquals("astrolabetab", AppDriver.follow(chart).getIntent().getStringExtra("url"));
    }

    @Test
    public void signedOutUserIsSentToSignInFromCoupons() throws Exception {
        AppDriver.server().reset();
        // Signed out and in auditing status, so the coupon row is shown even without an account.
        Activity main = openMeTab(false, true);
        // No account: the profile of uid 0 is not found and the header keeps its placeholder.
        assertEquals("0", AppDriver.server().last("GET", "/forum/profile").params().get("uid"));
        assertEquals("Your name", text(main, R.id.tvNickName));
        // The coupons screen itself opens, then shows the toast and starts the sign-in screen,
        // which is followed from the coupons screen rather than from main.
        Activity coupons = tap(main, R.id.ll_coupon, TaskCouponsActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(QuicklyLoginActivity.class, AppDriver.follow(coupons).getClass());
    }

    @Test
    public void failedProfileKeepsHeaderAndNoFollowsShowsEmptyPlaceholder() throws Exception {
        AppDriver.server().reset();
        // Route edits made between reset and openMeTab are what the tab's first loads see: no
        // profile under 10086, and an empty followed-readers array.
        routes().getAsJsonObject("GET /forum/profile").remove("10086");
        routes().getAsJsonObject("GET /forum/following/list").add("items", new JsonArray());
        Activity main = openMeTab(true, false);
        View empty = me(main).findViewById(R.id.emptyFollowLayout);
        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        // With no followed readers the list is hidden and the empty placeholder takes its place.
        assertEquals(View.GONE, me(main).findViewById(R.id.listFollow).getVisibility());
        StubServer.Request profile = AppDriver.server().last("GET", "/forum/profile");
        assertEquals("10086", profile.params().get("uid"));
        assertEquals("Your name", text(main, R.id.tvNickName));
        // A failed profile load leaves the birth line empty rather than showing a stale value.
        assertEquals("", text(main, R.id.tvBirth));
    }

    @Test
    public void returningFromOwnHomepageReloadsTheProfile() throws Exception {
        AppDriver.server().reset();
        Activity main = openMeTab(true, false);
        assertTrue(AppDriver.waitFor(() -> text(main, R.id.tvNickName).equals("Luna Vale"), 5000));
        forgetStarted(main);
        // Clicked directly instead of through tap() because the started intent must stay available
        // for receiveResult below.
        me(main).findViewById(R.id.rlHead).performClick();
        // peek keeps the intent in the queue, so follow on the next line can still consume it.
        Intent request = shadowOf(main).peekNextStartedActivity();
        assertEquals(HomepageActivity.class, AppDriver.follow(main).getClass());
        // The user renamed herself on the homepage, then comes back.
        routes().getAsJsonObject("GET /forum/profile").getAsJsonObject("10086").addProperty("nickname", "Luna Sol");
        // Delivering RESULT_OK to the tab's result handling is what triggers the profile reload
        // being waited for.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(AppDriver.waitFor(() -> text(main, R.id.tvNickName).equals("Luna Sol"), 5000));
    }
}
