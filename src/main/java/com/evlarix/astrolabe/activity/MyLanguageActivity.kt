/*
 * Lets the user pick the app language from three checkboxes that act as a single choice, stored
 * through PreferenceHelper as 0, 1 or 2. initData ticks the box that matches the stored value
 * before bindListeners attaches any listener, so showing the current choice does not save it again
 * or relaunch. After that, checking a box unchecks the other two, stores its code and calls
 * NewMainActivity.launch.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.widget.CheckBox
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.utils.PreferenceHelper

class MyLanguageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //透明状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
        setContentView(R.layout.activity_my_language)
        initData()
        bindListeners()
    }

    // 0：跟随系统，1：简体中文，2：繁體中文
    private fun initData() {
        val languageStatus = PreferenceHelper.getLanguageStatus()
        // A stored value outside 0 to 2 matches no branch and leaves every box unchecked.
        when (languageStatus) {
            0 ->
                findViewById<CheckBox>(R.id.cbSystem).isChecked = true

            1 ->
                findViewById<CheckBox>(R.id.cbSimple).isChecked = true

            2 ->
                findViewById<CheckBox>(R.id.cbTraditional).isChecked = true

        }
    }

    /**
     * Unchecking the other boxes fires their listeners with isChecked false, which the if guards
     * ignore, so only the box the user checked saves a value and relaunches.
     */
    private fun bindListeners() {
        val cbSystem = findViewById<CheckBox>(R.id.cbSystem)
        val cbSimple = findViewById<CheckBox>(R.id.cbSimple)
        val cbTraditional = findViewById<CheckBox>(R.id.cbTraditional)
        cbSystem.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbSimple.isChecked = false
                cbTraditional.isChecked = false
                PreferenceHelper.setLanguageStatus(0)
                NewMainActivity.launch(this)
            }
        }
        cbSimple.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbSystem.isChecked = false
                cbTraditional.isChecked = false
                PreferenceHelper.setLanguageStatus(1)
                NewMainActivity.launch(this)
            }
        }
        cbTraditional.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbSystem.isChecked = false
                cbSimple.isChecked = false
                PreferenceHelper.setLanguageStatus(2)
                NewMainActivity.launch(this)
            }
        }
    }
}
