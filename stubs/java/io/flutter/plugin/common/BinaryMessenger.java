// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.plugin.common;

/**
 * Carries channel calls to the Dart side. No Dart side runs here, so nothing listens and a call
 * is dropped.
 */
public interface BinaryMessenger {
    void send(String channel, String method, Object arguments);
}
