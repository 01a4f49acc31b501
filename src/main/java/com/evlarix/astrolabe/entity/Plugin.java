/*
 * Collects the plugin's fields one setter at a time, and each call overwrites the previous value.
 * A fresh instance holds null for the strings and 0 for type and version.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * A plugin package announced by a type 4 push action ("url", "name", "type", "desp", "changes",
 * "pkgName", "ver"); ActionParser stores it as the message's extra.
 */
public class Plugin implements Serializable {
    private String downloadUrl;
    private String name;
    private int type;
    private String description;
    private String changes;
    private String packageName;
    /**
     * All seven fields are Strings or ints, so Java serialization of a Plugin needs nothing beyond
     * the Serializable marker. version takes only whole numbers.
     */
    private int version;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
