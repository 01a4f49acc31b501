/*
 * Wraps the list of chart types that the screens show as tabs. Each AstroType2 carries display
 * text, a link and several int settings. Unlike the other lists in these models, list has no
 * initializer, so getList returns null until setList is called. AstroType2 starts every string
 * empty and every int at 0.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The chart types offered as tabs on the chart screens.
 */
public class AstroList implements ApiModel {
    /**
     * Has no default value, so callers must check for null before iterating; setList is the only
     * shown way it gets a value.
     */
    private ArrayList<AstroType2> list;

    public ArrayList<AstroType2> getList() {
        return list;
    }

    public void setList(ArrayList<AstroType2> list) {
        this.list = list;
    }

    /**
     * Implements Serializable directly, so a single chart type can be serialized apart from the
     * list that holds it.
     */
    public static class AstroType2 implements Serializable {
        private String name = "";
        private String showName = "";
        private String title = "";
        private String question = "";
        private int astroType;
        private String href = "";
        /**
         * Kept as an opaque string and returned exactly as set; no parsing or format check happens
         * here.
         */
        private String dateParam = "";
        /**
         * showTab, sideIndex, returnPlanet, intervalType and planetMode are plain int codes that
         * default to 0. The class enforces no range on them and gives the values no meaning.
         */
        private int showTab;
        private int sideIndex;
        private int returnPlanet;
        private int intervalType;
        private int planetMode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getAstroType() {
            return astroType;
        }

        public void setAstroType(int astroType) {
            this.astroType = astroType;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getDateParam() {
            return dateParam;
        }

        public void setDateParam(String dateParam) {
            this.dateParam = dateParam;
        }

        public int getShowTab() {
            return showTab;
        }

        public void setShowTab(int showTab) {
            this.showTab = showTab;
        }

        public int getSideIndex() {
            return sideIndex;
        }

        public void setSideIndex(int sideIndex) {
            this.sideIndex = sideIndex;
        }

        public int getReturnPlanet() {
            return returnPlanet;
        }

        public void setReturnPlanet(int returnPlanet) {
            this.returnPlanet = returnPlanet;
        }

        public int getIntervalType() {
            return intervalType;
        }

        public void setIntervalType(int intervalType) {
            this.intervalType = intervalType;
        }

        public int getPlanetMode() {
            return planetMode;
        }

        public void setPlanetMode(int planetMode) {
            this.planetMode = planetMode;
        }
    }
}
