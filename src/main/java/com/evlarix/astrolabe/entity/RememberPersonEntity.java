/*
 * Holds a person's sign code, avatar, birth info, gender code, phone and user id, and turns the
 * two int codes into display labels. Identity rests on userId alone. Two instances with different
 * phones or avatars but the same userId are therefore equal and collapse to one entry in a
 * HashSet.
 */
package com.evlarix.astrolabe.entity;

public class RememberPersonEntity {
    private int astro;
    private String avatar;
    private Person birthInfo;
    private int gender;
    private String phone;
    private int userId;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // instanceof also accepts subclasses, so a subclass instance with the same userId compares
        // equal here.
        if (! (obj instanceof RememberPersonEntity)) {
            return false;
        }

        RememberPersonEntity entity = (RememberPersonEntity) obj;
        return userId == entity.getUserId();
    }

    @Override
    public int hashCode() {
        // Returning userId keeps hashCode consistent with equals: two entities with userId 42 both
        // hash to 42.
        return userId;
    }

    public int getAstro() {
        return astro;
    }

    public String getAstroName() {
        // Codes 0 to 11 each give one fixed sign name, and anything else, such as -1 or 12, gives
        // the unknown label. An unset astro is 0, so it reads as the first sign rather than
        // unknown.
        switch (astro) {
            case 0:
                return "白羊座";
            case 1:
                return "金牛座";
            case 2:
                return "双子座";
            case 3:
                return "巨蟹座";
            case 4:
                return "狮子座";
            case 5:
                return "处女座";
            case 6:
                return "天秤座";
            case 7:
                return "天蝎座";
            case 8:
                return "射手座";
            case 9:
                return "魔羯座";
            case 10:
                return "水瓶座";
            case 11:
                return "双鱼座";
            default:
                return "星座未知";
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public Person getBirthInfo() {
        return birthInfo;
    }

    public int getGender() {
        return gender;
    }

    public String getGenderName() {
        // An unset gender is 0, so it reads as the first label rather than unknown. Any value
        // other than 0 or 1 gives the unknown label.
        if (gender == 0) {
            return "女";
        } else if (gender == 1) {
            return "男";
        }
        return "性别未知";
    }

    public String getPhone() {
        return phone;
    }

    public int getUserId() {
        return userId;
    }

    public void setAstro(int astro) {
        this.astro = astro;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthInfo(Person birthInfo) {
        this.birthInfo = birthInfo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
