/*
 * Shows a reply input over a post. For the "image" type it only collects text, sends it and hands
 * the created entity back to the caller through the activity result. For the "video" type it also
 * shows a paged comment list with a hot-comments list in its header. Both lists are kept as
 * ArrayMap keyed 0..n-1 in display order, and the keys are the positions the adapters report back.
 * Adapter callbacks set mode, commentId, position and replyToHot through startReply, and
 * handleSend then reads them to choose between posting a top-level comment and replying to one
 * comment.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.CommentListAdapter
import com.evlarix.astrolabe.api.PostCommentResult
import com.evlarix.astrolabe.api.parser.CommentReplyParser
import com.evlarix.astrolabe.api.parser.PostCommentListParser
import com.evlarix.astrolabe.api.parser.PostCommentParser2
import com.evlarix.astrolabe.entity.CommentReplyEntity
import com.evlarix.astrolabe.entity.CommentsBody
import com.evlarix.astrolabe.entity.PostCommentEntity
import com.evlarix.astrolabe.entity.ReplyBody
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reply.*

class ReplyCommentActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    // Created only by readIntent for the "video" type; for other types it stays null, so every ?.
    // call on it does nothing there.
    private var commentsAdapter: CommentListAdapter? = null
    private var hotAdapter: CommentListAdapter? = null
    private var loadFooter: FavouriteLoadFooterView? = null

    private var postId: String = ""
    private var commentId: String = ""
    private var type: String = ""
    private var mode: String = ""
    // Used as the page size of the comment request and, as a string, as the limit of the
    // hot-comments request.
    private var pageSize: Int = 10
    // Empty means first page: loadComments then replaces allComments. Otherwise it holds the id of
    // the last loaded comment, and the next page is appended.
    private var cursor: String = ""
    // Key of the comment being replied to, in the map that replyToHot selects; -1 when the intent
    // has no "position".
    private var position: Int = -1
    // Set by the adapter listener just before startReply, so the reply lands in the map whose list
    // was tapped.
    private var replyToHot = false
    private var likeFromHot = false
    // Keys follow list order from 0; new entries in allComments go in at key == size, which keeps
    // the keys contiguous.
    private val hotComments = ArrayMap<Int, PostCommentEntity>()
    private val allComments = ArrayMap<Int, PostCommentEntity>()
    private val inputViews = arrayListOf<View>()
    // Clearing the cursor makes loadComments rebuild allComments from key 0 instead of appending;
    // hot comments are fetched again and overwrite their keys from 0.
    override fun onRefresh() {
        cursor = ""
        loadHotComments()
        loadComments()
    }

    // The footer shows loading until loadComments hides it again or marks THE_END; the last
    // comment id tells the server where the next page starts.
    override fun onLoadMore() {
        loadFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
        cursor = commentsAdapter!!.getLastCommentId()
        loadComments()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colours the status bar with dark icons; keyboardEnable(true) lets ImmersionBar adjust
        // the window while the soft keyboard is open.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.report_bg_color).statusBarDarkFont(true).keyboardEnable(true).init()
        this.setContentView(R.layout.activity_reply)
        // readIntent touches views, so it must follow setContentView. It also creates the
        // adapters, so it must precede setListeners, which attaches listeners to them.
        readIntent()
        loadInitialData()
        setListeners()

    }

    // Whitespace-only text is rejected. In mode "reply" a new top-level comment is posted, with
    // commentId as the last CommentsBody field. In any other mode, e.g. "reply_comment" after
    // startReply, the text is sent as a reply to commentId.
    private fun handleSend(view: View) {
        if (etReply.text.toString().trim().isEmpty()) {
            showToast("内容不能为空!")
            return
        }
        if ("reply" == mode) {
            val params = CommentsBody(etReply.text.toString().trim(), "", "", commentId)
            ServiceHolder().service.postComment(postId, params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {

                        override fun onComplete() {
                            showLoadingDialog("")
                        }

                        override fun onSuccess(data: JsonObject) {
                            dismissProgressDialog()
                            if (isFinishing) {
                                return
                            }
                            AstroUtils.hideSoftKeyboard(this@ReplyCommentActivity)
                            // Status 0 is treated as success; the server message is shown as a
                            // toast whatever the status.
                            if (data["status"].asInt == 0) {
                                val entity = PostCommentParser2().parse(data.toString())
                                // For the image type there is no list to update, so the parsed
                                // entity goes back to the caller under "postCommentEntity" and the
                                // activity closes.
                                if ("image" == type) {
                                    run {
                                        val intent = Intent()
                                        intent.putExtra("mode", mode)
                                        intent.putExtra("postCommentEntity", entity)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    }
                                } else {
                                    // Appended at key == current size: with 10 comments loaded it
                                    // becomes key 10, and updateCommentCount then shows 11.
                                    allComments.put(allComments.size, entity)
                                    updateCommentCount(allComments)
                                    etReply.setText("")
                                }
                            }
                            showToast(data["message"].asString)
                        }

                        override fun onFailure(e: ApiException) {
                            dismissProgressDialog()
                            if (isFinishing) {
                                return
                            }
                            showToast(e.detail)
                        }
                    })
        } else {
            ServiceHolder().service.replyToComment(postId, commentId, ReplyBody(etReply.text.toString().trim()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {

                        override fun onComplete() {
                            showLoadingDialog("")
                        }

                        override fun onSuccess(data: JsonObject) {
                            dismissProgressDialog()
                            if (isFinishing) {
                                return
                            }
                            AstroUtils.hideSoftKeyboard(this@ReplyCommentActivity)
                            // Only status 0 updates state; unlike the top-level branch, no message
                            // toast follows.
                            if (data["status"].asInt == 0) {
                                val commentReplyParser = CommentReplyParser().parse(data.toString())
                                if ("image" == type) {
                                    run {
                                        val intent = Intent()
                                        intent.putExtra("type", mode)
                                        intent.putExtra("commentReplyEntity", commentReplyParser)
                                        setResult(Activity.RESULT_OK, intent)
                                        finish()
                                    }
                                } else {
                                    // Example: a reply tapped in the hot list at position 2 adds
                                    // the parsed reply to hotComments[2].replies and redraws only
                                    // the hot adapter.
                                    val target = if (replyToHot) hotComments else allComments
                                    val entity = target.get(position)
                                    if (entity != null) {
                                        val replies = entity.replies
                                        replies?.add(commentReplyParser)
                                    }
                                    target.put(position, entity)
                                    if (replyToHot) hotAdapter?.setData("hot", hotComments) else commentsAdapter?.setData("all", allComments)
                                    // After one reply, the next send posts a top-level comment
                                    // again unless another reply is started.
                                    mode = "reply"
                                    etReply.setText("")
                                }
                            }
                        }

                        override fun onFailure(e: ApiException) {
                            dismissProgressDialog()
                            if (isFinishing) {
                                return
                            }
                            showToast(e.detail)
                        }
                    })
        }
    }

    // The string templates turn a missing extra into the text "null", so these fields are never
    // null; a missing "type" matches neither "image" nor "video", and no list is built.
    private fun readIntent() {
        type = "${intent.getStringExtra("type")}"
        postId = "${intent.getStringExtra("post_id")}"
        mode = "${intent.getStringExtra("mode")}"
        position = intent.getIntExtra("position", -1)
        if ("image" == type) {
            // Replying to one comment from the image screen: the target id and the hint come
            // straight from the intent.
            if ("reply_comment" == mode) {
                commentId = "${intent.getStringExtra("comment_id")}"
                val userName = intent.getStringExtra("name")
                etReply.hint = String.format(resources.getString(R.string.reply_comment), userName)
            }
        } else if ("video" == type) {
            val commentCount = intent.getIntExtra("cntComment", 0)
            // The initial count comes from the intent; updateCommentCount later replaces it with
            // the size of allComments.
            tvResponse.text = String.format(resources.getString(R.string.response), commentCount)
            clResponse.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.setLayoutManager(layoutManager)
            commentsAdapter = CommentListAdapter(this)
            commentsAdapter?.postId = postId
            recyclerView.setIAdapter(commentsAdapter)
            val headerView = FavouriteRefreshHeaderView(this)
            // The refresh header spans the width and is 80dp tall, converted to pixels.
            headerView.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(this, 80f)))
            recyclerView.setRefreshHeaderView(headerView)
            // The cast requires the layout to declare a FavouriteLoadFooterView as the load-more
            // footer.
            loadFooter = recyclerView.loadMoreFooterView as FavouriteLoadFooterView
            setupHeaderView()
        }
    }

    // likeState 1 means the comment is already liked, so unlike is called; any other value calls
    // like. On status 0 the flag flips and the count moves by one, e.g. likeState 1 with 5 likes
    // gives isLike 0 and 4 likes.
    private fun toggleLike(likeState: Int, commentId: String, position: Int) {
        // Captured when the request starts, so a later tap in the other list cannot redirect this
        // response to the wrong map.
        val fromHot = likeFromHot
        run {
            (if (likeState == 1) ServiceHolder().service.unlikeComment(postId, commentId)
            else ServiceHolder().service.likeComment(postId, commentId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {

                        override fun onComplete() {

                        }

                        override fun onSuccess(data: JsonObject) {
                            if (isFinishing) {
                                return
                            }
                            if (data["status"].asInt == 0) {
                                // The position is looked up only in the list whose adapter
                                // reported the like, and that map is updated.
                                val entity = if (fromHot) hotComments.get(position) else null
                                val allComment = if (fromHot) null else allComments.get(position)
                                if (entity != null) {
                                    entity.setIsLike(if (likeState == 1) 0 else 1)
                                    entity.setCntLike(if (likeState == 1) entity.getCntLike() - 1 else entity.getCntLike() + 1)
                                    hotComments.put(position, entity)
                                    hotAdapter?.setData("hot", hotComments)
                                }
                                if (allComment != null) {
                                    allComment.setIsLike(if (likeState == 1) 0 else 1)
                                    allComment.setCntLike(if (likeState == 1) allComment.getCntLike() - 1 else allComment.getCntLike() + 1)
                                    allComments.put(position, allComment)
                                    commentsAdapter?.setData("all", allComments)
                                }
                            }
                        }

                        override fun onFailure(e: ApiException) {
                            if (isFinishing) {
                                return
                            }
                            showToast(e.detail)
                        }
                    })
        }
    }

    // The hot list sits inside an inflated header view with its own adapter and vertical layout
    // manager.
    private fun setupHeaderView() {
        val headerView = View.inflate(this, R.layout.layout_comments_header, null)
        val hotRecyclerView = headerView.findViewById<RecyclerView>(R.id.hotRecyclerView)
        val hotLayoutManager = LinearLayoutManager(this)
        hotLayoutManager.orientation = LinearLayoutManager.VERTICAL
        hotRecyclerView.layoutManager = hotLayoutManager
        hotAdapter = CommentListAdapter(this)
        hotRecyclerView.adapter = hotAdapter

        // The header is added only when the container is empty, so another call does not stack a
        // second hot list.
        if (recyclerView.getHeaderContainer().getChildCount() == 0) {
            if (headerView.parent != null) {
                (headerView.parent as LinearLayout).removeAllViews()
            }
            recyclerView.getHeaderContainer().removeAllViews()
            recyclerView.addHeaderView(headerView)
        }
    }

    private fun showKeyboard() {
        etReply.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT; focus is requested first because the
        // keyboard attaches to the focused view.
        imm.showSoftInput(etReply, 1)
    }

    // Switches handleSend to the reply path. The id and position stay in effect until a successful
    // reply resets mode or another comment is chosen.
    private fun startReply(userName: String, replyId: String, replyPosition: Int) {
        mode = "reply_comment"
        commentId = replyId
        position = replyPosition
        showKeyboard()
        etReply.hint = String.format(resources.getString(R.string.reply_comment), userName)
    }

    // Requests one page after the cursor with owner 0. On success the refresh indicator stops and
    // the footer hides. An empty page with a cursor marks the footer THE_END; an empty first page
    // leaves allComments as it was.
    private fun loadComments() {
        ServiceHolder().service.getPostComments(postId, 0, cursor, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {

                    override fun onComplete() {
                    }

                    override fun onSuccess(data: JsonObject) {
                        if (isFinishing) {
                            return
                        }
                        // A null parse result ends the callback early, before any list or footer
                        // change.
                        val response = PostCommentListParser().parse(data.toString())
                                ?: return
                        recyclerView.setRefreshing(false)
                        loadFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        val returnedCount = response.getComments().size
                        if (returnedCount > 0) {
                            // On refresh the map is emptied and the page is written over indices
                            // 0 to n-1.
                            if (cursor.isEmpty()) {
                                allComments.clear()
                                for (i in 0 until returnedCount) {
                                    allComments.put(i, response.getComments().get(i))
                                }
                            } else {
                                // Appending starts at the current size: with keys 0..9 loaded, a
                                // page of 10 goes into keys 10..19.
                                val size = allComments.size
                                loadFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                                for (i in 0 until returnedCount) {
                                    val allComment = response.getComments().get(i)
                                    allComments.put(size + i, allComment)
                                }
                            }
                            commentsAdapter?.setData("all", allComments)
                        } else {
                            if (cursor.isNotEmpty()) {
                                loadFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                            }
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        if (isFinishing) {
                            return
                        }
                        recyclerView.setRefreshing(false)
                        showToast(e.message)
                    }
                })
    }

    // Fetches up to pageSize hottest comments. Results are written over keys 0..n-1 of
    // hotComments, and an empty result leaves the map unchanged.
    private fun loadHotComments() {
        val params = HashMap<String, Any>()
        params["owner"] = 0
        params["limit"] = pageSize.toString()
        ServiceHolder().service.getHottestComments(postId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {

                    override fun onComplete() {

                    }

                    override fun onSuccess(data: JsonObject) {
                        if (isFinishing) {
                            return
                        }
                        val response = PostCommentListParser().parse(data.toString())
                                ?: return
                        if (response.getComments().size > 0) {
                            val hotCommentCount = response.getComments().size
                            for (i in 0 until hotCommentCount) {
                                hotComments.put(i, response.getComments().get(i))
                            }
                            hotAdapter?.setData("hot", hotComments)
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        if (isFinishing) {
                            return
                        }
                        showToast(e.detail)
                    }
                })
    }

    // Shows the size of the map as the response count and redraws the full list; a null map
    // changes nothing.
    private fun updateCommentCount(allComments: ArrayMap<Int, PostCommentEntity>?) {
        if (allComments == null)
            return
        tvResponse.text = String.format(resources.getString(R.string.response), allComments.size)
        commentsAdapter?.setData("all", allComments)
    }

    // Video posts load both lists at once; other types open the keyboard directly, since only the
    // input is shown.
    private fun loadInitialData() {
        if ("video" == type) {
            loadHotComments()
            loadComments()
        } else {
            focusInput()
        }
        inputViews.add(etReply)
    }

    // Close and background clicks leave; send goes to handleSend. Each adapter listener sets its
    // source flag before calling the shared like or reply handler, so responses update the
    // matching map.
    private fun setListeners() {
        ivClose.setOnClickListener { onCloseClick(it) }
        clContainer.setOnClickListener { onBackgroundClick(it) }
        tvSend.setOnClickListener { handleSend(it) }
        recyclerView.setOnRefreshListener(this)
        recyclerView.setOnLoadMoreListener(this)
        hotAdapter?.setListener(object : CommentListAdapter.CommentActionListener {
            override fun onLike(likeState: Int, commentId: String, commentPosition: Int) {
                likeFromHot = true
                toggleLike(likeState, commentId, commentPosition)
            }

            override fun onReply(name: String, commentId: String, commentPosition: Int) {
                replyToHot = true
                startReply(name, commentId, commentPosition)
            }
        })
        commentsAdapter?.setListener(object : CommentListAdapter.CommentActionListener {
            override fun onLike(likeState: Int, commentId: String, commentPosition: Int) {
                likeFromHot = false
                toggleLike(likeState, commentId, commentPosition)
            }

            override fun onReply(name: String, commentId: String, commentPosition: Int) {
                replyToHot = false
                startReply(name, commentId, commentPosition)
            }
        })
    }

    // Finishes with RESULT_OK and no extras, unlike a successful image-type send, which attaches
    // the new entity.
    private fun onCloseClick(view: View) {
        AstroUtils.hideSoftKeyboard(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    // Tapping outside the panel closes the screen just like the close button.
    private fun onBackgroundClick(view: View) {
        AstroUtils.hideSoftKeyboard(this)
        setResult(Activity.RESULT_OK)
        finish()
    }

    // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when it gains focus, so typing
    // can start without a tap.
    fun focusInput() {
        etReply.setFocusable(true)
        etReply.setFocusableInTouchMode(true)
        etReply.requestFocus()
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }
}
