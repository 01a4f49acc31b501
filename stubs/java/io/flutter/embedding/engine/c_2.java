// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** The process-wide cache of engines by id. */
public class c_2 {
    private static final c_2 instance = new c_2();
    private final Map<String, b_2> engines = new HashMap<>();

    public static c_2 b() {
        return instance;
    }

    public b_2 a(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, b_2 engine) {
        engines.put(engineId, engine);
    }
}
