package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.UserStats;

import j.b.b_2;
import j.b.c_2;

public class WelfareParser extends ResponseParser<UserStats> {

    @Override
    public UserStats parse(String content) throws b_2 {
        UserStats stats = new UserStats();
        c_2 object = new c_2(content);
        // Without "welfare" the stats keep their defaults. Only an is_show of 1 counts as online;
        // "time" feeds level and "give_time" feeds score.
        if (object.j("welfare")) {
            c_2 stateObj = object.x("welfare");
            stats.setOnline(stateObj.u("is_show")==1);
            stats.setLevel(stateObj.u("time"));
            stats.setScore(stateObj.u("give_time"));
        }
        return stats;
    }

}
