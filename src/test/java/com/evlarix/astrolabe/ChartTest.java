package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.AstroDetailSettingActivity;
import com.evlarix.astrolabe.activity.AstrolabeParamsActivity;
import com.evlarix.astrolabe.activity.AstrolateDetailActivity;
import com.evlarix.astrolabe.activity.AstrolateEditActivity;
import com.evlarix.astrolabe.activity.AstrolateLibraryActivity;
import com.evlarix.astrolabe.activity.DoubleAstrolateDetailActivity;
import com.evlarix.astrolabe.activity.EphemerisActivity;
import com.evlarix.astrolabe.activity.RegionActivity;
import com.evlarix.astrolabe.flutter.FlutterDialogActivity;
import com.evlarix.astrolabe.fragment.AstroPushDetailFragment;
import com.evlarix.astrolabe.fragment.AstroUnscrambleFragment;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.view.AstrolabeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Birth charts: the chart library, chart editing, single and double charts and the ephemeris. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    private static JsonArray library() {
        return AppDriver.routes().getAsJsonArray("GET /qiyi/astro/information");
    }

    private static JsonObject chart(int id) {
        for (JsonElement chart : library()) {
            if (chart.getAsJsonObject().get("pefect_id").getAsInt() == id) return chart.getAsJsonObject();
        }
        return null;
    }

    /** A returning user's home tab, once it shows the served birth chart card. */
    private static Activity openHome() throws Exception {
        Activity main = AppDriver.startReturning();
        assertTrue(AppDriver.waitFor(() -> "Lin".equals(text(main.getWindow().getDecorView(), R.id.tv_home_name)), 5000));
        return main;
    }

    /** The intent of the screen that the last {@link #tap} opened (to hand it its result). */
    private static Intent tapped;

    /** Taps a view and returns the screen it started, created and resumed. */
    private static Activity tap(Activity from, View view, Class<?> expected) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // screens started earlier (e.g. the version check) are not the tap's
        }
        view.performClick();
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        tapped = shadowOf(from).peekNextStartedActivity();
        Activity next = AppDriver.follow(from);
        assertNotNull("nothing opened for " + expected.getSimpleName(), next);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Hands the result that {@code child} finished with to {@code parent}, which started it with {@code request}. */
    private static void returnResult(Activity child, Activity parent, Intent request) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /** AppDriver.waitFor with the main looper's clock running too: the chart screens post their loads. */
    private static boolean waitTicking(BooleanSupplier condition) {
        return AppDriver.waitFor(() -> {
            AppDriver.advance(100);
            return condition.getAsBoolean();
        }, 5000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chart library's list, once it holds {@code count} rows (the title row included). */
    private static RecyclerView rows(Activity library, int count) {
        RecyclerView list = library.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 5000));
        AppDriver.advance(100);
        return list;
    }

    /** Opens a library row's swipe menu and taps its item with this text. */
    private static void swipeMenu(RecyclerView list, int position, String item) {
        SwipeMenuLayout row = (SwipeMenuLayout) row(list, position);
        row.smoothOpenRightMenu();
        AppDriver.advance(500);
        View label = AppDriver.findText(row, item);
        assertNotNull("no menu item " + item, label);
        ((View) label.getParent()).performClick();
        AppDriver.idle();
    }

    /** The page of the home's forecast pager (0 one chart, 1 two charts), as the radio tabs above it show it. */
    private static Fragment forecast(Activity main, int page) {
        main.findViewById(page == 0 ? R.id.rb_first_tab : R.id.rb_second_tab).performClick();
        AppDriver.advance(300);
        Fragment fragment = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(page == 0 ? "f111" : "f222");
        assertNotNull(fragment);
        return fragment;
    }

    /** From the home's one-chart forecast ("forecast" button) to the chart screen, once its chart is drawn. */
    private static Activity openForecastChart(Activity main) throws Exception {
        Activity detail = tap(main, forecast(main, 0).requireView().findViewById(R.id.tvPush), AstrolateDetailActivity.class);
        assertTrue(waitTicking(() -> AppDriver.server().last("POST", "/qiyi/astro/swetest/new") != null
                && detail.findViewById(R.id.rlAstro).getVisibility() == View.VISIBLE));
        return detail;
    }

    /**
     * The home's couple forecast: in the library it opens, the first and third rows (Lin, Mara
     * Quinn) chosen and confirmed, then "forecast"; returns the comparison once its score is served.
     */
    private static Activity openComparison(Activity main) throws Exception {
        Fragment couple = forecast(main, 1);
        Activity library = tap(main, couple.requireView().findViewById(R.id.chooseLayout), AstrolateLibraryActivity.class);
        Intent request = tapped;
        RecyclerView list = rows(library, 4);
        row(list, 0).performClick();
        row(list, 2).performClick();
        library.findViewById(R.id.tvDoubleAstro).performClick();
        returnResult(library, main, request);
        assertEquals("Lin&Mara Quinn", text(couple.requireView(), R.id.tvAstroName));
        Activity compare = tap(main, couple.requireView().findViewById(R.id.tvPush), DoubleAstrolateDetailActivity.class);
        assertTrue(waitTicking(() -> "82".equals(text(compare.getWindow().getDecorView(), R.id.tvScore))
                && compare.findViewById(R.id.recyclerView).isShown()));
        return compare;
    }

    /** The reading the chart screen shows under its chart (flContainer), or null. */
    private static Fragment shown(Activity chart) {
        return ((FragmentActivity) chart).getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    /** Picks the region rows at these positions, level by level, and hands the place to {@code edit}. */
    private static void pickRegion(Activity edit, int field, int... positions) throws Exception {
        Activity region = tap(edit, edit.findViewById(field), RegionActivity.class);
        Intent request = tapped;
        RecyclerView list = region.findViewById(R.id.listRegion);
        for (int position : positions) row(list, position).performClick();
        returnResult(region, edit, request);
    }

    @Test
    public void libraryListsTheServedChartsAndDeletesOne() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        Activity library = tap(main, main.findViewById(R.id.tv_astro_library), AstrolateLibraryActivity.class);
        // The user's own chart, the title row, then the others.
        RecyclerView list = rows(library, 4);
        assertEquals("Lin", text(row(list, 0), R.id.tvName));
        assertEquals("Mara Quinn", text(row(list, 2), R.id.tvName));
        assertEquals("1991-07-09 14:20", text(row(list, 2), R.id.tvBirth));
        swipeMenu(list, 2, library.getString(R.string.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tvTitle).contains("Mara Quinn"));
        confirm.findViewById(R.id.tvOk).performClick();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        assertEquals(LocaleUtils.convert("删除成功"), ShadowToast.getTextOfLatestToast());
        assertNotNull(AppDriver.server().last("DELETE", "/qiyi/astro/information/102"));
        assertNull(chart(102));
        assertEquals("Theo Park", text(row(list, 2), R.id.tvName));
    }

    /**
     * From the home's chart library, "add": fills the editor (name, woman, the birth time the lunar
     * birthday dialog answers, Beijing and Shanghai from the region picker) and saves; returns the
     * chart screen that opens on the new chart.
     */
    private static Activity addChart(Activity main, String name, String birthday) throws Exception {
        Activity library = tap(main, main.findViewById(R.id.tv_astro_library), AstrolateLibraryActivity.class);
        rows(library, 4);
        Activity edit = tap(library, library.findViewById(R.id.ivAdd), AstrolateEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        edit.findViewById(R.id.rb_woman).performClick();
        pickBirthday(edit, birthday);
        pickRegion(edit, R.id.tv_place, 0, 0, 0);
        pickRegion(edit, R.id.tv_place2, 0, 1, 0);
        return tap(edit, edit.findViewById(R.id.tv_start), AstrolateDetailActivity.class);
    }

    /** The birth time: the lunar birthday dialog (a Flutter page the link opens) answers with it. */
    private static void pickBirthday(Activity edit, String birthday) throws Exception {
        edit.findViewById(R.id.tv_date).performClick();
        Intent dialog = shadowOf(edit).getNextStartedActivity();
        assertEquals("lunarbirthdaydialog", dialog.getData().getHost());
        Activity page = AppDriver.start(dialog);
        assertEquals(FlutterDialogActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("birthday", birthday);
        shadowOf(edit).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("ActivityResult", picked));
    }

    @Test
    public void newChartIsSavedWithItsBirthDataAndOpensItsChart() throws Exception {
        AppDriver.server().reset();
        Activity detail = addChart(openHome(), "Nora Vance", "1996.10.02 21:15");
        JsonObject saved = chart(104);
        assertNotNull(saved);
        assertEquals("Nora Vance", saved.get("name").getAsString());
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals("1996.10.02 21:15", saved.get("birthday").getAsString());
        assertEquals("116.40", saved.get("lng").getAsString());
        assertEquals("121.47", saved.get("now_lng").getAsString());
        assertEquals("8E", saved.get("time_zone").getAsString());
        // The new chart's screen draws its birth chart from what was saved.
        assertEquals(LocaleUtils.convertByPreference("Nora Vance的命盘"), text(detail.getWindow().getDecorView(), R.id.tvName));
        assertTrue(waitTicking(() -> AppDriver.server().last("POST", "/qiyi/astro/swetest/new") != null));
        JsonObject asked = AppDriver.server().last("POST", "/qiyi/astro/swetest/new").json();
        assertEquals("1996.10.02 21:15", asked.get("birthday").getAsString());
        assertEquals("1", asked.get("astro_type").getAsString());
    }

    @Test
    public void forecastFromTheHomeDrawsTheServedChartAndListsItsPlanets() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        Activity detail = openForecastChart(main);
        // A forecast opens on the served forecast types, at the time chosen on the home card.
        assertEquals("1", AppDriver.server().last("GET", "/qiyi/astro/swetest/types").params().get("with_house"));
        JsonObject asked = AppDriver.server().last("POST", "/qiyi/astro/swetest/new").json();
        assertEquals("transit", asked.get("date_param").getAsString());
        assertEquals(detail.getIntent().getStringExtra("time"), asked.get("time").getAsString());
        assertEquals("1994-03-21 08:30", asked.get("birthday").getAsString());
        assertEquals("Transit chart", text(detail.getWindow().getDecorView(), R.id.tvShowName));
        Activity params = tap(detail, detail.findViewById(R.id.tvParams), AstrolabeParamsActivity.class);
        RecyclerView planets = params.findViewById(R.id.listPlanet);
        AppDriver.advance(100);
        // A forecast lists the planets of its moment, and the birth chart's houses.
        assertEquals("Sun", text(row(planets, 0), R.id.tv_planet_left));
        assertTrue(text(row(planets, 0), R.id.tv_constellation_degree).matches("[A-Z][a-z]+\\d+°\\d+'"));
        assertEquals(12, ((RecyclerView) params.findViewById(R.id.listPalace)).getAdapter().getItemCount());
    }

    @Test
    public void chartSettingsAreSavedAndTheChartIsRedrawnWithThem() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        Activity detail = openForecastChart(main);
        detail.findViewById(R.id.ivSetting).performClick();
        View popup = AppDriver.latestPopup().getContentView();
        Activity settings = tap(detail, popup.findViewById(R.id.rlMore), AstroDetailSettingActivity.class);
        Intent request = tapped;
        // Hide the Sun, then leave: the settings go back to the chart.
        RecyclerView mainPlanets = settings.findViewById(R.id.listMain);
        row(mainPlanets, 0).findViewById(R.id.iv_toggle).performClick();
        AppDriver.advance(100);
        assertEquals(settings.getString(R.string.unselected), text(row(mainPlanets, 0), R.id.tv_degree));
        settings.findViewById(R.id.ivBack).performClick();
        int before = AppDriver.server().requests().size();
        returnResult(settings, detail, request);
        assertTrue(waitTicking(() -> AppDriver.server().requests().size() > before));
        JsonObject setting = JsonParser.parseString(AppDriver.server().last("POST", "/qiyi/astro/swetest/new").json()
                .get("setting").getAsString()).getAsJsonObject();
        assertEquals(0, setting.getAsJsonArray("main_planet_setting").get(0).getAsJsonObject().get("show").getAsInt());
        // Kept for this user and chart type, and used when the chart screen opens again.
        assertTrue(SettingsStore.getStringPref("0_astro_xd_4").contains("\"show\":0"));
        Activity again = openForecastChart(main);
        assertTrue(AppDriver.server().last("POST", "/qiyi/astro/swetest/new").json().get("setting").getAsString().contains("\"show\":0"));
        Activity params = tap(again, again.findViewById(R.id.tvParams), AstrolabeParamsActivity.class);
        AppDriver.advance(100);
        assertNull(AppDriver.findText(params.findViewById(R.id.listPlanet), "Sun"));
        assertNotNull(AppDriver.findText(params.findViewById(R.id.listPlanet), "Moon"));
    }

    @Test
    public void twoChartsChosenInTheLibraryAreComparedWithTheServedAnalysis() throws Exception {
        AppDriver.server().reset();
        Activity compare = openComparison(openHome());
        assertEquals("Lin&Mara Quinn", text(compare.getWindow().getDecorView(), R.id.tvName));
        JsonObject asked = AppDriver.server().last("POST", "/qiyi/astro/swetest/combine").json();
        assertEquals("Lin", asked.get("main_name").getAsString());
        assertEquals("1991-07-09 14:20", asked.get("sec_date").getAsString());
        assertEquals("Mara Quinn", text(compare.getWindow().getDecorView(), R.id.tvRightName));
        assertEquals("Lin's synastry", text(compare.getWindow().getDecorView(), R.id.tvShowName));
        assertNotNull(AppDriver.findText(compare.findViewById(R.id.recyclerView), "Easy warmth"));
    }

    @Test
    public void aChartViewDrawsInItsStyleColoursBeforeAnyServedSetting() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        // The chart header as the question detail inflates it, drawn before a chart is served.
        AstrolabeView chart = View.inflate(main, R.layout.ls_astrolabe, null).findViewById(R.id.alv_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The first circle is the outer ring, in the style's opaque outer-ring colour.
        assertEquals(main.getColor(R.color.color_004f), shadowOf(canvas).getDrawnCircle(0).paint.getColor());
    }

    @Test
    public void aHomeGraphWithoutItsWeekStillShowsTheCardAndTodaysFortune() throws Exception {
        AppDriver.server().reset();
        AppDriver.routes().getAsJsonObject("POST /qiyi/astro/homePage").getAsJsonObject("graph").remove("week");
        Activity main = openHome();
        Activity ephemeris = tap(main, main.findViewById(R.id.tvEphemeris), EphemerisActivity.class);
        RecyclerView days = ephemeris.findViewById(R.id.listEphemeris);
        assertTrue(AppDriver.waitFor(() -> days.getAdapter().getItemCount() > 0, 5000));
        assertFalse(ephemeris.isFinishing());
    }

    @Test
    public void ephemerisShowsTheServedDaysAndFollowsAReader() throws Exception {
        AppDriver.server().reset();
        // The app asks for the server's day, which the stand-in sets for this case.
        AppDriver.routes().getAsJsonObject("GET /qiyi/astro/ephemeris").addProperty("today", "2026-12-16");
        Activity main = openHome();
        Activity ephemeris = tap(main, main.findViewById(R.id.tvEphemeris), EphemerisActivity.class);
        View screen = ephemeris.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> "December 2026".equals(text(screen, R.id.tvDate)), 5000));
        assertEquals("Signing, moving house", text(screen, R.id.tvCompatibility));
        // The current day's events, then another day's.
        assertNotNull(AppDriver.findText(ephemeris.findViewById(R.id.llInfo), "Sun square Saturn"));
        row(ephemeris.findViewById(R.id.listEphemeris), 0).performClick();
        assertNotNull(AppDriver.findText(ephemeris.findViewById(R.id.llInfo), "Moon enters Leo"));
        assertEquals(View.VISIBLE, ephemeris.findViewById(R.id.fortuneView).getVisibility());
        // The recommended readers; following one is kept by the stand-in and hides its button.
        RecyclerView readers = ephemeris.findViewById(R.id.listRecommend);
        assertTrue(AppDriver.waitFor(() -> readers.getAdapter().getItemCount() == 2, 5000));
        View follow = row(readers, 0).findViewById(R.id.tvFollow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> row(readers, 0).findViewById(R.id.tvFollow).getVisibility() == View.GONE, 5000));
        assertNotNull(AppDriver.server().last("GET", "/qiyi/astro/ephemeris/201"));
        assertEquals(1, AppDriver.routes().getAsJsonObject("GET /qiyi/astro/ephemeris/recommend").getAsJsonArray("items")
                .get(0).getAsJsonObject().get("is_follow").getAsInt());
    }

    @Test
    public void failedLibraryLoadShowsTheServerMessage() throws Exception {
        AppDriver.server().reset();
        AppDriver.routes().remove("GET /qiyi/astro/information");
        Activity main = openHome();
        Activity library = tap(main, main.findViewById(R.id.tv_astro_library), AstrolateLibraryActivity.class);
        assertTrue(AppDriver.waitFor(() -> "no chart library".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, ((RecyclerView) library.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void comparingTakesExactlyTwoChartsAndThoseComparedCannotBeDeleted() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        Fragment couple = forecast(main, 1);
        // Without two charts chosen the couple forecast asks for them.
        couple.requireView().findViewById(R.id.tvPush).performClick();
        assertEquals(LocaleUtils.convertByPreference("请选择档案"), ShadowToast.getTextOfLatestToast());
        Activity library = tap(main, couple.requireView().findViewById(R.id.chooseLayout), AstrolateLibraryActivity.class);
        RecyclerView list = rows(library, 4);
        View button = library.findViewById(R.id.tvDoubleAstro);
        row(list, 0).performClick();
        assertFalse(button.isEnabled());
        row(list, 2).performClick();
        assertTrue(button.isEnabled());
        row(list, 3).performClick();
        assertEquals(LocaleUtils.convertByPreference("只能选择2个人"), ShadowToast.getTextOfLatestToast());
        assertFalse(row(list, 3).findViewById(R.id.ivCheck).isSelected());
        row(list, 2).performClick();
        assertFalse(button.isEnabled());
        assertEquals(LocaleUtils.convert("已选1人Lin"), text(library.getWindow().getDecorView(), R.id.tvHint));

        row(list, 2).performClick();
        assertEquals(LocaleUtils.convert("已选2人Lin & Mara Quinn"), text(library.getWindow().getDecorView(), R.id.tvHint));

        // The compared pair's library (the comparison's library link) keeps them from being deleted.
        Activity pair = openComparison(main);
        Activity ownLibrary = tap(pair, pair.findViewById(R.id.tvAstroLibrary), AstrolateLibraryActivity.class);
        swipeMenu(rows(ownLibrary, 4), 2, ownLibrary.getString(R.string.delete));
        assertEquals(LocaleUtils.convert("正在合盘中不能删除"), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().last("DELETE", "/qiyi/astro/information/102"));
        assertNotNull(chart(102));
    }

    @Test
    public void choosingAnotherChartAsOwnIsStoredAndShownOnTheHomeAndTheOwnOneIsRefused() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        Activity library = tap(main, main.findViewById(R.id.tv_astro_library), AstrolateLibraryActivity.class);
        RecyclerView list = rows(library, 4);
        // The stand-in refuses the chart that already is the user's own.
        row(list, 0).performClick();
        library.findViewById(R.id.tvDoubleAstro).performClick();
        assertTrue(AppDriver.waitFor(() -> "This chart is already your own".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(library.isFinishing());
        row(list, 0).performClick();
        row(list, 2).performClick();
        library.findViewById(R.id.tvDoubleAstro).performClick();
        assertTrue(AppDriver.waitFor(library::isFinishing, 5000));
        assertEquals(LocaleUtils.convert("切换成功"), ShadowToast.getTextOfLatestToast());
        assertNotNull(AppDriver.server().last("PUT", "/qiyi/astro/information/102/default"));
        assertEquals(1, chart(102).get("is_natal").getAsInt());
        returnResult(library, main, tapped);
        assertTrue(AppDriver.waitFor(() -> "Mara Quinn".equals(text(main.getWindow().getDecorView(), R.id.tv_home_name)), 5000));
    }

    @Test
    public void theChartsOwnPersonCannotBeChosenAgainAndAnotherRedrawsTheChart() throws Exception {
        AppDriver.server().reset();
        Activity detail = openForecastChart(openHome());
        detail.findViewById(R.id.ivEdit).performClick();
        View menu = AppDriver.latestPopup().getContentView();
        Activity library = tap(detail, menu.findViewById(R.id.tvLibrary), AstrolateLibraryActivity.class);
        Intent request = tapped;
        RecyclerView list = rows(library, 4);
        row(list, 0).performClick();
        library.findViewById(R.id.tvDoubleAstro).performClick();
        assertEquals(LocaleUtils.convert("当前选择的人为同一个人"), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().last("PUT", "/qiyi/astro/information/101/default"));
        row(list, 0).performClick();
        row(list, 3).performClick();
        library.findViewById(R.id.tvDoubleAstro).performClick();
        assertTrue(AppDriver.waitFor(library::isFinishing, 5000));
        returnResult(library, detail, request);
        assertEquals(LocaleUtils.convertByPreference("Theo Park的命盘"), text(detail.getWindow().getDecorView(), R.id.tvName));
        assertTrue(waitTicking(() -> "Theo Park".equals(AppDriver.server().last("POST", "/qiyi/astro/swetest/new").json().get("name").getAsString())));
        assertEquals("1988-11-30 06:05", AppDriver.server().last("POST", "/qiyi/astro/swetest/new").json().get("birthday").getAsString());
    }

    @Test
    public void editingAChartFromTheLibraryChangesItThere() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        Activity library = tap(main, main.findViewById(R.id.tv_astro_library), AstrolateLibraryActivity.class);
        RecyclerView list = rows(library, 4);
        swipeMenu(list, 2, library.getString(R.string.edit));
        Intent request = shadowOf(library).peekNextStartedActivity();
        Activity edit = AppDriver.follow(library);
        assertEquals(AstrolateEditActivity.class, edit.getClass());
        View form = edit.getWindow().getDecorView();
        assertEquals("Mara Quinn", text(form, R.id.et_name));
        assertEquals("Porto", text(form, R.id.tv_place2));
        assertTrue(((RadioButton) edit.findViewById(R.id.rbYes)).isChecked());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Mara Quinn-Silva");
        edit.findViewById(R.id.tv_start).performClick();
        assertTrue(AppDriver.waitFor(edit::isFinishing, 5000));
        assertEquals(LocaleUtils.convertByPreference("修改成功"), ShadowToast.getTextOfLatestToast());
        assertEquals("Mara Quinn-Silva", chart(102).get("name").getAsString());
        assertEquals("Porto", chart(102).get("now_city").getAsString());
        assertEquals(3, library().size());
        returnResult(edit, library, request);
        assertTrue(AppDriver.waitFor(() -> "Mara Quinn-Silva".equals(text(row(list, 2), R.id.tvName)), 5000));
    }

    @Test
    public void editorRefusesAnIncompleteFormAndAFutureBirthAndShowsAFailedSave() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        Activity library = tap(main, main.findViewById(R.id.tv_astro_library), AstrolateLibraryActivity.class);
        rows(library, 4);
        Activity edit = tap(library, library.findViewById(R.id.ivAdd), AstrolateEditActivity.class);
        // Nothing is sent while a field is empty.
        edit.findViewById(R.id.tv_start).performClick();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Ivo Lund");
        pickRegion(edit, R.id.tv_place, 0, 0, 0);
        pickRegion(edit, R.id.tv_place2, 0, 0, 0);
        edit.findViewById(R.id.tv_start).performClick();
        AppDriver.waitFor(() -> false, 300);
        assertNull(AppDriver.server().last("POST", "/qiyi/astro/information/perfect"));
        // A birth time after now is refused here.
        pickBirthday(edit, LocalDateTime.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")));
        edit.findViewById(R.id.tv_start).performClick();
        assertEquals(LocaleUtils.convertByPreference("选择的时间不能超过当前时间"), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().last("POST", "/qiyi/astro/information/perfect"));
        // The stand-in failing the save: its message shows and the form stays.
        pickBirthday(edit, "1979.01.15 04:00");
        AppDriver.routes().remove("GET /qiyi/astro/information");
        edit.findViewById(R.id.tv_start).performClick();
        assertTrue(AppDriver.waitFor(() -> "no chart library".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aForecastNeedsTheUsersBirthData() throws Exception {
        AppDriver.server().reset();
        AppDriver.routes().getAsJsonObject("POST /qiyi/astro/homePage").getAsJsonObject("user_astro_info").addProperty("birthday", "");
        Activity main = AppDriver.startReturning();
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.ll_perfect_info).isShown(), 5000));
        Fragment single = forecast(main, 0);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the version check
        }
        single.requireView().findViewById(R.id.tvPush).performClick();
        assertEquals(LocaleUtils.convertByPreference("请先完善个人信息"), ShadowToast.getTextOfLatestToast());
        single.requireView().findViewById(R.id.chooseLayout).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedChartAndEphemerisRequestsShowTheServerMessage() throws Exception {
        AppDriver.server().reset();
        AppDriver.routes().remove("POST /qiyi/astro/swetest/new");
        AppDriver.routes().remove("GET /qiyi/astro/ephemeris");
        Activity main = openHome();
        Activity detail = tap(main, forecast(main, 0).requireView().findViewById(R.id.tvPush), AstrolateDetailActivity.class);
        assertTrue(waitTicking(() -> "no chart data".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, detail.findViewById(R.id.rlAstro).getVisibility());
        Activity ephemeris = tap(main, main.findViewById(R.id.tvEphemeris), EphemerisActivity.class);
        assertTrue(AppDriver.waitFor(() -> "no such endpoint: GET /qiyi/astro/ephemeris".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, ((RecyclerView) ephemeris.findViewById(R.id.listEphemeris)).getAdapter().getItemCount());
    }

    @Test
    public void inAuditingAForecastOffersItsQuestionAndANewChartItsReading() throws Exception {
        AppDriver.server().reset();
        Activity main = openHome();
        // What the served status ("0") left at the user's last sign-in (AppUtils.checkCircleStatus),
        // kept under this device's id, which the app's start has set.
        SettingsStore.setAuditingStatus(true);
        Activity detail = openForecastChart(main);
        assertTrue(waitTicking(() -> shown(detail) != null));
        Fragment question = shown(detail);
        assertEquals(AstroPushDetailFragment.class, question.getClass());
        assertEquals("Lin ｜ 男 ｜ 1994-03-21 08:30", text(question.requireView(), R.id.tvInfo));
        question.requireView().findViewById(R.id.tv_consult_astro).performClick();
        assertEquals(LocaleUtils.convert("提问不得少于5个字"), ShadowToast.getTextOfLatestToast());

        Activity natal = addChart(main, "Nora Vance", "1996.10.02 21:15");
        assertTrue(waitTicking(() -> shown(natal) != null && AppDriver.server().last("POST", "/qiyi/astro/articles") != null));
        assertEquals(AstroUnscrambleFragment.class, shown(natal).getClass());
        assertEquals("Nora Vance", AppDriver.server().last("POST", "/qiyi/astro/articles").json().get("main_name").getAsString());
        // The second served reading is shown first.
        assertTrue(waitTicking(() -> AppDriver.findText(shown(natal).requireView(), "Moon in Leo") != null));
        View reading = shown(natal).requireView();
        assertEquals("Warm feelings that want to be seen.", text(reading, R.id.tvRemark));
    }
}
