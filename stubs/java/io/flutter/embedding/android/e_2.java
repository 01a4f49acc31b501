// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.embedding.android;

/** The background mode of a Flutter container. */
public enum e_2 {
    opaque,
    transparent
}
