// Stand-in API server: routes of tarot, dice and the divination pages that answer from what the
// app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

final class DivinationRoutes {
    private DivinationRoutes() {
    }

    static void register(StubServer server) {
        // The daily tarot: the first draw of a day keeps the data's card as that day's sign under
        // "tarot_signs" (newest first); the run of consecutive days is what the sign screen lists.
        server.route("GET /brapi/tarot/card", (request, data) -> {
            JsonArray signs = signs(data);
            if (!signedToday(data)) {
                JsonObject sign = card(data).deepCopy();
                sign.addProperty("day", LocalDate.now().toString());
                JsonArray newer = new JsonArray();
                newer.add(sign);
                newer.addAll(signs);
                data.add("tarot_signs", newer);
            }
            return signs(data).get(0).deepCopy();
        });
        server.route("GET /brapi/tarot/daily", (request, data) -> {
            if (!signedToday(data)) throw new StubServer.Status(404, "today's card is not drawn yet");
            return signs(data).get(0).deepCopy();
        });
        server.route("GET /brapi/sign", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", signedToday(data) ? "1" : "0");
            return answer;
        });
        server.route("GET /tarot/signs", (request, data) -> {
            JsonArray run = new JsonArray();
            LocalDate day = LocalDate.now();
            for (JsonElement sign : signs(data)) {
                LocalDate signed = LocalDate.parse(sign.getAsJsonObject().get("day").getAsString());
                if (run.size() == 0 && signed.equals(day.minusDays(1))) day = signed;
                if (!signed.equals(day)) break;
                run.add(sign.deepCopy());
                day = day.minusDays(1);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", run);
            return answer;
        });

        // A spread's cards: the first `count` cards of the data's deck.
        server.route("GET /brapi/tarot/cards", (request, data) -> {
            JsonArray deck = data.getAsJsonObject("routes").getAsJsonObject("GET /brapi/tarot/deck").getAsJsonArray("result");
            int count = number(request.params(), "count", 0);
            if (count > deck.size()) throw new StubServer.Status(400, "the deck has only " + deck.size() + " cards");
            JsonArray cards = new JsonArray();
            for (int i = 0; i < count; i++) cards.add(deck.get(i).deepCopy());
            JsonObject answer = new JsonObject();
            answer.add("result", cards);
            return answer;
        });

        // The question circle of a tarot reading (the data's "GET /forum/circle/taluo"): joining it
        // is kept under "joined_circles" and answers the circle.
        server.route("POST /forum/circle/taluo", (request, data) -> {
            if (!data.has("joined_circles")) data.add("joined_circles", new JsonArray());
            data.getAsJsonArray("joined_circles").add("taluo");
            return data.getAsJsonObject("routes").get("GET /forum/circle/taluo").deepCopy();
        });

        // The diviners of one type (`type`), a page (`page` from 0, `limit` a page) at a time.
        server.route("GET /divination/diviners", (request, data) -> {
            Map<String, String> params = request.params();
            int type = number(params, "type", 0), page = number(params, "page", 0), limit = number(params, "limit", 10);
            JsonArray ofType = new JsonArray();
            for (JsonElement diviner : data.getAsJsonObject("routes").getAsJsonObject("GET /divination/diviners").getAsJsonArray("items")) {
                if (diviner.getAsJsonObject().get("type").getAsInt() == type) ofType.add(diviner.deepCopy());
            }
            JsonArray items = new JsonArray();
            for (int i = page * limit; i < Math.min(ofType.size(), (page + 1) * limit); i++) items.add(ofType.get(i));
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });

        // Recommended readers, a page (`page` from 0) of the data's list (in chat.json, shared with the
        // chat's readers), and the top ones; whom the user follows (POST /forum/following/<uid>) shows
        // in their follow_state from then on.
        server.route("GET /ask/chat/recommends_v2", (request, data) -> {
            JsonArray all = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/chat/recommends_v2").getAsJsonArray("items");
            JsonArray items = new JsonArray();
            if (number(request.params(), "page", 0) == 0) {
                for (JsonElement item : all) items.add(followState(data, item.getAsJsonObject().deepCopy(), item.getAsJsonObject().get("uid")));
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
        server.route("GET /ask/chat/top_recommends", (request, data) -> {
            JsonObject answer = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/chat/top_recommends").deepCopy();
            for (JsonElement group : answer.getAsJsonArray("groups")) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                    followState(data, item.getAsJsonObject(), item.getAsJsonObject().getAsJsonObject("user").get("uid"));
                }
            }
            return answer;
        });
        // Following a recommended reader (the path's uid, one of the lists above): kept under
        // "followed". Other parts' pages may follow this reader too (the chat's readers share the
        // list), so the part registered before answers when it knows them; it answers every other uid.
        StubServer.Handler elsewhere = server.before("POST /forum/following/{}");
        server.route("POST /forum/following/{}", (request, data) -> {
            String uid = request.segment(2);
            if (!recommended(data, uid)) return elsewhere.handle(request, data);
            if (!data.has("followed")) data.add("followed", new JsonArray());
            if (!data.getAsJsonArray("followed").contains(new JsonPrimitive(uid))) data.getAsJsonArray("followed").add(uid);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "0");
            return StubServer.alsoBefore(elsewhere, request, data, answer);
        });
    }

    /** Whether the uid is one of the recommended readers (the list or the top ones) as the data stands. */
    private static boolean recommended(JsonObject data, String uid) {
        JsonObject routes = data.getAsJsonObject("routes");
        JsonObject list = routes.getAsJsonObject("GET /ask/chat/recommends_v2");
        if (list != null) {
            for (JsonElement item : list.getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("uid").getAsString().equals(uid)) return true;
            }
        }
        JsonObject top = routes.getAsJsonObject("GET /ask/chat/top_recommends");
        if (top != null) {
            for (JsonElement group : top.getAsJsonArray("groups")) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                    if (item.getAsJsonObject().getAsJsonObject("user").get("uid").getAsString().equals(uid)) return true;
                }
            }
        }
        return false;
    }

    private static JsonObject card(JsonObject data) {
        return data.getAsJsonObject("routes").getAsJsonObject("GET /brapi/tarot/card");
    }

    private static JsonArray signs(JsonObject data) {
        if (!data.has("tarot_signs")) data.add("tarot_signs", new JsonArray());
        return data.getAsJsonArray("tarot_signs");
    }

    private static boolean signedToday(JsonObject data) {
        JsonArray signs = signs(data);
        return signs.size() > 0 && LocalDate.now().toString().equals(signs.get(0).getAsJsonObject().get("day").getAsString());
    }

    private static JsonObject followState(JsonObject data, JsonObject item, JsonElement uid) {
        if (data.has("followed")) {
            for (JsonElement followed : data.getAsJsonArray("followed")) {
                if (followed.getAsString().equals(uid.getAsString())) item.addProperty("follow_state", 1);
            }
        }
        return item;
    }

    private static int number(Map<String, String> params, String name, int otherwise) {
        try {
            return params.containsKey(name) ? Integer.parseInt(params.get(name)) : otherwise;
        } catch (NumberFormatException e) {
            throw new StubServer.Status(400, name + " must be a number");
        }
    }
}
