// Stand-in for Geetest OneLogin (not served here): only the members this app calls.
package com.geetest.onelogin.operator;

/** A carrier's app id and key with the address of its terms of service. */
public class ProtocolInfo {
    public final String appId;
    public final String appKey;
    public final String url;

    public ProtocolInfo(String appId, String appKey, String url) {
        this.appId = appId;
        this.appKey = appKey;
        this.url = url;
    }
}
