/*
 * Singleton LitePal update-or-delete callback that writes the affected row count to the debug log.
 */
package com.evlarix.astrolabe.utils.GooglePay

import android.util.Log
import org.litepal.crud.callback.UpdateOrDeleteCallback

object DeleteLogger : UpdateOrDeleteCallback {
    private const val TAG = "BillingRepository"

    override fun onFinish(rowsAffected: Int) {
        Log.d(TAG, "delete:$rowsAffected")
    }
}
