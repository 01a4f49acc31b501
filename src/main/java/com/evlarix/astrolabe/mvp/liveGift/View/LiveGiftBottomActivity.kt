/*
 * Shows a bottom gift panel for a live, chat or main-screen context. The presenter loads gifts
 * into a paged grid, the user highlights one and picks a count from a popup menu or a typed
 * number, and sendGift posts the order through GiftShopRepository. A zero status with an order id
 * opens a billing dialog through a deep link. A successful result that comes back with request
 * code 1 returns the chosen gift to the caller and closes the panel. The highlighted flag on the
 * gift items is the shared state that links grid taps to sendGift, and the hand-driven lifecycle
 * registry scopes the close-event subscription.
 */
package com.evlarix.astrolabe.mvp.liveGift.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ItemHolder
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.entity.LivePreEntity
import com.evlarix.astrolabe.listener.Callback
import com.evlarix.astrolabe.mvp.liveGift.model.GiftItem
import com.evlarix.astrolabe.mvp.liveGift.model.GiftShopRepository
import com.evlarix.astrolabe.mvp.presenter.RecommendPresenter
import com.evlarix.astrolabe.network.ApiException
import com.evlarix.astrolabe.utils.AstroUtils
import com.evlarix.astrolabe.utils.KeyboardHeightHelper
import com.evlarix.astrolabe.view.PageGridView
import java.util.HashMap

class LiveGiftBottomActivity : Activity(), LiveGiftView, LifecycleOwner {
    private val presenter = RecommendPresenter(this, this)
    /**
     * Holds the items last shown in the grid; sendGift does nothing while this list is empty.
     */
    private var giftList: ArrayList<GiftItem> = ArrayList()
    private var mSource = "liveGift"
    /**
     * Entry passed in the launch intent. Its channel picks the default gift and the source sent
     * with an order, and sendGift does nothing while it is null.
     */
    private var mData: LivePreEntity? = null

    private var popupWindow: PopupWindow? = null

    // 默认选择的礼物
    private var giftBean: GiftItem? = null

    // 礼物数量
    private var giftNum = 1

    // 编辑模式
    var editMode = false

    /**
     * 生命周期
     */
    private val mLifeCycle = LifecycleRegistry(this)
    /**
     * Returns the registry that onCreate, onResume and onDestroy advance by hand, so anything
     * observing with this owner follows only those calls.
     */
    override fun getLifecycle(): Lifecycle {
        return mLifeCycle
    }

    override fun showGifts(holder: ItemHolder<GiftItem>) {
        if (isFinishing) return
        holder.items?.let {
            // 默认选择点亮
            if (it.size > 0) {
                // In the chat channel with at least two gifts the second one starts highlighted,
                // otherwise the first; e.g. channel chat with 5 items highlights index 1, and
                // channel live highlights index 0.
                if ("chat" == mData?.channel && it.size > 1) {
                    it[1].highlighted = true
                } else {
                    it[0].highlighted = true
                }
            }
            // 展示gird
            val gridView = findViewById<PageGridView>(R.id.vp_grid_view)
            gridView.setData(it)

            // If the items are not an ArrayList the cast throws and is ignored, which leaves
            // giftList as it was, so sendGift may still see an empty list.
            try {
                giftList = (holder.items as ArrayList<GiftItem>?)!!
            } catch (e: Exception) {
            }
            // gird  点击
            gridView.setOnItemClickListener { position ->
                if (isFinishing) {
                    return@setOnItemClickListener
                }
                // Clears every highlight before setting the tapped one, so only one item stays
                // highlighted for sendGift to pick up.
                for (i in 0 until it.size) {
                    it[i].highlighted = false
                }
                it[position].highlighted = true
                try {
                    giftList = (holder.items as ArrayList<GiftItem>?)!!
                } catch (e: Exception) {
                }
                // Passes the list to the grid again so the moved highlight is drawn.
                gridView.setData(it)
            }
            // 点击 打赏
            findViewById<TextView>(R.id.tv_gift_do).setOnClickListener {
                // Sends with the current count, which starts at 1 and changes with every sendGift
                // call that finds a gift.
                sendGift(giftNum)
            }
        }
    }

    override fun showToast(msg: String) {
        if (isFinishing) return
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Does nothing in either case.
     */
    override fun hideLoading() {
        if (isFinishing) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Moves the hand-driven lifecycle to CREATED before the bus observer below is registered
        // against this owner.
        mLifeCycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        setContentView(R.layout.rv_livegift_view)
        // Falls back to liveGift when the intent has no r extra.
        mSource = intent.getStringExtra("r") ?: "liveGift"

        try {
            // A missing or wrongly typed extra leaves mData null, and sendGift then does nothing.
            mData = intent.getSerializableExtra("liveEntity") as LivePreEntity?
        } catch (e: Exception) {
        }
        presenter.loadRecommendList()
        // 关闭dialog直播间事件
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        // 菜单事件
        findViewById<TextView>(R.id.tv_gift_num).setOnClickListener { v ->
            try {
                showGiftPopup(v)
            } catch (e: Exception) {
            }
        }
        // 点击框外关闭菜单页
        window.decorView.setOnClickListener {
            // Tapping the window outside the panel closes the count menu if it is open.
            popupWindow?.let { if (it.isShowing) it.dismiss() }
        }
        // 自定义数字输入框监听
        findViewById<Button>(R.id.btn_go).setOnClickListener {
            // Empty or blank input is ignored; otherwise the trimmed text is sent as the count.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_custom).text.toString().trim())) {
                return@setOnClickListener
            }
            val num = findViewById<EditText>(R.id.edt_custom).text.toString().trim().toInt()
            sendGift(num)
        }

        // 监听键盘高度变化
        KeyboardHeightHelper(this).setKeyboardListener(
            object : KeyboardHeightHelper.KeyboardListener {
                override fun onKeyboardShown() {
                    // Goes back to the normal panel only while edit mode is on, so repeated calls
                    // change nothing.
                    if (editMode) {
                        editMode = false
                        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
                    }
                }

                override fun onHeightChanged(height: Int) {
                    // Every height report switches to the edit panel and turns edit mode on.
                    editMode = true
                    findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
                }
            })

        // 订阅关闭事件
        LiveEventBus
            .get(
                "live_gift_close_live",
                String::class.java
            )
            .observe(
                this
            ) {
                // Closes only when the payload equals the key string itself, and not when the
                // activity is already finishing.
                if ((it == "live_gift_close_live")) {
                    if (!isFinishing) {
                        finish()
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        mLifeCycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        try {
            // Errors from switching to immersive mode are swallowed, so resuming still completes.
            AstroUtils.setImmersiveMode(this)
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        mLifeCycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
        // Dismisses the count menu so that it does not outlive the activity window.
        popupWindow?.let { if (it.isShowing) it.dismiss() }
    }

    private fun showGiftPopup(anchorView: View) {
        // Builds a new 150dp-wide menu on every tap and replaces the earlier popupWindow
        // reference, which the outside tap and onDestroy dismiss.
        val popupView = LayoutInflater.from(this).inflate(R.layout.rv_livegift_menu_item, null, false) ?: return
        popupWindow = PopupWindow(popupView, AstroUtils.dpToPx(this, 150f), ViewGroup.LayoutParams.WRAP_CONTENT)
        // 设置动画效果
        popupWindow?.animationStyle = R.style.PopupAnimation
        popupWindow?.isOutsideTouchable = true
        // 绑定事件
        bindPopupClicks(popupView)
        // 获取目标View的位置
        val location = IntArray(2)
        // The menu sits 75dp left of the anchor's centre, which centres the 150dp menu, and 250dp
        // above the anchor's top; e.g. anchor x 300, width 100 and 75dp as 150px give x = 300 -
        // 150 + 50 = 200.
        anchorView.getLocationOnScreen(location)
        // 显示PopupWindow
        popupWindow?.showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            (location[0] - AstroUtils.dpToPx(this, 75f) + anchorView.layoutParams.width / 2.0f).toInt(),
            location[1] - AstroUtils.dpToPx(this, 250f)
        )
    }

    private fun showEditPanel() {
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
    }

    private fun showBillingDialog(order_id: Int, price: Int) {
        val map: HashMap<String, Any> = HashMap()
        map["price"] = price
        map["order_id"] = order_id
        val json: String = AstroUtils.encodeMap(map)
        // Sends price and order id as an encoded map in the intent query of a billingconfigdialog
        // deep link; the 1 passed here is the request code that onActivityResult checks.
        val url: String = resources.getString(R.string.deeplink_schma) + "://billingconfigdialog?intent=" + json
        AstroUtils.handleDeepLink(1, this, url)
    }

    private fun bindPopupClicks(popupView: View) {
        // The tv_custom listener set further down replaces this one, so a tap on it opens the edit
        // panel.
        popupView.findViewById<TextView>(R.id.tv_custom).setOnClickListener {
            Toast.makeText(this@LiveGiftBottomActivity, "去自定义页面", Toast.LENGTH_SHORT).show()
        }
        popupView.findViewById<RelativeLayout>(R.id.ll_1000).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_100).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_10).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_1).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_66).setOnClickListener(clickListener)
        popupView.findViewById<TextView>(R.id.tv_custom).setOnClickListener(clickListener)
    }

    private fun sendGift(num: Int) {
        // Nothing is sent until gifts are loaded and a launch entry is present.
        if (giftList.size == 0 || mData == null) return

        // Takes the last highlighted gift. If none is highlighted, giftBean keeps its earlier
        // value and may stay null, which skips the send.
        for (i in 0 until giftList.size) {
            if (giftList[i].highlighted) {
                giftBean = giftList[i]
            }
        }
        giftBean?.let { bean ->
            bean.count = num
            // Stores the count so the send button and the menu label reuse it; e.g. choosing 66
            // shows "66  >", and later taps on the send button send 66.
            this.giftNum = num
            findViewById<TextView>(R.id.tv_gift_num).text = "$num  >"
            // An empty or missing channel maps to main, chat stays chat, and any other channel is
            // sent as live.
            val source: String = if (TextUtils.isEmpty(mData?.channel)) {
                "main"
            } else if ("chat" == mData?.channel) {
                "chat"
            } else {
                "live"
            }
            GiftShopRepository().sendGift(
                bean.id,
                num,
                mData?.uid!!,
                source,
                mData?.channel,
                object : Callback<RequestPayload> {
                    override fun onComplete() {
                        if (isFinishing) return
                    }

                    override fun onError(error: ApiException?) {
                        if (isFinishing) return
                        try {
                            // Applies immersive mode again before showing the error text.
                            AstroUtils.setImmersiveMode(this@LiveGiftBottomActivity)
                        } catch (e: Exception) {
                        }
                        Toast.makeText(this@LiveGiftBottomActivity, error?.detail, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(t: RequestPayload) {

                        if (isFinishing) return
                        val json = t.json

                        json.optInt("status").let {
                            // Status 0 with an order id moves on to billing. Status 0 without one
                            // cancels the result and shows msg, and any other status only shows
                            // msg.
                            if (it == 0) {
                                if (TextUtils.isEmpty(json.optString("order_id"))) {
                                    setResult(RESULT_CANCELED)
                                    Toast.makeText(this@LiveGiftBottomActivity, json.optString("msg") ?: "失败", Toast.LENGTH_SHORT).show()
                                    try {
                                        AstroUtils.setImmersiveMode(this@LiveGiftBottomActivity)
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    // order_id and total_price are read as ints for the deep link.
                                    showBillingDialog(json.optInt("order_id"), json.optInt("total_price"))
                                }
                            } else {
                                Toast.makeText(this@LiveGiftBottomActivity, json.optString("msg") ?: "失败", Toast.LENGTH_SHORT).show()
                                try {
                                    AstroUtils.setImmersiveMode(this@LiveGiftBottomActivity)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1 that carry data are handled, and the ActivityResult map
        // must report the status success.
        if (requestCode == 1 && data != null) {
            val map: HashMap<String?, Any?> = data.getSerializableExtra("ActivityResult") as HashMap<String?, Any?>
            if ("success" == map["status"]) {
                Toast.makeText(this, "打赏成功", Toast.LENGTH_SHORT).show()
                val intent = Intent()
                // Hands the chosen gift and its cartoonUrl back to the caller as RESULT_OK, then
                // closes the panel.
                intent.putExtra("gift_url", giftBean!!.cartoonUrl)
                intent.putExtra("liveGiftBean", giftBean)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Shared by the menu rows: each preset sends its count at once, tv_custom opens the
     * typed-number panel, and the menu is dismissed after any tap.
     */
    private val clickListener = View.OnClickListener { view ->
        val id = view.id
        if (id == R.id.tv_custom) {
            showEditPanel()
        } else if (id == R.id.ll_1000) {
            sendGift(1000)
        } else if (id == R.id.ll_100) {
            sendGift(100)
        } else if (id == R.id.ll_10) {
            sendGift(10)
        } else if (id == R.id.ll_1) {
            sendGift(1)
        } else if (id == R.id.ll_66) {
            sendGift(66)
        }

        if (popupWindow?.isShowing!!) {
            popupWindow?.dismiss()
        }
    }
}
