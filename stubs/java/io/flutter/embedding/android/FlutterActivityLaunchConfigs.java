// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.embedding.android;

/** The launch settings of a Flutter container. */
public class FlutterActivityLaunchConfigs {
    /** The background mode of a Flutter container. */
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
