// Stand-in API server: routes of the app's sign-in, registration and profile that answer from what
// the app has sent. The sign-in requests and answers that the app sends as AES text (its CryptoUtil,
// with the key it shares with the server) are read and written here with that same key.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AccountRoutes {
    /** The key the app's CryptoUtil shares with the server. */
    private static final byte[] SHARED_KEY = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);

    private AccountRoutes() {
    }

    /** The account book: accounts by phone, under the sign-in route's record. */
    private static JsonObject accounts(JsonObject data) {
        return record(data, "POST /wsa/account/ease_login").getAsJsonObject("accounts");
    }

    private static JsonObject record(JsonObject data, String route) {
        return data.getAsJsonObject("routes").getAsJsonObject(route);
    }

    /** The account whose session token the app sent, or 401. */
    private static JsonObject caller(StubServer.Request request, JsonObject data) {
        for (Map.Entry<String, JsonElement> entry : accounts(data).entrySet()) {
            JsonObject account = entry.getValue().getAsJsonObject();
            if (!request.auth.isEmpty() && request.auth.equals(account.get("tok").getAsString())) return account;
        }
        throw new StubServer.Status(401, "请先登录");
    }

    /** The signed-in user's uid, "" when the app sent no known session token. */
    static String callerUid(StubServer.Request request, JsonObject data) {
        try {
            return caller(request, data).get("uid").getAsString();
        } catch (StubServer.Status signedOut) {
            return "";
        }
    }

    /** The forum profiles by uid (the record GET /forum/profile serves, one per user). */
    private static JsonObject forumProfiles(JsonObject data) {
        JsonObject profiles = record(data, "GET /forum/profile");
        if (profiles == null) {
            profiles = new JsonObject();
            data.getAsJsonObject("routes").add("GET /forum/profile", profiles);
        }
        return profiles;
    }

    /**
     * The signed-in user's forum profile: their record under GET /forum/profile, else a new one (not
     * kept) from their account's name, avatar and gender; 401 when signed out.
     */
    static JsonObject callerProfile(StubServer.Request request, JsonObject data) {
        JsonObject account = caller(request, data);
        String uid = account.get("uid").getAsString();
        JsonObject profiles = forumProfiles(data);
        if (profiles.has(uid)) return profiles.getAsJsonObject(uid);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", uid);
        profile.addProperty("nickname", account.has("nickname") ? text(account, "nickname") : text(account, "name"));
        for (String key : new String[]{"avatar", "gender"}) {
            if (account.has(key)) profile.add(key, account.get(key).deepCopy());
        }
        return profile;
    }

    /** The account of a profile token (brapi/token hands out "bt-<uid>"), or 432. */
    private static JsonObject profileOwner(StubServer.Request request, JsonObject data) {
        String token = request.params().getOrDefault("token", "");
        for (Map.Entry<String, JsonElement> entry : accounts(data).entrySet()) {
            JsonObject account = entry.getValue().getAsJsonObject();
            if (token.equals("bt-" + account.get("uid").getAsInt())) return account;
        }
        throw new StubServer.Status(432, "token expired");
    }

    /**
     * An account's record in the profile store: the data's "GET /brapi/me/get" record for the user it
     * belongs to (uuid "repo-<uid>"), else one kept on the account under "profile".
     */
    private static JsonObject profileOf(JsonObject data, JsonObject account) {
        String uuid = "repo-" + account.get("uid").getAsInt();
        JsonObject shared = record(data, "GET /brapi/me/get");
        if (shared != null && uuid.equals(text(shared, "uuid"))) return shared;
        if (!account.has("profile")) {
            JsonObject profile = new JsonObject();
            profile.addProperty("uuid", uuid);
            profile.addProperty("forum_nickname", text(account, "nickname"));
            for (String key : new String[]{"name", "gender", "avatar", "birth_y", "birth_m", "birth_d", "birth_t"}) {
                if (account.has(key)) profile.add(key, account.get(key));
            }
            account.add("profile", profile);
        }
        return account.getAsJsonObject("profile");
    }

    static String crypt(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(SHARED_KEY, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new StubServer.Status(400, "bad data");
        }
    }

    /** The JSON the app sent as AES text in the body's "data". */
    private static JsonObject sealed(StubServer.Request request) {
        JsonObject body = request.json();
        if (!body.has("data")) throw new StubServer.Status(400, "bad data");
        return JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, body.get("data").getAsString())).getAsJsonObject();
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    /** Sends a code to the phone: kept under "sent" by phone (the test reads it as the user reads the SMS). */
    private static JsonObject sendCode(JsonObject data, String phone) {
        if (phone.isEmpty()) throw new StubServer.Status(400, "请输入手机号");
        JsonObject codes = record(data, "POST /wsa/account/send_verify_code");
        JsonObject sent = codes.getAsJsonObject("sent");
        int serial = codes.get("serial").getAsInt() + 1;
        codes.addProperty("serial", serial);
        JsonObject code = new JsonObject();
        code.addProperty("code", String.valueOf(482000 + serial));
        code.addProperty("ticket", "tk-" + serial);
        sent.add(phone, code);
        JsonObject answer = new JsonObject();
        answer.addProperty("ticket", "tk-" + serial);
        return answer;
    }

    /** Checks the code and ticket last sent to the phone. */
    private static void checkCode(JsonObject data, String phone, String code, String ticket) {
        JsonObject last = record(data, "POST /wsa/account/send_verify_code").getAsJsonObject("sent").getAsJsonObject(phone);
        if (last == null || !last.get("code").getAsString().equals(code) || !last.get("ticket").getAsString().equals(ticket)) {
            throw new StubServer.Status(400, "验证码错误");
        }
    }

    /** A code that has signed in or bound a phone is spent. */
    private static void spendCode(JsonObject data, String phone) {
        record(data, "POST /wsa/account/send_verify_code").getAsJsonObject("sent").remove(phone);
    }

    /** The phone's account, registered now (no birthday yet) if it has none. */
    private static JsonObject accountOf(JsonObject data, String phone) {
        JsonObject book = accounts(data);
        if (book.has(phone)) {
            JsonObject account = book.getAsJsonObject(phone);
            account.addProperty("is_register", 0);
            return account;
        }
        JsonObject login = record(data, "POST /wsa/account/ease_login");
        int uid = login.get("next_uid").getAsInt();
        login.addProperty("next_uid", uid + 1);
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("tok", "t-" + uid);
        account.addProperty("phone", phone);
        account.addProperty("phone_verified", 1);
        account.addProperty("is_register", 1);
        account.addProperty("rookie_status", "0");
        account.add("sns_info", new JsonArray());
        book.add(phone, account);
        return account;
    }

    /** An account's sign-in answer as the login parsers read it. */
    private static JsonObject loginAnswer(JsonObject account) {
        JsonObject answer = account.deepCopy();
        answer.remove("rookie_status");
        answer.remove("perfect");
        answer.remove("profile");
        return answer;
    }

    private static JsonObject sealedAnswer(JsonObject account) {
        JsonObject answer = new JsonObject();
        answer.addProperty("data", crypt(Cipher.ENCRYPT_MODE, loginAnswer(account).toString()));
        return answer;
    }

    private static JsonObject snsOwner(JsonObject data, int type, String id) {
        for (Map.Entry<String, JsonElement> entry : accounts(data).entrySet()) {
            for (JsonElement sns : entry.getValue().getAsJsonObject().getAsJsonArray("sns_info")) {
                JsonObject one = sns.getAsJsonObject();
                if (one.get("sns_type").getAsInt() == type && one.get("sns_id").getAsString().equals(id)) {
                    return entry.getValue().getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void bindSns(JsonObject account, int type, String id, String token) {
        JsonObject sns = new JsonObject();
        sns.addProperty("sns_type", type);
        sns.addProperty("sns_id", id);
        sns.addProperty("token", token);
        account.getAsJsonArray("sns_info").add(sns);
    }

    private static JsonObject message(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", msg);
        return answer;
    }

    static void register(StubServer server) {
        // A sign-in or binding code by SMS (the app sends its request as AES text) or by voice.
        server.route("POST /wsa/account/send_verify_code", (request, data) -> {
            JsonObject answer = sendCode(data, text(sealed(request), "phone"));
            JsonObject ticket = new JsonObject();
            ticket.add("ticket", answer.get("ticket"));
            answer.addProperty("data", crypt(Cipher.ENCRYPT_MODE, ticket.toString()));
            return answer;
        });
        server.route("POST /wsa/account/send_voice_code", (request, data) -> sendCode(data, text(request.json(), "phone")));

        // Sign-in by phone and code: the phone's account, registered now if it is new.
        server.route("POST /wsa/account/ease_login", (request, data) -> {
            JsonObject sent = sealed(request);
            checkCode(data, text(sent, "phone"), text(sent, "code"), text(sent, "ticket"));
            spendCode(data, text(sent, "phone"));
            return sealedAnswer(accountOf(data, text(sent, "phone")));
        });

        // Binding a verified phone to the signed-in account.
        server.route("POST /wsa/account/verify_phone", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject account = caller(request, data);
            checkCode(data, text(sent, "phone"), text(sent, "code"), text(sent, "ticket"));
            spendCode(data, text(sent, "phone"));
            accounts(data).remove(text(account, "phone"));
            accounts(data).add(text(sent, "phone"), account);
            account.addProperty("phone", text(sent, "phone"));
            account.addProperty("phone_verified", 1);
            return new JsonObject();
        });

        // One-tap sign-in: the carrier's token stands for the phone it was issued to.
        server.route("POST /account/one_login", (request, data) -> {
            JsonObject carriers = record(data, "POST /account/one_login");
            String token = text(request.json(), "token");
            if (!carriers.has(token)) throw new StubServer.Status(400, "本机号码校验失败");
            return loginAnswer(accountOf(data, carriers.get(token).getAsString()));
        });

        // A social account's sign-in: the account it is bound to, or 401 (no account yet).
        server.route("POST /account/sns/login", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject account = snsOwner(data, sent.get("sns_type").getAsInt(), text(sent, "sns_id"));
            if (account == null) throw new StubServer.Status(401, "请绑定手机号");
            account.addProperty("is_register", 0);
            return sealedAnswer(account);
        });

        // A new social account bound to a phone by code; a phone that has an account already asks
        // first (409) unless `login` is "1".
        server.route("POST /account/sns_verify_and_login", (request, data) -> {
            JsonObject sent = request.json();
            String phone = text(sent, "login");
            checkCode(data, phone, text(sent, "code"), text(sent, "ticket"));
            if (accounts(data).has(phone) && !"1".equals(text(sent, "force_connect"))) {
                throw new StubServer.Status(409, "该手机号已注册，是否绑定到此帐号？");
            }
            spendCode(data, phone);
            JsonObject account = accountOf(data, phone);
            bindSns(account, Integer.parseInt(text(sent, "sns_type")), text(sent, "sns_id"), text(sent, "access_token"));
            return loginAnswer(account);
        });

        // Binding and unbinding a social account of the signed-in user.
        server.route("POST /account/sns", (request, data) -> {
            JsonObject sent = request.json();
            JsonObject account = caller(request, data);
            int type = sent.get("sns_type").getAsInt();
            JsonObject owner = snsOwner(data, type, text(sent, "sns_id"));
            if (owner != null && owner != account && sent.get("force").getAsInt() != 1) {
                throw new StubServer.Status(409, "该帐号已绑定其他用户，是否改绑？");
            }
            if (owner != null) owner.getAsJsonArray("sns_info").remove(snsEntry(owner, type));
            bindSns(account, type, text(sent, "sns_id"), text(sent, "token"));
            return new JsonObject();
        });
        server.route("DELETE /account/sns", (request, data) -> {
            JsonObject account = caller(request, data);
            if (!account.has("phone_verified") || account.get("phone_verified").getAsInt() != 1) {
                throw new StubServer.Status(400, "解绑前请先绑定手机号");
            }
            // The app names the account in the body, which its HTTP stack does not send with a
            // DELETE: then every social account of the user is unbound.
            JsonObject sent = request.json();
            if (!sent.has("sns_type")) account.add("sns_info", new JsonArray());
            JsonElement entry = sent.has("sns_type") ? snsEntry(account, sent.get("sns_type").getAsInt()) : null;
            if (entry != null) account.getAsJsonArray("sns_info").remove(entry);
            return new JsonObject();
        });

        // WeChat's code for its token and user (the data's records by code and by openid).
        server.route("GET /account/weixin/token", (request, data) -> {
            JsonObject codes = record(data, "GET /account/weixin/token");
            String code = request.params().getOrDefault("code", "");
            if (!codes.has(code)) throw new StubServer.Status(400, "微信授权已过期");
            return codes.get(code).deepCopy();
        });
        server.route("GET /account/weixin/userinfo", (request, data) -> {
            JsonObject users = record(data, "GET /account/weixin/userinfo");
            String openid = request.params().getOrDefault("openid", "");
            if (!users.has(openid)) throw new StubServer.Status(404, "no such user");
            return users.get(openid).deepCopy();
        });

        // The profile store's token of the signed-in user (brapi), valid for an hour; a guest's
        // (signed out, or a session the stand-in does not know) opens no one's profile.
        server.route("GET /brapi/token", (request, data) -> {
            String uid = callerUid(request, data);
            if (uid.isEmpty()) uid = "guest";
            JsonObject answer = new JsonObject();
            answer.addProperty("token", "bt-" + uid);
            answer.addProperty("profileRepoUuid", "repo-" + uid);
            answer.addProperty("expireAt", System.currentTimeMillis() / 1000 + 3600);
            return answer;
        });

        // The user's own record in that store: what the app sends is kept (its nickname comes as
        // "name") and answered back.
        server.route("PUT /brapi/me/update", (request, data) -> {
            JsonObject record = profileOf(data, profileOwner(request, data));
            for (Map.Entry<String, JsonElement> field : request.json().entrySet()) {
                record.add("name".equals(field.getKey()) ? "forum_nickname" : field.getKey(), field.getValue());
            }
            JsonObject answer = new JsonObject();
            answer.add("me", record.deepCopy());
            return answer;
        });
        server.route("GET /brapi/me/get", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.add("me", profileOf(data, profileOwner(request, data)).deepCopy());
            return answer;
        });
        server.route("GET /brapi/me/checkBirthday", (request, data) -> record(data, "GET /brapi/me/checkBirthday").deepCopy());
        server.route("PUT /brapi/me/showAge", (request, data) -> {
            caller(request, data).add("show_age", request.json().get("show_age"));
            return message("设置成功");
        });
        server.route("PUT /brapi/me/emotion", (request, data) -> {
            profileOwner(request, data).add("show_emotion", request.json().get("show"));
            return message("设置成功");
        });

        // Friends' birthdays the user adds to the profile store: kept under "buddies".
        server.route("POST /brapi/buddies", (request, data) -> {
            JsonObject account = profileOwner(request, data);
            if (!account.has("buddies")) account.add("buddies", new JsonArray());
            JsonArray uuids = new JsonArray();
            for (JsonElement buddy : request.json().getAsJsonArray("buddies")) {
                JsonObject kept = buddy.getAsJsonObject().deepCopy();
                kept.addProperty("uuid", "b-" + account.get("uid").getAsInt() + "-" + account.getAsJsonArray("buddies").size());
                account.getAsJsonArray("buddies").add(kept);
                uuids.add(kept.get("uuid"));
            }
            JsonObject answer = new JsonObject();
            answer.add("privateProfileUuidArr", uuids);
            return answer;
        });

        // First profile: whether the user is new, a suggested nickname, the nickname and the chart.
        server.route("GET /forum/profile/rookie_status", (request, data) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("rookie_status", text(caller(request, data), "rookie_status"));
            return answer;
        });
        server.route("GET /forum/random/nickname", (request, data) -> {
            JsonObject suggestions = record(data, "GET /forum/random/nickname");
            JsonArray names = suggestions.getAsJsonArray("names");
            int next = suggestions.get("next").getAsInt();
            suggestions.addProperty("next", next + 1);
            JsonObject answer = new JsonObject();
            answer.add("nickname", names.get(next % names.size()));
            return answer;
        });
        // A nickname is taken when another account or another user's forum profile has it.
        server.route("POST /forum/profile/nickname_validation", (request, data) -> {
            String nickname = text(request.json(), "nickname");
            JsonObject account = caller(request, data);
            for (Map.Entry<String, JsonElement> entry : accounts(data).entrySet()) {
                JsonObject other = entry.getValue().getAsJsonObject();
                if (other != account && nickname.equals(text(other, "nickname"))) {
                    throw new StubServer.Status(400, "该昵称已被使用");
                }
            }
            for (Map.Entry<String, JsonElement> entry : forumProfiles(data).entrySet()) {
                if (!entry.getKey().equals(account.get("uid").getAsString()) && entry.getValue().isJsonObject()
                        && nickname.equals(text(entry.getValue().getAsJsonObject(), "nickname"))) {
                    throw new StubServer.Status(400, "该昵称已被使用");
                }
            }
            return new JsonObject();
        });
        // A saved nickname is kept on the account and on the user's forum profile (made now if they
        // had none), which GET /forum/profile serves to the editor and the me tab.
        server.route("PUT /forum/profile/nickname", (request, data) -> {
            String nickname = text(request.json(), "nickname");
            JsonObject account = caller(request, data);
            JsonObject answer = message("");
            answer.addProperty("last_time", "");
            answer.addProperty("status", nickname.isEmpty() ? "0" : "1");
            if (!nickname.isEmpty()) {
                JsonObject profile = callerProfile(request, data);
                profile.addProperty("nickname", nickname);
                forumProfiles(data).add(account.get("uid").getAsString(), profile);
                account.addProperty("nickname", nickname);
                answer.addProperty("msg", "昵称每30天可修改一次");
            }
            return answer;
        });
        server.route("POST /forum/profile/perfect", (request, data) -> {
            // A test may set a failure here for its own case: {"status": code, "msg": text}.
            JsonObject failure = record(data, "POST /forum/profile/perfect");
            if (failure != null) throw new StubServer.Status(failure.get("status").getAsInt(), text(failure, "msg"));
            JsonObject account = caller(request, data);
            JsonObject chart = request.json();
            int id = 700 + account.get("uid").getAsInt() % 100;
            chart.addProperty("perfect_id", id);
            account.add("perfect", chart);
            account.addProperty("rookie_status", "1");
            JsonObject answer = new JsonObject();
            answer.addProperty("perfect_id", id);
            return answer;
        });
    }

    private static JsonElement snsEntry(JsonObject account, int type) {
        for (JsonElement sns : account.getAsJsonArray("sns_info")) {
            if (sns.getAsJsonObject().get("sns_type").getAsInt() == type) return sns;
        }
        return null;
    }
}
