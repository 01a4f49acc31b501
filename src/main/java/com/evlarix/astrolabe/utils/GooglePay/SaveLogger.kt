/*
 * Singleton LitePal save callback that logs whether the save succeeded, under the same tag as
 * DeleteLogger.
 */
package com.evlarix.astrolabe.utils.GooglePay

import android.util.Log
import org.litepal.crud.callback.SaveCallback

object SaveLogger : SaveCallback {
    private const val TAG = "BillingRepository"

    override fun onFinish(success: Boolean) {
        Log.d(TAG, "存储：$success")
    }


}
