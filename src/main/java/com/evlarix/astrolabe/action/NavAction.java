/*
 * Describes one navigation step and carries it out. launch uses actionType to open a native
 * activity by class name, a web page from a WebAction payload, or a URI, then tells the registered
 * listener the step is done. matches tests an integer against threshold using compareOp, so
 * callers can check whether an action applies to a value.
 */
package com.evlarix.astrolabe.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.utils.AppUtils;

import java.io.Serializable;

public class NavAction implements Serializable {
	private static final long serialVersionUID = 4330282650811687725L;
	private int actionType; // 操作类型, 0：跳转原生页面, 2：网页, 8：打开url
	private String url;    //类型8使用url
	private String className;
	private int threshold;// 门限值
	private int compareOp; // 比较运算符, 0 无门限, 1 等于门限值, 2 小于门限值, 3 大于门限值, 用于匹配
	private Object payload;
	private OnFinishListener listener;

	public void launch(Context context) {
		// For the message-center page, a set clearNotice or an open live room skips the launch,
		// but the listener is still notified.
		if(!TextUtils.isEmpty(className) && className.equals("MessageCenterActivity")) {
			if (MyApplication.getInstance().clearNotice || MyApplication.liveRoomOpen) {
				notifyFinish();
				return;
			}
		}
		// A null context returns without notifying the listener.
		if (context == null)
			return;

		Intent i =new Intent();
		if (actionType == 0) {
			// The class name is built under the app package: package com.a plus className Foo
			// gives com.a.activity.Foo. NEW_TASK lets a non-activity context start it.
			i.setClassName(context,context.getPackageName()+".activity."+className);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (actionType == 2) {
			// payload must be a WebAction or the cast throws; a null payload starts nothing but
			// still notifies.
			WebAction action = (WebAction) payload;
			if (action != null) {
				i.setClass(context, WebBrowserActivity.class);
				i.putExtra("url", action.getUrl());
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}else if(actionType == 8){
			// Here the context must be an Activity; any other actionType starts nothing.
			AppUtils.openUri((Activity) context,url);
		}
		notifyFinish();
	}

	/**
	 * 根据比较运算符判断给定值是否满足门限
	 */
	public boolean matches(int val) {
		switch (compareOp) {
		case 0:
			return true;
		case 1:
			return threshold == val;
		case 2:
			// compareOp 2 matches values below the threshold: threshold 5 and val 3 give 5 > 3, so
			// true.
			return threshold > val;
		case 3:
			return threshold < val;
		default:
			return false;
		}
	}

	protected void notifyFinish() {
		if (listener != null)
			listener.onFinish();
	}

	public interface OnFinishListener {
		public void onFinish();
	}

	/**
	 * 
	 * 注册操作完成监听器, 响应操作完成事件
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

}
