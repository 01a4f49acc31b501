package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.activity.AllGiftsActivity;
import com.evlarix.astrolabe.activity.BroadcasterRankListActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.LiveChatActivity;
import com.evlarix.astrolabe.activity.LiveListActivity;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.PLMediaPlayerActivity;
import com.evlarix.astrolabe.activity.PlayListActivity;
import com.evlarix.astrolabe.dialog.LiveInviteDialog;
import com.evlarix.astrolabe.flutter.FlutterPageActivity;
import com.evlarix.astrolabe.fragment.LiveBeautyDialog;
import com.evlarix.astrolabe.fragment.LiveListFragment;
import com.evlarix.astrolabe.fragment.LiveMagicVoieDialog;
import com.evlarix.astrolabe.mvp.FansContributionList.View.FansRewardListActivity;
import com.evlarix.astrolabe.mvp.giveFreeTime.View.GiveTimeUserListActivity;
import com.evlarix.astrolabe.mvp.liveGift.View.LiveGiftBottomActivity;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.view.MainTabHost;
import com.evlarix.astrolabe.view.PageGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import static com.evlarix.astrolabe.AppDriver.clickable;

/** Live rooms (list, room, chat, barrage, beauty, connect), gifts, ranks and free time, videos. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** The stand-in's list under that name (what the app has sent and it kept). */
    private static JsonArray stored(String name) {
        JsonObject data = AppDriver.server().data();
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    /** Lays the screen out at phone size, so lists bind their rows. */
    private static View laidOut(Activity activity) {
        return laidOut(activity.getWindow().getDecorView());
    }

    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static boolean shows(Activity activity, String text) {
        return AppDriver.findText(laidOut(activity), text) != null;
    }

    /** The live list opened from the home tab's live banner, as a signed-in user. */
    private static Activity liveList(int uid) throws Exception {
        AppDriver.signIn(uid, "t-" + uid);
        Activity main = AppDriver.startReturning();
        assertEquals(NewMainActivity.class, main.getClass());
        main.findViewById(R.id.relative_home_banner).performClick();
        Activity list = AppDriver.follow(main);
        assertEquals(LiveListActivity.class, list.getClass());
        IRecyclerView rooms = list.findViewById(R.id.icv);
        assertTrue(AppDriver.waitFor(() -> rooms.getIAdapter().getItemCount() > 0, 5000));
        return list;
    }

    /** The room of the list's card with that keyword, once it shows its host. */
    private static FragmentActivity room(Activity list, String keyword) throws Exception {
        clickable(AppDriver.findText(laidOut(list), keyword)).performClick();
        Activity room = AppDriver.follow(list);
        assertEquals(LiveRoomActivity.class, room.getClass());
        // It has joined the channel once the waiting text goes.
        View waiting = room.findViewById(R.id.waitLayout);
        assertTrue(AppDriver.waitFor(() -> waiting.getVisibility() == View.GONE, 5000));
        return (FragmentActivity) room;
    }

    /** The room of ch-3001 as its host (uid 3001) opens it: the served card carries role 1, video mode. */
    private static FragmentActivity hostRoom() throws Exception {
        routes().getAsJsonObject("GET /ask/live/list").getAsJsonArray("items").get(0).getAsJsonObject()
                .addProperty("uri", "astrolabe://liveroom?intent=" + URLEncoder.encode(
                        "{\"channel\":\"ch-3001\",\"broadcasterUid\":3001,\"role\":1,\"liveMode\":1}", "UTF-8"));
        return room(liveList(3001), "Love readings");
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }

    /** What the screen under test last started for a result. */
    private static ShadowActivity.IntentForResult started;

    /** Taps the button and starts what the screen started for it, so its result can be handed back. */
    private static Activity openForResult(Activity from, int button) throws Exception {
        forgetStarted(from);
        from.findViewById(button).performClick();
        started = shadowOf(from).getNextStartedActivityForResult();
        return AppDriver.start(started.intent);
    }

    private static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Drops what earlier screens started.
        }
    }

    private static void returnResult(Activity from, Activity opened) {
        assertTrue(opened.isFinishing());
        shadowOf(from).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void liveListFromTheHomeBannerOpensTheTappedRoom() throws Exception {
        AppDriver.server().reset();
        Activity list = liveList(10086);
        assertEquals("0", AppDriver.server().last("GET", "/ask/live/list").params().get("page"));
        assertEquals("all", AppDriver.server().last("GET", "/ask/live/list").params().get("filter"));
        assertTrue(shows(list, "Chart talk"));
        assertTrue(shows(list, "Vega Stone"));

        FragmentActivity room = room(list, "Love readings");
        assertEquals("Orion Reed", ((TextView) room.findViewById(R.id.tv_anchor_name)).getText().toString());
        assertEquals("ch-3001", AppDriver.server().last("GET", "/ask/live/user/profile").params().get("channel"));
        assertNotNull(AppDriver.server().last("GET", "/ask/live/ch-3001/info"));
    }

    @Test
    public void liveListShowsARoomServedWithoutTags() throws Exception {
        AppDriver.server().reset();
        routes().getAsJsonObject("GET /ask/live/list").getAsJsonArray("items").get(1).getAsJsonObject()
                .add("tag", new JsonArray());
        Activity list = liveList(10086);
        assertTrue(shows(list, "Chart talk"));
        assertTrue(shows(list, "Vega Stone"));
    }

    @Test
    public void failedLiveListShowsNoDataOrNoNetworkWhenOfflineAndAnEmptyFirstPageNoData() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /ask/live/list");
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        main.findViewById(R.id.relative_home_banner).performClick();
        FragmentActivity list = (FragmentActivity) AppDriver.follow(main);
        View noData = list.findViewById(R.id.ll_no_data);
        View offline = list.findViewById(R.id.ll_noInternet);
        assertTrue(AppDriver.waitFor(() -> noData.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, offline.getVisibility());

        LiveListFragment rooms = (LiveListFragment) list.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        ConnectivityManager connectivity = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        rooms.onRefresh();
        assertTrue(AppDriver.waitFor(() -> offline.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, noData.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        routes().add("GET /ask/live/list", JsonParser.parseString("{\"items\": []}"));
        noData.setVisibility(View.GONE);
        rooms.onRefresh();
        assertTrue(AppDriver.waitFor(() -> noData.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void chatLineFromTheRoomIsFilteredKeptAndShownInTheRoomAndBarrage() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = room(liveList(10086), "Love readings");
        Activity chat = openForResult(room, R.id.tvChat);
        assertEquals(LiveChatActivity.class, chat.getClass());
        ((EditText) chat.findViewById(R.id.et_input)).setText("  Is this reading a scam?  ");
        chat.findViewById(R.id.tv_send).performClick();
        returnResult(room, chat);

        assertTrue(AppDriver.waitFor(() -> stored("live_messages").size() == 1, 5000));
        JsonObject kept = stored("live_messages").get(0).getAsJsonObject();
        assertEquals("ch-3001", kept.get("live_channel").getAsString());
        assertEquals("Is this reading a ****?", kept.get("content").getAsString());
        assertTrue(AppDriver.waitFor(() -> shows(room, "Is this reading a ****?"), 5000));

        // The barrage page shows it as it scrolls by.
        ((ViewPager) room.findViewById(R.id.pager)).setCurrentItem(0);
        AppDriver.advance(1000);
        assertNotNull(AppDriver.findText(laidOut(room).findViewById(R.id.sv_danmaku), "Is this reading a ****?"));
    }

    /** Sends a chat line from the room, as the chat test does. */
    private static void say(FragmentActivity room, String line) throws Exception {
        Activity chat = openForResult(room, R.id.tvChat);
        ((EditText) chat.findViewById(R.id.et_input)).setText(line);
        chat.findViewById(R.id.tv_send).performClick();
        returnResult(room, chat);
        assertTrue(AppDriver.waitFor(() -> shows(room, line), 5000));
    }

    @Test
    public void barrageSwitchedOffShowsNoNewLines() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = room(liveList(10086), "Love readings");
        ((ViewPager) room.findViewById(R.id.pager)).setCurrentItem(0);
        AppDriver.idle();
        room.findViewById(R.id.rl_action_right).performClick();
        say(room, "First question");
        AppDriver.advance(1000);
        assertNull(AppDriver.findText(laidOut(room).findViewById(R.id.sv_danmaku), "First question"));

        room.findViewById(R.id.rl_action_right).performClick();
        AppDriver.advance(100);
        say(room, "Second question");
        AppDriver.advance(1000);
        assertNotNull(AppDriver.findText(laidOut(room).findViewById(R.id.sv_danmaku), "Second question"));
    }

    @Test
    public void emptyChatLineShowsTheCodesErrorAndKeepsTheInputOpen() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = room(liveList(10086), "Love readings");
        Activity chat = openForResult(room, R.id.tvChat);
        ((EditText) chat.findViewById(R.id.et_input)).setText("   ");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
        assertNull(AppDriver.server().last("POST", "/ask/live/filter_message"));
    }

    /** The room's gift sheet with the gifts loaded. */
    private static Activity giftSheet(FragmentActivity room) throws Exception {
        Activity sheet = openForResult(room, R.id.ivGift);
        assertEquals(LiveGiftBottomActivity.class, sheet.getClass());
        PageGridView grid = sheet.findViewById(R.id.vp_grid_view);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null, 5000));
        return sheet;
    }

    /**
     * The billing page the gift sheet opened for its order. Nothing here pays, so the test hands
     * the sheet the page's "paid" answer; returns the page's link.
     */
    private static android.net.Uri pay(Activity sheet) {
        assertTrue(AppDriver.waitFor(() -> shadowOf(sheet).peekNextStartedActivityForResult() != null, 5000));
        Intent billing = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(FlutterPageActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(billing, 0).activityInfo.name);
        assertEquals("billingconfigdialog", billing.getData().getHost());
        HashMap<String, Object> paid = new HashMap<>();
        paid.put("status", "success");
        shadowOf(sheet).receiveResult(billing, Activity.RESULT_OK, new Intent().putExtra("ActivityResult", paid));
        return billing.getData();
    }

    @Test
    public void giftFromTheRoomPlacesTheOrderAndShowsInTheRoomOncePaid() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = room(liveList(10086), "Love readings");
        Activity sheet = giftSheet(room);
        GridView page = (GridView) ((ViewGroup) laidOut(sheet).findViewById(R.id.vp_grid_view)).getChildAt(0);
        page.performItemClick(page.getChildAt(1), 1, 1);
        forgetStarted(sheet);
        sheet.findViewById(R.id.tv_gift_do).performClick();

        assertTrue(AppDriver.waitFor(() -> stored("gift_orders").size() == 1, 5000));
        JsonObject order = stored("gift_orders").get(0).getAsJsonObject();
        assertEquals(2, order.get("gift_id").getAsInt());
        assertEquals(1, order.get("gift_count").getAsInt());
        assertEquals(3001, order.get("to_user_id").getAsInt());
        assertEquals("live", order.get("position").getAsString());
        assertEquals("ch-3001", order.get("live_channel").getAsString());
        assertFalse(order.get("paid").getAsBoolean());

        assertTrue(pay(sheet).getQueryParameter("intent").contains("\"order_id\":5000"));
        returnResult(room, sheet);

        AppDriver.advance(1500);
        assertNotNull(AppDriver.findText(laidOut(room).findViewById(R.id.ll_gift), "送给主播"));
        assertTrue(shows(room, "Luna Vale"));
    }

    @Test
    public void giftOrderTheServerRefusesShowsItsMessageAndStaysOnTheSheet() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = room(liveList(10086), "Love readings");
        Activity sheet = giftSheet(room);
        ((EditText) sheet.findViewById(R.id.edt_custom)).setText("0");
        sheet.findViewById(R.id.btn_go).performClick();
        assertTrue(AppDriver.waitFor(() -> "choose at least one gift".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(sheet.isFinishing());
        assertEquals(0, stored("gift_orders").size());
    }

    @Test
    public void hostsBeautySettingsAreAppliedAndKeptForTheNextOpen() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = hostRoom();
        assertEquals(View.VISIBLE, room.findViewById(R.id.llBroadcastAction).getVisibility());
        room.findViewById(R.id.tv_beauty).performClick();
        AppDriver.idle();
        LiveBeautyDialog beauty = dialog(room, LiveBeautyDialog.class);
        beauty.getView().findViewById(R.id.tv_on).performClick();
        beauty.getView().findViewById(R.id.tv_mode_2).performClick();
        ((SeekBar) beauty.getView().findViewById(R.id.seek_bar_smooth)).setProgress(40);
        beauty.getView().findViewById(R.id.ivClose).performClick();
        AppDriver.idle();
        assertNull(dialog(room, LiveBeautyDialog.class));

        room.findViewById(R.id.tv_beauty).performClick();
        AppDriver.idle();
        View again = dialog(room, LiveBeautyDialog.class).getView();
        assertEquals(40, ((SeekBar) again.findViewById(R.id.seek_bar_smooth)).getProgress());
        // The chosen filter is the one marked again.
        assertFalse(((TextView) again.findViewById(R.id.tv_mode_0)).getCurrentTextColor()
                == ((TextView) again.findViewById(R.id.tv_mode_2)).getCurrentTextColor());
    }

    private static View giveButton(Activity give, String name) {
        return ((View) AppDriver.findText(laidOut(give), name).getParent()).findViewById(R.id.tv_give);
    }

    @Test
    public void hostGivesFreeTimeToAViewerAndTheMinutesLeftGoDown() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = hostRoom();
        room.findViewById(R.id.tvGive).performClick();
        Activity give = AppDriver.follow(room);
        assertEquals(GiveTimeUserListActivity.class, give.getClass());
        assertTrue(AppDriver.waitFor(() -> shows(give, "Sam Hart"), 5000));
        assertTrue(shows(give, "40"));
        giveButton(give, "Sam Hart").performClick();
        AppDriver.idle();
        android.app.Dialog time = ShadowDialog.getLatestDialog();
        ((EditText) time.findViewById(R.id.edit_time)).setText("10");
        time.findViewById(R.id.tv_give).performClick();

        assertTrue(AppDriver.waitFor(() -> stored("free_time_given").size() == 1, 5000));
        JsonObject given = stored("free_time_given").get(0).getAsJsonObject();
        assertEquals("4002", given.get("uid").getAsString());
        assertEquals("ch-3001", given.get("channel").getAsString());
        assertEquals(10, given.get("free_time").getAsInt());
        assertTrue(AppDriver.waitFor(() -> shows(give, "30"), 5000));
    }

    @Test
    public void freeTimeOutsideFiveToThirtyMinutesOrBeyondWhatIsLeftIsRefused() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = hostRoom();
        room.findViewById(R.id.tvGive).performClick();
        Activity give = AppDriver.follow(room);
        assertTrue(AppDriver.waitFor(() -> shows(give, "Ivy Moss"), 5000));
        giveButton(give, "Ivy Moss").performClick();
        AppDriver.idle();
        android.app.Dialog time = ShadowDialog.getLatestDialog();
        ((EditText) time.findViewById(R.id.edit_time)).setText("4");
        time.findViewById(R.id.tv_give).performClick();
        assertEquals("赠送时长不小于5分钟，不超过30分钟", ShadowToast.getTextOfLatestToast());
        assertTrue(time.isShowing());

        routes().getAsJsonObject("GET /live/free_time/users").getAsJsonObject("ch-3001").addProperty("free_time_left", 8);
        ((EditText) time.findViewById(R.id.edit_time)).setText("10");
        time.findViewById(R.id.tv_give).performClick();
        assertTrue(AppDriver.waitFor(() -> "Only 8 minutes are left today".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, stored("free_time_given").size());
    }

    /** The broadcaster rank list, opened by the link a home entrance serves. */
    private static Activity rankList() throws Exception {
        JsonObject entrance = new JsonObject();
        entrance.addProperty("id", "9");
        entrance.addProperty("name", "rank");
        entrance.addProperty("content", "Top hosts");
        entrance.addProperty("uri", "astrolabe://broadcasterranklist?r=home");
        entrance.addProperty("image", "https://static.cdn.example/uploads/entrance/rank.png");
        routes().getAsJsonObject("GET /entrance/productentrance").getAsJsonArray("tabs").add(entrance);
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        assertTrue(AppDriver.waitFor(() -> shows(main, "Top hosts"), 5000));
        Activity ranks = AppDriver.tapUntilOpened(main, () -> clickable(AppDriver.findText(laidOut(main), "Top hosts")));
        assertEquals(BroadcasterRankListActivity.class, ranks.getClass());
        return ranks;
    }

    @Test
    public void rankListShowsTheDefaultBoardFollowsAHostAndOpensAHostsFans() throws Exception {
        AppDriver.server().reset();
        Activity ranks = rankList();
        assertTrue(AppDriver.waitFor(() -> shows(ranks, "Iris Vale"), 5000));
        assertEquals("Rowan Ash", ((TextView) ranks.findViewById(R.id.midName)).getText().toString());
        assertEquals(View.GONE, ranks.findViewById(R.id.leftLayout).getVisibility());
        View follow = ((View) clickable(AppDriver.findText(laidOut(ranks).findViewById(R.id.listview), "Rowan Ash")).getParent())
                .findViewById(R.id.followBtn);
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> ((View) clickable(AppDriver.findText(laidOut(ranks).findViewById(R.id.listview), "Rowan Ash"))
                .getParent()).findViewById(R.id.followBtn).getVisibility() == View.GONE, 5000));
        assertEquals("402", AppDriver.server().data().getAsJsonArray("following").get(0).getAsString());

        shadowOf(ranks).clearNextStartedActivities();
        clickable(AppDriver.findText(laidOut(ranks).findViewById(R.id.listview), "Celeste Moon")).performClick();
        Activity fans = AppDriver.follow(ranks);
        assertEquals(FansRewardListActivity.class, fans.getClass());
        assertTrue(AppDriver.waitFor(() -> shows(fans, "Sam Hart"), 5000));
        assertEquals("401", AppDriver.server().last("GET", "/ask/live/contribution_list").params().get("uid"));
        ((ViewGroup) fans.findViewById(R.id.stl)).getChildAt(1).performClick();
        assertTrue(shows(fans, "Ivy Moss"));
        assertEquals("Fans who gave the most this month", ((TextView) fans.findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void failedRankAndFansLoadsShowTheServersMessage() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /ask/live/master_ranking_list_v2");
        rankList();
        assertTrue(AppDriver.waitFor(() -> "no such endpoint: GET /ask/live/master_ranking_list_v2".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Activity fans = AppDriver.start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("astrolabe://fansrewardlist?intent=%7B%22uid%22%3A3999%7D")));
        assertTrue(AppDriver.waitFor(() -> "no such host".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, fans.findViewById(R.id.tv_nothing).getVisibility());
    }

    @Test
    public void inviteOfAQueueRoomLeadsToTheConnectPanel() throws Exception {
        AppDriver.server().reset();
        routes().getAsJsonObject("GET /ask/live/user/profile").getAsJsonObject("10086").addProperty("chat_type", 1);
        routes().getAsJsonObject("GET /ask/live/ch-3001/info").addProperty("is_new", 1);
        FragmentActivity room = room(liveList(10086), "Love readings");
        AppDriver.advance(5000);
        LiveInviteDialog invite = dialog(room, LiveInviteDialog.class);
        assertTrue(((TextView) invite.getView().findViewById(R.id.tv_title)).getText().toString().contains("Orion Reed"));
        invite.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestPopup() != null && AppDriver.latestPopup().isShowing(), 5000));
        assertEquals("3001", AppDriver.server().last("GET", "/ask/chat/known").params().get("user_id"));
        assertNull(dialog(room, LiveInviteDialog.class));
    }

    /** Host 3001's forum profile, with fans who gave gifts. */
    private static void hostProfile() {
        JsonObject host = JsonParser.parseString("{\"id\": \"3001\", \"nickname\": \"Orion Reed\", "
                + "\"avatar\": \"https://static.cdn.example/uploads/avatar/3001.png\", \"era\": \"80s\", \"identities\": [\"chat\"], \"following_cnt\": 3, "
                + "\"reward_rank\": {\"reward_count\": 2, \"fans_avatar\": [\"https://static.cdn.example/uploads/avatar/10086.png\"]}}").getAsJsonObject();
        routes().getAsJsonObject("GET /forum/profile").add("3001", host);
    }

    /** The homepage of host 3001, opened from the host's name on the live list. */
    private static Activity hostHomepage() throws Exception {
        hostProfile();
        Activity list = liveList(10086);
        AppDriver.findText(laidOut(list), "Orion Reed").performClick();
        Activity page = AppDriver.follow(list);
        assertEquals(HomepageActivity.class, page.getClass());
        assertTrue(AppDriver.waitFor(() -> page.findViewById(R.id.giftLayout).hasOnClickListeners(), 5000));
        return page;
    }

    @Test
    public void hostsReceivedGiftsOpenFromTheGiftRowOfTheirHomepage() throws Exception {
        AppDriver.server().reset();
        Activity page = hostHomepage();
        page.findViewById(R.id.giftLayout).performClick();
        Activity gifts = AppDriver.follow(page);
        assertEquals(AllGiftsActivity.class, gifts.getClass());
        assertTrue(AppDriver.waitFor(() -> shows(gifts, "Sam Hart"), 5000));
        assertTrue(shows(gifts, "Luna Vale"));
        assertEquals("3001", AppDriver.server().last("GET", "/ask/live/receive_gift_list").params().get("user_id"));
    }

    /** The feed's second video post, also the community's one post (the same object, so a comment counts on both). */
    private static JsonObject videoPost() {
        JsonObject post = routes().getAsJsonObject("GET /forum/feed/recommend/current").getAsJsonArray("items").get(1).getAsJsonObject();
        JsonObject posts = new JsonObject();
        posts.add("items", new JsonArray());
        posts.getAsJsonArray("items").add(post);
        routes().add("GET /forum/posts", posts);
        return post;
    }

    /** The video list opened from the community's video post. */
    private static Activity communityVideo() throws Exception {
        PreferenceHelper.setPrivacyAgreed(true);
        SettingsStore.setAuditingStatus(true);
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        ((MainTabHost) main.findViewById(R.id.main_tab)).getTabView(1).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.waitFor(() -> shows(main, "Mercury retrograde"), 5000));
        clickable(AppDriver.findText(laidOut(main), "Mercury retrograde")).performClick();
        Activity videos = AppDriver.follow(main);
        assertEquals(PlayListActivity.class, videos.getClass());
        assertTrue(AppDriver.waitFor(() -> shows(videos, "Mercury retrograde"), 5000));
        assertEquals("1", AppDriver.server().last("GET", "/forum/feed/recommend/current").params().get("astro_type"));
        return videos;
    }

    /** Comments on the community's video from the screen the button opens; once that screen is closed, the list shows the count. */
    private static void commentShowsInItsCount(int button) throws Exception {
        AppDriver.server().reset();
        JsonObject post = videoPost();
        Activity videos = communityVideo();
        laidOut(videos);
        Activity reply = openForResult(videos, button);
        EditText input = reply.findViewById(R.id.etReply);
        input.setText("So calm");
        reply.findViewById(R.id.tvSend).performClick();
        assertTrue(AppDriver.waitFor(() -> reply.isFinishing() || input.getText().length() == 0, 5000));
        if (!reply.isFinishing()) reply.findViewById(R.id.ivClose).performClick();
        returnResult(videos, reply);
        assertEquals(1, post.get("cnt_comment").getAsInt());
        assertTrue(AppDriver.waitFor(() -> "1".equals(((TextView) videos.findViewById(R.id.commentCountView)).getText().toString()), 5000));
    }

    @Test
    public void videoFromTheCommunityPlaysInTheListAndALikeIsKept() throws Exception {
        AppDriver.server().reset();
        JsonObject post = videoPost();
        Activity videos = communityVideo();

        View like = laidOut(videos).findViewById(R.id.zanLayout);
        like.performClick();
        assertTrue(AppDriver.waitFor(() -> post.get("is_like").getAsInt() == 1, 5000));
        assertEquals(6, post.get("cnt_like").getAsInt());
        assertTrue(AppDriver.waitFor(() -> "6".equals(((TextView) videos.findViewById(R.id.zanCountView)).getText().toString()), 5000));
    }

    @Test
    public void commentOnAVideoShowsInItsCountBackInTheList() throws Exception {
        commentShowsInItsCount(R.id.commentLayout);
    }

    @Test
    public void commentFromAVideosTextShowsInItsCountBackInTheList() throws Exception {
        commentShowsInItsCount(R.id.contentView);
    }

    @Test
    public void giftGivenOnTheHostsHomepageOpenedFromTheRoomShowsInTheRoom() throws Exception {
        AppDriver.server().reset();
        hostProfile();
        FragmentActivity room = room(liveList(10086), "Love readings");
        room.findViewById(R.id.anchor_avator).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.profile_avatar) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.profile_avatar).performClick();
        Activity page = AppDriver.follow(room);
        assertEquals(HomepageActivity.class, page.getClass());
        assertTrue(AppDriver.waitFor(() -> page.findViewById(R.id.textView_blacklists).hasOnClickListeners(), 5000));

        Activity sheet = openForResult(page, R.id.textView_blacklists);
        assertTrue(AppDriver.waitFor(() -> ((PageGridView) sheet.findViewById(R.id.vp_grid_view)).getAdapter() != null, 5000));
        forgetStarted(sheet);
        sheet.findViewById(R.id.tv_gift_do).performClick();
        pay(sheet);
        JsonObject order = stored("gift_orders").get(0).getAsJsonObject();
        assertEquals("ch-3001", order.get("live_channel").getAsString());
        assertEquals(3001, order.get("to_user_id").getAsInt());
        returnResult(page, sheet);

        AppDriver.advance(1500);
        assertNotNull(AppDriver.findText(laidOut(room).findViewById(R.id.ll_gift), "送给主播"));
    }

    /** The room of ch-3001 as viewer 10086, whose calls are of the given type, with the microphone allowed. */
    private static FragmentActivity callRoom(int chatType) throws Exception {
        routes().getAsJsonObject("GET /ask/live/user/profile").getAsJsonObject("10086").addProperty("chat_type", chatType);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return room(liveList(10086), "Love readings");
    }

    /** The call dialog of the room's call button, its tip naming the host. */
    private static Dialog callDialog(FragmentActivity room) {
        room.findViewById(R.id.tvLianMai).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue) != null, 5000));
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) call.findViewById(R.id.tv_content)).getText().toString().contains("Orion Reed"));
        return call;
    }

    /** Agrees in the call dialog, confirms, and goes on from the connect dialog. */
    private static void confirmCall(Dialog call) {
        call.findViewById(R.id.tb).performClick();
        call.findViewById(R.id.btn_continue).performClick();
        assertFalse(call.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_come_on).performClick();
    }

    @Test
    public void viewerCallsTheHostAndOnceConnectedChoosesAMagicVoice() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = callRoom(0);
        confirmCall(callDialog(room));
        View voice = room.findViewById(R.id.ivChangeVoice);
        assertTrue(AppDriver.waitFor(() -> voice.isShown() && voice.hasOnClickListeners(), 5000));
        JsonObject call = stored("live_calls").get(0).getAsJsonObject();
        assertEquals("10086", call.get("uid").getAsString());
        assertEquals("ch-3001", call.get("live_channel").getAsString());
        assertEquals(3600, call.get("time").getAsInt());
        assertNotNull(AppDriver.server().last("GET", "/ask/chat/call-ch-3001/voice_status"));

        voice.performClick();
        AppDriver.idle();
        LiveMagicVoieDialog voices = dialog(room, LiveMagicVoieDialog.class);
        clickable(AppDriver.findText(laidOut(voices.getDialog().getWindow().getDecorView()), "小女孩")).performClick();
        assertEquals(3, PreferenceHelper.getMagic());
    }

    @Test
    public void callOpensWithoutTheAskInfoNeedsTheAgreementAndTooFewCoinsAskForARecharge() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /ask/chat/known");
        routes().getAsJsonObject("POST /ask/live/{channel}/connect").getAsJsonObject("coins").addProperty("10086", 5);
        FragmentActivity room = callRoom(0);
        Dialog call = callDialog(room);
        // Without the agreement the confirm button does nothing.
        call.findViewById(R.id.btn_continue).performClick();
        assertTrue(call.isShowing());

        confirmCall(call);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc) != null, 5000));
        assertEquals(room.getString(R.string.coins_not_enough_str2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(0, stored("live_calls").size());
        assertFalse(room.findViewById(R.id.ivChangeVoice).isShown());
    }

    @Test
    public void hostsVideoPostOnTheirHomepageOpensThePlayerWhichPlaysIt() throws Exception {
        AppDriver.server().reset();
        routes().getAsJsonObject("GET /forum/auditing/status").addProperty("circle_status", "0");
        String video = "https://static.cdn.example/uploads/video/9101.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(120000, 300));
        Activity page = hostHomepage();
        // The posts are the pager's third page.
        ViewPager2 pages = page.findViewById(R.id.viewpager2);
        assertTrue(AppDriver.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 2, 5000));
        pages.setCurrentItem(2, false);
        assertTrue(AppDriver.waitFor(() -> shows(page, "Reading the week ahead for fire signs"), 5000));
        MediaPlayer[] played = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
        ((View) AppDriver.findText(laidOut(page), "Reading the week ahead for fire signs").getParent()).findViewById(R.id.fl_video).performClick();
        Activity player = AppDriver.follow(page);
        assertEquals(PLMediaPlayerActivity.class, player.getClass());

        // The window creates the picture's surface; the player plays the post's video on it.
        ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) Shadow.extract((SurfaceView) player.findViewById(R.id.preview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceCreated(surface);
        AppDriver.advance(3000);
        ShadowMediaPlayer playing = Shadow.extract(played[0]);
        assertEquals(DataSource.toDataSource(video), playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        assertTrue(played[0].getCurrentPosition() >= 2500);
    }

    @Test
    public void chatLineOfAnotherViewerShowsInTheRoom() throws Exception {
        AppDriver.server().reset();
        FragmentActivity room = room(liveList(10086), "Love readings");
        // Viewer 4002 on their own device, in the same room's channel (the served filter is empty).
        RtmClient viewer = RtmClient.createInstance(AppDriver.context(), MyApplication.getInstance().getRtmAppId(), new RtmClientListener() {
            @Override public void onConnectionStateChanged(int state, int reason) { }
            @Override public void onMessageReceived(RtmMessage message, String peerId) { }
            @Override public void onTokenExpired() { }
            @Override public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) { }
        });
        try {
            viewer.login("rtm-4002", "4002", null);
            RtmChannel channel = viewer.createChannel("ch-3001", null);
            channel.join(null);
            AppDriver.idle();
            RtmMessage line = viewer.createMessage();
            line.setText("{\"type\":0,\"uid\":4002,\"name\":\"Sam Hart\",\"text\":\"Hello from the back row\"}");
            channel.sendMessage(line, null, null);
            assertTrue(AppDriver.waitFor(() -> shows(room, "Hello from the back row"), 5000));
        } finally {
            viewer.release();
            AppDriver.idle();
        }
    }

    @Test
    public void loadMoreAfterAFailedRefreshAsksForTheNextPage() throws Exception {
        AppDriver.server().reset();
        FragmentActivity list = (FragmentActivity) liveList(10086);
        LiveListFragment rooms = (LiveListFragment) list.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        JsonElement served = routes().remove("GET /ask/live/list");
        rooms.onRefresh();
        View noData = list.findViewById(R.id.ll_no_data);
        assertTrue(AppDriver.waitFor(() -> noData.getVisibility() == View.VISIBLE, 5000));

        routes().add("GET /ask/live/list", served);
        rooms.onLoadMore();
        assertTrue(AppDriver.waitFor(() -> "1".equals(AppDriver.server().last("GET", "/ask/live/list").params().get("page")), 5000));
    }
}
