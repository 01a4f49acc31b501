/*
 * Loads a user's contribution ranking and shows it as a list with three tabs. loadContributions
 * stores the uid and asks ContributionListApi for data. On completion it caches the response and
 * notifies FansRewardView; errors go to onRewardError, and the pre-execute hook goes to onRetry.
 * updateTab then copies one tab's items from the cached response into the inner
 * ContributionAdapter and shows or hides that tab's tip. The adapter is inner so each row can read
 * the presenter's uid when deciding whether taps open the item's uri.
 */
package com.evlarix.astrolabe.mvp.FansContributionList.Presenter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.mvp.FansContributionList.Api.ContributionListApi
import com.evlarix.astrolabe.mvp.FansContributionList.Api.ContributionListResponse
import com.evlarix.astrolabe.mvp.FansContributionList.View.FansRewardView
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import de.hdodenhof.circleimageview.CircleImageView

class FansContributionPresenter(private val context: Activity, private val view: FansRewardView) {
    private var api = ContributionListApi()
    /**
     * Cached result of the last successful load. It stays null until onComplete receives a
     * non-null response, and updateTab returns early while it is null.
     */
    private var response: ContributionListResponse? = null
    private var adapter = ContributionAdapter(context)
    /**
     * Uid of the list last requested. It is set before the request is sent, so rows drawn while
     * loading already compare against it.
     */
    private var uid = ""

    fun getUid() = uid

    fun getContext() = context

    fun getAdapter() = adapter

    fun getView2() = view

    fun loadContributions(uid: String) {
        this.uid = uid
        api.fetchContributionList(uid, object : ResultCallback2<ContributionListResponse> {
            override fun onException(e: ApiException) {
                view.onRewardError(e)
            }

            override fun onComplete(status: Int, response: ContributionListResponse?) {
                // A response that arrives after the activity has started finishing is dropped, so
                // neither the cache nor the view is touched.
                if (context.isFinishing) {
                    return
                }
                // A null response is ignored: the cache keeps its previous value and the view gets
                // no callback.
                if (response != null) {
                    setResponse(response)
                    view.onRewardLoaded(response)
                }
            }

            override fun onPreExecute() {
                view.onRetry()
            }
        })
    }

    fun setResponse(response: ContributionListResponse?) {
        this.response = response
    }


    inner class ContributionAdapter(private val context: Activity) : BaseAdapter() {
        private var items = ArrayList<ContributionListResponse.ContributionItem>()

        fun getContext() = context

        fun getItems() = items

        /**
         * Copies the elements into the adapter's own list, which is never replaced, so getItems
         * always returns the same instance.
         */
        fun setItems(data: ArrayList<ContributionListResponse.ContributionItem>) {
            items.clear()
            notifyDataSetChanged()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun getCount() = items.size

        override fun getItem(position: Int) = items[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Inflates a new row on every call without attaching it to the parent; convertView is
            // not used.
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_fans_contribution, null, false)
            // While the activity is finishing, the bare inflated row is returned with no data
            // bound.
            if (context.isFinishing || items[position] == null) {
                return view
            }
            val item = items[position]
            Glide.with(context).load(item.avatar).centerCrop().dontAnimate()
                .into(view.findViewById<CircleImageView>(R.id.avatar))
            view.findViewById<TextView>(R.id.name).text = item.name
            // Only a contribution of exactly zero hides the intro line; any other value, negatives
            // included, shows it.
            if (0 == item.contribution) {
                view.findViewById<TextView>(R.id.intro).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.intro).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.intro).text = LocaleUtils.convert("贡献${item.contribution}")
            }
            // Rank is position plus one, so position 4 shows 5. The number is hidden for the first
            // three rows, which show a medal image instead.
            view.findViewById<TextView>(R.id.indexNum).text = (position + 1).toString()
            view.findViewById<TextView>(R.id.indexNum).visibility = if (position < 3) View.GONE else View.VISIBLE
            val indexImg = view.findViewById<ImageView>(R.id.indexImg)
            // Positions 0 to 2 each get their medal drawable, a 60dp avatar and a 10dp left
            // margin. Every later row hides the medal and uses a 50dp avatar with a 15dp margin.
            when (position) {
                0 -> {
                    indexImg.setBackgroundResource(R.drawable.ic_rewards_index_1)
                    indexImg.visibility = View.VISIBLE
                    // Changes the avatar's existing params in place. The cast requires the
                    // avatar's parent to be a LinearLayout.
                    var lp = view.findViewById<CircleImageView>(R.id.avatar).layoutParams as LinearLayout.LayoutParams
                    lp.height = AppUtils.dpToPx(getContext(), 60F)
                    lp.width = AppUtils.dpToPx(getContext(), 60F)
                    lp.leftMargin = AppUtils.dpToPx(getContext(), 10F)
                }
                1 -> {
                    indexImg.setBackgroundResource(R.drawable.ic_rewards_index_2)
                    indexImg.visibility = View.VISIBLE
                    var lp = view.findViewById<CircleImageView>(R.id.avatar).layoutParams as LinearLayout.LayoutParams
                    lp.height = AppUtils.dpToPx(getContext(), 60F)
                    lp.width = AppUtils.dpToPx(getContext(), 60F)
                    lp.leftMargin = AppUtils.dpToPx(getContext(), 10F)
                }
                2 -> {
                    indexImg.setBackgroundResource(R.drawable.ic_rewards_index_3)
                    indexImg.visibility = View.VISIBLE
                    var lp = view.findViewById<CircleImageView>(R.id.avatar).layoutParams as LinearLayout.LayoutParams
                    lp.height = AppUtils.dpToPx(getContext(), 60F)
                    lp.width = AppUtils.dpToPx(getContext(), 60F)
                    lp.leftMargin = AppUtils.dpToPx(getContext(), 10F)
                }
                else -> {
                    indexImg.visibility = View.GONE
                    var lp = view.findViewById<CircleImageView>(R.id.avatar).layoutParams as LinearLayout.LayoutParams
                    lp.height = AppUtils.dpToPx(getContext(), 50F)
                    lp.width = AppUtils.dpToPx(getContext(), 50F)
                    lp.leftMargin = AppUtils.dpToPx(getContext(), 15F)
                }
            }

            // The sign of trend picks the arrow: positive shows up, negative shows down, and zero
            // hides it.
            val upOrDown = view.findViewById<ImageView>(R.id.upOrDown)
            upOrDown.visibility = View.VISIBLE
            when {
                item.trend > 0 -> upOrDown.setBackgroundResource(R.drawable.ic_arrow_up)
                item.trend < 0 -> upOrDown.setBackgroundResource(R.drawable.ic_arrow_down)
                else -> upOrDown.visibility = View.GONE
            }

            // Items are only clickable when viewing the current user's own list
            if(uid=="${MyApplication.getInstance().userAccountInfo.uid}" && !context.isFinishing){
                // Rows in other users' lists get no listener at all. Here a tap opens the row's
                // own item uri through AppUtils.openUri.
                view.findViewById<LinearLayout>(R.id.itemLayout).setOnClickListener {
                    AppUtils.openUri(getContext(),item.uri)
                }
            }

            return view
        }
    }

    /**
     * Positions 0, 1 and 2 map to firstTab, secondTab and thirdTab; any other position changes
     * nothing. An empty or null tip makes tv INVISIBLE, so it still keeps its space in the layout.
     */
    fun updateTab(tv: TextView,tabPosition: Int) {
        if (null == response) {
            return
        }
        when (tabPosition) {
            0 -> {
                // The cast requires the tab's items to be an ArrayList at runtime.
                adapter.setItems(response!!.firstTab.items as ArrayList<ContributionListResponse.ContributionItem>)
                if (TextUtils.isEmpty(response!!.firstTab.tip)) tv.visibility = View.INVISIBLE
                else {
                    tv.visibility = View.VISIBLE
                    tv.text = "" + response!!.firstTab.tip
                }
            }
            1 -> {
                adapter.setItems(response!!.secondTab.items as ArrayList<ContributionListResponse.ContributionItem>)
                if (TextUtils.isEmpty(response!!.secondTab.tip)) tv.visibility = View.INVISIBLE
                else {
                    tv.visibility = View.VISIBLE
                    tv.text = "" + response!!.secondTab.tip
                }
            }
            2 -> {
                adapter.setItems(response!!.thirdTab.items as ArrayList<ContributionListResponse.ContributionItem>)
                if (TextUtils.isEmpty(response!!.thirdTab.tip)) tv.visibility = View.INVISIBLE
                else {
                    tv.visibility = View.VISIBLE
                    tv.text = "" + response!!.thirdTab.tip
                }
            }
        }
    }
}
