// Stand-in API server: routes of the app's main screens that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonElement;

final class MainRoutes {
    private MainRoutes() {
    }

    static void register(StubServer server) {
        // The launch screen and the main screens ask the same path: the splash asks with no
        // position, the main screen's popup (MainActionActivity) with position=birthday. Each
        // position has its own answer in the data, "GET /splash?position=<position>".
        server.route("GET /splash", (request, data) -> {
            String position = request.params().get("position");
            String key = position == null ? "GET /splash" : "GET /splash?position=" + position;
            JsonElement stored = data.getAsJsonObject("routes").get(key);
            if (stored == null) throw new StubServer.Status(404, "no splash for position " + position);
            return stored.deepCopy();
        });
    }
}
