/*
 * Fills a PagingInfo that serves only as a holder here. Missing keys read as 0, so absent times
 * give 0 seconds, and any welfare value other than 1 means the offer is off.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PagingInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the free voice time left into PagingInfo: total = free seconds ("total"), page = the
 * second, paid-for seconds ("paid"), hasMore = the welfare offer is on ("welfare" = 1).
 */
public class SurplusTimeParser extends ResponseParser<PagingInfo> {
    @Override
    public PagingInfo parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        PagingInfo info = new PagingInfo();
        info.setTotal(json.optInt("total"));
        info.setPage(json.optInt("paid"));
        info.setHasMore(json.optInt("welfare") == 1);
        return info;
    }
}
