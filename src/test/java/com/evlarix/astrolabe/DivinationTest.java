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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.activity.DiceAskActivity;
import com.evlarix.astrolabe.activity.DiceGameActivity;
import com.evlarix.astrolabe.activity.DivineActivity;
import com.evlarix.astrolabe.activity.ForumPreviewActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.InterlocutionPayDialogActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.TarotAskActivity;
import com.evlarix.astrolabe.activity.TarotDetailActivity;
import com.evlarix.astrolabe.activity.TarotDisabuseActivity;
import com.evlarix.astrolabe.activity.TarotDivineGameActivity;
import com.evlarix.astrolabe.activity.TarotGameActivity;
import com.evlarix.astrolabe.activity.WTFStarDiceActivity;
import com.evlarix.astrolabe.flutter.FlutterNativeActivity;
import com.evlarix.astrolabe.fragment.MyPreviewItemFragment;
import com.evlarix.astrolabe.fragment.PreviewItemDivineActivity;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import static com.evlarix.astrolabe.AppDriver.clickable;

/** Tarot, the astro dice and the divination pages, each reached from the app's start as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class DivinationTest {

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** A signed-in returning user on the home tab. */
    private static Activity openHome() throws Exception {
        AppDriver.signIn(1001, "token-1001");
        Activity main = AppDriver.startReturning();
        assertEquals(NewMainActivity.class, main.getClass());
        return main;
    }

    /** The screen that a home entrance opens: the served "Daily tarot", or one served for this case with this link. */
    private static Activity openEntrance(String text, String link) throws Exception {
        if (link != null) {
            JsonObject entrance = new JsonObject();
            entrance.addProperty("id", "7");
            entrance.addProperty("name", text);
            entrance.addProperty("content", text);
            entrance.addProperty("uri", link);
            entrance.addProperty("image", "https://static.cdn.example/uploads/entrance/divine.png");
            routes().getAsJsonObject("GET /entrance/productentrance").getAsJsonArray("tabs").add(entrance);
        }
        Activity main = openHome();
        View entrances = main.findViewById(R.id.ll_status_all);
        // An entrance opens its link once the home has the user's chart.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(entrances, text) != null
                && "Lin".equals(text(main, R.id.tv_home_name)), 5000));
        clickable(AppDriver.findText(entrances, text)).performClick();
        return AppDriver.follow(main);
    }

    /** The screen that a choice (its view id) of the home's "Ask" popup opens. */
    private static Activity openAsk(int choice) throws Exception {
        Activity main = openHome();
        main.findViewById(R.id.tvAsk).performClick();
        AppDriver.idle();
        AppDriver.latestPopup().getContentView().findViewById(choice).performClick();
        return AppDriver.follow(main);
    }

    /** The view whose whole text is this (AppDriver.findText matches a part). */
    private static View exactText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = exactText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the screen's clock on, a tenth of a second at a time (network answers come meanwhile), until the condition holds. */
    private static boolean play(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis; t += 100) {
            if (AppDriver.waitFor(condition, 20)) return true;
            AppDriver.advance(100);
        }
        return condition.getAsBoolean();
    }

    /** The page the app opened for a link, through the link's own handler (FlutterPageActivity for question pages). */
    private static Activity followLink(Activity from) throws Exception {
        assertTrue(AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Activity link = AppDriver.follow(from);
        Activity page = AppDriver.follow(link);
        return page == null ? link : page;
    }

    /** The question that the pay link (`astrolabe://paypassworddialog`, InterlocutionPayDialogActivity) carries to the pay page. */
    private static JsonObject payPageQuestion(Activity from) throws Exception {
        assertTrue(AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Activity pay = AppDriver.follow(from);
        assertEquals(InterlocutionPayDialogActivity.class, pay.getClass());
        String link = pay.getIntent().getData().getQueryParameter("intent");
        return JsonParser.parseString(JsonParser.parseString(link).getAsJsonObject().get("json").getAsString()).getAsJsonObject();
    }

    /** Today's draw from the sign screen: shuffle, cut and pick in TarotGameActivity, then its result button; the game's result goes back to the sign screen. */
    private static Activity drawTodaysCard(Activity sign) throws Exception {
        assertTrue(AppDriver.waitFor(() -> sign.findViewById(R.id.tvGetTarot).hasOnClickListeners(), 5000));
        sign.findViewById(R.id.tvGetTarot).performClick();
        Intent request = shadowOf(sign).getNextStartedActivity();
        Activity game = AppDriver.start(request);
        assertEquals(TarotGameActivity.class, game.getClass());
        View action = game.findViewById(R.id.actionLayout);
        for (int step = 0; step < 2; step++) {
            assertTrue(play(action::isShown, 8000));
            action.performClick();
        }
        ViewGroup cards = game.findViewById(R.id.cardLayout);
        assertTrue(play(() -> cards.isShown() && cards.getChildCount() == 22, 5000));
        cards.getChildAt(5).performClick();
        assertTrue(play(() -> text(game, R.id.tv_title).equals("The Star/正位") && action.isShown(), 8000));
        action.performClick();
        shadowOf(sign).receiveResult(request, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        return game;
    }

    /** The three-card reading from the home's "Ask" popup: start, then three picks; returns the question screen it hands on to. */
    private static Activity pickThreeCards() throws Exception {
        Activity reading = openAsk(R.id.tvTarot);
        assertEquals(TarotDisabuseActivity.class, reading.getClass());
        View start = reading.findViewById(R.id.actionLayout);
        assertTrue(play(start::isShown, 5000));
        start.performClick();
        RecyclerView fan = reading.findViewById(R.id.list_card);
        assertTrue(play(() -> reading.findViewById(R.id.rl_describe).isShown() && fan.getChildCount() > 0, 8000));
        int[] names = {R.id.tv_cardName1, R.id.tv_cardName2, R.id.tv_cardName3};
        for (int name : names) {
            fan.getChildAt(fan.getChildCount() / 2).performClick();
            AppDriver.idle();
            reading.findViewById(R.id.tv_confirm).performClick();
            assertTrue(play(() -> reading.findViewById(name).isShown(), 6000));
        }
        assertEquals("The Sun·正位", text(reading, R.id.tv_cardName3));
        assertTrue(reading.isFinishing());
        return AppDriver.follow(reading);
    }

    /** The served spread with this title, from the home's "Tarot spreads" entrance; returns its detail screen. */
    private static Activity openSpread(String title) throws Exception {
        Activity spreads = openEntrance("Tarot spreads", "astrolabe://divine");
        assertEquals(DivineActivity.class, spreads.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(spreads.findViewById(R.id.listDivine), title) != null, 5000));
        clickable(AppDriver.findText(spreads.findViewById(R.id.listDivine), title)).performClick();
        return AppDriver.follow(spreads);
    }

    /** The spread laid out: its start, then one pick for each of its positions. */
    private static Activity layOutSpread() throws Exception {
        Activity detail = openSpread("Three cards");
        assertTrue(AppDriver.waitFor(() -> "Three cards".equals(text(detail, R.id.tvTitle)), 5000));
        detail.findViewById(R.id.btn_cece).performClick();
        Activity game = AppDriver.follow(detail);
        assertEquals(TarotDivineGameActivity.class, game.getClass());
        View action = game.findViewById(R.id.actionLayout);
        assertTrue(play(action::isShown, 8000));
        action.performClick();
        ViewGroup cards = game.findViewById(R.id.cardLayout);
        assertTrue(play(() -> cards.isShown() && game.findViewById(R.id.root_layout).findViewWithTag("iv0") != null, 8000));
        ViewGroup spread = game.findViewById(R.id.root_layout);
        for (int pick = 0; pick < 3; pick++) {
            View name = spread.findViewWithTag("tv_name_" + pick);
            cards.getChildAt(pick + 2).performClick();
            // A card turns until its picture comes or, failing that, for five seconds.
            assertTrue(play(name::isShown, 60000));
        }
        assertTrue(play(() -> game.findViewById(R.id.ll_bottom).isShown(), 10000));
        return game;
    }

    @Test
    public void drawingTodaysTarotCardShowsItAndSignsTheDay() throws Exception {
        AppDriver.server().reset();
        Activity sign = openEntrance("Daily tarot", null);
        assertEquals(TarotSignActivity.class, sign.getClass());
        assertTrue(AppDriver.waitFor(() -> text(sign, R.id.tvInfo).endsWith("未签"), 5000));
        Activity game = drawTodaysCard(sign);
        Activity reading = AppDriver.follow(game);
        assertEquals(TarotDetailActivity.class, reading.getClass());
        assertEquals("The Star/正位", text(reading, R.id.tv_name));
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("isSign", false));
        assertEquals(1, AppDriver.server().data().getAsJsonArray("tarot_signs").size());
        assertTrue(AppDriver.waitFor(() -> text(sign, R.id.tvInfo).startsWith("牌面:The Star"), 5000));
        assertEquals("您已连续抽取1天，连续7天得免费提问券1张", text(sign, R.id.tvSignDay));
        assertEquals(View.GONE, sign.findViewById(R.id.tvGetTarot).getVisibility());
    }

    @Test
    public void signScreenShowsTheRunOfSignedDaysAndOpensADaysReading() throws Exception {
        AppDriver.server().reset();
        JsonArray signs = new JsonArray();
        String[][] days = {{"0", "The Star"}, {"1", "The Moon"}, {"3", "The Tower"}};
        for (String[] day : days) {
            JsonObject card = routes().getAsJsonObject("GET /brapi/tarot/card").deepCopy();
            card.addProperty("name", day[1]);
            card.addProperty("day", LocalDate.now().minusDays(Long.parseLong(day[0])).toString());
            signs.add(card);
        }
        AppDriver.server().data().add("tarot_signs", signs);
        Activity sign = openEntrance("Daily tarot", null);
        assertTrue(AppDriver.waitFor(() -> text(sign, R.id.tvSignDay).startsWith("您已连续抽取2天"), 5000));
        assertTrue(text(sign, R.id.tvInfo).startsWith("牌面:The Star"));
        RecyclerView run = sign.findViewById(R.id.listSign);
        run.getChildAt(1).findViewById(R.id.ivTarotCard).performClick();
        Activity reading = AppDriver.follow(sign);
        assertEquals(TarotDetailActivity.class, reading.getClass());
        assertEquals("The Moon/正位", text(reading, R.id.tv_name));
        assertEquals("Hope returns after a storm.", text(reading, R.id.tv_card));
        run.getChildAt(2).findViewById(R.id.ivTarotCard).performClick();
        assertEquals("未签到", ShadowToast.getTextOfLatestToast());
    }

    /** The reminder offers (DialogHelper dialogs) shown so far. */
    private static List<Dialog> reminderOffers() {
        List<Dialog> offers = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (AppDriver.findText(dialog.getWindow().getDecorView(), "是否订阅日签提醒？") != null) offers.add(dialog);
        }
        return offers;
    }

    @Test
    public void closingAReadingOffersTheDailyReminderOnlyWhileItIsOff() throws Exception {
        AppDriver.server().reset();
        Activity sign = openEntrance("Daily tarot", null);
        Activity reading = AppDriver.follow(drawTodaysCard(sign));
        reading.findViewById(R.id.close_button).performClick();
        assertTrue(reading.isFinishing());
        assertEquals(0, reminderOffers().size());
        // The reminder turned off (as the reminder settings do): closing today's reading offers it.
        PreferenceHelper.setSubscriptionTarot(AppDriver.context(), false);
        assertTrue(AppDriver.waitFor(() -> text(sign, R.id.tvInfo).startsWith("牌面:The Star"), 5000));
        sign.findViewById(R.id.ivTarotCard).performClick();
        Activity today = AppDriver.follow(sign);
        today.findViewById(R.id.close_button).performClick();
        assertEquals(1, reminderOffers().size());
        assertFalse(today.isFinishing());
        clickable(exactText(reminderOffers().get(0).getWindow().getDecorView(), "订阅")).performClick();
        assertTrue(PreferenceHelper.isSubscriptionTarot(today));
        assertTrue(today.isFinishing());
    }

    @Test
    public void sharingBeforeTodaysDrawAsksForTheDrawFirst() throws Exception {
        AppDriver.server().reset();
        Activity sign = openEntrance("Daily tarot", null);
        assertTrue(AppDriver.waitFor(() -> sign.findViewById(R.id.ivShare).hasOnClickListeners(), 5000));
        sign.findViewById(R.id.ivShare).performClick();
        assertEquals("请先抽取今日塔罗牌", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void threeCardReadingRevealsTheServedDeckAndHandsItToTheQuestion() throws Exception {
        AppDriver.server().reset();
        Activity ask = pickThreeCards();
        assertEquals(TarotAskActivity.class, ask.getClass());
        assertEquals("The Magician·正位", text(ask, R.id.text_view_first));
        assertEquals("The Lovers·逆位", text(ask, R.id.text_view_second));
        assertEquals("The Sun·正位", text(ask, R.id.text_view_third));
        assertEquals("tarotDisabuse", ask.getIntent().getStringExtra("trace"));
    }

    @Test
    public void aFailedDeckShowsTheServerMessageAndRevealsNoCard() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /brapi/tarot/deck");
        Activity reading = openAsk(R.id.tvTarot);
        View start = reading.findViewById(R.id.actionLayout);
        assertTrue(play(start::isShown, 5000));
        start.performClick();
        assertTrue(play(() -> ShadowToast.showedToast("no such endpoint: GET /brapi/tarot/deck"), 5000));
        RecyclerView fan = reading.findViewById(R.id.list_card);
        assertTrue(play(() -> reading.findViewById(R.id.rl_describe).isShown() && fan.getChildCount() > 0, 8000));
        fan.getChildAt(fan.getChildCount() / 2).performClick();
        AppDriver.idle();
        reading.findViewById(R.id.tv_confirm).performClick();
        assertTrue(play(() -> "网络连接错误，请检测网络问题".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, reading.findViewById(R.id.tv_cardName1).getVisibility());
    }

    @Test
    public void tarotQuestionJoinsTheCircleAndOpensThePayPageWithTheCards() throws Exception {
        AppDriver.server().reset();
        Activity ask = pickThreeCards();
        EditText question = ask.findViewById(R.id.edit_content);
        question.setText(" Us? ");
        ask.findViewById(R.id.action_layout).performClick();
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().last("POST", "/forum/circle/taluo"));
        question.setText("Will we meet again soon?");
        ask.findViewById(R.id.action_layout).performClick();
        JsonObject post = payPageQuestion(ask);
        assertEquals("taluo", AppDriver.server().data().getAsJsonArray("joined_circles").get(0).getAsString());
        assertEquals("701", post.get("circle_id").getAsString());
        assertEquals("tarot", post.get("post_alias").getAsString());
        assertEquals("Will we meet again soon?", post.get("content").getAsString());
        assertEquals(3, post.getAsJsonArray("images").size());
    }

    @Test
    public void payPageResultOfATarotQuestionOpensTheQuestionOrSaysItFailed() throws Exception {
        AppDriver.server().reset();
        Activity ask = pickThreeCards();
        ((EditText) ask.findViewById(R.id.edit_content)).setText("Will we meet again soon?");
        ask.findViewById(R.id.action_layout).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null, 5000));
        Intent payPage = shadowOf(ask).getNextStartedActivity();
        shadowOf(ask).receiveResult(payPage, Activity.RESULT_CANCELED, null);
        assertEquals("支付失败请重试", ShadowToast.getTextOfLatestToast());
        HashMap<String, Object> paid = new HashMap<>();
        paid.put("status", "success");
        paid.put("post_id", "2001");
        paid.put("bg_url", "https://static.cdn.example/uploads/bg/1.png");
        shadowOf(ask).receiveResult(payPage, Activity.RESULT_OK, new Intent().putExtra("ActivityResult", paid));
        Activity question = followLink(ask);
        assertEquals(FlutterNativeActivity.class, question.getClass());
        assertEquals("questiondetail", question.getIntent().getStringExtra("url"));
        assertEquals("2001", ((HashMap<?, ?>) question.getIntent().getSerializableExtra("url_param")).get("post_id"));
        assertTrue(ask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
    }

    @Test
    public void astroDiceRollTheServedResultAndSendTheQuestionToThePayPage() throws Exception {
        AppDriver.server().reset();
        Activity dice = openAsk(R.id.tvDice);
        assertEquals(DiceGameActivity.class, dice.getClass());
        assertTrue(AppDriver.waitFor(() -> text(dice, R.id.tipText).startsWith("Readers answer within 24 hours."), 5000));
        dice.findViewById(R.id.showInputButton).performClick();
        EditText question = dice.findViewById(R.id.questionInput);
        View roll = dice.findViewById(R.id.submitButton);
        question.setText("Job?");
        assertFalse(roll.isEnabled());
        question.setText("Will I find a new job?");
        assertTrue(roll.isEnabled());
        roll.performClick();
        ListView results = dice.findViewById(R.id.resultList);
        assertTrue(play(() -> results.getChildCount() == 3 && dice.findViewById(R.id.resultLayout).isShown(), 10000));
        assertNotNull(AppDriver.findText(results, "7th house"));
        dice.findViewById(R.id.consultButton).performClick();
        JsonObject post = payPageQuestion(dice);
        assertEquals("702", post.get("circle_id").getAsString());
        assertEquals("dice", post.get("post_alias").getAsString());
        assertEquals("Will I find a new job?", post.get("content").getAsString());
        assertEquals("https://static.cdn.example/uploads/dice/libra.png", post.getAsJsonArray("images").get(1).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void aFailedDiceRollShowsTheServerMessageAndNoDice() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /brapi/shaizi/detail");
        Activity dice = openAsk(R.id.tvDice);
        dice.findViewById(R.id.showInputButton).performClick();
        ((EditText) dice.findViewById(R.id.questionInput)).setText("Will I find a new job?");
        dice.findViewById(R.id.submitButton).performClick();
        assertTrue(play(() -> ShadowToast.showedToast("no such endpoint: GET /brapi/shaizi/detail"), 5000));
        play(() -> false, 4000);
        assertEquals(View.GONE, dice.findViewById(R.id.dice1Image).getVisibility());
        assertEquals(View.GONE, dice.findViewById(R.id.resultLayout).getVisibility());
    }

    @Test
    public void newAskModeSendsTheDiceQuestionToTheQuestionSheet() throws Exception {
        AppDriver.server().reset();
        routes().getAsJsonObject("GET /services/config?key=xps_ask_inform2").addProperty("to_new_ask", 1);
        Activity dice = openAsk(R.id.tvDice);
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/services/config") != null, 5000));
        AppDriver.waitFor(() -> false, 300);
        dice.findViewById(R.id.showInputButton).performClick();
        ((EditText) dice.findViewById(R.id.questionInput)).setText("Will I find a new job?");
        dice.findViewById(R.id.submitButton).performClick();
        Activity sheet = AppDriver.follow(dice);
        assertEquals(DiceAskActivity.class, sheet.getClass());
        EditText question = sheet.findViewById(R.id.et_content);
        question.setText("Job?");
        sheet.findViewById(R.id.tv_play).performClick();
        assertEquals("提问不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());
        question.setText(" Will I find a new job? ");
        sheet.findViewById(R.id.tv_play).performClick();
        assertTrue(sheet.isFinishing());
        Intent result = shadowOf(sheet).getResultIntent();
        assertEquals("Will I find a new job?", result.getStringExtra("content"));
        assertTrue(result.getBooleanExtra("doPlay", false));
    }

    @Test
    public void aServedBannerOpensTheDiceExplainedAndBackCloses() throws Exception {
        AppDriver.server().reset();
        routes().getAsJsonObject("GET /ask/chat/banners").getAsJsonArray("items").add(JsonParser.parseString(
                "{\"id\":41,\"uri\":\"astrolabe://wtfstardice\",\"img_url\":\"https://static.cdn.example/uploads/banner/dice.png\",\"hw_rate\":0.3}"));
        Activity diviners = openEntrance("Diviners", "astrolabe://divinerlist");
        ViewPager banners = diviners.findViewById(R.id.banner_pager);
        assertTrue(AppDriver.waitFor(() -> banners.getChildCount() > 0, 5000));
        banners.getChildAt(0).performClick();
        Activity explained = AppDriver.follow(diviners);
        assertEquals(WTFStarDiceActivity.class, explained.getClass());
        explained.findViewById(R.id.iv_back).performClick();
        assertTrue(explained.isFinishing());
    }

    @Test
    public void tarotSpreadsListTheServedCategoriesAndOpenASpread() throws Exception {
        AppDriver.server().reset();
        Activity spreads = openEntrance("Tarot spreads", "astrolabe://divine");
        assertEquals(DivineActivity.class, spreads.getClass());
        TabLayout tabs = spreads.findViewById(R.id.tabLayout);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 2, 5000));
        assertEquals("Career", tabs.getTabAt(1).getText().toString());
        ViewPager pages = spreads.findViewById(R.id.viewPager);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pages, "Lovers' cross") != null, 5000));
        pages.setCurrentItem(1);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pages, "Next step") != null, 5000));
        assertNotNull(AppDriver.server().last("GET", "/divination/categories/2"));
        pages.setCurrentItem(0);
        AppDriver.idle();
        clickable(AppDriver.findText(pages, "Three cards")).performClick();
        Activity detail = AppDriver.follow(spreads);
        assertEquals(DivineDetailActivity.class, detail.getClass());
        assertEquals(11, detail.getIntent().getIntExtra("id", 0));
        assertEquals("paizhenDetail", detail.getIntent().getStringExtra("r"));
    }

    @Test
    public void aSpreadShowsItsServedDetailAndLaysOutItsPositions() throws Exception {
        AppDriver.server().reset();
        Activity detail = openSpread("Three cards");
        assertTrue(AppDriver.waitFor(() -> "Three cards".equals(text(detail, R.id.tvTitle)), 5000));
        assertEquals("3 cards", text(detail, R.id.tvMethod));
        assertEquals("How to read it", text(detail, R.id.tvSubtitle));
        detail.findViewById(R.id.btn_cece).performClick();
        Intent game = shadowOf(detail).getNextStartedActivity();
        assertEquals(TarotDivineGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(11, game.getIntExtra("cid", 0));
        assertEquals("Three cards", game.getStringExtra("title"));
        assertEquals(3, ((ArrayList<?>) game.getSerializableExtra("divine")).size());
        assertEquals("paizhenDetail...paizhenIntroduce", game.getStringExtra("r"));
    }

    @Test
    public void aFailedSpreadDetailLeavesItsButtonInert() throws Exception {
        AppDriver.server().reset();
        routes().remove("GET /divination/detail/11");
        Activity detail = openSpread("Three cards");
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/divination/detail/11") != null, 5000));
        AppDriver.waitFor(() -> false, 300);
        detail.findViewById(R.id.btn_cece).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void layingOutASpreadPlacesTheServedCardsAndAsksItsReaders() throws Exception {
        AppDriver.server().reset();
        Activity game = layOutSpread();
        View spread = game.findViewById(R.id.root_layout);
        assertNotNull(AppDriver.findText(spread, "The Sun"));
        assertNotNull(AppDriver.findText(spread, "The first card is the past"));
        assertEquals("3", AppDriver.server().last("GET", "/brapi/tarot/cards").params().get("count"));
        game.findViewById(R.id.btn_ask).performClick();
        Intent readers = shadowOf(game).getNextStartedActivity();
        assertEquals(DivineMasterListActivity.class.getName(), readers.getComponent().getClassName());
        assertEquals(11, readers.getIntExtra("id", 0));
    }

    @Test
    public void backAfterALaidOutSpreadReportsItSigned() throws Exception {
        AppDriver.server().reset();
        Activity game = layOutSpread();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("isSign", false));
    }

    @Test
    public void leavingASpreadWhileACardTurnsKeepsTheAppUp() throws Exception {
        AppDriver.server().reset();
        Activity detail = openSpread("Three cards");
        assertTrue(AppDriver.waitFor(() -> "Three cards".equals(text(detail, R.id.tvTitle)), 5000));
        detail.findViewById(R.id.btn_cece).performClick();
        ActivityController<TarotDivineGameActivity> controller = Robolectric.buildActivity(TarotDivineGameActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        Activity game = controller.get();
        View action = game.findViewById(R.id.actionLayout);
        assertTrue(play(action::isShown, 8000));
        action.performClick();
        ViewGroup cards = game.findViewById(R.id.cardLayout);
        assertTrue(play(() -> cards.isShown() && game.findViewById(R.id.root_layout).findViewWithTag("iv0") != null, 8000));
        View name = game.findViewById(R.id.root_layout).findViewWithTag("tv_name_0");
        cards.getChildAt(2).performClick();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        assertTrue(play(() -> name.getVisibility() == View.VISIBLE, 60000));
    }

    @Test
    public void aSpreadsReadersListTheServedMastersAndOpenTheirPage() throws Exception {
        AppDriver.server().reset();
        Activity game = layOutSpread();
        game.findViewById(R.id.btn_ask).performClick();
        Activity readers = AppDriver.follow(game);
        assertEquals(DivineMasterListActivity.class, readers.getClass());
        ListView masters = readers.findViewById(R.id.listMaster);
        assertTrue(AppDriver.waitFor(() -> masters.getChildCount() == 2, 5000));
        assertNotNull(AppDriver.findText(masters, "被咨询数：320单"));
        assertEquals(View.GONE, readers.findViewById(R.id.ll_detail).getVisibility());
        masters.getChildAt(0).performClick();
        Activity page = AppDriver.follow(readers);
        assertEquals(HomepageActivity.class, page.getClass());
        assertTrue(page.getIntent().getData().toString().contains("5201"));
    }

    @Test
    public void aPlacedCardOpensLargeWithItsNumber() throws Exception {
        AppDriver.server().reset();
        Activity game = layOutSpread();
        View firstSlot = null;
        ViewGroup spread = game.findViewById(R.id.root_layout);
        for (int i = 0; i < spread.getChildCount() && firstSlot == null; i++) {
            View child = spread.getChildAt(i);
            if (child instanceof ImageView && child.getTag() == null && child.hasOnClickListeners()) firstSlot = child;
        }
        assertNotNull(firstSlot);
        firstSlot.performClick();
        Activity preview = AppDriver.follow(game);
        assertEquals(PreviewItemDivineActivity.class, preview.getClass());
        assertEquals("1", text(preview, R.id.tv_top_title));
        preview.findViewById(R.id.iv_close_voie).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aSpreadsPictureOpensInThePreview() throws Exception {
        AppDriver.server().reset();
        Activity detail = openSpread("Three cards");
        ImageView picture = detail.findViewById(R.id.ivImage);
        assertTrue(AppDriver.waitFor(picture::hasOnClickListeners, 5000));
        picture.performClick();
        Activity preview = AppDriver.follow(detail);
        assertEquals(ForumPreviewActivity.class, preview.getClass());
        MyPreviewItemFragment page = null;
        for (androidx.fragment.app.Fragment fragment : ((FragmentActivity) preview).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyPreviewItemFragment) page = (MyPreviewItemFragment) fragment;
        }
        assertNotNull(page);
        ImageView image = page.getView().findViewById(R.id.image_view);
        assertTrue(AppDriver.waitFor(() -> image.getDrawable() != null, 5000));
        assertEquals(View.GONE, page.getView().findViewById(R.id.tv_error_bg).getVisibility());
    }

    @Test
    public void aSpreadWithMoreCardsThanTheDeckShowsTheServerMessage() throws Exception {
        AppDriver.server().reset();
        Activity detail = openSpread("Lovers' cross");
        assertTrue(AppDriver.waitFor(() -> "Lovers' cross".equals(text(detail, R.id.tvTitle)), 5000));
        detail.findViewById(R.id.btn_cece).performClick();
        Activity game = AppDriver.follow(detail);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("the deck has only 3 cards"), 5000));
        play(() -> false, 3000);
        assertEquals(View.GONE, game.findViewById(R.id.actionLayout).getVisibility());
    }

    @Test
    public void divinersListTheServedTypesAndOpenADivinersPage() throws Exception {
        AppDriver.server().reset();
        Activity diviners = openEntrance("Diviners", "astrolabe://divinerlist");
        assertEquals(DivinerListActivity.class, diviners.getClass());
        IRecyclerView list = diviners.findViewById(R.id.listDiviner);
        assertTrue(AppDriver.waitFor(() -> list.getIAdapter().getItemCount() == 1, 5000));
        assertEquals("11", AppDriver.server().last("GET", "/divination/diviners").params().get("type"));
        AppDriver.findText(diviners.findViewById(R.id.rv), "Astrology").performClick();
        assertTrue(AppDriver.waitFor(() -> "12".equals(AppDriver.server().last("GET", "/divination/diviners").params().get("type")), 5000));
        list.scrollToPosition(2);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "Altair Qui...") != null, 5000));
        assertEquals(1, list.getIAdapter().getItemCount());
        clickable(AppDriver.findText(list, "Altair Qui...")).performClick();
        Activity page = AppDriver.follow(diviners);
        assertEquals(HomepageActivity.class, page.getClass());
        assertTrue(page.getIntent().getData().toString().contains("5202"));
    }

    @Test
    public void topReadersListTheServedReadersAndFollowingOneIsKept() throws Exception {
        AppDriver.server().reset();
        Activity readers = openEntrance("Top readers", "astrolabe://divinerrecommend");
        assertEquals(DivinerRecommendActivity.class, readers.getClass());
        IRecyclerView list = readers.findViewById(R.id.listDivinerRecommend);
        assertTrue(AppDriver.waitFor(() -> list.getIAdapter().getItemCount() == 5, 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "Deneb Ray") != null, 5000));
        // A long name is cut (here and in the diviners' list) while its reader can still be followed.
        list.scrollToPosition(5);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "Vega Har...") != null, 5000));
        View row = clickable(AppDriver.findText(list, "Vega Har..."));
        View follow = row.findViewById(R.id.tvFollow);
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> !follow.isShown(), 5000));
        assertEquals("Vega Hart", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("5201", AppDriver.server().data().getAsJsonArray("followed").get(0).getAsString());
        assertEquals("Chat good evaluate 120/48", ((TextView) row.findViewById(R.id.tvEvaluate)).getText().toString());
    }
}
