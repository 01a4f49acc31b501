package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.api.TarotCard;
import com.evlarix.astrolabe.activity.FreeCouponDialogActivity;
import com.evlarix.astrolabe.activity.FreeCouponResultActivity;
import com.evlarix.astrolabe.activity.GuideLoginActivity;
import com.evlarix.astrolabe.activity.MainActivity;
import com.evlarix.astrolabe.activity.HomepageActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.RechargeActivity;
import com.evlarix.astrolabe.activity.RechargeSuccessActivity;
import com.evlarix.astrolabe.activity.StorePayActivity;
import com.evlarix.astrolabe.activity.TarotDetailActivity;
import com.evlarix.astrolabe.activity.TaskCouponsActivity;
import com.evlarix.astrolabe.activity.WalletActivity;
import com.evlarix.astrolabe.activity.WalletDetailActivity;
import com.evlarix.astrolabe.activity.WalletPayActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.mvp.FailList.FailRechargeListActivity;
import com.evlarix.astrolabe.utils.GooglePay.LocalJsonBean;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.TarotShareHelper;
import com.evlarix.astrolabe.view.FavouriteLoadFooterView;
import com.evlarix.astrolabe.view.MainTabHost;
import com.evlarix.astrolabe.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import static com.evlarix.astrolabe.AppDriver.forgetStarted;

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

    private static JsonObject wallet() {
        return routes().getAsJsonObject("GET /store/wallet");
    }

    private static JsonObject storeOrder(String id) {
        return routes().getAsJsonObject("GET /payment/config").getAsJsonObject(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean toasted(String text) {
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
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

    /** Taps the button of that label on the dialog shown last. */
    private static void confirm(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppDriver.findText(dialog.getWindow().getDecorView(), label).performClick();
        AppDriver.idle();
    }

    /** A returning user (10086) at the main screen; the me tab shows its rows. */
    private static Activity openMeTab() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        return main;
    }

    private static View meRow(Activity main, int id) {
        return ((MainTabHost) main.findViewById(R.id.main_tab)).getCurrentFragment().requireView().findViewById(id);
    }

    /** The me tab's wallet row opens the wallet, which shows the served balance. */
    private static Activity openWallet() throws Exception {
        Activity main = openMeTab();
        Activity wallet = tap(main, meRow(main, R.id.walletLayout), WalletActivity.class);
        assertTrue(AppDriver.waitFor(() -> text(wallet, R.id.balance).equals("128.5"), 5000));
        return wallet;
    }

    /** The wallet's recharge button opens the recharge screen, with the served pay ways listed. */
    private static Activity openRecharge() throws Exception {
        Activity wallet = openWallet();
        Activity recharge = tap(wallet, wallet.findViewById(R.id.recharge), RechargeActivity.class);
        ListView ways = recharge.findViewById(R.id.list_pay);
        assertTrue(AppDriver.waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 2, 5000));
        return recharge;
    }

    /** A store order's pay screen as the store opens it (its intent), with the order's pay ways loaded. */
    private static Activity openStorePay(Intent intent) throws Exception {
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startReturning();
        Activity pay = AppDriver.start(intent);
        assertEquals(StorePayActivity.class, pay.getClass());
        ListView ways = pay.findViewById(R.id.pay_method);
        assertTrue(AppDriver.waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() > 0, 5000));
        AppDriver.idle();
        return pay;
    }

    private static Intent storeOrder(String id, String price) {
        return new Intent(AppDriver.context(), StorePayActivity.class)
                .putExtra("orderId", id).putExtra("name", "Spring tarot box").putExtra("price", price);
    }

    /** The store page's link to an order's pay screen. */
    private static Intent storeLink(String id) {
        String intent = Uri.encode(Uri.encode("{\"orderId\":\"" + id + "\",\"amount\":60,\"weixinOrder\":1,\"r\":\"store\"}"));
        return new Intent(Intent.ACTION_VIEW, Uri.parse("astrolabe://storepay?intent=" + intent));
    }

    /** The store order paid from the wallet: its pay screen's wallet way opens the wallet's pay screen. */
    private static Activity openWalletPay(Activity store) throws Exception {
        Activity pay = tap(store, store.findViewById(R.id.go), WalletPayActivity.class);
        assertTrue(AppDriver.waitFor(() -> pay.findViewById(R.id.payLayout).getVisibility() == View.VISIBLE, 5000));
        return pay;
    }

    /** WeChat hands the app its answer to a payment, as the WeChat app does, to the app's pay entry. */
    private static Activity weChatAnswers(int errCode, String errStr) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppDriver.context().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(AppDriver.context(), args);
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
        return AppDriver.start(entry);
    }

    /** Hands the screen that {@code from} started for a result its result, as Android does when it closes. */
    private static void returnResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        AppDriver.idle();
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 2060;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    // ---- the jobs ----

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

    @Test
    public void walletDetailListsTheRecordsNewestFirst() throws Exception {
        Activity wallet = openWallet();
        Activity detail = tap(wallet, wallet.findViewById(R.id.detail), WalletDetailActivity.class);
        IRecyclerView list = detail.findViewById(R.id.xlv);
        assertTrue(AppDriver.waitFor(() -> list.getIAdapter().getItemCount() == 3, 5000));
        AppDriver.advance(100);
        TextView recharge = AppDriver.findText(list, "+100");
        assertNotNull(recharge);
        assertEquals(0xFFFF3939, recharge.getCurrentTextColor());
        assertEquals(0xFF333333, AppDriver.findText(list, "-29.9").getCurrentTextColor());
        assertNotNull(AppDriver.findText(list, "Live room ch-3001"));
        assertEquals("0", AppDriver.server().last("GET", "/store/wallet/records").params().get("page"));
    }

    @Test
    public void rechargePlacesAnUnpaidOrderAndOpensItsPayPage() throws Exception {
        Activity recharge = openRecharge();
        ((EditText) recharge.findViewById(R.id.input)).setText("50");
        assertEquals("Pay 50 now", text(recharge, R.id.next));
        Activity page = tap(recharge, recharge.findViewById(R.id.next), WebBrowserActivity.class);
        JsonObject kept = AppDriver.server().data().getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals("50", kept.get("amount").getAsString());
        // The first served pay way is chosen from the start.
        assertEquals(39, kept.get("payType").getAsInt());
        assertEquals("mycenter...wallet...recharge", kept.get("r").getAsString());
        assertFalse(kept.get("paid").getAsBoolean());
        assertEquals("https://m.service.example/pay/W1000", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void storeOrderIsPaidFromTheWalletWithThePayPassword() throws Exception {
        Activity store = openStorePay(storeOrder("S2001", "29.9"));
        assertEquals("Spring tarot box", text(store, R.id.order_name));
        assertEquals("¥29.9", text(store, R.id.order_price));
        Activity pay = openWalletPay(store);
        assertEquals("钱包余额：128.5元", text(pay, R.id.tv_balance));
        ((EditText) pay.findViewById(R.id.input_pwd)).setText("246810");
        assertTrue(AppDriver.waitFor(() -> pay.findViewById(R.id.lessPayLayout).getVisibility() == View.VISIBLE, 5000));
        assertTrue(storeOrder("S2001").get("paid").getAsBoolean());
        assertEquals("98.60", wallet().get("balance").getAsString());
        // Paid: the screen offers paying without the password from now on.
        pay.findViewById(R.id.tv_open).performClick();
        assertTrue(AppDriver.waitFor(pay::isFinishing, 5000));
        assertEquals("1", routes().getAsJsonObject("POST /store/wallet/password_less_check").get("isOpen").getAsString());
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("payResult", false));

        forgetStarted(store);
        returnResult(store, pay);
        assertTrue(store.isFinishing());
        assertEquals("https://m.store.example/order/pay_success?orderId=S2001",
                shadowOf(store).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void storeLinkPaysThroughWeChatAndWeChatsAnswerCompletesTheOrder() throws Exception {
        installWeChat();
        Activity store = openStorePay(storeLink("S2001"));
        assertEquals("60", text(store, R.id.amount));
        ListView ways = store.findViewById(R.id.pay_method);
        ways.getAdapter().getView(1, null, ways).performClick();
        forgetStarted(store);
        store.findViewById(R.id.go).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(store).peekNextStartedActivity() != null, 5000));
        JsonObject sent = AppDriver.server().last("POST", "/payment/mp_jump").json();
        assertEquals("S2001", sent.get("order_id").getAsString());
        assertEquals("store...storePay", sent.get("value").getAsString());
        Intent weChat = shadowOf(store).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepayid%3Dwx-S2001", weChat.getDataString());
        // Nothing here pays: the order waits for WeChat, whose answer the test hands over.
        assertFalse(storeOrder("S2001").get("paid").getAsBoolean());

        Activity entry = weChatAnswers(0, null);
        assertTrue(entry.isFinishing());
        AppDriver.idle();
        assertTrue(store.isFinishing());
        assertEquals("https://m.store.example/order/pay_success?orderId=S2001",
                shadowOf(store).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void rechargeSuccessShowsReadersToSpendTheDiamondsOn() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startReturning();
        Activity done = AppDriver.start(new Intent(AppDriver.context(), RechargeSuccessActivity.class).putExtra("diamond", "60"));
        View list = done.findViewById(R.id.recommend_container);
        assertTrue(AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE, 5000));
        JsonObject asked = new JsonObject();
        AppDriver.server().last("GET", "/ask/chat/recharge_recommends").params().forEach(asked::addProperty);
        assertEquals("{\"type\":\"2\",\"limit\":\"2\",\"diamond\":\"60\"}", asked.toString());
        assertEquals(2, ((ViewGroup) list).getChildCount());
        assertEquals("Your diamonds have arrived: enough for 15 minutes with a reader", text(done, R.id.tip_text));
        assertNotNull(AppDriver.findText(list, "Chat 3 times recently"));
        Activity reader = tap(done, ((ViewGroup) list).getChildAt(1).findViewById(R.id.tv_lm), HomepageActivity.class);
        assertTrue(reader.getIntent().getDataString().contains("202"));
    }

    @Test
    public void failedPlayPurchasesAreListedAndDeleted() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        // A purchase the server did not confirm, kept as the billing helper keeps it.
        LocalJsonBean failed = new LocalJsonBean();
        failed.setJson("{\"orderId\":\"GPA.3312-0001\",\"purchaseTime\":1796000000000,\"purchaseState\":0,\"acknowledged\":0}");
        failed.setToken("tok-0001");
        failed.setFailDetail("value == null");
        failed.save();
        FailRechargeListActivity.launch(main);
        Activity list = AppDriver.follow(main);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(rows, "GPA.3312-0001") != null, 5000));
        assertNotNull(AppDriver.findText(rows, "未消耗;未确认"));
        assertNotNull(AppDriver.findText(rows, "tok-0001"));
        AppDriver.findText(rows, "Delete").performClick();
        confirm("确认");
        assertTrue(toasted("删除成功"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(rows, "GPA.3312-0001") == null, 5000));
    }

    @Test
    public void couponsListUsableUsedAndExpiredOnes() throws Exception {
        routes().add("GET /forum/auditing/status", JsonParser.parseString(
                "{\"status\":\"0\",\"circle_status\":\"0\",\"live_status\":\"0\",\"astro_status\":\"0\"}"));
        Activity main = openMeTab();
        Activity coupons = tap(main, meRow(main, R.id.ll_coupon), TaskCouponsActivity.class);
        androidx.viewpager.widget.ViewPager pager = coupons.findViewById(R.id.viewpager2);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pager, "Free question") != null, 5000));
        assertNotNull(AppDriver.findText(pager, "One question to any reader"));
        assertNotNull(AppDriver.findText(pager, "2027-01-31过期"));
        // The newest usable coupon is remembered as seen.
        assertEquals("501", PreferenceHelper.getTarotCouponId());

        coupons.findViewById(R.id.rb_used).performClick();
        AppDriver.advance(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pager, "Tarot question") != null, 5000));
        coupons.findViewById(R.id.rb_expired).performClick();
        AppDriver.advance(500);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pager, "No coupons here") != null, 5000));

        // A usable coupon's "use" side goes back to the home tab to ask.
        coupons.findViewById(R.id.rb_availale).performClick();
        AppDriver.advance(500);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pager, "Free question") != null, 5000));
        View use = (View) AppDriver.findText(pager, "Free question").getParent();
        Activity home = tap(coupons, use.findViewById(R.id.statusLayout), NewMainActivity.class);
        assertEquals(0, home.getIntent().getIntExtra("index", -1));
    }

    @Test
    public void freeCouponFromTheWalletsBannerIsClaimedOnce() throws Exception {
        JsonObject discount = routes().getAsJsonObject("GET /forum/activity?type=discount")
                .getAsJsonArray("items").get(0).getAsJsonObject();
        discount.addProperty("icon_uri", "astrolabe://freecoupondialog");
        Activity wallet = openWallet();
        View banner = wallet.findViewById(R.id.iv_gq);
        assertTrue(AppDriver.waitFor(() -> banner.getVisibility() == View.VISIBLE, 5000));
        Activity bag = tap(wallet, banner, FreeCouponDialogActivity.class);
        bag.findViewById(R.id.btn_ask).performClick();
        assertTrue(AppDriver.waitFor(() -> bag.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, bag.findViewById(R.id.layout_coupon).getVisibility());
        assertEquals("freecoupon", AppDriver.server().last("POST", "/coupons/free").json().get("trace").getAsString());
        JsonArray usable = routes().getAsJsonObject("GET /ask/coupons").getAsJsonArray("items");
        assertEquals(2, usable.size());
        assertTrue(toasted("You got a free question coupon"));

        bag.findViewById(R.id.btn_ask).performClick();
        assertTrue(toasted("You have claimed today's free coupon"));
        assertEquals(2, usable.size());
    }

    @Test
    public void sharingTheDailyCardEarnsACouponWhoseResultOpensTheAskTab() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startSdks();
        TarotCard card = new TarotCard();
        card.setName("The Star");
        card.setPosition(1);
        card.setDescription("A calm night after the storm");
        card.setMeaning("Hope");
        card.setSummary("Renewal");
        card.setDetail("Rest and trust the way ahead");
        card.setAdvice("Keep faith");
        card.setSuggestion("Plan one small step");
        card.setTags("hope,calm");
        card.setThumbnail("Star");
        card.setImageUrl("https://static.cdn.example/uploads/tarot/star.png");
        ActivityController<TarotDetailActivity> page = Robolectric.buildActivity(TarotDetailActivity.class,
                new Intent(AppDriver.context(), TarotDetailActivity.class).putExtra("detail", card)).setup();
        page.get().findViewById(R.id.share_icon).performClick();
        AppDriver.idle();
        // The user shares in another app and comes back to the card.
        page.pause().stop();
        forgetStarted(page.get());
        page.restart().start().resume();
        assertTrue(AppDriver.waitFor(() -> shadowOf(page.get()).peekNextStartedActivity() != null, 5000));
        assertEquals(2, routes().getAsJsonObject("GET /ask/coupons").getAsJsonArray("items").size());
        Intent open = shadowOf(page.get()).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("isSuc", false));
        Activity result = AppDriver.start(open);
        assertEquals(FreeCouponResultActivity.class, result.getClass());
        assertTrue(toasted("You got a free question coupon"));
        Activity ask = tap(result, result.findViewById(R.id.btn_ask), MainActivity.class);
        assertEquals(0, ask.getIntent().getIntExtra("position", -1));
    }

    @Test
    public void theSignScreensShareEarnsTheCouponAfterAReadingItOpenedIsClosed() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startSdks();
        JsonObject today = routes().getAsJsonObject("GET /brapi/tarot/card").deepCopy();
        today.addProperty("day", LocalDate.now().toString());
        JsonArray signs = new JsonArray();
        signs.add(today);
        AppDriver.server().data().add("tarot_signs", signs);
        ActivityController<TarotSignActivity> sign = Robolectric.buildActivity(TarotSignActivity.class,
                new Intent(AppDriver.context(), TarotSignActivity.class)).setup();
        assertTrue(AppDriver.waitFor(() -> text(sign.get(), R.id.tvInfo).startsWith("牌面:"), 5000));
        // Today's card opens its reading, which the user closes: Android resumes the sign screen, then destroys the reading.
        forgetStarted(sign.get());
        sign.get().findViewById(R.id.ivTarotCard).performClick();
        ActivityController<TarotDetailActivity> reading = Robolectric.buildActivity(TarotDetailActivity.class,
                shadowOf(sign.get()).getNextStartedActivity());
        sign.pause();
        reading.setup();
        sign.stop();
        reading.get().findViewById(R.id.close_button).performClick();
        assertTrue(reading.get().isFinishing());
        reading.pause();
        sign.restart().resume();
        reading.stop().destroy();
        // The sign screen shares today's card; the user shares in another app and comes back.
        sign.get().findViewById(R.id.ivShare).performClick();
        AppDriver.idle();
        sign.pause().stop();
        forgetStarted(sign.get());
        sign.restart().resume();
        assertTrue(AppDriver.waitFor(() -> shadowOf(sign.get()).peekNextStartedActivity() != null, 5000));
        assertEquals(2, routes().getAsJsonObject("GET /ask/coupons").getAsJsonArray("items").size());
        assertEquals(FreeCouponResultActivity.class.getName(),
                shadowOf(sign.get()).getNextStartedActivity().getComponent().getClassName());
        // The sign screen, not the destroyed reading, is the screen that opened the result.
        assertSame(sign.get(), TarotShareHelper.Companion.getInstance().getActivity());
    }

    // ---- rules and error paths ----

    @Test
    public void failedWalletLoadsShowTheServersMessageAndHideTheNote() throws Exception {
        routes().remove("GET /payment/rechargeNote/9");
        routes().remove("GET /store/wallet");
        Activity main = openMeTab();
        Activity wallet = tap(main, meRow(main, R.id.walletLayout), WalletActivity.class);
        assertTrue(AppDriver.waitFor(() -> wallet.findViewById(R.id.ll_bottom_explain).getVisibility() == View.GONE, 5000));
        assertTrue(ShadowToast.showedToast("no such endpoint: GET /store/wallet"));
        assertEquals("--", text(wallet, R.id.balance));
    }

    @Test
    public void walletDetailPagesOnAndAnEmptyPageEndsTheList() throws Exception {
        JsonArray records = routes().getAsJsonObject("GET /store/wallet/records").getAsJsonArray("items");
        for (int i = 0; i < 22; i++) records.add(records.get(2).deepCopy());
        Activity wallet = openWallet();
        Activity detail = tap(wallet, wallet.findViewById(R.id.detail), WalletDetailActivity.class);
        IRecyclerView list = detail.findViewById(R.id.xlv);
        assertTrue(AppDriver.waitFor(() -> list.getIAdapter().getItemCount() == 20, 5000));
        // Scrolling to the end asks for the next page until one comes back empty.
        for (int i = 0; i < 4 && AppDriver.server().requests().stream().noneMatch(r -> "page=2&limit=20".equals(r.query)); i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            AppDriver.advance(2000);
            AppDriver.waitFor(() -> false, 300);
        }
        FavouriteLoadFooterView footer = (FavouriteLoadFooterView) list.getLoadMoreFooterView();
        assertTrue(AppDriver.waitFor(() -> footer.getStatus() == FavouriteLoadFooterView.LoadStatus.THE_END, 5000));
        assertTrue(list.getIAdapter().getItemCount() > 20);
        assertNotNull(AppDriver.findText(footer, "没有更多了"));
    }

    @Test
    public void rechargeRefusesAMissingOrZeroAmountAndShowsARefusal() throws Exception {
        Activity recharge = openRecharge();
        EditText input = recharge.findViewById(R.id.input);
        recharge.findViewById(R.id.next).performClick();
        assertTrue(toasted("请输入充值数量"));
        input.setText("0");
        AppDriver.advance(1000);
        recharge.findViewById(R.id.next).performClick();
        assertTrue(toasted("充值数量至少大于0"));
        // Text that is no number goes out; the server refuses it.
        input.setText("5a");
        AppDriver.advance(1000);
        recharge.findViewById(R.id.next).performClick();
        assertTrue(toasted("amount must be a number above 0"));
        assertFalse(AppDriver.server().data().has("recharges"));
        // At most two decimals are kept.
        input.setText("12.345");
        assertEquals("12.34", input.getText().toString());
    }

    @Test
    public void rechargeByWeChatNeedsWeChatAndFailedPayWaysShowTheMessage() throws Exception {
        Activity recharge = openRecharge();
        ListView ways = recharge.findViewById(R.id.list_pay);
        ((EditText) recharge.findViewById(R.id.input)).setText("30");
        ways.getAdapter().getView(1, null, ways).performClick();
        recharge.findViewById(R.id.next).performClick();
        assertTrue(toasted("请先安装微信"));
        assertNull(AppDriver.server().last("POST", "/store/wallet/recharge"));

        routes().remove("GET /payment/pay_types?scene=wallet");
        routes().remove("GET /payment/pay_types");
        Activity again = AppDriver.start(new Intent(AppDriver.context(), RechargeActivity.class));
        assertTrue(toasted("no such endpoint: GET /payment/pay_types"));
        ((EditText) again.findViewById(R.id.input)).setText("30");
        again.findViewById(R.id.next).performClick();
        assertTrue(toasted("请选择支付方式"));
    }

    @Test
    public void wrongPayPasswordShowsTheErrorAndKeepsTheOrderUnpaid() throws Exception {
        Activity pay = openWalletPay(openStorePay(storeOrder("S2001", "29.9")));
        ((EditText) pay.findViewById(R.id.input_pwd)).setText("111111");
        assertTrue(toasted("Wrong pay password"));
        assertEquals("密码错误，请重新输入", text(pay, R.id.tv_info));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_forget).getVisibility());
        assertEquals("", ((EditText) pay.findViewById(R.id.input_pwd)).getText().toString());
        assertFalse(storeOrder("S2001").get("paid").getAsBoolean());
        assertEquals("128.50", wallet().get("balance").getAsString());
        Activity forgot = tap(pay, pay.findViewById(R.id.tv_forget), WebBrowserActivity.class);
        assertEquals("https://m.service.example/account/pay_password", forgot.getIntent().getStringExtra("url"));
    }

    @Test
    public void leavingTheSignInThatPayingAsksForDoesNotOpenItAgain() throws Exception {
        // A user who is not signed in pays a store order from the wallet: the pay screen asks for a sign-in first.
        AppDriver.startReturning();
        Activity store = AppDriver.start(storeOrder("S2001", "29.9"));
        ListView ways = store.findViewById(R.id.pay_method);
        assertTrue(AppDriver.waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() > 0, 5000));
        AppDriver.idle();
        Activity pay = openWalletPay(store);
        forgetStarted(pay);
        ((EditText) pay.findViewById(R.id.input_pwd)).setText("246810");
        Intent signIn = shadowOf(pay).getNextStartedActivity();
        assertEquals(GuideLoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The user goes back from the sign-in without signing in: the pay screen stays, and asks no more.
        shadowOf(pay).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(storeOrder("S2001").get("paid").getAsBoolean());
    }

    @Test
    public void aBalanceShortOfThePriceOffersARechargeOfThirty() throws Exception {
        wallet().addProperty("balance", "10.00");
        Activity pay = openWalletPay(openStorePay(storeOrder("S2001", "29.9")));
        assertEquals("去充值", text(pay, R.id.btn_action));
        assertEquals("钱包余额不足：10.0元", text(pay, R.id.tv_balance));
        assertEquals(View.GONE, pay.findViewById(R.id.passLayout).getVisibility());
        Activity recharge = tap(pay, pay.findViewById(R.id.btn_action), RechargeActivity.class);
        assertEquals("30.0", ((EditText) recharge.findViewById(R.id.input)).getText().toString());
        assertNull(AppDriver.server().last("GET", "/store/wallet/password_less_check"));
    }

    @Test
    public void storePayChecksAWholePriceAgainstTheBalanceAndTheOrderItIsGiven() throws Exception {
        Activity store = openStorePay(storeOrder("S2002", "399"));
        forgetStarted(store);
        store.findViewById(R.id.go).performClick();
        assertTrue(toasted("余额不足，请更换支付方式"));
        assertNull(shadowOf(store).peekNextStartedActivity());

        // A link without an order id closes the screen; an unknown order offers to retry.
        Activity broken = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("astrolabe://storepay")));
        assertTrue(toasted("参数错误"));
        assertTrue(broken.isFinishing());
        AppDriver.start(storeOrder("S9999", "12"));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "no such order ，重试？") != null, 5000));
    }

    @Test
    public void weChatPayNeedsWeChatAndAFailedAnswerShowsItsCode() throws Exception {
        Activity store = openStorePay(storeLink("S2001"));
        ListView ways = store.findViewById(R.id.pay_method);
        ways.getAdapter().getView(1, null, ways).performClick();
        store.findViewById(R.id.go).performClick();
        assertTrue(toasted("未安装微信，请切换支付方式"));
        assertNull(AppDriver.server().last("POST", "/payment/mp_jump"));

        Activity entry = weChatAnswers(-1, "signature error");
        assertTrue(entry.isFinishing());
        assertTrue(toasted("支付失败(-1)! signature error"));
        AppDriver.idle();
        assertFalse(store.isFinishing());
    }

    @Test
    public void rechargeSuccessOfACardPaymentShowsTheFixedTipAndAsksNothing() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity done = AppDriver.start(new Intent(AppDriver.context(), RechargeSuccessActivity.class)
                .putExtra("type", 1).putExtra("diamond", "60"));
        assertEquals("Your diamonds have arrived, ready to use", text(done, R.id.tip_text));
        assertEquals(View.VISIBLE, done.findViewById(R.id.diamond_hint).getVisibility());
        AppDriver.waitFor(() -> false, 300);
        assertNull(AppDriver.server().last("GET", "/ask/chat/recharge_recommends"));
        // Back does not leave; the close button does.
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(done.isFinishing());
        done.findViewById(R.id.close_button).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void retryingFailedPurchasesAsksThePlayStoreWhichHasNothingUnpaidOrNot() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        LocalJsonBean failed = new LocalJsonBean();
        failed.setJson("{\"orderId\":\"GPA.3312-0002\",\"purchaseTime\":1796000000000,\"purchaseState\":1,\"acknowledged\":1}");
        failed.setToken("tok-0002");
        failed.save();
        FailRechargeListActivity.launch(main);
        Activity list = AppDriver.follow(main);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(rows, "已消耗;已确认") != null, 5000));
        AppDriver.findText(rows, "Retry").performClick();
        // The store reports no purchase at all, which ends the wait.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(shown -> shown.isShowing() && shown.findViewById(R.id.tipTv) != null), 5000));
        // No purchase is found, so nothing is confirmed and the record stays.
        assertNotNull(AppDriver.findText(rows, "GPA.3312-0002"));
        assertNull(AppDriver.server().last("POST", "/payment/google/notify"));
    }

    @Test
    public void freeCouponPopupClosesWhenClaimedOrRefusedAndAFailedClaimShowsTheMessage() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startReturning();
        Intent popup = new Intent(AppDriver.context(), FreeCouponDialogActivity.class).putExtra("from", FreeCouponDialogActivity.fromFinish);
        for (String said : new String[]{"You got a free question coupon", "You have claimed today's free coupon"}) {
            Activity bag = AppDriver.start(popup);
            bag.findViewById(R.id.btn_ask).performClick();
            assertTrue(AppDriver.waitFor(bag::isFinishing, 5000));
            assertTrue(toasted(said));
        }
        routes().remove("GET /ask/coupons");
        AppDriver.server().data().remove("free_coupon_day");
        Activity bag = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("astrolabe://freecoupondialog")));
        bag.findViewById(R.id.btn_ask).performClick();
        assertTrue(toasted("no such endpoint: GET /ask/coupons"));
        assertFalse(bag.isFinishing());
        assertEquals(View.GONE, bag.findViewById(R.id.layout_result).getVisibility());
    }
}
