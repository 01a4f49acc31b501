/*
 * Shows a notice hub screen. It styles the status bar, inflates the layout and then attaches
 * listeners, so the views exist when they are looked up. Every tap goes through one shared click
 * handler, which either closes the screen or opens DynamicActivity with a "type" extra naming the
 * chosen notice kind.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import org.jetbrains.anko.startActivity

/**
 * 通知汇总页。
 *
 * 顶部返回按钮 + 3 个点击入口（回应 / 赞 / 收藏），点击后跳转 [DynamicActivity]，
 * 通过 Intent extra "type" 带入对应的通知类型。
 */
class NoticeActivity : BaseFragmentActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状态栏：白底 + 暗色字 + 键盘自适应
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()

        setContentView(R.layout.activity_notice)

        // Must run after setContentView, because findViewById only finds views once the layout has
        // been inflated.
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llResponse).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llLike).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCollection).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, matches no branch, and the tap is ignored; the strings are
        // what DynamicActivity receives under the "type" key.
        when (view?.id) {
            R.id.ivBack -> finish()
            R.id.llResponse -> startActivity<DynamicActivity>("type" to "response")
            R.id.llLike     -> startActivity<DynamicActivity>("type" to "like")
            R.id.llCollection -> startActivity<DynamicActivity>("type" to "collection")
        }
    }
}
