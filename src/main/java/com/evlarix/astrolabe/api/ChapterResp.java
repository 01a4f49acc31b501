/*
 * Models a response made of a list of chapters, each with a title, sort order, start and end index
 * and a list of items. Items carry text, titles, media URLs and integer values such as page
 * number, line count, duration and size. All three types are plain holders filled through setters
 * and read through getters, with no validation or derived values.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.List;

public class ChapterResp implements ApiModel {

    /**
     * Null until setChapters runs; the getter returns the list as stored, so changes made by
     * callers show up here.
     */
    private List<Chapter> chapters;

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }


    /**
     * Implements Serializable directly, so serializing a Chapter also serializes its items list,
     * which must itself be a serializable list of ChapterItem.
     */
    public static class Chapter implements Serializable {

        private String title;

        private int sortOrder;

        /**
         * startIndex and endIndex are stored exactly as set; nothing here checks that start is not
         * past end, and both default to 0.
         */
        private int startIndex;

        private int endIndex;

        /**
         * Null until setItems is called.
         */
        private List<ChapterItem> items;

        public List<ChapterItem> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public void setItems(List<ChapterItem> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        /**
         * Leaf element of a chapter; it is Serializable too, so it can be written out inside a
         * serialized Chapter.
         */
        public static class ChapterItem implements Serializable {

            private String text;

            private String summary;

            private String subtitle;

            private String title;

            private String content;

            /**
             * imageUrl and audioUrl are kept as plain strings; no URL parsing or checking happens
             * here.
             */
            private String imageUrl;

            private String audioUrl;

            private String tag;

            /**
             * All int fields default to 0 when never set, so a stored 0 cannot be told apart from
             * a missing value.
             */
            private int sortOrder;

            private int pageNumber;

            private int lineCount;

            /**
             * duration, width and height are raw integers whose units are not fixed by this class.
             */
            private int duration;

            private int width;

            private int height;

            public String getText() {
                return text;
            }

            public String getSummary() {
                return title;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getTitle() {
                return summary;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public int getSortOrder() {
                return sortOrder;
            }

            public String getContent() {
                return content;
            }

            public int getLineCount() {
                return lineCount;
            }

            public String getTag() {
                return tag;
            }

            public int getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setSummary(String summary) {
                this.title = summary;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setTitle(String title) {
                this.summary = title;
            }

            public void setPageNumber(int pageNumber) {
                this.pageNumber = pageNumber;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setSortOrder(int sortOrder) {
                this.sortOrder = sortOrder;
            }

            public void setLineCount(int lineCount) {
                this.lineCount = lineCount;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }
}
