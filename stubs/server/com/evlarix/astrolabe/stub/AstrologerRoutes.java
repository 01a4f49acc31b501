// Stand-in API server: routes of the app's astrologer screens (lists, pages, orders and ranks) that
// answer from its data (data/astrologer.json) and from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AstrologerRoutes {
    private AstrologerRoutes() {
    }

    static void register(StubServer server) {
        // The consult list: the readers whose filter values match each filter sent (0 or none: any).
        server.route("GET /ask/company", (request, data) -> {
            Map<String, String> params = request.params();
            JsonArray matching = new JsonArray();
            for (JsonElement reader : routeItems(data, "GET /ask/company", "items")) {
                boolean wanted = true;
                for (String filter : new String[]{"specialty", "evaluate", "identity", "price"}) {
                    int value = number(params, filter, 0);
                    JsonElement own = reader.getAsJsonObject().get(filter);
                    if (value != 0 && (own == null || own.getAsInt() != value)) wanted = false;
                }
                if (wanted) matching.add(reader);
            }
            return items("items", page(matching, params));
        });

        server.route("GET /qiyi/chat/recommend_live_list", (request, data) ->
                items("live", page(routeItems(data, "GET /qiyi/chat/recommend_live_list", "live"), request.params())));

        // The readers the user follows (kept under "following", newest first), as the attention tab lists them.
        server.route("GET /forum/ask_following", (request, data) -> {
            JsonArray followed = new JsonArray();
            for (JsonElement uid : following(data)) {
                JsonElement profile = profiles(data).get(uid.getAsString());
                JsonObject user = new JsonObject();
                user.addProperty("id", uid.getAsString());
                if (profile != null) {
                    user.add("nickname", profile.getAsJsonObject().get("nickname"));
                    user.add("avatar", profile.getAsJsonObject().get("avatar"));
                }
                user.addProperty("chat_uri", "astrolabe://homepage?intent=%7B%22uid%22%3A%22" + uid.getAsString() + "%22%7D");
                followed.add(user);
            }
            return items("items", page(followed, request.params()));
        });

        // A reader's audio listened to from the consult list, and a reader's voice from their homepage.
        server.route("PUT /ask/chat/listen_audio", (request, data) -> record(data, "listened", request.json()));

        // Following and unfollowing a reader (of the consult list, or a divination master) of the
        // path's uid: the following list and the reader's profile say so from then on. Other users
        // are those of the part registered before (its handler answers them).
        StubServer.Handler followElsewhere = server.before("POST /forum/following/{}");
        server.route("POST /forum/following/{}", (request, data) -> isReader(data, request.segment(2))
                ? follow(data, request.segment(2), true) : followElsewhere.handle(request, data));
        StubServer.Handler unfollowElsewhere = server.before("DELETE /forum/following/{}");
        server.route("DELETE /forum/following/{}", (request, data) -> isReader(data, request.segment(2))
                ? follow(data, request.segment(2), false) : unfollowElsewhere.handle(request, data));
        server.route("POST /chat/users/{}/listen", (request, data) -> {
            JsonObject listen = new JsonObject();
            listen.addProperty("uid", reader(data, request.segment(2)));
            return record(data, "listened", listen);
        });
        server.route("POST /ask/comments/{}/complain_user", (request, data) -> {
            JsonObject complaint = request.json();
            complaint.addProperty("uid", reader(data, request.segment(2)));
            record(data, "complaints", complaint);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Thank you, we will look into it");
            return answer;
        });
        // A reader's chat summary (homepage stats) and chat marks (`type` 1 reviews, 0 results).
        server.route("GET /chat/users/{}", (request, data) -> byUid(data, "GET /chat/users/{uid}", request.segment(2)));
        server.route("GET /chat/users/{}/marks", (request, data) -> {
            String uid = reader(data, request.segment(2));
            JsonArray marks = new JsonArray();
            String type = request.params().getOrDefault("type", "");
            JsonElement all = route(data, "GET /chat/users/{uid}/marks").get(uid);
            for (JsonElement mark : all == null ? new JsonArray() : all.getAsJsonArray()) {
                if (type.equals(mark.getAsJsonObject().get("type").getAsString())) marks.add(mark);
            }
            return items("items", page(marks, request.params()));
        });

        // Divination masters of one service (`service_id`), sorted by `sort_field` (answer, price,
        // comment) in `sort_way` (asc, desc), a page at a time.
        server.route("GET /divination/masters", (request, data) -> {
            Map<String, String> params = request.params();
            int service = number(params, "service_id", 0);
            List<JsonObject> masters = new ArrayList<>();
            for (JsonElement master : routeItems(data, "GET /divination/masters", "items")) {
                JsonArray services = master.getAsJsonObject().getAsJsonArray("service_ids");
                if (service == 0 || services.contains(new JsonPrimitive(service))) masters.add(master.getAsJsonObject());
            }
            String field = params.getOrDefault("sort_field", "");
            String key = field.equals("answer") ? "answer_num" : field.equals("comment") ? "comment_num" : field;
            if (!key.isEmpty()) {
                Comparator<JsonObject> order = Comparator.comparingDouble(master -> master.get(key).getAsDouble());
                masters.sort("asc".equals(params.get("sort_way")) ? order : order.reversed());
            }
            JsonArray sorted = new JsonArray();
            masters.forEach(sorted::add);
            return items("items", page(sorted, params));
        });

        // A master's page (the path's uid): the master's record, with the first two of their reviews;
        // all their reviews, a page at a time; their stars.
        server.route("GET /divination/master/{}", (request, data) -> {
            String uid = request.segment(2);
            JsonObject master = byUid(data, "GET /divination/master/{uid}", uid);
            if (master.has("mark")) {
                JsonArray marks = new JsonArray();
                for (JsonElement mark : masterMarks(data, uid)) {
                    if (marks.size() < 2) marks.add(mark.deepCopy());
                }
                master.getAsJsonObject("mark").add("marks", marks);
            }
            return master;
        });
        server.route("GET /divination/master/{}/marks", (request, data) -> {
            String uid = request.segment(2);
            byUid(data, "GET /divination/master/{uid}", uid);
            return items("items", page(masterMarks(data, uid), request.params()));
        });
        server.route("GET /divination/master/{}/star", (request, data) -> {
            JsonObject master = byUid(data, "GET /divination/master/{uid}", request.segment(2));
            if (!master.has("mark")) throw new StubServer.Status(404, "no reviews yet");
            JsonObject star = master.getAsJsonObject("mark").getAsJsonObject("star");
            JsonObject answer = new JsonObject();
            answer.add("quality_star", star.get("quality"));
            answer.add("attitude_star", star.get("attitude"));
            answer.add("reply_star", star.get("reply"));
            return answer;
        });

        // Waiting for a master who is busy: kept under "reservations", once per master.
        server.route("POST /divination/reservation", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject answer = new JsonObject();
            if (list(data, "reservations").contains(sent.get("user_id"))) {
                answer.addProperty("status", 1);
                answer.addProperty("msg", "You are already on the waiting list");
                return answer;
            }
            list(data, "reservations").add(sent.get("user_id"));
            answer.addProperty("status", 0);
            return answer;
        });

        // A divination order for one of a master's services (`ms_id`), with a coupon of the user's
        // (`coupon_id`, from the coupons route) or none: kept unpaid under "divination_orders".
        server.route("POST /divination/order", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject order = newOrder(data, sent);
            list(data, "divination_orders").add(order);
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", order.get("order_id").getAsString());
            return answer;
        });
        // The order of the path's id, and its cancelling while unpaid (status 1).
        server.route("GET /divination/order/{}", (request, data) -> order(data, request.segment(2)).deepCopy());
        server.route("POST /divination/order/{}/cancel", (request, data) -> {
            JsonObject kept = order(data, request.segment(2));
            JsonObject answer = new JsonObject();
            if (kept.get("status").getAsInt() != 1) {
                answer.addProperty("status", "1");
                answer.addProperty("msg", "This order can no longer be cancelled");
                return answer;
            }
            kept.addProperty("status", 5);
            answer.addProperty("status", "0");
            return answer;
        });

        // Paying an order through a pay channel: the answer is the channel's pay page (nothing here pays it).
        server.route("POST /divination/order/pay", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject order = order(data, sent.get("order_id").getAsString());
            order.add("pay_channel", sent.get("pay_channel"));
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "https://m.service.example/pay/divination/" + order.get("order_id").getAsString());
            return answer;
        });

        // The rank lists, each reader marked as followed or not from the following list.
        server.route("GET /ask/live/master_ranking_list_v2", (request, data) -> {
            JsonObject ranks = route(data, "GET /ask/live/master_ranking_list_v2").deepCopy();
            for (JsonElement tab : ranks.getAsJsonArray("current")) {
                for (JsonElement item : tab.getAsJsonObject().getAsJsonArray("items")) {
                    String uid = item.getAsJsonObject().get("expert_id").getAsString();
                    item.getAsJsonObject().addProperty("is_follow", following(data).contains(new JsonPrimitive(uid)) ? 1 : 0);
                }
            }
            return ranks;
        });

        // The user's calls with readers, newest first; deleting one takes it off the list.
        server.route("GET /ask/chat/accompany_history", (request, data) ->
                items("items", page(routeItems(data, "GET /ask/chat/accompany_history", "items"), request.params())));
        server.route("DELETE /ask/chat/accompany_history/{}", (request, data) -> {
            String channel = request.segment(3);
            JsonArray calls = routeItems(data, "GET /ask/chat/accompany_history", "items");
            JsonObject answer = new JsonObject();
            for (int i = 0; i < calls.size(); i++) {
                if (calls.get(i).getAsJsonObject().get("channel").getAsString().equals(channel)) {
                    calls.remove(i);
                    answer.addProperty("status", "0");
                    answer.addProperty("message", "Deleted");
                    return answer;
                }
            }
            answer.addProperty("status", "1");
            answer.addProperty("message", "This call is no longer in your history");
            return answer;
        });
    }

    private static JsonObject newOrder(JsonObject data, JsonObject sent) {
        int serviceId = sent.has("ms_id") ? sent.get("ms_id").getAsInt() : 0;
        JsonObject masters = route(data, "GET /divination/master/{uid}");
        for (String uid : masters.keySet()) {
            for (JsonElement service : masters.getAsJsonObject(uid).getAsJsonArray("services")) {
                if (service.getAsJsonObject().get("id").getAsInt() != serviceId) continue;
                JsonObject order = new JsonObject();
                order.addProperty("order_id", String.valueOf(5001 + list(data, "divination_orders").size()));
                JsonObject profile = profiles(data).getAsJsonObject(uid);
                JsonObject master = new JsonObject();
                master.addProperty("accid", "master-" + uid);
                master.add("nickname", profile.get("nickname"));
                master.add("avatar", profile.get("avatar"));
                order.add("master", master);
                order.add("ser_name", service.getAsJsonObject().get("name"));
                int price = service.getAsJsonObject().get("price").getAsInt();
                order.addProperty("price", price);
                order.addProperty("pay_price", price);
                String couponId = sent.has("coupon_id") ? sent.get("coupon_id").getAsString() : "";
                for (JsonElement coupon : routeItems(data, "GET /ask/coupons", "items")) {
                    if (!coupon.getAsJsonObject().get("id").getAsString().equals(couponId)) continue;
                    JsonObject used = new JsonObject();
                    used.add("name", coupon.getAsJsonObject().get("name"));
                    int value = coupon.getAsJsonObject().has("value") ? coupon.getAsJsonObject().get("value").getAsInt() : 0;
                    used.addProperty("value", value);
                    order.add("coupon", used);
                    order.addProperty("pay_price", Math.max(0, price - value));
                }
                order.addProperty("created_at", LocalDate.now().toString());
                order.addProperty("status", 1);
                order.add("r", sent.get("r"));
                JsonArray instruction = new JsonArray();
                instruction.add("Your master answers within 24 hours of payment");
                order.add("instruction", instruction);
                return order;
            }
        }
        throw new StubServer.Status(400, "no such service");
    }

    private static JsonObject order(JsonObject data, String id) {
        for (JsonElement order : list(data, "divination_orders")) {
            if (order.getAsJsonObject().get("order_id").getAsString().equals(id)) return order.getAsJsonObject();
        }
        throw new StubServer.Status(404, "no such order");
    }

    private static JsonArray masterMarks(JsonObject data, String uid) {
        JsonElement marks = route(data, "GET /divination/master/{uid}/marks").get(uid);
        return marks == null ? new JsonArray() : marks.getAsJsonArray();
    }

    /** A copy of the record that the data keeps under `route` for this uid. */
    private static JsonObject byUid(JsonObject data, String route, String uid) {
        JsonElement record = route(data, route).get(uid);
        if (record == null) throw new StubServer.Status(404, "no such user");
        return record.getAsJsonObject().deepCopy();
    }

    private static JsonObject record(JsonObject data, String name, JsonObject what) {
        list(data, name).add(what);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        return answer;
    }

    private static JsonArray list(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** Whether the uid is a reader of the consult list or a divination master, as the data stands. */
    private static boolean isReader(JsonObject data, String uid) {
        for (JsonElement reader : routeItems(data, "GET /ask/company", "items")) {
            if (reader.getAsJsonObject().get("uid").getAsString().equals(uid)) return true;
        }
        JsonObject masters = data.getAsJsonObject("routes").getAsJsonObject("GET /divination/master/{uid}");
        return masters != null && masters.has(uid);
    }

    /** The uid, when it is a reader's; otherwise the answer is 404. */
    private static String reader(JsonObject data, String uid) {
        if (!isReader(data, uid)) throw new StubServer.Status(404, "no such user");
        return uid;
    }

    private static JsonObject follow(JsonObject data, String uid, boolean follow) {
        JsonArray following = following(data);
        JsonArray kept = new JsonArray();
        if (follow) kept.add(uid);
        for (JsonElement one : following) {
            if (!one.getAsString().equals(uid)) kept.add(one);
        }
        data.add("following", kept);
        JsonObject profile = profiles(data) == null ? null : profiles(data).getAsJsonObject(uid);
        if (profile != null) profile.addProperty("is_follow", follow ? 1 : 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        return answer;
    }

    private static JsonArray following(JsonObject data) {
        return list(data, "following");
    }

    private static JsonObject profiles(JsonObject data) {
        return data.getAsJsonObject("routes").getAsJsonObject("GET /forum/profile");
    }

    private static JsonArray routeItems(JsonObject data, String route, String name) {
        JsonObject answer = route(data, route);
        return answer.has(name) ? answer.getAsJsonArray(name) : new JsonArray();
    }

    /** The data's answer under a route; a route the data does not have fails as the server does. */
    private static JsonObject route(JsonObject data, String route) {
        JsonObject answer = data.getAsJsonObject("routes").getAsJsonObject(route);
        if (answer == null) throw new StubServer.Status(404, "no such endpoint: " + route);
        return answer;
    }

    /** One page (`page` from 0, `limit` a page) of a list, copied. */
    private static JsonArray page(JsonArray all, Map<String, String> params) {
        int page = number(params, "page", 0), limit = number(params, "limit", 10);
        JsonArray out = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) out.add(all.get(i).deepCopy());
        return out;
    }

    private static int number(Map<String, String> params, String name, int otherwise) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) return otherwise;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StubServer.Status(400, name + " must be a number");
        }
    }

    private static JsonObject items(String name, JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add(name, list);
        return answer;
    }
}
