/*
 * Process-wide singleton that forwards native events to Dart over a method channel bound to the
 * cached Flutter engine. The channel is created lazily on the first send after that engine exists,
 * and it is kept for later calls.
 */
package com.evlarix.astrolabe.flutter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterEventBridge {
    private static FlutterEventBridge instance;
    MethodChannel channel;

    private FlutterEventBridge() {}

    /**
     * The synchronized recheck stops two threads from each building an instance.
     */
    public static FlutterEventBridge getInstance() {
        if (instance == null) {
            synchronized (FlutterEventBridge.class) {
                if (instance == null) {
                    instance = new FlutterEventBridge();
                }
            }
        }
        return instance;
    }

    public void sendEvent(String key, Map<Object, Object> data) {
        // While no engine is cached, the event is dropped and channel creation is retried on the
        // next call.
        if (channel == null) {
            FlutterEngine engine = FlutterEngineCache.getInstance().get("flutter_boost_default_engine");
            if (engine != null) {
                channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.evlarix.platform/event_channel");
            }
        }
        if (channel != null) {
            // data must be non-null. Key user with data key login gives the method name
            // user^login, and data's value is passed as the argument.
            String eventName = key + "^" + data.get("key");
            Object value = data.get("value");
            channel.invokeMethod(eventName, value);
        }
    }
}
