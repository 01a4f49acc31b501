package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlarix.astrolabe.activity.GuideLoginActivity;
import com.evlarix.astrolabe.activity.MainActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.PerfectInformationActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.activity.RegisterByPhoneActivity;
import com.evlarix.astrolabe.activity.ShowFromWXActivity;
import com.evlarix.astrolabe.activity.SingleDiskQuestionActivity;
import com.evlarix.astrolabe.flutter.FlutterDialogActivity;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.view.MainTabHost;
import com.geetest.onelogin.OneLoginHelper;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Sign-in, registration and the profile: the account screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static JsonObject routes() {
        return AppDriver.routes();
    }

    /** The stand-in's accounts by phone. */
    private static JsonObject accounts() {
        return routes().getAsJsonObject("POST /wsa/account/ease_login").getAsJsonObject("accounts");
    }

    /** The code the stand-in last sent to a phone (what the user reads in the SMS), or null. */
    private static String sentCode(String phone) {
        JsonObject sent = routes().getAsJsonObject("POST /wsa/account/send_verify_code").getAsJsonObject("sent");
        return sent.has(phone) ? sent.getAsJsonObject(phone).get("code").getAsString() : null;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the button of the latest dialog that shows this text. */
    private static void tapDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView found = AppDriver.findText(dialog.getWindow().getDecorView(), button);
        assertNotNull("no \"" + button + "\" in the dialog", found);
        found.performClick();
        AppDriver.idle();
    }

    /** The message of the latest dialog contains this text. */
    private static boolean dialogSays(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AppDriver.findText(dialog.getWindow().getDecorView(), message) != null;
    }

    /**
     * WeChat's answer as WeChat delivers it (through its SDK's sender) to the app's WXEntryActivity,
     * started and resumed.
     */
    private static Activity weixinAnswers(Activity from, Bundle message) throws Exception {
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = from.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WEIXIN_APP_ID";
        args.bundle = message;
        assertTrue(MMessageActV2.send(from, args));
        return AppDriver.follow(from);
    }

    /** WeChat's answer to a sign-in request: the user allowed it, with this code and state. */
    private static Bundle weixinAuthorized(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    /** A signed-in returning user (10086, phone verified): the me tab's settings, then its account row. */
    private static Activity openAccountSettings() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        PreferenceHelper.savePhone(AppDriver.context(), "13800000086", 1);
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own screens (the version check) are not this test's
        }
        tabs.getCurrentFragment().requireView().findViewById(R.id.ivSetting).performClick();
        Activity settings = AppDriver.follow(main);
        tap(settings, R.id.userSetting);
        Activity account = AppDriver.follow(settings);
        assertEquals(UserSettingActivity.class, account.getClass());
        return account;
    }

    /** A new install: the launcher, the privacy notice agreed, then the guide's sign-in screen. */
    private static Activity openGuide() throws Exception {
        Activity splash = AppDriver.launch();
        AppDriver.findText(AppDriver.latestPopup().getContentView(), "agree").performClick();
        AppDriver.idle();
        Activity guide = AppDriver.follow(splash);
        assertEquals(GuideLoginActivity.class, guide.getClass());
        return guide;
    }

    /** From the guide: agree to the terms, then "sign in by phone" opens the code sign-in. */
    private static Activity openCodeSignIn() throws Exception {
        Activity guide = openGuide();
        tap(guide, R.id.cb_agreement);
        tap(guide, R.id.tv_phone_login);
        Activity login = AppDriver.follow(guide);
        assertEquals(QuicklyLoginActivity.class, login.getClass());
        return login;
    }

    /**
     * Asks for a code for the phone and, once the screen says it was sent, types what the stand-in
     * sent; returns the code.
     */
    private static String requestCode(Activity login, int phoneField, int getCode, int codeField, String phone, String sentToast) {
        type(login, phoneField, phone);
        tap(login, getCode);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(sentToast), 5000));
        String code = sentCode(phone);
        type(login, codeField, code);
        return code;
    }

    /** Signs in with a code; returns the next screen, opened once the account is switched. */
    private static Activity signInByCode(Activity login, String phone) throws Exception {
        requestCode(login, R.id.et_number, R.id.tv_get, R.id.et_code, phone, "验证码发送成功");
        tap(login, R.id.tv_next);
        assertTrue(AppDriver.waitFor(() -> !PreferenceHelper.getUserAccountInfo(AppDriver.context()).getToken().isEmpty(), 5000));
        AppDriver.advance(2100); // the account switch reports success two seconds later
        return AppDriver.follow(login);
    }

    @Test
    public void newPhoneSignsInByCodeAndIsAskedToCompleteTheProfile() throws Exception {
        AppDriver.server().reset();
        Activity login = openCodeSignIn();
        Activity next = signInByCode(login, "13800000777");
        JsonObject account = accounts().getAsJsonObject("13800000777");
        assertNotNull("the stand-in registered the phone", account);
        assertEquals(account.get("tok").getAsString(), PreferenceHelper.getUserAccountInfo(AppDriver.context()).getToken());
        assertEquals(account.get("uid").getAsInt(), PreferenceHelper.getUserAccountInfo(AppDriver.context()).getUid());
        assertEquals(PerfectInformationActivity.class, next.getClass());
        assertTrue(next.getIntent().getBooleanExtra("isRegister", false));
        assertTrue(next.getIntent().getBooleanExtra("fromStart", false));
    }

    @Test
    public void knownPhoneWithBirthdayGoesStraightToMain() throws Exception {
        AppDriver.server().reset();
        Activity next = signInByCode(openCodeSignIn(), "13800000086");
        assertEquals(NewMainActivity.class, next.getClass());
        assertEquals(10086, PreferenceHelper.getUserAccountInfo(AppDriver.context()).getUid());
    }

    /** Answers the date or place picker (a Flutter dialog page) that the profile screen opened. */
    private static void pick(Activity perfect, int field, String key, String value, String... more) throws Exception {
        tap(perfect, field);
        Intent request = shadowOf(perfect).peekNextStartedActivity();
        Activity page = AppDriver.follow(perfect);
        assertEquals(FlutterDialogActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        HashMap<String, String> answer = new HashMap<>();
        answer.put(key, value);
        for (int i = 0; i + 1 < more.length; i += 2) answer.put(more[i], more[i + 1]);
        shadowOf(perfect).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("ActivityResult", answer));
        AppDriver.idle();
    }

    /** Fills in the first profile: name, birth date and time, birth and current place. */
    private static void fillProfile(Activity perfect, String date) throws Exception {
        type(perfect, R.id.et_name, "Ivy Moss");
        pick(perfect, R.id.tv_date, "birthday", date);
        pick(perfect, R.id.tv_place, "city", "Porto", "lng", "-8.61", "lat", "41.15");
        pick(perfect, R.id.tv_place2, "city", "Lisbon", "lng", "-9.14", "lat", "38.72");
    }

    @Test
    public void newUserCompletesTheProfileWhichTheStandInKeeps() throws Exception {
        AppDriver.server().reset();
        Activity perfect = signInByCode(openCodeSignIn(), "13800000777");
        // The screen asks whether the user is new and for a suggested nickname.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/random/nickname") != null
                && AppDriver.server().last("GET", "/forum/profile/rookie_status") != null, 5000));
        AppDriver.waitFor(() -> false, 300);
        fillProfile(perfect, "1995.06.12 08:30");
        tap(perfect, R.id.rb_female);
        tap(perfect, R.id.tv_start);
        JsonObject account = accounts().getAsJsonObject("13800000777");
        assertTrue(AppDriver.waitFor(() -> account.has("perfect"), 5000));
        JsonObject chart = account.getAsJsonObject("perfect");
        assertEquals("Ivy Moss", chart.get("name").getAsString());
        assertEquals("1995.06.12 08:30", chart.get("birthday").getAsString());
        assertEquals("Porto", chart.get("city").getAsString());
        assertEquals("Lisbon", chart.get("now_city").getAsString());
        assertEquals(2, chart.get("sex").getAsInt());
        // The profile store has the birthday and the suggested nickname; a new user goes on to ask.
        assertEquals(1995, account.get("birth_y").getAsInt());
        assertEquals(6, account.get("birth_m").getAsInt());
        assertEquals("Stargazer Ivy", account.get("nickname").getAsString());
        AppDriver.waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null, 5000);
        assertEquals(SingleDiskQuestionActivity.class, AppDriver.follow(perfect).getClass());
    }

    @Test
    public void accountSettingsChangeThePhoneByCode() throws Exception {
        AppDriver.server().reset();
        Activity account = openAccountSettings();
        assertEquals("13800000086", text(account, R.id.tvPhone));
        assertEquals("10086", text(account, R.id.uid));
        tap(account, R.id.btnExchangePhone);
        Intent request = shadowOf(account).peekNextStartedActivity();
        Activity bind = AppDriver.follow(account);
        assertEquals(RegisterByPhoneActivity.class, bind.getClass());
        requestCode(bind, R.id.et_phone, R.id.tv_code, R.id.et_code, "13800000999", "发送成功！请查收");
        tap(bind, R.id.btn_bind);
        assertTrue(AppDriver.waitFor(bind::isFinishing, 5000));
        assertEquals(10086, accounts().getAsJsonObject("13800000999").get("uid").getAsInt());
        shadowOf(account).receiveResult(request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("13800000999", text(account, R.id.tvPhone));
    }

    @Test
    public void signingOutReturnsToTheGuideWhereAnotherAccountSignsIn() throws Exception {
        AppDriver.server().reset();
        Activity account = openAccountSettings();
        tap(account, R.id.btnLogOut);
        tapDialog("确认");
        Activity guide = AppDriver.follow(account);
        assertEquals(GuideLoginActivity.class, guide.getClass());
        assertTrue(account.isFinishing());
        assertEquals("", PreferenceHelper.getUserAccountInfo(AppDriver.context()).getToken());
        tap(guide, R.id.cb_agreement);
        tap(guide, R.id.tv_phone_login);
        Activity next = signInByCode(AppDriver.follow(guide), "13800000321");
        assertEquals(NewMainActivity.class, next.getClass());
        assertEquals(10321, PreferenceHelper.getUserAccountInfo(AppDriver.context()).getUid());
    }

    @Test
    public void weixinIsBoundFromAccountSettingsAndUnbound() throws Exception {
        AppDriver.server().reset();
        Activity account = openAccountSettings();
        assertEquals(View.VISIBLE, account.findViewById(R.id.btnBind).getVisibility());
        tap(account, R.id.btnBind);
        weixinAnswers(account, weixinAuthorized("wx-code-777", "bond"));
        JsonObject me = accounts().getAsJsonObject("13800000086");
        assertTrue(AppDriver.waitFor(() -> me.getAsJsonArray("sns_info").size() == 1, 5000));
        assertEquals("wx-open-777", me.getAsJsonArray("sns_info").get(0).getAsJsonObject().get("sns_id").getAsString());
        View unbind = account.findViewById(R.id.tvUnBind);
        assertTrue(AppDriver.waitFor(() -> unbind.getVisibility() == View.VISIBLE, 5000));
        tap(account, R.id.tvUnBind);
        tapDialog("解除绑定");
        assertTrue(AppDriver.waitFor(() -> me.getAsJsonArray("sns_info").size() == 0, 5000));
        assertTrue(AppDriver.waitFor(() -> account.findViewById(R.id.btnBind).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void weixinSignInOpensMainForABoundAccount() throws Exception {
        AppDriver.server().reset();
        Activity guide = openGuide();
        Activity entry = weixinAnswers(guide, weixinAuthorized("wx-code-321", "login"));
        assertTrue(AppDriver.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null, 5000));
        assertEquals(MainActivity.class, AppDriver.follow(entry).getClass());
        assertEquals(10321, PreferenceHelper.getUserAccountInfo(AppDriver.context()).getUid());
        assertTrue(ShadowToast.showedToast("登录成功！"));
    }

    @Test
    public void newWeixinUserBindsAPhoneByCodeAndIsAskedForTheProfile() throws Exception {
        AppDriver.server().reset();
        Activity guide = openGuide();
        Activity entry = weixinAnswers(guide, weixinAuthorized("wx-code-777", "login"));
        assertTrue(AppDriver.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null, 5000));
        Activity login = AppDriver.follow(entry);
        assertEquals(QuicklyLoginActivity.class, login.getClass());
        Activity next = signInByCode(login, "13800000888");
        JsonObject account = accounts().getAsJsonObject("13800000888");
        assertEquals("wx-open-777", account.getAsJsonArray("sns_info").get(0).getAsJsonObject().get("sns_id").getAsString());
        assertEquals(PerfectInformationActivity.class, next.getClass());
    }

    @Test
    public void oneTapSignInUsesTheCarriersToken() throws Exception {
        AppDriver.server().reset();
        OneLoginHelper.setCarrierToken("carrier-token-555");
        try {
            Activity guide = openGuide();
            assertEquals(guide.getString(R.string.one_login), text(guide, R.id.tv_phone_login));
            tap(guide, R.id.cb_agreement);
            tap(guide, R.id.tv_phone_login);
            assertTrue(AppDriver.waitFor(() -> accounts().has("13800000555"), 5000));
            AppDriver.waitFor(() -> !PreferenceHelper.getUserAccountInfo(AppDriver.context()).getToken().isEmpty(), 5000);
            AppDriver.advance(2100);
            assertEquals(accounts().getAsJsonObject("13800000555").get("uid").getAsInt(),
                    PreferenceHelper.getUserAccountInfo(AppDriver.context()).getUid());
            Activity next = AppDriver.follow(guide);
            assertEquals(PerfectInformationActivity.class, next.getClass());
            assertEquals("one_login", next.getIntent().getStringExtra("r"));
        } finally {
            OneLoginHelper.setCarrierToken(null);
        }
    }

    @Test
    public void weixinMessageOfAFriendsBirthdayIsAddedToBuddies() throws Exception {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "{\"command\":\"1\",\"info\":{\"name\":\"Mira\",\"gender\":\"0\",\"avatar\":\"\","
                + "\"birth_y\":\"1990\",\"birth_m\":\"4\",\"birth_d\":\"9\",\"birth_is_lunar\":\"0\",\"phone\":\"\"}}";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        req.message.title = "Birthday";
        Bundle message = new Bundle();
        req.toBundle(message);
        Activity entry = weixinAnswers(main, message);
        Activity show = AppDriver.follow(entry);
        assertEquals(ShowFromWXActivity.class, show.getClass());
        assertTrue(dialogSays("你的好友Mira已告诉Ta的生日，是否添加？"));
        tapDialog("同意");
        assertTrue(ShadowToast.showedToast("添加成功"));
        JsonObject me = accounts().getAsJsonObject("13800000086");
        assertTrue(AppDriver.waitFor(() -> me.has("buddies"), 5000));
        assertEquals("Mira", me.getAsJsonArray("buddies").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(4, me.getAsJsonArray("buddies").get(0).getAsJsonObject().get("birth_m").getAsInt());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndSignsNobodyIn() throws Exception {
        AppDriver.server().reset();
        Activity login = openCodeSignIn();
        requestCode(login, R.id.et_number, R.id.tv_get, R.id.et_code, "13800000086", "验证码发送成功");
        type(login, R.id.et_code, "000000");
        tap(login, R.id.tv_next);
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("", PreferenceHelper.getUserAccountInfo(AppDriver.context()).getToken());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
