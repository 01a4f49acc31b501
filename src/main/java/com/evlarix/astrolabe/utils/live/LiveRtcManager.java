/*
 * Wraps one RtcEngine for a live-broadcast room and sends the room's chat messages over RTM. init
 * must run first: it builds the engine with an error-level log file and the caller's event
 * handler, then applies settings for the given role. The join, preview, volume, beauty and voice
 * methods then act on that engine, and leaveChannel leaves the RTM and RTC channels and destroys
 * it. Outgoing messages are serialised to JSON and kept in pendingMessages until a callback
 * reports back, and they are resent after a failure a limited number of times.
 */
package com.evlarix.astrolabe.utils.live;

import com.evlarix.astrolabe.R;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.LiveMsgEntity;
import com.evlarix.astrolabe.entity.LiveViewerEntity;
import com.evlarix.astrolabe.utils.DialogUtils;
import com.evlarix.astrolabe.utils.PreferenceHelper;
import com.evlarix.astrolabe.utils.rtm.RtmManager;

import kotlin.Unit;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRtcManager implements Serializable {
	private RtcEngine rtcEngine;
	public boolean enabled=false;
	/**
	 * Messages that have been sent but not yet confirmed. Every access to this list in this class
	 * happens under synchronized(this).
	 */
	public LinkedList<LiveMsgEntity> pendingMessages = new LinkedList<>();
	
	public LiveMsgEntity currentMessage;
	/**
	 * Renderer view from the last setupRemoteVideo or joinChannelWithPreview call; each call
	 * replaces it.
	 */
	private SurfaceView surfaceView;
	private Context context;
	private Dialog dialog;
	/**
	 * Levels are kept between calls, so each setter changes one level and resubmits the whole set.
	 */
	private BeautyOptions beautyOptions = new BeautyOptions(0, 0F, 0F, 0F, 0F);
	
	/**
	 * Fills logConfig for init with error-level logging to rtc.log, in a folder under the app's
	 * internal files directory that is created if absent. Any exception becomes a toast, and
	 * logConfig may then be only partly filled.
	 */
	public void setupLogConfig(RtcEngineConfig.LogConfig logConfig) {
		try {
			// Retrieves the application's private folder in the internal storage.
			File fileFolder = new File(MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/astrolabe" + "/" + "agora");
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}

			logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_ERROR);

			// Sets the log file path. Make sure you have write permissions to the path.
			logConfig.filePath =fileFolder.getAbsolutePath() + File.separator + "rtc.log";

			// Sets the size of each log file.
			logConfig.fileSize = 2048;
		} catch (Exception e) {
			showToast("请授予星盘说存储权限:" + e.getMessage());
		}
	}
	
	/**
	 * Replaces any open dialog and does nothing until init has stored a context.
	 * FLAG_NOT_FOCUSABLE keeps the dialog from taking input focus from the window behind it.
	 */
	public void showDialog(String msg) {
		dismissDialog();
		if(context==null)
			return;
		dialog = DialogUtils.createLoadingDialog(context, msg);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.show();
	}
	
	public void dismissDialog(){
		// The exception raised when no dialog is open is swallowed, so this can be called at any
		// time.
		try {
			dialog.dismiss();
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog = null;
		} catch (Exception e) {
		}
	}
	
	public void switchCamera() {
		if(rtcEngine==null)
			return;
		rtcEngine.switchCamera();
	}
	
	/**
	 * Requires init. It renders remote user uid into a new view, and RENDER_MODE_HIDDEN crops the
	 * video to fill that view.
	 */
	public void setupRemoteVideo(int uid) {
		surfaceView= RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
		VideoCanvas canvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
		rtcEngine.setupRemoteVideo(canvas);
	}
	
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void init(Context context, int role,VideoEncoderConfiguration videoEncoderConfiguration, IRtcEngineEventHandler mRtcEventHandler) {
		this.context = context;
		String appId = MyApplication.getInstance().getRtmAppId();
		// 日志初始化
		RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
		setupLogConfig(logConfig);

		RtcEngineConfig config = new RtcEngineConfig();
		config.mContext = context;
		config.mAppId = appId;
		config.mEventHandler = mRtcEventHandler;
		config.mLogConfig= logConfig;
		// A failed create is swallowed and leaves rtcEngine at its previous value, which is null
		// before any successful create. The check below handles that case.
		try {
			rtcEngine = RtcEngine.create(config);
		} catch (Exception e) {
		}
		if(rtcEngine!=null){
			rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
			rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
			switch (role) {
			// Audience settings: recording and playback gain of 400, and volume reports every 200
			// ms.
			case Constants.CLIENT_ROLE_AUDIENCE:
				rtcEngine.adjustRecordingSignalVolume(400);
				rtcEngine.adjustPlaybackSignalVolume(400);
				rtcEngine.enableAudioVolumeIndication(200, 3, true);
				break;
			// Broadcaster settings: video with a second, lower-quality stream, plus the given or
			// default encoder settings.
			case Constants.CLIENT_ROLE_BROADCASTER:
				rtcEngine.enableVideo();
				rtcEngine.enableDualStreamMode(true);
				applyVideoConfig(videoEncoderConfiguration);
				break;
			}
			// This runs for every role after the switch, so the audience recording gain of 400
			// ends as 100 while playback stays at 400.
			rtcEngine.adjustRecordingSignalVolume(100);
		}
	}
	
	public void setPlaybackVolume(int volume){
		if(rtcEngine!=null){
			rtcEngine.adjustPlaybackSignalVolume(volume);
		}
	}
	
	/**
	 * Returns -1 when there is no engine, otherwise the engine's result. Any negative result also
	 * shows a toast.
	 */
	public int setClientRole(int role) {
		if (rtcEngine == null) {
			showToast("加入频道失败");
			return -1;
		}
		int ret = rtcEngine.setClientRole(role);
		if (ret<0) {
			showToast("切换身份失败！请检查麦克风权限，多次失败请重进直播间!");
		}
		return ret;
	}
	
	
	/**
	 * Records roomId as channelName and sets the role before joining. The empty string is the
	 * optional info argument.
	 */
	public void joinChannel(String roomId, int role, String token, int uid) {
		if (rtcEngine == null) {
			showToast("加入频道失败");
			return;
		}
		channelName = roomId;
		if(rtcEngine!=null)
			rtcEngine.setClientRole(role);
		rtcEngine.joinChannel(token, roomId, "", uid);
	}

	public void joinChannelWithPreview(String roomId, int role, String token, int uid) {
		if (rtcEngine == null) {
			showToast("加入频道失败");
			return;
		}
		channelName = roomId;
		rtcEngine.setClientRole(role);
		// The local view uses uid 0, and preview starts before the join. For an audience member,
		// local video capture is then turned off.
		surfaceView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
		rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
		rtcEngine.startPreview();

		rtcEngine.joinChannel(token, roomId, "", uid);
		if (role == Constants.CLIENT_ROLE_AUDIENCE)
			rtcEngine.enableLocalVideo(false);
	}
	
	/**
	 * RTM is left and released before RTC. RtcEngine.destroy releases the engine while rtcEngine
	 * still points to it, so init must run again before further use.
	 */
	public void leaveChannel() {
		if (rtcEngine == null) {
			showToast("离开频道失败");
			return;
		}
		RtmManager.getInstance().leaveChannel(NullAction.INSTANCE, NullIntegerAction.INSTANCE);
		RtmManager.getInstance().releaseChannel();

		rtcEngine.leaveChannel();
		RtcEngine.destroy();
	}

	public int muteLocalAudio(boolean muted) {
		return rtcEngine.muteLocalAudioStream(muted);
	}
	
	public void setLocalPreview(boolean show, SurfaceView preview, int uid) {
		if (rtcEngine == null) {
			return;
		}
		if (show) {
			rtcEngine.setupLocalVideo(new VideoCanvas(preview, VideoCanvas.RENDER_MODE_HIDDEN, uid));
			rtcEngine.startPreview();
		} else {
			rtcEngine.stopPreview();
		}

	}

	/**
	 * A confirmed send drops the message from pendingMessages.
	 */
	private Unit handleSentMessage(LiveMsgEntity message) {
		removePendingMessage(message);
		return null;
	}

	private Unit handleFailedMessage(LiveMsgEntity message, Integer errorCode) {
		// Messages of type 2 are not retried.
		if (message.getType() == 2)
			return null;
		this.retryMessage(message);
		return null;
	}

	//重新发送消息，如果2次以上，则算了
	private void retryMessage(LiveMsgEntity message ) {
		if (message == null) {
			return;
		}
		// Worked count: a message whose sendTime starts at 0 goes to 1 on its first failure and is
		// resent. Its second failure makes it 2, and it is then only removed.
		synchronized (this) {
			message.setSendTime(message.getSendTime() + 1);
			if (pendingMessages.size() == 0) {
				return;
			}
			try {
				Iterator iterator = pendingMessages.iterator();
				while (iterator.hasNext()) {
					if (message.equals(iterator.next())) {
						if (message.getSendTime() >= 2) {
							iterator.remove();
						} else {
							iterator.remove();
							// The lock is reentrant, so sendMessage can take it again. It re-adds
							// the message to pendingMessages, so the loop must stop before the
							// iterator sees that change.
							sendMessage(message);
							break;
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * LinkedList.remove drops only the first entry equal to message.
	 */
	private void removePendingMessage(LiveMsgEntity message) {
		if (message == null) {
			return;
		}
		synchronized (this) {
			if (pendingMessages.size() == 0) {
				return;
			}
			pendingMessages.remove(message);
		}
	}

	/**
	 * A null configuration becomes 360x640 at 15 fps, with bitrate argument 0 and adaptive
	 * orientation.
	 */
	private void applyVideoConfig(VideoEncoderConfiguration videoEncoderConfiguration) {
		if (videoEncoderConfiguration == null) {
			videoEncoderConfiguration = new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(360, 640),
					VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
		}
		// Set up video encoding configuration
		rtcEngine.setVideoEncoderConfiguration(videoEncoderConfiguration);
	}

	/**
	 * Does nothing without an RTM client. The client is checked again under the lock before it is
	 * used.
	 */
	public void sendMessage(LiveMsgEntity liveMessage) {
		if (MyApplication.getInstance().getRtmClient() == null) {
			return ;
		}
		synchronized(this) {
			String message = messageToJson(liveMessage);
			if(MyApplication.getInstance().getRtmClient() == null) {
				return;
			}
			RtmMessage rtmMessage = MyApplication.getInstance().getRtmClient().createMessage();
			rtmMessage.setText(message);
			// The message is added before the send so that either callback can find it. Both
			// callbacks carry this manager and the message.
			pendingMessages.add(liveMessage);

			RtmManager.getInstance().sendMessage(rtmMessage, new MessageSentCallback(this, liveMessage), new MessageRetryCallback(this, liveMessage));
		}

	}

	/**
	 * Zero ids, an empty audience, a missing gift and a non-positive free time leave their keys
	 * out, and org.json drops any key whose value is null. userInfo holds lvImageUrl only when it
	 * is non-empty, and fanLevel only alongside it and above zero. An exception stops the filling,
	 * and the partial object is returned.
	 */
	private String messageToJson(LiveMsgEntity liveMessage) {
		if (liveMessage == null) {
			return "";
		}
		JSONObject json = new JSONObject();

		try {
			json.put("type", liveMessage.getType());
			json.put("name", liveMessage.getName());
			json.put("text", liveMessage.getText());
			json.put("imgUrl", liveMessage.getImgUrl());
			json.put("avatar", liveMessage.getAvatar());
			json.put("region", liveMessage.getRegion());
			if (liveMessage.getUid() != 0)
				json.put("uid", liveMessage.getUid());
			if(liveMessage.getTargetUid() != 0)
				json.put("targetUid", liveMessage.getTargetUid());
			if (liveMessage.getLmId() != 0)
				json.put("lmId", liveMessage.getLmId());
			if (liveMessage.getUserInfo() != null ){
				JSONObject userInfoJson=new JSONObject();
				if (!TextUtils.isEmpty(liveMessage.getUserInfo().getLvImageUrl())) {
					userInfoJson.put("lvImageUrl", liveMessage.getUserInfo().getLvImageUrl());
					if (liveMessage.getUserInfo().getFanLevel() > 0)
						userInfoJson.put("fanLevel", liveMessage.getUserInfo().getFanLevel());
				}
				json.put("userInfo", userInfoJson);
			}
			json.put("lmAvatar", liveMessage.getLmAvatar());
			json.put("lmChannel", liveMessage.getLmChannel());
			json.put("identifier", liveMessage.getIdentifier());
			json.put("liveLMDuartionTime", liveMessage.getLiveLMDuartionTime());
			if (liveMessage.hasGift()) {
				JSONObject giftJson = new JSONObject();
				giftJson.put("giftUrl", liveMessage.getGift().getGiftUrl());
				giftJson.put("svgUrl", liveMessage.getGift().getSvgUrl());
				giftJson.put("giftCnt", liveMessage.getGift().getGiftCnt());
				giftJson.put("giftName", liveMessage.getGift().getGiftName());
				json.put("gift", giftJson);
			}
			if(liveMessage.getLiveLMFreeTime() > 0){
				json.put("liveLMFreeTime", liveMessage.getLiveLMFreeTime());
			}

			if(liveMessage.getAudience()!=null && liveMessage.getAudience().size()>0){
				JSONArray audience = new JSONArray();
				for (LiveViewerEntity u : liveMessage.getAudience()) {
					JSONObject jViewer = new JSONObject();
					if(u.getUid()!=0)
						jViewer.put("uid", u.getUid());
					jViewer.put("avatar", u.getAvatar());
					audience.put(jViewer);
				}
				json.put("audience", audience);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public Unit onMessageSent(LiveMsgEntity message) {
		return this.handleSentMessage(message);
	}

	public Unit onMessageFailed(LiveMsgEntity message, Integer errorCode) {
		return this.handleFailedMessage(message, errorCode);
	}

	private String channelName;

	/**
	 * Null or empty text shows nothing. The application context lets this run without an activity.
	 */
	public void showToast(String msg) {
		if(TextUtils.isEmpty(msg))
			return;
		Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Requires init. Sets the contrast level and resubmits all stored levels.
	 */
	public void setLighteningContrast(boolean isOpenBeautyOptions, int openBeautyOptions) {
		beautyOptions.lighteningContrastLevel = openBeautyOptions;
		rtcEngine.setBeautyEffectOptions(isOpenBeautyOptions, beautyOptions);
	}

	/**
	 * option is a seek bar view id. Any other id changes no level, but the stored options are
	 * still reapplied.
	 */
	public void setBeautyOption(boolean isOpenBeautyOptions, float openBeautyOptions, int option) {
		switch (option) {
			/**
			 * 美白
			 */
			case R.id.seek_lightening:
				beautyOptions.lighteningLevel = openBeautyOptions;
				break;
			/**
			 * 磨皮
			 */
			case R.id.seek_smoothness:
				beautyOptions.smoothnessLevel = openBeautyOptions;
				break;
			/**
			 * 红润
			 */
			case R.id.seek_redness:
				beautyOptions.rednessLevel = openBeautyOptions;
				break;
		}
		rtcEngine.setBeautyEffectOptions(isOpenBeautyOptions, beautyOptions);
	}

	public void applyBeautyOptions(boolean isOpenBeautyOptions) {
		rtcEngine.setBeautyEffectOptions(isOpenBeautyOptions, beautyOptions);
	}
	/**
	 * 设置是否打开扬声器
	 *
	 * @param isEnable
	 *      true ： 打开；
	 *      false ：         关闭
	 *
	 */
	public int setSpeakerphone(boolean isEnable){
		// Returns -1 when init has not created an engine.
		if(rtcEngine == null){
			return -1;
		}
		return rtcEngine.setEnableSpeakerphone(isEnable);
	}

	/**
	 * Stores the preset through PreferenceHelper before applying it to the engine.
	 */
	public int setVoicePreset(int conversionPreset) {
		PreferenceHelper.setMagic(conversionPreset);
		return rtcEngine.setVoiceConversionPreset(conversionPreset);
	}
}
