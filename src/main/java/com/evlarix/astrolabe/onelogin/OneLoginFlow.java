/*
 * Drives a one-tap phone-number login. start asks OneLoginHelper for a token using a theme chosen
 * by LoginModeConfig's mode, and the outcome comes back to oneLoginListener.onResult. A good token
 * is posted to the worker thread's loginWithToken, which sends it to the server on an io thread
 * and parses the reply on the main thread into loginResult. finishLogin then reports to the
 * LoginCallback and, once the account is switched, opens either the profile completion page or the
 * main page. Failed token results are counted in failCount, and a second failure sends the user to
 * QuicklyLoginActivity instead.
 */
package com.evlarix.astrolabe.onelogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.activity.NewMainActivity;
import com.evlarix.astrolabe.activity.PerfectInformationActivity;
import com.evlarix.astrolabe.activity.QuicklyLoginActivity;
import com.evlarix.astrolabe.api.LoginResult;
import com.evlarix.astrolabe.api.parser.AccountLoginParser;
import com.evlarix.astrolabe.entity.OneLoginBody;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ApiObserver;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.utils.BroadcastUtil;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.LogoutHelper;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.view.LinkTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;
import com.evlarix.astrolabe.R;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.AppUtils;

public class OneLoginFlow {
    /**
     * Host activity that shows toasts, starts the next screens and takes the page transition; it
     * is distinct from activity, which is the auth page.
     */
    private Activity context;
    private LoginCallback callback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, modes 0 to 2 pass an empty loading view for the login button, mode 3 uses
     * "juhua", and finishLogin dismisses progressDialog and clears activity.
     */
    private boolean isLoading = false;
    /**
     * Picks the title text and which custom views addRegisterViews registers: 0 adds the title,
     * the code-login link and the notice, 1 adds only the title, and any other value registers
     * nothing.
     */
    private int loginType = 0;
    /**
     * Added to the JSON body in loginWithToken only when nonzero.
     */
    private int typeId = 0;
    /**
     * Added to the JSON body in loginWithToken only when not empty.
     */
    private String udid = "";
    /**
     * Counts failed token results across calls to onResult on this instance and is not reset here;
     * the first failure only ends the attempt with a toast, the second and later ones switch to
     * code login.
     */
    private int failCount = 0;
    private ProgressDialog progressDialog;
    private Handler workHandler;
    /**
     * Set only when a server reply parses in loginWithToken; finishLogin and handleLoginSuccess
     * treat null as no login.
     */
    private LoginResult loginResult;
    /**
     * The auth page activity, recorded by onAuthActivityCreate; jumpToQuickLogin uses it as the
     * intent's class context and loginWithToken shows the minor warning on it.
     */
    private Activity activity;

    /**
     * The HandlerThread gives loginWithToken its own looper off the main thread; getLooper waits
     * until the started thread has created that looper, so workHandler is ready when the
     * constructor returns.
     */
    public OneLoginFlow(Activity context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
        HandlerThread workThread = new HandlerThread("oneLogin-demo");
        workThread.start();

        // 获取在子线程的Handler
        this.workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Treats any gap between the real display size and the usable display size as a navigation
     * bar. For example, a real height of 2400 px against a usable 2280 px returns true, while
     * equal sizes on both axes return false.
     */
    public static boolean hasNavigationBar(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics showMetrics = new DisplayMetrics();
        display.getMetrics(showMetrics);
        int showHeight = showMetrics.heightPixels;
        return realWidth - showMetrics.widthPixels > 0 || realHeight - showHeight > 0;
    }

    /**
     * Reads the platform dimension navigation_bar_height in pixels. It returns 0 when that
     * resource id is not found or when hasNavigationBar sees no gap, so callers can subtract the
     * result without checking.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int result = 0;
        Resources res = activity.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && hasNavigationBar(activity)) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Receives OneLoginHelper callbacks for the page that requestToken opens; only
     * onAuthActivityCreate and onResult act, and the click and web page hooks are left empty.
     */
    private AbstractOneLoginListener oneLoginListener = new AbstractOneLoginListener() {

        /**
         * 授权页拉起时回调，可获取当前activity
         */
        @Override
        public void onAuthActivityCreate(Activity activity) {
            // Kept so jumpToQuickLogin and the minor warning can work with the auth page rather
            // than the host activity.
            OneLoginFlow.this.activity = activity;
        }


        /**
         * 取号结果回调
         */
        @Override
        public void onResult(JSONObject result) {
            Log.i("TAG", "取号结果为：" + result.toString());

            // result的json格式为：
            // {"status": "200", "msg": "success", "errorCode":"",
            //  "process_id": "xx-xx", "token": "xx-xx"}
            try {
                // getInt and getString throw JSONException when a key is missing or can't be
                // converted, which sends the result to the catch block as a failure; authcode uses
                // optString, so a missing one becomes empty and is left out of the JSON body.
                if (result.getInt("status") == 200) {
                    final String process_id = result.getString("process_id");
                    final String token = result.getString("token");
                    final String authcode = result.optString("authcode");
                    // Posting to workHandler runs loginWithToken, with its toast and request
                    // setup, on the worker thread instead of inside this callback.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loginWithToken(process_id, token, authcode);
                        }
                    });
                } else {
                    // Every non-200 path first stops the login button's loading state.
                    OneLoginHelper.with().stopLoading();
                    String errorCode = result.getString("errorCode");
                    // These two codes end the attempt through finishLogin without counting a
                    // failure or showing a toast.
                    if (errorCode.equals("-20301") || errorCode.equals("-20302")) {
                        finishLogin();
                        return;
                    }

                    // Worked case: with failCount at 0 this becomes 1, so the attempt ends with a
                    // toast; the next failure makes it 2, which is not below 2, so the user is
                    // sent to code login.
                    failCount++;
                    if (failCount < 2) {
                        finishLogin();
                        ToastUtils.showToast(context, "验证失败:" + errorCode);
                    } else {
                        jumpToQuickLogin();
                    }
                }
            } catch (JSONException e) {
                // A malformed result follows the same two-strike rule, but the first failure also
                // dismisses the auth page and the second also shows a toast.
                failCount++;
                if (failCount < 2) {
                    finishLogin();
                    OneLoginHelper.with().dismissAuthActivity();
                    ToastUtils.showToast(context, "验证失败:" + e.getMessage());
                } else {
                    jumpToQuickLogin();
                    ToastUtils.showToast(context, "验证失败，尝试验证码登录:" + e.getMessage());
                }
            }
        }

        @Override
        public void onLoginButtonClick() {
        }

        @Override
        public void onPrivacyClick(String privacyName, String privacyURL) {
        }

        @Override
        public void onPrivacyCheckBoxClick(boolean checked) {
        }

        /**
         * 授权协议页拉起时回调
         */
        @Override
        public void onAuthWebActivityCreate(Activity activity) {
        }

    };

    /**
     * Closes the auth page and opens QuicklyLoginActivity in phone mode. The intent's class
     * context is the auth page activity, while the host activity starts it.
     */
    private void jumpToQuickLogin() {
        OneLoginHelper.with().dismissAuthActivity();
        Intent intent = new Intent();
        intent.setClass(activity, QuicklyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromStart", true);
        intent.putExtra("type", "phone");
        context.startActivity(intent);
    }

    /**
     * Run once, before start: it enables SDK logging, initialises the shared helper with the app
     * id and begins pre-fetching the number, so requestToken has a set-up helper to use.
     */
    public static void initOneLogin(Context context) {
        OneLoginHelper.with()
                .setLogEnable(true)
                .init(context, "YOUR_ONELOGIN_APP_ID")
                .register("");  //预取号

    }

    /**
     * Chooses the auth page theme from LoginModeConfig's mode. Mode 2 is a full page that leans on
     * custom views, 1 passes a dialog size derived from the screen, 0 passes the full width with
     * vertical offsets lifted by the navigation bar, 3 uses fixed values, and any other value sets
     * only a loading icon and a back button.
     */
    private OneLoginThemeConfig buildThemeConfig() {
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        final int height = context.getResources().getDisplayMetrics().heightPixels;

        // Worked case for mode 1: a screen of 360 by 800 dp gives a dialog of 288 by 480 dp, and
        // integer division drops any fraction.
        int width_dp = AppUtils.pxToDp(context, width);

        //创建弹窗view
        int dialogW_dp = width_dp * 4 / 5;
        int dialogH_dp = AppUtils.pxToDp(context, height) * 3 / 5;

        // The navigation bar height converted to dp, or 0 when there is no bar.
        int navigationBarH = getNavigationBarHeight(context);
        navigationBarH = AppUtils.pxToDp(context, navigationBarH);

        // Read on every build, so a mode change takes effect on the next start.
        int loginMode = LoginModeConfig.getInstance().getLoginMode();

        OneLoginThemeConfig buildConfig;
        switch (loginMode) {
            // Mode 2 passes empty logo and switch-account settings and relies on the title and
            // code-login views that startOneLoginAuth registers only for this mode.
            case 2:
                //设置授权页
                buildConfig = new OneLoginThemeConfig.Builder()
                        /////////////////////////////状态栏/////////////////////////////////////////
                        .setStatusBar(Color.parseColor("#ffffff"), UserInterfaceStyle.UNSPECIFIED, false)

                        /////////////////////////////加载中/////////////////////////////////////////
                        .setLogBtnLoadingView(isLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)

                        /////////////////////////////背景/////////////////////////////////////////
                        .setAuthBGImgPath("bg_white_dark")

                        /////////////////////////////logo/////////////////////////////////////////
                        .setLogoImgView("", 0, 0, true, 0, 0, 0)

                        /////////////////////////////切换账号/////////////////////////////////////////
                        .setSwitchView("", 0, 0, true, 0, 0, 0)

                        /////////////////////////////标题栏/////////////////////////////////////////
                        .setAuthNavTextView("", ContextCompat.getColor(context, 2131099802), 0, false, "服务条款", ContextCompat.getColor(context, 2131099802), 17)

                        /////////////////////////////手机号/////////////////////////////////////////
                        .setNumberView(ContextCompat.getColor(context, 2131099802), 28, 136, 0, 0)

                        /////////////////////////////slogan/////////////////////////////////////////
                        .setSloganView(ContextCompat.getColor(context, 2131099802), 12, 186, 0, 0)

                        /////////////////////////////登录按钮//////////////////////////////////////
                        .setLogBtnLayout("shape_phone_number_login_selected_bg", "shape_phone_number_login_noraml_bg", 285, 40, 280, 0, 0)
                        .setLogBtnTextView("使用此号码登录", Color.WHITE, 14)

                        /////////////////////////////协议///////////////////////////////////////////
                        .setPrivacyLayout(272, 340, 0, 0, true)
                        .setPrivacyClauseView(ContextCompat.getColor(context, 2131099869), ContextCompat.getColor(context, 2131099802), 12)
                        .setPrivacyCheckBox("icon_agreement_normal", "icon_agreement_selected", false, 12, 12, 2)
                        .setPrivacyTextView("登录即同意 ", "和", "、", " 并授" + context.getResources().getString(R.string.app_name) + "使用本机号码登录")

                        /////////////////////////////标题栏返回键/////////////////////////////////////////
                        .setAuthNavReturnImgView("left_back", 50, 50, false, 20)

                        .build();
                break;

            // Mode 1 uses the 4/5 by 3/5 dialog size computed above, with offsets that don't
            // depend on the navigation bar.
            case 1:
                //设置授权页
                buildConfig = new OneLoginThemeConfig.Builder()
                        /////////////////////////////加载中/////////////////////////////////////////
                        .setLogBtnLoadingView(isLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)

                        /////////////////////////////弹窗/////////////////////////////////////////
                        .setDialogTheme(true, dialogW_dp, dialogH_dp, 0, 0, false, true)

                        /////////////////////////////标题栏返回键/////////////////////////////////////////
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)

                        /////////////////////////////logo/////////////////////////////////////////
                        .setLogoImgView("gt_one_login_logo", 71, 71, false, 60, 0, 0)

                        /////////////////////////////手机号/////////////////////////////////////////
                        .setNumberView(0xFF3D424C, 24, 125, 0, 0)

                        /////////////////////////////切换账号/////////////////////////////////////////
                        .setSwitchView("切换账号", 0xFF3973FF, 14, false, 165, 0, 0)

                        /////////////////////////////slogan/////////////////////////////////////////
                        .setSloganView(0xFFA8A8A8, 10, 270, 0, 0)

                        /////////////////////////////登录按钮//////////////////////////////////////
                        .setLogBtnLayout("gt_one_login_btn_normal", 268, 45, 220, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 18)

                        /////////////////////////////协议///////////////////////////////////////////
                        .setPrivacyLayout(256, 0, 1, 0, true)

                        .build();

                break;
            // Mode 0 subtracts navigationBarH from each vertical offset. With a 48 dp bar the logo
            // moves from 125 to 77 and the button from 310 to 262; with no bar the offsets are
            // used as written.
            case 0:
                buildConfig = new OneLoginThemeConfig.Builder()
                        /////////////////////////////状态栏/////////////////////////////////////////
                        .setStatusBar(0, UserInterfaceStyle.UNSPECIFIED, false)

                        /////////////////////////////加载中/////////////////////////////////////////
                        .setLogBtnLoadingView(isLoading ? "" : "umcsdk_load_dot_white", 20, 20, 12)

                        /////////////////////////////弹窗/////////////////////////////////////////
                        .setDialogTheme(true, width_dp, 500, 0, 0, true, true)

                        /////////////////////////////背景/////////////////////////////////////////
                        .setAuthBGImgPath("gt_one_login_bg")

                        /////////////////////////////标题栏/////////////////////////////////////////
                        .setAuthNavLayout(0xFF3973FF, 49, true, false)
                        .setAuthNavTextView("一键登录", Color.WHITE, 17, false, "服务条款", Color.BLACK, 17)

                        /////////////////////////////标题栏返回键/////////////////////////////////////////
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black",
                                40, 40, false, 8)

                        /////////////////////////////logo/////////////////////////////////////////
                        .setLogoImgView("gt_one_login_logo",
                                71, 71, false, 125 - navigationBarH, 0, 0)

                        /////////////////////////////手机号/////////////////////////////////////////
                        .setNumberView(0xFF3D424C, 24, 200 - navigationBarH, 0, 0)

                        /////////////////////////////切换账号/////////////////////////////////////////
                        .setSwitchView("切换账号", 0xFF3973FF, 14, false, 249 - navigationBarH, 0, 0)

                        /////////////////////////////slogan/////////////////////////////////////////
                        .setSloganView(0xFFA8A8A8, 10, 370 - navigationBarH, 0, 0)

                        /////////////////////////////登录按钮//////////////////////////////////////
                        .setLogBtnLayout("gt_one_login_btn_normal",
                                290, 45, 310 - navigationBarH, 0, 0)
                        .setLogBtnTextView("一键登录", Color.WHITE, 18)

                        /////////////////////////////协议///////////////////////////////////////////
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)
                        .setPrivacyLayout(256, 0, 18, 0, true)
                        .setPrivacyClauseView(0xFFA8A8A8, 0xFF3973FF, 10)
                        .setPrivacyTextView("登录即同意", "和", "、", "并使用本机号码登录")

                        .build();
                break;

            // Mode 3 uses fixed sizes only and is the one theme that shows a "juhua" loading image
            // while isLoading is true.
            case 3:
                buildConfig = new OneLoginThemeConfig.Builder()
                        .setAuthBGImgPath("gt_one_login_bg")
                        .setDialogTheme(false, 300, 500, 0, 0, false, false)
                        .setStatusBar(0xFFFFFFFF, UserInterfaceStyle.UNSPECIFIED, true)

                        .setAuthNavLayout(0xFF3973FF, 49, true, false)
                        .setAuthNavTextView("一键登录", Color.WHITE, 17, false, "服务条款", Color.BLACK, 17)

                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black",
                                24, 24, false, 12)
                        .setLogoImgView("gt_one_login_logo",
                                71, 71, false, 55, 0, 0)
                        .setNumberView(0xFF3D424C, 24, 84, 0, 0)

                        .setSwitchView("切换账号", 0xFF3973FF, 14, false, 128, 0, 0)

                        .setLogBtnLayout("gt_one_login_btn_normal", 268, 36, 169, 0, 0)

                        .setLogBtnTextView("一键登录", Color.WHITE, 15)
                        .setLogBtnLoadingView(isLoading ? "juhua" : "umcsdk_load_dot_white", 20, 20, 12)

                        .setSloganView(0xFFA8A8A8, 10, 226, 0, 0)
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black",
                                45, 45, false, 8)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9)

                        .setPrivacyLayout(512, 0, 1, 0, true)
                        .setPrivacyClauseView(0xFFA8A8A8, 0xFF3973FF, 10)
                        .setPrivacyTextView("登录即同意", "和", "、", "并使用本机号码登录")
                        .build();
                break;
            // Unknown modes fall back to a plain theme that sets only a loading icon and a back
            // button.
            default:
                //设置授权页
                buildConfig = new OneLoginThemeConfig.Builder()
                        .setLogBtnLoadingView("loading_icon", 20, 20, 12)

                        /////////////////////////////标题栏返回键/////////////////////////////////////////
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black",
                                40, 40, false, 8)
                        .build();
                break;
        }

        return buildConfig;
    }


    /**
     * Builds a title, a "use verification code" link and a notice, then registers them with
     * OneLoginHelper under string keys so they appear on the auth page. Which views are registered
     * depends on loginType.
     */
    private void addRegisterViews() {
        final TextView titleView = new TextView(context);
        switch (loginType) {
            case 0:
                titleView.setText("本机号快速登录");
                break;

            case 1:
                titleView.setText("绑定手机号");
                break;
        }
        titleView.setTextColor(ContextCompat.getColor(context, 2131099802));
        titleView.setTextSize(20);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // RelativeLayout margins are in pixels, so dp values go through dpToPx first.
        params1.setMargins(0, AppUtils.dpToPx(context, 20), 0, 0);
        titleView.setLayoutParams(params1);

        final LinkTextView msgTv = new LinkTextView(context);
        msgTv.setTextColor(ContextCompat.getColor(context, 2131099802));
        msgTv.setTextSize(12);
        msgTv.setBorderWidth(AppUtils.dpToPx(context, 1));
        msgTv.setText("使用验证码登录");
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Both msgTv and feihuaTv align to the parent's bottom; the 150 dp bottom margin keeps the
        // link above the notice, which sits 25 dp from the bottom.
        params2.setMargins(0, 0, 0, AppUtils.dpToPx(context, 150));
        msgTv.setLayoutParams(params2);

        final TextView feihuaTv = new TextView(context);
        feihuaTv.setTextColor(ContextCompat.getColor(context, 2131099802));
        feihuaTv.setTextSize(10);
        feihuaTv.setText("根据国家网信办发布的《移动互联网应用程序信息服务管理规定》，自2016年8月1日起，从各应用商店下载app，均需通过手机号进行注册登录。");

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.setMargins(AppUtils.dpToPx(context, 20), 0, AppUtils.dpToPx(context, 20), AppUtils.dpToPx(context, 25));
        feihuaTv.setLayoutParams(params3);


        // All three views are built above, but for type 1 only the title is registered, and for
        // other types none are.
        switch (loginType) {
            case 0:

                OneLoginHelper.with().addOneLoginRegisterViewConfig("title_tv", new AuthRegisterViewConfig.Builder()
                        .setView(titleView)
                        .setRootViewId(0)
                        .build());

                // Clicks on the link go through the custom interface to onCustomViewClick, which
                // leaves one-tap login for code login.
                OneLoginHelper.with().addOneLoginRegisterViewConfig("msg_tv", new AuthRegisterViewConfig.Builder()
                        .setView(msgTv)
                        .setRootViewId(0)
                        .setCustomInterface(context -> onCustomViewClick(context))
                        .build());

                OneLoginHelper.with().addOneLoginRegisterViewConfig("feihua_tv", new AuthRegisterViewConfig.Builder()
                        .setView(feihuaTv)
                        .setRootViewId(0)
                        .build());

                break;
            case 1:
                OneLoginHelper.with().addOneLoginRegisterViewConfig("title_tv", new AuthRegisterViewConfig.Builder()
                        .setView(titleView)
                        .setRootViewId(0)
                        .build());
                break;
        }


    }

    /**
     * The context from the view callback is ignored; jumpToQuickLogin uses the stored activities.
     */
    private void onCustomViewClick(Context context) {
        jumpToQuickLogin();
    }


    /**
     * Does nothing without loginResult. Otherwise it switches to the new account through
     * LogoutHelper, and only on success closes the auth page and routes the user on.
     */
    private void handleLoginSuccess() {
        if (loginResult != null) {
            LogoutHelper.switchAccount(context, loginResult, new LogoutHelper.OnResultListener() {
                @Override
                public void onSuccess() {
                    // A new registration is flagged for this uid only when the server marked the
                    // account as registered and needsUpdate is false.
                    if (loginResult.isRegistered() && !PreferenceHelper.needsUpdate(context)) {
                        PreferenceHelper.setNewRegister(loginResult.getAccount().getUid(), true);
                    }
                    if (loginResult.isRegistered() && !PreferenceHelper.needsUpdate(context)) {
                        PreferenceHelper.setNewRegister(loginResult.getAccount().getUid(), true);
                    }

                    // The auth page is closed before the next screen opens.
                    OneLoginHelper.with().dismissAuthActivity();

                    // Users with no birthday set go to PerfectInformationActivity with r set to
                    // one_login and the registration flag; the rest go straight to the main page.
                    if (!loginResult.getPerson().isSetBirthday()) {
                        Intent intent = new Intent(context, PerfectInformationActivity.class);
                        intent.putExtra("r", "one_login");
                        intent.putExtra("fromStart", true);
                        intent.putExtra("isRegister", loginResult.isRegistered());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        context.startActivity(intent);

                    } else {
                        // Only this path saves the current version, opens NewMainActivity with the
                        // dialog-style transition and sends the two kill broadcasts.
                        PreferenceHelper.saveCurrentVersion(context.getApplicationContext());

                        Intent intent = new Intent();
                        intent.setClass(context, NewMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        context.startActivity(intent);
                        context.overridePendingTransition(AstroUtils.getDialogStyleAlt(context.getApplicationContext()), AstroUtils.getDialogStyle(context.getApplicationContext()));

                        BroadcastUtil.sendKillLogBroadcast(context);
                        BroadcastUtil.sendKillGuideBroadcast(context);
                    }
                }

                // A failed account switch leaves the auth page open and shows nothing.
                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Reports to the callback, then attempts the account switch and navigation.
     */
    private void finishLogin() {
        if (loginResult != null) {
            callback.onLoginSuccess(loginResult);
        } else {
            callback.onLoginFailed();
        }

        // Runs after the callback; it returns at once when loginResult is null, so on failure only
        // the callback is told.
        handleLoginSuccess();

        // The progress dialog and the auth page reference are cleared only when isLoading is true.
        if (isLoading) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            activity = null;
        }
    }


    /**
     * Starts one attempt. In mode 2 the custom views are registered before requestToken so the
     * page can include them.
     */
    private void startOneLoginAuth() {

        // 模式2需要动态注册自定义View
        if (LoginModeConfig.getInstance().getLoginMode() == 2) {
            addRegisterViews();
        }

        // The theme is rebuilt for each request so the current mode and isLoading are used; the
        // outcome arrives in oneLoginListener.onResult.
        OneLoginHelper.with().requestToken(buildThemeConfig(), oneLoginListener);

    }

    // 获取token成功后，服务器用此token验证，并完成登录注册
    private void loginWithToken(String processId, String token, String authcode) {
        // Runs on the worker thread, posted from onResult.
        JSONObject body = new JSONObject();
        try {
            body.put("process_id", processId);
            body.put("token", token);
            // Optional fields go into the JSON body only when present: authcode and udid when not
            // empty, typeId when nonzero.
            if (!TextUtils.isEmpty(authcode))
                body.put("authcode", authcode);
            if (this.typeId != 0)
                body.put("typeId", typeId);
            if (!TextUtils.isEmpty(udid))
                body.put("udid", udid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // The toast comes before the request, so it shows even if the server call then fails.
        ToastUtils.showToast(context, "验证成功，正在登录");

        // OneLoginBody carries all five values, typeId and udid included even when zero or empty;
        // the request runs on an io thread and the reply is handled on the main thread.
        new ServiceHolder().getService().oneLogin(new OneLoginBody(processId, token, authcode, typeId, udid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        try {
                            AccountLoginParser parser = new AccountLoginParser();
                            // loginResult is set only when parsing succeeds; a parse error shows a
                            // toast, stops loading and ends the attempt without calling
                            // finishLogin or the callback.
                            OneLoginFlow.this.loginResult = parser.parse(jsonObject.toString());

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            ToastUtils.showToast(context, "登录失败:" + ex.getMessage());
                            OneLoginHelper.with().stopLoading();
                            return;
                        }

                        // An account with nonage 1 and a non-empty notice gets the minor warning
                        // on the auth page instead of finishLogin, so neither the callback nor the
                        // account switch runs here.
                        if (loginResult.getAccount().getNonage() == 1 && !TextUtils.isEmpty(loginResult.getAccount().getNonage_notice())) {
                            LogoutHelper.showMinorWarning(activity, loginResult.getAccount().getNonage_notice());

                        } else {
                            finishLogin();
                        }
                        // Loading stops after either branch.
                        OneLoginHelper.with().stopLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A network or API error shows its detail and leaves the auth page open;
                        // failCount is not touched.
                        OneLoginHelper.with().stopLoading();
                        ToastUtils.showToast(context, "登录失败:" + e.getDetail());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * Public entry point; the result reaches the caller through oneLoginListener and then the
     * LoginCallback.
     */
    public void start() {
        startOneLoginAuth();
    }

}
