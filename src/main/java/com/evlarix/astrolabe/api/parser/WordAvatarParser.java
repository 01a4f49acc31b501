package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.TaggedItem;

import java.util.ArrayList;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

/**
 * "words" goes into title and the "avatars" entries into tags, in order. Without "avatars", tags
 * stay unset.
 */
public class WordAvatarParser extends ResponseParser<TaggedItem> {

	@Override
	public TaggedItem parse(String resp) throws b_2 {
		TaggedItem person = new TaggedItem();
		c_2 json = new c_2(resp);
		person.setTitle(json.A("words"));
		if(json.j("avatars")) {
			ArrayList<String> strings = new ArrayList<String>();
			a_2 array = json.w("avatars");
			for(int i=0; i<array.j(); i++){
				strings.add(array.t(i));
			}
			person.setTags(strings);
		}
		return person;
	}

}
