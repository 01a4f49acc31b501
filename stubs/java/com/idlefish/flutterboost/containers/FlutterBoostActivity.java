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
     * Builds the intent of a container on the cached engine: its background mode, whether the
     * engine is destroyed with the activity, its unique id, page url and page params.
     */
    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private FlutterActivityLaunchConfigs.BackgroundMode backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque;
        private boolean destroyEngineWithActivity;
        private String uniqueId;
        private String url;
        private Map<String, Object> params;

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Intent build(Context context) {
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
