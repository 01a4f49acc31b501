// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

/** The engine's Dart executor; callers reach its messenger as j() or l(). */
public class DartExecutor {
    private final BinaryMessenger messenger = (channel, method, arguments) -> {
    };

    public BinaryMessenger j() {
        return messenger;
    }

    public BinaryMessenger l() {
        return messenger;
    }
}
