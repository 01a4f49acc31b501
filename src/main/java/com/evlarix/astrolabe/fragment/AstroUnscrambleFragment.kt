/*
 * Shows a header with a horizontal row of articles, the selected article's summary and content,
 * and a paged vertical list of posts below it. onActivityCreated reads the arguments, and
 * readArguments then calls initViews, which builds the adapters and the header and starts the
 * first request. initListeners runs after that, because it wires listeners onto those adapters.
 * When astroType is 1, the articles load first and setArticles then loads posts for the selected
 * article; otherwise posts load at once. lastPostId is the shared paging cursor: empty means the
 * next response replaces the list, and non-empty means it is appended.
 */
package com.evlarix.astrolabe.fragment

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.AstrologerSolutionActivity
import com.evlarix.astrolabe.activity.DiscoverDetailActivity
import com.evlarix.astrolabe.activity.PlayListActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ArticleList
import com.evlarix.astrolabe.api.PostListResult
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.AstroRequestData
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.entity.PostItem
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.adapter.AstroTypeAdapter2
import com.evlarix.astrolabe.adapter.PostAdapter2
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import kotlinx.android.synthetic.main.fragment_astro_unscramble.*

import java.util.ArrayList

class AstroUnscrambleFragment : BaseFragment() {
    private var astroInfoAdapter: AstroTypeAdapter2? = null
    private var astroInfo: InformationListEntity? = null
    private var articles: ArrayList<ArticleList.Article>? = null
    private var postAdapter: PostAdapter2? = null
    /**
     * planetId and signId are copied from the selected article's id and status and sent with every
     * post request; both stay 0 until an article is chosen.
     */
    private var planetId = 0
    private var signId = 0


    private var loadMoreFooter: FavouriteLoadFooterView? = null
    private var nameView: TextView? = null
    private var contentView: TextView? = null
    private var infoButton: TextView? = null
    private var dividerView: View? = null
    private var astroInfoList: ArrayList<InformationListEntity>? = null

    /**
     * Set to "" before a fresh load and to the adapter's last post id in loadMore; onComplete
     * reads it to choose between replacing and appending.
     */
    private var lastPostId = ""
    private var pageSize = 10
    /**
     * Keys are list positions starting at 0, so appended posts continue from the current size. For
     * example, 10 existing posts plus 10 new ones fill keys 10 to 19.
     */
    private var postItems: ArrayMap<Int, PostItem> = ArrayMap<Int, PostItem>()
    private var type = ""
    private var json = ""
    /**
     * Sent as the "r" extra to every activity this fragment starts.
     */
    private var pageName = "astroBMDetail"
    private var astroType = 1
    private var linkDate: String = ""
    /**
     * Index of the selected article, starting at 1, so the second article is selected first. With
     * fewer than two articles, setArticles selects nothing.
     */
    private var position = 1


    /**
     * readArguments must run before initListeners, since initViews, which it calls, creates the
     * adapters the listeners attach to.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        readArguments()
        initListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_astro_unscramble, null)
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(hostActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        listFind.setLayoutManager(layoutManager)
        postAdapter = hostActivity?.let { PostAdapter2(it) }
        // The list's footer view is cast so that loadMore and loadPostList can switch its loading
        // and end states.
        loadMoreFooter = listFind.loadMoreFooterView as FavouriteLoadFooterView
        listFind.setIAdapter(postAdapter)
        inflateHeader()
        // Type 1 fetches the articles first, which then triggers the post load. Other types load
        // posts directly, with planetId and signId still 0.
        if (astroType == 1){
            loadSwetestInfo()
        }else{
            lastPostId = ""
            loadPostList()
        }

    }

    /**
     * 头布局
     */
    private fun inflateHeader() {
        val ctx = hostActivity
        val headerView = View.inflate(ctx, R.layout.rv_header_astro_solution_astro, null)
        val rvSwetest = headerView.findViewById(R.id.rvSwetest) as RecyclerView
        dividerView = headerView.findViewById(R.id.view)
        val divider2 = headerView.findViewById(R.id.view2) as View
        val bottomLayout = headerView.findViewById(R.id.bottomLayout) as LinearLayout

        nameView = headerView.findViewById(R.id.tvName) as TextView
        contentView = headerView.findViewById(R.id.tvRemark) as TextView
        infoButton = headerView.findViewById(R.id.btnSolution) as TextView

        // Types other than 1 hide the article row and its surrounding parts, leaving only the
        // name, remark and divider.
        if(astroType != 1){
            rvSwetest.visibility =View.GONE
            divider2.visibility = View.GONE
            bottomLayout.visibility = View.GONE
        }
        setupRecycler(rvSwetest)

        // The header is added only while the container is empty. A stale parent is cleared first,
        // because a view cannot be added while it still has a parent.
        if(listFind.headerContainer.childCount==0){
            if(headerView.parent != null){
                val vg: LinearLayout = headerView.parent as LinearLayout
                vg.removeAllViews()
            }
            listFind.headerContainer.removeAllViews()
            listFind.addHeaderView(headerView)
        }

        // infoButton was assigned above in this method, so the !! cannot fail here.
        infoButton!!.setOnClickListener {
            onSolutionClick(it)
        }
    }

    private fun onSolutionClick(view: View) {
        // A fresh single-item list is built on each click. When astroInfo is null, no activity
        // starts.
        astroInfoList = ArrayList()
        if(astroInfo!=null){
            astroInfoList!!.add(astroInfo!!)
            val intent = Intent(hostActivity, AstrologerSolutionActivity::class.java)
            intent.putExtra("r",pageName)
            intent.putExtra("type", "single")
            intent.putExtra("astroType", astroType)
            intent.putExtra("linkDate", linkDate)
            intent.putExtra("astroInfoList", astroInfoList)
            startActivity(intent)
        }
    }

    private fun setupRecycler(rvSwetest: RecyclerView) {
        val layoutManager = LinearLayoutManager(hostActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvSwetest.setLayoutManager(layoutManager)

        val ctx = hostActivity
        // The adapter is null without a host activity, and then the ?. calls in initListeners and
        // setArticles do nothing.
        astroInfoAdapter = if (ctx == null) null else AstroTypeAdapter2(ctx)
        rvSwetest.setAdapter(astroInfoAdapter)
    }

    private fun initListeners() {

        astroInfoAdapter?.setListener(object : AstroTypeAdapter2.OnTypeClickListener {
            override fun onTypeSelected(position: Int) {
                setPosition(position)
            }
        })

        // Scrolling to the end calls loadMore, which requests the page after the last shown post.
        listFind.setOnLoadMoreListener { loadMore() }
        postAdapter?.setListener(object : PostAdapter2.OnItemClickListener{
            override fun onItemClick(action: Int, postId: String) {
                // Action 3 opens the playlist with the current planet and sign ids; every other
                // action opens the post detail. Both use request code 1.
                if(action == 3){
                    val intent = Intent(context, PlayListActivity::class.java)
                    intent.putExtra("r",pageName)
                    intent.putExtra("post_id",postId)
                    intent.putExtra("astro_type", 1)
                    intent.putExtra("planet_id", planetId.toString())
                    intent.putExtra("sign_id", signId)
                    startActivityForResult(intent, 1)
                }else{

                    val intent = Intent(context, DiscoverDetailActivity::class.java)
                    intent.putExtra("r",pageName)
                    intent.putExtra("post_id",postId)
                    startActivityForResult(intent, 1)
                }
            }

        })

    }

    private fun loadMore() {
        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
        // The adapter's last post id becomes the cursor, so the response is appended rather than
        // replacing the list.
        lastPostId = postAdapter!!.getLastPostId()
        loadPostList()
    }

    private fun setPosition(position: Int) {
        this.position = position
        astroInfoAdapter!!.setSelectedIndex(position)

        // Nothing happens while the articles have not yet loaded. Otherwise the header text is
        // updated and the post list restarts from the first page.
        val article = if (articles == null) null else articles!![position]
        if (article != null) {
            planetId = article.id
            signId = article.status
            nameView!!.text = LocaleUtils.convertByPreference(article.summary)
            contentView!!.text = LocaleUtils.convertByPreference(article.content)
            lastPostId = ""
            loadPostList()
        }
    }

    private fun setArticles(articles: ArrayList<ArticleList.Article>) {
        this.articles = articles
        astroInfoAdapter?.setAstroInfoList(articles)
        // The stored position is applied only if it exists in the new list; the posts are reloaded
        // either way below.
        if (articles.size > position) {
            astroInfoAdapter?.setSelectedIndex(position)
            val article = articles[position]
            planetId = article.id
            signId = article.status
            nameView!!.text = LocaleUtils.convertByPreference(article.summary)
            contentView!!.text = LocaleUtils.convertByPreference(article.content)
            // The solution button stays visible only while SettingsStore reports auditing status.
            if (!SettingsStore.isAuditingStatus()){
                infoButton!!.visibility = View.GONE
            }
        }
        lastPostId = ""
        loadPostList()
    }

    private fun loadPostList() {
        // Every request carries the current planetId, signId, lastPostId cursor, the page size of
        // 10 and astroType, so it always reflects the latest selection.
        ApiRequests.getPostList(
            38,
            planetId.toString(),
            signId,
            lastPostId,
            pageSize,
            0,
            astroType,
            object : ResultCallback2<PostListResult> {
                override fun onPreExecute() {}

                override fun onComplete(code: Int, result: PostListResult?) {
                    val activity = hostActivity
                    // A finishing host ends processing; a null host does not, so the UI code below
                    // still runs.
                    if (activity != null && activity.isFinishing) {
                        return
                    }
                    if (result != null) {
                        loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        if (result.posts.size > 0) {
                            dividerView!!.visibility = View.VISIBLE
                            // An empty cursor means a first page, so the old items are dropped and
                            // keys restart at 0.
                            if (lastPostId.isEmpty()) {
                                postItems.clear()
                                val size = result.posts.size
                                for (a in 0 until size) {
                                    postItems.put(a, result.posts[a])
                                }
                                postAdapter?.setDataMaps(postItems)
                            } else {
                                val oldSize = postItems.size
                                val addedSize = result.posts.size
                                for (a in 0 until addedSize) {
                                    postItems.put(oldSize+a, result.posts[a])
                                }
                                postAdapter?.setDataMaps(postItems)
                            }
                        } else {
                            // An empty page while paging marks the footer as THE_END. An empty
                            // first page clears the list and hides the divider.
                            if (lastPostId.isNotEmpty()) {
                                loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                            } else {
                                dividerView!!.visibility = View.GONE
                                postItems.clear()
                                if (listFind != null) {
                                    listFind.removeAllViews()
                                }
                                postAdapter?.setDataMaps(postItems)
                            }
                        }
                    }
                }

                override fun onException(e: ApiException?) {
                    val activity = hostActivity
                    if (activity != null && activity.isFinishing) {
                        return
                    }
                    // A failed post request only hides the divider and leaves the current items in
                    // place.
                    dividerView!!.visibility = View.GONE
                }
            })
    }

    private fun loadSwetestInfo() {
        val requestData = AstroRequestData()
        // Missing sex, birthday or name become the text "null" through toString. The later !!
        // reads require astroInfo to be set, and readArguments sets it only for type "single" or
        // "double".
        requestData.setMain_sex(astroInfo?.sex.toString())
        requestData.setMain_date(astroInfo?.birthday.toString())
        requestData.setMain_name(astroInfo?.name.toString())
        requestData.setMain_lat(astroInfo!!.lat)
        requestData.setMain_lng(astroInfo!!.lng)
        requestData.setMain_time_zone(astroInfo!!.time_zone)
        requestData.setSetting(json)
        ApiRequests.getAstroArticles(requestData, object : ResultCallback2<ArticleList> {

            override fun onPreExecute() {

            }

            override fun onComplete(code: Int, result: ArticleList?) {
                val activity: Activity? = hostActivity;
                if (activity != null && activity.isFinishing) {
                    return
                }
                if (result != null) {
                    // Only a non-null article list moves on to selection and the post load.
                    if (result.articles != null) {
                        setArticles(result.articles!!)
                    }
                }
            }

            override fun onException(ex: ApiException?) {
                val activity: Activity? = hostActivity;
                if ((activity != null && activity.isFinishing)){
                    return
                }
                // Article load failures are shown as a toast with the exception message, when one
                // exists.
                showToast(ex?.message)
            }
        })
    }

    private fun readArguments(){
        // A missing argument turns into the text "null" through toString, so such a type matches
        // neither "single" nor "double".
        type = (if (arguments == null) null else arguments?.getString("type")).toString();
        linkDate = (if (arguments == null) null else arguments?.get("linkDate")).toString();
        // A missing astroType gives null, and the cast to Int throws.
        astroType = (if (arguments == null) null else arguments?.getInt("astroType")) as Int
        if (type == "single" || type == "double") {
            astroInfo = (if (arguments == null) null else arguments?.getSerializable("astroInfo")) as InformationListEntity;
            json = (if (arguments == null) null else arguments?.getString("json")).toString();
        }
        // The views are built only after astroType is known, since both inflateHeader and
        // initViews branch on it.
        initViews()
    }

    // 工厂方法便于创建不同类型的fragment
    companion object FragmentFactory {
        /**
         * Packs every value that readArguments reads into the fragment's arguments, under the same
         * keys.
         */
        fun newInstance(type: String, linkDate: String, astroInfo: InformationListEntity, json: String, astroType: Int): AstroUnscrambleFragment {
            val bundle = Bundle()
            val fragment = AstroUnscrambleFragment()
            bundle.putString("type", type)
            bundle.putString("linkDate", linkDate)
            bundle.putSerializable("astroInfo", astroInfo)
            bundle.putString("json", json)
            bundle.putInt("astroType", astroType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
