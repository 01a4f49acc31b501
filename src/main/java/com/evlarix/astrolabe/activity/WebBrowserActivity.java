/*
 * Hosts a web page in a WebView and links it to native screen features. The URL and start-up
 * options come from intent extras or from a deep-link query. Pages call the bridge methods marked
 * @JavascriptInterface to change the title, the menu or the full-screen mode, or to open apps.
 * Each call passes through handleApiCall, and the result goes back to the page through sendToWeb.
 * Toolbar mode changes go through uiHandler, and the menu is rebuilt from the shared menuItems
 * list by refreshMenu. File uploads run in order: the chrome client stores the page's callback, a
 * permission is requested, the camera or picker starts with request code 2 or 4, and
 * onActivityResult or cancelPendingUpload answers the stored callback.
 */
package com.evlarix.astrolabe.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.ActivityStack;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.view.mWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stat.util.DeviceUtils;
import com.evlarix.astrolabe.utils.DialogUtils3;

/**
 * webView, url, umengEventId and the bridge helpers (parseJson, handleApiCall, getParamsObject,
 * getParamsArray, getCallbackName, sendToWeb, isLoggedIn, dismissProgressDialog) are not declared
 * here, so they come from the superclass chain.
 */
public class WebBrowserActivity extends BaseJSActivity {

    /**
     * The "fullScreenType" intent extra is compared against this value in onCreate, and any other
     * value triggers a mode change at start-up. The field is static and not final, so changing it
     * changes which value is ignored.
     */
    public static int DEFAULT_FULL_SCREEN_TYPE = 0;
    /**
     * Set from the deep-link "title" key, or on a finished load from the document title, but only
     * while it is still blank, so a deep-link title is never replaced.
     */
    private String pageTitle;
    private boolean fromStart = false;
    /**
     * Pending upload callbacks for the older and newer WebView file-chooser paths. Each one must
     * be answered once with a value or null and then cleared, so that the page can open the
     * chooser again.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private TextView titleView;
    PopupWindow menuPopup;
    private ProgressBar progressBar;
    private RelativeLayout toolbar;
    private View lineView;
    private TextView moreText;
    private FrameLayout moreLayout;
    private ImageView moreIcon;
    private LinearLayout menuLayout;
    private boolean isMenu2;
    private ImageView logoView;
    /**
     * Where the camera writes its photo. handleFileChooserResult falls back to it when the camera
     * returns a success result with no data intent.
     */
    private Uri imageUri;
    private boolean isCapture = false;
    /**
     * desc, imgUrl and thumbUrl are filled from the deep-link JSON. currentUrl is set in onCreate
     * and then follows each page start.
     */
    private String desc, imgUrl, thumbUrl, currentUrl;

    /**
     * Runs on the main looper, so bridge methods can request toolbar changes from WebView's
     * background thread. Message what 6 carries the mode in arg1 and the status for the page in
     * arg2.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Mode 1 hides the toolbar, mode 0 restores the normal white toolbar, and mode 2
            // overlays a translucent toolbar. Any other mode changes no views but is still echoed
            // back to the page.
            if (msg.what == 6) {
                // 设置全屏模式
                String callbackName = getCallbackName("fullScreen");
                int mode = msg.arg1;
                if (mode == 1) {
                    toolbar.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                    ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = 0;
                } else if (mode == 0) {
                    // overlayMode must be set before refreshMenu, because the menu picks white or
                    // gray from it.
                    overlayMode = false;
                    toolbar.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = toolbar.getHeight();
                    toolbar.setBackgroundResource(R.drawable.shape_bg_store);
                    titleView.setTextColor(getResources().getColor(R.color.black));
                    refreshMenu();
                    ((ImageView) findViewById(R.id.immersive_btn_back)).setBackgroundResource(R.drawable.ic_back);
                } else if (mode == 2) {
                    overlayMode = true;
                    lineView.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = AstroUtils.dpToPx(getApplication(), 48f);
                    // Clears the drawable background first so that the half-transparent black
                    // color is not covered by it.
                    toolbar.setBackgroundResource(0);
                    toolbar.setBackgroundColor(Color.parseColor("#80000000"));
                    titleView.setTextColor(0xFFFFFFFF);
                    refreshMenu();
                    ((ImageView) findViewById(R.id.immersive_btn_back)).setBackgroundResource(R.drawable.ic_back_hot);
                }
                // The page receives the mode that was applied, for example {"mode":2}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mode", mode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The status is 0 when fullScreen parsed its params and 1 when parsing threw. A
                // start-up request from onCreate always sends 0.
                sendToWeb(callbackName, jsonObject, msg.arg2);
            }
        }
    };

    /**
     * Shows an explanatory toast only when camera permission is not yet granted, then always
     * requests it. A grant launches the camera; a refusal releases the pending upload.
     */
    @SuppressLint("WrongConstant")
    private void requestCameraPermission() {
        if (!XXPermissions.isGranted(this, "android.permission.CAMERA")) {
            AstroUtils.showEasyToast("相机权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
            .permission("android.permission.CAMERA")
            .request((permissions, all) -> onCameraPermissionResult(permissions, all));
    }

    /**
     * Same flow as the camera request, but for reading images, ending in the gallery picker.
     */
    @SuppressLint("WrongConstant")
    private void requestImagePermission() {
        if (!XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES")) {
            AstroUtils.showEasyToast("存储权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
            .permission("android.permission.READ_MEDIA_IMAGES")
            .request((permissions, all) -> onStoragePermissionResult(permissions, all));
    }

    /**
     * If permission is refused, the pending callback must still get an answer. Otherwise the
     * WebView keeps waiting and later chooser requests fail.
     */
    private void onCameraPermissionResult(List<String> permissions, boolean all) {
        if (all) {
            launchCamera();
        } else {
            cancelPendingUpload();
            Toast.makeText(this, "需要相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void onStoragePermissionResult(List<String> permissions, boolean all) {
        if (all) {
            launchImagePicker();
        } else {
            cancelPendingUpload();
            Toast.makeText(this, "需要文件和媒体权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers whichever callback is pending with null and clears it. The page treats this as a
     * cancelled chooser.
     */
    private void cancelPendingUpload() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * 返回按钮
     */
    private void onBackButtonClick(View v) {
        // Routes the toolbar back button through onBackPressed, so it steps back through web
        // history before closing.
        onBackPressed();
    }

    /**
     * 处理 5.0 的 webView 上传文件方式
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data intent
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Builds the Uri array for the newer callback. A success result with no data intent means
        // a camera shot, so imageUri is used. With data, ClipData items give several Uris, but a
        // non-null data string then replaces them with a single Uri. For example, two picked
        // images with no data string give two Uris. The caller has already checked that
        // uploadMessageAboveL is not null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // 在5.0以上拍照后直接返回的不会有data和 clip data
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // This runs after the ClipData loop, so a data string takes precedence over the
                // clip items.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        if (results != null) {
            uploadMessageAboveL.onReceiveValue(results);
        } else {
            // A cancelled or failed result is reported as an empty array, not null.
            Uri[] newResults = new Uri[]{};
            uploadMessageAboveL.onReceiveValue(newResults);
        }
        uploadMessageAboveL = null;
        dismissProgressDialog();
    }

    /**
     * 通过文件选择器方式去选择图片
     */
    private void launchImagePicker() {
        // The result returns through onActivityResult with request code 4.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 4);
    }

    /**
     * 通过拍照的方式去获取图片
     */
    private void launchCamera() {
        // Writes to an "images" folder in the app-specific pictures directory. The file name is
        // the current thread's CPU time in milliseconds, so it has no date meaning.
        String s = String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        String external = s + File.separator + "images" + File.separator;
        File tempFile = new File(external, SystemClock.currentThreadTimeMillis() + ".jpg");
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(tempFile);

        // From API 24, file Uris cannot be passed to other apps. A FileProvider content Uri is
        // used instead, and its authority must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= 24) {
            // 适配 Android 7.0 文件共享
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", tempFile);
        }

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            // 添加这一句表示对目标应用临时授权该 Uri 所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //将拍取的照片保存到指定Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 2 identifies the camera result in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void showToast(String content) {
        // The toast uses the application context, so it does not depend on the activity's window.
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理全屏
     */
    @JavascriptInterface
    public void fullScreen(String params) {
        // Called from page script on WebView's bridge thread, so the view work is handed to
        // uiHandler. If reading the params throws, arg1 stays 0 and arg2 becomes 1, so mode 0 is
        // applied and a failure is reported.
        JSONObject jsonObject = parseJson(params);
        handleApiCall(jsonObject, "fullScreen", new Callback() {
            @Override
            public void onDone() {
                Message msg = uiHandler.obtainMessage();
                msg.what = 6;
                try {
                    msg.arg2 = 0;
                    JSONObject jsonObject = getParamsObject(params);
                    msg.arg1 = jsonObject.optInt("mode");
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.arg2 = 1;
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Shows the error overlay only for host-lookup failures and hides it for other error codes.
     * The retry listener is set again on each call; it reloads the current URL, but only when
     * isLoggedIn() is true.
     */
    public void showErrorPage(int errorCode) {
        findViewById(R.id.default_page_error).setVisibility(errorCode == WebViewClient.ERROR_HOST_LOOKUP ? View.VISIBLE : View.GONE);
        findViewById(R.id.default_page_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    return;
                }
                if (webView != null) {
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }

    /**
     * Maps a keyword to a built-in drawable tinted with the given color. A null or unknown keyword
     * falls back to the generic "more" icon, so "share" gives the share icon and "more" gives the
     * fallback.
     */
    public Bitmap getMenuIcon(String icon, int color) {
        if (icon == null) {
            icon = "";
        }
        if (icon.equals("share")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_share2_new, color);
        } else if (icon.equals("add")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_add, color);
        } else if (icon.equals("call")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_phone_new, color);
        } else if (icon.equals("cancel")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_refund, color);
        } else if (icon.equals("search")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_search_new, color);
        } else if (icon.equals("help")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_help, color);
        } else if (icon.equals("info")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_info_colse, color);
        } else if (icon.equals("setting")) {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_setting, color);
        } else {
            return DrawableUtil.createTintedBitmap(this, R.drawable.ic_more_new, color);
        }
    }

    /**
     * Request codes 2 (camera), 3 and 4 (picker) belong to the upload flow. Without a pending
     * callback the result is ignored. The newer callback gets the full array handling. The older
     * one gets only getData(), or null when data is missing or the result is not OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            // For the older path a camera result with no data intent yields null here, because
            // imageUri is only consulted in handleFileChooserResult.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * The name passed to the analytics page start and end calls in onResume and onPause.
     */
    String pageName = "WebBrowserActivity";
    /**
     * Once setTitle stores a non-blank title here, onProgressChanged no longer replaces the title
     * with the document title.
     */
    private String customTitle = "";
    @Override
    public void onBackPressed() {
        // Web history is consumed first, and the activity closes only when there is nothing to go
        // back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * One menu entry from setMenu or setMenu2. On click, javascript takes precedence over uri.
     * color is read only by showMoreMenu, where 0 selects white text.
     */
    class MenuItem2 {
        String label;
        String javascript;
        String uri;
        long color;
        /**
         * An icon that starts with "http" is loaded as a remote image with Glide instead of a
         * tinted built-in drawable.
         */
        String icon;//value is like this: share、setting、more...
        /**
         * Taken from the "r" key of each menu object.
         */
        String extra;
    }

    /**
     * Shared by setMenu, setMenu2, refreshMenu and the popup. Each bridge call clears it and then
     * refills it.
     */
    ArrayList<MenuItem2> menuItems = new ArrayList<>();
    /**
     * True only in full-screen mode 2. It switches menu text and icons from gray to white.
     */
    private boolean overlayMode = false;
    /**
     * Read from the intent and overridable by the deep-link value 1. When true, onProgressChanged
     * keeps the bar hidden.
     */
    private boolean hideProgress = false;
    private boolean forceClose = false;

    /**
     * onCreate 一定要记得调用 super
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature must be set before super.onCreate and setContentView,
        // because window features cannot be requested after content is added.
        setTheme(DrawableUtil.getThemeResId(getApplicationContext()));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white)
                .statusBarDarkFont(true).keyboardEnable(true).init();
        setContentView(R.layout.activity_browser);
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        hideProgress = getIntent().getBooleanExtra("hideProgress", false);

        // The WebView is created in code and added to the web_content container, filling it.
        webView = new mWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        ((ViewGroup) (findViewById(R.id.web_content))).addView(webView);

        webView.setDownloadListener(new ExternalDownloadListener());
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_bar);
        moreLayout = findViewById(R.id.fm_more);
        moreText = findViewById(R.id.tv_more);
        menuLayout = findViewById(R.id.ll_menu);
        moreIcon = findViewById(R.id.iv_more);
        toolbar = findViewById(R.id.toolbar);
        logoView = findViewById(R.id.iv_logo);
        lineView = findViewById(R.id.line);
        // A non-zero extra posts the same message the fullScreen bridge uses. It is queued on the
        // main looper, so it runs after onCreate returns, when all the views below have been
        // found.
        int defaultFullScreenType = getIntent().getIntExtra("fullScreenType", DEFAULT_FULL_SCREEN_TYPE);
        // 默认0 不需要全屏
        if (defaultFullScreenType != DEFAULT_FULL_SCREEN_TYPE) {
            Message msg = uiHandler.obtainMessage();
            msg.arg2 = 0;
            msg.arg1 = defaultFullScreenType;
            msg.what = 6;
            uiHandler.sendMessage(msg);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        // A wide viewport with overview mode lays the page out at its own width, then zooms out to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        CookieManager webCookie = CookieManager.getInstance();
        webCookie.setAcceptCookie(true);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Pages are always fetched from the network, never from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 添加自己的User Agent
        StringBuilder sb = new StringBuilder("octapp_astrology_an")
                .append("/")
                .append(DeviceUtils.getVersionName(getApplicationContext()))
                .append(" ");
        sb.append("chn").append("/")
                .append(DeviceUtils.getChannel(getApplicationContext()))
                .append(" ");
        sb.append("UDID").append("/").append(DeviceUtils.getUdid(getApplicationContext()));
        String agent = webSettings.getUserAgentString() + " " + sb.toString();
        webSettings.setUserAgentString(agent);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        String databasePath = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        try {
            webSettings.setGeolocationDatabasePath(databasePath);
        } catch (Exception ignored) {
        }
        webSettings.setDomStorageEnabled(true);
        // Two script objects are exposed: "local" for DescriptionBridge, and "oiwvjsbridge" for
        // this activity's @JavascriptInterface methods.
        webView.addJavascriptInterface(new DescriptionBridge(this.getApplicationContext()), "local");
        webView.addJavascriptInterface(this, "oiwvjsbridge");
        webView.setWebChromeClient(new mWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isLoggedIn()) {
                    findViewById(R.id.default_page_error).setVisibility(View.GONE);
                }
                if (StringUtil.isBlank(pageTitle)) {
                    pageTitle = view.getTitle();
                }
                view.loadUrl("javascript:window.local.getDescription(document.getElementsByName(\"description\")[0].content)");
                // Passes the content of the "octinn-webview-title" meta tag to setImageTitle,
                // which loads it as the toolbar logo image.
                view.loadUrl("javascript:window.oiwvjsbridge.setImageTitle(document.getElementsByName(\"octinn-webview-title\")[0].content)");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated on every navigation, including redirects handled by
                // shouldOverrideUrlLoading.
                currentUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Passes the code on so that only host-lookup failures show the offline page.
                showErrorPage(errorCode);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler goes to the dialog, which decides whether to proceed or cancel. This
                // method neither proceeds nor cancels.
                DialogUtils3.Dialogs.showSslWarning(WebBrowserActivity.this, handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", view.getUrl());
                    view.loadUrl(url, extraHeaders);
                } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    finish();
                } else {
                    try {
                        // The intent is used only in the final generic branch. Any failure there,
                        // such as no app for the scheme, is swallowed.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        if ("birthdayplus://chat".equals(url) || "astrolabe://chat".equals(url)) {
                            LiveEventBusHelper.postString("goConsultEvent", "goConsultEvent");
                            finish();
                        } else if (("birthdayplus://wallet".equals(url) || "astrolabe://wallet".equals(url)) && ActivityStack.getInstance().hasActivity(WalletActivity.class)) {
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(url) && url.contains("birthdayplus:")) {
                                AstroUtils.openUri(WebBrowserActivity.this, url);
                            } else {
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
        Intent intent = getIntent();
        forceClose = intent.getBooleanExtra("forceClose", false);
        // The style extra defaults to 4. Style 3 loads the raw "extra" string, 4 loads "url" or
        // the deep-link URL, 0 and 5 load fixed pages, and any other style leaves the URL empty.
        int style = intent.getIntExtra("style", 4);
        String extra = "";
        switch (style) {
            case 3:
                extra = intent.getStringExtra("extra");
                break;
            case 4:
                String extraR = getIntent().getStringExtra("extraR");
                String url = intent.getStringExtra("url");
                // 解析 Uri 中的参数
                Uri uri = getIntent().getData();
                // The deep-link "intent" query parameter holds JSON with title, desc, imgUrl,
                // thumbUrl, hideProgress, r, url and fullScreen. Malformed JSON throws before any
                // field is set. The exception is caught, so the intent's url is kept.
                if (uri != null) {
                    try {
                        String param = uri.getQueryParameter("intent");
                        String R = uri.getQueryParameter("r");
                        if (StringUtil.isNotBlank(param)) {
                            JSONObject json = new JSONObject(param);
                            String title = json.optString("title");
                            pageTitle = title;
                            desc = json.optString("desc");
                            imgUrl = json.optString("imgUrl");
                            thumbUrl = json.optString("thumbUrl");
                            hideProgress = json.optInt("hideProgress") == 1;
                            String rr = json.optString("r");
                            if (StringUtil.isNotBlank(rr)) {
                                extraR = rr;
                            }
                            // optString returns "" for a missing key. Valid JSON without "url"
                            // therefore replaces the intent's URL with an empty string.
                            url = json.optString("url");
                            int fullScreen = json.optInt("fullScreen");
                            // 默认0 不需要全屏
                            if (fullScreen != 0) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("mode", fullScreen);
                                fullScreen(jsonObject.toString());
                            }
                        }
                        // 统计umeng event
                        umengEventId = uri.getQueryParameter("event");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                extra = url;
                break;
            case 0:
                url = "https://m.webapp.example/document/preview/jv27mp27";
                extra = url;
                break;
            case 5:
                url = "https://m.webapp.example/document/preview/5nvznkzx";
                extra = url;
                break;
        }
        // The resolved URL is kept in both fields before loading, so currentUrl is set even before
        // the first onPageStarted.
        currentUrl = this.url = extra;
        this.webView.loadUrl(extra);
        findViewById(R.id.back_button).setOnClickListener(v -> {
            onBackButtonClick(v);
        });
    }

    /**
     * Supplies geolocation prompts, progress and title updates, and every file-chooser entry point
     * used by the upload flow.
     */
    public class mWebChromeClient extends WebChromeClient {
        /**
         * Asks the user on each request. The third argument, retain, is false, so the choice is
         * not remembered. Cancelling the dialog counts as a refusal.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(WebBrowserActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", (d, w) -> callback.invoke(origin, true, false))
                    .setNegativeButton("拒绝", (d, w) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(d -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * The bar shows the progress while loading and hides at 100, or always when hideProgress
         * is true. At 100 the document title fills the toolbar title unless setTitle has set a
         * custom one.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100 || hideProgress) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            if (StringUtil.isBlank(customTitle)) {
                if (newProgress == 100) {
                    titleView.setText(view.getTitle());
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            // 判断参数是否支持拍照或者录音
            if (fileChooserParams.isCaptureEnabled()) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // 表明是拍照
                for (int i = 0; i < acceptTypes.length; i++) {
                    if (acceptTypes[i].contains("image/*")) {
                        isCapture = true;
                        break;
                    }
                }
                if (isCapture) {
                    // 调用相机拍照
                    requestCameraPermission();
                    return true;
                } else {
                    // 调用文件选择器选择文件
                    requestImagePermission();
                    return true;
                }

            } else {
                // 调用文件选择器选择文件
                requestImagePermission();
                return true;
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptTypes) {
            uploadMessage = uploadMsgs;
            isCapture = acceptTypes.contains("image/*");
            if (isCapture) {
                // 调用相机拍照
                requestCameraPermission();
                isCapture = false;
            } else {
                // 调用文件选择器选择文件
                requestImagePermission();
            }
        }

        /**
         * The older single-argument form, which always opens the picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            // 调用文件选择器选择文件
            requestImagePermission();
        }

        /**
         * The three-argument form. A non-empty capture value combined with an image accept type
         * selects the camera; everything else opens the picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            if (TextUtils.isEmpty(capture)) {
                // 调用文件选择器选择文件
                requestImagePermission();
            } else {
                isCapture = acceptType.contains("image/*");
                if (isCapture) {
                    // 调用相机拍照
                    requestCameraPermission();
                    isCapture = false;
                } else {
                    // 调用文件选择器选择文件
                    requestImagePermission();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // 这里总会抛出 NullPointerException 并被捕获
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        // Starts the analytics page and resumes the WebView, then closes any progress dialog still
        // on screen.
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        if (webView != null) {
            webView.onResume();
        }
        dismissProgressDialog();
    }

    /**
     * Launches the installed app named by "packageName". A blank name reports status 1 first.
     * Status 0 is sent afterwards on every path.
     */
    @JavascriptInterface
    public void openAppByName(String params) {
        JSONObject jsonObject = parseJson(params);
        handleApiCall(jsonObject, "openAppByName", new Callback() {
            @Override
            public void onDone() {
                JSONObject jsonObject = getParamsObject(params);
                String packageName = jsonObject.optString("packageName");
                if (StringUtil.isNotBlank(packageName)) {
                    AstroUtils.launchInstalledApp(WebBrowserActivity.this, packageName);
                } else {
                    sendToWeb(getCallbackName("openAppByName"), null, 1);
                }
                sendToWeb(getCallbackName("openAppByName"), null, 0);
            }
        });
    }

    /**
     * Announces success with an app-wide broadcast action for other components, then reports
     * status 0 to the page.
     */
    @JavascriptInterface
    public void sendCardSuccess(String params) {
        JSONObject jsonObject = parseJson(params);
        handleApiCall(jsonObject, "sendCardSuccess", new Callback() {
            @Override
            public void onDone() {
                sendBroadcast(new Intent("com.evlarix.sendcardsuccess"));
                sendToWeb(getCallbackName("sendCardSuccess"), null, 0);
            }
        });
    }

    /**
     * Receives the meta-tag URL from the script injected in onPageFinished and ignores blank
     * values. The Glide load is moved to the UI thread because bridge calls arrive on WebView's
     * background thread.
     */
    @JavascriptInterface
    public void setImageTitle(final String url) {
        String log = "setImageTitle: " + url;
        if (StringUtil.isBlank(url)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplication())
                        .load(url)
                        .into(logoView);
            }
        });
    }

    /**
     * The rebuild is posted to uiHandler, so the view work runs on the main thread even when
     * called from a bridge callback. Success is reported first under the current style's callback
     * name. The catch only covers posting, not the rebuild itself.
     */
    public void refreshMenu() {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    // tell javascript status success
                    sendToWeb(getCallbackName(isMenu2 ? "setMenu2" : "setMenu"), null, 0);
                    // Classic style uses one slot. No items hides it. One item becomes a direct
                    // button showing its icon or label. Several items show a "more" icon that
                    // opens a popup list.
                    if (!isMenu2) {
                        moreLayout.setVisibility(View.VISIBLE);
                        menuLayout.setVisibility(View.GONE);
                        if (menuItems.size() == 0) {
                            moreLayout.setVisibility(View.GONE);
                        } else if (menuItems.size() == 1) {
                            final MenuItem2 menuItem = menuItems.get(0);
                            moreText.setTextColor(overlayMode ? 0xFFFFFFFF : getResources().getColor(R.color.text_gray));
                            if (StringUtil.isNotBlank(menuItem.icon)) {
                                // Remote icons are fixed at 45dp and loaded with Glide. Keyword
                                // icons are tinted white in overlay mode and gray otherwise.
                                if (menuItem.icon.startsWith("http")) {
                                    moreIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moreIcon.getLayoutParams();
                                    layoutParams.width = AstroUtils.dpToPx(getApplicationContext(), 45);
                                    layoutParams.height = AstroUtils.dpToPx(getApplicationContext(), 45);
                                    moreIcon.setLayoutParams(layoutParams);
                                    Glide.with(WebBrowserActivity.this).load(menuItem.icon).into(moreIcon);
                                } else {
                                    moreIcon.setImageBitmap(getMenuIcon(menuItem.icon, overlayMode ? 0xFFFFFFFF : getResources().getColor(R.color.text_gray)));
                                }
                                moreText.setText("");
                            } else {
                                moreIcon.setImageBitmap(null);
                                moreText.setText(menuItem.label);
                            }
                            moreLayout.setOnClickListener(new MenuItemClickListener(menuItem));
                        } else {
                            moreText.setText("");
                            moreText.setTextColor(overlayMode ? 0xFFFFFFFF : getResources().getColor(R.color.text_gray));
                            moreIcon.setImageBitmap(getMenuIcon("more", overlayMode ? 0xFFFFFFFF : getResources().getColor(R.color.text_gray)));
                            moreLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showMoreMenu(menuItems);
                                }
                            });
                        }
                    } else {
                        // Inline style lays out every item in the toolbar. Entries with neither an
                        // icon nor a label are skipped, and an icon takes precedence over a label.
                        moreLayout.setVisibility(View.GONE);
                        menuLayout.setVisibility(View.VISIBLE);
                        if (menuItems.size() == 0) {
                            menuLayout.setVisibility(View.GONE);
                        }
                        // Old views are removed before the rebuild, so repeated calls do not
                        // duplicate buttons.
                        menuLayout.removeAllViews();
                        for (int i = 0; i < menuItems.size(); i++) {
                            final MenuItem2 menuItem = menuItems.get(i);
                            if (StringUtil.isBlank(menuItem.icon) && StringUtil.isBlank(menuItem.label)) {
                                continue;
                            }
                            LinearLayout frameLayout = new LinearLayout(WebBrowserActivity.this);
                            frameLayout.setBackgroundResource(R.drawable.selector_bg);
                            frameLayout.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            frameLayout.setLayoutParams(linearLayoutParams);
                            if (StringUtil.isNotBlank(menuItem.icon)) {
                                ImageView imageView = new ImageView(WebBrowserActivity.this);
                                if (menuItem.icon.startsWith("http")) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    int dp = AstroUtils.dpToPx(getApplicationContext(), 45);
                                    LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(dp, dp);
                                    imageView.setLayoutParams(iconLayoutParams);
                                    Glide.with(WebBrowserActivity.this).load(menuItem.icon).into(imageView);
                                } else {
                                    imageView.setImageBitmap(getMenuIcon(menuItem.icon, overlayMode ? 0xFFFFFFFF : getResources().getColor(R.color.text_gray)));
                                }
                                frameLayout.addView(imageView);
                            } else {
                                TextView textView = new TextView(WebBrowserActivity.this);
                                textView.setText(menuItem.label);
                                textView.setPadding(AstroUtils.dpToPx(getApplicationContext(), 10), 0, AstroUtils.dpToPx(getApplicationContext(), 10), 0);
                                textView.setTextColor(overlayMode ? 0xFFFFFFFF : getResources().getColor(R.color.text_gray));
                                textView.setGravity(Gravity.CENTER);
                                frameLayout.addView(textView);
                            }
                            frameLayout.setOnClickListener(new MenuItemClickListener(menuItem));
                            menuLayout.addView(frameLayout);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendToWeb(getCallbackName(isMenu2 ? "setMenu2" : "setMenu"), null, 1);
        }
    }

    @JavascriptInterface
    public void setMenu(String params) {
        JSONObject jsonObject = parseJson(params);
        handleApiCall(jsonObject, "setMenu", new Callback() {
            @Override
            public void onDone() {
                isMenu2 = false;
                menuItems.clear();
                try {
                    JSONArray paramsJson = getParamsArray(params);
                    for (int i = 0; i < paramsJson.length(); i++) {
                        JSONObject object = paramsJson.optJSONObject(i);
                        MenuItem2 menuItem = new MenuItem2();
                        menuItem.label = object.optString("label");
                        menuItem.javascript = object.optString("javascript");
                        menuItem.uri = object.optString("uri");
                        menuItem.icon = object.optString("icon");
                        menuItem.extra = object.optString("r");
                        menuItems.add(menuItem);
                    }
                    if (menuItems.size() == 0) {
                        sendToWeb(getCallbackName("setMenu"), null, 1);
                    } else {
                        refreshMenu();
                    }
                } catch (Exception e) {
                    sendToWeb(getCallbackName("setMenu"), null, 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitle(String params) {
        JSONObject jsonObject = parseJson(params);
        handleApiCall(jsonObject, "setTitle", new Callback() {
            @Override
            public void onDone() {
                JSONObject jsonObject = getParamsObject(params);
                String title = jsonObject.optString("title");
                if (StringUtil.isNotBlank(title)) {
                    customTitle = title;
                    if (StringUtil.isNotBlank(customTitle)) {
                        titleView.setText(customTitle);
                    } else {
                        sendToWeb(getCallbackName("setTitle"), null, 1);
                    }
                }
                sendToWeb(getCallbackName("setTitle"), null, 0);
            }
        });
    }

    @JavascriptInterface
    public void setMenu2(String params) {
        JSONObject jsonObject = parseJson(params);
        handleApiCall(jsonObject, "setMenu2", new Callback() {
            @Override
            public void onDone() {
                isMenu2 = true;
                menuItems.clear();
                try {
                    JSONArray paramsJson = getParamsArray(params);
                    for (int i = 0; i < paramsJson.length(); i++) {
                        JSONObject object = paramsJson.optJSONObject(i);
                        MenuItem2 menuItem = new MenuItem2();
                        menuItem.label = object.optString("label");
                        menuItem.javascript = object.optString("javascript");
                        menuItem.uri = object.optString("uri");
                        menuItem.icon = object.optString("icon");
                        menuItem.extra = object.optString("r");
                        menuItems.add(menuItem);
                    }
                    if (menuItems.size() == 0) {
                        sendToWeb(getCallbackName("setMenu2"), null, 1);
                    } else {
                        refreshMenu();
                    }

                } catch (Exception e) {
                    sendToWeb(getCallbackName("setMenu2"), null, 1);
                }
            }
        });

    }

    /**
     * Builds a popup list of text rows anchored below moreText. The popup is kept in menuPopup so
     * a row click can dismiss it. A non-zero color is ORed with 0xFF000000 to force full opacity,
     * so 0x3366CC becomes 0xFF3366CC, while 0 gives white text.
     */
    public void showMoreMenu(ArrayList<MenuItem2> menu) {
        View view = getLayoutInflater().inflate(R.layout.dialog_menu, null);
        LinearLayout list = view.findViewById(R.id.list);
        list.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem2 menuItem = menu.get(i);
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int dpH = AstroUtils.dpToPx(getApplicationContext(), 15);
            int dpV = AstroUtils.dpToPx(getApplicationContext(), 10);
            textView.setPadding(dpH, dpV, dpH, dpV);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.selector_bg);
            if (menuItem.color != 0L) {
                textView.setTextColor((int) (menuItem.color | 0xFF000000L));
            } else {
                textView.setTextColor(0xFFFFFFFF);
            }
            textView.setText(menuItem.label);
            textView.setOnClickListener(new MenuItemClickListener(menuItem));
            list.addView(textView);
        }
        menuPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setAnimationStyle(R.style.BottomPopWindowTheme);
        BitmapDrawable dw = new BitmapDrawable();
        menuPopup.setBackgroundDrawable(dw);
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        menuPopup.showAsDropDown(moreText);
    }

    /**
     * Holds one item for its button or row. A javascript value is run as "javascript:oibridge."
     * plus the value, so "share()" runs oibridge.share(). Otherwise a non-blank uri is opened
     * through AstroUtils. The popup is closed in every case.
     */
    class MenuItemClickListener implements View.OnClickListener {
        MenuItem2 menuItem;

        MenuItemClickListener(MenuItem2 menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View v) {
            final String uri = menuItem.uri;
            String javascript = menuItem.javascript;
            if (StringUtil.isNotBlank(javascript)) {
                webView.loadUrl("javascript:oibridge." + javascript);
            } else if (StringUtil.isNotBlank(uri)) {
                AstroUtils.openUri(WebBrowserActivity.this, uri);
            }
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
        }
    }

}
