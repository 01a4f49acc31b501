/*
 * Requests the diamond product list with a GET call, parses the response with StringMapParser and
 * hands the result to the caller's handler.
 */
package com.evlarix.astrolabe.mvp.PayPal.Model

import com.evlarix.astrolabe.api.ResultCallback2
import com.evlarix.astrolabe.api.RequestPayload
import com.evlarix.astrolabe.api.parser.StringMapParser
import com.evlarix.astrolabe.mvp.BaseModel
import com.evlarix.astrolabe.network.RequestManager
import com.evlarix.astrolabe.network.RequestParams

class PayPalModel : BaseModel() {
    fun requestDiamonds(payType: Int, handler: ResultCallback2<RequestPayload?>) {
        val params = RequestParams()
        // Passing -1 leaves pay_type out of the request entirely.
        if (payType != -1) {
            params.put("pay_type", payType.toString())
        }
        RequestManager.getInstance().getWithParams("https://api.service.example/payment/diamonds", params, StringMapParser(), handler)
    }
}
