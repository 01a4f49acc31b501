package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.AccompanyChatList;
import com.evlarix.astrolabe.entity.AccompanyChatEntity;
import com.evlarix.astrolabe.entity.CommentAudioEntity;
import com.evlarix.astrolabe.entity.MasterEntity;

import j.b.a_2;
import j.b.b_2;
import j.b.c_2;

import java.util.ArrayList;

/**
 * Parses the chat partner list. Chats are set only when "items" is present, and title and subtitle
 * only when "all" is present.
 */
public class AccompanyChatListParser extends ResponseParser<AccompanyChatList> {
    public AccompanyChatListParser() {
    }
    //对返回的数据做解析
    @Override
    public AccompanyChatList parse(String response) throws b_2 {
        AccompanyChatList list = new AccompanyChatList();
        c_2 json = new c_2(response);
        if (json.j("items")) {
            a_2 items = json.w("items");
            ArrayList<AccompanyChatEntity> listChats = new ArrayList<>();
            for (int i = 0; i < items.j(); i++) {
                c_2 item = items.q(i);
                AccompanyChatEntity entity = new AccompanyChatEntity();
                entity.setAvatar(item.A("avatar"));
                entity.setNickname(item.A("nickname"));
                entity.setEra(item.A("era"));
                entity.setGender(item.u("gender"));
                // "id" takes precedence over "uid" when both are present.
                if (item.j("id")) {
                    entity.setUid(item.u("id"));
                } else {
                    entity.setUid(item.u("uid"));
                }
                if (item.j("to_im_uri")) {
                    entity.setToImUri(item.A("to_im_uri"));
                }
                entity.setAstroName(item.A("astro_name"));
                // The stored price is the raw "price" value divided by 100.
                entity.setPrice(item.s("price")/100);
                entity.setIntroduce(item.A("introduce"));
                entity.setAscription(item.u("ascription"));
                // "chat_uri" takes precedence over "uri".
                if (item.j("chat_uri")) {
                    entity.setUri(item.A("chat_uri"));
                } else {
                    entity.setUri(item.A("uri"));
                }
                // This reads the top-level "to_im_uri", not the item's. When present it overwrites
                // the per-item value set above, so every item gets the same one.
                if (json.j("to_im_uri")) {
                    entity.setToImUri(json.A("to_im_uri"));
                }
                // Certifications, follow state, audio and tags are each optional. A missing key
                // leaves that field unset.
                if (item.j("certification")) {
                    a_2 jsonArray = item.w("certification");
                    ArrayList<MasterEntity> masterList = new ArrayList<>();
                    for (int k = 0; k < jsonArray.j(); k++) {
                        c_2 object = jsonArray.q(k);
                        MasterEntity masterEntity = new MasterEntity(object.A("name"), object.A("level"), object.A("color"));
                        masterList.add(masterEntity);
                    }
                    entity.setMasterList(masterList);
                }
                if (item.j("is_follow")){
                    entity.setIs_follow(item.u("is_follow"));
                }
                if (item.j("audio")) {
                    c_2 object = item.x("audio");
                    CommentAudioEntity audioEntity = new CommentAudioEntity();
                    audioEntity.setAudioMins(object.u("audio_mins"));
                    audioEntity.setAudioUrl(object.A("audio_url"));
                    entity.setAudioEntity(audioEntity);
                }
                if (item.j("tags")) {
                    a_2 jsonArray = item.w("tags");
                    ArrayList<String> mList = new ArrayList<>();
                    for (int k = 0; k < jsonArray.j(); k++) {
                        mList.add(jsonArray.t(k));
                    }
                    entity.setTags(mList);
                }

                listChats.add(entity);
            }
            list.setChats(listChats);
        }
        if (json.j("all")){
            c_2 object = json.x("all");
            list.setTitle(object.A("all_name"));
            // The subtitle holds the "uri" of the "all" block.
            list.setSubtitle(object.A("uri"));
        }
        return list;
    }
}
