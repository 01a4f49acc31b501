/*
 * Writes app reminders into the device's system calendar through the CalendarContract provider.
 * scheduleDailySignReminder and scheduleWeeklyReminder each build seven RemindEvent entries and
 * hand them to addReminders. addReminders first deletes every event with the same tag and then
 * calls insertEvent for each entry. insertEvent finds or creates one local calendar, matched by
 * NAME. It then inserts the event with the tag in SYNC_DATA10 and adds an alert at the event's
 * start. The tag is the only link between inserted events and their later deletion, so the insert
 * and delete sides must use the same tag string.
 */
package com.evlarix.astrolabe.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;
import com.evlarix.astrolabe.entity.RemindEvent;
import com.evlarix.astrolabe.entity.RemindResp;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarUtil {
    //日历账户URI
    private static String calendarsUri = "content://com.android.calendar/calendars";
    //日历事件URI
    private static String eventsUri = "content://com.android.calendar/events";
    //日历事件提醒URI
    private static String remindersUri = "content://com.android.calendar/reminders";

    /**
     * addReminders appends this link to the description of events tagged interlocutionTag. It
     * appends webBrowserUrl for every other tag.
     */
    private static String tarotSignUrl = "https://m.calendar-link.example/callApp.html?uri=interlocution%3a%2f%2ftarotdaysign";
    private static String webBrowserUrl = "https://m.calendar-link.example/callApp.html?uri=interlocution%3a%2f%2fwebbrowser%3fintent%3d%7b%22url%22%3a%22http%3a%2f%2fshort-link.example%2fpDJS8%22%7d";
    /**
     * Tag values stored in SYNC_DATA10. addReminders and deleteEventsByTag use them to replace a
     * whole batch of events at once.
     */
    public static String interlocutionTag = "xps_interlocution";
    public static String fortuneTag = "xps_fortune";
    // 账户名称
    private static String calendarName = "星盘说";
    /**
     * The calendar is found again only when its NAME equals calendarName. Changing that value
     * makes queryCalendarId miss the existing calendar, so a second calendar gets created.
     */
    private static String calendarDisplayName = "星盘说";
    private static String accountName = "calendar-account.example";
    /**
     * ACCOUNT_TYPE_LOCAL keeps the calendar on the device instead of tying it to a synced account.
     */
    private static String accountType = CalendarContract.ACCOUNT_TYPE_LOCAL;

    //向系统日历插入一个日历
    private static long insertCalendar(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, calendarName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = Uri.parse(calendarsUri);
        // The provider accepts inserts into the calendars table only from a sync adapter. That is
        // why CALLER_IS_SYNCADAPTER is set together with the account name and type it requires.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, values);
        // Returns the new row id, or -1 when the provider refuses the insert.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * Inserts one event at time (epoch milliseconds) into the app's calendar and attaches a
     * reminder. It returns silently in three cases: context is null, no calendar can be found or
     * created, or the provider rejects the event. Callers get no signal of failure.
     */
    public static void insertEvent(Context context, String title, String content, String url, long time, String tag) {
        if (context == null) {
            return;
        }
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, content);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);//设置开始时间

        // Start and end are read from the same instant, so the event has zero length.
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(start);//设置终止时间

        long end = mCalendar.getTime().getTime();
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The time zone is fixed here rather than taken from the device settings.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        // SYNC_DATA10 holds the tag that deleteEventsByTag later matches against.
        event.put(CalendarContract.Events.SYNC_DATA10, tag);
        // Only on devices whose Build.MANUFACTURER matches, the action link, a label and the app
        // package are written into extra sync and custom-app columns. Other devices get none of
        // these columns.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            event.put(CalendarContract.Events.SYNC_DATA1, url);
            event.put(CalendarContract.Events.SYNC_DATA2, "点击查看详情");
            event.put(CalendarContract.Events.SYNC_DATA3, "com.evlarix.astrolabe");
            event.put(CalendarContract.Events.MUTATORS, "com.android.calendar");
            event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, "com.miui.calendar");
            event.put(CalendarContract.Events.STATUS, "1");
            event.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, "6");
            event.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "1");
            event.put(CalendarContract.Events.SYNC_DATA6, "third_party");
        }


        Uri newEvent;
        Uri eventUri = Uri.parse(eventsUri);
        // Uses the same sync-adapter parameters as the calendar insert. The provider lets sync
        // columns such as SYNC_DATA10 be written only by a sync adapter.
        eventUri = eventUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        newEvent = context.getContentResolver().insert(eventUri, event);
        Log.i("CalendarUtil", "newEvent:" + newEvent);
        if (newEvent == null) {
            return;
        }
        //事件提醒的设定
        long id = ContentUris.parseId(newEvent);
        // The reminder is tied to the event through the id parsed from the URI the insert
        // returned.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, id);
        // 事件开始时提醒
        values.put(CalendarContract.Reminders.MINUTES, 0);
        // METHOD_ALERT with MINUTES 0 makes the alert fire at DTSTART.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri rUri = Uri.parse(remindersUri);
        rUri = rUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri newReminder = context.getContentResolver().insert(rUri, values);
        if (newReminder == null) {
        }
    }

    /**
     * Does nothing unless the user is logged in and subscribed. Otherwise, after 600 ms, it builds
     * reminders for the next seven days at 17:00. It then replaces all interlocutionTag events
     * with them. Exceptions thrown inside the posted work are swallowed.
     */
    public static void scheduleDailySignReminder(Context context){
        if (!MyApplication.getInstance().isLoggedIn()) {
            return;
        }
        if (!PreferenceHelper.isSubscriptionTarot(context)) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(() -> {
            try {
                ArrayList<RemindEvent> list = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                // date counts forward from today's day of the month, so the first event falls
                // tomorrow.
                int date = calendar.get(Calendar.DATE);
                for (int i = 0; i < 7; i++) {
                    RemindEvent remindEvent = new RemindEvent();
                    remindEvent.setTitle("每日抽签");
                    remindEvent.setSubTitle("来抽取幸运日签，免费提问>>");
                    remindEvent.setAction(context.getResources().getString(R.string.link_scheme) + "://tarotdaysign?intent={}");
                    date++;
                    // Setting day 1 and rolling back one day gives the last day of the current
                    // month without changing the month. For example, 1 March rolled by -1 becomes
                    // 31 March.
                    calendar.set(Calendar.DATE, 1);
                    calendar.roll(Calendar.DATE, -1);
                    int maxDate = calendar.get(Calendar.DATE);
                    // Example on 31 January: date becomes 32 and maxDate is 31, so the calendar
                    // moves to 1 February. In December, MONTH is set to 12, and the lenient
                    // Calendar carries that into January of the next year.
                    if (date > maxDate) {
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                        date = 1;
                        calendar.set(Calendar.DATE, 1);
                    }
                    calendar.set(Calendar.DATE, date);
                    calendar.set(Calendar.HOUR_OF_DAY, 17);
                    calendar.set(Calendar.MINUTE, 0);
                    // Only hour and minute were set, so the seconds keep the current time's value.
                    // The timestamp is stored in seconds, and addReminders multiplies it back to
                    // milliseconds.
                    remindEvent.setTimeStamp(calendar.getTimeInMillis() / 1000);
                    list.add(remindEvent);
                }
                // Because this batch uses interlocutionTag, addReminders appends tarotSignUrl to
                // the descriptions on devices outside the manufacturer branch.
                CalendarUtil.addReminders(context, new RemindResp(list, ""), CalendarUtil.interlocutionTag);
            } catch (Exception e) {
                e.getMessage();
            }
        }, 600);
    }

    //每周星运提醒
    public static void scheduleWeeklyReminder(Context context) {
        // Follows the same gate, delay and build pattern as the daily reminder. The differences:
        // it is gated on the fortune subscription, timed at 9:00 plus a random 0–29 minutes, and
        // stored under fortuneTag.
        if (!MyApplication.getInstance().isLoggedIn()) {
            return;
        }
        if (!PreferenceHelper.isFortuneSub(context)) {
            return;
        }
        new Handler().postDelayed(() -> {
            try {
                ArrayList<RemindEvent> list = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                int date = calendar.get(Calendar.DATE);
                //今天为星期天，对应数字1.周一，是对应数字2，以此类推，周六为7
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                for (int i = 0; i < 7; i++) {
                    RemindEvent remindEvent = new RemindEvent();
                    // Picks the one index whose day is a Monday. Entry i falls i+1 days ahead, so
                    // Sunday (1) matches i 0 and Monday (2) matches i 6, which is next Monday.
                    // Every other day gets the daily title.
                    if ((i == 0 && dayOfWeek == 1) || (i == 6 && dayOfWeek == 2) || (i == 5 && dayOfWeek == 3) || (i == 4 && dayOfWeek == 4) || (i == 3 && dayOfWeek == 5) || (i == 2 && dayOfWeek == 6) || (i == 1 && dayOfWeek == 7)) {
                        //提醒日为周一时推送一周星运，其余日子推送天象启示
                        remindEvent.setTitle("一周星运✨");
                        remindEvent.setSubTitle("不要站在雾里，要看清自己>>");
                        remindEvent.setAction(context.getResources().getString(R.string.link_scheme) + "://webbrowser?intent=%7b%22url%22%3a%22http%3a%2f%2fshort-link.example%2fpDJS8%22%7d");
                    } else {
                        remindEvent.setTitle("天象启示🪐");
                        remindEvent.setSubTitle("占星师已上线，不要错过每天的运势预测>>");
                        remindEvent.setAction(context.getResources().getString(R.string.link_scheme) + "://ephemeris?intent={}");
                    }
                    date++;
                    calendar.set(Calendar.DATE, 1);
                    calendar.roll(Calendar.DATE, -1);
                    int maxDate = calendar.get(Calendar.DATE);
                    if (date > maxDate) {
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                        date = 1;
                        calendar.set(Calendar.DATE, 1);
                    }
                    calendar.set(Calendar.DATE, date);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    calendar.set(Calendar.MINUTE, (int) (Math.random() * 30));//随机30分钟内，所以通知都在早上9点到9：30之间
                    remindEvent.setTimeStamp(calendar.getTimeInMillis() / 1000);
                    list.add(remindEvent);
                }
                // Under fortuneTag, addReminders appends webBrowserUrl to the descriptions outside
                // the manufacturer branch.
                CalendarUtil.addReminders(context, new RemindResp(list, ""), CalendarUtil.fortuneTag);
            } catch (Exception e) {
                e.getMessage();
            }
        }, 600);
    }

    //获得CalendarId，没有则先创建日历账户
    private static int getOrCreateCalendarId(Context context) {
        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        }
        // After a successful insert, the id is read back by name rather than taken from
        // insertCalendar's return value. The method returns -1 when either the insert or the
        // lookup fails.
        if (insertCalendar(context) >= 0) {
            return queryCalendarId(context);
        }
        return -1;
    }

    //查询名称匹配的日历账户id
    private static int queryCalendarId(Context context) {
        // Reads every calendar with no selection and scans them in Java for a NAME equal to
        // calendarName. If several match, the first one wins.
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        if (userCursor == null) {
            return -1;
        }
        try {
            int count = userCursor.getCount();
            if (count > 0) {
                userCursor.moveToFirst();
                do {
                    int id = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    String name = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                    if (calendarName.equals(name)) {
                        return id;
                    }
                } while (userCursor.moveToNext());
            }
        } finally {
            // Closing in finally also covers the early return from inside the loop.
            userCursor.close();
        }
        return -1;
    }

    /**
     * Deletes every event whose SYNC_DATA10 equals tag, scanning all events on the device and
     * skipping rows with no tag. tag must not be null once a tagged row is reached, because
     * tag.equals is called on it.
     */
    public static void deleteEventsByTag(Context context, String tag) {
        if (context == null) {
            return;
        }
        Cursor userCursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
        if (userCursor == null) {
            return;
        }
        try {
            int count = userCursor.getCount();
            if (count > 0) { //删除带有该标记的所有事件
                userCursor.moveToFirst();
                while (!userCursor.isAfterLast()) {
                    String localTag = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events.SYNC_DATA10));
                    if (TextUtils.isEmpty(localTag)) {
                        userCursor.moveToNext();
                        continue;
                    }
                    if (tag.equals(localTag)) {
                        // Reminders._ID and Events._ID both name the _id column, so this reads the
                        // event row's id.
                        int id = userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Reminders._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {//事件删除失败
                            return;
                        }
                    }
                    userCursor.moveToNext();
                }
            }
        } finally {
            userCursor.close();
        }
    }

    /**
     * Replaces all events for tag. Old ones are deleted first, even when remindResp is null or
     * empty, so an empty response clears the tag's events. At most the first 50 items are
     * inserted.
     */
    public static void addReminders(Context context, RemindResp remindResp, String tag) {
        if (context == null) {
            return;
        }
        deleteEventsByTag(context, tag);
        if (remindResp == null || remindResp.getItems() == null || remindResp.getItems().size() <= 0) {
            return;
        }
        ArrayList<RemindEvent> events = remindResp.getItems();
        for (int i = 0; i < events.size() && i < 50; i++) {
            RemindEvent remindEvent = events.get(i);
            // On the matching manufacturer, every item is inserted, including ones with an empty
            // subtitle. The title is the "[星盘说] " prefix plus the subtitle, and the action is
            // passed as url. The 1000L factor converts seconds to milliseconds in long arithmetic.
            if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {//小米手机直接显示链接
                insertEvent(context, "[星盘说] " + remindEvent.getSubTitle(), remindEvent.getSubTitle(), remindEvent.getAction(), remindEvent.getTimeStamp() * 1000L, tag);
            } else {//其他手机把链接拼接在描述中
                // Elsewhere, items without a subtitle are skipped. insertEvent stores the url
                // argument only in the manufacturer branch, so here a fixed link chosen by tag is
                // appended to the description instead.
                if (TextUtils.isEmpty(remindEvent.getSubTitle())) {
                    continue;
                }
                String url = interlocutionTag.equals(tag) ? tarotSignUrl : webBrowserUrl;
                insertEvent(context, remindEvent.getTitle(), remindEvent.getSubTitle() + url, remindEvent.getAction(), remindEvent.getTimeStamp() * 1000L, tag);
            }
        }
    }
}
