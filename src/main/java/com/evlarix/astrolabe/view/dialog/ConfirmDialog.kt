/*
 * Builds, but does not show, a platform AlertDialog whose buttons use the app's confirm and cancel
 * strings; the caller shows the returned Dialog.
 */
package com.evlarix.astrolabe.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.evlarix.astrolabe.R

/**
 * A message with confirm and cancel buttons; each button closes the dialog and reports to the
 * callback. An empty title shows no title.
 */
object ConfirmDialog {

    interface ConfirmDialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    fun create(
        context: Context,
        title: String,
        message: String,
        cancelable: Boolean,
        callback: ConfirmDialogCallback
    ): Dialog {
        // With cancelable true, the back key or a tap outside closes the dialog without calling
        // either callback method, since only the two buttons report.
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.confirm) { _, _ -> callback.onConfirm() }
            .setNegativeButton(R.string.cancel) { _, _ -> callback.onCancel() }
        if (title.isNotEmpty()) {
            builder.setTitle(title)
        }
        return builder.create()
    }
}
