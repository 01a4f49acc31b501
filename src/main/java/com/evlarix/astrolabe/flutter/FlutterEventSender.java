/*
 * Sends named events from native code to Flutter as method calls on a channel bound to the cached
 * FlutterBoost engine. One shared instance keeps the channel after it is built.
 */
package com.evlarix.astrolabe.flutter;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class FlutterEventSender {
    private static FlutterEventSender instance;
    MethodChannel channel;

    public static FlutterEventSender getInstance() {
        // The second null check, made under the class lock, stops two threads that both passed the
        // first check from each building an instance.
        if (instance == null) {
            synchronized (FlutterEventSender.class) {
                if (instance == null) {
                    instance = new FlutterEventSender();
                }
            }
        }
        return instance;
    }

    private FlutterEventSender() {

    }

    public void sendEvent(String eventName, Map<Object, Object> attributes) {
        // An event sent before the engine is cached is dropped, and the engine lookup repeats on
        // each send until a channel exists.
        if (channel == null) {
            io.flutter.embedding.engine.FlutterEngine engine = FlutterEngineCache.getInstance()
                    .get("flutter_boost_default_engine");
            if (engine != null) {
                channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.evlarix.platform/event_channel");
            }
        }
        if (channel != null) {
            // Event name and key are joined with '^'
            String key = eventName + "^" + attributes.get("key");
            Object value = attributes.get("value");
            // For example, eventName "pay" with key "done" calls method "pay^done", and a missing
            // key gives "pay^null".
            channel.invokeMethod(key, value);
        }
    }
}
