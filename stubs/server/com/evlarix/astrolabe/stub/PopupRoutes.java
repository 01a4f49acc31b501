// Stand-in API server: routes of the app's home popups that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PopupRoutes {
    private PopupRoutes() {
    }

    static void register(StubServer server) {
        // The activities of one kind (`type`): the data's answer under "GET /forum/activity?type=<type>".
        server.route("GET /forum/activity", (request, data) -> {
            JsonObject routes = data.getAsJsonObject("routes");
            String key = "GET /forum/activity?type=" + request.params().getOrDefault("type", "");
            if (!routes.has(key)) throw new StubServer.Status(404, "no such activity");
            return routes.get(key).deepCopy();
        });

        // A live room user's profile (`uid`): the data's record under this route holds them by uid.
        server.route("GET /ask/live/user/profile", (request, data) -> {
            JsonObject users = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/live/user/profile");
            String uid = request.params().getOrDefault("uid", "");
            if (!users.has(uid)) throw new StubServer.Status(404, "no such user");
            return users.get(uid).deepCopy();
        });

        // Following a live room user (the uid in the path): their profile says so from then on. Users
        // with no live profile here are handed on (the parts registered before this one), or 404.
        StubServer.Handler elsewhere = server.before("POST /forum/following/{}");
        server.route("POST /forum/following/{}", (request, data) -> {
            JsonObject users = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/live/user/profile");
            String uid = request.segment(2);
            if (!users.has(uid)) {
                return elsewhere.handle(request, data);
            }
            users.getAsJsonObject(uid).addProperty("is_follow", 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "0");
            return answer;
        });

        // A recharge order: kept unpaid under "orders" (nothing here pays it); the answer carries the
        // order's pay page, which the app opens.
        server.route("POST /payment/recharge", (request, data) -> {
            JsonObject sent = request.json();
            String amount = sent.has("amount") ? sent.get("amount").getAsString() : "";
            if (amount.isEmpty() || amount.equals("null")) throw new StubServer.Status(400, "amount is required");
            if (!data.has("orders")) data.add("orders", new JsonArray());
            JsonArray orders = data.getAsJsonArray("orders");
            JsonObject order = new JsonObject();
            order.addProperty("order_id", "R" + (1000 + orders.size()));
            order.addProperty("amount", amount);
            order.add("pay_type", sent.has("pay_type") ? sent.get("pay_type") : null);
            order.add("r", sent.has("r") ? sent.get("r") : null);
            order.addProperty("paid", false);
            orders.add(order);
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", order.get("order_id").getAsString());
            answer.addProperty("url", "https://m.service.example/pay/" + order.get("order_id").getAsString());
            return answer;
        });
    }
}
