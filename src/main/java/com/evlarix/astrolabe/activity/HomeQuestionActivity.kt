/*
 * Shows a paged list of forum questions in an IRecyclerView and opens related screens from
 * buttons. onCreate first builds the list and adapter and reads the incoming extras, then requests
 * the first page, then wires the click listeners. Pull-to-refresh and load-more both go through
 * loadQuestions, which sends a page request and, in its callback, either replaces or appends the
 * adapter's items. The footer status is updated from the page size. The source string and the
 * optional astroInfo read at startup are forwarded to every screen the buttons open.
 */
package com.evlarix.astrolabe.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.ForumQuestionAdapter
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ForumInterlocutionPage
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList

class HomeQuestionActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    /**
     * Static accessors that expose the private list state and the two mode constants to callers
     * outside the class, such as Java code, which cannot read these private fields directly.
     */
    companion object {

        @JvmStatic
        fun getLoadMoreFooter(activity: HomeQuestionActivity): FavouriteLoadFooterView? {
            return activity.loadMoreFooter
        }

        @JvmStatic
        fun getQuestionAdapter(activity: HomeQuestionActivity): ForumQuestionAdapter? {
            return activity.questionAdapter
        }

        @JvmStatic
        fun getLoadMoreType(activity: HomeQuestionActivity): Int {
            return activity.loadMoreType
        }

        @JvmStatic
        fun getRefreshType(activity: HomeQuestionActivity): Int {
            return activity.refreshType
        }
    }

    /**
     * Created in initRecyclerView. loadQuestions' callback dereferences it with !!, so it must
     * exist before any page result arrives.
     */
    private var questionAdapter: ForumQuestionAdapter? = null
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Stays null unless the launching intent carried the string extra read in initRecyclerView.
     * While it is null, the single and double chart buttons do nothing.
     */
    private var astroInfo: InformationListEntity? = null
    private var astroInfoList: ArrayList<InformationListEntity>? = null
    /**
     * Number of items requested for each page, on both refresh and load-more.
     */
    private val pageSize = 10
    /**
     * Mode flags passed to loadQuestions. Refresh replaces the list and load-more appends to it.
     */
    private val refreshType = 1
    private val loadMoreType = 2
    private var source = ""
    /**
     * Builds a cursor from the current list and requests one page. A refresh sends an empty postId
     * to get the newest items. Load-more sends the adapter's lastPostId so the server continues
     * after the last shown item. For example, with a last post id of "p42", load-more requests 10
     * items after "p42". If the adapter does not exist yet, the cursor stays empty whatever the
     * mode.
     */
    private fun loadQuestions(type: Int) {
        var postId = ""
        if (questionAdapter != null) {
            if (type != refreshType) {
                if (type == loadMoreType) {
                    postId = questionAdapter!!.lastPostId
                }
            }
        }
        ApiRequests.getLatestList(
            pageSize,
            postId,
            "0",
            object : ResultCallback2<ForumInterlocutionPage?> {
                override fun onPreExecute() {}
                override fun onComplete(
                    code: Int,
                    result: ForumInterlocutionPage?
                ) {
                    // Skips all UI work when the result arrives after the activity has begun
                    // finishing.
                    if (this@HomeQuestionActivity.isFinishing) {
                        return
                    }
                    if (result == null) {
                        return
                    }
                    val view: IRecyclerView? =
                        findViewById(R.id.listQuestion)
                    // Stops the pull-to-refresh spinner for both modes before the data is applied.
                    view?.setRefreshing(false)

                    if (type == refreshType) {
                        questionAdapter!!.setData(result.items)
                    } else if (type == loadMoreType) {
                        val list =
                            result.items
                        // An empty load-more page marks the list as ended. A page with items keeps
                        // the footer in the loading state so the next scroll can ask for more.
                        if (list.size > 0) {
                            loadMoreFooter?.setStatus(
                                FavouriteLoadFooterView.LoadStatus.LOADING
                            )
                            questionAdapter!!.appendData(result.items)
                        } else {
                            loadMoreFooter?.setStatus(
                                FavouriteLoadFooterView.LoadStatus.THE_END
                            )
                        }
                    }
                }

                override fun onException(
                    exception: ApiException
                ) {
                    // On failure only the refresh spinner is cleared. The adapter data and the
                    // footer status are left as they were.
                    val v: IRecyclerView? = findViewById(R.id.listQuestion)
                    v?.setRefreshing(false)
                }
            }
        )
    }

    /**
     * Initial load uses refresh mode, so it sends an empty cursor and replaces whatever the
     * adapter holds.
     */
    private fun loadFirstPage() {
        loadQuestions(refreshType)
    }

    private fun initListeners() {
        findViewById<View>(R.id.ivBack)
            .setOnClickListener { view -> finish() }
        // Tapping the question label hides it and reveals the rlInfo panel. The llRight handler
        // below reverses this, so exactly one of the two is visible after either tap.
        findViewById<View>(R.id.tvQuestion)
            .setOnClickListener { view ->
                findViewById<View>(R.id.tvQuestion)
                    .visibility = View.GONE
                findViewById<View>(
                    R.id.rlInfo
                ).visibility = View.VISIBLE
            }
        findViewById<View>(R.id.llRight)
            .setOnClickListener(
                View.OnClickListener {
                    findViewById<View>(R.id.tvQuestion)
                        .visibility = View.VISIBLE
                    findViewById<View>(
                        R.id.rlInfo
                    ).visibility = View.GONE
                }
            )
        findViewById<TextView>(R.id.tvMyQuestion)
            .setOnClickListener(
                View.OnClickListener {
                    // Forwards the source string to the opened screen as a single extra. The next
                    // two handlers do the same.
                    val pairs =
                        arrayOf(
                            "" to source
                        )
                    AnkoInternals.internalStartActivity(
                        this,
                        MyQuestionActivity::class.java,
                        pairs
                    )
                }
            )
        findViewById<TextView>(R.id.tvDice)
            .setOnClickListener(
                View.OnClickListener {
                    val pairs =
                        arrayOf(
                            "" to source
                        )
                    AnkoInternals.internalStartActivity(
                        this,
                        DiceGameActivity::class.java,
                        pairs
                    )
                }
            )
        findViewById<TextView>(R.id.tvTarot)
            .setOnClickListener(
                View.OnClickListener {
                    val pairs =
                        arrayOf(
                            "" to source
                        )
                    AnkoInternals.internalStartActivity(
                        this,
                        TarotDisabuseActivity::class.java,
                        pairs
                    )
                }
            )
        findViewById<TextView>(R.id.tvSingleDisc)
            .setOnClickListener(
                View.OnClickListener { eventSource: View? ->
                    if (astroInfo == null) {
                        return@OnClickListener
                    }
                    if (astroInfo!!.birthday.length == 0) {
                        showToast4(
                            LocaleUtils.convertChinese("请先完善个人信息")
                        )
                        return@OnClickListener
                    }
                    // A new one-element list is built on every tap, so repeated taps never add the
                    // same entry twice.
                    astroInfoList = ArrayList<InformationListEntity>()
                    astroInfoList!!.add(astroInfo!!)
                    val solutionIntent = Intent(this, AstrologerSolutionActivity::class.java)
                    solutionIntent.putExtra(
                        "",
                        source
                    )
                    // Marks the request as a single chart, with astroType 1, and sends the profile
                    // list as a serializable extra.
                    solutionIntent.putExtra(
                        "type",
                        "single"
                    )
                    solutionIntent.putExtra(
                        "astroType",
                        1
                    )
                    solutionIntent.putExtra(
                        "astroInfoList",
                        astroInfoList
                    )
                    this.startActivity(solutionIntent)
                }
            )
        findViewById<TextView>(R.id.tvDoublePlate)
            .setOnClickListener(View.OnClickListener { eventSource: View? ->
                if (astroInfo == null) {
                    return@OnClickListener
                }
                if (astroInfo!!.birthday.length == 0) {
                    showToast4(
                        LocaleUtils.convertChinese("请先完善个人信息")
                    )
                    return@OnClickListener
                }
                // Opens the library screen with the source and an empty type. Unlike the single
                // chart, no profile is passed, although the same birthday check still applies.
                val solutionIntent = Intent(this, AstrolateLibraryActivity::class.java)
                solutionIntent.putExtra(
                    "",
                    source
                )
                solutionIntent.putExtra(
                    "type",
                    ""
                )
                this.startActivity(solutionIntent)
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()
        // The layout must be set before initRecyclerView, which looks up listQuestion.
        // initRecyclerView must run before loadFirstPage so that the adapter exists when the page
        // callback uses it.
        setContentView(R.layout.activity_home_question)
        initRecyclerView()
        loadFirstPage()
        initListeners()
    }

    override fun onRefresh() {
        loadQuestions(refreshType)
    }

    override fun onLoadMore() {
        loadQuestions(loadMoreType)
    }

    private fun initRecyclerView() {
        // The source and astroInfo extras are read only when this string extra is present.
        // Otherwise both keep their defaults: an empty source and a null profile.
        val stringExtra = intent.getStringExtra("")
        if (stringExtra != null) {
            // Prepends the incoming extra and a "..." separator to the current source value.
            source = stringExtra + "..." + source
            astroInfo =
                intent.getSerializableExtra("astroInfo") as InformationListEntity?
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<IRecyclerView>(R.id.listQuestion)
            .layoutManager =
            linearLayoutManager
        // Custom pull-to-refresh header, sized to full width and 80dp converted to pixels for the
        // screen density.
        val headView =
            FavouriteRefreshHeaderView(
                this
            )
        val headerViewParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(
                    this,
                    80f
                )
            )
        headView.layoutParams = headerViewParams
        findViewById<IRecyclerView>(R.id.listQuestion).setRefreshHeaderView(
            headView
        )
        // Reuses the footer view the IRecyclerView already holds. The cast throws a
        // ClassCastException if the layout configures a different footer type.
        loadMoreFooter =
            findViewById<IRecyclerView>(
                R.id.listQuestion
            ).loadMoreFooterView as FavouriteLoadFooterView
        // The activity itself receives the refresh and load-more events, which route to
        // loadQuestions in the matching mode.
        findViewById<IRecyclerView>(R.id.listQuestion)
            .setOnRefreshListener(
                this
            )
        findViewById<IRecyclerView>(R.id.listQuestion)
            .setOnLoadMoreListener(
                this
            )
        questionAdapter =
            ForumQuestionAdapter(
                this
            )
        findViewById<IRecyclerView>(R.id.listQuestion)
            .setIAdapter(
                questionAdapter
            )
    }
}
