/*
 * Shows the question text passed in under "result" in an editable field with the keyboard raised,
 * and returns the edited text to the caller. onCreate configures the window, sets the layout, then
 * restores the text, focuses the field and wires listeners; these helpers touch the layout's
 * views, so they must run after setContentView. Tapping the container or the confirm button hides
 * the keyboard, trims the text, sets RESULT_OK with it under "result" and finishes, while a
 * counter tracks the field's length against 100.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AppUtils
import kotlinx.android.synthetic.main.activity_astro_question_result.*
import kotlin.text.trim

class AstroQuestionResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE shrinks the layout above the keyboard, and ALWAYS_VISIBLE keeps the
        // keyboard up on entry.
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE).init()
        setContentView(R.layout.activity_astro_question_result)

        restoreQuestionText()
        focusQuestionInput()
        setupListeners()
    }

    private fun restoreQuestionText() {
        val text = intent.getStringExtra("result")
        et_question.setText(Editable.Factory.getInstance().newEditable(text))
    }

    private fun focusQuestionInput() {
        et_question.isFocusable = true
        et_question.isFocusableInTouchMode = true
        et_question.requestFocus()
        // Repeats the always-visible keyboard mode so the focused field opens with the keyboard
        // shown.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun setupListeners() {
        // Tapping outside the input also submits the current text
        rlContainer.setOnClickListener {
            AppUtils.hideKeyboard(this@AstroQuestionResultActivity)

            val data = Intent()
            // Trimming drops leading and trailing whitespace, so "  hi " comes back as "hi".
            data.putExtra("result", et_question.text.trim().toString())

            setResult(Activity.RESULT_OK, data)
            finish()
        }

        et_question.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Counts the untrimmed text, so "  hi " shows 5/100 even though "hi" is
                    // returned.
                    tv_length.text = "${s.length}/100"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        llConfirm.setOnClickListener {
            AppUtils.hideKeyboard(this@AstroQuestionResultActivity)

            val data = Intent()
            data.putExtra("result", et_question.text.trim().toString())

            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
