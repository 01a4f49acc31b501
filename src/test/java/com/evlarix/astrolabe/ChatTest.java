package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.ChatMessageActivity;
import com.evlarix.astrolabe.activity.ClearRecordActivity;
import com.evlarix.astrolabe.activity.DynamicActivity;
import com.evlarix.astrolabe.activity.FreeCouponResultActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.IMChatActivity;
import com.evlarix.astrolabe.activity.MessageCenterActivity;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.NoticeActivity;
import com.evlarix.astrolabe.activity.SysMsgActivity;
import com.evlarix.astrolabe.activity.VoiceActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.entity.AppNoticeMessage;
import com.evlarix.astrolabe.entity.CityEntity;
import com.evlarix.astrolabe.mvp.chatrecom.ChatRecommendActivity;
import com.evlarix.astrolabe.utils.NotificationHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.uikit.CustomAttachParser;
import com.evlarix.astrolabe.view.AppNoticeDialogManager;
import com.evlarix.astrolabe.view.MainTabHost;
import com.aspsine.irecyclerview.IRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chatting with an astrologer, and the message screens around it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /** The user's IM account (what the stand-in hands out at msg-center/token) and an astrologer's. */
    static final String USER = "user-10086", ASTROLOGER = "astro-201";

    @Before
    public void setUp() {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
    }

    /** The IM server lives as long as the JVM: each test leaves the user's and the astrologer's chats empty. */
    @After
    public void forgetChats() {
        forgetImChats();
    }

    static void forgetImChats() {
        for (String account : new String[]{ASTROLOGER, USER}) {
            signInIm(account);
            MsgService messages = NIMClient.getService(MsgService.class);
            for (RecentContact recent : recents()) {
                messages.clearChattingHistory(recent.getContactId(), recent.getSessionType());
                messages.deleteRecentContact(recent);
            }
        }
        NIMClient.getService(AuthService.class).logout();
    }

    private static void signInIm(String account) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, "token-" + account));
    }

    private static List<RecentContact> recents() {
        List<RecentContact> out = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                out.addAll(result);
            }
        });
        return out;
    }

    /** The texts of a chat as its account holds them, oldest first. */
    private static List<String> history(String with) {
        List<String> out = new ArrayList<>();
        NIMClient.getService(MsgService.class)
                .pullMessageHistory(MessageBuilder.createEmptyMessage(with, SessionTypeEnum.P2P, Long.MAX_VALUE), 100, true, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        for (IMMessage message : result) out.add(0, message.getContent());
                    }
                });
        return out;
    }

    /** The astrologer, signed in on their own side for the moment, writes to the user; the user's session comes back after. */
    private static List<String> astrologerWrites(String text) {
        signInIm(ASTROLOGER);
        List<String> seen = history(USER);
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(USER, SessionTypeEnum.P2P, text), false);
        signInIm(USER);
        return seen;
    }

    /** The Messages tab of the main screen, once the app has signed in to IM (a few seconds after its start). */
    private static Activity messagesTab() throws Exception {
        Activity main = AppDriver.startReturning();
        assertEquals(NewMainActivity.class, main.getClass());
        AppDriver.advance(3500);
        ((MainTabHost) main.findViewById(R.id.main_tab)).getTabView(1).performClick();
        AppDriver.idle();
        return main;
    }

    /** The chat that the first conversation of the Messages tab opens. */
    private static NewImChatActivity openFirstChat(Activity main) throws Exception {
        RecyclerView recents = main.findViewById(R.id.home_message_recycler);
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(200);
            return recents.getChildCount() > 0;
        }, 5000));
        recents.getChildAt(0).performClick();
        NewImChatActivity chat = (NewImChatActivity) AppDriver.follow(main);
        assertTrue(AppDriver.waitFor(() -> !text(chat, R.id.im_chat_send_number_tv).isEmpty(), 5000));
        assertEquals("Orion Reed", text(chat, R.id.im_chat_back_user_name));
        return chat;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, int listId, String text) {
        AppDriver.idle();
        return AppDriver.findText(activity.findViewById(listId), text) != null;
    }

    private static void send(NewImChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.im_chat_edit)).setText(text);
        chat.findViewById(R.id.im_chat_send).performClick();
    }

    @Test
    public void chatWithAnAstrologerFromTheMessagesTab() throws Exception {
        astrologerWrites("Hello, how can I help?");
        NIMClient.getService(AuthService.class).logout();
        Activity main = messagesTab();
        NewImChatActivity chat = openFirstChat(main);
        assertEquals("19.9💎/分钟", text(chat, R.id.im_chat_price));
        assertEquals("您可以发5条私信，关注后可再发3条", text(chat, R.id.im_chat_send_number_tv));
        assertTrue(shows(chat, R.id.new_im_chat_rc, "Hello, how can I help?"));

        send(chat, "When will I move house?");
        assertTrue(AppDriver.waitFor(() -> shows(chat, R.id.new_im_chat_rc, "When will I move house?"), 5000));
        JsonArray checked = AppDriver.server().data().getAsJsonArray("filtered");
        assertEquals("When will I move house?", checked.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("您可以发4条私信，关注后可再发3条", text(chat, R.id.im_chat_send_number_tv));
        assertEquals("", text(chat, R.id.im_chat_edit));

        // The astrologer has the question and answers; the answer shows in the open chat.
        List<String> astrologerSaw = astrologerWrites("After the summer.");
        assertEquals("When will I move house?", astrologerSaw.get(astrologerSaw.size() - 1));
        assertTrue(AppDriver.waitFor(() -> shows(chat, R.id.new_im_chat_rc, "After the summer."), 5000));
    }

    @Test
    public void chatOpensWithTheReadersPriceWhenTheirTagsAreNotAList() throws Exception {
        routes().getAsJsonObject("GET /forum/user/profile").getAsJsonObject("astro-201").getAsJsonObject("user")
                .getAsJsonObject("identities").getAsJsonObject("chat").addProperty("tags", "");
        NewImChatActivity chat = chatFromMessagesTab();
        assertEquals("19.9💎/分钟", text(chat, R.id.im_chat_price));
    }

    /** The chat, opened from the Messages tab on a conversation the astrologer started. */
    static NewImChatActivity chatFromMessagesTab() throws Exception {
        astrologerWrites("Hello, how can I help?");
        NIMClient.getService(AuthService.class).logout();
        return openFirstChat(messagesTab());
    }

    /** Taps an item of the chat's "more" menu. */
    private static void menu(NewImChatActivity chat, int item) {
        chat.findViewById(R.id.im_chat_more).performClick();
        AppDriver.latestPopup().getContentView().findViewById(item).performClick();
        AppDriver.idle();
    }

    @Test
    public void refusedTextShowsTheServersMessageAndARetryWithoutItIsSent() throws Exception {
        NewImChatActivity chat = chatFromMessagesTab();
        send(chat, "Add my WeChat ID: moon88");
        assertTrue(AppDriver.waitFor(() -> "This message cannot be sent: it shares contact details".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("Add my WeChat ID: moon88", text(chat, R.id.im_chat_edit));
        assertFalse(shows(chat, R.id.new_im_chat_rc, "moon88"));
        assertEquals("您可以发5条私信，关注后可再发3条", text(chat, R.id.im_chat_send_number_tv));

        // Sent again without the contact details, it goes through.
        send(chat, "Can we talk here instead?");
        assertTrue(AppDriver.waitFor(() -> shows(chat, R.id.new_im_chat_rc, "Can we talk here instead?"), 5000));
        signInIm(ASTROLOGER);
        assertEquals(Arrays.asList("Hello, how can I help?", "Can we talk here instead?"), history(USER));
    }

    @Test
    public void followingRaisesTheAllowanceAndAUsedUpOneHidesTheInput() throws Exception {
        routes().getAsJsonObject("GET /ask/chat/status").getAsJsonObject("201").addProperty("number", 0);
        NewImChatActivity chat = chatFromMessagesTab();
        assertEquals("今天私信次数已经用完，关注后可再发3条", text(chat, R.id.im_chat_send_number_tv));
        assertEquals(View.GONE, chat.findViewById(R.id.new_im_chat_bottom).getVisibility());

        chat.findViewById(R.id.im_chat_focus).performClick();
        assertTrue(AppDriver.waitFor(() -> "今天您可以向Ta发送3条私信".equals(text(chat, R.id.im_chat_send_number_tv)), 5000));
        assertEquals("201", AppDriver.server().data().getAsJsonArray("following").get(0).getAsString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.new_im_chat_bottom).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.im_chat_focus).getVisibility());
    }

    @Test
    public void clearFromTheMenuEmptiesTheChat() throws Exception {
        NewImChatActivity chat = chatFromMessagesTab();
        menu(chat, R.id.menu_clear);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        AppDriver.idle();
        assertFalse(confirm.isShowing());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.new_im_chat_rc)).getAdapter().getItemCount());
        assertEquals(0, history(ASTROLOGER).size());
    }

    @Test
    public void reportNeedsAReasonAndReachesTheServer() throws Exception {
        NewImChatActivity chat = chatFromMessagesTab();
        menu(chat, R.id.menu_report);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btn_report_confirm).performClick();
        assertEquals("举报内容不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report_content)).setText("Asked for money outside the app");
        report.findViewById(R.id.btn_report_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> !report.isShowing(), 5000));
        assertEquals("Thanks, we will look into it", ShadowToast.getTextOfLatestToast());
        JsonObject kept = AppDriver.server().data().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("201", kept.get("uid").getAsString());
        assertEquals("Asked for money outside the app", kept.get("content").getAsString());
    }

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /**
     * The older chat screen: MainActivity (which a free coupon's result opens with "ask") on its
     * messages tab, whose conversation list opens IMChatActivity.
     */
    private static IMChatActivity imChatFromMainActivity() throws Exception {
        messagesTab();
        Activity result = AppDriver.start(new Intent(AppDriver.context(), FreeCouponResultActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK));
        result.findViewById(R.id.btn_ask).performClick();
        Activity main = AppDriver.follow(result);
        main.findViewById(R.id.bottomGiftLayout).performClick();
        RecyclerView recents = main.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(200);
            return recents.getChildCount() > 0;
        }, 5000));
        recents.getChildAt(0).performClick();
        IMChatActivity chat = (IMChatActivity) AppDriver.follow(main);
        assertTrue(AppDriver.waitFor(() -> !text(chat, R.id.tv_tip).isEmpty(), 5000));
        return chat;
    }

    @Test
    public void chatFromTheOlderMessagesTabSendsThroughTheTextCheck() throws Exception {
        astrologerWrites("Hello, how can I help?");
        IMChatActivity chat = imChatFromMainActivity();
        assertEquals("Orion ...", text(chat, R.id.tv_name));
        assertEquals("可以发送5条私信，关注后可再发3条", text(chat, R.id.tv_tip));
        assertTrue(shows(chat, R.id.messageListView, "Hello, how can I help?"));

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Is Friday a good day to sign?");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        assertTrue(AppDriver.waitFor(() -> shows(chat, R.id.messageListView, "Is Friday a good day to sign?"), 5000));
        JsonObject checked = AppDriver.server().last("POST", "/ask/live/filter_message").json();
        assertEquals("im", checked.get("source").getAsString());
        assertEquals("可以发送4条私信，关注后可再发3条", text(chat, R.id.tv_tip));
        List<String> astrologerSaw = astrologerWrites("Yes.");
        assertEquals("Is Friday a good day to sign?", astrologerSaw.get(astrologerSaw.size() - 1));
        assertTrue(AppDriver.waitFor(() -> shows(chat, R.id.messageListView, "Yes."), 5000));
    }

    @Test
    public void aPictureFromTheAstrologerOpensInThePictureViewer() throws Exception {
        File picture = File.createTempFile("card", ".png");
        signInIm(ASTROLOGER);
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createImageMessage(USER, SessionTypeEnum.P2P, picture, picture.getName()), false);
        NIMClient.getService(AuthService.class).logout();
        IMChatActivity chat = imChatFromMainActivity();
        RecyclerView list = chat.findViewById(R.id.messageListView);
        list.getChildAt(0).findViewById(R.id.message_item_content).performClick();
        Activity viewer = AppDriver.follow(chat);
        assertEquals(WatchMessagePictureActivity.class, viewer.getClass());
        IMMessage shown = (IMMessage) viewer.getIntent().getSerializableExtra("INTENT_EXTRA_IMAGE");
        assertEquals(picture.toURI().toString(), ((ImageAttachment) shown.getAttachment()).getUrl());
    }

    /**
     * A push with no payload: the notification MyFirebaseMessagingService posts for it (Firebase's
     * own service cannot run here: Google Play services are absent), and what tapping it starts.
     */
    static Activity tapPushNotification() throws Exception {
        NotificationHelper.showNotification(AppDriver.context(), "通知", "星盘说", "astrolabe://messagecenter");
        NotificationManager notifications = AppDriver.context().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        return AppDriver.start(shadowOf(shown.contentIntent).getSavedIntent());
    }

    /** The row of a list (ListView or RecyclerView) that shows this text. */
    static View row(ViewGroup list, String text) {
        View found = AppDriver.findText(list, text);
        while (found.getParent() != list) found = (View) found.getParent();
        return found;
    }

    @Test
    public void messageCentreFromAPushListsTheBoxesAndOpensTheChatHistory() throws Exception {
        astrologerWrites("Hello, how can I help?");
        AppDriver.startReturning();
        Activity centre = tapPushNotification();
        assertEquals(MessageCenterActivity.class, centre.getClass());
        ListView boxes = centre.findViewById(R.id.mtrl_calendar_frame);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(boxes, "Readers for you") != null, 5000));
        assertEquals("Three readers picked for your chart.", ((TextView) row(boxes, "Readers for you").findViewById(R.id.content)).getText().toString());

        // The chat entry that the screen adds itself opens the chat history.
        boxes.performItemClick(row(boxes, "聊天信息"), boxes.indexOfChild(row(boxes, "聊天信息")) + boxes.getFirstVisiblePosition(), 0);
        Activity history = AppDriver.follow(centre);
        assertEquals(ChatMessageActivity.class, history.getClass());
        assertTrue(AppDriver.waitFor(() -> ((ViewGroup) history.findViewById(R.id.avatar_container)).getChildCount() == 2, 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(history.findViewById(R.id.recycler_view), "Hello, how can I help?") != null, 5000));

        // The system box opens its link: the readers recommended for the user.
        boxes.performItemClick(row(boxes, "Readers for you"), boxes.indexOfChild(row(boxes, "Readers for you")) + boxes.getFirstVisiblePosition(), 0);
        Activity readers = AppDriver.follow(centre);
        assertEquals(ChatRecommendActivity.class, readers.getClass());
    }

    /** SysMsgActivity, as the Messages tab's system entry opens it. */
    private static Activity systemMessages() throws Exception {
        Activity main = messagesTab();
        RecyclerView entries = main.findViewById(R.id.home_message_chat_recycler);
        assertTrue(AppDriver.waitFor(() -> entries.getChildCount() == 2, 5000));
        entries.getChildAt(0).performClick();
        Activity messages = AppDriver.follow(main);
        assertEquals(SysMsgActivity.class, messages.getClass());
        return messages;
    }

    private static List<String> servedMessageIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement message : routes().getAsJsonArray("GET /msgbox/sys")) ids.add(message.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    @Test
    public void systemMessagesOpenTheirLinkAndAreDeletedOneOrAllAtOnce() throws Exception {
        Activity messages = systemMessages();
        assertTrue(AppDriver.waitFor(() -> shows(messages, R.id.listMsg, "Readers for you"), 5000));
        assertTrue(shows(messages, R.id.listMsg, "Welcome to Astrolabe: your chart is ready."));

        row(messages.findViewById(R.id.listMsg), "Readers for you").findViewById(R.id.llContainer).performClick();
        Activity readers = AppDriver.follow(messages);
        assertEquals(ChatRecommendActivity.class, readers.getClass());
        assertTrue(readers.getIntent().getData().toString().contains("r=sysMsg"));

        row(messages.findViewById(R.id.listMsg), "Readers for you").performLongClick();
        AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppDriver.waitFor(() -> !shows(messages, R.id.listMsg, "Readers for you"), 5000));
        assertTrue(AppDriver.waitFor(() -> servedMessageIds().equals(Arrays.asList("m102")), 5000));

        messages.findViewById(R.id.tvClear).performClick();
        assertTrue(AppDriver.waitFor(() -> servedMessageIds().isEmpty(), 5000));
        assertTrue(AppDriver.waitFor(() -> !shows(messages, R.id.listMsg, "System messages"), 5000));
    }

    @Test
    public void failedSystemMessagesShowTheServersMessage() throws Exception {
        routes().remove("GET /msgbox/sys");
        Activity messages = systemMessages();
        assertTrue(AppDriver.waitFor(() -> "no system messages".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, ((IRecyclerView) messages.findViewById(R.id.listMsg)).getIAdapter().getItemCount());
    }

    /** The readers recommended to the user, as the system message that links to them opens them. */
    private static Activity recommendedReaders() throws Exception {
        Activity messages = systemMessages();
        assertTrue(AppDriver.waitFor(() -> shows(messages, R.id.listMsg, "Readers for you"), 5000));
        row(messages.findViewById(R.id.listMsg), "Readers for you").findViewById(R.id.llContainer).performClick();
        Activity readers = AppDriver.follow(messages);
        assertTrue(AppDriver.waitFor(() -> shows(readers, R.id.rcy_recom, "Orion Reed"), 5000));
        return readers;
    }

    @Test
    public void recommendedReadersCallOrOpenTheirLinkAndShowOthersOnRequest() throws Exception {
        Activity readers = recommendedReaders();
        View orion = row(readers.findViewById(R.id.rcy_recom), "Orion Reed");
        assertEquals("Tarot、Love", ((TextView) orion.findViewById(R.id.tv_tags)).getText().toString());
        assertEquals("19/分钟", ((TextView) orion.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("sysmsg...chatrecom", AppDriver.server().last("GET", "/ask/chat/recommends_v2").params().get("r"));

        // A reader without a link is called; one with a link opens it instead.
        orion.findViewById(R.id.iv_call).performClick();
        Intent call = shadowOf(readers).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("201", call.getStringExtra("account"));
        assertEquals("Orion Reed", call.getStringExtra("name"));
        assertEquals(1900, call.getIntExtra("price", 0));
        row(readers.findViewById(R.id.rcy_recom), "Cass Holt").findViewById(R.id.iv_call).performClick();
        assertEquals(HomepageActivity.class, AppDriver.follow(readers).getClass());

        routes().getAsJsonObject("GET /ask/chat/recommends_v2").getAsJsonArray("items").remove(0);
        AppDriver.advance(1100);
        readers.findViewById(R.id.tv_change).performClick();
        assertTrue(AppDriver.waitFor(() -> !shows(readers, R.id.rcy_recom, "Orion Reed"), 5000));
        assertTrue(shows(readers, R.id.rcy_recom, "Mira Stone"));
    }

    @Test
    public void recommendationsCloseWhenThereIsNoReaderAndNoLiveRoom() throws Exception {
        routes().getAsJsonObject("GET /ask/chat/recommends_v2").add("items", new JsonArray());
        routes().getAsJsonObject("GET /ask/live/list").add("items", new JsonArray());
        Activity messages = systemMessages();
        assertTrue(AppDriver.waitFor(() -> shows(messages, R.id.listMsg, "Readers for you"), 5000));
        row(messages.findViewById(R.id.listMsg), "Readers for you").findViewById(R.id.llContainer).performClick();
        Activity readers = AppDriver.follow(messages);
        assertTrue(AppDriver.waitFor(readers::isFinishing, 5000));
    }

    @Test
    public void readersServedWithoutTagsOrAVoiceSampleStillShowWithTheOthers() throws Exception {
        JsonObject orion = routes().getAsJsonObject("GET /ask/chat/recommends_v2").getAsJsonArray("items").get(0).getAsJsonObject();
        orion.remove("tags");
        orion.remove("audio");
        Activity readers = recommendedReaders();
        View row = row(readers.findViewById(R.id.rcy_recom), "Orion Reed");
        assertEquals("", ((TextView) row.findViewById(R.id.tv_tags)).getText().toString());
        assertEquals("0s", ((TextView) row.findViewById(R.id.tv_audio)).getText().toString());
        assertTrue(shows(readers, R.id.rcy_recom, "Cass Holt"));
    }

    /** ClearRecordActivity, as the settings (the Me tab's gear) open it once the user confirms. */
    private static Activity clearRecords() throws Exception {
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        main.findViewById(R.id.ivSetting).performClick();
        Activity settings = AppDriver.follow(main);
        settings.findViewById(R.id.clearSetting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Activity clear = AppDriver.follow(settings);
        assertEquals(ClearRecordActivity.class, clear.getClass());
        return clear;
    }

    @Test
    public void clearingRecordsReachesTheServerAndEmptiesTheScreen() throws Exception {
        Activity clear = clearRecords();
        RecyclerView kinds = clear.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> kinds.getChildCount() == 3, 5000));
        AppDriver.advance(300);
        row(kinds, "Ask").performClick();
        row(kinds, "Chat").performClick();
        clear.findViewById(R.id.tvConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(AppDriver.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Arrays.asList("ask", "chat"), new Gson().fromJson(
                AppDriver.server().last("POST", "/ask/chat/record/clear").json().get("type"), List.class));
        assertTrue(AppDriver.waitFor(() -> kinds.getChildCount() == 1, 5000));
        JsonObject counts = routes().getAsJsonObject("GET /ask/chat/record_count");
        assertEquals(0, counts.getAsJsonObject("ask").get("count").getAsInt());
        assertEquals(1, counts.getAsJsonObject("divination").get("count").getAsInt());
    }

    @Test
    public void clearingRightAwayDoesNotWaitForTheRecentChats() throws Exception {
        Activity clear = clearRecords();
        RecyclerView kinds = clear.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> kinds.getChildCount() == 3, 5000));
        // Confirmed before the screen's look at the recent chats (250 ms after the counts) has run.
        row(kinds, "Ask").performClick();
        clear.findViewById(R.id.tvConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(AppDriver.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Arrays.asList("ask"), new Gson().fromJson(
                AppDriver.server().last("POST", "/ask/chat/record/clear").json().get("type"), List.class));
        assertTrue(AppDriver.waitFor(() -> kinds.getChildCount() == 2, 5000));
    }

    @Test
    public void noticesOpenEachKindOfActivity() throws Exception {
        // The community tab is offered while the served status is "0" (as at the user's last start, and now).
        PreferenceHelper.setPrivacyAgreed(true);
        SettingsStore.setAuditingStatus(true);
        routes().getAsJsonObject("GET /forum/auditing/status").addProperty("status", "0");
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(1).performClick();
        AppDriver.idle();
        main.findViewById(R.id.ivNotice).performClick();
        Activity notices = AppDriver.follow(main);
        assertEquals(NoticeActivity.class, notices.getClass());
        shadowOf(notices).clearNextStartedActivities();
        String[][] rows = {{"Replies", "response"}, {"Likes", "like"}, {"Collections", "collection"}};
        for (String[] row : rows) {
            ((View) AppDriver.findText(notices.getWindow().getDecorView(), row[0]).getParent()).performClick();
            Intent next = shadowOf(notices).getNextStartedActivity();
            assertEquals(DynamicActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(row[1], next.getStringExtra("type"));
        }
    }

    @Test
    public void systemMessageLinksCarryTheSavedCityAndTheWholeAppealLink() throws Exception {
        CityEntity city = new CityEntity();
        city.setCode(110100);
        SettingsStore.saveCity(AppDriver.context(), city);
        JsonObject appeal = new JsonObject();
        appeal.addProperty("id", "m103");
        appeal.addProperty("title", "Appeal your ban");
        appeal.addProperty("content", "Tell us why.");
        appeal.addProperty("uri", "https://app.example/appeal");
        routes().getAsJsonArray("GET /msgbox/sys").add(appeal);
        Activity messages = systemMessages();
        assertTrue(AppDriver.waitFor(() -> shows(messages, R.id.listMsg, "Readers for you"), 5000));

        row(messages.findViewById(R.id.listMsg), "Readers for you").findViewById(R.id.llContainer).performClick();
        assertEquals("110100", AppDriver.follow(messages).getIntent().getData().getQueryParameter("cityId"));

        row(messages.findViewById(R.id.listMsg), "Appeal your ban").findViewById(R.id.llContainer).performClick();
        Activity page = AppDriver.follow(messages);
        assertEquals(WebBrowserActivity.class, page.getClass());
        Uri redirect = Uri.parse(Uri.parse(page.getIntent().getStringExtra("url")).getQueryParameter("redirect"));
        assertEquals("/askPosts/abroad/appeal", redirect.getPath());
        assertEquals(Arrays.asList("model", "sys_version", "app_version", "channel"), new ArrayList<>(redirect.getQueryParameterNames()));
    }

    @Test
    public void aLinkCardWithoutItsSkipSectionShowsInTheChat() throws Exception {
        // As MyApplication's start does for a user who agreed before (initSdks).
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        signInIm(ASTROLOGER);
        MsgAttachment card = send -> "{\"type\":\"href\",\"custom_msg\":{\"title\":\"Pick a topic\",\"options\":[{\"id\":1,\"title\":\"Love\"}]}}";
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createCustomMessage(USER, SessionTypeEnum.P2P, card), false);
        NewImChatActivity chat = chatFromMessagesTab();
        assertTrue(shows(chat, R.id.new_im_chat_rc, "Pick a topic"));
        assertTrue(shows(chat, R.id.new_im_chat_rc, "Love"));
    }

    @Test
    public void aVoiceMessageFromTheAstrologerShowsWithItsLength() throws Exception {
        signInIm(ASTROLOGER);
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createAudioMessage(
                USER, SessionTypeEnum.P2P, File.createTempFile("answer", ".aac"), 2999), false);
        NewImChatActivity chat = chatFromMessagesTab();
        assertTrue(shows(chat, R.id.new_im_chat_rc, "2s"));
    }

    /** The in-app notice of a chat message shown last, or null. */
    private static Dialog latestNotice() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.noticeLayout) != null)
                .reduce((earlier, later) -> later).orElse(null);
    }

    @Test
    public void aNoticeShownAfterATappedOneStaysItsOwnTime() throws Exception {
        AppDriver.startSdks();
        messagesTab();
        astrologerWrites("First question");
        Dialog first = latestNotice();
        assertTrue(first.isShowing());
        first.findViewById(R.id.noticeLayout).performClick();
        AppDriver.advance(1000);
        astrologerWrites("Second question");
        Dialog second = latestNotice();
        assertTrue(second != first && second.isShowing());
        // The first notice's 2.5 s pass; the second shows until its own 2.5 s are up.
        AppDriver.advance(2000);
        assertTrue(second.isShowing());
        AppDriver.advance(1000);
        assertFalse(second.isShowing());
    }

    @Test
    public void aLinkNoticeThatWaitedBehindAChatNoticeOpensItsLinkWhenTapped() throws Exception {
        AppDriver.startSdks();
        Activity main = messagesTab();
        astrologerWrites("First question");
        assertTrue(latestNotice().isShowing());
        // The system account's notice, as MainActionActivity builds it from its IM notification (which the IM
        // stand-in never sends), arrives while the chat notice shows.
        AppNoticeMessage link = new AppNoticeMessage();
        link.setTitle("Your week ahead");
        link.setBody("Read this week's forecast");
        link.setUri("astrolabe://wallet");
        link.setDuration(2500L);
        AppNoticeDialogManager.getInstance().showLinkNotice(link);
        AppDriver.advance(2600);
        Dialog notice = latestNotice();
        assertTrue(notice.isShowing());
        AppDriver.forgetStarted(main);
        notice.findViewById(R.id.noticeLayout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("astrolabe://wallet", next.getDataString());
    }
}
