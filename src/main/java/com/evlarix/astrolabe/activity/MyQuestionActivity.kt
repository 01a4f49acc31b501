/*
 * Shows questions from getUserQuestionList in an IRecyclerView with pull-to-refresh and load-more,
 * and can delete all loaded questions in one request. pageIndex is shared state: loadQuestions
 * requests that page, each non-null parsed response advances it, and onRefresh resets it to 0 so
 * the next response replaces the list instead of appending to it. The footer status set by each
 * response decides whether onLoadMore fetches again. Deletion sends the postId of every item held
 * in questions, then reloads from page 0 when the server returns status 1.
 */
package com.evlarix.astrolabe.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.QuestionListAdapter
import com.evlarix.astrolabe.api.parser.InterlocutionListParser
import com.evlarix.astrolabe.entity.ForumInterlocutionEntity
import com.evlarix.astrolabe.entity.PostBody
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_question.*
import org.jetbrains.anko.startActivity
import com.evlarix.astrolabe.utils.DialogUtils3

//我的问答
class MyQuestionActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Taken from listQuestion in initRecyclerView; null before that, so the callbacks reach it
     * through safe calls.
     */
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Zero-based page sent to the API, for example 0 on the first request and 1 after the first
     * page has been parsed.
     */
    private var pageIndex = 0
    private val pageSize = 10

    private var adapter: QuestionListAdapter? = null
    /**
     * Holds the same rows as the adapter, so it must be updated together with setData and addData;
     * deleteQuestions reads its ids from here.
     */
    private var questions = ArrayList<ForumInterlocutionEntity>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //透明状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
        setContentView(R.layout.activity_my_question)
        // Must run before the first load, so that the adapter and footer exist when the response
        // arrives; otherwise adapter?.setData would silently drop the first page.
        initRecyclerView()
        reloadQuestions()
        bindListeners()
    }


    private fun loadQuestions() {
        ServiceHolder().service.getUserQuestionList(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onComplete() {
                        showLoadingDialog("")
                        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
                    }

                    override fun onSuccess(response: JsonObject) {
                        dismissProgressDialog()
                        // The dialog is dismissed before this check, so it closes even when the
                        // rest of the handling is skipped.
                        if (isFinishing) return
                        val interlocutionEntity =
                                InterlocutionListParser().parse(response.toString())
                        listQuestion.setRefreshing(false)
                        // A null parse or an empty posts list means there is nothing more to show.
                        // On page 0 this hides the clear-all button and shows the empty layout; on
                        // later pages it only marks the footer THE_END.
                        if (interlocutionEntity == null || interlocutionEntity.posts?.size!! <= 0) {
                            if (pageIndex == 0) {
                                tvOneClear.visibility = View.GONE
                                showEmptyLayout()
                            }
                            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        } else {
                            tvOneClear.visibility = View.VISIBLE
                            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                            listQuestion.visibility = View.VISIBLE
                            emptyLayout.visibility = View.GONE

                        }
                        // pageIndex advances whenever the parse is non-null, even for an empty
                        // page. For example, page 0 with 10 posts replaces the list and sets
                        // pageIndex to 1, and the next load-more appends page 1 and sets it to 2.
                        if (interlocutionEntity != null) {
                            if (pageIndex == 0) {
                                // Page 0 swaps in the response's own list object, so after a
                                // refresh both questions and the adapter start from the new data
                                // only.
                                questions = interlocutionEntity.posts
                                adapter?.setData(questions)
                            } else {
                                questions.addAll(interlocutionEntity.posts)
                                adapter?.addData(interlocutionEntity.posts)
                            }
                            pageIndex++
                        }
                    }

                    // Any failure marks the footer ERROR; on the first page it swaps the list for
                    // the empty layout.
                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        showToast(e.detail)
                        listQuestion.setRefreshing(false)
                        loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                        if (pageIndex == 0) {
                            showEmptyLayout()
                        }
                    }
                })
    }


    //刷新数据
    private fun reloadQuestions() {
        // Unlike onRefresh, this does not reset pageIndex; it is still 0 when onCreate calls it.
        loadQuestions()
    }

    private fun bindListeners() {
        ivBack.setOnClickListener {
            finish()
        }
        tvAsk.setOnClickListener {
            // Asking a question opens NewMainActivity with the extras position 0 and subPosition
            // 0.
            startActivity<NewMainActivity>("position" to 0, "subPosition" to 0)
        }
        tvOneClear.setOnClickListener {
            val title = resources.getString(R.string.delete_dialog_question_hint_text)
            // Nothing is deleted until the dialog's confirm callback runs.
            DialogUtils3.showHtmlDialog(this@MyQuestionActivity, title, object :
                    DialogUtils3.OnConfirmListener {
                override fun onConfirm() {
                    deleteQuestions()
                }
            })
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        listQuestion.layoutManager = layoutManager
        // The refresh header is 80dp tall, converted to pixels for the device's screen density.
        listQuestion.refreshHeaderView = FavouriteRefreshHeaderView(this).apply {
            layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(this@MyQuestionActivity, 80f))
        }
        // The cast throws ClassCastException if the layout supplies a footer of any other type.
        loadMoreFooter = listQuestion.loadMoreFooterView as FavouriteLoadFooterView
        listQuestion.setOnRefreshListener(this)
        listQuestion.setOnLoadMoreListener(this)
        // The adapter is attached to the list and also kept in the field, so the load callbacks
        // can call setData and addData on it.
        adapter = QuestionListAdapter(this).also {
            listQuestion.iAdapter = (it)
        }
    }

    private fun showEmptyLayout() {
        listQuestion.visibility = View.GONE
        emptyLayout.visibility = View.VISIBLE
    }

    override fun onRefresh() {
        pageIndex = 0
        loadQuestions()
    }

    override fun onLoadMore() {
        // The footer's status, set by the last response, decides whether another page is
        // requested. The !! throws if initRecyclerView has not run yet.
        if (loadMoreFooter!!.canLoadMore()) {
            loadQuestions()
        }
    }

    //删除列表中的所有问答
    fun deleteQuestions() {
        // Only items from pages fetched so far are in questions, so questions on pages never
        // loaded are not part of this request; an empty list sends no ids.
        val posts = ArrayList<String>()
        for (item in questions) posts.add(item.postId)
        val entity = PostBody(posts)
        val observable =
                ServiceHolder().service.deletePost(entity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : ApiObserver<JsonObject>() {
            override fun onComplete() {
                showLoadingDialog("")
            }

            override fun onFailure(e: ApiException) {
                dismissProgressDialog()
                if (isFinishing()) {
                    return
                }
                showToast(e.detail)
            }

            override fun onSuccess(response: JsonObject) {
                dismissProgressDialog()
                if (isFinishing) return
                // Status 1 means success, and onRefresh then reloads from page 0. Any other status
                // shows the server's message field.
                if (response.get("status").asInt == 1) {
                    onRefresh()
                } else {
                    showToast(response.get("message").asString)
                }
            }

        })


    }
}
