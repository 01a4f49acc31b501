/*
 * Settings screen whose rows open other screens. onCreate sets up the status bar and layout, then
 * initViews shows the version and the current language label. initViews also wires each row either
 * to an activity or to WebBrowserActivity, which gets a fixed page address in its "url" extra.
 * Clearing records goes through a confirmation dialog before ClearRecordActivity opens.
 */
package com.evlarix.astrolabe

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.ClearRecordActivity
import com.evlarix.astrolabe.activity.FeedbackActivity
import com.evlarix.astrolabe.activity.MyLanguageActivity
import com.evlarix.astrolabe.activity.UserSettingActivity
import com.evlarix.astrolabe.activity.WebBrowserActivity
import com.evlarix.astrolabe.utils.AppSettings
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils

import stat.util.DeviceUtils

import org.jetbrains.anko.startActivity
import com.evlarix.astrolabe.utils.DialogUtils3

class MySettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(com.netease.nim.uikit.R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true).init()
        setContentView(R.layout.activity_my_setting)
        initViews()
    }

    fun initViews() {
        (findViewById<View>(R.id.tvVersion) as TextView).text = "V" + DeviceUtils.getVersionName(applicationContext)
        (findViewById<View>(R.id.tvFeedBack) as TextView).text = LocaleUtils.convertChinese("产品建议&反馈")
        findViewById<View>(R.id.userSetting).setOnClickListener { v -> startActivity<UserSettingActivity>() }
        findViewById<View>(R.id.remindSetting).setOnClickListener { view -> startActivity<RemindSettingActivity>() }
        findViewById<View>(R.id.payPsdSetting).setOnClickListener { v ->
            val intent = Intent()
            intent.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://m.wallet-site.example/account/pay_password")
            // Only this web row adds FLAG_ACTIVITY_NO_USER_ACTION, which stops this activity from
            // getting onUserLeaveHint as the browser opens. The agreement rows below do not set
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }
        findViewById<View>(R.id.feedback).setOnClickListener { v -> startActivity<FeedbackActivity>() }
        findViewById<View>(R.id.ivBack).setOnClickListener { v -> finish() }
        findViewById<View>(R.id.agreement).setOnClickListener { v ->
            val intent = Intent()
            intent.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://m.agreements.example/agreement/xps/center")
            startActivity(intent)
        }
        findViewById<View>(R.id.xpsLayout).setOnClickListener { v ->
            val intent = Intent()
            intent.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://m.agreements.example/agreement/xps/personal_information")
            startActivity(intent)
        }
        findViewById<View>(R.id.zxwdLayout).setOnClickListener { v ->
            val intent = Intent()
            intent.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://supplier.partner-site.example/agreement/zxwd/personal_information_introduction.html")
            startActivity(intent)
        }
        findViewById<View>(R.id.languageSetting).setOnClickListener { v -> startActivity<MyLanguageActivity>() }
        // Language setting 0 shows the follow-system string, 1 shows Simplified and 2 shows
        // Traditional Chinese; any other value keeps the layout's default text. The label is set
        // only here, so a change made in MyLanguageActivity is not shown until initViews runs
        // again.
        if (AppSettings.getLanguage() == 0) {
            (findViewById<View>(R.id.tvLanguage) as TextView).text = resources.getString(R.string.follow_system)
        } else if (AppSettings.getLanguage() == 1) {
            (findViewById<View>(R.id.tvLanguage) as TextView).text = "简体中文"
        } else if (AppSettings.getLanguage() == 2) {
            (findViewById<View>(R.id.tvLanguage) as TextView).text = "繁體中文"
        }
        findViewById<View>(R.id.clearSetting).setOnClickListener { v ->
            val msg = resources.getString(R.string.clearalert)

            // Only the confirm callback is handled: confirming opens ClearRecordActivity, and
            // dismissing the dialog does nothing here.
            DialogUtils3.showHtmlDialog(this@MySettingActivity, msg, object : DialogUtils3.OnConfirmListener {
                override fun onConfirm() {
                    startActivity<ClearRecordActivity>()
                }
            })
        }
    }
}
