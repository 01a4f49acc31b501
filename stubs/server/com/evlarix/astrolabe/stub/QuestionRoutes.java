// Stand-in API server: routes of the questions to astrologers (asking, answers, ratings) that answer
// from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QuestionRoutes {
    private QuestionRoutes() {
    }

    static void register(StubServer server) {
        // Answers that depend on one query parameter: the data's answer under "METHOD /path?name=value".
        byParameter(server, "GET /ask/questions/recommend", "type");
        byParameter(server, "GET /forum/shareCircleId", "type");
        byParameter(server, "GET /payment/prices", "scene");

        // A question: kept under "GET /ask/posts" by post id with its answers; its scene (ask_alias)
        // is the one of the circle it was asked in. It waits for payment unless it costs nothing or
        // a coupon that the user holds for that scene pays it (see useCoupon).
        server.route("POST /ask/posts", (request, data) -> {
            JsonObject sent = request.json();
            String content = string(sent, "content");
            if (content.isEmpty()) throw new StubServer.Status(400, "Please enter your question");
            JsonObject posts = posts(data);
            String alias = string(posts.getAsJsonObject("circles"), string(sent, "circle_id"));
            if (alias.isEmpty()) throw new StubServer.Status(400, "no such circle");
            // A coupon must be one the user holds for the question's scene; it is used up here.
            String couponId = string(sent, "coupon_id");
            if (!couponId.isEmpty()) useCoupon(data, alias, couponId);
            JsonObject items = posts.getAsJsonObject("items");
            int newest = 0;
            for (String id : items.keySet()) newest = Math.max(newest, Integer.parseInt(id));
            String postId = String.valueOf(newest + 1);
            JsonObject question = new JsonObject();
            question.addProperty("post_id", postId);
            question.addProperty("uid", string(posts, "asker"));
            question.addProperty("ask_alias", alias);
            question.addProperty("content", content);
            question.addProperty("circle_id", string(sent, "circle_id"));
            question.addProperty("price", (int) Double.parseDouble("0" + string(sent, "price")));
            question.addProperty("balance", question.get("price").getAsInt());
            question.addProperty("created_at_hm", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            question.addProperty("can_delete", 1);
            for (String key : new String[]{"pefect_id", "astro_type", "astro_setting", "coupon_id", "operator_type", "r"}) {
                question.addProperty(key, string(sent, key));
            }
            question.add("answers", new JsonArray());
            boolean paid = question.get("price").getAsInt() == 0 || !couponId.isEmpty();
            question.addProperty("paid", paid);
            question.addProperty("order_id", "Q" + postId);
            items.add(postId, question);
            JsonObject answer = new JsonObject();
            answer.addProperty("post_id", postId);
            answer.addProperty("order_id", "Q" + postId);
            answer.addProperty("price", question.get("price").getAsInt());
            return answer;
        });
        routeQuestion(server);

        // A voice answer (the data's record under "GET /forum/posts/{comment_id}/audio" by the
        // path's comment id) and its rating by the asker: stars and keyword ids ("1-3"), kept on the
        // answer of that comment id.
        server.route("GET /forum/posts/{}/audio", (request, data) -> {
            JsonObject audio = data.getAsJsonObject("routes").getAsJsonObject("GET /forum/posts/{comment_id}/audio");
            JsonElement record = audio == null ? null : audio.get(request.segment(2));
            if (record == null) throw new StubServer.Status(404, "This answer has no voice");
            JsonObject answer = new JsonObject();
            answer.add("date", record.deepCopy());
            return answer;
        });
        server.route("POST /ask/marking/{}", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject answer = answer(data, request.segment(2));
            if (answer.get("is_marked") != null && answer.get("is_marked").getAsInt() == 1) {
                throw new StubServer.Status(400, "This answer has been rated already");
            }
            JsonObject marking = new JsonObject();
            marking.addProperty("star", sent.get("star").getAsInt());
            JsonArray marks = new JsonArray();
            for (JsonElement keyword : data.getAsJsonObject("routes").getAsJsonObject("GET /ask/marking/keywords").getAsJsonArray("keywords")) {
                for (String id : string(sent, "keywords").split("-")) {
                    if (keyword.getAsJsonObject().get("id").getAsString().equals(id)) {
                        JsonObject mark = new JsonObject();
                        mark.addProperty("id", Integer.parseInt(id));
                        mark.add("mark", keyword.getAsJsonObject().get("keyword"));
                        marks.add(mark);
                    }
                }
            }
            marking.add("marks", marks);
            answer.add("marking", marking);
            answer.addProperty("is_marked", 1);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "0");
            reply.addProperty("message", "Thank you for rating");
            return reply;
        });

        registerOrders(server);

        // The asker's questions, newest first, one page (`page` from 0, `limit` a page).
        server.route("GET /ask/userQuestionList", (request, data) -> {
            Map<String, String> params = request.params();
            List<JsonObject> mine = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : posts(data).getAsJsonObject("items").entrySet()) {
                JsonObject question = e.getValue().getAsJsonObject();
                if (string(question, "uid").equals(string(posts(data), "asker"))) mine.add(0, listed(question));
            }
            return page(mine, number(params, "page", 0) * number(params, "limit", 10), number(params, "limit", 10));
        });
        // Chart questions of everyone, newest first, those older than `max_id` (none: from the newest).
        server.route("GET /ask/interlocution", (request, data) -> {
            Map<String, String> params = request.params();
            int before = number(params, "max_id", Integer.MAX_VALUE);
            List<JsonObject> astro = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : posts(data).getAsJsonObject("items").entrySet()) {
                JsonObject question = e.getValue().getAsJsonObject();
                if (string(question, "ask_alias").startsWith("astro") && Integer.parseInt(e.getKey()) < before) {
                    astro.add(0, listed(question));
                }
            }
            return page(astro, 0, number(params, "limit", 10));
        });
        server.route("POST /ask/posts/delete", (request, data) -> {
            JsonObject items = posts(data).getAsJsonObject("items");
            JsonObject answer = new JsonObject();
            for (JsonElement id : request.json().getAsJsonArray("post_ids")) {
                JsonObject question = items.getAsJsonObject(id.getAsString());
                if (question == null || question.get("can_delete").getAsInt() != 1) {
                    answer.addProperty("status", "1");
                    answer.addProperty("message", "This question can no longer be deleted");
                    return answer;
                }
            }
            for (JsonElement id : request.json().getAsJsonArray("post_ids")) items.remove(id.getAsString());
            answer.addProperty("status", "0");
            answer.addProperty("message", "Deleted");
            return answer;
        });
    }

    /**
     * The user's consultations with astrologers (orders), by list (`filter`), one page; an order
     * that has not started (status 0) can be cancelled, which takes it off the lists.
     */
    private static void registerOrders(StubServer server) {
        server.route("GET /divination/my/answers", (request, data) -> {
            Map<String, String> params = request.params();
            JsonArray all = orders(data).getAsJsonArray(params.getOrDefault("filter", ""));
            List<JsonObject> list = new ArrayList<>();
            if (all != null) for (JsonElement order : all) list.add(order.getAsJsonObject());
            return page(list, number(params, "page", 0) * number(params, "limit", 10), number(params, "limit", 10));
        });
        // The order of the path's id: its astrologer, and the user's rating of the consultation,
        // kept on the order.
        server.route("GET /divination/order/{}/master", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.add("avatar", order(data, request.segment(2)).getAsJsonObject("user").get("avatar"));
            return answer;
        });
        server.route("POST /divination/order/{}/mark", (request, data) -> {
            JsonObject order = order(data, request.segment(2));
            if (order.has("marking")) throw new StubServer.Status(400, "This consultation has been rated already");
            order.add("marking", request.json());
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "0");
            answer.addProperty("msg", "Thank you for your rating");
            return answer;
        });
        server.route("DELETE /divination/order/{}/del", (request, data) -> {
            JsonObject order = order(data, request.segment(2));
            JsonObject answer = new JsonObject();
            if (order.get("status").getAsInt() != 0) {
                answer.addProperty("status", "1");
                answer.addProperty("msg", "This consultation has started and can no longer be cancelled");
                return answer;
            }
            for (Map.Entry<String, JsonElement> list : orders(data).entrySet()) list.getValue().getAsJsonArray().remove(order);
            answer.addProperty("status", "0");
            return answer;
        });
    }

    private static JsonObject order(JsonObject data, String orderId) {
        for (Map.Entry<String, JsonElement> list : orders(data).entrySet()) {
            for (JsonElement order : list.getValue().getAsJsonArray()) {
                if (string(order.getAsJsonObject(), "order_id").equals(orderId)) return order.getAsJsonObject();
            }
        }
        throw new StubServer.Status(404, "no such order");
    }

    private static JsonObject orders(JsonObject data) {
        return data.getAsJsonObject("routes").getAsJsonObject("GET /divination/my/answers");
    }

    /**
     * The detail and the answers of the question of the path's post id. A question's comments are
     * its answers; other posts' comments are those of the part registered before (the forum's).
     */
    private static void routeQuestion(StubServer server) {
        server.route("GET /ask/posts/{}", (request, data) -> {
            JsonObject detail = question(data, request.segment(2)).deepCopy();
            detail.remove("answers");
            JsonObject answer = new JsonObject();
            answer.add("data", detail);
            return answer;
        });
        StubServer.Handler elsewhere = server.before("GET /forum/posts/{}/comments");
        server.route("GET /forum/posts/{}/comments", (request, data) -> {
            JsonObject posts = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/posts");
            String postId = request.segment(2);
            if (posts == null || !posts.getAsJsonObject("items").has(postId)) {
                return elsewhere.handle(request, data);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", question(data, postId).getAsJsonArray("answers").deepCopy());
            return answer;
        });
    }

    /**
     * The question coupons the user holds are the price options of a scene (a question's ask_alias)
     * that carry a coupon_id, as "GET /payment/prices?scene=<scene>" serves them: one of those pays
     * the question, and is used up (the scene's prices offer it no more). Any other is refused.
     */
    private static void useCoupon(JsonObject data, String scene, String couponId) {
        JsonObject prices = data.getAsJsonObject("routes").getAsJsonObject("GET /payment/prices?scene=" + scene);
        for (String list : new String[]{"prices", "senior"}) {
            JsonArray options = prices == null || !prices.has(list) ? new JsonArray() : prices.getAsJsonArray(list);
            for (int i = 0; i < options.size(); i++) {
                if (string(options.get(i).getAsJsonObject(), "coupon_id").equals(couponId)) {
                    options.remove(i);
                    return;
                }
            }
        }
        throw new StubServer.Status(400, "You hold no such coupon for this question");
    }

    private static void byParameter(StubServer server, String route, String name) {
        server.route(route, (request, data) -> {
            String key = route + "?" + name + "=" + request.params().getOrDefault(name, "");
            JsonElement stored = data.getAsJsonObject("routes").get(key);
            if (stored == null) throw new StubServer.Status(404, "nothing for " + name + " " + request.params().get(name));
            return stored.deepCopy();
        });
    }

    private static JsonObject posts(JsonObject data) {
        JsonObject posts = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/posts");
        if (posts == null) throw new StubServer.Status(404, "no questions");
        return posts;
    }

    private static JsonObject question(JsonObject data, String postId) {
        JsonObject question = posts(data).getAsJsonObject("items").getAsJsonObject(postId);
        if (question == null) throw new StubServer.Status(404, "This question has been deleted");
        return question;
    }

    /** The answer of that comment id on any question. */
    private static JsonObject answer(JsonObject data, String commentId) {
        for (Map.Entry<String, JsonElement> e : posts(data).getAsJsonObject("items").entrySet()) {
            for (JsonElement answer : e.getValue().getAsJsonObject().getAsJsonArray("answers")) {
                if (string(answer.getAsJsonObject(), "comment_id").equals(commentId)) return answer.getAsJsonObject();
            }
        }
        throw new StubServer.Status(404, "This answer has been deleted");
    }

    /** A question as the lists show it. */
    private static JsonObject listed(JsonObject question) {
        JsonObject item = question.deepCopy();
        item.remove("answers");
        item.addProperty("replyTimes", question.getAsJsonArray("answers").size());
        return item;
    }

    private static JsonObject page(List<JsonObject> all, int from, int limit) {
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) items.add(all.get(i));
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(Map<String, String> params, String name, int otherwise) {
        String value = params.get(name);
        try {
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StubServer.Status(400, name + " must be a number");
        }
    }
}
