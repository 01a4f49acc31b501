package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evlarix.astrolabe.activity.WalletActivity;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet (from the me tab), its records, recharges, store payments and coupons. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void resetServer() {
        AppDriver.server().reset();
    }

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Forgets the screens started so far, so that a tap's screen comes next. */
    private static void forgetStarted(Activity from) {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Taps a view and returns the screen it started (created and resumed). */
    private static Activity tap(Activity from, View view, Class<?> expected) throws Exception {
        forgetStarted(from);
        view.performClick();
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Activity next = AppDriver.follow(from);
        assertNotNull("nothing opened for " + expected.getSimpleName(), next);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** A returning user (10086) opens the me tab and its wallet row; the wallet's loads are answered. */
    private static Activity openWallet() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        View row = tabs.getCurrentFragment().requireView().findViewById(R.id.walletLayout);
        Activity wallet = tap(main, row, WalletActivity.class);
        assertTrue(AppDriver.waitFor(() -> text(wallet, R.id.balance).equals("128.5"), 5000));
        return wallet;
    }

    @Test
    public void walletShowsTheServedBalanceTipAndRechargeNote() throws Exception {
        Activity wallet = openWallet();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_tips).getVisibility());
        assertEquals("Recharge 100 today and get 10 free", text(wallet, R.id.tv_tips));
        assertTrue(AppDriver.waitFor(() -> text(wallet, R.id.tv_recharge_explain).startsWith("Diamonds never expire."), 5000));
        assertEquals("支付遇到问题？", text(wallet, R.id.tv_fedback));
        wallet.findViewById(R.id.tv_tips).performClick();
        assertEquals(View.INVISIBLE, wallet.findViewById(R.id.tv_tips).getVisibility());
    }
}
