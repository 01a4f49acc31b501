/*
 * Closes the given dialog when any view it is attached to is clicked; the clicked view is ignored.
 */
package com.evlarix.astrolabe.activity

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
