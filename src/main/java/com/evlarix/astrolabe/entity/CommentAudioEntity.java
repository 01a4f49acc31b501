/*
 * Carries one audio comment's data along with the playback state a player writes onto it, and
 * turns that state into display text. setPlayState takes one of the PLAYAUIDO_STATE_* constants,
 * and getPlayStateText reads it together with audioMins.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;

public class CommentAudioEntity implements Serializable {
	/**
	 * Values stored in playState; a fresh object has playState 0, which matches none of them.
	 */
	public static final int PLAYAUIDO_STATE_BUFFER = 1;
	public static final int PLAYAUIDO_STATE_PLAYING = 2;
	public static final int PLAYAUIDO_STATE_PAUSE = 3;
	public static final int PLAYAUIDO_STATE_STOP = 4;
	private int audioMins;
	private String commentId;
	private String audioUrl;
	private boolean isCharge;
	private int cntView;
	private int playState;
	private int playPosition;
	/**
	 * Set only through setProgress; nothing here derives it from playPosition or audioMins.
	 */
	private float progress;
	private boolean isListen;
	private boolean isPay;
	private int resourceType;

	public int getAudioMins() {
		return audioMins;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public int getCntView() {
		return cntView;
	}

	public String getCommentId() {
		return commentId;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	public int getPlayState() {
		return playState;
	}

	/**
	 * Maps the buffer, playing and pause states to a label passed through LocaleUtils.translate.
	 * Any other value, including STOP and the initial 0, falls to the default and shows audioMins
	 * followed by "s". Example: playState 4 with audioMins 35 gives "35s".
	 */
	public String getPlayStateText() {
		StringBuilder s = new StringBuilder();
		switch (playState) {
		case CommentAudioEntity.PLAYAUIDO_STATE_BUFFER:
			s.append(LocaleUtils.translate("正在缓冲"));
			break;
		case CommentAudioEntity.PLAYAUIDO_STATE_PLAYING:
			s.append(LocaleUtils.translate("正在播放"));
			break;
		case CommentAudioEntity.PLAYAUIDO_STATE_PAUSE:
			s.append(LocaleUtils.translate("已暂停"));
			break;
		default:
			s.append(audioMins + "s");
			break;
		}
		return s.toString();
	}

	public float getProgress() {
		return progress;
	}

	public int getResourceType() {
		return resourceType;
	}

	public boolean isCharge() {
		return isCharge;
	}

	public boolean isListen() {
		return isListen;
	}

	public boolean isPay() {
		return isPay;
	}

	public void setAudioMins(int audioMins) {
		this.audioMins = audioMins;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setCharge(boolean isCharge) {
		this.isCharge = isCharge;
	}

	public void setCntView(int cntView) {
		this.cntView = cntView;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setListen(boolean isListen) {
		this.isListen = isListen;
	}

	public void setPay(boolean isPay) {
		this.isPay = isPay;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

}
