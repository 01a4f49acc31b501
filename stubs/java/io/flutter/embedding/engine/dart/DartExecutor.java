// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The engine's Dart executor; callers reach its messenger as getBinaryMessenger(). */
public class DartExecutor {
    /** Each call sent to the Dart side, in order: {channel, method, arguments}. */
    public final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());
    private final BinaryMessenger messenger = (channel, method, arguments) -> sent.add(new Object[]{channel, method, arguments});

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }
}
