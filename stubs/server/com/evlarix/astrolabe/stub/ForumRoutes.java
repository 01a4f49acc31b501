// Stand-in API server: routes of the app's forum (community posts, their comments and replies) that
// answer from the data's posts and from what the app has sent. The ids in a path ({}) are looked up
// in the data as it stands at the request; what a user does (comments, replies, likes, collections,
// follows) is kept as the user whose session token the app sent (AccountRoutes.callerUid).
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

final class ForumRoutes {
    private static final String POSTS = "GET /forum/posts";
    private static final String COMMENTS = "GET /forum/posts/{postId}/comments";
    /** Under the posts' record: what each user did, by uid (lists "like", "collection", "comment_like", "following"). */
    private static final String BY_USER = "by_user";

    private ForumRoutes() {
    }

    static void register(StubServer server) {
        // The posts, newest first: a page of `limit` older than `max_id`, of one planet when asked.
        server.route(POSTS, (request, data) -> {
            Map<String, String> params = request.params();
            String planet = params.getOrDefault("planet_id", "");
            JsonObject answer = page(request, data, params.get("max_id"), params.get("limit"),
                    post -> planet.isEmpty() || !post.has("planet_id") || planet.equals(post.get("planet_id").getAsString()));
            answer.add("planet_list", routes(data).getAsJsonObject(POSTS).get("planet_list"));
            return answer;
        });
        // The user's own lists (DynamicActivity): the posts they collected, liked or commented on.
        server.route("GET /forum/collection/posts", (request, data) -> {
            String uid = AccountRoutes.callerUid(request, data);
            return page(request, data, request.params().get("max_id"), request.params().get("limit"),
                    post -> holds(data, uid, "collection", post.get("post_id")));
        });
        server.route("GET /forum/like/posts", (request, data) -> {
            String uid = AccountRoutes.callerUid(request, data);
            return page(request, data, request.params().get("max_id"), request.params().get("limit"),
                    post -> holds(data, uid, "like", post.get("post_id")));
        });
        server.route("GET /forum/comments/my/posts", (request, data) -> {
            String uid = AccountRoutes.callerUid(request, data);
            return page(request, data, request.params().get("max_id"), request.params().get("limit"),
                    post -> !uid.isEmpty() && commentedBy(data, post.get("post_id").getAsString(), uid));
        });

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

        registerPosts(server);
        registerComments(server);
        registerUsers(server);
    }

    /**
     * A route that other parts answer too (same key): this part answers the ids {@code known} finds
     * in its data and hands every other one to the part registered before it. A change (a like, a
     * follow) of an id this part knows is handed on too, so that a part that holds the same id (a
     * video post of the feed listed among the posts) keeps it as well; one that does not answers 404.
     */
    private static void shared(StubServer server, String key, BiPredicate<StubServer.Request, JsonObject> known, StubServer.Handler handler) {
        StubServer.Handler elsewhere = server.before(key);
        boolean change = !key.startsWith("GET ");
        server.route(key, (request, data) -> {
            if (!known.test(request, data)) return elsewhere.handle(request, data);
            JsonElement answer = handler.handle(request, data);
            if (change) StubServer.alsoBefore(elsewhere, request, data, answer);
            return answer;
        });
    }

    private static void registerUsers(StubServer server) {
        // A post owner's posts (PostListFragment on their homepage), paged by `last_id`.
        shared(server, "GET /forum/users/{}/posts", (request, data) -> owns(data, request.segment(2)), (request, data) ->
                page(request, data, request.params().get("last_id"), request.params().get("limit"),
                        post -> request.segment(2).equals(uidOf(post))));
        // Following a post's owner: each of their posts says so to this user from then on.
        shared(server, "POST /forum/following/{}", (request, data) -> owns(data, request.segment(2)),
                (request, data) -> keep(request, data, "following", new JsonPrimitive(request.segment(2)), true));
        shared(server, "DELETE /forum/following/{}", (request, data) -> owns(data, request.segment(2)),
                (request, data) -> keep(request, data, "following", new JsonPrimitive(request.segment(2)), false));
    }

    private static void registerPosts(StubServer server) {
        // A post's page (segment 2 is the post's id), as the caller sees it.
        server.route("GET /forum/posts/{}", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.add("data", seen(request, data, post(data, request.segment(2))));
            return answer;
        });
        // The comments, oldest first: a page of `limit` after `max_id`; `owner`=1 only the owner's.
        // A question's comments are its answers (ForumAnswerActivity): the data keeps them with no post.
        shared(server, "GET /forum/posts/{}/comments",
                (request, data) -> isPost(data, request.segment(2)) || routes(data).getAsJsonObject(COMMENTS).has(request.segment(2)),
                (request, data) -> {
                    String postId = request.segment(2);
                    Map<String, String> params = request.params();
                    String from = params.getOrDefault("max_id", "");
                    boolean ownerOnly = "1".equals(params.get("owner"));
                    String owner = ownerOnly ? uidOf(post(data, postId)) : "";
                    JsonArray items = new JsonArray();
                    for (JsonElement comment : comments(data, postId)) {
                        JsonObject one = comment.getAsJsonObject();
                        if (!from.isEmpty() && Long.parseLong(one.get("comment_id").getAsString()) <= Long.parseLong(from)) continue;
                        if (ownerOnly && !owner.equals(uidOf(one))) continue;
                        if (items.size() < number(params.get("limit"), 10)) items.add(seen(request, data, one));
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("items", items);
                    return answer;
                });
        // The hottest comments: those liked at least twice, only on the first page. (Registered
        // before a comment's own route, "comments/{}", which would take "hottest" for an id.)
        server.route("GET /forum/posts/{}/comments/hottest", (request, data) -> {
            JsonArray items = new JsonArray();
            if (!request.params().containsKey("max_id")) {
                for (JsonElement comment : comments(data, request.segment(2))) {
                    if (comment.getAsJsonObject().get("cnt_like").getAsInt() >= 2) items.add(seen(request, data, comment.getAsJsonObject()));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        });
        // A new comment (CommentsBody, or content and audio from the answer screen) from the
        // signed-in user, kept after the others on a post or a question the data holds.
        server.route("POST /forum/posts/{}/comments", (request, data) -> {
            String postId = request.segment(2);
            if (!isPost(data, postId) && !routes(data).getAsJsonObject(COMMENTS).has(postId)) throw new StubServer.Status(404, "帖子不存在");
            JsonObject owner = owner(request, data);
            String uid = AccountRoutes.callerUid(request, data);
            JsonObject sent = request.json();
            String content = sent.has("content") && !sent.get("content").isJsonNull() ? sent.get("content").getAsString() : "";
            String audio = sent.has("audio") && !sent.get("audio").isJsonNull() ? sent.get("audio").getAsString() : "";
            if (content.trim().isEmpty() && audio.isEmpty()) throw new StubServer.Status(400, "评论内容不能为空");
            JsonArray comments = comments(data, postId);
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", String.valueOf(nextCommentId(data)));
            comment.addProperty("uid", uid);
            comment.add("owner", owner);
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
            JsonObject answer = status("评论成功");
            answer.add("comment", comment.deepCopy());
            return answer;
        });
        shared(server, "POST /forum/posts/{}/like", (request, data) -> isPost(data, request.segment(2)),
                (request, data) -> mark(request, data, post(data, request.segment(2)), "post_id", "like", "is_like", "cnt_like", true));
        shared(server, "DELETE /forum/posts/{}/like", (request, data) -> isPost(data, request.segment(2)),
                (request, data) -> mark(request, data, post(data, request.segment(2)), "post_id", "like", "is_like", "cnt_like", false));
        server.route("POST /forum/collection/posts/{}", (request, data) ->
                mark(request, data, post(data, request.segment(3)), "post_id", "collection", "is_collection", "cnt_collection", true));
        server.route("DELETE /forum/collection/posts/{}", (request, data) ->
                mark(request, data, post(data, request.segment(3)), "post_id", "collection", "is_collection", "cnt_collection", false));
        // Reports and blocks are kept on the post, with the reason the app sent.
        server.route("POST /forum/abuse/posts/{}", (request, data) -> {
            post(data, request.segment(3)).add("reported", request.json());
            return status("");
        });
        server.route("POST /forum/ban/posts/{}", (request, data) -> {
            post(data, request.segment(3)).addProperty("blocked", 1);
            return status("");
        });
    }

    private static void registerComments(StubServer server) {
        // One comment (segment 4) of a post (segment 2), with its replies.
        server.route("GET /forum/posts/{}/comments/{}", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.add("data", seen(request, data, comment(data, request.segment(2), request.segment(4))));
            return answer;
        });
        // A reply (ReplyBody) from the signed-in user to the comment's owner.
        server.route("POST /forum/posts/{}/comments/{}/reply", (request, data) -> {
            JsonObject comment = comment(data, request.segment(2), request.segment(4));
            JsonObject owner = owner(request, data);
            JsonObject sent = request.json();
            String content = sent.has("content") ? sent.get("content").getAsString() : "";
            if (content.trim().isEmpty()) throw new StubServer.Status(400, "回复内容不能为空");
            JsonObject reply = new JsonObject();
            reply.addProperty("comment_id", String.valueOf(nextCommentId(data)));
            reply.addProperty("content", content);
            reply.addProperty("created_at", "21:00");
            reply.add("owner", owner);
            reply.add("reply_to", comment.get("owner").deepCopy());
            comment.getAsJsonArray("replies").add(reply);
            JsonObject answer = status("回复成功");
            answer.add("reply", reply.deepCopy());
            return answer;
        });
        server.route("POST /forum/posts/{}/comments/{}/like", (request, data) ->
                mark(request, data, comment(data, request.segment(2), request.segment(4)), "comment_id", "comment_like", "is_like", "cnt_like", true));
        server.route("DELETE /forum/posts/{}/comments/{}/like", (request, data) ->
                mark(request, data, comment(data, request.segment(2), request.segment(4)), "comment_id", "comment_like", "is_like", "cnt_like", false));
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

    /** Whether a post of the data is the user's. */
    private static boolean owns(JsonObject data, String uid) {
        for (JsonElement post : routes(data).getAsJsonObject(POSTS).getAsJsonArray("items")) {
            if (uid.equals(uidOf(post.getAsJsonObject()))) return true;
        }
        return false;
    }

    /** The uid of a post's or comment's owner: its "uid", else its owner's "id" (a video post of the feed has only that). */
    private static String uidOf(JsonObject record) {
        if (record.has("uid")) return record.get("uid").getAsString();
        JsonObject owner = record.getAsJsonObject("owner");
        return owner != null && owner.has("id") ? owner.get("id").getAsString() : "";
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
        JsonArray comments = routes(data).getAsJsonObject(COMMENTS).getAsJsonArray(postId);
        for (JsonElement comment : comments == null ? new JsonArray() : comments) {
            if (commentId.equals(comment.getAsJsonObject().get("comment_id").getAsString())) return comment.getAsJsonObject();
        }
        throw new StubServer.Status(404, "评论不存在");
    }

    private static boolean commentedBy(JsonObject data, String postId, String uid) {
        JsonArray comments = routes(data).getAsJsonObject(COMMENTS).getAsJsonArray(postId);
        for (JsonElement comment : comments == null ? new JsonArray() : comments) {
            if (uid.equals(uidOf(comment.getAsJsonObject()))) return true;
        }
        return false;
    }

    /** The signed-in user as a comment's or reply's owner, from their forum profile; 401 when signed out. */
    private static JsonObject owner(StubServer.Request request, JsonObject data) {
        JsonObject profile = AccountRoutes.callerProfile(request, data);
        JsonObject owner = new JsonObject();
        for (String key : new String[]{"id", "nickname", "avatar", "gender"}) {
            if (profile.has(key)) owner.add(key, profile.get(key).deepCopy());
        }
        return owner;
    }

    /** One of a user's lists (see BY_USER) as it stands: empty when they have none yet (or are signed out, uid ""). */
    private static JsonArray mine(JsonObject data, String uid, String list) {
        JsonObject users = routes(data).getAsJsonObject(POSTS).getAsJsonObject(BY_USER);
        JsonObject user = users == null ? null : users.getAsJsonObject(uid);
        return user == null || !user.has(list) ? new JsonArray() : user.getAsJsonArray(list);
    }

    /** Adds an id (as text) to the caller's list or takes it out; returns whether that changed the list. 401 when signed out. */
    private static boolean change(StubServer.Request request, JsonObject data, String list, JsonElement id, boolean add) {
        String uid = AccountRoutes.callerUid(request, data);
        if (uid.isEmpty()) throw new StubServer.Status(401, "请先登录");
        JsonObject posts = routes(data).getAsJsonObject(POSTS);
        if (!posts.has(BY_USER)) posts.add(BY_USER, new JsonObject());
        JsonObject users = posts.getAsJsonObject(BY_USER);
        if (!users.has(uid)) users.add(uid, new JsonObject());
        JsonObject user = users.getAsJsonObject(uid);
        if (!user.has(list)) user.add(list, new JsonArray());
        JsonArray mine = user.getAsJsonArray(list);
        JsonPrimitive key = text(id);
        if (mine.contains(key) == add) return false;
        if (add) mine.add(key); else mine.remove(key);
        return true;
    }

    /** Whether the user's list holds an id (compared as text, whether the data writes it as a string or a number). */
    private static boolean holds(JsonObject data, String uid, String list, JsonElement id) {
        return mine(data, uid, list).contains(text(id));
    }

    private static JsonPrimitive text(JsonElement id) {
        return new JsonPrimitive(id.getAsString());
    }

    private static JsonObject keep(StubServer.Request request, JsonObject data, String list, JsonElement id, boolean add) {
        change(request, data, list, id, add);
        return status("");
    }

    /**
     * Likes or collects a post or comment as the caller (their list), and moves its count with it.
     * The record's own flag keeps the latest marking, as before; each user is served their own (seen).
     */
    private static JsonObject mark(StubServer.Request request, JsonObject data, JsonObject record, String idKey,
                                   String list, String flag, String count, boolean on) {
        if (change(request, data, list, record.get(idKey), on)) {
            record.addProperty(count, record.get(count).getAsInt() + (on ? 1 : -1));
            record.addProperty(flag, on ? 1 : 0);
        }
        return status("");
    }

    /** A post or comment as the caller sees it: whether they like, collect it and follow its owner. */
    private static JsonObject seen(StubServer.Request request, JsonObject data, JsonObject record) {
        String uid = AccountRoutes.callerUid(request, data);
        JsonObject copy = record.deepCopy();
        if (copy.has("post_id")) {
            copy.addProperty("is_like", holds(data, uid, "like", copy.get("post_id")) ? 1 : 0);
            copy.addProperty("is_collection", holds(data, uid, "collection", copy.get("post_id")) ? 1 : 0);
            copy.addProperty("is_following_owner", holds(data, uid, "following", new JsonPrimitive(uidOf(copy))) ? 1 : 0);
        } else if (copy.has("is_like")) {
            copy.addProperty("is_like", holds(data, uid, "comment_like", copy.get("comment_id")) ? 1 : 0);
        }
        return copy;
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

    /** A page of the posts that pass {@code wanted}, as the caller sees them: `limit` of them older than post {@code fromId}. */
    private static JsonObject page(StubServer.Request request, JsonObject data, String fromId, String limit, Predicate<JsonObject> wanted) {
        long from = fromId == null || fromId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(fromId);
        JsonArray items = new JsonArray();
        for (JsonElement post : routes(data).getAsJsonObject(POSTS).getAsJsonArray("items")) {
            JsonObject one = post.getAsJsonObject();
            if (Long.parseLong(one.get("post_id").getAsString()) < from && wanted.test(one)
                    && items.size() < number(limit, 10)) {
                items.add(seen(request, data, one));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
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
