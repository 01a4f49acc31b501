/*
 * Collects the data one share action may use: texts, several URL and QR code strings, a mini
 * program name and path, a ticket, a phone, a local thumbnail int, a File and an android.net.Uri.
 * getUrl(userId) builds a tagged variant of url from oiEvent and the user id, and setOiEvent
 * normalizes that event name. Uri is not Serializable, so the field is transient and custom
 * writeObject/readObject carry it as a string.
 */
package com.evlarix.astrolabe.entity;

import android.net.Uri;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShareEntity implements Serializable, ApiModel {
    String title;
    String description;
    String thumbUrl;
    String url;
    String type;
    String picLocUrl;
    String picUrl;
    String qrCode;
    String qrCodeUrl;
    String qrCodeImg;
    /**
     * Kept out of default serialization; writeObject and readObject carry it as its toString form
     * instead.
     */
    transient Uri uri;
    String event;
    String oiEvent;
    String text;
    String miniProgramUserName;
    String ticket;
    String miniProgramPath;
    String phone;
    /**
     * Starts at -1 until setLocalThumbUrl stores another value.
     */
    int localThumbUrl = -1;
    File file;

    public String getDescription() {
        return description;
    }

    public String getEvent() {
        return event;
    }

    public File getFile() {
        return file;
    }

    public int getLocalThumbUrl() {
        return localThumbUrl;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public String getOiEvent() {
        return oiEvent;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicLocUrl() {
        return picLocUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getText() {
        return text;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTicket() {
        // Blank or null tickets come back as "", so callers can use the result without a null
        // check.
        if (StringUtil.isBlank(ticket)) {
            return "";
        }
        return ticket;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl(String userId) {
        // A blank url gives "" even when oiEvent is set.
        if (StringUtil.isBlank(url)) {
            return "";
        }
        // setOiEvent stores either "" or a lowercased name, and only a non-blank event adds the
        // sharefrom parameter.
        if (StringUtil.isNotBlank(this.oiEvent)) {
            // The separator depends on whether url already has a query. url "p?a=1", oiEvent "wx"
            // and userId "7" give "p?a=1&sharefrom=wx_7", while url "p" gives "p?sharefrom=wx_7".
            // userId is appended without encoding.
            if (url.contains("?")) {
                return url + "&sharefrom=" + oiEvent + "_" + userId;
            }
            return url + "?sharefrom=" + oiEvent + "_" + userId;
        }
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setLocalThumbUrl(int localThumbUrl) {
        this.localThumbUrl = localThumbUrl;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public void setOiEvent(String oiEvent) {
        // Blank input is stored as "" instead of null; other input is lowercased with the default
        // locale, so "WX" becomes "wx".
        if (StringUtil.isBlank(oiEvent)) {
            this.oiEvent = "";
            return;
        }
        this.oiEvent = oiEvent.toLowerCase();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicLocUrl(String picLocUrl) {
        this.picLocUrl = picLocUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrCodeImg(String qrCodeImg) {
        this.qrCodeImg = qrCodeImg;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields are written first, then the Uri as a String or null; readObject must read
        // them back in this same order.
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uriString = (String) in.readObject();
        // A null string restores a null uri; otherwise Uri.parse rebuilds it from the saved text.
        uri = uriString == null ? null : Uri.parse(uriString);
    }

}
