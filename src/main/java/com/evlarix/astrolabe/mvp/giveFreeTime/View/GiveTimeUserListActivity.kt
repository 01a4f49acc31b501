/*
 * Shows a pull-to-refresh, load-more list of users who can be given free time, driven by a
 * GiveFreeTimePresenter that owns the list adapter and reports back through the GiveTimeView
 * callbacks. start puts the entity into the intent, and onCreate reads it before setting up the
 * views. Without it, the screen only offers the back button. A refresh or a search starts again at
 * page 0, clears the adapter and requests a page of size 10 filtered by the search text, while
 * load-more moves on to the next page.
 */
package com.evlarix.astrolabe.mvp.giveFreeTime.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.entity.LivePreEntity
import com.evlarix.astrolabe.mvp.gift.dialog.GiveFreeTimePresenter
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_give_time_user_list.*

/**
 * 赠送免费时间的用户列表
 */
class GiveTimeUserListActivity: BaseActivity(), GiveTimeView, OnRefreshListener, OnLoadMoreListener {
    // Zero-based page index. onRefresh resets it to 0, onLoadMore advances it and showError steps
    // it back.
    private var page = 0
    lateinit var presenter: GiveFreeTimePresenter
    // Stays null when the intent has no such extra, and then setupViews returns before creating
    // the presenter.
    private var livePreEntity:LivePreEntity?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_time_user_list)
        // Must run before setupViews, which needs the entity to build the presenter.
        readIntentEntity()
        setupViews()
    }

    private fun readIntentEntity() {
        val intent = getIntent()
        if (intent != null) {
            livePreEntity = intent.getSerializableExtra("livePreEntity") as LivePreEntity?
        }
    }

    private fun setupViews() {
        // Set before the early return so that back still works when no entity arrived.
        iv_back.setOnClickListener { finish() }
        if (livePreEntity == null || isFinishing) {
            return
        }
        // The presenter is lateinit and is set only here, so every callback that reads it depends
        // on this line having run.
        presenter = GiveFreeTimePresenter(this, this, livePreEntity!!)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        irv.setLayoutManager(layoutManager)
        val header = FavouriteRefreshHeaderView(this)
        val height = AppUtils.dpToPx(this, 80F)
        header.setLayoutParams(
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        )
        irv.setRefreshHeaderView(header)

        irv.setOnRefreshListener(this)
        irv.setOnLoadMoreListener(this)
        irv.setRefreshEnabled(true)
        irv.setLoadMoreEnabled(true)
        irv.iAdapter = presenter.userAdapter
        // Searching is a refresh, so the current text is applied starting from page 0.
        tv_search.setOnClickListener { onRefresh() }
        onRefresh()
    }

    override fun onLoadMore() {
        page++
        presenter.sendGift(page, 10, tv_edit_search.text.toString())
    }

    override fun onRefresh() {
        page = 0
        // Cleared before the request so that page 0 replaces the old rows instead of being added
        // after them.
        presenter.userAdapter.clearData()
        presenter.sendGift(page, 10, tv_edit_search.text.toString())
    }

    override fun showGiveTimeInfo(payLoad: RequestPayload) {
        dismissLoading()
        irv.setRefreshing(false)
        // The hint is left unchanged when the payload has no remaining-time value.
        if (TextUtils.isEmpty(payLoad.get("surplus_give_time"))) return
        tv_hint?.text = "免费时长不作为收益结算，您今天还可以赠送${payLoad.get("surplus_give_time")}分钟"
    }

    override fun onGiveSuccess() {
        dismissLoading()
        // Reloads from the first page so the list reflects the completed gift.
        onRefresh()
    }

    override fun showError(msg: String) {
        dismissLoading()
        // Only a failed page load reports here; a failed later page is asked for again by the
        // next load-more.
        if (page > 0) page--
        super.showToast(msg)
        irv.setRefreshing(false)
    }

    override fun showMessage(msg: String) {
        dismissLoading()
        if (!TextUtils.isEmpty(msg)) {
            super.showToast(msg)
        }
    }

    // The presenter's toast requests appear as the loading indicator with that text. Real toasts
    // go through super.showToast.
    override fun showToast(msg: String) {
        showLoading(msg)
    }

    companion object {
        fun start(context: Activity, livePreEntity: LivePreEntity) {
            val intent = Intent(context, GiveTimeUserListActivity::class.java)
            // This key must match the one read in readIntentEntity.
            intent.putExtra("livePreEntity", livePreEntity)
            context.startActivity(intent)
        }
    }
}
