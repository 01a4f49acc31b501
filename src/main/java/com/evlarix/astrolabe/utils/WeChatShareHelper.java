/*
 * Sends text, images, webpages, mini-program cards and birthday command messages to WeChat through
 * its Open SDK. All state is static: getInstanceWithMode creates the singleton and the IWXAPI
 * once, and on every call it replaces appContext and miniProgramMode, so it must run before any
 * share method and its last call decides later behaviour. Most share methods first check
 * installation through PackageUtils, then wrap a media object in a WXMediaMessage, attach a PNG
 * thumbnail from compressBitmap and send a SendMessageToWX.Req tagged by generateTransaction.
 * buildCommandJson and parseCommandResponse turn a Person into the JSON carried by birthday
 * messages and back.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.IndexedPerson;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.entity.ShareEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class WeChatShareHelper {
    /**
     * This holds the context from the most recent getInstance call and is used for resources, the
     * install check and stored settings.
     */
    static Context appContext;
    /**
     * It is created lazily on the first getInstanceWithMode call; the two webpage methods replace
     * it with a fresh instance.
     */
    static IWXAPI wxApi;
    /**
     * When true, requests go to the chat-session scene and shareEntity sends a mini-program card;
     * when false, they go to the timeline.
     */
    static boolean miniProgramMode = false;
    public static WeChatShareHelper instance;

    /**
     * 检查当前系统版本是否大于等于 7.0
     */
    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * This reads wxApi, so it needs getInstanceWithMode to have run; it compares the reported API
     * level with a fixed threshold.
     */
    public static boolean supportsWxFileShare() {
        // 微信版本是否支持以 FileProvider URI 分享文件
        return wxApi.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * A missing file returns null. Otherwise a content URI is built through the app's FileProvider
     * authority, and the WeChat package is granted read permission on it so that it can open the
     * file without direct path access.
     */
    public static String getShareFileUri(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(MyApplication.getInstance().getApplicationContext(), "com.evlarix.astrolabe.fileprovider", file);
        MyApplication.getInstance().getApplicationContext().grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }


    public static WeChatShareHelper getInstance(Context context) {
        return getInstanceWithMode(context, false);
    }

    /**
     * Because miniProgramMode is static, every caller should pass the mode explicitly; an earlier
     * caller's choice would otherwise persist.
     */
    public static WeChatShareHelper getInstanceWithMode(Context context, boolean miniProgramMode) {
        if (instance == null) {
            instance = new WeChatShareHelper();
        }
        if (wxApi == null) {
            String appid = "YOUR_WECHAT_APP_ID";
            wxApi = WXAPIFactory.createWXAPI(context, appid, false);
        }
        WeChatShareHelper.appContext = context;
        WeChatShareHelper.miniProgramMode = miniProgramMode;
        return instance;
    }

    private void showNotInstalledToast() {
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), "未安装微信！", Toast.LENGTH_SHORT).show();
    }

    /**
     * PNG is lossless, so the quality value has no effect. When needRecycle is true, the input
     * bitmap is recycled and must not be used afterwards; every caller here passes true.
     */
    public byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The prefix is joined with the current milliseconds; for example, "text" at 12345 ms gives
     * "text12345". Two calls with the same prefix in the same millisecond yield equal values.
     */
    public String generateTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * The Person comes from SettingsStore for appContext. Numbers are stored as strings, and the
     * SUid and phone are each written under two keys, suid/src and phone_num/phone;
     * parseCommandResponse reads src and prefers phone.
     */
    public String buildCommandJson(int command) throws JSONException, ApiException {
        JSONObject commandJson = new JSONObject();
        commandJson.put("command", command + "");

        JSONObject infoJson = new JSONObject();
        Person person = SettingsStore.getPerson(appContext);
        infoJson.put("name", person.getName());
        infoJson.put("gender", person.getGender() + "");

        infoJson.put("avatar", person.getPhoto());
        infoJson.put("birth_y", person.getYear() + "");
        infoJson.put("birth_m", person.getMonth() + "");
        infoJson.put("birth_d", person.getDay() + "");
        infoJson.put("birth_is_lunar", person.getIs_lunar() + "");
        infoJson.put("suid", person.getSUid());
        infoJson.put("src", person.getSUid());
        infoJson.put("phone_num", person.getPhone());
        infoJson.put("phone", person.getPhone());
        infoJson.put("address", person.getAddress());
        infoJson.put("email", person.getEmail());

        infoJson.put("wish", person.getNote());
        commandJson.put("info", infoJson);

        return commandJson.toString();
    }

    /**
     * A version code of zero or less counts as not installed; this covers the -1 that PackageUtils
     * returns when the lookup fails.
     */
    public  boolean isWeChatInstalled() {
        boolean isInstalled = true;
        if (PackageUtils.getPackageVersionCode(appContext, "com.tencent.mm") <= 0) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * The command is read with getInt even though buildCommandJson writes it as a string, and
     * org.json converts numeric strings. Name and birth fields are required, so getString and
     * getInt throw if they are absent, while the other fields default through optString or optInt.
     * Without "info", the result has no person. Without "command", errcode becomes an
     * ApiException.
     */
    public IndexedPerson parseCommandResponse(String s) throws JSONException, ApiException {
        JSONObject commandJson = new JSONObject(s);
        if (commandJson.has("command") && commandJson.getString("command") != null) {
            IndexedPerson indexedPerson = new IndexedPerson();
            indexedPerson.setIndex(commandJson.getInt("command"));
            if (commandJson.has("info")) {
                JSONObject info = commandJson.getJSONObject("info");
                Person person = new Person();
                person.setName(info.getString("name"));
                person.setGender(info.optInt("gender"));
                person.setPhoto(info.optString("avatar"));
                person.setYear(info.getInt("birth_y"));
                person.setMonth(info.getInt("birth_m"));
                person.setDay(info.getInt("birth_d"));
                person.setIsLunar(info.getInt("birth_is_lunar"));
                person.setPhone(info.optString("phone_num"));
                if (info.has("phone")) {
                    person.setPhone(info.optString("phone"));
                }
                person.setEmail(info.optString("email"));
                person.setNote(info.optString("wish"));
                person.setSUid(info.optString("src"));
                indexedPerson.setPerson(person);
            }
            return indexedPerson;
        } else {
            throw new ApiException(commandJson.getInt("errcode"), "出错了");
        }
    }

    public void shareText(String text, String description, String title) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = description;
        msg.title = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("text");
        req.message = msg;
        // The scene follows the static flag, giving a chat session in mini-program mode and the
        // timeline otherwise.
        req.scene = miniProgramMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
        //反注册
        wxApi.unregisterApp();
    }

    /**
     * Mini-program mode skips the install check. Its thumbnail comes from the local file at
     * getThumbUrl scaled to 280×226, or from the default drawable when that file is missing or
     * undecodable, and the card always goes to a chat session. Otherwise the share goes to
     * shareImage only when a local picture path is present; if not, nothing is sent.
     */
    public void shareEntity(ShareEntity share) {
        if (miniProgramMode) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = share.getUrl();
            miniProgram.userName = share.getMiniProgramUserName();
            miniProgram.path = share.getMiniProgramPath();
            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = share.getTitle();
            msg.description = share.getText();

            Bitmap bmp = null;
            if (StringUtil.isNotBlank(share.getThumbUrl())) {
                File file = new File(share.getThumbUrl());
                if (file.exists()) {
                    Bitmap tmp = BitmapFactory.decodeFile(share.getThumbUrl());
                    if (tmp != null) {
                        bmp = Bitmap.createScaledBitmap(tmp, 280, 226, true);
                    }
                }
            }
            if (bmp == null && appContext != null) {
                bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.weixinshare);
            }

            msg.thumbData = compressBitmap(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = generateTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        } else {
            if (!TextUtils.isEmpty(share.getPicLocUrl())) {
                shareImage(share.getPicLocUrl(), share.getText(), share.getTitle());
            }
        }
    }

    public void shareImage(String imagePath, String description, String title) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            Toast.makeText(appContext, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        // Only when both checks pass is the plain path replaced by a FileProvider URI string;
        // otherwise WeChat receives the file path itself.
        if (supportsWxFileShare() && isNougatOrLater()) {
            imagePath = WeChatShareHelper.getShareFileUri(imageFile);
        }

        WXImageObject imageObj = new WXImageObject();   //注意安卓7.0上采用URI的方式
        imageObj.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        msg.description = description;
        msg.title = title;

        // A 100×100 thumbnail is attached only if imagePath decodes to a bitmap; otherwise the
        // message is sent without one.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            msg.thumbData = compressBitmap(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("img");
        req.message = msg;
        req.scene = miniProgramMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * The image is downloaded and decoded on the calling thread. Any failure along the way, such
     * as a URL that cannot be opened or a stream that does not decode, is printed and nothing is
     * sent.
     */
    public void shareImageFromUrl(String imagePath, String description, String title) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }
        try {
            URL url = new URL(imagePath);
            InputStream raw = url.openStream();
            Bitmap bm = BitmapFactory.decodeStream(raw);
            WXImageObject imageObj = new WXImageObject(bm);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            msg.description = description;
            msg.title = title;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 100, 100, true);
            msg.thumbData = compressBitmap(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = generateTransaction("img");
            req.message = msg;
            req.scene = miniProgramMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command 2 asks the recipient for their birthday; any other value offers the user's own
     * birthday. The request leaves scene unset, and it reuses the "img" transaction prefix.
     */
    public void shareBirthday(int command) {
        if (!isWeChatInstalled()) {
            showNotInstalledToast();
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.weixinshare);

        WXMediaMessage msg = new WXMediaMessage();

        msg.title = "星盘说";
        if (command == 2) {
            msg.description = "Hi,我想把你的生日添加到我的星盘说里，点击即可告诉我生日";
        } else {
            msg.description = "Hi,这是我的生日，点击即可添加到星盘说";
        }



        WXAppExtendObject obj = new WXAppExtendObject();
        // If the payload cannot be built, the exception is printed and the message is still sent
        // without extInfo.
        try {
            String cmd = buildCommandJson(command);
            obj.extInfo = cmd;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg.mediaObject = obj;


        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 100, 100, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("img");
        req.message = msg;
        wxApi.sendReq(req);
        //反注册
        wxApi.unregisterApp();
    }

    /**
     * It recreates wxApi from appContext on each call, which replaces the shared instance for
     * later shares. The thumbnail is the given drawable resource, recycled after compression.
     */
    public void shareWebpageWithResId(String webpageUrl, int resId, String description, String title) {
        if (isWeChatInstalled()) {
            wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", false);
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(web);
            msg.title = title;
            msg.description = description;

            Bitmap bmp = BitmapFactory.decodeResource(appContext.getResources(), resId);
            msg.thumbData = compressBitmap(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = generateTransaction("webpage");
            req.message = msg;
            req.scene = miniProgramMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            showNotInstalledToast();
        }
    }
    /**
     * A readable local image becomes a 100×100 thumbnail; a blank path, a missing file or a failed
     * decode falls back to the default drawable.
     */
    public void shareWebpage(String webpageUrl, String localThumbImgPath, String description, String title) {
        if (isWeChatInstalled()) {
            wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", false);
            WXWebpageObject web = new WXWebpageObject();
            web.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(web);
            msg.title = title;
            msg.description = description;

            Bitmap bmp = null;
            if (StringUtil.isNotBlank(localThumbImgPath)) {
                File file = new File(localThumbImgPath);
                if (file.exists()) {
                    Bitmap tmp = BitmapFactory.decodeFile(localThumbImgPath);
                    if (tmp != null) {
                        bmp = Bitmap.createScaledBitmap(tmp, 100, 100, true);
                    }
                }
            }
            if (bmp == null) {
                bmp = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.weixinshare);
            }

            msg.thumbData = compressBitmap(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = generateTransaction("webpage");
            req.message = msg;
            req.scene = miniProgramMode ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            showNotInstalledToast();
        }
    }
}
