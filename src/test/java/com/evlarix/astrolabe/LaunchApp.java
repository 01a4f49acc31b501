/*
 * Starts the app as a launcher would, saves its first screen, gets past the privacy notice or lets
 * the splash move on, then saves the screen it leads to. The `returning` property decides the
 * starting state before launch, and each save is printed as it is written.
 */
package com.evlarix.astrolabe;

import android.app.Activity;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test run): starts the app from its launcher as
 * Android would (MyApplication, then SplashActivity), taps "agree" on the privacy notice that a
 * new install shows, follows the app to its next screen and saves what each screen shows (view
 * tree as text and a PNG) under target/screens (or -Dscreens.dir). -Dreturning=true starts as a
 * user who agreed and signed in before, whose splash shows the served recommendation first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // The output folder is resolved before anything starts, so both saves use the same folder.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        AppDriver.server();
        if (Boolean.getBoolean("returning")) {
            // These are set before `launch()` so that the first screen already sees an agreed user
            // on the current version.
            com.evlarix.astrolabe.utils.PreferenceHelper.setPrivacyAgreed(true);
            com.evlarix.astrolabe.utils.PreferenceHelper.saveCurrentVersion(AppDriver.context());
        }
        Activity splash = AppDriver.launch();
        // The condition never holds, so this runs to its 2000 ms limit and lets the splash settle
        // before it is saved.
        AppDriver.waitFor(() -> false, 2000);
        System.out.print(AppDriver.save(splash, dir));
        PopupWindow popup = AppDriver.latestPopup();
        // With no notice showing, advancing 5000 ms lets the splash go on by itself.
        if (popup != null && popup.isShowing()) {
            AppDriver.findText(popup.getContentView(), "agree").performClick();
        } else {
            AppDriver.advance(5000);
        }
        AppDriver.idle();
        // This is whatever screen the splash started after the tap or the wait.
        Activity next = AppDriver.follow(splash);
        AppDriver.waitFor(() -> false, 3000);
        System.out.print(AppDriver.save(next, dir));
        System.out.println("Saved " + splash.getClass().getSimpleName() + " and " + next.getClass().getSimpleName()
                + " to " + dir.getAbsolutePath());
    }
}
