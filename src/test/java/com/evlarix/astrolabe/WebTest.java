package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.view.MainTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-app web pages and their JavaScript bridge, and the Flutter pages. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /** The served discount activity's banner on the Messages tab opens its page (uid 10086 signed in). */
    private static WebBrowserActivity discountPage() throws Exception {
        AppDriver.signIn(10086, "t-10086");
        Activity main = AppDriver.startReturning();
        ((MainTabHost) main.findViewById(R.id.main_tab)).getTabView(1).performClick();
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.iv_gq) != null
                && main.findViewById(R.id.iv_gq).getVisibility() == View.VISIBLE, 5000));
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iv_gq).performClick();
        return (WebBrowserActivity) AppDriver.follow(main);
    }

    private static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.web_content)).getChildAt(0);
    }

    /** What the page's bridge object (window.oiwvjsbridge) is. */
    private static WebBrowserActivity bridge(Activity page) {
        return (WebBrowserActivity) shadowOf(webView(page)).getJavascriptInterface("oiwvjsbridge");
    }

    /** Waits for the page's callback `name` and returns the script the app ran for it. */
    private static String answer(Activity page, String name) {
        String[] script = new String[1];
        AppDriver.waitFor(() -> (script[0] = shadowOf(webView(page)).getLastLoadedUrl()).startsWith("javascript:oibridge." + name + "("), 5000);
        return script[0];
    }

    @Test
    public void servedActivityLinkOpensItsPageWhoseBridgeAnswersForTheGrantedHost() throws Exception {
        AppDriver.server().reset();
        WebBrowserActivity page = discountPage();

        bridge(page).getUser("{\"key\":\"spring-discount\",\"callback\":\"onUser\"}");
        String user = answer(page, "onUser");
        System.out.println("ANSWER " + user);
        assertTrue(user.contains("\\\"uid\\\":\\\"10086\\\""));
        assertEquals("m.service.example", AppDriver.server().last("GET", "/account/js_permission").params().get("host"));
        bridge(page).setTitle("{\"key\":\"spring-discount\",\"params\":{\"title\":\"Spring discount\"}}");
        answer(page, "setTitle");
        assertEquals("Spring discount", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }
}
