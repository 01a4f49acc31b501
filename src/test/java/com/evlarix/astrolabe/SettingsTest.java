/*
 * Drives the app's settings-related screens end to end under Robolectric: reminders, language,
 * adolescent mode, feedback, complaints, recruitment, gifts, emoji replies and the settings loaded
 * at sign-in. Each test resets the shared stub server and edits its routes or stored data before a
 * screen loads. It then signs a user in through AppDriver, starts real activities and taps real
 * views. Finally it checks what the screens show, what the preference helpers hold and what the
 * server received or kept. The tap helpers chain screens by reading the intents each click
 * started, and an in-memory calendar provider records what the reminder screens write.
 */
package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.astrolabe.activity.AdolescentModeActivity;
import com.evlarix.astrolabe.activity.FeedbackActivity;
import com.evlarix.astrolabe.activity.MyComplainActivity;
import com.evlarix.astrolabe.activity.MyLanguageActivity;
import com.evlarix.astrolabe.activity.MySettingActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.QuestionDetailActivity;
import com.evlarix.astrolabe.activity.RemindSettingActivity;
import com.evlarix.astrolabe.activity.SetPasswordActivity;
import com.evlarix.astrolabe.activity.SplashActivity;
import com.evlarix.astrolabe.activity.TalentRecruitmentActivity;
import com.evlarix.astrolabe.activity.TalentSuccessActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.calendar.SolarDate;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.UserPrefs;
import com.evlarix.astrolabe.view.InputMessageCodeView;
import com.evlarix.astrolabe.view.MainTabHost;
import com.evlarix.astrolabe.view.pickerView.WheelItemView;
import com.evlarix.astrolabe.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import static com.evlarix.astrolabe.AppDriver.clickable;

/** Settings (reminders, language, adolescent mode, the settings kept on the server), feedback, complaints and recruitment. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the server's route table itself, not a copy, so an edit here changes what every
     * later request gets back until the next reset.
     */
    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** The me tab of user 10086's start: the last tab of the main screen. */
    private static View meTab(Activity main) {
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        // The me tab is the last one, so with four tabs this clicks index 3.
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        // A condition that is never true turns waitFor into a plain 300 ms pause, so the fragment
        // of the newly chosen tab can attach; the result is ignored on purpose.
        AppDriver.waitFor(() -> false, 300);
        // requireView throws if the current fragment has no view yet, which is why the pause above
        // comes first.
        return tabs.getCurrentFragment().requireView();
    }

    /** Settings, from the me tab's gear of user 10086's start. */
    private static Activity openSettings() throws Exception {
        // Sign-in must come before the main screen starts, so the me tab and its gear belong to
        // user 10086.
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        return tap(main, meTab(main).findViewById(R.id.ivSetting), MySettingActivity.class);
    }

    /** The screen a home entrance opens, serving (for this case) an entrance with that link. */
    private static Activity openFromHomeEntrance(String title, String uri, Class<?> expected) throws Exception {
        JsonObject entrance = new JsonObject();
        entrance.addProperty("id", "11");
        entrance.addProperty("name", "settings");
        entrance.addProperty("content", title);
        entrance.addProperty("uri", uri);
        entrance.addProperty("image", "https://static.cdn.example/uploads/entrance/settings.png");
        // Appended to the served entrance list before the main screen starts, so the very first
        // home load already carries the entrance.
        routes().getAsJsonObject("GET /entrance/productentrance").getAsJsonArray("tabs").add(entrance);
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        // Laid out on every poll, so rows bound after the load are measured and their text can be
        // found.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(main), title) != null, 5000));
        // The entrances follow their links once the home page's chart data has come too.
        shadowOf(main).clearNextStartedActivities();
        // A one-slot array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> {
            // The tap repeats on every poll, because taps made before the chart data arrives start
            // nothing; each poll also drains the queue of started screens.
            clickable(AppDriver.findText(laidOut(main), title)).performClick();
            return (next[0] = nextScreen(main)) != null;
        }, 5000));
        // The intent is built into a real activity, and its class is checked against the screen
        // the caller expects.
        Activity opened = AppDriver.start(next[0]);
        assertEquals(expected, opened.getClass());
        return opened;
    }

    /** The next screen {@code from} started, past the version check's (whose answer may come late). */
    private static Intent nextScreen(Activity from) {
        Intent next;
        // Drains the queue of started screens and skips version-update screens, which may start at
        // any moment. With a queue of [update, settings] this returns the settings intent.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(com.evlarix.astrolabe.activity.AppUpdateActivity.class.getName()));
        return next;
    }

    /** Taps a view and returns the screen it started, created and resumed. */
    private static Activity tap(Activity from, View view, Class<?> expected) throws Exception {
        // Clears earlier starts first, so only screens started by this click are considered.
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        Intent[] next = new Intent[1];
        // The wait's result is not asserted here; the next line fails with a message naming the
        // expected screen instead.
        AppDriver.waitFor(() -> (next[0] = nextScreen(from)) != null, 5000);
        assertNotNull("nothing opened for " + expected.getSimpleName(), next[0]);
        Activity opened = AppDriver.start(next[0]);
        assertEquals(expected, opened.getClass());
        return opened;
    }

    private static Activity tap(Activity from, int id, Class<?> expected) throws Exception {
        // The id is looked up in the hierarchy of the screen it came from; a missing view gives
        // null and the click in tap then throws.
        return tap(from, from.findViewById(id), expected);
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at an exact 1080×1920. Without this, views have
        // no size, lists bind no rows and isShown or text searches miss them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The app's latest POST to a path that starts so. */
    private static StubServer.Request lastPost(String pathStart) {
        List<StubServer.Request> all = AppDriver.server().requests();
        // Walks from the end so the newest match wins, and a prefix match means "/feedback/" also
        // matches paths that carry a device id after it. It returns null when nothing matched,
        // which tests use to prove nothing was sent.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).method.equals("POST") && all.get(i).path.startsWith(pathStart)) return all.get(i);
        }
        return null;
    }

    private static boolean toasted(String text) {
        // Looks only at the latest toast, polling for up to 3 s until its text equals the expected
        // one.
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
    }

    @Test
    public void settingsShowTheVersionAndLanguageAndOpenTheirPages() throws Exception {
        // Every test starts from fresh server routes and data, since earlier tests edit them.
        AppDriver.server().reset();
        Activity settings = openSettings();
        assertEquals("V1.0", text(settings, R.id.tvVersion));
        assertEquals(settings.getString(R.string.follow_system), text(settings, R.id.tvLanguage));
        assertEquals("产品建议&反馈", text(settings, R.id.tvFeedBack));
        // Each tap clears the queue before clicking, so the same settings screen can open several
        // pages in turn without earlier starts leaking in.
        tap(settings, R.id.remindSetting, RemindSettingActivity.class);
        tap(settings, R.id.languageSetting, MyLanguageActivity.class);
        tap(settings, R.id.feedback, FeedbackActivity.class);
        // Web rows open the in-app browser, and the page to load travels as the "url" extra.
        assertEquals("https://m.agreement-portal.example/agreement/xps/center",
                tap(settings, R.id.agreement, WebBrowserActivity.class).getIntent().getStringExtra("url"));
        assertEquals("https://m.account-portal.example/account/pay_password",
                tap(settings, R.id.payPsdSetting, WebBrowserActivity.class).getIntent().getStringExtra("url"));
        settings.findViewById(R.id.ivBack).performClick();
        // Back only finishes the screen; finishing is reported at once, before any teardown.
        assertTrue(settings.isFinishing());
    }

    /** The system calendar (content://com.android.calendar), kept in memory: its tables by name, rows by "_id". */
    public static final class Calendars extends ContentProvider {
        /**
         * Keyed by the first path segment, so rows land in "events", "calendars" or "reminders".
         * Left package-private so tests can read what the app wrote.
         */
        final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * One counter shared by all tables, so ids are unique across the whole provider; the first
         * insert gets 1.
         */
        private long lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row is copied from the caller's values before its id is added, so the caller's
            // object is not modified.
            ContentValues row = new ContentValues(values);
            row.put("_id", ++lastId);
            tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new ArrayList<>()).add(row);
            // Returns the table's uri with the new id appended, for example ".../events/3" for the
            // third insert.
            return Uri.withAppendedPath(uri, String.valueOf(lastId));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments, projection and sort order are all ignored, so every query
            // returns the whole table.
            List<ContentValues> rows = rows(uri.getPathSegments().get(0));
            // Columns are the union of all rows' keys, with "_id" first and insertion order kept.
            LinkedHashSet<String> columns = new LinkedHashSet<>();
            columns.add("_id");
            for (ContentValues row : rows) columns.addAll(row.keySet());
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows) {
                List<Object> values = new ArrayList<>();
                // A row that lacks a column gets a null cell there.
                for (String column : columns) values.add(row.get(column));
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The id must be the uri's last segment; a table uri without a numeric id throws
            // NumberFormatException.
            long id = Long.parseLong(uri.getLastPathSegment());
            // Since ids are unique, at most one row matches, so the count is 1 or 0.
            return rows(uri.getPathSegments().get(0)).removeIf(row -> row.getAsLong("_id") == id) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report no rows touched.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        List<ContentValues> rows(String table) {
            // An unknown table gives a fresh empty list that is not stored, so reads work but
            // writes to it are lost.
            return tables.getOrDefault(table, new ArrayList<>());
        }
    }

    private static Calendars calendar() {
        ProviderInfo info = new ProviderInfo();
        // Registering under the calendar authority routes the app's calendar reads and writes to
        // this in-memory provider; the instance is returned so tests can inspect its tables.
        info.authority = "com.android.calendar";
        return Robolectric.buildContentProvider(Calendars.class).create(info).get();
    }

    private static void grantCalendar() {
        // Without both grants, the reminder screen treats the calendar as unavailable and shows
        // its notice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
    }

    /** Taps a toggle of the reminders screen. */
    private static void toggle(CompoundButton button) {
        button.performClick();
        // Runs the work the click posted, so preferences and calendar writes are settled before
        // the next check.
        AppDriver.idle();
    }

    @Test
    public void tarotReminderAddsAWeekOfCalendarAlarmsAndSwitchingItOffRemovesThem() throws Exception {
        AppDriver.server().reset();
        // The provider is registered before the screen opens, so every write reaches it.
        Calendars calendar = calendar();
        // Access is granted before the screen opens, because the screen reads it when it starts.
        grantCalendar();
        Activity remind = tap(openSettings(), R.id.remindSetting, RemindSettingActivity.class);
        // With calendar access, an untouched setting counts as subscribed.
        CompoundButton tarot = remind.findViewById(R.id.tarotToggle);
        assertTrue(tarot.isChecked());
        assertEquals(View.GONE, remind.findViewById(R.id.noticeLayout).getVisibility());
        // Off, then on again: the preference follows each tap.
        toggle(tarot);
        assertFalse(PreferenceHelper.isSubscriptionTarot(remind));
        toggle(tarot);
        assertTrue(PreferenceHelper.isSubscriptionTarot(remind));
        // The clock moves 700 ms before the calendar is read, so the writes that follow switching
        // on have happened.
        AppDriver.advance(700);
        List<ContentValues> events = calendar.rows("events");
        // One event per day of the coming week.
        assertEquals(7, events.size());
        assertEquals("每日抽签", events.get(0).getAsString("title"));
        // sync_data10 tags what kind of reminder an event is; the weekly fortune uses its own tag.
        assertEquals("xps_interlocution", events.get(0).getAsString("sync_data10"));
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(events.get(0).getAsLong("dtstart"));
        // Read in the default time zone, so the hour is local time.
        assertEquals(17, at.get(java.util.Calendar.HOUR_OF_DAY));
        // The events belong to a calendar account the app creates.
        assertEquals("星盘说", calendar.rows("calendars").get(0).getAsString("name"));
        // Each event gets one reminder row, so seven in all.
        assertEquals(7, calendar.rows("reminders").size());
        toggle(tarot);
        // Switching off deletes every event the app added.
        assertEquals(0, calendar.rows("events").size());
        assertFalse(PreferenceHelper.isSubscriptionTarot(remind));
    }

    @Test
    public void choosingALanguageKeepsItAndRestartsTheMainScreen() throws Exception {
        AppDriver.server().reset();
        Activity settings = openSettings();
        Activity language = tap(settings, R.id.languageSetting, MyLanguageActivity.class);
        // A fresh install follows the system language.
        assertTrue(((CheckBox) language.findViewById(R.id.cbSystem)).isChecked());
        // Choosing a language starts the main screen directly, with no confirmation.
        Activity main = tap(language, R.id.cbTraditional, NewMainActivity.class);
        // The stored status for this choice is 2.
        assertEquals(2, PreferenceHelper.getLanguageStatus());
        assertFalse(((CheckBox) language.findViewById(R.id.cbSystem)).isChecked());
        // Masking keeps only the two flags; both must be set, so the main screen starts in a new
        // task and the old screens are cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getIntent().getFlags()
                & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Activity again = tap(main, meTab(main).findViewById(R.id.ivSetting), MySettingActivity.class);
        // A settings screen opened after the restart reads the kept choice back.
        assertEquals("繁體中文", text(again, R.id.tvLanguage));
        assertTrue(((CheckBox) tap(again, R.id.languageSetting, MyLanguageActivity.class).findViewById(R.id.cbTraditional)).isChecked());
    }

    /** Enters a code in the password screen's boxes; the screen takes it once a frame draws them full. */
    private static void enterPassword(Activity screen, String code) {
        InputMessageCodeView input = screen.findViewById(R.id.code_input);
        // Setting the text alone does not submit the code.
        input.setText(code);
        // The view needs a size before it can draw.
        laidOut(screen);
        // Drawing into an offscreen bitmap runs the view's draw pass, where it notices that every
        // box is full and hands the code on.
        input.draw(new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)));
        AppDriver.idle();
    }

    @Test
    public void adolescentModeTurnsOnWithAConfirmedPasswordAndRestartsTheApp() throws Exception {
        AppDriver.server().reset();
        // The screen is reached through the home entrance's link, as a user would reach it.
        Activity mode = openFromHomeEntrance("Adolescent mode", "astrolabe://adolescentmode", AdolescentModeActivity.class);
        Activity password = tap(mode, R.id.open_button, SetPasswordActivity.class);
        assertEquals(password.getString(R.string.set_password), text(password, R.id.title_text));
        enterPassword(password, "246810");
        // After the first full code, the same screen switches to asking for confirmation.
        assertEquals(password.getString(R.string.confirm_password), text(password, R.id.title_text));
        // Cleared, so the next started screen must come from the confirming entry.
        shadowOf(password).clearNextStartedActivities();
        enterPassword(password, "246810");
        Intent restart = shadowOf(password).getNextStartedActivity();
        // A matching confirmation restarts the app from the splash screen.
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(UserPrefs.isAdolescentMode());
        // The confirmed code is kept as the password.
        assertEquals("246810", UserPrefs.getPassword());
    }

    @Test
    public void feedbackShowsTheThreadAndSendsASuggestion() throws Exception {
        AppDriver.server().reset();
        Activity feedback = tap(openSettings(), R.id.feedback, FeedbackActivity.class);
        // Waits for the served thread, which is shown before any input is sent.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(feedback), "tell us what you think") != null, 5000));
        type(feedback, R.id.input, "Please add a dark theme");
        feedback.findViewById(R.id.send).performClick();
        assertTrue(toasted("发送成功，感谢您的意见"));
        // A successful send empties the input box.
        assertEquals("", text(feedback, R.id.input));
        // The sent text joins the thread on the screen as well.
        assertNotNull(AppDriver.findText(laidOut(feedback), "Please add a dark theme"));
        JsonObject body = lastPost("/feedback/").json();
        assertEquals("text", body.get("type").getAsString());
        assertEquals(10086, body.get("userid").getAsInt());
        // The thread the stand-in keeps for this device now ends with it.
        String udid = lastPost("/feedback/").path.substring("/feedback/".length());
        JsonArray thread = AppDriver.server().data().getAsJsonObject("feedback_threads").getAsJsonArray(udid);
        // The last entry of that thread is the message just sent.
        assertEquals("Please add a dark theme", thread.get(thread.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void feedbackRefusesAnEmptyMessageTakesTheAgentCodeAndShowsAFailedSend() throws Exception {
        AppDriver.server().reset();
        Activity feedback = tap(openSettings(), R.id.feedback, FeedbackActivity.class);
        // An empty box is refused on the device, with a toast and no request.
        feedback.findViewById(R.id.send).performClick();
        assertTrue(toasted("写点内容吧"));
        // This exact text is handled on the device: it sets the agent flag and sends nothing.
        type(feedback, R.id.input, "*1216*");
        feedback.findViewById(R.id.send).performClick();
        assertTrue(toasted("代理开启"));
        assertTrue(PreferenceHelper.isAgentSet());
        // Neither the empty message nor the code reached the server.
        assertNull(lastPost("/feedback/"));
        // Blanks pass the screen's check; the server refuses them and the text stays.
        type(feedback, R.id.input, "   ");
        feedback.findViewById(R.id.send).performClick();
        assertTrue(toasted("content is required"));
        // A failed send leaves the text in place, so the user can retry.
        assertEquals("   ", text(feedback, R.id.input));
    }

    private static Activity openComplaints() throws Exception {
        return openFromHomeEntrance("My complaints", "astrolabe://mycomplain", MyComplainActivity.class);
    }

    /** The complaints page (0 pending, 1 handled) of the complaints screen. */
    private static View complaintsPage(Activity complaints, int page) {
        // Page 0 is pending and page 1 is handled.
        androidx.viewpager.widget.ViewPager pager = complaints.findViewById(R.id.view_pager);
        pager.setCurrentItem(page);
        // Lets the pager create and attach the page's fragment.
        AppDriver.idle();
        // requireView throws unless the fragment from getItem already has a view.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView();
    }

    @Test
    public void myComplaintsListPendingAndHandledAppealsAndOpenTheirQuestion() throws Exception {
        AppDriver.server().reset();
        Activity complaints = openComplaints();
        // First waits until the complaints request has been made.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/ask/complaints") != null, 5000));
        // Then pauses 500 ms so the answer can be bound into the list.
        AppDriver.waitFor(() -> false, 500);
        View pending = complaintsPage(complaints, 0);
        // Laid out again so the rows bound after the load have sizes and can be found.
        laidOut(complaints);
        TextView reading = AppDriver.findText(pending, "The reading missed the question");
        // The row is the text's parent, and it also holds the status and time views.
        View row = (View) reading.getParent();
        assertEquals("待审核", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // Pending rows show their time in this short form.
        assertEquals("/12-02 10:15", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        View handled = complaintsPage(complaints, 1);
        laidOut(complaints);
        View approved = (View) AppDriver.findText(handled, "The rating was for another answer").getParent();
        assertEquals("通过", ((TextView) approved.findViewById(R.id.tv_status)).getText().toString());
        // Handled rows hide the time view entirely.
        assertEquals(View.GONE, approved.findViewById(R.id.tv_time).getVisibility());
        assertNotNull(AppDriver.findText(handled, "驳回"));
        // The pending complaint appears only on the pending page.
        assertNull(AppDriver.findText(handled, "The reading missed the question"));
        shadowOf(complaints).clearNextStartedActivities();
        approved.performClick();
        // Tapping a handled row opens its question, and the post id travels as the "postId" extra.
        Intent question = shadowOf(complaints).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("4002", question.getStringExtra("postId"));
    }

    @Test
    public void complaintsShowNothingYetOrTheLoadError() throws Exception {
        AppDriver.server().reset();
        // An empty items array must bring up the screen's empty state, not an error.
        routes().getAsJsonObject("GET /ask/complaints").add("items", new JsonArray());
        Activity empty = openComplaints();
        View pending = complaintsPage(empty, 0);
        assertTrue(AppDriver.waitFor(() -> pending.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE, 5000));
        AppDriver.server().reset();
        // Without the route, the complaints load fails and the screen shows its retry text.
        routes().remove("GET /ask/complaints");
        // Opened straight from its link, with no main screen behind it.
        Activity failed = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("astrolabe://mycomplain")));
        View page = complaintsPage(failed, 0);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(failed), "加载失败，请重试") != null, 5000));
        assertNotNull(page);
    }

    @Test
    public void aBadlyRatedReaderAppealsWithAtLeastOneReason() throws Exception {
        AppDriver.server().reset();
        // The first answer of post 4001 is given a bad one-star marking with a single reason, id
        // 5, and no appeal yet.
        JsonObject answer = routes().getAsJsonObject("GET /ask/posts").getAsJsonObject("items").getAsJsonObject("4001")
                .getAsJsonArray("answers").get(0).getAsJsonObject();
        // With is_appeal at 0, the question screen offers the appeal link.
        answer.add("marking", JsonParser.parseString("{\"star\": 1, \"is_bad_marking\": 1, \"is_appeal\": 0, \"marks\": [{\"id\": 5, \"mark\": \"Vague\"}]}"));
        Activity complaints = openComplaints();
        // The signed-in user switches to 202 before the question opens, so the question screen
        // loads as that user.
        AppDriver.signIn(202, "t-202");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(complaints), "The reading missed the question") != null, 5000));
        Activity question = tap(complaints, (View) AppDriver.findText(laidOut(complaints), "The reading missed the question").getParent(), QuestionDetailActivity.class);
        // Polls until the appeal link is laid out and visible.
        assertTrue(AppDriver.waitFor(() -> { View appeal = laidOut(question).findViewById(R.id.appeal_text); return appeal != null && appeal.isShown(); }, 5000));
        question.findViewById(R.id.appeal_text).performClick();
        AppDriver.idle();
        // The appeal sheet is the first DialogFragment the question screen holds; its dialog
        // window's decor view is searched. get() throws if no such fragment exists.
        View sheet = ((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) question).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof androidx.fragment.app.DialogFragment).findFirst().get()).getDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.btn_submit).performClick();
        // Submitting with no reason chosen is refused on the device.
        assertTrue(toasted("至少选择一项"));
        // Tapping the reason's text selects it.
        AppDriver.findText(sheet, "Vague").performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        assertTrue(toasted("申诉已提交"));
        JsonObject kept = routes().getAsJsonObject("GET /ask/complaints").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("8003", kept.get("comment_id").getAsString());
        // The stored appeal names the answer's comment, 8003, and the chosen reason ids, so the
        // one reason with id 5 gives [5].
        assertEquals("[5]", kept.get("reasons").toString());
    }

    /** Picks the option at that place in the form's picker (a wheel in a dialog) and confirms it. */
    private static void pick(Activity form, int row, int index) {
        // Tapping the row opens the picker dialog, which becomes the latest dialog.
        form.findViewById(row).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The wheel is found by type, since the dialog's layout ids are not used for it.
        WheelItemView wheel = find(picker.getWindow().getDecorView(), WheelItemView.class);
        wheel.setSelectedIndex(index, false);
        // Confirming copies the chosen option into the form.
        picker.findViewById(R.id.tv_confirm).performClick();
        AppDriver.idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // A depth-first search that checks the root itself first and returns the first match, or
        // null when none matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The recruitment form from the me tab, filled but for the Line and WeChat ids. */
    private static Activity filledRecruitmentForm() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        Activity form = tap(main, meTab(main).findViewById(R.id.recruitLayout), TalentRecruitmentActivity.class);
        type(form, R.id.etName, "Luna Vale");
        // Option index 1 shows the label checked later and is sent as gender "0".
        pick(form, R.id.sexLayout, 1);
        type(form, R.id.etPhone, "5550100");
        type(form, R.id.etPlace, "Lisbon");
        type(form, R.id.etEmail, "luna@mail.example");
        // Option index 2 shows its label on the form and is sent as experience "2".
        pick(form, R.id.dataLayout, 2);
        type(form, R.id.etIntro, "Ten years of natal charts");
        return form;
    }

    @Test
    public void talentApplicationIsKeptAndItsSuccessPageLeadsHome() throws Exception {
        AppDriver.server().reset();
        Activity form = filledRecruitmentForm();
        assertEquals("女", text(form, R.id.tvSexStr));
        assertEquals("3-5年", text(form, R.id.tvDataStr));
        // Only the Line id is filled; the WeChat box stays empty.
        type(form, R.id.etLine, "luna.line");
        Activity success = tap(form, R.id.tvSave, TalentSuccessActivity.class);
        // Saving also finishes the form.
        assertTrue(form.isFinishing());
        // The server keeps each application in recruit_applications; after a reset this one is the
        // first.
        JsonObject kept = AppDriver.server().data().getAsJsonArray("recruit_applications").get(0).getAsJsonObject();
        assertEquals("10086", kept.get("uid").getAsString());
        assertEquals("0", kept.get("gender").getAsString());
        assertEquals("2", kept.get("experience").getAsString());
        // The phone is the area-code label without its first character, a hyphen, and the number
        // typed.
        assertEquals(text(form, R.id.tvAreaCode).substring(1) + "-5550100", kept.get("phone").getAsString());
        assertEquals("luna.line", kept.get("line_id").getAsString());
        // The empty WeChat box is still sent, as an empty string.
        assertEquals("", kept.get("wechat").getAsString());
        // Back is swallowed: the page leaves only through its button, to the home tab.
        assertTrue(success.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK)));
        assertFalse(success.isFinishing());
        Activity home = tap(success, R.id.tv_back, NewMainActivity.class);
        // The button opens the main screen on tab index 0.
        assertEquals(0, home.getIntent().getIntExtra("index", -1));
        assertTrue(success.isFinishing());
    }

    @Test
    public void talentFormAsksForItsFieldsAndOneContactAndShowsTheServersRefusal() throws Exception {
        AppDriver.server().reset();
        Activity form = filledRecruitmentForm();
        // Every required field is filled but neither contact id, so saving is refused.
        form.findViewById(R.id.tvSave).performClick();
        assertTrue(toasted("LineID和微信号必須填为其中任意一个才能提交"));
        // Clears the email and fills WeChat, so now a required field is missing while a contact is
        // present.
        type(form, R.id.etEmail, "");
        type(form, R.id.etWechat, "luna_wx");
        form.findViewById(R.id.tvSave).performClick();
        assertTrue(toasted("您还有必填内容未填写"));
        // Neither refusal sent anything to the server.
        assertNull(lastPost("/forum/recruit/apply"));
        // A user who applied before is told so by the server, and the form stays.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("uid", "10086");
        JsonArray applications = new JsonArray();
        applications.add(earlier);
        // Seeds a stored application from the same uid, which the server treats as applying twice.
        AppDriver.server().data().add("recruit_applications", applications);
        type(form, R.id.etEmail, "luna@mail.example");
        form.findViewById(R.id.tvSave).performClick();
        assertTrue(toasted("You have applied already; we will be in touch"));
        // A refusal from the server leaves the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void giftListShowsItsTitleRefreshesOnAPullAndGoesBack() throws Exception {
        AppDriver.server().reset();
        // User 10086 as a reader (who chats), whose homepage has a gift row.
        JsonObject me = routes().getAsJsonObject("GET /forum/profile").getAsJsonObject("10086");
        // The chat identity makes the homepage show a gift row.
        me.add("identities", JsonParser.parseString("[\"chat\"]"));
        me.add("reward_rank",
                JsonParser.parseString("{\"reward_count\": 1, \"fans_avatar\": [\"https://static.cdn.example/uploads/avatar/201.png\"]}"));
        // One received gift, so the list is not empty.
        routes().getAsJsonObject("GET /ask/live/receive_gift_list").add("10086", JsonParser.parseString("[{\"gift_id\": 2, \"gift_count\": 1, "
                + "\"img\": \"https://static.cdn.example/uploads/gift/comet.png\", \"created_at\": \"2026-12-02 21:00\", "
                + "\"user\": {\"nickname\": \"Orion Reed\", \"avatar\": \"https://static.cdn.example/uploads/avatar/201.png\"}}]"));
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        Activity homepage = tap(main, meTab(main).findViewById(R.id.rlHead), com.evlarix.astrolabe.activity.HomepageActivity.class);
        // The gift row only becomes clickable once the profile has loaded.
        assertTrue(AppDriver.waitFor(() -> homepage.findViewById(R.id.giftLayout).hasOnClickListeners(), 5000));
        Activity gifts = tap(homepage, R.id.giftLayout, com.evlarix.astrolabe.activity.AllGiftsActivity.class);
        assertEquals("全部礼物", text(gifts, R.id.tv_title));
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.header_title_layout).getVisibility());
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(gifts), "Orion Reed") != null, 5000));
        // Once rows are shown, the spinner and the empty view are both hidden.
        assertEquals(View.GONE, gifts.findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.GONE, gifts.findViewById(R.id.empty).getVisibility());
        // Counts the requests so far, so only a request made after the pull counts.
        int loads = AppDriver.server().requests().size();
        ((com.aspsine.irecyclerview.IRecyclerView) gifts.findViewById(R.id.recycler_view)).setRefreshing(true);
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().requests().size() > loads
                && "0".equals(AppDriver.server().last("GET", "/ask/live/receive_gift_list").params().get("page")), 5000));
        gifts.findViewById(R.id.iv_back).performClick();
        assertTrue(gifts.isFinishing());
    }

    @Test
    public void emojiPanelOfAReplyPutsTheTappedEmojiIntoTheReply() throws Exception {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        // The main screen runs first, so the linked screens open over a started app.
        AppDriver.startReturning();
        // A comment thread's link (e.g. from a system message), then its reply box.
        Activity thread = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("astrolabe://postcomment?intent="
                + java.net.URLEncoder.encode("{\"postId\":\"7012\",\"commentId\":\"9001\",\"operCode\":1}", "utf-8"))));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(thread), "Glad it helps!") != null, 5000));
        Activity reply = tap(thread, R.id.tv_reply, com.evlarix.astrolabe.activity.CommentReplyActivity.class);
        // Gives the reply screen 300 ms before the emoji button is used.
        AppDriver.advance(300);
        reply.findViewById(R.id.iv_emoji).performClick();
        AppDriver.idle();
        View panel = reply.findViewById(R.id.ll_emotion_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The 17 emoji of the served set fill one page of 7 columns, so no page dots show.
        android.widget.GridView grid = find(laidOut(reply), android.widget.GridView.class);
        assertEquals(17, grid.getAdapter().getCount());
        assertEquals(7, grid.getNumColumns());
        assertEquals(View.GONE, reply.findViewById(R.id.dots_list).getVisibility());
        type(reply, R.id.et_input, "Thank you ");
        ((EditText) reply.findViewById(R.id.et_input)).setSelection("Thank you ".length());
        // Clicking position 3 inserts that emoji at the cursor.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertEquals("Thank you 😍", text(reply, R.id.et_input));
        reply.findViewById(R.id.tv_send).performClick();
        // A successful send finishes the reply screen.
        assertTrue(AppDriver.waitFor(reply::isFinishing, 5000));
        JsonArray replies = routes().getAsJsonObject("GET /forum/posts/{postId}/comments").getAsJsonArray("7012")
                .get(0).getAsJsonObject().getAsJsonArray("replies");
        // The server appends the reply to comment list 7012, so the last reply holds the sent
        // text.
        assertEquals("Thank you 😍", replies.get(replies.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    /** Answers the screen's pending calendar permission request: granted or not. */
    private static void answerCalendarRequest(Activity screen, boolean granted) {
        // A runtime permission request goes out as an activity started for a result, so it is read
        // from that queue.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every requested permission gets the same answer.
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The grant comes before the result is delivered, so access checks run while handling it
        // already see the calendar allowed.
        if (granted) grantCalendar();
        // Delivers the answer in the form the platform uses for permission results.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppDriver.idle();
    }

    @Test
    public void reminderWithoutCalendarAccessAsksForItAndADenialLeavesItOff() throws Exception {
        AppDriver.server().reset();
        Activity remind = tap(openSettings(), R.id.remindSetting, RemindSettingActivity.class);
        CompoundButton tarot = remind.findViewById(R.id.tarotToggle);
        // Without calendar access the toggles show off, and the notice asks for access.
        assertFalse(tarot.isChecked());
        assertEquals(View.VISIBLE, remind.findViewById(R.id.noticeLayout).getVisibility());
        // An untouched setting counts as subscribed, yet without access switching it on asks for it.
        toggle(tarot);
        // Denied, so the setting stays off and the toggle falls back unchecked.
        answerCalendarRequest(remind, false);
        assertFalse(PreferenceHelper.isSubscriptionTarot(remind));
        assertFalse(tarot.isChecked());
        // Denied for good: the app's page in the system settings opens, to grant it by hand.
        assertTrue(toasted("需要手动开启日历权限"));
        // The screen starts the system page for a result, so it can look at access again on
        // return.
        Intent settings = shadowOf(remind).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        grantCalendar();
        // Returning with access granted hides the notice, but the toggle is not switched on for
        // the user.
        shadowOf(remind).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.GONE, remind.findViewById(R.id.noticeLayout).getVisibility());
        assertFalse(tarot.isChecked());
    }

    @Test
    public void untouchedTarotReminderWithoutCalendarAccessIsAddedOnceAccessIsGranted() throws Exception {
        AppDriver.server().reset();
        Calendars calendar = calendar();
        Activity remind = tap(openSettings(), R.id.remindSetting, RemindSettingActivity.class);
        CompoundButton tarot = remind.findViewById(R.id.tarotToggle);
        // With no access granted, switching on raises a permission request.
        toggle(tarot);
        answerCalendarRequest(remind, true);
        // A grant finishes switching on.
        assertTrue(tarot.isChecked());
        assertTrue(PreferenceHelper.isSubscriptionTarot(remind));
        AppDriver.advance(700);
        // The events appear without a further tap.
        assertEquals(7, calendar.rows("events").size());
        assertEquals("xps_interlocution", calendar.rows("events").get(0).getAsString("sync_data10"));
    }

    @Test
    public void dismissedCalendarNoticeStaysHiddenForTheDay() throws Exception {
        AppDriver.server().reset();
        Activity settings = openSettings();
        Activity remind = tap(settings, R.id.remindSetting, RemindSettingActivity.class);
        remind.findViewById(R.id.ivCloseNotice).performClick();
        assertEquals(View.GONE, remind.findViewById(R.id.noticeLayout).getVisibility());
        // The dismissal stores today's date text, so the notice stays hidden for the rest of that
        // day.
        assertEquals(SolarDate.current().getDateText(), PreferenceHelper.getShowNotifiSetting());
        Activity again = tap(settings, R.id.remindSetting, RemindSettingActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.noticeLayout).getVisibility());
        // Tapping the notice itself opens the app's page in the system settings.
        PreferenceHelper.setShowNotifiSetting("");
        Activity third = tap(settings, R.id.remindSetting, RemindSettingActivity.class);
        assertEquals(View.VISIBLE, third.findViewById(R.id.noticeLayout).getVisibility());
        shadowOf(third).clearNextStartedActivities();
        third.findViewById(R.id.noticeLayout).performClick();
        // A tap on the notice opens the app's page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(third).getNextStartedActivity().getAction());
    }

    @Test
    public void adolescentPasswordMustMatchAndTheRightOneTurnsTheModeOff() throws Exception {
        AppDriver.server().reset();
        Activity mode = openFromHomeEntrance("Adolescent mode", "astrolabe://adolescentmode", AdolescentModeActivity.class);
        Activity password = tap(mode, R.id.open_button, SetPasswordActivity.class);
        enterPassword(password, "135790");
        // The second code differs from the first, so confirmation fails.
        enterPassword(password, "135791");
        assertTrue(toasted(password.getString(R.string.password_inconsistent)));
        assertEquals("", UserPrefs.getPassword());
        // Nothing is kept and the mode stays off after a mismatch.
        assertFalse(UserPrefs.isAdolescentMode());
        // With a password kept and the mode on, the screen asks for it: a wrong one is refused,
        // the right one turns the mode off.
        UserPrefs.setPassword("135790");
        UserPrefs.setAdolescentMode(true);
        // Reopened from the same mode screen, now with a password and the mode on.
        Activity again = tap(mode, R.id.open_button, SetPasswordActivity.class);
        assertEquals(again.getString(R.string.input_password), text(again, R.id.title_text));
        enterPassword(again, "000000");
        // A wrong code is refused, and the mode stays on.
        assertTrue(toasted(again.getString(R.string.password_error)));
        assertTrue(UserPrefs.isAdolescentMode());
        enterPassword(again, "135790");
        assertFalse(UserPrefs.isAdolescentMode());
        // The right code also restarts the app from the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantingCalendarAccessForTheWeeklyFortuneAddsFortuneAlarms() throws Exception {
        AppDriver.server().reset();
        Calendars calendar = calendar();
        Activity remind = tap(openSettings(), R.id.remindSetting, RemindSettingActivity.class);
        CompoundButton fortune = remind.findViewById(R.id.fortuneToggle), tarot = remind.findViewById(R.id.tarotToggle);
        // Two taps without access, with their permission requests left unanswered, leave the
        // fortune setting off.
        toggle(fortune);
        toggle(fortune);
        assertFalse(PreferenceHelper.isFortuneSub(remind));
        // Drops what the earlier taps started, so the request answered next comes from the third
        // tap.
        shadowOf(remind).clearNextStartedActivities();
        toggle(fortune);
        answerCalendarRequest(remind, true);
        assertTrue(fortune.isChecked());
        // Granting access for the fortune does not switch on the tarot reminder.
        assertFalse(tarot.isChecked());
        assertTrue(PreferenceHelper.isFortuneSub(remind));
        assertEquals(View.GONE, remind.findViewById(R.id.noticeLayout).getVisibility());
        AppDriver.advance(700);
        List<ContentValues> events = calendar.rows("events");
        assertEquals(7, events.size());
        // Every event carries the fortune tag, so none of them is a tarot reminder.
        for (ContentValues event : events) assertEquals("xps_fortune", event.getAsString("sync_data10"));
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(events.get(0).getAsLong("dtstart"));
        // Fortune alarms are set for 9 in the local time zone.
        assertEquals(9, at.get(java.util.Calendar.HOUR_OF_DAY));
    }

    /**
     * A bound WeChat account (10321) signs in, as WeChat answers the app, from the guide that a
     * version's first start shows to a user who agreed to the terms before.
     */
    private static void signInByWeixin() throws Exception {
        // With the terms agreed earlier, the splash skips the agreement and leads to the login
        // guide.
        PreferenceHelper.setPrivacyAgreed(true);
        Activity splash = AppDriver.launch();
        // The countdown text shows once the splash is running.
        assertTrue(AppDriver.waitFor(() -> splash.findViewById(R.id.countWord).getVisibility() == View.VISIBLE, 5000));
        // Moves 4 s forward, past the countdown, so the splash moves on.
        AppDriver.advance(4000);
        Activity guide = AppDriver.follow(splash);
        assertEquals(com.evlarix.astrolabe.activity.GuideLoginActivity.class, guide.getClass());
        // Builds a successful WeChat login answer with a code and the "login" state.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-321";
        resp.state = "login";
        android.os.Bundle answer = new android.os.Bundle();
        resp.toBundle(answer);
        // The token key goes into the bundle along with the response.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = guide.getPackageName();
        // Aimed at the app's WXEntryActivity, the class a WeChat answer is delivered to.
        args.targetClassName = guide.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WEIXIN_APP_ID";
        args.bundle = answer;
        assertTrue(MMessageActV2.send(guide, args));
        // Starts the screen the guide was sent to, which passes the code on to the server.
        AppDriver.follow(guide);
        // The server exchanges that code for account 10321.
        assertTrue(AppDriver.waitFor(() -> PreferenceHelper.getUserAccountInfo(AppDriver.context()).getUid() == 10321, 5000));
    }

    @Test
    public void signingInTakesTheSettingsKeptOnTheServer() throws Exception {
        AppDriver.server().reset();
        Context context = AppDriver.context();
        // Device defaults before sign-in: vibration on, the lichun setting off.
        assertTrue(SettingsStore.isVibrator(context));
        assertFalse(SettingsStore.isLichun(context));
        signInByWeixin();
        // After sign-in the settings kept on the server replace the device values.
        assertTrue(AppDriver.waitFor(() -> SettingsStore.isLichun(context), 5000));
        // The server's notice time of 540 is stored as it came.
        assertEquals(540, SettingsStore.getNoticeTime(context));
        assertFalse(SettingsStore.isVibrator(context));
        assertTrue(SettingsStore.isCloudBirthShare(context));
        assertEquals(2, SettingsStore.getAutoBackup(context));
        assertEquals(1, SettingsStore.getPrivacy(context));
        assertTrue(SettingsStore.isShowMyName(context));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.evlarix.person.update".equals(intent.getAction())));
    }

    @Test
    public void settingsThatCannotBeLoadedLeaveTheOnesOnTheDevice() throws Exception {
        AppDriver.server().reset();
        // Without the route, the settings request at sign-in fails.
        routes().remove("GET /user/setting");
        Context context = AppDriver.context();
        // A device value that must survive the failed load.
        SettingsStore.setNoticeTime(context, 600);
        signInByWeixin();
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/user/setting") != null, 5000));
        // Pauses 500 ms so the failed answer can be handled before checking.
        AppDriver.waitFor(() -> false, 500);
        assertEquals(600, SettingsStore.getNoticeTime(context));
        assertTrue(SettingsStore.isVibrator(context));
        // The device defaults stay as they were.
        assertFalse(SettingsStore.isLichun(context));
    }

    @Test
    public void theRightPasswordTurnsTheModeOffOnceThoughTheBoxesDrawAgain() throws Exception {
        AppDriver.server().reset();
        Activity mode = openFromHomeEntrance("Adolescent mode", "astrolabe://adolescentmode", AdolescentModeActivity.class);
        // The password is kept and the mode turned on before the password screen opens, so it asks
        // for the code.
        UserPrefs.setPassword("135790");
        UserPrefs.setAdolescentMode(true);
        Activity password = tap(mode, R.id.open_button, SetPasswordActivity.class);
        enterPassword(password, "135790");
        // A second draw with the boxes still full must not handle the code again; the check below
        // requires the mode to stay off after it.
        password.findViewById(R.id.code_input).draw(new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)));
        AppDriver.idle();
        assertFalse(UserPrefs.isAdolescentMode());
    }
}
