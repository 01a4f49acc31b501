/*
 * Defines the callback and its result for permitting, blocking or deferring to defaults on each
 * message's status bar notification.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface StatusBarNotificationFilter {
    enum FilterPolicy {
        PERMIT, // 允许通过
        DEFAULT, // 听从SDK默认的配置
        DENY // 直接拦截掉
    }

    // 针对收到的每一个消息，SDK在弹出Status Notification前，都会传递该消息给这个函数。
    FilterPolicy apply(IMMessage message);

}
