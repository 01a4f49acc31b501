// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.impl.customization;

import java.io.Serializable;

/** Passed along with chat intents; the chat screens here take nothing from it. */
public class DefaultP2PSessionCustomization implements Serializable {
}
