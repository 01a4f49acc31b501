/*
 * Holds a combined-chart pairing result as a plain bean filled through setters. It has one total
 * grade plus an ordered list of AnalysisItem entries. Each entry pairs two planets with an aspect,
 * a star rating and display text. String fields start as empty strings and the list starts empty,
 * so a freshly built object reads without nulls until a setter stores null.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pairing analysis of a combined chart: the total grade and one item per planet aspect.
 */
public class AstroAnalysisResponse implements ApiModel {
    private int totalGrade;
    /**
     * Starts as an empty list. setPlanetAspects stores the given reference without copying it, and
     * getPlanetAspects hands out the live list, so a caller that adds to the returned list changes
     * this response.
     */
    private ArrayList<AnalysisItem> planetAspects = new ArrayList<>();

    public int getTotalGrade() {
        return totalGrade;
    }

    public void setTotalGrade(int totalGrade) {
        this.totalGrade = totalGrade;
    }

    public ArrayList<AnalysisItem> getPlanetAspects() {
        return planetAspects;
    }

    public void setPlanetAspects(ArrayList<AnalysisItem> planetAspects) {
        this.planetAspects = planetAspects;
    }

    /**
     * Implements Serializable directly, so a single item can be serialized apart from the outer
     * response. Ids and star level default to 0, and every text field defaults to an empty string.
     */
    public static class AnalysisItem implements Serializable {
        private int planetsId;
        private int planetsSecId;
        private String title = "";
        private String content = "";
        private int starLevel;
        private String planetsName = "";
        private String aspects = "";
        private String planetsSecName = "";

        public void setPlanetsId(int planetsId) {
            this.planetsId = planetsId;
        }

        public void setPlanetsSecId(int planetsSecId) {
            this.planetsSecId = planetsSecId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public String getPlanetsName() {
            return planetsName;
        }

        public void setPlanetsName(String planetsName) {
            this.planetsName = planetsName;
        }

        public String getAspects() {
            return aspects;
        }

        public void setAspects(String aspects) {
            this.aspects = aspects;
        }

        public void setPlanetsSecName(String planetsSecName) {
            this.planetsSecName = planetsSecName;
        }
    }
}
