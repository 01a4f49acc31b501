/*
 * Shows one person's astrolabe chart above a list of question posts, and lets the user submit a
 * question that is sent on to a payment page. onCreate runs initViews, then loadData, then
 * bindEvents. initViews reads the InformationListEntity extra and sets up the list. loadData
 * requests the chart through fillAstroParams, fetchAstroChart and updateAstroView, and requests
 * the first page of posts. A submit tap is validated and debounced, then submitQuestion builds a
 * ForumEntity, fetches a circle id, and launchPayPage opens a deep link; the outcome comes back
 * through onActivityResult. informationEntity, astroSettings and forumEntity are shared across
 * these steps.
 */
package com.evlarix.astrolabe.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.QuestionListAdapter
import com.evlarix.astrolabe.api.parser.AstroResponseParser
import com.evlarix.astrolabe.api.parser.InterlocutionListParser
import com.evlarix.astrolabe.entity.AstroEntity
import com.evlarix.astrolabe.entity.ForumEntity
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AssetReader
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.ForumJsonBuilder
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.view.AstrolabeView
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import java.net.URLEncoder
import org.json.JSONObject

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Implements OnLoadMoreListener so the IRecyclerView can call onLoadMore, which fetches the next
 * page using the last post id as a cursor.
 */
class SingleDiskQuestionActivity : BaseActivity(), OnLoadMoreListener {
    /**
     * Set from the intent extra in initViews; while null, fetchAstroChart sends no request.
     */
    private var informationEntity: InformationListEntity? = null

    private var adapter: QuestionListAdapter? = null

    /**
     * Taken from the recycler's load-more footer; after each load-more it is set to GONE or
     * THE_END.
     */
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Debounce timestamps in milliseconds; a lastClickTime of 0 means no submit tap has passed
     * validation yet.
     */
    private var lastClickTime: Long = 0
    private var currentClickTime: Long = 0

    /**
     * Built on the first submit and kept for later taps; once it holds a circle id, only its
     * content is replaced.
     */
    private var forumEntity: ForumEntity? = null

    /**
     * Success dialog, created on first use and reused after that.
     */
    private var loadingDialog: Dialog? = null
    /**
     * refreshType and loadMoreType select the branch in loadPosts; pageSize is the page size sent
     * with each list request.
     */
    private val refreshType = 1
    private val loadMoreType = 2
    private val pageSize = 10

    /**
     * Raw text of the settings asset, filled by fillAstroParams and copied into the ForumEntity
     * when a question is built.
     */
    private var astroSettings = ""

    /**
     * Sent as "r" in the chart parameters and set as r on the ForumEntity.
     */
    private var requestType = "single_question"

    /**
     * Request code for the payment deep link; onActivityResult only handles results that carry it.
     */
    private var payRequestCode = 1


    /**
     * Does nothing if the entity has no params or the view is missing; the radius is set before
     * the chart data.
     */
    private fun updateAstroView(astroEntity: AstroEntity) {
        val params = astroEntity.params
        if (params != null) {
            var astroManager = findViewById<AstrolabeView>(R.id.astroView)
            if (astroManager != null) {
                astroManager.setSingleAstroRaduis(astroEntity)
                astroManager.setSingleAstroData(astroEntity)
            }
        }
    }


    /**
     * Full-screen translucent dialog with a 0.7 dim behind it and outside taps turned off. Both
     * buttons dismiss it and call goToMain. Later calls reuse the same instance and only show it
     * if it is hidden.
     */
    private fun showSuccessDialog() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            val params = loadingDialog!!.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.x = 0
            params.y = 0
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.7f
            loadingDialog!!.window!!.attributes = params
            loadingDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            loadingDialog!!.setContentView(2131492992)
            loadingDialog!!.setCanceledOnTouchOutside(false)

            val btnOK = loadingDialog!!.findViewById<View>(R.id.btnOK)
            val btnclose = loadingDialog!!.findViewById<ImageView>(R.id.btnClose)
            btnclose.visibility = View.VISIBLE
            val title = loadingDialog!!.findViewById<TextView>(R.id.txTitle)
            title.text = resources.getString(2131821208)

            btnOK.setOnClickListener {
                loadingDialog!!.dismiss()
                goToMain()
            }

            btnclose.setOnClickListener {
                loadingDialog!!.dismiss()
                goToMain()
            }
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * The radius is half the display width, so a display 1080 wide gives 540. The settings asset
     * is read and stored even when the entity is null, but the chart is requested only for a
     * non-null entity. summer is sent as a string.
     */
    private fun fillAstroParams(informationListEntity: InformationListEntity?) {
        val radius = AstroUtils.getDisplayWidth(this) / 2
        var settings = AssetReader.readAssetAsString(this, "astro_modern_settings.json")
        this.astroSettings = settings
        if (informationListEntity != null) {
            val params = java.util.HashMap<String, Any>()
            params.put("r", requestType)
            params.put("sex", informationListEntity.sex)
            params.put("date", informationListEntity.birthday)
            params.put("radius", radius)
            params.put("name", informationListEntity.name)
            params.put("lat", informationListEntity.lat)
            params.put("lng", informationListEntity.lng)
            params.put("time_zone", informationListEntity.time_zone)
            params.put("summer", informationListEntity.summer.toString())

            fetchAstroChart(params)
        }
    }

    private fun submitQuestion(text: String) {
        // forumEntity is assigned before the circle lookup returns. Later taps take the else
        // branch only once a lookup has set a circle id; until then the lookup runs again.
        if (forumEntity == null || forumEntity!!.circleId.isNullOrEmpty()) {
            forumEntity = ForumEntity()
            forumEntity!!.r = requestType
            forumEntity!!.isAnonymous = 1
            forumEntity!!.type = 1
            forumEntity!!.content = text
            forumEntity!!.pefectId = informationEntity!!.pefect_id.toString()
            forumEntity!!.astroType = 1
            forumEntity!!.astroSetting = this@SingleDiskQuestionActivity.astroSettings


            // Fetches circle info; the circle id is read from the response's data object. The
            // loading dialog is shown from onComplete, and dismissProgressDialog is called on both
            // success and failure.
            ServiceHolder().service.getCircleInfo("xingpan")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<JsonObject>() {
                        override fun onSuccess(response: JsonObject) {
                            dismissProgressDialog()
                            if (isFinishing) {
                                return
                            }
                            // The Gson object is parsed again with org.json. If there is no data
                            // object, nothing else happens and the circle id stays unset, so the
                            // next tap runs the lookup again.
                            val dataObj = JSONObject(response.toString()).optJSONObject("data")
                            if (dataObj != null) {
                                // optString gives an empty string when id is missing. The pay page
                                // still opens, but the next tap repeats the lookup.
                                val postId = dataObj.optString("id")
                                forumEntity!!.circleId = postId.toString()
                                launchPayPage()
                            }
                        }

                        override fun onComplete() {
                            showLoadingDialog("")
                        }

                        override fun onFailure(e: ApiException) {
                            dismissProgressDialog()
                        }
                    })
        } else {
            forumEntity!!.content = text
            launchPayPage()
        }
    }

    /**
     * A refresh sends an empty lastId to get the first page; a load-more sends the adapter's last
     * post id. If the adapter is null, lastId stays empty.
     */
    private fun loadPosts(type: Int) {
        var lastId = ""
        adapter?.let {
            if (type == refreshType) {
                lastId = ""
            } else if (type == loadMoreType) {
                lastId = it.getLastPostId()
            }
        }

        ServiceHolder().service.getInterlocutionList(pageSize, lastId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(response: JsonObject) {
                        if (isFinishing) {
                            return
                        }
                        // Sets the adapter type on every successful response, before parsing.
                        adapter!!.type = "astro"
                        val parser = InterlocutionListParser()
                        val entity = parser.parse(response.toString())
                        if (entity != null) {
                            if (type == refreshType) {
                                // A refresh replaces the list and leaves the footer status as it
                                // was.
                                adapter!!.setData(entity.posts)

                            } else if (type == loadMoreType) {
                                // On a load-more, an empty page marks the footer THE_END and a
                                // non-empty page hides it; the posts are appended in both cases.
                                if (entity.posts.size > 0) {
                                    loadMoreFooter?.status = FavouriteLoadFooterView.LoadStatus.GONE
                                } else {
                                    loadMoreFooter?.status = FavouriteLoadFooterView.LoadStatus.THE_END
                                }
                                adapter!!.addData(entity.posts)
                            }
                        }
                    }

                    override fun onComplete() {}

                    // Failures are ignored, so the footer keeps whatever status it had.
                    override fun onFailure(e: ApiException) {
                    }
                })
    }

    /**
     * Sends no request when informationEntity is null. On success, the parsed response's nested
     * astroEntity is passed to updateAstroView; an unparsable or empty response leaves the view as
     * it was.
     */
    private fun fetchAstroChart(params: java.util.HashMap<String, Any>) {
        if (informationEntity != null) {
            ServiceHolder().service.getSweTestData(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<JsonObject>() {
                        override fun onSuccess(response: JsonObject) {
                            dismissProgressDialog()
                            if (isFinishing) {
                                return
                            }
                            val parser = AstroResponseParser()
                            val astroEntity = parser.parse(response.toString())

                            if (astroEntity != null) {
                                val astroData = astroEntity.astroEntity
                                if (astroData != null) {
                                    updateAstroView(astroData)
                                }
                            }
                        }

                        override fun onComplete() {
                            showProgress()
                        }

                        override fun onFailure(e: ApiException) {
                            // When the activity is finishing, this returns before the progress
                            // dialog is dismissed or the toast is shown.
                            if (isFinishing) {
                                return
                            }
                            dismissProgressDialog()
                            showToast(e.detail)
                        }
                    })
        }
    }

    /**
     * Saves the current version, then starts NewMainActivity with a cleared task so back
     * navigation cannot return here, and finishes this activity.
     */
    private fun goToMain() {
        PreferenceHelper.saveCurrentVersion(applicationContext)
        var intent = Intent(this, NewMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Sets post_alias, serializes the ForumEntity and wraps it under a "json" key. The whole
     * object is URL-encoded as UTF-8 into the intent query parameter, and the scheme comes from a
     * string resource. Any exception is printed and swallowed, so no pay page opens in that case.
     */
    private fun launchPayPage() {
        this.forumEntity!!.post_alias = "astro"
        try {
            var jsonObject = JSONObject()
            jsonObject.put("json", ForumJsonBuilder.toJson(this.forumEntity!!))
            val url = resources.getString(2131821131) + "://paypassworddialog" + "?intent=" + URLEncoder.encode(jsonObject.toString(), "utf-8")
            AstroUtils.handleDeepLink(payRequestCode, this@SingleDiskQuestionActivity, url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The chart request and the first page request are independent; neither waits for the other.
     */
    private fun loadData() {
        fillAstroParams(informationEntity)
        loadPosts(refreshType)
    }

    private fun bindEvents() {
        findViewById<EditText>(R.id.et_qa).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The counter shows the raw length, spaces included, so twelve typed characters show
            // "12/300". When the field is emptied it shows "0/300" and the hint is set again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length > 0) {
                        val tvNum = findViewById<TextView>(R.id.tvNum)
                        if(tvNum!=null) {
                            tvNum!!.text = s.length.toString() + "/300"
                        }
                    } else {
                        val tvNum = findViewById<TextView>(R.id.tvNum)
                        if(tvNum!=null)
                        tvNum!!.text="0/300"
                        var editText= findViewById<EditText>(R.id.et_qa)
                        if(editText!=null){
                            editText!!.hint=resources.getString(2131821080)
                        }
                    }
                }
            }
        })



        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // Trimmed before the check, so "  abcd " counts as 4 and gets the toast. The event is
            // logged after validation but before the debounce, so debounced taps are still logged.
            var text = findViewById<EditText>(R.id.et_qa).text.toString().trim()
            if (text.length < 5) {
                showToast(LocaleUtils.translateText("提问不得少于5个字"))
                return@setOnClickListener
            }

            AstroUtils.logUmengEvent(this@SingleDiskQuestionActivity, "Welfare_free_clicked")

            // a second tap within one second is ignored
            if (lastClickTime == 0L) {
                lastClickTime = java.util.Date().time
            } else {
                currentClickTime = java.util.Date().time
                // Example: a tap at T passes, a tap at T+600 is ignored and moves the timer to
                // T+600, and a tap at T+1500 is only 900 after that, so it is ignored as well.
                if (currentClickTime - lastClickTime < 1000) {
                    // After an ignored tap the timer restarts from it, so the next tap must also
                    // come a second later.
                    lastClickTime = currentClickTime
                    return@setOnClickListener
                }

                lastClickTime = currentClickTime
            }

            submitQuestion(text)
        }
    }

    /**
     * The title is the entity's name plus a fixed suffix, passed through translateText. The footer
     * cast requires the recycler's load-more footer to be a FavouriteLoadFooterView.
     */
    private fun initViews() {
        if (this.intent.hasExtra("informationListEntity")) {
            informationEntity = this.intent!!.getSerializableExtra("informationListEntity") as InformationListEntity?

            val sp = "的星盘"
            findViewById<TextView>(R.id.tvName).text = LocaleUtils.translateText(informationEntity!!.name + sp)
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        val recyclerView = findViewById<IRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager

        loadMoreFooter = recyclerView.loadMoreFooterView as FavouriteLoadFooterView
        recyclerView.setOnLoadMoreListener(this)

        adapter = QuestionListAdapter(this)
        recyclerView.iAdapter = adapter
    }

    fun showPayFailed() {
        showToast(LocaleUtils.translateText("支付失败请重试"))
    }

    /**
     * postId and bgUrl are not used; only the success dialog is shown.
     */
    fun onPaySuccess(postId: String, bgUrl: String) {
        showSuccessDialog()
    }

    override fun onLoadMore() {
        loadPosts(loadMoreType)
    }


    /**
     * Only a status exactly equal to "success" counts as paid. Missing data, a missing result map
     * or any other status shows the failure toast. A missing post_id or bg_url becomes the string
     * "null" through toString.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == payRequestCode) {
            if (data != null) {
                var dataInfo = data.getSerializableExtra("ActivityResult") as java.util.HashMap<String, Any?>?
                if (dataInfo != null) {
                    if ("success" == dataInfo.get("status")) {
                        onPaySuccess(dataInfo.get("post_id").toString(), dataInfo.get("bg_url").toString())
                    } else {
                        showPayFailed()
                    }
                } else {
                    showPayFailed()
                }
            } else {
                showPayFailed()
            }
        }
    }

    /**
     * setContentView must come before initViews because of the findViewById calls. initViews must
     * come before loadData so that informationEntity and the adapter exist when loadPosts and its
     * callback use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Status bar setup; keyboardEnable lets the layout adjust when the soft keyboard opens
        // over the question field.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(2131100511)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init()

        setContentView(2131492935)
        initViews()
        loadData()
        bindEvents()
    }
}
