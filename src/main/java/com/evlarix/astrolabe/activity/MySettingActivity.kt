/*
 * Settings screen whose rows open other screens: user settings, reminders, feedback, language and
 * record clearing as activities, and the payment-password and agreement pages in
 * WebBrowserActivity through a url extra. It also shows the app version and a label for the
 * current language choice. All views are set up once in initViews during onCreate, so the language
 * label shows the choice stored when the screen was created.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import stat.util.DeviceUtils
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.PreferenceHelper
import kotlinx.android.synthetic.main.activity_my_setting.*
import org.jetbrains.anko.startActivity
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.UserSettingActivity
import com.evlarix.astrolabe.utils.DialogUtils3

class MySettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //透明状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
        setContentView(R.layout.activity_my_setting)
        initViews()
    }

    fun initViews() {
        // The version name gets a V prefix, for example 1.2.0 is shown as V1.2.0.
        tvVersion.text = "V${DeviceUtils.getVersionName(applicationContext)}"
        // This label comes from the Chinese source text passed through
        // LocaleUtils.translate, not from a string resource.
        tvFeedBack.text = LocaleUtils.translate("产品建议&反馈")

        userSetting.setOnClickListener {
            startActivity<UserSettingActivity>()
        }
        remindSetting.setOnClickListener {
            startActivity<RemindSettingActivity>()
        }
        payPsdSetting.setOnClickListener {
            val i = Intent()
            i.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            i.putExtra(
                    "url",
                    "https://m.account-portal.example/account/pay_password"
            )

            // FLAG_ACTIVITY_NO_USER_ACTION stops the onUserLeaveHint callback of the activity
            // being left. Only this page is opened with that flag.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(i)
        }
        feedback.setOnClickListener {
            startActivity<FeedbackActivity>()
        }
        ivBack.setOnClickListener {
            finish()
        }
        agreement.setOnClickListener {
            val i = Intent()
            i.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            i.putExtra("url", "https://m.agreement-portal.example/agreement/xps/center")
            startActivity(i)
        }

        xpsLayout.setOnClickListener {
            val i = Intent()
            i.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            i.putExtra("url", "https://m.agreement-portal.example/agreement/xps/personal_information")
            startActivity(i)
        }
        zxwdLayout.setOnClickListener {
            val i = Intent()
            i.setClass(this@MySettingActivity, WebBrowserActivity::class.java)
            i.putExtra("url", "https://supplier.partner-portal.example/agreement/zxwd/personal_information_introduction.html")
            startActivity(i)
        }
        languageSetting.setOnClickListener {
            startActivity<MyLanguageActivity>()
        }
        // Code 0 uses a localized string resource, while 1 and 2 use fixed names written in their
        // own script. Any other value leaves the label as the layout set it.
        if(PreferenceHelper.getLanguageStatus()==0){
            tvLanguage.text = resources.getString(R.string.follow_system)
        }else if(PreferenceHelper.getLanguageStatus()==1){
            tvLanguage.text = "简体中文"
        }else if(PreferenceHelper.getLanguageStatus()==2){
            tvLanguage.text = "繁體中文"
        }

        clearSetting.setOnClickListener {
            val title = resources.getString(R.string.delete_dialog_all_hint_text)
            DialogUtils3.showHtmlDialog(this@MySettingActivity, title, object : DialogUtils3.OnConfirmListener {
                override fun onConfirm() {
                    // Confirming only opens ClearRecordActivity; nothing is cleared on this
                    // screen.
                    this@MySettingActivity.startActivity<ClearRecordActivity>()
                }
            })

        }
    }
}
