/*
 * Shows a recommendation screen after an evaluation, with a vertical list of recommended people
 * and a horizontal list of live rooms. onCreate sets the layout, builds both adapters in
 * initViews, then starts two independent requests whose callbacks fill the adapters or hide their
 * section headers. A per-uid follow-state map is filled from the recommend response and read each
 * time a row is bound; following someone sets that uid to 1 and rebinds, which hides the row's
 * follow button. The close button and the back key both finish with RESULT_OK.
 */
package com.evlarix.astrolabe

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.evlarix.astrolabe.activity.BaseActivity
import com.evlarix.astrolabe.activity.HomepageActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.AstroItem
import com.evlarix.astrolabe.api.AstroListResp
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.LiveListEntity
import com.evlarix.astrolabe.entity.LiveListItemEntity
import com.evlarix.astrolabe.utils.AppUtils
import com.evlarix.astrolabe.utils.locale.LocaleUtils
import com.evlarix.astrolabe.adapter.LiveListAdapter
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.internals.AnkoInternals
import java.util.ArrayList
import java.util.HashMap

/**
 * 评价后的推荐页，包括推荐列表和直播列表
 */
class EvaluateRecommendActivity : BaseActivity() {

    /**
     * Created in initViews; callbacks use safe calls, so a response that arrives before initViews
     * has run would be dropped.
     */
    private var recommendAdapter: RecommendAdapter? = null
    private var liveAdapter: LiveListAdapter? = null
    private var liveList: List<LiveListItemEntity>? = null

    /**
     * Rewritten in initViews before any request is made, and then sent as the first argument of
     * every request and as the live adapter's keyword.
     */
    private var chatFrom = "chatrecom"
    private var source: String? = ""
    private var postId: String? = ""
    /**
     * Maps uid to follow state as sent by the server; 0 means not followed. Rows whose uid has no
     * entry act as followed: the button is hidden and the name is not cut. Entries are only added
     * or overwritten, so they persist across reloads.
     */
    private var followStates = HashMap<Int, Int>()

    inner class RecommendAdapter : RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {

        private val items = ArrayList<AstroItem>()

        inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            public val avatarView: CircleImageView = itemView.findViewById(R.id.civAvatar) as CircleImageView
            public val nameView: TextView = itemView.findViewById(com.netease.nim.uikit.R.id.tvName) as TextView
            public val evaluateView: TextView = itemView.findViewById(R.id.tvEvaluate) as TextView
            public val followView: TextView = itemView.findViewById(R.id.tvFollow) as TextView
            public val evaluateLayout: LinearLayout = itemView.findViewById(R.id.llChatEvaluate) as LinearLayout
            public val chatView: TextView = itemView.findViewById(R.id.tvChat) as TextView
            public val voiceView: TextView = itemView.findViewById(R.id.tvVoice) as TextView
        }

        // Replaces the whole list, not appending, so each reload through tvChange shows only the
        // newest response.
        fun setItems(items: List<AstroItem>?){
            this.items.clear()
            this.items.addAll(items!!)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecommendViewHolder {
            val view = LayoutInflater.from(this@EvaluateRecommendActivity).inflate(R.layout.item_evaluate_recommend, viewGroup, false);
            return RecommendViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
            val item = items[position]
            Glide.with(this@EvaluateRecommendActivity).load(item.getAvatar()).into(holder.avatarView)
            var name = item.getName()
            // Example: a 10-character name with state 0 becomes its first 8 characters plus "...";
            // with state 1 or no entry, the full name is kept.
            if(name.length > 8){
                val value = followStates[item.getUid()]
                // 未关注时截断名字
                name = if (value == 0) {
                    name.substring(0, 8) + "..."
                } else item.getName()
            }
            holder.nameView.text = LocaleUtils.convertByPreference(name)
            val evaluteFormat = resources.getString(R.string.chat_good_evaluate)
            // The format string takes the answer count first and the follower count second.
            holder.evaluateView.text  = LocaleUtils.convertByPreference(String.format(evaluteFormat, item.getAnswerCount(), item.getFollowerCount()))
            val value = followStates[item.getUid()]
            holder.followView.visibility = if (value == 0) View.VISIBLE else View.GONE
            holder.chatView.text = LocaleUtils.convertByPreference(item.getLeftLink().title)
            holder.voiceView.text = LocaleUtils.convertByPreference(item.getRightLink().title)

            // Holders are recycled, so the user rows of the previous item must be removed before
            // new ones are added, or they would pile up.
            holder.evaluateLayout.removeAllViews()
            val c = this@EvaluateRecommendActivity
            // Each user entry uses title as the avatar URL, value as the display name and order as
            // the id sent to the homepage.
            val userList = item.getUsers()!!
            for (i in userList.indices) {
                val userView = LayoutInflater.from(c).inflate(R.layout.item_user_follow_recommend, null)
                val avatar = userView.findViewById(com.netease.nim.uikit.R.id.avatar) as CircleImageView
                val nameView = userView.findViewById(R.id.tvName) as TextView
                // An empty title falls back to the default avatar instead of giving Glide an empty
                // URL.
                if (TextUtils.isEmpty(userList[i].title)) {
                    avatar.setImageResource(com.netease.nim.uikit.R.drawable.default_avator)
                } else {
                    Glide.with(c).load(userList[i].title).into(avatar)
                }
                nameView.text = LocaleUtils.convertByPreference(userList[i].value)
                holder.evaluateLayout.addView(userView)

                //关注列表用户被点击
                avatar.setOnClickListener {
                    AnkoInternals.internalStartActivity(c, HomepageActivity::class.java,
                            arrayOf(Pair("", chatFrom), Pair("", userList[i].order.toString())))
                }
            }

            //评测推荐被点击
            holder.itemView.setOnClickListener {
                AnkoInternals.internalStartActivity(c, HomepageActivity::class.java,
                        arrayOf(Pair("", chatFrom), Pair("", item.getUid().toString())))
            }

            //推荐头像被点击
            holder.avatarView.setOnClickListener {
                AnkoInternals.internalStartActivity(c, HomepageActivity::class.java,
                        arrayOf(Pair("", chatFrom), Pair("", item.getUid().toString())))
            }

            //关注推荐按钮被点击
            holder.followView.setOnClickListener {
                // Only the request starts here; the button hides after a successful reply updates
                // followStates and rebinds.
                followUser(item.getUid())
            }

            //聊天Item被点击
            holder.chatView.setOnClickListener {
                // The left link's title is shown on chatView; its value is the URI that opens.
                AppUtils.openUri(c, item.getLeftLink().value)
            }

            //语音Item被点击
            holder.voiceView.setOnClickListener {
                AppUtils.openUri(c, item.getRightLink().value)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private fun loadEvaluateRecommend() {
        // Also run again from tvChange, so each tap fetches a new set that replaces the rows.
        ApiRequests.getRecommendsV2(chatFrom, source, postId, 0,
        object : ResultCallback2<AstroListResp> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            override fun onComplete(code: Int, resp: AstroListResp?) {
                dismissLoading()
                // A finishing activity or a null response leaves the views untouched, apart from
                // closing the loading dialog.
                if(isFinishing || resp == null) return
                if(resp.getItems().size == 0) {
                    // An empty result hides the section title and the change button; rows from an
                    // earlier load stay in the adapter.
                    findViewById<TextView>(R.id.tvEvaluateRecommend).visibility = View.GONE
                    findViewById<TextView>(R.id.tvChange).visibility = View.GONE
                }else{
                    for(item in resp.getItems()){
                        // States must be stored before setItems, because binding reads them to
                        // choose truncation and button visibility.
                        followStates.put(item.getUid(), item.getFollowState())
                    }
                    recommendAdapter?.setItems(resp.getItems())
                }
            }

            override fun onException(e: ApiException?) {
                dismissLoading()
                // On failure the section title and change button hide, leaving the recommend list
                // without a refresh control.
                findViewById<TextView>(R.id.tvEvaluateRecommend).visibility = View.GONE
                findViewById<TextView>(R.id.tvChange).visibility = View.GONE
                showToast4(e?.message)
            }
        })
    }

    private fun loadRecordData() {
        // Runs alongside the recommend request with no loading dialog, so the two sections fill in
        // separately.
        ApiRequests.getLiveList(chatFrom, "chating", 0, 10, 0, object : ResultCallback2<LiveListEntity> {
            override fun onPreExecute() {

            }

            override fun onComplete(code: Int, entity: LiveListEntity?) {
                if(isFinishing || entity == null) return
                // A missing array or an empty one both count as no live content and hide the
                // header.
                if(entity.commonArrayResp != null && entity.commonArrayResp.getItems().size != 0) {
                    liveAdapter?.addItems(entity.commonArrayResp.getItems())
                } else {
                    findViewById<TextView>(R.id.tvEverybodyWatch).visibility = View.GONE
                }
            }

            override fun onException(e: ApiException?) {
                if(isFinishing) return
                findViewById<TextView>(R.id.tvEverybodyWatch).visibility = View.GONE
                showToast4(e?.message)
            }
        })
    }

    /**
     * The two requests do not depend on each other and may complete in either order.
     */
    private fun loadData() {
        loadEvaluateRecommend()
        loadRecordData()
    }

    private fun bindClickListeners() {
        val c = this
        // Found without a safe call, so the layout must contain ivClose; finishing with RESULT_OK
        // matches the back key.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener{
            c.setResult(Activity.RESULT_OK)
            c.finish()
        }

        findViewById<TextView>(R.id.tvChange)?.setOnClickListener{
            loadEvaluateRecommend()
        }
    }

    private fun initViews() {
        // Must run before loadData, because the requests and setKeyword below all read the rebuilt
        // chatFrom.
        chatFrom = intent.getStringExtra("") + "..." + chatFrom
        source = intent.getStringExtra("source")
        postId = intent.getStringExtra("post_id")
        val recommendManager = LinearLayoutManager(this)
        recommendManager.orientation = RecyclerView.VERTICAL
        recommendAdapter = RecommendAdapter()
        findViewById<RecyclerView>(R.id.listEvaluateRecommend).layoutManager = recommendManager
        findViewById<RecyclerView>(R.id.listEvaluateRecommend).adapter = recommendAdapter

        val liveManager = LinearLayoutManager(this)
        liveManager.orientation = RecyclerView.HORIZONTAL
        // The live list runs horizontally and its adapter is set to the RECOMMEND type.
        liveAdapter = LiveListAdapter(this@EvaluateRecommendActivity, liveList)
        liveAdapter?.setLiveType(LiveListAdapter.LiveType.RECOMMEND.ordinal)
        liveAdapter?.setKeyword(chatFrom)
        findViewById<RecyclerView>(R.id.listEvaluateLive).layoutManager = liveManager
        findViewById<RecyclerView>(R.id.listEvaluateLive).adapter = liveAdapter
    }

    private fun followUser(uid: Int){
        ApiRequests.followUser(chatFrom, uid.toString(), object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            // Only a status of "0" counts as success; any other value shows the server's message
            // and keeps the state unchanged.
            override fun onComplete(code: Int, payload: RequestPayload?) {
                if (isFinishing) {
                    return
                }
                if (payload == null) {
                    return
                }
                dismissLoading()
                if ("0" == payload["status"]) {
                    showToast4(LocaleUtils.convertByPreference(""))
                    // Setting 1 makes rebinding hide the follow button and stop cutting this
                    // user's name.
                    followStates[uid] = 1
                    // Rebinds every row, since the adapter has no index for uids.
                    recommendAdapter?.notifyDataSetChanged()
                } else {
                    showToast4(payload["message"])
                }
            }

            override fun onException(e: ApiException) {
                showToast4(e.message)
                dismissLoading()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(com.netease.nim.uikit.R.color.white).statusBarDarkFont(true).keyboardEnable(false).init()
        // setContentView must come before initViews, which looks views up by id.
        setContentView(R.layout.activity_evaluate_recommend)
        initViews()
        // Requests start before click listeners are bound, so a fast reply can show rows whose
        // header buttons are not wired yet.
        loadData()
        bindClickListeners()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled like the close button, returning RESULT_OK instead of the default
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
