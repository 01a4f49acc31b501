package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.NewImChatActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.gson.JsonArray;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
}
