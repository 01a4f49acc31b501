/*
 * Parses the pay-result JSON and keeps only its status integer. A missing status gives 0, and text
 * that is not a JSON object throws JSONException.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.OrderStatusResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "status" of divination/order/{id}/pay_result.
 */
public class OrderStatusParser extends ResponseParser<OrderStatusResult> {
    @Override
    public OrderStatusResult parse(String response) throws JSONException {
        OrderStatusResult result = new OrderStatusResult();
        result.setStatus(new JSONObject(response).optInt("status"));
        return result;
    }
}
