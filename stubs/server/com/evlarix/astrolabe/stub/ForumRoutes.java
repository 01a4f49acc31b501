// Stand-in API server: routes of the app's forum (community posts, their comments and replies) that
// answer from the data's posts and from what the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Predicate;

final class ForumRoutes {
    private static final String POSTS = "GET /forum/posts";
    private static final String COMMENTS = "GET /forum/posts/{postId}/comments";
    /** The signed-in user whom the app's comments and replies come from (the tests sign in as 10086). */
    private static final String ME = "10086";

    private ForumRoutes() {
    }

    static void register(StubServer server) {
        // The posts, newest first: a page of `limit` older than `max_id`, of one planet when asked.
        server.route(POSTS, (request, data) -> {
            Map<String, String> params = request.params();
            String planet = params.getOrDefault("planet_id", "");
            JsonObject answer = page(data, params.get("max_id"), params.get("limit"),
                    post -> planet.isEmpty() || !post.has("planet_id") || planet.equals(post.get("planet_id").getAsString()));
            answer.add("planet_list", routes(data).getAsJsonObject(POSTS).get("planet_list"));
            return answer;
        });
        // The user's own lists (DynamicActivity): the posts they collected, liked or commented on.
        server.route("GET /forum/collection/posts", (request, data) -> page(data, request.params().get("max_id"),
                request.params().get("limit"), post -> post.get("is_collection").getAsInt() == 1));
        server.route("GET /forum/like/posts", (request, data) -> page(data, request.params().get("max_id"),
                request.params().get("limit"), post -> post.get("is_like").getAsInt() == 1));
        server.route("GET /forum/comments/my/posts", (request, data) -> page(data, request.params().get("max_id"),
                request.params().get("limit"), post -> commentedByMe(data, post.get("post_id").getAsString())));

        // The upload helpers (UploadHelper): a token for a scope, whose "action" is the upload host,
        // then the form upload there, kept under "uploads" by its key; the answer names its URL.
        server.route("GET /upload/token", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("upload_token", "up-" + request.params().getOrDefault("scope", ""));
            answer.addProperty("expires", 3600);
            answer.addProperty("action", "https://uploads.example/upload");
            return answer;
        });
        server.route("POST /upload", (request, data) -> {
            java.util.regex.Matcher key = java.util.regex.Pattern
                    .compile("name=\"key\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]+)").matcher(request.body);
            if (!key.find() || !request.body.contains("name=\"file\"")) throw new StubServer.Status(400, "key and file are required");
            if (!data.has("uploads")) data.add("uploads", new JsonObject());
            JsonObject upload = new JsonObject();
            upload.addProperty("key", key.group(1));
            upload.addProperty("url", "https://uploads.example/" + key.group(1));
            data.getAsJsonObject("uploads").add(key.group(1), upload);
            return upload.deepCopy();
        });

        JsonObject routes = routes(server.data());
        java.util.Set<String> posts = new java.util.HashSet<>();
        for (JsonElement post : routes.getAsJsonObject(POSTS).getAsJsonArray("items")) {
            String postId = post.getAsJsonObject().get("post_id").getAsString();
            posts.add(postId);
            String uid = post.getAsJsonObject().get("uid").getAsString();
            registerPost(server, postId);
            registerUser(server, uid);
        }
        for (Map.Entry<String, JsonElement> entry : routes.getAsJsonObject(COMMENTS).entrySet()) {
            // A question's comments are its answers (ForumAnswerActivity).
            if (!posts.contains(entry.getKey())) registerPost(server, entry.getKey());
            for (JsonElement comment : entry.getValue().getAsJsonArray()) {
                registerComment(server, entry.getKey(), comment.getAsJsonObject().get("comment_id").getAsString());
            }
        }
    }

    private static void registerUser(StubServer server, String uid) {
        // A user's posts (PostListFragment on their homepage), paged by `last_id`.
        server.route("GET /forum/users/" + uid + "/posts", (request, data) -> page(data, request.params().get("last_id"),
                request.params().get("limit"), post -> uid.equals(post.get("uid").getAsString())));
        // Following a post's owner: each of their posts says so from then on.
        server.route("POST /forum/following/" + uid, (request, data) -> follow(data, uid, 1));
        server.route("DELETE /forum/following/" + uid, (request, data) -> follow(data, uid, 0));
    }

    private static void registerPost(StubServer server, String postId) {
        String path = "/forum/posts/" + postId;
        server.route("GET " + path, (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.add("data", post(data, postId).deepCopy());
            return answer;
        });
        // The comments, oldest first: a page of `limit` after `max_id`; `owner`=1 only the owner's.
        server.route("GET " + path + "/comments", (request, data) -> {
            Map<String, String> params = request.params();
            String from = params.getOrDefault("max_id", "");
            String owner = post(data, postId).get("uid").getAsString();
            JsonArray items = new JsonArray();
            for (JsonElement comment : comments(data, postId)) {
                JsonObject one = comment.getAsJsonObject();
                if (!from.isEmpty() && Long.parseLong(one.get("comment_id").getAsString()) <= Long.parseLong(from)) continue;
                if ("1".equals(params.get("owner")) && !owner.equals(one.get("uid").getAsString())) continue;
                if (items.size() < number(params.get("limit"), 10)) items.add(one.deepCopy());
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
        // The hottest comments: those liked at least twice, only on the first page.
        server.route("GET " + path + "/comments/hottest", (request, data) -> {
            JsonArray items = new JsonArray();
            if (!request.params().containsKey("max_id")) {
                for (JsonElement comment : comments(data, postId)) {
                    if (comment.getAsJsonObject().get("cnt_like").getAsInt() >= 2) items.add(comment.deepCopy());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
        // A new comment (CommentsBody, or content and audio from the answer screen) from the
        // signed-in user, kept after the others; its replies and likes get their own routes.
        server.route("POST " + path + "/comments", (request, data) -> {
            JsonObject sent = request.json();
            String content = sent.has("content") && !sent.get("content").isJsonNull() ? sent.get("content").getAsString() : "";
            String audio = sent.has("audio") && !sent.get("audio").isJsonNull() ? sent.get("audio").getAsString() : "";
            if (content.trim().isEmpty() && audio.isEmpty()) throw new StubServer.Status(400, "评论内容不能为空");
            JsonArray comments = comments(data, postId);
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", String.valueOf(nextCommentId(data)));
            comment.addProperty("uid", ME);
            comment.add("owner", me(data));
            comment.addProperty("content", content);
            if (!audio.isEmpty()) comment.addProperty("audio_url", audio);
            comment.addProperty("created_at_hm", "21:00");
            comment.addProperty("post_floor_idx", comments.size() + 1);
            comment.addProperty("cnt_like", 0);
            comment.addProperty("is_like", 0);
            comment.add("replies", new JsonArray());
            comments.add(comment);
            if (isPost(data, postId)) {
                JsonObject post = post(data, postId);
                post.addProperty("cnt_comment", post.get("cnt_comment").getAsInt() + 1);
            }
            registerComment(server, postId, comment.get("comment_id").getAsString());
            JsonObject answer = status("评论成功");
            answer.add("comment", comment.deepCopy());
            return answer;
        });
        server.route("POST " + path + "/like", (request, data) -> mark(post(data, postId), "is_like", "cnt_like", 1));
        server.route("DELETE " + path + "/like", (request, data) -> mark(post(data, postId), "is_like", "cnt_like", 0));
        server.route("POST /forum/collection/posts/" + postId, (request, data) -> mark(post(data, postId), "is_collection", "cnt_collection", 1));
        server.route("DELETE /forum/collection/posts/" + postId, (request, data) -> mark(post(data, postId), "is_collection", "cnt_collection", 0));
        // Reports and blocks are kept on the post, with the reason the app sent.
        server.route("POST /forum/abuse/posts/" + postId, (request, data) -> {
            post(data, postId).add("reported", request.json());
            return status("");
        });
        server.route("POST /forum/ban/posts/" + postId, (request, data) -> {
            post(data, postId).addProperty("blocked", 1);
            return status("");
        });
    }

    private static void registerComment(StubServer server, String postId, String commentId) {
        String path = "/forum/posts/" + postId + "/comments/" + commentId;
        server.route("GET " + path, (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.add("data", comment(data, postId, commentId).deepCopy());
            return answer;
        });
        // A reply (ReplyBody) from the signed-in user to the comment's owner.
        server.route("POST " + path + "/reply", (request, data) -> {
            JsonObject sent = request.json();
            String content = sent.has("content") ? sent.get("content").getAsString() : "";
            if (content.trim().isEmpty()) throw new StubServer.Status(400, "回复内容不能为空");
            JsonObject comment = comment(data, postId, commentId);
            JsonObject reply = new JsonObject();
            reply.addProperty("comment_id", String.valueOf(nextCommentId(data)));
            reply.addProperty("content", content);
            reply.addProperty("created_at", "21:00");
            reply.add("owner", me(data));
            reply.add("reply_to", comment.get("owner").deepCopy());
            comment.getAsJsonArray("replies").add(reply);
            JsonObject answer = status("回复成功");
            answer.add("reply", reply.deepCopy());
            return answer;
        });
        server.route("POST " + path + "/like", (request, data) -> mark(comment(data, postId, commentId), "is_like", "cnt_like", 1));
        server.route("DELETE " + path + "/like", (request, data) -> mark(comment(data, postId, commentId), "is_like", "cnt_like", 0));
    }

    private static JsonObject routes(JsonObject data) {
        return data.getAsJsonObject("routes");
    }

    private static boolean isPost(JsonObject data, String postId) {
        for (JsonElement post : routes(data).getAsJsonObject(POSTS).getAsJsonArray("items")) {
            if (postId.equals(post.getAsJsonObject().get("post_id").getAsString())) return true;
        }
        return false;
    }

    private static JsonObject post(JsonObject data, String postId) {
        for (JsonElement post : routes(data).getAsJsonObject(POSTS).getAsJsonArray("items")) {
            if (postId.equals(post.getAsJsonObject().get("post_id").getAsString())) return post.getAsJsonObject();
        }
        throw new StubServer.Status(404, "帖子不存在");
    }

    private static JsonArray comments(JsonObject data, String postId) {
        JsonObject all = routes(data).getAsJsonObject(COMMENTS);
        if (!all.has(postId)) all.add(postId, new JsonArray());
        return all.getAsJsonArray(postId);
    }

    private static JsonObject comment(JsonObject data, String postId, String commentId) {
        for (JsonElement comment : comments(data, postId)) {
            if (commentId.equals(comment.getAsJsonObject().get("comment_id").getAsString())) return comment.getAsJsonObject();
        }
        throw new StubServer.Status(404, "评论不存在");
    }

    private static boolean commentedByMe(JsonObject data, String postId) {
        for (JsonElement comment : comments(data, postId)) {
            if (ME.equals(comment.getAsJsonObject().get("uid").getAsString())) return true;
        }
        return false;
    }

    /** The signed-in user as a comment's owner, from the profiles the stand-in serves. */
    private static JsonObject me(JsonObject data) {
        JsonObject profile = routes(data).getAsJsonObject("GET /forum/profile").getAsJsonObject(ME);
        JsonObject owner = new JsonObject();
        for (String key : new String[]{"id", "nickname", "avatar", "gender"}) owner.add(key, profile.get(key));
        return owner;
    }

    private static long nextCommentId(JsonObject data) {
        long max = 9000;
        for (Map.Entry<String, JsonElement> entry : routes(data).getAsJsonObject(COMMENTS).entrySet()) {
            for (JsonElement comment : entry.getValue().getAsJsonArray()) {
                max = Math.max(max, Long.parseLong(comment.getAsJsonObject().get("comment_id").getAsString()));
                for (JsonElement reply : comment.getAsJsonObject().getAsJsonArray("replies")) {
                    max = Math.max(max, Long.parseLong(reply.getAsJsonObject().get("comment_id").getAsString()));
                }
            }
        }
        return max + 1;
    }

    /** A page of the posts that pass {@code wanted}: `limit` of them older than post {@code fromId}. */
    private static JsonObject page(JsonObject data, String fromId, String limit, Predicate<JsonObject> wanted) {
        long from = fromId == null || fromId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(fromId);
        JsonArray items = new JsonArray();
        for (JsonElement post : routes(data).getAsJsonObject(POSTS).getAsJsonArray("items")) {
            JsonObject one = post.getAsJsonObject();
            if (Long.parseLong(one.get("post_id").getAsString()) < from && wanted.test(one)
                    && items.size() < number(limit, 10)) {
                items.add(one.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** Sets a like or collection flag (0 or 1) and moves its count with it. */
    private static JsonObject mark(JsonObject record, String flag, String count, int value) {
        if (record.get(flag).getAsInt() != value) {
            record.addProperty(flag, value);
            record.addProperty(count, record.get(count).getAsInt() + (value == 1 ? 1 : -1));
        }
        return status("");
    }

    private static JsonObject follow(JsonObject data, String uid, int value) {
        for (JsonElement post : routes(data).getAsJsonObject(POSTS).getAsJsonArray("items")) {
            if (uid.equals(post.getAsJsonObject().get("uid").getAsString())) {
                post.getAsJsonObject().addProperty("is_following_owner", value);
            }
        }
        return status("");
    }

    private static JsonObject status(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", message);
        return answer;
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StubServer.Status(400, "limit must be a number");
        }
    }
}
