// Stand-in API server: routes of the app's chat and message screens that answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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

    private static JsonObject allowance(JsonObject data, String uid) {
        JsonObject answer = routes(data).getAsJsonObject("GET /ask/chat/status").getAsJsonObject(uid).deepCopy();
        boolean followed = kept(data, "following").contains(new JsonPrimitive(uid));
        answer.addProperty("is_follow", followed ? 1 : 0);
        if (followed) {
            answer.addProperty("number", answer.get("number").getAsInt() + answer.get("follow_number").getAsInt());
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
        // refused, the others are kept under "filtered" and passed back. A live room's line (one
        // with its live_channel) goes to the live routes' handler.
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
            JsonObject answer = new JsonObject();
            answer.addProperty("filter_content", content);
            return answer;
        });

        // Per reader (uid, the key of "GET /ask/chat/status"): the day's message allowance, which
        // following them raises by follow_number; following is kept under "following".
        for (String uid : server.data().getAsJsonObject("routes").getAsJsonObject("GET /ask/chat/status").keySet()) {
            server.route("GET /ask/chat/status/" + uid, (request, data) -> allowance(data, uid));
            server.route("GET /ask/chat/limit/" + uid, (request, data) -> allowance(data, uid));
            // The user may follow this reader on other parts' pages too: their handler keeps its
            // own record and answers.
            StubServer.Handler elsewhere = server.handler("POST /forum/following/" + uid);
            server.route("POST /forum/following/" + uid, (request, data) -> {
                JsonArray following = kept(data, "following");
                if (!following.contains(new JsonPrimitive(uid))) following.add(uid);
                return elsewhere != null ? elsewhere.handle(request, data) : status("Followed");
            });
            // A report of the reader: kept under "reports" with what the user wrote.
            server.route("POST /forum/abuse/user/" + uid, (request, data) -> {
                JsonObject report = request.json();
                if (!report.has("content") || report.get("content").getAsString().trim().isEmpty()) {
                    throw new StubServer.Status(400, "Please say what happened");
                }
                report.addProperty("uid", uid);
                kept(data, "reports").add(report);
                return status("Thanks, we will look into it");
            });
        }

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

        // Deleting one system message (by id) or all of them ("all").
        JsonArray messages = server.data().getAsJsonObject("routes").getAsJsonArray("GET /msgbox/sys");
        for (JsonElement element : messages) {
            String id = element.getAsJsonObject().get("id").getAsString();
            server.route("DELETE /msgbox/sys/" + id, (request, data) -> {
                JsonArray kept = routes(data).getAsJsonArray("GET /msgbox/sys");
                for (int i = kept.size() - 1; i >= 0; i--) {
                    if (kept.get(i).getAsJsonObject().get("id").getAsString().equals(id)) kept.remove(i);
                }
                return status("Deleted");
            });
        }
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
        // channel of its own, added to the data's "voice_calls", whose routes follow its course.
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
            routeCall(server, channel);
            answer.addProperty("status", 0);
            answer.addProperty("channel", channel);
            answer.addProperty("token", "rtc-" + channel);
            answer.addProperty("to_token", "rtc-" + channel + "-reader");
            answer.addProperty("wallet_time", 30);
            answer.add("to_im_uri", readers.getAsJsonObject(uid).get("im_uri"));
            answer.add("im_uri", readers.getAsJsonObject(uid).get("im_uri"));
            return answer;
        });

        // The calls the data holds already (a reader's call to the user) follow their course too.
        for (JsonElement call : server.data().getAsJsonObject("routes").getAsJsonArray("voice_calls")) {
            routeCall(server, call.getAsJsonObject().get("channel").getAsString());
        }

        // Marks of past calls (the chat history's channels) and of calls placed here.
        for (JsonElement history : server.data().getAsJsonObject("routes")
                .getAsJsonObject("GET /ask/chat/accompany_history").getAsJsonArray("items")) {
            routeMark(server, history.getAsJsonObject().get("channel").getAsString());
        }

        // The call backgrounds, and the user's score of them (`star`), kept under "scores".
        server.route("POST /ask/chat/score", (request, data) -> {
            kept(data, "scores").add(request.json());
            return status("Thanks");
        });
    }

    /** The call on this channel, from "voice_calls". */
    private static JsonObject call(JsonObject data, String channel) {
        for (JsonElement call : routes(data).getAsJsonArray("voice_calls")) {
            if (call.getAsJsonObject().get("channel").getAsString().equals(channel)) return call.getAsJsonObject();
        }
        throw new StubServer.Status(404, "no such call");
    }

    /**
     * A call's course: both sides in (connected), the wallet's time left while it lasts
     * (voice_status), and its end, connected (disconnect) or not (unconnected), with the reason the
     * app sent.
     */
    private static void routeCall(StubServer server, String channel) {
        server.route("POST /ask/chat/" + channel + "/connected", (request, data) -> {
            call(data, channel).addProperty("state", "connected");
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            return answer;
        });
        server.route("GET /ask/chat/" + channel + "/voice_status", (request, data) -> {
            call(data, channel);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            answer.addProperty("time", routes(data).getAsJsonObject("voice_wallet").get("balance_seconds").getAsInt());
            return answer;
        });
        for (String end : new String[]{"disconnect", "unconnected"}) {
            server.route("POST /ask/chat/" + channel + "/" + end, (request, data) -> {
                JsonObject call = call(data, channel);
                call.addProperty("state", end.equals("disconnect") ? "ended" : "unconnected");
                call.add("reason", request.json().get("reason"));
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 0);
                return answer;
            });
        }
        routeMark(server, channel);
    }

    /** The user's mark of the call on this channel (stars, then words), kept under "marks". */
    private static void routeMark(StubServer server, String channel) {
        server.route("POST /ask/chat/" + channel + "/mark", (request, data) -> {
            JsonObject mark = request.json();
            mark.addProperty("channel", channel);
            kept(data, "marks").add(mark);
            return status("Thanks for your mark");
        });
    }
}
