/*
 * Reads a vote JSON object into a PostVoteEntity, including its options in array order;
 * PostDetailParser calls it for the "vote" key. A null input returns an empty entity instead of
 * failing.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.entity.PostVoteEntity;
import com.evlarix.astrolabe.entity.PostVoteOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostVoteParser {
    public static PostVoteEntity parseVote(JSONObject json_vote){
        PostVoteEntity entity = new PostVoteEntity();
        if(json_vote == null){
            return entity;
        }
        entity.setVoteId(json_vote.optString("vote_id"));
        // Each of the is_multiple, has_vote and is_over flags is true only for the value 1.
        entity.setMultiple(json_vote.optInt("is_multiple") == 1);
        entity.setMultipleNum(json_vote.optInt("multiple_num"));
        entity.setVoteResultType(json_vote.optInt("vote_result_type"));
        entity.setEndTime(json_vote.optString("end_time"));
        entity.setHasVote(json_vote.optInt("has_vote") == 1);
        entity.setTitle(json_vote.optString("title"));
        entity.setOver(json_vote.optInt("is_over") == 1);

        if(json_vote.has("options")){
            JSONArray json_options = json_vote.optJSONArray("options");
            // Options are set only when the array is non-empty; otherwise the entity's options
            // stay at their default.
            if(json_options != null && json_options.length() > 0){
                ArrayList<PostVoteOption> optionArrayList = new ArrayList<>();
                for (int i = 0; i < json_options.length(); i++) {
                    PostVoteOption option = new PostVoteOption();
                    JSONObject json_option = json_options.optJSONObject(i);
                    option.setOptionId(json_option.optString("option_id"));
                    option.setDesc(json_option.optString("description"));
                    option.setPoll(json_option.optInt("poll"));
                    // optDouble yields NaN, not 0, when percent is missing or not numeric.
                    option.setPercent(json_option.optDouble("percent"));
                    option.setChoose(json_option.optInt("is_choose") == 1);
                    optionArrayList.add(option);
                }
                entity.setOptions(optionArrayList);
            }
        }

        return entity;
    }
}
