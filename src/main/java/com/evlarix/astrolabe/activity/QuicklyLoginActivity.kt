/*
 * Signs a user in with a phone number and a verification code, or, when opened with social bind
 * extras, links that phone to a social account. Get-code sends an encrypted request, keeps the
 * returned ticket and starts a one-second countdown through the handler. Next runs either
 * quickLogin or bindPhone, chosen by fromBind. Both paths end in handleLoginResult, which either
 * stops a flagged minor or switches the account and routes onward. Requests run on the io
 * scheduler, and their callbacks run on the main thread, where they update shared fields such as
 * ticket.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.LoginResult
import com.evlarix.astrolabe.api.parser.AccountLoginParser
import com.evlarix.astrolabe.api.parser.LoginResultParser
import com.evlarix.astrolabe.entity.EaseLoginBody
import com.evlarix.astrolabe.entity.SimpleResult
import com.evlarix.astrolabe.entity.StaticCache
import com.evlarix.astrolabe.entity.VerifyBody
import com.evlarix.astrolabe.entity.VerifyCodeBody
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.CryptoUtil
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.LogoutHelper
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.StringUtil
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.umeng.analytics.MobclickAgent

import org.json.JSONException
import org.json.JSONObject

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class QuicklyLoginActivity : LoginStackHelpActivity() {
    /**
     * Set only from the launching intent's "fromBind" extra, and cleared when the user declines
     * binding in the 409 dialog. It decides whether Next binds or logs in and whether Back asks
     * for confirmation.
     */
    private var fromBind = false
    private var loadingView: ImageView? = null
    private var customerUrl: String? = null
    /**
     * Passed as the "r" extra to PerfectInformationActivity; this class never changes it.
     */
    private var source = "quickly_login"
    /**
     * Sent as "countryCode" by all three requests. It is fixed at "86" here.
     */
    private var countryCode = "86"
    /**
     * Starts empty and is replaced by the "ticket" field of a decrypted verify-code response;
     * quickLogin and bindPhone send it back to the server.
     */
    private var ticket: String? = ""
    /**
     * Seconds left on the resend countdown; the handler resets it to 60 once it reaches zero.
     */
    private var countdown = 60
    /**
     * Added to the login payload as "country_code" only when non-empty; nothing in this class
     * assigns it.
     */
    private var alternateCountryCode = ""
    private var snsToken = ""
    private var snsId = ""
    private var snsType = ""
    /**
     * phone and code are captured by onNextClicked and reused by bindPhone, including the retry
     * made from the bind dialog.
     */
    private var phone = ""
    private var code = ""

    /**
     * Message 2 drives the countdown: each pass shows the current value, then decrements and
     * reposts itself after 1000 ms. Starting from 60, the label goes "60s" down to "1s"; the 61st
     * message shows the zero text, re-enables the button and resets to 60 without reposting.
     * myLooper()!! requires a thread with a looper, which the main thread has during construction.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 2) {
                setCountdownText(countdown)
                if (countdown != 0) {
                    countdown--
                    sendEmptyMessageDelayed(2, 1000)
                } else {
                    countdown = 60
                }
            }
        }
    }

    /**
     * The layout must be set before initLoginQuestion and setupListeners look up views; the help
     * request in initCustomerUrl completes later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white)
            .statusBarDarkFont(true).keyboardEnable(false).init()
        setContentView(R.layout.activity_logininput)
        initLoginQuestion()
        initCustomerUrl()
        setupListeners()
        // A social sign-in with no account yet opens this screen with its bind extras.
        onNewIntent(intent)
        AstroUtils.logUmengEvent(this, "First_Login")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending countdown message so none updates views after the activity is
        // destroyed.
        handler.removeMessages(2)
    }

    /**
     * The watchers only swap backgrounds, so taps are still accepted on empty fields; the click
     * handlers repeat the emptiness checks themselves.
     */
    private fun setupListeners() {
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { view -> onBackClicked(view) }
        findViewById<EditText>(R.id.et_number)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // tv_get looks active as soon as the phone field has any character. A single
                    // space counts here because this check does not trim.
                    findViewById<TextView>(R.id.tv_get).setBackgroundResource(
                        if (editable!!.isNotEmpty()) R.drawable.bg_loginok_btn else R.drawable.bg_no_loginok_btn
                    )
                    // Next looks active only when the trimmed code and the phone text are both
                    // non-empty.
                    setNextButtonBackground(
                        findViewById<EditText>(R.id.et_code).text.trim().isNotEmpty() &&
                            editable.isNotEmpty()
                    )
                }
            })
        findViewById<EditText>(R.id.et_code)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    setNextButtonBackground(
                        findViewById<EditText>(R.id.et_number).text.trim().isNotEmpty() &&
                            editable!!.isNotEmpty()
                    )
                }
            })
        findViewById<TextView>(R.id.tv_get)
            .setOnClickListener { view -> onGetCodeClicked(view) }
        findViewById<TextView>(R.id.tv_next)
            .setOnClickListener { view -> onNextClicked(view) }
    }

    private fun onBackClicked(view: View) {
        AstroUtils.hideSoftKeyboard(this)
        finish()
    }

    /**
     * An empty trimmed number returns silently; no other format check happens before the request.
     */
    private fun onGetCodeClicked(view: View) {
        val phone = findViewById<EditText>(R.id.et_number).text.trim().toString()
        if (phone.isEmpty()) return
        this.requestVerifyCode(phone)
    }

    private fun onNextClicked(view: View) {
        // Stored in fields rather than locals so that bindPhone, possibly called later from the
        // dialog, sends the same values.
        phone = findViewById<EditText>(R.id.et_number).text.trim().toString()
        code = findViewById<EditText>(R.id.et_code).text.trim().toString()
        if (phone.isEmpty() || code.isEmpty()) return
        if (fromBind) bindPhone(false)
        else quickLogin()
    }

    /**
     * Back is always consumed. In bind mode a dialog appears: its first button gets no action, and
     * the second finishes the screen through finishOnCancel. Other keys fall through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromBind) {
                DialogUtils.showMessageWithNegative(
                    this, "",
                    LocaleUtils.translateText("离成功注册只差一步了，真的要放弃吗？"),
                    LocaleUtils.translateText("继续注册"), null,
                    LocaleUtils.translateText("取消"), { i -> finishOnCancel(i) }
                )
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The button index is ignored; any call closes the screen.
     */
    private fun finishOnCancel(which: Int) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Reports resume and page start to Umeng analytics, keyed by localClassName.
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart(localClassName)
        loadingView
            ?.also { it!!.clearAnimation() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The bind flow is entered only for type "weixin". Token and snsId must both be present,
        // or the !! throws; the sender puts snsType as a number.
        if (intent != null && "weixin" == intent.getStringExtra("type")) {
            snsToken = intent.getStringExtra("token")!!
            snsId = intent.getStringExtra("snsId")!!
            // The number is stored as text, so snsType holds digits such as "0" when the extra is
            // absent.
            snsType = intent.getIntExtra("snsType", 0).toString()
            // fromBind defaults to false. Without it, the sns fields are still stored, but Next
            // uses quickLogin.
            fromBind = intent.getBooleanExtra("fromBind", false)
        }
    }

    private fun quickLogin() {
        // Re-reads both fields instead of using the values onNextClicked stored, so a direct call
        // still sees current input.
        val phone = findViewById<EditText>(R.id.et_number).text.trim().toString()
        val code = findViewById<EditText>(R.id.et_code).text.trim().toString()
        if (phone.isEmpty() || code.isEmpty()) return
        AstroUtils.hideSoftKeyboard(this)
        // The payload is plain JSON encrypted as one string by CryptoUtil.aesEncrypt and wrapped
        // in EaseLoginBody. For example, {"countryCode":"86","phone":…,"code":…,"ticket":""} is
        // sent when no code was requested first.
        val json = JSONObject()
        try {
            json.put("countryCode", countryCode)
            json.put("phone", phone)
            json.put("code", code)
            json.put("ticket", ticket)
            if (!TextUtils.isEmpty(alternateCountryCode)) json.put("country_code", alternateCountryCode)
            val encrypted = CryptoUtil.aesEncrypt(json.toString())
            val body = EaseLoginBody(encrypted)
            val service = ServiceHolder().service
            service.easeLogin(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        // Skips the toast when the screen is already closing.
                        if (isFinishing) return
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showProgress()
                    }

                    override fun onSuccess(jsonObject: JsonObject) {
                        dismissProgressDialog()
                        if (isFinishing) return
                        // When the parser returns null, the screen stays as it is and shows no
                        // message.
                        val result = LoginResultParser().parse(jsonObject.toString())
                        if (result != null) handleLoginResult(result)
                    }
                })
        } catch (e: JSONException) {
        }
    }

    private fun requestVerifyCode(phone: String) {
        // Type 5 and the empty authCode and ticket fields are sent as fixed values; only phone and
        // countryCode vary.
        val json = JSONObject()
        try {
            json.put("phone", phone)
            json.put("countryCode", countryCode)
            json.put("type", 5)
            json.put("authCode", "")
            json.put("ticket", "")
            val encrypted = CryptoUtil.aesEncrypt(json.toString())
            val body = VerifyCodeBody(encrypted)
            val service = ServiceHolder().service
            service.sendVerifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        if (isFinishing) return
                        showToast(e.detail)
                    }

                    override fun onComplete() {
                        showProgress()
                    }

                    override fun onSuccess(jsonObject: JsonObject) {
                        dismissProgressDialog()
                        if (isFinishing) return
                        // Success counts only if "data" is a non-empty string. Otherwise no ticket
                        // is stored, no toast shows and no countdown starts.
                        if (jsonObject.has("data")) {
                            val data = jsonObject["data"].asString
                            if (!TextUtils.isEmpty(data)) {
                                val decrypted = JSONObject(CryptoUtil.aesDecrypt(data))
                                // optString yields an empty string when the decrypted object has
                                // no "ticket", so ticket never becomes null here.
                                ticket = decrypted.optString("ticket")
                                showToast(LocaleUtils.translateText("验证码发送成功"))
                                // Starts the countdown chain; the first message disables tv_get
                                // until the count ends.
                                handler.sendEmptyMessage(2)
                            }
                        }
                    }
                })
        } catch (e: JSONException) {
        }
    }

    private fun setNextButtonBackground(isActive: Boolean) {
        findViewById<TextView>(R.id.tv_next)
            .setBackgroundResource(if (isActive) R.drawable.bg_loginok_btn else R.drawable.bg_no_loginok_btn)
    }

    private fun setCountdownText(seconds: Int) {
        val tvGet = findViewById<TextView>(R.id.tv_get)
        // The button is enabled only at zero; for example, 42 shows "42s" and 0 shows the
        // string_password_login resource.
        tvGet.isEnabled = seconds == 0
        tvGet.text = if (seconds == 0) resources.getString(R.string.string_password_login) else "${seconds}s"
    }

    private fun handleLoginResult(result: LoginResult) {
        // A minor is stopped only when nonage is 1 and a notice text exists. Then the warning
        // shows, new registrations log Reg_done_fail, and the account is not switched. With an
        // empty notice, login proceeds normally.
        if (result.account.nonage == 1) {
            if (result.account.nonage_notice.isNotEmpty()) {
                LogoutHelper.showMinorWarning(this, result.account.nonage_notice)
                if (result.isRegistered) {
                    MobclickAgent.onEvent(this, "Reg_done_fail", "code")
                }
                return
            }
        }
        // The account switch is delegated to LogoutHelper; only its success callback leads to
        // analytics and navigation.
        LogoutHelper.switchAccount(this, result, object : LogoutHelper.OnResultListener {
            override fun onSuccess() {
                dismissProgressDialog()
                if (result.isRegistered) {
                    MobclickAgent.onEvent(this@QuicklyLoginActivity, "Reg_done", "code")
                } else {
                    MobclickAgent.onEvent(this@QuicklyLoginActivity, "login_old", "code")
                }
                if (result.isRegistered) {
                    // The new-register flag for this uid is written only when PreferenceHelper
                    // reports no pending update.
                    if (!PreferenceHelper.needsUpdate(this@QuicklyLoginActivity)) {
                        PreferenceHelper.setNewRegister(result.account.uid, true)
                    }
                }
                navigateToPerfectInfo(result.person.isSetBirthday, result.isRegistered)
            }

            override fun onFailure() {
                showProgress()
            }
        })
    }

    /**
     * The server's detail text is translated when present. Confirming retries the bind with isBind
     * true; the other button clears fromBind, so the next Next press logs in by phone instead.
     */
    private fun showBindDialog(message: String?) {
        DialogUtils.showTwoButtonDialog(
            this, "",
            message?.let { LocaleUtils.translateText(it) },
            LocaleUtils.translateText("绑定"),
            { i -> onBindConfirmed(i) },
            LocaleUtils.translateText("手机号直接登录"),
            { i -> onBindCancelled(i) }
        )
    }

    private fun onBindConfirmed(which: Int) {
        bindPhone(true)
    }

    private fun onBindCancelled(which: Int) {
        fromBind = false
    }

    private fun bindPhone(isBind: Boolean) {
        // Before any code request the ticket is the empty string, which is still sent.
        val t = ticket ?: return
        // The arguments are positional, so their order must match VerifyBody. The bind flag goes
        // out as "1" from the dialog retry and "0" from the first attempt.
        val body = VerifyBody(countryCode, snsType, snsId, snsToken, phone,
            if (isBind) "1" else "0", code, t)
        val service = ServiceHolder().service
        service.snsVerifyAndLogin(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(e: ApiException) {
                    dismissProgressDialog()
                    if (isFinishing) return
                    // A 409 turns the failure into the bind choice dialog; any other code only
                    // shows the server's detail.
                    if (e.code == 409) {
                        showBindDialog(e.detail)
                    } else {
                        showToast(e.detail)
                    }
                }

                override fun onComplete() {
                    showProgress()
                }

                override fun onSuccess(jsonObject: JsonObject) {
                    dismissProgressDialog()
                    if (isFinishing) return
                    val result = AccountLoginParser().parse(jsonObject.toString())
                    // An unparseable success body is treated as a retryable failure.
                    if (result == null) {
                        showToast(LocaleUtils.translateText("请重试"))
                        return
                    }
                    if ("facebook" == snsType) {
                        MobclickAgent.onEvent(this@QuicklyLoginActivity, "facebook_login", "facebook")
                    }
                    // Records the sign-in with Umeng using a token that StringUtil.buildSignToken
                    // derives from the uid.
                    MobclickAgent.onProfileSignIn("FB", StringUtil.buildSignToken(result.account.uid))
                    handleLoginResult(result)
                }
            })
    }

    private fun navigateToPerfectInfo(hasBirthday: Boolean, isRegister: Boolean) {
        // Without a birthday the user goes to PerfectInformationActivity, and this screen
        // finishes. With one, routeByFlag from the base class decides the next screen.
        if (!hasBirthday) {
            val intent = Intent(this, PerfectInformationActivity::class.java)
            // fromStart is not declared here, so it comes from the inherited class.
            intent.putExtra("fromStart", fromStart)
            intent.putExtra("isRegister", isRegister)
            intent.putExtra("r", source)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
            finish()
        } else {
            routeByFlag()
        }
    }

    private fun initLoginQuestion() {
        val tvQuestion = findViewById<TextView>(R.id.login_question)
        // Assigning flags replaces all paint flags, which clears anti-aliasing; the next line sets
        // it again.
        tvQuestion.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvQuestion.paint.isAntiAlias = true
        tvQuestion.setOnClickListener { view -> openQuestionPage(view) }
    }

    private fun openQuestionPage(view: View) {
        // Taps before the help request succeeds, or after it fails, do nothing, because
        // customerUrl is still null.
        val url = customerUrl ?: return
        val intent = Intent()
        intent.setClass(this, WebBrowserActivity::class.java)
        intent.putExtra("url", url)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.putExtra("forceClose", true)
        startActivity(intent)
    }

    /**
     * The URL is kept both in this screen and in StaticCache. Failures are ignored, so the
     * question link simply stays inactive.
     */
    private fun initCustomerUrl() {
        val service = ServiceHolder().service
        service.requestAccountHelp()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<SimpleResult>() {
                override fun onSuccess(simpleResult: SimpleResult) {
                    if (isFinishing) return
                    customerUrl = simpleResult.customer_url
                    StaticCache.customerUrl = customerUrl
                }

                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
            })
    }

    companion object
}
