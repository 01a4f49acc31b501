/*
 * Keeps one lazily built singleton, double-checked on a volatile field, that starts a recharge
 * order and reports it through three caller lambdas. Each pay call runs onStart before the
 * request, then at most one of onSuccess or onFailure. handleResult is the separate step that
 * turns a successful payload into the browser screen. logEvent forwards event names to AppUtils
 * with the application context.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.WebBrowserActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2

/**
 * Pays a fixed amount outside a pay screen, through the same recharge order as
 * BasePayActivity.requestWebPay: the server creates the order and answers with the "url" of its
 * pay page, which handleResult opens in WebBrowserActivity. Nothing is granted here; the server
 * credits the purchase once that page reports it paid.
 */
class PayManager private constructor() {
    companion object {
        @Volatile
        private var instance: PayManager? = null

        fun getInstance(): PayManager =
            instance ?: synchronized(this) { instance ?: PayManager().also { instance = it } }
    }

    /** A finished activity drops the answer, so no callback reaches a closed screen. */
    fun pay(
        activity: Activity,
        amount: String,
        payType: Int,
        r: String,
        onStart: () -> Unit,
        onSuccess: (RequestPayload) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Only amount, payType and r come from the caller; the first argument is always sent as an
        // empty string.
        ApiRequests.rechargeWallet("", amount, payType, r, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                onStart()
            }

            // errCode is not consulted: any non-null payload counts as success, whatever its code.
            override fun onComplete(errCode: Int, res: RequestPayload?) {
                // isFinishing is checked when the answer arrives, not when the call is made, so a
                // screen closed mid-request hears nothing further, although onStart has already
                // run.
                if (activity.isFinishing) return
                if (res == null) {
                    // A null payload becomes a failure with an empty message, so onFailure's text
                    // can be blank and callers need their own wording.
                    onFailure("")
                    return
                }
                onSuccess(res)
            }

            override fun onException(e: ApiException) {
                if (activity.isFinishing) return
                onFailure(e.message ?: "")
            }
        })
    }

    /** Opens the order's pay page; an answer without a "url" opens nothing. */
    fun handleResult(result: RequestPayload) {
        // A missing json object or missing url both give null or empty here, and the isEmpty check
        // stops both.
        val url = result.json?.optString("url")
        if (TextUtils.isEmpty(url)) return
        // The application context lets the page open even if the calling activity is gone;
        // starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, added
        // below.
        val context = MyApplication.getInstance()
        val intent = Intent(context, WebBrowserActivity::class.java)
        intent.putExtra("url", url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun logEvent(eventName: String) {
        AppUtils.reportEvent(MyApplication.getInstance(), eventName)
    }
}
