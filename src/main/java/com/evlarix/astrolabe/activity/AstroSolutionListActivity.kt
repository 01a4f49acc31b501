/*
 * Hosts an AstroSolutionListFragment in the layout's fragment container under a white status bar
 * with dark icons, and finishes when the back icon is tapped.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.fragment.AstroSolutionListFragment
import kotlinx.android.synthetic.main.activity_astro_solution_list.*

class AstroSolutionListActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white).statusBarDarkFont(true).keyboardEnable(false).init()
        setContentView(R.layout.activity_astro_solution_list)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment, AstroSolutionListFragment.create())
            .commit()
        ivBack.setOnClickListener {
            finish()
        }
    }
}
