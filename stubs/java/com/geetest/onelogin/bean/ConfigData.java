// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.bean;

/** The carriers' app ids and keys, which come with a successful pre-fetch (none here). */
public class ConfigData {
    public String cmAppId;
    public String cmAppKey;
    public String cuAppId;
    public String cuAppKey;
    public String ctAppId;
    public String ctAppKey;
}
