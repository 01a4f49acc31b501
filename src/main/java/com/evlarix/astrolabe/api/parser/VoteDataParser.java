/*
 * Wraps the vote found under the response's "data" object in a PostVoteResp, handing that object
 * to PostVoteParser.parseVote.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.PostVoteResp;
import com.evlarix.astrolabe.entity.PostVoteEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDataParser extends ResponseParser<PostVoteResp> {

    @Override
    public PostVoteResp parse(String json) throws JSONException {
        PostVoteResp postVoteResp = new PostVoteResp();
        JSONObject object = new JSONObject(json);
        // optJSONObject yields null if "data" is missing or not an object, and that null is passed
        // on as is.
        PostVoteEntity postVote = PostVoteParser.parseVote(object.optJSONObject("data"));
        postVoteResp.setVote(postVote);
        return postVoteResp;
    }
}
