/*
 * Serializable record of one birthday message with the sender's name, phone, avatar, hashed number
 * and gender, plus a birth date split into year, month, day and a lunar flag. formatContent
 * chooses display text from msg or type. getPerson copies the same fields into a new Person and
 * builds its SUid from srcIndex and uniId. Fields are filled through the setters, and neither
 * method changes this object's state.
 */
package com.evlarix.astrolabe.entity;

import android.text.TextUtils;

import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;

public class BirthMessage implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable across compatible class
     * changes, instead of relying on a value computed from the class shape.
     */
    private static final long serialVersionUID = -8844186960998532576L;
    private long add_time;
    private int birth_d;
    private int birth_is_islunar;
    private int birth_m;
    private int birth_y;
    private int gender;
    private int id;
    public final static int OPER_ADD = 2;
    public final static int OPER_AGREE = 3;
    public final static int OPER_REFUSE = 4;
    private String msg;
    private String name;
    private String phone;
    private String avatar;
    private String src;
    private int srcIndex;
    private String uniId;

    private int status;
    /**
     * 4回复通知，5同步生辰通知
     */
    private int type;
    private String hashed_number;

    /**
     * A non-empty msg always wins. Otherwise type 4 formats the birth fields through BirthData
     * with the lunar flag applied, and type 5 gives a fixed request text. Any other type with an
     * empty msg returns an empty string, never null.
     */
    public String formatContent() {
        String content = "";
        if (!TextUtils.isEmpty(msg)) {
            content = msg;
        } else if (type == 4) {
            BirthData birthData = new BirthData(birth_y, birth_m, birth_d);
            birthData.setIsLunar(birth_is_islunar);
            content = "生日：" + birthData.formatDate();
        } else if (type == 5) {
            content = "您的好友想知道您的生日";
        }

        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBirth_d() {
        return birth_d;
    }

    public int getBirth_is_islunar() {
        return birth_is_islunar;
    }

    public int getBirth_m() {
        return birth_m;
    }

    public int getBirth_y() {
        return birth_y;
    }

    public int getGender() {
        return gender;
    }

    public String getHashed_number() {
        return hashed_number;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a fresh Person on every call, so later edits to the returned object are not written
     * back to this message.
     */
    public Person getPerson() {
        Person person = new Person();
        person.setYear(birth_y);
        person.setMonth(birth_m);
        person.setDay(birth_d);
        person.setIsLunar(birth_is_islunar);
        person.setName(name);
        person.setPhone(phone);
        person.setHashNumber(hashed_number);
        person.setPhoto(avatar);
        person.setGender(gender);
        // srcIndex values 0 through 6 each map to a fixed source prefix. Any other value,
        // including a negative one, gives an empty prefix.
        String sprefix = "";
        if (getSrcIndex() == 0) {
            sprefix = "oi";
        } else if (getSrcIndex() == 1) {
            sprefix = "sina";
        } else if (getSrcIndex() == 2) {
            sprefix = "txwb";
        } else if (getSrcIndex() == 3) {
            sprefix = "wx";
        } else if (getSrcIndex() == 4) {
            sprefix = "qq";
        } else if (getSrcIndex() == 5) {
            sprefix = "pyq";
        } else if (getSrcIndex() == 6) {
            sprefix = "ab";
        } else {
            sprefix = "";
        }
        // With a non-blank uniId the result is prefix_uniId; for example, srcIndex 4 and uniId
        // "abc" give "qq_abc". A blank uniId leaves only the prefix, which is empty for an
        // unmapped index.
        person.setSUid(StringUtil.isNotBlank(uniId) ? sprefix + "_" + uniId : sprefix);

        return person;
    }

    public String getPhone() {
        return phone;
    }

    public String getSrc() {
        return src;
    }

    public int getSrcIndex() {
        return srcIndex;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUniId() {
        return uniId;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth_d(int birth_d) {
        this.birth_d = birth_d;
    }

    public void setBirth_is_islunar(int birth_is_islunar) {
        this.birth_is_islunar = birth_is_islunar;
    }

    public void setBirth_m(int birth_m) {
        this.birth_m = birth_m;
    }

    public void setBirth_y(int birth_y) {
        this.birth_y = birth_y;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHashed_number(String hashed_number) {
        this.hashed_number = hashed_number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcIndex(int srcIndex) {
        this.srcIndex = srcIndex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniId(String uniId) {
        this.uniId = uniId;
    }

}
