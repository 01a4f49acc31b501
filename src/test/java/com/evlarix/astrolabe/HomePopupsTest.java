/*
 * Robolectric tests that run the app through AppDriver against its stub server and check the
 * popups reachable from the main screen and the pages they open. Each test resets the server
 * first, then edits the served route JSON, and only then starts the app, because the app reads
 * those routes during startup. The main() helper signs in user 10086 and lands on the main screen.
 * The dialog/find helpers search the fragment tree for a dialog that is actually showing. The
 * tests tap views inside that dialog and then check the requests the stub recorded, the toasts and
 * the intents that were started.
 */
package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evlarix.astrolabe.activity.ForumEditorActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.VoiceIntroductionActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.dialog.ActivityDialog;
import com.evlarix.astrolabe.dialog.LuckBagDialog;
import com.evlarix.astrolabe.dialog.NewcomerBenefitsDialog;
import com.evlarix.astrolabe.fragment.HomeAudioActionDialog;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The popups the home leads to: the newcomer gift, the discount activity, the live room's luck bag and the homepage voice actions. */
@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {

    /** A returning, signed-in user (uid 10086) reaches the main screen with its home tab. */
    private static FragmentActivity main() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        assertEquals(NewMainActivity.class, main.getClass());
        return (FragmentActivity) main;
    }

    /** The shown dialog of that type anywhere in the activity's fragments, or null. */
    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first search over a fragment manager and the child managers of its added fragments. A
     * fragment of the wanted type counts only if its Dialog exists and is showing, so a dismissed
     * dialog fragment that is still attached is skipped. The first match in fragment order wins.
     */
    private static <T extends DialogFragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
            // Only added fragments are searched for children, because androidx throws when
            // getChildFragmentManager is called on a fragment that is not attached.
            if (f.isAdded()) {
                T found = find(f.getChildFragmentManager(), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * This is the stub server's mutable route table. Edits made after reset() and before main()
     * change what the app is served for the rest of the test.
     */
    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /**
     * Idling after the click lets the selected tab's fragment start and send its requests before
     * the caller asserts.
     */
    private static void openTab(Activity main, int index) {
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(index).performClick();
        AppDriver.idle();
    }

    @Test
    public void newcomerGiftShowsOnHomeAndBuyOpensTheOrdersPayPage() throws Exception {
        // Resetting clears route edits and recorded requests left by earlier tests, so last() and
        // the request counts only see this test's traffic.
        AppDriver.server().reset();
        FragmentActivity main = main();
        // The gift is shown on the home tab by itself with no tap; waitFor polls for up to 5000 ms
        // for it to appear.
        assertTrue(AppDriver.waitFor(() -> dialog(main, NewcomerBenefitsDialog.class) != null, 5000));
        NewcomerBenefitsDialog gift = dialog(main, NewcomerBenefitsDialog.class);
        TextView buy = gift.getView().findViewById(R.id.tv_buy);
        assertTrue(buy.getText().toString().contains("9.9"));
        // Clearing the started-activity queue means the intent read after the buy tap is the one
        // that tap started.
        shadowOf(main).clearNextStartedActivities();

        buy.performClick();
        // A successful order dismisses the gift; isAdded turns false once the fragment leaves its
        // manager.
        assertTrue(AppDriver.waitFor(() -> !gift.isAdded(), 5000));
        // The recharge body carries the served price as the amount, the pay_type and r values this
        // flow is expected to send, and r marks the home gift as the source.
        JsonObject sent = AppDriver.server().last("POST", "/payment/recharge").json();
        assertEquals("9.9", sent.get("amount").getAsString());
        assertEquals(39, sent.get("pay_type").getAsInt());
        assertEquals("home_gift", sent.get("r").getAsString());
        // The stub's order answer has to end up as the url extra of a WebBrowserActivity start.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.service.example/pay/R1000", page.getStringExtra("url"));
    }

    @Test
    public void newcomerOrderRefusedShowsTheServersMessageAndKeepsTheGift() throws Exception {
        AppDriver.server().reset();
        // Dropping the first gift item's price makes the order request go out without an amount,
        // and the stub refuses it.
        routes().getAsJsonObject("GET /forum/activity?type=home_gift").getAsJsonArray("items")
                .get(0).getAsJsonObject().remove("price");
        FragmentActivity main = main();
        assertTrue(AppDriver.waitFor(() -> dialog(main, NewcomerBenefitsDialog.class) != null, 5000));
        NewcomerBenefitsDialog gift = dialog(main, NewcomerBenefitsDialog.class);
        gift.getView().findViewById(R.id.tv_buy).performClick();
        // The toast must show the server's refusal text word for word.
        assertTrue(AppDriver.waitFor(() -> "amount is required".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The gift stays open after a refused order, so the user can try again.
        assertTrue(gift.isAdded());
    }

    @Test
    public void newcomerGiftWithoutAnImageCanStillBeClosed() throws Exception {
        AppDriver.server().reset();
        // With the image field removed, the dialog must still fill its buy text and close
        // normally.
        routes().getAsJsonObject("GET /forum/activity?type=home_gift").getAsJsonArray("items")
                .get(0).getAsJsonObject().remove("traditional_image");
        FragmentActivity main = main();
        assertTrue(AppDriver.waitFor(() -> dialog(main, NewcomerBenefitsDialog.class) != null, 5000));
        NewcomerBenefitsDialog gift = dialog(main, NewcomerBenefitsDialog.class);
        TextView buy = gift.getView().findViewById(R.id.tv_buy);
        assertTrue(buy.getText().toString().contains("9.9"));
        gift.getView().findViewById(R.id.iv_close).performClick();
        assertTrue(AppDriver.waitFor(() -> !gift.isAdded(), 5000));
    }

    @Test
    public void discountActivityShowsOnceFromTheMessagesTabAndOpensItsLink() throws Exception {
        AppDriver.server().reset();
        FragmentActivity main = main();
        // The discount popup is triggered by the messages tab (index 1), not by the home tab.
        openTab(main, 1);
        assertTrue(AppDriver.waitFor(() -> dialog(main, ActivityDialog.class) != null, 5000));
        ActivityDialog activity = dialog(main, ActivityDialog.class);
        shadowOf(main).clearNextStartedActivities();

        activity.getView().findViewById(R.id.dia_iv_activity).performClick();
        AppDriver.idle();
        Intent link = shadowOf(main).getNextStartedActivity();
        // The started intent's data must equal the uri of the first served discount item, read
        // back from the route table so the test follows the served JSON.
        String served = routes().getAsJsonObject("GET /forum/activity?type=discount").getAsJsonArray("items")
                .get(0).getAsJsonObject().get("uri").getAsString();
        assertEquals(served, link.getData().toString());
        // Tapping the image also dismisses the popup, while the iv_gq banner stays visible.
        assertFalse(activity.isAdded());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_gq).getVisibility());

        // Back on the tab, the banner loads again but the popup does not come back.
        openTab(main, 0);
        openTab(main, 1);
        // Two discount requests show that the tab reloaded its banner on the second visit. Only
        // after that is it meaningful to check that no popup came back.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().requests().stream()
                .filter(r -> r.path.equals("/forum/activity") && "type=discount".equals(r.query)).count() == 2, 5000));
        // The condition is never true, so this just waits out 500 ms, giving a late dialog time to
        // appear before the test asserts its absence.
        AppDriver.waitFor(() -> false, 500);
        assertNull(dialog(main, ActivityDialog.class));
    }

    @Test
    public void failedOrEmptyActivitiesShowNoPopup() throws Exception {
        AppDriver.server().reset();
        // The home gift route is removed, so that request fails. The discount route answers status
        // 1 with an empty items array. Together they cover both the failure case and the empty
        // case.
        routes().remove("GET /forum/activity?type=home_gift");
        routes().add("GET /forum/activity?type=discount", JsonParser.parseString("{\"status\": 1, \"items\": []}"));
        FragmentActivity main = main();
        openTab(main, 1);
        View banner = main.findViewById(R.id.iv_gq);
        // An empty discount answer hides the banner.
        assertTrue(AppDriver.waitFor(() -> banner.getVisibility() == View.GONE, 5000));
        // A recorded request shows the popups are missing because of the answers, not because
        // nothing was asked.
        assertNotNull(AppDriver.server().last("GET", "/forum/activity"));
        AppDriver.waitFor(() -> false, 500);
        assertNull(dialog(main, NewcomerBenefitsDialog.class));
        assertNull(dialog(main, ActivityDialog.class));
    }

    /** The user's own homepage, opened from the "me" tab's header, with a served voice introduction. */
    private static FragmentActivity ownHomepage() throws Exception {
        // The served profile of 10086 is edited before main() so the homepage loads with
        // identities, an era and a voice introduction.
        JsonObject me = routes().getAsJsonObject("GET /forum/profile").getAsJsonObject("10086");
        me.add("identities", JsonParser.parseString("[\"chat\"]"));
        me.addProperty("era", "90s");
        me.addProperty("set_audio", 1);
        me.add("audio", JsonParser.parseString("{\"audio_url\": \"https://static.cdn.example/uploads/audio/10086.m4a\", \"audio_mins\": 15}"));
        FragmentActivity main = main();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        // The last tab is the "me" tab, whose header opens the user's own homepage.
        openTab(main, tabs.getTabCount() - 1);
        // This is a fixed 1000 ms pause so the tab's header is filled before it is tapped.
        AppDriver.waitFor(() -> false, 1000);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rlHead).performClick();
        Activity page = AppDriver.follow(main);
        assertEquals(HomepageActivity.class, page.getClass());
        View bubble = page.findViewById(R.id.audioLayout);
        // The voice bubble only becomes visible once the served audio has been applied, so the
        // clicks in the tests need this wait.
        assertTrue(AppDriver.waitFor(() -> bubble.getVisibility() == View.VISIBLE, 5000));
        return (FragmentActivity) page;
    }

    @Test
    public void ownHomepageVoiceBubbleOpensTheVoiceActions() throws Exception {
        AppDriver.server().reset();
        FragmentActivity page = ownHomepage();
        page.findViewById(R.id.audioLayout).performClick();
        AppDriver.idle();
        HomeAudioActionDialog actions = dialog(page, HomeAudioActionDialog.class);
        assertNotNull(actions);
        actions.getView().findViewById(R.id.tv_setaudio).performClick();
        AppDriver.idle();
        Activity next = AppDriver.follow(page);
        assertEquals(VoiceIntroductionActivity.class, next.getClass());
        // Choosing to set the voice opens VoiceIntroductionActivity in modify-only mode, and the
        // action dialog is no longer showing afterwards.
        assertTrue(next.getIntent().getBooleanExtra("isOnlyModify", false));
        assertNull(dialog(page, HomeAudioActionDialog.class));

        // The bubble is tapped again because the first choice closed the dialog; the background
        // choice must lead to ForumEditorActivity.
        page.findViewById(R.id.audioLayout).performClick();
        AppDriver.idle();
        dialog(page, HomeAudioActionDialog.class).getView().findViewById(R.id.tv_setbackground).performClick();
        AppDriver.idle();
        assertEquals(ForumEditorActivity.class, AppDriver.follow(page).getClass());
    }

    @Test
    public void luckBagInTheLiveRoomOpenedFromTheHomeFollowsTheHost() throws Exception {
        AppDriver.server().reset();
        // The first live card's uri carries a URL-encoded JSON intent naming channel ch-3001 and
        // broadcaster 3001. Both values show up again in the follow request below.
        routes().getAsJsonObject("POST /qiyi/astro/homePage/live").getAsJsonArray("items").get(0).getAsJsonObject()
                .addProperty("uri", "astrolabe://liveroom?intent=" + java.net.URLEncoder.encode(
                        "{\"channel\":\"ch-3001\",\"broadcasterUid\":3001,\"role\":2}", "UTF-8"));
        FragmentActivity main = main();
        androidx.recyclerview.widget.RecyclerView lives = main.findViewById(R.id.recyclerview_lucky_tabs);
        assertTrue(AppDriver.waitFor(() -> lives.getAdapter().getItemCount() > 0, 5000));
        // The RecyclerView gets an explicit 1080×300 measure and layout so it creates and binds
        // its first item view, which getChildAt(0) needs.
        lives.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lives.layout(0, 0, 1080, 300);
        shadowOf(main).clearNextStartedActivities();
        lives.getChildAt(0).performClick();
        Activity room = AppDriver.follow(main);
        View bag = room.findViewById(R.id.iv_bag);
        // The bag gets its click listener only once the room has set it up, so the test waits for
        // that before checking visibility and tapping.
        assertTrue(AppDriver.waitFor(bag::hasOnClickListeners, 5000));
        assertEquals(View.VISIBLE, bag.getVisibility());

        bag.performClick();
        AppDriver.idle();
        LuckBagDialog luckBag = dialog((FragmentActivity) room, LuckBagDialog.class);
        luckBag.getView().findViewById(R.id.ldi_tv_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> bag.getVisibility() == View.GONE, 5000));
        // Confirming follows host 3001 at /forum/following/3001, with is_luckbag set to 1 and the
        // channel taken from the card's intent. It also hides the bag, shows tv_followed and
        // closes the dialog.
        JsonObject sent = AppDriver.server().last("POST", "/forum/following/3001").json();
        assertEquals(1, sent.get("is_luckbag").getAsInt());
        assertEquals("ch-3001", sent.get("live_channel").getAsString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_followed).getVisibility());
        assertNull(dialog((FragmentActivity) room, LuckBagDialog.class));
    }
}
