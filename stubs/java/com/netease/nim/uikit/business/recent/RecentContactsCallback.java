// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.recent;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** Digest of a custom message; null leaves it to the recent customization. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** Digest of a tip; null leaves it to the recent customization. */
    String getDigestOfTipMsg(RecentContact recent);

    /** The list is empty: fill the empty area (its list and its layout). */
    void setEmptyData(RecyclerView list, LinearLayout layout);

    /** The empty area's close button was tapped. */
    void onClick(RecyclerView list, LinearLayout layout);
}
