/*
 * Shows the signed-in account's settings screen. On creation it inflates the layout, then
 * refreshUserInfo reads the account from the application singleton, fills the phone and id views,
 * and wires the buttons. The phone-change button opens ExchangeByPhoneActivity for a result under
 * requestCode. An OK result re-reads the account and redraws the phone row. Logout goes through a
 * confirmation dialog before it clears state and starts the login screen.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.ExchangeByPhoneActivity
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.UserAccountInfo
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.LogoutHelper
import com.evlarix.astrolabe.utils.PreferenceHelper
import kotlinx.android.synthetic.main.activity_user_settings.*
import com.evlarix.astrolabe.utils.locale.LocaleUtils

class UserSettingActivity : BaseActivity() {

    /**
     * Set once at construction, then replaced from MyApplication on every refresh and every
     * matching result. Click handlers read this field at click time, so they always see the latest
     * account.
     */
    private var userInfo: UserAccountInfo = MyApplication.getInstance().userAccountInfo

    /**
     * Tags the phone-change launch; onActivityResult only reacts to results that carry this same
     * value, 1.
     */
    private val requestCode = 1

    private fun showLogoutDialog() {
        // Logout runs only from the dialog's confirm callback, so dismissing the dialog leaves the
        // session untouched.
        DialogUtils.showConfirmDialog(
            this,
            LocaleUtils.translate("确认要退出登录吗?")
        ) {
            logout()
        }
    }

    private fun logout() {
        PreferenceHelper.resetVersion(this)

        val intent = Intent()
        intent.setClass(this, GuideLoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so the login screen
        // becomes the root and Back cannot return to this page.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // Runs after the login screen has been started, and passes this activity to LogoutHelper
        // to finish it.
        LogoutHelper.logoutAndFinish(this)
    }

    fun closePage() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass, so a cancelled change or a result for another request leaves the
        // shown phone as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                userInfo = MyApplication.getInstance().userAccountInfo
                if (userInfo.isVerfiedNumber) {
                    tvPhone.visibility = View.VISIBLE
                    btnExchangePhone.visibility = View.VISIBLE
                    tvPhone.text = userInfo.phone
                } else {
                    tvPhone.visibility = View.GONE
                    btnExchangePhone.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()

        // Must come before refreshUserInfo, because the synthetic view properties look up views in
        // the inflated layout.
        setContentView(R.layout.activity_user_settings)
        refreshUserInfo()
    }

    /**
     * Safe to call again: each call re-reads the account, and setOnClickListener replaces the
     * earlier listeners instead of adding to them.
     */
    fun refreshUserInfo() {
        userInfo = MyApplication.getInstance().userAccountInfo

        // The phone number and its change button are shown only for a verified number.
        if (userInfo.isVerfiedNumber) {
            tvPhone.visibility = View.VISIBLE
            btnExchangePhone.visibility = View.VISIBLE
            tvPhone.text = userInfo.phone
        } else {
            tvPhone.visibility = View.GONE
            btnExchangePhone.visibility = View.GONE
        }

        // A nonzero wuid wins. With wuid 0 and uid 42 the view shows 42; with wuid 7 it shows 7
        // whatever uid is.
        if (userInfo.wuid == 0) {
            uid.text = userInfo.uid.toString()
        } else {
            uid.text = userInfo.wuid.toString()
        }
        btnExchangePhone.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, ExchangeByPhoneActivity::class.java)
            // Reads userInfo at click time, so it sends the phone from the most recent refresh.
            intent.putExtra("phone", userInfo.phone)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            // The result comes back to onActivityResult tagged with requestCode.
            startActivityForResult(intent, requestCode)
        }

        zhuxiao.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, WebBrowserActivity::class.java)
            // Passes the page address in the url extra. This uses plain startActivity, so nothing
            // here refreshes when the user comes back.
            intent.putExtra("url", "https://m.app.example/tools/cancel_account")
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }

        btnLogOut.setOnClickListener {
            showLogoutDialog()
        }

        ivBack.setOnClickListener {
            closePage()
        }
    }
}
