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
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.AccompanyHistoryActivity;
import com.evlarix.astrolabe.activity.ChatMessageActivity;
import com.evlarix.astrolabe.activity.MarkVoiceActivity;
import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.activity.VoiceActivity;
import com.evlarix.astrolabe.activity.VoiceBgStyleActivity;
import com.evlarix.astrolabe.activity.VoiceGoToChatActivity;
import com.evlarix.astrolabe.service.RTMService;
import com.evlarix.astrolabe.utils.rtm.RtmCallEventHandler;
import com.evlarix.astrolabe.utils.rtm.RtmManager;
import com.evlarix.astrolabe.view.ColoredRatingBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/** Voice calls with an astrologer: placing, taking and ending them, marking them, and their backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    /** The astrologer (uid 201) on their own device: an RTM client of the app's id, and what reaches its calls. */
    private static final class Reader implements RtmCallEventListener, RtmClientListener {
        final RtmClient client;
        RemoteInvitation invited;
        LocalInvitation calling;
        boolean answered;

        Reader() throws Exception {
            client = RtmClient.createInstance(AppDriver.context(), MyApplication.getInstance().getRtmAppId(), this);
            client.login("rtm-201", "201", null);
            client.getRtmCallManager().setEventListener(this);
            AppDriver.idle();
        }

        /** Calls the user (uid 10086), once the app is online, on the channel the server keeps for this reader's call. */
        void call() throws Exception {
            boolean[] online = {false};
            assertTrue(AppDriver.waitFor(() -> {
                client.queryPeersOnlineStatus(Collections.singleton("10086"), new ResultCallback<Map<String, Boolean>>() {
                    @Override public void onSuccess(Map<String, Boolean> status) { online[0] = Boolean.TRUE.equals(status.get("10086")); }
                    @Override public void onFailure(ErrorInfo error) { }
                });
                return online[0];
            }, 5000));
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            calling = client.getRtmCallManager().createLocalInvitation("10086");
            calling.setChannelId("call-201-in");
            calling.setContent(new JSONObject().put("nickname", "Orion Reed").put("toToken", "rtc-call-201-in").toString());
            client.getRtmCallManager().sendLocalInvitation(calling, null);
            AppDriver.idle();
        }

        @Override public void onRemoteInvitationReceived(RemoteInvitation invitation) { invited = invitation; }
        @Override public void onLocalInvitationAccepted(LocalInvitation invitation, String response) { answered = true; }
        @Override public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) { }
        @Override public void onLocalInvitationRefused(LocalInvitation invitation, String response) { }
        @Override public void onLocalInvitationCanceled(LocalInvitation invitation) { }
        @Override public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) { }
        @Override public void onRemoteInvitationAccepted(RemoteInvitation invitation) { }
        @Override public void onRemoteInvitationRefused(RemoteInvitation invitation) { }
        @Override public void onRemoteInvitationCanceled(RemoteInvitation invitation) { }
        @Override public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) { }
        @Override public void onConnectionStateChanged(int state, int reason) { }
        @Override public void onMessageReceived(RtmMessage message, String peerId) { }
        @Override public void onTokenExpired() { }
        @Override public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) { }
    }

    private Reader reader;

    @Before
    public void setUp() {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        // The user let the app use the microphone before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The RTM manager lives as long as the JVM, as in the app's process; its call listener opens
     * the call screen from the application it was made with, which here is this test's.
     */
    @Before
    public void callsOpenFromThisApplication() throws Exception {
        java.lang.reflect.Field listener = RtmManager.class.getDeclaredField("eventListener");
        listener.setAccessible(true);
        ((RtmCallEventHandler) listener.get(RtmManager.getInstance())).setContext(AppDriver.context());
    }

    @After
    public void tearDown() {
        if (reader != null) reader.client.logout(null);
        ChatTest.forgetImChats();
    }

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** The server's record of a call. */
    private static JsonObject call(String channel) {
        for (JsonElement call : routes().getAsJsonArray("voice_calls")) {
            if (call.getAsJsonObject().get("channel").getAsString().equals(channel)) return call.getAsJsonObject();
        }
        return null;
    }

    /** The phone button of the chat (the astrologer takes calls), the app's call prompt, and the call screen it opens. */
    private static VoiceActivity callFromTheChat() throws Exception {
        NewImChatActivity chat = ChatTest.chatFromMessagesTab();
        chat.findViewById(R.id.im_chat_phone).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫") != null, 5000));
        assertNotNull(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您有2分钟免费语音时长可用"));
        AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫").performClick();
        VoiceActivity voice = (VoiceActivity) AppDriver.follow(chat);
        assertNotNull(voice);
        return voice;
    }

    /** The consent that the call screen asks first: ticked, then confirmed. */
    private static void consent(VoiceActivity voice) {
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_agree) != null, 5000));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) consent.findViewById(R.id.tv_content)).getText().toString().startsWith("感谢您对Orion Reed"));
        consent.findViewById(R.id.iv_agree).performClick();
        consent.findViewById(R.id.btn_confirm).performClick();
    }

    private static boolean shown(Activity activity, int id) {
        AppDriver.idle();
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void placeAndEndACallFromTheChat() throws Exception {
        reader = new Reader();
        VoiceActivity voice = callFromTheChat();
        assertEquals("Orion Reed", ((TextView) voice.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(shown(voice, R.id.rl_callh));
        consent(voice);

        // The reader's phone rings with the call the server set up; the reader answers and joins.
        assertTrue(AppDriver.waitFor(() -> reader.invited != null, 5000));
        assertEquals("call-201-1", reader.invited.getChannelId());
        assertEquals("rtc-call-201-1-reader", new JSONObject(reader.invited.getContent()).getString("toToken"));
        reader.client.getRtmCallManager().acceptRemoteInvitation(reader.invited, null);
        assertTrue(AppDriver.waitFor(() -> RtcEngine.remoteUser("call-201-1", 201, true), 5000));
        assertTrue(AppDriver.waitFor(() -> shown(voice, R.id.rl_calling), 5000));
        assertEquals("Ask about one thing at a time.", ((TextView) voice.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> "connected".equals(call("call-201-1").get("state").getAsString()), 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/ask/chat/call-201-1/voice_status") != null, 5000));

        voice.findViewById(R.id.btn_calling_off).performClick();
        assertTrue(AppDriver.waitFor(() -> "ended".equals(call("call-201-1").get("state").getAsString()), 5000));
        assertEquals(3, call("call-201-1").get("reason").getAsInt());
        assertTrue(voice.isFinishing());
    }

    @Test
    public void takeACallFromTheReaderAndItEndsWhenTheyLeave() throws Exception {
        Activity main = AppDriver.startReturning();
        // The main screen starts the call service, which keeps the app's RTM login.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RTMService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RTMService.class, service).create().startCommand(0, 1);
        assertTrue(AppDriver.waitFor(() -> MyApplication.getInstance().getRtmClient() != null, 5000));
        reader = new Reader();
        reader.call();
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), ringing.getComponent().getClassName());
        VoiceActivity voice = (VoiceActivity) AppDriver.start(ringing);
        assertTrue(shown(voice, R.id.rl_callme));
        assertEquals("Orion Reed", ((TextView) voice.findViewById(R.id.tv_name)).getText().toString());

        voice.findViewById(R.id.btn_callme_on).performClick();
        assertTrue(AppDriver.waitFor(() -> reader.answered, 5000));
        assertTrue(AppDriver.waitFor(() -> RtcEngine.remoteUser("call-201-in", 201, true), 5000));
        assertTrue(AppDriver.waitFor(() -> shown(voice, R.id.rl_calling), 5000));
        assertTrue(AppDriver.waitFor(() -> "connected".equals(call("call-201-in").get("state").getAsString()), 5000));

        RtcEngine.remoteUser("call-201-in", 201, false);
        assertTrue(AppDriver.waitFor(() -> "ended".equals(call("call-201-in").get("state").getAsString()), 5000));
        assertEquals(4, call("call-201-in").get("reason").getAsInt());
        assertTrue(ShadowToast.showedToast("对方已挂断"));
        assertTrue(voice.isFinishing());
    }

    @Test
    public void aReaderOfflineOrAShortWalletStopsTheCallWithTheServersMessage() throws Exception {
        // Offline: the reader has no RTM login, so the app reports them offline and the server refuses.
        VoiceActivity voice = callFromTheChat();
        consent(voice);
        assertTrue(AppDriver.waitFor(() -> "Orion Reed is not online now".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(voice.isFinishing());
        assertEquals("0", AppDriver.server().last("POST", "/ask/chat/connect").json().get("status").getAsString());
        assertEquals(1, routes().getAsJsonArray("voice_calls").size());

        // Less than a minute in the wallet: the screen stays, offering a recharge.
        reader = new Reader();
        routes().getAsJsonObject("voice_wallet").addProperty("balance_seconds", 30);
        Intent again = new Intent(Intent.ACTION_VIEW, voice.getIntent().getData());
        VoiceActivity retry = (VoiceActivity) AppDriver.start(again);
        consent(retry);
        assertTrue(AppDriver.waitFor(() -> "Not enough diamonds for a minute's call".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(retry.isFinishing());
        assertNull(reader.invited);
    }

    @Test
    public void theCallWaitsForConsentAndClosingItEndsTheScreen() throws Exception {
        reader = new Reader();
        VoiceActivity voice = callFromTheChat();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_agree) != null, 5000));
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_confirm).performClick();
        AppDriver.waitFor(() -> false, 300);
        assertTrue(consent.isShowing());
        assertNull(AppDriver.server().last("POST", "/ask/chat/connect"));
        consent.findViewById(R.id.ib_close).performClick();
        assertTrue(voice.isFinishing());
        assertNull(reader.invited);
    }

    @Test
    public void declineACallReportsItUnconnected() throws Exception {
        AppDriver.startReturning();
        reader = new Reader();
        reader.call();
        VoiceActivity voice = (VoiceActivity) AppDriver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The screen refuses a decline in its first three seconds ("操作频繁 请稍后"), then takes it.
        assertTrue(AppDriver.waitFor(() -> {
            voice.findViewById(R.id.btn_callme_off).performClick();
            return voice.isFinishing();
        }, 5000));
        assertTrue(AppDriver.waitFor(() -> "unconnected".equals(call("call-201-in").get("state").getAsString()), 5000));
        assertEquals(1, call("call-201-in").get("reason").getAsInt());
    }

    @Test
    public void markAPastCallFromTheChatHistory() throws Exception {
        shadowOf(AppDriver.startReturning()).clearNextStartedActivities();
        Activity centre = ChatTest.tapPushNotification();
        ListView boxes = centre.findViewById(R.id.mtrl_calendar_frame);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(boxes, "聊天信息") != null, 5000));
        View chats = ChatTest.row(boxes, "聊天信息");
        boxes.performItemClick(chats, boxes.indexOfChild(chats) + boxes.getFirstVisiblePosition(), 0);
        ChatMessageActivity history = (ChatMessageActivity) AppDriver.follow(centre);
        history.findViewById(R.id.llHistory).performClick();
        AccompanyHistoryActivity calls = (AccompanyHistoryActivity) AppDriver.follow(history);
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(100);
            RecyclerView list = calls.findViewById(R.id.listHistory);
            if (list == null || list.getAdapter() == null) return false;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppDriver.findText(calls.getWindow().getDecorView(), "Rowan Ash") != null;
        }, 5000));
        View unmarked = AppDriver.findText(calls.getWindow().getDecorView(), "Rowan Ash");
        while (!(unmarked.getParent() instanceof RecyclerView)) unmarked = (View) unmarked.getParent();
        unmarked.performClick();
        MarkVoiceActivity mark = (MarkVoiceActivity) AppDriver.follow(calls);

        // Stars first (at least one), then a few words.
        mark.findViewById(R.id.btnCommit).performClick();
        assertEquals("最少一星哦", ShadowToast.getTextOfLatestToast());
        ((ColoredRatingBar) mark.findViewById(R.id.descRating)).setRating(4);
        mark.findViewById(R.id.btnCommit).performClick();
        assertTrue(AppDriver.waitFor(() -> mark.findViewById(R.id.ll_star).getVisibility() == View.GONE, 5000));
        ((EditText) mark.findViewById(R.id.etMark)).setText("Calm and clear");
        mark.findViewById(R.id.btnCommit).performClick();
        assertTrue(AppDriver.waitFor(mark::isFinishing, 5000));
        JsonArray marks = AppDriver.server().data().getAsJsonArray("marks");
        assertEquals(4, marks.get(0).getAsJsonObject().get("star").getAsInt());
        assertEquals("Calm and clear", marks.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("call-7002", marks.get(1).getAsJsonObject().get("channel").getAsString());
    }

    @Test
    public void markWithFollowWhenTheReadersProfileDidNotLoad() throws Exception {
        AppDriver.startReturning();
        routes().getAsJsonObject("GET /forum/profile").remove("402");
        String link = routes().getAsJsonObject("GET /ask/chat/accompany_history").getAsJsonArray("items")
                .get(1).getAsJsonObject().get("mark_uri").getAsString();
        MarkVoiceActivity mark = (MarkVoiceActivity) AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // The reader's profile does not come (a failed request): the follow toggle is still offered.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/profile") != null, 5000));
        mark.findViewById(R.id.iv_follow).performClick();
        ((ColoredRatingBar) mark.findViewById(R.id.descRating)).setRating(4);
        mark.findViewById(R.id.btnCommit).performClick();
        assertTrue(AppDriver.waitFor(() -> mark.findViewById(R.id.ll_star).getVisibility() == View.GONE, 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/forum/following/402") != null, 5000));
        assertEquals(4, AppDriver.server().data().getAsJsonArray("marks").get(0).getAsJsonObject().get("star").getAsInt());
    }

    @Test
    public void anUnansweredCallOffersToLeaveAMessage() throws Exception {
        AppDriver.startReturning();
        // What VoiceActivity opens when it closes after 30 s of ringing unanswered.
        Activity offer = AppDriver.start(new Intent(AppDriver.context(), VoiceGoToChatActivity.class)
                .putExtra("to_im_uri", routes().getAsJsonObject("voice_readers").getAsJsonObject("201").get("im_uri").getAsString()));
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (AppDriver.findText(shown.getWindow().getDecorView(), "很抱歉没有接通") != null) dialog = shown;
        }
        AppDriver.findText(dialog.getWindow().getDecorView(), "留言").performClick();
        Activity chat = AppDriver.follow(offer);
        assertEquals(NewImChatActivity.class, chat.getClass());
        assertEquals("astro-201", chat.getIntent().getStringExtra("SessionId"));
    }

    @Test
    public void pickACallBackgroundAndScoreThem() throws Exception {
        AppDriver.startReturning();
        // What VoiceBackgroundDialog's "use" opens.
        Activity styles = AppDriver.start(new Intent(AppDriver.context(), VoiceBgStyleActivity.class));
        RecyclerView grid = styles.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 2, 5000));

        ((RatingBar) styles.findViewById(R.id.rating_bar)).setRating(5);
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().data().has("scores"), 5000));
        assertEquals(5, AppDriver.server().data().getAsJsonArray("scores").get(0).getAsJsonObject().get("star").getAsInt());
        assertFalse(styles.findViewById(R.id.rating_bar).isEnabled());

        grid.getChildAt(1).performClick();
        assertEquals("https://static.cdn.example/uploads/voice/dawn.png", AppDriver.context()
                .getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).getString("voiceBgUrl", null));
        assertTrue(styles.isFinishing());
    }

    @Test
    public void failedBackgroundsShowTheServersMessage() throws Exception {
        routes().remove("GET /ask/chat/backgrounds");
        AppDriver.startReturning();
        Activity styles = AppDriver.start(new Intent(AppDriver.context(), VoiceBgStyleActivity.class));
        assertTrue(AppDriver.waitFor(() -> "no such endpoint: GET /ask/chat/backgrounds".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, ((RecyclerView) styles.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void followingTheReaderWhileRatingStillLetsTheUserWriteTheirMark() throws Exception {
        AppDriver.startReturning();
        String link = routes().getAsJsonObject("GET /ask/chat/accompany_history").getAsJsonArray("items")
                .get(1).getAsJsonObject().get("mark_uri").getAsString();
        MarkVoiceActivity mark = (MarkVoiceActivity) AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // The reader's profile says not followed yet; the user turns follow on and gives four stars.
        TextView follow = mark.findViewById(R.id.iv_follow);
        assertTrue(AppDriver.waitFor(() -> !"iv follow".contentEquals(follow.getText()), 5000));
        follow.performClick();
        ((ColoredRatingBar) mark.findViewById(R.id.descRating)).setRating(4);
        mark.findViewById(R.id.btnCommit).performClick();
        assertTrue(AppDriver.waitFor(() -> mark.findViewById(R.id.ll_star).getVisibility() == View.GONE, 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/forum/following/402") != null, 5000));
        AppDriver.waitFor(() -> false, 500); // the follow's answer comes back
        assertFalse(mark.isFinishing());
        ((EditText) mark.findViewById(R.id.etMark)).setText("Calm and clear");
        mark.findViewById(R.id.btnCommit).performClick();
        assertTrue(AppDriver.waitFor(mark::isFinishing, 5000));
        JsonArray marks = AppDriver.server().data().getAsJsonArray("marks");
        assertEquals(2, marks.size());
        assertEquals(4, marks.get(0).getAsJsonObject().get("star").getAsInt());
        assertEquals("Calm and clear", marks.get(1).getAsJsonObject().get("content").getAsString());
    }
}
