// Stand-in API server: routes of the app's web pages that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StubServer server) {
        // The bridge methods a page (`host`) may call with its `key`: the data's record under this
        // route holds each host's grant (none while it has no record); a host without one, or asking
        // with another key, is granted no method.
        server.route("GET /account/js_permission", (request, data) -> {
            JsonObject grants = data.getAsJsonObject("routes").getAsJsonObject("GET /account/js_permission");
            if (grants == null) throw new StubServer.Status(503, "no page is granted now");
            String host = request.params().getOrDefault("host", "");
            String key = request.params().getOrDefault("key", "");
            JsonObject grant = grants.getAsJsonObject(host);
            if (grant != null && grant.get("key").getAsString().equals(key)) return grant.deepCopy();
            JsonObject none = new JsonObject();
            none.add("methods", new JsonArray());
            return none;
        });
    }
}
