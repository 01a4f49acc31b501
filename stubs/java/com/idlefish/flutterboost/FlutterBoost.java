// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * The FlutterBoost entry: setup() takes the app's route delegate and caches the default engine,
 * currentActivity() is the activity on top, addEventListener() subscribes to events by key. No Dart side runs here, so
 * no event comes and only a test, in the Dart side's place, pushes a route to the delegate.
 */
public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";
    private static final FlutterBoost instance = new FlutterBoost();

    private Activity topActivity;
    private Application application;
    private FlutterBoostDelegate delegate;

    /** Told when the engine is ready. */
    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public static FlutterBoost instance() {
        return instance;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        if (this.application != application) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    topActivity = activity;
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (topActivity == activity) {
                        topActivity = null;
                    }
                }
            });
            if (FlutterEngineCache.getInstance().get(ENGINE_ID) == null) {
                FlutterEngineCache.getInstance().put(ENGINE_ID, new FlutterEngine());
            }
        }
        if (callback != null) {
            callback.onStart(FlutterEngineCache.getInstance().get(ENGINE_ID));
        }
    }

    /** The app's route delegate, which the Dart side calls to open a page. */
    public FlutterBoostDelegate delegate() {
        return delegate;
    }

    public Activity currentActivity() {
        return topActivity;
    }

    public ListenerRemover addEventListener(String key, EventListener listener) {
        return () -> {
        };
    }
}
