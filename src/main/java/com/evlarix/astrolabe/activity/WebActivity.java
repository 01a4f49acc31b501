/*
 * Shows a web page in a WebView, taking the address from the "url" extra or from a JSON "intent"
 * query parameter in the launch data. onCreate calls initWebView first, because every later step
 * uses the webView field it sets, then loads the address. The client keeps http(s) links inside
 * the view, hands other schemes to the system as VIEW intents, and toggles an error panel that the
 * retry button hides before reloading. Back walks the page history before closing.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import stat.util.DeviceUtils;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DialogUtils3;
import com.evlarix.astrolabe.utils.StringUtil;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    /**
     * Null until initWebView runs, so onBackPressed and the retry listener rely on onCreate having
     * called it.
     */
    WebView webView;
    String url;

    /**
     * Sets up settings, cookies, user agent and the navigation client; it must finish before any
     * loadUrl so the first page already uses them.
     */
    private void initWebView() {
        webView = findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        ws.setLoadsImagesAutomatically(true); //自动加载图片。
        ws.setUseWideViewPort(true); //支持viewport属性。
        ws.setLoadWithOverviewMode(true); //增加WebView自适应屏幕的功能。
        ws.setSaveFormData(true); //设置WebView是否保存表单数据。
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); //设置WebView的显示缩放密度。
        CookieManager.getInstance().setAcceptCookie(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);//设置浏览器是否支持使用插件。
        ws.setSupportZoom(true); //设置WebView是否支持使用屏幕控件或手势对页面进行缩放。
        ws.setSupportMultipleWindows(false); //设置WebView是否支持多屏窗口。
        webView.setLongClickable(true); //允许长按。
        webView.setScrollbarFadingEnabled(true); //设置WebView滚动条是否有渐变效果。
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上。
        //设置使用缓存的模式
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, even with the cache and storage options
        // above switched on.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        StringBuffer sb = new StringBuffer();
        String versionName = DeviceUtils.getVersionName(getApplicationContext());
        // With version name 2.1 and channel x, the tokens "octapp_astrology_an/2.1 chn/x UDID/…"
        // are added after a space, so the default agent string stays in front.
        sb.append("octapp_astrology_an/" + versionName).append(" chn/" + DeviceUtils.getChannel(getApplicationContext())).append(
                " UDID/"
                        + DeviceUtils.getUdid(getApplicationContext()));
        String ua = ws.getUserAgentString();
        ws.setUserAgentString(ua + " " + sb.toString());
        // 增加数据库支持
        ws.setDatabaseEnabled(true);
        ws.setJavaScriptEnabled(true);
        String dir = this.getApplicationContext().getDir("database",
                android.content.Context.MODE_PRIVATE).getPath();
        ws.setGeolocationEnabled(true);// 启用地理定位
        // If setting the geolocation database path throws, the error is ignored and geolocation
        // stays enabled.
        try {
            ws.setGeolocationDatabasePath(dir);// 设置定位的数据库路径
        } catch (Exception e) {
        }
        ws.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // -2 is WebViewClient.ERROR_HOST_LOOKUP, so only a failed host lookup shows the
                // error panel; any other error code hides it.
                findViewById(R.id.layout_error).setVisibility(errorCode == -2 ? View.VISIBLE : View.GONE);
            }

            // Super is not called, so the default cancel does not happen; the handler goes to
            // DialogUtils3.Dialogs.showSslWarning instead.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误交由对话框处理
                DialogUtils3.Dialogs.showSslWarning(WebActivity.this, handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The prefix test also matches https; such links load in this same WebView, and
                // returning true stops the default handling.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    // For other schemes, every "birthdayplus" is replaced by "lucky" before the
                    // address is sent to the system as a VIEW intent.
                    url = url.replace("birthdayplus", "lucky");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // Any exception, such as no app handling the scheme, is swallowed, so the tap
                    // does nothing.
                    startActivity(intent);
                } catch (Exception e) {
                }

                return true;
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first; the activity closes only when no earlier page
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }


    /**
     * The layout must be set before initWebView looks up the WebView, and the address is resolved
     * after that.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initWebView();
        url = getIntent().getStringExtra("url");
        // Launch data whose "intent" parameter holds JSON overrides the extra, e.g.
        // ?intent={"url":"x"} loads x; if parsing fails, the error is printed and the extra is
        // kept.
        Uri data = getIntent().getData();
        if (data != null) {
            try {
                String intent = data.getQueryParameter("intent");
                if (StringUtil.isNotBlank(intent)) {
                    JSONObject parser = new JSONObject(intent);
                    url = parser.optString("url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        webView.loadUrl(url);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the tap is ignored and the error panel stays visible.
                if (!AppUtils.isNetworkAvailable()) {
                    return;
                }
                findViewById(R.id.layout_error).setVisibility(View.GONE);
                // Reloads the address the WebView reports now, which can differ from url after
                // navigation inside the view.
                webView.loadUrl(webView.getUrl());
            }
        });

    }


}
