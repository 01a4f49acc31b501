/*
 * Carries the figures for redeeming points against a fee: amounts and thresholds as doubles, point
 * counts and a percentage as ints, and two flags. No method here combines them or checks that
 * canUseScore stays within totalScore. Both flags start false and every number starts at 0.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

/**
 * Implements both ApiModel and Serializable; all fields are primitives, so default serialisation
 * covers them.
 */
public class ScoreEntity implements ApiModel, Serializable{

    private double scoreFee;

    private double scoreThreshold;

    private int canUseScore;

    //积分总值
    private int totalScore;

    //积分抵用百分比
    private int percent;

    private double feeThreshold;

    /**
     * Separate from useScore: setting useScore to true does not consult this flag, so the two can
     * disagree.
     */
    private boolean enableUserScore;

    private boolean useScore;//是否使用积分抵用

    public int getCanUseScore() {
        return canUseScore;
    }

    public double getFeeThreshold() {
        return feeThreshold;
    }

    public int getPercent() {
        return percent;
    }

    public double getScoreFee() {
        return scoreFee;
    }

    public double getScoreThreshold() {
        return scoreThreshold;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public boolean isEnableUserScore() {
        return enableUserScore;
    }

    public boolean isUseScore() {
        return useScore;
    }

    public void setCanUseScore(int canUseScore) {
        this.canUseScore = canUseScore;
    }

    public void setEnableUserScore(boolean enableUserScore) {
        this.enableUserScore = enableUserScore;
    }

    public void setFeeThreshold(double feeThreshold) {
        this.feeThreshold = feeThreshold;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setScoreFee(double scoreFee) {
        this.scoreFee = scoreFee;
    }

    public void setScoreThreshold(double scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setUseScore(boolean useScore) {
        this.useScore = useScore;
    }
}
