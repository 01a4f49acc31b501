package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.astrolabe.activity.AccompanyFollowActivity;
import com.evlarix.astrolabe.activity.AccompanyHistoryActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.activity.MasterDivinationDetailActivity;
import com.evlarix.astrolabe.activity.MasterListActivity;
import com.evlarix.astrolabe.activity.MasterMarksActivity;
import com.evlarix.astrolabe.activity.MasterOrderActivity;
import com.evlarix.astrolabe.activity.NewRankListActivity;
import com.evlarix.astrolabe.activity.WalletPayActivity;
import com.evlarix.astrolabe.fragment.AccompanyEffectFragment;
import com.evlarix.astrolabe.fragment.AccompanyMarkFragment;
import com.evlarix.astrolabe.fragment.AttentionFragment;
import com.evlarix.astrolabe.fragment.CompanyFragment;
import com.evlarix.astrolabe.fragment.ConsultingFragment2;
import com.evlarix.astrolabe.fragment.ConsultingLiveFragment;
import com.evlarix.astrolabe.fragment.MasterServiceDialog;
import com.evlarix.astrolabe.fragment.RankListFragment;
import com.evlarix.astrolabe.stub.StubServer;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static com.evlarix.astrolabe.AppDriver.forgetStarted;

/** Astrologers: the consulting tab's lists, a master's and a reader's pages, orders, call history and ranks. */
@RunWith(RobolectricTestRunner.class)
public class AstrologerTest {

    @Before
    public void signedInWithConsultingTab() {
        AppDriver.server().reset();
        // The served status "0" puts the app in auditing status (the consulting tab), live "0" adds its live pages.
        AppDriver.routes().add("GET /forum/auditing/status", JsonParser.parseString(
                "{\"status\":\"0\",\"circle_status\":\"0\",\"live_status\":\"0\",\"astro_status\":\"0\"}"));
        PreferenceHelper.setPrivacyAgreed(true);
        SettingsStore.setAuditingStatus(true);
        AppDriver.signIn(10086, "t-10086");
    }

    private static StubServer server() {
        return AppDriver.server();
    }

    /** From the launcher to NewMainActivity's consulting tab, its lists loaded. */
    private static Activity openConsulting() throws Exception {
        Activity main = AppDriver.startReturning();
        forgetStarted(main);
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(2).performClick();
        assertEquals(ConsultingFragment2.class, tabs.getCurrentFragment().getClass());
        assertTrue(AppDriver.waitFor(() -> server().last("GET", "/ask/company") != null
                && server().last("GET", "/forum/ask_following") != null, 5000));
        AppDriver.waitFor(() -> false, 300);
        return main;
    }

    private static Fragment consulting(Activity main) {
        return ((MainTabHost) main.findViewById(R.id.main_tab)).getCurrentFragment();
    }

    /** One page of the consulting tab, selected by its tab. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Activity main, Class<T> type, int tab) {
        TabLayout tabs = consulting(main).requireView().findViewById(R.id.tabLayout);
        tabs.getTabAt(tab).select();
        AppDriver.idle();
        assertEquals(tab, ((ViewPager) consulting(main).requireView().findViewById(R.id.viewPager)).getCurrentItem());
        for (Fragment f : consulting(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first fragment of a type that the screen holds. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of a list (scrolled to) that shows {@code text}, or null. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.advance(100);
            View found = AppDriver.findText(list, text);
            if (found != null) {
                while (found.getParent() != list) found = (View) found.getParent();
                return found;
            }
        }
        return null;
    }

    /** Taps a view and returns the screen it started (by class or by the manifest's link filters). */
    private static Activity tap(Activity from, View view, Class<?> expected) throws Exception {
        forgetStarted(from);
        view.performClick();
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Activity next = AppDriver.follow(from);
        assertNotNull("nothing opened for " + expected.getSimpleName(), next);
        assertEquals(expected, next.getClass());
        AppDriver.waitFor(() -> false, 500);
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void refresh(Fragment fragment) {
        ((SmartRefreshLayout) fragment.requireView().findViewById(R.id.refresh_layout)).autoRefresh();
        AppDriver.advance(2000);
        AppDriver.waitFor(() -> false, 500);
    }

    /** Taps the button of the latest dialog that shows {@code label}. */
    private static void confirm(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppDriver.findText(dialog.getWindow().getDecorView(), label).performClick();
        AppDriver.waitFor(() -> false, 500);
    }

    private static JsonArray stored(String name) {
        return server().data().has(name) ? server().data().getAsJsonArray(name) : new JsonArray();
    }

    /** Serves, for the test's case, a chat banner of the consulting tab that links to the masters of a service (0: all). */
    private static void serveMasterBanner(int service) {
        String intent = service > 0 ? "%7B%22serviceId%22%3A" + service + "%2C%22title%22%3A%22Tarot%20masters%22%7D" : "%7B%7D";
        JsonArray banners = new JsonArray();
        banners.add(JsonParser.parseString("{\"id\":71,\"img_url\":\"https://static.cdn.example/uploads/banner/71.png\",\"hw_rate\":0.4,"
                + "\"uri\":\"astrolabe://masterlist?intent=" + intent + "\"}"));
        AppDriver.routes().getAsJsonObject("GET /ask/chat/banners").add("items", banners);
    }

    /** The consulting tab's banner opens the master list. */
    private static Activity openMasterList(Activity main) throws Exception {
        ViewPager pager = consulting(main).requireView().findViewById(R.id.banner);
        assertTrue(AppDriver.waitFor(() -> pager.getChildCount() > 0, 5000));
        Activity masters = tap(main, pager.getChildAt(0), MasterListActivity.class);
        AppDriver.waitFor(() -> false, 300);
        return masters;
    }

    private static Activity openMasterList(int service) throws Exception {
        serveMasterBanner(service);
        return openMasterList(openConsulting());
    }

    private static Activity openMaster(String name, int service) throws Exception {
        Activity masters = openMasterList(service);
        Activity page = tap(masters, row(masters.findViewById(R.id.icyList), name), MasterDivinationDetailActivity.class);
        assertTrue(AppDriver.waitFor(() -> text(page, R.id.tv_name).equals(name), 5000));
        return page;
    }

    /** A reader's homepage, opened from their row on the consult list. */
    private static Activity openHomepage(Activity main, String row) throws Exception {
        CompanyFragment consult = page(main, CompanyFragment.class, 2);
        Activity homepage = tap(main, row(consult.requireView().findViewById(R.id.list_recommend), row), HomepageActivity.class);
        assertTrue(AppDriver.waitFor(() -> text(homepage, R.id.followers).length() > 0, 5000));
        return homepage;
    }

    @Test
    public void consultListShowsReadersAndOpensTheirHomepage() throws Exception {
        Activity main = openConsulting();
        CompanyFragment consult = page(main, CompanyFragment.class, 2);
        RecyclerView list = consult.requireView().findViewById(R.id.list_recommend);
        View celeste = row(list, "Celeste Mo...");
        assertNotNull(celeste);
        assertNotNull(AppDriver.findText(celeste, "Tarot for love and work"));
        assertNotNull(AppDriver.findText(celeste, "12s"));
        Activity homepage = tap(main, celeste, HomepageActivity.class);
        assertEquals("401", server().last("GET", "/forum/profile").params().get("uid"));
        assertEquals("consulting...list...homepage", server().last("GET", "/forum/profile").params().get("r"));
        assertTrue(AppDriver.waitFor(() -> text(homepage, R.id.tvNickName).equals("Celeste Moon"), 5000));
        assertEquals("2048", text(homepage, R.id.fansCount));
    }

    @Test
    public void liveTabOpensAReadersLiveRoom() throws Exception {
        Activity main = openConsulting();
        ConsultingLiveFragment live = page(main, ConsultingLiveFragment.class, 1);
        RecyclerView list = live.requireView().findViewById(R.id.chat_live_recycler);
        assertNotNull(row(list, "Rowan Ash"));
        View celeste = row(list, "Love spread tonight");
        forgetStarted(main);
        celeste.performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertTrue(room.getDataString().contains("ch-401"));
        assertEquals(LiveRoomActivity.class.getName(),
                AppDriver.context().getPackageManager().resolveActivity(room, 0).activityInfo.name);
    }

    @Test
    public void followedReaderShowsOnTheAttentionTabUntilUnfollowed() throws Exception {
        Activity main = openConsulting();
        AttentionFragment attention = page(main, AttentionFragment.class, 0);
        View none = attention.requireView().findViewById(R.id.attention_null_tip);
        assertEquals(View.VISIBLE, none.getVisibility());

        CompanyFragment consult = page(main, CompanyFragment.class, 2);
        RecyclerView list = consult.requireView().findViewById(R.id.list_recommend);
        Activity homepage = tap(main, row(list, "Rowan Ash"), HomepageActivity.class);
        TextView follow = homepage.findViewById(R.id.followers);
        assertTrue(AppDriver.waitFor(() -> follow.getText().toString().equals("Follow"), 5000));
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> follow.getText().toString().equals("Cancel follow"), 5000));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"402\"]", stored("following").toString());

        page(main, AttentionFragment.class, 0);
        refresh(attention);
        assertEquals(View.GONE, none.getVisibility());
        RecyclerView followed = attention.requireView().findViewById(R.id.chat_attention_recyclerview);
        View rowan = row(followed, "Rowan Ash");
        tap(main, rowan, HomepageActivity.class);

        follow.performClick();
        confirm("取消关注");
        assertTrue(AppDriver.waitFor(() -> follow.getText().toString().equals("Follow"), 5000));
        assertEquals(0, stored("following").size());
        refresh(attention);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void masterListSortsAndOpensAMastersPage() throws Exception {
        Activity masters = openMasterList(11);
        assertEquals("Tarot masters", text(masters, R.id.tv_action_title));
        StubServer.Request first = server().last("GET", "/divination/masters");
        assertEquals("11", first.params().get("service_id"));
        assertEquals("answer", first.params().get("sort_field"));
        RecyclerView list = masters.findViewById(R.id.icyList);
        // Iris Vale offers no service 11.
        assertNotNull(row(list, "Rowan Ash"));
        assertNull(row(list, "Iris Vale"));

        masters.findViewById(R.id.tv_price).performClick();
        AppDriver.waitFor(() -> "desc".equals(server().last("GET", "/divination/masters").params().get("sort_way")), 5000);
        assertEquals("price", server().last("GET", "/divination/masters").params().get("sort_field"));
        assertEquals("desc", server().last("GET", "/divination/masters").params().get("sort_way"));
        masters.findViewById(R.id.tv_price).performClick();
        AppDriver.waitFor(() -> "asc".equals(server().last("GET", "/divination/masters").params().get("sort_way")), 5000);
        assertEquals("asc", server().last("GET", "/divination/masters").params().get("sort_way"));

        assertTrue(AppDriver.waitFor(() -> row(list, "Celeste Moon") != null, 5000));
        Activity page = tap(masters, row(list, "Celeste Moon"), MasterDivinationDetailActivity.class);
        assertEquals("401", page.getIntent().getStringExtra("uid"));
        assertEquals(11, page.getIntent().getIntExtra("serviceId", 0));
        assertTrue(AppDriver.waitFor(() -> text(page, R.id.tv_name).equals("Celeste Moon"), 5000));
        assertEquals("320", text(page, R.id.tv_ask_num));
    }

    @Test
    public void aMasterServedWithoutItsUserStillListsWithTheOthers() throws Exception {
        AppDriver.routes().getAsJsonObject("GET /divination/masters").getAsJsonArray("items")
                .get(1).getAsJsonObject().remove("user");
        Activity masters = openMasterList(11);
        RecyclerView list = masters.findViewById(R.id.icyList);
        assertTrue(AppDriver.waitFor(() -> row(list, "Celeste Moon") != null, 5000));
        assertNotNull(row(list, "Natal charts and transits"));
        Activity page = tap(masters, row(list, "Celeste Moon"), MasterDivinationDetailActivity.class);
        assertEquals("401", page.getIntent().getStringExtra("uid"));
    }

    @Test
    public void mastersPageFollowsAndOpensAllReviews() throws Exception {
        Activity page = openMaster("Celeste Moon", 11);
        assertEquals("+ 关注", text(page, R.id.tv_follow));
        page.findViewById(R.id.tv_follow).performClick();
        assertTrue(AppDriver.waitFor(() -> text(page, R.id.tv_follow).equals("已关注"), 5000));
        assertEquals("[\"401\"]", stored("following").toString());
        // Two of the master's three reviews show; the link opens them all.
        assertEquals("All 96 reviews", text(page, R.id.tv_mark_more));
        Activity reviews = tap(page, page.findViewById(R.id.tv_mark_more), MasterMarksActivity.class);
        assertTrue(AppDriver.waitFor(() -> text(reviews, R.id.tv_quality_result).equals("4.8"), 5000));
        assertEquals("4.9", text(reviews, R.id.tv_attitude_result));
        assertNotNull(row(reviews.findViewById(R.id.ircv_mark), "Helped me decide"));
    }

    @Test
    public void orderingAServiceKeepsAnUnpaidOrderThatCanBeCancelled() throws Exception {
        Activity page = openMaster("Celeste Moon", 11);
        page.findViewById(R.id.tv_comeon_money).performClick();
        AppDriver.idle();
        MasterServiceDialog services = fragment(page, MasterServiceDialog.class);
        RecyclerView choices = services.requireView().findViewById(R.id.recyclerView);
        row(choices, "Love spread").performClick();
        AppDriver.idle();
        Activity order = tap(page, services.requireView().findViewById(R.id.button), MasterOrderActivity.class);
        assertEquals("Love spread", text(order, R.id.tv_type));
        assertEquals("Celeste Moon", text(order, R.id.tv_name));
        assertEquals("\uD83D\uDC8E29.9", text(order, R.id.tv_price));

        forgetStarted(order);
        order.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null, 5000));
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(WalletPayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject kept = stored("divination_orders").get(0).getAsJsonObject();
        assertEquals("5001", pay.getStringExtra("orderId"));
        assertEquals(29.9, pay.getDoubleExtra("payValue", 0), 0.001);
        assertEquals("Love spread", kept.get("ser_name").getAsString());
        assertEquals(1, kept.get("status").getAsInt());
        assertEquals("master_list...master_divination_detail...master_order", kept.get("r").getAsString());

        // The wallet screen comes back unpaid: the order stays open with its served number and date.
        shadowOf(order).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payResult", false));
        assertTrue(AppDriver.waitFor(() -> text(order, R.id.tv_order_id).equals("5001"), 5000));
        assertEquals(kept.get("created_at").getAsString(), text(order, R.id.tv_order_date));
        assertEquals(View.VISIBLE, order.findViewById(R.id.btn_cancel).getVisibility());
        order.findViewById(R.id.btn_cancel).performClick();
        confirm("确定");
        assertTrue(AppDriver.waitFor(order::isFinishing, 5000));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, kept.get("status").getAsInt());
    }

    @Test
    public void readersHomepageShowsTheirStatsReviewsAndResults() throws Exception {
        Activity homepage = openHomepage(openConsulting(), "Celeste Mo...");
        assertTrue(AppDriver.waitFor(() -> text(homepage, R.id.unitprice).equals("128人"), 5000));
        assertEquals("Message", text(homepage, R.id.tv_left));
        RecyclerView reviewList = fragment(homepage, AccompanyMarkFragment.class).requireView().findViewById(R.id.list_mark);
        assertTrue(AppDriver.waitFor(() -> row(reviewList, "Worth the call") != null, 5000));
        assertNull(row(reviewList, "The reading came true"));
        assertEquals("1", server().last("GET", "/chat/users/401/marks").params().get("type"));

        ((TabLayout) homepage.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppDriver.waitFor(() -> false, 500);
        RecyclerView resultList = fragment(homepage, AccompanyEffectFragment.class).requireView().findViewById(R.id.list_effect);
        // Results list who marked the reader (Mei's mark is a result, Nova's a review).
        assertTrue(AppDriver.waitFor(() -> row(resultList, "Mei") != null, 5000));
        assertNull(row(resultList, "Nova"));
        assertEquals("0", server().last("GET", "/chat/users/401/marks").params().get("type"));
    }

    @Test
    public void followListOpensFromTheHomepageOfAUserWhoDoesNotChat() throws Exception {
        Activity homepage = openHomepage(openConsulting(), "Iris Vale");
        assertEquals("7", text(homepage, R.id.unitprice));
        Activity following = tap(homepage, homepage.findViewById(R.id.tv_comment_like), AccompanyFollowActivity.class);
        StubServer.Request asked = server().last("GET", "/forum/following/list");
        assertEquals("403", asked.params().get("uid"));
        assertEquals("consulting...list...homepage...AccompanyFollow", asked.params().get("r"));
        assertNotNull(row(following.findViewById(R.id.listFollow), "Orion Reed"));
    }

    /** The me tab's call history, once its served calls are listed. */
    private static Activity openCallHistory() throws Exception {
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.waitFor(() -> false, 500);
        Activity history = tap(main, tabs.getCurrentFragment().requireView().findViewById(R.id.askLayout), AccompanyHistoryActivity.class);
        RecyclerView calls = history.findViewById(R.id.listHistory);
        assertTrue(AppDriver.waitFor(() -> row(calls, "Celeste Moon") != null, 5000));
        return history;
    }

    @Test
    public void callHistoryListsCallsAndDeletesOne() throws Exception {
        Activity history = openCallHistory();
        RecyclerView calls = history.findViewById(R.id.listHistory);
        View rowan = row(calls, "Rowan Ash");
        assertNotNull(AppDriver.findText(rowan, "01:00"));
        rowan.performLongClick();
        confirm("删除");
        assertTrue(AppDriver.waitFor(() -> row(calls, "Rowan Ash") == null, 5000));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppDriver.routes().getAsJsonObject("GET /ask/chat/accompany_history").getAsJsonArray("items").size());
        assertNotNull(row(calls, "Celeste Moon"));
    }

    @Test
    public void deletingTheLastCallShowsTheEmptyState() throws Exception {
        Activity history = openCallHistory();
        RecyclerView calls = history.findViewById(R.id.listHistory);
        for (String name : new String[]{"Rowan Ash", "Celeste Moon"}) {
            row(calls, name).performLongClick();
            confirm("删除");
            assertTrue(AppDriver.waitFor(() -> row(calls, name) == null, 5000));
        }
        assertEquals(0, AppDriver.routes().getAsJsonObject("GET /ask/chat/accompany_history").getAsJsonArray("items").size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void rankListFollowsAReaderAndOpensTheirHomepage() throws Exception {
        Activity main = openConsulting();
        Activity ranks = tap(main, consulting(main).requireView().findViewById(R.id.tvMore), NewRankListActivity.class);
        assertEquals("consulting...rankList", server().last("GET", "/ask/live/master_ranking_list_v2").params().get("r"));
        TabLayout tabs = ranks.findViewById(R.id.tabLayout);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 2, 5000));
        assertEquals("Popular", tabs.getTabAt(0).getText().toString());
        // The first rank page is the "Popular" tab's.
        RecyclerView popular = fragment(ranks, RankListFragment.class).requireView().findViewById(R.id.listRankList);
        View celeste = row(popular, "Celeste ...");
        TextView follow = celeste.findViewById(R.id.tvFollow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("[\"401\"]", stored("following").toString());
        View followed = row(popular, "Celeste Moon");
        assertEquals(View.GONE, followed.findViewById(R.id.tvFollow).getVisibility());
        Activity homepage = tap(ranks, followed, HomepageActivity.class);
        assertEquals("401", server().last("GET", "/forum/profile").params().get("uid"));
        assertEquals("consulting...rankList...homepage", server().last("GET", "/forum/profile").params().get("r"));
        assertTrue(AppDriver.waitFor(() -> text(homepage, R.id.followers).equals("Cancel follow"), 5000));
    }

    @Test
    public void filterKeepsOnlyTheMatchingReaders() throws Exception {
        Activity main = openConsulting();
        CompanyFragment consult = page(main, CompanyFragment.class, 2);
        RecyclerView list = consult.requireView().findViewById(R.id.list_recommend);
        assertEquals("0", server().last("GET", "/ask/company").params().get("specialty"));
        assertNotNull(row(list, "Iris Vale"));
        View filter = consulting(main).requireView().findViewById(R.id.tv_screen);
        assertEquals(View.VISIBLE, filter.getVisibility());
        filter.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestPopup() != null && AppDriver.latestPopup().isShowing(), 5000));
        AppDriver.advance(100);
        AppDriver.findText(AppDriver.latestPopup().getContentView(), "Men readers").performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(server().last("GET", "/ask/company").params().get("specialty")), 5000));
        assertEquals("0", server().last("GET", "/ask/company").params().get("evaluate"));
        assertFalse(AppDriver.latestPopup().isShowing());
        assertTrue(AppDriver.waitFor(() -> row(list, "Iris Vale") == null, 5000));
        assertNotNull(row(list, "Rowan Ash"));
        assertNull(row(list, "Celeste Mo..."));
    }

    @Test
    public void failedMasterListShowsTheServersMessageAndNothingFound() throws Exception {
        AppDriver.routes().remove("GET /divination/masters");
        Activity masters = openMasterList(11);
        assertTrue(AppDriver.waitFor(() -> masters.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE, 5000));
        assertEquals("no such endpoint: GET /divination/masters", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, masters.findViewById(R.id.no_internet_layout).getVisibility());
    }

    @Test
    public void serviceMustBeChosenAndARefusedOrderShowsItsError() throws Exception {
        // Opened without a service, the master's page preselects none.
        Activity page = openMaster("Celeste Moon", 0);
        page.findViewById(R.id.tv_comeon_money).performClick();
        AppDriver.idle();
        MasterServiceDialog services = fragment(page, MasterServiceDialog.class);
        services.requireView().findViewById(R.id.button).performClick();
        assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        row(services.requireView().findViewById(R.id.recyclerView), "Tarot reading").performClick();
        AppDriver.idle();
        Activity order = tap(page, services.requireView().findViewById(R.id.button), MasterOrderActivity.class);
        assertEquals("Tarot reading", text(order, R.id.tv_type));
        // The service was withdrawn meanwhile: the server refuses the order.
        AppDriver.routes().getAsJsonObject("GET /divination/master/{uid}").getAsJsonObject("401").add("services", new JsonArray());
        order.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppDriver.waitFor(() -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, stored("divination_orders").size());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void busyMasterTakesOneReservation() throws Exception {
        Activity page = openMaster("Iris Vale", 0);
        TextView wait = page.findViewById(R.id.tv_comeon_money_wait);
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_comeon_money).getVisibility());
        wait.performClick();
        assertTrue(AppDriver.waitFor(() -> stored("reservations").size() == 1, 5000));
        assertEquals("[\"403\"]", stored("reservations").toString());
        AppDriver.waitFor(() -> false, 300);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waiting.findViewById(R.id.chat_attention_recyclerview).performClick();
        assertFalse(waiting.isShowing());
        wait.performClick();
        assertTrue(AppDriver.waitFor(() -> "You are already on the waiting list".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, stored("reservations").size());
    }

    @Test
    public void reportingAReaderNeedsAReason() throws Exception {
        Activity homepage = openHomepage(openConsulting(), "Rowan Ash");
        homepage.findViewById(R.id.iv_action).performClick();
        AppDriver.idle();
        AppDriver.latestPopup().getContentView().findViewById(R.id.jubao).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.bt_submit).performClick();
        assertEquals("举报内容不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((EditText) report.findViewById(R.id.editText_repayments)).setText("Asks for payment outside the app");
        report.findViewById(R.id.bt_submit).performClick();
        assertFalse(report.isShowing());
        assertTrue(AppDriver.waitFor(() -> "Thank you, we will look into it".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject complaint = stored("complaints").get(0).getAsJsonObject();
        assertEquals("402", complaint.get("uid").getAsString());
        assertEquals("Asks for payment outside the app", complaint.get("content").getAsString());
    }

    @Test
    public void failedRankListShowsTheServersMessageAndNoTabs() throws Exception {
        AppDriver.routes().remove("GET /ask/live/master_ranking_list_v2");
        Activity main = openConsulting();
        Activity ranks = tap(main, consulting(main).requireView().findViewById(R.id.tvMore), NewRankListActivity.class);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("no such endpoint: GET /ask/live/master_ranking_list_v2", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TabLayout) ranks.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void emptyCallHistoryShowsTheEmptyStateAndItsConsultButton() throws Exception {
        AppDriver.routes().getAsJsonObject("GET /ask/chat/accompany_history").add("items", new JsonArray());
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.waitFor(() -> false, 500);
        Activity history = tap(main, tabs.getCurrentFragment().requireView().findViewById(R.id.askLayout), AccompanyHistoryActivity.class);
        assertTrue(AppDriver.waitFor(() -> history.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvTopHint).getVisibility());
        history.findViewById(R.id.tvAsk).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void missingReaderAndMasterShowTheServersMessage() throws Exception {
        AppDriver.routes().getAsJsonObject("GET /forum/profile").remove("402");
        AppDriver.routes().getAsJsonObject("GET /divination/master/{uid}").remove("402");
        serveMasterBanner(11);
        Activity main = openConsulting();
        CompanyFragment consult = page(main, CompanyFragment.class, 2);
        Activity homepage = tap(main, row(consult.requireView().findViewById(R.id.list_recommend), "Rowan Ash"), HomepageActivity.class);
        assertTrue(AppDriver.waitFor(() -> "no such user".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("", text(homepage, R.id.tvNickName));
        ShadowToast.reset();
        Activity masters = openMasterList(main);
        Activity page = tap(masters, row(masters.findViewById(R.id.icyList), "Rowan Ash"), MasterDivinationDetailActivity.class);
        assertTrue(AppDriver.waitFor(() -> "no such user".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Until the master has loaded, the consult button does nothing.
        page.findViewById(R.id.tv_comeon_money).performClick();
        AppDriver.idle();
        assertTrue(((FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof MasterServiceDialog));
    }

    @Test
    public void filterOpenedAgainShowsTheFiltersServedSinceAndFiltersByThem() throws Exception {
        Activity main = openConsulting();
        RecyclerView list = page(main, CompanyFragment.class, 2).requireView().findViewById(R.id.list_recommend);
        View filter = consulting(main).requireView().findViewById(R.id.tv_screen);
        filter.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestPopup() != null && AppDriver.latestPopup().isShowing(), 5000));
        AppDriver.latestPopup().dismiss();
        AppDriver.routes().getAsJsonObject("GET /ask/chat/filters").getAsJsonArray("items")
                .set(0, JsonParser.parseString("{\"name\": \"Quick answers\", \"evaluate\": 2, \"type\": 0}"));
        filter.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestPopup().isShowing(), 5000));
        AppDriver.advance(100);
        AppDriver.findText(AppDriver.latestPopup().getContentView(), "Quick answers").performClick();
        assertTrue(AppDriver.waitFor(() -> "2".equals(server().last("GET", "/ask/company").params().get("evaluate")), 5000));
        assertTrue(AppDriver.waitFor(() -> row(list, "Rowan Ash") == null, 5000));
        assertNotNull(row(list, "Iris Vale"));
    }

    @Test
    public void failedLiveRefreshStopsItsSpinner() throws Exception {
        Activity main = openConsulting();
        ConsultingLiveFragment live = page(main, ConsultingLiveFragment.class, 1);
        AppDriver.routes().remove("GET /qiyi/chat/recommend_live_list");
        SmartRefreshLayout layout = live.requireView().findViewById(R.id.refresh_layout);
        refresh(live);
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(100);
            return layout.getState() == RefreshState.None;
        }, 5000));
    }

    @Test
    public void servedInvitationShowsItsNoticeWhenTheTabIsShownAgain() throws Exception {
        AppDriver.routes().add("GET /services/config?key=consulting_chat_invitation", JsonParser.parseString(
                "{\"title\":\"Celeste Moon\",\"content\":\"Ask me about this week\",\"uri\":\"astrolabe://masterlist\"}"));
        MyApplication.appReady = false; // no live call is connected
        Activity main = openConsulting();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        View notice = consulting(main).requireView().findViewById(R.id.rl);
        tabs.getTabView(0).performClick();
        AppDriver.idle();
        assertEquals(View.GONE, notice.getVisibility());
        tabs.getTabView(2).performClick();
        TextView name = consulting(main).requireView().findViewById(R.id.tvName);
        assertTrue(AppDriver.waitFor(() -> name.getText().toString().equals("Celeste Moon"), 5000));
        // The notice comes five seconds after the tab is shown again.
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(100);
            return notice.getVisibility() == View.VISIBLE;
        }, 10000));
    }

    @Test
    public void aMasterServedWithoutItsUserShowsNoOtherMasterOnceTheListIsSorted() throws Exception {
        AppDriver.routes().getAsJsonObject("GET /divination/masters").getAsJsonArray("items")
                .get(0).getAsJsonObject().remove("user");
        Activity masters = openMasterList(11);
        RecyclerView list = masters.findViewById(R.id.icyList);
        assertTrue(AppDriver.waitFor(() -> row(list, "Rowan Ash") != null, 5000));
        // By price, then cheapest first: the master without a user comes before Rowan Ash.
        masters.findViewById(R.id.tv_price).performClick();
        AppDriver.waitFor(() -> "desc".equals(server().last("GET", "/divination/masters").params().get("sort_way")), 5000);
        AppDriver.waitFor(() -> false, 500);
        masters.findViewById(R.id.tv_price).performClick();
        AppDriver.waitFor(() -> "asc".equals(server().last("GET", "/divination/masters").params().get("sort_way")), 5000);
        AppDriver.waitFor(() -> false, 500);
        View unnamed = row(list, "Tarot for love and work");
        assertNull(AppDriver.findText(unnamed, "Rowan Ash"));
        forgetStarted(masters);
        unnamed.performClick();
        assertNull(shadowOf(masters).getNextStartedActivity());
    }

    @Test
    public void aReviewWithStarsOnlyShowsNoOtherReviewsWordsInAllReviews() throws Exception {
        JsonArray served = AppDriver.routes().getAsJsonObject("GET /divination/master/{uid}/marks").getAsJsonArray("401");
        for (int i = 0; i < 5; i++) {
            served.add(JsonParser.parseString("{\"id\": " + (9004 + i) + ", \"user\": {\"id\": " + (10094 + i) + ", \"nickname\": \"Reader " + i
                    + "\", \"avatar\": \"\"}, \"keywords\": [\"Kind\"], \"mark_time\": \"2026-12-05 20:15\", \"mark_content\": \"Review words " + i
                    + "\", \"service_name\": \"Tarot reading\"}"));
        }
        served.add(JsonParser.parseString("{\"id\": 9009, \"user\": {\"id\": 10099, \"nickname\": \"Ysolde\", \"avatar\": \"\"},"
                + " \"keywords\": [], \"mark_time\": \"2026-12-06 20:15\", \"mark_content\": \"\", \"service_name\": \"Love spread\"}"));
        Activity page = openMaster("Celeste Moon", 11);
        Activity reviews = tap(page, page.findViewById(R.id.tv_mark_more), MasterMarksActivity.class);
        RecyclerView list = reviews.findViewById(R.id.ircv_mark);
        assertTrue(AppDriver.waitFor(() -> row(list, "Helped me decide") != null, 5000));
        View starsOnly = row(list, "Ysolde");
        for (JsonElement review : served) {
            String words = review.getAsJsonObject().get("mark_content").getAsString();
            if (!words.isEmpty()) assertNull(words, AppDriver.findText(starsOnly, words));
        }
    }
}
