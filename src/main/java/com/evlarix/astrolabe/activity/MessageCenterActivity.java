package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.api.MessageBoxList;
import com.evlarix.astrolabe.api.parser.MessageBoxParser;
import com.evlarix.astrolabe.entity.MessageBox;
import com.evlarix.astrolabe.entity.TextAttr;
import com.evlarix.astrolabe.utils.AppSettings;
import com.evlarix.astrolabe.utils.TimeFormatUtils;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.view.PullRefreshListView;
import com.evlarix.astrolabe.network.ServiceHolder;
import com.evlarix.astrolabe.network.ApiException;
import com.evlarix.astrolabe.network.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import com.evlarix.astrolabe.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shows one row per message thread. Server boxes and the local consult, system and chat entries
 * are merged by thread id and kept sorted. Scrolling near the end loads the next page of 15.
 */
public class MessageCenterActivity extends BaseActivity implements AbsListView.OnScrollListener {
    
    private ArrayList<MessageBox> boxes;
    /**
     * Keyed by thread id as a string, so a later box with the same id replaces the earlier one.
     * boxes is rebuilt from these values after every merge.
     */
    private HashMap<String, MessageBox> boxesByThread;
    private PullRefreshListView listView;

    private MessageBox consultBox;// 咨询消息
    private MessageBox systemBox;// 系统消息
    private MessageBox chatBox; // 聊天信息
    private int entry;// 消息列表入口
    private MessageAdapter adapter;
    private int selectedPosition = 0;
    String pageName = "MessageCenterActivity";
    
    // 用于加载更多：当前已加载的时间游标
    private long firstTs; // 排序后第一条的时间，下拉刷新时作为 mt
    private long lastTs;  // 排序后最后一条的时间，加载更多时作为 st
    /**
     * Cleared when a page comes back empty or with fewer than 15 items, which stops further
     * load-more requests.
     */
    private boolean hasMore = true;
    /**
     * Set before a load-more request is sent so onScroll does not send a second one while the
     * first is pending.
     */
    private boolean loading = false;

    private void fillAttrs(LinearLayout parent, ArrayList<TextAttr> attrs) {
        parent.removeAllViews();
        if (attrs == null)
            return;

        for (TextAttr attr : attrs) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 5;
            textView.setPadding(3, 0, 3, 0);
            textView.setText(attr.getText());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Forces the alpha byte to fully opaque, e.g. 0x3366cc becomes 0xff3366cc, so a color
            // without alpha still shows.
            textView.setBackgroundColor(attr.getColor() | 0xff000000);
            parent.addView(textView, layoutParams);
        }

    }

    static class ViewHolder {
        ImageView avatarView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView unreadView;
        LinearLayout attrsLayout;
        ImageView iconView;
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return boxes.size();
        }

        @Override
        public Object getItem(int position) {
            return boxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in the view tag, so every field set below must be reset for
         * each row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater()
                        .inflate(2131493269, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.scale);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.timeView = (TextView) convertView.findViewById(androidx.core.R.id.time);
                holder.attrsLayout = (LinearLayout) convertView.findViewById(R.id.main_tab);
                holder.avatarView = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.unreadView = (TextView) convertView.findViewById(R.id.iv_live_min);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_jingxuan);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MessageBox msgBox = boxes.get(position);
            holder.titleView.setText(msgBox.getTitle());
            holder.contentView.setText(msgBox.getContent());
            holder.contentView.setVisibility(TextUtils.isEmpty(msgBox.getContent()) ? View.GONE : View.VISIBLE);

            // Boxes without attrs and with a thread id at or below 10000 show the icon instead of
            // tags and time. This includes the local entries 1009 to 1011 unless they carry attrs.
            if (msgBox.getAttrs() == null && msgBox.getThread_id() <= 10000) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.attrsLayout.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.attrsLayout.setVisibility(View.VISIBLE);
                fillAttrs(holder.attrsLayout, msgBox.getAttrs());

                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(TimeFormatUtils.formatDateTime(msgBox.getTs()));
            }

            int unreadCount = msgBox.getUnread_cnt();
            // The consult entry gets one extra unread whenever consult messages are flagged, so
            // its badge shows even when the stored count is 0.
            if (msgBox.getThread_id() == consultThreadId && AppSettings.hasConsultMessages(MyApplication.getInstance())) {
                unreadCount += 1;
            }

            // Only the badge visibility depends on the count; the number itself is never shown.
            if (unreadCount == 0) {
                holder.unreadView.setVisibility(View.GONE);
            } else {
                holder.unreadView.setVisibility(View.VISIBLE);
            }

            // Chat uses a local drawable and system loads its icon as given. All other boxes get a
            // size and quality query appended to the icon URL.
            if (msgBox.getThread_id() == MessageCenterActivity.this.chatThreadId) {
                holder.avatarView.setImageResource(2131231329);
            } else if (msgBox.getThread_id() == MessageCenterActivity.this.systemThreadId) {
                Glide.with(MessageCenterActivity.this)
                        .load(msgBox.getIcon())
                        .placeholder(2131231330)
                        .into(holder.avatarView);
            } else {
                String icon = msgBox.getIcon() + "?imageView/1/w/140/h/140/q/85/format/jpg";
                Glide.with(MessageCenterActivity.this)
                        .load(icon)
                        .placeholder(com.netease.nim.uikit.R.drawable.default_avator)
                        .into(holder.avatarView);
            }
            return convertView;
        }
    }

    /**
     * Fixed ids for the locally built entries. Rows, clicks and badges are matched on these
     * values.
     */
    private final int consultThreadId = 1009;
    private final int systemThreadId = 1010;
    private final int chatThreadId = 1011;

    // 请求结果不做处理
    private void prefetchUnread() {
        new ServiceHolder().getService().fetchMessageStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        // no-op
                    }

                    @Override
                    public void onSuccess(JsonObject entries) {
                        // no-op
                    }

                    @Override
                    public void onException(ApiException e) {
                        // 静默失败
                    }
                });
    }
    /**
     * Zeroes the local count, then opens the box URI when one is set. The request code 23446 must
     * match the check in onActivityResult.
     */
    private void markRead(MessageBox item) {
        item.setUnread_cnt(0);
        if (!TextUtils.isEmpty(item.getUri())) {
            // 请求码 23446 在 onActivityResult 中用于识别返回
            AppUtils.dispatchUri(23446, this, item.getUri());
        }
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the pull header, so the adapter index is one less than the list position.
        selectedPosition = position - 1; // pull listview有一个header
        MessageBox item = (MessageBox) adapter.getItem(selectedPosition);

        // 只要点击，本地先清零未读红点，随后页面内跳转
        item.setUnread_cnt(0);
        adapter.notifyDataSetChanged();

        if (item.getThread_id() == chatThreadId) {
            // Clears the same counter key 11 that addChatEntry reads its initial unread count
            // from.
            MyApplication.getInstance().clearUnreadCount(11);
            startActivity(new Intent(MessageCenterActivity.this, ChatMessageActivity.class));
        } else if (item.getThread_id() == systemThreadId) {
            // 进入系统消息列表时，清零系统红点
            com.evlarix.astrolabe.utils.AppSettings.setSystemUnreadCount(MessageCenterActivity.this, 0);
            markRead(item);
        } else {
            markRead(item);
        }

    }

    /**
     * On the first load firstTs is still 0, so no mt is sent.
     */
    private void refresh() {
        // 下拉刷新：以排序后第一条的时间作为 mt
        loadMessages(firstTs, 0);
    }

    private void updateTitle() {
        if (entry == 1)
            setTitle("聊天列表");
        else if (entry == 2)
            setTitle("私信");
        else
            setTitle("我的消息");
    }

    /**
     * The chat entry is built once and added on every load. Its unread count is read only when it
     * is created.
     */
    private void addChatEntry(ArrayList<MessageBox> filtered) {
        if (chatBox == null) {
            chatBox = new MessageBox();
            chatBox.setThread_id(chatThreadId);
            chatBox.setTitle("聊天信息");
            chatBox.setUnread_cnt(MyApplication.getInstance().getUnreadCount(11));
        }
        filtered.add(chatBox);
    }

    /**
     * Built once. Title and icon come from the cached sender JSON when present; if that JSON fails
     * to parse, they stay unset. The entry is added only when the stored system message list
     * parses and h() on it is positive. Any exception leaves it out.
     */
    private void addSystemEntry(ArrayList<MessageBox> filtered) {
        if (systemBox == null) {
            systemBox = new MessageBox();
            systemBox.setThread_id(systemThreadId);
            systemBox.setContent("您有新的社区消息");
            systemBox.setUri("astrolabe://systemmsg?intent={\"type\":\"1\"}");
            String userInfo = AppSettings.getCachedJson(AppSettings.getSystemSenderKey());
            if (!TextUtils.isEmpty(userInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    systemBox.setTitle(jsonObject.optString("name"));
                    systemBox.setIcon(jsonObject.optString("icon"));
                } catch (Exception ignored) {

                }

            } else {
                systemBox.setTitle("社区消息");
            }
        }

        try {
            JSONArray jsonArray = new JSONArray(AppSettings.getSystemMessagesJson());
            if (jsonArray.length() > 0) {
                systemBox.setUnread_cnt(AppSettings.getSystemUnreadCount(this));
                filtered.add(systemBox);
            }
        } catch (Exception ignored) {

        }
    }

    private void addConsultEntry(ArrayList<MessageBox> filtered) {
        if (consultBox == null) {
            consultBox = new MessageBox();
            consultBox.setThread_id(consultThreadId);
            consultBox.setTitle("咨询消息");
            consultBox.setContent("商店咨询回复");
            consultBox.setUri("astrolabe://consultgoodsmsg");
            consultBox.setIcon("http://static.app.example/uploads/icon/msgbox/consult.png");
        }
        // The contains check keeps the entry from being added twice to the same list.
        if (AppSettings.hasConsultMessages(getApplicationContext()) && !filtered.contains(consultBox))
            filtered.add(consultBox);
    }

    /**
     * HashMap values come back in no fixed order, so the list is sorted after each merge. boxes is
     * never empty here: load more returns early on an empty page, and loadMessages always adds the
     * chat entry.
     */
    private void mergeAndSort(ArrayList<MessageBox> items) {
        for (MessageBox item : items) {
            // 直接替换相同thread_id项
            boxesByThread.put(String.valueOf(item.getThread_id()), item);
        }
        boxes = new ArrayList<>(boxesByThread.values());
        Collections.sort(boxes);
        // 更新游标
        firstTs = 0;
        lastTs = 0;
        for (MessageBox box : boxes) {
            long ts = box.getTs();
            if (ts == 0) continue;
            if (firstTs == 0) firstTs = ts;
            lastTs = ts;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * If the main screen is gone, starts it in a new task before finishing, so going back does not
     * leave the app.
     */
    public void navigateBack() {
        if (MyApplication.getInstance().isMainActivityAlive()) {
            this.finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, NewMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent); // 启动
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the screen opened from markRead returns RESULT_OK.
        if (requestCode != 23446 || resultCode != RESULT_OK)
            return;

        loadMessages(firstTs, 0);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so it applies to the inflated layout.
        setTheme(DrawableUtil.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(2131493267);
        listView = (PullRefreshListView) findViewById(R.id.mtrl_calendar_frame);
        // --- Begin: init entry and analytics ---
        entry = getIntent().getIntExtra("entry", 0);
        if (StringUtil.isNotBlank(getIntent().getStringExtra("from"))) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "systemMessage");
            MobclickAgent.onEvent(getApplicationContext(), "RemoteNotification", map);
        }
        // --- End: init entry and analytics ---
        // 根据入口修改标题
        updateTitle();

        boxesByThread = new HashMap<>();
        boxes = new ArrayList<>();
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));

        listView.setonRefreshListener(() -> refresh());
        listView.addOnScrollListener(MessageCenterActivity.this);
        if (isNetworkAvailable()) {
            listView.startRefresh();
        } else {
            showToast("网络连接失败，请检查网络设置");
        }

        // Opening this screen clears the app-wide counters for keys 1 and 10.
        MyApplication.getInstance().clearUnreadCount(1);
        MyApplication.getInstance().clearUnreadCount(10);

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        prefetchUnread();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {// Respond to the
            // action bar's Up/Home
            // button
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows so badges cleared while away are reflected.
        adapter.notifyDataSetChanged();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when exactly one item lies past the last visible row. For example, first 5
        // plus 11 visible plus 1 equals a total of 17. loading and hasMore stop repeats.
        if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loading && hasMore) {
            loading = true;
            // 加载更多：以排序后最后一条的时间作为 st
            HashMap<String, Object> map = new HashMap<>();
            // A cursor of 0 means nothing is loaded yet, so st is omitted.
            if (lastTs != 0) map.put("st", String.valueOf(lastTs));
            if (entry != 0) map.put("entry", String.valueOf(entry));
            map.put("num", String.valueOf(15));
            new ServiceHolder().getService().getSysMessages(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new ResponseCallback<JsonArray>() {
                        @Override
                        public void onSuccess(JsonArray jsonObject) {
                            MessageBoxParser parser = new MessageBoxParser();
                            MessageBoxList response = null;
                            try {
                                response = parser.parse(jsonObject.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            if (response == null) {
                                return;
                            }
                            loading = false;
                            ArrayList<MessageBox> items = response.getBoxes();
                            if (items == null || items.size() == 0) {
                                hasMore = false; // 触底
                                return;
                            }
                            mergeAndSort(items);
                            // 恰好返回一页（15条）时认为还有更多
                            hasMore = items.size() == 15;
                        }

                        @Override
                        public void onException(ApiException e) {
                            loading = false;
                            MessageCenterActivity.this.showToast(e.getDetail());
                        }

                        @Override
                        public void onStart() {
                        }
                    });
        }
    }

    /**
     * mt and st are sent only when nonzero. The local entries are appended to the server data
     * before merging, so they stay in the list after each reload.
     */
    public void loadMessages(long mt, long st) {
        HashMap<String, Object> map = new HashMap<>();
        if (mt != 0) map.put("mt", String.valueOf(mt));
        if (st != 0) map.put("st", String.valueOf(st));
        if (entry != 0) map.put("entry", String.valueOf(entry));
        map.put("num", String.valueOf(15));
        new ServiceHolder().getService().getSysMessages(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseCallback<JsonArray>() {
                    @Override
                    public void onSuccess(JsonArray jsonObject) {
                        MessageBoxParser parser = new MessageBoxParser();
                        MessageBoxList response = null;
                        try {
                            response = parser.parse(jsonObject.toString());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        if (response == null) {
                            return;
                        }
                        MessageCenterActivity.this.listView.finishRefresh();

                        ArrayList<MessageBox> data = response.getBoxes();
                        if (data == null)
                            data = new ArrayList<>();
                        addConsultEntry(data);
                        addSystemEntry(data);
                        addChatEntry(data);

                        // 首次初始化或下拉刷新后都走合并
                        mergeAndSort(data);
                    }

                    @Override
                    public void onException(ApiException e) {
                         // The pull header is closed on failure as well as on success.
                         MessageCenterActivity.this.listView.finishRefresh();
                         MessageCenterActivity.this.showToast(e.getDetail());
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
