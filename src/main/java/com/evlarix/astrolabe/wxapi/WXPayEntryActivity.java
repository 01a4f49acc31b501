/*
 * Receives WeChat Pay results, rebroadcasts them within the app as a weixinpayresult intent
 * carrying a success flag, and closes.
 */
package com.evlarix.astrolabe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.astrolabe.utils.StringUtil;
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored apart from the finish call at the end.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {// 该页面只处理weixinpay
			Intent intent = new Intent("weixinpayresult");
			intent.setPackage(getPackageName());

			// 0成功 -1错误 -2用户取消
			if (resp.errCode == 0) {
				intent.putExtra("onWeiXinPaySuccess", true);
				sendBroadcast(intent);
				finish();
			} else {
				// Cancellation, code -2, is reported as failure without a toast; other error codes
				// show the code and any error text.
				if (resp.errCode != -2) {
					Toast.makeText(
							getApplicationContext(),
							"支付失败(" + resp.errCode + ")! "
									+ (StringUtil.isBlank(resp.errStr) ? ""
											: resp.errStr), Toast.LENGTH_LONG)
							.show();
				}
				intent.putExtra("onWeiXinPaySuccess", false);
				sendBroadcast(intent);
				finish();
			}
		}

		// Reached for every response, including pay responses already finished in their branch.
		finish();

	}

}
