package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.AstroQuestionResultActivity;
import com.evlarix.astrolabe.activity.AstrologerSolutionActivity;
import com.evlarix.astrolabe.activity.InterlocutionPayDialogActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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

    /** Home tab, "Ask", "My chart": the chart question page with the served suggestions. */
    private static Activity askAboutMyChart() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/qiyi/astro/homePage") != null, 5000));
        AppDriver.waitFor(() -> false, 300);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tvAsk).performClick();
        AppDriver.latestPopup().getContentView().findViewById(R.id.tvSingle).performClick();
        Activity ask = AppDriver.follow(main);
        assertEquals(AstrologerSolutionActivity.class, ask.getClass());
        ViewGroup categories = ask.findViewById(R.id.ll_qa_type);
        assertTrue(AppDriver.waitFor(() -> categories.getChildCount() == 2, 5000));
        return ask;
    }

    /** Types the question on its own page (opened from the question field) and returns to the ask page. */
    private static void writeQuestion(Activity ask, String text) throws Exception {
        ask.findViewById(R.id.tv_question).performClick();
        Activity page = AppDriver.follow(ask);
        assertEquals(AstroQuestionResultActivity.class, page.getClass());
        ((EditText) page.findViewById(R.id.et_question)).setText(text);
        page.findViewById(R.id.llConfirm).performClick();
        returnResult(ask, page);
    }

    /** Hands the result a finished screen set back to the screen that started it, as Android does. */
    private static void returnResult(Activity to, Activity from) {
        ShadowActivity finished = shadowOf(from);
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), finished.getResultCode(), finished.getResultIntent());
        AppDriver.idle();
    }

    /** "Ask an astrologer": the question's pay sheet, opened by its pay link, with the served bounties and channels. */
    private static Activity consult(Activity ask) throws Exception {
        shadowOf(ask).clearNextStartedActivities();
        ask.findViewById(R.id.tv_consult_astro).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null, 5000));
        Activity pay = AppDriver.follow(ask);
        assertEquals(InterlocutionPayDialogActivity.class, pay.getClass());
        ListView channels = pay.findViewById(R.id.list_pay);
        assertTrue(AppDriver.waitFor(() -> channels.getAdapter() != null && ((GridView) pay.findViewById(R.id.grid_price)).getAdapter() != null, 5000));
        return pay;
    }

    /** Taps the pay channel of that name. */
    private static void payWith(Activity pay, String channel) {
        ListView channels = pay.findViewById(R.id.list_pay);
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
        assertTrue(AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 5000));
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
}
