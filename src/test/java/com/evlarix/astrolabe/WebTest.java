package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlarix.astrolabe.activity.InitWebViewActivity;
import com.evlarix.astrolabe.activity.WebActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.flutter.FlutterDialogActivity;
import com.evlarix.astrolabe.flutter.FlutterNativeActivity;
import com.evlarix.astrolabe.flutter.FlutterPageActivity;
import com.evlarix.astrolabe.flutter.FlutterSharedPrefs;
import com.evlarix.astrolabe.flutter.NativePageActivity;
import com.evlarix.astrolabe.view.MainTabHost;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.stat.StatFacade;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;

/** In-app web pages and their JavaScript bridge, and the Flutter pages over FlutterBoost. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static final String SPRING = "https://m.service.example/activity/spring-discount";
    private static final String RULES = "https://m.service.example/activity/rules";

    /** The served discount activity's banner on the Messages tab opens its page (uid 10086 signed in). */
    static WebBrowserActivity discountPage() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        ((MainTabHost) main.findViewById(R.id.main_tab)).getTabView(1).performClick();
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.iv_gq) != null
                && main.findViewById(R.id.iv_gq).getVisibility() == View.VISIBLE, 5000));
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iv_gq).performClick();
        return (WebBrowserActivity) AppDriver.follow(main);
    }

    /** A user who agreed to the privacy notice on the first start (which set up the SDKs) starts again, signed in. */
    private static Activity agreedAndReturning() throws Exception {
        AppDriver.startAgreeing();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppDriver.signIn(10086, "t-10086");
        return AppDriver.startReturning();
    }

    private static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.web_content)).getChildAt(0);
    }

    private static Object bridge(Activity page) {
        return shadowOf(webView(page)).getJavascriptInterface("oiwvjsbridge");
    }

    /**
     * The page's script calls window.oiwvjsbridge.method(json), URL-encoded; returns the script the app runs for
     * the answer (the callback the call names, else "method"), or null if none comes.
     */
    private static String call(Activity page, String method, String json) throws Exception {
        String before = shadowOf(webView(page)).getLastLoadedUrl();
        bridge(page).getClass().getMethod(method, String.class).invoke(bridge(page), URLEncoder.encode(json, "UTF-8"));
        String callback = new JSONObject(json).optString("callback", method);
        String[] script = new String[1];
        return AppDriver.waitFor(() -> (script[0] = shadowOf(webView(page)).getLastLoadedUrl()) != before
                && script[0].startsWith("javascript:oibridge." + callback + "("), 5000) ? script[0] : null;
    }

    private static String errCode(int code) {
        return "\\\"errCode\\\":" + code;
    }

    private static JsonObject grant() {
        return AppDriver.routes().getAsJsonObject("GET /account/js_permission").getAsJsonObject("m.service.example");
    }

    private static long grantRequests() {
        return AppDriver.server().requests().stream().filter(r -> r.path.equals("/account/js_permission")).count();
    }

    @Test
    public void servedActivityLinkOpensItsPageWhoseBridgeAnswersForTheGrantedHost() throws Exception {
        AppDriver.server().reset();
        WebBrowserActivity page = discountPage();
        assertTrue(page.getIntent().getData().getQueryParameter("intent").contains(SPRING));

        String user = call(page, "getUser", "{\"key\":\"spring-discount\",\"callback\":\"onUser\"}");
        assertTrue(user.contains(errCode(0)) && user.contains("\\\"uid\\\":\\\"10086\\\""));
        Map<String, String> asked = AppDriver.server().last("GET", "/account/js_permission").params();
        assertEquals("m.service.example", asked.get("host"));
        assertEquals("spring-discount", asked.get("key"));
        assertTrue(call(page, "setTitle", "{\"key\":\"spring-discount\",\"params\":{\"title\":\"Spring discount\"}}").contains(errCode(0)));
        assertEquals("Spring discount", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The grant is kept: the second call asked the stand-in nothing.
        assertEquals(1, grantRequests());
    }

    /**
     * A method outside the page's grant, or another key, answers "no permission" (2); an expired
     * grant is asked for three times and then answers "failed" (1), as does a failed request.
     */
    @Test
    public void bridgeCallsOutsideThePagesGrantAreRefusedOrFail() throws Exception {
        AppDriver.server().reset();
        WebBrowserActivity page = discountPage();
        grant().addProperty("expirationTime", 1);
        assertTrue(call(page, "getUser", "{\"key\":\"spring-discount\"}").contains(errCode(1)));
        assertEquals(3, grantRequests());

        grant().addProperty("expirationTime", 4102444800L);
        assertTrue(call(page, "checkApi", "{\"key\":\"spring-discount\",\"params\":[\"getUser\"]}").contains(errCode(2)));
        assertTrue(call(page, "getUser", "{\"key\":\"summer-sale\"}").contains(errCode(2)));

        AppDriver.routes().remove("GET /account/js_permission");
        assertTrue(call(page, "getUser", "{\"key\":\"autumn-sale\"}").contains(errCode(1)));
    }

    /** A method granted with a warning asks the user first: a refusal answers "cancelled" (3) and asks again next time; consent is asked once. */
    @Test
    public void warnedMethodAsksTheUserOnce() throws Exception {
        AppDriver.server().reset();
        WebBrowserActivity page = discountPage();
        String clip = "{\"key\":\"spring-discount\",\"params\":{\"content\":\"SPRING50\",\"toast\":\"Code copied\"}}";
        for (int answer : new int[]{Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_POSITIVE}) {
            Dialog before = ShadowDialog.getLatestDialog();
            ((WebBrowserActivity) bridge(page)).clip(URLEncoder.encode(clip, "UTF-8"));
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
            View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(AppDriver.findText(warning, "This page wants to copy to your clipboard."));
            warning.findViewWithTag(answer).performClick();
            AppDriver.idle();
            if (answer == Dialog.BUTTON_NEGATIVE) {
                assertTrue(shadowOf(webView(page)).getLastLoadedUrl().startsWith("javascript:oibridge.clip("));
                assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains(errCode(3)));
            }
        }
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = AppDriver.context().getSystemService(ClipboardManager.class);
        assertEquals("SPRING50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(call(page, "clip", clip).contains(errCode(0)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The page's image picker: "拍照" opens the camera, which saves into the app's files through its FileProvider. */
    @Test
    public void imagePickersCameraOptionOpensTheCamera() throws Exception {
        AppDriver.server().reset();
        WebBrowserActivity page = discountPage();
        JsonObject chooseImage = new JsonObject();
        chooseImage.addProperty("name", "chooseImage");
        grant().getAsJsonArray("methods").add(chooseImage);
        // As on a device, for an app that targets Android 7 or later.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            ((WebBrowserActivity) bridge(page)).chooseImage(URLEncoder.encode("{\"key\":\"spring-discount\"}", "UTF-8"));
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
            shadowOf(page).clearNextStartedActivities();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0).performClick();
            Intent camera = shadowOf(page).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }

    /** The page's menu item, links inside the page and a page whose host is not found. */
    @Test
    public void pageMenuLinksAndUnreachablePage() throws Exception {
        AppDriver.server().reset();
        WebBrowserActivity page = discountPage();
        String rules = "astrolabe://webbrowser?intent=%7B%22url%22%3A%22https%3A%2F%2Fm.service.example%2Factivity%2Frules%22%7D";
        assertTrue(call(page, "setMenu", "{\"key\":\"spring-discount\",\"params\":[{\"label\":\"Rules\",\"uri\":\"" + rules + "\"}]}").contains(errCode(0)));
        assertEquals("Rules", ((TextView) page.findViewById(R.id.tv_more)).getText().toString());
        page.findViewById(R.id.fm_more).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(rules, next.getDataString());
        assertEquals(WebBrowserActivity.class, AppDriver.start(next).getClass());

        WebView web = webView(page);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RULES);
        assertEquals(RULES, shadowOf(web).getLastLoadedUrl());
        String reader = "astrolabe://homepage?intent=%7B%22uid%22%3A%223001%22%7D";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, reader);
        assertEquals(reader, shadowOf(page).getNextStartedActivity().getDataString());

        assertEquals(View.GONE, page.findViewById(R.id.default_page_error).getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host not found", SPRING);
        assertEquals(View.VISIBLE, page.findViewById(R.id.default_page_error).getVisibility());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "astrolabe://chat");
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyNoticeLinksOpenTheAgreementPages() throws Exception {
        AppDriver.server().reset();
        Activity splash = AppDriver.launch();
        TextView notice = AppDriver.latestPopup().getContentView().findViewById(R.id.tv_tip_content);
        Activity agreement = openLink(splash, notice, "User Agreement");
        assertEquals(InitWebViewActivity.class, agreement.getClass());
        assertEquals("https://docs.example/document/preview/jv27mp27", shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl());
        agreement.findViewById(R.id.iv_back).performClick();
        assertTrue(agreement.isFinishing());
        Activity policy = openLink(splash, notice, "Privacy Policy");
        assertEquals("https://docs.example/document/preview/5nvznkzx", shadowOf((WebView) policy.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /** Taps the link `text` of a text view; the screen it opens. */
    private static Activity openLink(Activity from, TextView view, String text) throws Exception {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) span.onClick(view);
        }
        return AppDriver.follow(from);
    }

    @Test
    public void pushedWebScreenLoadsItsPageAndOffersRetryWhenTheHostIsNotFound() throws Exception {
        AppDriver.server().reset();
        PushTest.tap(PushTest.pushes(), PushTest.screenPush("spring", "activity.WebActivity", new JSONObject().put("url", SPRING)));
        Activity page = PushTest.open(PushTest.notification("spring".hashCode()));
        assertEquals(WebActivity.class, page.getClass());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(SPRING, shadowOf(web).getLastLoadedUrl());

        // A link in the page opens in place; a link to the app opens its screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(RULES));
        assertEquals(RULES, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("astrolabe://tarotdaysign"));
        assertEquals("astrolabe://tarotdaysign", shadowOf(page).getNextStartedActivity().getDataString());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host not found", RULES);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_error).getVisibility());
        page.findViewById(R.id.tv_retry).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.layout_error).getVisibility());
        assertEquals(RULES, shadowOf(web).getLastLoadedUrl());
    }

    /** A tap on a link, as the page's WebView reports it. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    @Test
    public void chartCardOpensItsFlutterPageWhoseNativePageAndResultComeBack() throws Exception {
        AppDriver.server().reset();
        Activity main = agreedAndReturning();
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.card_home_astro) != null, 5000));
        main.findViewById(R.id.card_home_astro).performClick();
        Activity link = AppDriver.follow(main);
        assertEquals(FlutterPageActivity.class, link.getClass());
        Activity chart = AppDriver.follow(link);
        assertEquals(FlutterNativeActivity.class, chart.getClass());
        assertEquals("astrodetail", chart.getIntent().getStringExtra("url"));
        assertEquals(0, ((Map<?, ?>) chart.getIntent().getSerializableExtra("url_param")).get("type"));
        // The link screen waits for the chart page's result.
        assertFalse(link.isFinishing());

        // The chart page opens a native page for a result, as its Dart side does through the app's route delegate.
        FlutterBoost.instance().delegate().pushNativeRoute(new FlutterBoostRouteOptions("nativePage", new HashMap<>(), 7, "native-1"));
        Activity nativePage = AppDriver.follow(chart);
        assertEquals(NativePageActivity.class, nativePage.getClass());
        nativePage.findViewById(R.id.native_page_1_btn).performClick();
        nativePage.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(nativePage).getResultCode());
        assertEquals(666, shadowOf(nativePage).getResultIntent().getIntExtra("int", 0));

        // The chart page closes with its result, which the link screen hands back to the main screen.
        shadowOf(link).receiveResult(chart.getIntent(), Activity.RESULT_OK, new Intent().putExtra("saved", true));
        assertTrue(link.isFinishing());
        assertTrue(shadowOf(link).getResultIntent().getBooleanExtra("saved", false));
    }

    /** A dialog route opens the transparent container; the link's own "r" replaces the one in its params. */
    @Test
    public void dialogLinkOpensTheDialogContainerWithTheLinksParams() throws Exception {
        AppDriver.server().reset();
        Activity link = AppDriver.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("astrolabe://billingconfigdialog?intent=%7B%22price%22%3A%226%22%2C%22r%22%3A%22json%22%7D&r=live")));
        assertEquals(FlutterPageActivity.class, link.getClass());
        assertTrue(link.isFinishing());
        Activity dialog = AppDriver.follow(link);
        assertEquals(FlutterDialogActivity.class, dialog.getClass());
        Map<?, ?> params = (Map<?, ?>) dialog.getIntent().getSerializableExtra("url_param");
        assertEquals("6", params.get("price"));
        assertEquals("live", params.get("r"));
        assertEquals("transparent", dialog.getIntent().getStringExtra("background_mode"));
    }

    @Test
    public void startKeepsTheUserForFlutterAndTellsItTheOnlineStatus() throws Exception {
        AppDriver.server().reset();
        // A new process: the prefs writer keeps the application context of the first start.
        ReflectionHelpers.setStaticField(FlutterSharedPrefs.class, "appContext", null);
        AppDriver.startAgreeing();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        List<Object[]> sent = FlutterEngineCache.getInstance().get(FlutterBoost.ENGINE_ID).getDartExecutor().sent;
        int before = sent.size();
        AppDriver.signIn(10086, "t-10086");
        AppDriver.startReturning();

        Object[] event = null;
        for (Object[] one : sent.subList(before, sent.size())) {
            if ("AppEvent^onlineStatus".equals(one[1])) event = one;
        }
        assertEquals("com.evlarix.platform/event_channel", event[0]);
        assertEquals("onlineStatus", ((Map<?, ?>) event[2]).get("arguments"));
        SharedPreferences prefs = AppDriver.context().getSharedPreferences("FlutterSharePrefs", 0);
        assertEquals("t-10086", prefs.getString("OI-AUTH", null));
        assertEquals(10086, prefs.getInt("uid", 0));
        assertEquals(StatFacade.getStatInfo(null).getUdid(), prefs.getString("OI-UDID", null));
        assertEquals("https://api.service.example/", prefs.getString("APP-URL", null));
    }
}
