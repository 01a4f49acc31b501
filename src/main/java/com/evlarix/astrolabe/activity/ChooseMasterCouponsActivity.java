/*
 * Runs a coupon picker that receives a CouponList in the "coupon" extra and shows its items under
 * a header check icon. Tapping an enabled row toggles that item, deselects all others and sets the
 * list's enabled flag to match. The header icon mirrors that flag. OK returns the list with its
 * flags as changed here. Tapping the header clears every selection and returns at once. The outer
 * coupon field and ivCheck are shared by the activity, the adapter and the row listener.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.parser.CouponList;
import com.evlarix.astrolabe.entity.CouponItem;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.StringUtil;

import java.util.ArrayList;

public class ChooseMasterCouponsActivity extends BaseActivity {
    private CouponAdapter adapter;
    private CouponList coupon;
    private ImageView ivCheck;
    @OnClick({R.id.tv_cancel})
    public void close() {
        this.finish();
        overridePendingTransition(2130772001, 2130772002);
    }

    @OnClick({R.id.tv_ok})
    public void doOver() {
        Intent intent = new Intent();
        // The result carries the same CouponList whose selected and enabled flags were set on this
        // screen.
        intent.putExtra("coupon", coupon);
        setResult(RESULT_OK, intent);
        this.finish();
        overridePendingTransition(2130772001, 2130772002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(2131492955);
        ButterKnife.bind(this);
        coupon = (CouponList) getIntent().getSerializableExtra("coupon");
        // Without the extra the screen closes at once. The return also keeps the adapter from
        // being built, since its constructor reads coupon.
        if (coupon == null) {
            finish();
            return;
        }
        ListView listView = findViewById(R.id.listview);
        View header = getLayoutInflater().inflate(2131492956, null);
        ivCheck = (ImageView) header.findViewById(R.id.iv_check);
        // The header starts in the state given by isEnabled. The same two drawables are swapped
        // whenever a selection changes.
        ivCheck.setBackgroundResource(coupon.isEnabled() ? 2131230882 : 2131231145);
        listView.addHeaderView(header);
        header.findViewById(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearSelection();
            }
        });

        // The adapter field is assigned inside this call. The header listener reads that field
        // only on a click, which cannot arrive before this line runs.
        listView.setAdapter(adapter = new CouponAdapter());
    }

    class CouponAdapter extends BaseAdapter {

        private ArrayList<CouponItem> coupons = new ArrayList<>();

        CouponAdapter() {
            coupons = coupon.getCoupons();
        }

        /**
         * Marks the list unused, unselects every item and resets the header icon. It then redraws
         * the rows and calls doOver, so this tap also returns the cleared list and closes the
         * screen.
         */
        public void clearSelection() {
            coupon.setEnabled(false);
            for (CouponItem item : coupon.getCoupons()) {
                item.setSelected(false);
            }
            ivCheck.setBackgroundResource(2131231145);
            notifyDataSetChanged();
            doOver();
        }

        /**
         * Drops a zero fraction: 15.0 gives "15" while 15.5 gives "15.5". A value outside int
         * range fails the equality test after the cast and prints in full.
         */
        public String formatPrice(double value) {
            int intValue = (int) value;
            if (intValue == value) {
                return "" + intValue;
            }
            return "" + value;
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                v = getLayoutInflater().inflate(2131492957, null);
                holder.tvValue = (TextView) v.findViewById(R.id.tv_value);
                holder.tvName = (TextView) v.findViewById(R.id.tv_name);
                holder.tvScope = (TextView) v.findViewById(R.id.info);
                holder.ivSelected = (ImageView) v.findViewById(R.id.iv_yes);
                holder.itemLayout = (LinearLayout) v.findViewById(R.id.rl_item);
                holder.tvStatus = (TextView) v.findViewById(R.id.tv_status);
                holder.tvTime = (TextView) v.findViewById(R.id.time);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            CouponItem item = coupons.get(position);

            holder.tvScope.setVisibility(StringUtil.isBlank(item.getScope())?View.GONE:View.VISIBLE);
            holder.tvScope.setText(item.getScope());
            holder.tvName.setText(item.getName());
            // The stored value is divided by 100.0 before display, so 990 shows as "9.9".
            holder.tvValue.setText(formatPrice(item.getValue() / 100.0));
            holder.ivSelected.setBackgroundResource(item.isSelected() ? 2131231145 : 2131230882);
            holder.tvTime.setText(item.getCreateOn() + "~" + item.getExpireOn());
            boolean isEnable = !item.isDisable();


            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // Only the last row gets an 80 dp bottom margin. Other rows are set back to 0 because
            // rows are recycled, and a view once used as the last row would otherwise keep the
            // margin.
            if(position==coupons.size()-1){
                params.bottomMargin = AstroUtils.dpToPx(getApplicationContext(),80.0f);
            }else {
                params.bottomMargin = 0;
            }
            // Items flagged disabled get grey text, the second background and an INVISIBLE check
            // icon. INVISIBLE keeps the icon's space in the row, unlike GONE.
            holder.itemLayout.setBackgroundResource(isEnable ? 2131230918 : 2131230919);
            holder.tvStatus.setTextColor(isEnable ? Color.parseColor("#cc9e3d") : Color.parseColor("#999999"));
            holder.tvValue.setTextColor(isEnable ? Color.parseColor("#cc9e3d") : Color.parseColor("#999999"));
            holder.tvName.setTextColor(isEnable ? Color.parseColor("#cc9e3d") : Color.parseColor("#999999"));
            holder.ivSelected.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
            // A fresh listener is attached on each bind, so a recycled row acts on the item it now
            // shows.
            holder.itemLayout.setOnClickListener(new CouponClickListener(item));
            return v;
        }

        class CouponClickListener implements View.OnClickListener {
            private CouponItem coupon;

            public CouponClickListener(CouponItem coupon) {
                this.coupon = coupon;
            }

            @Override
            public void onClick(View v) {
                // 此优惠券不可用
                if(coupon.isDisable()){
                    return;
                }
                // The listener's own coupon field hides the activity's, so the list is reached
                // through ChooseMasterCouponsActivity.this. The clicked item flips and all others
                // clear, leaving at most one selected. For example, with A selected, tapping B
                // selects only B, and tapping B again leaves nothing selected.
                for (CouponItem item : ChooseMasterCouponsActivity.this.coupon.getCoupons()) {
                    if (coupon.getId() == item.getId()) {
                        coupon.setSelected(!coupon.isSelected());
                    } else {
                        item.setSelected(false);
                    }
                }
                // The list counts as enabled exactly when the clicked item ended up selected.
                if (coupon.isSelected()) {
                    ChooseMasterCouponsActivity.this.coupon.setEnabled(true);
                    ivCheck.setBackgroundResource(2131230882);
                } else {
                    ChooseMasterCouponsActivity.this.coupon.setEnabled(false);
                    ivCheck.setBackgroundResource(2131231145);
                }
                notifyDataSetChanged();
            }

        }

        /**
         * The holder is stored in each row's tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView tvValue;
            TextView tvName;
            ImageView ivSelected;
            TextView tvScope, tvTime;
            LinearLayout itemLayout;
            TextView tvStatus;
        }
    }

}
