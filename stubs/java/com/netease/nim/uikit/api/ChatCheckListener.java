// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.api;

/** The host's answer to IMChatCheckInter.checkChatNumber. */
public interface ChatCheckListener {
    void hasChatNumber(int chatNumber);

    void noChatNumber();

    void onException();
}
