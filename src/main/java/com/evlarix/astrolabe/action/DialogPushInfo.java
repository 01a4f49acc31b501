/*
 * Serializable holder for a dialog push: title, body text, and the label and PushMessage for each
 * of the confirm and cancel buttons. DialogPushMessage puts the whole object into an intent extra,
 * so every field travels through Java serialization.
 */
package com.evlarix.astrolabe.action;

import java.io.Serializable;

public class DialogPushInfo implements Serializable{

	private static final long serialVersionUID = -6778279467647796639L;
	private String title;
	/**
	 * PushMessage stored for the cancel button, paired with cancelText; confirmMessage pairs the
	 * same way with confirmText.
	 */
	private PushMessage cancelMessage;
	private String cancelText;
	private String content;
	private PushMessage confirmMessage;
	private String confirmText;
	public PushMessage getCancelMessage() {
		return cancelMessage;
	}
	public String getCancelText() {
		return cancelText;
	}
	public PushMessage getConfirmMessage() {
		return confirmMessage;
	}
	public String getConfirmText() {
		return confirmText;
	}
	public String getTitle() {
		return title;
	}
	public void setCancelMessage(PushMessage cancelMessage) {
		this.cancelMessage = cancelMessage;
	}
	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}
	public String getContent() {
		return content;
	}
	public void setConfirmMessage(PushMessage confirmMessage) {
		this.confirmMessage = confirmMessage;
	}
	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
