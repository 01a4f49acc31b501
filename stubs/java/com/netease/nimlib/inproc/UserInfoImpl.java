// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.inproc;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** The in-process server knows an account by its id only: no profile is ever set through NIM. */
class UserInfoImpl implements NimUserInfo {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }
}
