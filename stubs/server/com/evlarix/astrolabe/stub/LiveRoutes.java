// Stand-in API server: routes of the live rooms, gifts, ranks and videos that answer from what the
// app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(StubServer server) {
        // The live rooms, one page (`page` from 0, `limit` a page) of the data's list.
        server.route("GET /ask/live/list", (request, data) -> {
            JsonObject all = routes(data).getAsJsonObject("GET /ask/live/list");
            if (all == null) throw new StubServer.Status(503, "the live list is not available");
            Map<String, String> params = request.params();
            JsonObject answer = new JsonObject();
            answer.add("items", page(all.getAsJsonArray("items"), params.get("page"), params.get("limit")));
            return answer;
        });

        // A chat line of a room: kept under "live_messages" with its room; the answer carries it
        // with the data's "blocked_words" masked.
        server.route("POST /ask/live/filter_message", (request, data) -> {
            JsonObject sent = request.json();
            String content = text(sent, "content");
            if (content.isEmpty()) throw new StubServer.Status(400, "content is required");
            for (JsonElement word : routes(data).getAsJsonObject("POST /ask/live/filter_message").getAsJsonArray("blocked_words")) {
                content = content.replace(word.getAsString(), "*".repeat(word.getAsString().length()));
            }
            JsonObject message = new JsonObject();
            message.addProperty("live_channel", text(sent, "live_channel"));
            message.addProperty("type", text(sent, "type"));
            message.addProperty("content", content);
            list(data, "live_messages").add(message);
            JsonObject answer = new JsonObject();
            answer.addProperty("filter_content", content);
            return answer;
        });

        // A gift order: kept unpaid under "gift_orders" (nothing here pays it); the answer carries
        // the order and its price, which the app hands to the billing page.
        server.route("POST /ask/live/gift/order", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject gift = null;
            for (JsonElement item : routes(data).getAsJsonObject("GET /ask/live/gift/list").getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsString().equals(text(sent, "gift_id"))) gift = item.getAsJsonObject();
            }
            if (gift == null) throw new StubServer.Status(400, "no such gift");
            int count = sent.get("gift_count").getAsInt();
            if (count < 1) throw new StubServer.Status(400, "choose at least one gift");
            JsonArray orders = list(data, "gift_orders");
            JsonObject order = sent.deepCopy();
            order.addProperty("order_id", 5000 + orders.size());
            order.addProperty("total_price", gift.get("cost").getAsInt() * count);
            order.addProperty("paid", false);
            orders.add(order);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            answer.add("order_id", order.get("order_id"));
            answer.add("total_price", order.get("total_price"));
            return answer;
        });

        // The gifts a host received (`user_id`), one page of the data's list for that host.
        server.route("GET /ask/live/receive_gift_list", (request, data) -> {
            Map<String, String> params = request.params();
            JsonObject byUser = routes(data).getAsJsonObject("GET /ask/live/receive_gift_list");
            JsonArray all = byUser.has(params.get("user_id")) ? byUser.getAsJsonArray(params.get("user_id")) : new JsonArray();
            JsonObject answer = new JsonObject();
            answer.add("items", page(all, params.get("page"), params.get("limit")));
            return answer;
        });

        // A host's fans by contribution (`uid`): the data's record for that host.
        server.route("GET /ask/live/contribution_list", (request, data) -> {
            JsonObject byUser = routes(data).getAsJsonObject("GET /ask/live/contribution_list");
            String uid = request.params().getOrDefault("uid", "");
            if (!byUser.has(uid)) throw new StubServer.Status(404, "no such host");
            return byUser.get(uid).deepCopy();
        });

        // The users a host may give free time to in a room (`channel`, `nickname` a filter), one page,
        // with the minutes the host still has today ("free_time_left" less what was given).
        server.route("GET /live/free_time/users", (request, data) -> {
            Map<String, String> params = request.params();
            JsonObject room = routes(data).getAsJsonObject("GET /live/free_time/users").getAsJsonObject(params.getOrDefault("channel", ""));
            if (room == null) throw new StubServer.Status(404, "no such room");
            JsonArray users = new JsonArray();
            for (JsonElement user : room.getAsJsonArray("items")) {
                if (user.getAsJsonObject().get("nickname").getAsString().contains(params.getOrDefault("nickname", ""))) users.add(user);
            }
            int given = 0;
            for (JsonElement gift : list(data, "free_time_given")) {
                if (gift.getAsJsonObject().get("channel").getAsString().equals(params.get("channel"))) given += gift.getAsJsonObject().get("free_time").getAsInt();
            }
            JsonObject answer = new JsonObject();
            answer.add("items", page(users, params.get("page"), params.get("limit")));
            answer.addProperty("surplus_give_time", room.get("free_time_left").getAsInt() - given);
            return answer;
        });
        // Free time given to a user of a room: kept under "free_time_given" while the host has
        // the minutes left.
        server.route("POST /live/free_time", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject room = routes(data).getAsJsonObject("GET /live/free_time/users").getAsJsonObject(text(sent, "channel"));
            if (room == null) throw new StubServer.Status(404, "no such room");
            int left = room.get("free_time_left").getAsInt();
            for (JsonElement gift : list(data, "free_time_given")) {
                if (gift.getAsJsonObject().get("channel").getAsString().equals(text(sent, "channel"))) left -= gift.getAsJsonObject().get("free_time").getAsInt();
            }
            JsonObject answer = new JsonObject();
            if (sent.get("free_time").getAsInt() > left) {
                answer.addProperty("status", "1");
                answer.addProperty("message", "Only " + left + " minutes are left today");
                return answer;
            }
            list(data, "free_time_given").add(sent.deepCopy());
            answer.addProperty("status", "0");
            return answer;
        });

        // A viewer's call to a room's host (`r` the page it came from), as the signed-in caller: kept
        // under "live_calls" with its channel ("call-" and the room's) while the caller's coins pay for
        // a minute at the price of the room's info; the answer gives the price, the seconds paid for and
        // the channel. Coins for less than a minute answer status "7" with the recharge choices; a room
        // without info answers 404.
        server.route("POST /ask/live/{}/connect", (request, data) -> connect(request, data, request.segment(2)));
        // The state of the caller's call of a room ("call-" and a room's channel): status 0 while it
        // is kept. Channels of no room here are handed on (Chat's calls).
        StubServer.Handler otherCalls = server.before("GET /ask/chat/{}/voice_status");
        server.route("GET /ask/chat/{}/voice_status", (request, data) -> {
            String callChannel = request.segment(2);
            String channel = callChannel.startsWith("call-") ? callChannel.substring("call-".length()) : "";
            if (!isRoom(data, channel)) return otherCalls.handle(request, data);
            String caller = AccountRoutes.callerUid(request, data);
            JsonObject answer = new JsonObject();
            for (JsonElement call : list(data, "live_calls")) {
                JsonObject one = call.getAsJsonObject();
                if (one.get("live_channel").getAsString().equals(channel) && one.get("uid").getAsString().equals(caller)) {
                    answer.addProperty("status", 0);
                    answer.add("time", one.get("time"));
                    return answer;
                }
            }
            answer.addProperty("status", 1);
            answer.addProperty("msg", "The call has ended");
            return answer;
        });

        // The video posts of the feed, after `max_id` (a post id; empty for the first page), `limit`
        // a page.
        server.route("GET /forum/feed/recommend/current", (request, data) -> {
            Map<String, String> params = request.params();
            JsonArray all = routes(data).getAsJsonObject("GET /forum/feed/recommend/current").getAsJsonArray("items");
            int from = 0;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().get("post_id").getAsString().equals(params.get("max_id"))) from = i + 1;
            }
            int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + limit); i++) items.add(all.get(i).deepCopy());
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
        // Liking a video post of the feed and taking the like back: its "is_like" and "cnt_like" from
        // then on. Posts the feed does not hold are handed on (the forum's).
        StubServer.Handler otherLikes = server.before("POST /forum/posts/{}/like");
        server.route("POST /forum/posts/{}/like", (request, data) -> feedPost(data, request.segment(2)) == null
                ? otherLikes.handle(request, data) : like(data, request.segment(2), 1));
        StubServer.Handler otherUnlikes = server.before("DELETE /forum/posts/{}/like");
        server.route("DELETE /forum/posts/{}/like", (request, data) -> feedPost(data, request.segment(2)) == null
                ? otherUnlikes.handle(request, data) : like(data, request.segment(2), 0));
        // A host's posts (the post list of their homepage): the feed's video posts they own, a page
        // of `limit` after the post `last_id`. Users who own no feed post are handed on (the forum's).
        StubServer.Handler otherPosts = server.before("GET /forum/users/{}/posts");
        server.route("GET /forum/users/{}/posts", (request, data) -> {
            String owner = request.segment(2);
            JsonArray feed = routes(data).getAsJsonObject("GET /forum/feed/recommend/current").getAsJsonArray("items");
            boolean owns = false;
            for (JsonElement item : feed) {
                owns |= item.getAsJsonObject().getAsJsonObject("owner").get("id").getAsString().equals(owner);
            }
            if (!owns) return otherPosts.handle(request, data);
            Map<String, String> params = request.params();
            JsonArray items = new JsonArray();
            boolean after = params.getOrDefault("last_id", "").isEmpty();
            for (JsonElement item : feed) {
                JsonObject one = item.getAsJsonObject();
                if (after && one.getAsJsonObject("owner").get("id").getAsString().equals(owner)
                        && items.size() < Integer.parseInt(params.getOrDefault("limit", "10"))) {
                    items.add(one.deepCopy());
                }
                after |= one.get("post_id").getAsString().equals(params.get("last_id"));
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
    }

    private static JsonObject connect(StubServer.Request request, JsonObject data, String channel) {
        JsonObject info = routes(data).getAsJsonObject("GET /ask/live/" + channel + "/info");
        if (info == null) throw new StubServer.Status(404, "no such room");
        String caller = AccountRoutes.callerUid(request, data);
        JsonObject calls = routes(data).getAsJsonObject("POST /ask/live/{channel}/connect");
        int coins = calls.getAsJsonObject("coins").has(caller) ? calls.getAsJsonObject("coins").get(caller).getAsInt() : 0;
        int price = info.get("price").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("price", price);
        answer.addProperty("time", coins * 60 / price);
        if (coins < price) {
            answer.addProperty("status", "7");
            answer.add("recharge_config", calls.get("recharge_config").deepCopy());
            return answer;
        }
        JsonObject call = new JsonObject();
        call.addProperty("live_channel", channel);
        call.addProperty("uid", caller);
        call.addProperty("r", text(request.json(), "r"));
        call.addProperty("channel", "call-" + channel);
        call.add("time", answer.get("time"));
        list(data, "live_calls").add(call);
        answer.addProperty("status", "0");
        answer.addProperty("channel", "call-" + channel);
        return answer;
    }

    private static JsonObject like(JsonObject data, String postId, int like) {
        JsonObject post = feedPost(data, postId);
        if (post.get("is_like").getAsInt() != like) {
            post.addProperty("cnt_like", post.get("cnt_like").getAsInt() + (like == 1 ? 1 : -1));
            post.addProperty("is_like", like);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        return answer;
    }

    /** The feed's video post of that id, or null. */
    private static JsonObject feedPost(JsonObject data, String postId) {
        for (JsonElement item : routes(data).getAsJsonObject("GET /forum/feed/recommend/current").getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("post_id").getAsString().equals(postId)) return item.getAsJsonObject();
        }
        return null;
    }

    /** Whether a room of that channel is here: the live list serves it or the data holds its info. */
    private static boolean isRoom(JsonObject data, String channel) {
        if (routes(data).has("GET /ask/live/" + channel + "/info")) return true;
        JsonObject list = routes(data).getAsJsonObject("GET /ask/live/list");
        if (list == null) return false;
        for (JsonElement room : list.getAsJsonArray("items")) {
            if (room.getAsJsonObject().get("channel").getAsString().equals(channel)) return true;
        }
        return false;
    }

    private static JsonObject routes(JsonObject data) {
        return data.getAsJsonObject("routes");
    }

    /** The stand-in's list under that name, made empty on first use. */
    private static JsonArray list(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private static String text(JsonObject sent, String name) {
        return sent.has(name) && !sent.get(name).isJsonNull() ? sent.get(name).getAsString() : "";
    }

    private static JsonArray page(JsonArray all, String page, String limit) {
        int first, size;
        try {
            size = limit == null || limit.isEmpty() ? 10 : Integer.parseInt(limit);
            first = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page)) * size;
        } catch (NumberFormatException e) {
            throw new StubServer.Status(400, "page and limit must be numbers");
        }
        JsonArray items = new JsonArray();
        for (int i = first; i < Math.min(all.size(), first + size); i++) items.add(all.get(i).deepCopy());
        return items;
    }
}
