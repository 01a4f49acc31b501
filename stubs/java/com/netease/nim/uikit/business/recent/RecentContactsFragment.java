// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.recent;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The logged-in account's conversations, pinned ones (non-zero tag) first, then newest first.
 * The argument "tarotAccid" names a contact left out of the list.
 */
public class RecentContactsFragment extends Fragment {
    public interface EmptyListener {
        void isEmpty(boolean isEmpty);
    }

    private RecentContactsCallback callback;
    private EmptyListener emptyListener;
    private boolean msgLoaded;
    private final List<RecentContact> items = new ArrayList<>();
    private RecyclerView recentList;
    private LinearLayout emptyLayout;
    private RecyclerView recommendList;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecentAdapter();

    private final Observer<List<RecentContact>> recentObserver = recents -> refresh();
    private final Observer<StatusCode> statusObserver = status -> {
        if (status == StatusCode.LOGINED) {
            refresh();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /** false lets the next requestMessages load the list again. */
    public void setMsgLoaded(boolean msgLoaded) {
        this.msgLoaded = msgLoaded;
    }

    /** Loads the list unless it was loaded since the last setMsgLoaded(false); delay defers the load by 250 ms. */
    public void requestMessages(boolean delay) {
        if (msgLoaded) {
            return;
        }
        msgLoaded = true;
        if (delay && getView() != null) {
            getView().postDelayed(this::refresh, 250);
        } else {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nim_recent_contacts, container, false);
        recentList = root.findViewById(R.id.recycler_view);
        emptyLayout = root.findViewById(R.id.emptyBg);
        recommendList = root.findViewById(R.id.list_recomm);
        recentList.setLayoutManager(new LinearLayoutManager(getContext()));
        recentList.setAdapter(adapter);
        recommendList.setLayoutManager(new LinearLayoutManager(getContext()));
        root.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(recommendList, emptyLayout);
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
    }

    private void refresh() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (!isAdded() || recentList == null || code != ResponseCode.RES_SUCCESS || recents == null) {
                    return;
                }
                String excluded = getArguments() == null ? null : getArguments().getString("tarotAccid");
                items.clear();
                int unread = 0;
                for (RecentContact recent : recents) {
                    if (TextUtils.isEmpty(excluded) || !excluded.equals(recent.getContactId())) {
                        items.add(recent);
                        unread += recent.getUnreadCount();
                    }
                }
                Collections.sort(items, (a, b) -> a.getTag() != b.getTag()
                        ? Long.compare(b.getTag(), a.getTag()) : Long.compare(b.getTime(), a.getTime()));
                adapter.notifyDataSetChanged();
                boolean empty = items.isEmpty();
                recentList.setVisibility(empty ? View.GONE : View.VISIBLE);
                emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (callback != null) {
                    if (empty) {
                        callback.setEmptyData(recommendList, emptyLayout);
                    }
                    callback.onRecentContactsLoaded();
                    callback.onUnreadCountChange(unread);
                }
                if (emptyListener != null) {
                    emptyListener.isEmpty(empty);
                }
            }
        });
    }

    private String digestOf(RecentContact recent) {
        String digest = null;
        if (callback != null) {
            if (recent.getMsgType() == MsgTypeEnum.custom) {
                digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            } else if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
            }
        }
        return digest != null ? digest : NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
    }

    private final class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_list_item, parent, false);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecentContact recent = items.get(position);
            View itemView = holder.itemView;
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(recent.getContactId());
            String name = user == null || TextUtils.isEmpty(user.getName()) ? recent.getContactId() : user.getName();
            ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(name);
            Glide.with(itemView).load(user == null ? null : user.getAvatar()).placeholder(R.drawable.default_avator)
                    .into((ImageView) itemView.findViewById(R.id.img_head));
            TextView message = itemView.findViewById(R.id.tv_message);
            message.setText(digestOf(recent));
            String color = NimUIKitImpl.getRecentCustomization().getDefaultDigestColor(recent);
            try {
                message.setTextColor(TextUtils.isEmpty(color) ? Color.GRAY : Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                message.setTextColor(Color.GRAY);
            }
            ((TextView) itemView.findViewById(R.id.tv_date_time)).setText(TimeUtil.getDateTimeString(recent.getTime(), "MM-dd HH:mm"));
            TextView unread = itemView.findViewById(R.id.unread_number_tip);
            unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(recent.getUnreadCount()));
            itemView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onItemClick(recent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
