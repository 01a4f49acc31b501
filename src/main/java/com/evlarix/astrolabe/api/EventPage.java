/*
 * Holds a page of events with a total count, a cursor and a message. It exposes setters only, with
 * no getters.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.EventEntity;

import java.util.ArrayList;

public class EventPage {
	private ArrayList<EventEntity> events;
	private int total;
	private String cursor;
	private String message;


	public void setEvents(ArrayList<EventEntity> events) {
		this.events = events;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
