/*
 * Holds link items, each keeping a plain title and url beside an encoded url and name that are
 * read back through locale translation.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.util.ArrayList;

public class LinkList implements ApiModel {
    ArrayList<LinkItem> items = new ArrayList<>();

    public ArrayList<LinkItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<LinkItem> items) {
        this.items = items;
    }

    /**
     * Declared as an inner, non-static class, so each LinkItem must be created through an existing
     * LinkList instance.
     */
    public class LinkItem {
        String title;
        String url;
        String encodedUrl;
        String encodedName;

        /**
         * Returns an empty string for any title that StringUtil.isBlank reports as blank.
         */
        public String getTitle() {
            if (StringUtil.isBlank(title)) {
                return "";
            }
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Reads the encoded url field, not url, and returns it through LocaleUtils.translate; the
         * two url fields are set independently.
         */
        public String decodeUrl() {
            return LocaleUtils.translate(encodedUrl);
        }

        public String decodeName() {
            return LocaleUtils.translate(encodedName);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setEncodedUrl(String encodedUrl) {
            this.encodedUrl = encodedUrl;
        }

        public void setEncodedName(String encodedName) {
            this.encodedName = encodedName;
        }
    }
}
