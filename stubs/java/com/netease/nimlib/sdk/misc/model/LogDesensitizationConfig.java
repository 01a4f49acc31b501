// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.sdk.misc.model;

/** Only carried by SDKOptions; the app sets nothing in it. */
public class LogDesensitizationConfig {
}
