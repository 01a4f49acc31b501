/*
 * Copies each wallet record into a LinkList.LinkItem, reusing the link fields to carry record
 * fields. Entries that are not objects are skipped, and a missing items key gives an empty list.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.LinkList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet records from "items": name and desc are shown as title and subtitle, time as is, and
 * amount is the signed change (e.g. "+30").
 */
public class WalletRecordParser extends ResponseParser<LinkList> {
    @Override
    public LinkList parse(String content) throws JSONException {
        LinkList list = new LinkList();
        ArrayList<LinkList.LinkItem> items = new ArrayList<>();
        JSONArray array = new JSONObject(content).optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                // LinkItem is an inner class, so it is created through the list it belongs to.
                LinkList.LinkItem item = list.new LinkItem();
                // The mapping is name to encodedName, desc to encodedUrl, time to url and amount
                // to title; readers must use the same pairs.
                item.setEncodedName(json.optString("name"));
                item.setEncodedUrl(json.optString("desc"));
                item.setUrl(json.optString("time"));
                item.setTitle(json.optString("amount"));
                items.add(item);
            }
        }
        list.setItems(items);
        return list;
    }
}
