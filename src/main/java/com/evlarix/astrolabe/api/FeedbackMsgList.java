/*
 * Collects feedback messages and creates the list on the first non-null add, so getMessages
 * returns null until a message has been added.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.FeedbackMsg;

import java.util.ArrayList;

public class FeedbackMsgList implements ApiModel {
	private ArrayList<FeedbackMsg>  messages;

	public void addMessage(FeedbackMsg msg){
		if(msg==null){
			return;
		}
		if(messages==null){
			messages=new ArrayList<>();
		}
		messages.add(msg);
	}
	public ArrayList<FeedbackMsg> getMessages(){
		return messages;
	}
}
