// Stand-in API server: routes of the app's home popups that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

final class PopupRoutes {
    private PopupRoutes() {
    }

    static void register(StubServer server) {
    }
}
