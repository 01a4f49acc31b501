/*
 * Shows a fans contribution ranking screen: two segment tabs above one list, backed by
 * FansContributionPresenter. onCreate reads uid, from and r from the intent extras and from
 * getIntentData, builds the tabs and the rank link, then asks the presenter to load contributions
 * for uid. The presenter reports back through onRewardLoaded or onRewardError. The tab listener
 * and onRewardLoaded both decide whether the empty-state text shows by checking the presenter's
 * adapter after updateTab has run.
 */
package com.evlarix.astrolabe.mvp.FansContributionList.View

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evlarix.astrolabe.activity.NewRankListActivity
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.mvp.FansContributionList.Api.ContributionListResponse
import com.evlarix.astrolabe.mvp.FansContributionList.Presenter.FansContributionPresenter
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.MyListView
import com.evlarix.astrolabe.view.SegmentTabLayout.OnTabSelectListener
import com.evlarix.astrolabe.view.SegmentTabLayout.SegmentTabLayout

class FansRewardListActivity : BaseActivity(), FansRewardView {
    /**
     * Built during field initialization with this activity as both arguments, so it already exists
     * when onCreate calls loadContributions.
     */
    private val presenter: FansContributionPresenter = FansContributionPresenter(this, this)

    var from: String = ""
    var uid: String = ""
    var rank: String = "fansrewardlist"

    override fun onRetry() {
        showDefaultLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492928)
        readIntentParams()
        initViews()
        presenter.loadContributions(uid)
    }

    /**
     * Each key is read from the extras first and then from getIntentData, so a value found in the
     * latter overrides the extra.
     */
    private fun readIntentParams() {
        intent.getStringExtra("uid")?.let { uid = it }
        // uid is taken from the data only when the key exists; it is read as an int and turned
        // back into a string.
        getIntentData()?.takeIf { it.has("uid") }?.let { uid = it.optInt("uid").toString() }

        intent.getStringExtra("from")?.let { from = it }
        getIntentData()?.optString("from")?.let { from = it }

        intent.getStringExtra("r")?.let { rank = it }
        getIntentData()?.optString("r")?.let { rank = it }
        // Builds the tag passed on to NewRankListActivity: r = "home" becomes
        // "home...fansrewardlist", while an empty r leaves plain "fansrewardlist".
        rank = if (TextUtils.isEmpty(rank)) {
            "fansrewardlist"
        } else {
            "$rank...fansrewardlist"
        }
    }

    private fun initViews() {
        val labels = ArrayList<String>()
        labels.add(LocaleUtils.convertByPreference("贡献周榜"))
        labels.add(LocaleUtils.convertByPreference("贡献月榜"))
        findViewById<SegmentTabLayout>(R.id.stl).setTabData(labels.toTypedArray())
        findViewById<SegmentTabLayout>(R.id.stl)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    val tvHint = findViewById<TextView>(R.id.tv_hint)
                    // updateTab runs first so that the empty check below sees the adapter contents
                    // for the chosen tab.
                    presenter.updateTab(tvHint, position)
                    if (presenter.getAdapter().getItems().size == 0) {
                        findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
                    }
                }

                override fun onTabReselect(position: Int) {}
            })
        findViewById<MyListView>(R.id.mlv).adapter = presenter.getAdapter()
        // The rank link is shown underlined only when no from value was passed, and hidden
        // otherwise, though its click listener is set in both cases.
        if (TextUtils.isEmpty(from)) {
            // The overload with FROM_HTML_MODE_COMPACT needs API 24; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_rank).text =
                    Html.fromHtml(LocaleUtils.convertByPreference("<u>主播排行榜</u>"),
                        Html.FROM_HTML_MODE_COMPACT)
            } else {
                findViewById<TextView>(R.id.tv_rank).text =
                    Html.fromHtml(LocaleUtils.convertByPreference("<u>主播排行榜</u>"))
            }
        } else {
            findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_rank).setOnClickListener {
            val intent = Intent(this, NewRankListActivity::class.java)
            intent.putExtra("r", rank)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
    }

    override fun onRewardLoaded(response: ContributionListResponse) {
        // Stops here once the activity is finishing, so a late result does not touch views of a
        // closing screen.
        if (isFinishing) return
        dismissLoading()
        findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
        // Each new result resets the screen to the first tab and repeats the tab-select logic for
        // it.
        findViewById<SegmentTabLayout>(R.id.stl).currentTab = 0
        val tvHint = findViewById<TextView>(R.id.tv_hint)
        presenter.updateTab(tvHint, 0)
        if (presenter.getAdapter().getItems().size == 0) {
            findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
        }
    }

    override fun onRewardError(error: ApiException?) {
        if (isFinishing) return
        dismissLoading()
        findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
        // A toast appears only when the error carries a message; the empty-state text shows either
        // way.
        error?.message?.let { showToast4(it) }
    }
}
