/*
 * Recognizes special sources by name and checks whether a source's URI points to an existing file.
 * isDefaultSource and isSystemSource compare the name exactly and case-sensitively, so a source
 * with a null name throws.
 */
package com.evlarix.astrolabe.utils;

import java.io.File;
import java.net.URI;

public class SourceUtils {
    public static boolean isDefaultSource(SourceItem source) {
        return source.getName().equals("default");
    }

    public static boolean isSystemSource(SourceItem source) {
        return source.getName().equals("system");
    }

    public static class SourceItem {
        private String name;
        private String type;
        private String uri;

        public SourceItem(String name, String type, String uri) {
            this.name = name;
            this.type = type;
            this.uri = uri;
        }

        public boolean existsOnDisk() {
            try {
                // Only absolute file: URIs convert to a File; a null or malformed URI, or any
                // other scheme, throws, is caught and is reported as false.
                File f = new File(new URI(uri));
                return f.exists();
            } catch (Exception e) {
                return false;
            }
        }

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }
    }
}
