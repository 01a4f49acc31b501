/*
 * Checks the update flow by editing the server's "GET /version/latest" answer: its version_code
 * and force_update fields decide what the main screen offers. Offers are seen through
 * nextUpdateOffer, which drains the application's queue of started activities until
 * AppUpdateActivity appears. Requests the app made are read back from the server's records. The
 * first test follows the offer's detail and later buttons. The second uses the language setting to
 * restart the main screen and make it check again. The third shows that a same-version answer or a
 * missing route offers nothing and stores no date.
 */
package com.evlarix.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evlarix.astrolabe.activity.AppUpdateActivity;
import com.evlarix.astrolabe.activity.MySettingActivity;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The version check: the main screen asks for the latest version and offers it in AppUpdateActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void startOffersServedUpdateAndItsButtonsReachTheirResult() throws Exception {
        AppDriver.server().reset();
        // The app sends its own version as "1" in the v parameter, so a served version_code of 2
        // is newer and gets offered.
        latest().addProperty("version_code", 2);
        PreferenceHelper.setPrivacyAgreed(true);
        PreferenceHelper.saveCurrentVersion(AppDriver.context());
        Activity splash = AppDriver.launch();
        AppDriver.advance(4000);
        assertEquals(NewMainActivity.class, AppDriver.follow(splash).getClass());
        // The offer is started through the application, so it is looked for there rather than in
        // the main activity's own queue.
        Intent offer = nextUpdateOffer(5000);
        assertNotNull(offer);
        assertEquals("1", AppDriver.server().last("GET", "/version/latest").params().get("v"));
        // Once an optional offer is made, today's date is stored; this is what holds it back later
        // the same day.
        assertEquals(today(), PreferenceHelper.getCheckUpdateDate(AppDriver.context()));

        Activity update = AppDriver.start(offer);
        View root = update.getWindow().getDecorView();
        assertNotNull(AppDriver.findText(root, "Daily tarot draws"));
        update.findViewById(R.id.btn_detail).performClick();
        // The detail button opens the web page in WebBrowserActivity, passing the download address
        // as the "url" extra.
        Intent page = shadowOf(update).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.app.example/download/astrolabe-2.0", page.getStringExtra("url"));

        update.findViewById(R.id.btn_later).performClick();
        // "Later" finishes the screen and posts notification 456, whose content intent opens
        // AppUpdateActivity again with the same address.
        assertTrue(update.isFinishing());
        Notification reminder = shadowOf((NotificationManager) update.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(456);
        // getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
        Intent reopen = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(AppUpdateActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("https://m.app.example/download/astrolabe-2.0", reopen.getStringExtra("updateUrl"));
    }

    /**
     * Settings' language change restarts the main screen, which checks again: an optional update
     * already offered today stays away, a forced one is offered on every check and can't be dismissed.
     */
    @Test
    public void settingsLanguageChangeChecksAgainOptionalOncePerDayForcedAlways() throws Exception {
        AppDriver.server().reset();
        latest().addProperty("version_code", 2);
        // Today is stored as already checked, so version 2, still optional here, must not be
        // offered.
        PreferenceHelper.setCheckUpdateDate(AppDriver.context(), today());
        Activity settings = AppDriver.start(new Intent(AppDriver.context(), MySettingActivity.class));
        settings.findViewById(R.id.languageSetting).performClick();
        Activity language = AppDriver.follow(settings);
        // Choosing another language makes the settings start NewMainActivity, and the new main
        // screen runs the check again.
        language.findViewById(R.id.cbTraditional).performClick();
        assertEquals(NewMainActivity.class, AppDriver.follow(language).getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/version/latest") != null, 5000));
        // 1500 ms with no AppUpdateActivity start shows that the optional offer stayed away.
        assertNull(nextUpdateOffer(1500));

        // force_update set to 1 makes the same answer forced, which is offered even though today
        // is already stored.
        latest().addProperty("force_update", 1);
        // Switching back restarts the main screen once more; the offer is then caught on the
        // application's queue.
        language.findViewById(R.id.cbSimple).performClick();
        AppDriver.follow(language);
        Intent offer = nextUpdateOffer(5000);
        assertNotNull(offer);
        Activity update = AppDriver.start(offer);
        assertEquals(View.GONE, update.findViewById(R.id.btn_later).getVisibility());
        // Back is sent as a full key press, down and up, and a forced offer must survive it
        // without finishing.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(update.isFinishing());
    }

    /** The app at the latest version, or a check that fails, offers nothing and marks no day. */
    @Test
    public void sameVersionOrFailedCheckOffersNothing() throws Exception {
        AppDriver.server().reset();
        // After a reset the served version is the app's own, so the check runs but offers nothing.
        Activity main = AppDriver.start(new Intent(AppDriver.context(), NewMainActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.server().last("GET", "/version/latest") != null, 5000));
        assertNull(nextUpdateOffer(1500));

        // Without the route the version check fails, which must neither offer an update nor store
        // a date.
        AppDriver.server().data().getAsJsonObject("routes").remove("GET /version/latest");
        // The request count is taken before the second screen starts, because last() would already
        // be non-null from the first check.
        long before = checks();
        Activity again = AppDriver.start(new Intent(AppDriver.context(), NewMainActivity.class));
        assertTrue(AppDriver.waitFor(() -> checks() > before, 5000));
        assertNull(nextUpdateOffer(1500));
        // An empty date means no check was marked as done on any day.
        assertEquals("", PreferenceHelper.getCheckUpdateDate(AppDriver.context()));
        assertFalse(main.isFinishing() || again.isFinishing());
    }

    private static JsonObject latest() {
        return AppDriver.server().data().getAsJsonObject("routes").getAsJsonObject("GET /version/latest");
    }

    private static long checks() {
        // Counts every recorded request to the path, whatever its method.
        return AppDriver.server().requests().stream().filter(r -> r.path.equals("/version/latest")).count();
    }

    private static String today() {
        // The same formatter the comparisons rely on, so the strings match exactly when the days
        // match.
        return StringUtil.formatDate(new Date());
    }

    /** Waits for the app to start AppUpdateActivity (other starts are passed over); its intent or null. */
    private static Intent nextUpdateOffer(long millis) {
        // A one-element array lets the lambda store the found intent.
        Intent[] offer = new Intent[1];
        AppDriver.waitFor(() -> {
            // Each poll drains the queued starts and drops those that are not the update screen.
            // It stops as soon as the offer is found, so starts after it stay queued.
            for (Intent next; offer[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null
                        && AppUpdateActivity.class.getName().equals(next.getComponent().getClassName())) offer[0] = next;
            }
            return offer[0] != null;
        }, millis);
        return offer[0];
    }
}
