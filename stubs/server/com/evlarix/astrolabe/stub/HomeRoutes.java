// Stand-in API server: routes of the app's home tab that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer server) {
        // The questions are the data file's "GET /ask/latestList" answer, newest first; min_id asks
        // for the page after (older than) that question, and newestList's max_id for those newer.
        server.route("GET /ask/latestList", (request, data) -> {
            Map<String, String> params = request.params();
            return questionPage(data, params.get("limit"), params.get("min_id"), true);
        });
        server.route("GET /ask/newestList", (request, data) -> {
            Map<String, String> params = request.params();
            return questionPage(data, params.get("limit"), params.get("max_id"), false);
        });

        // Daily sign-in (DailySignManager): the server keeps the day of the last sign-in and the
        // run of consecutive days; it asks the app to sign in only while today is not signed.
        server.route("GET /services/config", (request, data) -> {
            String key = request.params().get("key");
            if ("xps_ask_inform".equals(key)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("to_new_sign", signedToday(data) ? 0 : 1);
                answer.addProperty("sign_uri", "astrolabe://tarotdaysign");
                return answer;
            }
            JsonElement stored = data.getAsJsonObject("routes").get("GET /services/config?key=" + key);
            if (stored == null) throw new StubServer.Status(404, "no config for key " + key);
            return stored.deepCopy();
        });
        server.route("POST /ask/daily_sign", (request, data) -> {
            if (signedToday(data)) throw new StubServer.Status(400, "You have already signed in today");
            JsonObject sign = sign(data);
            String today = LocalDate.now().toString();
            String yesterday = LocalDate.now().minusDays(1).toString();
            int days = yesterday.equals(sign.get("last_day").getAsString()) ? sign.get("days").getAsInt() + 1 : 1;
            sign.addProperty("last_day", today);
            sign.addProperty("days", days);
            return signStatus(data);
        });
        server.route("GET /ask/daily_sign/status", (request, data) -> signStatus(data));
    }

    private static JsonObject questionPage(JsonObject data, String limit, String fromId, boolean older) {
        JsonObject all = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/latestList");
        int max = limit == null || limit.isEmpty() ? 10 : Integer.parseInt(limit);
        long from = fromId == null || fromId.isEmpty() ? -1 : Long.parseLong(fromId);
        JsonArray page = new JsonArray();
        for (JsonElement item : all.getAsJsonArray("items")) {
            long id = Long.parseLong(item.getAsJsonObject().get("post_id").getAsString());
            boolean wanted = from < 0 ? older : (older ? id < from : id > from);
            if (wanted && page.size() < max) page.add(item.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("period", all.get("period"));
        answer.add("items", page);
        return answer;
    }

    private static JsonObject sign(JsonObject data) {
        if (!data.has("daily_sign")) {
            JsonObject sign = new JsonObject();
            sign.addProperty("last_day", "");
            sign.addProperty("days", 0);
            data.add("daily_sign", sign);
        }
        return data.getAsJsonObject("daily_sign");
    }

    private static boolean signedToday(JsonObject data) {
        return LocalDate.now().toString().equals(sign(data).get("last_day").getAsString());
    }

    private static JsonObject signStatus(JsonObject data) {
        JsonObject answer = new JsonObject();
        JsonObject sign = sign(data);
        boolean running = signedToday(data)
                || LocalDate.now().minusDays(1).toString().equals(sign.get("last_day").getAsString());
        answer.addProperty("status", signedToday(data) ? 1 : 0);
        answer.addProperty("continuous_days", running ? sign.get("days").getAsInt() : 0);
        return answer;
    }
}
