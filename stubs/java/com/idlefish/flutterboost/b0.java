// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.b_2;
import io.flutter.embedding.engine.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The FlutterBoost entry: i() sets it up with the app's route delegate and caches the default
 * engine, d() is the activity on top, c() subscribes to events by key. No Dart side runs here:
 * dispatchEvent() stands for an event sent from Dart, and open() for a route pushed from Dart.
 */
public class b0 {
    public static final String ENGINE_ID = "flutter_boost_default_engine";
    private static final b0 instance = new b0();

    private d0 delegate;
    private Activity topActivity;
    private boolean started;
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    /** Told when the engine is ready. */
    public interface Callback {
        void onStart(b_2 engine);
    }

    public static b0 g() {
        return instance;
    }

    public void i(Application application, d0 delegate, Callback callback) {
        this.delegate = delegate;
        if (!started) {
            started = true;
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
            c_2.b().put(ENGINE_ID, new b_2());
        }
        if (callback != null) {
            callback.onStart(c_2.b().a(ENGINE_ID));
        }
    }

    public Activity d() {
        return topActivity;
    }

    public synchronized i0 c(final String key, final EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        list.add(listener);
        return () -> {
            synchronized (b0.this) {
                List<EventListener> current = listeners.get(key);
                if (current != null) {
                    current.remove(listener);
                }
            }
        };
    }

    public void dispatchEvent(String key, Map<String, Object> args) {
        List<EventListener> list;
        synchronized (this) {
            List<EventListener> current = listeners.get(key);
            list = current == null ? new ArrayList<>() : new ArrayList<>(current);
        }
        for (EventListener listener : list) {
            listener.onEvent(key, args);
        }
    }

    public void open(f0 options) {
        delegate.c(options);
    }
}
