// Stand-in for the Flutter embedding (not served here): only the members this app calls.
package e.a.c.a;

import io.flutter.plugin.common.BinaryMessenger;

/** The method channel {@link c.a.c.a.k_2} under the name another part of the app uses. */
public class l extends c.a.c.a.k_2 {
    public l(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
