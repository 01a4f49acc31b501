// Stand-in API server: routes of the app's home tab that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer server) {
    }
}
