/*
 * Static helpers for an Android app, all sharing state that is read once from MyApplication when
 * the class first loads. They cover unit and screen-size queries, text and keyboard handling,
 * locale and region tests, permission checks, image saving, view capture and a log-upload routine.
 * The central path is URI routing: openUri and openUriWithRef feed dispatchUri, which picks a
 * branch by the URI host and usually ends in startUriActivity. startUriActivity builds an implicit
 * Intent, sends any analytics event named in the "intent" query JSON, and starts the activity.
 * Voice routing depends on SettingsStore's current action and on the MyApplication flags
 * liveRoomOpen and appReady being up to date.
 */
package com.evlarix.astrolabe.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.PixelCopy;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.evlarix.astrolabe.entity.StaticCache;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.activity.IMChatActivity;
import com.evlarix.astrolabe.activity.LiveRoomActivity;
import com.evlarix.astrolabe.activity.WebBrowserActivity;
import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.api.ApiRequests;
import com.evlarix.astrolabe.api.QiniuUploadResp;
import com.evlarix.astrolabe.api.RequestPayload;
import com.evlarix.astrolabe.api.ResultCallback2;
import com.evlarix.astrolabe.api.UserStats;
import com.evlarix.astrolabe.entity.AstroType;
import com.evlarix.astrolabe.entity.CityEntity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AppUtils {


	/**
	 * Built by concatenating the application Context object with a folder name when the class
	 * loads. Like the other static initializers below, it needs MyApplication.getInstance() to
	 * return the running application the first time AppUtils is touched.
	 */
	public static String appDirectory= MyApplication.getInstance().getApplicationContext() + "/365shengri/";
	/**
	 * Suffixes that appendSuffix adds to a URL. Only the main, m4, m3 and m2 values are matched
	 * there; suffixW3 and suffixW6 are not among them.
	 */
	public static String suffixMain="-main";
	public static String suffixM4="-m4";
	public static String suffixM3="-m3";
	public static String suffixM2="-m2";
	public static String suffixW3="-w3";
	public static String suffixW6="-w6";

	/**
	 * Built the same way as appDirectory, by string concatenation with the application Context at
	 * class load.
	 */
	public static String screenshotDirectory=MyApplication.getInstance().getApplicationContext() + "/DCIM/Screenshots/";

	static int[] cachedIntArray = null;

	/**
	 * Time in milliseconds of the last click that isRapidClick accepted. There is one value for
	 * the whole process, so a click on one view can make a click on a different view count as
	 * rapid.
	 */
	private static long lastRapidClickTime;
	/**
	 * Application context captured at class load. It serves the toasts, the input-method service,
	 * analytics reports and stopService, so these helpers do not depend on any Activity still
	 * being alive.
	 */
	private static Context appContext=MyApplication.getInstance().getApplicationContext();

	/**
	 * Memo for checkLargeScreen. Once this is set, the screen ratio is never measured again in
	 * this process.
	 */
	private static volatile boolean largeScreenChecked;
	private static volatile boolean isLargeScreen;

	/**
	 * For saving time/heap when requesting getDefaultDisplay() often.
	 */
	private static volatile Point[] cachedDisplaySizes = new Point[2];

	public interface ActivityCallback{
		public void onActivity(Activity activity);
	}

	/**
	 * startUriActivity calls onSuccess after it starts the activity, and onFail when the start
	 * throws; both are posted through runOnUiThread. For a null parent it calls onFail directly on
	 * the caller's thread.
	 */
	public interface UriCallback{
		public void onSuccess();
		public void  onFail();
	}


	/**
	 * The int cast truncates toward zero rather than rounding: 10dp at density 2.75 gives 27.5,
	 * which becomes 27. Unlike dpToPx, a null context is not replaced here.
	 */
	public static int dpToPixels(Context context, float dp)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * A null context falls back to the application context, so callers without a view or activity
	 * can still convert. The result is truncated the same way as in dpToPixels.
	 */
	public static int dpToPx(Context context, float dp) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	/**
	 * COMPLEX_UNIT_SP applies the user's font scale as well as the density. For example, 14sp at
	 * density 3 with font scale 1.0 gives 42px.
	 */
	public static int spToPx(Context context, float sp) {
		return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest dp for positive input. For example,
	 * 100px at density 3 is 33.33 + 0.5, giving 33, while 101px is 33.67 + 0.5, giving 34.
	 */
	public static int pxToDp(Context context, float px) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		return (int)(px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Returns without doing anything when the package is not installed, or when it has no launcher
	 * activity. Otherwise it starts that package's launcher entry with an explicit component, so
	 * no chooser is shown.
	 */
	public static void launchApp(Activity activity, String packageName) {

		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo==null) {
			return;
		}

		// Restricting the MAIN/LAUNCHER query to the package limits the matches to that app's own
		// launcher activities.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageInfo.packageName);

		List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);

		if (resolveInfoList != null && resolveInfoList.iterator().hasNext()) {
			// Only the first entry the package manager returns is launched, even when the app
			// declares several launcher activities.
			ResolveInfo resolveInfo = resolveInfoList.iterator().next();
			if (resolveInfo != null) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				String launchPackageName = activityInfo.packageName;
				String className = activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(launchPackageName, className);

				intent.setComponent(cn);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Returns 0 for every context; the argument is not read.
	 */
	public static int getDefaultPadding(Context context) {
		return 0;
	}

	/**
	 * Returns 0 for every context; the argument is not read.
	 */
	public static int getDefaultOffset(Context context) {
		return 0;
	}


    /**
     * Reads and parses the asset file on every call, then takes the first entry whose type equals
     * the argument. Returns "" when no entry matches or when the asset does not parse into any
     * entries.
     */
    public static String getAstroTypeName(String type,Context context){
        String json = AssetReader.readAssetAsString(context,"astro_time_zone_settings.json");
        ArrayList<AstroType> results = parseAstroTypes(json);
        String name = "";
        for (int i = 0; i <results.size() ; i++) {
            AstroType astroType = results.get(i);
            if (astroType.getType().equals(type)) {
                name = astroType.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Each array element needs both "type" and "name". A JSONException stops the loop, and the
     * entries built before that point are still returned, so a broken element yields a partial
     * list rather than none.
     */
    public static ArrayList<AstroType> parseAstroTypes(String json) {
        ArrayList<AstroType> results=new ArrayList<>();
        try {
            JSONArray jsons = new JSONArray(json);
            for (int i=0;i<jsons.length();i++){
                AstroType type=new AstroType();
                JSONObject jsonObject =  jsons.getJSONObject(i);
                type.setType(jsonObject.getString("type"));
                type.setName(jsonObject.getString("name"));
                results.add(type);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }




	/**
	 * modify must be non-null, because equals is called on it. For example, url "a.jpg" with "-m3"
	 * gives "a.jpg-m3". Any value that is not one of the four matched suffixes returns the url
	 * unchanged.
	 */
	public static String appendSuffix(String url,String modify){
	    if (modify.equals(suffixM2)){
	        return url+suffixM2;
        }else if (modify.equals(suffixM3)){
		    return url+suffixM3;
        }else if (modify.equals(suffixM4)){
		    return url+suffixM4;
        }else if (modify.equals(suffixMain)){
		    return url+suffixMain;
        }

	    return url;
    }


	/**
	 * eg
	 * intent://main?intent={"type": "webpage","url": "https://","shareUrl": "https://","thumbUrl": ""}
	 * @param uri
	 */
    public static JSONObject parseIntentParam(Uri uri) {
		// Returns null for a null uri, and also when decoding or JSON parsing throws, for example
		// when the "intent" parameter is missing. The value from getQueryParameter is decoded once
		// more with URLDecoder before parsing.
		if (uri != null) {
			String s = uri.getQueryParameter("intent");
			try {
				String json = URLDecoder.decode(s, "utf-8");
				return new JSONObject(json);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The bitmap is sized to the WebView's current laid-out width and height, so only the visible
	 * area is drawn. A view that has not been laid out has a zero size, and createBitmap rejects
	 * that with an IllegalArgumentException.
	 */
	public static Bitmap captureWebView(WebView webView) {
        Bitmap snapshot = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
		webView.draw(canvas);
        return snapshot;
    }

    /**
     * On Android Q and later it inserts a MediaStore row under DCIM and copies the file's bytes
     * into it. Earlier versions hand the file path to insertImage. Toasts go through appContext,
     * so this can run without an Activity.
     */
    public static void saveImageToGallery(File image) {
        String mimeType=getMimeType(image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String name = image.getName();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver contentResolver = appContext.getContentResolver();
            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            // insert returns null when the provider refuses the row; in that case no bytes are
            // written and a failure toast is shown.
            if (imageUri == null){
                Toast.makeText(appContext, "图片保存失败", Toast.LENGTH_SHORT).show();
            }else {
                try {
                    OutputStream outputStream = contentResolver.openOutputStream(imageUri);
                    InputStream inputStream = new FileInputStream(image);
                    FileUtils.copy(inputStream, outputStream);

                    inputStream.close();
                    outputStream.close();
                    Toast.makeText(appContext, "图片保存成功", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // The legacy path throws FileNotFoundException when the file is missing; that case is
            // only logged, and no toast is shown.
            try {
                MediaStore.Images.Media.insertImage(appContext.getContentResolver(),
                        image.getAbsolutePath(), image.getName(), null);
                Toast.makeText(appContext, "图片保存成功", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

	/**
	 * Guesses the type from the file name's extension using the JDK file-name map. It returns null
	 * for extensions the map does not know, and that null is what saveImageToGallery then stores.
	 */
	public static String getMimeType(File file) {
		return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
	}

	/**
	 * Forces the application Resources to the JVM default locale. On Android N and later it also
	 * sets the default LocaleList and puts it on the configuration. updateConfiguration at the end
	 * is what applies the change to the app-level resources in both branches.
	 */
	public static void applyLocale(Context context) {
		Resources res = context.getApplicationContext().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		//使用系统语言
		Locale locale = Locale.getDefault();
		conf.locale = locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			android.os.LocaleList localeList = new android.os.LocaleList(locale);
			android.os.LocaleList.setDefault(localeList);
			conf.setLocales(localeList);
			context.getApplicationContext().createConfigurationContext(conf);
			Locale.setDefault(locale);
		}
		res.updateConfiguration(conf, dm);
	}

	/**
	 * webview跳转
	 */
	private static class WebLinkSpan extends ClickableSpan {
		private String url;
		private Context context;
		WebLinkSpan(String url, Context context) {
			this.context = context;
			this.url = url;
		}

		/**
		 * Opens WebBrowserActivity with the span's URL in the "url" extra, instead of letting the
		 * system handle the link.
		 */
		@Override
		public void onClick(View widget) {
			Log.i("LinkSpan", this.url);
			Intent intent =new Intent(context, WebBrowserActivity.class);
			intent.putExtra("url",url);
			context.startActivity(intent);
		}
	}

	/**
	 * 将TextView中的链接改为在应用内的WebView中打开
	 */
	public static void interceptLinks(Context context, TextView textView) {
		// LinkMovementMethod is what delivers touch events to ClickableSpans; without it the
		// replacement spans would not react to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		// Text that is not Spannable, such as a plain String, is left as it is; only the movement
		// method changes.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spannable = (Spannable) text;
			URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans removes every span from the copy, not just the URL ones, so any other
			// styling in the text is dropped. Only the URL ranges get spans back.
			style.clearSpans();
			for (URLSpan urlSpan : urlSpans) {
				// Start and end are read from the original text; the copy has the same characters,
				// so the offsets line up.
				style.setSpan(new WebLinkSpan(urlSpan.getURL(), context), spannable.getSpanStart(urlSpan),
						spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			textView.setText(style);
		}
	}

	/**
	 * Returns a fixed integer resource id; the context argument is not read.
	 */
	public static int getDialogThemeRes(Context context) {
		return 2130772039;
	}

	/**
	 * Returns a fixed integer resource id; the context argument is not read.
	 */
	public static int getDialogThemeResAlt(Context context) {
		return 2130772040;
	}

	/**
	 * textSize is taken as sp. textColorRes must be a color resource id, not an ARGB value,
	 * because it is resolved through getColor.
	 */
	public static TextView createTextView(Context context, int textColorRes, int textSize) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tv.setTextColor(context.getResources().getColor(textColorRes));
		return tv;
	}

	/**
	 * Hides the keyboard only while the input method is active, using the view's application
	 * window token.
	 */
	public static void hideKeyboardForView(Context context, View view) {
		InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(mgr.isActive()) {
			mgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Uses appContext, so the caller needs no Activity. Showing uses SHOW_FORCED; hiding runs only
	 * while the input method is active.
	 */
	public static void toggleSoftInput(View view, boolean showSoftInput) {
		InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(showSoftInput) {
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
		else if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}


	/**
	 * Rewrites "birthdayplus" to "astrolabe", then builds an Intent that carries only data, so the
	 * system resolves the target from manifest intent filters. A URI containing "postcircle" or
	 * "happybirthday" is dropped without any feedback.
	 */
	public static void openFragmentUri(int requestCode,Fragment fragment,String uriStr) {
		uriStr=uriStr.replace("birthdayplus","astrolabe");
		if (uriStr==null)
			return;
		if  (!uriStr.contains("postcircle") && !uriStr.contains("happybirthday")) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(uriStr));

			JSONObject intentObject=parseIntentParam(Uri.parse(uriStr));

			// When the decoded "intent" JSON names an analytics event, it is reported before the
			// start, with the label when one is present.
			if(intentObject!=null){
				String umengEvent=intentObject.optString("umengEvent");
				String umengLabel=intentObject.optString("umengLabel");
				if(!TextUtils.isEmpty(umengEvent)){
					if(!TextUtils.isEmpty(umengLabel)){
						reportEventWithLabel(appContext,umengEvent,umengLabel);
					}else{
						reportEvent(appContext,umengEvent);
					}
				}
			}
			// For a requestCode of -1, startActivity is used. A requestCode of 0 uses
			// startActivityForResult without the extra, and 5 uses both the result form and the
			// "requestCode" extra.
			if(requestCode>0){
				intent.putExtra("requestCode",requestCode);
			}
			if(requestCode>=0){
				fragment.startActivityForResult(intent,requestCode);
			}else{
				fragment.startActivity(intent);
			}
		}

	}


	/**
	 * Routes by host: "imchat" opens the chat screen, "voiceaccompany" and "liveroom" first check
	 * the voice state, and every other host goes straight to startUriActivity. uriStr must be
	 * non-null, since it is parsed before any check.
	 */
	public static void dispatchUri(int requestCode,Activity parent, String uriStr) {
		if ("imchat".equals(Uri.parse(uriStr).getHost())) {
			JSONObject jsonObject=parseIntentParam(Uri.parse(uriStr));
			String orderId="";
			String contactId="";
			String r="";
			if(jsonObject!=null){
				orderId=jsonObject.optString("orderId");
				contactId= jsonObject.optString("contactId");
				r= jsonObject.optString("r");
			}
			if(TextUtils.isEmpty(r)&&uriStr!=null){
				String json=null;
				try {
					json = URLDecoder.decode(uriStr.trim(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int mark="&r=".length();
				r=json.substring(json.lastIndexOf("&r=")+mark);
			}
			Intent intent = new Intent();
			intent.setClass(parent, IMChatActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("account", contactId);
			intent.putExtra("r", r);
			intent.putExtra("customization", new DefaultP2PSessionCustomization());
			// SINGLE_TOP with CLEAR_TOP reuses an IMChatActivity already on the stack and removes
			// the activities above it, instead of stacking a second chat screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(requestCode>=0){
				parent.startActivityForResult(intent,requestCode);
			}else{
				parent.startActivity(intent);
			}
		}else if ("voiceaccompany".equals(Uri.parse(uriStr).getHost())) {
			// The action_chat_min state always blocks with a toast. In action_live_min, an open
			// live room blocks when appReady is set; otherwise an exit broadcast is sent first.
			// Any other state goes through the confirmation flow, and the activity starts only
			// from the dialog callback.
			if(SettingsStore.getAction().equals("action_chat_min")){
				Toast.makeText(parent,"您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
				return;
			}else if(SettingsStore.getAction().equals("action_live_min")){
				if(MyApplication.liveRoomOpen){
					if(MyApplication.appReady){
						Toast.makeText(parent,"您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
						return;
					}
					// This broadcast action is the same one callVoiceWithConfirm sends to close
					// the live room.
					Intent exitIntent = new Intent("com.evlarix.exitlive");
					parent.sendBroadcast(exitIntent);
				}
				startUriActivity(requestCode,parent,uriStr,null,null);

			}else{
				// The dialog result value is not read. Whenever the callback runs, it closes an
				// open live room and then starts the URI.
				callVoiceWithConfirm(parent, new DialogUtils.DialogCallback() {
					@Override
					public void onClick(int result) {
						if(MyApplication.liveRoomOpen){
							Intent exitIntent = new Intent("com.evlarix.exitlive");
							parent.sendBroadcast(exitIntent);
						}

						startUriActivity(requestCode,parent,uriStr,null,null);
					}
				});
			}

		} else if ("liveroom".equals(Uri.parse(uriStr).getHost())) {
			//跳转聊天室
			if(SettingsStore.getAction().equals("action_live_min")){
				// When the stored channel equals the current one, the existing LiveRoomActivity is
				// brought up. Control then still reaches the startUriActivity call after this
				// branch.
				if(SettingsStore.getChannel().equals(SettingsStore.getCurrentChannel())){
					parent.startActivity(new Intent(parent, LiveRoomActivity.class));
				}else{
					if(MyApplication.liveRoomOpen){
						if(MyApplication.appReady){
							Toast.makeText(parent,"您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
							return;
						}
						// Posts the raw URI string on the default EventBus, where String
						// subscribers receive it. Control then continues to the startUriActivity
						// call below.
						EventBus.getDefault().post(uriStr);
					}
				}
			}else if(SettingsStore.getAction().equals("action_chat_min")){
				Toast.makeText(parent,"您正在语音，无法进行此操作", Toast.LENGTH_LONG).show();
				return;
			}
			startUriActivity(requestCode,parent,uriStr,null,null);
		}else {
			startUriActivity(requestCode,parent,uriStr,null,null);
		}
	}


	/**
	 * Replaces "birthdayplus" with the R.string.account value, copies params into extras and
	 * starts an implicit Intent. Only Integer, String, Long, HashMap and ArrayList values are
	 * copied; any other value type is skipped without notice.
	 */
	public static void startUriActivity(int requestCode, final Activity parent, String uriStr,HashMap<String, Object> params,final UriCallback callback) {
		if (parent==null) {
			if  (callback != null) {
				callback.onFail();
			}
			return;
		}

		uriStr=uriStr.replace("birthdayplus", parent.getResources().getString(R.string.account));
		if (uriStr==null)
			return;
		// When the URI contains "postcircle" or "happybirthday", no activity starts and neither
		// callback method is called.
		if  (!uriStr.contains("postcircle") && !uriStr.contains("happybirthday")) {
			try {
				Intent intent = new Intent();
				if (params != null) {
					Set<String> keys = params.keySet();
					for (String key : keys) {
						Object val = params.get(key);
						if (val instanceof Integer) {
							intent.putExtra(key, (int)val);
						} else if (val instanceof String) {
							intent.putExtra(key, (String)val);
						} else if (val instanceof Long) {
							intent.putExtra(key, (long)val);
						} else if (val instanceof HashMap) {
							intent.putExtra(key, (HashMap)val);
						} else if (val instanceof ArrayList) {
							intent.putExtra(key, (ArrayList)val);
						}
					}
				}
				intent.setData(Uri.parse(uriStr));

				JSONObject intentObject=parseIntentParam(Uri.parse(uriStr));

				if(intentObject!=null){
					String umengEvent=intentObject.optString("umengEvent");
					String umengLabel=intentObject.optString("umengLabel");
					if(!TextUtils.isEmpty(umengEvent)){
						if(!TextUtils.isEmpty(umengLabel)){
							reportEventWithLabel(appContext,umengEvent,umengLabel);
						}else{
							reportEvent(appContext,umengEvent);
						}
					}
				}
				if(requestCode>0){
					intent.putExtra("requestCode",requestCode);
				}
				if(requestCode>=0){
					parent.startActivityForResult(intent,requestCode);
				}else{
					parent.startActivity(intent);
				}
				if  (callback != null) {
					// runOnUiThread runs the callback at once when the caller is already on the UI
					// thread, and otherwise queues it there.
					parent.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess();
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG).show();
				if  (callback != null) {
					parent.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onFail();
						}
					});
				}
			}
		}

	}


	/**
	 * requestCode -1 makes dispatchUri and startUriActivity use startActivity rather than
	 * startActivityForResult.
	 */
	public static void openUri(Activity parent, String uriStr) {
		uriStr=uriStr.replace("birthdayplus", parent.getResources().getString(R.string.account));
		dispatchUri(-1,parent,uriStr);
	}


	/**
	 * Goes straight to startUriActivity, so the host checks in dispatchUri (imchat, voice and live
	 * room) are skipped for this entry point.
	 */
	public static void openUriWithParams(Activity parent, String uriStr, HashMap<String, Object> params) {
		startUriActivity(-1,parent, uriStr, params, null);
	}

	/**
	 * Adds the r value, and possibly cityId, through appendRefParam before the URI reaches
	 * dispatchUri.
	 */
	public static void openUriWithRef(Activity parent, String uriStr,String r) {
		uriStr.replace("birthdayplus", parent.getResources().getString(R.string.account));
		dispatchUri(-1,parent, appendRefParam(uriStr,r));
	}

	/**
	 * The requestCode argument is not read; the start always uses the given context's
	 * startActivity. Any exception shows the upgrade toast.
	 */
	public static void handUri(int requestCode, Context context, String uriStr, String r) {
		uriStr = appendRefParam(uriStr.replace("birthdayplus", context.getResources().getString(R.string.account)), r);
		if (!uriStr.contains("postcircle") && !uriStr.contains("happybirthday")) {
			try {
				Intent intent = new Intent();
				intent.setData(Uri.parse(uriStr));

				JSONObject intentObject=parseIntentParam(Uri.parse(uriStr));

				if(intentObject!=null){
					String umengEvent=intentObject.optString("umengEvent");
					String umengLabel=intentObject.optString("umengLabel");
					if(!TextUtils.isEmpty(umengEvent)){
						if(!TextUtils.isEmpty(umengLabel)){
							reportEventWithLabel(context,umengEvent,umengLabel);
						}else{
							reportEvent(context,umengEvent);
						}
					}
				}
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "无法处理此动作，请升级您的客户端", Toast.LENGTH_LONG).show();
			}
		}
	}


	public static String appendRefParam(String uriStr,String r){
		StringBuilder path = new StringBuilder();
		path.append(uriStr);
		Uri uri = Uri.parse(uriStr);
		String uriR=uri.getQueryParameter("r");
		if(StringUtil.isBlank(uriR)){
			if(uriStr.contains("?")){
				path.append("&r=" + r);
			}else{
				path.append("?r=" + r);
			}

			CityEntity cityEntity=SettingsStore.getCityEntity(MyApplication.getInstance().getApplicationContext());
			if (cityEntity!=null && cityEntity.getCode()!=0){
				String uriCityId=uri.getQueryParameter("cityId");
				if(StringUtil.isBlank(uriCityId)){
					path.append("&cityId="+cityEntity.getCode());
				}
			}
		}
		return path.toString();
	}

	/**
	 * Serializes the map to JSON, then URL-encodes it as UTF-8, so {"a":"b c"} becomes
	 * %7B%22a%22%3A%22b+c%22%7D. The key order follows HashMap iteration. The result is "" only if
	 * the encoding call throws.
	 */
	public static String encodeParams(HashMap<String, Object> params) {
		JSONObject json = new JSONObject(params);
		String encoded = "";
		try {
			encoded = URLEncoder.encode(json.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

	/**
	 * Returns -1 when the package lookup throws, for example for a package that is not installed.
	 */
	private static int getVersionCode(Context context, String packageName) {
		PackageInfo info = null;
		try{
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		}catch (Exception ignored){
			return -1;
		}
		return info.versionCode;
	}

	/**
	 * Checks a fixed package name. A package reporting versionCode 0 also counts as not installed,
	 * because of the > 0 test.
	 */
	public static Boolean isWeChatInstalled(Activity activity) {
		return getVersionCode(activity, "com.tencent.mm") > 0;
	}

	/**
	 * Same test as isWeChatInstalled, for another fixed package name.
	 */
	public static Boolean isAlipayInstalled(Activity activity) {
		return getVersionCode(activity, "com.eg.android.AlipayGphone") > 0;
	}

	/**
	 * Checks, in order: network, an ongoing voice session, an open live room, and the microphone
	 * permission. Then it fetches the reward stats and asks for confirmation. In the live-room
	 * case, the exit dialog's callback closes the room and calls callback directly, without the
	 * permission or reward steps.
	 */
	public static void callVoiceWithConfirm(Activity activity, final DialogUtils.DialogCallback callback) {

		final DialogUtils.DialogCallback voiceCallback=new DialogUtils.DialogCallback() {
			@Override
			public void onClick(int result) {
				if(MyApplication.liveRoomOpen&&activity!=null){
					activity.sendBroadcast(new Intent("com.evlarix.exitlive"));
				}
				callback.onClick(result);
			}
		};

		if (!ApiRequests.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "无网络，请联网后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if(MyApplication.appReady){
			Toast.makeText(activity, "有正在进行的语音，语音结束再拨打~", Toast.LENGTH_SHORT).show();
			return;
		}

		if (MyApplication.liveRoomOpen ) {
			DialogUtils2.showDialogTwoButtons(activity, "提示", "确定要退出畅聊室语音吗？",
					"确定", voiceCallback,
					"取消", null);
			return;
		}
		// When the permission is missing, requestPermissions starts the system prompt with request
		// code 10 and returns false right away. The user must retry after granting it.
		if(!AppUtils.requestPermissions(activity, 10, Manifest.permission.RECORD_AUDIO)){
			Toast.makeText(activity, "请先授予星盘说访问麦克风权限后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		ApiRequests.getChatReward(new ResultCallback2<UserStats>() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onComplete(int code, UserStats result) {
				// Returns without a dialog when the activity is already finishing or no stats came
				// back.
				if(activity.isFinishing()||result==null){
					return;
				}
				// Integer division: a getLevel of 150 gives 2 free minutes. Anything under 60
				// gives 0 and selects the plain call prompt.
				int free=result.getLevel()/60;
				String promptText="";
				if (free>0){
					promptText="您有"+free+"分钟免费语音时长可用，确认语音吗？";
				}else{
					promptText="确认呼叫咨询师吗？";
				}
				if(callback!=null){
					DialogUtils2.showDialogTwoButtons(activity, "提示", promptText,
							"呼叫", callback,
							"取消", null);
				}
			}

			// A failed stats request ends the flow without any message to the user.
			@Override
			public void onException(ApiException exception) {

			}
		});


	}



	/**
	 * The first call measures the real display size, including system bars, and caches the answer
	 * for the process. Long side over short side of at least 1.97 counts as large. For example,
	 * 1080x2160 gives 2.0, which is true, while 1080x1920 gives 1.78, which is false. Below
	 * Lollipop it is always false.
	 */
	public static boolean checkLargeScreen() {
		if (largeScreenChecked) {
			return isLargeScreen;
		}
		largeScreenChecked = true;
		isLargeScreen = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}

		WindowManager wm = (WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Display display = wm.getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			float width;
			float height;
			if (point.x < point.y) {
				width = point.x;
				height = point.y;
			} else {
				height = point.x;
				width = point.y;
			}
			if (height/width >= 1.97f) {
				isLargeScreen = true;
			}
		}
		return isLargeScreen;
	}

	/**
	 * Uses the default display's deprecated getHeight. That value can be smaller than the
	 * getRealSize height used by getRealScreenHeight, which counts system decoration areas.
	 */
	private static  int getWindowHeight(Context context){
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		if (context == null) {
			return 0;
		}
		@SuppressWarnings("deprecation")
		int screenHeight = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

		return  screenHeight;
	}

	/**
	 * 兼容plus和非plus获取高度
	 * @param context
	 * @return
	 */
	public static int getScreenHeightCompat(Context context) {
		// Tall screens, as judged by checkLargeScreen, use the cached real display height; all
		// others use the window height.
		if (checkLargeScreen()) {
			return getRealScreenHeight(context);
		} else {
			return getWindowHeight(context);
		}
	}

	/**
	 * Caches one real display size per orientation: index 0 for portrait, and index 1 for
	 * landscape or any other value. Cached sizes are never refreshed, so the first reading for
	 * each orientation is kept for the life of the process.
	 */
	private static int getRealScreenHeight(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			int orientation;
			if (context != null) {
				orientation = context.getResources().getConfiguration().orientation;
			} else {
				orientation = MyApplication.getInstance().getResources().getConfiguration().orientation;
			}
			int index = 1;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				index = 0;
			}
			if (cachedDisplaySizes[index] == null) {
				WindowManager wm;
				if (context != null) {
					wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				} else {
					wm = (WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
				}
				if (wm == null) {
					return getScreenHeightCompat(context);
				}
				Display display = wm.getDefaultDisplay();
				Point point = new Point();
				display.getRealSize(point);

				cachedDisplaySizes[index] = point;
			}
			return cachedDisplaySizes[index].y;
		} else {
			return getScreenHeightCompat(context);
		}
	}

	/**
	 * Reads the framework's status_bar_height dimension by name, and returns 0 when that resource
	 * is not found.
	 */
	public static int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 3725 seconds gives 1 hour, then 125 seconds left, 2 minutes and 5 seconds, which formats as
	 * "01 : 02 : 05". 125 seconds gives "02 : 05", because the hour part is shown only when the
	 * hour count is at least 1. Each part is padded to two digits.
	 */
	public static String formatDuration(int secondRemain) {
		String dh = "";
		int hour = secondRemain / 3600;
		if (hour >= 10) {
			dh = hour + "";
		} else {
			dh = "0" + hour;
		}

		secondRemain = secondRemain - 3600 * hour;
		int minuteRemain = secondRemain / 60;
		String dm = "";
		if (minuteRemain >= 10) {
			dm = minuteRemain + "";
		} else {
			dm = "0" + minuteRemain;
		}

		secondRemain = secondRemain - 60 * minuteRemain;
		String ds = "";
		if (secondRemain >= 10) {
			ds = "" + secondRemain;
		} else {
			ds = "0" + secondRemain;
		}
		if (hour * 3600 >= 3600) {
			return dh + " : " + dm + " : " + ds;
		} else {
			return dm + " : " + ds;
		}
	}

	/**
	 * 按图片宽高比计算裁剪输出尺寸，最长边为400
	 */
	public static HashMap<String, Float> getCropParams(Context context, String path) {
		HashMap<String, Float> params = new HashMap<>();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so measuring
		// a large image costs no bitmap memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		float width = options.outWidth;
		float scale = options.outHeight / width;
		float outputX = 400f;
		float outputY = scale * 400f;
		// The width is fixed at 400 unless that makes the height exceed 400. For example, 800x600
		// gives scale 0.75 and an output of 400x300. 600x1200 gives scale 2, and the height is
		// then capped: 200x400.
		if (outputY > 400f) {
			outputX = 400f / scale;
			outputY = 400f;
		}
		params.put("scale", scale);
		params.put("outputX", outputX);
		params.put("outputY", outputY);
		return params;
	}

	/**
	 * Both ends are inclusive. With min 1 and max 6, floor(random * 6) is 0 to 5, and adding 1
	 * gives 1 to 6.
	 */
	public static int randomInRange(int min, int max) {
		return (int) (Math.floor(Math.random() * (max - min + 1)) + min);
	}

	public static String buildAppealUrl(String model, String sysVersion, String version, String channelId) {
		String formatString = "https://portal.app-two.example/askPosts/abroad/appeal?model=%s&sys_version=%s&app_version=%s&channel=%s";
		// The inner URL is built with Locale.US so the formatting does not depend on the device
		// locale. It is then encoded once as the redirect parameter, so its own query string
		// travels as a single value.
		return "https://portal.app-two.example/user/login?redirect=" + Uri.encode(String.format(Locale.US, formatString, model, sysVersion, version, channelId));
	}

	public static String buildRemindUrl() {
		String url="http://m.app-one.example/a/remindAndroid";
		String device=buildDeviceInfoJson();
		// Base64 with NO_WRAP keeps the encoded JSON on one line with no newline characters inside
		// the query parameter.
		return url+"?params="+Base64.encodeToString(device.getBytes(), Base64.NO_WRAP);
	}



	/**
	 * Produces {"device": lowercased manufacturer, "appList": [...]}, adding one single-key object
	 * for each installed package that matches the fixed list below. Any exception is swallowed,
	 * and the JSON built so far is returned.
	 */
	public static String buildDeviceInfoJson(){
		JSONObject map = new JSONObject();
		try{
			//device info
			map.put("device", Build.MANUFACTURER.toLowerCase());

			//installed packages
			JSONArray list = new JSONArray();
			String packageName;
			List<PackageInfo> packages=getInstalledPackages2();

			for(PackageInfo p : packages){
				packageName = p.applicationInfo.packageName;
				JSONObject appMap=new JSONObject();
				if ("com.tencent.qqpimsecure".equals(packageName)){
					appMap.put("tencent_safe", packageName);
				}else if("com.qihoo360.mobilesafe".equals(packageName)){
					appMap.put("360_safe", packageName);
				}else if("com.cleanmaster.mguard_cn".equals(packageName)){
					appMap.put("mguard_safe", packageName);
				}else if("cn.opda.a.phonoalbumshoushou".equals(packageName)){
					appMap.put("baidu_safe", packageName);
				}else if("com.miui.securitycenter".equals(packageName)){
					appMap.put("miui_safe", packageName);
				}else if("com.huawei.systemmanager".equals(packageName)){
					appMap.put("huawei_safe", packageName);
				}else if("com.meizu.safe".equals(packageName)){
					appMap.put("meizu_safe", packageName);
				}else if("com.samsung.android.sm".equals(packageName)){
					appMap.put("samsung_safe", packageName);
				}
				// Packages outside the fixed list leave appMap empty and are not added to the
				// array.
				if(appMap.length()>0){
					list.put(appMap);
				}
			}
			map.put("appList", list);
		}catch (Exception ignored){
		}

		return map.toString();
	}

	/**
	 * On newer Android versions the result is limited by package-visibility rules to the packages
	 * this app is allowed to see.
	 */
	public static List<PackageInfo> getInstalledPackages2() {
		return MyApplication.getInstance().getApplicationContext().getPackageManager().getInstalledPackages(0);
	}

	/**
	 * 打开应用详细设置
	 *
	 * @param mContext
	 */
	public static void openAppSettings(Context mContext) {
		Intent mIntent = new Intent();
		// NEW_TASK lets this start from a non-Activity context, such as the application context.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri mUri = Uri.fromParts("package", mContext.getPackageName(), null);
			mIntent.setData(mUri);
		} else {
			// The legacy branch opens the old settings activity by explicit class name and passes
			// the package through an extra.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				mIntent.setAction(Intent.ACTION_VIEW);
				mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				mIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
			}
		}
		mContext.startActivity(mIntent);
	}

	public static boolean isOppoOrVivoLegacy() {
		// The manufacturer match is case-insensitive, and the result is true only on builds below
		// Android O.
		if ((Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("vivo")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the builder rather than a Notification, so the caller can set more fields before
	 * calling build(). The timestamp is the time this method runs.
	 */
	public static Notification.Builder buildNotification(Context context,String title,String text, boolean autoCancel, PendingIntent pendingIntent) {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setContentIntent(pendingIntent);
			builder.setAutoCancel(autoCancel);
			builder.setSmallIcon(R.mipmap.ic_launcher);
			builder.setWhen(System.currentTimeMillis());
			return builder;

	}

	public static boolean isNotificationEnabled(Context context) {
		// Reflects the user's app-level notification switch for this package.
		return  NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
	/**
	 * 剪切板复制数据
	 * @param text 剪切板中的内容
	 *
	 */

	public static void copyToClipboard(Context context, String text) {
		// ClipData stores the text as both the label and the content. Because the test is ">", API
		// level 11 itself uses the older setText path.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(text, text);
			clipboard.setPrimaryClip(clip);
		} else {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
	}
	/**
	 * Reaches the tab strip through the private field "slidingTabIndicator", looked up by
	 * reflection on the runtime class of tabs. Each tab gets width 0 with weight 1, so all tabs
	 * share the row equally, with the given margins and no padding.
	 */
	public static void setTabMargins(TabLayout tabs, final int leftMargin, final int rightMargin){

		Class<?> tabLayout = tabs.getClass();

		Field tabStrip = null;
		try {
			tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();

		}

		tabStrip.setAccessible(true);
		LinearLayout ll_tab = null;
		try {
			ll_tab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			View child = ll_tab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			params.leftMargin = leftMargin;
			params.rightMargin = rightMargin;
			child.setLayoutParams(params);
			child.invalidate();
		}

	}


	/**
	 * In the target channel, auditing status is set to "1" without a request. Otherwise the server
	 * reply decides: status "0" turns auditing on, and live status "0" sets liveStatus. A failed
	 * request stores false and "1". The activity argument is not read.
	 */
	public static void checkCircleStatus(final Activity activity) {
		if (AppUtils.isTargetChannel()) {
			SettingsStore.setAuditingStatusOnly("1");
			return ;
		}
		ApiRequests.getAuditingStatus(new ResultCallback2<RequestPayload>() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onComplete(int code, RequestPayload result) {
				if (result == null) return ;
				SettingsStore.setAuditingStatus("0".equals(result.get("status")));
				SettingsStore.setAuditingStatusOnly(result.get("status"));
				StaticCache.circleStatus = result.get("circle_status");
				StaticCache.liveStatus = "0".equals(result.get("live_status"));

			}

			@Override
			public void onException(ApiException exception) {
				SettingsStore.setAuditingStatus(false);
				SettingsStore.setAuditingStatusOnly("1");

			}
		});

	}

	public static boolean isTargetChannel() {
		// Compares the channel reported by ChannelUtil with a fixed id.
		return "190264".equals(ChannelUtil.getChannel(MyApplication.getInstance().getApplicationContext()));
	}

	public static boolean isChineseMainland() {
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = LocaleList.getDefault().get(0);
		} else {
			locale = Locale.getDefault();
		}
		locale.getCountry();
		// Uses the country of the first preferred locale on Android N and later, and the JVM
		// default locale before that. A substring match on "CN" decides the result.
		if (locale.getCountry().contains("CN")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true at the first check that matches, in this order: the script display name, then
	 * the script code, then the country codes TW, HK, MO and MY, then the localized country name
	 * in the list below. The display names depend on the device language.
	 */
	public static boolean isTraditionalChineseRegion() {
		Locale locale;
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= Build.VERSION_CODES.N) {
			locale = LocaleList.getDefault().get(0);
		} else {
			locale = Locale.getDefault();
		}
		String countryCode= locale.getCountry();
		String country=locale.getDisplayCountry();
		String   displayscript="";
		String   script="";
		//大于21
		if(sdkInt >=Build.VERSION_CODES.LOLLIPOP){
			displayscript = locale.getDisplayScript();
			script = locale.getScript();
		}
		if(sdkInt>=Build.VERSION_CODES.LOLLIPOP&&"繁體中文".equals(displayscript)){
			return true;
		}if(sdkInt>=Build.VERSION_CODES.LOLLIPOP&&"HANT".equals(script)){
			return true;
		}
		if("TW".equals(countryCode)||"HK".equals(countryCode)||"MO".equals(countryCode)||"MY".equals(countryCode)) {
			return true;
		}
		List<String> traditionalChineseRegionNames = new ArrayList<String>();
		traditionalChineseRegionNames.add("中國");
		traditionalChineseRegionNames.add("台湾");
		traditionalChineseRegionNames.add("台灣");
		traditionalChineseRegionNames.add("香港");
		traditionalChineseRegionNames.add("澳門");
		traditionalChineseRegionNames.add("澳门");
		traditionalChineseRegionNames.add("馬來西亞");
		traditionalChineseRegionNames.add("马来西亚");
		traditionalChineseRegionNames.add("中國");
		if ( traditionalChineseRegionNames.contains(country)) {
			return true;
		}
		return false;
	}
	/**
	 * Returns true only when every permission is already granted. Otherwise it requests the
	 * missing ones and returns false at once; the user's answer arrives later in the activity's
	 * permission result for requestCode. An empty argument list returns true.
	 */
	public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
		List<String> permissionList = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (!AppUtils.hasPermissions(activity, permissions[i])) {
				permissionList.add(permissions[i]);
			}
		}
		if (permissionList.size() > 0) {
			String[] newPermissions = new String[permissionList.size()];
			for (int i = 0; i < permissionList.size(); i++) {
				newPermissions[i] = permissionList.get(i);
			}
			ActivityCompat.requestPermissions(activity, newPermissions, requestCode);
			return false;
		}
		return true;
	}
	/**
	 * Below Android M it returns true, because install-time grants apply there. Otherwise a single
	 * missing permission makes it return false.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.w("Utils", "hasPermissions: API version < M, returning true by default");
			return true;
		}

		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Starts from the framework config_showNavigationBar flag. The qemu.hw.mainkeys system
	 * property, read by reflection, overrides it: "1" means no navigation bar and "0" means one is
	 * present. A failed reflection call leaves the resource value in place.
	 */
	public static boolean hasNavigationBar(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean
				hasNav = false;
		if (id > 0) {
			hasNav = resources.getBoolean(id);
		}

		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method method = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String)method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNav = false;
			} else if ("0".equals(navBarOverride)) {
				hasNav = true;
			}
		} catch (Exception e) {
		}
		return hasNav;
	}

	/**
	 * Hides the system bars only on KitKat or later, and only when a navigation bar is present.
	 */
	public static void hideNavBarIfNeeded(Activity activity) {
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= Build.VERSION_CODES.KITKAT) {
			boolean hasBar = AppUtils.hasNavigationBar(activity);
			if (hasBar && sdkInt >= Build.VERSION_CODES.KITKAT) {
				hideSystemUi(activity.getWindow().getDecorView());
			}
		}
	}

	public static void hideSystemUi(View decorView) {
		if(decorView==null){
			return;
		}
		// IMMERSIVE_STICKY lets the user swipe the bars back in for a while, after which they hide
		// again without the app resetting these flags.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
				View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}


	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		// When no view has focus, there is no window token to use, and nothing is done.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Trims only when a dot appears after the first character. "12.500" becomes "12.5", and "3.00"
	 * becomes "3." and then "3". "100" and ".50" are returned unchanged.
	 */
	public static String trimTrailingZeros(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", ""); //去掉多余的0
			s = s.replaceAll("[.]$", "");   //如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * A null intent is ignored; otherwise the service is stopped through the application context.
	 */
	public static void stopServiceSafely(Intent intentService) {
		if (intentService != null) {
			appContext.stopService(intentService);
		}
	}
	public static String formatTwoDecimals(double number) {
		// Keeps up to two decimals and drops trailing zeros: 3.14159 gives "3.14" and 4.0 gives
		// "4". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("0.##");
		return df.format(number);
	}
	public static String formatOneDecimal(double number) {
		// Both 0.0 and -0.0 compare equal here, so either returns "0.0". Other values use
		// DecimalFormat's default HALF_EVEN rounding, so 2.25 gives "2.2".
		if (number==0.0) {
			return "0.0";
		}
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(number);
	}
	public static void reportEvent(Context context, String eventName) {
		// Forwards to MobclickAgent; the URI helpers above call this when the "intent" JSON
		// carries an umengEvent.
		MobclickAgent.onEvent(context, eventName);
	}
	public static void reportEventWithLabel(Context context, String eventName,String label) {
		MobclickAgent.onEvent(context, eventName, label);
	}

	/**
	 * Returns the first preferred locale's country on Android N and later. The result can be ""
	 * when the locale has no country.
	 */
	public static String getCountryCode() {
		Locale locale;
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt >= Build.VERSION_CODES.N) {
			locale = LocaleList.getDefault().get(0);
		} else {
			locale = Locale.getDefault();
		}

		return locale.getCountry();
	}

	public static String formatNumber(double number) {
		// Whole values print without a fraction: 5.0 gives "5", while 5.5 goes through
		// String.valueOf and gives "5.5".
		return Math.round(number) - number == 0 ? String.valueOf((long)number) : String.valueOf(number);
	}

	/**
	 * Same fallback as getWindowHeight: a null context is replaced by the application context, and
	 * 0 is returned only if that is also null.
	 */
	public static int getScreenWidth(Context context) {
		if (context == null) {
			context = MyApplication.getInstance().getApplicationContext();
		}
		if (context == null) {
			return 0;
		}
		@SuppressWarnings("deprecation")
		int width = ((WindowManager)context.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		return width;
	}
	/**
	 * 获取屏幕密度
	 *
	 * @param context 上下文
	 * @return 屏幕密度
	 */
	public static int getScreenDensityDpi(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The density bucket in dots per inch, for example 480 on an xxhdpi screen.
		return dm.densityDpi;
	}

	/**
	 * 获取屏幕高
	 *
	 * @param context 上下文
	 * @return 屏幕高
	 */
	public static int getScreenHeightPixels(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕宽
	 *
	 * @param context 上下文
	 * @return 屏幕宽
	 */
	public static int getScreenWidthPixels(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Returns null for a null view. On Android O and later it asks PixelCopy for the view's window
	 * area; the copy completes later on the main looper, and the listener does not read the result
	 * code. Earlier versions render the view through its drawing cache.
	 */
	public static Bitmap captureView(Activity activity, View view) {
		Bitmap bitmap = null;
		if (view == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int[] location = new int[2];
			view.getLocationInWindow(location);
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, true);
			PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
				@Override
				public void onPixelCopyFinished(int i) {
				}
			};

			// PixelCopy takes window coordinates, which is why the rectangle is built from
			// getLocationInWindow rather than the view's own position.
			PixelCopy.request(activity.getWindow(), new Rect(location[0], location[1], location[0] + view.getWidth(),
					location[1] + view.getHeight()), bitmap, listener, new Handler(Looper.getMainLooper()));
		} else {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// EXACTLY specs at the current size keep the measured size equal to the on-screen
				// size, so the cached bitmap matches what is shown.
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
				view.measure(widthMeasureSpec, heightMeasureSpec);
				view.layout((int)view.getX(), (int)view.getY(),
						(int)view.getX() + view.getMeasuredWidth(),
						(int)view.getY() + view.getMeasuredHeight());
			} else {
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			}

			bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}
		return bitmap;
	}

	/**
	 * Compares each of the two entries from readCpuInfo with a fixed vendor string.
	 */
	public static boolean isIntelCpu() {
		String[] cpuInfo = readCpuInfo();
		boolean isIntel = false;
		if (cpuInfo != null) {
			for (String e : cpuInfo) {
				if (e.equals("GenuineIntel")) {
					isIntel = true;
				}
			}
		}
		return isIntel;
	}


	/**
	 * Entry 0 joins the whitespace-separated words of the first line from the third word on, each
	 * followed by a space: "processor : 0" gives "0 ". Entry 1 is the third word of the second
	 * line. Any read or split error leaves the remaining entries as "".
	 */
	public static String[] readCpuInfo() {
		String[] cpuInfo = {"", ""};
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");    //通过读取cpuinfo文件来获取cpu信息
			BufferedReader br = new BufferedReader(fr, 8192);
			String[] firstLine = br.readLine().split("\\s+");   //读取cpu信息中的第一行
			for (int i = 2; i < firstLine.length; i++) {
				cpuInfo[0] = cpuInfo[0] + firstLine[i] + " ";
			}
			String[] secondLine = br.readLine().split("\\s+");
			cpuInfo[1] += secondLine[2];
			br.close();
		} catch (Exception e) {
		}
		return cpuInfo;
	}

	/**
	 * The timestamp moves only when a click is accepted. With an interval of 500, clicks at 1000,
	 * 1300 and 1600 ms are accepted, rejected (300 < 500) and accepted (600 >= 500). The first
	 * call is always accepted, because the stored time starts at 0.
	 */
	public static boolean isRapidClick(long timeInterval) {
		long currentClickTime = System.currentTimeMillis();
		long delta = currentClickTime - lastRapidClickTime;

		if (delta < timeInterval) {
			return true;
		}

		lastRapidClickTime = currentClickTime;
		return false;
	}

	public static boolean isActivityDead(Activity activity) {
		// Because && binds tighter than ||, isDestroyed is checked only on Jelly Bean MR1 and
		// later.
		return activity == null || activity.isFinishing()
				|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
	}


	public static void clearAgoraCache() {
		// Creates the directory when it is missing, then deletes its direct children. File.delete
		// does not remove directories that still contain files.
		String agoraDirectory = MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora";
		File agoraFile=new File(agoraDirectory);
		try {
			if (!agoraFile.exists()) {
				agoraFile.mkdirs();
			}
			final File[] agoraList = agoraFile.listFiles();
			try {
				for (final File file : agoraList) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.toString();
		}
	}

	/**
	 * Starts the uploads, then schedules a task 5000 ms later that runs whatever the outcome: it
	 * clears the directory and reports a timeout to callback. That report runs on the Timer's
	 * background thread, not the UI thread.
	 */
	public static void uploadLogs(final Activity activity,final String phone,final ResultCallback2<QiniuUploadResp> callback) {
		uploadAgoraLogs(phone,callback);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				clearAgoraCache();
				if (callback != null) {
					callback.onException(new ApiException("上传日志超时"));
				}
				if (activity != null && !activity.isFinishing())
				{
					ApiRequests.clearRequests();
					cancel();
				}else{
					cancel();
				}
			}
		};
		timer.schedule(task, 5000);
	}

	/**
	 * Deletes names containing "timestamp" or "agora", then uploads each file whose name contains
	 * "rtc" or "rtm". The listing is taken before the deletes. When every entry is skipped, the
	 * "no log" error fires on the final pass; an empty directory reports nothing. A null listing
	 * ends in the outer catch, which sends the exception message to callback.
	 */
	public static void uploadAgoraLogs(String phone,final ResultCallback2<QiniuUploadResp> callback) {
		String agoraDirectory = MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora/";
		File agoraFile=new File(MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora");
		try {
			if (!agoraFile.exists()) {
				agoraFile.mkdirs();
			}
			final File[] agoraList = agoraFile.listFiles();
			try {
				for (final File file : agoraList) {
					final String filename = file.getName();
					if (filename.contains("timestamp") || filename.contains("agora")) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// last holds the index of the final rtc or rtm entry; it stays -1 when there is none.
			int notUploadNum = 0, last = -1;
			for (int i = 0; i < agoraList.length; i++) {
				if (agoraList[i].getName().contains("rtc") || agoraList[i].getName().contains("rtm")) last = i;
			}
			for (int i = 0; i < agoraList.length; i++) {
				String name = agoraList[i].getName();
				if (name != null && name.contains("rtc") || name.contains("rtm")) {
					File logFile = new File(agoraDirectory + name);
					if (name.contains("rtm")) {
						// Every "time" in an rtm file name becomes the current millis, then the
						// channel text is replaced. "rtm_channel_time.log" with phone "p1" becomes
						// "rtm_p1_<millis>.log". With an empty phone, "channel_" is removed,
						// giving "rtm_<millis>.log".
						String renamed = name.replace("time", System.currentTimeMillis() + "");
						if (TextUtils.isEmpty(phone)) {
							name = renamed.replace("channel_", phone);
						} else {
							name = renamed.replace("channel", phone);
						}
						logFile.renameTo(new File(agoraDirectory + name));
					}
					// Only one upload gets the caller's callback: the last rtc or rtm file's.
					// The rest are sent with null.
					if (i == last) {
						uploadLogFile(phone, agoraDirectory + name, callback);
					} else {
						uploadLogFile(phone, agoraDirectory + name, null);
					}
				} else {
					notUploadNum++;
				}
				if (notUploadNum == agoraList.length) {
					callback.onException(new ApiException("没有日志文件"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onException(new ApiException(e.getMessage()));
			e.toString();
		}
	}

	/**
	 * Each file is deleted locally once its upload completes or fails. The caller's callback, if
	 * it is non-null, gets the same calls, so this works as a fire-and-forget upload when callback
	 * is null.
	 */
	public static void uploadLogFile(String phone,final String filePath,final ResultCallback2<QiniuUploadResp> callback) {
		UploadHelper.uploadRtcLog(phone,MyApplication.getInstance().getApplicationContext(), 10, filePath, new ResultCallback2<QiniuUploadResp>() {

			@Override
			public void onPreExecute() {

				if (callback != null) {
					callback.onPreExecute();
				}
			}

			@Override
			public void onComplete(int code, QiniuUploadResp result) {

				new File(filePath).delete();
				if (callback!=null) {
					callback.onComplete(code,result);
				}
			}

			@Override
			public void onException(ApiException exception) {
				exception.toString();
				exception.printStackTrace();
				new File(filePath).delete();
				if (callback!=null) {
					callback.onException(exception);
				}
			}
		});
	}


	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts; read-only mounted storage returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isImageFile(String path) {
		// The test is case-sensitive: "photo.JPG" returns false.
		return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png");
	}

	public static boolean isConsultPage() {
		// Substring matches, so any role string containing "divination", "ask" or "chat" counts.
		return SettingsStore.getUserRole().contains("divination") || SettingsStore.getUserRole().contains("ask")
				|| SettingsStore.getUserRole().contains("chat");
	}

	public static boolean isSpecialChannel() {
		// Returns the same result as isTargetChannel.
		return isTargetChannel();
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)MyApplication.getInstance().getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		//获取网络对象
		if (connectivityManager != null) {//判断NetworkInfo对象是否有数据
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Needs a connected active network. A null ConnectivityManager or no active network
			// returns false.
			if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares today with the stored "year-month-day" string for tag, and stores today when any
	 * field is larger. The month uses Calendar's numbering, which starts at 0. With no stored
	 * value it returns false and stores nothing, so the first date for a tag must be saved
	 * elsewhere.
	 */
	public static boolean isNewDaySince(String tag) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);       //年
		int month = calendar.get(Calendar.MONTH);     //月
		int day = calendar.get(Calendar.DAY_OF_MONTH);  //日
		String time = SettingsStore.getDateString(MyApplication.getInstance().getApplicationContext(), tag);
		if (!TextUtils.isEmpty(time)) {
			String[] times = time.split("-");
			if (year > Integer.parseInt(times[0]) || month > Integer.parseInt(times[1]) || day > Integer.parseInt(times[2])) {
				String date = year + "-" + month + "-" + day;
				SettingsStore.saveDataString(MyApplication.getInstance().getApplicationContext(), tag, date);
				return true;
			}
		}
		return false;
	}

}
