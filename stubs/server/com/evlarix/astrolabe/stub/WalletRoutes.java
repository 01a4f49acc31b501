// Stand-in API server: routes of the wallet, recharges, store orders and coupons that answer from
// its data (data/wallet.json) and from what the app has sent. Recharges stay unpaid (nothing here
// pays them); a store order is paid from the wallet's balance with the user's pay password.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(StubServer server) {
        // The wallet's records, newest first, one page (`page` from 0, `limit` a page).
        server.route("GET /store/wallet/records", (request, data) ->
                items(page(route(data, "GET /store/wallet/records").getAsJsonArray("items"), request.params())));

        // Pay ways of one scene (the data's answer under "?scene=<scene>"; other scenes get the plain route's).
        server.route("GET /payment/pay_types", (request, data) ->
                byParameter(data, "GET /payment/pay_types", "scene", request.params()));

        // Coupons of one kind (`type`: usable, used, expired), one page; usable ones are the plain route's.
        server.route("GET /ask/coupons", (request, data) -> {
            JsonObject list = byParameter(data, "GET /ask/coupons", "type", request.params());
            if (list.has("items")) list.add("items", page(list.getAsJsonArray("items"), request.params()));
            return list;
        });

        // A wallet recharge: kept unpaid under "recharges"; the answer carries its pay page.
        server.route("POST /store/wallet/recharge", (request, data) -> {
            JsonObject sent = request.json();
            double amount = amount(sent, "amount");
            if (amount <= 0) throw new StubServer.Status(400, "amount must be a number above 0");
            JsonArray recharges = list(data, "recharges");
            JsonObject recharge = sent.deepCopy();
            recharge.addProperty("order_id", "W" + (1000 + recharges.size()));
            recharge.addProperty("paid", false);
            recharges.add(recharge);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "https://m.service.example/pay/" + recharge.get("order_id").getAsString());
            return answer;
        });

        // A store order's pay ways; the wallet's one carries the balance.
        server.route("GET /payment/config", (request, data) -> {
            JsonObject config = storeOrder(data, request.params().getOrDefault("order_id", "")).deepCopy();
            for (JsonElement pay : config.getAsJsonArray("pays")) {
                if (pay.getAsJsonObject().get("channel").getAsInt() == 28) {
                    pay.getAsJsonObject().add("balance", wallet(data).get("balance"));
                }
            }
            return config;
        });

        // Whether the user has a pay password and pays without it: the data's record under this route.
        server.route("POST /store/wallet/password_less_check", (request, data) -> {
            storeOrder(data, string(request.json(), "order_id"));
            return route(data, "POST /store/wallet/password_less_check").deepCopy();
        });

        server.route("POST /store/wallet/password_less_open", (request, data) -> {
            route(data, "POST /store/wallet/password_less_check").addProperty("isOpen", "1");
            return status();
        });

        // Paying a store order from the wallet: the pay password (as the app encrypts it; the data's
        // record under this route keeps the user's) must match
        // and the balance cover the price; the order is then paid and the wallet lists the payment.
        server.route("POST /payment/wallet", (request, data) -> {
            JsonObject sent = request.json();
            String orderId = string(sent, "order_id");
            JsonObject order = storeOrder(data, orderId);
            JsonObject wallet = wallet(data);
            if (order.get("paid").getAsBoolean()) throw new StubServer.Status(400, "the order is paid already");
            if (!string(sent, "pay_password").equals(string(route(data, "POST /payment/wallet"), "pay_password"))) {
                throw new StubServer.Status(432, "Wrong pay password");
            }
            double price = order.get("price").getAsDouble(), balance = wallet.get("balance").getAsDouble();
            if (balance < price) throw new StubServer.Status(400, "the balance does not cover the order");
            wallet.addProperty("balance", String.format("%.2f", balance - price));
            order.addProperty("paid", true);
            JsonObject record = new JsonObject();
            record.addProperty("name", "Store order");
            record.addProperty("desc", orderId);
            record.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            record.addProperty("amount", "-" + order.get("price").getAsString());
            JsonArray records = route(data, "GET /store/wallet/records").getAsJsonArray("items");
            JsonArray newest = new JsonArray();
            newest.add(record);
            newest.addAll(records);
            route(data, "GET /store/wallet/records").add("items", newest);
            return status();
        });

        // Paying a store order in WeChat: the order waits, unpaid, for WeChat; the answer is the page
        // that hands the app WeChat's pay link.
        server.route("POST /payment/mp_jump", (request, data) -> {
            String orderId = string(request.json(), "order_id");
            if (storeOrder(data, orderId).get("paid").getAsBoolean()) throw new StubServer.Status(400, "the order is paid already");
            list(data, "wechat_payments").add(request.json());
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "https://api.service.example/payment/mp_pay?prepay_id=wx-" + orderId);
            return answer;
        });
        server.route("GET /payment/mp_pay", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("deeplink", "weixin://wap/pay?prepayid%3D" + request.params().getOrDefault("prepay_id", ""));
            return answer;
        });

        // The readers recommended after a recharge: the data's first `limit`.
        server.route("GET /ask/chat/recharge_recommends", (request, data) -> {
            JsonArray all = route(data, "GET /ask/chat/recharge_recommends").getAsJsonArray("items");
            JsonArray items = new JsonArray();
            for (int i = 0; i < Math.min(all.size(), Integer.parseInt(request.params().getOrDefault("limit", "10"))); i++) {
                items.add(all.get(i).deepCopy());
            }
            return items(items);
        });

        // A free question coupon (from the coupon bag, or after sharing the daily tarot): one a day,
        // added to the user's usable coupons.
        server.route("POST /coupons/free", (request, data) -> freeCoupon(data));
        server.route("POST /ask/coupons/rush", (request, data) -> freeCoupon(data));
    }

    private static JsonObject freeCoupon(JsonObject data) {
        JsonArray usable = route(data, "GET /ask/coupons").getAsJsonArray("items");
        String today = LocalDate.now().toString();
        JsonObject answer = new JsonObject();
        if (today.equals(string(data, "free_coupon_day"))) {
            answer.addProperty("status", "1");
            answer.addProperty("msg", "You have claimed today's free coupon");
            return answer;
        }
        int id = 0;
        for (JsonElement coupon : usable) id = Math.max(id, coupon.getAsJsonObject().get("id").getAsInt());
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", id + 1);
        coupon.addProperty("name", "Free question");
        coupon.addProperty("expired_at", LocalDate.now().plusDays(1).toString());
        coupon.addProperty("description", "From the free coupon bag");
        coupon.addProperty("uri", "");
        usable.add(coupon);
        data.addProperty("free_coupon_day", today);
        answer.addProperty("status", "0");
        answer.addProperty("coupon_id", String.valueOf(id + 1));
        answer.addProperty("msg", "You got a free question coupon");
        return answer;
    }

    private static JsonObject wallet(JsonObject data) {
        return route(data, "GET /store/wallet");
    }

    private static JsonObject storeOrder(JsonObject data, String orderId) {
        JsonObject orders = route(data, "GET /payment/config");
        if (!orders.has(orderId)) throw new StubServer.Status(404, "no such order");
        return orders.getAsJsonObject(orderId);
    }

    private static JsonObject route(JsonObject data, String route) {
        JsonObject answer = data.getAsJsonObject("routes").getAsJsonObject(route);
        if (answer == null) throw new StubServer.Status(404, "no such endpoint: " + route);
        return answer;
    }

    /** The data's answer under "route?name=value", else the plain route's. */
    private static JsonObject byParameter(JsonObject data, String route, String name, Map<String, String> params) {
        JsonObject routes = data.getAsJsonObject("routes");
        String key = route + "?" + name + "=" + params.getOrDefault(name, "");
        return (routes.has(key) ? routes.getAsJsonObject(key) : route(data, route)).deepCopy();
    }

    private static JsonArray list(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private static JsonArray page(JsonArray all, Map<String, String> params) {
        int page, limit;
        try {
            page = Integer.parseInt(params.getOrDefault("page", "0"));
            limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        } catch (NumberFormatException e) {
            throw new StubServer.Status(400, "page and limit must be numbers");
        }
        JsonArray items = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) {
            items.add(all.get(i).deepCopy());
        }
        return items;
    }

    private static JsonObject items(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("items", list);
        return answer;
    }

    private static double amount(JsonObject sent, String name) {
        try {
            return Double.parseDouble(string(sent, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        return answer;
    }
}
