// Stand-in for the NetEase NIM UI kit (a source module with no artifact), written from the app's calls.
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The chat of one session: its messages, a text input and the "more" panel of actions.
 * Arguments: "account", "type" (SessionTypeEnum), "actionList" (ArrayList of BaseAction).
 */
public class MessageFragment extends Fragment {
    private static final int PAGE = 20;
    private int containerId;
    private String account;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private final List<BaseAction> actions = new ArrayList<>();
    private IMChatCheckInter chatCheckInter;
    private Function1<String, Unit> onMessageSend;
    private CharSequence hint;
    private boolean inputEnabled = true;
    private MsgAdapter adapter;
    private RecyclerView messageList;
    private EditText editText;
    private View sendButton;
    private View moreButton;
    private LinearLayout actionsPanel;
    private boolean loadingOlder;

    private final Observer<List<IMMessage>> incomingObserver = messages -> {
        for (IMMessage message : messages) {
            if (isThisSession(message)) {
                show(message);
            }
        }
    };

    private final Observer<IMMessage> statusObserver = message -> {
        if (isThisSession(message)) {
            show(message);
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            account = arguments.getString("account");
            if (arguments.getSerializable("type") != null) {
                sessionType = (SessionTypeEnum) arguments.getSerializable("type");
            }
            if (arguments.getSerializable("actionList") != null) {
                actions.addAll((List<BaseAction>) arguments.getSerializable("actionList"));
            }
        }
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nim_message_fragment, container, false);
        messageList = root.findViewById(R.id.messageListView);
        editText = root.findViewById(R.id.editTextMessage);
        sendButton = root.findViewById(R.id.buttonSendMessage);
        moreButton = root.findViewById(R.id.buttonMoreFuntionInText);
        actionsPanel = root.findViewById(R.id.actionsLayout);
        adapter = new MsgAdapter();
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        messageList.setAdapter(adapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    loadOlder();
                }
            }
        });
        sendButton.setOnClickListener(v -> onSendClicked());
        moreButton.setOnClickListener(v -> actionsPanel.setVisibility(
                actionsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        for (BaseAction action : actions) {
            action.setContainer(new Container(getActivity(), account, sessionType, this));
            View item = inflater.inflate(R.layout.nim_actions_item_layout, actionsPanel, false);
            ((ImageView) item.findViewById(R.id.imageView)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.textView)).setText(action.getTitleId());
            item.setOnClickListener(v -> action.onClick());
            actionsPanel.addView(item);
        }
        if (hint != null) {
            editText.setHint(hint);
        }
        applyInputEnabled();
        loadOlder();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
    }

    /** Results reach the actions, which pick their own request codes. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setHintText(CharSequence hint) {
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /** false locks the text input, the send button and the actions. */
    public void setupInput(boolean enabled) {
        inputEnabled = enabled;
        applyInputEnabled();
    }

    public void setChatCheckInter(IMChatCheckInter chatCheckInter) {
        this.chatCheckInter = chatCheckInter;
    }

    /**
     * When set, a text that passed the chat check goes to this handler instead of straight out;
     * the handler answers with filterMessage.
     */
    public void setOnMessageSend(Function1<String, Unit> onMessageSend) {
        this.onMessageSend = onMessageSend;
    }

    /** The handler's answer: a passed, non-empty content is sent as the text. */
    public void filterMessage(String content, boolean pass) {
        if (pass && !TextUtils.isEmpty(content)) {
            sendMessage(MessageBuilder.createTextMessage(account, sessionType, content));
            if (editText != null) {
                editText.setText("");
            }
        }
    }

    /** Shows the message; all but tips, which are local notices, are also sent. */
    public void sendMessage(IMMessage message) {
        if (message.getMsgType() != MsgTypeEnum.tip) {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        show(message);
    }

    /** The input panel opened: the newest message comes into view. */
    public void onInputPanelExpand() {
        if (adapter != null && adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void onSendClicked() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (chatCheckInter == null) {
            submit(text);
            return;
        }
        chatCheckInter.checkChatNumber(new ChatCheckListener() {
            @Override
            public void hasChatNumber(int chatNumber) {
                submit(text);
            }

            @Override
            public void noChatNumber() {
            }

            @Override
            public void onException() {
            }
        });
    }

    private void submit(String text) {
        if (onMessageSend != null) {
            onMessageSend.invoke(text);
        } else {
            filterMessage(text, true);
        }
    }

    private void applyInputEnabled() {
        if (editText == null) {
            return;
        }
        editText.setEnabled(inputEnabled);
        sendButton.setEnabled(inputEnabled);
        moreButton.setEnabled(inputEnabled);
        if (!inputEnabled) {
            actionsPanel.setVisibility(View.GONE);
        }
    }

    private boolean isThisSession(IMMessage message) {
        return message.getSessionType() == sessionType && TextUtils.equals(message.getSessionId(), account);
    }

    private void show(IMMessage message) {
        if (adapter == null) {
            return;
        }
        int position = adapter.put(message);
        if (position == adapter.getItemCount() - 1) {
            messageList.scrollToPosition(position);
        }
    }

    /** One more page above the oldest message shown. */
    private void loadOlder() {
        if (loadingOlder || account == null) {
            return;
        }
        loadingOlder = true;
        List<IMMessage> shown = adapter.getMessages();
        IMMessage anchor = shown.isEmpty()
                ? MessageBuilder.createEmptyMessage(account, sessionType, System.currentTimeMillis())
                : shown.get(0);
        boolean first = shown.isEmpty();
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, PAGE, true, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        loadingOlder = false;
                        if (result != null && !result.isEmpty() && adapter != null) {
                            adapter.insertOlder(result);
                            if (first) {
                                messageList.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }
                });
    }
}
