/*
 * Infers whether the soft keyboard is visible from layout changes. On every global layout pass it
 * compares the root view height with the visible window frame, and it reports only changes to the
 * listener. keyboardVisible holds the last state, so repeated layouts do not repeat callbacks.
 * When no listener is set, the state still updates.
 */
package com.evlarix.astrolabe.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * 监听键盘显示隐藏
 */
class KeyboardVisibilityWatcher {

    /**
     * 监听键盘显示隐藏
     */
    private var listener: OnKeyboardVisibilityListener? = null

    /**
     * 键盘是否可见
     */
    private var keyboardVisible = false

    /**
     * 监听键盘显示隐藏
     */
    interface OnKeyboardVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * 监听键盘显示隐藏
     */
    fun attachToActivity(activity: Activity) {
        val contentView = activity.window.decorView.findViewById<View>(android.R.id.content)
        attachToView(contentView)
    }

    /**
     * 监听键盘显示隐藏
     */
    fun attachToView(v: View): KeyboardVisibilityWatcher {
        // Each call adds another layout listener, and none is removed here.
        v.viewTreeObserver.addOnGlobalLayoutListener { checkKeyboardVisibility(v) }
        return this
    }

    private fun checkKeyboardVisibility(v: View) {
        val r = Rect()
        v.getWindowVisibleDisplayFrame(r)
        // For example, a root height of 2400 and a visible frame from 0 to 1600 give 800. That is
        // above 300, so the keyboard counts as shown.
        val heightDiff = v.rootView.height - (r.bottom - r.top)
        // The threshold is compared in raw pixels, with no density scaling.
        if (heightDiff > 300) {
            if (!keyboardVisible) {
                keyboardVisible = true
                listener?.onVisibilityChanged(true)
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false
                listener?.onVisibilityChanged(false)
            }
        }
    }

    fun setListener(listener: OnKeyboardVisibilityListener?): KeyboardVisibilityWatcher {
        this.listener = listener
        return this
    }
}
