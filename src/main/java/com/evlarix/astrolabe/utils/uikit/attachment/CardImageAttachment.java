package com.evlarix.astrolabe.utils.uikit.attachment;

import com.evlarix.astrolabe.utils.uikit.entity.CustomChatInfo;
import com.evlarix.astrolabe.utils.uikit.entity.CustomTextInfo;

import java.util.ArrayList;

import k.b.a_2;
import k.b.c_2;

/**
 * Custom attachment parsed from a received JSON object. MsgViewHolderCustom casts "card", "image"
 * and "href" attachments to this class.
 */
public class CardImageAttachment extends CustomAttachment {
    private double height;
    private double width;
    private String src;
    private String uri;
    private String msg;
    private String color;
    private String innerMsg;
    private String innerColor;
    private int uid;
    /**
     * title and content start empty rather than null. The numeric fields start at 0.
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

    /**
     * Each top-level key is read only when present, so a missing key leaves the field at its
     * default.
     */
    @Override
    protected void parseData(c_2 data) {
        if (data.j("msg")) {
            this.msg = data.z("msg");
        }
        if (data.j("color")) {
            this.color = data.z("color");
        }
        if (data.j("inner_msg")) {
            this.innerMsg = data.z("inner_msg");
        }
        if (data.j("inner_color")) {
            this.innerColor = data.z("inner_color");
        }

        // When present, the payload's own type replaces the "card" set in the constructor.
        if (data.j("type")) {
            this.type = data.z("type");
        }
        if (data.j("src")) {
            this.src = data.z("src");
        }
        if (data.j("uri")) {
            this.uri = data.z("uri");
        }
        if (data.j("uid")) {
            this.uid = data.t("uid");
        }

        if (data.j("width")) {
            this.width = data.r("width");
        }
        if (data.j("height")) {
            this.height = data.r("height");
        }

        if (data.j("title")) {
            this.title = data.z("title");
        }

        if (data.j("expire_time")) {
            this.expire_time = data.t("expire_time");
        }

        if (data.j("create_time")) {
            this.create_time = data.t("create_time");
        }
        // Inside custom_msg, title and sub_title are read without presence checks. options and
        // sub_title_skip are built only when present.
        if (data.j("custom_msg")) {
            customMsg = new CustomTextInfo();
            c_2 custom_msg = data.w("custom_msg");

            String title = custom_msg.z("title");
            customMsg.setTitle(title);
            String sub_title = custom_msg.z("sub_title");
            customMsg.setSub_title(sub_title);

            a_2 options_list = custom_msg.v("options");

            // With no options array, customMsg gets no options list. Null entries in the array are
            // skipped.
            if (options_list != null) {
                ArrayList<CustomTextInfo.Options> options = new ArrayList();
                for (int j = 0; j < options_list.h(); j++) {
                    c_2 option = options_list.o(j);
                    if (option != null) {
                        CustomTextInfo.Options options1 = new CustomTextInfo.Options();
                        int id = option.t("id");
                        options1.setId(id);
                        String optionTitle = option.z("title");
                        options1.setTitle(optionTitle);
                        options.add(options1);
                    }
                }
                customMsg.setOptions(options);
            }

            // sub_title_skip is optional. Within it, null button entries are skipped, and a
            // missing button array leaves no button list.
            c_2 sub_title_skip = custom_msg.w("sub_title_skip");
            if (sub_title_skip != null) {
                CustomTextInfo.SubTitleSkip sub_title_s = new CustomTextInfo.SubTitleSkip();
                String content_ = sub_title_skip.z("content");
                sub_title_s.setContent(content_);

                a_2 button_list = sub_title_skip.v("button");

                if (button_list != null) {
                    ArrayList<CustomTextInfo.SubTitleSkip.ButtonBean> buttonBeans = new ArrayList<>();
                    for (int k = 0; k < button_list.h(); k++) {
                        c_2 button_ = button_list.o(k);
                        if (button_ != null) {
                            CustomTextInfo.SubTitleSkip.ButtonBean bean = new CustomTextInfo.SubTitleSkip.ButtonBean();
                            String name = button_.z("name");
                            bean.setName(name);
                            String uri_ = button_.z("uri");
                            bean.setUri(uri_);
                            buttonBeans.add(bean);
                        }
                    }
                    sub_title_s.setButton(buttonBeans);
                }
                customMsg.setSub_title_skip(sub_title_s);
            }
        }
        // Once chat_data is present, time, free_time and price are always read. The content
        // strings are copied in order.
        if (data.j("chat_data")) {
            c_2 chat_data = data.w("chat_data");
            if (chat_data != null) {
                CustomChatInfo chat_ = new CustomChatInfo();
                int time = chat_data.t("time");
                chat_.setTime(time);
                int free_time = chat_data.t("free_time");
                chat_.setFree_time(free_time);
                int price = chat_data.t("price");
                chat_.setPrice(price);
                a_2 content_list = chat_data.v("content");
                if (content_list != null) {
                    ArrayList<String> strings = new ArrayList<>();
                    for (int l = 0; l < content_list.h(); l++) {
                        // String entries are added as read, with no null check, so list positions
                        // match the source array.
                        String content__ = content_list.p(l);
                        strings.add(content__);
                    }
                    chat_.setContent(strings);
                }
                chatInfo = chat_;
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
    protected c_2 packData() {
        return null;
    }

    /**
     * Returns content, which parseData never sets. It is therefore "" unless setContent was
     * called.
     */
    @Override
    public String toJson(boolean send) {
        String string = content;
        return string;
    }
}
