/*
 * Checked exception carrying a message plus an optional integer code and extra string; callers
 * such as ProfileUpdateCallback branch on getCode().
 */
package com.evlarix.astrolabe.api;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when built with the message-only constructor; extra stays null unless the
     * three-argument form is used.
     */
    private int code = 0;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public int getCode() {
        return code;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public ApiException(int code, String detailMessage, String extra) {
        super(detailMessage);
        this.code = code;
        this.extra = extra;
    }


}
