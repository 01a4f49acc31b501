// Stand-in API server: routes of the settings, feedback, complaints and recruitment screens that
// answer from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register(StubServer server) {
        // A device's feedback thread (the path's udid), newest first: after `since_id` or before
        // `max_id` when either is above 0. A new device's thread starts with the data's messages.
        server.route("GET /feedback/{}", (request, data) -> {
            Map<String, String> params = request.params();
            int since = number(params.get("since_id")), max = number(params.get("max_id"));
            JsonArray thread = thread(data, request.path), answer = new JsonArray();
            for (int i = thread.size() - 1; i >= 0 && answer.size() < 20; i--) {
                int id = thread.get(i).getAsJsonObject().get("id").getAsInt();
                if ((since <= 0 || id > since) && (max <= 0 || id < max)) answer.add(thread.get(i).deepCopy());
            }
            return answer;
        });

        // A feedback message: kept in the device's thread; the answer is the message as kept.
        server.route("POST /feedback/{}", (request, data) -> {
            JsonObject sent = request.json();
            if (text(sent, "content").trim().isEmpty()) throw new StubServer.Status(400, "content is required");
            JsonArray thread = thread(data, request.path);
            JsonObject message = new JsonObject();
            message.addProperty("id", thread.size() == 0 ? 1 : thread.get(thread.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
            message.addProperty("add_on", "2026-12-15 10:00");
            message.addProperty("type", text(sent, "type"));
            message.addProperty("content", text(sent, "content"));
            message.addProperty("is_response", 0);
            message.addProperty("userid", text(sent, "userid"));
            thread.add(message);
            return message.deepCopy();
        });

        // The user's complaints about ratings: `state` 0 those still pending (status 0), 1 those
        // handled (approved 1, rejected 2); one page (`page` from 0, `limit` a page).
        server.route("GET /ask/complaints", (request, data) -> {
            Map<String, String> params = request.params();
            boolean handled = "1".equals(params.get("state"));
            JsonArray matching = new JsonArray();
            for (JsonElement item : complaints(data)) {
                if ((item.getAsJsonObject().get("status").getAsInt() != 0) == handled) matching.add(item);
            }
            int limit = params.containsKey("limit") ? Math.max(number(params.get("limit")), 1) : 20, first = Math.max(number(params.get("page")), 0) * limit;
            JsonArray items = new JsonArray();
            for (int i = first; i < Math.min(matching.size(), first + limit); i++) items.add(matching.get(i).deepCopy());
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });

        // A complaint about the rating of a comment (the path's id): kept pending, first in the
        // list; a comment is appealed once.
        server.route("POST /ask/comments/{}/complain", (request, data) -> {
            String commentId = request.path.split("/")[3];
            JsonObject sent = request.json(), answer = new JsonObject();
            for (JsonElement item : complaints(data)) {
                if (commentId.equals(text(item.getAsJsonObject(), "comment_id"))) {
                    answer.addProperty("err_code", "1");
                    answer.addProperty("err_msg", "This rating has been appealed already");
                    return answer;
                }
            }
            JsonObject complaint = new JsonObject();
            complaint.addProperty("comment_id", commentId);
            complaint.add("reasons", sent.get("reasons"));
            complaint.addProperty("content", text(sent, "content"));
            complaint.addProperty("created_at_hm", "12-15 10:00");
            complaint.addProperty("status", 0);
            JsonArray all = complaints(data), reordered = new JsonArray();
            reordered.add(complaint);
            reordered.addAll(all);
            data.getAsJsonObject("routes").getAsJsonObject("GET /ask/complaints").add("items", reordered);
            answer.addProperty("err_code", "0");
            return answer;
        });

        // A talent application (its fields in the query): kept under "recruit_applications"; a
        // user applies once.
        server.route("POST /forum/recruit/apply", (request, data) -> {
            Map<String, String> params = request.params();
            if (!data.has("recruit_applications")) data.add("recruit_applications", new JsonArray());
            JsonArray applications = data.getAsJsonArray("recruit_applications");
            JsonObject answer = new JsonObject();
            for (JsonElement item : applications) {
                if (text(item.getAsJsonObject(), "uid").equals(params.get("uid"))) {
                    answer.addProperty("status", "1");
                    answer.addProperty("msg", "You have applied already; we will be in touch");
                    return answer;
                }
            }
            JsonObject application = new JsonObject();
            params.forEach(application::addProperty);
            applications.add(application);
            answer.addProperty("status", "0");
            answer.addProperty("msg", "");
            return answer;
        });
    }

    /** The thread of the device whose udid ends the path, begun from the data's messages. */
    private static JsonArray thread(JsonObject data, String path) {
        String udid = path.substring(path.lastIndexOf('/') + 1);
        if (!data.has("feedback_threads")) data.add("feedback_threads", new JsonObject());
        JsonObject threads = data.getAsJsonObject("feedback_threads");
        if (!threads.has(udid)) threads.add(udid, data.getAsJsonObject("routes").getAsJsonArray("GET /feedback/{udid}").deepCopy());
        return threads.getAsJsonArray(udid);
    }

    private static JsonArray complaints(JsonObject data) {
        JsonObject all = data.getAsJsonObject("routes").getAsJsonObject("GET /ask/complaints");
        if (all == null) throw new StubServer.Status(503, "complaints are not available");
        return all.getAsJsonArray("items");
    }

    private static String text(JsonObject sent, String name) {
        return sent.has(name) && !sent.get(name).isJsonNull() ? sent.get(name).getAsString() : "";
    }

    private static int number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StubServer.Status(400, "not a number: " + value);
        }
    }
}
