/*
 * Serializable holder for a Facebook profile's id, name, token and picture URL, so it can travel
 * as an Intent extra.
 */
package com.evlarix.astrolabe.utils.social;

import java.io.Serializable;

public class FacebookUser implements Serializable {
    private String userId;
    private String userName;
    private String userToken;
    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Stores into userToken; getId and getName read back userId and userName.
     */
    public void setToken(String token) {
        userToken = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return this.userId;
    }

    public String getName() {
        return this.userName;
    }
}
