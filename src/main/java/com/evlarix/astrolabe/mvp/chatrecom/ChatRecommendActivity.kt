/*
 * Shows two lists on one screen: chat recommendations and a live list, both taken from a
 * ChatRecomViewModel. A source tag `r` is read from the launch intent, given a suffix, and passed
 * to the view model, the recommendation adapter and the live adapter. Each recommendation result
 * refills the adapter, records a time stamp and then subscribes to the live list. If both lists
 * come back empty the screen closes itself. The change button re-runs the same observer with a
 * fresh fetch, and `onDestroy` frees the adapter's player and posts a destroy event.
 */
package com.evlarix.astrolabe.mvp.chatrecom

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.activity.BaseFragmentActivity
import com.evlarix.astrolabe.adapter.LiveListAdapter
import com.evlarix.astrolabe.viewmodel.ChatRecomViewModel
import com.evlarix.astrolabe.mvp.chatrecom.model.RecomItemModel
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.view.LinkTextView

class ChatRecommendActivity : BaseFragmentActivity() {
    private var r = "chatrecom"
    private var defaultSource = "chatrecom"
    private val adapter = ChatRecommendAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_recommend)
        val viewModel = ChatRecomViewModel()
        // This has to run before the three assignments below, because they read `r`, which stays
        // at its default until parsing finishes.
        parseSourceParam()
        viewModel.message = r;
        viewModel.target = r;
        adapter.source = r
        val rcy = getCachedView<RecyclerView>(R.id.rcy_recom)
        rcy!!.adapter = adapter
        // The same observer serves both the first load and every change-button fetch. Each
        // delivery replaces the whole recommendation list and attaches a new live-list
        // observation.
        val observer = Observer<List<RecomItemModel>?> { items ->
            adapter.items = (items ?: ArrayList<RecomItemModel>()) as ArrayList<RecomItemModel>
            adapter.notifyDataSetChanged()
            PreferenceHelper.saveChatRecTime()
            viewModel.getLiveList().observe(this) { liveList ->
                if ((items == null || items.isEmpty()) &&
                    (liveList == null || liveList.commonArrayResp == null || liveList.commonArrayResp.items == null || liveList.commonArrayResp.items.size == 0)
                ) {
                    //空页面要处理
                    finish()
                    return@observe
                }
                // When the recommendations are present but the live list is empty, the screen
                // stays open with only the recommendation row.
                if (liveList?.commonArrayResp?.items.isNullOrEmpty()) return@observe
                val liveAdapter =
                    LiveListAdapter(this, liveList.commonArrayResp.items)
                liveAdapter.setLiveType(LiveListAdapter.LiveType.CHAT.ordinal)
                liveAdapter.setKeyword(r)
                val liveRcy = getCachedView<RecyclerView>(R.id.rcy_live)
                liveRcy!!.adapter = liveAdapter
                liveAdapter.notifyDataSetChanged()
                PreferenceHelper.saveChatRecTime()
            }
        }
        val ivClose = getCachedView<ImageView>(R.id.iv_closes)
        ivClose!!.setOnClickListener { finish() }
        val tvChange = getCachedView<LinkTextView>(R.id.tv_change)
        tvChange!!.setOnClickListener {
            // Taps that come too close together are rejected with a toast and do not start a new
            // fetch.
            if (AstroUtils.isRateLimited(1000)) {
                showToast("操作过快")
                return@setOnClickListener
            }
            viewModel.fetchChatList().observe(this, observer)
        }
        viewModel.getChatList().observe(this, observer)
    }

    /**
     * The first source found wins: the `r` string extra, then the `r` key of `intentJson`, then
     * the `r` query parameter of the intent's data URI. If none is found, `r` keeps its initial
     * value.
     */
    private fun parseSourceParam() {
        val intentR = intent.getStringExtra("r")
        if (intentR == null) {
            val intentJson = this.intentJson
            if (intentJson != null && intentJson.has("r")) {
                r = intentJson.optString("r")
            } else {
                intent.getData()?.let { uri ->
                    val queryParam = uri.getQueryParameter("r")
                    queryParam?.let {
                        r = it
                    }
                }
            }
        } else {
            r = intentR
        }
        // The suffix is always appended. For example, extra `r` = `home` gives `home...chatrecom`,
        // and with no source at all the result is `chatrecom...chatrecom`.
        r = r + "..." + "chatrecom"
    }


    override fun onDestroy() {
        super.onDestroy()
        // This frees the media player that is shared by every recommendation row, so no row can
        // play audio after this point.
        adapter.release()
        LiveEventBusHelper.postString("chat_rec_destroy", "chat_rec_destroy")
    }

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Looks up a view once and keeps it in `viewCache`. An id with no view is not cached, so a
     * later call searches again, and the method returns null in that case.
     */
    fun <T : View> getCachedView(id: Int): T? {
        if (!viewCache.containsKey(id)) {
            val view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return viewCache[id] as? T
    }

    companion object
}
