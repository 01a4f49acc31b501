package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.tabs.TabLayout;

import com.evlarix.astrolabe.activity.CommentReplyActivity;
import com.evlarix.astrolabe.activity.DiscoverDetailActivity;
import com.evlarix.astrolabe.activity.DynamicActivity;
import com.evlarix.astrolabe.activity.ForumAnswerActivity;
import com.evlarix.astrolabe.activity.ForumEditorActivity;
import com.evlarix.astrolabe.activity.ForumPreviewActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.NoticeActivity;
import com.evlarix.astrolabe.activity.PostCommentActivity;
import com.evlarix.astrolabe.activity.PostsDetailActivity;
import com.evlarix.astrolabe.activity.ReplyCommentActivity;
import com.evlarix.astrolabe.activity.SetSexActivity;
import com.evlarix.astrolabe.activity.SysMsgActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.fragment.CommunityFragment;
import com.evlarix.astrolabe.fragment.DiscoverFragment;
import com.evlarix.astrolabe.network.ImageManager;
import com.evlarix.astrolabe.stub.StubServer;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.UploadHelper;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The forum: the community tab's posts, a post's page with its comments and replies, a question's answer, the profile editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough that a post's page shows its comments below the post
public class ForumTest {

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A returning user signed in as 10086, in auditing status (which offers the community tab), on that tab. */
    private static Activity openCommunity() throws Exception {
        // What the served status ("0") left at the user's last sign-in (AppUtils.checkCircleStatus).
        PreferenceHelper.setPrivacyAgreed(true);
        SettingsStore.setAuditingStatus(true);
        routes().getAsJsonObject("GET /forum/auditing/status").addProperty("circle_status", "0");
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(1).performClick();
        AppDriver.idle();
        assertEquals(CommunityFragment.class, tabs.getCurrentFragment().getClass());
        return main;
    }

    /** Taps the row showing {@code text} and returns the screen it opened, loaded. */
    private static Activity open(Activity from, String text, Class<?> expected) throws Exception {
        assertTrue("no " + text, AppDriver.waitFor(() -> shows(from, text), 5000));
        View view = AppDriver.findText(root(from), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return tap(from, view, expected);
    }

    private static Activity tap(Activity from, View view, Class<?> expected) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens started before the tap (e.g. the version check at launch) are not its result
        }
        view.performClick();
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 3000);
        Activity next = AppDriver.follow(from);
        assertNotNull("nothing opened for " + expected.getSimpleName(), next);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Hands a finished screen's result back to the screen that started it for one, as Android would. */
    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        ShadowActivity finished = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), finished.getResultCode(), finished.getResultIntent());
        AppDriver.idle();
    }

    private static Activity openLink(String host, String json) throws Exception {
        return AppDriver.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("astrolabe://" + host + "?intent=" + URLEncoder.encode(json, "utf-8"))));
    }

    /**
     * A signed-in user's start, then the Messages tab's system messages, where a served message
     * links to {@code host} with the link's JSON; returns the screen the link opened.
     */
    private static Activity fromSystemMessage(String text, String host, String json) throws Exception {
        routes().getAsJsonArray("GET /msgbox/sys").set(0, JsonParser.parseString("{\"id\":\"m-1\",\"title\":\"Forum\","
                + "\"content\":\"" + text + "\",\"uri\":\"astrolabe://" + host + "?intent=" + URLEncoder.encode(json, "utf-8") + "\"}"));
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        ((MainTabHost) main.findViewById(R.id.main_tab)).getTabView(1).performClick();
        AppDriver.idle();
        RecyclerView entries = main.findViewById(R.id.home_message_chat_recycler);
        assertTrue(AppDriver.waitFor(() -> entries.getChildCount() > 0, 5000));
        Activity messages = tap(main, entries.getChildAt(0), SysMsgActivity.class);
        assertTrue(AppDriver.waitFor(() -> shows(messages, text), 5000));
        View row = (View) AppDriver.findText(root(messages), text).getParent();
        row.findViewById(R.id.llContainer).performClick();
        return AppDriver.follow(messages);
    }

    private static JsonObject post(String postId) {
        for (JsonElement post : routes().getAsJsonObject("GET /forum/posts").getAsJsonArray("items")) {
            if (post.getAsJsonObject().get("post_id").getAsString().equals(postId)) return post.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray comments(String postId) {
        return routes().getAsJsonObject("GET /forum/posts/{postId}/comments").getAsJsonArray(postId);
    }

    private static boolean shows(Activity activity, String text) {
        return listed(root(activity), text);
    }
    private static boolean listed(View page, String text) {
        AppDriver.advance(100); // a frame lays out rows that came in
        return AppDriver.findText(page, text) != null;
    }


    @Test
    public void communityPostOpensWithItsCommentsAndLikingAndCollectingReachTheServer() throws Exception {
        AppDriver.server().reset();
        Activity main = openCommunity();
        Activity detail = open(main, "Mercury retrograde survival notes", DiscoverDetailActivity.class);
        assertEquals("7012", detail.getIntent().getStringExtra("post_id"));
        // The post's header lists its hottest comment; below it come all the comments.
        assertTrue(AppDriver.waitFor(() -> shows(detail, "Great list, saving it for next time."), 5000));
        assertEquals("Orion Reed", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> comments.getAdapter().getItemCount() == 6, 5000));
        comments.scrollToPosition(3);
        assertTrue(AppDriver.waitFor(() -> shows(detail, "Same here, I back up everything twice now."), 5000));

        detail.findViewById(R.id.llLike).performClick();
        assertTrue(AppDriver.waitFor(() -> "4".equals(((TextView) detail.findViewById(R.id.tvLikeNum)).getText().toString()), 5000));
        detail.findViewById(R.id.llCollection).performClick();
        assertTrue(AppDriver.waitFor(() -> "2".equals(((TextView) detail.findViewById(R.id.tvCollectionNum)).getText().toString()), 5000));
        assertEquals(1, post("7012").get("is_like").getAsInt());
        // A second tap takes the like back.
        detail.findViewById(R.id.llLike).performClick();
        assertTrue(AppDriver.waitFor(() -> "3".equals(((TextView) detail.findViewById(R.id.tvLikeNum)).getText().toString()), 5000));
        assertEquals(0, post("7012").get("is_like").getAsInt());

        // The notices page lists what the user collected.
        Activity notice = tap(main, main.findViewById(R.id.tvNotice), NoticeActivity.class);
        Activity collected = tap(notice, notice.findViewById(R.id.llCollection), DynamicActivity.class);
        assertTrue(AppDriver.waitFor(() -> shows(collected, "Mercury retrograde survival notes"), 5000));
        assertEquals("collection", collected.getIntent().getStringExtra("type"));
    }

    @Test
    public void commentWrittenOnAPostIsKeptAndShown() throws Exception {
        AppDriver.server().reset();
        Activity main = openCommunity();
        Activity detail = open(main, "My first full chart reading", DiscoverDetailActivity.class);
        // No comments yet: the page says so.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/posts/7011/comments") != null
                && shows(detail, "Mira Stone"), 5000));
        assertTrue(detail.findViewById(R.id.tv_no_comment).isShown());
        Activity write = tap(detail, detail.findViewById(R.id.tvComment), ReplyCommentActivity.class);
        ((EditText) write.findViewById(R.id.etReply)).setText("  Congratulations on the reading!  ");
        write.findViewById(R.id.tvSend).performClick();
        assertTrue(AppDriver.waitFor(write::isFinishing, 5000));
        JsonObject stored = comments("7011").get(0).getAsJsonObject();
        assertEquals("Congratulations on the reading!", stored.get("content").getAsString());
        assertEquals("10086", stored.get("uid").getAsString());
        assertEquals(1, post("7011").get("cnt_comment").getAsInt());
        returnResult(detail, write);
        assertTrue(shows(detail, "Congratulations on the reading!"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_no_comment).getVisibility());
    }

    @Test
    public void ownersHomepageListsTheirPostsAndOneOpensItsPage() throws Exception {
        AppDriver.server().reset();
        Activity main = openCommunity();
        Activity detail = open(main, "Mercury retrograde survival notes", DiscoverDetailActivity.class);
        assertTrue(AppDriver.waitFor(() -> "Orion Reed".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString()), 5000));
        Activity homepage = tap(detail, detail.findViewById(R.id.civHead), HomepageActivity.class);
        // The posts are the pager's third page (PostListFragment), a swipe away.
        ViewPager2 pages = homepage.findViewById(R.id.viewpager2);
        assertTrue(AppDriver.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 2, 5000));
        pages.setCurrentItem(2, false);
        assertTrue(AppDriver.waitFor(() -> shows(homepage, "Venus in Pisces, anyone?"), 5000));
        View row = (View) AppDriver.findText(root(homepage), "Venus in Pisces, anyone?").getParent();
        Activity page = tap(homepage, row.findViewById(R.id.ll_comment), PostsDetailActivity.class);
        assertEquals("201", AppDriver.server().last("GET", "/forum/users/201/posts").path.split("/")[3]);
        assertEquals("7010", page.getIntent().getStringExtra("postId"));
        assertTrue(AppDriver.waitFor(() -> shows(page, "Orion Reed"), 5000));
        // Its picture opens in the preview.
        ViewGroup media = page.findViewById(R.id.ll_header_container);
        assertTrue(AppDriver.waitFor(() -> media.getChildCount() == 1, 5000));
        AdapterView<?> grid = (AdapterView<?>) media.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity preview = AppDriver.follow(page);
        assertEquals(ForumPreviewActivity.class, preview.getClass());
        assertEquals(Arrays.asList("https://static.cdn.example/uploads/forum/7010.png"), preview.getIntent().getStringArrayListExtra("imgs"));
        assertEquals(View.GONE, preview.findViewById(R.id.tv_position).getVisibility());
    }

    /** Signs in, opens post 7010 from its link and taps its first picture: the preview that opens. */
    private static Activity previewOfPost7010() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startReturning();
        Activity page = openLink("postdetail", "{\"postId\":\"7010\"}");
        ViewGroup media = page.findViewById(R.id.ll_header_container);
        assertTrue(AppDriver.waitFor(() -> media.getChildCount() == 1, 5000));
        AdapterView<?> grid = (AdapterView<?>) media.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return AppDriver.follow(page);
    }

    /** The stand-in serves no picture: a tap on the preview's error view loads it again, and its loading goes once that load ends. */
    @Test
    public void aPreviewsRetryTakesDownItsLoading() throws Exception {
        AppDriver.server().reset();
        View error = ((ForumPreviewActivity) previewOfPost7010()).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_error_bg);
        assertTrue(AppDriver.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
        error.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(AppDriver.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertTrue(!loading.isShowing());
    }

    /** The first of three pictures fails slowly, after the user has swiped to the third and its page has gone: the preview stays. */
    @Test
    public void aPictureFailingAfterItsPageWentKeepsThePreview() throws Exception {
        AppDriver.server().reset();
        AppDriver.server().route("GET /uploads/forum/slow.png", (request, data) -> {
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000_000L);
            throw new StubServer.Status(404, "no such file");
        });
        JsonArray images = post("7010").getAsJsonArray("images");
        images.add(images.get(0).deepCopy());
        images.add(images.get(0).deepCopy());
        images.get(0).getAsJsonObject().addProperty("url", "https://static.cdn.example/uploads/forum/slow.png");
        Activity preview = previewOfPost7010();
        ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.img_pager)).setCurrentItem(2, false);
        AppDriver.waitFor(() -> false, 4000);
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.tv_position)).getText().toString());
    }

    @Test
    public void replyLinkOpensTheCommentThreadAndAReplyIsKept() throws Exception {
        AppDriver.server().reset();
        Activity thread = fromSystemMessage("Orion Reed replied to you",
                "postcomment", "{\"postId\":\"7012\",\"commentId\":\"9001\",\"operCode\":1}");
        assertEquals(PostCommentActivity.class, thread.getClass());
        assertTrue(AppDriver.waitFor(() -> shows(thread, "Orion Reed: Glad it helps!"), 5000));

        Activity reply = tap(thread, thread.findViewById(R.id.tv_reply), CommentReplyActivity.class);
        ((EditText) reply.findViewById(R.id.et_input)).setText("Thank you!");
        reply.findViewById(R.id.tv_send).performClick();
        assertTrue(AppDriver.waitFor(reply::isFinishing, 5000));
        JsonArray replies = comments("7012").get(0).getAsJsonObject().getAsJsonArray("replies");
        assertEquals("Thank you!", replies.get(1).getAsJsonObject().get("content").getAsString());
        returnResult(thread, reply);
        assertTrue(AppDriver.waitFor(() -> shows(thread, "Luna Vale: Thank you!"), 5000));
        // The thread's link to the whole post.
        assertEquals("7012", tap(thread, thread.findViewById(R.id.tv_action), PostsDetailActivity.class)
                .getIntent().getStringExtra("postId"));
    }

    @Test
    public void likingACommentInItsThreadKeepsTheLikeOnTheServer() throws Exception {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startReturning();
        Activity thread = openLink("postcomment", "{\"postId\":\"7012\",\"commentId\":\"9002\",\"operCode\":0}");
        assertTrue(AppDriver.waitFor(() -> shows(thread, "Same here"), 5000));
        thread.findViewById(R.id.likeLayout).performClick();
        assertTrue(AppDriver.waitFor(() -> "2".equals(((TextView) thread.findViewById(R.id.tv_likeCnt)).getText().toString()), 5000));
        assertEquals(2, comments("7012").get(1).getAsJsonObject().get("cnt_like").getAsInt());
    }

    @Test
    public void answerToAQuestionIsRecordedUploadedAndSubmitted() throws Exception {
        AppDriver.server().reset();
        Activity answer = fromSystemMessage("A question is waiting for your answer", "forumanswer", "{\"postId\":\"7501\"}");
        assertEquals(ForumAnswerActivity.class, answer.getClass());
        assertTrue(AppDriver.waitFor(() -> shows(answer, "Will I find a new job before summer?"), 5000));
        answer.findViewById(R.id.iv_start).performClick();
        AppDriver.advance(31_000);
        AppDriver.waitFor(() -> false, 1100); // past the screen's guard against double taps
        answer.findViewById(R.id.iv_start).performClick(); // pause
        answer.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppDriver.waitFor(answer::isFinishing, 5000));
        assertTrue(ShadowToast.showedToast("提交成功"));
        assertEquals("paudio", AppDriver.server().last("GET", "/upload/token").params().get("scope"));
        JsonObject upload = AppDriver.server().data().getAsJsonObject("uploads").entrySet().iterator().next().getValue().getAsJsonObject();
        assertTrue(upload.get("key").getAsString().endsWith(".amr"));
        assertEquals(upload.get("url").getAsString(), comments("7501").get(0).getAsJsonObject().get("audio_url").getAsString());
    }

    @Test
    public void profileEditorSavesTheChangedGender() throws Exception {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        Activity homepage = tap(main, tabs.getCurrentFragment().requireView().findViewById(R.id.rlHead), HomepageActivity.class);
        Activity editor = open(homepage, "Edit", ForumEditorActivity.class);
        assertTrue(AppDriver.waitFor(() -> "Luna Vale".equals(((TextView) editor.findViewById(R.id.tv_nick_name)).getText().toString()), 5000));
        assertEquals("女", ((TextView) editor.findViewById(R.id.tv_sex)).getText().toString());
        Activity sex = tap(editor, editor.findViewById(R.id.tv_sex), SetSexActivity.class);
        sex.findViewById(R.id.male).performClick();
        sex.findViewById(R.id.tv_save).performClick();
        returnResult(editor, sex);
        assertEquals("男", ((TextView) editor.findViewById(R.id.tv_sex)).getText().toString());
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.waitFor(editor::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        StubServer.Request saved = AppDriver.server().last("PUT", "/brapi/me/update");
        assertEquals("bt-10086", saved.params().get("token"));
        assertEquals(1, routes().getAsJsonObject("GET /brapi/me/get").get("gender").getAsInt());
        assertEquals("Luna Vale", routes().getAsJsonObject("GET /brapi/me/get").get("forum_nickname").getAsString());
    }

    @Test
    public void emptyCommentOrReplyShowsTheScreensErrorAndSendsNothing() throws Exception {
        AppDriver.server().reset();
        Activity main = openCommunity();
        Activity detail = open(main, "Mercury retrograde survival notes", DiscoverDetailActivity.class);
        assertTrue(AppDriver.waitFor(() -> shows(detail, "Orion Reed"), 5000));
        Activity write = tap(detail, detail.findViewById(R.id.tvComment), ReplyCommentActivity.class);
        ((EditText) write.findViewById(R.id.etReply)).setText("   ");
        write.findViewById(R.id.tvSend).performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        Activity thread = openLink("postcomment", "{\"postId\":\"7012\",\"commentId\":\"9002\",\"operCode\":0}");
        assertTrue(AppDriver.waitFor(() -> shows(thread, "Same here"), 5000));
        Activity reply = tap(thread, thread.findViewById(R.id.tv_reply), CommentReplyActivity.class);
        reply.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, comments("7012").size());
        assertEquals(0, comments("7012").get(1).getAsJsonObject().getAsJsonArray("replies").size());
    }

    @Test
    public void answerNeedsThirtySecondsOfRecording() throws Exception {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startReturning();
        Activity answer = openLink("forumanswer", "{\"postId\":\"7501\"}");
        answer.findViewById(R.id.btn_commit).performClick();
        assertEquals("请录音后提交", ShadowToast.getTextOfLatestToast());
        answer.findViewById(R.id.iv_start).performClick();
        AppDriver.advance(10_000);
        answer.findViewById(R.id.btn_commit).performClick();
        assertEquals("正在录音中", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> false, 1100); // past the screen's guard against double taps
        answer.findViewById(R.id.iv_start).performClick(); // pause
        answer.findViewById(R.id.btn_commit).performClick();
        assertEquals("录音时长不得少于30s", ShadowToast.getTextOfLatestToast());
        assertEquals(0, comments("7501").size());
    }

    @Test
    public void postRemovedBeforeItOpensShowsTheServersMessage() throws Exception {
        AppDriver.server().reset();
        Activity main = openCommunity();
        assertTrue(AppDriver.waitFor(() -> shows(main, "Mercury retrograde survival notes"), 5000));
        routes().getAsJsonObject("GET /forum/posts").getAsJsonArray("items").remove(post("7012"));
        open(main, "Mercury retrograde survival notes", DiscoverDetailActivity.class);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("帖子不存在"), 5000));
    }

    @Test
    public void choosingAPlanetListsItsPosts() throws Exception {
        AppDriver.server().reset();
        Activity main = openCommunity();
        // The community tab opens on its second page (DiscoverFragment); the first lists posts by planet.
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        TabLayout planets = main.findViewById(R.id.mTabLayout);
        View page = (View) planets.getParent();
        assertTrue(AppDriver.waitFor(() -> planets.getTabCount() == 2 && listed(page, "Mercury retrograde survival notes"), 5000));
        planets.getTabAt(1).select();
        assertTrue(AppDriver.waitFor(() -> listed(page, "Reading for a friend went well")
                && !listed(page, "Mercury retrograde survival notes"), 5000));
        assertEquals("101", AppDriver.server().last("GET", "/forum/posts").params().get("planet_id"));
    }

    @Test
    public void discoverPageLoadsTheNextPageAtItsEnd() throws Exception {
        AppDriver.server().reset();
        Activity main = openCommunity();
        assertTrue(AppDriver.waitFor(() -> shows(main, "Mercury retrograde survival notes"), 5000));
        Fragment community = ((MainTabHost) main.findViewById(R.id.main_tab)).getCurrentFragment();
        View discover = null;
        for (Fragment f : community.getChildFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) discover = f.requireView();
        }
        RecyclerView list = discover.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        // A drag up at the end of the list asks for the next page.
        list.scrollToPosition(9);
        AppDriver.advance(100);
        View layout = discover.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int y = 390; y >= 100; y -= 10) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 100, 0));
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(100);
            return list.getAdapter().getItemCount() == 12;
        }, 5000));
        assertEquals("7003", AppDriver.server().last("GET", "/forum/posts").params().get("max_id"));
    }

    /** A local picture loaded once is kept in memory: asked for again, it is answered at once, without reading the file. */
    @Test
    public void localPictureLoadedOnceIsAnsweredFromMemory() throws Exception {
        File file = new File(AppDriver.context().getFilesDir(), "forum-picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageManager images = ImageManager.getInstance();
        images.init(AppDriver.context(), "forum", 1024, Bitmap.CompressFormat.PNG, 100, ImageManager.CacheMode.MEMORY);
        List<Bitmap> answers = new ArrayList<>();
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                answers.add(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        images.loadImage("file://" + file.getPath(), listener);
        assertTrue(AppDriver.waitFor(() -> answers.size() == 1, 5000));
        images.loadImage("file://" + file.getPath(), listener);
        assertEquals(2, answers.size());
        assertSame(answers.get(0), answers.get(1));
    }

    /** A forum video the uploader cannot send reaches the caller as an error, so it does not wait for ever. */
    @Test
    public void videoUploadThatFailsIsReportedToTheCaller() throws Exception {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        List<ApiException> errors = new ArrayList<>();
        UploadHelper.uploadVideo(AppDriver.context(), "/sdcard/DCIM/clip.mp4", "1", new ResultCallback2<QiniuUploadResp>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onComplete(int errCode, QiniuUploadResp res) {
            }

            @Override
            public void onException(ApiException e) {
                errors.add(e);
            }
        });
        assertTrue(AppDriver.waitFor(() -> errors.size() == 1, 5000));
        assertEquals("video", AppDriver.server().last("GET", "/upload/token").params().get("scope"));
    }

    /** Scrolling one's own homepage's course list, a course row without options shows none of another row's options. */
    @Test
    public void ownCourseRowsWithoutOptionsShowNoOtherRowsOptionsWhenScrolled() throws Exception {
        AppDriver.server().reset();
        JsonArray courses = new JsonArray();
        for (int i = 0; i < 14; i++) {
            JsonObject course = new JsonObject();
            course.addProperty("date", "Day " + i);
            course.addProperty("nickname", "");
            if (i < 3) {
                course.addProperty("content", "Pick a chart " + i);
                course.add("optional", JsonParser.parseString("[{\"text\":\"Chart of row " + i + "\",\"type\":0,\"link_id\":" + (i + 1) + ",\"link_str\":\"Luna\"}]"));
            } else {
                course.addProperty("content", "Lesson " + i);
            }
            courses.add(course);
        }
        JsonObject served = new JsonObject();
        served.add("items", courses);
        routes().add("GET /forum/courses", served);
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        Activity homepage = tap(main, tabs.getCurrentFragment().requireView().findViewById(R.id.rlHead), HomepageActivity.class);
        assertTrue(AppDriver.waitFor(() -> shows(homepage, "Chart of row 0"), 5000));
        RecyclerView list = homepage.findViewById(R.id.list_history);
        // Scrolled down a little at a time, as a finger would, so rows that left the screen come back as later ones.
        for (int step = 0; step < 200 && list.canScrollVertically(1); step++) {
            list.scrollBy(0, 40);
            AppDriver.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView subtitle = row.findViewById(R.id.status);
                if (subtitle == null || !subtitle.getText().toString().startsWith("Lesson")) continue;
                ViewGroup options = row.findViewById(R.id.container);
                assertEquals(subtitle.getText() + " shows options", 0, options.getChildCount());
            }
        }
        assertTrue(shows(homepage, "Lesson 13"));
    }
}
