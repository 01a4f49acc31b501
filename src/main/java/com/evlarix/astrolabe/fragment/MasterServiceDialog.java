/*
 * Bottom dialog that lists service items as a single-choice list and, on confirm, opens
 * MasterOrderActivity with the chosen item. The items live in a static list shared by all
 * instances: create replaces its contents, a row click moves the checked flag, and closing or
 * confirming empties the list. The arguments travel nested in an inner bundle, which initView
 * unpacks before wiring the buttons, the RecyclerView adapter and a first scroll toward the
 * checked row. Clicks do not set selectedItem directly; onBindViewHolder sets it whenever it binds
 * a checked row.
 */
package com.evlarix.astrolabe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.MasterOrderActivity;
import com.evlarix.astrolabe.entity.MasterInfo;
import com.evlarix.astrolabe.entity.ProfileEntity;
import com.evlarix.astrolabe.dialog.BaseBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class MasterServiceDialog extends BaseBottomDialog {

    /**
     * Static, so every instance reads and writes the same list; calling create again replaces the
     * items that any open dialog shows.
     */
    private static List<MasterInfo.ServiceItem> services = new ArrayList<>();
    private IRecyclerView recyclerView;
    private RelativeLayout headerLayout;
    private ImageView closeButton;
    private Button confirmButton;
    private String orderId;
    private ProfileEntity profile;
    private String source;
    /**
     * The last checked item seen during binding; it stays null until a checked row has been bound.
     */
    private MasterInfo.ServiceItem selectedItem;
    /**
     * Written, together with scrollPending, only when the checked row lies below the attached rows
     * in scrollToSelected.
     */
    private int scrollTarget;
    private boolean scrollPending;


    private void bindViews(View parent) {
        headerLayout = (RelativeLayout) parent.findViewById(R.id.headerLayout);
        closeButton = (ImageView) parent.findViewById(R.id.iv_close);
        recyclerView = (IRecyclerView) parent.findViewById(R.id.recyclerView);
        confirmButton = (Button) parent.findViewById(R.id.button);
    }

    public static MasterServiceDialog create(String src, List<MasterInfo.ServiceItem> serviceList, ProfileEntity profile) {
        MasterServiceDialog dialog = new MasterServiceDialog();
        // A null serviceList leaves the static list as it is instead of clearing it.
        if (serviceList != null) {
            services.clear();
            services.addAll(serviceList);
        }
        Bundle args = new Bundle();
        args.putString("src", src);
        if (profile != null) {
            args.putSerializable("profile", profile);
        }
        // The arguments are nested under "bundle"; a bundle must not contain itself
        Bundle bundle = new Bundle();
        bundle.putBundle("bundle", args);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void onCloseClicked(View view) {
        dismissAndClear();
    }

    private void onConfirmClicked(View view) {
        // Needs a checked row that has been bound; otherwise a toast asks the user to choose a
        // service.
        if (selectedItem != null && selectedItem.isChecked()) {
            Intent intent = new Intent(getContext(), MasterOrderActivity.class);
            intent.putExtra("r", source);
            if (selectedItem != null) {
                intent.putExtra("serviceItem", selectedItem);
            }
            if (profile != null) {
                intent.putExtra("profileEntity", profile);
            }
            if (orderId != null) {
                intent.putExtra("orderId", orderId);
            }
            // Opens the order screen with request code 1, then dismisses the dialog and empties
            // the shared list.
            startActivityForResult(intent, 1);
            dismissAndClear();
        } else {
            Toast.makeText(getContext(), "请选择服务项目", Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissAndClear() {
        // The list is cleared before dismiss, so the next create starts from an empty static list.
        services.clear();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // Relies on the inner bundle stored under "bundle", which create writes; a dialog that was
        // not built through create has no such entry.
        Bundle bundle = getArguments().getBundle("bundle");
        profile = (ProfileEntity) bundle.getSerializable("profile");
        source = bundle.getString("src");
        orderId=bundle.getString("orderId");
        bindViews(v);
        closeButton.setOnClickListener(v1 -> onCloseClicked(v1));
        confirmButton.setOnClickListener(v12 -> onConfirmClicked(v12));
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        ServiceAdapter adapter = new ServiceAdapter();
        recyclerView.setIAdapter(adapter);
        // Runs straight after the adapter is set and uses whatever children the RecyclerView has
        // attached at that moment.
        scrollToSelected(recyclerView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_master_service;
    }

    private void scrollToSelected(RecyclerView recyclerView) {
        // The loop does not stop at the first match, so when several items are checked the last
        // one wins; index stays 0 when none is checked.
        int index = 0;
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).isChecked()) {
                    index = i;
                }
            }
        }
        // Adapter positions of the first and last attached child views, which separate the three
        // cases below.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        //if the item we are scrolling to is before the first visible item, scroll to it
        if (index < firstItem) {
            recyclerView.smoothScrollToPosition(index);
        }
        //if the item is already on screen, do the scroll immediately
        else if (index <= lastItem) {
            // The target's offset among the attached children; scrolling by that child's top
            // brings the row to the top of the list.
            int movePosition = index - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        }
        //if the item to scroll to is further down, scroll to it and remember the target
        else {
            recyclerView.smoothScrollToPosition(index);
            scrollTarget = index;
            scrollPending = true;
        }
    }

    private class ServiceAdapter extends RecyclerView.Adapter<ServiceViewHolder> {

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            if (!TextUtils.isEmpty(services.get(position).getName())) {
                holder.name.setText(services.get(position).getName());
            }
            // Prices are stored in hundredths, so 1999 becomes 19.99 before the suffix is
            // appended.
            float price = services.get(position).getPrice() / 100f;
            holder.price.setText(price + "\uD83D\uDC8E" + "/次");
            if (services.get(position).isChecked()) {
                holder.icon.setImageResource(R.mipmap.ic_radio_selected);
                // Binding a checked row is what records selectedItem, so it follows the checked
                // flag only after the rows are bound again.
                selectedItem = services.get(position);
            } else {
                holder.icon.setImageResource(R.mipmap.ic_radio_no_select);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecks every item and then checks the clicked one, leaving exactly one
                    // checked; notifyDataSetChanged binds all rows again, so the icons and
                    // selectedItem follow.
                    for (int i = 0; i < services.size(); i++) {
                        services.get(i).setChecked(false);
                    }
                    services.get(position).setChecked(true);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout params on the row's XML root are not applied.
            View view = View.inflate(getContext(), R.layout.layout_master_service, null);
            return new ServiceViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return services.size();
        }
    }

    /**
     * Holds the name, price and radio icon views of one row, looked up once when the holder is
     * created.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView price;
        private ImageView icon;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            name = (TextView) view.findViewById(R.id.tv_name);
            price = (TextView) view.findViewById(R.id.tv_price);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

}
