// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.module.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/** The messages of one session, oldest first. */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter {
    private static final long TIME_GAP = 5 * 60 * 1000;
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    private static final class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase binder;

        Holder(View itemView, MsgViewHolderBase binder) {
            super(itemView);
            this.binder = binder;
        }
    }

    public List<IMMessage> getMessages() {
        return messages;
    }

    /** Adds the message, or replaces the one with the same uuid; returns its position. */
    public int put(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            messages.set(index, message);
            notifyItemChanged(index);
            return index;
        }
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        return messages.size() - 1;
    }

    /** Puts older messages, given newest first, above the list. */
    public void insertOlder(List<IMMessage> newestFirst) {
        for (IMMessage message : newestFirst) {
            if (indexOf(message.getUuid()) < 0) {
                messages.add(0, message);
                notifyItemInserted(0);
            }
        }
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    private static Class<? extends MsgViewHolderBase> holderClass(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
            Class<? extends MsgViewHolderBase> registered = NimUIKitImpl.getViewHolder(message.getAttachment());
            if (registered != null) {
                return registered;
            }
        }
        // Only image messages get a holder of their own here, and every other type, an
        // unregistered custom one included, is shown as text, whereas the kit has separate holders
        // for audio, video, location, file, tip and notification messages and an unknown-type
        // holder for custom ones.
        return message.getMsgType() == MsgTypeEnum.image ? MsgViewHolderPicture.class : MsgViewHolderText.class;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = holderClass(messages.get(position));
        if (!viewTypes.contains(type)) {
            viewTypes.add(type);
        }
        return viewTypes.indexOf(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
        try {
            MsgViewHolderBase binder = viewTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Holder(itemView, binder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IMMessage message = messages.get(position);
        boolean showTime = position == 0 || message.getTime() - messages.get(position - 1).getTime() > TIME_GAP;
        ((Holder) holder).binder.bind(holder.itemView, message, showTime);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
