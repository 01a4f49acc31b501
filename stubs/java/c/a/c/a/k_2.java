// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package c.a.c.a;

import io.flutter.plugin.common.BinaryMessenger;

/** A method channel: c(method, arguments) invokes a Dart method through the messenger. */
public class k_2 {
    private final BinaryMessenger messenger;
    private final String name;

    public k_2(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void c(String method, Object arguments) {
        messenger.send(name, method, arguments);
    }
}
