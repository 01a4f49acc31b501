/*
 * Holds one poll attached to a post: its id, title and end time, whether the current user has
 * voted, whether the poll is over, and its list of PostVoteOption choices. Multiple selection is
 * described by the isMultiple flag together with multipleNum as the upper limit; the class itself
 * enforces neither.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class PostVoteEntity {
    private boolean hasVote; // 自己是否已经投票
    private boolean isMultiple; //是否可以多选
    private String voteId;
    /**
     * The end time is kept as text, exactly as received; nothing here parses it.
     */
    private String endTime;
    private int multipleNum;//最多可多选数量
    /**
     * Starts as an empty list, so getOptions is non-null unless setOptions is given null.
     */
    private ArrayList<PostVoteOption> options = new ArrayList<>();
    private boolean isOver;
    private int voteResultType;
    private String title;

    public String getEndTime() {
        return endTime;
    }

    public int getMultipleNum() {
        return multipleNum;
    }

    public ArrayList<PostVoteOption> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public String getVoteId() {
        return voteId;
    }

    public int getVoteResultType() {
        return voteResultType;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public void setMultipleNum(int multipleNum) {
        this.multipleNum = multipleNum;
    }

    public void setOptions(ArrayList<PostVoteOption> options) {
        this.options = options;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteResultType(int voteResultType) {
        this.voteResultType = voteResultType;
    }
}
