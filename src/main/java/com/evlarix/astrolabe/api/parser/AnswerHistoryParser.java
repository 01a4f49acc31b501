package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ChapterResp;
import com.evlarix.astrolabe.api.ChapterResp.Chapter;
import com.evlarix.astrolabe.api.ChapterResp.Chapter.ChapterItem;

import java.util.ArrayList;
import java.util.List;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * Maps answer history onto generic chapter setters: title holds "time", sortOrder "total_answer",
 * startIndex "total_exp" and endIndex "total_credit".
 */
public class AnswerHistoryParser extends ResponseParser<ChapterResp> {
	@Override
	public ChapterResp parse(String resp) throws b_2 {
		ChapterResp chapterResp = new ChapterResp();
		c_2 json = new c_2(resp);
		List<Chapter> chapters = new ArrayList<>();
		a_2 array = json.w("items");
		if (array != null) {
			for (int i = 0; i < array.j(); i++) {
				// A chapter is added even for a null entry, so chapter positions stay aligned with
				// the "items" entries.
				Chapter chapter = new Chapter();
				c_2 object = array.q(i);
				if (object != null) {
					chapter.setTitle(object.A("time"));
					chapter.setSortOrder(object.u("total_answer"));
					chapter.setStartIndex(object.u("total_exp"));
					chapter.setEndIndex(object.u("total_credit"));
					a_2 arrayList = object.w("list");
					if (arrayList != null) {
						List<ChapterItem> items = new ArrayList<>();
						for (int j = 0; j < arrayList.j(); j++) {
							ChapterItem chapterItem = new ChapterItem();
							c_2 jsonObject = arrayList.q(j);
							if (jsonObject != null) {
								chapterItem.setTitle(jsonObject.A("image"));
								chapterItem.setText(jsonObject.A("ask_alias"));
								chapterItem.setSubtitle(jsonObject.A("post_id"));
								chapterItem.setSummary(jsonObject.A("created_at_hm"));
								chapterItem.setContent(jsonObject.A("content"));
								chapterItem.setSortOrder(jsonObject.u("price"));
								chapterItem.setPageNumber(jsonObject.u("is_comment"));
								chapterItem.setLineCount(jsonObject.u("star"));
								chapterItem.setAudioUrl(jsonObject.A("credit"));
								chapterItem.setImageUrl(jsonObject.A("exp"));
								// Copy the day's totals onto each item
								chapterItem.setTag(chapter.getTitle());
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
			// Without "items", chapters stay unset rather than empty.
			chapterResp.setChapters(chapters);
		}
		return chapterResp;
	}
}
