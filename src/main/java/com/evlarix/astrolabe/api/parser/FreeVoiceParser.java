/*
 * Reads the free-voice offer. The guide shows only when show_guide is exactly 1, so a missing key
 * (read as 0) gives false. seconds is taken as given and is 0 when absent.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.FreeVoiceResult;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeVoiceParser extends ResponseParser<FreeVoiceResult> {
    @Override
    public FreeVoiceResult parse(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        FreeVoiceResult result = new FreeVoiceResult();
        result.setShowGuide(json.optInt("show_guide") == 1);
        result.setSeconds(json.optInt("seconds"));
        return result;
    }
}
