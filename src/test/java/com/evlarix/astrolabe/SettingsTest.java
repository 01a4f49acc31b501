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
import com.evlarix.astrolabe.utils.UserPrefs;
import com.evlarix.astrolabe.view.InputMessageCodeView;
import com.evlarix.astrolabe.view.MainTabHost;
import com.evlarix.astrolabe.view.pickerView.WheelItemView;
import com.evlarix.astrolabe.stub.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/** Settings (reminders, language, adolescent mode, the settings kept on the server), feedback, complaints and recruitment. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** The me tab of user 10086's start: the last tab of the main screen. */
    private static View meTab(Activity main) {
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.waitFor(() -> false, 300);
        return tabs.getCurrentFragment().requireView();
    }

    /** Settings, from the me tab's gear of user 10086's start. */
    private static Activity openSettings() throws Exception {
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
        routes().getAsJsonObject("GET /entrance/productentrance").getAsJsonArray("tabs").add(entrance);
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(main), title) != null, 5000));
        return tap(main, clickable(AppDriver.findText(laidOut(main), title)), expected);
    }

    /** Taps a view and returns the screen it started, created and resumed. */
    private static Activity tap(Activity from, View view, Class<?> expected) throws Exception {
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 3000);
        Activity next = AppDriver.follow(from);
        assertNotNull("nothing opened for " + expected.getSimpleName(), next);
        assertEquals(expected, next.getClass());
        return next;
    }

    private static Activity tap(Activity from, int id, Class<?> expected) throws Exception {
        return tap(from, from.findViewById(id), expected);
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The app's latest POST to a path that starts so. */
    private static StubServer.Request lastPost(String pathStart) {
        List<StubServer.Request> all = AppDriver.server().requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).method.equals("POST") && all.get(i).path.startsWith(pathStart)) return all.get(i);
        }
        return null;
    }

    private static boolean toasted(String text) {
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
    }

    @Test
    public void settingsShowTheVersionAndLanguageAndOpenTheirPages() throws Exception {
        AppDriver.server().reset();
        Activity settings = openSettings();
        assertEquals("V1.0", text(settings, R.id.tvVersion));
        assertEquals(settings.getString(R.string.follow_system), text(settings, R.id.tvLanguage));
        assertEquals("产品建议&反馈", text(settings, R.id.tvFeedBack));
        tap(settings, R.id.remindSetting, RemindSettingActivity.class);
        tap(settings, R.id.languageSetting, MyLanguageActivity.class);
        tap(settings, R.id.feedback, FeedbackActivity.class);
        assertEquals("https://m.agreement-portal.example/agreement/xps/center",
                tap(settings, R.id.agreement, WebBrowserActivity.class).getIntent().getStringExtra("url"));
        assertEquals("https://m.account-portal.example/account/pay_password",
                tap(settings, R.id.payPsdSetting, WebBrowserActivity.class).getIntent().getStringExtra("url"));
        settings.findViewById(R.id.ivBack).performClick();
        assertTrue(settings.isFinishing());
    }

    /** The system calendar (content://com.android.calendar), kept in memory: its tables by name, rows by "_id". */
    public static final class Calendars extends ContentProvider {
        final Map<String, List<ContentValues>> tables = new HashMap<>();
        private long lastId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", ++lastId);
            tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new ArrayList<>()).add(row);
            return Uri.withAppendedPath(uri, String.valueOf(lastId));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> rows = rows(uri.getPathSegments().get(0));
            LinkedHashSet<String> columns = new LinkedHashSet<>();
            columns.add("_id");
            for (ContentValues row : rows) columns.addAll(row.keySet());
            MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues row : rows) {
                List<Object> values = new ArrayList<>();
                for (String column : columns) values.add(row.get(column));
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            long id = Long.parseLong(uri.getLastPathSegment());
            return rows(uri.getPathSegments().get(0)).removeIf(row -> row.getAsLong("_id") == id) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        List<ContentValues> rows(String table) {
            return tables.getOrDefault(table, new ArrayList<>());
        }
    }

    private static Calendars calendar() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.calendar";
        return Robolectric.buildContentProvider(Calendars.class).create(info).get();
    }

    private static void grantCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
    }

    /** Taps a toggle of the reminders screen. */
    private static void toggle(CompoundButton button) {
        button.performClick();
        AppDriver.idle();
    }

    @Test
    public void tarotReminderAddsAWeekOfCalendarAlarmsAndSwitchingItOffRemovesThem() throws Exception {
        AppDriver.server().reset();
        Calendars calendar = calendar();
        grantCalendar();
        Activity remind = tap(openSettings(), R.id.remindSetting, RemindSettingActivity.class);
        // With calendar access, an untouched setting counts as subscribed.
        CompoundButton tarot = remind.findViewById(R.id.tarotToggle);
        assertTrue(tarot.isChecked());
        assertEquals(View.GONE, remind.findViewById(R.id.noticeLayout).getVisibility());
        toggle(tarot);
        assertFalse(PreferenceHelper.isSubscriptionTarot(remind));
        toggle(tarot);
        assertTrue(PreferenceHelper.isSubscriptionTarot(remind));
        AppDriver.advance(700);
        List<ContentValues> events = calendar.rows("events");
        assertEquals(7, events.size());
        assertEquals("每日抽签", events.get(0).getAsString("title"));
        assertEquals("xps_interlocution", events.get(0).getAsString("sync_data10"));
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(events.get(0).getAsLong("dtstart"));
        assertEquals(17, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals("星盘说", calendar.rows("calendars").get(0).getAsString("name"));
        assertEquals(7, calendar.rows("reminders").size());
        toggle(tarot);
        assertEquals(0, calendar.rows("events").size());
        assertFalse(PreferenceHelper.isSubscriptionTarot(remind));
    }

    @Test
    public void choosingALanguageKeepsItAndRestartsTheMainScreen() throws Exception {
        AppDriver.server().reset();
        Activity settings = openSettings();
        Activity language = tap(settings, R.id.languageSetting, MyLanguageActivity.class);
        assertTrue(((CheckBox) language.findViewById(R.id.cbSystem)).isChecked());
        Activity main = tap(language, R.id.cbTraditional, NewMainActivity.class);
        assertEquals(2, PreferenceHelper.getLanguageStatus());
        assertFalse(((CheckBox) language.findViewById(R.id.cbSystem)).isChecked());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getIntent().getFlags()
                & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Activity again = tap(main, meTab(main).findViewById(R.id.ivSetting), MySettingActivity.class);
        assertEquals("繁體中文", text(again, R.id.tvLanguage));
        assertTrue(((CheckBox) tap(again, R.id.languageSetting, MyLanguageActivity.class).findViewById(R.id.cbTraditional)).isChecked());
    }

    /** Enters a code in the password screen's boxes; the screen takes it once a frame draws them full. */
    private static void enterPassword(Activity screen, String code) {
        InputMessageCodeView input = screen.findViewById(R.id.code_input);
        input.setText(code);
        laidOut(screen);
        input.draw(new Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888)));
        AppDriver.idle();
    }

    @Test
    public void adolescentModeTurnsOnWithAConfirmedPasswordAndRestartsTheApp() throws Exception {
        AppDriver.server().reset();
        Activity mode = openFromHomeEntrance("Adolescent mode", "astrolabe://adolescentmode", AdolescentModeActivity.class);
        Activity password = tap(mode, R.id.open_button, SetPasswordActivity.class);
        assertEquals(password.getString(R.string.set_password), text(password, R.id.title_text));
        enterPassword(password, "246810");
        assertEquals(password.getString(R.string.confirm_password), text(password, R.id.title_text));
        shadowOf(password).clearNextStartedActivities();
        enterPassword(password, "246810");
        Intent restart = shadowOf(password).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(UserPrefs.isAdolescentMode());
        assertEquals("246810", UserPrefs.getPassword());
    }

    @Test
    public void feedbackShowsTheThreadAndSendsASuggestion() throws Exception {
        AppDriver.server().reset();
        Activity feedback = tap(openSettings(), R.id.feedback, FeedbackActivity.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(laidOut(feedback), "tell us what you think") != null, 5000));
        type(feedback, R.id.input, "Please add a dark theme");
        feedback.findViewById(R.id.send).performClick();
        assertTrue(toasted("发送成功，感谢您的意见"));
        assertEquals("", text(feedback, R.id.input));
        assertNotNull(AppDriver.findText(laidOut(feedback), "Please add a dark theme"));
        JsonObject body = lastPost("/feedback/").json();
        assertEquals("text", body.get("type").getAsString());
        assertEquals(10086, body.get("userid").getAsInt());
        // The thread the stand-in keeps for this device now ends with it.
        String udid = lastPost("/feedback/").path.substring("/feedback/".length());
        JsonArray thread = AppDriver.server().data().getAsJsonObject("feedback_threads").getAsJsonArray(udid);
        assertEquals("Please add a dark theme", thread.get(thread.size() - 1).getAsJsonObject().get("content").getAsString());
    }
}
