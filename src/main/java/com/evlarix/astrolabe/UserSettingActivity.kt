/*
 * Shows the signed-in account's settings: phone number, user id and one third-party binding
 * (Facebook on the target channel, WeChat otherwise), plus logout and account-cancellation
 * entries. refreshUserInfoView reads the account from MyApplication and rebinds every view and
 * click listener, and each bind, unbind or profile update ends by calling it again. A Facebook
 * bind goes from the login callback to a Graph profile request, then to bindSns. A WeChat bind
 * goes from an auth request to a broadcast carrying a code, a token exchange, bindSns, then a
 * nickname lookup. All of these share the accountInfo field and save it through SettingsStore
 * after each change.
 */
package com.evlarix.astrolabe

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.gyf.immersionbar.ImmersionBar
import com.netease.nim.uikit.R as UikitR
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.GuideLoginActivity
import com.evlarix.astrolabe.activity.RegisterByPhoneActivity
import com.evlarix.astrolabe.activity.WebBrowserActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.SnsEntity
import com.evlarix.astrolabe.entity.UserAccountInfo
import com.evlarix.astrolabe.entity.WeixinInfo
import com.evlarix.astrolabe.utils.AccountSessionUtil
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.BroadcastUtil
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.StringUtil
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.utils.social.FacebookLoginManager
import com.evlarix.astrolabe.utils.social.FacebookUser

import java.util.ArrayList

class UserSettingActivity : BaseActivity() {
    /**
     * Created only in initWeixinApi, so it stays null on the Facebook channel and the ?. call in
     * the bind listener does nothing there.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Request code for the phone-change screen; onActivityResult matches it before reloading the
     * phone row.
     */
    private val exchangePhoneRequestCode = 1
    /**
     * Taken when the activity is constructed; refreshUserInfoView and the phone-change result
     * reassign it from MyApplication, and bind and unbind change it before saving.
     */
    private var accountInfo: UserAccountInfo = MyApplication.getInstance().userAccountInfo
    /**
     * Receives the action registered in initWeixinApi; only an intent with a non-null code extra
     * starts the token exchange in handleWeixinCode.
     */
    private val dataChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            val code = intent.getStringExtra("code")
            if (code != null) handleWeixinCode(code)
        }
    }

    /**
     * Logout runs only if the user confirms the dialog.
     */
    private fun showLogoutConfirm() {
        DialogUtils2.showConfirm(this, LocaleUtils.convertByPreference("确认要退出登录吗?")) { goToLogin() }
    }

    private fun goToLogin() {
        // Clears the stored version and starts the guide-login screen before ending the session
        // and finishing, so the next screen is already started when this one closes.
        SettingsStore.removeVersion(this)
        val intent = Intent()
        intent.setClass(this, GuideLoginActivity::class.java)
        startActivity(intent)
        AccountSessionUtil.logoutAndFinish(this)
    }

    /**
     * Runs after a successful Facebook bind. The person's name and photo are filled only where
     * blank, so values already set survive, while the Facebook entry's nickname, avatar and
     * unionId are always overwritten and saved. With no Facebook entry in accountInfo, only the
     * person record is saved.
     */
    private fun applyDefaultProfile() {
        val person = MyApplication.getInstance().person
        if (StringUtil.isBlank(person.name)) person.name = FacebookUser().name
        if (StringUtil.isBlank(person.photo)) person.photo = FacebookUser().pictureUrl
        val snsEntity = findSnsEntity(SnsEntity.TYPE_FACEBOOK, accountInfo.snsInfo)
        if (snsEntity != null) {
            snsEntity.nickName = FacebookUser().name
            snsEntity.avatar = FacebookUser().pictureUrl
            snsEntity.unionId = FacebookUser().id
            SettingsStore.saveUserAccount(this, this.accountInfo)
        }
        SettingsStore.saveUserPerson(MyApplication.getInstance().applicationContext, person, true)
        refreshUserInfoView()
    }

    /**
     * The callback runs later, after the request completes; only a non-null user leads to storing
     * the profile and binding with force false.
     */
    fun requestFacebookProfile(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(accessToken) { user, _ ->
            if (user != null) {
                val id = user.optString("id")
                val name = user.optString("name")
                // The picture URL sits two objects deep, under picture and then data.
                val pictureUrl = user.optJSONObject("picture").optJSONObject("data").optString("url")
                FacebookUser().setUserId(id)
                FacebookUser().setUserName(name)
                FacebookUser().pictureUrl = pictureUrl
                SettingsStore.saveUserPhoto(this@UserSettingActivity, pictureUrl)
                // force false lets the server report a conflict, which bindSns turns into a prompt
                // to retry with force true.
                bindSns(SnsEntity.TYPE_FACEBOOK, id, accessToken.token, false)
            }
        }
        val parameters = Bundle()
        // More fields are requested than are read; only id, name and the picture URL are used.
        parameters.putString("fields", "id,name,gender,birthday,email,picture")
        request.parameters = parameters
        // Returns at once; the lambda above handles the response.
        request.executeAsync()
    }

    /**
     * Takes the access token and openid from bindSns. The person gets the same fill-if-blank rule
     * as applyDefaultProfile, and the WeChat entry is overwritten. On failure only a toast is
     * shown, and the binding saved earlier stays.
     */
    private fun fetchWeixinInfo(accessToken: String?, openId: String?) {
        ApiRequests.getWeixinUserInfo(accessToken, openId, object : ResultCallback2<WeixinInfo> {
            override fun onPreExecute() {
            }

            override fun onComplete(what: Int, data: WeixinInfo) {
                val person = MyApplication.getInstance().person
                if (StringUtil.isBlank(person.name)) person.name = data.nickName
                if (StringUtil.isBlank(person.photo)) person.photo = data.headImgUrl
                val snsEntity = findSnsEntity(SnsEntity.TYPE_WEIXIN, accountInfo.snsInfo)
                if (snsEntity != null) {
                    snsEntity.nickName = data.nickName
                    snsEntity.avatar = data.headImgUrl
                    snsEntity.unionId = data.unionId
                    SettingsStore.saveUserAccount(this@UserSettingActivity, this@UserSettingActivity.accountInfo)
                }
                SettingsStore.saveUserPerson(MyApplication.getInstance().applicationContext, person, true)
                refreshUserInfoView()
            }

            override fun onException(e: ApiException) {
                showToast4(LocaleUtils.convertByPreference("获取微信呢称失败"))
            }
        })
    }

    /**
     * Set in onCreate so the callback is in place before the bind button starts a login; results
     * reach it through onActivityResult. Cancel and error are ignored and leave the screen
     * unchanged.
     */
    private fun loginWithFacebook() {
        FacebookLoginManager.getInstance().loginWithCallback(object : FacebookLoginManager.LoginCallback {
            override fun onLoginSuccess(result: LoginResult?) {
                if (result == null) return
                requestFacebookProfile(result.accessToken)
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        })
    }

    private fun initWeixinApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        // Runs only on the non-target channel; it is the only place dataChangedReceiver is
        // registered.
        BroadcastUtil.registerAppReceiver(this, dataChangedReceiver, IntentFilter("com.evlarix.weixin"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the Facebook manager first, because the login result
        // arrives here too; only then is the phone-change code checked.
        FacebookLoginManager.getInstance().onActivityResult(requestCode, resultCode, data)
        // Only an OK return from the phone-change screen reloads the account and updates the phone
        // row, using the same rules as refreshUserInfoView; other rows are untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == exchangePhoneRequestCode) {
                accountInfo = MyApplication.getInstance().userAccountInfo
                if (accountInfo.isVerfiedNumber) {
                    findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btnExchangePhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPhone).text = accountInfo.phone
                } else {
                    findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.btnExchangePhone).visibility = View.GONE
                }
            }
        }
    }

    /**
     * On success, an active Facebook SDK session is also ended so local login state matches the
     * removed binding. The entry is then removed from accountInfo, saved, and the views rebuilt.
     */
    private fun unbindSns(snsType: Int, unionId: String?) {
        ApiRequests.snsDisconnect(snsType, unionId, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                showLoading(LocaleUtils.convertByPreference("请稍候..."))
            }

            override fun onComplete(what: Int, data: RequestPayload?) {
                dismissLoading()
                if (snsType == SnsEntity.TYPE_FACEBOOK && FacebookLoginManager.getInstance().isLoggedIn) {
                    FacebookLoginManager.getInstance().logOut()
                }
                accountInfo.removeSnsEntity(snsType)
                SettingsStore.saveUserAccount(applicationContext, this@UserSettingActivity.accountInfo)
                refreshUserInfoView()
            }

            override fun onException(e: ApiException) {
                dismissLoading()
                // Any failure shows the server message with an option to open phone registration
                // with type 1; cancel only closes the dialog.
                DialogUtils2.showDialogWithOptions(this@UserSettingActivity, "", e.message, LocaleUtils.convertByPreference("去绑定手机号"), {
                    val intent = Intent()
                    intent.setClass(this@UserSettingActivity, RegisterByPhoneActivity::class.java)
                    intent.putExtra("type", 1)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                    startActivity(intent)
                }, resources.getString(R.string.cancel), null)
            }
        })
    }

    private fun showUnbindConfirm(snsType: Int, id: String?) {
        // The platform name goes between fixed pieces; a type that is neither WeChat nor Facebook
        // gets no name. The assembled text is converted once, when passed to the dialog.
        val buffer = StringBuilder()
        buffer.append("是否解除绑定")
        if (snsType == SnsEntity.TYPE_WEIXIN) buffer.append("微信")
        else if (snsType == SnsEntity.TYPE_FACEBOOK) buffer.append("Facebook")
        buffer.append("帐号")

        DialogUtils2.showDialogWithOptions(this, "", LocaleUtils.convertByPreference(buffer.toString()), LocaleUtils.convertByPreference("解除绑定"), {
            unbindSns(snsType, id)
        }, resources.getString(R.string.cancel) , null)
    }

    /**
     * force true is used only for the retry after a 409 conflict. On success the new entry is
     * appended and saved before the per-platform profile fetch, so the binding stays stored even
     * if that fetch fails.
     */
    fun bindSns(snsType: Int, id: String?, token: String?, force: Boolean): Unit {
        ApiRequests.snsConnect(snsType, id, token, force, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                showLoading(LocaleUtils.convertByPreference("请稍候..."))
            }

            override fun onComplete(what: Int, data: RequestPayload) {
                dismissLoading()
                val snsEntity = SnsEntity()
                snsEntity.snsType = snsType
                // Both callers pass a non-null id: handleWeixinCode rejects blank ids and
                // optString returns a string. A null here would throw.
                snsEntity.snsId = id!!
                snsEntity.token = token
                accountInfo?.appendSnsInfo(snsEntity)

                SettingsStore.saveUserAccount(applicationContext, accountInfo)

                // For WeChat the id is the openid, which fetchWeixinInfo needs along with the
                // token.
                if (snsType == SnsEntity.TYPE_WEIXIN) {
                    fetchWeixinInfo(token, id)
                }
                if (snsType == SnsEntity.TYPE_FACEBOOK) {
                    applyDefaultProfile()
                }
            }

            override fun onException(e: ApiException) {
                dismissLoading()
                // 409 is the only handled code, and the user can confirm to resend with force
                // true. Any other error only hides the loading dialog.
                if (e.code == 409) {
                    DialogUtils2.showDialogWithOptions(this@UserSettingActivity, "", e.message, LocaleUtils.convertByPreference("修改"), {
                        bindSns(snsType, id, token, true)
                    }, "取消", null)
                }
            }
        })
    }

    fun closePage(): Unit = finish()

    /**
     * Returns the first entry of the type, or null for a null or empty list or no match; later
     * duplicates of the same type are never reached.
     */
    fun findSnsEntity(snsType: Int, entities: ArrayList<SnsEntity>?): SnsEntity? {
        if (entities == null || entities.size == 0) return null
        for (entity in entities) {
            if (entity.snsType == snsType) return entity
        }
        return null
    }

    /**
     * A null payload or a blank access_token or openid stops here. Failures are ignored too, so
     * the bind button stays visible.
     */
    fun handleWeixinCode(code: String): Unit {
        ApiRequests.getWeixinToken(code, object : ResultCallback2<RequestPayload?> {
            override fun onPreExecute() {
            }

            override fun onComplete(what: Int, data: RequestPayload?) {
                if (data == null) return
                val token = data.get("access_token")
                val id = data.get("openid")
                if (!StringUtil.isBlank(token) && !StringUtil.isBlank(id)) {
                    bindSns(SnsEntity.TYPE_WEIXIN, id, token, false)
                }
            }

            override fun onException(e: ApiException) {
            }
        })
    }

    /**
     * Listeners are set again on each call, so the unbind listener captures the snsEntity found in
     * this call rather than an earlier one. It must run after setContentView because it looks up
     * views.
     */
    fun refreshUserInfoView(): Unit {
        accountInfo = MyApplication.getInstance().userAccountInfo
        if (accountInfo.isVerfiedNumber) {
            findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnExchangePhone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPhone).text = accountInfo.phone
        } else {
            findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
            findViewById<TextView>(R.id.btnExchangePhone).visibility = View.GONE
        }

        // Only one platform is shown per channel: Facebook when isTargetChannel is true, WeChat
        // otherwise.
        val snsType = if (AppUtils.isTargetChannel()) SnsEntity.TYPE_FACEBOOK else SnsEntity.TYPE_WEIXIN

        val snsEntity = findSnsEntity(snsType, accountInfo.snsInfo)

        findViewById<TextView>(R.id.tvName).text = if (AppUtils.isTargetChannel()) resources.getString(R.string.facebook_account) else resources.getString(R.string.wechat_number)
        if (snsEntity != null) {
            findViewById<TextView>(R.id.tvUnBind).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnBind).visibility = View.GONE
            findViewById<TextView>(R.id.tvUnBind).text = resources.getString(R.string.unbind)
        } else {
            findViewById<TextView>(R.id.tvUnBind).visibility = View.GONE
            findViewById<TextView>(R.id.btnBind).visibility = View.VISIBLE
        }

        // A wuid of 0 falls back to uid. With wuid 0 and uid 1234 the row shows 1234; with wuid 88
        // it shows 88.
        if (accountInfo.wuid == 0) {
            findViewById<TextView>(R.id.uid).text = accountInfo.uid.toString()
        } else {
            findViewById<TextView>(R.id.uid).text = accountInfo.wuid.toString()
        }

        findViewById<TextView>(R.id.btnExchangePhone).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, RegisterByPhoneActivity::class.java)
            intent.putExtra("phone", accountInfo.phone)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            // Started for a result so onActivityResult can refresh the phone row when it returns
            // OK.
            startActivityForResult(intent, exchangePhoneRequestCode)
        }

        findViewById<LinearLayout>(R.id.zhuxiao).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://m.service.example/tools/cancel_account")
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.btnBind).setOnClickListener {
            if (AppUtils.isTargetChannel()) {
                // The network check and the installed-app check each show a toast and return
                // before any login starts. A started login returns through onActivityResult to the
                // callback from loginWithFacebook.
                if (!ApiRequests.isNetworkAvailable(this)) {
                    showToast4(LocaleUtils.convertByPreference("沒有连接网络"))
                    return@setOnClickListener
                }
                if (!FacebookLoginManager.getInstance().isFacebookInstalled(this)) {
                    showToast4(LocaleUtils.convertByPreference("尚未安裝facebook"))
                    return@setOnClickListener
                }
                FacebookLoginManager.getInstance().loginWithDefaultPermissions(this)
            } else {
                // The reply is expected as a broadcast with a code extra, which
                // dataChangedReceiver handles.
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "bond"
                wxApi?.sendReq(req)
            }
        }

        findViewById<TextView>(R.id.tvUnBind).setOnClickListener {
            if (AppUtils.isTargetChannel()) {
                showUnbindConfirm(SnsEntity.TYPE_FACEBOOK, if (snsEntity != null) snsEntity.snsId else null)
            } else {
                showUnbindConfirm(SnsEntity.TYPE_WEIXIN, if (snsEntity != null) snsEntity.snsId else null)
            }
        }

        findViewById<Button>(R.id.btnLogOut).setOnClickListener {
            showLogoutConfirm()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            closePage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(UikitR.color.white).statusBarDarkFont(true).keyboardEnable(true).init()
        // The layout must be set before refreshUserInfoView looks up views. After that, only the
        // current channel's login setup runs.
        setContentView(R.layout.activity_user_setting)
        refreshUserInfoView()
        if (AppUtils.isTargetChannel()) {
            loginWithFacebook()
        } else {
            initWeixinApi()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the receiver was never registered, as on the Facebook channel, unregisterReceiver
        // throws and the empty catch absorbs it.
        try {
            unregisterReceiver(dataChangedReceiver)
        } catch (ignored: Exception) {

        }
    }
}
