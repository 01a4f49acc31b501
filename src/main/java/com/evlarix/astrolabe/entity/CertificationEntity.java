/*
 * Holds a certification payload: a label, a list of MyItem entries with level and experience
 * fields, and a list of Mark keyword counts. The label, level name, name and mark keyword are
 * stored raw and passed through LocaleUtils.translate each time they are read, so the setters take
 * untranslated text. Experience and next-level distance arrive as strings and have int views that
 * fall back to 0.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CertificationEntity implements ApiModel, Serializable {
    /**
     * Starts as an empty list so getList returns a list before setList is called. marks has no
     * such default and stays null until setMarks.
     */
    private ArrayList<MyItem> list = new ArrayList<>();
    private String label;

    public String getLabel() {
        // Translation happens on every read, so the stored label stays the raw value passed to
        // setLabel.
        return LocaleUtils.translate(label);
    }

    public ArrayList<MyItem> getList() {
        return list;
    }

    public ArrayList<Mark> getMarks() {
        return marks;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setList(ArrayList<MyItem> list) {
        this.list = list;
    }

    public void setMarks(ArrayList<Mark> marks) {
        this.marks = marks;
    }

    private ArrayList<Mark> marks;


    public static class MyItem implements Serializable {
        private String uri;

        public String getCredit() {
            return credit;
        }

        public String getExp() {
            return exp;
        }

        /**
         * Parses exp on every call. Any exception, such as from a null or non-numeric exp like
         * "12a", leaves the default 0, while "35" gives 35.
         */
        public int getExpInt() {
            int res = 0;
            try {
                res = Integer.parseInt(exp);
            } catch (Exception e) {
            }
            return res;
        }

        public int getExpLevelLength() {
            return expLevelLength;
        }

        public int getExpThisLevel() {
            return expThisLevel;
        }

        public String getLevel_name() {
            return LocaleUtils.translate(level_name);
        }

        public String getName() {
            return LocaleUtils.translate(name);
        }

        /**
         * Uses the same fallback as getExpInt: a null or non-numeric next_level_distance such as
         * "abc" yields 0, while "7" yields 7.
         */
        public int getNextLevelDistanceInt() {
            int res = 0;
            try {
                res = Integer.parseInt(next_level_distance);
            } catch (Exception e) {
            }
            return res;
        }

        public String getNext_level_distance() {
            return next_level_distance;
        }

        public String getUri() {
            return uri;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public void setExpLevelLength(int expLevelLength) {
            this.expLevelLength = expLevelLength;
        }

        public void setExpThisLevel(int expThisLevel) {
            this.expThisLevel = expThisLevel;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNext_level_distance(String next_level_distance) {
            this.next_level_distance = next_level_distance;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        private String exp;
        private String next_level_distance;
        private int expThisLevel;
        private int expLevelLength;
        private String level_name;
        private String name;
        private String credit;

    }

    /**
     * One keyword with its count and id. Only the keyword passes through LocaleUtils.translate;
     * count and id default to 0 when never set.
     */
    public static class Mark implements Serializable {
        private String keyword;
        private int count;
        private int id;

        public int getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public String getKeyword() {
            return LocaleUtils.translate(keyword);
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
