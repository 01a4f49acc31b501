/*
 * Implements the index-tab result callback with empty bodies, so a request using it runs but
 * ignores start, result and failure.
 */
package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.IndexTabResp;

class IndexTabCallback implements ResultCallback2<IndexTabResp> {

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onComplete(int statusCode, IndexTabResp entity) {

    }

    @Override
    public void onException(ApiException e) {

    }
}
