// Stand-in API server: routes of the app's version check that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonObject;

final class UpdateRoutes {
    private UpdateRoutes() {
    }

    static void register(StubServer server) {
        // The latest published version (the data's record under this route) when it is newer than
        // the app's version code `v`; an empty record (no version) when the app is up to date.
        server.route("GET /version/latest", (request, data) -> {
            JsonObject routes = data.getAsJsonObject("routes");
            if (!routes.has("GET /version/latest")) {
                throw new StubServer.Status(404, "no version published");
            }
            JsonObject latest = routes.getAsJsonObject("GET /version/latest");
            int v;
            try {
                v = Integer.parseInt(request.params().getOrDefault("v", ""));
            } catch (NumberFormatException e) {
                throw new StubServer.Status(400, "v must be a version code");
            }
            return v < latest.get("version_code").getAsInt() ? latest.deepCopy() : new JsonObject();
        });
    }
}
