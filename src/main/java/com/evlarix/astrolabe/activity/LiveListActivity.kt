/*
 * Hosts LiveListFragment in R.id.content_layout under a transparent status bar with dark icons,
 * and closes the screen when the back arrow is tapped.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.fragment.LiveListFragment

/*
直播列表
 */
class LiveListActivity :BaseFragmentActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //透明状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
        setContentView(R.layout.activity_live_list)
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.content_layout,LiveListFragment()).commitAllowingStateLoss()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
           finish()
        }
    }
}
