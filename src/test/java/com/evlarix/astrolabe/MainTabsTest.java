/*
 * Drives the app's two main screens under Robolectric and checks their tab bars: which tabs each
 * screen offers, that a click shows exactly one tab fragment and selects exactly one tab view, and
 * how unread dots, back presses and bus events change the selection. Each test first resets
 * AppDriver's server. It then reaches a main screen either through the splash path
 * (startReturning) or by starting an intent directly. The helpers labels, select, shownFragment
 * and dot read state only from MainTabHost's tab views and the activity's fragment manager, so
 * they work after any path that leaves a main screen resumed.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.FreeCouponResultActivity;
import com.evlarix.astrolabe.activity.MainActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.fragment.CenterFragment;
import com.evlarix.astrolabe.fragment.ChatFragment;
import com.evlarix.astrolabe.fragment.CommunityFragment;
import com.evlarix.astrolabe.fragment.ConsultingFragment2;
import com.evlarix.astrolabe.fragment.HomeFragment;
import com.evlarix.astrolabe.fragment.NewMessageFragment;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.view.MainTabHost;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screens' tab bars: NewMainActivity (where the app starts) and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** A returning user, from the launcher through the splash countdown to NewMainActivity. */
    private static NewMainActivity startReturning() throws Exception {
        return (NewMainActivity) AppDriver.startReturning();
    }

    /**
     * Reads each tab's caption from its main_tab_text view in tab order, so list positions line up
     * with the indexes that getTabView and getCurrentTab use; dot depends on this to turn a
     * caption into an index.
     */
    private static List<String> labels(MainTabHost tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(((TextView) tabs.getTabView(i).findViewById(R.id.main_tab_text)).getText().toString());
        }
        return out;
    }

    /** Clicks tab {@code index} and checks that its fragment alone is shown and its tab alone is selected. */
    private static Fragment select(MainTabHost tabs, int index, Class<?> type) {
        // The assertions run only after AppDriver.idle(), so whatever the click posted has had its
        // turn before the shown fragment is read.
        tabs.getTabView(index).performClick();
        AppDriver.idle();
        assertEquals(index, tabs.getCurrentTab());
        // The tab host's context is cast to FragmentActivity, so this helper works only for a tab
        // host inflated directly in such an activity.
        Fragment shown = shownFragment((FragmentActivity) tabs.getContext());
        assertEquals(type, shown.getClass());
        // Every tab is checked, not just the clicked one, so a tab that stays selected from an
        // earlier click also fails the test.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertEquals(i == index, tabs.getTabView(i).isSelected());
        }
        return shown;
    }

    /** The one fragment of the tab container (either main screen's) whose view is on screen. */
    private static Fragment shownFragment(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Both container ids are accepted so one helper serves both main screens; fragments in
            // any other container are ignored.
            boolean tab = f.getId() == R.id.container_layout || f.getId() == R.id.containerLayout;
            // isShown() is false when the view or any ancestor is not visible, so fragments that
            // are added but hidden are skipped.
            if (tab && f.getView() != null && f.getView().isShown()) {
                // A second visible match fails at once with a message naming the problem, instead
                // of silently keeping the later fragment.
                assertEquals("two tab fragments on screen", null, shown);
                shown = f;
            }
        }
        assertNotNull("no tab fragment on screen", shown);
        return shown;
    }

    @Test
    public void returningUserReachesNewMainAndEachTabShowsItsFragment() throws Exception {
        AppDriver.server().reset();
        NewMainActivity main = startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        // With no auditing status stored, the bar has three tabs, and Home (index 0) is shown
        // first.
        assertEquals(Arrays.asList("Home", "Messages", "Me"), labels(tabs));
        assertEquals(HomeFragment.class, shownFragment(main).getClass());

        // Visiting Me before Messages and ending on Home means every tab is both entered and left
        // at least once.
        select(tabs, 2, CenterFragment.class);
        Fragment messages = select(tabs, 1, NewMessageFragment.class);
        // The messages tab's own entries: the served system box and the service chat.
        RecyclerView entries = messages.requireView().findViewById(R.id.home_message_chat_recycler);
        // Polled for up to 5000 ms because the list fills only after the server's answers arrive.
        assertTrue(AppDriver.waitFor(() -> entries.getAdapter().getItemCount() == 2, 5000));
        select(tabs, 0, HomeFragment.class);
    }

    @Test
    public void mainActivityOpenedFromCouponResultSwitchesTabs() throws Exception {
        AppDriver.server().reset();
        // Stored directly because this test reaches its screens without the launcher flow.
        PreferenceHelper.setPrivacyAgreed(true);
        // As the share helpers open the coupon result, whose "ask" button opens MainActivity at tab 0.
        Activity result = AppDriver.start(new Intent(AppDriver.context(), FreeCouponResultActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK));
        result.findViewById(R.id.btn_ask).performClick();
        // The cast holds only if the activity the ask button started is MainActivity.
        MainActivity main = (MainActivity) AppDriver.follow(result);
        assertEquals(HomeFragment.class, shownFragment(main).getClass());
        // Outside auditing status the community and consulting tabs are not offered.
        assertEquals(View.GONE, main.findViewById(R.id.bottomBirthLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottomDivineLayout).getVisibility());

        // MainActivity's bar is built from plain layouts rather than a MainTabHost, so its tabs
        // are clicked by layout id and checked only through shownFragment.
        main.findViewById(R.id.bottomGiftLayout).performClick();
        AppDriver.idle();
        assertEquals(ChatFragment.class, shownFragment(main).getClass());
        main.findViewById(R.id.bottomCenterLayout).performClick();
        AppDriver.idle();
        assertEquals(CenterFragment.class, shownFragment(main).getClass());
        // Opening the "me" tab clears its dot.
        assertEquals(View.GONE, main.findViewById(R.id.bottomCenterDot).getVisibility());
        main.findViewById(R.id.bottomHomeLayout).performClick();
        AppDriver.idle();
        assertEquals(HomeFragment.class, shownFragment(main).getClass());
    }

    @Test
    public void auditingStatusAddsCommunityAndConsultingTabs() throws Exception {
        AppDriver.server().reset();
        PreferenceHelper.setPrivacyAgreed(true);
        // What the served status ("0") left at the user's last sign-in (AppUtils.checkCircleStatus).
        SettingsStore.setAuditingStatus(true);
        NewMainActivity main = startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        assertEquals(Arrays.asList("Home", "Community", "Consulting", "Messages", "Me"), labels(tabs));
        select(tabs, 1, CommunityFragment.class);
        select(tabs, 2, ConsultingFragment2.class);
        select(tabs, 3, NewMessageFragment.class);

        // Under Robolectric, launch only records the start request; the test takes it from the
        // shadow application and starts the activity itself.
        MainActivity.launch(AppDriver.context());
        MainActivity old = (MainActivity) AppDriver.start(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The same stored flag also makes the older screen show its community and consulting
        // layouts.
        assertEquals(View.VISIBLE, old.findViewById(R.id.bottomBirthLayout).getVisibility());
        old.findViewById(R.id.bottomBirthLayout).performClick();
        AppDriver.idle();
        assertEquals(CommunityFragment.class, shownFragment(old).getClass());
        old.findViewById(R.id.bottomDivineLayout).performClick();
        AppDriver.idle();
        assertEquals(ConsultingFragment2.class, shownFragment(old).getClass());
    }

    @Test
    public void indexPastTheTabSetSelectsTheLastTab() throws Exception {
        AppDriver.server().reset();
        PreferenceHelper.setPrivacyAgreed(true);
        // MuQuestionFragment opens the main screen at index 3, the messages tab of the five-tab
        // bar; the three-tab bar has no index 3.
        Intent intent = new Intent(AppDriver.context(), NewMainActivity.class).putExtra("index", 3)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        NewMainActivity main = (NewMainActivity) AppDriver.start(intent);
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        // Index 3 lies past the last index, 2, of the three-tab bar, so the bar falls back to its
        // last tab, Me, not to Home.
        assertEquals(2, tabs.getCurrentTab());
        assertEquals(CenterFragment.class, shownFragment(main).getClass());
    }

    @Test
    public void chatWaitingAtStartPutsTheDotOnTheMessagesTab() throws Exception {
        AppDriver.server().reset();
        // The message below is addressed to user-10086, the IM account that matches the uid signed
        // in here.
        AppDriver.signIn(10086, "t-10086");
        // While the app was closed, the service account wrote to the user's IM account (the one
        // the server hands out at msg-center/token).
        AuthService auth = NIMClient.getService(AuthService.class);
        auth.login(new LoginInfo("service-astro", "service-token"));
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("user-10086", SessionTypeEnum.P2P, "Your reading is ready"), false);
        auth.logout();
        try {
            NewMainActivity main = startReturning();
            MainTabHost tabs = main.findViewById(R.id.main_tab);
            // Just after start the dot is still hidden, which shows that it comes from the later
            // IM sign-in and not from the splash path.
            assertEquals(View.GONE, dot(tabs, "Messages").getVisibility());
            // The app signs in to IM with the served credentials a few seconds after start.
            assertTrue(AppDriver.waitFor(() -> {
                // Each poll moves the clock on by 200 ms so the app's delayed sign-in comes due
                // within the 10000 ms wait.
                AppDriver.advance(200);
                return dot(tabs, "Messages").getVisibility() == View.VISIBLE;
            }, 10000));
            assertEquals(View.GONE, dot(tabs, "Home").getVisibility());
            // Exactly one unread message, the one sent above.
            assertEquals(1, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        } finally {
            // The IM server lives as long as the JVM: leave the chat read for later tests.
            NIMClient.getService(MsgService.class).clearUnreadCount("service-astro", SessionTypeEnum.P2P);
            auth.logout();
        }
    }

    private static View dot(MainTabHost tabs, String label) {
        // Looks the tab up by caption, so it finds Messages at index 1 in the three-tab bar and at
        // index 3 in the five-tab bar.
        return tabs.getTabView(labels(tabs).indexOf(label)).findViewById(R.id.view_dot);
    }

    @Test
    public void backWarnsOnceThenLeaves() throws Exception {
        AppDriver.server().reset();
        NewMainActivity main = startReturning();
        main.onBackPressed();
        // The first press only shows this toast, whose text is compared verbatim, and keeps the
        // activity; the second press, right after, finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabRefreshAfterAnEventSwitchedTabsHidesTheTabShownBefore() throws Exception {
        AppDriver.server().reset();
        NewMainActivity main = startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        // An event switches to index 2 ("Me"); the tab the user last clicked stays Home.
        LiveEventBusHelper.postString("action_consult", "action_consult");
        AppDriver.idle();
        // The event moved the shown fragment to Me without any click.
        assertEquals(CenterFragment.class, shownFragment(main).getClass());
        // An unread-count refresh rebuilds the tab views and selects the remembered tab.
        LiveEventBusHelper.postString("QUERY_UNREAD_NEWS", "QUERY_UNREAD_NEWS");
        AppDriver.idle();
        assertEquals(HomeFragment.class, shownFragment(main).getClass());
        // getCurrentTab being back at 0 shows that, after the rebuild, the bar and the shown
        // fragment agree.
        assertEquals(0, tabs.getCurrentTab());
    }
}
