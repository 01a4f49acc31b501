// Stand-in API server: routes of the app's main screens that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

final class MainRoutes {
    private MainRoutes() {
    }

    static void register(StubServer server) {
    }
}
