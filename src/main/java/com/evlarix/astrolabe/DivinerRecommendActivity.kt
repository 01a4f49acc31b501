/*
 * Shows a screen of recommended diviners: a three-column header grid of top picks above a paged,
 * pull-to-refresh list of recommendation cards. onCreate builds both lists, then starts two
 * independent requests: one for the header groups and one for list page zero. Refreshing resets
 * the page and reloads both, while load-more advances the page and appends results. Two maps
 * shared by the adapters feed the cards. followStates (by uid) decides follow-button visibility
 * and name trimming, and recommendEntities (by header position) supplies what each grid cell
 * shows. Follow, chat, homepage and link actions all pass recommendType along as the referrer
 * value.
 */
package com.evlarix.astrolabe

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.activity.IMChatActivity
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.AstroItem
import com.evlarix.astrolabe.api.AstroListResp
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.TopRecommendResponse
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteLoadFooterView.LoadStatus
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import com.evlarix.astrolabe.activity.NewRankListActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_diviner_recommend.*
import org.jetbrains.anko.startActivity

/**
 * Acts as its own refresh and load-more listener for the paged list, so the list calls back into
 * onRefresh and onLoadMore here.
 */
class DivinerRecommendActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    private var recommendAdapter: RecommendAdapter? = null
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Zero-based index of the last page requested. It is 0 after a refresh, incremented before
     * each load-more and decremented again when that later page fails.
     */
    private var page: Int = 0
    /**
     * Starts as a fixed default and is replaced once in initData. It is then sent with every
     * request and passed as the referrer on every navigation.
     */
    private var recommendType: String? = "chatTopRecommend"
    private val pageSize = 30
    private var headerView: View? = null
    private var rankingListView: TextView? = null
    private var headerRecyclerView: RecyclerView? = null
    private var headerAdapter: HeaderRecommendAdapter? = null
    /**
     * Maps a list user's uid to its follow state (0 means not followed). Every list page fills it,
     * and a successful follow from a card sets the entry to 1.
     */
    private val followStates = HashMap<Int, Int>()
    /**
     * Maps a header grid position to the first entity of the group at that index. The header
     * adapter binds from this map rather than from its own group list.
     */
    private val recommendEntities = HashMap<Int, TopRecommendResponse.RecommendGroup.RecommendEntity>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Status bar setup runs before setContentView and uses a white bar with dark icons.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()

        setContentView(R.layout.activity_diviner_recommend)

        // Order matters: setupHeaderView uses the list configured here, and setupClickListeners
        // needs rankingListView, which setupHeaderView looks up.
        setupRecyclerView()
        setupHeaderView()
        initData()
        setupClickListeners()
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        listDivinerRecommend.setLayoutManager(linearLayoutManager)

        // Turns off change animations so notifyDataSetChanged after a follow or page append
        // redraws cards in place.
        val itemAnimator = listDivinerRecommend.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false

        val refreshHeaderView = FavouriteRefreshHeaderView(this)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AstroUtils.dpToPx(this, 80f)
        )
        listDivinerRecommend.setRefreshHeaderView(refreshHeaderView)
        // The footer is the list's own load-more view, cast so its status can drive load-more.
        // onLoadMore only fetches when the footer says it can load.
        loadMoreFooter = listDivinerRecommend.loadMoreFooterView as FavouriteLoadFooterView
        listDivinerRecommend.setOnRefreshListener(this)
        listDivinerRecommend.setOnLoadMoreListener(this)

        recommendAdapter = RecommendAdapter()
        listDivinerRecommend.iAdapter = recommendAdapter
    }

    /**
     * Inflates the header once and binds a fresh grid adapter to it. The header is attached only
     * if the list's header container is empty, so repeated calls do not stack copies.
     */
    private fun setupHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_diviner_recommend, null)
            rankingListView = headerView?.findViewById(R.id.tv_ranking_list)
            headerRecyclerView = headerView?.findViewById(R.id.list_header_recommend)
        }

        // 设置RecyclerView
        val gridLayoutManager = GridLayoutManager(this, 3)
        // Three columns, so header groups are laid out three per row.
        headerRecyclerView?.layoutManager = gridLayoutManager
        headerAdapter = HeaderRecommendAdapter()
        headerRecyclerView?.adapter = headerAdapter

        val headerContainer = listDivinerRecommend.headerContainer
        if (headerContainer.childCount == 0) {
            // Detaches the header from any earlier parent before adding it again, because a view
            // can have only one parent.
            if (headerView!!.parent != null) {
                (headerView!!.parent as LinearLayout).removeAllViews()
            }

            listDivinerRecommend.headerContainer.removeAllViews()
            listDivinerRecommend.addHeaderView(headerView)
        }
    }

    private fun initData() {
        // Joins the intent's "r" extra, a literal separator and the previous default into the
        // value used for every later request and referrer.
        recommendType = intent.getStringExtra("r") + "..." + recommendType
        loadTopRecommends()
        loadRecommendList()
    }

    /**
     * Fetches the header groups. On success it refills recommendEntities and then the header
     * adapter, and it has no effect on paging.
     */
    private fun loadTopRecommends() {
        ApiRequests.getTopRecommends(object : ResultCallback2<TopRecommendResponse> {
            override fun onPreExecute() {
            }

            override fun onException(exception: ApiException?) {
                if (isFinishing) {
                    return
                }

                hideLoading()
                exception?.message?.let { showToast(it) }
            }

            override fun onComplete(statusCode: Int, response: TopRecommendResponse?) {
                if (isFinishing) {
                    return
                }

                if (response != null) {
                    val data = response.groups
                    val count = data.size
                    // For each group index i, stores group i's first item as position i. For
                    // example, three groups give keys 0, 1 and 2, which line up with the three
                    // grid cells.
                    for (i in 0 until count) {
                        recommendEntities[i] = data[i].items[0]
                    }

                    // Called after recommendEntities is filled, so the rebind reads the new
                    // entities.
                    headerAdapter?.setItems(data)
                }
            }
        })
    }

    /**
     * Requests the current page. The callbacks clear the refresh spinner and set the footer
     * status.
     */
    private fun loadRecommendList() {
        ApiRequests.getRecommendsV2(recommendType, "msg", "", page, object : ResultCallback2<AstroListResp> {
            override fun onPreExecute() {
                showLoading()
            }

            override fun onException(exception: ApiException?) {
                hideLoading()
                // A failed later page is asked for again by the next load-more.
                if (page > 0) page--
                listDivinerRecommend.setRefreshing(false)
                loadMoreFooter!!.status = LoadStatus.ERROR
            }

            // Loading is hidden before the finishing check, so the indicator is cleared even when
            // the result is then ignored.
            override fun onComplete(statusCode: Int, response: AstroListResp?) {
                hideLoading()

                if (isFinishing) {
                    return
                }

                listDivinerRecommend.setRefreshing(false)
                if (recommendAdapter != null && response != null) {
                    // An empty page marks the end of the list and leaves the existing items
                    // unchanged.
                    if (response.items.size > 0) {
                        loadMoreFooter!!.status = LoadStatus.GONE
                        // Page 0 replaces the list (first load or refresh), and any later page is
                        // appended.
                        if (page > 0) {
                            recommendAdapter!!.appendItems(response.items)
                        } else {
                            recommendAdapter!!.setItems(response.items)
                        }
                    } else {
                        loadMoreFooter!!.status = LoadStatus.THE_END
                    }

                    // Records follow states for every returned user; a uid seen again overwrites
                    // its earlier entry.
                    for (item in response.items) {
                        followStates[item.uid] = item.followState
                    }
                }
            }
        })
    }

    /**
     * The ranking link passes the current recommendType as its "r" extra.
     */
    private fun setupClickListeners() {
        btnBack.setOnClickListener { finish() }

        // 排行榜点击事件
        rankingListView?.setOnClickListener { startActivity<NewRankListActivity>("r" to "$recommendType") }
    }

    /**
     * Follows a user. The action value selects what refreshes afterwards: 0 is used by the header
     * grid, and any other value by list cards.
     */
    private fun followUser(uid: Int, action: Int) {
        ApiRequests.followUser(recommendType, uid.toString(), object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                showLoading()
            }

            override fun onException(exception: ApiException) {
                if (isFinishing) {
                    return
                }

                hideLoading()
                exception.message?.let { showToast(it) }
            }

            override fun onComplete(statusCode: Int, response: RequestPayload?) {
                if (isFinishing) {
                    return
                }

                hideLoading()

                // A header follow reloads the whole header, so the cell's button text is
                // recomputed from fresh data. A card follow instead marks the uid as followed
                // locally and rebinds the list.
                if (action == 0) {
                    loadTopRecommends()
                } else {
                    followStates[uid] = 1
                    notifyAdapterChanged()
                }
            }
        })
    }

    /**
     * Does nothing for an empty uri. Otherwise it opens the uri with r as the referrer.
     */
    private fun openUri(uri: String, r: String) {
        if (TextUtils.isEmpty(uri)) {
            return
        }
        AstroUtils.openUriWithReferrer(this, uri, r)
    }

    /**
     * Does nothing for an empty uid. Otherwise it first resolves the user's chat account id and
     * then opens the chat screen with it.
     */
    private fun openChatWithUser(uid: String, r: String) {
        if (TextUtils.isEmpty(uid)) {
            return
        }

        ApiRequests.getAccid(uid, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
            }

            override fun onException(exception: ApiException) {
                if (isFinishing) return
                showToast(exception.message)
            }

            // Reads the "accid" value from the payload and passes it with the referrer to the chat
            // screen.
            override fun onComplete(statusCode: Int, response: RequestPayload) {
                if (isFinishing) return
                val accid = response["accid"]
                startIMChat(accid, r)
            }
        })
    }

    private fun startIMChat(accid: String, r: String) {
        IMChatActivity.start(this, accid, r)
    }

    /**
     * Opens the user's homepage with the uid as a string and r as the referrer extra.
     */
    private fun openHomepage(uid: Int, r: String) {
        val intent = Intent(this, HomepageActivity::class.java)
        intent.putExtra("uid", uid.toString())
        intent.putExtra("r", r)
        startActivity(intent)
    }

    private fun notifyAdapterChanged() {
        if (null != recommendAdapter)
            recommendAdapter!!.notifyDataSetChanged()
    }


    /**
     * Pull-to-refresh reloads page 0 of the list and the whole header.
     */
    override fun onRefresh() {
        page = 0
        loadTopRecommends()
        loadRecommendList()
    }

    override fun onLoadMore() {
        // The page is incremented before the request. If the request fails, the exception handler
        // steps it back so the same page is requested again.
        if (loadMoreFooter!!.canLoadMore()) {
            loadMoreFooter!!.status = LoadStatus.LOADING
            page++
            loadRecommendList()
        }
    }

    /**
     * Adapter for the paged list. It keeps its own copy of the items and reads follow states from
     * the activity's followStates map.
     */
    inner class RecommendAdapter : RecyclerView.Adapter<EvaluateHolder>() {
        private val items = ArrayList<AstroItem>()

        /**
         * Replaces all items, as used for page 0.
         */
        fun setItems(items: List<AstroItem>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Adds items after the current ones, as used for later pages; the same user appearing on
         * two pages is added twice.
         */
        fun appendItems(items: List<AstroItem>) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvaluateHolder {
            return EvaluateHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_evaluate_recommend, parent, false))
        }

        /**
         * Binds one card: avatar, name, evaluation text, follow button, two link buttons and a row
         * of inflated reviewer views.
         */
        override fun onBindViewHolder(holder: EvaluateHolder, position: Int) {
            val item = items[position]
            Glide.with(this@DivinerRecommendActivity).load(item.avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.avatarView)

            //1-已关注   0-未关注
            val followState = followStates[item.uid]

            // Names longer than 8 characters are cut only for users not yet followed, where the
            // follow button takes space. For example, a 10-character name with state 0 shows its
            // first 8 characters plus "...", and with state 1 it shows in full.
            if (item.name.length > 8) {
                if (followState != null && followState == 0) {
                    holder.nameView.text = LocaleUtils.convertChinese(item.name.substring(0, 8) + "...")
                } else {
                    holder.nameView.text = LocaleUtils.convertChinese(item.name)
                }
            } else {
                holder.nameView.text = LocaleUtils.convertChinese(item.name)
            }

            holder.evaluateView.text = LocaleUtils.convertChinese(
                    String.format(resources.getString(R.string.chat_good_evaluate), item.answerCount, item.followerCount))

            // The follow button shows only when the state is known and equals 0. A uid missing
            // from the map hides it.
            if (followState != null && followState == 0) {
                holder.followView.visibility = View.VISIBLE
            } else {
                holder.followView.visibility = View.GONE
            }

            holder.chatView.text = LocaleUtils.convertChinese(item.leftLink.title)
            holder.voiceView.text = LocaleUtils.convertChinese(item.rightLink.title)

            // Clears reviewer views left from a recycled holder before adding this item's views,
            // so rows do not pile up.
            holder.chatEvaluateLayout.removeAllViews()

            // Adds one inflated view per entry in item.users. Each entry's title is used as the
            // avatar url (a default image when empty) and its value as the name.
            for (i in item.users.indices) {
                val itemView = LayoutInflater.from(this@DivinerRecommendActivity).inflate(R.layout.item_chat_evaluate, null)
                val avatarView = itemView.findViewById<View>(com.netease.nim.uikit.R.id.avatar) as CircleImageView
                val nameView = itemView.findViewById<View>(2131298314) as TextView

                if (TextUtils.isEmpty(item.users[i].title)) {
                    avatarView.setImageResource(R.drawable.default_avator)
                } else {
                    Glide.with(this@DivinerRecommendActivity).load(item.users[i].title)
                            .placeholder(R.drawable.default_avatar)
                            .into(avatarView)
                }

                nameView.text = item.users[i].value.let { LocaleUtils.convertChinese(it) }

                holder.chatEvaluateLayout.addView(itemView)
            }

            // Tapping the avatar or the card opens the homepage, and the two link buttons open the
            // left and right link values.
            holder.avatarView.setOnClickListener { openHomepage(item.uid, recommendType!!) }
            holder.itemView.setOnClickListener { openHomepage(item.uid, recommendType!!) }
            holder.chatView.setOnClickListener { AstroUtils.openUri(this@DivinerRecommendActivity, item.leftLink.value) }
            holder.voiceView.setOnClickListener { AstroUtils.openUri(this@DivinerRecommendActivity, item.rightLink.value) }
            // Card follows use action 1, so success only updates followStates and rebinds without
            // reloading the header.
            holder.followView.setOnClickListener { followUser(item.uid, 1) }
        }
    }

    /**
     * Holds the card's views, each looked up once when the holder is created.
     */
    class EvaluateHolder(itemView: View) : IViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById<View>(R.id.civAvatar) as CircleImageView
        val nameView: TextView = itemView.findViewById<View>(R.id.tvName) as TextView
        val evaluateView: TextView = itemView.findViewById<View>(R.id.tvEvaluate) as TextView
        val followView: TextView = itemView.findViewById<View>(R.id.tvFollow) as TextView
        val chatEvaluateLayout: LinearLayout = itemView.findViewById<View>(R.id.llChatEvaluate) as LinearLayout
        val chatView: TextView = itemView.findViewById<View>(R.id.tvChat) as TextView
        val voiceView: TextView = itemView.findViewById<View>(R.id.tvVoice) as TextView
    }

    /**
     * Adapter for the header grid. Its item count comes from the stored groups, but each cell's
     * content comes from recommendEntities at the same position.
     */
    inner class HeaderRecommendAdapter : RecyclerView.Adapter<HeaderRecommendAdapter.HeaderRecommendHolder>() {
        private val items = ArrayList<TopRecommendResponse.RecommendGroup>()

        fun setItems(items: List<TopRecommendResponse.RecommendGroup>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderRecommendHolder {
            val view = View.inflate(parent.context, R.layout.item_header_recommend, null)
            return HeaderRecommendHolder(view)
        }

        /**
         * A position with no entity in recommendEntities leaves the cell without new content or
         * click listeners.
         */
        override fun onBindViewHolder(holder: HeaderRecommendHolder, position: Int) {
            val recommendEntity = recommendEntities[position]

            if (null != recommendEntity) {
                Glide.with(MyApplication.getInstance().applicationContext)
                        .load(recommendEntity.user.avatar)
                        .into(holder.avatarView)
                holder.nameView.text = recommendEntity.user.nickname
                // Button text is chosen in order: status 1 shows the live label, then state 0
                // shows the follow label, and anything else shows the voice label.
                if (recommendEntity.status == 1) {
                    holder.followView.text = this@DivinerRecommendActivity.resources.getString(R.string.living)
                } else {
                    holder.followView.text = if (recommendEntity.followState == 0) {
                        this@DivinerRecommendActivity.resources.getString(R.string.add_follow)
                    } else {
                        this@DivinerRecommendActivity.resources.getString(R.string.ask_voice)
                    }
                }

                // The tap action is picked by comparing the button's current text with the same
                // three string resources. Live opens the entity uri, follow calls followUser with
                // action 0, and voice opens a chat.
                holder.followView.setOnClickListener {
                    val text = holder.followView.text

                    if (text == this@DivinerRecommendActivity.resources.getString(R.string.living)) {
                        openUri(recommendEntity.uri, recommendType!!)
                    } else if (text == this@DivinerRecommendActivity.resources.getString(R.string.add_follow)) {
                        followUser(recommendEntity.user.uid, 0)
                    } else if (text == this@DivinerRecommendActivity.resources.getString(R.string.ask_voice)) {
                        openChatWithUser(recommendEntity.user.uid.toString(), recommendType!!)
                    }
                }

                holder.itemView.setOnClickListener {
                    openHomepage(recommendEntity.user.uid, recommendType!!)
                }
            }
        }

        /**
         * Holds the avatar, name and action button of one header cell.
         */
        inner class HeaderRecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatarView: CircleImageView = itemView.findViewById(R.id.civ_avatar)
            val nameView: TextView = itemView.findViewById(R.id.tv_name)
            val followView: TextView = itemView.findViewById(R.id.tv_follow)
        }
    }
}
