/*
 * Holds the data of card-style custom messages and fills itself from the message's JSON payload in
 * parseData. Flat keys map one-to-one onto fields, while the nested custom_msg and chat_data
 * objects become CustomTextInfo and CustomChatInfo trees. Other classes read the results: the
 * recent-contact list uses color as the digest colour, and MsgViewHolderCustom applies innerColor
 * to the message text. Serialization does not rebuild the payload; toJson returns only the content
 * field.
 */
package com.evlarix.astrolabe.utils.uikit.attachment;

import com.evlarix.astrolabe.utils.uikit.entity.CustomChatInfo;
import com.evlarix.astrolabe.utils.uikit.entity.CustomTextInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardImageAttachment extends CustomAttachment {
    private double height;
    private double width;
    private String src;
    private String uri;
    private String msg;
    /**
     * innerColor is passed to Color.parseColor by MsgViewHolderCustom, so it must be in a form
     * that method accepts, such as "#RRGGBB". color is read by the recent-contact list as the
     * digest colour.
     */
    private String color;
    private String innerMsg;
    private String innerColor;
    private int uid;
    /**
     * These defaults survive parsing whenever the matching key is absent, because parseData
     * assigns only the keys it finds.
     */
    private String title ="";
    private String content="";
    private int expire_time = 0;
    private int create_time = 0;
    private CustomTextInfo customMsg;

    private CustomChatInfo chatInfo;

    public CardImageAttachment() {
        super("card");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each key is copied only if present. A present key still goes through the opt getter, so
        // a wrong-typed value becomes that getter's fallback (0 for optInt, NaN for optDouble)
        // rather than throwing.
        if (data.has("msg")) {
            this.msg = data.optString("msg");
        }
        if (data.has("color")) {
            this.color = data.optString("color");
        }
        if (data.has("inner_msg")) {
            this.innerMsg = data.optString("inner_msg");
        }
        if (data.has("inner_color")) {
            this.innerColor = data.optString("inner_color");
        }

        // Overwrites the inherited type that the constructor set to "card", so an instance may
        // report "image" or "href" instead.
        if (data.has("type")) {
            this.type = data.optString("type");
        }
        if (data.has("src")) {
            this.src = data.optString("src");
        }
        if (data.has("uri")) {
            this.uri = data.optString("uri");
        }
        if (data.has("uid")) {
            this.uid = data.optInt("uid");
        }

        if (data.has("width")) {
            this.width = data.optDouble("width");
        }
        if (data.has("height")) {
            this.height = data.optDouble("height");
        }

        if (data.has("title")) {
            this.title = data.optString("title");
        }

        if (data.has("expire_time")) {
            this.expire_time = data.optInt("expire_time");
        }

        if (data.has("create_time")) {
            this.create_time = data.optInt("create_time");
        }
        // custom_msg is expected to hold an object: unlike chat_data below, its optJSONObject
        // result is used without a null check. A missing title or sub_title becomes an empty
        // string.
        if (data.has("custom_msg")) {
            customMsg = new CustomTextInfo();
            JSONObject custom_msg = data.optJSONObject("custom_msg");

            String title = custom_msg.optString("title");
            customMsg.setTitle(title);
            String sub_title = custom_msg.optString("sub_title");
            customMsg.setSub_title(sub_title);

            JSONArray options_list = custom_msg.optJSONArray("options");

            // Options are set only when the array exists. Non-object entries are skipped, so
            // [{"id":1,"title":"A"}, 7] yields one option, and a missing id becomes 0.
            if (options_list != null) {
                ArrayList<CustomTextInfo.Options> options = new ArrayList();
                for (int j = 0; j < options_list.length(); j++) {
                    JSONObject option = options_list.optJSONObject(j);
                    if (option != null) {
                        CustomTextInfo.Options optionItem = new CustomTextInfo.Options();
                        int id = option.optInt("id");
                        optionItem.setId(id);
                        String optionTitle = option.optString("title");
                        optionItem.setTitle(optionTitle);
                        options.add(optionItem);
                    }
                }
                customMsg.setOptions(options);
            }

            JSONObject sub_title_skip = custom_msg.optJSONObject("sub_title_skip");
            // sub_title_skip is optional and follows the same pattern. Its button list holds
            // name/uri pairs, and non-object entries are dropped.
            if (sub_title_skip != null) {
                CustomTextInfo.SubTitleSkip sub_title_s = new CustomTextInfo.SubTitleSkip();
                String skipContent = sub_title_skip.optString("content");
                sub_title_s.setContent(skipContent);

                JSONArray button_list = sub_title_skip.optJSONArray("button");

                if (button_list != null) {
                    ArrayList<CustomTextInfo.SubTitleSkip.ButtonBean> buttonBeans = new ArrayList<>();
                    for (int k = 0; k < button_list.length(); k++) {
                        JSONObject button = button_list.optJSONObject(k);
                        if (button != null) {
                            CustomTextInfo.SubTitleSkip.ButtonBean bean = new CustomTextInfo.SubTitleSkip.ButtonBean();
                            String name = button.optString("name");
                            bean.setName(name);
                            String buttonUri = button.optString("uri");
                            bean.setUri(buttonUri);
                            buttonBeans.add(bean);
                        }
                    }
                    sub_title_s.setButton(buttonBeans);
                }
                customMsg.setSub_title_skip(sub_title_s);
            }
        }
        if (data.has("chat_data")) {
            JSONObject chat_data = data.optJSONObject("chat_data");
            // A chat_data value that is not an object is ignored and leaves chatInfo as it was. An
            // absent time, free_time or price reads as 0.
            if (chat_data != null) {
                CustomChatInfo chat = new CustomChatInfo();
                int time = chat_data.optInt("time");
                chat.setTime(time);
                int free_time = chat_data.optInt("free_time");
                chat.setFree_time(free_time);
                int price = chat_data.optInt("price");
                chat.setPrice(price);
                JSONArray content_list = chat_data.optJSONArray("content");
                if (content_list != null) {
                    ArrayList<String> strings = new ArrayList<>();
                    for (int l = 0; l < content_list.length(); l++) {
                        // optString turns each element into text, so a numeric element such as 5
                        // is stored as "5".
                        String contentItem = content_list.optString(l);
                        strings.add(contentItem);
                    }
                    chat.setContent(strings);
                }
                chatInfo = chat;
            }
        }
    }

    public CustomChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(CustomChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public CustomTextInfo getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(CustomTextInfo customMsg) {
        this.customMsg = customMsg;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    public void setInnerMsg(String innerMsg) {
        this.innerMsg = innerMsg;
    }

    public String getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(String innerColor) {
        this.innerColor = innerColor;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    /**
     * The serialized form is just the content field, whatever send is. parseData never sets
     * content, so it stays "" unless setContent was called.
     */
    @Override
    public String toJson(boolean send) {
        return content;
    }
}
