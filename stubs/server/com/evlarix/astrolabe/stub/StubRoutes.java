// Stand-in API server's routes that answer from what the app has sent (see StubServer).
package com.evlarix.astrolabe.stub;

final class StubRoutes {
    private StubRoutes() {
    }

    static void register(StubServer server) {
    }
}
