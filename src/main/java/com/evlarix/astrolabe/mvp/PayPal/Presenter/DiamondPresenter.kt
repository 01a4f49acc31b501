/*
 * Loads the diamond product list for a payment type and turns it into ProductItem objects for the
 * wallet screen. fetchDiamonds asks PayPalModel for the data, hides the view's loading indicators
 * and reports failures as toasts. A non-null payload goes to parseDiamonds, which reads the items
 * array and passes the finished list to the caller's action. The action runs only after a
 * successful parse, never on a network error, a null payload or a failed parse.
 */
package com.evlarix.astrolabe.mvp.PayPal.Presenter

import android.app.Activity

import com.evlarix.astrolabe.activity.WalletActivity
import com.evlarix.astrolabe.api.ApiException
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.mvp.BasePresenter
import com.evlarix.astrolabe.mvp.PayPal.Model.PayPalModel
import com.evlarix.astrolabe.mvp.PayPal.Model.ProductItem
import com.evlarix.astrolabe.utils.AppUtils

import org.json.JSONObject

class DiamondPresenter(palModel: PayPalModel, rootview: WalletActivity) :
    BasePresenter<PayPalModel, WalletActivity?>(palModel, rootview) {
    private var activity: Activity? = null

    /**
     * 获取钻石列表
     */
    internal fun fetchDiamonds(payType: Int, action: (ArrayList<ProductItem>) -> Unit) {
        // If model is null the request is never made and action never runs.
        model?.requestDiamonds(payType, object : ResultCallback2<RequestPayload?> {
            override fun onComplete(totalCount: Int, payload: RequestPayload?) {
                rootView?.hideProgress()
                if (payload == null) {
                    rootView?.showToast3("获取数据为空")
                    return
                }
                parseDiamonds(payType, payload, action)
            }

            override fun onException(e: ApiException?) {
                rootView?.hideProgress()
                rootView?.showToast3(e?.message ?: "获取数据出错")
            }

            override fun onPreExecute() {
                rootView?.hideLoading()
            }
        })
    }

    /**
     * 解析响应数据
     */
    fun parseDiamonds(
        payType: Int,
        payload: RequestPayload,
        action: (ArrayList<ProductItem>) -> Unit,
    ) {
        val productList = arrayListOf<ProductItem>()
        // A null or empty body ends here without a toast and without calling action.
        if (payload.content?.isNotEmpty() == true) {
            try {
                val jsonObject = JSONObject(payload.content)
                val array = jsonObject.optJSONArray("items")
                val size = array.length()
                // The guard is needed because a do-while body runs once before it checks i < size.
                if (size > 0) {
                    var i = 0
                    do {
                        val productItem = ProductItem()
                        val obj = array.optJSONObject(i)
                        productItem.count = obj.optInt("num")
                        // Prices arrive as integers in hundredths, so 499 becomes 4.99.
                        productItem.price = obj.optInt("price") / 100.0
                        productItem.tips = obj.optString("tips")
                        productItem.icon = obj.optString("icon")
                        productItem.productId = obj.optString("product_id")
                        // localPrice depends on payType: 43 picks hk_dollar for country codes HK
                        // or MO and tw_dollar otherwise, 39 or 44 read paypal_dollar, and any
                        // other type divides cent by 100. A missing key yields NaN from optDouble.
                        if (payType == 43) {
                            if ("HK" == AppUtils.getCountryCode() || "MO" == AppUtils.getCountryCode()) {
                                productItem.localPrice = obj.optDouble("hk_dollar")
                            } else {
                                productItem.localPrice = obj.optDouble("tw_dollar")
                            }
                        } else if (39 == payType || 44 == payType){
                            //PayPal做币储值
                            productItem.localPrice = obj.optDouble("paypal_dollar")
                        } else {
                            productItem.localPrice = obj.optInt("cent") / 100.0
                        }
                        productList.add(productItem)
                        i++
                    } while (i < size)
                }
                // An empty items array still reaches this point and calls action with an empty
                // list.
                action.invoke(productList)
            } catch (e: Exception) {
                // Reached on any exception while parsing, such as a malformed body or an absent
                // items array; action is not called.
                rootView?.showToast3("解析数据失败")
            }
        }
    }

    internal fun setActivity(activity: Activity) {
        this.activity = activity
    }

}
