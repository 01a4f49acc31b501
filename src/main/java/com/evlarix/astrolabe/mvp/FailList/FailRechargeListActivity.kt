/*
 * Lists the current user's locally stored purchase records, loaded asynchronously from LitePal by
 * uid. The activity owns the item list and gives the same instance to the adapter, so each refresh
 * refills that shared list. A successful delete triggers a reload. Retry asks BillingRepository to
 * query in-app purchases again, and both its success and failure callbacks reload the list. A
 * string observer on "billing_query_size_empty" stops the loading indicators; it is registered in
 * onCreate and removed in onDestroy.
 */
package com.evlarix.astrolabe.mvp.FailList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.IRecyclerView
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.CommonListActivity
import com.evlarix.astrolabe.utils.GooglePay.BillingRepository
import com.evlarix.astrolabe.utils.GooglePay.LocalJsonBean
import com.evlarix.astrolabe.utils.LiveEventBusUtils

import org.litepal.LitePal

class FailRechargeListActivity : CommonListActivity() {
    private var items: ArrayList<LocalJsonBean> = arrayListOf()
    /**
     * Only this exact event value clears the loading and refresh indicators; any other string is
     * ignored.
     */
    private val emptyObserver = Observer<String?> {
        if (it == "billing_query_size_empty") {
            runOnUiThread {
                hideLoading()
                findViewById<IRecyclerView>(R.id.irv_common).setRefreshing(false)
            }
        }
    }
    val adapter = FailRechargeAdapter(this@FailRechargeListActivity)
    override fun createAdapter(): RecyclerView.Adapter<FailRechargeViewHolder> {
        // Shares the activity's list instance, so onRefresh's clear and addAll change what the
        // adapter shows.
        adapter.items = items
        adapter.listener = object : ItemActionListener {
            // A count of zero means no row matched the token, so the list is not reloaded.
            override fun onDeleted(deletedCount: Int) {
                if (deletedCount > 0) {
                    runOnUiThread{showToast("删除成功")}
                    onRefresh()
                } else {
                    runOnUiThread{showToast("删除失败,请刷新后再试")}
                }
            }

            override fun retry() {
                queryPurchases()
            }
        }

        return adapter

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.titleLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.hj_gray_1))
        findViewById<RelativeLayout>(R.id.rl_root).setBackgroundColor(ContextCompat.getColor(this, R.color.hj_gray_1))
        findViewById<IRecyclerView>(R.id.irv_common).setBackgroundColor(ContextCompat.getColor(this, R.color.hj_gray_1))
        findViewById<RelativeLayout>(R.id.titleLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_action_title).setTextColor(ContextCompat.getColor(this, com.netease.nim.uikit.R.color.white))
        showTitle("有问题的订单")
        onRefresh()
        // observeStringForever is not tied to the lifecycle, which is why onDestroy must remove
        // the same observer instance.
        LiveEventBusUtils.observeStringForever("billing_query_size_empty", emptyObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveEventBusUtils.removeStringObserver("billing_query_size_empty", emptyObserver)
    }

    override fun onRefresh() {
        showLoading()
        val irv_common = findViewById<IRecyclerView>(R.id.irv_common)
        irv_common.setRefreshing(true)
        // The uid is turned into a String with "" + so it can be the where-clause argument.
        val currentUid = MyApplication.getInstance().userAccountInfo.uid

        LitePal.where("uid = ?", "" + currentUid).findAsync(LocalJsonBean::class.java).listen {
            runOnUiThread {
                irv_common.setRefreshing(false)
                hideLoading()
            }
            // When the activity is finishing or the query returns null, the adapter is only
            // notified and the current items stay as they are.
            if (isFinishing || it == null) {
                runOnUiThread { adapter.notifyDataSetChanged() }
            } else {
                runOnUiThread {
                    // Clearing and notifying before refilling removes stale rows, for example rows
                    // deleted since the last load.
                    adapter.items.clear()
                    adapter.notifyDataSetChanged()
                    adapter.items.addAll(it)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * No paging: onRefresh loads all matching rows in one query.
     */
    override fun onLoadMore() {}
    private fun queryPurchases() {
        runOnUiThread {
            showLoading()
        }
        // The repository is obtained with the application instance, and the listener is set before
        // start() and queryInAppPurchases() are called.
        MyApplication.getInstance().also {
            with(BillingRepository.obtain(it)) {
                setPurchaseListener(object : BillingRepository.PurchaseListener {
                    override fun onPurchaseSucceeded(originalJson: String) {
                        runOnUiThread {
                            showToast("充值成功,请刷新钱包")
                            hideLoading()
                        }
                        onRefresh()
                    }

                    // Failure shows no message; it only hides the loading indicator and reloads
                    // the list.
                    override fun onPurchaseFailed(originalJson: String, token: String) {
                        runOnUiThread { hideLoading() }
                        onRefresh()
                    }

                })
                start()
                queryInAppPurchases()
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, FailRechargeListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
