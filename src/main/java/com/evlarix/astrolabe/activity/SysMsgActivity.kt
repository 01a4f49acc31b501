/*
 * Shows a paged list of system messages in a pull-to-refresh list, and lets the user open a
 * message's link, delete one message by long press, or clear them all. onCreate builds the views
 * and then calls loadMessages for the first page. Refresh reloads from the top, while load-more
 * passes the last shown message's id as max_id, so paging relies on the adapter keeping rows in
 * load order. Each response is parsed into SysMessage rows that MessageAdapter either replaces or
 * appends. Deleting and clearing both go through markRead, which sends one id or "all" to the
 * delete endpoint.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.parser.SysMessageParser
import com.evlarix.astrolabe.entity.SysMessage
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.TimeFormatUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import app.stat.StatFacade

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.dip

class SysMsgActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Set in initViews from the list's load-more footer. onLoadMore dereferences it with !!, so
     * initViews must run before any load-more callback.
     */
    private var footerView: FavouriteLoadFooterView? = null

    /**
     * Stays null until initViews runs, and refresh and load-more do nothing while it is null.
     */
    private var adapter: MessageAdapter? = null

    /**
     * Sent as "num" in every list request.
     */
    private val pageSize = 15

    // An empty id targets all messages
    private fun markRead(id: String?) {
        // Both null and "" become "all", while an id such as "42" is sent unchanged.
        val markId = if (id.isNullOrEmpty()) "all" else id
        ServiceHolder().service.deleteSysMessage(markId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonObject>() {
            override fun onFailure(e: ApiException) {
                this@SysMsgActivity.dismissProgressDialog()
                this@SysMsgActivity.showToast(e.detail)
            }

            override fun onComplete() {
                this@SysMsgActivity.showProgress()
            }

            // Only a clear-all empties the adapter here. A single deletion has already removed its
            // row in the long-press handler, so its success only dismisses the dialog. The
            // isFinishing check keeps a closing activity's views untouched.
            override fun onSuccess(response: JsonObject) {
                this@SysMsgActivity.dismissProgressDialog()
                if (!this@SysMsgActivity.isFinishing) {
                    if (id.isNullOrEmpty()) {
                        this@SysMsgActivity.adapter?.clearMessages()
                    }
                }
            }
        })
    }

    /**
     * Empty maxId and sinceId send only num, and a non-empty result replaces the whole list.
     */
    override fun onRefresh() {
        if (adapter != null) {
            loadMessages("", "")
        }
    }

    /**
     * Pages backward from the last loaded row, whose id becomes max_id. On an empty list getLastId
     * returns "", so the request behaves like a refresh.
     */
    override fun onLoadMore() {
        if (adapter != null && footerView!!.canLoadMore()) {
            loadMessages(adapter!!.getLastId(), "")
        }
    }

    fun exitPage() {
        finish()
    }

    /**
     * max_id and since_id are added only when non-empty, and num is always added. For example,
     * loadMessages("57", "") sends {max_id=57, num=15}.
     */
    fun loadMessages(maxId: String, sinceId: String) {
        val params = HashMap<String, Any>()
        if (maxId.isNotEmpty()) {
            params.put("max_id", maxId)
        }
        if (sinceId.isNotEmpty()) {
            params.put("since_id", sinceId)
        }
        params.put("num", pageSize)
        ServiceHolder().service.getSysMessages(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<JsonArray>() {
            // Shows the footer's error state and stops the refresh spinner, so a pull or scroll
            // can try again.
            override fun onFailure(e: ApiException) {
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                findViewById<IRecyclerView>(R.id.listMsg).setRefreshing(false)
                this@SysMsgActivity.showToast(e.detail)
            }

            override fun onComplete() {
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            }

            override fun onSuccess(response: JsonArray) {
                // If the parser returns null, nothing changes here, not even the refreshing state.
                if (!this@SysMsgActivity.isFinishing) {
                    val data = SysMessageParser().parseSysMessages(response.toString())
                    if (data != null) {
                        this@SysMsgActivity.findViewById<IRecyclerView>(R.id.listMsg).setRefreshing(false)
                        // An empty or null page sets the footer to THE_END and keeps the rows
                        // already shown, even on a refresh.
                        if (data.messages != null && data.messages.size > 0) {
                            // A request with a maxId or a sinceId appends to the existing
                            // rows; a refresh goes through clear=true, which
                            // empties the list before adding.
                            if (maxId.isNotEmpty() || sinceId.isNotEmpty()) {
                                this@SysMsgActivity.adapter?.addMessages(false, data.messages)
                            } else {
                                this@SysMsgActivity.adapter?.addMessages(true, data.messages)
                            }
                            this@SysMsgActivity.footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        } else {
                            this@SysMsgActivity.footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        }
                    }
                }
            }
        })
    }

    /**
     * initViews must come before loadMessages, because the response handlers use the adapter and
     * footer that it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.text_color3)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
        setContentView(R.layout.activity_sys_msg)
        initViews()
        loadMessages("", "")
    }

    fun initViews() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<IRecyclerView>(R.id.listMsg).layoutManager = linearLayoutManager
        val headerView = FavouriteRefreshHeaderView(this)
        // Gives the refresh header a fixed height of 80 dp, converted to pixels.
        val headerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AstroUtils.dpToPx(this, 80f))
        headerView.layoutParams = headerParams
        findViewById<IRecyclerView>(R.id.listMsg).setRefreshHeaderView(headerView)
        // The cast requires the layout's list to use a FavouriteLoadFooterView as its load-more
        // footer, otherwise it throws ClassCastException.
        footerView = findViewById<IRecyclerView>(R.id.listMsg).loadMoreFooterView as FavouriteLoadFooterView
        findViewById<IRecyclerView>(R.id.listMsg).setOnRefreshListener(this)
        findViewById<IRecyclerView>(R.id.listMsg).setOnLoadMoreListener(this)
        adapter = MessageAdapter(this)
        findViewById<IRecyclerView>(R.id.listMsg).setIAdapter(adapter)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { exitPage() }
        // The clear button passes "", which markRead turns into "all".
        findViewById<TextView>(R.id.tvClear).setOnClickListener { markRead("") }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts under the key SYSTEM_MESSAGE_DATA on every destroy, whether or not any message
        // changed.
        LiveEventBusHelper.postString("SYSTEM_MESSAGE_DATA", "SYSTEM_MESSAGE_DATA")
    }

    /**
     * Holds the rows in load order, from newest page to oldest. As an inner class it can call
     * markRead and start activities from the outer activity.
     */
    inner class MessageAdapter(private val context: Activity) : RecyclerView.Adapter<MessageViewHolder>() {

        private val messages = ArrayList<SysMessage>()
        private val sourceTag = "sysMsg"

        /**
         * With clear=true the contents are replaced (refresh). With false the new rows are
         * appended at the end as an older page. Either way the whole list is redrawn.
         */
        fun addMessages(clear: Boolean, data: ArrayList<SysMessage>) {
            if (clear) {
                messages.clear()
                messages.addAll(0, data)
            } else {
                messages.addAll(data)
            }
            this.notifyDataSetChanged()
        }

        fun clearMessages() {
            messages.clear()
            this.notifyDataSetChanged()
        }

        /**
         * The last row's id is the max_id for the next page, and "" is returned when the list is
         * empty.
         */
        fun getLastId(): String {
            if (itemCount == 0) {
                return ""
            }
            return messages[itemCount - 1].id
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            // Sets the row width to the screen width minus 40 dp. For example, a 1080 px screen at
            // density 3 gives 1080 − 120 = 960 px.
            val layoutParams = holder.container.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = AstroUtils.getScreenWidth(context) - holder.container.context.dip(40)
            holder.container.layoutParams = layoutParams
            val message = messages[position]
            // Holders are recycled, so both branches set visibility. An add_time of 0 or below
            // hides the time.
            if (message.add_time > 0) {
                holder.timeView.visibility = View.VISIBLE
                holder.timeView.text = TimeFormatUtils.formatDateTimeChinese(message.add_time)
            } else {
                holder.timeView.visibility = View.GONE
            }
            holder.titleView.text = message.title
            // API 24 and up uses the two-argument form with FROM_HTML_MODE_LEGACY, and older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                holder.contentView.text = Html.fromHtml(message.content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                holder.contentView.text = Html.fromHtml(message.content)
            }
            // A click on a message with an empty uri does nothing. A uri containing "appeal"
            // anywhere opens the in-app browser with an appeal URL built from device stats. Any
            // other uri gets the "sysMsg" referrer appended and goes to openUri.
            holder.container.setOnClickListener {
                if (!message.uri.isNullOrEmpty()) {
                    if (message.uri.contains("appeal")) {
                        val deviceInfo = StatFacade.getStatInfo(null)
                        val url = AstroUtils.buildAppealUrl(deviceInfo.getEscapedModelName(),
                                deviceInfo.getOsVersion(), deviceInfo.getVersionName(), deviceInfo.getChannelId())
                        val intent = Intent()
                        intent.setClass(this@SysMsgActivity, WebBrowserActivity::class.java)
                        intent.putExtra("url", url)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        this@SysMsgActivity.startActivity(intent)
                    } else {
                        val msgUrl = AstroUtils.appendReferrer(message.uri, sourceTag)
                        AstroUtils.openUri(this.context, Uri.parse(msgUrl).toString())
                    }
                }
            }
            // Asks for confirmation before deleting, and returning true consumes the long press so
            // no click follows.
            holder.itemView.setOnLongClickListener {
                DialogUtils.showMessageDialog(this.context, "提示", "确定要删除这条消息吗？", "确定", { _ ->
                    // position is the one captured at bind time. notifyDataSetChanged in removeAt
                    // rebinds every row, so later rows pick up their new positions. A message with
                    // an empty id is neither sent for deletion nor removed.
                    if (!message.id.isNullOrEmpty()) {
                        this@SysMsgActivity.markRead(message.id)
                        removeAt(position)
                    }
                }, null)
                true
            }
        }

        override fun getItemCount(): Int {
            return messages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            // The item view is inflated without a parent, so it has no parent layout params yet,
            // while llContainer keeps the ones from its own XML.
            val view = View.inflate(this.context, R.layout.item_sys_msg, null)
            return MessageViewHolder(view)
        }

        /**
         * Removes by index, then redraws every row so later rows rebind with their shifted
         * positions.
         */
        fun removeAt(position: Int) {
            messages.removeAt(position)
            this.notifyDataSetChanged()
        }
    }

    /**
     * Looks up the four child views once per inflated item so binding does not search again.
     */
    class MessageViewHolder(itemView: View) : IViewHolder(itemView) {

        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
        val container: LinearLayout = itemView.findViewById(R.id.llContainer)
    }
}
