/*
 * Connects a WebView page to native features: the page calls the @JavascriptInterface methods with
 * a JSON request, and each method runs through handleApiCall so that the inherited invoke check
 * allows it before its body runs. Results go back through sendToWeb, under the callback name for
 * the method, with error code 0 for success and usually 1 for failure. Image picking is spread
 * over several steps: chooseImage, then captureImage or pickImageFromGallery, then
 * onActivityResult, an optional cropImage, ImageSaveTask, saveBitmapToFile and finally
 * uploadImage, with photoPath and editImage shared between them. Payment outcomes arrive through
 * payHandler, actionReceiver, onNewIntent and request code 7, and every path ends in
 * notifyPayResult. The receiver is registered in onCreate and released in onDestroy, together with
 * pending main-looper handler messages and the WebView.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.hjq.permissions.XXPermissions;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.LoginResult;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.parser.LoginResultParser;
import com.evlarix.astrolabe.entity.CityEntity;
import com.evlarix.astrolabe.entity.PayResult;
import com.evlarix.astrolabe.entity.SnsEntity;
import com.evlarix.astrolabe.entity.UserAccountInfo;
import com.evlarix.astrolabe.network.ApiClient;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.BitmapUtil;
import com.evlarix.astrolabe.utils.BroadcastUtil;
import com.evlarix.astrolabe.utils.CryptoUtil;
import com.evlarix.astrolabe.utils.DialogHelper;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.LogoutHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.QiniuUploadHelper;
import com.evlarix.astrolabe.utils.ShareUtil;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.evlarix.astrolabe.R;

import app.stat.StatManager;
import stat.util.DeviceUtils;
import stat.util.StatLogger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stat.util.Md5Utils;

public class BaseJSActivity extends JavaScriptToolsActivity {

    /**
     * Resolved once, when the class is loaded, from the application's external files directory.
     * This means MyApplication.getInstance() must already return the running application before
     * this class is first touched.
     */
    private static final String shareDir;
    /**
     * payHandler only acts on messages whose what equals this value, and it expects such a
     * message's obj to be a Map<String, String> of payment result fields.
     */
    private final int payMessageWhat = 6;

    static {
        shareDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null) + "/astrolabe/share/";
    }

    /**
     * Filled in from the page through DescriptionBridge, and only while it is still blank, so the
     * first non-blank description the page reports is the one kept.
     */
    public String description;
    public String shareTitle, shareContent;
    /**
     * When non-blank, every notifyShareResult call also records an analytics event under this id.
     */
    public String umengEventId;
    /**
     * Replaced on each startVoiceRecord call; stopVoiceRecord always acts on the most recent
     * recorder.
     */
    private VoiceRecorder voiceRecorder;
    /**
     * Set by captureImage to the full path of the expected photo, then read in onActivityResult
     * for request codes 2 and 5. cropImage also passes it as the crop output when it is not in
     * small mode.
     */
    private String photoPath;
    /**
     * When set, it sees every activity result, for both result and share handling, before this
     * class checks its own request codes.
     */
    private ShareUtil resultDispatcher;
    /**
     * Echoed back as orderId in both the payOrder and payView callbacks.
     */
    private String orderId;
    /**
     * Built on the looper of the thread that creates the activity. clearHandlerCallbacks only
     * purges handlers whose looper is the main looper.
     */
    public Handler payHandler = new Handler(Looper.myLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // releaseWebView sets webView to null in onDestroy, so a payment message that arrives
            // late is dropped instead of being sent to a page that no longer exists.
            if (webView == null) {
                return;
            }
            if (msg.what == payMessageWhat) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // A status of 8000 only shows a toast and sends no callback, so the page gets no
                // payOrder answer for that message. Any other status, null included, counts as
                // failure and reaches the page as payRet -1 with error code 1.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功");
                    notifyPayResult(true);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else {
                    // 其他值判断为支付失败
                    notifyPayResult(false);
                }
            }
        }
    };
    /**
     * Registered in onCreate for exactly the five actions in its IntentFilter, and it branches on
     * the action string.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login broadcast reloads the current URL so the page picks up the new login state.
            // The reload is skipped once the activity is finishing or its WebView has been
            // released.
            if (intent != null && intent.getAction().equals("com.evlarix.login")) {
                if (!BaseJSActivity.this.isFinishing() && webView != null) {
                    webView.loadUrl(webView.getUrl());
                }
            } else if (intent.getAction().equals("com.evlarix.shareresult")) {
                // The platform extra defaults to 0. A value of 512 reports the weiboPlatform name,
                // 256 is ignored, and any other value is reported as "未知". Trace: platform 512
                // with result true calls notifyShareResult(true, "weibo").
                boolean result = intent.getBooleanExtra("result", false);
                int shareType = intent.getIntExtra("platform", 0);
                switch (shareType) {
                    case 256:
                        break;
                    case 512:
                        notifyShareResult(result, weiboPlatform);
                        break;
                    default:
                        notifyShareResult(result, "未知");

                }
            } else if (intent.getAction().equals("com.evlarix.payview")) {
                // payRet defaults to -2 when the extra is missing. It is forwarded unchanged
                // together with orderId, and the payView callback always carries error code 0
                // whatever the payRet value.
                int result = intent.getIntExtra("payRet", -2);
                JSONObject output = new JSONObject();
                try {
                    output.put("orderId", orderId);
                    output.put("payRet", result);
                    sendToWeb(getCallbackName("payView"), output, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals("com.evlarix.weixin")) {
                String code = intent.getStringExtra("code");
            } else if (intent.getAction().equals("weixinpayresult")) {
                // The success flag defaults to false, so a broadcast without the extra is reported
                // to the page as a failed payment.
                boolean result = intent.getBooleanExtra("onWeiXinPaySuccess", false);
                notifyPayResult(result);
            }
        }
    };
    /**
     * Platform names that are handed to notifyShareResult as the share type reported to the page.
     */
    private final String weixinPlatform = "weixin";
    private final String weixinTimelinePlatform = "weixin_timeline";
    private final String qqPlatform = "qq";
    private final String qzonePlatform = "qzone";
    private final String weiboPlatform = "weibo";
    private final String txWeiboPlatform = "txweibo";
    private final String renrenPlatform = "renren";
    private final String smsPlatform = "sms";
    private final String facebookPlatform = "facebook";
    private final String linePlatform = "line";
    /**
     * Set by thirdBound from "force" == 1. When true, an existing binding is not reported back to
     * the page.
     */
    private boolean forceBind;
    /**
     * Set by chooseImage only when the request contains "edit", so an earlier value carries over
     * otherwise. When true, captured or picked images go through the crop activity; when false,
     * they are saved and uploaded directly.
     */
    boolean editImage = false;
    ShareUtil.ShareNotifier resultListener = new ShareUtil.ShareNotifier() {
    };

    /**
     * Written by stopVoiceRecord and read when the recording completes, to choose between
     * uploading the file and answering with failure.
     */
    private boolean voiceAbandoned = false;
    private boolean isDestroyed = false;

    public BaseJSActivity() {
    }

    /**
     * Linear search that returns the first entry whose sns type matches. It returns null for a
     * null or empty list and when nothing matches.
     */
    private SnsEntity findSnsByType(int type, ArrayList<SnsEntity> snsInfo) {
        if (snsInfo == null || snsInfo.size() == 0) {
            return null;
        }

        for (SnsEntity snsEntity : snsInfo) {
            if (snsEntity.getSnsType() == type) {
                return snsEntity;
            }
        }

        return null;
    }

    /**
     * 清除Handler回调
     */
    private void clearHandlerCallbacks() {
        // Uses reflection on the fields declared by the runtime class of this object;
        // getDeclaredFields does not include inherited fields. Each field is made accessible
        // before its value is read.
        Field[] fields = this.getClass().getDeclaredFields();
        Handler handler;
        try {
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    // removeCallbacksAndMessages(null) drops every pending message and Runnable,
                    // so nothing runs against this activity after it is destroyed. Handlers on
                    // other loopers are left untouched.
                    if (Handler.class.isAssignableFrom(field.getType())) {
                        handler = (Handler) field.get(this);
                        if (handler != null && handler.getLooper() == Looper.getMainLooper()) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        field.setAccessible(false);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放WebView资源
     */
    private void releaseWebView() {
        // The WebView is detached from its parent before destroy() is called, and the field is
        // then nulled so that payHandler and receivers calling sendToWeb find no WebView.
        // System.gc() is only a request to the runtime.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
        System.gc();
    }


    /**
     * 通知web页面分享结果
     */
    public void notifyShareResult(boolean isSuccess, String platform) {

        // The page always gets error code 0 and just the platform type. isSuccess only reaches the
        // analytics event, as "0" for success and "1" for failure, keyed by platform name; for
        // example, a failed share with platform "weibo" records {weibo: "1"}.
        JSONObject object = new JSONObject();
        try {
            object.put("type", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        sendToWeb(getCallbackName("doShare"), object, 0);
        if (StringUtil.isNotBlank(umengEventId)) {
            Map<String, String> value = new HashMap<>();
            value.put(platform, isSuccess ? "0" : "1");
            MobclickAgent.onEvent(getApplicationContext(), umengEventId, value);
        }

    }

    private void notifyPayResult(boolean isSuccess) {
        // A success maps to payRet 0 with error code 0, and a failure maps to payRet -1 with error
        // code 1, both sent on the payOrder callback.
        JSONObject output = new JSONObject();
        try {
            output.put("orderId", orderId);
            output.put("payRet", isSuccess ? 0 : -1);
            sendToWeb(getCallbackName("payOrder"), output, isSuccess ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendThirdBoundResult(SnsEntity snsEntity) {
        // The binding's sns id is sent under the key unionId, together with the nickname, avatar
        // and token.
        JSONObject output = new JSONObject();
        try {
            output.put("nickName", snsEntity.getNickName());
            output.put("avatar", snsEntity.getAvatar());
            output.put("unionId", snsEntity.getSnsId());
            output.put("token", snsEntity.getToken());
            sendToWeb(getCallbackName("thirdBound"), output, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveOrShareImage(String url, String action) {
        // An empty URL ends the call at once with a toast: "分享失败" when the action is "share", and
        // "保存失败" for any other action.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, action.equals("share") ? "分享失败" : "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // From API 29 (Q) the code asks for READ_MEDIA_IMAGES, and below that for
        // WRITE_EXTERNAL_STORAGE. The explanation toast only appears while that permission is
        // missing, but the request itself is always made, and SavePermissionCallback receives the
        // URL and action to carry out the work.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        if (!XXPermissions.isGranted(this, permission)) {
            AstroUtils.showEasyToast("存储权限使用说明：用于分享或保存图片");
        }
        XXPermissions.with(this)
                .permission(permission)
                .request(new SavePermissionCallback(this, url, action));
    }

    /**
     * Moves saveBitmapToFile, which scales, writes the PNG and starts the upload, off the UI
     * thread. The loading dialog shown before it starts is dismissed by uploadImage's callbacks.
     * Its result is always null.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            saveBitmapToFile(bitmaps[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("");
        }
    }

    /**
     * Exposed to page scripts; it only keeps the first non-blank description, as enforced in
     * getDescription.
     */
    public class DescriptionBridge {

        Context context;

        DescriptionBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void getDescription(String description) {
            if (StringUtil.isBlank(BaseJSActivity.this.description)) {
                BaseJSActivity.this.description = description;
            }
        }
    }

    /**
     * Hands any download the page starts to whichever app handles ACTION_VIEW for the URL. If no
     * app can take it, the exception is swallowed and nothing happens.
     */
    public class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 保存图片到文件
     */
    public void saveBitmapToFile(Bitmap bm) {
        // A null bitmap, for example from a cancelled camera or an undecodable file, is answered
        // at once with chooseImage error 1.
        if (bm == null) {
            sendToWeb(getCallbackName("chooseImage"), null, 1);
            return;
        }
        String photoDir = getExternalFilesDir(null) + "/astrolabe/images";
        File file = new File(photoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Files are named by the current time to the second, so two saves within the same second
        // write to the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = dateFormat.format(new Date()) + ".png";
        String targetPath = photoDir + "/" + fileName;
        try {
            float width = bm.getWidth();
            float height = bm.getHeight();

            // Scaling uses the larger of the two factors, so the shorter side ends up at 640 and
            // the longer side keeps the aspect ratio. For 1280×960 the factors are 0.5 and 0.667,
            // so the scale is 0.667 and the result is 853×640. For 320×480 the factors are 2.0 and
            // 1.333, so small images are enlarged to 640×960.
            float widthScale = 640 / width;
            float heightScale = 640 / height;
            float scale = widthScale > heightScale ? widthScale : heightScale;
            bm = BitmapUtil.scale(bm, scale);
            BitmapUtil.saveToFile(bm, targetPath);
            uploadImage(targetPath);
        } catch (IOException e) {
            e.printStackTrace();
            sendToWeb(getCallbackName("chooseImage"), null, 1);
        }

    }

    public void cropImage(Uri uri, boolean isSmall) {
        // AstroUtils.getImageScale, given the file path of the URI, supplies the aspect ratio
        // ("scale") and the output size ("outputX", "outputY") passed to the crop activity.
        HashMap<String, Float> options = AstroUtils.getImageScale(MyApplication.getInstance(), uri.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            // 适配 Android 7.0 文件共享
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", options.get("scale"));
        intent.putExtra("outputX", options.get("outputX").intValue());
        intent.putExtra("outputY", options.get("outputY").intValue());
        // 是否返回bitmap对象
        intent.putExtra("return-data", isSmall);
        if (!isSmall) {

            intent.putExtra("output", photoPath);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, isSmall ? 4 : 5);
    }

    public void pickImageFromGallery() {

        // The result arrives in onActivityResult as request code 3. If no gallery app exists, the
        // page is told at once with chooseImage error 1.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        photoPickerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            this.startActivityForResult(photoPickerIntent, 3);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到相册相关可用程序");
            sendToWeb(getCallbackName("chooseImage"), null, 1);
        }

    }

    public void captureImage() {
        Intent capture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // photoPath first holds the directory and is reassigned to the full file path a few lines
        // down. onActivityResult relies on that full path for requests 2 and 5.
        photoPath = getExternalFilesDir(null) + "/astrolabe/images";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = dateFormat.format(new Date()) + ".jpg";
        File file = new File(photoPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File photoFile = new File(photoPath, fileName);
        photoPath = photoPath + "/" + fileName;
        Uri photoUri = Uri.fromFile(photoFile);
        // Below N the camera gets a plain file URI. From N on it gets a FileProvider URI with read
        // and write grants, so the camera app can write the photo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配 Android 7.0 文件共享
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile);
            capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        capture.putExtra("output", photoUri);
        capture.putExtra("android.intent.extra.videoQuality",
                1);
        // The result comes back as request code 2, where editImage decides whether the photo is
        // cropped or uploaded as it is.
        startActivityForResult(capture, 2);
    }

    public void uploadImage(String filePath) {
        // Final step of the image pipeline. It answers chooseImage with {"images":[url]} on
        // success, and with error 1 on an upload error or a blank URL. Both outcomes are dropped
        // once the activity is finishing.
        QiniuUploadHelper.uploadStaticFile(this, filePath, new com.evlarix.astrolabe.listener.Callback<QiniuUploadResp>() {
            @Override
            public void onError(ApiException ex) {
                if (isFinishing()) {
                    return;
                }
                sendToWeb(getCallbackName("chooseImage"), null, 1);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(QiniuUploadResp response) {
                if (isFinishing()) {
                    return;
                }
                // Closes the loading dialog that ImageSaveTask.onPreExecute opened.
                dismissProgressDialog();
                if (response != null && !StringUtil.isBlank(response.getUrl())) {
                    try {
                        JSONObject object = new JSONObject();
                        JSONArray array = new JSONArray();
                        array.put(response.getUrl());
                        object.put("images", array);
                        sendToWeb(getCallbackName("chooseImage"), object, 0);
                    } catch (Exception e) {

                    }
                } else {
                    sendToWeb(getCallbackName("chooseImage"), null, 1);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /** Body of a JS call; runs once the page's key grants the method. */
    public interface Callback {
        void onDone();
    }

    /**
     * Checks the page's right to the method (invoke), then runs callback.onDone. A failed check
     * answers the page's callback with errCodeFailed, a refusal with errCodeCancelled and a missing
     * right with errCodeNoPermission.
     */
    public void handleApiCall(JSONObject json, String method, Callback callback) {
        // The method string serves both as the permission key checked by invoke and as the name
        // passed to getCallbackName, so each bridge method passes its own exact name. onStart does
        // nothing.
        invoke(json, method, new JsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                callback.onDone();
            }

            @Override
            public void onError() {
                sendToWeb(getCallbackName(method), null, errCodeFailed);
            }

            @Override
            public void onResult(boolean result) {
                sendToWeb(getCallbackName(method), null, result ? errCodeCancelled : errCodeNoPermission);
            }
        });
    }

    /**
     * Records a custom stats event: "eventId" is the id, "category" is the label, and each value
     * in "params" is turned into a string by optString. sendStatsAsync then pushes the queued
     * stats.
     */
    @JavascriptInterface
    public void OIEvent(final String request) {
        final JSONObject json = parseJson(request);
        handleApiCall(json, "OIEvent", new Callback() {
            @Override
            public void onDone() {
                try {
                    // The request is parsed a second time here for its params; the json parsed
                    // above is only used for the permission check.
                    JSONObject json = getParamsObject(request);
                    String eventId = json.optString("eventId");
                    String eventLabel = json.optString("category");
                    JSONObject params = json.optJSONObject("params");
                    HashMap<String, String> attributes = new HashMap<>();
                    if (params != null) {
                        Iterator<String> keys = params.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = params.optString(key);
                            attributes.put(key, value);
                        }
                    }
                    StatManager.getInstance().onEventWithMap(getApplicationContext(), eventId, eventLabel, attributes);
                    StatManager.getInstance().sendStatsAsync();
                    sendToWeb(getCallbackName("OIEvent"), null, 0);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("OIEvent"), null, 1);
                }
            }
        });

    }

    /**
     * Answers which native APIs exist. Each name in the params array maps to 1 if it appears in
     * R.array.application_api and to 0 otherwise; for example, ["clip","foo"], with only clip
     * listed, returns {"clip":1,"foo":0}. A null array yields an empty object with code 0, and
     * duplicate names collapse into one key.
     */
    @JavascriptInterface
    public void checkApi(final String request) {
        final JSONObject json = parseJson(request);
        handleApiCall(json, "checkApi", new Callback() {
            @Override
            public void onDone() {
                try {
                    JSONArray params = getParamsArray(request);
                    JSONObject response = new JSONObject();
                    String[] apis = getResources().getStringArray(R.array.application_api);
                    if (params != null) {
                        for (int i = 0; i < params.length(); i++) {
                            String api = params.optString(i);
                            boolean support = false;
                            for (String function : apis) {
                                if (function.equals(api)) {
                                    support = true;
                                    break;
                                }
                            }
                            response.put(api, support ? 1 : 0);

                        }
                    }
                    sendToWeb(getCallbackName("checkApi"), response, 0);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("checkApi"), null, 1);
                }
            }
        });
    }

    /**
     * Sends no callback itself: the chooseImage answer comes later, from onActivityResult or the
     * upload. A bad or missing "edit" value is ignored so that the picker dialog still appears.
     */
    @JavascriptInterface
    public void chooseImage(final String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "chooseImage", new Callback() {
            @Override
            public void onDone() {
                try {
                    JSONObject json = getParamsObject(params);
                    if (json.has("edit")) {
                        editImage = json.optInt("edit") == 1;
                    }
                } catch (Exception e) {

                }
                DialogUtils.showListDialog(BaseJSActivity.this,
                        "选择",
                        new String[]{"拍照", "从相册选取"},
                        new DialogHelper.ClickListener() {
                            @Override
                            public void onClick2(int index) {
                                // Option 0 opens the camera and option 1 opens the gallery,
                                // matching the order of the labels array.
                                if (index == 0) {
                                    captureImage();
                                } else if (index == 1) {
                                    pickImageFromGallery();
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Copies "content" to the clipboard and, if "toast" is non-blank, shows that toast. Empty
     * content returns without any callback to the page.
     */
    @JavascriptInterface
    public void clip(final String request) {
        final JSONObject json = parseJson(request);
        handleApiCall(json, "clip", new Callback() {
            @Override
            public void onDone() {
                try {
                    JSONObject params = getParamsObject(request);
                    String shareMsge = params.optString("content");
                    String toastMsg = params.optString("toast");
                    if (TextUtils.isEmpty(shareMsge)) {
                        return;
                    }
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    // Above API level 11 the text goes in as ClipData, with the content used as
                    // both label and text; older devices use the plain setText call.
                    if (currentapiVersion > android.os.Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(shareMsge, shareMsge));
                    } else {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareMsge);
                    }
                    if (StringUtil.isNotBlank(toastMsg)) {
                        showToast(toastMsg);
                    }

                    sendToWeb(getCallbackName("clip"), null, 0);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("clip"), null, 1);
                }
            }
        });
    }


    /**
     * Runs without a permission check. Any parse error is swallowed, and the activity still
     * returns RESULT_OK with whatever extras were set before the error, then finishes.
     */
    @JavascriptInterface
    public void closeWeb(String params) {

        Intent intent = new Intent();
        try {
            JSONObject jsonObject = getParamsObject(params);
            // When present, the certification result is copied into the result intent: resultCode
            // defaults to 0, gender defaults to -1, and the name comes from the nested info
            // object.
            if (jsonObject.has("IdCardCertify")) {
                JSONObject certifyData = jsonObject.optJSONObject("IdCardCertify");

                int resultCode = certifyData.optInt("resultCode", 0);
                String error = certifyData.optString("errorMsg");
                intent.putExtra("resultCode", resultCode);
                intent.putExtra("errorMsg", error);

                if (certifyData.has("info")) {
                    JSONObject infoData = certifyData.optJSONObject("info");
                    String name = infoData.optString("name");
                    int gender = infoData.optInt("gender", -1);
                    intent.putExtra("name", name);
                    intent.putExtra("gender", gender);

                }
            }

            // The payment outcome is published on a LiveEventBusHelper channel: resultCode 1 posts
            // the success string, and any other value, a missing one included (it reads as 0),
            // posts the fail string.
            if (jsonObject.has("payResult")) {
                JSONObject payResult = jsonObject.optJSONObject("payResult");
                StatLogger.logWarnWithTag("webxwq",payResult.toString());
                int resultCode = payResult.optInt("resultCode");
                if (resultCode==1){
                    LiveEventBusHelper.postString("paypal", "paypal_success");
                }else {
                    LiveEventBusHelper.postString("paypal", "paypal_fail");
                }
            }
        } catch (Exception e) {

        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Removes the stored web alarms whose keys are listed in the params array, and returns
     * whatever PreferenceHelper.removeWebAlarms reports. A missing array raises an exception,
     * which is answered with error 1.
     */
    @JavascriptInterface
    public void delAlarm(final String request) {
        final JSONObject json = parseJson(request);
        handleApiCall(json, "delAlarm", new Callback() {
            @Override
            public void onDone() {
                try {
                    JSONArray params = getParamsArray(request);
                    ArrayList<String> keys = new ArrayList<>();
                    for (int i = 0; i < params.length(); i++) {
                        keys.add(params.optString(i));
                    }
                    JSONObject result = PreferenceHelper.removeWebAlarms(keys);
                    sendToWeb(getCallbackName("delAlarm"), result, 0);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("delAlarm"), null, 1);
                }
            }
        });
    }

    /**
     * Only type "img" is handled, through saveOrShareImage with the "share" action. A missing type
     * or any other type returns without a callback. The success answer arrives later, through
     * notifyShareResult when the share result broadcast comes in.
     */
    @JavascriptInterface
    public void doShare(final String request) {
        final JSONObject json = parseJson(request);
        handleApiCall(json, "doShare", new Callback() {
            @Override
            public void onDone() {
                if (TextUtils.isEmpty(request)) {
                    sendToWeb(getCallbackName("doShare"), null, 1);
                    return;
                }
                JSONObject params = getParamsObject(request);
                if (params == null || !params.has("type")) {
                    return;
                }
                String type = params.optString("type");
                switch (type) {
                    case "img":
                        String imgUrl = params.optString("img_url");
                        saveOrShareImage(imgUrl, "share");
                        return;
                }

            }
        });
    }

    @JavascriptInterface
    public void getAppConfig(final String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "getAppConfig", new Callback() {
            @Override
            public void onDone() {
                // Reports the app key, the device udid, two app name strings and two fixed values,
                // the API version string and the locale.
                String app_key = DeviceUtils.getDefaultAppKey();
                String udid = DeviceUtils.getUdid(getApplicationContext());
                JSONObject output = new JSONObject();
                try {
                    output.put("app_key", app_key);
                    output.put("app_udid", udid);
                    output.put("app_name", getString(R.string.app_name));
                    output.put("app_schema", getString(R.string.primitive_name));
                    output.put("app_apiver", "57");
                    output.put("app_local", "zh_CN");
                    sendToWeb(getCallbackName("getAppConfig"), output, 0);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("getAppConfig"), null, 1);
                }
            }
        });
    }

    /**
     * Reports the logged-in user. "tok" is not the raw token but the MD5 of the uid and token
     * joined as strings; for example, uid 42 with token "abc" gives md5("42abc"). cityId is added
     * only when a stored city exists with a non-zero code, and a missing account causes an
     * exception that is answered with error 1.
     */
    @JavascriptInterface
    public void getUser(String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "getUser", new Callback() {
            @Override
            public void onDone() {
                UserAccountInfo userInfo =
                        MyApplication.getInstance().getUserAccountInfo();
                JSONObject output = new JSONObject();
                try {
                    output.put("uid", userInfo.getUid() + "");
                    output.put("tok", Md5Utils.md5(userInfo.getUid() + userInfo.getToken()));
                    output.put("udid", DeviceUtils.getUdid(getApplicationContext()));

                    CityEntity cityEntity =
                            PreferenceHelper.getUserCity(getApplicationContext());
                    if (cityEntity != null && cityEntity.getCode() != 0) {
                        output.put("cityId", cityEntity.getCode() + "");
                    }
                    sendToWeb(getCallbackName("getUser"), output, 0);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("getUser"), null, 1);
                }
            }
        });
    }

    /**
     * Stores the credentials from the page and rebuilds the API headers, so that the getUserInfo
     * request carries them. The request runs on the io scheduler and its result is delivered on
     * the main thread.
     */
    @JavascriptInterface
    public void login(final String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "login", new Callback() {
            @Override
            public void onDone() {
                try {
                    JSONObject info = getParamsObject(params);
                    String uid = info.optString("uid");
                    String tok = info.optString("tok");

                    PreferenceHelper.saveLoginCredentials(getApplicationContext(), tok, uid);
                    ApiClient.Companion.setupHeaders();
                    new ServiceHolder().getService().getUserInfo(uid).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new ApiObserver<JsonObject>() {
                                @Override
                                public void onSuccess(JsonObject result) {
                                    // Answers the page with 0 before saving the account and
                                    // person. The login broadcast sent afterwards reaches
                                    // actionReceiver, which reloads the current page. The headers
                                    // are rebuilt again from the freshly saved account.
                                    if (result == null || isFinishing()) {
                                        return ;
                                    }
                                    LoginResult loginResult = null;
                                    try {
                                        loginResult = new LoginResultParser().parse(result.toString());
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }

                                    sendToWeb(getCallbackName("login"), null, 0);

                                    Toast.makeText(getApplicationContext(),
                                            "登录成功!", Toast.LENGTH_SHORT).show();
                                    PreferenceHelper.saveUserAccountInfo(getApplicationContext(),
                                            loginResult.getAccount());
                                    PreferenceHelper.savePerson(getApplicationContext(),
                                            loginResult.getPerson(), false);
                                    BroadcastUtil.sendLoginBroadcast(BaseJSActivity.this);
                                    ApiClient.Companion.setupHeaders();
                                }

                                @Override
                                public void onFailure(ApiException ex) {
                                    // Network or API failures reach the page as login error 1.
                                    // Exceptions thrown before the request goes out are caught by
                                    // the outer handler and get the same answer.
                                    sendToWeb(getCallbackName("login"), null, 1);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } catch (Exception e) {
                    sendToWeb(getCallbackName("login"), null, 1);
                }
            }
        });
    }

    /**
     * Routing by request code: 0 is the city chooser, 2 the camera, 3 the gallery, 4 a crop
     * returning a bitmap, 5 a crop written to photoPath, and 7 a payment result string.
     * resultDispatcher sees every result first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultDispatcher != null) {
            resultDispatcher.onActivityResult(requestCode, resultCode, data);
            resultDispatcher.onShareResult(requestCode, resultCode, data);
        }
        // A successful city pick sends the Serializable "city" extra's name and code to
        // chooseCity. A cancel or missing data sends error 1.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                CityEntity city = (CityEntity) data
                        .getSerializableExtra("city");
                JSONObject output = new JSONObject();
                try {
                    output.put("cityName", city.getName());
                    output.put("cityId", city.getCode());
                    sendToWeb(getCallbackName("chooseCity"), output, 0);
                } catch (Exception e) {

                }

            } else {
                sendToWeb(getCallbackName("chooseCity"), null, 1);
            }
        }
        if (requestCode == 2) {
            // Without editing, the photo file is decoded whatever the result code was. If the
            // camera was cancelled there is no file, decodeFile returns null, and saveBitmapToFile
            // answers with error 1. The return keeps the later request-code checks from running.
            if (!editImage) {
                try {
                    ImageSaveTask imageSaveTask = new ImageSaveTask();
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    imageSaveTask.execute(bitmap);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("chooseImage"), null, 1);
                }
                return;
            }
            if (resultCode == Activity.RESULT_OK && StringUtil.isNotBlank(photoPath)) {
                cropImage(Uri.fromFile(new File(photoPath)), true);
            } else {
                sendToWeb(getCallbackName("chooseImage"), null, 1);
            }
        }
        if (requestCode == 3) {
            if (!editImage) {
                try {
                    ImageSaveTask imageSaveTask = new ImageSaveTask();
                    // Without editing, the picked image is decoded straight from the content
                    // resolver. A null intent makes data.getData() throw, and the exception is
                    // answered with error 1.
                    Bitmap bitmap = BitmapFactory.decodeStream(
                            getContentResolver().openInputStream(data.getData()));
                    imageSaveTask.execute(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToWeb(getCallbackName("chooseImage"), null, 1);
                }
                return;
            }
            if (data == null) {
                sendToWeb(getCallbackName("chooseImage"), null, 1);
            } else {
                cropImage(data.getData(), true);
            }
        }
        if (requestCode == 4) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The cropped bitmap comes back in the "data" extra because cropImage asked
                    // for return-data in small mode.
                    Bitmap small = bundle.getParcelable("data");
                    ImageSaveTask imageSaveTask = new ImageSaveTask();
                    imageSaveTask.execute(small);

                } else {
                    sendToWeb(getCallbackName("chooseImage"), null, 1);
                }
            } else {
                sendToWeb(getCallbackName("chooseImage"), null, 1);
            }
        } else if (requestCode == 5) {
            // Reads the crop written to photoPath; a blank path sends error 1.
            if (StringUtil.isNotBlank(photoPath)) {
                File file = new File(photoPath);
                if (!file.exists()) {
                    sendToWeb(getCallbackName("chooseImage"), null, 1);
                }
                ImageSaveTask imageSaveTask = new ImageSaveTask();
                imageSaveTask
                        .execute(BitmapFactory.decodeFile(photoPath));
            } else {
                sendToWeb(getCallbackName("chooseImage"), null, 1);
            }
        }
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            // Only "success", "fail" and "cancel" (ignoring case) trigger a page callback. Success
            // also passes the data on as this activity's RESULT_OK result, and any other string is
            // ignored.
            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                showToast("付款成功");
                setResult(RESULT_OK, data);
                notifyPayResult(true);
            } else if (result.equalsIgnoreCase("fail")) {
                notifyPayResult(false);
            } else if (result.equalsIgnoreCase("cancel")) {
                notifyPayResult(false);
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These five actions must match the branches in actionReceiver. The receiver stays
        // registered until onDestroy unregisters it.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.evlarix.login");
        myIntentFilter.addAction("com.evlarix.shareresult");
        myIntentFilter.addAction("com.evlarix.payview");
        myIntentFilter.addAction("com.evlarix.weixin");
        myIntentFilter.addAction("weixinpayresult");
        BroadcastUtil.registerAppReceiver(this, actionReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so that no broadcast reaches the WebView. Pending
        // main-looper handler messages are then purged, and only after that is the WebView
        // destroyed.
        super.onDestroy();
        this.unregisterReceiver(actionReceiver);
        clearHandlerCallbacks();
        releaseWebView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent delivered to this activity is read as a payment result. A missing flag
        // counts as a failure and is sent as payRet -1.
        notifyPayResult(intent.getBooleanExtra("onWeiXinPaySuccess", false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, {"method":"onResume"} is sent to the page's onLifeCycle callback with
        // code 0.
        JSONObject object = new JSONObject();
        try {
            object.put("errCode", 0);
            JSONObject ret = new JSONObject();
            ret.put("method", "onResume");
            object.put("ret", ret);
            sendToWeb(getCallbackName("onLifeCycle"), ret, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开系统浏览器
     */
    @JavascriptInterface
    public void openSysWeb(final String params) {
        // A blank URL opens nothing but still answers 0. If starting the view activity throws, for
        // instance when no app handles the URL, the error is swallowed and no callback is sent.
        final JSONObject json = parseJson(params);
        handleApiCall(json, "openSysWeb", new Callback() {
            @Override
            public void onDone() {
                try {
                    JSONObject args = getParamsObject(params);
                    String url = args.optString("url");
                    if (StringUtil.isNotBlank(url)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    sendToWeb(getCallbackName("openSysWeb"), null, 0);
                } catch (Exception e) {

                }

            }
        });
    }

    @JavascriptInterface
    public void saveImage(final String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "saveImage", new Callback() {
            @Override
            public void onDone() {
                // The answer 0 is sent right away, before the permission request and the save have
                // finished. The actual save happens later, in SavePermissionCallback.
                JSONObject data = getParamsObject(params);
                if (data != null) {
                    String imgUrl = data.optString("img_url");
                    saveOrShareImage(imgUrl, "save");
                }
                sendToWeb(getCallbackName("saveImage"), null, 0);
            }
        });
    }

    @JavascriptInterface
    public void setAlarm(final String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "setAlarm", new Callback() {
            @Override
            public void onDone() {
                // The whole params object is stored as its URL-encoded UTF-8 JSON text. The page
                // gets 0 or 1 depending on whether PreferenceHelper reported the save, and a toast
                // reports the same outcome. Exceptions end the call with no callback.
                try {
                    JSONObject args = getParamsObject(params);
                    String encodedAlarm = URLEncoder.encode(args.toString(), "utf-8");
                    boolean saved = PreferenceHelper.saveWebAlarm(MyApplication.getInstance().getApplicationContext(), encodedAlarm);
                    sendToWeb(getCallbackName("setAlarm"), null, saved ? 0 : 1);
                    showToast("添加提醒" + (saved ? "成功" : "失败"));
                } catch (Exception e) {

                }
            }
        });


    }

    @JavascriptInterface
    public void signOut(String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "signOut", new Callback() {
            @Override
            public void onDone() {
                // Resets the stored version, opens the quick login screen, and then logs out and
                // finishes this activity. The page receives no callback.
                if (isFinishing()) {
                    return;
                }
                PreferenceHelper.resetVersion(BaseJSActivity.this);

                Intent intent = new Intent();
                intent.setClass(BaseJSActivity.this, QuicklyLoginActivity.class);
                startActivity(intent);
                LogoutHelper.logoutAndFinish(BaseJSActivity.this);
            }
        });
    }

    @JavascriptInterface
    public void startVoiceRecord(String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "startVoiceRecord", new Callback() {
            @Override
            public void onDone() {
                // "length" sets the maximum duration and defaults to 15, and a warning is
                // configured at 10. Each recording is named by the current time in milliseconds,
                // with the .m4a extension.
                try {
                    JSONObject args = getParamsObject(params);
                    int maxLength = args.optInt("length", 15);
                    voiceRecorder = new VoiceRecorder(BaseJSActivity.this);
                    voiceRecorder.setMaxDuration(maxLength);
                    voiceRecorder.setWarnSeconds(10);
                    voiceRecorder.start(System.currentTimeMillis() + "", 1, 3, ".m4a", new VoiceRecorder.RecorderListener() {
                        @Override
                        public void onStart() {
                            // A successful start answers startVoiceRecord with 0. The recorded
                            // file's URL arrives later, on the stopVoiceRecord callback.
                            sendToWeb(getCallbackName("startVoiceRecord"), null, 0);
                        }

                        @Override
                        public void onTimeLeft(int timeLeft) {

                        }

                        @Override
                        public void onWarning() {

                        }

                        @Override
                        public void onAmplitude(int amplitude) {

                        }

                        @Override
                        public void onComplete(File file, int seconds) {
                            if (isFinishing()) {
                                return ;
                            }
                            // A missing file is reported as a startVoiceRecord failure. An
                            // abandoned recording is answered on stopVoiceRecord with 1 and is not
                            // uploaded. Otherwise the file is uploaded and the page gets {"url":
                            // ...} on stopVoiceRecord.
                            if (file == null || !file.exists()) {
                                sendToWeb(getCallbackName("startVoiceRecord"), null, 1);
                            } else {
                                if (voiceAbandoned) {
                                    sendToWeb(getCallbackName("stopVoiceRecord"), null, 1);
                                } else {
                                    QiniuUploadHelper.uploadImage(getApplicationContext(), 2, file.getAbsolutePath(), new com.evlarix.astrolabe.listener.Callback<QiniuUploadResp>() {
                                        @Override
                                        public void onError(ApiException ex) {
                                            sendToWeb(getCallbackName("startVoiceRecord"), null, 1);
                                        }

                                        @Override
                                        public void onSuccess(QiniuUploadResp response) {
                                            JSONObject output = new JSONObject();
                                            try {
                                                output.put("url", response.getUrl());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            sendToWeb(getCallbackName("stopVoiceRecord"), output, 0);
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(String message) {
                            sendToWeb(getCallbackName("startVoiceRecord"), null, 1);
                        }
                    });
                } catch (Exception e) {
                    sendToWeb(getCallbackName("startVoiceRecord"), null, 1);
                }
            }
        });

    }

    @JavascriptInterface
    public void stopVoiceRecord(String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "stopVoiceRecord", new Callback() {
            @Override
            public void onDone() {
                // With abandon = 1, only the flag is set and the recorder is not stopped here;
                // when it completes, the flag turns its result into a stopVoiceRecord failure.
                // Otherwise stop() is called, and any exception, such as having no recorder yet,
                // answers 1.
                JSONObject args = getParamsObject(params);
                boolean abandon = args.optInt("abandon", 0) == 1;
                if (abandon) {
                    voiceAbandoned = true;
                } else {
                    voiceAbandoned = false;
                    try {
                        voiceRecorder.stop();
                    } catch (Exception e) {
                        sendToWeb(getCallbackName("stopVoiceRecord"), null, 1);
                        return;
                    }
                }
                // This immediate 0 means only that the stop request was accepted. The upload's URL
                // comes later, as a second stopVoiceRecord callback.
                sendToWeb(getCallbackName("stopVoiceRecord"), null, 0);
            }
        });


    }

    @JavascriptInterface
    public void thirdBound(final String params) {
        final JSONObject json = parseJson(params);
        handleApiCall(json, "thirdBound", new Callback() {
            @Override
            public void onDone() {
                try {
                    // Logged-out users get error 1 at once. The "thirdOauth" values weixin, sina
                    // and qq map to the matching SnsEntity types, and an existing binding is
                    // reported back unless force is set.
                    if (!MyApplication.getInstance().isLoggedIn()) {
                        sendToWeb(getCallbackName("thirdBound"), null, 1);
                        return;
                    }
                    ArrayList<SnsEntity> snsInfo = MyApplication.getInstance()
                            .getUserAccountInfo().getSnsInfo();
                    JSONObject args = getParamsObject(params);
                    String apiType = args.optString("thirdOauth");
                    forceBind = args.optInt("force") == 1;
                    if (StringUtil.isNotBlank(apiType)) {
                        switch (apiType) {
                            case "weixin":
                                if (findSnsByType(SnsEntity.TYPE_WEIXIN, snsInfo) != null
                                        && !forceBind) {
                                    sendThirdBoundResult(findSnsByType(SnsEntity.TYPE_WEIXIN, snsInfo));
                                    return;
                                }
                                // When there is no existing binding, or forceBind is set, the
                                // switch falls through without sending any callback, and the same
                                // happens for a blank or unknown type.
                                break;

                            case "sina":
                                if (findSnsByType(SnsEntity.TYPE_SINA, snsInfo) != null
                                        && !forceBind) {
                                    sendThirdBoundResult(findSnsByType(SnsEntity.TYPE_SINA, snsInfo));
                                    return;
                                }
                                break;
                            case "qq":
                                if (findSnsByType(SnsEntity.TYPE_QQ, snsInfo) != null
                                        && !forceBind) {
                                    sendThirdBoundResult(findSnsByType(SnsEntity.TYPE_QQ, snsInfo));
                                    return;
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    sendToWeb(getCallbackName("thirdBound"), null, 1);
                }
            }
        });


    }

    @JavascriptInterface
    public void umengEvent(final String request) {
        final JSONObject json = parseJson(request);
        handleApiCall(json, "umengEvent", new Callback() {
            @Override
            public void onDone() {
                try {
                    JSONObject params = getParamsObject(request);
                    String eventId = params.optString("eventId");
                    String eventLabel = params.optString("label");
                    JSONObject attributes = params.optJSONObject("attributes");
                    // Each attribute value is cast to String, so a non-string value throws, and
                    // the exception is answered with error 1.
                    HashMap<String, String> values = new HashMap<>();
                    if (attributes != null) {
                        Iterator<String> keys = attributes.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = (String) attributes.opt(key);
                            values.put(key, value);
                        }
                    }
                    // The attribute map takes priority. If it is empty, a non-blank label is used,
                    // and otherwise only the event id is recorded.
                    if (values.size() > 0) {
                        MobclickAgent.onEvent(getApplicationContext(), eventId, values);
                    } else if (StringUtil.isNotBlank(eventLabel)) {
                        MobclickAgent.onEvent(getApplicationContext(), eventId, eventLabel);
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(), eventId);
                    }

                    sendToWeb(getCallbackName("umengEvent"), null, 0);
                } catch (Exception e) {
                    sendToWeb(getCallbackName("umengEvent"), null, 1);
                }
            }
        });


    }

}
