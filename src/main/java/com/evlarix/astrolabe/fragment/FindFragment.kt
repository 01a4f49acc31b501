/*
 * Shows a paged, pull-to-refresh list of posts for one planet id, with a tab strip and a grid
 * popup for switching planets. Each load sends the maxId cursor and the limit to getCirclePosts.
 * An empty cursor asks for a first page that replaces the posts map; a non-empty one appends after
 * the existing keys. Refresh, a tab selection and a RESULT_OK return from an opened screen all
 * clear maxId before loading, while load-more sets maxId from the adapter's last post id. The tabs
 * are built once, from the topics of the first response that carries them, and the popup lists
 * those same planets and selects the matching tab.
 */
package com.evlarix.astrolabe.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.DiscoverDetailActivity
import com.evlarix.astrolabe.activity.PlayListActivity
import com.evlarix.astrolabe.adapter.AstroTypeAdapter
import com.evlarix.astrolabe.adapter.PostAdapter2
import com.evlarix.astrolabe.api.NameItem
import com.evlarix.astrolabe.api.parser.PostListParser
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_find.*

class FindFragment: BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    // Draws the posts map and supplies the last post id that onLoadMore uses as the cursor.
    private var postAdapter: PostAdapter2? = null
    // Tab index read from the arguments and selected after populateTabs first builds the tabs.
    private var tabPosition: Int = 0
    // Tracks whether the type popup is open, which decides the arrow icon; the popup's dismiss
    // listener sets it back to false.
    private var arrowExpanded: Boolean = false
    private var typeAdapter: AstroTypeAdapter? = null
    // Stays true until a response with topics arrives, so populateTabs runs only once and later
    // loads do not add the tabs again.
    private var first: Boolean = true
    // Sent as max_id, and empty means a first page. When the response arrives, its emptiness
    // decides between finishRefresh and finishLoadMore, and whether the map is replaced or
    // extended.
    private var maxId: String = ""
    private var limit: Int = 10
    // Posts keyed by list position from 0, with appended pages continuing at the current size.
    // With 10 posts on keys 0–9, a next page of 10 goes to keys 10–19.
    private var posts: ArrayMap<Int, PostItem> = ArrayMap()
    // Sent as the "r" extra to both screens this fragment opens.
    private val r = "communityFind"
    // Sent as planet_id. It starts at 100 and is then replaced by the argument in initViews and by
    // the selected tab's item.
    private var id: Int = 100
    // Tab items in the order the tabs were added, so a tab position or a popup index maps straight
    // to an entry.
    private var planets: ArrayList<NameItem> = ArrayList()

    companion object Factory {
        // Stores the planet id and the initial tab position, which initViews reads back.
        fun newInstance(id: Int, position: Int): FindFragment {
            val args = Bundle()
            val fragment = FindFragment()
            args.putInt("id", id)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_find, null)

    // initViews must run before loadPosts so that id holds the argument value and the adapter
    // exists when the response arrives.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        loadPosts()
        bindListeners()
    }



    // Request code 1 matches both startActivityForResult calls, and RESULT_OK reloads the list
    // from its first page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            maxId = ""
            loadPosts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 初始化变量/view
     */
    private fun initViews() {
        // getInt returns 0 for a missing key, so !! fails only when arguments itself is null.
        id = arguments?.getInt("id")!!
        tabPosition = arguments?.getInt("position")!!

        var layoutManager = LinearLayoutManager(activity)
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        postAdapter = activity?.let { PostAdapter2(it) }
        recyclerView.adapter = postAdapter
    }

    /**
     * 绑定监听器
     */
    private fun bindListeners() {
        refreshLayout.setOnRefreshListener(this)
        refreshLayout?.setOnLoadMoreListener(this)
        // Type 3 opens the play list with the planet extras and every other type opens the detail
        // screen. Both use request code 1 so that onActivityResult can reload.
        postAdapter?.setListener(object: PostAdapter2.OnItemClickListener {
            override fun onItemClick(type: Int, postId: String) {
                if (type == 3) {
                    //打开语音播放页面
                    val intent = Intent(context, PlayListActivity::class.java)
                    intent.putExtra("r", r)
                    intent.putExtra("post_id", postId)
                    intent.putExtra("astro_type", 1)
                    intent.putExtra("planet_id", this@FindFragment.id.toString())
                    intent.putExtra("sign_id", 0)
                    startActivityForResult(intent, 1)
                } else {
                    val intent = Intent(context, DiscoverDetailActivity::class.java)
                    intent.putExtra("r", r)
                    intent.putExtra("post_id", postId)
                    startActivityForResult(intent, 1)
                }
            }
        })

        mTabLayout?.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    type = tab.position
                    // The tab position indexes planets, which populateTabs filled in the same
                    // order as it added the tabs.
                    id = planets[type].id

                    maxId = ""
                    // The reload is posted 100 ms later on a Handler bound to the calling thread's
                    // looper, after the cursor has been cleared.
                    val handler = Handler()
                    handler.postDelayed(object: Runnable{
                        override fun run() {
                            loadPosts()
                        }
                    }, 100)
                }
            }

        })
        llArrow.setOnClickListener{
            //弹出 toggle
            toggleTypePopup()
        }

    }

    private fun loadPosts() {
        // Only max_id and planet_id change between calls; circle_id, type, astro_type and
        // constellation_id are fixed, and limit sets the page size.
        val params: HashMap<String, Any> = HashMap()
        params.put("circle_id", 38)
        params.put("max_id", maxId)
        params.put("limit", limit)
        params.put("type", 0)
        params.put("astro_type", 1)
        params.put("planet_id", id)
        params.put("constellation_id", 0)

        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // they touch views and the posts map.
        var api = ServiceHolder().service.getCirclePosts(params)
        api.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: ApiObserver<JsonObject>(){
                    override fun onComplete() {
                        showLoading("")
                    }

                    override fun onSuccess(response: JsonObject) {
                        dismissLoading()
                        // Returns before touching the refresh layout or the list when the host
                        // activity is finishing.
                        if (activity != null && activity!!.isFinishing) {
                            return
                        }
                        if (refreshLayout != null) {
                            // A non-empty cursor means this response is a further page, so finishLoadMore()
                            // is called instead of finishRefresh().
                            if (maxId.isNotEmpty()) {
                                refreshLayout.finishLoadMore()
                            } else {
                                refreshLayout.finishRefresh()
                            }
                        }

                        var res =  PostListParser().parsePostList(response.toString())

                        res?.let {
                            if (res.posts!!.size > 0) {
                                // A first page rebuilds the map from key 0 and redraws the whole
                                // list.
                                if (maxId.isEmpty()) {
                                    posts.clear()
                                    for (i in 0 until res.posts!!.size) {
                                        posts.put(i, res.posts!![i])
                                    }
                                    postAdapter?.setDataMaps(posts)
                                    postAdapter?.notifyDataSetChanged()

                                } else {
                                    // With 10 posts already shown and 10 received, keys 10–19 are
                                    // added and notifyItemRangeInserted(10, 10) is called.
                                    val oldSize = posts.size
                                    for (i in 0 until res.posts!!.size) {
                                        posts.put(oldSize+i, res.posts!![i])
                                    }
                                    postAdapter?.setDataMaps(posts)
                                    postAdapter?.notifyItemRangeInserted(oldSize, posts.size - oldSize)
                                }
                            } else {
                                // An empty first page empties the list. In both cases further
                                // load-more is turned off until onRefresh calls resetNoMoreData.
                                if (maxId.isEmpty()) {
                                    posts.clear()
                                    postAdapter?.setDataMaps(posts)
                                    postAdapter?.notifyDataSetChanged()
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                            // Only the first response that carries topics builds the tabs.
                            res.topics?.let {
                                if (first) {
                                    first = false

                                    //在首次才有
                                    populateTabs(res.topics!!)
                                }
                            }

                        }

                    }

                    // Ends whichever gesture the cursor implies with success false, then shows
                    // e.detail, or e.message when detail is empty.
                    override fun onFailure(e: ApiException) {
                        dismissLoading()
                        if (refreshLayout != null) {
                            if (maxId.isNotEmpty()) {
                                refreshLayout.finishLoadMore(false)
                            } else {
                                refreshLayout.finishRefresh(false)
                            }
                        }
                        showToast(e.detail.ifEmpty { e.message })
                    }

                })

    }



    override fun onRefresh(refreshlayout: RefreshLayout) {
        maxId=""
        loadPosts()

        // resetNoMoreData() runs as soon as the request is sent, not when the response comes back.
        refreshlayout.resetNoMoreData()
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // Uses the last displayed post as the cursor, so the next page continues after what is on
        // screen.
        maxId = postAdapter!!.getLastPostId()
        loadPosts()
    }

    // Replaces planets with the given list and adds one tab per item. Existing tabs are kept, and
    // the first flag means this runs only once.
    private fun populateTabs(types: ArrayList<NameItem>) {
        planets.clear()
        planets = types
        var i = 0
        while (i < planets.size) {
            var data = planets[i]
            mTabLayout?.let {
                var tab = mTabLayout.newTab()
                if (tab != null) {
                    tab.setText(data.name)
                    mTabLayout?.addTab(tab)
                }
            }

            i++
        }

        // With more than one planet, rl is shown and the tab at tabPosition is selected. Selecting
        // a different tab goes through the listener from bindListeners, which reloads for that
        // planet. With one planet or none, rl is hidden.
        if (types!!.size > 1) {
            rl?.setVisibility(View.VISIBLE)

            var oTab = mTabLayout?.getTabAt(tabPosition)
            oTab?.select()

        } else {
            rl?.setVisibility(View.GONE)
        }
        mTabLayout?.setTabRippleColor(activity?.let { ColorStateList.valueOf(ContextCompat.getColor(it, R.color.red)) })

    }

    /**
     *  弹出类型选择弹窗
     */
    private fun toggleTypePopup() {
        // Flips the arrow state. Every call inflates and shows a new popup below rl.
        arrowExpanded = !arrowExpanded
        if (arrowExpanded) {
            ivArrow.setImageResource(R.mipmap.arrow2)
        } else {
            ivArrow.setImageResource(R.mipmap.arrow1)

        }
        var popupView = View.inflate(activity, R.layout.tab_type_popup, null)
        var popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setTouchable(true)
        popupWindow.setFocusable(true)
        popupWindow.showAsDropDown(rl)

        // setupTypeList must run before setListener so that typeAdapter refers to the adapter of
        // this popup's list.
        setupTypeList(popupView.findViewById(R.id.typeList))
        typeAdapter?.setListener(object: AstroTypeAdapter.AstroTypeListener{
            override fun onItemSelected(index: Int) {
                // Tapping the current type does nothing and leaves the popup open. Any other index
                // selects that tab, which reloads through the tab listener, and then closes the
                // popup.
                if (type == index) {
                    return
                }
                typeAdapter!!.setSelectedIndex(index)
                //选中类型
                var oTab = mTabLayout?.getTabAt(index)
                oTab?.select()
                popupWindow.dismiss()
            }

        })

        // However the popup closes, this puts the arrow back in its closed state so the next
        // toggle opens again.
        popupWindow.setOnDismissListener(object: PopupWindow.OnDismissListener{
            override fun onDismiss() {
                arrowExpanded = false
                ivArrow.setImageResource(R.mipmap.arrow1)
            }
        })
    }

    private fun setupTypeList(typeList: RecyclerView) {
        // Five-column grid over planets, with the current type index highlighted.
        var layoutManager = GridLayoutManager(activity, 5)
        layoutManager!!.orientation = GridLayoutManager.VERTICAL
        typeList.layoutManager = layoutManager

        typeAdapter = activity?.let { AstroTypeAdapter(it) }
        typeList.adapter = typeAdapter
        typeAdapter?.setItems(planets)
        typeAdapter?.setSelectedIndex(type)
    }


}
