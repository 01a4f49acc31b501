/*
 * Shows the adolescent-mode intro screen. It sets up a light status bar and drops the title bar
 * below the status bar. The back button closes the screen, and the open button starts the password
 * screen while leaving this one on the back stack.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlarix.astrolabe.utils.AstroUtils
import databinding.AdolescentModeBinding
import com.evlarix.astrolabe.utils.StatusBarUtils

class AdolescentModeActivity : BaseActivity() {
    private lateinit var binding: AdolescentModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.initStatusBar(this)
        // Light status-bar icons are only requested on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarLightMode(window, true, true)
        }
        binding = AdolescentModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Anchoring to the parent top and adding the status bar height as top margin keeps the
        // title bar from sitting under the status bar.
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = AstroUtils.getStatusBarHeight(this@AdolescentModeActivity)
        }
        binding.titleBar.layoutParams = layoutParams

        binding.backButton.setOnClickListener(::onCloseClick)
        binding.openButton.setOnClickListener(::onSetPasswordClick)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onSetPasswordClick(view: View) {
        startActivity(Intent(this,SetPasswordActivity::class.java))
    }
}
