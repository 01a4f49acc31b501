/*
 * Plain data holder for an API response that carries a total count, a URI string and a list of
 * users, each user a map of string keys to string values. The getters and setters only read and
 * write these fields.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.List;
import java.util.Map;

public class LiveCountResp implements ApiModel {

    private int total_number;
    private String uri;
    private List<Map<String, String>> users;


    public int getTotal_number() {
        return total_number;
    }

    public String getUri() {
        return uri;
    }

    public List<Map<String, String>> getUsers() {
        return users;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUsers(List<Map<String, String>> users) {
        this.users = users;
    }

}
