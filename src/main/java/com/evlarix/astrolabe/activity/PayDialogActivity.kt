/*
 * Runs the payment sheet for a paid post. It loads price options and payment methods from the
 * server and lets the user pick a price. It then passes the post to a background worker that
 * creates it. The worker's outcome comes back as a RequestPayload event: on "updatepost" the
 * activity stores postId and orderId, then branches on payMode to Alipay, WeChat, the wallet
 * screen, or direct success. payMode is shared state: it is set when a method is chosen and read
 * only when that event arrives, so submitPostForum must run before handleUpdatePost.
 */
package com.evlarix.astrolabe.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Data
import com.google.gson.Gson
import com.evlarix.astrolabe.R
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.PayOptions
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.entity.EventBusTag
import com.evlarix.astrolabe.entity.ForumEntity
import com.evlarix.astrolabe.entity.InterlocutionPayEntity
import com.evlarix.astrolabe.service.PostForumWorker
import com.evlarix.astrolabe.utils.DialogUtils
import com.evlarix.astrolabe.utils.DialogUtils2
import com.evlarix.astrolabe.utils.SettingsStore
import com.evlarix.astrolabe.adapter.PayModeAdapter
import com.evlarix.astrolabe.adapter.PayPriceAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import com.evlarix.astrolabe.utils.locale.LocaleUtils

/**
 * Payment flows and waitingWeixinResult come from BasePayActivity, which calls back into
 * onPaySucceeded and onPayFailed.
 */
class PayDialogActivity : BasePayActivity() {
    private val giftType = "gift"
    /**
     * Request code passed to startActivityForResult when opening WalletPayActivity.
     */
    private val requestCode = 0x01
    private var priceAdapter: PayPriceAdapter? = null
    private var payModeAdapter: PayModeAdapter? = null
    private var type = ""
    private var postId = ""
    private var orderId = ""
    private var channel = ""
    private var forumEntity: ForumEntity? = null
    private var payEntityList = ArrayList<InterlocutionPayEntity>()
    private var selectedPayEntity: InterlocutionPayEntity? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes.
     */
    private var timeoutMillis = 10 * 60 * 1000L
    private var requestR: String? = null
    private var isTarot = false
    private var hasDiscount = false
    private var payDialog: Dialog? = null
    /**
     * Holds 12, 36, 28 or couponPayMode (1); handleUpdatePost maps these to Alipay, WeChat,
     * wallet, and immediate success.
     */
    private var payMode = 0
    private val couponPayMode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_qusetion)
        try {
            // Registration lets onEvent receive the worker's results; any exception is swallowed
            // so the sheet still opens.
            EventBus.getDefault().register(this)
        } catch (ignored: Exception) {
        }

        // readIntentExtras must come first, because the type it reads drives both server requests
        // and it creates the adapters that the callbacks and listeners use.
        readIntentExtras()
        initData()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancelling the timer and unregistering stops late events from reaching a destroyed
            // activity.
            countDownTimer?.cancel()
            countDownTimer = null
            EventBus.getDefault().unregister(this)
        } catch (ignored: Exception) {
        }
    }

    private fun initData() {
        loadPayEntities()
        loadPayInfo()
    }

    private fun initPriceList() {
        // Price options are laid out three per row.
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.list_price)?.layoutManager = layoutManager
        priceAdapter = PayPriceAdapter(this, type)
        findViewById<RecyclerView>(R.id.list_price)?.adapter = priceAdapter
    }

    private fun initPayModeList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.list_pay_mode)?.layoutManager = layoutManager
        payModeAdapter = PayModeAdapter(this)
        findViewById<RecyclerView>(R.id.list_pay_mode)?.adapter = payModeAdapter
    }

    private fun readIntentExtras() {
        if (intent.hasExtra("type")) {
            // getStringExtra returns String?, so a null value becomes the text "null" here rather
            // than staying empty.
            type = intent.getStringExtra("type").toString()
        }
        if (!TextUtils.isEmpty(type) && type == giftType) {
            // Only the gift flow takes orderId and channel from the intent; other flows get
            // orderId from the "updatepost" event.
            orderId = intent.getStringExtra("orderId").toString()
            channel = intent.getStringExtra("channel").toString()
        }
        // Defaults to true when the extra is absent.
        isTarot = intent.getBooleanExtra("fromTarot", true)
        forumEntity = intent.getSerializableExtra("ForumEntity") as ForumEntity?
        if (intent != null && intent.getStringExtra("r") != null) {
            requestR = intent.getStringExtra("r")
        }
        // Both lists are built here so that priceAdapter and payModeAdapter already exist when
        // bindListeners attaches to them.
        initPriceList()
        initPayModeList()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            finish()
        }
        // Tapping the surrounding frame closes the sheet, the same as the close icon.
        findViewById<FrameLayout>(R.id.fl)?.setOnClickListener {
            finish()
        }
        priceAdapter?.setOnPayItemClickListener(object : PayPriceAdapter.OnPayItemClickListener {
            override fun onPayItemClick(payEntity: InterlocutionPayEntity, position: Int) {
                selectPayEntity(payEntity, position)
            }
        })
        // Choosing a payment method submits the post at once with that mode.
        payModeAdapter?.listener = object : PayModeAdapter.PayModeClickListener {
            override fun onPayModeSelected(payMode: Int) {
                submitPostForum(payMode)
            }
        }
        findViewById<TextView>(R.id.tv_use)?.setOnClickListener {
            // The coupon button uses mode 1, which handleUpdatePost treats as already paid.
            payMode = couponPayMode
            submitPostForum(payMode)
        }
    }

    private fun selectPayEntity(entity: InterlocutionPayEntity, position: Int) {
        selectedPayEntity = entity
        priceAdapter?.updateSelection(position)
        refreshCouponViews()
    }

    private fun refreshCouponViews() {
        // A coupon on the selection shows the use button and hides the method list, and vice
        // versa; no selection counts as no coupon.
        findViewById<TextView>(R.id.tv_use)?.visibility = if (selectedPayEntity?.couponId.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.list_pay_mode)?.visibility = if (selectedPayEntity?.couponId.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun showPayDialog() {
        // The success dialog is built once and reused on later calls.
        if (payDialog == null) {
            payDialog = Dialog(this@PayDialogActivity, android.R.style.Theme_Translucent_NoTitleBar)
            val window: Window = payDialog!!.window!!
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.x = 0
            params.y = 0
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.7f
            payDialog!!.window!!.attributes = params
            payDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            payDialog!!.setContentView(R.layout.dialog_pay_success)
            payDialog!!.setCanceledOnTouchOutside(false)
            payDialog!!.findViewById<View>(R.id.iv_smart_wenda_close).setOnClickListener(View.OnClickListener {
                payDialog!!.dismiss()
                // With a discount, closing returns the result to the caller instead of opening the
                // question detail.
                if (hasDiscount) {
                    finishWithResult(true)
                    return@OnClickListener
                }
                openQuestionDetail()
            })
            val contributeTv = payDialog!!.findViewById<TextView>(R.id.tv_cantribute)
            val contributeImg = payDialog!!.findViewById<ImageView>(R.id.iv_cantribute_go)
            // The arrow and alternate text appear only when the first option carried a coupon with
            // a positive originalPrice.
            if (hasDiscount) {
                contributeImg.visibility = View.VISIBLE
                contributeTv.text = resources.getString(R.string.question_pay_success2)
            }
            contributeImg.setOnClickListener(View.OnClickListener {
                payDialog!!.dismiss()
                finishWithResult(true)
            })
        }
        if (!payDialog!!.isShowing) {
            payDialog!!.show()
        }
    }

    private fun handleUpdatePost() {
        // An empty orderId means post creation yielded no order, so the sheet closes with a toast.
        if (TextUtils.isEmpty(orderId)) {
            showToast(LocaleUtils.convertChinese("提问失败"))
            finish()
            return
        }
        // Routes on the mode stored by submitPostForum; other values do nothing.
        if (payMode == 12) {
            payWithAlipay(orderId, requestR)
        } else if (payMode == 36) {
            payWithWeChatApp(orderId, requestR)
        } else if (payMode == 28) {
            openWalletPay()
        } else if (payMode == couponPayMode) {
            onPaySucceeded()
        }
    }

    private fun openQuestionDetail() {
        // "astro" and "astro_double" open the astro detail screen; every other type opens the
        // general one.
        val intent = if (type == "astro" || type == "astro_double") {
            Intent(this@PayDialogActivity, AstroPutQuestionDetailActivity::class.java)
        } else {
            Intent(this@PayDialogActivity, QuestionDetailActivity::class.java)
        }
        intent.putExtra("postId", postId)
        intent.putExtra("from", "pay")
        intent.putExtra("r", requestR)
        startActivity(intent)
        finishWithResult(true)
    }

    private fun finishWithResult(result: Boolean) {
        val intent = Intent()
        intent.putExtra("payResult", result)
        // RESULT_OK is set even when result is false; the caller reads the outcome from the
        // payResult extra.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun loadPayEntities() {
        ApiRequests.getPostsPrice(type, object : ResultCallback2<PayOptions> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            override fun onComplete(cacheId: Int, model: PayOptions?) {
                dismissLoading()
                if (isFinishing) {
                    return
                }
                if (model == null) {
                    return
                }
                if (model.payOptions != null) {
                    // payOptions are added before rechargeOptions, so indices 0 and 1 refer to
                    // this combined order.
                    payEntityList.addAll(model.payOptions)
                }
                if (model.rechargeOptions != null) {
                    payEntityList.addAll(model.rechargeOptions)
                }
                // Default to the second option; a first option with a coupon takes precedence
                val size = payEntityList.size
                // Each pass repeats the same checks, so the result equals one pass. Example: [A
                // with couponId and originalPrice 30, B] selects A at index 0 and sets
                // hasDiscount; [A without coupon, B] selects B. An empty list skips the loop and
                // leaves nothing selected.
                for (i in 0 until size) {
                    if (payEntityList.size > 1) {
                        selectedPayEntity = payEntityList[1]
                    }
                    if (payEntityList[0].couponId.isNotEmpty()) {
                        if (payEntityList[0].originalPrice > 0.0) {
                            hasDiscount = true
                        }
                        selectedPayEntity = payEntityList[0]
                        refreshCouponViews()
                        priceAdapter!!.setSelectedIndex(0)
                    }
                }
                // The list is handed to the adapter after the selection is settled.
                priceAdapter?.setPayEntities(payEntityList)
            }

            override fun onException(exception: ApiException?) {
                dismissLoading()
                if (isFinishing) {
                    return
                }
                showToast(exception?.message)
            }
        })
    }

    private fun loadPayInfo() {
        // Any type other than gift or wallet is sent as "ask"; for example, "astro" requests the
        // "ask" config.
        ApiRequests.getBillingConfig(if (type != giftType && type != "wallet") "ask" else type, requestR, object : ResultCallback2<RequestPayload> {
            override fun onPreExecute() {
                showDefaultLoading()
            }

            override fun onComplete(cacheId: Int, payModel: RequestPayload?) {
                dismissLoading()
                if (isFinishing) {
                    return
                }
                if (payModel == null) {
                    return
                }
                // Only the "items" array is used; if it is missing, the adapter keeps whatever it
                // had.
                val payArray = payModel.json.optJSONArray("items")
                if (payArray != null) {
                    payModeAdapter?.payArray = payArray
                }
            }

            override fun onException(exception: ApiException?) {
                dismissLoading()
                if (isFinishing) {
                    return
                }
                showToast(exception?.message)
            }
        })
    }

    private fun submitPostForum(payMode: Int) {
        this@PayDialogActivity.payMode = payMode
        // Loading is shown even when nothing is enqueued; it is dismissed in onEvent.
        showDefaultLoading()
        if (forumEntity != null && selectedPayEntity != null) {
            // The price is stored in hundredths as text; for example, 12.5 becomes "1250.0", which
            // openWalletPay divides back to 12.5.
            forumEntity!!.price = (selectedPayEntity!!.price * 100).toString()
            // An empty couponId leaves any couponId already on forumEntity unchanged.
            if (selectedPayEntity!!.couponId.isNotEmpty()) {
                forumEntity!!.couponId = selectedPayEntity!!.couponId
            }
            // The worker receives the tarot flag, answerNumber under "is_operator", and the whole
            // ForumEntity as JSON under "list".
            val workData = Data.Builder()
                    .putBoolean("fromTarot", isTarot)
                    .putInt("is_operator", selectedPayEntity!!.answerNumber)
                    .putString("list", Gson().toJson(forumEntity))
                    .build()
            // The post is created by PostForumWorker, whose outcome comes back through onEvent.
            val request = OneTimeWorkRequest.Builder(PostForumWorker::class.java)
                    .setInputData(workData)
                    .build()
            val workManager = WorkManager.getInstance(this)
            workManager.enqueue(request)
        }
    }

    fun openWalletPay() {
        // The toast is shown but the wallet screen still opens.
        if (SettingsStore.getOaid() == "-1") {
            showToast("信息获取失败，请重启APP")
        }
        val intent = Intent(this@PayDialogActivity, WalletPayActivity::class.java)
        intent.putExtra("orderId", orderId)
        // Reverses the scaling from submitPostForum; forumEntity must be non-null here.
        intent.putExtra("payValue", (forumEntity!!.price.toDouble()) / 100)
        intent.putExtra("r", requestR)
        startActivityForResult(intent, requestCode)
    }

    override fun onPayFailed() {
        finishWithResult(false)
    }

    override fun onPaySucceeded() {
        if (this@PayDialogActivity.isFinishing) {
            return
        }
        // Clears the base class's WeChat wait flag so a later resume does not treat the payment as
        // pending.
        waitingWeixinResult = false
        // Gift and wallet purchases return straight to the caller; other types show the success
        // dialog.
        if (!TextUtils.isEmpty(type) && type == giftType) {
            finishWithResult(true)
            return
        }
        if (!TextUtils.isEmpty(type) && type == "wallet") {
            finishWithResult(true)
            return
        }
        showPayDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 3 is handled, and data is assumed non-null there.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            val walletResult = data!!.getBooleanExtra("payResult", false)
            if (walletResult) {
                onPaySucceeded()
            } else {
                onPayFailed()
            }
        }
    }

    @Subscribe
    fun onEvent(payModel: RequestPayload) {
        dismissLoading()
        if (this@PayDialogActivity.isFinishing) {
            return
        }
        // Three tags are handled; any other payload only dismisses loading.
        if (EventBusTag.equals(payModel, "updatepost")) {
            postId = payModel.get("postId")
            orderId = payModel.get("orderId")
            handleUpdatePost()
        } else if (EventBusTag.equals(payModel, "UPDATEPOST_FAIL")) {
            // Choosing to resubmit reruns submitPostForum with the payMode stored from the last
            // attempt.
            DialogUtils2.showDialogTwoButtons(this@PayDialogActivity, "提示", payModel.get("message") + "<br>发帖失败，是否重新提交?", "重新提交", DialogUtils.DialogCallback { dialog: Int -> submitPostForum(payMode) }, "取消", null)
        } else if (EventBusTag.equals(payModel, "WEIXIN_ERR_OK")) {
            // Switching to coupon mode before resubmitting makes the next "updatepost" event go
            // straight to onPaySucceeded.
            payMode = couponPayMode
            submitPostForum(payMode)
        }
    }
}
