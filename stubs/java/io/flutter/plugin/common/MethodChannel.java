// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package io.flutter.plugin.common;

/** A method channel: invokeMethod(method, arguments) invokes a Dart method through the messenger. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        // The method and arguments go to the messenger as they are. Flutter encodes them through
        // the channel's codec first.
        messenger.send(name, method, arguments);
    }
}
