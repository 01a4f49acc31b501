/*
 * Writes app reminders into the system calendar through the CalendarContract content provider. All
 * reminders go into one local calendar, which is found by name or created on first use. Each event
 * carries a tag in SYNC_DATA10 so a whole batch can be found again later. pushReminders is the
 * entry point: it deletes every event with the given tag, then inserts up to 50 new events, each
 * alerting at its start time. scheduleDailyDraw and scheduleWeeklyReminder build seven days of
 * RemindEvent items, with timestamps in seconds, and pass them to pushReminders after a short
 * delay on the calling thread's Handler.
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
import java.util.Date;

public class CalendarReminders {
    /**
     * Link appended to each description when the tag is DAILY_TAG, outside the
     * manufacturer-specific branch of pushReminders.
     */
    private static String DAY_SIGN_URL = "https://m.vendor.example/callApp.html?uri=interlocution%3a%2f%2ftarotdaysign";
    /**
     * Link appended for any tag other than DAILY_TAG in that same branch.
     */
    private static String WEB_URL = "https://m.vendor.example/callApp.html?uri=interlocution%3a%2f%2fwebbrowser%3fintent%3d%7b%22url%22%3a%22http%3a%2f%2fshort.example%2fpDJS8%22%7d";

    /**
     * Tag values are stored in each event's SYNC_DATA10 column, and deleteEventsByTag matches on
     * them. Changing a value leaves events written under the old value in the calendar.
     */
    public static String DAILY_TAG = "xps_interlocution";
    public static String FORTUNE_TAG = "xps_fortune";
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";
    /**
     * queryCalendarId finds the calendar by this NAME. Changing it makes the existing calendar
     * unfindable, so a new one would be created.
     */
    private static String CALENDAR_NAME = "星盘说";
    private static String CALENDAR_DISPLAY_NAME = "星盘说";
    /**
     * Account name and type are written into the calendar row and passed as query parameters on
     * every sync-adapter URI below.
     */
    private static String ACCOUNT_NAME = "account.example";
    /**
     * Holds the same value as CalendarContract.ACCOUNT_TYPE_LOCAL, which is a device-only account
     * with no server behind it.
     */
    private static String ACCOUNT_TYPE = "LOCAL";

    /**
     * Creates the app's calendar row. It returns the id parsed from the URI the provider returns,
     * or -1 when that URI is null.
     */
    private static long insertCalendar(Context context) {
        ContentValues contentValues = new ContentValues();
        // 日历帐户的名称
        contentValues.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        // 日历帐户的名称和类型
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        // 日历帐户显示名称
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        // 日历帐户可见性设置
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        // 日历帐户颜色
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // 日历帐户的访问级别
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // 日历帐户是否与帐户管理器同步
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // 设置日历帐户所有者
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // 以同步适配器的身份插入日历
        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // Calendars can only be inserted through the sync-adapter form of the URI, which carries
        // the account name and type. Events and reminders below use the same form.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();

        Uri result = context.getContentResolver().insert(calendarUri, contentValues);
        return result == null ? -1 : ContentUris.parseId(result);
    }


    /**
     * Inserts one event at reminderTime, in milliseconds, with a zero-minute alert. It returns
     * quietly if the context is null, if no calendar can be found or created, or if either insert
     * yields null.
     */
    public static void insertEvent(Context context, String title, String description, String actionUrl, long reminderTime, String tag) {
        if (context == null) {
            return;
        }

        //Check if we have our calendar and get it's id
        int calendarId = getOrCreateCalendarId(context);

        if (calendarId < 0) {
            // no calendar account; react meaningfully
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Events.TITLE, title);
        contentValues.put(CalendarContract.Events.DESCRIPTION, description);
        contentValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);

        Calendar mCalendar = Calendar.getInstance();

        // Start and end are both reminderTime, so the event has zero length.
        mCalendar.setTimeInMillis(reminderTime + 0 * 24 * 60 * 60 * 1000);
        Date fromDate = mCalendar.getTime();
        long fromDateTime = fromDate.getTime();
        mCalendar.setTimeInMillis(fromDateTime);
        Date toDate = mCalendar.getTime();
        long toDateTime = toDate.getTime();
        contentValues.put(CalendarContract.Events.DTSTART, fromDateTime);
        contentValues.put(CalendarContract.Events.DTEND, toDateTime);

        contentValues.put(CalendarContract.Events.HAS_ALARM, 1);
        // The time zone is fixed and is not read from the device.
        contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        // 标记事件，便于按标签删除
        contentValues.put(CalendarContract.Events.SYNC_DATA10, tag);

        // These extra columns are filled only when Build.MANUFACTURER matches the checked string,
        // ignoring case. pushReminders branches on the same test, so the two must change together.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            contentValues.put(CalendarContract.Events.SYNC_DATA1, actionUrl);
            contentValues.put(CalendarContract.Events.SYNC_DATA2, "点击查看详情");
            contentValues.put(CalendarContract.Events.SYNC_DATA3, "com.evlarix.astrolabe");
            contentValues.put(CalendarContract.Events.MUTATORS, CalendarContract.AUTHORITY);
            contentValues.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, "com.miui.calendar");
            contentValues.put(CalendarContract.Events.STATUS, "1");
            contentValues.put(CalendarContract.Events.HAS_EXTENDED_PROPERTIES, "6");
            contentValues.put(CalendarContract.Events.HAS_ATTENDEE_DATA, "1");
            contentValues.put(CalendarContract.Events.SYNC_DATA6, "third_party");
        }

        Uri eventUri = Uri.parse(EVENTS_URI);
        eventUri = eventUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();

        // The returned URI ends in the new event id, which the reminder row below links to.
        Uri newEvent = context.getContentResolver().insert(eventUri, contentValues);
        Log.i("calendar", "newEvent:" + newEvent);
        if (newEvent == null) {
            return;
        }
        //Add reminder for event
        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // Zero minutes before the start means the alert fires at DTSTART.
        reminders.put(CalendarContract.Reminders.MINUTES, 0);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);


        Uri reminderUri = Uri.parse(REMINDERS_URI);
        reminderUri = reminderUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE).build();

        Uri newReminder = context.getContentResolver().insert(reminderUri, reminders);
        if (newReminder == null) {
            return;
        }
    }

    /**
     * Runs only for a logged-in user who has the tarot subscription setting on. It builds seven
     * items at 17:00 for the seven days after today and replaces the DAILY_TAG batch.
     */
    public static void scheduleDailyDraw(Context context) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            return;
        }
        if (!SettingsStore.isSubscriptionTarot(context)) {
            return;
        }
        // new Handler() binds to the current thread's Looper, so this must be called from a thread
        // that has one. The work runs 600 ms later on that same thread.
        new Handler().postDelayed(() -> {
            try {
                ArrayList<RemindEvent> items = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                // today holds the day-of-month of the next item. The calendar's month is moved
                // forward by hand when today passes the end of the month.
                int today = calendar.get(Calendar.DATE);
                for (int i = 0; i < 7; i++) {
                    RemindEvent event = new RemindEvent();
                    event.setTitle("每日抽签");
                    event.setSubTitle("来抽取幸运日签，免费提问>>");
                    String action = context.getResources().getString(R.string.astrolabe_scheme_url) + "://tarotdaysign?intent={}";
                    event.setAction(action);
                    today++;
                    // Setting day 1 and then rolling back by one reaches the last day of the
                    // current month without changing the month, which gives the month's length.
                    // Example: starting on 30 January, today becomes 31 and max is 31, so the item
                    // falls on 31 January. On the next pass today is 32, which is more than 31, so
                    // the month moves to February and today resets to 1.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.roll(Calendar.DAY_OF_MONTH, -1);
                    int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
                    if (today > maxDate) {
                        // Calendar is lenient by default, so adding one to month 11 rolls over
                        // into January of the next year.
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        today = 1;

                    }
                    calendar.set(Calendar.DATE, today);
                    // Only the hour and minute are set; seconds and milliseconds keep their
                    // current values.
                    calendar.set(Calendar.HOUR_OF_DAY, 17);
                    calendar.set(Calendar.MINUTE, 0);
                    // The value is stored in seconds, and pushReminders multiplies it by 1000
                    // again.
                    event.setTimeStamp(calendar.getTimeInMillis() / 1000);
                    items.add(event);
                }
                RemindResp resp = new RemindResp(items, "");
                CalendarReminders.pushReminders(context, resp, DAILY_TAG);
            } catch (Exception e) {
                e.getMessage();
            }
        }, 600);
    }

    /**
     * Follows the same flow as scheduleDailyDraw but is gated on the fortune subscription setting.
     * It builds seven items at 09:00 plus a random minute and replaces the FORTUNE_TAG batch.
     */
    public static void scheduleWeeklyReminder(Context context) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            return;
        }
        if (!SettingsStore.isFortuneSub(context)) {
            return;
        }
        new Handler().postDelayed(() -> {
            try {
                ArrayList<RemindEvent> items = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                int today = calendar.get(Calendar.DATE);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                for (int i = 0; i < 7; i++) {
                    RemindEvent event = new RemindEvent();
                    // The listed pairs are exactly those where week + i ≡ 1 (mod 7). Item i falls
                    // on today + 1 + i, so the weekly item is the one that lands on a Monday.
                    // Example: today is Wednesday (4), so i = 4 is five days ahead, a Monday, and
                    // gets the weekly text; the other six items get the daily text.
                    if ((i == 0 && week == 1) || (i == 6 && week == 2) || (i == 5 && week == 3) || (i == 4 && week == 4) || (i == 3 && week == 5) || (i == 2 && week == 6) || (i == 1 && week == 7)) {
                        event.setTitle("一周星运✨");
                        event.setSubTitle("不要站在雾里，要看清自己>>");
                        String action = context.getResources().getString(R.string.astrolabe_scheme_url) + "://webbrowser?intent=%7b%22url%22%3a%22http%3a%2f%2fshort.example%2fpDJS8%22%7d";
                        event.setAction(action);
                    } else {
                        event.setTitle("天象启示🪐");
                        event.setSubTitle("占星师已上线，不要错过每天的运势预测>>");
                        String action = context.getResources().getString(R.string.astrolabe_scheme_url) + "://ephemeris?intent={}";
                        event.setAction(action);
                    }
                    today++;
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.roll(Calendar.DAY_OF_MONTH, -1);
                    int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
                    if (today > maxDate) {
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        today = 1;

                    }
                    calendar.set(Calendar.DATE, today);
                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                    // Math.random() is always below 1, so the minute is between 0 and 29.
                    calendar.set(Calendar.MINUTE, (int) (30 * Math.random()));
                    event.setTimeStamp(calendar.getTimeInMillis() / 1000);
                    items.add(event);
                }
                RemindResp resp = new RemindResp(items, "");
                CalendarReminders.pushReminders(context, resp, FORTUNE_TAG);
            } catch (Exception e) {
                e.getMessage();
            }
        }, 600);
    }

    /**
     * Returns the id of the calendar named CALENDAR_NAME, creating it first if it is absent. After
     * an insert it queries again instead of using the inserted id. It returns -1 if either step
     * fails.
     */
    private static int getOrCreateCalendarId(Context context) {
        //First try to get calendar
        int id = queryCalendarId(context);
        if (id >= 0) return id;
        //Calendar doesn't exist. Try to create new one
        long result = insertCalendar(context);
        if (result >= 0) {
            return queryCalendarId(context);
        }
        return -1;
    }

    /**
     * Scans every calendar row and returns the id of the first one whose NAME matches. It returns
     * -1 for a null cursor or when nothing matches. The finally block closes the cursor on both
     * the match and the no-match path.
     */
    private static int queryCalendarId(Context context) {
        //Query for calendars
        Cursor calendarCursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null, null, null, null);
        if (calendarCursor == null) {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
            return -1;
        }
        try {
            //Iterate through calendars to find ours
            if (calendarCursor.getCount() > 0) {
                // Position -1 is before the first row, so the first moveToNext lands on row 0.
                calendarCursor.moveToPosition(-1);
                while (calendarCursor.moveToNext()) {
                    int id = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    String name = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Calendars.NAME));
                    if (CALENDAR_NAME.equals(name)) {
                        return id;
                    }
                }
            }
            return -1;
        } finally {
            calendarCursor.close();
        }
    }


    //删除日历指定数据
    public static void deleteEventsByTag(Context context, String tag) {
        if (context == null) {
            return;
        }
        //Query for events
        Cursor calendarCursor = context.getContentResolver().query(Uri.parse(EVENTS_URI), null, null, null, null);
        if (calendarCursor == null) {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
            return;
        }
        try {
            //Iterate through events to find the tagged ones
            if (calendarCursor.getCount() > 0) {
                calendarCursor.moveToFirst();
                while (!calendarCursor.isAfterLast()) {
                    String sTag = calendarCursor.getString(calendarCursor.getColumnIndex(CalendarContract.Events.SYNC_DATA10));
                    // Rows with an empty or null tag are skipped, so events that carry no tag are
                    // left alone.
                    if (!TextUtils.isEmpty(sTag)) {
                        if (tag.equals(sTag)) {
                            int id = calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Events._ID));
                            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), id);
                            //此处通过内容提供者删除系统日历数据
                            int rows = context.getContentResolver().delete(deleteUri, null, null);
                            if (rows == -1) {
                                return;
                            }
                        }
                    }
                    calendarCursor.moveToNext();
                }
            }
        } finally {
            calendarCursor.close();
        }
    }

    /**
     * Replaces the batch for tag. The old tagged events are deleted first, even when data is null
     * or empty, so an empty response simply clears them.
     */
    public static void pushReminders(Context context, RemindResp data, String tag) {
        if (context == null) {
            return;
        }
        deleteEventsByTag(context, tag);
        if (data == null || data.getItems() == null || data.getItems().size() <= 0) {
            return;
        }

        ArrayList<RemindEvent> list = data.getItems();
        // At most 50 items are inserted, and any beyond that are ignored.
        for (int i = 0; i < list.size() && i < 50; i++) {
            RemindEvent event = list.get(i);
            // On the matching manufacturer, every item uses the subtitle as the description and,
            // with a bracketed prefix, as the title. On other devices, items with an empty
            // subtitle are skipped, and the rest use the title plus the subtitle followed by a
            // link chosen by tag.
            if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                // Timestamps arrive in seconds, and 1000L keeps the multiplication in long
                // arithmetic.
                insertEvent(context, "[星盘说] " + event.getSubTitle(), event.getSubTitle(), event.getAction(), event.getTimeStamp() * 1000L, tag);
            } else {
                if (!TextUtils.isEmpty(event.getSubTitle())) {
                    String url = DAILY_TAG.equals(tag) ? DAY_SIGN_URL : WEB_URL;
                    insertEvent(context, event.getTitle(), event.getSubTitle() + url, event.getAction(), event.getTimeStamp() * 1000L, tag);
                }
            }
        }
    }
}
