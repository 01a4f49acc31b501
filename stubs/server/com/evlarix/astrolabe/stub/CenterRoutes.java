// Stand-in API server: routes of the app's "me" tab that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

final class CenterRoutes {
    private CenterRoutes() {
    }

    static void register(StubServer server) {
    }
}
