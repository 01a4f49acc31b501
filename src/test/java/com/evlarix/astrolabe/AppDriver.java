package com.evlarix.astrolabe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;


import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.network.ApiClient;
import com.evlarix.astrolabe.network.RequestManager;
import com.evlarix.astrolabe.stub.StubServer;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.google.gson.JsonObject;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app the way Android would: from its launcher, through the screens it starts. */
final class AppDriver {
    private AppDriver() {
    }

    static StubServer server() {
        return StubServer.start();
    }

    /** The stand-in server's answers by "METHOD /path", which a test may change for its own case. */
    static JsonObject routes() {
        return server().data().getAsJsonObject("routes");
    }

    /**
     * Saves the account the app keeps after a sign-in, as user uid; the app's clients send its token
     * from then on, as after a restart (their headers outlive one test in this JVM).
     */
    static void signIn(int uid, String token) {
        UserAccountInfo user = new UserAccountInfo();
        user.setUid(uid);
        user.setToken(token);
        PreferenceHelper.saveUserAccountInfo(context(), user);
        ApiClient.Companion.setupHeaders();
        RequestManager.getInstance().refreshAuth();
    }

    /** A returning user: from the launcher through the served splash's countdown to the screen it opens. */
    static Activity startReturning() throws ClassNotFoundException {
        PreferenceHelper.setPrivacyAgreed(true);
        PreferenceHelper.saveCurrentVersion(context());
        // The local database that MyApplication.onCreate opens for a user who agreed before (initSdks;
        // the test's app was created before the agreement was set).
        LitePal.initialize(context());
        Activity splash = launch();
        View countdown = splash.findViewById(R.id.countWord);
        if (!waitFor(() -> countdown.getVisibility() == View.VISIBLE, 10000)) throw new AssertionError("no splash countdown");
        advance(4000);
        return follow(splash);
    }

    /** A new install from the launcher whose user agrees to the privacy notice, which starts the SDKs. */
    static Activity startAgreeing() throws ClassNotFoundException {
        Activity splash = launch();
        findText(latestPopup().getContentView(), "agree").performClick();
        idle();
        return splash;
    }

    /**
     * As MyApplication.onCreate does for a user who agreed before: the SDKs and the screens' watch. The push SDK binds
     * its service on a thread of its own; the device answers with a component, here in the test.
     */
    static void startSdks() {
        PreferenceHelper.setPrivacyAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), "push"), null);
        MyApplication.getInstance().initSdks();
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty(), 5000);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    static Activity launch() throws ClassNotFoundException {
        startWorkManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        main.setClassName(context(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(main);
    }

    /**
     * WorkManager as its manifest provider starts it with the app's process (Robolectric creates
     * providers only on first use); a new one for each test's application.
     */
    private static void startWorkManager() {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            // A link (implicit intent) opens the activity the manifest's intent filters resolve it to.
            ResolveInfo found = context().getPackageManager().resolveActivity(intent, 0);
            if (found == null) throw new ClassNotFoundException("no activity handles " + intent);
            intent = new Intent(intent).setClassName(context(), found.activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        idle();
        return activity;
    }

    /** The next activity that {@code from} started, created and resumed; null if none. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Forgets the screens {@code from} started so far, so that a tap's screen comes next. */
    static void forgetStarted(Activity from) {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The view itself or the nearest parent that handles its taps. */
    static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** Taps until {@code from} starts a screen (home entrances follow links once the home page's data has come), then follows it. */
    static Activity tapUntilOpened(Activity from, java.util.function.Supplier<View> view) throws ClassNotFoundException {
        waitFor(() -> {
            view.get().performClick();
            return shadowOf(from).peekNextStartedActivity() != null;
        }, 5000);
        return follow(from);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and time) until the condition holds; network answers come on other threads. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    /** Lets the main looper's clock run forward, e.g. through a countdown. */
    static void advance(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first visible TextView (or Button) whose text contains {@code text}. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view tree as indented text: class, id name, visibility and text. */
    static String dump(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) out.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
        }
    }

    /** Saves the screen as text and, where native graphics draw, as PNG; returns the text. */
    static String save(Activity activity, File dir) throws IOException {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        String text = dump(root);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text;
    }
}
