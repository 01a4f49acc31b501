/*
 * Hides the soft keyboard for the window that holds a given EditText, through one shared instance
 * because the constructor is private.
 */
package com.evlarix.astrolabe.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 键盘工具类
 */
class KeyboardUtils private constructor() {

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(context: Context, text: EditText?) {
        // A null EditText makes the call do nothing.
        if (text == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(text.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    companion object {

        val instance: KeyboardUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KeyboardUtils() }
    }
}
