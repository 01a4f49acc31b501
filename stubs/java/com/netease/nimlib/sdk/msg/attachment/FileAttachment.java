// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A file carried by a message. The in-process server keeps the file where it is, so the
 * "uploaded" url is the file's own file:// address.
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String url;
    protected String displayName;

    public FileAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.url = file.toURI().toString();
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            if (!send) {
                object.put("path", path);
            }
            object.put("size", size);
            object.put("url", url);
            object.put("name", displayName);
            putExtra(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    protected void putExtra(JSONObject object) throws JSONException {
    }
}
