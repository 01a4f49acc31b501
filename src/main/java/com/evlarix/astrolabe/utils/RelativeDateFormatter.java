/*
 * Turns a millisecond timestamp into a Chinese relative label measured against local midnight:
 * today, yesterday, the day before, a weekday within the same week, or a yyyy-MM-dd date.
 * formatRelativeTime builds the label and appends HH:mm; in short form it swaps today's label for
 * a period of day with 12-hour time. The other methods are its helpers and are public as well.
 */
package com.evlarix.astrolabe.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RelativeDateFormatter {

    // formatRelativeTime 格式化相对日期
    // 今天/昨天/前天，本周内显示星期，其余显示 yyyy-MM-dd；isShort 时今天只显示时段和时间
    public static String formatRelativeTime(long timestamp, boolean isShort) {

        Date date = new Date(timestamp);
        Date todayDate = new Date();

        // Calendar in the default time zone and locale, reset to 00:00:00.000 today.
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);

        Date today =  todayCal.getTime();
        // 24 * 3600 * 1000 = 86,400,000 ms, one day; yesterday and before2Day are the two previous
        // midnights.
        Date yesterday = new Date(today.getTime() - 24 * 3600 * 1000);
        Date before2Day = new Date(yesterday.getTime() - 24 * 3600 * 1000);

        String relativeDate = "今天";
        // Since before2Day < yesterday < today, each branch covers one range: before before2Day is
        // old, [before2Day, yesterday) is 前天, [yesterday, today) is 昨天, and anything from today
        // on, future times included, keeps 今天. Example: now Wed 10:00, a Mon 09:00 time is not
        // before Mon 00:00 but is before Tue 00:00, so it is 前天.
        if (date.before(today) && date.before(yesterday) && date.before(before2Day)) { // 日期过远
            if (isSameWeek(date, todayDate)) {
                relativeDate = getWeekdayName(date);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                relativeDate = dateFormat.format(date);
            }
        } else if (date.before(today) && date.before(yesterday)) { // 超出两天
            relativeDate = "前天";
        } else if (date.before(today)) { // 超出一天
            relativeDate = "昨天";
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = timeFormat.format(date);

        if (isShort) {
            // In short form only today's label changes, e.g. 14:05 becomes "下午 02:05"; older dates
            // keep their label with no time.
            if (!date.before(today)) {
                relativeDate = formatPeriodOfDay(date);
            }
        } else {
            // Long form for every date, e.g. "昨天 14:05".
            relativeDate  = relativeDate + " " + time;
        }

        return relativeDate;
    }


    /**
     * Picks a period from the 24-hour hour: 0–4 凌晨, 5–11 上午, 12–17 下午, 18–23 晚上. The first two use
     * KK (0–11) and the last two hh (1–12), so 00:30 gives "凌晨 00:30" and 12:30 gives "下午 12:30".
     */
    public static String formatPeriodOfDay(Date date) {
        String relativeDate = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        SimpleDateFormat time1Format = new SimpleDateFormat("KK:mm", Locale.getDefault());
        SimpleDateFormat time2Format = new SimpleDateFormat("hh:mm", Locale.getDefault());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 5) {
            relativeDate = "凌晨";
            relativeDate  = relativeDate + " " + time1Format.format(date);
        } else if (hour >= 5 && hour < 12) {
            relativeDate = "上午";
            relativeDate  = relativeDate + " " + time1Format.format(date);
        } else if (hour >= 12 && hour < 18) {
            relativeDate = "下午";
            relativeDate = relativeDate + " " + time2Format.format(date);
        } else if (hour >= 18 && hour < 24) {
            relativeDate = "晚上";
            relativeDate = relativeDate + " " + time2Format.format(date);
        }

        return relativeDate;
    }

    // getWeekdayName 返回该日期是星期几
    public static String getWeekdayName(Date date) {
        String[] weekNames = new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the -1 index into weekNames.
        return weekNames[calendar.get(Calendar.DAY_OF_WEEK)-1];
    }

    // isSameWeek 判断两个日期是否在同一周
    public static boolean isSameWeek(Date date1, Date date2) {
        // Week numbers follow the default locale's first day of week. Within one year, an equal
        // WEEK_OF_YEAR with under seven days apart counts as the same week; across adjacent years
        // only a December date's week number is compared with the later date's; years two or more
        // apart give false.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        //比较年份
        int year = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
        //如果年份相同，直接比较是否在同一个周
        if (year == 0) {
            if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR)) < 7) {
                return true;
            }
        } else if (1 == year) {
            if (11 == calendar2.get(Calendar.MONTH)) {
                // 如果月份为12,WEEK_OF_YEAR将返回1
                if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)) {
                    return true;
                }
            }
        } else if (-1 == year) {
            if (11 == calendar1.get(Calendar.MONTH)) {
                // 如果月份为12,WEEK_OF_YEAR将返回1
                if (calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR)) {
                    return true;
                }
            }
        }
        return false;
    }

}
