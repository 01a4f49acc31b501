/*
 * Collects a code through InputMessageCodeView, either to create a password in two entries or to
 * check the saved one. The current step is kept only in the title text. Each completed input picks
 * its branch by comparing that text with the string resources. On success it saves state in
 * UserPrefs and restarts at SplashActivity in a cleared task.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.UserPrefs
import com.evlarix.astrolabe.view.InputMessageCodeView
import databinding.SetPasswordBinding
import com.evlarix.astrolabe.utils.StatusBarUtils

class SetPasswordActivity : BaseActivity() {
    private lateinit var binding: SetPasswordBinding
    /**
     * Holds the first entry between the set and confirm steps; it stays empty until then.
     */
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.initStatusBar(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarLightMode(window, true, true)
        }
        binding = SetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        updateUi()
        setupInputListener()
    }

    private fun updateUi() {
        // An empty saved password starts the set flow; otherwise the screen asks for the existing
        // password.
        if (UserPrefs.getPassword().isEmpty()) {
            binding.titleText.text = getString(R.string.set_password)
        } else {
            binding.titleText.text = getString(R.string.input_password)
        }
        // The height is a quarter of the screen width left after 184dp, scaled by 56/46 in integer
        // math. For example, 1080 px wide with 184dp = 552 px gives 528/4 = 132, then 132*56 =
        // 7392, then /46 = 160 px.
        val inputHeight = ((AppUtils.getScreenWidth(this) - AppUtils.dpToPx(this, 184f)) / 4 * 56) / 46
        binding.codeInput.layoutParams.height = inputHeight
    }

    private fun setupInputListener() {
        binding.backButton.setOnClickListener(::onCloseClick)
        binding.codeInput.setInputCompleteListener(object : InputMessageCodeView.InputCompleteListener {
            override fun onEmpty() {}

            // Empty or null content is ignored in every step.
            override fun onComplete(content: String?) {
                if (getString(R.string.set_password) == binding.titleText.text.toString()) {
                    if (!content.isNullOrEmpty()) {
                        password = content
                        if (UserPrefs.getPassword().isEmpty()) {
                            // The field is cleared and the title switched so the next completion
                            // lands in the confirm branch.
                            binding.codeInput.clear()
                            binding.titleText.text = getString(R.string.confirm_password)
                        }
                    }
                } else if (getString(R.string.confirm_password) == binding.titleText.text.toString()) {
                    if (!content.isNullOrEmpty()) {
                        // On a mismatch the first entry is kept, so the user must repeat it rather
                        // than start over.
                        if (password == content) {
                            UserPrefs.setPassword(content)
                            UserPrefs.setAdolescentMode(true)
                            val intent = Intent(this@SetPasswordActivity, SplashActivity::class.java)
                            // Clearing the task drops every existing screen and restarts at
                            // SplashActivity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        } else {
                            binding.codeInput.clear()
                            Toast.makeText(
                                this@SetPasswordActivity,
                                getString(R.string.password_inconsistent),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {
                    // Any other title means the input-password step; a matching code flips
                    // adolescent mode, turning it off if on and on if off.
                    if (!content.isNullOrEmpty()) {
                        if (content == UserPrefs.getPassword()) {
                            UserPrefs.setAdolescentMode(!UserPrefs.isAdolescentMode())
                            val intent = Intent(this@SetPasswordActivity, SplashActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        } else {
                            binding.codeInput.clear()
                            Toast.makeText(
                                this@SetPasswordActivity,
                                getString(R.string.password_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        })
    }

    private fun onCloseClick(view: View) {
        finish()
    }
}
