/*
 * Shows system messages in a pull-to-refresh list that loads more pages as the user scrolls, and
 * lets the user clear all messages or delete one. onCreate sets up the views and requests the
 * first page with both ids empty. A refresh repeats that request, and load-more passes the
 * adapter's last message id as maxId. The request callback replaces the adapter's list when both
 * ids were empty, appends the page otherwise, and sets the footer status. Tapping a row opens its
 * URI, and long-pressing sends a delete for that message and drops the row at once.
 */
package com.evlarix.astrolabe

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.stat.StatFacade
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.WebBrowserActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.SysMessageList
import com.evlarix.astrolabe.entity.SysMessage
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.TimeFormatUtils
import com.evlarix.astrolabe.view.FavouriteLoadFooterView
import com.evlarix.astrolabe.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_sysmsg.*
import org.jetbrains.anko.dip

class SysMsgActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Created in initViews, and while it is still null onRefresh and onLoadMore do nothing.
     */
    private var adapter: MessageAdapter? = null
    /**
     * Set in initViews from the list's own footer, and onLoadMore dereferences it with !!, so it
     * must not be called before initViews has run.
     */
    private var footerView: FavouriteLoadFooterView? = null
    /**
     * Sent as the page size with every list request.
     */
    private val pageSize = 15

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(true)
            .init()

        setContentView(R.layout.activity_sysmsg)

        initViews()

        // Both ids empty marks a first-page load, so the callback replaces the adapter's rows
        // instead of appending.
        loadMessages("", "")
    }

    fun initViews() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        listMsg.setLayoutManager(layoutManager)
        val headerView = FavouriteRefreshHeaderView(this)
        headerView.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(
                    this, 80f
                )
            )
        )
        listMsg.setRefreshHeaderView(headerView)
        // The cast throws if the list's footer is not a FavouriteLoadFooterView.
        footerView = listMsg.loadMoreFooterView as FavouriteLoadFooterView
        listMsg.setOnRefreshListener(this)
        listMsg.setOnLoadMoreListener(this)
        adapter = MessageAdapter(this)
        listMsg.setIAdapter(adapter)
        ivBack.setOnClickListener { onBackButtonClick(it) }
        tvClear.setOnClickListener { onClearButtonClick(it) }
    }

    private fun onBackButtonClick(view: View) {
        close()
    }

    private fun onClearButtonClick(view: View) {
        // An empty id is the clear-all case: deleteMessages empties the adapter only when the id
        // it was given is empty.
        deleteMessages("")
    }

    fun close() {
        finish()
    }

    override fun onRefresh() {
        if (adapter != null) loadMessages("", "")
    }

    override fun onLoadMore() {
        // canLoadMore on the footer gates paging. The last held id becomes maxId, so the result is
        // appended after the existing rows.
        if (adapter != null && footerView!!.canLoadMore()) loadMessages(adapter!!.getLastMessageId(), "")
    }

    /**
     * Only emptiness of the ids matters here: if either is non-empty the page is appended,
     * otherwise it replaces the list. Every caller shown passes sinceId as "", so maxId alone
     * decides.
     */
    fun loadMessages(maxId: String, sinceId: String) {
        ApiRequests.getSysMsgList(
            maxId,
            sinceId,
            pageSize,
            object : ResultCallback2<SysMessageList> {
                override fun onException(apiException: ApiException) {
                    // On failure the refresh spinner is stopped and the footer shows an error, and
                    // the list is left as it was.
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                    listMsg.setRefreshing(false)
                    showToast4(apiException.message)
                }

                override fun onPreExecute() {
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
                }

                override fun onComplete(status: Int, obj: SysMessageList) {
                    // Skips all view updates if the activity is already finishing when the
                    // response arrives.
                    if (!isFinishing) {
                        listMsg.setRefreshing(false)
                        // An empty or null page leaves the existing rows in place and marks the
                        // footer as the end, so a refresh that returns nothing keeps the old rows
                        // on screen.
                        if (obj.messages != null && obj.messages.size > 0) {
                            if (!TextUtils.isEmpty(maxId) || !TextUtils.isEmpty(sinceId)) {
                                adapter?.updateData(false, obj.messages)
                            } else{
                                adapter?.updateData(true, obj.messages)
                            }
                            footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        }else {
                            footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                        }
                    }
                }
            }
        )
    }

    /**
     * A loading dialog is shown before the request and dismissed on both success and failure. A
     * non-empty id changes nothing here, because the long-press handler removes its own row.
     */
    private fun deleteMessages(lastMsgId: String) {

        ApiRequests.getSysMessages(lastMsgId,
            object : ResultCallback2<RequestPayload> {
                override fun onException(apiException: ApiException) {
                    dismissLoading()
                    showToast4(apiException.message)
                }

                override fun onPreExecute() {
                    showDefaultLoading()
                }

                override fun onComplete(status: Int, obj: RequestPayload) {
                    dismissLoading()
                    // Clears the list only for the clear-all case and only while the activity is
                    // not finishing.
                    if (!isFinishing() && TextUtils.isEmpty(lastMsgId)) {
                        adapter?.clearData()
                    }
                }
            })
    }

    /**
     * Declared inner so that row handlers can reach the outer activity's deleteMessages.
     */
    inner class MessageAdapter(private val activity: Activity) :
        RecyclerView.Adapter<MessageViewHolder>() {

        private val messages: MutableList<SysMessage> = ArrayList()
        /**
         * Appended as a ref parameter to every non-appeal URI a row opens.
         */
        private val msgType = "sysMsg"

        /**
         * With refresh the list is emptied and then filled, and otherwise the page goes after the
         * current last row. Both paths redraw the whole list.
         */
        fun updateData(refresh: Boolean, messages: ArrayList<SysMessage>) {
            if (refresh) {
                this.messages.clear()
                this.messages.addAll(0, messages)
            } else {
                this.messages.addAll(messages)
            }
            notifyDataSetChanged()
        }

        fun clearData() {
            messages.clear()
            notifyDataSetChanged()
        }

        fun getActivity(): Activity {
            return activity
        }


        /**
         * The row width is recomputed on every bind as the screen width minus 40dp. For example,
         * on a 1080px screen at density 3 this is 1080 − 120 = 960px.
         */
        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            val param = holder.getContainer()
                .layoutParams as LinearLayout.LayoutParams
            val screenWidth = AppUtils.getScreenWidthPixels(activity)
            param.width = screenWidth - holder.getContainer().context.dip(40)
            holder.getContainer().layoutParams = param
            // Shadows the constructor's activity with the outer activity, so that deleteMessages
            // can be called on it below.
            val activity = this@SysMsgActivity
            val message = messages[position]

            // An add_time of zero or less hides the time. Both branches set visibility because
            // recycled holders keep the state from their previous bind.
            if (message.add_time > 0) {
                holder.getTimeView().visibility = View.VISIBLE
                holder.getTimeView().text = TimeFormatUtils.formatDateTimeChinese(message.add_time)
            } else {
                holder.getTimeView().visibility = View.GONE
            }
            holder.getTitleView().text = message.title
            // API 24 and up use the overload that takes flags, and older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.getContentView().text = Html.fromHtml(message.content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                holder.getContentView().text = Html.fromHtml(message.content)
            }

            holder.getContainer().setOnClickListener {
                if (!TextUtils.isEmpty(message.getUri())) {
                    // 跳转申诉页

                    var openUrl:String = message.getUri();
                    // Any URI containing "appeal" is not opened itself. Instead a URL is built
                    // from the device and app stats and shown in WebBrowserActivity.
                    if(openUrl.contains("appeal")){
                        val statInfo = StatFacade.getStatInfo(null);
                        val url = AppUtils.buildAppealUrl(statInfo.getEscapedModelName(), statInfo.getOsVersion(), statInfo.getVersionName(), statInfo.getChannelId())
                        val intent = Intent()
                        intent.setClass(activity, WebBrowserActivity::class.java)
                        intent.putExtra("url", url)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                        activity.startActivity(intent)
                    }else{
                        // Other URIs get the ref parameter appended and are passed through
                        // Uri.parse and back to a string before AppUtils.openUri opens them.
                        openUrl.let { it1 ->
                            AppUtils.openUri(
                                this.getActivity(),
                                Uri.parse(AppUtils.appendRefParam(message.getUri(), msgType))
                                    .toString()
                            )
                        }
                    }

                }
            }
            holder.itemView.setOnLongClickListener(View.OnLongClickListener { view: View? ->
                DialogUtils.showMessageDialog(
                    getActivity(),
                    "提示",
                    "确定要删除这条消息吗？",
                    "确定",
                    { which: Int ->
                        // The row is removed locally right after the delete request is sent,
                        // without waiting for its result. A message with an empty id is neither
                        // sent for deletion nor removed from the list.
                        if (TextUtils.isEmpty(message.getId())) {
                            return@showMessageDialog
                        }
                        activity.deleteMessages(
                            message.getId()
                        )
                        // Removes the entry at the position this row was given when it was bound,
                        // then redraws the whole list.
                        removeItem(position)
                    },
                    null
                )
                // Returning true consumes the long press.
                true
            })
        }
        override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MessageViewHolder {
            // The row is inflated without a parent view.
            val view = View.inflate(activity, R.layout.item_sys_msg, null);
            return MessageViewHolder(view);
        }

        fun removeItem(position: Int) {
            messages.removeAt(position)
            notifyDataSetChanged()
        }
        /**
         * Returns "" when the list is empty, so a load-more on an empty list reaches loadMessages
         * as a first-page request and replaces rather than appends.
         */
        fun getLastMessageId(): String {
            if (itemCount == 0) {
                return ""
            }
            val message =
                messages[itemCount - 1]
            return message.getId()
        }

        override fun getItemCount(): Int {
            return messages.size;
        }
    }

    /**
     * Looks up the four row views once per inflated row. Each lookup is assigned to a non-null
     * property, so a missing id in item_sys_msg fails when the holder is built.
     */
    class MessageViewHolder(itemView: View) : com.aspsine.irecyclerview.IViewHolder(itemView) {
        private val timeView: TextView = itemView.findViewById(R.id.tvTime)
        private val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        private val contentView: TextView = itemView.findViewById(R.id.tvContent)
        private val container: LinearLayout = itemView.findViewById(R.id.container)

        fun getTimeView(): TextView {
            return timeView
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun getContentView(): TextView {
            return contentView
        }

        fun getContainer(): LinearLayout {
            return container
        }
    }
}
