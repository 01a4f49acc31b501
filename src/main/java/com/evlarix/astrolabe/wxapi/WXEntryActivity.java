/*
 * Receives callbacks from the WeChat SDK: a transparent activity hands each incoming intent to
 * IWXAPI, which calls onReq for requests from WeChat and onResp for results of login and share
 * calls. Login codes are routed by the auth state string either to a broadcast or to
 * WeixinLoginHelper. Share results are reported through ActivityUtils, EventBus and stats, and the
 * activity finishes after each non-null response.
 */
package com.evlarix.astrolabe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import app.stat.StatManager;
import stat.event.CustomEvent;
import stat.util.CompressUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.ShowFromWXActivity;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.utils.StringUtil;
import com.evlarix.astrolabe.utils.WeixinLoginHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import com.evlarix.astrolabe.utils.ActivityUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * When this is non-blank at the moment a share succeeds, its text becomes the name of the
	 * recorded share statistic.
	 */
	public static String shareContent="";
	public static int MAX_SIZE=512 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题、透明窗口
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);

		// Dispatches the launch intent to onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent being handled when
		// the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void close(){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // 微信发送请求到第三方应用时调用
			close();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 微信第三方应用这里有消息返回，第三方开始处理
			showWxMessage((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}
	private void showWxMessage(ShowMessageFromWX.Req showReq){
		WXMediaMessage wxMsg = showReq.message;
		// Expects the message to carry a WXAppExtendObject; its extInfo is passed on as the
		// message text, together with the title and thumbnail bytes.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		StringBuffer msg = new StringBuffer();
		msg.append(obj.extInfo);

		Intent intent = new Intent(this, ShowFromWXActivity.class);
		intent.putExtra("showmsg_title", wxMsg.title);
		intent.putExtra("showmsg_message", msg.toString());
		intent.putExtra("showmsg_thumb_data", wxMsg.thumbData);
		startActivity(intent);
		finish();
	}



	@Override
	public void onResp(BaseResp resp) {
		// A null response returns without calling finish.
		if (resp == null) {
			return;
		}
		String result = null;
		switch (resp.errCode) {
		// Cancellation and denial both report a failed share with the same code 256; a cancelled
		// login also logs weixin_auth_fail.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp r = (SendAuth.Resp) resp;
				if (StringUtil.isNotBlank(r.state) && r.state.equals("login")) {
					MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "weixin_auth_fail");
				}
			}
			ActivityUtils.onShareResult(WXEntryActivity.this,
					false, 256);
			result = "取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			ActivityUtils.onShareResult(WXEntryActivity.this,
					false, 256);
			result = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp r = (SendAuth.Resp) resp;
				String code = r.code;
				// The auth state picks the action. A state starting with bond broadcasts the code
				// and state within this package, while login, start and forLog all log in with the
				// code; any other state does nothing. result stays null on this path, so no toast
				// is shown.
				if (r.state.startsWith("bond")) {
					Intent intent = new Intent("com.evlarix.weixin");
					intent.setPackage(getPackageName());
					intent.putExtra("code", code);
					intent.putExtra("state", r.state);
					sendBroadcast(intent);

				} else if (r.state.equals("login")) {
					// 友盟统计

					MobclickAgent.onEvent(this, "weixin_auth_done");

					WeixinLoginHelper helper = new WeixinLoginHelper(this);
					helper.loginWithCode(code);
				} else if (r.state.equals("start")) {


					WeixinLoginHelper helper = new WeixinLoginHelper(this);
					helper.loginWithCode(code);
				} else if (r.state.equals("forLog")) {


					WeixinLoginHelper helper = new WeixinLoginHelper(this);
					helper.loginWithCode(code);
				}
			} else {
				//加这个主要是为了统计
				if(StringUtil.isNotBlank(shareContent)){
					shareText(shareContent);
				}
				// A successful response that is not an auth response is treated as a completed
				// share and announced on EventBus as WEIXIN_ERR_OK.
				RequestPayload payload=new RequestPayload("WEIXIN_ERR_OK");
				EventBus.getDefault().post(payload);
				ActivityUtils.onShareResult(WXEntryActivity.this,
						true, 256);
				result = "发送成功";
			}
			break;

		default:
			result = "发送返回";
			break;
		}
		if (StringUtil.isNotBlank(result)) {
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
					.show();
		}
		// Every non-null response closes the activity, whatever its error code.
		finish();
	}

	//微信分享统计
	private  void shareText(String type){

		// Records a share-category event stamped with the current timestamp from CompressUtils.
		CustomEvent payEvent=new CustomEvent();
		payEvent.name=type;
		payEvent.time= CompressUtils.getTimestamp();
		payEvent.category="share";

		StatManager.getInstance().addEvent(MyApplication.getInstance().getApplicationContext(),payEvent);

	}


}
