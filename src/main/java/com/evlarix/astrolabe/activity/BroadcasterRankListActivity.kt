/*
 * Shows ranking boards fetched by ApiRequests.getMasterRanking. Each house in the response becomes
 * a SegmentTabLayout tab, and its aspects are kept in rankMap under the tab index. RankAdapter
 * lists the selected tab's aspects, while the response's stars fill a podium of up to three slots.
 * The page counter gates reloads: onCreate fires the first request, and onResume only refreshes
 * once a reply or error has come back. A reload keeps the user's tab, whereas the first load picks
 * the house numbered 1.
 */
package com.evlarix.astrolabe.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ChartData
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.view.MyListView
import com.evlarix.astrolabe.view.SegmentTabLayout.OnTabSelectListener
import com.evlarix.astrolabe.view.SegmentTabLayout.SegmentTabLayout
import de.hdodenhof.circleimageview.CircleImageView

class BroadcasterRankListActivity : BaseFragmentActivity() {
    private var activity = this
    /**
     * Counts finished ranking requests, successful or not; while it is 0, loadRankList(true) does
     * nothing.
     */
    var page = 0
    /**
     * Index into rankMap of the tab whose rows are shown; it is kept across reloads.
     */
    var selectedIndex = 0
    /**
     * Maps a tab index to that house's aspects and is overwritten per response; keys left from a
     * longer earlier response are not removed.
     */
    val rankMap = HashMap<Int, List<ChartData.House.Aspect>>()
    /**
     * Filled by readIntent and defaults to "rankList".
     */
    var rankType = "rankList"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
        setContentView(R.layout.activity_broadcaster_rank_list)
        readIntent()
        // First load, the only one allowed to choose the default tab.
        loadRankList(false)
        findViewById<ImageView>(R.id.iv_close)
                .setOnClickListener(this::onCloseClick)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs right after onCreate, while page is still 0, so that call returns at once;
        // later resumes refresh the lists.
        loadRankList(true)
    }

    private fun loadRankList(loadMore: Boolean) {
        // Skips reload requests until the first request has finished.
        if (page == 0 && loadMore) {
            return
        }
        ApiRequests.getMasterRanking(object : ResultCallback2<ChartData?> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            override fun onComplete(status: Int, result: ChartData?) {
                // Replies that arrive after finish() are dropped before any view is touched.
                if (isFinishing) {
                    return
                }
                // Counted even when result is null, so resumes can refresh after any reply.
                page++
                dismissLoading()
                result?.let {
                    // A fresh adapter is made per response; the tab listener set below captures
                    // this instance.
                    val adapter = RankAdapter(activity)
                    findViewById<MyListView>(R.id.listview)
                            .setAdapter(adapter)
                    val houses: List<ChartData.House>? = it.houses
                    houses?.let {
                        val list = ArrayList<String>()
                        var i = 0
                        // For each house, the tab title is its name and rankMap[i] holds its
                        // aspects. For example, houses A, B, C where B has number 1 give tabs A,
                        // B, C and, on the first load, selectedIndex 1.
                        while (i < it.size) {
                            list.add(it[i].name)
                            rankMap[i] = it[i].aspects
                            if (it[i].number == 1) { // 默认选中的榜单
                                // On a reload the user's current tab wins over the server default.
                                if (!loadMore) {
                                    selectedIndex = i
                                }
                            }
                            ++i
                        }
                        (rankMap[selectedIndex] as ArrayList<ChartData.House.Aspect>?)?.let { adapter.updateItems(it) }
                        if (list.size == 0) {
                            // This returns from onComplete itself, so with no houses the top-three
                            // section is not updated either.
                            return
                        }
                        try {
                            // Any exception from setTabData is ignored, and the listener and
                            // current tab are still set.
                            findViewById<SegmentTabLayout>(R.id.segmentTablayout)
                                    .setTabData(list.toTypedArray())
                        } catch (e: Exception) {
                        }
                        findViewById<SegmentTabLayout>(R.id.segmentTablayout)
                                .setOnTabSelectListener(object : OnTabSelectListener {
                                    override fun onTabReselect(position: Int) {}
                                    override fun onTabSelect(position: Int) {
                                        // Remembered so the next reload reopens this tab.
                                        selectedIndex = position
                                        val items: ArrayList<ChartData.House.Aspect>? = rankMap[position] as ArrayList<ChartData.House.Aspect>?
                                        items?.let { adapter.updateItems(it) }
                                    }
                                })
                        // Highlights the tab whose rows were already loaded above.
                        findViewById<SegmentTabLayout>(R.id.segmentTablayout)
                                .setCurrentTab(selectedIndex)
                    }
                    val topList = it.stars
                    topList?.let { it ->
                        showTopThree(it as ArrayList<ChartData.Star>)
                    }
                }
            }

            override fun onException(e: ApiException?) {
                if (isFinishing) {
                    return
                }
                // Errors also advance page, so a failed first load still lets later resumes retry.
                page++
                dismissLoading()
                e?.message?.let {
                    showToast(it)
                }
            }
        })
    }

    private fun readIntent() {
        if (intent == null) {
            return
        }
        // Precedence: intentData's "r" over the "r" extra, then the data URI's "r" query
        // parameter, then "rankList".
        rankType = intent.getStringExtra("r") ?: ""
        intentData?.let {
            // When intentData exists, its value replaces the extra even if it is empty, which
            // leaves the fallbacks below to apply.
            rankType = it.optString("r") ?: ""
        }
        if (TextUtils.isEmpty(rankType)) {
            intent?.data?.let {
                // Only reached when both earlier sources gave an empty value.
                rankType = it.getQueryParameter("r") ?: "rankList"
            }
        }
        if (TextUtils.isEmpty(rankType)) {
            rankType = "rankList"
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun showTopThree(top: ArrayList<ChartData.Star>?) {
        // No stars: the whole podium is hidden.
        if (top == null || top.size == 0) {
            findViewById<ImageView>(R.id.zhouimg).visibility = View.GONE
            findViewById<LinearLayout>(R.id.zhouLayout).visibility = View.GONE
            return
        }
        // One star sits alone in the middle slot.
        if (top.size == 1) {
            findViewById<LinearLayout>(R.id.leftLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rightLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.midLayout).visibility = View.VISIBLE
            val mid = top[0]
            val glideMid = Glide.with(activity)
            glideMid.load(mid.planet.avatar).into(findViewById<CircleImageView>(R.id.midAvatar))
            findViewById<TextView>(R.id.midName).text = mid.planet.name
            findViewById<TextView>(R.id.midTag).text = mid.name
            findViewById<LinearLayout>(R.id.midLayout).setOnClickListener {
                openSingleProfile(mid, it)
            }
        } else if (top.size == 2) {
            findViewById<LinearLayout>(R.id.leftLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rightLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.midLayout).visibility = View.GONE
            val left = top[0]
            val glideLeft = Glide.with(activity)
            glideLeft.load(left.planet.avatar).into(findViewById<CircleImageView>(R.id.leftAvatar))
            findViewById<TextView>(R.id.leftName).text = left.planet.name
            findViewById<TextView>(R.id.leftTag).text = left.name
            findViewById<LinearLayout>(R.id.leftLayout).setOnClickListener {
                openFirstProfile(top, it)
            }
            val right = top[1]
            val glideRight = Glide.with(activity)
            glideRight.load(right.planet.avatar).into(findViewById<CircleImageView>(R.id.rightAvatar))
            findViewById<TextView>(R.id.rightName).text = right.planet.name
            findViewById<TextView>(R.id.rightTag).text = right.name
            findViewById<LinearLayout>(R.id.rightLayout).setOnClickListener {
                openSecondProfile(top, it)
            }
        } else if (top.size > 2) {
            findViewById<LinearLayout>(R.id.leftLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rightLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.midLayout).visibility = View.VISIBLE
            val left = top[0]
            val glideLeft = Glide.with(activity)
            glideLeft.load(left.planet.avatar).into(findViewById<CircleImageView>(R.id.leftAvatar))
            findViewById<TextView>(R.id.leftName).text = left.planet.name
            findViewById<TextView>(R.id.leftTag).text = left.name
            findViewById<LinearLayout>(R.id.leftLayout).setOnClickListener {
                openTopLeftProfile(top, it)
            }
            val mid = top[1]
            val glideMid = Glide.with(activity)
            glideMid.load(mid.planet.avatar).into(findViewById<CircleImageView>(R.id.midAvatar))
            findViewById<TextView>(R.id.midName).text = mid.planet.name
            findViewById<TextView>(R.id.midTag).text = mid.name
            findViewById<LinearLayout>(R.id.midLayout).setOnClickListener {
                openTopMidProfile(top, it)
            }
            val right = top[2]
            val glideRight = Glide.with(activity)
            glideRight.load(right.planet.avatar).into(findViewById<CircleImageView>(R.id.rightAvatar))
            findViewById<TextView>(R.id.rightName).text = right.planet.name
            findViewById<TextView>(R.id.rightTag).text = right.name
            findViewById<LinearLayout>(R.id.rightLayout).setOnClickListener {
                openTopRightProfile(top, it)
            }
        }
    }

    /**
     * Each podium handler opens its star's description as a URI through AppUtils.openUri. The
     * index matches the slot that star was drawn into.
     */
    private fun openSingleProfile(mid: ChartData.Star, view: View) {
        AppUtils.openUri(this, mid.description)
    }

    /**
     * Left slot of the two-star layout.
     */
    private fun openFirstProfile(top: ArrayList<ChartData.Star>, view: View) {
        AppUtils.openUri(this, top[0].description)
    }

    /**
     * Right slot of the two-star layout, which holds the second star.
     */
    private fun openSecondProfile(top: ArrayList<ChartData.Star>, view: View) {
        AppUtils.openUri(this, top[1].description)
    }

    /**
     * Left slot of the three-star layout.
     */
    private fun openTopLeftProfile(top: ArrayList<ChartData.Star>, view: View) {
        AppUtils.openUri(this, top[0].description)
    }

    /**
     * Right slot of the three-star layout, the third star.
     */
    private fun openTopRightProfile(top: ArrayList<ChartData.Star>, view: View) {
        AppUtils.openUri(this, top[2].description)
    }

    /**
     * Middle slot of the three-star layout, the second star.
     */
    private fun openTopMidProfile(top: ArrayList<ChartData.Star>, view: View) {
        AppUtils.openUri(this, top[1].description)
    }

    /**
     * Lists one board's aspects. Each row shows a rank badge, avatar, name, signature, live
     * marker, gender icon and a follow button.
     */
    inner class RankAdapter constructor(context: Context) : BaseAdapter() {
        /**
         * The adapter's own list: updateItems copies references in, so rankMap's lists stay intact
         * but the Aspect objects are shared.
         */
        private var items = ArrayList<ChartData.House.Aspect>()
        val context: Context = context

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // convertView is not reused; every call inflates a new row.
            val itemView = LayoutInflater.from(context).inflate(R.layout.rank_item_layout, null, false)
            val item = items[position]
            val glide = Glide.with(context)
            glide.load(item.planet.avatar).into(itemView.findViewById<ImageView>(R.id.avatar))
            itemView.findViewById<TextView>(R.id.name).text = item.planet.name
            itemView.findViewById<TextView>(R.id.intro).text = item.planet.signature
            // An orb equal to 1 marks the row as live.
            itemView.findViewById<TextView>(R.id.liveImg).visibility = if (item.orb == 1) View.VISIBLE else View.GONE
            val followBtn = itemView.findViewById<Button>(R.id.followBtn)
            // An angle equal to 1 means already followed; followUser sets it after a successful
            // follow.
            followBtn.visibility = if (item.angle == 1) View.GONE else View.VISIBLE
            followBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    followUser(item, v)
                }
            })
            val indexNum = itemView.findViewById<TextView>(R.id.indexNum)
            indexNum.text = (position + 1).toString()
            // The first three rows show medal images instead of numbers; position 3 reads "4".
            indexNum.visibility = if (position < 3) View.GONE else View.VISIBLE
            val indexImg = itemView.findViewById<ImageView>(R.id.indexImg)
            when (position) {
                0 -> {
                    indexImg.setBackgroundResource(R.drawable.ic_sno1)
                    indexImg.visibility = View.VISIBLE
                }
                1 -> {
                    indexImg.setBackgroundResource(R.drawable.ic_sno2)
                    indexImg.visibility = View.VISIBLE
                }
                2 -> {
                    indexImg.setBackgroundResource(R.drawable.ic_sno3)
                    indexImg.visibility = View.VISIBLE
                }
                else -> {
                    indexImg.visibility = View.GONE
                }
            }
            val sexImg = itemView.findViewById<ImageView>(R.id.sexImg)
            sexImg.visibility = View.VISIBLE
            // A positive planet.rank shows the man icon, a negative one the woman icon, and zero
            // hides the icon.
            if (item.planet.rank > 0) {
                sexImg.setBackgroundResource(R.drawable.fragment_man)
            } else if (item.planet.rank < 0) {
                sexImg.setBackgroundResource(R.drawable.fragment_woman)
            } else {
                sexImg.visibility = View.GONE
            }
            itemView.findViewById<LinearLayout>(R.id.ll)
                    .setOnClickListener { openItemLink(item, it) }
            return itemView
        }

        fun updateItems(newItems: ArrayList<ChartData.House.Aspect>) {
            // newItems must not be this adapter's own list, since that list is cleared before
            // copying.
            items.clear()
            notifyDataSetChanged()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        private fun openItemLink(item: ChartData.House.Aspect, view: View) {
            // item.type is parsed as a URI for an implicit intent, and any failure, such as no
            // matching activity, is shown as a toast. The context is this activity, so no new-task
            // flag is needed.
            try {
                val intent = Intent()
                intent.data = Uri.parse(item.type)
                context.startActivity(intent)
            } catch (e: java.lang.Exception) {
                Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
            }
        }

        private fun followUser(item: ChartData.House.Aspect, view: View?) {
            val activity = this@BroadcasterRankListActivity
            // Follows by the planet's id as a string; the reply's content and status are not read.
            ApiRequests.followForumUser(item.planet.id.toString(), object : ResultCallback2<RequestPayload?> {
                override fun onPreExecute() {
                    showDefaultLoading()
                }

                override fun onComplete(status: Int, result: RequestPayload?) {
                    if (activity.isFinishing) {
                        return
                    }
                    dismissLoading()
                    // Because the Aspect object is shared with rankMap, the followed state
                    // survives tab switches until the next reload replaces the lists.
                    item.angle = 1
                    notifyDataSetChanged()
                }

                override fun onException(e: ApiException?) {
                    // On failure, angle is unchanged, so the follow button stays visible for
                    // another try.
                    if (activity.isFinishing) {
                        return
                    }
                    dismissLoading()
                    e?.message?.let {
                        showToast(it)
                    }
                }
            })
        }
    }
}
