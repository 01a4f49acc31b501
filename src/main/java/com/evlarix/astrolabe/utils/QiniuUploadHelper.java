/*
 * Uploads local files to Qiniu storage using upload tokens cached through PreferenceHelper in
 * separate slots per upload kind. Each public entry point reports an empty path through the
 * callback, calls onComplete before any upload starts, then either uses a cached token or requests
 * one with getUploadToken on an IO thread, caches it and continues on the main thread. Every route
 * ends in uploadToQiniu, which sends the key, token and custom fields, chooses a MIME type from
 * the path's ending, and turns the result into a QiniuUploadResp or an ApiException. Callers
 * therefore see onComplete first and onSuccess or onError afterwards.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.TokenInfo;
import com.evlarix.astrolabe.api.parser.UploadTokenParser;
import com.evlarix.astrolabe.listener.Callback;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;

import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stat.util.Md5Utils;

public class QiniuUploadHelper {
    /**
     * Builds the storage key as an optional forum/ prefix for types 7 and 8, the Base64 of the
     * user string, a slash, a per-type part and the file extension. Types 0-4, 7, 8 and 9 encode a
     * one-letter type tag, the current millisecond time and a random number from 0 to 9999, so two
     * uploads in the same millisecond differ unless the random numbers match; type 10 appends the
     * whole path with "timestamp" replaced by the time divided by 10; any other type adds nothing
     * between the slash and the extension.
     */
    private static String buildUploadPath(int fileType, String userToken, String path) {
        StringBuilder builder = new StringBuilder();

        if (fileType == 7 || fileType == 8) {
            builder.append("forum/");
        }
        // URL_SAFE, NO_WRAP and NO_PADDING keep the encoded part free of '+', '/', '=' and line
        // breaks, so it stays one key segment.
        String uid = Base64.encodeToString(userToken.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        Random r = new Random();
        int no = r.nextInt(10000);
        builder.append(uid);
        builder.append("/");
        if (fileType == 0) {
            builder.append(Base64.encodeToString(("s_" + System.currentTimeMillis() + "_" + no).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (fileType == 1) {
            builder.append(Base64.encodeToString(("w_" + System.currentTimeMillis() + "_" + no).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (fileType == 2) {
            builder.append(Base64.encodeToString(("c_" + System.currentTimeMillis() + "_" + no).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (fileType == 3) {
            builder.append(Base64.encodeToString(("g_" + System.currentTimeMillis() + "_" + no).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (fileType == 4) {
            builder.append(Base64.encodeToString(("h_" + System.currentTimeMillis() + "_" + no).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (fileType == 7 || fileType == 8) {
            builder.append(Base64.encodeToString(("f_" + System.currentTimeMillis() + "_" + no).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (fileType == 9) {
            builder.append(Base64.encodeToString(("a_" + System.currentTimeMillis() + "_" + no).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (fileType == 10) {
            builder.append(path.replace("timestamp", "" + System.currentTimeMillis() / 10));
        }
        // Appends from the last '.' inclusive, e.g. ".png" for "/sdcard/a.png"; with no '.',
        // substring(-1) throws StringIndexOutOfBoundsException and the catch appends "jpg" with no
        // dot.
        try {
            builder.append(path.substring(path.lastIndexOf(".")));
        } catch (Exception e) {
            builder.append("jpg");
        }
        return builder.toString();
    }

    //以channel替换文件名中的"channel"占位
    public static String buildChannelFileName(String channel, String uid, String path) {
        StringBuilder builder = new StringBuilder();
        // Takes the name between the last '/' and the last '.', so "/logs/rtc_channel_1.log" with
        // channel "room9" gives "rtc_room9_1.log" and with an empty channel gives "rtc_1.log"; a
        // path with no '.', or whose last '.' comes before its last '/', throws here.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        if (TextUtils.isEmpty(channel)) {
            builder.append(fileName.replace("channel_", ""));
        } else {
            builder.append(fileName.replace("channel", channel));
        }
        try {
            builder.append(path.substring(path.lastIndexOf(".")));
        } catch (Exception e) {
            builder.append("log");
        }
        return builder.toString();
    }

    /**
     * Avatar uploads use token slot 4 with the token kind "bravatar" and key type 4, and reuse a
     * cached token only when it is valid and carries the current uid as its nonce.
     */
    public static void uploadAvatar(Context context, String path, String localId, Callback<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(new ApiException("没文件"));
            }
            return;
        }
        if (callback != null) {
            callback.onComplete();
        }
        //获取用户id
        final String uid = PreferenceHelper.getUidString(context);
        //获得上传token对象
        TokenInfo tokenInfo = PreferenceHelper.getUploadInfo(MyApplication.getInstance().getApplicationContext(), 4);
        //判断token是否有效，token是否是当前用户的（避免切换账号用的是缓存中用同一个token）
        if (tokenInfo.isValid() && tokenInfo.getNonce().equals(uid)) {
            //上传头像到七牛云
            uploadFileWithHashId(context, tokenInfo.getSessionId(), tokenInfo.getToken(), buildUploadPath(4, uid, path), path, callback);
        } else {
            //获取新的上传token
            new ServiceHolder().getService().getUploadToken("bravatar")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            // If parsing yields null, this route ends with neither onSuccess nor
                            // onError reaching the callback; a JSONException is rethrown as a
                            // RuntimeException instead of being passed to the callback.
                            try {
                                //解析获得上传token对象
                                TokenInfo tokenInfo = new UploadTokenParser().parseUploadToken(data.toString());
                                if (tokenInfo != null) {
                                    // Stamping the uid into the nonce before caching is what lets
                                    // the next call accept this token only for the same user.
                                    tokenInfo.setNonce(uid);
                                    //缓存token信息
                                    PreferenceHelper.saveUploadInfo(MyApplication.getInstance().getApplicationContext(),
                                            tokenInfo, 4);
                                    //上传头像
                                    uploadToQiniu(context, tokenInfo.getSessionId(),
                                            tokenInfo.getToken(),
                                            buildUploadPath(4, uid, path),
                                            path,
                                            localId,
                                            callback);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        // Token request errors reach the callback unchanged.
                        @Override
                        public void onFailure(ApiException e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Sends the decimal form of path.hashCode() as the local id, which can be negative, e.g.
     * "-1234", and is the same each time for the same path string.
     */
    public static void uploadFileWithHashId(Context context, String sessionId, String upToken, String key, String path,
                                            Callback<QiniuUploadResp> callback) {
        uploadToQiniu(context, sessionId, upToken, key, path, path.hashCode() + "", callback);
    }

    /**
     * Same as uploadFileWithHashId but with an empty local id.
     */
    public static void uploadFile(Context context, String sessionId, String upToken, String key, String path,
                                  Callback<QiniuUploadResp> callback) {
        uploadToQiniu(context, sessionId, upToken, key, path, "", callback);
    }

    public static void uploadToQiniu(final Context context, String sessionId, String upToken, String key, String path,
                                     String localId,
                                     final Callback<QiniuUploadResp> callback) {
        // A new UploadManager is made per call, and the key and token go both to put and into the
        // params map.
        UploadManager uploadManager = new UploadManager();
        Map<String, String> customMap = new HashMap<>();
        customMap.put("key", key);
        customMap.put("token", upToken);
        // Entries prefixed with x: are Qiniu custom variables: the caller's local id, the account
        // uid, and the lowercased MD5 of a fixed prefix followed by the account token.
        customMap.put("x:localid", localId);
        customMap.put("x:uid", PreferenceHelper.getUserAccountInfo(context).getUid() + "");
        customMap.put("x:secret", Md5Utils.md5("qiniu-upload-avatar" + PreferenceHelper.getUserAccountInfo(context).getToken()).toLowerCase());
        // The type is chosen by a plain suffix without a dot: "clip.mp3" gives audio/mp3,
        // "rtc.log" gives log/text, and anything else, ".png" included, is sent as image/jpeg.
        String mimeType = "image/jpeg";
        if (path.endsWith("mp3")) {
            mimeType = "audio/mp3";
        } else if (path.endsWith("log")) {
            mimeType = "log/text";
        }
        // The false argument turns off the CRC check, and the cancellation signal always returns
        // false, so no upload is cancelled from this side.
        UploadOptions options = new UploadOptions(customMap, mimeType, false, (progressKey, percent) -> {
            String log = "key:" + progressKey + ",percent:" + percent;
        }, () -> false);

        uploadManager.put(new File(path), key, upToken, (uploadedKey, info, response) -> {
            if (info == null) {
                if (callback != null) {
                    callback.onError(new ApiException("上传文件返回info为空"));
                }
                return;
            }
            //是否上传成功
            if (info.isOK()) {
                QiniuUploadResp resp = new QiniuUploadResp();
                // Fields are read with the opt getters, so a missing key yields "" or 0 instead of
                // throwing, and a null response still passes an empty QiniuUploadResp to
                // onSuccess.
                if (info.response != null) {
                    resp.setBaseUrl(info.response.optString("base_url"));
                    resp.setKey(info.response.optString("key"));
                    resp.setUrl(info.response.optString("url"));
                    resp.setWidth(info.response.optInt("width"));
                    resp.setHeight(info.response.optInt("height"));
                    resp.setPath(info.response.optString("path"));
                    resp.setOrientation(info.response.optString("orientation"));
                }

                if (callback != null) {
                    callback.onSuccess(resp);
                }
            } else {
                // Later checks overwrite earlier ones, so the last matching check decides the
                // message. 401 wins, then -101, then the remaining checks in reverse order. Every
                // message ends with info.statusCode.
                ApiException exception = new ApiException("上传中断，原因：" + info.statusCode);
                if (info.isCancelled()) {
                    exception = new ApiException("上传中断，原因：用户取消:" + info.statusCode);
                }
                if (info.isNetworkBroken()) {
                    exception = new ApiException("上传中断，原因：网络错误:" + info.statusCode);
                }
                if (info.isServerError()) {
                    exception = new ApiException("上传中断，原因：服务出错:" + info.statusCode);
                }
                if (info.statusCode == -101) {
                    exception = new ApiException("上传中断:" + info.statusCode);
                }
                if (info.statusCode == 401) {
                    // Only the 401 case touches stored state, calling clearFileUpload with the
                    // context before the error goes to the callback.
                    PreferenceHelper.clearFileUpload(context);
                    exception = new ApiException("上传中断，原因：七牛认证出错:" + info.statusCode);
                }
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        }, options);

    }


    /**
     * 上传图片
     *
     * @param context      Context
     * @param fileType     文件类型
     * @param path         文件路径
     * @param imageCallBac 返回
     */
    public static void uploadImage(final Context context, final int fileType, final String path, final Callback<QiniuUploadResp> imageCallBac) {
        if (TextUtils.isEmpty(path)) {
            if (imageCallBac != null) {
                imageCallBac.onError(new ApiException("没文件"));
            }
            return;
        }
        if (imageCallBac != null) {
            imageCallBac.onComplete();
        }
        final String userToken = PreferenceHelper.getUidString(context);
        // A missing uid falls back to "0000", so all uploads made without a user share that key
        // folder and match the same cached token nonce.
        final String uid = TextUtils.isEmpty(userToken) ? "0000" : userToken;
        // Uses the default upload slot with an empty token kind; the key type comes from fileType,
        // so one cached token serves every image type.
        TokenInfo tokenInfo = PreferenceHelper.getDefaultUploadInfo(MyApplication.getInstance().getApplicationContext());
        if (tokenInfo.isValid() && tokenInfo.getNonce().equals(uid)) {
            uploadFile(context, tokenInfo.getSessionId(), tokenInfo.getToken(), buildUploadPath(fileType, uid, path), path, imageCallBac);
        } else {
            //申请Token
            new ServiceHolder().getService().getUploadToken("")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            // Same handling as in uploadAvatar, except the token goes to the
                            // default slot with the uid or "0000" as its nonce.
                            try {
                                TokenInfo tokenInfo = new UploadTokenParser().parseUploadToken(data.toString());
                                if (tokenInfo != null) {
                                    tokenInfo.setNonce(uid);
                                    PreferenceHelper.saveDefaultUploadInfo(MyApplication.getInstance().getApplicationContext(), tokenInfo);
                                    uploadFile(context, tokenInfo.getSessionId(), tokenInfo.getToken(), buildUploadPath(fileType, uid, path), path, imageCallBac);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            if (imageCallBac != null) {
                                imageCallBac.onError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Besides the path check it requires a login and reports an error otherwise; the log-slot
     * token must carry the current uid, the token kind is "rtclog", and the key comes from
     * buildChannelFileName.
     */
    public static void uploadRtcLog(String channel, final Context context, final int fileType, final String path,
                                    final Callback<QiniuUploadResp> imageCallBac) {
        if (TextUtils.isEmpty(path)) {
            if (imageCallBac != null) {
                imageCallBac.onError(new ApiException("没文件"));
            }
            return;
        }
        if (!PreferenceHelper.isLoggedIn(context)) {
            if (imageCallBac != null) {
                imageCallBac.onError(new ApiException("没登录的用户。"));
            }
            return;
        }
        if (imageCallBac != null) {
            imageCallBac.onComplete();
        }
        final String uid = PreferenceHelper.getUidString(context);
        TokenInfo tokenInfo = PreferenceHelper.getLogUploadInfo(MyApplication.getInstance().getApplicationContext());
        if (tokenInfo.isValid() && tokenInfo.getNonce().equals(uid)) {
            uploadFile(context, tokenInfo.getSessionId(), tokenInfo.getToken(), buildChannelFileName(channel, uid, path), path, imageCallBac);
        } else {
            //申请Token
            new ServiceHolder().getService().getUploadToken("rtclog")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {

                            try {
                                TokenInfo tokenInfo = new UploadTokenParser().parseUploadToken(data.toString());
                                if (tokenInfo != null) {
                                    tokenInfo.setNonce(uid);
                                    PreferenceHelper.saveLogUploadInfo(MyApplication.getInstance().getApplicationContext(), tokenInfo);
                                    uploadFile(context, tokenInfo.getSessionId(), tokenInfo.getToken(), buildChannelFileName(channel, uid, path), path, imageCallBac);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            if (imageCallBac != null) {
                                imageCallBac.onError(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Static uploads use token slot 5 with the kind "static", check only isValid with no nonce
     * comparison, and pass an empty key.
     */
    public static void uploadStaticFile(final Context context, String path, final Callback<QiniuUploadResp> callback) {
        if (StringUtil.isBlank(path)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }

        if (callback != null) {
            callback.onComplete();
        }
        final TokenInfo tokenInfo = PreferenceHelper.getUploadInfo(MyApplication.getInstance().getApplicationContext(), 5);
        if (tokenInfo.isValid()) {
            uploadFile(context, tokenInfo.getSessionId(), tokenInfo.getToken(), "", path, callback);
        } else {
            new ServiceHolder().getService().getUploadToken("static")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            try {
                                TokenInfo tokenInfo = new UploadTokenParser().parseUploadToken(data.toString());
                                if (tokenInfo != null) {
                                    PreferenceHelper.saveUploadInfo(context, tokenInfo, 5);
                                    // After caching the new token it calls itself again, which
                                    // repeats the path check and onComplete, then reads the token
                                    // back from slot 5.
                                    uploadStaticFile(context, path, callback);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            // The token error is replaced by a fixed message, so the original
                            // ApiException does not reach the callback.
                            if (callback != null) {
                                callback.onError(new ApiException("更新token出错"));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    /**
     * Forum uploads use token slot 7 with the kind "forum" and call uploadToQiniu directly so the
     * caller's localId is sent; like uploadStaticFile they check only isValid and pass an empty
     * key.
     */
    public static void uploadForumFile(final Context context, final String path, String localId, final Callback<QiniuUploadResp> callback) {
        if (StringUtil.isBlank(path)) {
            if (callback != null) {
                callback.onError(new ApiException("文件路径不合法"));
            }
            return;
        }

        if (callback != null) {
            callback.onComplete();
        }
        final TokenInfo tokenInfo = PreferenceHelper.getUploadInfo(MyApplication.getInstance().getApplicationContext(), 7);
        if (tokenInfo.isValid()) {
            uploadToQiniu(context, tokenInfo.getSessionId(), tokenInfo.getToken(), "", path, localId, callback);
        } else {
            new ServiceHolder().getService().getUploadToken("forum")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            try {
                                TokenInfo tokenInfo = new UploadTokenParser().parseUploadToken(data.toString());
                                if (tokenInfo != null) {
                                    PreferenceHelper.saveUploadInfo(context, tokenInfo, 7);
                                    // Re-entering repeats the path check and onComplete, then
                                    // uploads with the token just stored in slot 7.
                                    uploadForumFile(context, path, localId, callback);
                                }
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            if (callback != null) {
                                callback.onError(new ApiException("更新token出错"));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }
}
