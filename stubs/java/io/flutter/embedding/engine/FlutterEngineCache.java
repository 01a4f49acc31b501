// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** The process-wide cache of engines by id. */
public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        engines.put(engineId, engine);
    }
}
