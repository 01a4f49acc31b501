/*
 * Shows one tab of an expert ranking: a list of ranked experts plus a row of last-week cards, all
 * built from fragment arguments packed by newInstance. onActivityCreated first sets up the
 * RecyclerView and then reads the arguments, and bindRankData fills the adapter, the card row and
 * followStatusMap. The adapter reads followStatusMap and rankKey at bind time to decide
 * follow-button visibility, name shortening and link parameters. followExpert sends a follow
 * request and, on success, updates followStatusMap and redraws the rows. Views are fetched through
 * findCachedView, whose cache is emptied in onDestroyView.
 */
package com.evlarix.astrolabe.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.NewMasterRankList.CurrentBean.ItemsBean
import com.evlarix.astrolabe.entity.NewMasterRankList.LastWeekBean
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

class RankListFragment : BaseFragment() {

    private var adapter: RankAdapter? = null
    private var headerLayout: LinearLayout? = null
    /**
     * Maps expert_id to is_follow. 0 means not followed, which shows the follow button. An expert
     * with no entry reads as null, not 0, so the button stays hidden and the full name is shown.
     */
    private var followStatusMap =HashMap<Int,Int>()
    /**
     * Passed as "r" in homepage links and as the referrer for chat and voice links.
     */
    private var rankKey = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rank_list, null)
    }

    /**
     * initRecyclerView must run first because bindRankData dereferences adapter with !! and fills
     * headerLayout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
        loadArguments()
    }

    private fun loadArguments() {
        // A missing "r" argument becomes the string "null", because toString is called on a
        // nullable String.
        rankKey = arguments?.getString("r").toString()
        // The tab name is used below as the key into the "current" map.
        val rank = arguments?.get("tab_name")
        val item = arguments?.getSerializable("current") as HashMap<*, *>
        val weekList = arguments?.getParcelableArrayList<LastWeekBean>("last_week")
        bindRankData(rank, item, weekList)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        adapter = RankAdapter()
        (findCachedView(R.id.listRankList) as IRecyclerView).layoutManager = layoutManager
        (findCachedView(R.id.listRankList) as IRecyclerView).setIAdapter(adapter)
        // headerLayout is kept so bindRankData can clear and refill the card row. The inflated
        // view is attached to the list as a footer view.
        val headerView = LayoutInflater.from(activity).inflate(R.layout.layout_rank_header_layout, null)
        headerLayout = headerView.findViewById(R.id.layoutUp)
        (findCachedView(R.id.listRankList) as IRecyclerView).addFooterView(headerView)
    }

    /**
     * Picks this tab's rows out of the map by the tab name. rankList and weekList are both
     * dereferenced with !!, so a tab missing from the map or a missing "last_week" argument
     * throws.
     */
    private fun bindRankData(rank: Any?, item: HashMap<*, *>, weekList: ArrayList<LastWeekBean>?) {
        val rankList = item[rank] as List<ItemsBean>?
        adapter!!.setItems(rankList)
        headerLayout?.removeAllViews()
        // Builds one card per last-week entry. The row is cleared first, so a second call replaces
        // the cards rather than appending to them.
        for (i in weekList!!.indices) {
            val lastWeekBean = weekList[i]
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_rank_up, null)
            val avatar = view.findViewById<CircleImageView>(R.id.ivAvatar)
            val desc = view.findViewById<TextView>(R.id.tv_rank_no)
            val name = view.findViewById<TextView>(R.id.tv_name)
            Glide.with(requireActivity()).load(lastWeekBean.user!!.avatar).into(avatar)
            desc.text = LocaleUtils.translateText(lastWeekBean.tab_name + resources.getString(R.string.chat_last_number))
            name.text = lastWeekBean.user!!.nickname?.let { LocaleUtils.translateText(it) }
            // The zero width with weight 1 is replaced below by an explicit width, so each card
            // has a fixed size.
            val lpView = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            // Only the middle card (index 1) gets horizontal margins, which leaves a gap on each
            // side of it.
            if (i == 1) {
                lpView.leftMargin = resources.getDimension(R.dimen.dimen_12).toInt()
                lpView.rightMargin = resources.getDimension(R.dimen.dimen_12).toInt()
            }
            // Three cards share the display width minus two dimen_24 and two dimen_12 amounts,
            // using integer division. For example, a 1080 px display with dimen_24 = 72 px and
            // dimen_12 = 36 px gives (1080 − 144 − 72) / 3 = 288 px per card.
            lpView.width = (AstroUtils.getDisplayWidth(activity)
                    - resources.getDimension(R.dimen.dimen_24).toInt() * 2
                    - resources.getDimension(R.dimen.dimen_12).toInt() * 2) / 3
            view.layoutParams = lpView
            view.setOnClickListener { AstroUtils.openUri(activity, lastWeekBean.uri) }
            headerLayout?.addView(view)
        }
        // Records each row's follow status by expert id. The adapter reads this map when a row is
        // bound, not when setItems is called.
        for(i in rankList!!.indices){
            followStatusMap[rankList[i].expert_id] = rankList[i].is_follow
        }
    }

    /**
     * An inner class, so rows can read followStatusMap, rankKey and the hosting activity.
     */
    inner class RankAdapter : RecyclerView.Adapter<RankAdapter.RankViewHolder>() {

        private val items = ArrayList<ItemsBean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_rank, parent, false)
            return RankViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            val item = items[position]
            Glide.with(activity!!).load(item.avatar).error(R.drawable.default_user_icon).into(holder.avatar2)
            // For example, an 11-character nickname with status 0 is shown as its first 8
            // characters plus "...". With any other status, or no entry, the full name is shown.
            // The shortened text, dots included, is what gets translated.
            if (item.nickname!!.length > 8) {
                // Long names are shortened while the follow button is shown
                if(followStatusMap[item.expert_id] != 0) {
                    holder.name.text = LocaleUtils.translateText(item.nickname!!)
                }else{
                    val nickname = item.nickname!!.substring(0,8)
                    holder.name.text = LocaleUtils.translateText("$nickname...")
                }
            } else {
                holder.name.text = LocaleUtils.translateText(item.nickname!!)
            }
            holder.evaluate.text = String.format(resources.getString(R.string.chat_good_evaluate),
                    item.chat_time, item.good_evaluate_count)
            // The follow button is only shown while the follow status is 0
            holder.follow.visibility = if (followStatusMap[item.expert_id] == 0) View.VISIBLE else View.GONE
            holder.chat.text = item.left!!.name?.let { LocaleUtils.translateText(it) }
            holder.voice.text = item.right!!.name?.let { LocaleUtils.translateText(it) }
            // Rows are recycled, so the evaluation views from a previously bound item must be
            // removed before adding this item's views.
            holder.chatEvaluateLayout.removeAllViews()
            if (item.evaluates != null) {
                for (i in item.evaluates!!.indices) {
                    val evaluateView = LayoutInflater.from(activity).inflate(R.layout.layout_chat_evaluate, null)
                    val useAvatar = evaluateView.findViewById<CircleImageView>(R.id.ivEvaluateAvatar)
                    val evaluateContent = evaluateView.findViewById<TextView>(R.id.tvContentEvaluate)
                    Glide.with(activity!!).load(item.evaluates!![i].avatar).error(R.drawable.default_user_icon).into(useAvatar)
                    evaluateContent.text = item.evaluates!![i].content?.let { LocaleUtils.translateText(it) }
                    holder.chatEvaluateLayout.addView(evaluateView)
                }
            }
            // Ranks 1 to 3 get a cup icon and their own background and text colour. Every other
            // rank hides the icon and uses the plain background and a grey text.
            holder.rankNo.visibility = View.VISIBLE
            if (item.rank == 1) {
                holder.rankIcon.visibility = View.VISIBLE
                holder.rankIcon.setImageResource(R.drawable.icon_gold_cup)
                holder.rankNo.setBackgroundResource(R.drawable.shape_gold_bg)
                holder.rankNo.text = "0" + item.rank
                holder.rankNo.setTextColor(ContextCompat.getColor(context!!, R.color.rank_text_first))
            } else if (item.rank == 2) {
                holder.rankIcon.visibility = View.VISIBLE
                holder.rankIcon.setImageResource(R.drawable.icon_silver_cup)
                holder.rankNo.setBackgroundResource(R.drawable.shape_silver_bg)
                holder.rankNo.text = "0" + item.rank
                holder.rankNo.setTextColor(ContextCompat.getColor(context!!, R.color.rank_text_second))
            } else if (item.rank == 3) {
                holder.rankIcon.visibility = View.VISIBLE
                holder.rankIcon.setImageResource(R.drawable.icon_copper_cup)
                holder.rankNo.setBackgroundResource(R.drawable.shape_copper_bg)
                holder.rankNo.text = "0" + item.rank
                holder.rankNo.setTextColor(ContextCompat.getColor(context!!, R.color.rank_text_third))
            } else {
                holder.rankIcon.visibility = View.GONE
                holder.rankNo.setBackgroundResource(R.drawable.shape_copper_bg_other)
                // The rank label gets a leading zero except for rank 10, so rank 4 shows "04" and
                // rank 10 shows "10".
                holder.rankNo.text = if (item.rank == 10) item.rank.toString() else "0" + item.rank
                holder.rankNo.setTextColor(ContextCompat.getColor(context!!, R.color.color_FF666666))
            }
            // The row and the avatar open the same link: the app scheme, then
            // "://homepage?intent=", then the encoded map holding the expert's uid and rankKey.
            holder.itemView.setOnClickListener {
                val intent = HashMap<String, Any>()
                intent["uid"] = item.expert_id.toString()
                intent["r"] = rankKey
                val uri = activity?.resources?.getString(R.string.scheme) + "://homepage?intent=" + AstroUtils.encodeMap(intent)
                AstroUtils.openUri(activity, uri)
            }
            holder.avatar2.setOnClickListener {
                val intent = HashMap<String, Any>()
                intent["uid"] = item.expert_id.toString()
                intent["r"] = rankKey
                val uri = activity?.resources?.getString(R.string.scheme) + "://homepage?intent=" + AstroUtils.encodeMap(intent)
                AstroUtils.openUri(activity, uri)
            }
            // The row itself is not changed here. The button hides only after a successful
            // response updates followStatusMap.
            holder.follow.setOnClickListener {
                followExpert(item.expert_id)
            }
            holder.chat.setOnClickListener {
                // The chat and voice links come from the item's left and right entries, with
                // rankKey passed as the referrer.
                AstroUtils.openUriWithReferrer(activity, item.left!!.uri, rankKey)
            }
            holder.voice.setOnClickListener {
                AstroUtils.openUriWithReferrer(activity, item.right!!.uri, rankKey)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Replaces all rows and redraws the whole list. A null list throws at addAll.
         */
        fun setItems(rankList: List<ItemsBean>?) {
            items.clear()
            items.addAll(rankList!!)
            notifyDataSetChanged()
        }

        /**
         * Looks up each child view once per inflated row, so binding only sets values on the
         * stored views.
         */
        inner class RankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar2 = itemView.findViewById<CircleImageView>(R.id.civAvatar)
            val name = itemView.findViewById<TextView>(R.id.tvName)
            val evaluate = itemView.findViewById<TextView>(R.id.tvEvaluate)
            val follow = itemView.findViewById<TextView>(R.id.tvFollow)
            val chatEvaluateLayout = itemView.findViewById<LinearLayout>(R.id.llChatEvaluate)
            val chat = itemView.findViewById<TextView>(R.id.tvChat)
            val voice = itemView.findViewById<TextView>(R.id.tvVoice)
            val rankIcon = itemView.findViewById<ImageView>(R.id.iv_head_rank)
            val rankNo = itemView.findViewById<TextView>(R.id.tv_rank_no)

        }


    }
    /**
     * The request runs on the IO scheduler, and its callbacks run on the main thread so they can
     * update views.
     */
    private fun followExpert(expertId: Int) {
        ServiceHolder().service.followUser(expertId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {
                    override fun onComplete() {
                        showLoading("")
                    }
                    override fun onSuccess(response: JsonObject) {
                        // The response can arrive after the screen is closing, so the UI is
                        // touched only while the activity exists and is not finishing.
                        if (activity != null && !activity!!.isFinishing) {
                            dismissLoading()
                            // A status of "0" counts as success. Setting the entry to 1 and
                            // refreshing the list hides the follow button and un-shortens the
                            // expert's name. Any other status shows the server's message as a
                            // toast.
                            if ("0" == response["status"].asString) {
                                showToast(LocaleUtils.translateText("关注成功"))
                                followStatusMap[expertId] = 1
                                adapter?.notifyDataSetChanged()
                            } else {
                                showToast(response["message"].asString)
                            }
                        }
                    }
                    // On failure the error detail is shown and the loading indicator is dismissed,
                    // again only while the activity is still usable.
                    override fun onFailure(e: ApiException) {
                        if (activity != null && !activity!!.isFinishing) {
                            showToast(e.detail)
                            dismissLoading()
                        }
                    }
                })
    }

    companion object {
        /**
         * The bundle keys here must match the ones read in loadArguments. tabName must be a key of
         * rankListMapsNew, otherwise bindRankData gets a null list.
         */
        fun newInstance(r: String, tabName: String, rankListMapsNew: HashMap<String, List<ItemsBean>>, lastWeekListNew: ArrayList<LastWeekBean>): RankListFragment {
            val args = Bundle()
            val fragment = RankListFragment()
            args.putString("r", r)
            args.putString("tab_name", tabName)
            args.putSerializable("current", rankListMapsNew)
            args.putParcelableArrayList("last_week", lastWeekListNew)
            fragment.arguments = args
            return fragment
        }
    }

    // Views looked up by id, kept until the fragment's view is destroyed
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view on a hit. On a miss it searches the fragment's current view and
     * stores only non-null results, so a lookup made before the view exists returns null and is
     * retried on the next call.
     */
    fun findCachedView(@IdRes id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Clearing the cache stops a recreated view from being served references to views from the
     * destroyed one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
