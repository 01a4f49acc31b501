/*
 * Turns Contacts data rows into Person objects, one per contact id. It keeps the name, cleaned
 * phone numbers, and the birthday and anniversary parsed from event rows. Both parsers walk a
 * cursor whose rows must be grouped by contact_id. A person is flushed when the id changes and
 * once more on the last row. parseBirthData, applyBirthday and setAnniversary do the date work for
 * each event row.
 */
package com.evlarix.astrolabe.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.evlarix.astrolabe.entity.BirthData;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.calendar.AstroSignCalculator;

import java.util.ArrayList;

public class ContactParser {

    /**
     * The caller owns the cursor: it is read to the end but not closed here. A null or empty
     * cursor gives an empty list.
     */
    public ArrayList<Person> parseContacts(Cursor cursor) {
        ArrayList<Person> personArrayList = new ArrayList<>();
        if (cursor == null || cursor.getCount() == 0) {
            return personArrayList;
        }
        Person person = new Person();
        // Starts localId at the current time and increments it on each row, so each person ends up
        // with the value of its last row.
        long localId = System.currentTimeMillis();
        // -10000 is a sentinel for "no contact yet", so the first row never flushes an empty
        // Person.
        person.setContactId(-10000L);

        while (cursor.moveToNext()) {
            String Uri = cursor.getString(cursor.getColumnIndex("mimetype"));
            String name = cursor.getString(cursor.getColumnIndex("display_name"));
            String phone = cursor.getString(cursor.getColumnIndex("data1"));
            int phoneType = cursor.getInt(cursor.getColumnIndex("data2"));
            int dateYear = cursor.getInt(cursor.getColumnIndex("data4"));
            int dateMonth = cursor.getInt(cursor.getColumnIndex("data5"));
            int dateDay = cursor.getInt(cursor.getColumnIndex("data6"));
            int dateType = cursor.getInt(cursor.getColumnIndex("data7"));
            long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
            long rawContactId = cursor.getLong(cursor.getColumnIndex("raw_contact_id"));
            String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));


            // For example, with rows for contact ids 5, 5, 7, the third row adds person 5 and
            // starts person 7, and cursor.isLast() then adds 7.
            if (contactId != person.getContactId() && person.getContactId() != -10000L) {
                personArrayList.add(person);
                person = new Person();
            }
            localId++;
            person.setContactId(contactId);
            person.setLocalid(localId);
            person.setRawContactId(rawContactId);
            person.setSUid("ab");
            person.setArg(sortKey);

            if (Uri.equals("vnd.android.cursor.item/name")) {
                person.setName(name);
            } else if (Uri.equals("vnd.android.cursor.item/phone_v2")) {
                phone = StringUtil.extractPhoneNumber(phone);
                if (StringUtil.isNotBlank(phone)) {
                    person.appendPhone(phone);
                }
            } else if (Uri.equals("vnd.android.cursor.item/contact_event")) {
                BirthData date = parseBirthData(phone);
                boolean isLunar = (!cursor.isNull(9) && cursor.getInt(9) == 1) || phoneType == 4;
                boolean isLeap = (!cursor.isNull(9) && cursor.getInt(9) == 2)
                        || phoneType == 4;
                if (isLeap) {
                    isLunar = true;
                }

                // A type 3 event always overwrites the birth data. The year, month and day columns
                // are used only if all four date columns are non-null and the birthday is still
                // unset. Types 2 and others apply only while no birthday is set, and the other
                // types are also stored as the anniversary.
                if (phoneType == 3) {
                    person.setBirthData(date);
                    if (isLunar) {
                        person.setIsLunar(1);
                        if (isLeap) {
                            // Only when leapMonth for the parsed year equals the stored month is
                            // that month made negative, for example 4 becoming -4, which marks the
                            // leap month.
                            if (AstroSignCalculator.leapMonth(person.getYear()) == person.getMonth()) {
                                person.setMonth(person.getMonth() * -1);
                            }
                        }
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("data4"))
                            && !cursor.isNull(cursor.getColumnIndex("data5"))
                            && !cursor.isNull(cursor.getColumnIndex("data6"))
                            && !cursor.isNull(cursor.getColumnIndex("data7"))) {
                        if (!person.isSetBirthday()) {
                            person.setYear(dateYear);
                            person.setDay(dateDay);
                            // data7: 0 is solar, other values lunar, 2 a leap month
                            person.setIsLunar(dateType == 0 ? 0 : 1);
                            person.setMonth(dateType == 2 ? -dateMonth : dateMonth);
                        }
                    }
                } else if (phoneType == 2) {
                    if (person.notSetBirthday()) {
                        person.setBirthData(date);
                        if (isLunar) {
                            person.setIsLunar(1);
                            if (isLeap) {
                                if (AstroSignCalculator.leapMonth(person.getYear()) == person.getMonth()) {
                                    person.setMonth(person.getMonth() * -1);
                                }
                            }
                        } else {
                            person.reverseBirthday();
                            person.setIsLunar(1);
                        }
                    }
                } else {
                    if (person.notSetBirthday()) {
                        person.setBirthData(date);
                        if (isLunar) {
                            person.setIsLunar(1);
                            if (isLeap) {
                                if (AstroSignCalculator.leapMonth(person.getYear()) == person.getMonth()) {
                                    person.setMonth(person.getMonth() * -1);
                                }
                            }
                        }
                    }
                    setAnniversary(phone, person);
                }
            } else if (Uri.equals("vnd.com.miui.cursor.item/lunarBirthday")) {
                // This lunar-birthday mime type always overwrites any earlier birth data and
                // forces the lunar flag.
                BirthData bd = parseBirthData(phone);
                bd.setIsLunar(1);
                person.setBirthData(bd);
            }

            if (cursor.isLast()) {
                personArrayList.add(person);
            }
        }

        return personArrayList;
    }

    /**
     * Queries all Data rows sorted by contact_id, so the grouping below sees each contact's rows
     * together. The cursor is closed here, and a null cursor gives an empty list.
     */
    public ArrayList<Person> queryContacts(ContentResolver resolver) {

        ArrayList<Person> personList = new ArrayList<>();
        String cols[] = new String[]{
                "mimetype",
                "data1",
                "data2",
                "contact_id",
                "display_name",
                "raw_contact_id",
                "data14",
        };
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, cols, null, null, "contact_id");
        if (cursor != null) {
            Person p = new Person();
            p.setContactId(-1000);
            p.setSUid("ab");

            int phoneColumnIndex = cursor.getColumnIndex("data1");
            int contactIdColumnIndex = cursor.getColumnIndex("contact_id");
            int uriColumnIndex = cursor.getColumnIndex("mimetype");
            int nameColumnIndex = cursor.getColumnIndex("display_name");
            int typeIndex = cursor.getColumnIndex("data2");
            int phoneticNameInex = cursor.getColumnIndex("data14");
            int rawContactIdIndex = cursor.getColumnIndex("raw_contact_id");

            long localId = System.currentTimeMillis();
            while (cursor.moveToNext()) {
                localId++;
                String phone = cursor.getString(phoneColumnIndex);
                long contactId = cursor.getLong(contactIdColumnIndex);
                String uri = cursor.getString(uriColumnIndex);
                String name = cursor.getString(nameColumnIndex);
                String type = cursor.getString(typeIndex);
                String phoneticName = cursor.getString(phoneticNameInex);
                long rawContactId = cursor.getLong(rawContactIdIndex);

                // -1000 is the sentinel for "no contact yet". The flush on an id change works as
                // in parseContacts.
                if (contactId != p.getContactId() && p.getContactId() != -1000) {
                    personList.add(p);
                    p = new Person();
                }
                p.setContactId(contactId);
                p.setRawContactId(rawContactId);
                p.setLocalid(localId);

                if (uri.equals("vnd.android.cursor.item/name")) {
                    p.setName(name);
                } else if (uri.equals("vnd.android.cursor.item/phone_v2")) {
                    phone = StringUtil.extractPhoneNumber(phone);
                    if (StringUtil.isNotBlank(phone)) {
                        p.appendPhone(phone);
                    }
                } else if (uri.equals("vnd.android.cursor.item/contact_event")) {
                    // Birthday types are "3" and "4", and anniversary type is "1", so one row can
                    // match at most one branch.
                    if (isBirthdayType(type)) {
                        applyBirthday(phone, type, StringUtil.isNotBlank(phoneticName), p);
                    }
                    if (isAnniversaryType(type)) {
                        setAnniversary(phone, p);
                    }
                }

                if (cursor.isLast()) {
                    personList.add(p);
                }

            }
            cursor.close();
        }

        return personList;
    }

    /**
     * Accepts "MM-dd" or "yyyy-MM-dd". Any other number of dash-separated parts, or a null or
     * empty input, leaves every field 0.
     */
    public BirthData parseBirthData(String birthDateTime) {
        int year = 0;
        int month = 0;
        int day = 0;
        if (birthDateTime == null || birthDateTime.equals("")) {
            return new BirthData(0, 0, 0);
        }
        String[] dt = birthDateTime.split("-");
        if (dt == null) {
            return new BirthData(0, 0, 0);
        }
        if (dt.length == 2) {
            month = parseIntSafe(dt[0]);
            day = parseIntSafe(dt[1]);
        } else if (dt.length == 3) {
            year = parseIntSafe(dt[0]);
            month = parseIntSafe(dt[1]);
            day = parseIntSafe(dt[2]);
        }
        // An invalid month or day zeroes all three fields, for example "2000-13-01" gives (0, 0,
        // 0). Months down to -12 pass because negative months mark a leap month.
        if (month == 0 || day == 0 || month < -12 || month > 12 || day > 31 || day < 0) {
            month = 0;
            day = 0;
            year = 0;
        }

        // A year of 0 or outside 1902..2049 is dropped and the month made positive. For example
        // "1800-3-15" gives (0, 3, 15), and "03-15" gives (0, 3, 15).
        if (year == 0 || year > 2049 || year < 1902) {
            month = Math.abs(month);
            year = 0;
        }

        return new BirthData(year, month, day);
    }

    /**
     * Null or non-numeric text gives 0, which parseBirthData then treats as missing.
     */
    public int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Only the exact strings "3" or "4" qualify, so a digits-only value like "03" returns false.
     */
    public boolean isBirthdayType(String type) {
        if (StringUtil.isBlank(type) || !StringUtil.isDigitsOnly(type)) {
            return false;
        }
        return type.equals("3") || type.equals("4");
    }

    public boolean isAnniversaryType(String type) {
        if (StringUtil.isBlank(type) || !StringUtil.isDigitsOnly(type)) {
            return false;
        }
        return type.equals("1");
    }

    public void setAnniversary(String phone, Person p) {
        p.setAnniData(parseBirthData(phone));
    }

    public void applyBirthday(String phone, String type, boolean clearYear, Person p) {
        // Once a lunar birthday is set, later birthday rows for that contact are ignored.
        if (p.isSetBirthday() && p.getIsLunar()) {
            return;
        }
        BirthData bd = parseBirthData(phone);
        boolean isLunar = StringUtil.isNotBlank(type) && type.equals("4");
        // Type "4" is lunar, and its date is passed through reverseBirthday unless isIgnoreAge
        // reports true.
        if (isLunar && !bd.isIgnoreAge()) {
            bd.reverseBirthday();
        }
        p.setBirthData(bd);
        // clearYear is true when the data14 column is non-blank, and then the year is forced to 0
        // after the date is set.
        if (clearYear) {
            p.setYear(0);
        }
        p.setIsLunar(isLunar ? 1 : 0);
    }
}
