/*
 * Runs a one-to-one chat screen on the IM SDK's P2P message activity, adding a header about the
 * other party, a daily message quota, order handling and a recommendation panel. Start-up goes
 * initToolBar, then parseIntent, which reads account, order and referrer from extras or a deep
 * link, binds views and loads the chat detail either at once or after the login broadcast.
 * refreshView then branches on voice origin, service order, divination order or master info. The
 * quota fields are filled by loadFollowStatus, lowered by msgStatusObserver and read by
 * refreshTipText and checkChatNumber. Orders end through finishOrder or a timer on the order's end
 * time, and the review dialog's confirm button is unlocked by CountdownRunnable.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evlarix.astrolabe.R;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import de.hdodenhof.circleimageview.CircleImageView;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.AccompanyChatResult;
import com.evlarix.astrolabe.api.DivinationResult;
import com.evlarix.astrolabe.api.ArticleInfo;
import com.evlarix.astrolabe.api.parser.AccompanyListParser;
import com.evlarix.astrolabe.api.parser.UserProfileParser;
import com.evlarix.astrolabe.entity.AbuseBody;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.DivinationEntity;
import com.evlarix.astrolabe.entity.FilterContent;
import com.evlarix.astrolabe.entity.FilterMessage;
import com.evlarix.astrolabe.entity.LimitDeleteBody;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.evlarix.astrolabe.utils.AppSettings;
import com.evlarix.astrolabe.utils.BroadcastUtil;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;
import com.evlarix.astrolabe.utils.uikit.action.ArchivesAction;
import com.evlarix.astrolabe.utils.uikit.action.ImageAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import kotlin.Unit;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.LiveEventBusHelper;

/**
 * Implements IMChatCheckInter so the message fragment can query checkChatNumber; the fragment gets
 * this activity as its checker 500 ms after fragment() builds it, and again in loadFollowStatus
 * for plain chats.
 */
public class IMChatActivity extends P2PMessageActivity implements IMChatCheckInter {

    private ImageView backView; // 返回
    private ImageView vipView; // V标志
    private CircleImageView avatarView; // 头像
    private TextView nameView; // 昵称
    private TextView priceView; // 价格
    private TextView descView; // 内容描述
    private ImageView callView; // 打电话
    private ImageView actionView; // 更多操作
    private TextView commonNameView;
    private LinearLayout tipLayout; // 提示
    private TextView tipView; // 私信次数提示
    private TextView followView; // 关注
    private LinearLayout bottomLayout; // 底部
    private LinearLayout actionLayout;
    private Button markButton; // 评价
    private Button consultButton; // 继续咨询
    private Button finishButton; // 结束本次咨询
    private LinearLayout tarotServiceLayout; // 塔罗服务
    private TextView astroHintView; // 测算师提示内容
    /**
     * Filled by refreshView from the loaded detail's uid, so it stays unset until loadChatDetail
     * succeeds; onConsultClick does nothing while it is empty.
     */
    private String uid; // uid
    private String account; // 云信账号
    /**
     * Overwritten by parseIntent with the "orderId" extra, which may be absent, and by
     * parseTarotIntent from a deep link; applyOrderEntity adopts the order's own id only when this
     * is still empty.
     */
    private String orderId = "";
    /**
     * Null until loadChatDetail parses a response; most handlers return early while it is null,
     * and onActivityResult reloads it after an evaluation.
     */
    private DivinationResult chatDetail;
    /**
     * Referrer chain sent with navigation and follow calls: each source found in parseIntent is
     * prefixed with a "..." separator, so an "r" extra of "msgtab" gives "msgtab...IMChat".
     * parseIntent runs again on every new intent, so prefixes accumulate on a reused instance.
     */
    private String referrer = "IMChat";
    /**
     * Latest intent delivered to onNewIntent; fragment() falls back to it for deep-link parsing
     * when the account is still empty.
     */
    private Intent newIntent;
    /**
     * Follow flag per recommended uid, seeded from each entity's is_follow in loadAccompanyList
     * and set to 1 after followUser succeeds; the recommendation grid reads it to pick each row's
     * action label.
     */
    private Map<Integer, Integer> followStates = new HashMap<>();
    /**
     * "com.evlarix.updateaccompany" reloads the quota. "com.evlarix.nimlogin" loads the chat detail,
     * which parseIntent defers when the IM client is not yet logged in. Registered in initToolBar
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlarix.updateaccompany")) {
                loadFollowStatus();
            } else if (intent.getAction().equals("com.evlarix.nimlogin")) {
                loadChatDetail();
            }
        }
    };
    private boolean isTarotHelper = false; // 是否是塔罗客服
    private RelativeLayout followLayout; // 推荐关注
    private ImageView closeFollowView; // 关闭
    private RecyclerView followList;
    private TextView changeView;
    private AccompanyAdapter accompanyAdapter;
    private View orderPopupView;
    private PopupWindow orderPopup;
    private RecyclerView orderRecycler;
    private LinearLayout orderRootLayout;
    /**
     * Package-private because ReviewClickListener dismisses it after ending the order.
     */
    Dialog finishDialog;
    private Button cancelButton;
    /**
     * confirmButton and countdownSeconds are package-private so CountdownRunnable can lower the
     * count and relabel or unlock the button on each tick.
     */
    Button confirmButton;
    int countdownSeconds;
    private Dialog quitDialog; // 退出提示弹窗
    /**
     * Holds the single pending end-of-chat timer; scheduleTimeout and onChatEnded cancel it before
     * replacing or finishing.
     */
    private Timer endTimer;
    /**
     * -1 means the quota has not been loaded yet, and checkChatNumber reports onException for that
     * value. Each message sent successfully in this chat lowers it by one.
     */
    private int chatNumber = -1;
    /**
     * When followNumber and noFollowNumber are both -1 the quota does not apply: the tip is hidden
     * and checkChatNumber answers hasChatNumber for every check. When both are 0, refreshTipText
     * reports that private chat is unsupported here.
     */
    private int followNumber; // 关注后可发送的数量
    private int noFollowNumber; // 未关注可发送的数量
    private boolean isFollowed; // 是否关注
    private PopupWindow moreMenu;
    private TextView blacklistView;

    private Dialog reportDialog; // 举报弹出框
    private EditText reportInput;
    private ImageView reportCloseView;
    private Button reportCommitButton;

    /**
     * Number of recommendations requested; loadMore steps it by 3 and wraps past 30, and
     * loadAccompanyList always shows the last three returned.
     */
    private int recommendCount = 3;
    /**
     * Set from the "is_from_voice" extra; when true, refreshTipText does nothing, loadFollowStatus
     * leaves input and tip alone, checkChatNumber always answers hasChatNumber, and the avatar,
     * call, action and order buttons are never wired.
     */
    private boolean fromVoice = false;
    /**
     * Cleared in both the success and failure callbacks of filterMessage2; a send attempted while
     * a check is in flight is dropped rather than queued.
     */
    private boolean filtering = false; // 违禁词过滤请求进行中

    /**
     * Main-thread handler that carries the review countdown ticks; the review dialog's dismiss
     * listener clears every callback on it, which stops the countdown.
     */
    private Handler handler = new Handler();
    /**
     * Server "msg" from the last getChatLimit reply; when non-empty it replaces the computed tip
     * text and hides the follow button.
     */
    private String reason = "";

    /**
     * Counts down the local quota and redraws the tip when a message in this chat is sent. Registered
     * in parseIntent and removed in onDestroy.
     */
    private final Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {

        @Override
        public void onEvent(IMMessage imMessage) {
            // Only successful outgoing messages in this conversation count against the quota;
            // failures, incoming messages and other sessions leave chatNumber unchanged.
            if (imMessage.getDirect() != MsgDirectionEnum.Out || imMessage.getStatus() != MsgStatusEnum.success
                    || !TextUtils.equals(account, imMessage.getSessionId())) {
                return;
            }
            chatNumber--;
            refreshTipText();
        }

    };

    /**
     * Feeds the three-column recommendation grid. Items are a private copy set through setItems,
     * and each row's action label is derived from the entity's uri and its followStates entry,
     * then read back by handleAction to decide what a tap does.
     */
    class AccompanyAdapter extends RecyclerView.Adapter<AccompanyAdapter.AccompanyHolder> {

        private ArrayList<AccompanyChatEntity> items = new ArrayList<>();

        @Override
        public AccompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccompanyHolder(View.inflate(parent.getContext(), 2131493161, null));
        }

        @Override
        public void onBindViewHolder(AccompanyHolder holder, int position) {
            AccompanyChatEntity entity = items.get(position);
            // Glide refuses to start a load for a destroyed activity, so the avatar load is
            // skipped once the screen is gone.
            if (!IMChatActivity.this.isDestroyed()) {
                Glide.with(IMChatActivity.this).load(entity.getAvatar()).into(holder.avatarView);
            }
            holder.nameText.setText(entity.getNickname());
            holder.introText.setText(entity.getIntroduce());
            // Label choice: an entity without a uri gets one of two follow-related strings, picked
            // by whether its followStates value is 0; an entity with a uri gets a third string.
            // The label is the row's only state, since handleAction compares the shown text with
            // these same strings.
            Integer integer = followStates.get(entity.getUid());
            if (TextUtils.isEmpty(entity.getUri())) {
                if (integer == 0) {
                    holder.actionText.setText(getResources().getString(2131820779));
                } else {
                    holder.actionText.setText(getResources().getString(2131820610));
                }
            } else {
                holder.actionText.setText(getResources().getString(2131820918));
            }
            holder.actionText.setOnClickListener(v -> handleAction(holder, entity, v));
            holder.itemView.setOnClickListener(v -> onItemClick(entity, v));
        }

        /**
         * Dispatches on the displayed label: the uri string opens the entity's uri, the
         * not-followed string sends followUser, and the other follow string calls openUriWithRef.
         * Each path tags the referrer with "chatRecommend", for example "IMChat...chatRecommend".
         */
        private void handleAction(AccompanyHolder holder, AccompanyChatEntity entity, View v) {
            CharSequence text = holder.actionText.getText();
            if (getResources().getString(2131820918).equals(text)) {
                openUri(entity.getUri(), referrer + "..." + "chatRecommend");
            } else if (getResources().getString(2131820779).equals(text)) {
                followUser(entity.getUid(), referrer + "..." + "chatRecommend");
            } else if (getResources().getString(2131820610).equals(text)) {
                AppUtils.openUriWithRef(IMChatActivity.this, entity.getUri(), referrer + "..." + "chatRecommend");
            }
        }

        /**
         * Taps on the row outside the action label open the user's homepage with the same
         * "chatRecommend" referrer suffix.
         */
        private void onItemClick(AccompanyChatEntity entity, View v) {
            IMChatActivity.this.openHomepage(String.valueOf(entity.getUid()), referrer + "..." + "chatRecommend");
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AccompanyHolder extends RecyclerView.ViewHolder {

            private final CircleImageView avatarView;
            private final TextView nameText;
            private final TextView introText;
            private final TextView actionText;

            AccompanyHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.customToggle);
                nameText = itemView.findViewById(R.id.tv_name);
                introText = itemView.findViewById(2131298521);
                actionText = itemView.findViewById(R.id.tv_follow);
            }
        }

        /**
         * Copies the entries, so the subList view passed from loadAccompanyList is not kept, and
         * redraws the whole grid.
         */
        public void setItems(List<AccompanyChatEntity> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * The message fragment may not exist yet when the detail arrives, in which case the hint is
     * skipped.
     */
    private void showHint(String hint) {
        if (getMessageFragment() != null) {
            getMessageFragment().setHintText(hint);
        }
    }

    /**
     * Joins the master's tags with the Chinese enumeration comma, so tags A, B and C become
     * "A、B、C"; returns an empty string when there is no detail or no master info.
     */
    private String getTagsText() {
        StringBuilder builder = new StringBuilder();
        if (chatDetail != null && chatDetail.getMasterInfo() != null) {
            List<String> tags = chatDetail.getMasterInfo().getTags();
            for (String tag : tags) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(tag);
            }
        }
        return builder.toString();
    }

    /**
     * Rebuilds the quota tip from chatNumber, followNumber, noFollowNumber, isFollowed and reason.
     * Example, not followed with chatNumber 2 and followNumber 5: the text says 2 messages can be
     * sent and 5 more after following. Followed with chatNumber 0: the used-up message. Called
     * after each successful send and after each getChatLimit reply for plain chats.
     */
    private void refreshTipText() {
        if (fromVoice) {
            return;
        }
        // Persists the current count on every refresh, including after each decrement from
        // msgStatusObserver.
        SettingsStore.saveChatNumber(chatNumber, this);
        // The tip stays hidden when the quota does not apply; this overrides the visibility
        // loadFollowStatus set just before from the follow flag.
        tipLayout.setVisibility(noFollowNumber == -1 && followNumber == -1 ? View.GONE : View.VISIBLE);
        followView.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        // Both counts at 0 takes precedence over the follow state.
        if (followNumber == 0 && noFollowNumber == 0) {
            builder.append(LocaleUtils.convertChinese("不支持此情景私聊"));
        } else if (isFollowed) { //在关注列表中
            if (chatNumber > 0) {
                builder.append(LocaleUtils.convertChinese("今天您可以向Ta发送" + chatNumber + "条私信"));
            } else {
                builder.append(LocaleUtils.convertChinese("今天私信次数已经用完"));
            }
        } else { //不在关注列表中
            // Not followed: the current allowance and the post-follow bonus are combined; with no
            // bonus left the used-up message is appended instead.
            if (chatNumber > 0) {
                builder.append(LocaleUtils.convertChinese("可以发送" + chatNumber + "条私信"));
            }
            if (followNumber > 0) {
                if (builder.length() > 0) {
                    builder.append("，");
                }
                builder.append(LocaleUtils.convertChinese("关注后可再发" + followNumber + "条"));
            } else {
                builder.append(LocaleUtils.convertChinese("今天私信次数已经用完"));
            }
        }
        // A server reason wins over the computed text and also hides the follow button that was
        // just made visible.
        if (TextUtils.isEmpty(reason)) {
            tipView.setText(builder.toString());
        } else {
            tipView.setText(reason);
            followView.setVisibility(View.GONE);
        }
    }

    /**
     * inBlackList is the FriendService state read when the menu was last opened. Already blocked:
     * the unblock request is sent at once. Not blocked: a confirmation dialog leads to blockUser.
     * In both cases the menu closes immediately, and a status of 0 in the reply reloads the quota.
     */
    private void onBlacklistToggle(boolean inBlackList, View v) {
        if (inBlackList) {
            new ServiceHolder().getService().deleteChatUserLimit(new LimitDeleteBody(
                    IMChatActivity.this.account))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseCallback<JsonObject>() {

                        @Override
                        public void onSuccess(JsonObject object) {
                            if (IMChatActivity.this.isFinishing() || object == null)
                                return;
                            if (object.get("status").getAsInt() == 0) {
                                loadFollowStatus();
                            }
                            // The server message is shown whether or not the status was 0.
                            showToast(object.get("msg").getAsString());
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onException(ApiException e) {
                            if (isFinishing())
                                return;
                            showToast(e.getDetail());
                        }
                    });
        } else {
            DialogUtils.showTwoButtonDialog(IMChatActivity.this, "提示", "封锁后将收不到对方的私聊消息，是否要封锁？", "封锁", which -> {
                blockUser(which);
            }, "取消", null);
        }
        moreMenu.dismiss();
    }

    /**
     * Key code 4 is KEYCODE_BACK; the menu closes but returning false lets the key event continue.
     */
    private boolean onBlacklistKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (moreMenu != null) {
                moreMenu.dismiss();
            }
        }
        return false;
    }

    private void onReportClick(View v) {
        showReportDialog();
        moreMenu.dismiss();
    }

    /**
     * The first exit from an order chat shows the quit tip instead of leaving; showExitDialog
     * marks the tip as shown, so its confirm button's second call to exitChat reaches finish with
     * RESULT_OK.
     */
    private void exitChat() {
        if (!AppSettings.isQuitTipShown(IMChatActivity.this) && chatDetail != null && chatDetail.getDivinationOrder() != null) {
            showExitDialog();
        } else {
            hideKeyboard();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Unlike the menu key listener, this consumes back (code 4) after dismissing, so the key goes
     * no further.
     */
    private boolean onReportKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (reportDialog != null && reportDialog.isShowing()) {
                reportDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Ends the order on the server and, only when status is "0", locks the chat through
     * onChatEnded and opens the evaluation screen with request code 1, which onActivityResult
     * answers by reloading the detail. An empty orderId sends nothing, and request errors are
     * silent.
     */
    final void openEvaluate(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        new ServiceHolder().getService().finishOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject object) {
                        if (IMChatActivity.this.isFinishing() || object == null) {
                            return;
                        }
                        if ("0".equals(object.get("status").getAsString())) {
                            onChatEnded();
                            Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivityForResult(intent, 1);
                        } else {
                            showToast(object.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void onException(ApiException e) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers or removes msgStatusObserver with the SDK; parseIntent passes true and onDestroy
     * passes false.
     */
    private void observeMessageStatus(boolean register) {
        NIMClient.getService(MsgServiceObserve.class)
                .observeMsgStatus(msgStatusObserver, register);
    }

    /**
     * Called only for the tarot helper. A usable_bottom of 0 disables the input; any other value
     * leaves the input as it was.
     */
    private void loadInputStatus() {
        // 加载输入框的状态
        new ServiceHolder().getService().getInputStatus(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject object) {
                if (IMChatActivity.this.isFinishing() || object == null) {
                    return;
                }
                int usable_bottom = object.get("usable_bottom").getAsInt();
                if (usable_bottom == 0) {
                    getMessageFragment().setupInput(false);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onException(ApiException e) {
            }
        });
    }

    /**
     * Reads chatDetail.getUid() before the request is sent; with no chatDetail yet, nothing is sent.
     * The input and tip are applied only for plain chats: no divination or service order and not
     * opened from voice.
     */
    private void loadFollowStatus() {
        if (chatDetail == null) {
            return;
        }
        new ServiceHolder().getService().getChatLimit(chatDetail.getUid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                if (IMChatActivity.this.isFinishing() || object == null) {
                    return;
                }
                // The reply's is_follow is compared as the string "1".
                isFollowed = "1".equals(object.get("is_follow").getAsString());
                // 如果已关注，则隐藏
                if (isFollowed) {
                    tipLayout.setVisibility(View.GONE);
                } else {
                    tipLayout.setVisibility(View.VISIBLE);
                }
                // These four values are stored for every chat that reaches this call, but input
                // and tip are applied below only when there is no order and the chat was not
                // opened from voice.
                chatNumber = object.get("number").getAsInt();
                noFollowNumber = object.get("no_follow_number").getAsInt();
                followNumber = object.get("follow_number").getAsInt();
                reason = object.get("msg").getAsString();
                if (chatDetail != null && chatDetail.getDivinationOrder() == null && chatDetail.getServiceOrder() == null && !fromVoice) {
                    if (getMessageFragment() != null && !isTarotHelper) {
                        getMessageFragment().setChatCheckInter(IMChatActivity.this);
                        // Input is enabled when there is quota left or no quota applies; for
                        // example chatNumber 0 with both limits at 5 disables it.
                        getMessageFragment().setupInput(chatNumber > 0 || (noFollowNumber == -1 && followNumber == -1));
                    }
                    refreshTipText();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onException(ApiException e) {
            }
        });
    }

    /**
     * Creates a tip message marked successful, saves it to local history and hands it to the
     * fragment so it shows in the conversation; used for the one-time divination wait notice.
     */
    private void sendTipMessage(String msg) {
        IMMessage tipMessage = MessageBuilder.createTipMessage(
                IMChatActivity.this.account, SessionTypeEnum.P2P);
        tipMessage.setContent(msg);
        tipMessage.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(tipMessage, false);
        getMessageFragment().sendMessage(tipMessage);
    }

    /**
     * Fetches the detail for the current account and orderId, so both must be parsed first. Called
     * from parseIntent when already logged in, from the login broadcast otherwise, and after an
     * evaluation. A parse failure is rethrown unchecked; a null parse result leaves the view
     * unchanged.
     */
    private void loadChatDetail() {
        new ServiceHolder().getService().getNeteaseUser(account, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject object) {
                        if (IMChatActivity.this.isFinishing())
                            return;
                        try {
                            chatDetail = new UserProfileParser().parse(object.toString());
                            if (chatDetail != null) {
                                refreshView();
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onException(ApiException e) {
                        if (IMChatActivity.this.isFinishing())
                            return;
                        Toast.makeText(IMChatActivity.this, e.getDetail(), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Follows a recommended user. Success marks the uid as followed in followStates and redraws
     * the grid so the row's label changes; failure shows the reply's "message" field.
     */
    private void followUser(int uid, String r) {
        new ServiceHolder().getService().followUser(String.valueOf(uid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onException(ApiException e) {
                showToast(e.getDetail());
            }

            @Override
            public void onSuccess(JsonObject object) {
                String status = object.get("status").getAsString();
                if ("0".equals(status)) {
                    showToast(LocaleUtils.convertChinese("关注成功"));
                    followStates.put(uid, 1);
                    accompanyAdapter.notifyDataSetChanged();
                } else {
                    String msg = object.get("message").getAsString();
                    showToast(msg);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Requests recommendCount entries and shows the last three; fewer than three leaves the panel
     * as it was. With recommendCount 6 and six entries returned, subList(3, 6) shows the fourth to
     * sixth, which is how loadMore rotates the grid.
     */
    private void loadAccompanyList() {
        //获取互动推荐
        new ServiceHolder().getService().getAccompanyList(recommendCount, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject object) {
                if (IMChatActivity.this.isFinishing())
                    return;
                AccompanyChatResult result;
                try {
                    result = new AccompanyListParser().parse(object.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if (result == null || result.getChats() == null || result.getChats().size() < 3) {
                    return;
                }
                followLayout.setVisibility(View.VISIBLE);
                List<AccompanyChatEntity> list = result.getChats().subList(result.getChats().size() - 3, result.getChats().size());
                for (AccompanyChatEntity entity : list) {
                    followStates.put(entity.getUid(), entity.getIs_follow());
                }
                accompanyAdapter.setItems(list);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onException(ApiException e) {
            }
        });
    }

    /**
     * Needs master info; a logged-out user is sent to the login screen, otherwise a confirmation
     * runs first and then startVoiceActivity.
     */
    private void startVoiceCall() {
        if (chatDetail != null && chatDetail.getMasterInfo() != null) {
            if (!MyApplication.getInstance().isLoggedIn()) {
                Toast.makeText(IMChatActivity.this, LocaleUtils.convertChinese("请先登录"), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(this, QuicklyLoginActivity.class);
                startActivity(intent);
                return;
            }
            AppUtils.callVoiceWithConfirm(IMChatActivity.this, type -> startVoiceActivity(type));
        }
    }

    private void startVoiceActivity(int type) {
        Intent intent = new Intent();
        intent.setClass(IMChatActivity.this, VoiceActivity.class);
        // The call target is the detail's uid, not the IM account.
        intent.putExtra("account", String.valueOf(chatDetail.getUid()));
        intent.putExtra("avatar", chatDetail.getAvatar());
        // The price is scaled by 100 into a double, so a price of 3 is passed as 300.0.
        intent.putExtra("price", chatDetail.getMasterInfo().getPrice() * 100.0); // 分为单位的价格
        intent.putExtra("name", chatDetail.getNickname()); // 用户名字
        intent.putExtra("calltype", 1);
        intent.putExtra("r", referrer);
        IMChatActivity.this.startActivity(intent);
    }

    /**
     * Applies a service or divination order. It fixes chatNumber at 0 with both limits at -1, so
     * checkChatNumber treats the quota as not applying and input is governed only by the order
     * status below. A service order keeps the finish button and action layout hidden even when a
     * divination order is also present.
     */
    private void applyOrderEntity(DivinationEntity entity) {
        if (entity == null)
            return;
        chatNumber = 0;
        followNumber = -1;
        noFollowNumber = -1;

        // An orderId from the intent or deep link is kept; the order's own id is used only when
        // none was given.
        if (TextUtils.isEmpty(orderId)) {
            orderId = entity.getOrderId();
        }
        descView.setText(entity.getSerName());
        tipLayout.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        callView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        // Status 2 is the only case that enables input and schedules the end timer; 1 shows the
        // message and locks input, 3 and 4 lock input and show the bottom bar, with 4 also hiding
        // the mark button; other values only show the message.
        switch (entity.getStatus()) {
            case 1:
                showToast(entity.getMsg());
                getMessageFragment().setupInput(false);
                break;
            case 2:
                if (chatDetail.getDivinationOrder() != null) {
                    finishButton.setVisibility(View.VISIBLE);
                }
                if (chatDetail.getServiceOrder() != null) {
                    finishButton.setVisibility(View.GONE);
                }
                scheduleTimeout(entity.getEndTime());
                getMessageFragment().setupInput(true);
                if (chatDetail.getDivinationOrder() != null) {
                    // The wait notice is sent at most once per account, tracked in AppSettings.
                    if (!AppSettings.hasSentWaitTip(this, account)) {
                        sendTipMessage(LocaleUtils.convertChinese("老师将在10分钟内回复，请耐心等待"));
                        AppSettings.setWaitTipSent(this, account);
                    }
                }
                break;
            case 3:
                finishButton.setVisibility(View.GONE);
                getMessageFragment().setupInput(false);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                finishButton.setVisibility(View.GONE);
                getMessageFragment().setupInput(false);
                markButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            default:
                showToast(entity.getMsg());
                break;
        }
        if (chatDetail.getDivinationOrder() != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (chatDetail.getServiceOrder() != null) {
            actionLayout.setVisibility(View.GONE);
        }

    }

    /**
     * endTime is used as a delay in seconds from now: 600 schedules onChatEnded 600000 ms later.
     * Any earlier timer is cancelled first so only one end is pending. A negative value makes
     * Timer.schedule throw IllegalArgumentException.
     */
    private void scheduleTimeout(long endTime) {
        if (endTimer != null) {
            endTimer.cancel();
        }
        endTimer = new Timer();
        TimerTask task = new TimerTask() {

            private void end() {
                onChatEnded();
            }

            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, and onChatEnded touches views,
                // so the work is moved to the UI thread.
                runOnUiThread(() -> end());
            }
        };
        endTimer.schedule(task, endTime * 1000);
    }

    /**
     * Locks the chat: cancels the timer, hides the finish button, disables input and shows the
     * bottom bar. For divination orders the action layout is shown and the mark button appears
     * unless the order status is 4. Reached from the timer and from a successful openEvaluate.
     */
    private void onChatEnded() {
        if (endTimer != null) {
            endTimer.cancel();
        }
        finishButton.setVisibility(View.GONE);
        getMessageFragment().setupInput(false);
        bottomLayout.setVisibility(View.VISIBLE);
        if (chatDetail.getDivinationOrder() != null) {
            actionLayout.setVisibility(View.VISIBLE);
            markButton.setVisibility(chatDetail.getDivinationOrder().getStatus() == 4 ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Builds a deep link from a string-resource scheme plus "://homepage?intent=" and the encoded
     * uid and referrer, then opens it through AppUtils.
     */
    private void openHomepage(String uid, String r) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("r", r);
        String param = AppUtils.encodeParams(map);
        AppUtils.openUri(this, getResources().getString(2131821294) + "://homepage?" + "intent=" + param);
    }

    private void openUri(String uri, String r) {
        if (TextUtils.isEmpty(uri))
            return;
        AppUtils.openUriWithRef(IMChatActivity.this, uri, r);
    }

    /**
     * Fills the header from chatDetail and chooses one of five layouts, checked in this order:
     * opened from voice, service order, divination order, master info, or none of these. Only the
     * voice, master and fallback branches call loadFollowStatus, since the order branches set the
     * quota themselves. The tarot helper override then restores name and avatar, and the chat
     * state picks the input hint.
     */
    private void refreshView() {
        if (chatDetail == null)
            return;
        if (chatDetail.showAstroHint()) {
            astroHintView.setVisibility(View.VISIBLE);
        }
        uid = String.valueOf(chatDetail.getUid());
        vipView.setVisibility(SettingsStore.getSuperviseList().contains(uid) ? View.VISIBLE : View.GONE);
        // Names longer than six characters are cut to six plus "..." except for the tarot helper,
        // so an eight-character name keeps its first six.
        if (chatDetail.getNickname().length() > 6 && !isTarotHelper) {
            // 处理占卜师名字长度显示问题
            nameView.setText(chatDetail.getNickname().substring(0, 6) + "...");
        } else {
            nameView.setText(chatDetail.getNickname());
        }

        if (!isDestroyed()) {
            Glide.with(this).load(chatDetail.getAvatar()).centerCrop().into(avatarView);
        }
        // Hidden here and shown again only when an order has ended.
        bottomLayout.setVisibility(View.GONE);

        if (fromVoice) { // 语音通话页面跳转
            descView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            callView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            actionView.setVisibility(isTarotHelper ? View.GONE : View.VISIBLE);
            commonNameView.setVisibility(View.VISIBLE);
            commonNameView.setText(chatDetail.getNickname());
            loadFollowStatus();
        } else if (chatDetail.getServiceOrder() != null) {
            applyOrderEntity(chatDetail.getServiceOrder());
        } else if (chatDetail.getDivinationOrder() != null) {
            applyOrderEntity(chatDetail.getDivinationOrder());
        } else if (chatDetail.getMasterInfo() != null) {
            commonNameView.setVisibility(View.GONE);
            actionView.setVisibility(isTarotHelper ? View.GONE : View.VISIBLE);

            if (chatDetail.getMasterInfo() != null) {
                descView.setText(getTagsText());
                priceView.setText(LocaleUtils.convertChinese(chatDetail.getMasterInfo().getPrice() + "\uD83D\uDC8E/分钟"));
            }
            // 是否提供语音服务
            callView.setVisibility(chatDetail.getMasterInfo().isOpenChat() ? View.VISIBLE : View.GONE);
            loadFollowStatus();
        } else {
            descView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            callView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            actionView.setVisibility(isTarotHelper ? View.GONE : View.VISIBLE);
            commonNameView.setVisibility(View.VISIBLE);
            commonNameView.setText(chatDetail.getNickname());
            loadFollowStatus();
        }

        // Applied after the branch so it wins over any branch that hid the name or avatar.
        if (isTarotHelper) {
            tarotServiceLayout.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            commonNameView.setVisibility(View.GONE);
        }
        // States 1 and 2 warn that the other party is busy in another chat or a voice call; any
        // other value shows the standard trading warning.
        switch (chatDetail.getChatState()) {
            case 1:
                showHint(LocaleUtils.convertChinese(LocaleUtils.convertChinese("对方畅聊中，可能无法及时回复")));
                break;
            case 2:
                showHint(LocaleUtils.convertChinese(LocaleUtils.convertChinese("对方语音中，可能无法及时回复")));
                break;
            default:
                showHint(LocaleUtils.convertChinese(LocaleUtils.convertChinese("请勿私下交易,纠纷概不负责")));
                break;
        }
    }

    /**
     * Answers the quota check for the fragment it is attached to. Opened from voice: always
     * hasChatNumber. Otherwise && binds tighter than ||, so the test is chatNumber > 0 or both
     * limits at -1. Failing that, chatNumber -1 means the quota never loaded and onException
     * fires; any other value gives noChatNumber. Example: chatNumber 0 with followNumber 5 gives
     * noChatNumber.
     */
    @Override
    public void checkChatNumber(ChatCheckListener ckl) {
        if (ckl == null)
            return;
        if (fromVoice) {
            ckl.hasChatNumber(chatNumber);
            return;
        }
        if (chatNumber > 0 || followNumber == -1 && noFollowNumber == -1) {
            ckl.hasChatNumber(chatNumber);
        } else {
            if (chatNumber == -1) {
                ckl.onException();
            } else {
                ckl.noChatNumber();
            }
        }
    }

    private void requireLogin() {
        showToast(LocaleUtils.convertChinese("请先登录"));
        Intent intent = new Intent();
        intent.setClass(this, QuicklyLoginActivity.class);
        startActivity(intent);
    }

    /**
     * Follows the chat partner. A status of "0" reloads the quota, since following can change the
     * allowance, and refreshes the recommendations; the forum-info broadcast goes out after any
     * reply, success or not.
     */
    public void followMaster() {
        if (chatDetail == null)
            return;
        if (!MyApplication.getInstance().isLoggedIn()) {
            requireLogin();
            return;
        }
        new ServiceHolder().getService().followUser(String.valueOf(chatDetail.getUid())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {
            @Override
            public void onException(ApiException e) {
                showToast(e.getDetail());
            }

            @Override
            public void onSuccess(JsonObject object) {
                String status = object.get("status").getAsString();
                if ("0".equals(status)) {
                    showToast(LocaleUtils.convertChinese("关注成功"));
                    loadFollowStatus();
                    loadAccompanyList();
                } else {
                    showToast(object.get("message").getAsString());
                }
                sendBroadcast(new Intent("com.evlarix.updateforuminfo"));
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Request code 1 comes from openEvaluate and onMarkClick; reloading the detail redraws the
     * order's new status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//评价
            loadChatDetail();
            return;
        }
    }

    /**
     * uid is only set by refreshView, so on first start the vip check here runs before the detail
     * exists; refreshView repeats it once uid is known. The recommendation panel starts hidden
     * until loadAccompanyList has three entries.
     */
    private void bindViews() {
        backView = findViewById(R.id.iv_back);
        vipView = findViewById(R.id.iv_v);
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.tv_name);
        priceView = findViewById(R.id.tv_price);
        descView = findViewById(R.id.tv_desc);
        callView = findViewById(R.id.iv_call);
        actionView = findViewById(R.id.iv_action);
        commonNameView = findViewById(R.id.tv_commonName);
        tipLayout = findViewById(R.id.tipLayout); // 提示框
        tipView = findViewById(R.id.tv_tip);
        followView = findViewById(R.id.tv_follow);
        bottomLayout = findViewById(R.id.bottomLayout);
        actionLayout = findViewById(R.id.actionLayout);
        markButton = findViewById(R.id.btn_mark);
        consultButton = findViewById(R.id.btn_consult);
        finishButton = findViewById(R.id.btn_finishServer);

        tarotServiceLayout = findViewById(R.id.ll_tarot_service);

        followLayout = findViewById(R.id.rl_follow);
        closeFollowView = (ImageView) findView(R.id.iv_close);
        followList = (RecyclerView) findView(R.id.list_follow);
        changeView = (TextView) findView(R.id.tv_change);

        astroHintView = (TextView) findView(R.id.tvAstroHint);

        if (SettingsStore.getSuperviseList().contains(uid)) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }
        followLayout.setVisibility(View.GONE);
    }

    /**
     * Three columns match the three entries loadAccompanyList shows.
     */
    private void initData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        followList.setLayoutManager(gridLayoutManager);
        accompanyAdapter = new AccompanyAdapter();
        followList.setAdapter(accompanyAdapter);
    }


    private void onBackClick(View v) {
        exitChat();
    }

    private void onAvatarClick(View v) {
        if (chatDetail == null)
            return;
        openHomepage(String.valueOf(chatDetail.getUid()), this.referrer);
    }

    private void onCallClick(View v) {

        startVoiceCall();

    }

    private void onActionClick(View v) {
        showBlacklistMenu();

    }

    /**
     * With more than one divination order the user first picks one from a popup, whose rows open
     * the review dialog for that order; otherwise the dialog uses the current orderId.
     */
    private void onFinishClick(View v) {
        if (chatDetail != null && chatDetail.getDivinationOrder() != null && chatDetail.getDivinationOrder().getOrderList().size() > 1) {
            //多个订单时先选择订单
            showActionPopup(chatDetail.getDivinationOrder().getOrderList());
        } else {
            showReviewDialog(orderId);

        }
    }

    /**
     * Opens the evaluation for the current order with request code 1 without ending the order;
     * nothing happens when orderId is empty.
     */
    private void onMarkClick(View v) {
        if (TextUtils.isEmpty(orderId))
            return;
        Intent intent = new Intent(this, MasterEvaluateActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the master's detail screen and closes this chat; needs uid from refreshView.
     */
    private void onConsultClick(View v) {
        if (TextUtils.isEmpty(uid))
            return;
        Intent intent = new Intent(this, MasterDivinationDetailActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
        finish();
    }

    private void onCloseFollow(View v) {
        followLayout.setVisibility(View.GONE);
    }

    /**
     * Steps through 3, 6, ..., 30 and then back to 3, so each tap asks for three more entries and
     * loadAccompanyList shows a different last three.
     */
    private void loadMore(View v) {
        recommendCount = recommendCount + 3;
        if (recommendCount > 30) {
            recommendCount = 3;
        }
        loadAccompanyList();
    }

    private void onFollowClick(View v) {
        followMaster();
    }

    /**
     * Reads everything the screen needs from an intent and then wires it up; runs at creation and
     * again on each new intent. The referrer source is the "r" extra, else the deep link's "r",
     * else the URI's "r" query parameter. The account is the "account" extra, else "contactId",
     * else the deep link's contactId through parseTarotIntent. A non-null "var3" extra marks the
     * tarot helper.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {

            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                referrer = intent.getStringExtra("r") + "..." + referrer;
            }
            if (TextUtils.isEmpty(intent.getStringExtra("r"))) {
                JSONObject deepLink = parseDeepLink(intent);
                if (deepLink != null) {
                    referrer = deepLink.optString("r") + "..." + referrer;
                }
                // The URI query is consulted only when the deep link has no "r" key, including
                // when there is no deep link at all.
                if (deepLink == null || !deepLink.has("r")) {
                    Uri data = intent.getData();
                    if (data != null && data.getQueryParameter("r") != null) {
                        referrer = data.getQueryParameter("r") + "..." + referrer;
                    }
                }
            }

            account = intent.getStringExtra("account");//云信id
            if (TextUtils.isEmpty(account)) {
                account = intent.getStringExtra("contactId");//云信id
            }
            fromVoice = intent.getBooleanExtra("is_from_voice", false);
            // orderId is replaced even with null when the extra is missing; parseTarotIntent may
            // fill it from the deep link.
            orderId = intent.getStringExtra("orderId");
            if (intent.getStringExtra("var3") != null) {
                isTarotHelper = true;
            }
        }
        if (TextUtils.isEmpty(account)) {
            parseTarotIntent(intent);
        }
        // bindViews runs before the detail request and before bindListeners, since refreshView and
        // the listeners use the bound views.
        observeMessageStatus(true);
        bindViews();
        // When not logged in, the detail load waits for the "com.evlarix.nimlogin" broadcast that
        // the receiver handles.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().loginIfNeeded();
        } else {
            loadChatDetail();
        }
        if (isTarotHelper) {
            loadInputStatus();
        }
        registerMessageHandler();
        initData();
        bindListeners();
    }

    // 退出前的提示弹窗
    private void showExitDialog() {
        // The tip counts as shown as soon as it opens, so the next exitChat leaves directly. The
        // dialog is built once and reused; its close button only dismisses, while the other button
        // dismisses and calls exitChat again, which now finishes.
        AppSettings.setQuitTipShown(this, true);// 标记已经提示过
        if (quitDialog == null) {
            quitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams attributes = quitDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.7f;
            quitDialog.getWindow().setAttributes(attributes);
            quitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            quitDialog.setContentView(2131493029);
            quitDialog.setCanceledOnTouchOutside(false);
            quitDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                }
            });
            quitDialog.findViewById(R.id.cardPosition3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                    exitChat();
                }
            });
        }
        if (!quitDialog.isShowing()) {
            quitDialog.show();
        }
    }

    /**
     * When opened from voice only back, the recommendation close and change buttons and the follow
     * button respond; the other header and order buttons are left without listeners.
     */
    private void bindListeners() {
        backView.setOnClickListener(v -> onBackClick(v));
        if (!fromVoice) {
            avatarView.setOnClickListener(v -> onAvatarClick(v));
            callView.setOnClickListener(v -> onCallClick(v));
            actionView.setOnClickListener(v -> onActionClick(v));
            finishButton.setOnClickListener(v -> onFinishClick(v));
            markButton.setOnClickListener(v -> onMarkClick(v));
            consultButton.setOnClickListener(v -> onConsultClick(v));
        }

        closeFollowView.setOnClickListener(v -> onCloseFollow(v));
        changeView.setOnClickListener(v -> loadMore(v));
        followView.setOnClickListener(v -> onFollowClick(v));
    }

    /**
     * Routes string events on the "send_message" key to an IMChatSensitiveTextCallback tied to
     * this activity; fragment() gives the fragment another instance of the same callback.
     */
    private void registerMessageHandler() {
        LiveEventBusHelper.observeStringEvent("send_message", this, new IMChatSensitiveTextCallback(this));
    }

    /**
     * Removes the message observer and broadcast receiver and hides the keyboard; any exception
     * from these, such as unregisterReceiver on a receiver that is not registered, is caught and
     * ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        observeMessageStatus(false);
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Back goes through exitChat so the one-time quit tip can appear, and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitChat();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The receiver is registered before parseIntent because parseIntent may start a login whose
     * "com.evlarix.nimlogin" broadcast triggers loadChatDetail.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).keyboardEnable(true).init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlarix.updateaccompany");
        filter.addAction("com.evlarix.nimlogin");
        registerReceiver(receiver, filter);
        parseIntent(getIntent());

        AppUtils.reportEvent(this, "message");
    }

    /**
     * With the CLEAR_TOP and SINGLE_TOP flags used by the start methods, an existing instance
     * receives new chats here. The intent is stored first so fragment() can read it, its deep link
     * is parsed, parseIntent reruns, and the message fragment is replaced so the new conversation
     * is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent = intent;
        parseTarotIntent(intent);
        parseIntent(intent);
        setMessageFragment((MessageFragment) switchContent(fragment())); // 打开新的私聊页面，替换原来的会话窗口
    }

    /**
     * Reads the "intent" query parameter of the data URI, URL-decodes it as UTF-8 and parses it as
     * JSON. A missing parameter or any decode or parse failure lands in the catch and returns
     * null, as does an intent without data.
     */
    public JSONObject parseDeepLink(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String query = uri.getQueryParameter("intent");
            try {
                String res = URLDecoder.decode(query, "utf-8");
                return new JSONObject(res);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Tells the SDK which P2P account is being viewed each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 设置当前会话
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);

        if (getMessageFragment() != null) {
            getMessageFragment().onInputPanelExpand();
        }
    }


    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet, in which case there is
        // nothing to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Input panel actions passed to the fragment through its arguments: images always, archives
     * only when enabled in AppSettings.
     */
    protected ArrayList<BaseAction> createActions() {
        ArrayList<BaseAction> actions = new ArrayList<BaseAction>();
        actions.add(new ImageAction());
        if (AppSettings.isArchivesEnabled()) {
            ArchivesAction action = new ArchivesAction();
            actions.add(action);
        }
        return actions;
    }

    /**
     * Returns kotlin.Unit so it fits a Kotlin function type; the value returned is null.
     * onMessageSend routes each send through here to filterMessage2.
     */
    private Unit filterInput(String content) {
        filterMessage2(content);
        return null;
    }

    public Unit onMessageSend(String content) {
        filterInput(content);
        return null;
    }

    /**
     * 发送前对消息内容做违禁词过滤
     */
    public void filterMessage2(String content) {
        // Sends the text to the server filter with type "text" and source "im" and hands the
        // result to the fragment's filterMessage. On failure the fragment gets an empty string and
        // a centered toast is shown. The filtering flag admits one request at a time.
        if (filtering) { // 防止重复请求
            return;
        }
        filtering = true;
        FilterMessage filterMessage = new FilterMessage();
        filterMessage.content = content;
        filterMessage.type = "text";
        filterMessage.source = "im";

        new ServiceHolder().getService().filterMessageContent(filterMessage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<FilterContent>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onException(ApiException e) {
                runOnUiThread(() -> accessFailed());
            }

            @Override
            public void onSuccess(FilterContent filterContent) {
                runOnUiThread(() -> accessFilterContent(filterContent));
            }

            private void accessFailed() {
                filtering = false;
                getMessageFragment().filterMessage("", true);
                Toast toast = Toast.makeText(IMChatActivity.this, 2131820870, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            private void accessFilterContent(FilterContent filterContent) {
                filtering = false;
                getMessageFragment().filterMessage(filterContent.filter_content, true);
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance, which then gets the intent through
     * onNewIntent rather than a new screen being created.
     */
    public static void start(Activity activity, String uid, String orderId) {
        Intent intent = new Intent();
        intent.setClass(activity, IMChatActivity.class);
        intent.putExtra("account", uid);//云信id
        intent.putExtra("orderId", orderId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * The presence of "var3" is what parseIntent uses to mark the tarot helper; its value is not
     * read.
     */
    public static void startWithTarot(final String tarotExtra, final Context context, String uid) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", uid);//云信id
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("var3", tarotExtra);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The "r" extra makes the message tab the first link in the referrer chain.
     */
    public static void startFromMsgTab(final Context context, String uid) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", uid);//云信id
        intent.putExtra("r", "msgtab");
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Sets no class and no account, so the target is resolved from the data URI, and parseIntent
     * later takes account, order and referrer from the URI's "intent" parameter.
     */
    public static void startFromVoice(final Context context, String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("is_from_voice", true);
        context.startActivity(intent);
    }

    /**
     * Builds the message fragment for the current account. When the account is empty it first
     * tries the deep link of newIntent, else getIntent(), returning null only when both are null.
     * The chat check is attached 500 ms later through a separate Handler, so clearing the
     * countdown handler does not cancel it.
     */
    @Override
    protected MessageFragment fragment() {
        if (TextUtils.isEmpty(account)) {
            if (newIntent != null) {
                parseTarotIntent(newIntent);
            } else if (getIntent() != null) {
                parseTarotIntent(getIntent());
            } else {
                return null;
            }
        }
        Bundle arguments = getIntent() != null ? getIntent().getExtras() : newIntent != null ? newIntent.getExtras() : null;

        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("account", account);
        bundle.putSerializable("customization", new DefaultP2PSessionCustomization());
        // The tarot helper's fragment also receives the account as tarotAccid.
        if (isTarotHelper) {
            bundle.putString("tarotAccid", account);
        }
        bundle.putSerializable("actionList", createActions());
        bundle.putSerializable("type", SessionTypeEnum.P2P);

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        fragment.setContainerId(R.id.rlEdit);
        fragment.setOnMessageSend(new IMChatSensitiveTextCallback(this));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                attachChatCheck(fragment);
            }
        }, 500);
        return fragment;
    }


    private void attachChatCheck(MessageFragment fragment) {
        fragment.setChatCheckInter(this);
    }

    /**
     * Takes contactId, tarotHelper and orderId from the deep link and writes account, orderId and
     * the customization back into the intent as extras, so later reads of the intent see them.
     * Missing keys become empty strings, and a tarotHelper other than 1 leaves the flag unchanged.
     */
    public void parseTarotIntent(Intent oldIntent) {
        JSONObject deepLink = parseDeepLink(oldIntent);
        if (deepLink != null) {
            account = deepLink.optString("contactId");//云信id
            if (deepLink.optInt("tarotHelper") == 1) {
                isTarotHelper = true;
            }
            orderId = deepLink.optString("orderId");
            oldIntent.putExtra("orderId", orderId);
            oldIntent.putExtra("account", account);//云信id
            oldIntent.putExtra("customization", new DefaultP2PSessionCustomization());
        }
    }

    /**
     * Builds the more-menu once and reuses it. The blacklist label and click handler are refreshed
     * on every call with the current FriendService state, and a call while the menu is showing
     * closes it. On API 24 the menu is placed with showAtLocation just below actionView's screen
     * position; other versions use showAsDropDown.
     */
    public void showBlacklistMenu() {
        FriendService friendService = NIMClient.getService(FriendService.class);
        boolean isInBlackList = friendService.isInBlackList(account);
        if (moreMenu == null) {
            View view = View.inflate(IMChatActivity.this, 2131493432, null);
            moreMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenu.setOutsideTouchable(false);
            moreMenu.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
            blacklistView = view.findViewById(2131298407);
            view.setOnKeyListener((v, keyCode, event) -> onBlacklistKey(v, keyCode, event));
            moreMenu.setBackgroundDrawable(new BitmapDrawable());
            view.findViewById(2131298366).setOnClickListener(v -> onReportClick(v));
        }
        blacklistView.setText(isInBlackList ? "移出黑名单" : "加入黑名单");
        blacklistView.setOnClickListener(v -> onBlacklistToggle(isInBlackList, v));
        if (moreMenu.isShowing()) {
            moreMenu.dismiss();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                actionView.getLocationOnScreen(location);
                int y = location[1];
                moreMenu.showAtLocation(actionView, Gravity.NO_GRAVITY, location[0], y + actionView.getHeight());
            } else {
                moreMenu.showAsDropDown(actionView, 0, 0);
            }
        }
    }

    /**
     * Adds the account to the server-side chat limit; a status of 0 reloads the quota and the
     * reply message is always shown.
     */
    private void blockUser(int which) {
        new ServiceHolder().getService()
                .addChatUserLimit(new LimitDeleteBody(
                        account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject object) {
                        if (IMChatActivity.this.isFinishing() || object == null)
                            return;
                        if (object.get("status").getAsInt() == 0) {
                            loadFollowStatus();
                        }
                        showToast(object.get("msg").getAsString());
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onException(ApiException e) {
                        if (isFinishing())
                            return;
                        showToast(e.getDetail());
                    }
                });
    }

    /**
     * Lists the divination orders for the finish popup: each row shows the entry's source text,
     * and its button closes the popup and opens the review dialog with the entry's link as the
     * order id. It keeps the passed list itself rather than a copy.
     */
    class ActionAdapter extends RecyclerView.Adapter<ActionViewHolder> {

        private ArrayList<ArticleInfo> items;

        public ActionAdapter(ArrayList<ArticleInfo> orderList) {
            this.items = orderList;
        }

        @Override
        public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionViewHolder(View.inflate(IMChatActivity.this, 2131493186, null));
        }

        @Override
        public void onBindViewHolder(ActionViewHolder holder, int position) {
            ArticleInfo order = items.get(position);
            holder.titleText.setText(order.getSource());
            holder.actionButton.setOnClickListener(v -> handleOrderClick(order, v));
        }

        private void handleOrderClick(ArticleInfo order, View v) {
            if (orderPopup != null) {
                orderPopup.dismiss();
            }
            showReviewDialog(order.getLink());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class ActionViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        Button actionButton;

        ActionViewHolder(View view) {
            super(view);
            titleText = view.findViewById(2131298657);
            actionButton = view.findViewById(R.id.cardPosition3);
        }
    }

    /**
     * Builds the popup once and on each call sets its height to 68 dp per order and installs a
     * fresh adapter, so 3 orders give 204 dp. A call while showing dismisses it; placement follows
     * the same API 24 rule as the blacklist menu.
     */
    private void showActionPopup(ArrayList<ArticleInfo> orderList) {
        if (orderPopup == null) {
            orderPopupView = View.inflate(IMChatActivity.this, 2131493435, null);
            orderPopup = new PopupWindow(orderPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderPopup.setOutsideTouchable(false);
            orderPopup.setFocusable(true);
            orderPopupView.setFocusableInTouchMode(true);
            orderPopupView.setFocusable(true);
            orderPopupView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == 4) {
                        if (orderPopup != null) {
                            orderPopup.dismiss();
                        }
                    }
                    return false;
                }
            });
            orderPopup.setBackgroundDrawable(new BitmapDrawable());
            orderRootLayout = orderPopupView.findViewById(R.id.skipped);
            orderRecycler = orderPopupView.findViewById(R.id.mtrl_picker_header_toggle);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(IMChatActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            orderRecycler.setLayoutManager(linearLayoutManager);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderRootLayout.getLayoutParams();
        layoutParams.height = orderList.size() * AppUtils.dpToPx(this, 68);
        orderRootLayout.setLayoutParams(layoutParams);
        ActionAdapter adapter = new ActionAdapter(orderList);
        orderRecycler.setAdapter(adapter);
        if (orderPopup.isShowing()) {
            orderPopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                finishButton.getLocationOnScreen(location);
                int y = location[1];
                orderPopup.showAtLocation(finishButton, Gravity.NO_GRAVITY, location[0], y + finishButton.getHeight());
            } else {
                orderPopup.showAsDropDown(finishButton, 0, 0);
            }
        }
    }

    /**
     * Built once; each call resets the confirm button to a grey tinted background, five seconds
     * and no click listener, then starts CountdownRunnable, which unlocks the button after five
     * one-second ticks. Dismissing clears every callback on handler, so an unfinished countdown
     * stops and the next call starts again from five.
     */
    public void showReviewDialog(final String orderId) {
        if (finishDialog == null) {
            finishDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams attributes = finishDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.7f;
            finishDialog.getWindow().setAttributes(attributes);
            finishDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            finishDialog.setContentView(2131493016);
            finishDialog.setCanceledOnTouchOutside(false);
            cancelButton = finishDialog.findViewById(R.id.btn_cancel);
            confirmButton = finishDialog.findViewById(R.id.cancel_action);
            Drawable drawable = DrawableUtil.createTintedDrawable(IMChatActivity.this, 2131230962, getResources().getColor(R.color.white));
            cancelButton.setBackground(drawable);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishDialog.dismiss();
                }
            });
        }
        Drawable drawable = DrawableUtil.createTintedDrawable(IMChatActivity.this, 2131230967, getResources().getColor(R.color.grey));
        confirmButton.setBackground(drawable);
        countdownSeconds = 5;
        confirmButton.setTextColor(getResources().getColor(2131099848));
        confirmButton.setText("结束并评价" + "(" + countdownSeconds + "s)");
        confirmButton.setOnClickListener(null);
        startReviewCountdown(orderId);  // 倒计时结束后才可点击
        finishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

            }
        });
        if (!finishDialog.isShowing()) {
            finishDialog.show();
        }
    }

    /**
     * Posts one tick 1000 ms later on the main-thread handler; CountdownRunnable calls back here
     * while seconds remain, chaining one tick per second.
     */
    final void startReviewCountdown(final String orderId) {
        handler.postDelayed(new CountdownRunnable(this, orderId), 1000L);
    }

    /**
     * Requires the detail and a logged-in user. The dialog is built once; each call clears the
     * input and rebinds the close, commit and key handlers. Commit rejects empty text, otherwise
     * reports the detail's uid and closes.
     */
    public void showReportDialog() {
        if (chatDetail == null) {
            return;
        }

        if (!MyApplication.getInstance().isLoggedIn()) {
            Toast.makeText(IMChatActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, QuicklyLoginActivity.class);
            startActivity(intent);
            return;
        }

        if (reportDialog == null) {
            reportDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams
                    attributes = reportDialog.getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.x = 0;
            attributes.y = 0;
            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.7f;
            reportDialog.getWindow().setAttributes(attributes);
            reportDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            reportDialog.setContentView(2131493037);
            reportDialog.setCanceledOnTouchOutside(false);
            reportInput = reportDialog.findViewById(R.id.group_list_item_holder_after_title);
            reportCloseView = reportDialog.findViewById(2131298422);
            reportCommitButton = reportDialog.findViewById(R.id.chat_attention_recyclerview);
        }
        reportInput.setText("");
        reportCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        reportCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(reportInput.getText().toString())) {
                    Toast.makeText(IMChatActivity.this, "举报内容不可为空", Toast.LENGTH_SHORT).show();
                } else {
                    reportUser(String.valueOf(chatDetail.getUid()), reportInput.getText().toString());
                    reportDialog.dismiss();
                }
            }
        });
        reportDialog.setOnKeyListener((dialog, keyCode, event) -> onReportKey(dialog, keyCode, event));
        if (!reportDialog.isShowing()) {
            reportDialog.show();
        }
    }

    /**
     * Shows the reply's "message" on success and the exception message on failure.
     */
    private void reportUser(final String targetId, String content) { // 举报功能

        new ServiceHolder().getService().reportUserAbuse(targetId, new AbuseBody(content)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<JsonObject>() {

            @Override
            public void onSuccess(JsonObject object) {
                if (IMChatActivity.this.isFinishing() || object == null)
                    return;
                Toast.makeText(IMChatActivity.this, object.get("message").getAsString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onException(ApiException e) {
                Toast.makeText(IMChatActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

}
