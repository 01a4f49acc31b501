/*
 * Runs the launch screen: once privacy has been agreed it applies the saved language, notifies
 * Flutter, requests splash data and starts a five-second countdown whose ticks decide when to
 * leave. The network reply may change `mode`, either showing a recommendation image with its own
 * countdown or preloading a famous-man picture that the shared countdown then waits for. goToMain
 * opens NewMainActivity, or the guide login on a new install, and posts a handler message that
 * finishes this activity a second later. On first window focus an agreement popup is shown, and
 * confirming it initializes SDKs and goes to main directly.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.SplashParser
import com.evlarix.astrolabe.calendar.SolarDate
import com.evlarix.astrolabe.entity.FamousMan
import com.evlarix.astrolabe.entity.SplashEntity
import com.evlarix.astrolabe.entity.SplashRecommendEntity
import com.evlarix.astrolabe.flutter.FlutterEventSender
import com.evlarix.astrolabe.flutter.FlutterSharedPrefs
import com.evlarix.astrolabe.network.ApiClient
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.StatusBarUtils
import com.evlarix.astrolabe.utils.StringUtil
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.CountDownForSplash
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Date
import java.util.Locale
import stat.util.DeviceUtils

import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.DialogUtils3

class SplashActivity : AppCompatActivity() {
    companion object {
        /**
         * Total countdown length in milliseconds; onTick only acts once less than SPLASH_DURATION
         * - 500, i.e. 4500 ms, remains.
         */
        private const val SPLASH_DURATION = 5000
    }

    // Splash state: 2 goes straight to main, 3 waits for the famous-man picture, 4 shows a recommendation
    private var mode = 2
    /**
     * Set by the Glide callback when the famous-man bitmap is ready; mode 3 ticks wait on it.
     */
    private var imageLoaded = false
    /**
     * Makes the agreement popup appear only on the first focus gain, not on every return to the
     * window.
     */
    private var isFirstFocus = true
    /**
     * Stays null when privacy was not yet agreed, since startSplash then creates no timer.
     */
    private var timer: CountDownTimer? = null

    /**
     * Bound to the looper of the constructing thread, the main thread here, so finish() and timer
     * cancellation run there; what == 1 finishes, any other value cancels the timer.
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                finish()
            } else {
                timer?.cancel()
            }
        }
    }

    /**
     * Locale and the first-run flag are applied every time, but network, Flutter prefs and the
     * timer start only after agreement; otherwise control waits for the popup's confirm.
     */
    private fun startSplash() {
        applyLocale()
        PreferenceHelper.setFirst(true)
        if (PreferenceHelper.isPrivacyAgreed()) {
            FlutterSharedPrefs.init(this)
            sendOnlineStatusEvent()
            AstroUtils.fetchUserStatus()
            loadSplashData()
            // Ticks come about every second: the first at about 5000 ms remaining is skipped, the
            // next at about 4000 ms routes, so with the default mode 2 main opens roughly one
            // second in unless the reply changed mode first.
            timer = MyCountDown(SPLASH_DURATION.toLong(), 1000).apply { start() }
        }
    }

    private fun loadFamousPic(man: FamousMan?) {
        if (man == null) return
        // Mutates the passed entity in place before loading its picture.
        man.group_id = 10000
        man.localid = System.currentTimeMillis()
        // Loads into a CustomTarget rather than a view, so the bitmap only serves as a readiness
        // signal; if loading fails imageLoaded stays false and mode 3 falls back to onFinish.
        Glide.with(this).asBitmap().load(man.largePic).into(object : CustomTarget<Bitmap?>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                synchronized(this@SplashActivity) { imageLoaded = true }
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun loadSplashData() {
        // Request on the io scheduler, result on the main thread, so mode and views change on the
        // UI thread; failures are ignored and leave mode at 2.
        ServiceHolder().service.getSplashScreen()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    // The reply can arrive after the activity already left for main.
                    if (isFinishing) return
                    val splashEntity: SplashEntity? = SplashParser().parseSplash(response.toString())
                    splashEntity?.let { entity ->
                        if (null != entity.recommend) {
                            val sharedJson = PreferenceHelper.getLastSplashRecommend(MyApplication.getInstance().applicationContext)
                            if (sharedJson != null) {
                                // Reads the id and day that showRecommendView saved on an earlier
                                // launch.
                                val previousId = sharedJson.optString("id")
                                val previousDay = sharedJson.optInt("day")
                                if (entity.recommend.id != previousId) {
                                    mode = 4
                                    showRecommendView(entity.recommend)
                                } else {
                                    val recommendTime = entity.recommend.times
                                    // With the same id, times 0 always shows, 1 shows only if the
                                    // stored day is 0, 2 shows when the stored day differs from
                                    // today's; e.g. times 2, stored 14, today 14 leaves mode 2.
                                    if (recommendTime == 0 ||
                                        (recommendTime == 1 && previousDay == 0) ||
                                        (recommendTime == 2 && previousDay != SolarDate.now().getDay())
                                    ) {
                                        mode = 4
                                        showRecommendView(entity.recommend)
                                    }
                                }
                            } else {
                                mode = 4
                                showRecommendView(entity.recommend)
                            }
                        } else if (null != entity.man && PreferenceHelper.isFamous(this@SplashActivity.applicationContext)) {
                            val lastShowDate = PreferenceHelper.getLastShowDate(this@SplashActivity.applicationContext)
                            if (lastShowDate != StringUtil.formatDate(Date())) {
                                mode = 3
                                loadFamousPic(entity.man)
                            }
                        }
                    }
                }

                override fun onFailure(e: ApiException) {}
                override fun onComplete() {}
            })
    }

    private fun sendOnlineStatusEvent() {
        // Sends an AppEvent map whose key is onlineStatus and whose value nests the arguments map.
        val arguments: Map<String, String> = mapOf("arguments" to "onlineStatus")
        val result: MutableMap<Any, Any> = HashMap()
        result["key"] = "onlineStatus"
        result["value"] = arguments
        FlutterEventSender.getInstance().sendEvent("AppEvent", result)
    }

    private fun applyLocale() {
        // Status 0 follows the system locale, 1 simplified and 2 traditional Chinese; any other
        // value leaves the locale unchanged.
        if (PreferenceHelper.getLanguageStatus() == 0) {
            LocaleUtils.updateLocale(this, LocaleUtils.getSystemLocale())
        } else if (PreferenceHelper.getLanguageStatus() == 1) {
            LocaleUtils.updateLocale(this, Locale.SIMPLIFIED_CHINESE)
        } else if (PreferenceHelper.getLanguageStatus() == 2) {
            LocaleUtils.updateLocale(this, Locale.TRADITIONAL_CHINESE)
        }
    }

    private fun showRecommendView(data: SplashRecommendEntity) {
        if (isFinishing) return
        // Stores id and today's day so the next launch's comparison in loadSplashData can suppress
        // a repeat.
        PreferenceHelper.saveSplashRecommendDay(applicationContext, data.id, SolarDate.now().getDay())
        PreferenceHelper.setSplashRecommendTime(applicationContext, (System.currentTimeMillis() / 1000).toString())
        PreferenceHelper.setSplashRecommendId(applicationContext, data.id)
        // Stops the shared timer so its ticks no longer route; the view's own countdown now
        // decides when to leave.
        if (timer != null) {
            timer!!.cancel()
        }
        val countDownForSplash = findViewById<CountDownForSplash>(R.id.countWord)
        countDownForSplash.visibility = View.VISIBLE
        // Zero or negative durations become 3; e.g. duration -1 gives a 3-unit countdown.
        val duration = if (data.duration == 0 || data.duration <= 0) 3 else data.duration
        findViewById<CountDownForSplash>(R.id.countWord).startCountDown(duration) {
            goToMain()
        }
        findViewById<CountDownForSplash>(R.id.countWord).setOnClickListener { v ->
            findViewById<CountDownForSplash>(R.id.countWord).cancelCountDown()
            goToMain()
        }
        val iv = findViewById<ImageView>(R.id.splash_image)
        Glide.with(this).load(data.img).into(iv)
        // Taps act only when a uri is present: the countdown stops, main opens, the uri opens only
        // for a logged-in user, and the activity finishes at once.
        iv.setOnClickListener { v ->
            if (!TextUtils.isEmpty(data.uri)) {
                findViewById<CountDownForSplash>(R.id.countWord).cancelCountDown()
                goToMain()
                if (MyApplication.getInstance().isLoggedIn) {
                    AstroUtils.openUri(this@SplashActivity, data.uri)
                }
                finish()
            }
        }
    }

    fun cancelTimer() {
        // Routed through the handler so the cancel runs on its looper.
        handler.sendEmptyMessage(0)
    }

    /**
     * Marks the current version saved before building an intent with no component, using the
     * decoded uri as data when non-empty; if startActivity throws, a toast is shown and the
     * activity stays open.
     */
    fun launchIntent() {
        PreferenceHelper.saveCurrentVersion(applicationContext)
        PreferenceHelper.setRubbishCalled(applicationContext, true)
        try {
            val intent = Intent()
            val data: String = DeviceUtils.getDecodedUri(this)
            if (!TextUtils.isEmpty(data)) {
                intent.data = Uri.parse(data)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            Toast.makeText(applicationContext, "此版本无法处理此动作，请升级", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash2)
        StatusBarUtils.initStatusBar(this)
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarLightMode(window, true, true)
        }

        // Runs before startSplash so the base URL switch precedes the splash request.
        if (PreferenceHelper.isTest()) {
            ApiClient.selectBaseUrl()
            Toast.makeText(this, "当前是测试环境", Toast.LENGTH_SHORT).show()
        }
        startSplash()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isFirstFocus) {
            isFirstFocus = false
            DialogUtils3.showAgreementPopup(this, object : DialogUtils3.OnConfirmListener {
                // Records agreement and initializes SDKs, prefs and the API client before leaving,
                // bypassing the timer.
                override fun onConfirm() {
                    PreferenceHelper.setPrivacyAgreed(true)
                    MyApplication.getInstance().initSdks()
                    FlutterSharedPrefs.init(this@SplashActivity)
                    ApiClient.getInstance2()
                    goToMain()
                }
            })
        }
    }

    /**
     * Unlike goToMain, finishes immediately instead of through the delayed handler message.
     */
    fun goToGuideLogin() {
        val intent = Intent(this@SplashActivity, GuideLoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_USER_ACTION
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    fun goToMain() {
        // Once finish() has run, later callers such as onFinish, the recommendation countdown or
        // clicks do nothing.
        if (isFinishing) return
        if (PreferenceHelper.isNewInstall(this)) {
            goToGuideLogin()
            return
        }
        // Exceptions while saving Flutter user data or starting the activity are swallowed; the
        // delayed finish below is still posted.
        try {
            FlutterSharedPrefs.saveUserInfo(
                PreferenceHelper.getPerson(this), PreferenceHelper.getUserAccountInfo(
                    this
                ), true
            )
            FlutterSharedPrefs.saveAuthToken(PreferenceHelper.getUserAccountInfo(this).token)
            val intent = Intent()
            intent.setClass(this@SplashActivity, NewMainActivity::class.java)
            intent.putExtra("fromStart", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            // Zero resources disable the transition animation between the two screens.
            overridePendingTransition(0, 0)
        } catch (e: Exception) {
        }
        // Finishes one second later, keeping this screen behind the new activity while it starts.
        handler.sendEmptyMessageDelayed(1, 1000L)
    }

    /**
     * Inner so ticks can read mode and call the activity's navigation methods.
     */
    inner class MyCountDown(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            synchronized(this) {
                if (millisUntilFinished < SPLASH_DURATION - 500) {
                    if (mode == 5) {
                        cancelTimer()
                        launchIntent()
                    } else if (mode == 6) {
                        cancelTimer()
                    } else if (mode == 0) {
                        cancelTimer()
                        goToGuideLogin()
                    } else if (mode == 1) {
                        cancelTimer()
                    } else if (mode == 2) {
                        cancelTimer()
                        goToMain()
                    } else if (mode == 4) {
                        // Only stops the timer, since the recommendation countdown or a tap leads
                        // to main.
                        cancelTimer()
                    } else if (mode == 3) {
                        // Keeps ticking until the bitmap is ready; if it never is, onFinish sends
                        // the user to main after the full five seconds.
                        if (imageLoaded) {
                            cancelTimer()
                            goToMain()
                        }
                    }
                }
            }
        }

        override fun onFinish() {
            // Fallback after five seconds when no tick already routed away.
            synchronized(this) { goToMain() }
        }
    }
}
