/*
 * Bottom dialog that lists seven fixed voice options, each held as a map with a "name" and a
 * "type" of "checked" or "unchecked". initView rebuilds the list with the index saved in
 * PreferenceHelper.getMagic() marked, then attaches a vertical list backed by ItemAdapter, which
 * reads the shared items list. Tapping a row clears every mark, checks that row, reports its
 * position to the select listener and redraws. The listener has to be set before rows are bound,
 * because a row bound while it is null gets no click handler.
 */
package com.evlarix.astrolabe.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.dialog.BaseBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播间魔法音色对话框
 */
public class LiveMagicVoieDialog extends BaseBottomDialog {

    private IRecyclerView recyclerView;
    private ImageView closeButton;
    private ItemAdapter adapter;
    /**
     * Shared by populateItems and ItemAdapter; the adapter never copies it, so every rebuild shows
     * up on the next redraw.
     */
    private ArrayList<Map<String, String>> items = new ArrayList<>();


    // 关闭对话框
    private void closeDialog() {
        dismiss();
    }

    public static LiveMagicVoieDialog newInstance() {
        LiveMagicVoieDialog fragment = new LiveMagicVoieDialog();
        return fragment;
    }

    interface ItemSelectListener {
        // 选择某个选项时的回调方法
        void onItemSelected(int position);
    }

    private ItemSelectListener selectListener;

    /**
     * 设置选择监听器
     */
    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_magic_voie;
    }

    // 填充音色列表
    private void populateItems(int index) {
        // Clearing first means repeated calls never duplicate entries; the list always ends with
        // exactly seven maps.
        items.clear();

        Map<String, String> item1 = new HashMap<>();
        item1.put("name", "不使用");
        item1.put("type", "unchecked");
        items.add(item1);

        Map<String, String> item2 = new HashMap<>();
        item2.put("name", "老男孩");
        item2.put("type", "unchecked");
        items.add(item2);

        Map<String, String> item3 = new HashMap<>();
        item3.put("name", "小男孩");
        item3.put("type", "unchecked");
        items.add(item3);

        Map<String, String> item4 = new HashMap<>();
        item4.put("name", "小女孩");
        item4.put("type", "unchecked");
        items.add(item4);

        Map<String, String> item5 = new HashMap<>();
        item5.put("name", "猪八戒");
        item5.put("type", "unchecked");
        items.add(item5);

        Map<String, String> item6 = new HashMap<>();
        item6.put("name", "空灵");
        item6.put("type", "unchecked");
        items.add(item6);

        Map<String, String> item7 = new HashMap<>();
        item7.put("name", "绿巨人");
        item7.put("type", "unchecked");
        items.add(item7);

        // An out-of-range index leaves every entry unchecked, such as -1 from clearSelection or a
        // saved value of 7 or more. For example, index 2 checks the third entry.
        if (index >= 0 && index < items.size()) {
            items.get(index).put("type", "checked");
        }
    }

    // 清除所有选项的选中状态
    private void clearSelection() {
        populateItems(-1);
    }

    @Override
    public void initView(View view) {
        // The list is filled before the adapter is attached, so the first bind already shows the
        // saved choice.
        int magic = PreferenceHelper.getMagic();
        populateItems(magic);

        closeButton = (ImageView) view.findViewById(R.id.iv_close_voie);
        recyclerView = (IRecyclerView) view.findViewById(R.id.rl_list);

        // 设置关闭按钮的点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        Context context = getContext();
        if (context == null) {
            context = getContext();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created only once, so a later initView reuses it against the rebuilt
        // list.
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        recyclerView.setIAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView checkIcon;

        // ViewHolder 构造方法，用于初始化视图组件
        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_magic_voie);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public void onBindViewHolder(final ItemViewHolder itemHolder, final int position) {
            // Skips a position past the end of the list, for example position 7 with seven items,
            // and null holders or entries.
            if (itemHolder == null || items.size() <= position || items.get(position) == null) {
                return;
            }

            // An empty or missing name leaves whatever text the recycled row last showed.
            if (!TextUtils.isEmpty(items.get(position).get("name"))) {
                itemHolder.title.setText(items.get(position).get("name"));
            }

            // Any type other than "checked" shows the unselected icon; an empty or missing type
            // leaves the recycled icon untouched.
            if (!TextUtils.isEmpty(items.get(position).get("type"))) {
                if (items.get(position).get("type").equals("checked")) {
                    itemHolder.checkIcon.setImageResource(R.mipmap.docter_check_online);
                } else {
                    itemHolder.checkIcon.setImageResource(R.mipmap.docter_check_offline);
                }
            }

            if (selectListener != null) {
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // clearSelection rebuilds all seven maps first, so only the tapped row
                        // stays checked. The listener hears the position before the list redraws.
                        clearSelection();
                        items.get(position).put("type", "checked");
                        selectListener.onItemSelected(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (getContext() == null) {
                // With no context the adapter returns null instead of a holder.
                return null;
            }

            // The row is inflated with no parent, so the layout_ attributes on the row layout's
            // root are not applied.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_live_magic_item, null);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
