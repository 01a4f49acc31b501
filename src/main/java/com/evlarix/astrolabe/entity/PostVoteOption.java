/*
 * Holds one poll choice: its id and text, the vote count in poll, its share in percent, and
 * whether the current user picked it.
 */
package com.evlarix.astrolabe.entity;

public class PostVoteOption {
    /**
     * Stored as given; nothing here recomputes it from poll.
     */
    private double percent;
    private int poll;
    private boolean isChoose;
    private String optionId;
    private String desc;


    public String getDesc() {
        return desc;
    }

    public String getOptionId() {
        return optionId;
    }

    public double getPercent() {
        return percent;
    }

    public int getPoll() {
        return poll;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }
}
