// Stand-in API server: routes of the app's version check that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

final class UpdateRoutes {
    private UpdateRoutes() {
    }

    static void register(StubServer server) {
    }
}
