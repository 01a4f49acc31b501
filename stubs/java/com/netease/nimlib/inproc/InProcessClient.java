// Stand-in for NetEase NIM (not served by any registry here), written from the app's calls.
package com.netease.nimlib.inproc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM server and the client in one, kept in memory for the life of the process. Every account
 * has its own history, recent contacts and inbox; the observers belong to the account logged in
 * here. A P2P message reaches its receiver's side at once: if the receiver is the logged-in account
 * the receive observers get it, otherwise it waits in that account's inbox until it logs in here.
 * Custom attachments cross over as JSON and are rebuilt by the registered MsgAttachmentParser.
 */
public class InProcessClient implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        UserService, FriendService, MixPushService {
    private static final InProcessClient INSTANCE = new InProcessClient();
    private static Handler mainHandler;

    private static final class AccountData {
        final Map<String, List<MessageImpl>> history = new HashMap<>();
        final Map<String, RecentContactImpl> recents = new HashMap<>();
        final List<MessageImpl> inbox = new ArrayList<>();
    }

    private final Map<String, AccountData> accounts = new HashMap<>();
    private final Map<String, UserInfoImpl> users = new HashMap<>();
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private MsgAttachmentParser attachmentParser;
    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private String chattingAccount;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    public static InProcessClient get() {
        return INSTANCE;
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /**
     * A new process of the app: its client starts signed out and with no observers, while the
     * server side (accounts, histories, inboxes) stays as it was.
     */
    public synchronized void startClient() {
        account = null;
        status = StatusCode.UNLOGIN;
        chattingAccount = null;
        chattingType = SessionTypeEnum.None;
        statusObservers.clear();
        receiveObservers.clear();
        msgStatusObservers.clear();
        recentObservers.clear();
    }

    // ---- auth ----

    @Override
    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty token logs in here, while the SDK's server rejects a token that does not
        // match the account.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return Future.failed(ResponseCode.RES_EPASSWORD);
        }
        account = info.getAccount();
        user(account);
        // Both status changes fire at once, one after the other, where the SDK reports LOGINED
        // only after the server has replied.
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        AccountData data = data(account);
        if (!data.inbox.isEmpty()) {
            List<IMMessage> delivered = new ArrayList<IMMessage>(data.inbox);
            data.inbox.clear();
            dispatch(receiveObservers, delivered);
        }
        return Future.success(info);
    }

    @Override
    public synchronized void logout() {
        if (account == null) {
            return;
        }
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    private void setStatus(StatusCode status) {
        this.status = status;
        dispatch(statusObservers, status);
    }

    // ---- messages ----

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageImpl sent = (MessageImpl) message;
        if (status != StatusCode.LOGINED) {
            sent.setStatus(MsgStatusEnum.fail);
            dispatch(msgStatusObservers, message);
            return Future.failed(ResponseCode.RES_EXCEPTION);
        }
        // The server knows no nicknames: the account stands in for one.
        sent.markSent(account, account);
        List<RecentContact> changed = new ArrayList<>();
        changed.add(store(data(account), sent, false).copy());
        dispatch(msgStatusObservers, message);
        if (sent.getSessionType() == SessionTypeEnum.P2P && sent.getSessionId() != null) {
            MsgAttachment attachment = sent.getAttachment();
            if (sent.getMsgType() == MsgTypeEnum.custom) {
                String json = attachment == null ? null : attachment.toJson(true);
                attachment = json == null || attachmentParser == null ? null : attachmentParser.parse(json);
            }
            deliver(sent.getSessionId(), sent.receivedCopy(attachment), changed);
        }
        dispatch(recentObservers, changed);
        return Future.success(null);
    }

    private void deliver(String receiver, MessageImpl received, List<RecentContact> changed) {
        boolean online = receiver.equals(account);
        if (!received.getSessionId().equals(receiver)) {
            boolean open = online && received.getSessionType() == chattingType
                    && received.getSessionId().equals(chattingAccount);
            RecentContactImpl recent = store(data(receiver), received, received.countsUnread() && !open);
            if (online) {
                changed.add(recent.copy());
            }
        }
        if (online) {
            dispatch(receiveObservers, Collections.<IMMessage>singletonList(received));
        } else {
            data(receiver).inbox.add(received);
        }
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        if (account == null) {
            return Future.failed(ResponseCode.RES_EXCEPTION);
        }
        RecentContactImpl recent = store(data(account), (MessageImpl) message, false);
        dispatch(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        if (notify) {
            dispatch(receiveObservers, Collections.singletonList(message));
        }
        return Future.success(null);
    }

    /** Takes the message back from both sides; unread counts stay as they were. */
    @Override
    public synchronized InvocationFuture<Void> revokeMessage(IMMessage message) {
        // No time limit is checked here and the receiver gets no revoke notification, whereas the
        // SDK refuses to revoke a message older than the server's limit and tells the other side.
        if (account == null || !remove(data(account), message.getSessionType(), message.getSessionId(), message.getUuid())) {
            return Future.failed(ResponseCode.RES_EXCEPTION);
        }
        if (message.getSessionType() == SessionTypeEnum.P2P && message.getDirect() == MsgDirectionEnum.Out) {
            AccountData receiver = accounts.get(message.getSessionId());
            if (receiver != null) {
                remove(receiver, SessionTypeEnum.P2P, account, message.getUuid());
                for (Iterator<MessageImpl> it = receiver.inbox.iterator(); it.hasNext(); ) {
                    if (it.next().getUuid().equals(message.getUuid())) {
                        it.remove();
                    }
                }
            }
        }
        return Future.success(null);
    }

    /** Read receipts are not kept: nothing in the app reads them back. */
    @Override
    public synchronized InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return account == null ? Future.<Void>failed(ResponseCode.RES_EXCEPTION) : Future.<Void>success(null);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist, boolean persistClear) {
        if (account == null) {
            return Future.failed(ResponseCode.RES_EXCEPTION);
        }
        List<MessageImpl> history = data(account).history.get(key(anchor.getSessionType(), anchor.getSessionId()));
        List<IMMessage> result = new ArrayList<>();
        if (history != null) {
            int end = history.size();
            for (int i = 0; i < history.size(); i++) {
                if (history.get(i).getUuid().equals(anchor.getUuid())) {
                    end = i;
                }
            }
            for (int i = end - 1; i >= 0 && result.size() < limit; i--) {
                if (history.get(i).getTime() <= anchor.getTime()) {
                    result.add(history.get(i));
                }
            }
        }
        return Future.success(result);
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
        if (account != null && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, sessionType);
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<>();
        if (account != null) {
            for (RecentContactImpl recent : data(account).recents.values()) {
                result.add(recent.copy());
            }
            Collections.sort(result, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        }
        return Future.success(result);
    }

    @Override
    public synchronized void deleteRecentContact(RecentContact recent) {
        if (account != null && recent != null) {
            data(account).recents.remove(key(recent.getSessionType(), recent.getContactId()));
        }
    }

    /** Stores the app's tag on the conversation. */
    @Override
    public synchronized void updateRecent(RecentContact recent) {
        if (account == null || recent == null) {
            return;
        }
        RecentContactImpl stored = data(account).recents.get(key(recent.getSessionType(), recent.getContactId()));
        if (stored != null) {
            stored.setTag(recent.getTag());
            dispatch(recentObservers, Collections.<RecentContact>singletonList(stored.copy()));
        }
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        if (this.account != null) {
            data(this.account).history.remove(key(sessionType, account));
        }
    }

    /** The server's copy is the same store as the local one here. */
    @Override
    public void clearServerHistory(String sessionId, SessionTypeEnum sessionType) {
        // So the local history goes as well, unlike the SDK, where clearing the server's copy
        // leaves the local messages alone.
        clearChattingHistory(sessionId, sessionType);
    }

    @Override
    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (this.account == null) {
            return;
        }
        RecentContactImpl recent = data(this.account).recents.get(key(sessionType, account));
        if (recent != null && recent.getUnreadCount() != 0) {
            recent.setUnreadCount(0);
            dispatch(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        if (account != null) {
            for (RecentContactImpl recent : data(account).recents.values()) {
                total += recent.getUnreadCount();
            }
        }
        return total;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(msgStatusObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    /** Nothing in the app sends custom notifications, so no observer is ever called. */
    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
    }

    // ---- users, friends, push ----

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String id : accounts) {
            result.add(user(id));
        }
        return Future.success(result);
    }

    /** The in-process server keeps no blacklists. */
    @Override
    public boolean isInBlackList(String account) {
        return false;
    }

    /** Push is a device matter: nothing is registered and nothing is pushed. */
    @Override
    public InvocationFuture<Void> enable(boolean enable) {
        return Future.success(null);
    }

    @Override
    public boolean isPushNoDisturbConfigExist() {
        // Always false here, while the SDK reports whether a no-disturb setting for push has been
        // saved.
        return false;
    }

    // ---- store ----

    private AccountData data(String id) {
        AccountData data = accounts.get(id);
        if (data == null) {
            data = new AccountData();
            accounts.put(id, data);
        }
        return data;
    }

    private UserInfoImpl user(String id) {
        UserInfoImpl user = users.get(id);
        if (user == null) {
            user = new UserInfoImpl();
            users.put(id, user);
        }
        return user;
    }

    private static String key(SessionTypeEnum type, String sessionId) {
        return type + "/" + sessionId;
    }

    /** Appends (or, for a resent message, replaces) the message and updates its conversation. */
    private static RecentContactImpl store(AccountData data, MessageImpl message, boolean countUnread) {
        String key = key(message.getSessionType(), message.getSessionId());
        List<MessageImpl> history = data.history.get(key);
        if (history == null) {
            history = new ArrayList<>();
            data.history.put(key, history);
        }
        for (Iterator<MessageImpl> it = history.iterator(); it.hasNext(); ) {
            if (it.next().getUuid().equals(message.getUuid())) {
                it.remove();
            }
        }
        history.add(message);
        RecentContactImpl recent = data.recents.get(key);
        if (recent == null) {
            recent = new RecentContactImpl(message.getSessionId(), message.getSessionType());
            data.recents.put(key, recent);
        }
        recent.update(message);
        if (countUnread) {
            recent.setUnreadCount(recent.getUnreadCount() + 1);
        }
        return recent;
    }

    /** Removes one message; the conversation then shows the message before it. */
    private static boolean remove(AccountData data, SessionTypeEnum type, String sessionId, String uuid) {
        String key = key(type, sessionId);
        List<MessageImpl> history = data.history.get(key);
        if (history == null) {
            return false;
        }
        boolean removed = false;
        for (Iterator<MessageImpl> it = history.iterator(); it.hasNext(); ) {
            if (it.next().getUuid().equals(uuid)) {
                it.remove();
                removed = true;
            }
        }
        RecentContactImpl recent = data.recents.get(key);
        if (removed && recent != null && !history.isEmpty()) {
            recent.update(history.get(history.size() - 1));
        }
        return removed;
    }

    // ---- observers ----

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Observers run on the main thread, at once when already there. */
    private static <T> void dispatch(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : observers) {
            Looper main = Looper.getMainLooper();
            if (main == null || Looper.myLooper() == main) {
                observer.onEvent(event);
            } else {
                synchronized (InProcessClient.class) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(main);
                    }
                }
                mainHandler.post(() -> observer.onEvent(event));
            }
        }
    }
}
