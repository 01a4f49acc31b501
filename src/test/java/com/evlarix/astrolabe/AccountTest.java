package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evlarix.astrolabe.activity.GuideLoginActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.PerfectInformationActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/wsa/account/ease_login") != null, 5000));
        AppDriver.waitFor(() -> !PreferenceHelper.getUserAccountInfo(AppDriver.context()).getToken().isEmpty(), 5000);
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
