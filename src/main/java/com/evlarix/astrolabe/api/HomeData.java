/*
 * Groups a luck entity, a notice, an event page, an alert, a level and a ready flag into one
 * model. Only alert, notice and ready have getters; luck, eventPage and level can be set but not
 * read through this class. ready starts false and level starts at 0 until their setters run.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.Alart;
import com.evlarix.astrolabe.entity.HomeLuckEntity;
import com.evlarix.astrolabe.entity.Notice;

public class HomeData implements ApiModel {
	private HomeLuckEntity luck;
	private Notice notice;
	private EventPage eventPage;
	private Alart alert;
	private int level;
	private boolean ready;

	public Alart getAlert() {
		return alert;
	}

	public Notice getNotice() {
		return notice;
	}

	public boolean isReady() {
		return ready;
	}

	public void setAlert(Alart alert) {
		this.alert = alert;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setEventPage(EventPage eventPage) {
		this.eventPage=eventPage;
	}


	public void setLevel(int level) {
		this.level=level;
	}

	public void setLuck(HomeLuckEntity homeLuckEntity) {
		this.luck=homeLuckEntity;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}
}
