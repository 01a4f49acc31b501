/*
 * Describes one mission: its id and name, how many times it must be done, how many times it has
 * been done so far, a rewards string, and whether the reward was already given. The class only
 * stores these values. It does not compare currentTimes with requireTimes, so whatever counts as
 * completion is decided by the code that reads them.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class MissionEntity implements ApiModel {
    private int id;
    private int requireTimes;
    private int currentTimes;
    private String rewards;
    private String name;
    /**
     * Defaults to false, so a mission that never had this set reads as not yet rewarded.
     */
    private boolean hasRewarded;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRequireTimes() {
        return requireTimes;
    }

    public void setRequireTimes(int requireTimes) {
        this.requireTimes = requireTimes;
    }

    public int getCurrentTimes() {
        return currentTimes;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasRewarded() {
        return hasRewarded;
    }

    public void setHasRewarded(boolean hasRewarded) {
        this.hasRewarded = hasRewarded;
    }
}
