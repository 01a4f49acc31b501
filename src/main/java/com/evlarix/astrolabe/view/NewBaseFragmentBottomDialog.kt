/*
 * Repositions the dialog window after the base onStart has made it transparent: full width, height
 * wrapping the content, anchored at the bottom.
 */
package com.evlarix.astrolabe.view

import android.view.Gravity
import android.view.ViewGroup

/**
 * NewBaseFragmentDialog pinned to the bottom of the screen at full width.
 */
abstract class NewBaseFragmentBottomDialog : NewBaseFragmentDialog() {

    override fun onStart() {
        super.onStart()
        // Without a dialog or window, nothing is changed.
        val window = dialog?.window ?: return
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }
}
