/*
 * Shows one question's detail screen: it reads a question id from the launching intent, fetches
 * the question, fills the header fields, then loads its answers and, if the question allows it, a
 * footer row of recommended live rooms. Control flows loadQuestionDetail → updateQuestionDetail (→
 * requestAstroFromDetail → requestSingleAstro or requestCombinedAstro → renderAstrolabe) and then
 * loadComments → showRecommendSection → loadRecommendations. The callback of the detail request
 * builds sourceTag, which every later request and the recommend adapter reuse. questionDetail must
 * be stored before showRecommendSection runs. Pull-to-refresh replays the whole chain.
 */
package com.evlarix.astrolabe.activity

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.aspsine.irecyclerview.IRecyclerView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.AstroResult
import com.evlarix.astrolabe.api.PostCommentResult
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.parser.AstroSettingParser
import com.evlarix.astrolabe.entity.AstroDetailEntity
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.entity.AstroRequestData
import com.evlarix.astrolabe.entity.LiveListEntity
import com.evlarix.astrolabe.entity.QuestionDetailResp
import com.evlarix.astrolabe.entity.UserAccountInfo
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.adapter.AstroAnswerAdapter
import com.evlarix.astrolabe.adapter.LiveListAdapter
import com.evlarix.astrolabe.view.AstrolabeView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView

import java.util.ArrayList

/**
 * Screen state sits in nullable fields that are filled as requests return, so most methods read
 * them with safe calls.
 */
class AstroPutQuestionDetailActivity : BaseActivity() {
    /**
     * pauseVoice acts only while this player exists and is playing.
     */
    private var mediaPlayer: MediaPlayer? = null  // 语音播放器
    /**
     * Replaced by resetVoiceAnimation with the drawable of whichever ImageView it is given.
     */
    private var animationDrawable: AnimationDrawable? = null  // 语音动画

    /**
     * Starts empty; readPostIdFromIntent fills it, and loadQuestionDetail sends it as the request
     * id.
     */
    private var postId: String = ""  // 问题ID
    private var adapter: AstroAnswerAdapter? = null  // 答案列表适配器
    private var astrolabeView: AstrolabeView? = null  // 星盘视图
    private var astroDetail: AstroDetailEntity? = null  // 星盘详情数据
    private var questionDetail: QuestionDetailResp? = null  // 问题详情数据
    private var recommendAdapter: LiveListAdapter? = null  // 推荐直播列表适配器
    private var recommendFooterView: View? = null  // 推荐底部视图
    private var recommendRecyclerView: RecyclerView? = null  // 推荐列表容器
    private var titleView: TextView? = null  // 标题（回答数量/暂无回答）
    private var recommendMoreView: TextView? = null  // 推荐区附加文本
    /**
     * Built in the detail callback, then passed as the source of the comment, chart and live-list
     * requests and used in the recommend keyword.
     */
    private var sourceTag: String = ""  // 来源标识（askDetailAsker/askDetailGuest 等）

    /**
     * Created when the activity is constructed, so it is bound to the main looper; this class only
     * ever clears it.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.netease.nim.uikit.R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        // The content view must be set before initRecyclerView, because that method looks up
        // listDetail.
        setContentView(2131492900)  // 布局文件
        initRecyclerView()
        // Runs after initRecyclerView so that the answer adapter exists when the detail callback
        // writes its fields.
        readPostIdFromIntent()  // 读取问题ID并请求详情
        bindListeners()  // 绑定交互事件
    }

    /**
     * 读取问题ID（触发问题详情请求）
     */
    private fun readPostIdFromIntent() {
        // 多方式获取postId
        if (intent.hasExtra("postId")) {
            postId = intent.getStringExtra("postId").toString()
        }
        val extraData = intentData
        if (extraData != null) {
            // When intentData is present, its postId replaces whatever the "postId" extra
            // supplied.
            postId = extraData.optString("postId")
        }
        loadQuestionDetail()  // 加载问题详情
    }

    /**
     * 绑定交互事件
     */
    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()  // 返回按钮
        }
        findViewById<IRecyclerView>(R.id.listDetail).setOnRefreshListener {
            // Refreshing replays detail, answers and recommendations; the refresh spinner is
            // cleared in the detail callbacks.
            loadQuestionDetail()  // 下拉刷新
        }
    }

    /**
     * 初始化列表视图
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<IRecyclerView>(R.id.listDetail).apply {
            this.layoutManager = layoutManager
            // The qualified this writes the activity's field; inside apply a bare adapter would
            // refer to the RecyclerView's own adapter property.
            this@AstroPutQuestionDetailActivity.adapter = AstroAnswerAdapter(this@AstroPutQuestionDetailActivity)

            // 禁用变更动画
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            setIAdapter(this@AstroPutQuestionDetailActivity.adapter)

            // 设置刷新头部
            val headerView = FavouriteRefreshHeaderView(this@AstroPutQuestionDetailActivity)
            // -1 is MATCH_PARENT; the header height is 80dp converted to pixels.
            headerView.layoutParams =
                LinearLayout.LayoutParams(-1, AppUtils.dpToPx(this@AstroPutQuestionDetailActivity, 80f))
            setRefreshHeaderView(headerView)
        }
        addHeaderView()  // 添加头部视图
    }

    /**
     * 添加头部视图（星盘）
     */
    private fun addHeaderView() {
        val headerView = View.inflate(this, R.layout.ls_astrolabe, null)
        astrolabeView = headerView.findViewById(R.id.alv_view)

        findViewById<IRecyclerView>(R.id.listDetail).apply {
            // The chart header is added only while the header container is empty, so calling this
            // more than once cannot stack duplicate headers.
            if (headerContainer.childCount == 0) {
                headerView.parent?.let {
                    (it as RelativeLayout).removeAllViews()
                }
                headerContainer.removeAllViews()
                addHeaderView(headerView)
            }
        }
    }

    /**
     * 请求问题详情
     */
    private fun loadQuestionDetail() {
        ApiRequests.getQuestionDetail(postId, object : ResultCallback2<QuestionDetailResp> {
            override fun onComplete(statusCode: Int, response: QuestionDetailResp?) {
                // A finishing screen or a missing body is ignored.
                if (isFinishing || response == null) return
                findViewById<IRecyclerView>(R.id.listDetail)?.setRefreshing(false)
                dismissLoading()
                // Stores questionDetail as well, which showRecommendSection reads later through
                // loadComments.
                updateQuestionDetail(response)

                // 确定来源标识
                var detailPostId = response.postId
                // If the response carries no postId, the id taken from the intent is used to fetch
                // answers.
                if (TextUtils.isEmpty(detailPostId)) {
                    detailPostId = postId
                }
                if (response.uid != null) {
                    // Both ids are compared as strings by prefixing "" to the current user's uid,
                    // which tells the asker apart from other viewers.
                    sourceTag = if (response.uid == "" + MyApplication.getInstance().userAccountInfo.uid) {
                        "askDetailAsker"
                    } else {
                        "askDetailGuest"
                    }
                    if (intent != null && intent.getStringExtra("r") != null) {
                        // An "r" extra is prefixed, e.g. "home" gives "home...askDetailAsker".
                        sourceTag = intent.getStringExtra("r") + "..." + sourceTag
                    }

                    val extraData = intentData
                    // An "r" in intentData is prefixed on top of any extra prefix, e.g.
                    // "push...home...askDetailGuest"; the deep-link URI's "r" query parameter is
                    // used only when intentData has no "r".
                    if (extraData != null && extraData.has("r")) {
                        sourceTag = extraData.optString("r") + "..." + sourceTag
                    } else {
                        val uri: Uri? = intent.data
                        uri?.getQueryParameter("r")?.let {
                            sourceTag = it + "..." + sourceTag
                        }
                    }

                    if (TextUtils.isEmpty(sourceTag)) {
                        sourceTag = "askDetailGuest"
                    }
                    // The adapter gets the asker's uid, the source tag and the intent's postId,
                    // not detailPostId.
                    adapter?.currentUserId = response.uid
                    adapter?.source = sourceTag
                    adapter?.questionId = postId
                }
                // Answers are requested even when uid is null; sourceTag then keeps its previous
                // value.
                loadComments(detailPostId)
            }

            override fun onException(apiException: ApiException) {
                findViewById<IRecyclerView>(R.id.listDetail)?.setRefreshing(false)
                dismissLoading()
                showToast4(apiException.message)
            }

            override fun onPreExecute() {
                showDefaultLoading()
            }
        })
    }

    /**
     * 请求答案列表
     */
    private fun loadComments(detailPostId: String?) {
        // Only an empty, non-null id stops the request here.
        if (detailPostId != null && detailPostId.isEmpty()) return

        ApiRequests.getPostComments(sourceTag, detailPostId, null, "", "", null,
            object : ResultCallback2<PostCommentResult> {
                override fun onPreExecute() {
                    showDefaultLoading()
                }

                override fun onComplete(statusCode: Int, response: PostCommentResult?) {
                    if (isFinishing || response == null) return
                    dismissLoading()

                    // A null or empty list shows the empty view and hands the adapter an empty
                    // list, so a refresh also clears answers that were shown before.
                    if (response.comments == null || response.comments.isEmpty()) {
                        findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                        adapter?.refreshComments(ArrayList())
                    } else {
                        findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                        adapter?.refreshComments(response.comments)
                    }
                    // The recommend section is handled whether or not there are answers.
                    showRecommendSection(response) // 处理推荐列表
                }

                override fun onException(apiException: ApiException) {
                    // A failed answer request only hides the loader; the list keeps its current
                    // rows.
                    if (isFinishing) return
                    dismissLoading()
                }
            })
    }

    /**
     * 更新问题详情UI
     */
    private fun updateQuestionDetail(questionDetail: QuestionDetailResp) {
        this.questionDetail = questionDetail
        Glide.with(this)
            .load(questionDetail.icon)
            .into(findViewById<ImageView>(R.id.ivIcon))

        // 时间和内容
        findViewById<TextView>(R.id.tvTime).text =
            questionDetail.createdAtHm?.let { LocaleUtils.convertChinese(it) }
        findViewById<TextView>(R.id.tvContent).text =
            questionDetail.content?.let { LocaleUtils.convertChinese(it) }

        // 价格标签
        when {
            // A free question hides the reward and balance labels and shows the free label in the
            // surplus field.
            questionDetail.price == 0 -> {
                findViewById<TextView>(R.id.tvSj).visibility = View.GONE
                findViewById<TextView>(R.id.tvY).visibility = View.GONE
                findViewById<TextView>(R.id.tvMoneyReward).visibility = View.GONE
                findViewById<TextView>(R.id.tvSurplus).text =
                    LocaleUtils.convertChinese("免费")
            }

            // Integer division drops the remainder, e.g. a price of 1990 shows "19"; a negative
            // price matches neither branch, so the labels are left unchanged.
            questionDetail.price > 0 -> {
                findViewById<TextView>(R.id.tvMoneyReward).text =
                    (questionDetail.price / 100).toString()
                // If balance is 0 or less, tvY is hidden and the sold-out label is shown in place
                // of the amount.
                if (questionDetail.balance > 0) {
                    findViewById<TextView>(R.id.tvSurplus).text =
                        (questionDetail.balance / 100).toString()
                } else {
                    findViewById<TextView>(R.id.tvY).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSurplus).text =
                        LocaleUtils.convertChinese("已抢光")
                }
            }
        }
        val currentUser: UserAccountInfo = MyApplication.getInstance().userAccountInfo
        // 星盘数据
        if (questionDetail.uid == "" + currentUser.uid) {
            questionDetail.astroDetailEntity?.let { requestAstroFromDetail(it) }
        } else {
            findViewById<ImageView>(R.id.ivAstro).let {
                it.setImageResource(R.drawable.ic_bigger)
                // The placeholder is a square of screen width minus 40dp, e.g. 1080px at density 3
                // gives 1080 − 120 = 960px per side.
                it.layoutParams.width = AppUtils.getScreenWidth(this) - AppUtils.dpToPx(this, 40f)
                it.layoutParams.height =
                    AppUtils.getScreenWidth(this) - AppUtils.dpToPx(this, 40f)
            }
            findViewById<TextView>(R.id.tvPrivacy).visibility = View.VISIBLE
        }
    }

    /**
     * 根据类型请求星盘
     */
    private fun requestAstroFromDetail(detail: AstroDetailEntity) {
        // Kept so renderAstrolabe can read astro_setting when the result comes back.
        astroDetail = detail
        // The radius is half the screen width in pixels, e.g. 1080 → 540, and is sent as a string.
        val radius = AppUtils.getScreenWidth(this) / 2

        // Types 1, 3, 4, 5 and 6 go through the single-profile request built from mainPerfect;
        // every other type uses the combined request with both mainPerfect and secPerfect.
        when (detail.type) {
            1, 3, 4, 5, 6 -> requestSingleAstro(AstroRequestData().apply {
                this.sex = detail.mainPerfect?.sex.toString()
                this.birthday = detail.mainPerfect!!.birthday
                this.radius = radius.toString()
                this.name = detail.mainPerfect!!.name
                // Type 4 prefers the current longitude and latitude when they are non-empty and
                // otherwise falls back to the birth location.
                this.lng = if (detail.type == 4 && detail.mainPerfect!!.now_lng.isNotEmpty()) {
                    detail.mainPerfect!!.now_lng
                } else {
                    detail.mainPerfect!!.lng
                }
                this.lat = if (detail.type == 4 && detail.mainPerfect!!.now_lat.isNotEmpty()) {
                    detail.mainPerfect!!.now_lat
                } else {
                    detail.mainPerfect!!.lat
                }
                this.astro_type = detail.type.toString()
                this.time_zone = detail.mainPerfect!!.time_zone
                this.setting = detail.astro_setting
                this.time = detail.mainPerfect!!.link_date
                this.href = detail.href
                this.date_param = detail.date_param
            }, sourceTag)

            else -> requestCombinedAstro(AstroRequestData().apply {
                this.radius = radius.toString()
                this.astro_type = detail.type.toString()
                this.main_sex = detail.mainPerfect?.sex.toString()
                this.main_date = detail.mainPerfect?.birthday.toString()
                this.main_name = detail.mainPerfect?.name.toString()
                this.main_lng = detail.mainPerfect?.lng.toString()
                this.main_lat = detail.mainPerfect?.lat.toString()
                this.main_time_zone = detail.mainPerfect!!.time_zone
                this.sec_sex = detail.secPerfect?.sex.toString()
                this.sec_date = detail.secPerfect?.birthday.toString()
                this.sec_name = detail.secPerfect?.name.toString()
                this.sec_lng = detail.secPerfect?.lng.toString()
                this.sec_lat = detail.secPerfect?.lat.toString()
                this.sec_time_zone = detail.secPerfect!!.time_zone
                this.setting = detail.astro_setting
                this.time = detail.mainPerfect!!.link_date
                this.href = detail.href
                this.date_param = detail.date_param
            }, sourceTag)
        }
    }

    /**
     * 以主档案数据请求星盘
     */
    private fun requestSingleAstro(astroRequestData: AstroRequestData, source: String?) {
        ApiRequests.getSwetestNew(astroRequestData, source,
            object : ResultCallback2<AstroResult> {
                override fun onComplete(statusCode: Int, response: AstroResult?) {
                    dismissLoading()
                    if (isFinishing || response == null || response.astro == null) return
                    // astro_type was stored as a string, so it is parsed back to an Int to choose
                    // the drawing mode.
                    renderAstrolabe(response.astro!!, astroRequestData.astro_type.toInt())
                }

                override fun onPreExecute() {
                    showDefaultLoading()
                }

                override fun onException(apiException: ApiException?) {
                    if (isFinishing) return
                    dismissLoading()
                    showToast4(apiException?.message)
                }
            })
    }

    /**
     * 以主、副双方档案数据请求星盘
     */
    private fun requestCombinedAstro(astroRequestData: AstroRequestData, source: String?) {
        ApiRequests.getSwetestCombine(astroRequestData, source, false,
            object : ResultCallback2<AstroResult> {
                override fun onComplete(statusCode: Int, response: AstroResult?) {
                    dismissLoading()
                    // The loader is dismissed before the finishing check; a missing astro leaves
                    // the chart view unchanged.
                    if (isFinishing || response == null || response.astro == null) return
                    renderAstrolabe(response.astro!!, astroRequestData.astro_type.toInt())
                }

                override fun onPreExecute() {
                    showLoading("")
                }

                override fun onException(apiException: ApiException?) {
                    dismissLoading()
                    if (isFinishing) return
                    apiException?.let { showToast4(it.message) }
                }
            })
    }

    /**
     * 渲染星盘图形
     */
    private fun renderAstrolabe(astroEntity: AstroEntity, astroType: Int) {
        // Without params nothing is drawn and the view's visibility is left as it was.
        astroEntity.params ?: return
        // Types 2 and 3 draw a two-ring chart, while every other type draws a single ring; type 3
        // is therefore fetched as a single request but drawn as a double chart.
        if (astroType != 2 && astroType != 3) {
            astrolabeView!!.visibility = View.VISIBLE
            astrolabeView?.apply {
                setSingleAstroRaduis(astroEntity)
                setSingleAstroData(astroEntity)
                if (!TextUtils.isEmpty(astroDetail?.astro_setting)) {
                    // When astro_setting is present, its parsed astro_type is passed to the view
                    // after the data is set.
                    setAstroType(AstroSettingParser.parse(astroDetail?.astro_setting!!).astro_type)
                }
            }
        } else {
            astrolabeView!!.visibility = View.VISIBLE
            astrolabeView?.apply {
                setDoubleAstroRaduis(astroEntity)
                setDoubleAstroData(astroEntity)
                if (!TextUtils.isEmpty(astroDetail?.astro_setting)) {
                    setAstroType(AstroSettingParser.parse(astroDetail?.astro_setting!!).astro_type)
                }
            }
        }
    }

    /**
     * 处理推荐列表
     */
    private fun showRecommendSection(postCommentList: PostCommentResult) {
        // Depends on updateQuestionDetail having stored questionDetail; a false showRecommend flag
        // skips the whole section.
        if (!questionDetail!!.showRecommend) return

        // The footer is inflated and its views are looked up only once; later refreshes reuse
        // them.
        if (recommendFooterView == null) {
            recommendFooterView = View.inflate(this, R.layout.ls_liveroom_recommend, null)
            findViewById<IRecyclerView>(R.id.listDetail).apply {
                if (footerContainer.childCount == 0) {
                    footerContainer.removeAllViews()
                    addFooterView(recommendFooterView)
                }
            }
            recommendRecyclerView = recommendFooterView!!.findViewById(R.id.rvList)
            titleView = recommendFooterView!!.findViewById(com.netease.nim.uikit.R.id.tvTitle)
            recommendMoreView = recommendFooterView!!.findViewById(R.id.tvMore)
        }

        // With answers, tvMore shows order_content and the title shows the answer label; without
        // answers only the title changes, so tvMore keeps any earlier text.
        if (postCommentList.comments != null && postCommentList.comments.isNotEmpty()) {
            recommendMoreView?.text = questionDetail!!.order_content
            titleView?.text = resources.getString(R.string.ask_astro_detail_answer_lable)
        } else {
            titleView?.text = resources.getString(R.string.ask_astro_detail_no_answer_lable)
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recommendRecyclerView?.layoutManager = layoutManager
        // A fresh adapter on each call means a refresh replaces the earlier recommendations
        // instead of appending to them.
        recommendAdapter = LiveListAdapter(this, ArrayList())
        recommendRecyclerView?.adapter = recommendAdapter
        loadRecommendations()
    }

    /**
     * 加载推荐直播列表
     */
    private fun loadRecommendations() {
        ApiRequests.getLiveList(sourceTag, "all", 0, 4, 0,
            object : ResultCallback2<LiveListEntity> {
                override fun onComplete(statusCode: Int, response: LiveListEntity?) {
                    if (isFinishing || response == null || response.commonArrayResp == null ||
                        response.commonArrayResp.items == null) return

                    // An empty result hides the title, and the new adapter stays empty.
                    if (response.commonArrayResp.items.isEmpty()) {
                        titleView?.visibility = View.GONE
                    } else {
                        titleView?.visibility = View.VISIBLE
                        recommendAdapter?.setLiveType(LiveListAdapter.LiveType.RECOMMEND.ordinal)
                        // Keyword example: a guest with no prefix gets
                        // "askDetailGuest...askDetailLiveRecommend".
                        recommendAdapter?.setKeyword("$sourceTag...askDetailLiveRecommend")
                        recommendAdapter?.addItems(response.commonArrayResp.items)
                    }
                }

                override fun onPreExecute() {}
                // A failed recommendation request is ignored without feedback.
                override fun onException(apiException: ApiException?) {}
            })
    }

    /**
     * 重置语音动画状态
     */
    private fun resetVoiceAnimation(ivAudio: ImageView?) {
        // Resets the icon to the voice drawable, then stops the animation and shows its first
        // frame so the icon looks idle.
        ivAudio?.apply {
            setImageResource(R.drawable.topic_voice_right)
            animationDrawable = drawable as AnimationDrawable
        }
        animationDrawable?.apply {
            stop()
            selectDrawable(0)
        }
    }

    /**
     * Public so outside code, such as the answer adapter, can pause playback; it also stops the
     * icon animation and drops pending handler work.
     */
    fun pauseVoice(ivAudio: ImageView?) {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
            resetVoiceAnimation(ivAudio)
            cancelHandlerCallbacks()
        }
    }

    private fun cancelHandlerCallbacks() {
        try {
            // The null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null)
        } catch (ignored: Exception) {
        }
    }
}
