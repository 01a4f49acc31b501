// Stand-in API server: routes of the app's "me" tab that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class CenterRoutes {
    private CenterRoutes() {
    }

    static void register(StubServer server) {
        // A user's profile (with no uid, the signed-in user's own): the data's record under this
        // route holds the profiles by uid, one per user, as the app has changed them (a nickname
        // saved by PUT /forum/profile/nickname is kept there).
        server.route("GET /forum/profile", (request, data) -> {
            JsonObject users = data.getAsJsonObject("routes").getAsJsonObject("GET /forum/profile");
            String uid = request.params().getOrDefault("uid", AccountRoutes.callerUid(request, data));
            if (users == null || !users.has(uid)) {
                throw new StubServer.Status(404, "no such user");
            }
            return users.get(uid).deepCopy();
        });

        // The readers the user follows, one page (`page` from 0, `limit` a page) of the data's list.
        server.route("GET /forum/following/list", (request, data) -> {
            JsonObject following = data.getAsJsonObject("routes").getAsJsonObject("GET /forum/following/list");
            JsonArray all = following == null ? new JsonArray() : following.getAsJsonArray("items");
            Map<String, String> params = request.params();
            int page, limit;
            try {
                page = Integer.parseInt(params.getOrDefault("page", "0"));
                limit = Integer.parseInt(params.getOrDefault("limit", "10"));
            } catch (NumberFormatException e) {
                throw new StubServer.Status(400, "page and limit must be numbers");
            }
            JsonArray items = new JsonArray();
            for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) {
                items.add(all.get(i).deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
    }
}
