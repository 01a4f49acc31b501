/*
 * Serializable record of a rating: an appeal flag, a bad-marking flag, a star count and a list of
 * keyword entities. getMarkList turns that list into plain keyword strings for callers that need
 * only the text.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MarkEntity implements Serializable {
    private boolean isAppeal;
    private boolean isBadMarking;
    private int star;
    /**
     * Starts as an empty list, so getMarkList returns an empty result rather than failing on a
     * fresh object.
     */
    private ArrayList<KeyWordsEntity> marks = new ArrayList<>();

    /**
     * Builds a new list on each call, in the same order as marks, so changing the result leaves
     * this object unchanged. marks must not be null here.
     */
    public ArrayList<String> getMarkList() {
        ArrayList<String> markList = new ArrayList<>();
        for (KeyWordsEntity keyWordsEntity : marks) {
            markList.add(keyWordsEntity.getKeyword());
        }
        return markList;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public ArrayList<KeyWordsEntity> getMarks() {
        return marks;
    }

    public int getStar() {
        return star;
    }

    public boolean isAppeal() {
        return isAppeal;
    }

    public boolean isBadMarking() {
        return isBadMarking;
    }

    public void setAppeal(boolean isAppeal) {
        this.isAppeal = isAppeal;
    }

    public void setBadMarking(boolean isBadMarking) {
        this.isBadMarking = isBadMarking;
    }

    public void setMarks(ArrayList<KeyWordsEntity> marks) {
        this.marks = marks;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
