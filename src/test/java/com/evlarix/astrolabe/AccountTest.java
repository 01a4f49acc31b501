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

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.activity.ChooseCityCodeActivity;
import com.evlarix.astrolabe.activity.ForumEditorActivity;
import com.evlarix.astrolabe.activity.GuideLoginActivity;
import com.evlarix.astrolabe.activity.MainActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.PerfectInformationActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.activity.RegisterByPhoneActivity;
import com.evlarix.astrolabe.activity.SetBirthActivity;
import com.evlarix.astrolabe.activity.SetNameActivity;
import com.evlarix.astrolabe.activity.SetSexActivity;
import com.evlarix.astrolabe.activity.ShowFromWXActivity;
import com.evlarix.astrolabe.activity.SingleDiskQuestionActivity;
import com.evlarix.astrolabe.flutter.FlutterDialogActivity;
import com.evlarix.astrolabe.stub.StubServer;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.view.MainTabHost;
import com.geetest.onelogin.OneLoginHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

    /** A returning user (signed in by the caller) from the launcher to the me tab; returns the main screen. */
    private static Activity openMeTab() throws Exception {
        Activity main = AppDriver.startReturning();
        MainTabHost tabs = main.findViewById(R.id.main_tab);
        tabs.getTabView(tabs.getTabCount() - 1).performClick();
        AppDriver.idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own screens (the version check) are not this test's
        }
        return main;
    }

    private static View meTab(Activity main) {
        return ((MainTabHost) main.findViewById(R.id.main_tab)).getCurrentFragment().requireView();
    }

    /** A signed-in returning user (10086, phone verified): the me tab's settings, then its account row. */
    private static Activity openAccountSettings() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        PreferenceHelper.savePhone(AppDriver.context(), "13800000086", 1);
        Activity main = openMeTab();
        meTab(main).findViewById(R.id.ivSetting).performClick();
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
        assertEquals(1995, account.getAsJsonObject("profile").get("birth_y").getAsInt());
        assertEquals(6, account.getAsJsonObject("profile").get("birth_m").getAsInt());
        assertEquals("Stargazer Ivy", account.get("nickname").getAsString());
        AppDriver.waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null, 5000);
        assertEquals(SingleDiskQuestionActivity.class, AppDriver.follow(perfect).getClass());
    }

    /** Starts the next screen that {@code from} opened for a result; returns it and its request. */
    private static Object[] openForResult(Activity from, Class<?> expected) throws Exception {
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity next = AppDriver.follow(from);
        assertEquals(expected, next.getClass());
        return new Object[]{next, request};
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    private static void returnResult(Activity to, Object[] opened) {
        Activity done = (Activity) opened[0];
        assertTrue(AppDriver.waitFor(done::isFinishing, 5000));
        shadowOf(to).receiveResult((Intent) opened[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppDriver.idle();
    }

    /** The signed-in user's own homepage (from the me tab's header), then its edit button's editor. */
    private static Activity openProfileEditor() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = openMeTab();
        meTab(main).findViewById(R.id.rlHead).performClick();
        Activity homepage = AppDriver.follow(main);
        TextView edit = homepage.findViewById(R.id.followers);
        assertTrue(AppDriver.waitFor(() -> edit.getText().toString().equals(homepage.getString(R.string.edit)), 5000));
        edit.performClick();
        Activity editor = AppDriver.follow(homepage);
        assertEquals(ForumEditorActivity.class, editor.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/brapi/me/get") != null, 5000));
        AppDriver.waitFor(() -> false, 300);
        return editor;
    }

    @Test
    public void profileNameSexAndBirthAreEditedAndSaved() throws Exception {
        AppDriver.server().reset();
        Activity editor = openProfileEditor();
        assertEquals("Luna Vale", text(editor, R.id.tv_nick_name));
        tap(editor, R.id.tv_nick_name);
        Object[] name = openForResult(editor, SetNameActivity.class);
        Activity setName = (Activity) name[0];
        assertTrue(AppDriver.waitFor(() -> "Luna Vale".equals(text(setName, R.id.et_name)), 5000));
        type(setName, R.id.et_name, "Luna Sol");
        tap(setName, R.id.tv_save);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("保存成功"), 5000));
        returnResult(editor, name);
        assertEquals("Luna Sol", text(editor, R.id.tv_nick_name));
        tap(editor, R.id.tv_sex);
        Object[] sex = openForResult(editor, SetSexActivity.class);
        tap((Activity) sex[0], R.id.female);
        tap((Activity) sex[0], R.id.tv_save);
        returnResult(editor, sex);
        assertEquals("女", text(editor, R.id.tv_sex));
        tap(editor, R.id.tv_birth);
        Object[] birth = openForResult(editor, SetBirthActivity.class);
        Activity setBirth = (Activity) birth[0];
        assertTrue(AppDriver.waitFor(() -> "生日每年可修改一次".equals(text(setBirth, R.id.tv_info)), 5000));
        tap(setBirth, R.id.tv_save);
        returnResult(editor, birth);
        tap(editor, R.id.btn_save);
        assertTrue(AppDriver.waitFor(editor::isFinishing, 5000));
        assertEquals("Luna Sol", accounts().getAsJsonObject("13800000086").get("nickname").getAsString());
        JsonObject stored = routes().getAsJsonObject("GET /brapi/me/get"); // 10086's profile-store record
        assertEquals("Luna Sol", stored.get("forum_nickname").getAsString());
        assertEquals(0, stored.get("gender").getAsInt());
        assertEquals(1992, stored.get("birth_y").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void areaCodeIsPickedForTheRecruitmentForm() throws Exception {
        AppDriver.server().reset();
        AppDriver.signIn(10086, "t-10086");
        Activity main = openMeTab();
        meTab(main).findViewById(R.id.recruitLayout).performClick();
        Activity form = AppDriver.follow(main);
        tap(form, R.id.tvAreaCode);
        Object[] picker = openForResult(form, ChooseCityCodeActivity.class);
        RecyclerView list = ((Activity) picker[0]).findViewById(R.id.listCity);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5, 5000));
        AppDriver.advance(100); // a frame lays the rows out
        ((View) AppDriver.findText(list, "+44").getParent()).performClick(); // the row
        returnResult(form, picker);
        assertEquals("+44", text(form, R.id.tvAreaCode));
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
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("添加成功"), 5000));
        JsonObject me = accounts().getAsJsonObject("13800000086");
        assertTrue(AppDriver.waitFor(() -> me.has("buddies"), 5000));
        assertEquals("Mira", me.getAsJsonArray("buddies").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(4, me.getAsJsonArray("buddies").get(0).getAsJsonObject().get("birth_m").getAsInt());
    }

    @Test
    public void guideAsksToAgreeToTheTermsBeforeSigningIn() throws Exception {
        AppDriver.server().reset();
        Activity guide = openGuide();
        // No carrier number here: the button signs in by phone and code.
        assertEquals(guide.getString(R.string.login_with_phone), text(guide, R.id.tv_phone_login));
        tap(guide, R.id.tv_phone_login);
        assertEquals(guide.getString(R.string.please_check_agreement), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(guide).getNextStartedActivity());
        // An empty number asks for no code.
        tap(guide, R.id.cb_agreement);
        tap(guide, R.id.tv_phone_login);
        Activity login = AppDriver.follow(guide);
        tap(login, R.id.tv_get);
        tap(login, R.id.tv_next);
        AppDriver.waitFor(() -> false, 300);
        assertEquals(null, AppDriver.server().last("POST", "/wsa/account/send_verify_code"));
    }

    @Test
    public void carrierTokenTheServerRefusesShowsItsMessage() throws Exception {
        AppDriver.server().reset();
        OneLoginHelper.setCarrierToken("carrier-token-unknown");
        try {
            Activity guide = openGuide();
            tap(guide, R.id.cb_agreement);
            tap(guide, R.id.tv_phone_login);
            assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("登录失败:本机号码校验失败"), 5000));
            assertEquals("", PreferenceHelper.getUserAccountInfo(AppDriver.context()).getToken());
        } finally {
            OneLoginHelper.setCarrierToken(null);
        }
    }

    @Test
    public void weixinUserWhosePhoneHasAnAccountIsAskedToBindIt() throws Exception {
        AppDriver.server().reset();
        Activity entry = weixinAnswers(openGuide(), weixinAuthorized("wx-code-777", "login"));
        assertTrue(AppDriver.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null, 5000));
        Activity login = AppDriver.follow(entry);
        requestCode(login, R.id.et_number, R.id.tv_get, R.id.et_code, "13800000086", "验证码发送成功");
        tap(login, R.id.tv_next);
        assertTrue(AppDriver.waitFor(() -> dialogSays("该手机号已注册，是否绑定到此帐号？"), 5000));
        tapDialog("绑定");
        assertTrue(AppDriver.waitFor(() -> PreferenceHelper.getUserAccountInfo(AppDriver.context()).getUid() == 10086, 5000));
        AppDriver.advance(2100);
        assertEquals(NewMainActivity.class, AppDriver.follow(login).getClass());
        JsonObject account = accounts().getAsJsonObject("13800000086");
        assertEquals("wx-open-777", account.getAsJsonArray("sns_info").get(0).getAsJsonObject().get("sns_id").getAsString());
    }

    @Test
    public void weixinBoundElsewhereIsMovedOnlyWhenConfirmedAndUnbindingNeedsAPhone() throws Exception {
        AppDriver.server().reset();
        accounts().getAsJsonObject("13800000086").addProperty("phone_verified", 0);
        Activity account = openAccountSettings();
        tap(account, R.id.btnBind);
        weixinAnswers(account, weixinAuthorized("wx-code-321", "bond"));
        assertTrue(AppDriver.waitFor(() -> dialogSays("该帐号已绑定其他用户，是否改绑？"), 5000));
        assertEquals(1, accounts().getAsJsonObject("13800000321").getAsJsonArray("sns_info").size());
        tapDialog("修改");
        JsonObject me = accounts().getAsJsonObject("13800000086");
        assertTrue(AppDriver.waitFor(() -> me.getAsJsonArray("sns_info").size() == 1, 5000));
        assertEquals(0, accounts().getAsJsonObject("13800000321").getAsJsonArray("sns_info").size());
        // The server refuses to unbind before a phone is bound, and the screen offers to bind one.
        View unbind = account.findViewById(R.id.tvUnBind);
        assertTrue(AppDriver.waitFor(() -> unbind.getVisibility() == View.VISIBLE, 5000));
        tap(account, R.id.tvUnBind);
        tapDialog("解除绑定");
        assertTrue(AppDriver.waitFor(() -> dialogSays("解绑前请先绑定手机号"), 5000));
        assertEquals(1, me.getAsJsonArray("sns_info").size());
        tapDialog("去绑定手机号");
        Activity bind = AppDriver.follow(account);
        assertEquals(RegisterByPhoneActivity.class, bind.getClass());
        assertEquals(1, bind.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void phoneBindingAsksForTheNumberAndTheCodeAndShowsAWrongCode() throws Exception {
        AppDriver.server().reset();
        Activity account = openAccountSettings();
        tap(account, R.id.btnExchangePhone);
        Activity bind = AppDriver.follow(account);
        tap(bind, R.id.tv_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.btn_bind);
        assertEquals("请输入之前输入的手机号", ShadowToast.getTextOfLatestToast());
        requestCode(bind, R.id.et_phone, R.id.tv_code, R.id.et_code, "13800000999", "发送成功！请查收");
        type(bind, R.id.et_code, "");
        tap(bind, R.id.btn_bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_code, "000000");
        tap(bind, R.id.btn_bind);
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!bind.isFinishing());
        assertEquals("13800000086", accounts().getAsJsonObject("13800000086").get("phone").getAsString());
    }

    @Test
    public void profileEditorsRefuseEmptyOrTakenValues() throws Exception {
        AppDriver.server().reset();
        Activity editor = openProfileEditor();
        tap(editor, R.id.tv_nick_name);
        Object[] name = openForResult(editor, SetNameActivity.class);
        Activity setName = (Activity) name[0];
        assertTrue(AppDriver.waitFor(() -> "Luna Vale".equals(text(setName, R.id.et_name)), 5000));
        type(setName, R.id.et_name, "  ");
        tap(setName, R.id.tv_save);
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        type(setName, R.id.et_name, "Noor Hale");
        tap(setName, R.id.tv_save);
        assertTrue(AppDriver.waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!setName.isFinishing());
        assertEquals("Luna Vale", accounts().getAsJsonObject("13800000086").get("nickname").getAsString());
        // Back without a saved name returns no name.
        setName.findViewById(R.id.iv_back).performClick();
        returnResult(editor, name);
        assertEquals("Luna Vale", text(editor, R.id.tv_nick_name));
        tap(editor, R.id.tv_sex);
        Activity setSex = (Activity) openForResult(editor, SetSexActivity.class)[0];
        tap(setSex, R.id.tv_save);
        assertEquals("请设置性别", ShadowToast.getTextOfLatestToast());
        assertTrue(!setSex.isFinishing());
    }

    @Test
    public void profileCompletionRefusesAFutureBirthDateAndShowsAFailedSave() throws Exception {
        AppDriver.server().reset();
        Activity perfect = signInByCode(openCodeSignIn(), "13800000777");
        AppDriver.waitFor(() -> AppDriver.server().last("GET", "/forum/random/nickname") != null, 5000);
        fillProfile(perfect, "2999.01.01 08:00");
        tap(perfect, R.id.tv_start);
        assertEquals("选择的时间不能超过当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.server().last("PUT", "/brapi/me/update"));
        routes().add("POST /forum/profile/perfect", JsonParser.parseString("{\"status\":500,\"msg\":\"保存失败，请稍后再试\"}"));
        pick(perfect, R.id.tv_date, "birthday", "1995.06.12 08:30");
        tap(perfect, R.id.tv_start);
        assertTrue(AppDriver.waitFor(() -> "保存失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!perfect.isFinishing());
        assertEquals(null, shadowOf(perfect).peekNextStartedActivity());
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

    /** The profile store failing the editor's load: its message shows and the editor closes, so no blank profile can be saved. */
    @Test
    public void profileThatFailsToLoadShowsTheServersMessageAndClosesTheEditor() throws Exception {
        AppDriver.server().reset();
        StubServer.Handler profiles = AppDriver.server().handler("GET /brapi/me/get");
        AppDriver.server().route("GET /brapi/me/get", (request, data) -> {
            throw new StubServer.Status(503, "profile store busy");
        });
        try {
            Activity editor = openProfileEditor();
            assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("profile store busy"), 5000));
            assertTrue(editor.isFinishing());
        } finally {
            AppDriver.server().route("GET /brapi/me/get", profiles);
        }
    }
}
