/*
 * Holds a user's score, level and online flag as plain values. Fields never set read back as 0, 0
 * and false.
 */
package com.evlarix.astrolabe.api;

public class UserStats implements ApiModel {
    private int score;
    private int level;
    private boolean online;

    public int getScore() {
        return score;
    }

    public int getLevel() {
        return level;
    }

    public boolean isOnline() {
        return online;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
