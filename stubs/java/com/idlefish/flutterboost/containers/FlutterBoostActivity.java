// Stand-in for FlutterBoost (not served here): only the members this app calls.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The container of a Flutter page. No Flutter view runs here: the page is an empty frame. */
public class FlutterBoostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    /**
     * Builds the intent of a container on the cached engine: a() background mode, c() destroy
     * the engine with the activity, d() unique id, e() page url, f() page params, b() build.
     */
    public static class a {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque;
        private boolean destroyEngineWithActivity;
        private String uniqueId;
        private String url;
        private Map<String, Object> params;

        public a(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public a a(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public a c(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public a d(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public a e(String url) {
            this.url = url;
            return this;
        }

        public a f(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Intent b(Context context) {
            Serializable urlParams = params == null ? null : new HashMap<>(params);
            return new Intent(context, activityClass)
                    .putExtra("cached_engine_id", FlutterBoost.ENGINE_ID)
                    .putExtra("destroy_engine_with_activity", destroyEngineWithActivity)
                    .putExtra("background_mode", backgroundMode.name())
                    .putExtra("url", url)
                    .putExtra("url_param", urlParams)
                    .putExtra("unique_id", uniqueId);
        }
    }
}
