/*
 * Runs a one-to-one chat screen on the NetEase NIM client. It resolves the peer account from
 * extras or deep-link JSON, loads the peer profile and daily message quota from the app server,
 * and pages in NIM history. Outgoing sends go through MessageSender, and their success callbacks
 * pass through consumeSendQuota before joining pendingMessages. Incoming NIM messages join the
 * same queue, and flushPendingMessages moves those for sessionId into chatAdapter and sends read
 * receipts. initViews, which creates chatAdapter, and registerObservers, which creates the queue,
 * must run before any history or send result arrives. A popup menu drives pinning, blacklisting,
 * reporting and clearing history.
 */
package com.evlarix.astrolabe.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.utils.ToastUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.adapter.ImChatAdapter
import com.evlarix.astrolabe.api.DivinationResult
import com.evlarix.astrolabe.api.parser.UserProfileParser
import com.evlarix.astrolabe.entity.AbuseBody
import com.evlarix.astrolabe.entity.FilterContent
import com.evlarix.astrolabe.entity.FilterMessage
import com.evlarix.astrolabe.entity.InformationListEntity
import com.evlarix.astrolabe.entity.LimitDeleteBody
import com.evlarix.astrolabe.entity.NewImChatBean
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.Logger
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.AudioPlayerHelper
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.KeyboardUtils
import com.evlarix.astrolabe.utils.KeyboardVisibilityWatcher
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.MessageSender
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.VoiceRecordHelper
import com.evlarix.astrolabe.utils.WeakHandler
import com.evlarix.astrolabe.utils.media.ImageLoader
import com.evlarix.astrolabe.utils.media.PictureHelper
import com.evlarix.astrolabe.utils.uikit.attachment.AstroAttachment
import com.evlarix.astrolabe.utils.uikit.entity.CustomAstroInfo
import com.evlarix.astrolabe.view.NewImChatVoiceView
import com.evlarix.astrolabe.view.emoji.EmojiTextHelper
import com.evlarix.astrolabe.view.emoji.EmoticonPickerView
import com.evlarix.astrolabe.view.emoji.EmoticonSelectedListener
import com.umeng.analytics.MobclickAgent
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.LinkedList
import org.json.JSONException
import org.json.JSONObject
import com.evlarix.astrolabe.utils.DialogUtils3

/**
 * 私信对话界面。
 */
class NewImChatActivity : BaseActivity() {

    /**
     * Peer account used as the NIM session ID and for the profile lookup. It comes from the
     * SessionId extra, or from the deep-link JSON only when that extra is absent. A null value
     * makes loadUserInfo and toggleBlacklist do nothing.
     */
    private var sessionId: String? = null
    /**
     * Read from the isCall extra, which startCall puts on its intent.
     */
    private var isCall: Boolean = false
    /**
     * Read from the showVoice extra; it is false when the extra is missing.
     */
    private var showVoice: Boolean = false
    /**
     * Marks a service conversation. It hides the voice, more, phone and astro-share entries and
     * shows the official label. It also turns on the adapter's profile link and stops avatar taps
     * from opening the homepage.
     */
    private var isService: Boolean = false

    /**
     * Shared AudioPlayerHelper instance; voice bubble taps and onDestroy both stop it.
     */
    private var audioPlayer: AudioPlayerHelper? = null

    /** 用户信息（服务端返回） */
    private var userInfo: DivinationResult? = null

    /** 是否已关注 */
    private var isFollow: Boolean = false

    /** 关注后可额外发送的私信条数 */
    private var followNumber: Int = 0

    /** 为 true 时发送消息不计算剩余次数 */
    private var sendLimitReached: Boolean = false

    /** 剩余可发送条数 */
    private var remainingSends: Int = 0

    /** 聊天适配器 */
    private var chatAdapter: ImChatAdapter? = null
    /**
     * The voice bubble tapped most recently. createVoiceClickListener compares each new tap with
     * it to decide whether to stop the old playback, toggle this one, or start fresh.
     */
    private var voiceView: NewImChatVoiceView? = null

    /** 语音录制工具类（延迟初始化） */
    private var voiceRecorder: VoiceRecordHelper? = null

    /** 消息 Handler（用于面板延迟显示） */
    private var chatHandler: ChatHandler? = null

    /** 待显示的消息队列 */
    private var pendingMessages: LinkedList<IMMessage>? = null

    /** 消息接收观察者 */
    private var incomingObserver: Observer<List<IMMessage>>? = null

    /** 消息状态变更观察者 */
    private var statusObserver: Observer<IMMessage>? = null

    /**
     * While true, the next history page is treated as the initial one: it is appended in reversed
     * order, scrolled to the bottom, and unread counts are cleared. Returning from the profile
     * page sets it back to true before reloading.
     */
    private var firstLoad: Boolean = true
    /**
     * Set right before each history pull and cleared in every callback branch, so the scroll
     * listener does not start a second pull while one is in flight.
     */
    private var historyLoading: Boolean = false
    /**
     * Re-read from FriendService each time the menu opens. It picks the menu label and decides
     * whether toggleBlacklist calls the add or the delete endpoint.
     */
    private var inBlackList: Boolean = false
    /**
     * A new PopupWindow is built on each showMoreMenu call, and the menu item handlers dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * True when the profile carries accompanyChat or relatedDivination. It makes the adapter
     * anonymous and lets refreshChatStatus show the send bar.
     */
    private var hasServiceInfo: Boolean = false

    /** 最近联系人对象 */
    private var recentContact: RecentContact? = null

    /** 订单 ID */
    private var orderId: String = ""

    /** 来源标记 */
    private var sourceTag: String = "imchat"

    /** 历史消息拉取回调 */
    private val historyCallback: RequestCallback<List<IMMessage>> = object : RequestCallback<List<IMMessage>> {
        // An empty or null page returns without touching firstLoad, so after an empty first pull
        // the next page is still handled as the first one.
        override fun onSuccess(messages: List<IMMessage>?) {
            historyLoading = false
            if (messages == null || messages.isEmpty()) return
            onHistoryLoaded(messages)
        }

        // A failed pull clears firstLoad, so any later page is inserted at the top instead of
        // appended.
        override fun onFailed(code: Int) {
            historyLoading = false
            firstLoad = false
        }

        // Thrown errors are handled the same way as failures.
        override fun onException(exception: Throwable?) {
            historyLoading = false
            firstLoad = false
        }
    }

    // ==================== 生命周期 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the status-bar settings before the content view is set.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(2131100547)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init()
        setContentView(2131492923)

        // The SessionId extra wins; the JSON fallback below runs only when it is null.
        sessionId = intent.getStringExtra("SessionId")

        // Only startChat puts RecentContact. Without it, the pin entry is hidden in the menu.
        if (intent.hasExtra("RecentContact")) {
            // API 33 and up use the typed getSerializableExtra; older versions use the untyped
            // call and a cast.
            recentContact = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("RecentContact", RecentContact::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("RecentContact") as RecentContact
            }
        }

        // 未直接传入会话 ID 时，从跳转链接的 JSON 参数中读取
        if (intentJson != null && sessionId == null) {
            // Keys are read in order, so a non-empty contactId overrides a non-empty accid. Empty
            // strings leave the earlier value in place.
            val json: JSONObject = intentJson!!
            if (json.optString("accid").isNotEmpty()) {
                sessionId = json.optString("accid")
            }
            if (json.optString("orderId").isNotEmpty()) {
                orderId = json.optString("orderId")
            }
            if (json.optString("contactId").isNotEmpty()) {
                sessionId = json.optString("contactId")
            }
            // Only the string "1" marks a service chat here; any other value present for the key
            // sets isService to false.
            if (json.has("tarotHelper")) {
                isService = json.optString("tarotHelper") == "1"
            }
        }

        isCall = intent.getBooleanExtra("isCall", false)

        if (intent.hasExtra("r")) {
            // Prefixes the caller's source to the default tag, e.g. r = "home" gives
            // "home...imchat". The tag goes into every content-filter request.
            sourceTag = "${intent.getStringExtra("r")}...$sourceTag"
        }

        showVoice = intent.getBooleanExtra("showVoice", false)
        // Uses the JSON-derived isService as the default, so an explicit isService extra overrides
        // tarotHelper.
        isService = intent.getBooleanExtra("isService", isService)

        // Created before any click can post panel messages to it.
        chatHandler = ChatHandler(this)
        audioPlayer = AudioPlayerHelper.instance

        // Service chats cannot record voice and show the official label instead.
        if (isService) {
            findCachedView<ImageView>(R.id.im_chat_voice_img)!!.visibility = View.GONE
            findCachedView<TextView>(R.id.im_chat_official)!!.visibility = View.VISIBLE
        }

        // When PreferenceHelper.isShowActivity returns false, the astro-share entry is hidden.
        if (!PreferenceHelper.isShowActivity()) {
            findCachedView<ImageView>(R.id.im_chat_more_media_icon)!!.visibility = View.GONE
            findCachedView<TextView>(R.id.im_chat_more_media_text)!!.visibility = View.GONE
        }

        // first = true lets loadUserInfo show the progress dialog. A successful profile result
        // then triggers refreshChatStatus.
        loadUserInfo(first = true)
        // Must precede loadHistory, because history results are written into chatAdapter, which
        // initViews creates.
        initViews()
        setupEmoticonPicker()
        // Creates pendingMessages, the queue every send success and every received batch is added
        // to.
        registerObservers()

        // No anchor is passed, so the first page starts from the current time.
        loadHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes false with the same observer instances registered in registerObservers, which
        // stops delivery after the screen is gone.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(statusObserver, false)
        audioPlayer?.stop()
        // Releases the recorder only if a voice touch created one.
        if (voiceRecorder?.getRecorder() != null) {
            voiceRecorder?.getRecorder()?.destroyAudioRecorder()
        }
        // Tells listeners of CHAT_MESSAGE_DATA to refresh; clearChatHistory and toggleSticky post
        // the same event.
        LiveEventBusHelper.postString("CHAT_MESSAGE_DATA", "REFRESH_CHAT_MESSAGE_DATA")
    }

    override fun onPause() {
        super.onPause()
        // Ends any recording in progress when the screen is paused, passing true to
        // finishRecording.
        if (voiceRecorder?.getRecorder() != null) {
            voiceRecorder?.finishRecording(true)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 comes from onMediaClicked and 3 from onAvatarClicked, both through
        // AstroUtils.handleDeepLink.
        super.onActivityResult(requestCode, resultCode, data)

        // 星盘选择器
        if (1 == requestCode && data != null) {
            @Suppress("UNCHECKED_CAST")
            val map: HashMap<String, String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The unchecked cast expects the picker to return a String-to-String map.
                data.getSerializableExtra("ActivityResult", HashMap::class.java) as HashMap<String, String>
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra("ActivityResult") as HashMap<String, String>
            }

            // An empty map prints as "{}", so nothing is sent when the picker returns no
            // selection.
            if (!TextUtils.isEmpty(map.toString()) && "{}" != map.toString()) {
                val attachment = AstroAttachment()
                attachment.type = "astro"

                val customAstro = CustomAstroInfo()
                // The map is parsed twice: once here for the title and once for astro_list.
                val listA = AstroUtils.parseInformationList(map)

                // For example, names A and B give "A和B的星盘".
                customAstro.title = joinAstroNames(listA)
                // The raw astro_list string is kept as info. A missing key becomes the text "null"
                // through toString.
                customAstro.info = map["astro_list"].toString()
                customAstro.astro_list = AstroUtils.parseInformationList(map)
                attachment.custom_astro = customAstro

                // As on every send path, success goes through consumeSendQuota. Only error code
                // 7101 shows the message locally, with tip type 0.
                MessageSender.instance.sendCustomMessage(sessionId, attachment, { msg: IMMessage ->
                    consumeSendQuota {
                        pendingMessages?.add(msg)
                        flushPendingMessages()
                    }
                }) { code: Int, msg: IMMessage ->
                    if (code == 7101) {
                        addMessage(msg, 0)
                    }
                }
            }
        }

        // 从个人主页返回
        if (3 == requestCode) {
            // first = false skips the progress dialog. The list is emptied and firstLoad reset, so
            // the reload appends a fresh first page.
            loadUserInfo(first = false)
            firstLoad = true
            chatAdapter?.messages?.clear()
            chatAdapter?.notifyDataSetChanged()
            loadHistory()
        }
    }

    // ==================== 初始化 ====================

    /**
     * 初始化所有视图控件和事件监听。
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Selected means text mode: the edit box is visible and the hold-to-talk label hidden.
        // onVoiceClicked flips this state.
        findCachedView<ImageView>(R.id.im_chat_voice_img)!!.isSelected = true

        chatAdapter = ImChatAdapter(this)
        // Profile links in rows are enabled only for service chats.
        chatAdapter?.setProfileLinkEnabled(isService)

        findCachedView<RecyclerView>(R.id.new_im_chat_rc)!!.adapter = chatAdapter
        findCachedView<RecyclerView>(R.id.new_im_chat_rc)!!.overScrollMode = View.OVER_SCROLL_NEVER
        chatAdapter?.setVoiceClickListener(createVoiceClickListener())
        // Row clicks are accepted but do nothing.
        chatAdapter?.setClickListener(object : ImChatAdapter.ClickListener {
            override fun onClick() {
            }
        })

        // 客服会话隐藏更多、电话和星盘入口
        if (isService) {
            findCachedView<ImageView>(R.id.im_chat_more)!!.visibility = View.GONE
            findCachedView<ImageView>(R.id.im_chat_phone)!!.visibility = View.GONE

            findCachedView<ImageView>(R.id.im_chat_more_media_icon)!!.visibility = View.GONE
            findCachedView<TextView>(R.id.im_chat_more_media_text)!!.visibility = View.GONE
            // 根据接口配置决定是否显示底部消息区
            ServiceHolder().service
                    .getChatConfig(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<JsonObject>() {
                        override fun onSuccess(value: JsonObject) {
                            // Only an explicit usable_bottom of 0 hides the bottom message area. A
                            // missing key or a failed request leaves it shown.
                            if (value.has("usable_bottom") && value["usable_bottom"].asInt == 0) {
                                findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom_msg)!!.visibility = View.GONE
                            }
                        }
                        override fun onFailure(e: ApiException) {}
                        override fun onComplete() {}
                    })
        }

        // Any change in scroll state hides the keyboard, including when a drag ends.
        findCachedView<RecyclerView>(R.id.new_im_chat_rc)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KeyboardUtils.instance!!.hideKeyboard(this@NewImChatActivity, findCachedView<EditText>(R.id.im_chat_edit)!!)
            }
        })

        // 输入区域文本变化监听
        findCachedView<EditText>(R.id.im_chat_edit)!!.addTextChangedListener(object : TextWatcher {
            // Remembers where the last change happened, so afterTextChanged converts only the
            // inserted range into emoticon spans.
            private var start: Int = 0
            private var count: Int = 0
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this.start = start
                this.count = count
                // The send button shows only while the trimmed text is non-empty; whitespace alone
                // keeps it hidden.
                if ("" == findCachedView<EditText>(R.id.im_chat_edit)!!.text.toString().trim()) {
                    findCachedView<ImageView>(R.id.im_chat_send)!!.visibility = View.GONE
                } else {
                    findCachedView<ImageView>(R.id.im_chat_send)!!.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                EmojiTextHelper.replaceEmoticons(this@NewImChatActivity, s, start, count)
            }
        })

        // 键盘可见性监听
        val keyboardWatcher = KeyboardVisibilityWatcher().apply {
            // Watches the edit box for the keyboard being shown and hidden.
            attachToActivity(this@NewImChatActivity)
            attachToView(findCachedView<EditText>(R.id.im_chat_edit)!!)
            setListener(object : KeyboardVisibilityWatcher.OnKeyboardVisibilityListener {
                override fun onVisibilityChanged(visible: Boolean) {
                    // Showing the keyboard closes both bottom panels and scrolls to the latest
                    // message. Hiding it also hides the send button, even if text remains.
                    if (visible) {
                        findCachedView<ImageView>(R.id.im_chat_send)!!.visibility = View.VISIBLE
                        findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!.visibility = View.GONE
                        findCachedView<ConstraintLayout>(R.id.im_chat_more_parent)!!.visibility = View.GONE
                        scrollToBottom()
                    } else {
                        findCachedView<ImageView>(R.id.im_chat_send)!!.visibility = View.GONE
                    }
                }
            })
        }

        // 编辑框点击
        findCachedView<EditText>(R.id.im_chat_edit)!!.setOnClickListener { view -> onEditClicked(view) }

        // 发送按钮
        findCachedView<ImageView>(R.id.im_chat_send)!!.setOnClickListener { view -> onSendClicked(view) }

        // 表情按钮
        findCachedView<ImageView>(R.id.im_chat_face_icon)!!.setOnClickListener { view -> onFaceClicked(view) }

        // 添加按钮
        findCachedView<ImageView>(R.id.im_chat_add_icon)!!.setOnClickListener { view -> onAddClicked(view) }

        // 相册/相机按钮
        findCachedView<ImageView>(R.id.im_chat_more_photo_icon)!!.setOnClickListener { view -> onPhotoClicked(view) }

        // 星盘分享按钮
        findCachedView<ImageView>(R.id.im_chat_more_media_icon)!!.setOnClickListener { view -> onMediaClicked(view) }

        // 语音消息切换
        findCachedView<ImageView>(R.id.im_chat_voice_img)!!.setOnClickListener { view -> onVoiceClicked(view) }

        // 语音录制触摸
        findCachedView<TextView>(R.id.im_chat_voice_tv)!!.setOnTouchListener { view, event -> onVoiceTouch(view, event) }

        // 历史消息滚动加载
        findCachedView<RecyclerView>(R.id.new_im_chat_rc)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on scroll callbacks while the list cannot scroll further up and no pull is
                // in flight. It uses the first shown message as the anchor for the next older page.
                if (!historyLoading && !findCachedView<RecyclerView>(R.id.new_im_chat_rc)!!.canScrollVertically(-1)) {
                    // The first element of the adapter list is the oldest shown message and
                    // becomes the anchor for the next older page.
                    chatAdapter?.messages?.let { list ->
                        if (list.isNotEmpty()) {
                            val message: NewImChatBean? = list[0]
                            if (message != null) {
                                loadHistory(message)
                            }
                        }
                    }
                }
            }
        })

        findCachedView<ImageView>(R.id.im_chat_back)!!.setOnClickListener { view -> onBackClicked(view) }
        findCachedView<ImageView>(R.id.im_chat_more)!!.setOnClickListener { view -> onMoreClicked(view) }
        findCachedView<TextView>(R.id.im_chat_focus)!!.setOnClickListener { view -> onFollowClicked(view) }
        findCachedView<ImageView>(R.id.im_chat_phone)!!.setOnClickListener { view -> onPhoneClicked(view) }
        findCachedView<ConstraintLayout>(R.id.status_layout)!!.setOnClickListener { view -> onStatusClicked(view) }
        findCachedView<CircleImageView>(R.id.im_chat_back_user_photo)!!.setOnClickListener { view -> onAvatarClicked(view) }

        // LiveEventBus：撤回消息
        LiveEventBusHelper.observeIntEvent("revokeMessage", this) { position: Int ->
            chatAdapter?.let { adapter ->
                if (position >= adapter.itemCount) return@observeIntEvent
                // The revokeMessage event carries an adapter position; positions at or past
                // itemCount are ignored.
                val message: IMMessage? = chatAdapter?.messages?.get(position)?.message
                if (message != null) {
                    revokeChatMessage(message, position)
                }
            }
        }
    }

    /**
     * 表情面板：插入表情或删除。
     */
    private fun setupEmoticonPicker() {
        findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!.setEmoticonListener(object : EmoticonSelectedListener {
            override fun onEmojiSelected(key: String?) {
                val text = findCachedView<EditText>(R.id.im_chat_edit)!!.text ?: return
                // The picker reports the delete key as "/DEL". A synthetic DEL key-down lets the
                // EditText delete at the cursor itself.
                if (key == "/DEL") {
                    findCachedView<EditText>(R.id.im_chat_edit)!!.dispatchKeyEvent(
                            KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                } else {
                    // selectionStart is -1 when the field has no cursor, so the insert falls back
                    // to index 0. An existing selection is replaced by the emoticon key.
                    val selectionStart = findCachedView<EditText>(R.id.im_chat_edit)!!.selectionStart
                    text.replace(if (selectionStart >= 0) selectionStart else 0,
                            findCachedView<EditText>(R.id.im_chat_edit)!!.selectionEnd, key)
                }
            }

            override fun onStickerSelected(category: String?, sticker: String?) {}
        })
    }

    // ==================== 事件处理 ====================

    /** 编辑框点击：显示发送按钮 */
    private fun onEditClicked(view: View) {
        // Tapping the field closes both panels, so only the keyboard occupies the bottom area.
        findCachedView<ImageView>(R.id.im_chat_send)!!.visibility = View.VISIBLE
        findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!.visibility = View.GONE
        findCachedView<ConstraintLayout>(R.id.im_chat_more_parent)!!.visibility = View.GONE
        scrollToBottom()
    }

    /** 发送按钮点击：通过内容安全检查后发送文本消息 */
    private fun onSendClicked(view: View) {
        // The first lambda runs only after the server content filter accepts the trimmed text.
        checkTextAndSend({
            // The button stays disabled until MessageSender reports success or failure, so
            // repeated taps do not start overlapping sends.
            findCachedView<ImageView>(R.id.im_chat_send)!!.isEnabled = false
            // The untrimmed field text is sent, while the filter checked the trimmed text.
            MessageSender.instance.sendTextMessage(
                    sessionId,
                    findCachedView<EditText>(R.id.im_chat_edit)!!.text.toString(),
                    { msg: IMMessage ->
                        findCachedView<ImageView>(R.id.im_chat_send)!!.isEnabled = true
                        // The field is cleared inside the quota action, so it keeps its text if
                        // consumeSendQuota skips the action.
                        consumeSendQuota {
                            pendingMessages?.add(msg)
                            flushPendingMessages()
                            findCachedView<EditText>(R.id.im_chat_edit)!!.setText("")
                        }
                    },
                    { code: Int, msg: IMMessage ->
                        findCachedView<ImageView>(R.id.im_chat_send)!!.isEnabled = true
                        // Only failure code 7101 puts the message in the list, followed by tip
                        // type 0; other codes just re-enable the button.
                        if (code == 7101) {
                            addMessage(msg, 0)
                        }
                    })
        }) {
            if (!sessionId.isNullOrEmpty()) {
                val editStr = findCachedView<EditText>(R.id.im_chat_edit)!!.text.toString()
                if (editStr.isNotEmpty()) {
                    val textMessage = MessageBuilder.createTextMessage(
                            sessionId, SessionTypeEnum.P2P,
                            findCachedView<EditText>(R.id.im_chat_edit)!!.text.toString())
                    addMessage(textMessage, 1)
                }
            }
        }
    }

    /** 表情按钮点击 */
    private fun onFaceClicked(view: View) {
        // Hides the keyboard and the more panel first; then the emoticon panel toggles.
        KeyboardUtils.instance!!.hideKeyboard(this, findCachedView<EditText>(R.id.im_chat_edit)!!)
        findCachedView<ConstraintLayout>(R.id.im_chat_more_parent)!!.visibility = View.GONE
        if (findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!.visibility == View.VISIBLE) {
            findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!.visibility = View.GONE
        } else {
            // ChatHandler shows whatever view was assigned last, so the view is set before the 350
            // ms delayed post.
            chatHandler?.view = findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!
            chatHandler?.postDelayed({ showEmoticonsDelayed() }, 350)
            // Leaves voice mode and restores the edit box, because emoticons are inserted into it.
            if (!findCachedView<ImageView>(R.id.im_chat_voice_img)!!.isSelected) {
                findCachedView<ImageView>(R.id.im_chat_voice_img)!!.isSelected = true
                findCachedView<TextView>(R.id.im_chat_voice_tv)!!.visibility = View.GONE
                findCachedView<EditText>(R.id.im_chat_edit)!!.visibility = View.VISIBLE
            }
        }
    }

    /** 显示表情面板（延迟回调） */
    private fun showEmoticonsDelayed() {
        // Message what = 1 is the only one ChatHandler acts on.
        chatHandler?.sendEmptyMessage(1)
    }

    /** 添加按钮点击 */
    private fun onAddClicked(view: View) {
        KeyboardUtils.instance!!.hideKeyboard(this, findCachedView<EditText>(R.id.im_chat_edit)!!)
        findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!.visibility = View.GONE
        // Works like onFaceClicked for the more panel. The emoticon panel is closed here rather
        // than toggled.
        if (findCachedView<ConstraintLayout>(R.id.im_chat_more_parent)!!.visibility == View.VISIBLE) {
            findCachedView<ConstraintLayout>(R.id.im_chat_more_parent)!!.visibility = View.GONE
        } else {
            chatHandler?.view = findCachedView<ConstraintLayout>(R.id.im_chat_more_parent)!!
            // Shares chatHandler.view with the emoticon panel. If both buttons are tapped within
            // 350 ms, both posts show the view assigned later.
            chatHandler?.postDelayed({ showMoreDelayed() }, 350)
        }
    }

    /** 显示更多操作面板（延迟回调） */
    private fun showMoreDelayed() {
        chatHandler?.sendEmptyMessage(1)
    }

    /** 相册/相机按钮点击：申请权限 */
    private fun onPhotoClicked(view: View) {
        requestImagePermission()
    }

    /** 请求图片权限 */
    private fun requestImagePermission() {
        // The usage note is shown only when the pair of permissions is not already granted, before
        // the system prompt appears.
        if (!XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)) {
            AstroUtils.showEasyToast("存储和相机权限使用说明：用于发送图片")
        }
        XXPermissions.with(this)
                .permission(arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA))
                .request(object : OnPermissionCallback {
                    // With doNotAskAgain, the user is sent to the app's permission settings page.
                    // Otherwise only a failure toast shows.
                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                        super.onDenied(permissions, doNotAskAgain)
                        if (doNotAskAgain) {
                            Toast.makeText(this@NewImChatActivity, "请手动授予文件媒体和相机权限", Toast.LENGTH_SHORT).show()
                            XXPermissions.startPermissionActivity(this@NewImChatActivity)
                        } else {
                            Toast.makeText(this@NewImChatActivity, "授权失败", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The picker opens only when every permission is granted, and only the first
                    // picked item is sent, by its availablePath.
                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        if (allGranted) {
                            PictureHelper.instance.pickImages(this@NewImChatActivity) { result ->
                                result.firstOrNull()?.let { sendImageMessage(it.availablePath) }
                            }
                        } else if (!permissions.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                            // permissions lists what was granted, so this toast shows when the
                            // media permission is the one missing; otherwise the camera toast
                            // shows.
                            Toast.makeText(this@NewImChatActivity, "需要文件媒体权限", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@NewImChatActivity, "需要相机权限", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /** 星盘分享按钮点击 */
    private fun onMediaClicked(view: View) {
        // Opens the astro picker with type=send and show=astro through a deep link whose scheme
        // comes from a string resource. Request code 1 routes the result back to onActivityResult.
        val params = HashMap<String, Any>()
        params["type"] = "send"
        params["show"] = "astro"
        val json = AstroUtils.encodeMap(params)
        AstroUtils.handleDeepLink(1, this@NewImChatActivity, resources.getString(2131821131) + "://astrolabecombine?intent=" + json)
    }

    /** 语音图标点击 */
    private fun onVoiceClicked(view: View) {
        // Selected means text mode. Tapping switches to voice mode: it shows the hold-to-talk
        // label, hides the edit box and emoticon panel, and closes the keyboard.
        if (findCachedView<ImageView>(R.id.im_chat_voice_img)!!.isSelected) {
            findCachedView<ImageView>(R.id.im_chat_voice_img)!!.isSelected = false
            findCachedView<TextView>(R.id.im_chat_voice_tv)!!.visibility = View.VISIBLE
            findCachedView<EditText>(R.id.im_chat_edit)!!.visibility = View.GONE
            findCachedView<EmoticonPickerView>(R.id.im_chat_face_view)!!.visibility = View.GONE
            KeyboardUtils.instance!!.hideKeyboard(this, findCachedView<EditText>(R.id.im_chat_edit)!!)
        } else {
            findCachedView<ImageView>(R.id.im_chat_voice_img)!!.isSelected = true
            findCachedView<TextView>(R.id.im_chat_voice_tv)!!.visibility = View.GONE
            findCachedView<EditText>(R.id.im_chat_edit)!!.visibility = View.VISIBLE
        }
    }

    /** 语音录制触摸事件（委托给 VoiceRecordHelper） */
    private fun onVoiceTouch(view: View, event: MotionEvent): Boolean {
        // The recorder is built on the first touch and reused. Its callback receives the recorded
        // file and duration and sends them as an audio message.
        if (voiceRecorder == null) {
            voiceRecorder = VoiceRecordHelper(
                    this,
                    findCachedView<TextView>(R.id.im_chat_voice_tv)!!,
                    findCachedView<TextView>(R.id.timer_tip)!!,
                    findCachedView<LinearLayout>(R.id.timer_tip_container)!!,
                    findCachedView<FrameLayout>(R.id.layoutPlayAudio)!!,
                    findCachedView<Chronometer>(R.id.timer)!!
            ) { file: File?, duration: Long ->
                MessageSender.instance.sendAudioMessage(
                        sessionId, file, duration,
                        { msg: IMMessage ->
                            consumeSendQuota {
                                pendingMessages?.add(msg)
                                flushPendingMessages()
                            }
                        },
                        { code: Int, msg: IMMessage ->
                            if (code == 7101) {
                                addMessage(msg, 0)
                            }
                        })
            }
        }
        // Every touch event is passed to the recorder and consumed by returning true, so the label
        // receives the full down, move and up sequence.
        voiceRecorder?.handleTouch(view, event)
        return true
    }

    /** 返回处理 */
    private fun onBackClicked(view: View) {
        finish()
    }

    /** 更多操作点击 */
    private fun onMoreClicked(view: View) {
        showMoreMenu()
    }

    /** 关注按钮点击 */
    private fun onFollowClicked(view: View) {
        // count holds the peer uid, as it does for getChatStatus and the homepage link.
        userInfo?.let { user ->
            followUser(user.count)
        }
    }

    /** 电话连麦按钮点击 */
    private fun onPhoneClicked(view: View) {
        // Logs two analytics events, then opens the profile's subtitle URI.
        userInfo?.let { user ->
            MobclickAgent.onEvent(this, "lianmai")
            MobclickAgent.onEvent(this, "1_chat_express")
            AstroUtils.openUri(this, user.subtitle)
        }
    }

    /** 状态按钮点击 */
    private fun onStatusClicked(view: View) {
        userInfo?.let { user ->
            if (user.page == 2) {
                // page 2 only shows a leave-a-message toast; other values open the subtitle URI
                // like the phone button does.
                ToastUtils.showToast(this@NewImChatActivity, "先留言吧～达人忙完一定会回复你！")
            } else {
                AstroUtils.openUri(this, user.subtitle)
            }
        }
    }

    /** 头像点击 */
    private fun onAvatarClicked(view: View) {
        // Does nothing for service chats or before the profile has loaded. Otherwise request code
        // 3 makes onActivityResult reload the chat on return.
        if (!isService && userInfo != null) {
            val map = HashMap<String, Any>()
            map["uid"] = userInfo!!.count
            val json = AstroUtils.encodeMap(map)
            AstroUtils.handleDeepLink(3, this@NewImChatActivity,
                    resources.getString(2131821131) + "://homepage?intent=$json")
        }
    }

    /** 清空聊天记录确认处理 */
    private fun onClearClicked(view: View) {
        // History is cleared only after the dialog confirms; the popup is dismissed right away
        // either way.
        DialogUtils3.showConfirmDialog(this,
                getString(R.string._clear_chat),
                getString(R.string.confirm_clear_chat),
                object : DialogUtils3.OnConfirmListener {
                    override fun onConfirm() {
                        clearChatHistory()
                    }
                })
        popupWindow?.dismiss()
    }

    /** 举报操作处理 */
    private fun onReportClicked(view: View) {
        // Without a loaded profile there is no uid to report.
        if (userInfo == null) return
        DialogUtils3.showReportDialog(this, object : DialogUtils3.ReportListener {
            override fun onReport(content: String, dialog: Dialog) {
                // The dialog is passed on, so reportAbuse closes it only on success.
                reportAbuse(userInfo!!.count.toString(), content, dialog)
            }
        })
        popupWindow?.dismiss()
    }

    /** 黑名单操作处理 */
    private fun onBlacklistClicked(view: View) {
        toggleBlacklist()
        popupWindow?.dismiss()
    }

    /** 置顶操作处理：取消置顶需确认 */
    private fun onStickyClicked(view: View) {
        // A non-zero tag means pinned, so unpinning asks for confirmation, while pinning happens
        // directly.
        if (recentContact?.tag != 0L) {
            DialogUtils3.showConfirmDialog(this,
                    getString(R.string._cancel_sticky),
                    getString(R.string.confirm_cancel_sticky),
                    object : DialogUtils3.OnConfirmListener {
                        override fun onConfirm() {
                            toggleSticky()
                        }
                    })
        } else {
            toggleSticky()
        }
        popupWindow?.dismiss()
    }

    // ==================== 数据加载 ====================

    /**
     * 加载对方用户信息。
     */
    private fun loadUserInfo(first: Boolean) {
        // Without a sessionId, no request is made.
        val s = sessionId ?: return
        ServiceHolder().service
                .getUserProfile(s, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(value: JsonObject) {
                        dismissProgressDialog()
                        var result: DivinationResult? = null
                        try {
                            // A JSONException from the parser is rethrown as an unchecked
                            // RuntimeException and is not caught here.
                            result = UserProfileParser().parse(value.toString())
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }
                        // A null parse result leaves userInfo and the screen unchanged, and no
                        // quota refresh follows.
                        if (result == null) return
                        userInfo = result

                        findCachedView<TextView>(R.id.im_chat_back_user_name)!!.text = result.content

                        // Either service block makes the chat anonymous in the adapter and later
                        // lets the send bar appear.
                        hasServiceInfo = result.accompanyChat != null || result.relatedDivination != null
                        chatAdapter?.setAnonymous(hasServiceInfo)
                        if (result.accompanyChat != null) {
                            // Shows the accompanyChat price followed by a fixed per-minute suffix.
                            findCachedView<TextView>(R.id.im_chat_price)!!.text =
                                    "${result.accompanyChat!!.price}\uD83D\uDC8E/分钟"
                        }

                        // 状态角标
                        when (result.page) {
                            // page 1 and 2 show the status badge with an animated image, and the
                            // casts require those drawables to be AnimationDrawable. page 4 only
                            // shows the phone button; other values change nothing here.
                            1 -> {
                                findCachedView<ConstraintLayout>(R.id.status_layout)!!.visibility = View.VISIBLE
                                findCachedView<ImageView>(R.id.iv_play)!!.setImageResource(2131230872)
                                (findCachedView<ImageView>(R.id.iv_play)?.drawable as AnimationDrawable).start()
                            }
                            2 -> {
                                findCachedView<ConstraintLayout>(R.id.status_layout)!!.visibility = View.VISIBLE
                                findCachedView<ConstraintLayout>(R.id.play_layout)!!.setBackgroundResource(2131230868)
                                findCachedView<ImageView>(R.id.iv_play)!!.setImageResource(2131230869)
                                findCachedView<ImageView>(R.id.iv_play)!!.layoutParams.width =
                                        AstroUtils.dpToPx(this@NewImChatActivity, 14f)
                                findCachedView<ImageView>(R.id.iv_play)!!.layoutParams.height =
                                        AstroUtils.dpToPx(this@NewImChatActivity, 14f)
                                findCachedView<ImageView>(R.id.iv_status)!!.setImageResource(2131230870)
                                (findCachedView<ImageView>(R.id.iv_play)?.drawable as AnimationDrawable).start()
                            }
                            4 -> {
                                findCachedView<ImageView>(R.id.im_chat_phone)!!.visibility = View.VISIBLE
                            }
                        }

                        // count doubles as the peer uid and is handed to the adapter.
                        val uid = result.count
                        chatAdapter?.setUid(uid)

                        findCachedView<ConstraintLayout>(R.id.new_im_chat_toolbar)!!.visibility = View.VISIBLE

                        val avatarUrl = result.title
                        ImageLoader.getInstance().loadImage(this@NewImChatActivity, avatarUrl,
                                findCachedView<CircleImageView>(R.id.im_chat_back_user_photo))
                        // Runs after userInfo is set, since refreshChatStatus reads userInfo.count
                        // and returns early when it is null.
                        refreshChatStatus()
                    }

                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        Toast.makeText(this@NewImChatActivity, e.detail, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                        if (!isFinishing && first) {
                            showProgress()
                        }
                    }
                })
    }

    /**
     * 加载更早的历史消息（分页），无锚点时从当前时间开始。
     */
    private fun loadHistory(old: NewImChatBean? = null) {
        // Without an older message, an empty message at the current time becomes the anchor, so
        // the pull starts from now.
        var anchor: IMMessage? = old?.message
        if (old == null || anchor == null) {
            anchor = MessageBuilder.createEmptyMessage(
                    sessionId, SessionTypeEnum.P2P, System.currentTimeMillis())
        }
        // Set before the request, so scroll callbacks during the pull skip paging.
        historyLoading = true
        // Pulls up to 20 messages per page relative to the anchor; historyCallback handles the
        // result.
        NIMClient.getService(MsgService::class.java)
                .pullMessageHistory(anchor, 20, true, false)
                .setCallback(historyCallback)
    }

    /**
     * 拉取历史消息加载完成的处理。
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onHistoryLoaded(messages: List<IMMessage>) {
        // The first page is appended after reversing its order, while later pages are inserted one
        // by one at index 0. If pages arrive newest first, e.g. [m3, m2, m1], the first page gives
        // m1, m2, m3, and a later [x2, x1] becomes x1, x2, m1.
        if (firstLoad) {
            for (item in messages.reversed()) {
                chatAdapter?.addMessage(NewImChatBean(item))
                // A blacklisted message is followed by a tip of type 0. In later pages the tip is
                // inserted at index 0 after its message, so it ends up above that message.
                if (item.isInBlackList) {
                    chatAdapter?.addMessage(NewImChatBean(createTipMessage(item, 0)))
                }
            }
            chatAdapter?.notifyDataSetChanged()
            scrollToBottom()
            firstLoad = false
            // The firstOrNull check guarantees that last { } finds a received message and does not
            // throw. The unread count for that sender is cleared, and a read receipt is sent for
            // the latest received message.
            if (chatAdapter?.messages?.isNullOrEmpty() == false) {
                val bean = chatAdapter?.messages?.firstOrNull { it.isReceivedMessage() }
                if (bean != null) {
                    val last = chatAdapter?.messages?.last { it.isReceivedMessage() }
                    if (last != null) {
                        NIMClient.getService(MsgService::class.java)
                                .clearUnreadCount(last.message?.fromAccount, SessionTypeEnum.P2P)
                        NIMClient.getService(MsgService::class.java)
                                .sendMessageReceipt(sessionId, last.message)
                    }
                }
            }
        } else {
            for (item in messages) {
                chatAdapter?.messages?.add(0, NewImChatBean(item))
                if (item.isInBlackList) {
                    chatAdapter?.messages?.add(0, NewImChatBean(createTipMessage(item, 0)))
                }
                chatAdapter?.notifyItemRangeInserted(0, messages.size)
                chatAdapter?.notifyDataSetChanged()
            }
        }
    }

    // ==================== 消息收发 ====================

    /**
     * 注册消息接收和状态变更观察者。
     */
    private fun registerObservers() {
        // The observers are kept in fields because unregistering in onDestroy needs the same
        // instances.
        pendingMessages = LinkedList()
        incomingObserver = Observer<List<IMMessage>> { imMessages -> onReceiveMessages(imMessages) }
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingObserver, true)
        statusObserver = Observer<IMMessage> { message -> onMessageStatusChanged(message) }
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(statusObserver, true)
    }

    /**
     * 刷新关注状态和私信剩余次数。
     */
    @SuppressLint("SetTextI18n")
    private fun refreshChatStatus() {
        // Returns before any request when userInfo or its count is null. The response sets
        // isFollow, followNumber, remainingSends and sendLimitReached, which consumeSendQuota then
        // updates locally.
        ServiceHolder().service
                .getChatStatus(userInfo?.count ?: return)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(value: JsonObject) {
                        dismissProgressDialog()
                        scrollToBottom()
                        // Reset first, so only the msg and -1 branches below turn uncounted
                        // sending back on.
                        sendLimitReached = false
                        // The send bar is shown for service-info profiles before the branches
                        // below may hide it again.
                        if (hasServiceInfo) {
                            findCachedView<ConstraintLayout>(R.id.im_chat_send_parent)!!.visibility = View.VISIBLE
                        }

                        // is_follow, follow_number, msg and number must all be present, because a
                        // missing key gives null from the JsonObject lookup.
                        isFollow = value["is_follow"].asInt == 1
                        followNumber = value["follow_number"].asInt

                        // A non-empty msg wins over number: sending becomes uncounted, the input
                        // bar and follow button are hidden, and msg is shown as the notice.
                        val limitMsg = value["msg"].asString
                        if (limitMsg.isNotEmpty()) {
                            sendLimitReached = true
                            findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom)!!.visibility = View.GONE
                            findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.GONE
                            findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text = value["msg"].asString
                        } else if (value["number"].asInt == -1) {
                            // number -1 also makes sending uncounted, but hides the counter and
                            // the send bar.
                            sendLimitReached = true
                            findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.visibility = View.GONE
                            findCachedView<ConstraintLayout>(R.id.im_chat_send_parent)!!.visibility = View.GONE
                        } else {
                            // Otherwise number is the count left today and is stored for
                            // consumeSendQuota.
                            remainingSends = value["number"].asInt
                            // Zero hides the input bar. The follow button and the extra-count hint
                            // appear only when the user is not following yet.
                            if (value["number"].asInt == 0) {
                                // 次数用完
                                findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom)!!.visibility = View.GONE
                                if (isFollow) {
                                    findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.GONE
                                    findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text = "今天私信次数已经用完"
                                } else {
                                    findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.VISIBLE
                                    if (followNumber > 0) {
                                        findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text =
                                                "今天私信次数已经用完，关注后可再发${followNumber}条"
                                    } else {
                                        findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text = "今天私信次数已经用完"
                                    }
                                }
                            } else {
                                // 还有剩余次数
                                findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom)!!.visibility = View.VISIBLE
                                if (value["number"].asInt != -1) {
                                    if (value["is_follow"].asInt == 1) {
                                        findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.GONE
                                        findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text =
                                                "今天您可以向Ta发送${value["number"].asInt}条私信"
                                    } else {
                                        findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.VISIBLE
                                        // For example, number 3, not following and follow_number 5
                                        // gives "您可以发3条私信，关注后可再发5条".
                                        if (value["follow_number"].asInt > 0) {
                                            findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text =
                                                    "您可以发${value["number"].asInt}条私信，关注后可再发${value["follow_number"].asInt}条"
                                        } else {
                                            findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text =
                                                    "您可以发${value["number"].asInt}条私信"
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                    }

                    override fun onComplete() {
                        showProgress()
                    }
                })
    }

    /**
     * 关注用户。
     */
    private fun followUser(uid: Int?) {
        // A null or zero uid sends nothing.
        if (uid == null || uid == 0) return
        ServiceHolder().service
                .followUser(uid.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(value: JsonObject) {
                        // status 0 reloads the quota, since following changes the counts shown;
                        // the server message is toasted in every case.
                        if (value["status"].asInt == 0) {
                            refreshChatStatus()
                        }
                        Toast.makeText(this@NewImChatActivity, value["message"].asString, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(e: ApiException) {}
                    override fun onComplete() {}
                })
    }

    /**
     * 内容安全检查通过后执行发送。
     */
    private fun checkTextAndSend(onSend: () -> Unit, localUpdate: () -> Unit) {
        // Sends the trimmed input with type "text" and sourceTag to the content filter. onSend
        // runs only from onSuccess, after the progress dialog is dismissed.
        ServiceHolder().service
                .filterMessageContent(FilterMessage(
                        findCachedView<EditText>(R.id.im_chat_edit)!!.text.toString().trim(),
                        "", "text", sourceTag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<FilterContent>() {
                    // A rejected or failed check shows the error detail and sends nothing.
                    override fun onFailure(e: ApiException) {
                        dismissProgressDialog()
                        Toast.makeText(this@NewImChatActivity, e.detail, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                        showProgress()
                    }

                    override fun onSuccess(value: FilterContent) {
                        dismissProgressDialog()
                        onSend()
                    }
                })
    }

    /**
     * 消费送信额度并更新剩余次数提示。
     */
    @SuppressLint("SetTextI18n")
    private fun consumeSendQuota(action: () -> Unit) {
        // sendLimitReached means no counting: the input bar is shown and the action runs at once.
        if (sendLimitReached) {
            findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom)!!.visibility = View.VISIBLE
            action()
            return
        }
        if (remainingSends > 0) {
            // Decrements before updating the label and running the action. For example, with 1
            // left, not following and followNumber 5, the label first reads "您可以发0条私信，关注后可再发5条".
            // The action runs, then the block below replaces the label with the used-up text and
            // hides the input bar.
            remainingSends--
            if (isFollow) {
                findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.GONE
                findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text =
                        "今天您可以向Ta发送${remainingSends}条私信"
            } else {
                findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.VISIBLE
                if (followNumber > 0) {
                    findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text =
                            "您可以发${remainingSends}条私信，关注后可再发${followNumber}条"
                } else {
                    findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text = "您可以发${remainingSends}条私信"
                }
            }
            action()
            // Reaching zero switches to the same used-up state that refreshChatStatus shows for
            // number 0.
            if (remainingSends <= 0) {
                findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom)!!.visibility = View.GONE
                if (isFollow) {
                    findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.GONE
                    findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text = "今天私信次数已经用完"
                } else {
                    findCachedView<TextView>(R.id.im_chat_focus)!!.visibility = View.VISIBLE
                    if (followNumber > 0) {
                        findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text =
                                "今天私信次数已经用完，关注后可再发${followNumber}条"
                    } else {
                        findCachedView<TextView>(R.id.im_chat_send_number_tv)!!.text = "今天私信次数已经用完"
                    }
                }
            } else {
                findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom)!!.visibility = View.VISIBLE
            }
        } else {
            // With no sends left and counting on, only the input bar is hidden. The action is not
            // run, so the sent message is not added to the list here.
            findCachedView<ConstraintLayout>(R.id.new_im_chat_bottom)!!.visibility = View.GONE
        }
    }

    /**
     * 处理收到的新消息（加入待显示队列）。
     */
    private fun onReceiveMessages(imMessages: List<IMMessage>?) {
        // Messages for every session are queued; flushPendingMessages keeps only those for
        // sessionId.
        if (imMessages == null || imMessages.isEmpty()) return
        pendingMessages?.addAll(imMessages)
        flushPendingMessages()
    }

    /**
     * 将待显示消息刷新到聊天列表，并对已显示的对方消息发送已读回执。
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun flushPendingMessages() {
        var shouldNotify = false
        // The first pass moves matching messages into the adapter and clears the queue, including
        // messages from other sessions. The next pass sees an empty queue and returns.
        while (true) {
            if (pendingMessages != null && pendingMessages!!.size == 0) return
            pendingMessages?.forEach { imMessage ->
                if (imMessage.sessionId == sessionId) {
                    chatAdapter?.addMessage(NewImChatBean(imMessage))
                    shouldNotify = true
                }
            }
            // Refresh, scroll and read receipts happen only when at least one message matched
            // sessionId.
            if (shouldNotify) {
                chatAdapter?.notifyDataSetChanged()
                scrollToBottom()

                // 将对方消息标记为已读并发送回执
                if (chatAdapter?.messages?.isNullOrEmpty() == false) {
                    // Uses the same receipt rule as the first history page: firstOrNull guards
                    // last { }, and the latest received message gets the receipt.
                    val bean = chatAdapter?.messages?.firstOrNull { it.isReceivedMessage() }
                    if (bean != null) {
                        val last = chatAdapter?.messages?.last { it.isReceivedMessage() }
                        if (last != null) {
                            NIMClient.getService(MsgService::class.java)
                                    .clearUnreadCount(last.message?.fromAccount, SessionTypeEnum.P2P)
                            NIMClient.getService(MsgService::class.java)
                                    .sendMessageReceipt(sessionId, last.message)
                        }
                    }
                }
            }
            pendingMessages?.clear()
        }
    }

    /**
     * 消息状态变更处理。
     */
    private fun onMessageStatusChanged(message: IMMessage?) {
        // Status updates for other sessions are ignored.
        if (message == null) return
        if (message.sessionId == sessionId) {
            // Matches by uuid, so only the first row with that uuid is updated; a message not in
            // the list is ignored.
            val bean = chatAdapter?.messages?.firstOrNull {
                it.message?.uuid == message.uuid
            }
            if (bean != null) {
                val index = chatAdapter?.messages?.indexOf(bean)
                if (index != null && index >= 0) {
                    // The updated IMMessage replaces the old one inside the existing bean, which
                    // keeps its position.
                    chatAdapter?.messages?.get(index)?.message = message
                    chatAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 撤回消息。
     */
    private fun revokeChatMessage(message: IMMessage, position: Int) {
        // position comes from the revokeMessage event and must still point at the same row when
        // the callback runs.
        NIMClient.getService(MsgService::class.java)
                .revokeMessage(message)
                .setCallback(object : RequestCallback<Void> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(param: Void?) {
                        ToastUtils.showToast(this@NewImChatActivity, "消息撤回成功")
                        chatAdapter?.notifyItemRemoved(position)
                        // The changed range is computed while the list still holds the revoked
                        // row.
                        chatAdapter?.notifyItemRangeChanged(position, chatAdapter!!.messages!!.size - position)
                        chatAdapter?.messages?.removeAt(position)
                        chatAdapter?.notifyDataSetChanged()
                    }

                    override fun onFailed(code: Int) {
                        // 508 means the two-minute revoke window has passed, as the toast says;
                        // other codes show the raw code.
                        if (508 == code) {
                            ToastUtils.showToast(this@NewImChatActivity, "发送超过两分钟，无法撤回")
                        } else {
                            ToastUtils.showToast(this@NewImChatActivity, "revoke msg failed, code:$code")
                        }
                    }

                    override fun onException(exception: Throwable?) {
                        if (exception != null) {
                            ToastUtils.showToast(this@NewImChatActivity, exception.message)
                        }
                    }
                })
    }

    /**
     * 清空聊天记录。
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun clearChatHistory() {
        // Clears server and local NIM history before emptying the list, then tells
        // CHAT_MESSAGE_DATA listeners to refresh.
        NIMClient.getService(MsgService::class.java).clearServerHistory(sessionId, SessionTypeEnum.P2P)
        NIMClient.getService(MsgService::class.java).clearChattingHistory(sessionId, SessionTypeEnum.P2P)
        chatAdapter?.messages?.clear()
        chatAdapter?.notifyDataSetChanged()
        LiveEventBusHelper.postString("CHAT_MESSAGE_DATA", "REFRESH_CHAT_MESSAGE_DATA")
    }

    /**
     * 添加消息及其提示消息并刷新列表，清空输入框。
     */
    private fun addMessage(message: IMMessage, flag: Int) {
        // Called after a send fails with 7101. The message and a tip built from flag are queued
        // together, so the tip shows right after it. flag 0 and 1 pick different tip strings; any
        // other flag gives a tip with no content set.
        pendingMessages?.add(message)
        pendingMessages?.add(createTipMessage(message, flag))
        flushPendingMessages()
        // The input is cleared even though the send failed.
        findCachedView<EditText>(R.id.im_chat_edit)!!.setText("")
    }

    /**
     * 滚动到最后一条消息。
     */
    private fun scrollToBottom() {
        // Jumps without animation to the last index; the !! requires the RecyclerView to be in the
        // layout.
        val recyclerView = findCachedView<RecyclerView>(R.id.new_im_chat_rc)
        chatAdapter?.messages?.let { list ->
            recyclerView!!.scrollToPosition(list.size - 1)
        }
    }

    /**
     * 拼接星盘名称列表。
     */
    private fun joinAstroNames(list: ArrayList<InformationListEntity>): String {
        // Joins names with "和" and ends with "的星盘": [A] gives "A的星盘", [A, B, C] gives "A和B和C的星盘",
        // and an empty list gives "".
        var smc = ""
        for (i in list.indices) {
            smc += list[i].name
            if (list.size > 1 && i < list.size - 1) {
                smc += "和"
            }
            if (i == list.size - 1) {
                smc += "的星盘"
            }
        }
        return smc
    }

    // ==================== 消息发送 ====================

    /**
     * 发送图片消息，并处理 7101 错误。
     */
    private fun sendImageMessage(path: String) {
        // Success and 7101 handling match the other send paths; every failure code is logged
        // first.
        MessageSender.instance.sendImageMessage(sessionId, path,
                { message: IMMessage ->
                    consumeSendQuota {
                        pendingMessages?.add(message)
                        flushPendingMessages()
                    }
                }
        ) { code: Int, message: IMMessage ->
            Logger.error(code.toString(), "======error=====")
            if (code == 7101) {
                addMessage(message, 0)
            }
        }
    }

    /**
     * 创建系统提示消息。
     */
    private fun createTipMessage(provider: IMMessage, type: Int): IMMessage {
        // The tip belongs to the provider's session, so flushPendingMessages keeps it. type 0 and
        // 1 set different strings; other values leave content unset.
        val tipMessage = MessageBuilder.createTipMessage(provider.sessionId, provider.sessionType)
        when (type) {
            0 -> tipMessage.content = getString(2131820894)
            1 -> tipMessage.content = getString(2131820893)
        }
        // Status is set to success and unread counting is disabled, so the tip does not raise the
        // conversation's unread count.
        tipMessage.status = MsgStatusEnum.success
        val config = CustomMessageConfig()
        config.enableUnreadCount = false
        tipMessage.config = config
        return tipMessage
    }

    // ==================== 语音消息 ====================

    /**
     * 语音消息点击监听器：播放或停止语音。
     */
    private fun createVoiceClickListener(): ImChatAdapter.VoiceClickListener {
        return object : ImChatAdapter.VoiceClickListener {
            override fun onVoiceClick(voiceImageView: NewImChatVoiceView, message: IMMessage) {
                // The cast throws unless the tapped row carries an AudioAttachment.
                val attachment = message.attachment as AudioAttachment
                // There are three cases. A different bubble stops any bubble still playing and
                // starts the new URL. The same bubble while playing stops. The same bubble while
                // idle plays again. The completion callback ends the bubble animation.
                if (voiceView != voiceImageView) {
                    if (voiceView?.isVoicePlaying() == true) {
                        voiceView?.stopPlaying()
                        audioPlayer?.stop()
                    }
                    voiceImageView.startPlaying()
                    audioPlayer?.play(this@NewImChatActivity, attachment.url) { voiceImageView.stopPlaying() }
                } else if (voiceView != null && voiceView!!.isVoicePlaying()) {
                    voiceView?.stopPlaying()
                    audioPlayer?.stop()
                } else {
                    voiceView?.startPlaying()
                    audioPlayer?.play(this@NewImChatActivity, attachment.url) { voiceView?.stopPlaying() }
                }
                // Recorded in every case, so the next tap is compared against this bubble.
                voiceView = voiceImageView
            }
        }
    }

    // ==================== 更多菜单 ====================

    /**
     * 显示更多操作菜单（PopupWindow）。
     */
    private fun showMoreMenu() {
        // Blacklist state is re-read on every open, so the label and toggleBlacklist act on the
        // current value.
        inBlackList = NIMClient.getService(FriendService::class.java).isInBlackList(sessionId)
        // The popup content is inflated from a layout resource; each item handler dismisses the
        // popup after acting.
        val contentView = View.inflate(this, 2131493253, null)
        popupWindow = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.isFocusable = true
        contentView.isFocusableInTouchMode = true

        // 黑名单按钮
        val blacklistText = if (inBlackList) 2131820621 else 2131820614
        (contentView.findViewById<View>(R.id.menu_blacklist) as TextView).text = getString(blacklistText)
        // The label is one of two strings chosen by inBlackList.
        contentView.findViewById<View>(R.id.menu_blacklist).setOnClickListener { view -> onBlacklistClicked(view) }

        // 如果没有 recentContact，隐藏置顶
        if (recentContact == null) {
            (contentView.findViewById<View>(R.id.menu_sticky) as TextView).visibility = View.GONE
            // No RecentContact means there is nothing to pin, so the pin item and its divider are
            // hidden.
            contentView.findViewById<View>(R.id.menu_line_three).visibility = View.GONE
        }

        // 举报按钮
        contentView.findViewById<View>(R.id.menu_report).setOnClickListener { view -> onReportClicked(view) }

        // 置顶按钮
        val stickyText = if (recentContact != null && recentContact!!.tag == 0L)
            // tag 0 means not pinned and picks one label; a non-zero tag or a missing contact
            // picks the other.
            2131821168 else 2131820623
        (contentView.findViewById<View>(R.id.menu_sticky) as TextView).text = getString(stickyText)
        (contentView.findViewById<View>(R.id.menu_sticky) as TextView).setOnClickListener { view -> onStickyClicked(view) }

        // 清空记录按钮
        (contentView.findViewById<View>(R.id.menu_clear) as TextView).setOnClickListener { view -> onClearClicked(view) }

        // 切换显示/隐藏
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        } else {
            // On API 24 only, the popup is placed by screen coordinates just below the more icon;
            // other versions anchor it as a drop-down.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                val location = IntArray(2)
                findCachedView<ImageView>(R.id.im_chat_more)!!.getLocationOnScreen(location)
                popupWindow!!.showAtLocation(findCachedView<ImageView>(R.id.im_chat_more),
                        Gravity.NO_GRAVITY, location[0],
                        location[1] + findCachedView<ImageView>(R.id.im_chat_more)!!.height)
            } else {
                popupWindow!!.showAsDropDown(findCachedView<ImageView>(R.id.im_chat_more), 0, 0)
            }
        }
    }

    /**
     * 切换置顶状态。
     */
    private fun toggleSticky() {
        // A non-zero tag marks the contact as pinned. Pinning stores the current time in
        // milliseconds and unpinning stores 0. The toast shows before updateRecent writes the
        // change.
        if (recentContact?.tag != 0L) {
            recentContact?.tag = 0L
            ToastUtils.showToast(this, "取消置顶成功")
        } else {
            recentContact?.tag = System.currentTimeMillis()
            ToastUtils.showToast(this, "置顶成功")
        }
        // updateRecent stores the new tag, and CHAT_MESSAGE_DATA listeners are told to refresh.
        NIMClient.getService(MsgService::class.java).updateRecent(recentContact)
        LiveEventBusHelper.postString("CHAT_MESSAGE_DATA", "REFRESH_CHAT_MESSAGE_DATA")
    }

    /**
     * 黑名单切换：加入/移除黑名单。
     */
    private fun toggleBlacklist() {
        // inBlackList decides the endpoint: removal when set, addition otherwise. Both use
        // LimitDeleteBody with the session ID, and a null sessionId sends nothing.
        val s = sessionId
        if (inBlackList) {
            if (s != null) {
                ServiceHolder().service
                        .deleteChatUserLimit(LimitDeleteBody(s))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiObserver<JsonObject>() {
                            @SuppressLint("SetTextI18n")
                            override fun onSuccess(value: JsonObject) {
                                // status 0 reloads the quota. The response's msg field is toasted
                                // either way, unlike followUser, which reads message.
                                if (value["status"].asInt == 0) {
                                    refreshChatStatus()
                                }
                                Toast.makeText(this@NewImChatActivity, value["msg"].asString, Toast.LENGTH_SHORT).show()
                            }

                            override fun onFailure(e: ApiException) {}
                            override fun onComplete() {}
                        })
            }
        } else {
            if (s != null) {
                ServiceHolder().service
                        .addChatUserLimit(LimitDeleteBody(s))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiObserver<JsonObject>() {
                            @SuppressLint("SetTextI18n")
                            override fun onSuccess(value: JsonObject) {
                                if (value["status"].asInt == 0) {
                                    refreshChatStatus()
                                }
                                Toast.makeText(this@NewImChatActivity, value["msg"].asString, Toast.LENGTH_SHORT).show()
                            }

                            override fun onFailure(e: ApiException) {}
                            override fun onComplete() {}
                        })
            }
        }
    }

    /**
     * 举报用户请求。
     */
    private fun reportAbuse(uid: String, content: String, dialog: Dialog) {
        // Sends the report text for the uid. On failure the dialog stays open and the error detail
        // is toasted.
        ServiceHolder().service
                .reportUserAbuse(uid, AbuseBody(content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<JsonObject>() {
                    override fun onSuccess(value: JsonObject) {
                        // Skips the dialog and the toast once the activity is finishing.
                        if (isFinishing) return
                        dialog.dismiss()
                        Toast.makeText(this@NewImChatActivity, value["message"].asString, Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(e: ApiException) {
                        Toast.makeText(this@NewImChatActivity, e.detail, Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 带缓存的 findViewById。
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T? {
        // Returns a cached view when present. Otherwise it looks the view up and caches only
        // non-null results, so a missing ID is searched again on every call.
        return viewCache[id] as? T ?: (findViewById<T>(id)?.also {
            (viewCache as MutableMap<Int, View>)[id] = it
        })
    }

    /** View 缓存 */
    private val viewCache = mutableMapOf<Int, View>()

    // ==================== 内部类 ====================

    /**
     * 消息 Handler —— 用于表情面板/更多面板的延迟显示。
     */
    class ChatHandler(activity: NewImChatActivity) : WeakHandler<NewImChatActivity>(activity) {
        // Must be assigned before a what = 1 message is handled, or reading it throws.
        // onFaceClicked and onAddClicked set it before posting.
        lateinit var view: View

        override fun handleMessage(msg: Message) {
            // A null referent means the activity is gone, so the message is dropped.
            if (referent == null) return
            if (msg.what == 1) {
                view.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Entry points that build the launch intents. Each puts the source under "r", which onCreate
     * prefixes to sourceTag.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    companion object Launcher {
        /**
         * 启动聊天页面（携带最近联系人）。
         *
         * @param context 上下文
         * @param sessionId 会话ID（accid）
         * @param recentContact 最近联系人对象
         * @param source 来源标记
         */
        fun startChat(context: Context, sessionId: String, recentContact: RecentContact, source: String) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("RecentContact", recentContact)
            intent.putExtra("r", source)
            // NEW_TASK lets callers start the screen from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 启动聊天页面（不传递 RecentContact）。
         *
         * @param context 上下文
         * @param sessionId 会话ID（accid）
         * @param source 来源标记
         */
        fun startWithoutContact(context: Context, sessionId: String, source: String) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("r", source)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 以客服会话方式启动聊天页面。
         */
        fun startService(context: Context, sessionId: String, source: String) {
            // Sets isService to true. Unlike startChat and startWithoutContact, no NEW_TASK flag
            // is added.
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isService", true)
            intent.putExtra("r", source)
            context.startActivity(intent)
        }

        /**
         * 通过 uri 启动呼叫页面。
         */
        fun startCall(context: Context, uri: String, source: String) {
            // Builds an implicit intent from the URI, so the system picks the handling activity;
            // isCall and r are sent along as extras.
            val intent = Intent()
            intent.data = Uri.parse(uri)
            intent.putExtra("isCall", true)
            intent.putExtra("r", source)
            context.startActivity(intent)
        }
    }
}
