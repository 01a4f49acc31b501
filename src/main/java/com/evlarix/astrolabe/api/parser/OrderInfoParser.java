/*
 * Maps the order JSON onto OrderInfo field by field. The optional parts (master, coupon,
 * instruction) are copied only when present; otherwise OrderInfo keeps its defaults.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.OrderInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a divination order (divination/order/{id}): "master" {user_id, accid, nickname, avatar},
 * "ser_name", "price", "pay_price", "coupon" {id, name, value}, "created_at", "status" and the
 * "instruction" lines.
 */
public class OrderInfoParser extends ResponseParser<OrderInfo> {
    @Override
    public OrderInfo parse(String response) throws JSONException {
        OrderInfo result = new OrderInfo();
        JSONObject json = new JSONObject(response);
        // Without a master key, the chat account, name and avatar stay null.
        if (json.has("master")) {
            JSONObject master = json.optJSONObject("master");
            result.setMasterImId(master.optString("accid"));
            result.setName(master.optString("nickname"));
            result.setAvatar(master.optString("avatar"));
        }
        result.setServiceName(json.optString("ser_name"));
        // Both prices are read as ints; a missing or non-numeric value gives 0.
        result.setOriginalPrice(json.optInt("price"));
        result.setPayPrice(json.optInt("pay_price"));
        // Without a coupon object, couponName stays null and couponValue stays 0.
        if (json.optJSONObject("coupon") != null) {
            JSONObject coupon = json.optJSONObject("coupon");
            result.setCouponName(coupon.optString("name"));
            result.setCouponValue(coupon.optInt("value"));
        }
        result.setOrderDate(json.optString("created_at"));
        result.setStatus(json.optInt("status"));
        JSONArray instructionArray = json.optJSONArray("instruction");
        // An absent or empty instruction array leaves the default empty list. Otherwise setDescs
        // receives the lines and converts each one.
        if (instructionArray != null && instructionArray.length() > 0) {
            ArrayList<String> descs = new ArrayList<>();
            for (int i = 0; i < instructionArray.length(); i++) {
                descs.add(instructionArray.optString(i));
            }
            result.setDescs(descs);
        }
        return result;
    }
}
