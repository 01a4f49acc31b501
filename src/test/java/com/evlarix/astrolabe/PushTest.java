package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.work.WorkManager;

import com.evlarix.astrolabe.activity.MessageCenterActivity;
import com.evlarix.astrolabe.activity.PushDialogActivity;
import com.evlarix.astrolabe.activity.ShareGameActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.download.DownloadTask;
import com.evlarix.astrolabe.service.ActionWorker;
import com.evlarix.astrolabe.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.stat.StatFacade;

/** Pushes (Umeng's and Firebase's), the downloads and background work they lead to, and statistics. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String CARD = "https://static.cdn.example/uploads/share/tarot-card.jpg";

    /** A new install agrees to the privacy notice, which registers the app's push handlers; Umeng's click handler. */
    static UHandler pushes() throws Exception {
        AppDriver.startAgreeing();
        UHandler[] handler = new UHandler[1];
        // Until the app's push set-up (on its own thread) hands Umeng its handler, Umeng's default one answers.
        assertTrue(AppDriver.waitFor(() -> (handler[0] = PushAgent.getInstance(AppDriver.context()).getNotificationClickHandler()) != null
                && handler[0].getClass().getName().startsWith(MyApplication.class.getName()), 5000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return handler[0];
    }

    /** The user taps Umeng's notification of a push whose custom action is `payload`. */
    static void tap(UHandler handler, JSONObject payload) throws Exception {
        JSONObject body = new JSONObject().put("after_open", "go_custom").put("custom", payload.toString());
        UMessage message = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification").put("body", body));
        message.clickOrDismiss = true;
        handler.handleMessage(AppDriver.context(), message);
    }

    static JSONObject push(int type, Object extra) throws Exception {
        return new JSONObject().put("type", type).put("extra", extra);
    }

    /** A push (type 7) that names a screen of the app and its extras, for ProxyReceiver to notify. */
    static JSONObject screenPush(String action, String screen, JSONObject extras) throws Exception {
        return push(7, new JSONObject().put("action", action).put("activity", screen).put("intent", extras))
                .put("msg", "Open " + screen).put("alert", 1);
    }

    /** The notification posted under `id` (waiting for the push's background work), or null. */
    static Notification notification(int id) {
        NotificationManager manager = AppDriver.context().getSystemService(NotificationManager.class);
        AppDriver.waitFor(() -> shadowOf(manager).getNotification(id) != null, 5000);
        return shadowOf(manager).getNotification(id);
    }

    /** Waits until the pushes' background work (ActionWorker) has all run; true if it has. */
    private static boolean pushWorkDone() {
        return AppDriver.waitFor(() -> {
            try {
                return WorkManager.getInstance(AppDriver.context()).getWorkInfosByTag(ActionWorker.class.getName()).get()
                        .stream().allMatch(work -> work.getState().isFinished());
            } catch (Exception e) {
                return false;
            }
        }, 5000);
    }

    static Activity open(Notification notification) throws Exception {
        return AppDriver.start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static JsonArray reported() {
        return AppDriver.routes().getAsJsonObject("POST /service/report").getAsJsonArray("events");
    }

    /** The names of the custom events (type 6) in a list of statistics records. */
    private static String eventNames(Iterable<JsonElement> records) {
        StringBuilder names = new StringBuilder();
        for (JsonElement record : records) {
            JsonObject one = record.getAsJsonObject();
            if (one.get("type").getAsInt() == 6) names.append(one.getAsJsonObject("data").get("name").getAsString()).append(' ');
        }
        return names.toString().trim();
    }

    private static File statCache() {
        return new File(AppDriver.context().getFilesDir(), "octinn_stat_cache.db");
    }

    @Test
    public void tappedDialogPushShowsItsDialogWhoseButtonOpensItsPage() throws Exception {
        AppDriver.server().reset();
        UHandler pushes = pushes();
        JSONObject open = push(2, new JSONObject().put("inter", 1).put("url", "https://m.service.example/reading/7"));
        tap(pushes, push(5, new JSONObject().put("title", "Your reading").put("content", "It is <b>ready</b>")
                .put("positiveName", "Open").put("positiveAction", open).put("negativeName", "Later")));
        Activity dialog = AppDriver.start(nextStarted());
        assertEquals(PushDialogActivity.class, dialog.getClass());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(AppDriver.findText(root, "Your reading"));
        assertNotNull(AppDriver.findText(root, "It is ready"));
        assertNotNull(AppDriver.findText(root, "Later"));

        AppDriver.findText(root, "Open").performClick();
        assertTrue(dialog.isFinishing());
        Activity page = AppDriver.follow(dialog);
        assertEquals(WebBrowserActivity.class, page.getClass());
        assertEquals("https://m.service.example/reading/7", page.getIntent().getStringExtra("extra"));
    }

    @Test
    public void screenPushNotifiesAndOpensTheScreenWhichDownloadsItsPicture() throws Exception {
        AppDriver.server().reset();
        tap(pushes(), screenPush("tarot_card", "activity.ShareGameActivity", new JSONObject().put("img", CARD)));
        Notification shown = notification("tarot_card".hashCode());
        assertEquals("Open activity.ShareGameActivity", shown.extras.getString(Notification.EXTRA_TEXT));
        Activity share = open(shown);
        assertEquals(ShareGameActivity.class, share.getClass());

        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/uploads/share/tarot-card.jpg") != null, 5000));
        // Once the picture is saved, sharing goes on to WeChat (not installed here).
        View weChat = AppDriver.findText(share.getWindow().getDecorView(), "WeChat");
        assertTrue(AppDriver.waitFor(() -> {
            weChat.performClick();
            return "未安装微信！".equals(ShadowToast.getTextOfLatestToast());
        }, 5000));
    }

    /** A picture that cannot be fetched shows the download error and sharing waits for it; a push naming no screen of the app posts nothing. */
    @Test
    public void unreachablePictureShowsTheDownloadErrorAndUnknownScreensAreNotNotified() throws Exception {
        AppDriver.server().reset();
        UHandler pushes = pushes();
        tap(pushes, screenPush("lost_card", "activity.ShareGameActivity", new JSONObject().put("img", "https://static.cdn.example:9/uploads/share/lost-card.jpg")));
        Activity share = open(notification("lost_card".hashCode()));
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("下载图片失败"), 5000));
        AppDriver.findText(share.getWindow().getDecorView(), "WeChat").performClick();
        assertEquals("图片还未下载成功", ShadowToast.getTextOfLatestToast());

        tap(pushes, screenPush("nowhere", "activity.NoSuchActivity", new JSONObject()));
        assertTrue(pushWorkDone());
        AppDriver.idle();
        assertNull(shadowOf(AppDriver.context().getSystemService(NotificationManager.class)).getNotification("nowhere".hashCode()));
    }

    /**
     * A push is dropped unless the app's version passes its gate (oper/ver); a work push (type 6)
     * runs the action it carries in the background; a push's event goes to the statistics cache.
     */
    @Test
    public void versionGateWorkPushAndPushEvents() throws Exception {
        AppDriver.server().reset();
        UHandler pushes = pushes();
        JSONObject centre = push(0, new JSONObject().put("event", new JSONObject().put("name", "push_centre")
                .put("params", new JSONObject().put("id", "7")))).put("activity", "activity.MessageCenterActivity")
                .put("msg", "New messages").put("alert", 1);
        // Version 1.0 counts as 10: "above 20" (oper 3) does not pass.
        tap(pushes, new JSONObject(centre.toString()).put("oper", 3).put("ver", 20));
        assertTrue(pushWorkDone());
        AppDriver.idle();
        assertNull(shadowOf(AppDriver.context().getSystemService(NotificationManager.class)).getNotification(1));
        // The statistics cache is written on a thread of its own.
        assertTrue(AppDriver.waitFor(() -> statCache().exists(), 3000));
        String cached = new String(Files.readAllBytes(statCache().toPath()), StandardCharsets.UTF_8);
        assertTrue(cached.contains("\"name\":\"push_centre\"") && cached.contains("\"category\":\"push\""));

        // "below 20" (oper 2) passes, inside a work push.
        tap(pushes, push(6, new JSONObject(centre.toString()).put("oper", 2).put("ver", 20)));
        Notification shown = notification(1);
        assertEquals("New messages", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A push whose event has a number among its params still runs; the number is kept as text in the statistics cache. */
    @Test
    public void pushWhoseEventHasANumberAmongItsParamsStillRuns() throws Exception {
        AppDriver.server().reset();
        tap(pushes(), push(0, new JSONObject().put("event", new JSONObject().put("name", "push_count")
                .put("params", new JSONObject().put("count", 3)))).put("activity", "activity.MessageCenterActivity")
                .put("msg", "3 new messages").put("alert", 1));
        Notification shown = notification(1);
        assertNotNull(shown);
        assertEquals("3 new messages", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(AppDriver.waitFor(() -> statCache().exists(), 3000));
        String cached = new String(Files.readAllBytes(statCache().toPath()), StandardCharsets.UTF_8);
        assertTrue(cached.contains("\"name\":\"push_count\"") && cached.contains("\"count\":\"3\""));
    }

    /** Firebase's message becomes a notification that opens its link; a message without fields opens the message centre. */
    @Test
    public void firebaseMessageNotifiesWithItsLinkAndItsTokenIsKeptForStatistics() throws Exception {
        AppDriver.server().reset();
        // Firebase's own service needs Google Play services, absent here: its handler is called as Firebase calls it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).get();
        Bundle data = new Bundle();
        data.putString("title", "Spring discount");
        data.putString("content", "Half price readings today");
        data.putString("uri", "astrolabe://webbrowser?intent=%7B%22url%22%3A%22https%3A%2F%2Fm.service.example%2Factivity%2Fspring-discount%22%7D");
        service.onMessageReceived(new RemoteMessage(data));
        AppDriver.idle();
        NotificationManager manager = AppDriver.context().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Spring discount", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(WebBrowserActivity.class, open(shown).getClass());

        service.onMessageReceived(new RemoteMessage(new Bundle()));
        AppDriver.idle();
        shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("通知", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("astrolabe://messagecenter", shadowOf(shown.contentIntent).getSavedIntent().getDataString());

        service.onNewToken("fcm-1");
        assertEquals("google:fcm-1", StatFacade.getStatInfo(null).getDeviceToken());
    }

    @Test
    public void pageStatisticEventIsSentToTheStatsHost() throws Exception {
        AppDriver.server().reset();
        WebBrowserActivity page = WebTest.discountPage();
        page.OIEvent("{\"key\":\"spring-discount\",\"params\":{\"eventId\":\"spring_open\",\"category\":\"activity\",\"params\":{\"from\":\"banner\"}}}");
        assertTrue(AppDriver.waitFor(() -> eventNames(reported()).contains("spring_open"), 5000));
        JsonObject event = null;
        for (JsonElement record : reported()) {
            JsonObject data = record.getAsJsonObject().getAsJsonObject("data");
            if (data.has("name") && data.get("name").getAsString().equals("spring_open")) event = data;
        }
        assertEquals("activity", event.get("category").getAsString());
        assertEquals("banner", event.getAsJsonObject("params").get("from").getAsString());
        assertEquals(10086, event.get("uid").getAsInt());
        assertTrue(AppDriver.waitFor(() -> !statCache().exists(), 3000));
    }

    @Test
    public void statisticsTheHostRefusesStayCachedForTheNextSend() throws Exception {
        AppDriver.server().reset();
        JsonObject report = AppDriver.routes().remove("POST /service/report").getAsJsonObject();
        WebBrowserActivity page = WebTest.discountPage();
        page.OIEvent("{\"key\":\"spring-discount\",\"params\":{\"eventId\":\"first_look\"}}");
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/service/report") != null, 5000));
        AppDriver.waitFor(() -> false, 300);
        assertTrue(statCache().exists());

        AppDriver.routes().add("POST /service/report", report);
        page.OIEvent("{\"key\":\"spring-discount\",\"params\":{\"eventId\":\"second_look\"}}");
        assertTrue(AppDriver.waitFor(() -> eventNames(reported()).contains("second_look"), 5000));
        assertEquals("first_look second_look", eventNames(reported()));
    }

    /** Two screen pushes for one screen: the first notification still opens with the first push's extras. */
    @Test
    public void twoScreenPushesForOneScreenKeepEachItsOwnExtras() throws Exception {
        AppDriver.server().reset();
        UHandler pushes = pushes();
        tap(pushes, screenPush("tarot_card", "activity.ShareGameActivity", new JSONObject().put("img", CARD)));
        Notification first = notification("tarot_card".hashCode());
        tap(pushes, screenPush("moon_card", "activity.ShareGameActivity", new JSONObject().put("img", CARD + "?moon")));
        assertEquals(CARD + "?moon", shadowOf(notification("moon_card".hashCode()).contentIntent).getSavedIntent().getStringExtra("img"));
        assertEquals(CARD, shadowOf(first.contentIntent).getSavedIntent().getStringExtra("img"));
    }

    /** A download cancelled while its file is coming stops reading, and no part of the file is kept. */
    @Test
    public void cancelledDownloadStopsReadingAndKeepsNoFile() throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1);
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("static.cdn.example"))) {
            // A 64 KB picture whose first 8 KB come at once, the rest only after the cancel.
            new Thread(() -> {
                try (Socket socket = host.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 65536\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(new byte[8192]);
                    out.flush();
                    cancelled.await(5, TimeUnit.SECONDS);
                    out.write(new byte[65536 - 8192]);
                    out.flush();
                } catch (Exception ignored) {
                    // the download stopped
                }
            }).start();
            File dir = new File(AppDriver.context().getCacheDir(), "share");
            long[] received = new long[1];
            boolean[] ended = new boolean[1];
            DownloadTask task = new DownloadTask("http://static.cdn.example:" + host.getLocalPort() + "/card.jpg", dir.getPath(), "card.jpg",
                    new DownloadTask.DownloadListener2() {
                        public void onPreExecute() {
                        }

                        public void onDownloaded(File file) {
                            ended[0] = true;
                        }

                        public void onProgress(long progress, long total) {
                            received[0] = progress;
                        }

                        public void onCancelled2() {
                            ended[0] = true;
                        }

                        public void onError(ApiException e) {
                            ended[0] = true;
                        }
                    });
            task.execute();
            assertTrue(AppDriver.waitFor(() -> received[0] > 0, 5000));
            task.cancel(false);
            cancelled.countDown();
            assertTrue(AppDriver.waitFor(() -> ended[0], 5000));
            assertFalse(new File(dir, "card.jpg").exists());
        }
    }
}
