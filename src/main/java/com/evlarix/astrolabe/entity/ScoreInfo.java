/*
 * Holds an integer score together with a double value as an API model that can also be serialized.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class ScoreInfo implements ApiModel, Serializable {
    private int score;
    private double value;

    public int getScore() {
        return score;
    }

    public double getValue() {
        return value;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setValue(double value) {
        this.value = value;
    }

}
