// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.api;

/** Asked by MessageFragment before it sends a text: may the user still send? */
public interface IMChatCheckInter {
    void checkChatNumber(ChatCheckListener listener);
}
