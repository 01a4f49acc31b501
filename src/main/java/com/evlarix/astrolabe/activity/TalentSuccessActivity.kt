/*
 * Shows the confirmation screen after a talent application is sent. The hardware back key is
 * swallowed, so the only way out is the tv_back button, which opens the main screen with index 0
 * and finishes this screen.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R

class TalentSuccessActivity : BaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(2131100547)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
        setContentView(2131492939)
        (findCachedView(R.id.tv_back) as TextView).setOnClickListener {
            onBackClick(it)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun onBackClick(view: View) {
        val intent = Intent(this@TalentSuccessActivity, NewMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.putExtra("index", 0)
        startActivity(intent)
        finish()
    }

    /**
     * Looks up each id in the layout once and then reuses it from viewCache.
     */
    fun findCachedView(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            findViewById(resId)
        }
    }
}
