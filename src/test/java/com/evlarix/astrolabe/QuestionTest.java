package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.activity.AnswerEvaluateActivity;
import com.evlarix.astrolabe.activity.AstroPutQuestionDetailActivity;
import com.evlarix.astrolabe.activity.AstroQuestionResultActivity;
import com.evlarix.astrolabe.activity.AstroSolutionListActivity;
import com.evlarix.astrolabe.activity.AstrologerSolutionActivity;
import com.evlarix.astrolabe.activity.CenterAskOtherActivity;
import com.evlarix.astrolabe.activity.ChooseMasterCouponsActivity;
import com.evlarix.astrolabe.activity.InterlocutionPayDialogActivity;
import com.evlarix.astrolabe.activity.MasterEvaluateActivity;
import com.evlarix.astrolabe.activity.MyQuestionActivity;
import com.evlarix.astrolabe.activity.QuestionDetailActivity;
import com.evlarix.astrolabe.activity.SingleDiskQuestionActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.api.parser.CouponList;
import com.evlarix.astrolabe.api.parser.CouponParser2;
import com.evlarix.astrolabe.entity.InformationListEntity;
import com.evlarix.astrolabe.fragment.MyQuestionFragment;
import com.evlarix.astrolabe.view.ColoredRatingBar;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.function.LongSupplier;

/** Questions to astrologers: asking and paying, reading the answers, rating them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** A stored question of the stand-in by post id. */
    private static JsonObject question(String postId) {
        return routes().getAsJsonObject("GET /ask/posts").getAsJsonObject("items").getAsJsonObject(postId);
    }

    /**
     * A returning, signed-in user's start, with the local database that MyApplication.onCreate opens
     * (initSdks) for a user who agreed before: questions are kept there while they are posted.
     */
    private static Activity startReturning() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        LitePal.initialize(AppDriver.context());
        return AppDriver.startReturning();
    }

    /** Home tab, "Ask", "My chart": the chart question page with the served suggestions. */
    private static Activity askAboutMyChart() throws Exception {
        Activity main = startReturning();
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/qiyi/astro/homePage") != null, 10000));
        AppDriver.waitFor(() -> false, 300);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvAsk).performClick();
        AppDriver.latestPopup().getContentView().findViewById(R.id.tvSingle).performClick();
        Activity ask = AppDriver.follow(main);
        assertEquals(AstrologerSolutionActivity.class, ask.getClass());
        ViewGroup categories = ask.findViewById(R.id.ll_qa_type);
        assertTrue(AppDriver.waitFor(() -> categories.getChildCount() == 2, 10000));
        return ask;
    }

    /** Types the question on its own page (opened from the question field) and returns to the ask page. */
    private static void writeQuestion(Activity ask, String text) throws Exception {
        ask.findViewById(R.id.tv_question).performClick();
        Activity page = AppDriver.follow(ask);
        assertEquals(AstroQuestionResultActivity.class, page.getClass());
        ((EditText) page.findViewById(R.id.et_question)).setText(text);
        page.findViewById(R.id.llConfirm).performClick();
        returnResult(ask, page.getIntent(), page);
    }

    /** Hands the result a finished screen set back to the screen that started it with that intent, as Android does. */
    private static void returnResult(Activity to, Intent started, Activity from) {
        ShadowActivity finished = shadowOf(from);
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, finished.getResultCode(), finished.getResultIntent());
        AppDriver.idle();
    }

    /** "Ask an astrologer": the question's pay sheet, opened by its pay link, with the served bounties and channels. */
    private static Activity consult(Activity ask) throws Exception {
        shadowOf(ask).clearNextStartedActivities();
        ask.findViewById(R.id.tv_consult_astro).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null, 10000));
        Activity pay = AppDriver.follow(ask);
        assertEquals(InterlocutionPayDialogActivity.class, pay.getClass());
        assertTrue(AppDriver.waitFor(() -> ((GridView) pay.findViewById(R.id.grid_price)).getAdapter() != null, 10000));
        return pay;
    }

    /** Pulls the list down: its header's refresh runs once the header has slid out. */
    private static void pullToRefresh(IRecyclerView list) {
        list.setRefreshing(true);
        AppDriver.advance(1000);
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist. */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the pay channel of that name. */
    private static void payWith(Activity pay, String channel) {
        ListView channels = pay.findViewById(R.id.list_pay);
        assertTrue(AppDriver.waitFor(() -> channels.getAdapter() != null, 10000));
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            View row = channels.getAdapter().getView(i, null, channels);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(channel)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no pay channel " + channel);
    }

    @Test
    public void askingAboutMyChartPostsTheQuestionAndOpensItsPayPage() throws Exception {
        AppDriver.server().reset();
        Activity ask = askAboutMyChart();
        assertEquals("Lin的本命盘", ((TextView) ask.findViewById(R.id.tvAstroName)).getText().toString());
        RecyclerView suggestions = ask.findViewById(R.id.list_question);
        assertEquals(2, suggestions.getAdapter().getItemCount());
        writeQuestion(ask, "  Will I find a new home near the sea this year?  ");
        assertEquals("Will I find a new home near the sea this year?", ((TextView) ask.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("46/100", ((TextView) ask.findViewById(R.id.tv_length)).getText().toString());

        Activity pay = consult(ask);
        assertEquals("xingpan", AppDriver.server().last("GET", "/forum/shareCircleId").params().get("type"));
        assertEquals("astro", AppDriver.server().last("GET", "/payment/prices").params().get("scene"));
        payWith(pay, "PayPal");
        assertTrue(AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        JsonObject asked = question("5004");
        assertEquals("Will I find a new home near the sea this year?", asked.get("content").getAsString());
        assertEquals("astro", asked.get("ask_alias").getAsString());
        assertEquals(600, asked.get("price").getAsInt());
        assertEquals("101", asked.get("pefect_id").getAsString());
        assertEquals(false, asked.get("paid").getAsBoolean());
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.service.example/pay/R1000", page.getStringExtra("url"));
        assertNotNull(AppDriver.server().last("POST", "/payment/recharge"));
    }

    @Test
    public void aCircleThatFailedToLoadIsAskedForAgainAndTheQuestionIsPosted() throws Exception {
        AppDriver.server().reset();
        JsonElement circle = routes().remove("GET /forum/shareCircleId?type=xingpan");
        Activity ask = askAboutMyChart();
        writeQuestion(ask, "Will I find a new home near the sea this year?");
        shadowOf(ask).clearNextStartedActivities();
        ask.findViewById(R.id.tv_consult_astro).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/shareCircleId") != null, 10000));
        // Past the page's one-second guard against double taps, with the circle served again.
        AppDriver.waitFor(() -> false, 1200);
        assertNull(shadowOf(ask).peekNextStartedActivity());
        routes().add("GET /forum/shareCircleId?type=xingpan", circle);
        Activity pay = consult(ask);
        payWith(pay, "PayPal");
        assertTrue(AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        assertEquals("astro", question("5004").get("ask_alias").getAsString());
        assertEquals("Will I find a new home near the sea this year?", question("5004").get("content").getAsString());
    }

    /** Asks a suggested question about the chart and pays it with the served question coupon: its detail opens. */
    private static Activity askWithTheCoupon() throws Exception {
        Activity ask = askAboutMyChart();
        RecyclerView suggestions = ask.findViewById(R.id.list_question);
        suggestions.getChildAt(0).performClick();
        Activity pay = consult(ask);
        ((GridView) pay.findViewById(R.id.grid_price)).getChildAt(0).findViewById(R.id.rlBuy).performClick();
        AppDriver.idle();
        pay.findViewById(R.id.btn_action).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButton).performClick();
        Activity detail = AppDriver.follow(pay);
        assertEquals(AstroPutQuestionDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/posts/5004/comments") != null, 10000));
        AppDriver.waitFor(() -> false, 300);
        return detail;
    }

    @Test
    public void aQuestionCouponPaysTheQuestionAndOpensItsAnswers() throws Exception {
        AppDriver.server().reset();
        Activity detail = askWithTheCoupon();
        assertEquals("When will I meet the right person?", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("C-301", question("5004").get("coupon_id").getAsString());
        assertTrue(question("5004").get("paid").getAsBoolean());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llEmpty).getVisibility());

        IRecyclerView answers = answerArrives(detail);
        layOut(answers);
        assertEquals(View.GONE, detail.findViewById(R.id.llEmpty).getVisibility());
        assertNotNull(AppDriver.findText(answers, "Orion Reed"));
    }

    /** An astrologer answers the new question by voice; pulling the detail's list down shows the answer. */
    private static IRecyclerView answerArrives(Activity detail) {
        question("5004").getAsJsonArray("answers").add(ANSWER.deepCopy());
        IRecyclerView answers = detail.findViewById(R.id.listDetail);
        pullToRefresh(answers);
        assertTrue(AppDriver.waitFor(() -> answers.getIAdapter().getItemCount() == 1, 10000));
        return answers;
    }

    private static final JsonObject ANSWER = com.google.gson.JsonParser.parseString("{\"id\": 2, \"comment_id\": \"8002\", \"uid\": \"201\","
            + " \"content\": \"\", \"created_at_hm\": \"21:10\", \"is_marked\": 0, \"price\": 300,"
            + " \"owner\": {\"id\": \"201\", \"nickname\": \"Orion Reed\", \"cert_name\": \"Astrologer\", \"cert_level_id\": 4},"
            + " \"audio\": {\"comment_id\": \"8002\", \"resource_type\": 2, \"audio_mins\": 3, \"is_listen\": 1}}").getAsJsonObject();

    @Test
    public void playingAnAnswerToTheEndOpensItsRatingWhichTheServerKeeps() throws Exception {
        AppDriver.server().reset();
        Activity detail = askWithTheCoupon();
        IRecyclerView answers = answerArrives(detail);
        answers.scrollToPosition(2);
        AppDriver.advance(100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://static.cdn.example/uploads/answers/8002.m4a"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(detail).clearNextStartedActivities();
        // The row scrolled into view plays, and its list keeps redrawing it as the voice plays.
        View voice = null;
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (answers.getChildAt(i).findViewById(R.id.audio_bg) != null) voice = answers.getChildAt(i).findViewById(R.id.audio_bg);
        }
        voice.performClick();
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(200);
            return shadowOf(detail).peekNextStartedActivity() != null;
        }, 8000));
        Activity rating = AppDriver.follow(detail);
        assertEquals(AnswerEvaluateActivity.class, rating.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/ask/marking/keywords") != null, 10000));
        AppDriver.waitFor(() -> false, 300);
        ((ColoredRatingBar) rating.findViewById(R.id.descRating)).setRating(4);
        RecyclerView words = rating.findViewById(R.id.gvWords);
        layOut(words);
        assertEquals(3, words.getAdapter().getItemCount());
        rating.findViewById(R.id.btnCommit).performClick();
        assertTrue(ShadowToast.showedToast("至少选择一个词来形容这条回复"));
        AppDriver.findText(words, "Warm").performClick();
        rating.findViewById(R.id.btnCommit).performClick();
        assertTrue(AppDriver.waitFor(rating::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("Thank you for rating"));
        JsonObject marking = question("5004").getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonObject("marking");
        assertEquals(4, marking.get("star").getAsInt());
        assertEquals("Warm", marking.getAsJsonArray("marks").get(0).getAsJsonObject().get("mark").getAsString());
    }

    /** The me tab's "questions" entry: my questions and my consultations (CenterAskOtherActivity). */
    private static Activity openMyQuestions() throws Exception {
        Activity main = startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.questionLayout).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Activity questions = AppDriver.follow(main);
        assertEquals(CenterAskOtherActivity.class, questions.getClass());
        return questions;
    }

    /** The row of a list that shows that text, laid out and bound. */
    private static View row(IRecyclerView list, String text) {
        assertTrue(AppDriver.waitFor(() -> {
            layOut(list);
            return AppDriver.findText(list, text) != null;
        }, 10000));
        View row = AppDriver.findText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** The latest dialog's button ("confirm" on the right, "cancel" on the left). */
    private static void confirmDialog() {
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.button_area);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    @Test
    public void myQuestionsAndConsultationsFromTheMeTabCanBeDeletedAndCancelled() throws Exception {
        AppDriver.server().reset();
        Activity questions = openMyQuestions();
        IRecyclerView mine = questions.findViewById(R.id.listQuestion);
        row(mine, "Which month suits a new venture?").performLongClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("Deleted"), 10000));
        assertEquals(null, question("5002"));
        assertEquals(2, mine.getIAdapter().getItemCount());
        assertNotNull(row(mine, "Will my move to Porto work out?"));

        ((TabLayout) questions.findViewById(R.id.tab_layout)).getTabAt(1).select();
        IRecyclerView consultations = questions.findViewById(R.id.recyclerView);
        row(consultations, "Year ahead forecast").performLongClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("取消订单成功"), 10000));
        assertTrue(AppDriver.waitFor(() -> consultations.getIAdapter().getItemCount() == 1, 10000));
        assertNotNull(row(consultations, "Natal chart reading"));
    }

    @Test
    public void aFreeConsultationShowsNoPriceWhenItTakesThePlaceOfACancelledPaidOne() throws Exception {
        AppDriver.server().reset();
        JsonArray all = routes().getAsJsonObject("GET /divination/my/answers").getAsJsonArray("all");
        JsonObject natal = all.remove(0).getAsJsonObject();
        natal.addProperty("price", 0);
        all.add(natal);
        Activity questions = openMyQuestions();
        ((TabLayout) questions.findViewById(R.id.tab_layout)).getTabAt(1).select();
        IRecyclerView consultations = questions.findViewById(R.id.recyclerView);
        row(consultations, "Year ahead forecast").performLongClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> consultations.getIAdapter().getItemCount() == 1, 10000));
        View free = row(consultations, "Natal chart reading");
        assertEquals("", ((TextView) free.findViewById(com.netease.nim.uikit.R.id.tv_price)).getText().toString());
    }

    @Test
    public void theAskPageListsTheChartQuestionsOfEveryone() throws Exception {
        AppDriver.server().reset();
        Activity ask = askAboutMyChart();
        ask.findViewById(R.id.tvList).performClick();
        Activity list = AppDriver.follow(ask);
        assertEquals(AstroSolutionListActivity.class, list.getClass());
        IRecyclerView questions = list.findViewById(R.id.listQuestion);
        assertTrue(AppDriver.waitFor(() -> questions.getIAdapter().getItemCount() == 10, 10000));
        assertEquals("1", AppDriver.server().last("GET", "/ask/latestList").params().get("show_astro"));
        assertNotNull(row(questions, "Will my relationship with Sam get serious this year?"));
    }

    @Test
    public void aQuestionUnderFiveCharactersIsRefusedAndAnEmptyOneCannotBeSent() throws Exception {
        AppDriver.server().reset();
        Activity ask = askAboutMyChart();
        writeQuestion(ask, "Love");
        ask.findViewById(R.id.tv_consult_astro).performClick();
        assertTrue(ShadowToast.showedToast("提问不得少于5个字"));
        writeQuestion(ask, "   ");
        assertEquals("0/100", ((TextView) ask.findViewById(R.id.tv_length)).getText().toString());
        assertEquals(false, ask.findViewById(R.id.tv_consult_astro).isEnabled());
        AppDriver.waitFor(() -> false, 300);
        assertEquals(null, AppDriver.server().last("GET", "/forum/shareCircleId"));
    }

    @Test
    public void leavingThePaySheetAsksOnceThenTheAskPageReportsTheQuestionUnpaid() throws Exception {
        AppDriver.server().reset();
        Activity ask = askAboutMyChart();
        writeQuestion(ask, "Is this the right year to move abroad?");
        Activity pay = consult(ask);
        Intent payLink = new Intent(pay.getIntent()).setComponent(null);
        pay.findViewById(R.id.iv_close).performClick();
        assertTrue(dialogText().contains("您与答案只有一步之遥"));
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.button_area);
        buttons.getChildAt(0).performClick();
        assertTrue(pay.isFinishing());
        returnResult(ask, payLink, pay);
        assertTrue(ShadowToast.showedToast("支付失败请重试"));
        assertEquals(4, routes().getAsJsonObject("GET /ask/posts").getAsJsonObject("items").size());
    }

    @Test
    public void refusedRequestsOfThePaySheetShowTheServersMessage() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /payment/billingConfig");
        routes().getAsJsonObject("GET /ask/posts").getAsJsonObject("circles").remove("7001");
        Activity ask = askAboutMyChart();
        writeQuestion(ask, "Is this the right year to move abroad?");
        Activity pay = consult(ask);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("no such endpoint: GET /payment/billingConfig"), 10000));
        ((GridView) pay.findViewById(R.id.grid_price)).getChildAt(0).findViewById(R.id.rlBuy).performClick();
        AppDriver.idle();
        pay.findViewById(R.id.btn_action).performClick();
        assertTrue(AppDriver.waitFor(() -> dialogText().contains("no such circle"), 10000));
        assertTrue(dialogText().contains("发帖失败，是否重新提交?"));
        assertEquals(4, routes().getAsJsonObject("GET /ask/posts").getAsJsonObject("items").size());
    }

    /** The message of the latest dialog, or "". */
    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void onlyDeletableQuestionsAndUnstartedConsultationsGo() throws Exception {
        AppDriver.server().reset();
        Activity questions = openMyQuestions();
        IRecyclerView mine = questions.findViewById(R.id.listQuestion);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        row(mine, "Will my move to Porto work out?").performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        ((TabLayout) questions.findViewById(R.id.tab_layout)).getTabAt(1).select();
        IRecyclerView consultations = questions.findViewById(R.id.recyclerView);
        row(consultations, "Natal chart reading").performLongClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("This consultation has started and can no longer be cancelled"), 10000));
        assertEquals(2, routes().getAsJsonObject("GET /divination/my/answers").getAsJsonArray("all").size());
    }

    @Test
    public void aFailedQuestionListShowsTheServersMessageAndTheEmptyPage() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /ask/posts");
        Activity questions = openMyQuestions();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("no questions"), 10000));
        assertEquals(View.VISIBLE, questions.findViewById(R.id.myEmptyLayout).getVisibility());
        assertEquals(View.GONE, questions.findViewById(R.id.listQuestion).getVisibility());
    }

    /** A returning, signed-in user's app, then the screen that intent opens (as another part's screen opens it). */
    private static Activity openedBy(Intent intent) throws Exception {
        startReturning();
        // The main screen's own loads settle first (their answers would otherwise land in a later test).
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/ask/latestList") != null, 10000));
        AppDriver.waitFor(() -> false, 500);
        return AppDriver.start(intent);
    }

    /** Lin's chart question screen, as PerfectInformationActivity opens it for a new user once the birth data is saved. */
    private static Activity openSingleDiskQuestion() throws Exception {
        InformationListEntity me = new InformationListEntity();
        me.setPefect_id(101);
        me.setName("Lin");
        me.setBirthday("1994-03-21 08:30");
        return openedBy(new Intent(AppDriver.context(), SingleDiskQuestionActivity.class)
                .putExtra("informationListEntity", me));
    }

    @Test
    public void aNewUsersFirstChartQuestionGoesToItsPaySheet() throws Exception {
        AppDriver.server().reset();
        Activity single = openSingleDiskQuestion();
        assertEquals("Lin的星盘", ((TextView) single.findViewById(R.id.tvName)).getText().toString());
        IRecyclerView asked = single.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> asked.getIAdapter().getItemCount() == 3, 10000));
        assertEquals("1", AppDriver.server().last("GET", "/ask/interlocution").params().get("type"));
        ((EditText) single.findViewById(R.id.et_qa)).setText("Where will my career take me next?");
        shadowOf(single).clearNextStartedActivities();
        single.findViewById(R.id.tvSubmit).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(single).peekNextStartedActivity() != null, 10000));
        Activity pay = AppDriver.follow(single);
        assertEquals(InterlocutionPayDialogActivity.class, pay.getClass());
        payWith(pay, "PayPal");
        assertTrue(AppDriver.waitFor(() -> question("5004") != null, 10000));
        assertEquals("Where will my career take me next?", question("5004").get("content").getAsString());
        assertEquals("single_question", question("5004").get("r").getAsString());
    }

    @Test
    public void threeQuickTapsOnSubmitOpenOnePaySheet() throws Exception {
        AppDriver.server().reset();
        Activity single = openSingleDiskQuestion();
        IRecyclerView asked = single.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> asked.getIAdapter().getItemCount() == 3, 10000));
        ((EditText) single.findViewById(R.id.et_qa)).setText("Where will my career take me next?");
        shadowOf(single).clearNextStartedActivities();
        // Three taps within a second: only the first goes on to the pay sheet.
        View submit = single.findViewById(R.id.tvSubmit);
        submit.performClick();
        submit.performClick();
        submit.performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(single).peekNextStartedActivity() != null, 10000));
        AppDriver.waitFor(() -> false, 1000);
        assertNotNull(shadowOf(single).getNextStartedActivity());
        assertNull(shadowOf(single).getNextStartedActivity());
    }

    @Test
    public void aPaidTarotQuestionShowsItsAnswers() throws Exception {
        AppDriver.server().reset();
        // The pay sheet opens it once a question other than a chart question is paid.
        Activity detail = openedBy(new Intent(AppDriver.context(), QuestionDetailActivity.class)
                .putExtra("postId", "4001").putExtra("from", "pay"));
        IRecyclerView answers = detail.findViewById(R.id.list_detail);
        assertTrue(AppDriver.waitFor(() -> answers.getIAdapter().getItemCount() == 1, 10000));
        assertNotNull(row(answers, "Should I accept the offer from the gallery?"));
        assertNotNull(row(answers, "Mira Stone"));
    }

    @Test
    public void anAnswerServedWithoutItsOwnerStillShows() throws Exception {
        AppDriver.server().reset();
        routes().getAsJsonObject("GET /ask/posts").getAsJsonObject("items").getAsJsonObject("4001")
                .getAsJsonArray("answers").get(0).getAsJsonObject().remove("owner");
        Activity detail = openedBy(new Intent(AppDriver.context(), QuestionDetailActivity.class)
                .putExtra("postId", "4001").putExtra("from", "pay"));
        IRecyclerView answers = detail.findViewById(R.id.list_detail);
        assertTrue(AppDriver.waitFor(() -> answers.getIAdapter().getItemCount() == 1, 10000));
        // The answer's row shows with its price, under no owner's name.
        assertTrue(AppDriver.waitFor(() -> {
            layOut(answers);
            TextView price = answers.findViewById(R.id.price_text);
            return price != null && "6".equals(price.getText().toString());
        }, 10000));
        assertNull(AppDriver.findText(answers, "Mira Stone"));
    }

    @Test
    public void ratingAConsultationKeepsTheStarsWordsAndText() throws Exception {
        AppDriver.server().reset();
        // The consultation's chat (IMChatActivity) opens it from its "rate" button.
        Activity rating = openedBy(new Intent(AppDriver.context(), MasterEvaluateActivity.class).putExtra("orderId", "9101"));
        RecyclerView words = rating.findViewById(R.id.gv_words);
        assertTrue(AppDriver.waitFor(() -> words.getAdapter().getItemCount() == 4, 10000));
        assertEquals("9101", AppDriver.server().last("GET", "/divination/order/9101/master").path.split("/")[3]);
        rating.findViewById(R.id.btn_commit).performClick();
        assertTrue(ShadowToast.showedToast("请输入您的评价后再提交"));
        layOut(words);
        AppDriver.findText(words, "Patient").performClick();
        ((EditText) rating.findViewById(R.id.et_content)).setText("Clear and kind reading.");
        rating.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppDriver.waitFor(rating::isFinishing, 10000));
        JsonObject marking = routes().getAsJsonObject("GET /divination/my/answers").getAsJsonArray("all").get(0)
                .getAsJsonObject().getAsJsonObject("marking");
        assertEquals("Clear and kind reading.", marking.get("mark_content").getAsString());
        assertEquals(5.0, marking.get("quality_star").getAsDouble(), 0);
        assertEquals("12", marking.getAsJsonArray("keywords").get(0).getAsString());
    }

    @Test
    public void myQuestionHistoryListsMyQuestions() throws Exception {
        AppDriver.server().reset();
        // The voice call's "question history" button opens it.
        Activity history = openedBy(new Intent(AppDriver.context(), MyQuestionActivity.class));
        IRecyclerView mine = history.findViewById(R.id.listQuestion);
        assertTrue(AppDriver.waitFor(() -> mine.getIAdapter().getItemCount() == 3, 10000));
        assertNotNull(row(mine, "Which month suits a new venture?"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvOneClear).getVisibility());
    }

    @Test
    public void choosingACouponForAConsultationReturnsItSelected() throws Exception {
        AppDriver.server().reset();
        // MasterOrderActivity opens it with the coupons the server lists for the service.
        CouponList coupons = new CouponParser2().parse(routes().get("GET /ask/coupons").toString());
        Activity choose = openedBy(new Intent(AppDriver.context(), ChooseMasterCouponsActivity.class).putExtra("coupon", coupons));
        ListView list = choose.findViewById(R.id.listview);
        layOut(list);
        View coupon = AppDriver.findText(list, "Free question");
        while (coupon.getId() != R.id.rl_item) coupon = (View) coupon.getParent();
        coupon.performClick();
        choose.findViewById(R.id.tv_ok).performClick();
        AppDriver.idle();
        assertTrue(choose.isFinishing());
        CouponList chosen = (CouponList) shadowOf(choose).getResultIntent().getSerializableExtra("coupon");
        assertTrue(chosen.isEnabled());
        assertTrue(chosen.getCoupons().get(0).isSelected());
    }

    @Test
    public void myQuestionsServedByARefreshAfterAFailedFirstPageShow() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /ask/posts");
        Activity questions = openMyQuestions();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("no questions"), 10000));
        AppDriver.server().reset();
        // A question deleted on another list asks this one to refresh.
        questions.sendBroadcast(new Intent("com.evlarix.updatequestionlist"));
        IRecyclerView mine = questions.findViewById(R.id.listQuestion);
        assertTrue(AppDriver.waitFor(() -> mine.getIAdapter().getItemCount() == 3, 10000));
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, questions.findViewById(R.id.myEmptyLayout).getVisibility());
    }

    @Test
    public void aFailedLoadMoreKeepsMyQuestionsShown() throws Exception {
        AppDriver.server().reset();
        Activity questions = openMyQuestions();
        IRecyclerView mine = questions.findViewById(R.id.listQuestion);
        assertTrue(AppDriver.waitFor(() -> mine.getIAdapter().getItemCount() == 3, 10000));
        routes().remove("GET /ask/posts");
        for (Fragment fragment : ((FragmentActivity) questions).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyQuestionFragment) ((MyQuestionFragment) fragment).onLoadMore();
        }
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("no questions"), 10000));
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, questions.findViewById(R.id.myEmptyLayout).getVisibility());
    }

    @Test
    public void aConsultationsCountdownReloadsTheListWhenItRunsOutNotASecondEarly() throws Exception {
        AppDriver.server().reset();
        // The open "Year ahead forecast" ends in fifteen seconds.
        routes().getAsJsonObject("GET /divination/my/answers").getAsJsonArray("all").get(1).getAsJsonObject()
                .addProperty("end_time", System.currentTimeMillis() / 1000 + 15);
        Activity questions = openMyQuestions();
        ((TabLayout) questions.findViewById(R.id.tab_layout)).getTabAt(1).select();
        IRecyclerView consultations = questions.findViewById(R.id.recyclerView);
        View forecast = row(consultations, "Year ahead forecast");
        TextView seconds = forecast.findViewById(R.id.secondCount);
        View finished = forecast.findViewById(R.id.countfinish);
        LongSupplier loads = () -> AppDriver.server().requests().stream()
                .filter(r -> r.path.equals("/divination/my/answers")).count();
        long before = loads.getAsLong();
        // Tick by tick to the last one, which shows 00:00:00.
        for (int i = 0; i < 200 && !"00".equals(seconds.getText().toString()) && !finished.isShown(); i++) {
            AppDriver.advance(100);
        }
        AppDriver.waitFor(() -> false, 500);
        assertEquals(before, loads.getAsLong());
        AppDriver.advance(1500);
        assertTrue(AppDriver.waitFor(() -> loads.getAsLong() > before, 5000));
    }

    @Test
    public void aVoiceAnswerPausedBeforeAPullResumesAndPlaysToItsRating() throws Exception {
        AppDriver.server().reset();
        Activity detail = askWithTheCoupon();
        IRecyclerView answers = answerArrives(detail);
        answers.scrollToPosition(2);
        AppDriver.advance(100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://static.cdn.example/uploads/answers/8002.m4a"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(detail).clearNextStartedActivities();
        voiceOf(answers).performClick();
        String playing = com.evlarix.astrolabe.utils.locale.LocaleUtils.translate("正在播放");
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(100);
            return playing.equals(stateOf(answers));
        }, 8000));
        AppDriver.advance(1000);
        // Paused a second in, then the list is pulled down again.
        voiceOf(answers).performClick();
        AppDriver.idle();
        assertEquals(com.evlarix.astrolabe.utils.locale.LocaleUtils.translate("已暂停"), stateOf(answers));
        LongSupplier loads = () -> AppDriver.server().requests().stream()
                .filter(r -> r.path.equals("/forum/posts/5004/comments")).count();
        long before = loads.getAsLong();
        pullToRefresh(answers);
        assertTrue(AppDriver.waitFor(() -> loads.getAsLong() > before, 10000));
        AppDriver.waitFor(() -> false, 300);
        voiceOf(answers).performClick();
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.advance(200);
            return shadowOf(detail).peekNextStartedActivity() != null;
        }, 8000));
        assertEquals(AnswerEvaluateActivity.class, AppDriver.follow(detail).getClass());
    }

    /** What the voice bubble of the answer row shown in the list says (its length, or buffering, playing, paused). */
    private static String stateOf(IRecyclerView answers) {
        return ((TextView) answerRow(answers).findViewById(R.id.duration)).getText().toString();
    }

    /** The voice bubble of the answer row shown in the list. */
    private static View voiceOf(IRecyclerView answers) {
        return answerRow(answers).findViewById(R.id.audio_bg);
    }

    private static View answerRow(IRecyclerView answers) {
        layOut(answers);
        View row = null;
        for (int i = 0; i < answers.getChildCount(); i++) {
            if (answers.getChildAt(i).findViewById(R.id.audio_bg) != null) row = answers.getChildAt(i);
        }
        return row;
    }
}
