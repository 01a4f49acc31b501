/*
 * Collects label and action pairs in two lists that addItem keeps in step, then shows the labels
 * as a platform AlertDialog list. The tapped index picks the action at the same position.
 */
package com.evlarix.astrolabe.view.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * A list of actions; tapping one closes the sheet and runs that item's action.
 */
class ActionSheetDialog(private val context: Context) {

    private val labels = ArrayList<String>()
    private val actions = ArrayList<() -> Unit>()

    fun addItem(label: String, action: () -> Unit) {
        labels.add(label)
        actions.add(action)
    }

    fun show() {
        AlertDialog.Builder(context)
            .setItems(labels.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                actions[which]()
            }
            .show()
    }
}
