/*
 * Turns a finished tarot share into a coupon claim. Three string event-bus channels set or check
 * two flags. When start and background events have both arrived before a complete event,
 * rushCoupons is requested and FreeCouponResultActivity is opened with the outcome.
 * registerObservers must run before events arrive, and unregisterObservers detaches the same
 * observer instances. setActivity supplies the Activity used to launch the result screen.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.FreeCouponResultActivity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 塔罗分享
 */
class TarotShareManager {

    companion object {

        /**
         * Volatile plus the recheck inside synchronized means only one instance is created and
         * every thread sees it.
         */
        @Volatile
        private var instance: TarotShareManager? = null

        fun getInstance(): TarotShareManager {
            return instance ?: synchronized(this) { instance ?: TarotShareManager().also { instance = it } }
        }
    }

    /**
     * When this is null, the result screen is not launched.
     */
    private var activity: Activity? = null
    private var shareStarted = false
    private var backgroundReady = false

    /**
     * 开始分享
     */
    private val startObserver = Observer<String> { value ->
        if (value == null) return@Observer
        // Any non-null payload marks the start, and the value itself is ignored.
        shareStarted = true
    }
    /**
     * 背景准备
     */
    private val backgroundObserver = Observer<String> { value ->
        if (value == null) return@Observer
        backgroundReady = true
    }

    /**
     * 分享完成
     */
    private val completeObserver = Observer<String> { value ->
        if (!shareStarted) return@Observer
        // Both flags are needed, in either arrival order. A complete event that arrives without
        // both is dropped and leaves the flags unchanged.
        if (!backgroundReady) return@Observer
        // The flags reset before the null check, so a null complete payload still uses up the
        // pair.
        backgroundReady = false
        shareStarted = false
        if (value == null) return@Observer
        // If PreferenceHelper reports a rush today, nothing is requested. Otherwise its rush
        // records are cleared and the request goes out.
        val hasRush = PreferenceHelper.hasRushToday()
        if (hasRush) return@Observer
        PreferenceHelper.clearRushRecords()
        // 分享完成
        val service = ServiceHolder().service
        val observable = service.rushCoupons()
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject) {
                        if (MyApplication.getInstance().applicationContext == null)
                            return
                        // 分享成功
                        PreferenceHelper.markRushToday()
                        val jsonMsg = jsonObject["msg"]
                        if (jsonMsg != null) {
                            val msg = jsonMsg.asString
                            Toast.makeText(MyApplication.getInstance().applicationContext, msg, Toast.LENGTH_SHORT).show()
                        }
                        val intent = Intent(MyApplication.getInstance().applicationContext, FreeCouponResultActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        val jsonElement = jsonObject["status"]
                        // isSuc is true only when status is 0. If the status field is missing, the
                        // extra is not added.
                        jsonElement?.let {
                            if (jsonElement.asInt == 0)
                                intent.putExtra("isSuc", true)
                            else
                                intent.putExtra("isSuc", false)
                        }
                        // Launch failures are caught and nothing is shown.
                        try {
                            activity?.startActivity(intent)
                        } catch (e: Exception) {
                            val msg = "" + e.message
                        }
                    }

                    override fun onComplete() {

                    }

                    // markRushToday runs only in onSuccess, so a failed request leaves the day
                    // unmarked.
                    override fun onFailure(e: ApiException) {

                    }
                })
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun registerObservers() {
        try {
            // Forever observers are not tied to a lifecycle. They stay attached until
            // unregisterObservers removes these same instances.
            LiveEventBusHelper.observeTypedForever(String::class.java, "start_tarot_share", startObserver)
            LiveEventBusHelper.observeTypedForever(String::class.java, "complete_tarot_share", completeObserver)
            LiveEventBusHelper.observeTypedForever(String::class.java, "tarot_share_backgound", backgroundObserver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun unregisterObservers() {
        try {
            LiveEventBusHelper.removeStringObserver("start_tarot_share", startObserver)
            LiveEventBusHelper.removeStringObserver("complete_tarot_share", completeObserver)
            LiveEventBusHelper.removeStringObserver("tarot_share_backgound", backgroundObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }
}
