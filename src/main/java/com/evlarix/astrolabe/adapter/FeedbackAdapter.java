/*
 * Shows a feedback conversation in a RecyclerView, drawing requests and responses with two
 * different row layouts. Messages are only appended, through addMessage or addMessages, and each
 * append refreshes the whole list. getItemViewType derives the view type from isResponse, and
 * onCreateViewHolder uses it to pick the layout. onBindViewHolder checks isResponse again to
 * choose which holder to cast to, so both checks must agree for every message. getFirstId and
 * getLastId report the ids at the two ends of the list.
 */
package com.evlarix.astrolabe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.FeedbackMsg;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {
    Activity activity;
    private List<FeedbackMsg> messages = new ArrayList<>();

    public FeedbackAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addMessage(FeedbackMsg msg) {
        messages.add(msg);
        notifyDataSetChanged();
    }

    public void addMessages(List<FeedbackMsg> msgList) {
        messages.addAll(msgList);
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for an empty list, otherwise the id of the last appended message; after adding ids
     * 5, 6 and 7 it returns 7.
     */
    public int getLastId() {
        int id;
        if (messages.size() == 0) {
            id = 0;
        } else {
            id = messages.get(messages.size() - 1).getId();
        }
        return id;
    }

    /**
     * Like getLastId but for the oldest entry: 0 when empty, otherwise the first message's id.
     */
    public int getFirstId() {
        int id;
        if (messages.size() == 0) {
            id = 0;
        } else {
            id = messages.get(0).getId();
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackMsg msg = messages.get(position);
        // Responses map to 1 and requests to 0; onCreateViewHolder branches on exactly the value
        // 1.
        return msg.isResponse() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with a null root, so the layout_* attributes on each row's root view
        // are not applied.
        return viewType == 1 ? new ResponseMsgHolder(LayoutInflater.from(activity).inflate(2131493023, null, false)) :
                new RequestMsgHolder(LayoutInflater.from(activity).inflate(2131493024, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackMsg msg = messages.get(position);
        if (msg.isResponse()) {
            ResponseMsgHolder responseHolder = (ResponseMsgHolder) holder;
            responseHolder.textView.setText(msg.getContent());
        } else {
            RequestMsgHolder requestHolder = (RequestMsgHolder) holder;
            requestHolder.textView.setText(msg.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Both holders bind one text view with the same id and differ only in the layout they wrap.
     */
    class ResponseMsgHolder extends com.aspsine.irecyclerview.IViewHolder {
        TextView textView;

        public ResponseMsgHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.msg);
        }
    }

    class RequestMsgHolder extends com.aspsine.irecyclerview.IViewHolder {
        TextView textView;

        public RequestMsgHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.msg);
        }
    }
}
