/*
 * Collects RememberMsgEntity items into an ApiModel response. addMsg appends to the current list,
 * which starts empty, and throws NullPointerException once setMsgs(null) has run.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class RememberMsgEntityListResp implements ApiModel {
    private ArrayList<RememberMsgEntity> msgs = new ArrayList<>();

    public void addMsg(RememberMsgEntity msg) {
        msgs.add(msg);
    }

    public ArrayList<RememberMsgEntity> getMsgs() {
        return msgs;
    }

    public void setMsgs(ArrayList<RememberMsgEntity> msgs) {
        this.msgs = msgs;
    }
}
