/*
 * Holds a person's profile fields as sent or received through the API. Setters store values as
 * given, while most String getters pass the stored value through LocaleUtils.convertChinese on
 * each read, so the converted form is never cached; phone and avatar are returned raw. The numeric
 * fields score, gender, age and rank default to 0.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import com.evlarix.astrolabe.utils.locale.LocaleUtils;

public class PersonInfo implements ApiModel, Serializable {
    /**
     * PhotoListResp reads score, gender, age and rank, plus avatar and remark, as the fields of an
     * upload result, so changing these getters changes that mapping too.
     */
    private int score, gender, age, rank;
    private String name, phone, hometown, city, avatar, signature,
            profession, birthday, extraInfo, location, remark;
    private String zodiac, email;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 功能描述：年龄
     */
    public void setAge(int age) {
        // Stored as given, with no range check, so a negative age passes through unchanged.
        this.age = age;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getCity() {
        return LocaleUtils.convertChinese(city);
    }

    /**
     * 功能描述：签名
     */
    public String getSignature() {
        return LocaleUtils.convertChinese(signature);
    }

    /**
     * 功能描述：用户姓名+称谓
     */
    public String getFullName() {
        // String concatenation turns a null name into the text "null" before conversion, so this
        // step never hands null to convertChinese.
        return LocaleUtils.convertChinese(name + "" + getSuffix());
    }

    /**
     * 功能描述：电话号码
     *
     * @return String
     */
    public String getPhone() {
        // Returned without locale conversion, like avatar.
        return phone;
    }

    /**
     * 功能描述：出生地
     */
    public String getHometown() {
        return LocaleUtils.convertChinese(hometown);
    }

    /**
     * 功能描述：等级
     *
     * @return int
     */
    public int getRank() {
        return rank;
    }

    /**
     * 功能描述：积分
     *
     * @return int
     */
    public int getScore() {
        return score;
    }

    /**
     * 功能描述：用户姓名
     */
    public String getName() {
        return LocaleUtils.convertChinese(name);
    }

    /**
     * 功能描述：用户头像
     *
     * @return String
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 功能描述：生肖
     */
    public String getZodiac() {
        return LocaleUtils.convertChinese(zodiac);
    }

    /**
     * 功能描述：用戶邮箱
     */
    public String getEmail() {
        // Unlike phone, the email also goes through convertChinese on each read.
        return LocaleUtils.convertChinese(email);
    }

    public String getRemark() {
        return LocaleUtils.convertChinese(remark);
    }

    /**
     * Returned as the raw int; getSuffix compares it with 1.
     */
    public int getGender() {
        return gender;
    }

    /**
     * 功能描述：获取称谓
     */
    public String getSuffix() {
        return LocaleUtils.convertChinese(gender == 1 ? ""
                : "");
    }

    public String getBirthday() {
        return LocaleUtils.convertChinese(birthday);
    }

    /**
     * 功能描述：年龄
     */
    public int getAge() {
        return age;
    }

    /**
     * 功能描述：职业
     */
    public String getProfession() {
        return LocaleUtils.convertChinese(profession);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
