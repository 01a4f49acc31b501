// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.uinfo;

/** Only carried by SDKOptions; the app sets none. */
public interface UserInfoProvider {
}
