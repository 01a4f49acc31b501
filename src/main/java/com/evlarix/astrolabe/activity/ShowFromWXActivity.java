/*
 * Shows a confirmation dialog for a message passed in the "showmsg_message" intent extra.
 * WeChatShareHelper parses the message into an IndexedPerson, and its index chooses both the
 * prompt text and the action taken on agreement. The negative button only finishes the activity;
 * the other button runs handleChoice. handleChoice either uploads the person through
 * BuddiesHelper, shares a birthday over WeChat, or opens GuideLoginActivity. showConfirmDialog
 * fills the type and person fields before the dialog appears, and handleChoice depends on them
 * being set.
 */
package com.evlarix.astrolabe.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.IndexedPerson;
import com.evlarix.astrolabe.buddies.BuddiesHelper;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.localdata.PersonDao;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.DialogUtils2;
import com.evlarix.astrolabe.utils.DrawableUtil;
import com.evlarix.astrolabe.utils.WeChatShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowFromWXActivity extends Activity {
	String pageName = "ShowFromWXActivity";
	private int type;
	private Person person;

	/**
	 * Always calls finish() right after starting the chosen action. The upload callbacks can
	 * therefore run after the activity has closed, so their toasts use the application context.
	 */
	private void handleChoice() {

		switch (type) {

		case 1:
			BuddiesHelper.getInstance().uploadPerson(person,
					new BuddiesHelper.Callback() {

						@Override
						public void onSuccess(ArrayList<String> messages) {
							// The update broadcast from PersonDao is sent only when the upload
							// succeeds.
							PersonDao.getInstance().sendUpdateBroadcast();
							Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onException(ApiException e) {
							Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
						}
					});

			break;
		case 2:
			WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			WeChatShareHelper helper = WeChatShareHelper.getInstanceWithMode(this, true);
			helper.shareBirthday(1);
			break;
		// Any index other than 1 or 2 ends here, including the case where the prompt told the user
		// the client was too old.
		default:
			Intent mainActivity = new Intent(this, GuideLoginActivity.class);
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(mainActivity);
			break;

		}
		finish();
	}

	/**
	 * A parse exception is caught and leaves resp null. The activity then finishes without ever
	 * showing a dialog.
	 */
	private void showConfirmDialog() {
		getIntent().getStringExtra("showmsg_title");
		String message = getIntent().getStringExtra("showmsg_message");
		IndexedPerson resp = null;
		try {
			WeChatShareHelper helper = WeChatShareHelper.getInstanceWithMode(this, true);
			resp = helper.parseCommandResponse(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resp == null) {
			System.out.println("Resp is null//////////////");
			finish();
			return;
		}
		person = resp.getPerson();
		// The index is kept in type so handleChoice can later pick the same branch that chose the
		// text below.
		type = resp.getIndex();
		String msg_show;
		switch (type) {
		case 1:
			msg_show = "你的好友"
					+ resp.getPerson().getName()
					+ "已告诉Ta的生日，是否添加？";
			break;
		case 2:
			msg_show = "你的好友想加入你的生日，是否通过微信告诉Ta?";
			break;
		default:
			msg_show = "星盘说客户端版本过低，无法处理此消息，请升级到最新版";
			break;
		}
		{

			// One callback serves both buttons, and the which argument tells them apart.
			DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
				@Override
				public void onClick(int which) {
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						finish();
					} else {
						handleChoice();
					}

				}
			};
			DialogUtils2.showDialogWithButtons(this, msg_show, "同意", callback, "拒绝", callback);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(DrawableUtil.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_from_wx);

		showConfirmDialog();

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
