// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.plugin.common;

/**
 * Carries channel calls to the Dart side. No Dart side runs here: the engine's executor keeps each
 * call (DartExecutor.sent) and nothing answers it.
 */
public interface BinaryMessenger {
    /**
     * Calls travel unencoded here. Flutter's BinaryMessenger sends an encoded ByteBuffer on the
     * channel.
     */
    void send(String channel, String method, Object arguments);
}
