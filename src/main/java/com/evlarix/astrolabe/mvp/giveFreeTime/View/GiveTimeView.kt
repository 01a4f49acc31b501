/*
 * Callbacks through which the gifting presenter reports information, success, errors and messages
 * to the screen.
 */
package com.evlarix.astrolabe.mvp.giveFreeTime.View

import com.evlarix.astrolabe.api.RequestPayload

public interface GiveTimeView {
    fun showGiveTimeInfo(payLoad: RequestPayload)
    fun onGiveSuccess()
    fun showError(msg: String)
    fun showMessage(msg: String)
    fun showToast(msg: String)
}
