/*
 * Describes a single reminder: display text, an action string, an image, a time in seconds, sound
 * and vibrate switches, an id, a category and a count. isToday turns the seconds timestamp into a
 * Calendar date in the default time zone and compares it with SolarDate.today(). compareTo orders
 * events by count, so a sorted list puts lower counts first.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.calendar.SolarDate;

import java.io.Serializable;
import java.util.Calendar;

public class RemindEvent implements Serializable,Comparable<RemindEvent> {
    private String title;
    private String subTitle;
    private String action;
    private String img;
    private long timeStamp;
    private boolean sound;
    private boolean vibrate;
    /**
     * Package-private, unlike the other fields, so classes in this package can read and write it
     * directly.
     */
    String originalData;
    private String id;
    private String name;
    private String cate;
    private int count;
    private long currentTime;

    public RemindEvent() {
    }
    /**
     * Leaves name, vibrate and currentTime at their defaults (null, false, 0); only their setters
     * change them.
     */
    public RemindEvent(String title, String subTitle, String action, String img, long timeStamp, String id,
                       boolean sound, String originalData, String cate, int count) {
        this.title = title;
        this.subTitle = subTitle;
        this.action = action;
        this.img = img;
        this.timeStamp = timeStamp;
        this.id = id;
        this.sound = sound;
        this.originalData = originalData;
        this.cate = cate;
        this.count = count;
    }

    public String getAction() {
        return action;
    }

    public String getCate() {
        return cate;
    }

    public int getCount() {
        return count;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getOriginalData() {
        return originalData;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isToday() {
        // timeStamp is in seconds
        Calendar current = Calendar.getInstance();
        // Seconds are scaled to milliseconds for Calendar, so 86400 becomes 86400000; a value
        // already in milliseconds would land far in the future and never match today.
        current.setTimeInMillis(timeStamp * 1000);
        int day = current.get(Calendar.DAY_OF_MONTH);
        int month = current.get(Calendar.MONTH);
        int year = current.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before comparing with SolarDate's month; day
        // and year need no shift.
        if (day == SolarDate.today().getDay() && month + 1 == SolarDate.today().getMonth() && year == SolarDate.today().getYear()) {
            return true;
        }
        return false;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public int compareTo(RemindEvent remindEvent) {
        // A null argument makes this event compare greater, so nulls would sort before it.
        if (remindEvent == null) {
            return 1;
        }
        // The result is the plain difference of counts. Count 3 against 5 gives -2, so the event
        // with count 3 sorts first; equal counts give 0, and no other field breaks the tie.
        return count - remindEvent.getCount();
    }
}
