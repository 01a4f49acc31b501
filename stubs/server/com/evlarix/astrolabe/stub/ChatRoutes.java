// Stand-in API server: routes of the app's chat and message screens that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

final class ChatRoutes {
    private ChatRoutes() {
    }

    private static JsonObject routes(JsonObject data) {
        return data.getAsJsonObject("routes");
    }

    /** The data's list under {@code name} (created empty), where the routes keep what the app sent. */
    private static JsonArray kept(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private static JsonObject status(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", message);
        answer.addProperty("msg", message);
        return answer;
    }

    private static JsonObject profile(JsonObject data, String who) {
        JsonObject users = routes(data).getAsJsonObject("GET /forum/user/profile");
        for (String accid : users.keySet()) {
            JsonObject user = users.getAsJsonObject(accid);
            if (accid.equals(who) || user.get("id").getAsString().equals(who)) return user.deepCopy();
        }
        throw new StubServer.Status(404, "no such user");
    }

    /** Who sent the request: the signed-in user's uid, or the token sent when it names no account. */
    private static String caller(StubServer.Request request, JsonObject data) {
        String uid = AccountRoutes.callerUid(request, data);
        return uid.isEmpty() ? request.auth : uid;
    }

    /** The data's record under {@code name} (created empty), where the routes keep what the app sent. */
    private static JsonObject keptRecord(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** A reader's record under "GET /ask/chat/status" as the data holds it now, or null. */
    private static JsonObject reader(JsonObject data, String uid) {
        JsonObject readers = routes(data).getAsJsonObject("GET /ask/chat/status");
        return readers != null && readers.has(uid) ? readers.getAsJsonObject(uid) : null;
    }

    /**
     * The caller's allowance with the reader today: the data's number, raised by follow_number while
     * the reader is followed, less the messages the caller has sent them today (kept under
     * "chat_sent"); -1 (no limit) stays as it is.
     */
    private static JsonObject allowance(StubServer.Request request, JsonObject data, String uid) {
        JsonObject answer = reader(data, uid).deepCopy();
        String caller = caller(request, data);
        boolean followed = kept(data, "following").contains(new JsonPrimitive(uid));
        answer.addProperty("is_follow", followed ? 1 : 0);
        int number = answer.get("number").getAsInt();
        if (number != -1) {
            if (followed) number += answer.get("follow_number").getAsInt();
            String today = LocalDate.now().toString();
            for (JsonElement element : kept(data, "chat_sent")) {
                JsonObject sent = element.getAsJsonObject();
                if (sent.get("caller").getAsString().equals(caller) && sent.get("uid").getAsString().equals(uid)
                        && sent.get("day").getAsString().equals(today)) number--;
            }
            answer.addProperty("number", Math.max(0, number));
        }
        return answer;
    }

    static void register(StubServer server) {
        // A chat peer's profile by IM account or by user id (`uid`): the data's record under this
        // route holds them by IM account. The chat screens of IM sessions ask for it by account
        // (`accid`) too.
        server.route("GET /forum/user/profile", (request, data) -> profile(data, request.params().getOrDefault("uid", "")));
        server.route("GET /forum/netease/user", (request, data) -> profile(data, request.params().getOrDefault("accid", "")));

        // Checks a chat text before it is sent: one with a word of the data's "sensitive_words" is
        // refused, the others are kept under "filtered" and passed back. The chat screens send a text
        // only once it has passed, so a passed text is one sent to the reader of the caller's open
        // chat (the last whose allowance they asked for): kept under "chat_sent" with the day, it
        // uses one of that allowance. A live room's line (one with its live_channel) goes to the
        // live routes' handler.
        StubServer.Handler liveLine = server.handler("POST /ask/live/filter_message");
        server.route("POST /ask/live/filter_message", (request, data) -> {
            JsonObject sent = request.json();
            if (liveLine != null && sent.has("live_channel") && !sent.get("live_channel").getAsString().isEmpty()) {
                return liveLine.handle(request, data);
            }
            String content = sent.has("content") ? sent.get("content").getAsString() : "";
            if (content.isEmpty()) throw new StubServer.Status(400, "content is required");
            for (JsonElement word : routes(data).getAsJsonArray("sensitive_words")) {
                if (content.toLowerCase().contains(word.getAsString())) {
                    throw new StubServer.Status(400, "This message cannot be sent: it shares contact details");
                }
            }
            kept(data, "filtered").add(sent);
            String caller = caller(request, data);
            JsonObject chatting = keptRecord(data, "chatting");
            if (chatting.has(caller)) {
                JsonObject counted = new JsonObject();
                counted.addProperty("caller", caller);
                counted.add("uid", chatting.get(caller));
                counted.addProperty("day", LocalDate.now().toString());
                kept(data, "chat_sent").add(counted);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("filter_content", content);
            return answer;
        });

        // Per reader (the path's uid, a key of "GET /ask/chat/status" as the data holds it at the
        // request): the caller's allowance for the day (see allowance). Following is kept under
        // "following" (the user may follow this reader on other parts' pages too: theirs keeps its
        // own record and answers), unfollowing drops it. Other uids go to the part before, if any.
        // The chat screens ask for it as they open a chat: the caller's chat is with this uid from
        // then on (kept under "chatting"), so the texts they send next count against it.
        for (String kind : new String[]{"status", "limit"}) {
            StubServer.Handler allowanceElsewhere = server.before("GET /ask/chat/" + kind + "/{}");
            server.route("GET /ask/chat/" + kind + "/{}", (request, data) -> {
                String uid = request.segment(3);
                keptRecord(data, "chatting").addProperty(caller(request, data), uid);
                return reader(data, uid) != null ? allowance(request, data, uid) : allowanceElsewhere.handle(request, data);
            });
        }
        StubServer.Handler followElsewhere = server.before("POST /forum/following/{}");
        server.route("POST /forum/following/{}", (request, data) -> {
            String uid = request.segment(2);
            if (reader(data, uid) == null) return followElsewhere.handle(request, data);
            JsonArray following = kept(data, "following");
            if (!following.contains(new JsonPrimitive(uid))) following.add(uid);
            return StubServer.alsoBefore(followElsewhere, request, data, status("Followed"));
        });
        StubServer.Handler unfollowElsewhere = server.before("DELETE /forum/following/{}");
        server.route("DELETE /forum/following/{}", (request, data) -> {
            String uid = request.segment(2);
            if (reader(data, uid) == null) return unfollowElsewhere.handle(request, data);
            kept(data, "following").remove(new JsonPrimitive(uid));
            return StubServer.alsoBefore(unfollowElsewhere, request, data, status("Unfollowed"));
        });
        // A report of a reader: kept under "reports" with what the user wrote.
        StubServer.Handler reportElsewhere = server.before("POST /forum/abuse/user/{}");
        server.route("POST /forum/abuse/user/{}", (request, data) -> {
            String uid = request.segment(3);
            if (reader(data, uid) == null) return reportElsewhere.handle(request, data);
            JsonObject report = request.json();
            if (!report.has("content") || report.get("content").getAsString().trim().isEmpty()) {
                throw new StubServer.Status(400, "Please say what happened");
            }
            report.addProperty("uid", uid);
            kept(data, "reports").add(report);
            return status("Thanks, we will look into it");
        });

        // Blocking an IM account from the user's chats, and lifting it: kept under "blocked".
        server.route("POST /qiyi/chat/user/limit", (request, data) -> {
            kept(data, "blocked").add(request.json().get("to_accid"));
            return status("Blocked");
        });
        server.route("POST /qiyi/chat/user/limit/delete", (request, data) -> {
            kept(data, "blocked").remove(request.json().get("to_accid"));
            return status("Unblocked");
        });

        // System messages, newest first, a page at a time as the message screens ask: at most
        // `num`, older than the message `max_id` or newer than `since_id`, or by time (`st`
        // before, `mt` after). They are the data's list under this route.
        server.route("GET /msgbox/sys", (request, data) -> {
            Map<String, String> params = request.params();
            JsonArray page = new JsonArray();
            boolean past = !params.containsKey("max_id");
            JsonArray all = routes(data).getAsJsonArray("GET /msgbox/sys");
            if (all == null) throw new StubServer.Status(404, "no system messages");
            for (JsonElement element : all) {
                JsonObject message = element.getAsJsonObject();
                String id = message.get("id").getAsString();
                long ts = message.has("ts") ? message.get("ts").getAsLong() : 0;
                if (id.equals(params.get("since_id"))) break;
                boolean inTime = (!params.containsKey("st") || ts < Long.parseLong(params.get("st")))
                        && (!params.containsKey("mt") || ts > Long.parseLong(params.get("mt")));
                if (past && inTime && page.size() < Integer.parseInt(params.getOrDefault("num", "15"))) {
                    page.add(message.deepCopy());
                }
                if (id.equals(params.get("max_id"))) past = true;
            }
            return page;
        });

        // Deleting one system message (the path's id, in the list as it stands) or all of them ("all").
        StubServer.Handler deleteElsewhere = server.before("DELETE /msgbox/sys/{}");
        server.route("DELETE /msgbox/sys/{}", (request, data) -> {
            String id = request.segment(2);
            JsonArray kept = routes(data).getAsJsonArray("GET /msgbox/sys");
            boolean found = false;
            for (int i = kept == null ? -1 : kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                    kept.remove(i);
                    found = true;
                }
            }
            return found ? status("Deleted") : deleteElsewhere.handle(request, data);
        });
        server.route("DELETE /msgbox/sys/all", (request, data) -> {
            routes(data).add("GET /msgbox/sys", new JsonArray());
            return status("Cleared");
        });

        // Clearing the user's records of the kinds sent (`type`: ask, chat, divination): their
        // counts in the data's record under "GET /ask/chat/record_count" drop to 0.
        server.route("POST /ask/chat/record/clear", (request, data) -> {
            JsonObject sent = request.json();
            if (!sent.has("type") || sent.getAsJsonArray("type").size() == 0) {
                throw new StubServer.Status(400, "Choose what to clear");
            }
            JsonObject counts = routes(data).getAsJsonObject("GET /ask/chat/record_count");
            for (JsonElement type : sent.getAsJsonArray("type")) {
                if (!counts.has(type.getAsString())) throw new StubServer.Status(400, "No such record: " + type.getAsString());
                counts.getAsJsonObject(type.getAsString()).addProperty("count", 0);
            }
            return status("Cleared");
        });

        // What the user knows before calling a reader (`user_id`): the data's record for that uid
        // (with the data's route dropped, the endpoint is absent, as for any route).
        server.route("GET /ask/chat/known", (request, data) -> {
            JsonObject known = routes(data).getAsJsonObject("GET /ask/chat/known");
            if (known == null) throw new StubServer.Status(404, "no such endpoint: GET /ask/chat/known");
            String uid = request.params().getOrDefault("user_id", "");
            return known.has(uid) ? known.get(uid).deepCopy() : new JsonObject();
        });

        // Placing a call to a reader (`user_id`; `status` is 1 when the app saw them online). A
        // reader offline or a wallet of less than a minute is refused; otherwise the call gets a
        // channel of its own, added to the data's "voice_calls", whose routes (routeCalls) follow its course.
        server.route("POST /ask/chat/connect", (request, data) -> {
            JsonObject sent = request.json();
            String uid = sent.get("user_id").getAsString();
            JsonObject readers = routes(data).getAsJsonObject("voice_readers");
            JsonObject answer = new JsonObject();
            if (!readers.has(uid)) throw new StubServer.Status(404, "no such reader");
            if (!"1".equals(sent.get("status").getAsString())) {
                answer.addProperty("status", 1);
                answer.addProperty("msg", readers.getAsJsonObject(uid).get("nickname").getAsString() + " is not online now");
                return answer;
            }
            if (routes(data).getAsJsonObject("voice_wallet").get("balance_seconds").getAsInt() < 60) {
                answer.addProperty("status", 3);
                answer.addProperty("msg", "Not enough diamonds for a minute's call");
                return answer;
            }
            JsonArray calls = routes(data).getAsJsonArray("voice_calls");
            String channel = "call-" + uid + "-" + calls.size();
            JsonObject call = new JsonObject();
            call.addProperty("channel", channel);
            call.addProperty("uid", uid);
            call.addProperty("state", "inviting");
            calls.add(call);
            answer.addProperty("status", 0);
            answer.addProperty("channel", channel);
            answer.addProperty("token", "rtc-" + channel);
            answer.addProperty("to_token", "rtc-" + channel + "-reader");
            answer.addProperty("wallet_time", 30);
            answer.add("to_im_uri", readers.getAsJsonObject(uid).get("im_uri"));
            answer.add("im_uri", readers.getAsJsonObject(uid).get("im_uri"));
            return answer;
        });

        routeCalls(server);

        // The call backgrounds, and the user's score of them (`star`), kept under "scores".
        server.route("POST /ask/chat/score", (request, data) -> {
            kept(data, "scores").add(request.json());
            return status("Thanks");
        });
    }

    /** The call on this channel, as "voice_calls" holds it now, or null. */
    private static JsonObject call(JsonObject data, String channel) {
        for (JsonElement call : routes(data).getAsJsonArray("voice_calls")) {
            if (call.getAsJsonObject().get("channel").getAsString().equals(channel)) return call.getAsJsonObject();
        }
        return null;
    }

    /** Whether the channel is a past call of the chat history ("GET /ask/chat/accompany_history"'s items). */
    private static boolean pastCall(JsonObject data, String channel) {
        JsonObject history = routes(data).getAsJsonObject("GET /ask/chat/accompany_history");
        if (history == null || !history.has("items")) return false;
        for (JsonElement call : history.getAsJsonArray("items")) {
            if (call.getAsJsonObject().get("channel").getAsString().equals(channel)) return true;
        }
        return false;
    }

    /**
     * A call's course, for the path's channel (segment 2) among "voice_calls" (those the data holds,
     * a reader's call to the user, and those placed here): both sides in (connected), the wallet's
     * time left while it lasts (voice_status), and its end, connected (disconnect) or not
     * (unconnected), with the reason the app sent. Other channels (a live room's call) go to the
     * part before, if any.
     */
    private static void routeCalls(StubServer server) {
        StubServer.Handler connectedElsewhere = server.before("POST /ask/chat/{}/connected");
        server.route("POST /ask/chat/{}/connected", (request, data) -> {
            JsonObject call = call(data, request.segment(2));
            if (call == null) return connectedElsewhere.handle(request, data);
            call.addProperty("state", "connected");
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            return answer;
        });
        StubServer.Handler statusElsewhere = server.before("GET /ask/chat/{}/voice_status");
        server.route("GET /ask/chat/{}/voice_status", (request, data) -> {
            if (call(data, request.segment(2)) == null) return statusElsewhere.handle(request, data);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            answer.addProperty("time", routes(data).getAsJsonObject("voice_wallet").get("balance_seconds").getAsInt());
            return answer;
        });
        for (String end : new String[]{"disconnect", "unconnected"}) {
            StubServer.Handler endElsewhere = server.before("POST /ask/chat/{}/" + end);
            server.route("POST /ask/chat/{}/" + end, (request, data) -> {
                JsonObject call = call(data, request.segment(2));
                if (call == null) return endElsewhere.handle(request, data);
                call.addProperty("state", end.equals("disconnect") ? "ended" : "unconnected");
                call.add("reason", request.json().get("reason"));
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 0);
                return answer;
            });
        }
        // The user's mark of a call (stars, then words), a past one of the chat history or one of
        // "voice_calls", kept under "marks".
        StubServer.Handler markElsewhere = server.before("POST /ask/chat/{}/mark");
        server.route("POST /ask/chat/{}/mark", (request, data) -> {
            String channel = request.segment(2);
            if (call(data, channel) == null && !pastCall(data, channel)) return markElsewhere.handle(request, data);
            JsonObject mark = request.json();
            mark.addProperty("channel", channel);
            kept(data, "marks").add(mark);
            return status("Thanks for your mark");
        });
    }
}
