/*
 * Serializable holder for one URL, read by NavAction when actionType is 2.
 */
package com.evlarix.astrolabe.action;

import java.io.Serializable;

public class WebAction implements Serializable {
    private static final long serialVersionUID = 1005308634516951984L;
    private String url;

    public String getUrl() {
        return url;
    }

}
