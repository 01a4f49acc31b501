/*
 * Turns an answer-history JSON response into a ChapterResp. Each element of the top-level items
 * array becomes a Chapter that carries the group's time label and three totals. Each element of
 * that group's list array becomes a ChapterItem. The group values are copied onto every item, so
 * an item holds them without needing its chapter.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChapterResp;
import com.evlarix.astrolabe.api.ChapterResp.Chapter;
import com.evlarix.astrolabe.api.ChapterResp.Chapter.ChapterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerHistoryParser extends ResponseParser<ChapterResp> {
	@Override
	public ChapterResp parse(String resp) throws JSONException {
		ChapterResp chapterResp = new ChapterResp();
		JSONObject json = new JSONObject(resp);
		List<Chapter> chapters = new ArrayList<>();
		// optJSONArray yields null when items is absent or is not an array. In that case
		// setChapters is never called, and the response is returned with its chapters as
		// ChapterResp initialises them.
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Chapter chapter = new Chapter();
				// A non-object element still adds an empty Chapter below, so chapters keeps one
				// entry per array position. For example, items [{...}, 5] gives two chapters, and
				// the second has no fields set.
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					chapter.setTitle(object.optString("time"));
					// The totals go into generically named slots: total_answer into sortOrder,
					// total_exp into startIndex and total_credit into endIndex. Anything reading
					// them must use the same mapping.
					chapter.setSortOrder(object.optInt("total_answer"));
					chapter.setStartIndex(object.optInt("total_exp"));
					chapter.setEndIndex(object.optInt("total_credit"));
					JSONArray listArray = object.optJSONArray("list");
					if (listArray != null) {
						List<ChapterItem> items = new ArrayList<>();
						for (int j = 0; j < listArray.length(); j++) {
							ChapterItem chapterItem = new ChapterItem();
							JSONObject jsonObject = listArray.optJSONObject(j);
							// Non-object elements of list are skipped outright, unlike chapters,
							// so item positions can drift from the raw array.
							if (jsonObject != null) {
								chapterItem.setTitle(jsonObject.optString("image"));
								chapterItem.setText(jsonObject.optString("ask_alias"));
								chapterItem.setSubtitle(jsonObject.optString("post_id"));
								chapterItem.setSummary(jsonObject.optString("created_at_hm"));
								chapterItem.setContent(jsonObject.optString("content"));
								chapterItem.setSortOrder(jsonObject.optInt("price"));
								chapterItem.setPageNumber(jsonObject.optInt("is_comment"));
								chapterItem.setLineCount(jsonObject.optInt("star"));
								chapterItem.setAudioUrl(jsonObject.optString("credit"));
								chapterItem.setImageUrl(jsonObject.optString("exp"));
								// Copy the day's totals onto each item
								chapterItem.setTag(chapter.getTitle());
								// These reads depend on the chapter setters above having run first
								// for this group.
								chapterItem.setDuration(chapter.getSortOrder());
								chapterItem.setWidth(chapter.getStartIndex());
								chapterItem.setHeight(chapter.getEndIndex());
								items.add(chapterItem);
							}
						}
						chapter.setItems(items);
					}
				}
				chapters.add(chapter);
			}
			chapterResp.setChapters(chapters);
		}
		return chapterResp;
	}
}
