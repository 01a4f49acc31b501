/*
 * Builds one HomeData from a JSON object by handling each optional top-level key on its own:
 * enableGeo, notice, squarespec, forcast, alert and is_venus. An absent key leaves its HomeData
 * field unset, and no section reads another's result, so their order does not matter. Notice
 * entries go through applyDotAndCount, which turns each entry's key into setter names and calls
 * those setters by reflection.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.EventPage;
import com.evlarix.astrolabe.api.HomeData;
import com.evlarix.astrolabe.entity.Alart;
import com.evlarix.astrolabe.entity.EventEntity;
import com.evlarix.astrolabe.entity.HomeLuckEntity;
import com.evlarix.astrolabe.entity.Notice;
import com.evlarix.astrolabe.entity.ShopAction;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataParser extends ResponseParser<HomeData> {

	/**
	 * Upper-cases only the first character, so "chat" becomes "Chat". An empty string stays empty,
	 * so an entry with no key names no setter and is skipped like an unknown key.
	 */
	private static String capitalize(String str) {
		return str.isEmpty() ? str : str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	// Calls Notice's set<Key>Dot and set<Key>Count setters by reflection
	private void applyDotAndCount(Notice notice, String key, int dot, int count) {
		Class<? extends Notice> clazz = notice.getClass();
		try {
			// getDeclaredMethod sees only methods declared on the runtime class itself, not
			// inherited ones; for key "chat" it looks up setChatDot(int), then setChatCount(int).
			// An unknown key throws NoSuchMethodException, which is printed and swallowed, and the
			// Count setter is not tried when the Dot lookup fails.
			clazz.getDeclaredMethod("set" + capitalize(key) + "Dot", int.class).invoke(notice, dot);
			clazz.getDeclaredMethod("set" + capitalize(key) + "Count", int.class).invoke(notice, count);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public HomeData parse(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		HomeData homeData = new HomeData();

		// A missing enableGeo defaults to 1, so ready is true unless the value is present and
		// differs from 1.
		homeData.setReady(jsonObject.optInt("enableGeo", 1) == 1);

		if (jsonObject.has("notice")) {
			JSONArray array = jsonObject.optJSONArray("notice");
			// The Notice is created whenever the key exists, so a notice value that is not an
			// array still yields an empty Notice.
			Notice notice = new Notice();
			if(array != null) {
				for (int i = 0, len = array.length(); i < len; i++) {
					// getJSONObject throws JSONException for a non-object element, which ends the
					// whole parse.
					JSONObject jSource = array.getJSONObject(i);
					applyDotAndCount(notice, jSource.optString("key"), jSource.optInt("dot"), jSource.optInt("count"));
				}
			}
			homeData.setNotice(notice);
		}

		if (jsonObject.has("squarespec")) {
			EventPage eventPage = new EventPage();
			JSONObject squarespec = jsonObject.optJSONObject("squarespec");
			// The section's priority, title and subtitle fill the page's total, message and
			// cursor.
			eventPage.setTotal(squarespec.optInt("priority"));
			eventPage.setMessage(squarespec.optString("title"));
			eventPage.setCursor(squarespec.optString("subtitle"));
			JSONArray items = squarespec.optJSONArray("items");
			if (items != null) {
				ArrayList<EventEntity> events = new ArrayList<>();
				for (int i = 0; i < items.length(); i++) {
					EventEntity event = new EventEntity();
					JSONObject item = items.optJSONObject(i);
					JSONObject content = item.optJSONObject("content");
					if (content != null) {
						event.setContent(content.optString("h1"));
						event.setPic(content.optString("pic"));
					}
					event.setUri(item.optString("uri"));
					events.add(event);
				}
				eventPage.setEvents(events);
			}

			homeData.setEventPage(eventPage);
		}

		if (jsonObject.has("forcast")) {
			JSONObject js = jsonObject.optJSONObject("forcast");
			HomeLuckEntity entity = new HomeLuckEntity();
			entity.setNum(js.optInt("subtitle"));
			entity.setTitle(js.optString("title"));
			entity.setPriority(js.optInt("priority"));
			entity.setUri(js.optString("uri"));
			homeData.setLuck(entity);
		}

		if (jsonObject.has("alert")) {
			JSONObject js = jsonObject.optJSONObject("alert");
			Alart alart = new Alart();
			alart.setDesciption(js.optString("description"));
			alart.setTitle(js.optString("title"));
			JSONArray actionJson = js.optJSONArray("action");
			if (actionJson != null) {
				for (int i = 0; i < actionJson.length(); i++) {
					JSONObject actionObject = actionJson.optJSONObject(i);
					ShopAction action = new ShopAction();
					action.setUrl(actionObject.optString("uri"));
					action.setTabName(actionObject.optString("label"));
					// The first action becomes the positive one and each later action overwrites
					// the negative one, so with three actions the third is kept.
					if (i == 0) {
						alart.setPositiveAction(action);
					} else {
						alart.setNegtiveAction(action);
					}
				}
			}
			homeData.setAlert(alart);
		}

		if (jsonObject.has("is_venus")) {
			// Level is set only when is_venus exists; the default of 1 applies when the value
			// cannot be read as an int.
			int isVenus = jsonObject.optInt("is_venus", 1);
			homeData.setLevel(isVenus);
		}

		return homeData;
	}

}
