/*
 * Lets the user pick a payment method for an order and start the payment. onCreate reads the order
 * details from intent extras, or from JSON in the data URI, and then calls loadOrder to fetch a
 * PayResp. showPayInfo fills the labels and hands the PayItem list to PayItemAdapter. The current
 * choice lives in channel and selectedItem, which the adapter, the row click listener and the go
 * button all share. The go button sends the payment to a BasePayActivity method chosen by channel.
 * Results are broadcast under "com.evlarix.payview" with payRet 0 on success and -1 whenever the
 * activity is destroyed.
 */
package com.evlarix.astrolabe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.entity.PayItem;
import com.evlarix.astrolabe.entity.PayResp;
import com.evlarix.astrolabe.utils.AppUtils;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import app.stat.StatFacade;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;

public class StorePayActivity extends BasePayActivity {
	String pageName = "StorePayActivity";
	/**
	 * Required: when it is empty, onCreate shows "参数错误" and finishes.
	 */
	private String orderId = null;
	private String orderName;
	private String priceText;
	/**
	 * Chooses the analytics event names and the visibility of the tip. It also stops the success
	 * page from opening after payment.
	 */
	private boolean weixinOrder = false;
	private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
	private PayItemAdapter adapter = new PayItemAdapter();
	/**
	 * Set when a payment row is tapped, not when payment succeeds. onDestroy reports "cancel" only
	 * while it is still false.
	 */
	private boolean paid = false;
	/**
	 * Channel of the current choice. It defaults to the first item's channel once the items load.
	 */
	private int channel;

	/**
	 * The adapter sets it while drawing the row whose channel matches, and a row click sets it
	 * too. The wallet branch reads its balance.
	 */
	PayItem selectedItem;

	/**
	 * 0 hides the amount layout and the pay description.
	 */
	private int amount = 0;
	/**
	 * Passed to the Alipay and WeChat app payments. A non-empty "r" value is prepended with "...",
	 * so r="home" gives "home...storePay".
	 */
	private String payAction = "storePay";

	/**
	 * A null result, or one with a null or empty item list, counts as a load error with an empty
	 * message. The isFinishing check stops the callback from touching the UI once the activity is
	 * closing.
	 */
	private void loadOrder() {
		ApiRequests.getPayConfig(orderId, new ResultCallback2<PayResp>() {

			@Override
			public void onComplete(int index, PayResp result) {
				if (isFinishing()) {
					return;
				}
				dismissLoading();
				if (result == null || result.getItems() == null
						|| result.getItems().size() == 0) {
					showLoadError("");
				} else {
					showPayInfo(result);
				}
			}

			@Override
			public void onException(ApiException e) {
				showLoadError(e.getMessage());
			}

			@Override
			public void onPreExecute() {
				showDefaultLoading();
			}
		});
	}

	/**
	 * Offers a retry that calls loadOrder again, or a cancel that finishes the activity.
	 */
	private void showLoadError(String message) {
		DialogUtils2.showDialogWithButtons(this, message + " ，重试？", "重试", new DialogUtils.DialogCallback() {

			@Override
			public void onClick(int which) {
				loadOrder();
			}
		}, "取消", new DialogUtils.DialogCallback() {

			@Override
			public void onClick(int which) {
				finish();
			}
		});
	}

	/**
	 * Reads the outer payItems field on every call. Replacing that list and calling
	 * notifyDataSetChanged is therefore enough to refresh the rows.
	 */
	class PayItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return payItems.size();
		}

		@Override
		public Object getItem(int position) {
			return payItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated every time, and convertView is never reused.
			convertView = getLayoutInflater().inflate(R.layout.pay_setting_item, null);
			PayItem item = payItems.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView desc = (TextView) convertView.findViewById(R.id.desc);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
			ImageView chooseView = (ImageView) convertView.findViewById(R.id.choose);
			View line = convertView.findViewById(R.id.line);
			// The divider is hidden only on the last row.
			if (position == payItems.size() - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			title.setText(item.getTitle());
			desc.setText(item.getDesc());
			Glide.with(StorePayActivity.this).load(item.getIcon())
					.into(imageView);
			chooseView.setBackgroundResource(item.getChannel() == channel ? R.drawable.ic_star_press
					: R.drawable.ic_star_girl);
			if (item.getChannel() == channel)
				selectedItem = item;
			convertView.setOnClickListener(new PayItemClickListener(item));
			return convertView;
		}
	}

	class PayItemClickListener implements View.OnClickListener {
		PayItem item;

		PayItemClickListener(PayItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Records the tapped item as the new choice, then redraws the rows so only its star
			// shows the pressed drawable.
			paid = true;
			selectedItem = item;
			channel = item.getChannel();
			adapter.notifyDataSetChanged();
		}
	}

	public void showPayInfo(PayResp result) {

		if (weixinOrder) {
			findViewById(R.id.tip).setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "wxpay");
		} else {
			MobclickAgent.onEvent(this, "pay");
			findViewById(R.id.tip).setVisibility(View.GONE);
		}

		TextView order_name = (TextView) findViewById(R.id.order_name);
		TextView order_price = (TextView) findViewById(R.id.order_price);
		((TextView) findViewById(R.id.amount)).setText(amount + "");
		findViewById(R.id.amount_layout).setVisibility(amount == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.tv_pay_desc).setVisibility(amount == 0 ? View.GONE : View.VISIBLE);
		order_name.setText(orderName);
		// A digits-only price is parsed and formatted by AppUtils.formatOneDecimal. Any other text
		// is shown unchanged after "¥".
		if (StringUtil.isDigitsOnly(priceText)) {
			order_price.setText("¥" + AppUtils.formatOneDecimal(Double.parseDouble(priceText)));
		} else {
			order_price.setText("¥" + priceText);
		}

		if (StringUtil.isBlank(orderName)) {
			findViewById(R.id.name_layout).setVisibility(View.GONE);
		}
		if (StringUtil.isBlank(priceText)) {
			findViewById(R.id.price_layout).setVisibility(View.GONE);
		}

		final MyListView listView = (MyListView) findViewById(R.id.pay_method);
		listView.setAdapter(adapter);
		// Setting the adapter before this replacement still works because the adapter reads the
		// field, not a copy.
		payItems = result.getItems();
		if (payItems != null && payItems.size() != 0) {
			channel = payItems.get(0).getChannel();
		}
		adapter.notifyDataSetChanged();

		findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weixinOrder) {
					AppUtils.reportEventWithLabel(StorePayActivity.this, "wxpay_action", "paysusses");
				} else {
					AppUtils.reportEventWithLabel(StorePayActivity.this, "pay_action", "pay_click");
				}

				// The channel alone picks the payment path. Channels 12, 5 and 6 return at once,
				// and the other branches fall through to the end.
				if (channel == 12) {
					payWithAlipay(orderId, payAction);
					return;
				}

				if (channel == 36) {
					payWithWeChatApp(orderId, payAction);
				} else if (channel == 5 || channel == 6) {
					payWithPayParam(orderId);
					return;
				} else if (channel == 15) {
					checkWeChatInstalled(orderId);
				} else if (channel == 28) {
					if (selectedItem == null) {
						return;
					} else {

						// Funds count as short only when the price passes StringUtil.isDigitsOnly
						// and exceeds the balance. For example, "30" against a balance of 20 shows
						// the toast. A price that fails the digit check skips the comparison, and
						// any parse failure in payWithWallet is swallowed.
						boolean enoughMoney = !(StringUtil.isDigitsOnly(priceText) && Double.valueOf(priceText) > selectedItem.getBalance());
						if (!enoughMoney) {
							showToast("余额不足，请更换支付方式");
							return;
						}
						try {
							payWithWallet(orderId, Double.parseDouble(priceText));
						} catch (Exception e) {
						}
					}
				}

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(DrawableUtil.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_pay);
		setTitle("选择支付方式");
		orderId = getIntent().getStringExtra("orderId");
		orderName = getIntent().getStringExtra("name");
		priceText = getIntent().getStringExtra("price");
		// Strips the leading symbol and "¥" so the price can be parsed later; for example, "¥30"
		// becomes "30".
		if (StringUtil.isNotBlank(priceText) && (priceText.contains("\uD83D\uDC8E") || priceText.contains("¥"))) {
			priceText = priceText.replace("\uD83D\uDC8E", "");
			priceText = priceText.replace("¥", "");
		}
		amount = getIntent().getIntExtra("amount", 0);
		weixinOrder = getIntent().getBooleanExtra("weixinOrder", false);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
			payAction = getIntent().getStringExtra("r") + "..." + payAction;
		}
		// Values from the URI JSON override the extras. The keys are read in order, so a missing
		// key throws and leaves the earlier fields already replaced. If only "r" is missing,
		// orderId, amount and weixinOrder still take the JSON values. A weixinOrder value of 0
		// maps to true.
		Uri uri = getIntent().getData();
		if (uri != null) {
			String temp = uri.getQueryParameter("intent");
			try {
				temp = URLDecoder.decode(temp, "utf-8");
				JSONObject jsonObject = new JSONObject(temp);
				orderId = jsonObject.getString("orderId");
				amount = jsonObject.getInt("amount");
				weixinOrder = jsonObject.getInt("weixinOrder") == 0 ? true : false;
				if (!TextUtils.isEmpty(jsonObject.getString("r"))) {
					payAction = jsonObject.getString("r") + "..." + payAction;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(orderId)) {
			showToast("参数错误");
			finish();
		}
		loadOrder();
	}


	@Override
	protected void onDestroy() {
		// Counts as a cancel whenever no payment row was ever tapped.
		if (!paid) {
			AppUtils.reportEventWithLabel(StorePayActivity.this, weixinOrder ? "wxpay_action" : "pay_action", "cancel");
		}

		// Sent on every destroy, even after onPaySucceeded has already sent payRet 0, so a
		// receiver sees 0 followed by -1.
		Intent intent = new Intent("com.evlarix.payview");
		intent.putExtra("payRet", -1);
		sendBroadcast(intent);
		super.onDestroy();
	}

	@Override
	public void onPaySucceeded() {
		StatFacade.onEvent(getApplicationContext(), "paySuccessed");
		AppUtils.reportEventWithLabel(this, "pay_action", "paysusses");
		MobclickAgent.onEvent(getApplicationContext(), "paySucceed");
		setResult(RESULT_OK);
		Intent intent = new Intent("com.evlarix.payview");
		intent.putExtra("payRet", 0);
		sendBroadcast(intent);

		if (!weixinOrder) {
			openSuccessPage();
		}
		finish();
		showToast("付款成功");
	}

	/**
	 * Opens WebBrowserActivity on the store's success URL with the orderId appended.
	 */
	public void openSuccessPage() {//跳转到付款成功

		Intent intent = new Intent();
		intent.setClass(this, WebBrowserActivity.class);
		intent.putExtra("url", "https://m.store.example/order/pay_success?orderId=" + orderId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Override
	public void onPayFailed() {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName); //统计页面

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);

	}
}
