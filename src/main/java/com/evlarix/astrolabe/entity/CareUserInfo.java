/*
 * Serializable record for one entry of a care list: remind settings, an unread count, location
 * fields, a local id and a display string for the last activity time. setLocalId also loads the
 * matching Person through PersonDao and stores it as user. setLastTime turns a timestamp string
 * into a short label relative to today.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.localdata.PersonDao;
import com.evlarix.astrolabe.user.SolarDate;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CareUserInfo implements Serializable {
    private int remindType;
    private int unreadCount;
    private String province;
    private String city;
    private String cityId;
    private long localId;
    /**
     * Reminders default to on until setRemind(false) is called.
     */
    private boolean isRemind = true;
    private String lastTime;

    public String getLastTime() {
        return lastTime;
    }

    /**
     * Parses the time as yyyy-MM-dd HH:mm:ss, then gets the day difference between that date and
     * SolarDate.today() through BirthData. A difference of 0 gives hour:minute, 1 and 2 give fixed
     * labels, and any other value gives the year, month and day joined by dots.
     */
    public void setLastTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(time));

            BirthData birthData = new BirthData(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            int diff = birthData.getSolarBirthday().diffDays(SolarDate.today());
            if (diff == 0) {
                // Hour and minute are not zero-padded, so 9:05 is shown as 9:5.
                this.lastTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            } else if (diff == 1) {
                this.lastTime = "昨天";
            } else if (diff == 2) {
                this.lastTime = "前天";
            } else {
                // substring(2) drops the first two characters of the year, so a four-digit year
                // keeps its last two digits; month and day are unpadded.
                this.lastTime = String.valueOf(birthData.getYear()).substring(2) + "." + birthData.getMonth() + "." + birthData.getDay();
            }
        } catch (Exception e) {
            // Any parse or lookup failure, including a null time, leaves lastTime at its previous
            // value.
            return;
        }
    }

    private Person user;

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public void setLocalId(long mLocalId) {
        localId = mLocalId;
        // Each call runs a PersonDao lookup and replaces user with the result; a later setUser
        // call overrides it.
        setUser(PersonDao.getInstance().getPersonByLocalId(localId));
    }

    public long getLocalId() {
        return localId;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public Person getUser() {
        return user;
    }

    public void setUser(Person user) {
        this.user = user;
    }
}
