/*
 * Returns an ArticleInfo whose date holds the avatar url, so the caller must read the avatar
 * through getDate. A missing avatar key gives the empty string from optString.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ArticleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The master of an order as the evaluation screen shows it: the avatar url, kept in date.
 */
public class MasterInfoParser2 extends ResponseParser<ArticleInfo> {
    @Override
    public ArticleInfo parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        ArticleInfo info = new ArticleInfo();
        info.setDate(json.optString("avatar"));
        return info;
    }
}
