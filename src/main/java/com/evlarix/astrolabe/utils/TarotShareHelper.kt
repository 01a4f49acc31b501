/*
 * Watches three string events on the bus to detect a tarot share that went to the background and
 * then completed, and then requests a coupon at most once per day. register and unregister attach
 * and detach the three observers, which share the sharing and backgrounded flags. After a
 * completed share the coupon request runs. Its response shows a message and opens
 * FreeCouponResultActivity through the activity given to setActivity. getInstance returns one
 * shared instance.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.Observer
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.FreeCouponResultActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2

class TarotShareHelper {

    private var activity: Activity? = null

    private var backgrounded = false
    private var sharing = false

    private val startObserver = Observer<String?> { s ->
        if (s != null) {
            sharing = true
        }
    }

    private val backgroundObserver = Observer<String?> { s ->
        if (s != null) {
            backgrounded = true
        }
    }

    /**
     * A completion counts only after both a start event and a background event. Both flags are
     * cleared before the null check, so a null completion still ends the cycle.
     */
    private val completeObserver = Observer<String?> { s ->
        if (!sharing) return@Observer
        if (!backgrounded) return@Observer
        backgrounded = false
        sharing = false
        if (s == null) return@Observer
        // Skips the request when a rush is already recorded for today.
        if (SettingsStore.hasRushToday()) return@Observer
        SettingsStore.clearHasRush()
        ApiRequests.rushCoupons(object : ResultCallback2<RequestPayload?> {
            override fun onPreExecute() {}
            override fun onComplete(resultCode: Int, requestPayload: RequestPayload?) {
                if (MyApplication.getInstance().applicationContext == null || requestPayload == null) return
                // Today is marked only once a non-null response arrives. onException does nothing,
                // so a failed request leaves today unmarked.
                SettingsStore.markRushToday()
                val msg = requestPayload.get("msg")
                if (msg != null) {
                    Toast.makeText(MyApplication.getInstance().applicationContext, msg, Toast.LENGTH_SHORT).show()
                }
                val intent = Intent(MyApplication.getInstance().applicationContext, FreeCouponResultActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val status = requestPayload.get("status")
                if (status != null) {
                    // A status of 0 sets isSuc to true and any other number sets it to false; with
                    // no status the extra is left unset.
                    if (status.toInt() == 0) {
                        intent.putExtra("isSuc", true)
                    } else {
                        intent.putExtra("isSuc", false)
                    }
                }
                try {
                    // If no activity is set, no screen opens, though the message toast still
                    // shows.
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    e.message + ""
                }
            }

            override fun onException(e: ApiException?) {}
        })
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getActivity(): Activity? = activity

    /**
     * Registers the exact observer objects that unregister removes, so both calls must be made on
     * the same instance.
     */
    fun register() {
        try {
            LiveEventBusUtils.observeForeverTyped(String::class.java, "start_tarot_share", startObserver)
            LiveEventBusUtils.observeForeverTyped(String::class.java, "complete_tarot_share", completeObserver)
            LiveEventBusUtils.observeForeverTyped(String::class.java, "tarot_share_backgound", backgroundObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregister() {
        try {
            LiveEventBusUtils.removeStringObserver("start_tarot_share", startObserver)
            LiveEventBusUtils.removeStringObserver("complete_tarot_share", completeObserver)
            LiveEventBusUtils.removeStringObserver("tarot_share_backgound", backgroundObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: TarotShareHelper? = null

        /**
         * Double-checked locking on the volatile field creates at most one instance across
         * threads.
         */
        fun getInstance(): TarotShareHelper =
            instance ?: synchronized(this) {
                instance ?: TarotShareHelper().also { instance = it }
            }
    }
}
