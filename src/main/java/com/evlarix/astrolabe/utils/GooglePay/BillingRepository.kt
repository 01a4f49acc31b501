/*
 * Wraps Google Play Billing for one-time in-app products behind one shared instance. start()
 * builds the BillingClient and connects, and it reconnects whenever the service drops. Once setup
 * succeeds, it queries product details and the purchases the user already owns. Each purchase,
 * whether it comes from the store callback or from that query, must pass a signature check; it is
 * then consumed and sent to the server for verification. Results reach a PurchaseListener and
 * LiveEventBus string events, and failures are stored locally as LocalJsonBean rows keyed by
 * purchase token. Set uid, the extra product id and the pay activity before start(), because setup
 * and verification read them.
 */
package com.evlarix.astrolabe.utils.GooglePay

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.evlarix.astrolabe.MyApplication
import com.evlarix.astrolabe.activity.BasePayActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.ApiRequests
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.utils.LiveEventBusUtils
import org.json.JSONObject
import org.litepal.LitePal

/**
 * Only one instance exists, created through obtain(). It passes itself as both the purchases
 * listener and the connection listener, so every client callback lands in this class.
 */
class BillingRepository private constructor(private val application: Application) : PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Assigned only in initBillingClient, so queryInAppPurchases, launchBillingFlow or
     * endConnection called before start() throws UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: BillingClient
    /**
     * Holds the first SkuDetails from the last successful query. It is null before any query and
     * after endConnection.
     */
    private var skuDetails: SkuDetails? = null
    private var pendingFlag = false
    /**
     * Sent with every server verification request. It stays an empty string unless setUid is
     * called.
     */
    private var uid = ""
    /**
     * Optional product id queried ahead of the fixed "astro" id. endConnection resets it.
     */
    private var extraSkuId: String = ""


    /** 确认消耗的尝试次数。  */
    private var consumeAttempts: Int = 0

    /** 重试次数  */
    private var retryAttempts = 0
    private  var  purchaseListener  :PurchaseListener?=null//购买监听器，对具体事件做处理
    fun setConsumeAttempts(consumeAttempts: Int) {
        this.consumeAttempts = consumeAttempts
    }

    fun setPurchaseListener(purchaseListener: PurchaseListener?) {
        this.purchaseListener = purchaseListener
    }

    /**
     * Called from server verification results: success passes the purchase JSON; failure passes
     * the JSON and token after the failure has been saved locally.
     */
    interface PurchaseListener {
        fun onPurchaseSucceeded(str: String)
        fun onPurchaseFailed(str: String,token:String)
    }

    fun setUid(uid: String) {
        this.uid = uid
    }

    fun setExtraSkuId(extraSkuId: String) {
        this.extraSkuId = extraSkuId
    }

    fun setPendingFlag(pendingFlag: Boolean) {
        this.pendingFlag = pendingFlag
    }

    fun start() {
        initBillingClient()
    }

    /**
     * Used only for loading indicators and toasts. It may be null, and every use is null-safe.
     */
    private var payActivity: BasePayActivity? = null
    public fun setPayActivity( basePayActivity: BasePayActivity?){
        this.payActivity=basePayActivity
    }

    public fun getPayActivity(): BasePayActivity? {
        return payActivity
    }


    fun getConsumeAttempts(): Int {
        return consumeAttempts
    }

    fun getPurchaseListener(): PurchaseListener? {
        return purchaseListener
    }


    /**
     * On OK, builds the query list: extraSkuId "x" gives ["x", "astro"], and an empty id gives
     * ["astro"]. It also reprocesses owned purchases, so any that were left unconsumed are
     * consumed and verified now. BILLING_UNAVAILABLE posts that status on the "google_pay"
     * channel; other codes post nothing.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {

                val skuList: MutableList<String> = ArrayList()

                if (!TextUtils.isEmpty(extraSkuId)) {
                    skuList.add(extraSkuId)
                }
                skuList.add("astro")
                querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList)
                queryInAppPurchases()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                val errorMsg = billingResult.debugMessage
                "onBillingSetupFinished:$errorMsg"
                val status = "BILLING_UNAVAILABLE"
                LiveEventBusUtils.postString("google_pay", status)
            }
            else -> {
                val errorMsg = billingResult.debugMessage
                "onBillingSetupFinished:$errorMsg"
            }
        }
    }

    fun queryInAppPurchases() {
        // A set removes duplicate purchases. A null list leaves it empty, and an empty set still
        // reaches consumePurchases, which then posts "billing_query_size_empty".
        val purchases: MutableSet<Purchase> = HashSet()
        val resultInApp =playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        "queryPurchasesAsync INAPP results: ${resultInApp.purchasesList?.size}"
        resultInApp.purchasesList?.let { purchases.addAll(it) }
        processPurchases(purchases)
    }

    override fun onBillingServiceDisconnected() {
        "isready:" + playStoreBillingClient.isReady
        // Only starts a new connection if the client is not ready, so repeated disconnect
        // callbacks do not stack connections.
        connectBillingClient()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.i("BillingRepository", "onPurchasesUpdated:" + billingResult.debugMessage)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {

                // Loading is shown before processing because consumption and server verification
                // both finish asynchronously, later.
                payActivity?.showDefaultLoading()

                if (purchases != null) {
                    processPurchases(purchases.toSet())
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                "ITEM_ALREADY_OWNED:" + billingResult.debugMessage
                // An owned item blocks a new purchase until it is consumed, so the owned purchases
                // are re-queried and pushed through the consume path.
                queryInAppPurchases()

            }
            else -> {
                val obj = JSONObject()
                obj.put("responseCode", billingResult.responseCode.toString())
                obj.put("debugMsg", "msg:" + billingResult.debugMessage)
                // Any other code, including user cancellation, posts the library's debug message
                // on "google_flow_fail".
                LiveEventBusUtils.postString("google_flow_fail", billingResult.debugMessage)
                Log.i("BillingRepository", "onPurchasesUpdated err:" + billingResult.debugMessage)

            }
        }
    }

    /**
     * 终止与 BillingClient 的连接，以确保移除当前生成器的所有侧面效应
     */
    fun endConnection() {
        // Clears the query state so the next start() queries afresh. After endConnection, start()
        // must build a new client.
        extraSkuId = ""
        skuDetails = null
        playStoreBillingClient.endConnection()
    }

    private fun initBillingClient() {
        // The library's builder requires enablePendingPurchases. Registering this class as
        // listener routes store results to onPurchasesUpdated.
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
                .enablePendingPurchases().setListener(this).build()
        connectBillingClient()
    }

    /**
     * 未就绪时发起与 BillingClient 的连接，返回是否发起了连接。
     */
    private fun connectBillingClient(): Boolean {
        // Returns true only when a connection attempt was started. The outcome arrives later in
        // onBillingSetupFinished.
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            "isready3" + playStoreBillingClient.isReady
            return true
        }
        "isready2" + playStoreBillingClient.isReady
        return false
    }

    /**
     * 启动购买流程。
     *
     * @param activity
     * @param skuDetails        商品
     */
    fun launchBillingFlow(activity: Activity,
                          skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        // The returned result is not checked here; the purchase outcome comes back through
        // onPurchasesUpdated.
        playStoreBillingClient.launchBillingFlow(activity, flowParams)
    }

    /**
     * 查询商店的应用程序内的 SKU 。
     *
     * @param skuType
     * @param skuList
     */
    private fun querySkuDetailsAsync(@BillingClient.SkuType skuType: String,
                                     skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build()
        "querySkuDetailsAsync for $skuType"
        // Stores only the first element of the returned list and posts success only when the list
        // is non-empty. An OK result with no products posts nothing.
        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult: BillingResult, skuDetails: List<SkuDetails>? ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val so = skuDetails ?: emptyList<SkuDetails>()
                if (so.isNotEmpty()) {
                    val details = skuDetails?.get(0)
                    setSkuDetails2(details)
                    if (details != null) {
                        "querySkuDetailsAsync::originalJson:" + details.originalJson
                    }
                    LiveEventBusUtils.postString("google_pay", "google_query_success")
                }
            } else {
                "查询商品失败：" + billingResult.debugMessage
                LiveEventBusUtils.postString("google_pay", "google_query_fail")
            }
        }
    }

    fun setSkuDetails2(details: SkuDetails?) {
        skuDetails = details
    }

    fun getSkuDetails(): SkuDetails? {
        return skuDetails
    }

    private fun consumePurchases(purchases: List<Purchase>) {
        if (purchases.isEmpty()) {
            LiveEventBusUtils.postString("billing_query_size_empty", "billing_query_size_empty")
        }
        for (purchase in purchases) {
            "handleConsumablePurchasesAsync foreach it is $purchase"
            "token:" + purchase.purchaseToken
            "json:" + purchase.originalJson
            val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            // On success, the purchase goes to server verification. On failure, consumeAttempts
            // works as follows: at 0 or 1 it re-runs consumption for the whole list and counts up.
            // At 2 it resets to 0, saves the failure locally and posts "google_consume_fail". That
            // makes three failed rounds in total, with the counter shared across purchases.
            val consumeListener = ConsumeResponseListener { consumeResult, purchaseToken ->
                if (consumeResult.responseCode == BillingClient.BillingResponseCode.OK) {
                       // Handle the success of the consume operation.
                    disburseConsumableEntitlements(purchase)
                    "token:" + purchase.purchaseToken
                } else {
                    Log.w("BillingRepository", consumeResult.debugMessage)
                    if (consumeAttempts >= 2) {
                        consumeAttempts = 0
                        val obj = JSONObject()
                        obj.put("responseCode", consumeResult.responseCode.toString())
                        obj.put("debugMsg", "msg:" + consumeResult.debugMessage)
                        saveFail(purchase.originalJson, purchase.purchaseToken,
                                "确认消耗失败：status:" + consumeResult.responseCode + ",msg: " + consumeResult.debugMessage)
                        LiveEventBusUtils.postString("google_consume_fail", consumeResult.debugMessage)
                    } else {
                        consumePurchases(purchases)
                        consumeAttempts++
                    }
                }
            }
            playStoreBillingClient.consumeAsync(consumeParams, consumeListener)
        }
    }

    /**
     * 处理已购买的商品：签名校验通过的商品交给消耗流程。
     *
     * @param purchases
     */
    private fun processPurchases(purchases: Set<Purchase>) {
        // Only PURCHASED entries with a valid signature are kept. PENDING entries are merely
        // logged, so a later owned-purchase query picks them up once they complete.
        val validPurchases = HashSet<Purchase>(purchases.size)
        "processPurchases newBatch content $purchases"
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val isSignatureValid = isSignatureValid2(purchase)
                "isSignatureValid(purchase):$isSignatureValid"
                if (isSignatureValid) {
                    validPurchases.add(purchase)
                }
            } else if (purchase.purchaseState ==
                    Purchase.PurchaseState.PENDING) {
                "Received a pending purchase of SKU: " + purchase.skus
            }
        }
        // 所有商品都按消耗品处理
        val (first, second) = validPurchases.partition { true }
        "processPurchases consumables content $first"
        "processPurchases non-consumables content $second"
        consumePurchases(first)
    }

    fun verifyPurchase(originalJson: String, token: String) {
        // The server receives the purchase JSON and uid. Each callback returns early if the pay
        // activity is finishing, so no UI is touched on a closing screen; onPreExecute and
        // onException also skip their retry or processing in that case.
        ApiRequests.notifyGooglePay(originalJson, uid, object : ResultCallback2<RequestPayload> {

            override fun onPreExecute() {
                val baseFragmentActivity =getPayActivity()
                if (baseFragmentActivity != null && baseFragmentActivity.isFinishing)
                    return
                baseFragmentActivity?.runOnUiThread {
                    getPayActivity()?.showDefaultLoading()
                }
            }


            override fun onComplete(resultCode: Int,
                                    payload: RequestPayload?) {
                val baseFragmentActivity =getPayActivity()
                if (baseFragmentActivity != null && baseFragmentActivity.isFinishing)
                    return
                baseFragmentActivity?.runOnUiThread { getPayActivity()?.dismissLoading() }
                if (payload == null) {
                    // A missing payload counts as a failure and goes through the single-retry
                    // path.
                    retryFromCallback(originalJson, token, "value == null")
                    return
                }
                "content:" + payload.content
                // A result of "recharged" or "success" counts as verified: any stored failure row
                // for the token is removed and success is reported. Any other result saves the raw
                // response content as the failure detail.
                if ("recharged" == payload["result"] ||
                        "success" == payload["result"]) {
                    deleteRecord(originalJson, token)
                    purchaseListener?.onPurchaseSucceeded(originalJson)
                } else {
                    saveFail(originalJson, token, payload.content)
                    val obj = JSONObject()
                    obj.put("responseCode", "2")
                    obj.put("debugMsg", "msg:" + payload.content)
                    purchaseListener?.onPurchaseFailed(originalJson, token)
                }
                // The server's msg is shown as a toast whatever the result was.
                if (!TextUtils.isEmpty(payload["msg"])) {
                    val baseFragmentActivity =
                            getPayActivity()
                    baseFragmentActivity?.runOnUiThread {
                        "tips:" + payload["msg"]
                        getPayActivity()?.showToast(payload["msg"])
                    }
                }
            }

            override fun onException(e: ApiException) {
                val baseFragmentActivity =
                        getPayActivity()
                if (baseFragmentActivity != null && baseFragmentActivity.isFinishing)
                    return
                // Errors while showing the toast are swallowed, so a UI failure cannot stop the
                // retry on the next line.
                baseFragmentActivity?.runOnUiThread {
                    try {
                        getPayActivity()?.dismissLoading()
                        getPayActivity()?.showToast(e.message)
                    } catch (ignored: Exception) {
                    }
                }
                retryFromCallback(originalJson, token, e.message ?: "exception is null")
            }
        })
    }

    /**
     * 在本地保存核验失败的购买记录。
     *
     * @param content
     * @param token
     */
    private fun saveFail(content: String, token: String, info: String) {
        "saveFail called $info"
        // Upserts by token, so repeated failures for one purchase update a single row rather than
        // adding new ones. The uid comes from the current account, not from the uid field above.
        val bean = LocalJsonBean()
        bean.json = content
        bean.token = token
        bean.failDetail = info
        bean.uid=MyApplication.getInstance().userAccountInfo.uid.toString()
        bean.saveOrUpdateAsync("token = ?", bean.token).listen {
            "存储：$it"
        }
    }

    private fun deleteRecord(content: String, token: String) {
        val bean = LocalJsonBean()
        bean.json = content
        bean.token = token
        bean.uid=MyApplication.getInstance().userAccountInfo.uid.toString()
        // Deletes every stored row that has this token, asynchronously.
        val deleteAsync = LitePal.deleteAllAsync(LocalJsonBean::class.java, "token = ?", bean.token)
        deleteAsync.listen {
            "delete:" + it
        }
    }

    /**
     * 消耗成功后把购买交给服务器核验。
     *
     * @param purchase
     */
    private fun disburseConsumableEntitlements(purchase: Purchase) {
        val logMessage = ("disburseConsumableEntitlements::sku:" + purchase.skus
                + ",orderId:" + purchase.orderId + ",json:" + purchase.originalJson)
        logMessage
        // Runs only after a successful consume, so the server sees each purchase after Google has
        // already consumed it.
        verifyPurchase(purchase.originalJson, purchase.purchaseToken)
    }

    private fun retryFromCallback(content: String, token: String, info: String) {
        // First failure: counter 0 becomes 1 and the request is re-sent. Second failure: counter
        // resets to 0, the failure is saved and listeners are told.
        if (retryAttempts < 1) {
            retryAttempts++
            verifyPurchase(content, token)
        } else {
            retryAttempts = 0
            saveFail(content, token, info)
            val obj = JSONObject()
            obj.put("responseCode", "1")
            obj.put("debugMsg", "msg:$info")
            purchaseListener?.onPurchaseFailed(content, token)
        }
    }

    /**
     * Delegates to PurchaseSecurity with its key. A false result keeps the purchase from being
     * consumed or verified.
     */
    private fun isSignatureValid2(purchase: Purchase): Boolean {
        val publicKey = PurchaseSecurity.publicKey
        val signature = purchase.signature
        return PurchaseSecurity.verifySignature(publicKey, purchase.originalJson, signature)
    }

    companion object {
        @Volatile
        private var INSTANCE: BillingRepository? = null
        /**
         * Double-checked locking on a volatile field yields one instance. The Application from the
         * first call is kept, and later arguments are ignored.
         */
        fun obtain(application: Application): BillingRepository =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: BillingRepository(application).also { INSTANCE = it }
                }
    }
}
