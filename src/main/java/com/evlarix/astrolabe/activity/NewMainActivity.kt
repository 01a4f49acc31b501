package com.evlarix.astrolabe.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.entity.AskEvent
import com.evlarix.astrolabe.fragment.CenterFragment
import com.evlarix.astrolabe.fragment.CommunityFragment
import com.evlarix.astrolabe.fragment.ConsultingFragment2
import com.evlarix.astrolabe.fragment.HomeFragment
import com.evlarix.astrolabe.fragment.NewMessageFragment
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.network.ApiObserver
import com.evlarix.astrolabe.network.ServiceHolder
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.LiveEventBusHelper
import com.evlarix.astrolabe.utils.StatusBarUtils
import com.evlarix.astrolabe.utils.media.ImageLoader
import com.evlarix.astrolabe.view.DragFloatActionButton
import com.evlarix.astrolabe.view.MainTabHost
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.utils.PreferenceHelper
import com.evlarix.astrolabe.utils.ActivityStack

/**
 * Hosts the bottom tab bar and its fragments, and reacts to app-wide bus events such as the ask
 * guide, minimized live/chat windows, unread dots and logout.
 */
class NewMainActivity : MainActionActivity(), MainTabHost.OnTabChangedListener {

    companion object Launcher {
        fun launch(context: Context) {
            Intent(context, NewMainActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK makes this activity the only one in its task,
                // and lets a non-activity Context start it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }.also(context::startActivity)
        }
    }

    val viewCache = mutableMapOf<Int, View>()

    /**
     * A missing id is not stored, so later calls look it up again.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    private var tabIndex = 0
    private var noticeUri = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(2131492924)
        StatusBarUtils.initStatusBar(this)
        // Light status bar icons only exist from API 23, so older devices keep the default style.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarLightMode(window, true, true)
        }
        // The "index" extra must be read before the tabs are built so the initial tab uses it.
        restoreTabIndex()
        setupTabs(false)
        registerEventHandlers()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun registerEventHandlers() {
        LiveEventBusHelper.observeStringEvent("goConsultEvent", this) {
            // Index 2 is the consulting tab only when full tabs are enabled; with three tabs it is
            // the last tab.
            getCachedView<MainTabHost>(R.id.main_tab).setCurrentTab(2)
        }

        LiveEventBusHelper.observeWithOwner(AskEvent::class.java, "show_ask_guide", this) { event ->
            if (event.list != null) {
                getCachedView<RelativeLayout>(R.id.askGuideLayout).visibility = View.VISIBLE
                loadHomeNotice()
                // Clear earlier icons so a repeated event does not stack a second set.
                getCachedView<LinearLayout>(R.id.askLayout).removeAllViews()
                event.list!!.forEach { item ->
                    val view = View.inflate(this, 2131493076, null).apply {
                        findViewById<ImageView>(R.id.iv_ask).let {
                            ImageLoader.getInstance().loadImage(this@NewMainActivity, item.icon, it)
                            // Four icons fit across the screen after 95dp of margins, e.g. 1080px
                            // wide at density 3: (1080 - 285) / 4 = 198px square.
                            val size = (AstroUtils.getDisplayWidth(this@NewMainActivity) - AstroUtils.dpToPx(this@NewMainActivity, 95f)) / 4
                            it.layoutParams = RelativeLayout.LayoutParams(size, size).apply {
                                rightMargin = AstroUtils.dpToPx(this@NewMainActivity, 13f)
                                topMargin = AstroUtils.dpToPx(this@NewMainActivity, 10f)
                                bottomMargin = AstroUtils.dpToPx(this@NewMainActivity, 10f)
                            }
                        }
                    }
                    getCachedView<LinearLayout>(R.id.askLayout).addView(view)
                }
                getCachedView<HorizontalScrollView>(R.id.scroll_view).layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                    val sideMargin = AstroUtils.dpToPx(this@NewMainActivity, 10f)
                    // A non-null list must come with a non-null height, or this throws.
                    topMargin = event.height!!
                    leftMargin = sideMargin
                    rightMargin = sideMargin
                }
            }
        }

        // Tapping anywhere on the guide dismisses it for good and follows the notice link if one
        // was loaded.
        getCachedView<RelativeLayout>(R.id.askGuideLayout).setOnClickListener { hideAskGuide() }
        getCachedView<LinearLayout>(R.id.askLayout).setOnClickListener { hideAskGuide() }
        // Consume all touches so the guide strip cannot be scrolled by the user
        getCachedView<HorizontalScrollView>(R.id.scroll_view).setOnTouchListener { _, _ -> true }

        LiveEventBusHelper.observeStringEvent("action_live_min", this) {
            getCachedView<DragFloatActionButton>(R.id.float_action_button).apply {
                visibility = View.VISIBLE
                setImageResource(2131231011)
            }
        }

        LiveEventBusHelper.observeStringEvent("action_chat_min", this) {
            getCachedView<DragFloatActionButton>(R.id.float_action_button).apply {
                visibility = View.VISIBLE
                setImageResource(2131231010)
            }
        }

        LiveEventBusHelper.observeStringEvent("action_close", this) {
            getCachedView<DragFloatActionButton>(R.id.float_action_button).visibility = View.GONE
        }

        LiveEventBusHelper.observeStringEvent("action_consult", this) {
            getCachedView<MainTabHost>(R.id.main_tab).setCurrentTab(2)
        }

        // Passing true rebuilds only the tab views so the unread dot updates without recreating
        // fragments.
        LiveEventBusHelper.observeIntEvent("PRIVATE_CHAT_RED_DOT", this) {
            setupTabs(true)
        }

        LiveEventBusHelper.observeStringEvent("QUERY_UNREAD_NEWS", this) {
            setupTabs(true)
        }

        LiveEventBusHelper.observeStringEvent("logOut", this) {
            // Account data is cleared before the login screen starts and the stacked activities
            // finish.
            SettingsStore.clearUserLogin(this)
            Intent().apply {
                setClass(this@NewMainActivity, GuideLoginActivity::class.java)
            }.also { startActivity(it) }
            ActivityStack.getInstance().finishAll()
        }

        getCachedView<DragFloatActionButton>(R.id.float_action_button).setOnClickListener {
            // Only the two minimized actions reopen a screen; any other stored value makes the
            // click do nothing.
            val action = SettingsStore.getAction()
            if ("action_live_min" == action) {
                startActivity(Intent(this, LiveRoomActivity::class.java))
            } else if ("action_chat_min" == action) {
                startActivity(Intent(this, VoiceActivity::class.java))
            }
        }
    }

    /**
     * With refreshOnly false, fragments are created and the tab host is set up; with it true, only tab views
     * are rebuilt. Tab order is home, then community and consulting when full tabs are on, then
     * messages, then center, and icons and labels must stay in that order.
     */
    private fun setupTabs(refreshOnly: Boolean) {
        val fragments = ArrayList<Fragment>(if (SettingsStore.isAuditingStatus()) 5 else 3)
        val tabIcons = ArrayList<Int>(if (SettingsStore.isAuditingStatus()) 5 else 3)
        val tabLabels = ArrayList<Int>(if (SettingsStore.isAuditingStatus()) 5 else 3)

        if (!refreshOnly) fragments.add(HomeFragment.newInstance())
        tabIcons.add(2131231352)
        tabLabels.add(2131820783)

        if (SettingsStore.isAuditingStatus()) {
            if (!refreshOnly) fragments.add(CommunityFragment.newInstance())
            tabIcons.add(2131231350)
            tabLabels.add(2131820644)

            if (!refreshOnly) fragments.add(ConsultingFragment2.newInstance())
            tabIcons.add(2131231351)
            tabLabels.add(2131820963)
        }

        if (!refreshOnly) fragments.add(NewMessageFragment())
        tabIcons.add(2131231349)
        tabLabels.add(2131821176)

        if (!refreshOnly) fragments.add(CenterFragment.newInstance())
        tabIcons.add(2131231353)
        tabLabels.add(2131821177)

        val tabViews = arrayOfNulls<View>(tabLabels.size)
        for (i in tabViews.indices) {
            val tabView = layoutInflater.inflate(2131493169, null as ViewGroup?)
            tabViews[i] = tabView
            tabView.findViewById<ImageView>(R.id.main_tab_icon).setBackgroundResource(tabIcons[i])
            val textView = tabView.findViewById<TextView>(R.id.main_tab_text)
            textView.setText(tabLabels[i])
            // The unread dot is set only on refresh, and only on the tab whose label matches the
            // messages label.
            if (refreshOnly && textView.text.toString() == getString(2131821176)) {
                tabView.findViewById<View>(R.id.view_dot).visibility =
                    if (hasUnreadMessages()) View.VISIBLE else View.GONE
            }
        }

        if (refreshOnly) {
            val tabHost = getCachedView<MainTabHost>(R.id.main_tab)
            tabHost.setTabViews(tabViews)

            // An index past the last tab falls back to the last tab, e.g. 3 or 4 with three tabs
            // selects 2.
            tabHost.setCurrentTab(
                if (tabIndex >= tabHost.tabCount) {
                    tabHost.tabCount - 1
                } else {
                    tabIndex
                }
            )
        } else {
            getCachedView<MainTabHost>(R.id.main_tab).apply {
                setup(supportFragmentManager, R.id.container_layout, fragments)
                setTabViews(tabViews)
                setOnTabChangedListener(this@NewMainActivity)
                setCurrentTab(
                    if (tabIndex >= tabCount) {
                        tabCount - 1
                    } else {
                        tabIndex
                    }
                )
            }
        }
    }

    private fun restoreTabIndex() {
        if (intent.hasExtra("index")) {
            // Without the extra, the previous tab index is kept.
            tabIndex = intent.getIntExtra("index", tabIndex)
        }
        val tabHost = getCachedView<MainTabHost>(R.id.main_tab)
        tabHost.getTabView(
            if (tabIndex > tabHost.tabCount) {
                tabHost.tabCount - 1
            } else {
                tabIndex
            }
        )
    }

    private fun hideAskGuide() {
        getCachedView<RelativeLayout>(R.id.askGuideLayout).visibility = View.GONE
        PreferenceHelper.setShowAskGuide(false)
        // An empty uri means no notice link arrived, so dismissing only hides the guide.
        if (noticeUri.isNotEmpty()) {
            AstroUtils.openUri(this, noticeUri)
        }
    }

    private fun loadHomeNotice() {
        ServiceHolder().service.getNotice("xps_homepage")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onFailure(apiException: ApiException) {}

                override fun onSuccess(jsonObject: JsonObject) {
                    // The response can arrive after the activity is closing, when views must not
                    // be touched.
                    if (isFinishing()) return
                    // Only status 0 counts as a usable notice; anything else leaves the text and
                    // link unchanged.
                    if (!jsonObject.has("status") || jsonObject["status"].asInt != 0) return

                    // Literal backslash-n sequences become line breaks and every space is removed,
                    // e.g. "a\\n b" becomes "a" and "b" on two lines.
                    getCachedView<TextView>(R.id.tv_content).text =
                        jsonObject["content"].asString.replace("\\n", "\n").replace(" ", "")

                    if (jsonObject.has("uri")) {
                        noticeUri = jsonObject["uri"].asString
                    }
                }

                override fun onComplete() {}
            })
    }

    private fun hasUnreadMessages(): Boolean {
        // Unread state comes from the NIM message service total across all sessions.
        return NIMClient.getService(MsgService::class.java).totalUnreadCount > 0
    }

    override fun onTabSelected(index: Int) {
        val tabHost = getCachedView<MainTabHost>(R.id.main_tab)
        for (i in 0 until tabHost.tabCount) {
            // Exactly one tab view is marked selected; all others are cleared.
            tabHost.getTabView(i).isSelected = i == index
        }
    }

    override fun onTabClicked(index: Int) {
        // Remembered so a tab refresh reselects the tab the user last clicked.
        tabIndex = index
        when (index) {
            // Tracking names are fixed by position; indices above 4 send no event.
            0 -> AstroUtils.logUmengEvent(this, "tab_main")
            1 -> AstroUtils.logUmengEvent(this, "tab_quanzi")
            2 -> AstroUtils.logUmengEvent(this, "tab_zixun")
            3 -> AstroUtils.logUmengEvent(this, "tab_msg")
            4 -> AstroUtils.logUmengEvent(this, "tab_mycenter")
        }
    }
}
