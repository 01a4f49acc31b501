/*
 * Models a person whose birthday, anniversary or festival date is tracked. It adds contact
 * details, phones, labels, avatar and display text to the year, month, day and lunar fields
 * inherited from BirthData. Some getters work out a value on the first call and keep it for later
 * calls: the day label, the phone hash and the MD5 list of phone digits. Their setters can replace
 * the kept value. The one-argument equals and hashCode both use only the uuid, while the
 * two-argument equals compares the name and date fields instead.
 */
package com.evlarix.astrolabe.entity;

import android.text.TextUtils;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.calendar.AstroSignCalculator;
import com.evlarix.astrolabe.calendar.SolarDate;
import com.evlarix.astrolabe.localdata.AvatarUrlProvider;
import com.evlarix.astrolabe.utils.CryptoUtil;
import com.evlarix.astrolabe.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import stat.util.Md5Utils;

/**
 * Serializable with a fixed serialVersionUID, so the fields below are written with the object and
 * streams are matched against that UID when read.
 */
public class Person extends BirthData implements ApiModel, Serializable {

    /**
     * Values for the type field. TYPE_IMPORTANT is 0, the default of an int field, so a new Person
     * counts as important until setType gives another value.
     */
    public static final int TYPE_NOT_IMPORTANT = 1;

    public static final int TYPE_IMPORTANT = 0;

    /**
     * The gender field starts at GENDER_UNKNOW (-1), which isMale and isFemale both reject and
     * hasSetGender reports as unset.
     */
    public static final int GENDER_FEMALE = 0;

    public static final int GENDER_MALE = 1;

    public static final int GENDER_UNKNOW = -1;
    /**
     * description = "the way to add or edit person，when add it will be one;when edit it will be two,delete set oper three"
     */
    public static final int OPER_DELETE = 3;
    public static final int OPER_MODIFY = 2;
    public static final int OPER_ADD = 1;
    public static final int OPER_NORMAL = 0;
    /**
     * unSetBirthdayData writes 0 to the inherited isLunar field, the same value as SOLAR.
     */
    public static final int SOLAR = 0;
    public static final int LUNAR = 1;
    private static final long serialVersionUID = -5382601522086505499L;
    private boolean isChecked;
    private int countDays;
    private City hometown;
    private int type;
    private int tag;
    /**
     * A date held apart from the inherited birth fields. getBirthDate and setBirthData use the
     * inherited fields, not this one.
     */
    private BirthData anniData;
    /**
     * description = "城市"
     */
    private City nowCity;
    /**
     * description = "公司"
     */
    private Company company;
    /**
     * description = "职业"
     */
    private String profession;
    private int first_perfect;
    /**
     * description = "下一个生日的年龄"
     */
    private int nextAge;
    /**
     * description = "分组id"
     */
    private int group_id;
    /**
     * description = "备注别名"
     */
    private String nickName;
    private String reason;
    /**
     * Starts as "" but setIndex may store null, which is why getIndex checks for null.
     */
    private String index = "";
    private String arg;
    /**
     * description = "0、1为生日，2为纪念日，3为节日"
     */
    private int isBirthday;
    private int sortArg;
    private boolean isSelected = false;
    /**
     * Holds one of the OPER_ constants and defaults to 0, which is OPER_NORMAL.
     */
    private int oper;
    private int recommId;
    private String wishUri;
    private String cardUri;
    /**
     * description = "电子邮件"
     */
    private String email = "";
    private String emotion;
    /**
     * description = "联系人id"
     */
    private long contactId;
    /**
     * description = "电话"
     */
    private ArrayList<String> phones = new ArrayList<>();
    private String textLabel;
    private String birthLabel;
    /**
     * Filled on demand by getDayLabel and kept afterwards. setDayLabel can replace it at any time.
     */
    private String dayLabel;
    /**
     * description = "联系人原始id"
     */
    private long rawContactId;
    /**
     * description = "提醒的次数"
     */
    private int rememberCount;
    /**
     * description = "标签"
     */
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * Filled once by getMd5PhoneNumber and returned unchanged while it is non-empty. It is
     * package-private, so classes in the same package can also reach it directly.
     */
    ArrayList<String> md5s = new ArrayList<String>();
    /**
     * description = "生肖"
     */
    private String shengxiao;
    /**
     * description = "生肖名"
     */
    private String zodiacName;
    /**
     * description = "星座"
     */
    private String astro;
    /**
     * description = "星座名"
     */
    private String astroName;
    private String shouxing;

    private int weight = 0;
    private String name = "";
    /**
     * -1 equals GENDER_UNKNOW, so hasSetGender is false for a new instance.
     */
    private int gender = -1;
    /**
     * description = "住址"
     */
    private String address = "";
    /**
     * description = "头像"
     */
    private String photo = "";
    /**
     * description = "这个人关联的用户的uuid"
     */
    private String uuid = "";
    /**
     * description = "注释"
     */
    private String note = "";
    private String suid = "";
    /**
     * description = "缓存的结果，供一些其它值的缓存"
     */
    private HashMap<String, String> cacheValue = new HashMap<String, String>();
    private String addOn;
    private String delOn;
    /**
     * null means not yet computed, and getHashNumber fills it on the next call.
     */
    private String hashNumber;
    private String date;
    /**
     * description = "拼音"
     */
    private String pinYinForName;

    private String signature;

    private String unionid;
    private String audioUrl;
    private int canAudio;
    private int canBackgrounds;
    private List<String> backgrounds;
    /**
     * description = "本地id"
     */
    private long localid = System.currentTimeMillis();

    public Person() {
    }

    /**
     * Passes the date to the BirthData constructor.
     */
    public Person(int year, int month, int day) {
        super(year, month, day);
    }

    /**
     * Overwrites any earlier value for the same key.
     */
    public void addCache(String key, String value) {
        cacheValue.put(key, value);
    }

    public void appendPhone(String phoneNumber) {
        phones.add(phoneNumber);
    }

    /**
     * Empties the cache, so getFromCache returns "" for every key until addCache runs again.
     */
    public void clearCache() {
        if (cacheValue != null)
            cacheValue.clear();
    }

    /**
     * Two people are equal when their uuids match, whatever their names or dates. The other
     * object's raw uuid field is compared with this one's getUuid, which turns a blank uuid into
     * "".
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (obj instanceof Person) {
            return ((Person) obj).uuid.equals(this.getUuid());
        } else {
            return false;
        }
    }

    public String getAddOn() {
        return addOn;
    }

    public String getAddress() {
        return address;
    }

    public BirthData getAnniData() {
        return anniData;
    }

    public String getArg() {
        return arg;
    }

    /**
     * Returns 100 when no birthday is set, or when isIgnoreAge holds on a lunar date. Otherwise
     * the index comes from the calculator, and stays 0 if the solar conversion returns null.
     */
    public int getAstroIndex() {
        if (!this.isSetBirthday()) {
            return 100;
        } else if (isIgnoreAge() && this.getIsLunar()) {
            return 100;
        }
        int astro = 0;// 星座
        if (isIgnoreAge()) {
            astro = AstroSignCalculator.getAstroIndex(this.month, this.day);
        } else {
            // In this branch the stored date is first converted with getSolarBirthday, and its
            // solar month and day are fed to the calculator.
            SolarDate solarDate = this.getSolarBirthday();
            if (solarDate != null) {
                astro = AstroSignCalculator.getAstroIndex(solarDate.getMonth(), solarDate.getDay());
            }
        }
        return astro;
    }

    public String getAstroStr() {
        return astro;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAvatar() {
        if (StringUtil.isBlank(photo)) {
            return "";
        } else if (photo.startsWith("file") && photo.length() > 7) {
            return photo.substring(7);
        }
        return photo;
    }

    /**
     * When there is no usable photo, the avatar URL comes from AvatarUrlProvider, looked up by the
     * raw uuid field.
     */
    public String getAvatarWithDefault() {
        String avatar = getAvatar();
        if (StringUtil.isBlank(avatar)) {
            return AvatarUrlProvider.getInstance().getAvatarUrl(uuid);
        } else {
            return avatar;
        }
    }

    public List<String> getBackgrounds() {
        return backgrounds;
    }

    /**
     * Builds a new BirthData from the inherited fields, so later changes to the result leave this
     * person untouched. anniData plays no part.
     */
    public BirthData getBirthDate() {
        BirthData anni = new BirthData();
        anni.setDay(day);
        anni.setMonth(month);
        anni.setYear(year);
        anni.setIsLunar(isLunar);
        return anni;
    }

    public String getBirthLabel() {
        return birthLabel;
    }

    public int getCanAudio() {
        return canAudio;
    }

    public int getCanBackgrounds() {
        return canBackgrounds;
    }

    public String getCardUri() {
        return cardUri;
    }

    public Company getCompany() {
        return company;
    }

    public long getContactId() {
        return contactId;
    }

    public int getCountDays() {
        return countDays;
    }

    public String getDate() {
        return date;
    }

    /**
     * Fills the label from the date the first time it is empty and keeps it. With no birthday set,
     * the formatted result is "", so the formatting runs again on every call.
     */
    public String getDayLabel() {
        if (TextUtils.isEmpty(this.dayLabel)) {
            this.dayLabel = this.formatDateWithoutYear();
        }
        return dayLabel;
    }

    /**
     * formatDate without the year, e.g. "5月7日" or "农历闰6月7日"; "" when no birthday is set.
     */
    private String formatDateWithoutYear() {
        if (notSetBirthday()) {
            return "";
        }
        // Math.abs drops the minus sign of a leap month, because the sign has already been shown
        // as 闰.
        return (getIsLunar() ? "农历" : "") + (month < 0 ? "闰" : "") + Math.abs(month) + "月" + day + "日";
    }

    public String getDelOn() {
        return delOn;
    }

    public String getEmail() {
        return email;
    }

    public String getEmotion() {
        return emotion;
    }

    /**
     * Returns 1 for every person.
     */
    public int getEventType() {
        return 1;
    }

    public int getFirst_perfect() {
        return first_perfect;
    }

    /**
     * Returns "" for a missing key. A key stored with a null value returns null, because
     * containsKey is still true for it.
     */
    public String getFromCache(String key) {
        if (cacheValue.containsKey(key)) {
            return cacheValue.get(key);
        }
        return "";
    }

    public int getGender() {
        return gender;
    }

    public int getGroup_id() {
        return group_id;
    }

    /**
     * Hashes the first non-blank phone exactly as typed, unlike getMd5PhoneNumber, which hashes
     * only the extracted digits. The result stays null while no phone is non-blank, so a later
     * call tries again.
     */
    public String getHashNumber() {
        if (hashNumber == null && StringUtil.isNotBlank(getPhone())) {
            hashNumber = Md5Utils.md5(getPhone());
        }
        return hashNumber;
    }

    public City getHometown() {
        return hometown;
    }

    public String getIndex() {
        if (index == null) {
            return "";
        }
        return index;
    }

    public int getIsBirthday() {
        return isBirthday;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public long getLocalid() {
        return localid;
    }

    /**
     * Builds the list only when it is empty, with one MD5 per phone that yields digits, and then
     * keeps returning the same list.
     */
    public ArrayList<String> getMd5PhoneNumber() {
        // The empty branch returns an already filled list without rebuilding it, even if the
        // phones have changed since.
        if (md5s != null && md5s.size() != 0) {// 已经获取
        } else if (phones != null && phones.size() != 0) {
            for (String number : phones) {
                // 提取纯数字
                String res = StringUtil.extractPhoneNumber(number);
                // Phones from which no digits can be extracted are skipped, so the list can be
                // shorter than the phones.
                if (StringUtil.isNotBlank(res)) {
                    String md5 = Md5Utils.md5(res);
                    md5s.add(md5);
                }
            }
        }
        return md5s;
    }

    /**
     * null and blank names both come back as "".
     */
    public String getName() {
        if (StringUtil.isBlank(name)) {
            return "";
        }
        return name;
    }

    public int getNextAge() {
        return nextAge;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNote() {
        return note;
    }

    public City getNowCity() {
        return nowCity;
    }

    public int getOper() {
        return oper;
    }

    /**
     * Returns the first non-blank entry, or "" when there is none.
     */
    public String getPhone() {
        for (String phone : phones) {
            if (StringUtil.isNotBlank(phone)) {
                return phone;
            }
        }
        return "";
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public String getPhoto() {
        if (StringUtil.isBlank(photo)) {
            return "";
        }
        return photo;
    }

    /**
     * Stores "" in place of a blank value, so later calls return the same object.
     */
    public String getPinYinForName() {
        if (StringUtil.isBlank(pinYinForName)) {
            pinYinForName = "";
        }
        return pinYinForName;
    }

    public String getProfession() {
        return profession;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public String getReason() {
        return reason;
    }

    public int getRecommId() {
        return recommId;
    }

    public int getRememberCount() {
        return rememberCount;
    }

    public String getSUid() {
        if (StringUtil.isBlank(suid)) {
            return "";
        }
        return suid;
    }

    public String getShengxiaoStr() {
        return shengxiao;
    }

    public String getShouxing() {
        return shouxing;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Cuts the name to length characters and appends "……". For example, "ABCDEF" with length 4
     * gives "ABCD……". A negative length reaches substring and throws
     * StringIndexOutOfBoundsException.
     */
    public String getSimpleName(int length) {
        if (StringUtil.isBlank(getName())) {
            return "";
        }
        if (getName().length() <= length) {
            return getName();
        } else {
            return getName().substring(0, length) + "……";
        }
    }

    public int getSortArg() {
        return sortArg;
    }

    public int getTag() {
        return tag;
    }

    public String getTextLabel() {
        return textLabel;
    }

    public int getType() {
        return type;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUuid() {
        if (StringUtil.isBlank(uuid)) {
            return "";
        }
        return uuid;
    }

    public int getWeight() {
        return weight;
    }

    public String getWishUri() {
        return wishUri;
    }

    public String getZodiacName() {
        return zodiacName;
    }

    /**
     * Any value other than -1 counts as set, including values outside the GENDER_ constants.
     */
    public boolean hasSetGender() {
        if (gender != GENDER_UNKNOW) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the uuid, matching equals, which compares the uuid alone.
        return getUuid().hashCode();
    }

    /**
     * True for isBirthday 0 or 1.
     */
    public boolean isBirth() {
        return (this.getIsBirthday() == 1)
                || (this.getIsBirthday() == 0);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFamousMan() {
        return this.localid == 10000L;
    }

    public boolean isFemale() {
        return gender == GENDER_FEMALE;
    }

    public boolean isFestival() {
        return isBirthday == 3;
    }

    public boolean isMale() {
        return gender == GENDER_MALE;
    }

    public boolean isMemory() {
        return this.isBirthday == 2;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * True when the raw uuid is null or empty. A new Person has uuid "", so it counts as self
     * until setUuid is called.
     */
    public boolean isSelf() {
        return TextUtils.isEmpty(uuid);
    }

    /**
     * Checks only the list size, so a list holding only blank strings counts as set while getPhone
     * still returns "".
     */
    public boolean isSetPhone() {
        return phones != null && phones.size() > 0;
    }

    public boolean isShengRiGuanJia() {
        return localid == 21312545;
    }

    public void setAddOn(String addOn) {
        this.addOn = addOn;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnniData(BirthData anniData) {
        this.anniData = anniData;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBackgrounds(List<String> backgrounds) {
        this.backgrounds = backgrounds;
    }

    /**
     * Copies the four date fields from data, and a null data throws NullPointerException. The kept
     * dayLabel and anniData are left unchanged.
     */
    public void setBirthData(BirthData data) {
        this.year = data.getYear();
        this.month = data.getMonth();
        this.day = data.getDay();
        this.isLunar = data.getIs_lunar();
    }

    public void setBirthLabel(String birthLabel) {
        this.birthLabel = birthLabel;
    }

    public void setCanAudio(int canAudio) {
        this.canAudio = canAudio;
    }

    public void setCanBackgrounds(int canBackgrounds) {
        this.canBackgrounds = canBackgrounds;
    }

    public void setCardUri(String cardUri) {
        this.cardUri = cardUri;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setCountDays(int countDays) {
        this.countDays = countDays;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public void setDelOn(String delOn) {
        this.delOn = delOn;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setFirst_perfect(int first_perfect) {
        this.first_perfect = first_perfect;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    /**
     * Replaces the value getHashNumber works out. Setting null makes the next getHashNumber call
     * compute it again.
     */
    public void setHashNumber(String hashNumber) {
        this.hashNumber = hashNumber;
    }

    public void setHometown(City hometown) {
        this.hometown = hometown;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIsBirthday(int isBirthday) {
        this.isBirthday = isBirthday;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setLocalid(long localid) {
        this.localid = localid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextAge(int nextAge) {
        this.nextAge = nextAge;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNowCity(City nowCity) {
        this.nowCity = nowCity;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    /**
     * Changes the current list in place to hold just this number. A null number is stored as an
     * element, which getPhone skips. The kept md5s and hashNumber are left as they were.
     */
    public void setPhone(String phone) {
        phones.clear();
        appendPhone(phone);
    }

    /**
     * A null argument keeps the current list. Otherwise the caller's list object itself is stored,
     * so the caller's later changes show up here.
     */
    public void setPhones(ArrayList<String> phones) {
        if (phones != null) {
            this.phones = phones;
        }
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPinYinForName(String name) {
        this.pinYinForName = name;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecommId(int recommId) {
        this.recommId = recommId;
    }

    public void setRememberCount(int rememberCount) {
        this.rememberCount = rememberCount;
    }

    public void setSUid(String suid) {
        this.suid = suid;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setShengxiao(String shengxiao) {
        this.shengxiao = shengxiao;
    }

    public void setShouxing(String shouxing) {
        this.shouxing = shouxing;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSortArg(int sortArg) {
        this.sortArg = sortArg;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTextLabel(String textLabel) {
        this.textLabel = textLabel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setWishUri(String wishUri) {
        this.wishUri = wishUri;
    }

    public void setZodiacName(String zodiacName) {
        this.zodiacName = zodiacName;
    }

    /**
     * Zeroes the inherited date fields. A dayLabel worked out earlier is kept.
     */
    public void unSetBirthdayData() {
        this.year = 0;
        this.month = 0;
        this.day = 0;
        this.isLunar = 0;
    }

    /**
     * Compares the names and dates of two people rather than their uuids.
     */
    public boolean equals(Object obj, boolean isMatchAllMes) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (obj instanceof Person) {
            Person other = (Person) obj;
            // When isMatchAllMes is true, the check covers the name and the four date fields. The
            // false branch also requires equal localid values.
            if (isMatchAllMes) {
                if (!this.getName().equals(other.getName())
                        || other.getYear() != this.getYear()
                        || other.getMonth() != this.getMonth()
                        || other.getDay() != this.getDay()
                        || other.getIsLunar() != this.getIsLunar())
                    return false;
            } else {
                if (!this.getName().equals(other.getName())
                        || other.getYear() != this.getYear()
                        || other.getMonth() != this.getMonth()
                        || other.getDay() != this.getDay()
                        || other.getIsLunar() != this.getIsLunar()
                        || other.localid != this.getLocalid())
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts by tag in ascending order. For tags 2 and 5, compare returns -3, so the person with
     * tag 2 comes first.
     */
    public static class TagComparator implements Comparator<Person> {
        @Override
        public int compare(Person arg0, Person arg1) {
            return arg0.getTag() - arg1.getTag();
        }
    }

}
