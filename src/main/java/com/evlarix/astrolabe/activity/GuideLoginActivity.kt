/*
 * Guide screen shown before login, with a two-page image banner and captions, an agreement
 * checkbox with tappable agreement and privacy links, and one login button. The button works only
 * once the box is ticked. It then initialises the SDKs and either starts OneLoginFlow or opens
 * QuicklyLoginActivity, depending on the label that updateLoginButtonText set from
 * OneLoginHelper's pre-token check. The screen finishes itself when the "com.evlarix.kill_guide"
 * broadcast arrives, consumes Back and Home, and starts and stops the banner and analytics with
 * the lifecycle.
 */
package com.evlarix.astrolabe.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.geetest.onelogin.OneLoginHelper
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.BannerImageAdapter
import com.evlarix.astrolabe.onelogin.LoginCallback
import com.evlarix.astrolabe.onelogin.OneLoginFlow
import com.evlarix.astrolabe.utils.BroadcastUtil
import com.umeng.analytics.MobclickAgent
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_guide_login.*

class GuideLoginActivity : BaseFragmentActivity() {
    // Only read in onResume, where the popup dialog is dismissed and this view's animation is
    // cleared when both are present.
    private var animView: ImageView? = null
    private var loginHelper: OneLoginFlow? = null

    private fun setupBanner() {
        val imgResIds = listOf(
            com.evlarix.astrolabe.R.drawable.guide_bg_one,
            com.evlarix.astrolabe.R.drawable.guide_bg_two
        )
        banner.addBannerLifecycleObserver(this)
        banner.setAdapter(BannerImageAdapter(imgResIds))
        banner.setIndicator(CircleIndicator(this))
        banner.setIndicatorWidth(10, 15)
        banner.setIndicatorRadius(10)
        banner.setIndicatorNormalColor(ContextCompat.getColor(this, R.color.colorPrimary))
        banner.setIndicatorSelectedColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
    }

    private fun setupLoginHelper() {
        // The click handler later matches the label that updateLoginButtonText writes, so this
        // must run before setupListeners.
        setupAgreementText()
        loginHelper = OneLoginFlow(this, GuideLoginCallback())
        updateLoginButtonText()
    }

    private fun setupListeners() {
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Page 0 uses getString, while other pages use getText, which keeps any styling in
                // the string resource.
                tv_guide_banner_text.text = if (position == 0) {
                    resources.getString(R.string.guide_screen_one)
                } else {
                    resources.getText(R.string.guide_screen_two)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        cb_agreement.setOnCheckedChangeListener { _, isChecked ->
            agreementChecked = isChecked
            // Only the background follows the checkbox; the button stays clickable and the click
            // handler checks agreementChecked itself.
            tv_phone_login.setBackgroundResource(
                if (isChecked) {
                    R.drawable.common_gradient_ff9c79_ffa7cc
                } else {
                    R.drawable.custom_button_disable
                }
            )
        }
        tv_phone_login.setOnClickListener {
            if (!agreementChecked) {
                showToast(resources.getString(R.string.please_check_agreement))
                return@setOnClickListener
            }
            // The SDKs are initialised only after the agreement check passes, and again on every
            // tap that passes it.
            MyApplication.getInstance().initSdks()
            // The path depends on the current label. If it contains the one_login text, the
            // one-tap flow starts; otherwise the phone login screen opens with fromStart=true and
            // type "phone".
            if (tv_phone_login.text.contains(resources.getString(R.string.one_login))) {
                loginHelper?.start()
            } else {
                val intent = Intent(this, QuicklyLoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.putExtra("fromStart", true)
                intent.putExtra("type", "phone")
                startActivity(intent)
            }
        }
    }

    // Lets another screen close this one by broadcasting "com.evlarix.kill_guide"; any exception
    // from finish() is caught and ignored.
    private val killReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                finish()
            } catch (e: Exception) {
            }
        }
    }

    private var agreementChecked = false

    private fun registerKillReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.evlarix.kill_guide")
        BroadcastUtil.registerAppReceiver(this, killReceiver, filter)
        // The banner is configured here too, so it is ready before setupListeners attaches its
        // page listener.
        setupBanner()
    }

    // Opens WebBrowserActivity with the given style and forceClose=true; the agreement link passes
    // 0 and the privacy link passes 5.
    private fun openWebPage(style: Int) {
        val intent = Intent()
        intent.setClass(this, WebBrowserActivity::class.java)
        intent.putExtra("style", style)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.putExtra("forceClose", true)
        startActivity(intent)
    }

    private fun setupAgreementText() {
        val begin = "我已阅读并同意 "
        val agreementLabel = "用户协议"
        val mid = " 和 "
        val privacyLabel = "隐私政策"
        // Each label's span range comes from indexOf on this joined text, so any edit must keep
        // each label a substring of it. For example, the agreement label covers indices 8 to 12
        // and the privacy label covers 15 to 19.
        val text = begin + agreementLabel + mid + privacyLabel
        val spannableString = SpannableString(text)
        run {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openWebPage(0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(this@GuideLoginActivity, R.color.colorPrimary)
                    ds.isUnderlineText = true
                }
            }
            val start = text.indexOf(agreementLabel)
            val end = start + agreementLabel.length
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clickableSpanTo: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openWebPage(5)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(this@GuideLoginActivity, R.color.colorPrimary)
                    ds.isUnderlineText = true
                }
            }
            val startTo = text.indexOf(privacyLabel)
            val endTo = startTo + privacyLabel.length
            spannableString.setSpan(clickableSpanTo, startTo, endTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tvAgreement.text = spannableString
        // A fully transparent highlight colour means tapping a link shows no highlight box.
        tvAgreement.highlightColor = Color.parseColor("#00FFFFFF")
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the links would not
        // respond.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun updateLoginButtonText() {
        // Picks the one-login label only when OneLoginHelper reports a valid pre-fetched token
        // result, and the phone label otherwise.
        if (OneLoginHelper.with().isPreGetTokenResultValidate) {
            tv_phone_login.text = resources.getString(R.string.one_login)
        } else {
            tv_phone_login.text = resources.getString(R.string.login_with_phone)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .keyboardEnable(true)
            .init()

        setContentView(R.layout.activity_guide_login)
        registerKillReceiver()
        setupLoginHelper()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        banner.destroy()
        unregisterReceiver(killReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes Back and Home, so the Back key does not close this screen.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Both analytics SDKs pause here and resume in onResume, with localClassName as the page
        // name for start and end.
        app.stat.StatFacade.onPause(applicationContext)
        MobclickAgent.onPause(this)
        MobclickAgent.onPageEnd(this.localClassName)
    }

    override fun onResume() {
        super.onResume()
        app.stat.StatFacade.onResume(applicationContext)
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart(this.localClassName)
        val currentDialog = popupDialog
        // When the popup dialog exists and animView is set, both are cleaned up each time the
        // screen comes back to the foreground.
        if (currentDialog != null) {
            if (animView != null) {
                currentDialog.dismiss()
                animView!!.clearAnimation()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        banner.start()
    }

    override fun onStop() {
        super.onStop()
        banner.stop()
    }

    // An empty LoginCallback subclass; setupLoginHelper passes a new instance of it to
    // OneLoginFlow.
    class GuideLoginCallback: LoginCallback()
}
