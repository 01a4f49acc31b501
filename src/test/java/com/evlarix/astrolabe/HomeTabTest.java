package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.activity.FreeCouponResultActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.LiveListActivity;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.PerfectInformationActivity;
import com.evlarix.astrolabe.activity.SysMsgActivity;
import com.evlarix.astrolabe.activity.TaskCouponsActivity;
import com.evlarix.astrolabe.adapter.QuestionAdapter;
import com.evlarix.astrolabe.flutter.FlutterNativeActivity;
import com.evlarix.astrolabe.flutter.FlutterPageActivity;
import com.evlarix.astrolabe.stub.StubServer;
import com.evlarix.astrolabe.utils.LiveEventBusUtils;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import static com.evlarix.astrolabe.AppDriver.clickable;

/** The home tab (HomeFragment) as NewMainActivity shows it, and the daily sign-in it leads to. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** A returning user: the launcher, the served splash, then NewMainActivity on its home tab. */
    private static Activity openHome() throws Exception {
        Activity main = AppDriver.startReturning();
        assertEquals(NewMainActivity.class, main.getClass());
        return main;
    }

    private static void signedIn() {
        AppDriver.signIn(1001, "token-1001");
    }

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static IRecyclerView questions(Activity main) {
        IRecyclerView list = main.findViewById(R.id.listHome);
        assertTrue(AppDriver.waitFor(() -> list.getIAdapter().getItemCount() > 0, 5000));
        return list;
    }

    @Test
    public void homeShowsServedChartCardLiveCardEntrancesAndQuestions() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        assertTrue(AppDriver.waitFor(() -> "Lin".equals(text(main, R.id.tv_home_name)), 5000));
        assertEquals("Aries", text(main, R.id.tvSignName));
        assertEquals("Sun Aries, Moon Leo, Rising Virgo", text(main, R.id.tv_home_describe));
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.relative_home_banner).isShown(), 5000));
        ViewGroup live = main.findViewById(R.id.recyclerview_lucky_tabs);
        assertEquals(2, live.getChildCount());
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.findViewById(R.id.ll_status_all), "Daily tarot") != null, 5000));
        IRecyclerView list = questions(main);
        assertEquals(10, list.getIAdapter().getItemCount());
        list.scrollToPosition(2);
        AppDriver.idle();
        assertNotNull(AppDriver.findText(list, "Will my relationship with Sam get serious this year?"));
    }

    @Test
    public void tappingAQuestionOrALiveReaderOpensItsScreen() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        IRecyclerView list = questions(main);
        list.scrollToPosition(2);
        AppDriver.idle();
        clickable(AppDriver.findText(list, "Will my relationship with Sam")).performClick();
        Activity link = AppDriver.follow(main);
        assertEquals(FlutterPageActivity.class, link.getClass());
        Activity page = AppDriver.follow(link);
        assertEquals(FlutterNativeActivity.class, page.getClass());
        assertEquals("questiondetail", page.getIntent().getStringExtra("url"));
        assertEquals("1012", ((HashMap<?, ?>) page.getIntent().getSerializableExtra("url_param")).get("post_id"));

        list.scrollToPosition(0);
        AppDriver.idle();
        ViewGroup live = main.findViewById(R.id.recyclerview_lucky_tabs);
        live.getChildAt(0).performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("3001", reader.getStringExtra("uid"));
        main.findViewById(R.id.relative_home_banner).performClick();
        assertEquals(LiveListActivity.class, AppDriver.follow(main).getClass());
    }

    @Test
    public void tappingAMessageEntryOpensItsScreen() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(1).performClick();
        AppDriver.idle();
        RecyclerView entries = main.findViewById(R.id.home_message_chat_recycler);
        assertTrue(AppDriver.waitFor(() -> entries.getChildCount() == 2, 5000));
        entries.getChildAt(0).performClick();
        assertEquals(SysMsgActivity.class, AppDriver.follow(main).getClass());
        entries.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("isService", false));
    }

    @Test
    public void dailySignInFromTheHomeReachesTheServerAndShowsSigned() throws Exception {
        AppDriver.server().reset();
        signedIn();
        Activity main = openHome();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(main.findViewById(R.id.ll_status_all), "Daily tarot") != null, 5000));
        Activity tarot = AppDriver.tapUntilOpened(main, () -> clickable(AppDriver.findText(main.findViewById(R.id.ll_status_all), "Daily tarot")));
        assertEquals(TarotSignActivity.class, tarot.getClass());
        tarot.findViewById(R.id.tv_go_task).performClick();
        Activity tasks = AppDriver.follow(tarot);
        assertEquals(TaskCouponsActivity.class, tasks.getClass());
        assertTrue(AppDriver.waitFor(() -> "(1/7)".equals(text(tasks, R.id.tv_sign_progress)), 5000));
        assertNotNull(AppDriver.server().last("POST", "/ask/daily_sign"));
        assertEquals(LocalDate.now().toString(),
                AppDriver.server().data().getAsJsonObject("daily_sign").get("last_day").getAsString());
        // The sign button opens the served sign page for a result.
        tasks.findViewById(R.id.bt_sign_handle).performClick();
        assertEquals(TarotSignActivity.class, AppDriver.follow(tasks).getClass());
    }

    @Test
    public void secondVisitTheSameDayReadsTheStatusAndDoesNotSignAgain() throws Exception {
        AppDriver.server().reset();
        signedIn();
        Intent open = new Intent(AppDriver.context(), TaskCouponsActivity.class);
        Activity first = AppDriver.start(open);
        assertTrue(AppDriver.waitFor(() -> "(1/7)".equals(text(first, R.id.tv_sign_progress)), 5000));
        Activity second = AppDriver.start(open);
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/ask/daily_sign/status") != null
                && "(1/7)".equals(text(second, R.id.tv_sign_progress)), 5000));
        assertEquals(1, AppDriver.server().requests().stream()
                .filter(r -> r.method.equals("POST") && r.path.equals("/ask/daily_sign")).count());
    }

    @Test
    public void failedHomeRequestsShowTheServerMessageAndHideTheCards() throws Exception {
        AppDriver.server().reset();
        routes().remove("POST /qiyi/astro/homePage");
        routes().remove("POST /qiyi/astro/homePage/live");
        Activity main = openHome();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("no such endpoint: POST /qiyi/astro/homePage"), 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/qiyi/astro/homePage/live") != null, 5000));
        AppDriver.waitFor(() -> false, 500);
        assertEquals(View.GONE, main.findViewById(R.id.relative_home_banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.card_home_astro).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_perfect_info).getVisibility());
        assertEquals(10, questions(main).getIAdapter().getItemCount());
    }

    @Test
    public void userWithoutBirthDataIsAskedToAddIt() throws Exception {
        AppDriver.server().reset();
        routes().getAsJsonObject("POST /qiyi/astro/homePage").getAsJsonObject("user_astro_info").addProperty("birthday", "");
        Activity main = openHome();
        View addBirthData = main.findViewById(R.id.ll_perfect_info);
        assertTrue(AppDriver.waitFor(addBirthData::isShown, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.card_home_astro).getVisibility());
        addBirthData.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheServerHasNoMore() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        IRecyclerView list = questions(main);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.advance(2000);
        assertTrue(AppDriver.waitFor(() -> list.getIAdapter().getItemCount() == 12, 5000));
        StubServer.Request page = AppDriver.server().last("GET", "/ask/latestList");
        assertEquals("1003", page.params().get("min_id"));
        assertEquals("1001", ((QuestionAdapter) list.getIAdapter()).getLastPostId());
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.advance(2000);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "没有更多了") != null, 5000));
        assertEquals("1001", AppDriver.server().last("GET", "/ask/latestList").params().get("min_id"));
        assertEquals(12, list.getIAdapter().getItemCount());
    }

    @Test
    public void newerQuestionsArePolledAndShownOnTop() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        IRecyclerView list = questions(main);
        QuestionAdapter adapter = (QuestionAdapter) list.getIAdapter();
        assertEquals("1012", adapter.getFirstPostId());
        routes().getAsJsonObject("GET /ask/latestList").getAsJsonArray("items").add(JsonParser.parseString(
                "{\"post_id\":\"1013\",\"category\":\"Love\",\"content\":\"Just asked\",\"created_at_hm\":\"21:00\"}"));
        assertTrue(AppDriver.waitFor(() -> "1013".equals(adapter.getFirstPostId()), 5000));
        assertEquals("1012", AppDriver.server().last("GET", "/ask/newestList").params().get("max_id"));
        assertEquals(11, adapter.getItemCount());
    }

    private static long homePageRequests() {
        return AppDriver.server().requests().stream()
                .filter(r -> r.method.equals("POST") && r.path.equals("/qiyi/astro/homePage")).count();
    }

    @Test
    public void aPersonUpdateReloadsTheChartCardOnceAfterTheTabsAreRebuilt() throws Exception {
        AppDriver.server().reset();
        signedIn();
        PreferenceHelper.setPrivacyAgreed(true);
        // A coupon result's "ask" opens MainActivity at its home tab.
        Activity result = AppDriver.start(new Intent(AppDriver.context(), FreeCouponResultActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK));
        result.findViewById(R.id.btn_ask).performClick();
        Activity main = AppDriver.follow(result);
        assertTrue(AppDriver.waitFor(() -> "Lin".equals(text(main, R.id.tv_home_name)), 5000));
        // A sign-in's auditing check ends (AccountSessionUtil): MainActivity rebuilds its tabs with a new home.
        LiveEventBusUtils.postString("autidting_overed", "autidting_overed");
        assertTrue(AppDriver.waitFor(() -> "Lin".equals(text(main, R.id.tv_home_name)), 5000));
        AppDriver.waitFor(() -> false, 500);
        long before = homePageRequests();
        // The profile sync's broadcast (UserSettingsSync) reloads the shown home's chart card, once.
        AppDriver.context().sendBroadcast(new Intent("com.evlarix.person.update"));
        assertTrue(AppDriver.waitFor(() -> homePageRequests() > before, 5000));
        AppDriver.waitFor(() -> false, 500);
        assertEquals(before + 1, homePageRequests());
    }
}
