/*
 * Shows a double-chart entry screen. It sets up an immersive status bar, inflates its layout,
 * builds a tag string from an optional "r" intent extra and wires four click targets. Back only
 * closes the screen. The library text and both choose rows open AstrolateLibraryActivity, passing
 * the tag and type "double", and then close this screen. The click handlers sit in the companion
 * object and reach the activity through an explicit parameter.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R

class DoubleAstrolateActivity : BaseActivity() {

    /**
     * Stays "double_astrolate" unless readTagExtra prefixes it, for example r="home" gives
     * "home...double_astrolate".
     */
    private var astrolateTag: String = "double_astrolate"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With fitsSystemWindows(false), ImmersionBar does not pad the content for the status bar.
        ImmersionBar
            .with(this)
            .fitsSystemWindows(false)
            .statusBarColor(2131100603)
            .statusBarDarkFont(false)
            .init()
        setContentView(2131492922)

        readTagExtra()
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackClick(this, it)
        }
        findViewById<TextView>(R.id.tvAstroLibrary).setOnClickListener {
            onLibraryClick(this, it)
        }
        findViewById<LinearLayout>(R.id.llChoose1).setOnClickListener {
            onChoose1Click(this, it)
        }
        findViewById<LinearLayout>(R.id.llChoose2).setOnClickListener {
            onChoose2Click(this, it)
        }
    }

    /**
     * A missing "r" extra leaves the default tag unchanged.
     */
    private fun readTagExtra() {
        val r = intent.getStringExtra("r")
        if (r != null) {
            astrolateTag = "$r...$astrolateTag"
        }
    }

    private fun openAstrolateLibrary() {
        val intent = Intent(this, AstrolateLibraryActivity::class.java)
        intent.putExtra("r", astrolateTag)
        intent.putExtra("type", "double")
        startActivity(intent)
        // Finishing here keeps this screen off the back stack, so Back from the library skips it.
        finish()
    }

    /**
     * Each handler ignores its View argument; the three choose and library handlers act the same.
     */
    companion object {
        @JvmStatic
        private fun onBackClick(activity: DoubleAstrolateActivity, v: View) {
            activity.finish()
        }

        @JvmStatic
        private fun onLibraryClick(activity: DoubleAstrolateActivity, v: View) {
            activity.openAstrolateLibrary()
        }

        @JvmStatic
        private fun onChoose1Click(activity: DoubleAstrolateActivity, v: View) {
            activity.openAstrolateLibrary()
        }

        @JvmStatic
        private fun onChoose2Click(activity: DoubleAstrolateActivity, v: View) {
            activity.openAstrolateLibrary()
        }
    }
}
