package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.CouponItem;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

public class CouponParser2 extends ResponseParser<CouponList> {
    @Override
    public CouponList parse(String response) throws b_2 {
        CouponList out = new CouponList();
        // Enabled is true for every response that parses, whether or not any coupons follow.
        out.setEnabled(true);
        c_2 obj = new c_2(response);
        if (obj.j("items")) {
            a_2 array = obj.w("items");
            // A missing or empty "items" array leaves the coupons unset, not empty.
            if (array != null && array.j() > 0) {
                ArrayList<CouponItem> items = new ArrayList<>();
                for (int i = 0; i < array.j(); ++i) {
                    c_2 item = array.q(i);
                    CouponItem record = new CouponItem();
                    record.setId(item.u("id"));
                    record.setName(item.A("name"));
                    record.setValue(item.u("value"));
                    // Only the exact value 1 disables a coupon. 0, 2 or any other number leaves it
                    // enabled.
                    record.setDisable(item.u("disable") == 1);
                    record.setScope(item.A("scope"));
                    record.setMiniCharge(item.s("minCharge"));
                    record.setCreateOn(item.A("valid_at"));
                    record.setExpireOn(item.A("expired_at"));
                    items.add(record);
                }
                out.setCoupons(items);
            }
        }
        return out;
    }
}
