/*
 * Covers the two ways the launcher's splash can go, each starting from a reset StubServer. A new
 * install taps "agree" on the privacy popup, which stores the agreement, and the splash opens
 * GuideLoginActivity. A returning user with the agreement and current version saved waits for the
 * splash countdown, gets the served recommendation id stored, and after 4000 ms of looper time
 * reaches NewMainActivity. That screen then posts its home-page request.
 */
package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evlarix.astrolabe.activity.GuideLoginActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.SplashActivity;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: MyApplication, then the launcher (SplashActivity), then its next screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void newInstallAgreesToPrivacyAndReachesGuideLogin() throws Exception {
        // Resetting first keeps earlier tests' changes to the server's data from carrying over
        // into this one.
        AppDriver.server().reset();
        Activity splash = AppDriver.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        View popup = AppDriver.latestPopup().getContentView();
        AppDriver.findText(popup, "agree").performClick();
        AppDriver.idle();
        assertTrue(PreferenceHelper.isPrivacyAgreed());
        assertEquals(GuideLoginActivity.class, AppDriver.follow(splash).getClass());
    }

    @Test
    public void returningUserSeesServedRecommendationThenMain() throws Exception {
        AppDriver.server().reset();
        PreferenceHelper.setPrivacyAgreed(true);
        PreferenceHelper.saveCurrentVersion(AppDriver.context());
        Activity splash = AppDriver.launch();
        View countdown = splash.findViewById(R.id.countWord);
        assertTrue(AppDriver.waitFor(() -> countdown.getVisibility() == View.VISIBLE, 10000));
        // By the time the countdown shows, the splash data has been served and its recommendation
        // id saved.
        assertEquals("spring-reading", SettingsStore.getSplashRecommendId(AppDriver.context()));
        AppDriver.advance(4000);
        Activity main = AppDriver.follow(splash);
        assertNotNull(main);
        assertEquals(NewMainActivity.class, main.getClass());
        // The home-page request comes from another thread, so the test polls until the server has
        // recorded it.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("POST", "/qiyi/astro/homePage") != null, 5000));
    }
}
