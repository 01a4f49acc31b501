/*
 * Uploads files to cloud storage and caches one upload token per kind of upload in SettingsStore.
 * The high-level upload methods reject an empty path, call callback.onPreExecute, then reuse a
 * cached token when it is valid (for some kinds, only if it was issued for the current uid) or
 * fetch one for a fixed scope, save it and go on. Object keys come from buildFileKey or
 * buildLogKey, and the transfer goes through uploadWithExtra, uploadWithToken or the short-video
 * uploader. A 401 from uploadWithExtra or uploadWithToken calls SettingsStore.clearFileUpload and
 * reaches the caller as an exception rather than a completion.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.TokenInfo;

import java.util.Random;

public class UploadHelper {


    /**
     * Key layout: an optional "forum/" prefix, then the encoded openId and "/", then a
     * type-specific segment, then the file's extension. openId must be non-null, because getBytes
     * is called on it.
     */
    private static String buildFileKey(int type, String openId, String file) {
        StringBuilder sb = new StringBuilder();
        // Types 7 and 8 both put the key under the forum/ prefix and share the f_ segment below.
        if (type == 7 || type == 8) {
            sb.append("forum/");
        }
        // URL-safe, unpadded, unwrapped Base64 keeps the openId segment free of '/', '+', '=' and
        // line breaks.
        sb.append(Base64.encodeToString(openId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)).append("/");
        Random random = new Random();
        // A random 0–9999 alongside the current millis separates keys built in the same
        // millisecond, though only by chance.
        int nextInt = random.nextInt(10000);
        // For example, type 0 gives Base64 of "s_<millis>_<n>"; a type with no branch (5, 6 or
        // above 10) adds nothing between the openId segment and the extension.
        if (type == 0) {
            sb.append(Base64.encodeToString(("s_" + System.currentTimeMillis() + "_" + nextInt).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 1) {
            sb.append(Base64.encodeToString(("w_" + System.currentTimeMillis() + "_" + nextInt).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 2) {
            sb.append(Base64.encodeToString(("c_" + System.currentTimeMillis() + "_" + nextInt).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 3) {
            sb.append(Base64.encodeToString(("g_" + System.currentTimeMillis() + "_" + nextInt).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 4) {
            sb.append(Base64.encodeToString(("h_" + System.currentTimeMillis() + "_" + nextInt).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 7 || type == 8) {
            sb.append(Base64.encodeToString(("f_" + System.currentTimeMillis() + "_" + nextInt).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 9) {
            sb.append(Base64.encodeToString(("a_" + System.currentTimeMillis() + "_" + nextInt).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } else if (type == 10) {
            // Type 10 embeds the file string itself, with each "timestamp" replaced by millis/10,
            // that is, a count of tens of milliseconds.
            sb.append(file.replace("timestamp", System.currentTimeMillis() / 10 + ""));
        }
        try {
            // For "/x/a.png" this appends ".png"; with no dot, lastIndexOf returns −1, substring
            // throws, and "jpg" is appended without a dot.
            sb.append(file.substring(file.lastIndexOf(".")));
        } catch (Exception e) {
            return sb.append("jpg").toString();
        }
        return sb.toString();
    }

    public static String buildLogKey(String channel, String openId, String file) {
        StringBuilder sb = new StringBuilder();
        // file must have a '.' after its last '/', or this substring throws. For
        // "/logs/channel_abc.log", an empty channel gives "abc.log" and channel "r7" gives
        // "r7_abc.log".
        String bucketFile = file.substring(file.lastIndexOf("/") + 1, file.lastIndexOf("."));
        if (TextUtils.isEmpty(channel)) {
            sb.append(bucketFile.replace("channel_", ""));
        } else {
            sb.append(bucketFile.replace("channel", channel));
        }
        try {
            sb.append(file.substring(file.lastIndexOf(".")));
        } catch (Exception e) {
            return sb.append("log").toString();
        }
        return sb.toString();
    }

    /**
     * 上传录音文件
     */
    public static void uploadAudio(Context context, int type, String file, ResultCallback2<QiniuUploadResp> callback) {
        // An empty or null path fails at once through onException, before onPreExecute, and
        // nothing is uploaded.
        if (TextUtils.isEmpty(file)) {
            if (callback != null) {
                callback.onException(new ApiException("没文件"));
            }
            return;
        }
        if (callback != null)
            callback.onPreExecute();
        String openId = SettingsStore.getUidString(context);
        if (TextUtils.isEmpty(openId)) {
            // A missing uid falls back to "0000", which then names the key's directory and is
            // stamped on the cached token.
            openId = "0000";
        }
        // Audio always reads and writes token slot 9, whatever type is; type only shapes the key.
        TokenInfo tokenInfo = SettingsStore.getUploadInfoByType(MyApplication.getInstance().getApplicationContext(), 9);
        // The cached token is reused only if it is valid and was issued for the same uid, so a
        // change of user forces a new fetch.
        if (tokenInfo.isValid() && tokenInfo.getOpenId().equals(openId)) {
            String key = buildFileKey(type, openId, file);
            uploadToBucket(context, tokenInfo.getRefreshToken(), tokenInfo.getToken(), key, file, callback);
        } else {
            final String finalOpenId = openId;
            ApiRequests.getUploadTokenByScope("paudio", new ResultCallback2<TokenInfo>() {
                @Override
                public void onComplete(int resultCode, TokenInfo qTokenInfo) {
                    // The fetched token is stamped with the uid and saved before use, so the next
                    // call can take the cached path.
                    qTokenInfo.setOpenId(finalOpenId);
                    SettingsStore.saveUploadInfoByType(MyApplication.getInstance().getApplicationContext(), qTokenInfo, 9);
                    String key = buildFileKey(type, finalOpenId, file);
                    uploadToBucket(context, qTokenInfo.getRefreshToken(), qTokenInfo.getToken(), key, file, callback);

                }

                @Override
                public void onException(ApiException exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }

                // Left empty so the caller's onPreExecute, already fired above, is not fired again
                // for the token request.
                @Override
                public void onPreExecute() {

                }
            });
        }


    }

    /**
     * 上传头像
     */
    public static void uploadAvatar(Context context, String file, String signatureInfo, ResultCallback2<QiniuUploadResp> callback) {
        // Uses slot 4 and scope "bravatar", with no placeholder openId. A cached token and a
        // freshly fetched token both go through uploadWithExtra with signatureInfo.
        if (TextUtils.isEmpty(file)) {
            if (callback != null) {
                callback.onException(new ApiException("没文件"));
            }
            return;
        }
        if (callback != null)
            callback.onPreExecute();
        String openId = SettingsStore.getUidString(context);

        TokenInfo tokenInfo = SettingsStore.getUploadInfoByType(MyApplication.getInstance().getApplicationContext(), 4);
        if (tokenInfo.isValid() && tokenInfo.getOpenId().equals(openId)) {
            // Type 4 gives the key the h_ segment.
            final String key = buildFileKey(4, openId, file);
            uploadWithExtra(context, tokenInfo.getRefreshToken(), tokenInfo.getToken(), key, file, signatureInfo, callback);

        } else {
            final String finalOpenId = openId;
            ApiRequests.getUploadTokenByScope("bravatar", new ResultCallback2<TokenInfo>() {
                @Override
                public void onComplete(int resultCode, TokenInfo qTokenInfo) {
                    qTokenInfo.setOpenId(finalOpenId);
                    SettingsStore.saveUploadInfoByType(MyApplication.getInstance().getApplicationContext(), qTokenInfo, 4);
                    String key = buildFileKey(4, finalOpenId, file);
                    uploadWithExtra(context, qTokenInfo.getRefreshToken(), qTokenInfo.getToken(), key, file, signatureInfo, callback);
                }

                @Override
                public void onException(ApiException exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }

                @Override
                public void onPreExecute() {

                }
            });
        }

    }

    /**
     * Sends through uploadQiniuImage with no extras; its result handling matches uploadWithExtra.
     */
    public static void uploadWithToken(Context context, String uploadToken, String refreshHost, String key, String file, ResultCallback2<QiniuUploadResp> callback) {
        ApiRequests.uploadQiniuImage(uploadToken, refreshHost, key, file, new ResultCallback2<QiniuUploadResp>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }

            @Override
            public void onComplete(int resultCode, QiniuUploadResp result) {

                // A 401 calls SettingsStore.clearFileUpload and becomes onException, so the caller
                // never gets onComplete for it; every other result code, success or not, is passed
                // to onComplete.
                if (resultCode == 401) {
                    SettingsStore.clearFileUpload(context);
                    if (callback != null) {
                        callback.onException(new ApiException("获取认证信息出错，请重试."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onComplete(resultCode, result);
                }
            }
        });
    }

    public static void uploadToBucket(Context context, String refreshToken, String uploadToken, String key, String file, ResultCallback2<QiniuUploadResp> callback) {
        // Forwards to uploadWithExtra with the arguments in the same positions and an empty extras
        // string.
        uploadWithExtra(context, refreshToken, uploadToken, key, file, "", callback);
    }

    public static void uploadWithExtra(Context context, String uploadToken, String refreshHost, String key, String file, String extras, ResultCallback2<QiniuUploadResp> callback) {
        ApiRequests.uploadMediaFile(uploadToken, refreshHost, key, file, extras, new ResultCallback2<QiniuUploadResp>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }

            @Override
            public void onComplete(int resultCode, QiniuUploadResp result) {
                // Same 401 handling as uploadWithToken.
                if (resultCode == 401) {
                    SettingsStore.clearFileUpload(context);
                    if (callback != null) {
                        callback.onException(new ApiException("获取认证信息出错，请重试."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onComplete(resultCode, result);
                }
            }
        });
    }

    /**
     * 上传
     */
    public static void uploadImage(Context context, int type, String filename, ResultCallback2<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filename)) {
            if (callback != null) {
                callback.onException(new ApiException("没文件"));
            }
            return;
        }
        if (callback != null)
            callback.onPreExecute();
        String openId = SettingsStore.getUidString(context);
        if (TextUtils.isEmpty(openId)) {
            openId = "0000";
        }
        // Images use the untyped cached token from getUploadInfo and the unscoped getUploadToken
        // request, so all image types share one token and type only changes the key.
        TokenInfo tokenInfo = SettingsStore.getUploadInfo(MyApplication.getInstance().getApplicationContext());
        if (tokenInfo.isValid() && tokenInfo.getOpenId().equals(openId)) {
            String key = buildFileKey(type, openId, filename);
            uploadToBucket(context, tokenInfo.getRefreshToken(), tokenInfo.getToken(), key, filename, callback);
        } else {
            final String finalOpenId = openId;
            ApiRequests.getUploadToken(new ResultCallback2<TokenInfo>() {
                @Override
                public void onComplete(int resultCode, TokenInfo qTokenInfo) {
                    qTokenInfo.setOpenId(finalOpenId);
                    SettingsStore.saveUploadInfo(MyApplication.getInstance().getApplicationContext(), qTokenInfo);
                    String key = buildFileKey(type, finalOpenId, filename);
                    uploadToBucket(context, qTokenInfo.getRefreshToken(), qTokenInfo.getToken(), key, filename, callback);

                }

                @Override
                public void onException(ApiException exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }

                @Override
                public void onPreExecute() {

                }
            });
        }

    }

    public static void uploadRtcLog(String channel, Context context, int type, String filename, ResultCallback2<QiniuUploadResp> callback) {
        if (TextUtils.isEmpty(filename)) {
            if (callback != null) {
                callback.onException(new ApiException("没文件"));
            }
            return;
        }
        // Requires a logged-in user: without a stored token the call fails before onPreExecute.
        if (!SettingsStore.hasToken(context)) {
            if (callback != null) {
                callback.onException(new ApiException("没登录的用户。"));
            }
            return;
        }
        if (callback != null)
            callback.onPreExecute();
        String openId = SettingsStore.getUidString(context);

        // Logs keep their own cached token, fetched with scope "rtclog", and are keyed by
        // buildLogKey from channel and file name instead of buildFileKey.
        TokenInfo tokenInfo = SettingsStore.getUploadLogInfo(MyApplication.getInstance().getApplicationContext());
        if (tokenInfo.isValid() && tokenInfo.getOpenId().equals(openId)) {
            String key = buildLogKey(channel, openId, filename);
            uploadToBucket(context, tokenInfo.getRefreshToken(), tokenInfo.getToken(), key, filename, callback);
        } else {
            final String finalOpenId = openId;
            ApiRequests.getUploadTokenByScope("rtclog", new ResultCallback2<TokenInfo>() {
                @Override
                public void onComplete(int resultCode, TokenInfo qTokenInfo) {
                    qTokenInfo.setOpenId(finalOpenId);
                    SettingsStore.saveUploadLog(MyApplication.getInstance().getApplicationContext(), qTokenInfo);
                    String key = buildLogKey(channel, finalOpenId, filename);
                    uploadToBucket(context, qTokenInfo.getRefreshToken(), qTokenInfo.getToken(), key, filename, callback);

                }

                @Override
                public void onException(ApiException exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }

                @Override
                public void onPreExecute() {

                }
            });
        }

    }

    /**
     * 上传固定资源文件
     */
    public static void uploadStatic(Context context, String filename, ResultCallback2<QiniuUploadResp> callback) {

        if (StringUtil.isBlank(filename)) {
            if (callback != null)
                callback.onException(new ApiException("文件路径不合法"));
            return;
        }
        if (callback != null)
            callback.onPreExecute();
        // Slot 5 is reused whenever it is valid, with no uid check, and the upload is given an
        // empty key.
        final TokenInfo tokenInfo = SettingsStore.getUploadInfoByType(MyApplication.getInstance().getApplicationContext(), 5);
        if (tokenInfo.isValid()) {
            uploadToBucket(context, tokenInfo.getRefreshToken(), tokenInfo.getToken(), "", filename, callback);
        } else {
            ApiRequests.getUploadTokenByScope("static", new ResultCallback2<TokenInfo>() {
                @Override
                public void onComplete(int resultCode, TokenInfo qTokenInfo) {
                    SettingsStore.saveUploadInfoByType(context, qTokenInfo, 5);
                    // After saving, it retries by calling itself, which checks the stored token
                    // again and fires callback.onPreExecute a second time.
                    uploadStatic(context, filename, callback);

                }

                @Override
                public void onException(ApiException exception) {
                    if (callback != null) {
                        // The token request's own exception is replaced by a generic one.
                        callback.onException(new ApiException("更新token出错"));
                    }
                }

                @Override
                public void onPreExecute() {

                }
            });
        }
    }

    /**
     * 上传论坛图片
     *
     * @param context  上下文
     * @param file     文件
     * @param callback 上传回调
     */
    public static void uploadForum(final Context context, final String file, String extraParams, final ResultCallback2<QiniuUploadResp> callback) {
        if (StringUtil.isBlank(file)) {
            if (callback != null) {
                callback.onException(new ApiException("文件路径不合法"));
            }
            return;
        }
        if (callback != null) {
            callback.onPreExecute();
        }
        // Slot 7, with no uid check and an empty key; extraParams reach uploadMediaFile as extras.
        TokenInfo tokenInfo = SettingsStore.getUploadInfoByType(MyApplication.getInstance().getApplicationContext(), 7);
        if (tokenInfo.isValid()) {
            uploadWithExtra(context, tokenInfo.getRefreshToken(), tokenInfo.getToken(), "", file, extraParams, callback);
        } else {
            ApiRequests.getUploadTokenByScope("forum", new ResultCallback2<TokenInfo>() {
                @Override
                public void onComplete(int resultCode, TokenInfo qTokenInfo) {
                    SettingsStore.saveUploadInfoByType(context, qTokenInfo, 7);
                    // Same retry by recursion as uploadStatic, so onPreExecute fires again.
                    uploadForum(context, file, extraParams, callback);

                }

                @Override
                public void onException(ApiException exception) {
                    if (callback != null) {
                        callback.onException(new ApiException("更新token出错"));
                    }
                }

                @Override
                public void onPreExecute() {

                }
            });
        }
    }

    /**
     * 上传论坛视频
     *
     * @param context  上下文
     * @param file     文件
     * @param callback 上传回调
     */
    public static void uploadVideo(final Context context, final String file, String extraParams, final ResultCallback2<QiniuUploadResp> callback) {
        if (StringUtil.isBlank(file)) {
            if (callback != null) {
                callback.onException(new ApiException("文件路径不合法"));
            }
            return;
        }
        if (callback != null) {
            callback.onPreExecute();
        }
        // Slot 8; a valid token goes to the short-video uploader together with the file.
        TokenInfo tokenInfo = SettingsStore.getUploadInfoByType(MyApplication.getInstance().getApplicationContext(), 8);
        if (tokenInfo.isValid()) {
            uploadShortVideo(context, file, tokenInfo.getToken(), callback);
        } else {
            ApiRequests.getUploadTokenByScope("video", new ResultCallback2<TokenInfo>() {
                @Override
                public void onComplete(int resultCode, TokenInfo qTokenInfo) {
                    SettingsStore.saveUploadInfoByType(context, qTokenInfo, 8);
                    // Retries by recursion after saving, like uploadStatic.
                    uploadVideo(context, file, extraParams, callback);

                }

                @Override
                public void onException(ApiException exception) {
                    if (callback != null) {
                        callback.onException(new ApiException("更新token出错"));
                    }
                }

                @Override
                public void onPreExecute() {

                }
            });
        }
    }

    /**
     * 上传短视频使用七牛的专用api
     */
    public static void uploadShortVideo(Context context, String file, String token, ResultCallback2<QiniuUploadResp> callback) {
        PLUploadSetting configuration = new PLUploadSetting();
        // A new uploader with default settings is created on the application context for each
        // call, and results arrive through the listeners set below.
        PLShortVideoUploader manager = new PLShortVideoUploader(MyApplication.getInstance().getApplicationContext(), configuration);
        manager.setUploadProgressListener(new PLUploadProgressListener() {});
        manager.setUploadResultListener(new PLUploadResultListener() {
            @Override
            public void onUploadVideoFailed(int statusCode, String error) {
                if (callback != null) {
                    // A failure becomes an ApiException that carries the uploader's status code
                    // and error text.
                    callback.onException(new ApiException(statusCode, error));
                }
            }
        });
        manager.startUpload(file, token);
    }


}
