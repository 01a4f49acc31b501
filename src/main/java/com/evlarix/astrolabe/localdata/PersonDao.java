/*
 * Reads personal contact reminders from the ZREMIND table of the shared local database and turns
 * rows into Person objects. A single lazily created instance holds the writable database and a day
 * shift read from settings when it is built. cursorToPerson normalises the year, lunar flag, photo
 * and phone fields, and lookups leave out rows whose OPER marks them deleted. The class also
 * hashes stored phone numbers for upload and broadcasts contact changes.
 */
package com.evlarix.astrolabe.localdata;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.Person;
import com.evlarix.astrolabe.utils.SettingsStore;
import com.evlarix.astrolabe.utils.StringUtil;
import java.util.ArrayList;
import stat.util.Md5Utils;

/**
 * 个人联系人
 */
public class PersonDao {
	/**
	 * The ordinals are what the OPER column stores: OPER_NONE 0, OPER_ADD 1, OPER_MODIFY 2,
	 * OPER_DELETE 3. Reordering the constants would change every OPER query.
	 */
	public enum OperType {
		OPER_NONE, OPER_ADD, OPER_MODIFY, OPER_DELETE, OPER_ALL, OPER_CHANGED, TYPE_IMPORTANT
	}

	private Context context;
	private SQLiteDatabase database;
	/**
	 * Handed to each Person built here. It becomes -1 when the special-birthday setting is on at
	 * construction, and the existing instance does not see later changes to that setting.
	 */
	private int shiftDays = 0;
	private volatile static PersonDao instance;

	public static PersonDao getInstance() {
		if (instance == null) {
			// Double-checked locking; the volatile field makes other threads see a fully built
			// instance.
			synchronized (PersonDao.class) {
				if (instance == null) {
					instance = new PersonDao();
				}
			}
		}
		return instance;
	}

	private PersonDao() {
		context = MyApplication.getInstance().getApplicationContext();
		database = DatabaseHelper.getInstance(context).getWritableDatabase();
		if (SettingsStore.isSepicalBirthday(context)) {
			this.shiftDays = -1;
		}
	}

	private Person cursorToPerson(Cursor cursor) {
		Person person = new Person();
		person.setGroup_id(cursor.getInt(cursor.getColumnIndex("GROUPID")));// 分组
		person.setGender(cursor.getInt(cursor.getColumnIndex("GENDER")));// 性别
		person.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));// 电子邮件地址
		String photoString = cursor.getString(cursor
				.getColumnIndex("PHOTO"));
		photoString = photoString.replaceFirst("^loc:", "file://").replaceFirst("^default:",
				"http://uploads.storage.example/Resource/img/headicon/");
			person.setPhoto(photoString);// 头像URL或本地地址(本地地址以file://开头)
		person.setName(cursor.getString(cursor.getColumnIndex("NAME")));// 姓名
		person.setLocalid(cursor.getLong(cursor
				.getColumnIndex("LOCALID")));// 流水号
		person.setRemindsetting(cursor.getInt(cursor
				.getColumnIndex("REMINDSET")));// 提醒选项状态
		person.setOper(cursor.getInt(cursor.getColumnIndex("OPER")));// 操作类型:0无,1添加，2修改，3删除
		person.setIsBirthday(cursor.getInt(cursor
				.getColumnIndex("ISBIRTHDAY")));
		person.setUuid(cursor.getString(cursor.getColumnIndex("UUID")));
		person.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
		int year = cursor.getInt(cursor.getColumnIndex("YEAR"));
		int isLunar = cursor.getInt(cursor.getColumnIndex("ISLUNAR"));
		int remindFlag = cursor.getInt(cursor
				.getColumnIndex("REMINDFLAG"));
		String dateNumText = cursor.getString(cursor.getColumnIndex("DATE"));
		// A DATE that is not an integer is stored as -1.
		try {
			person.setTime(Integer.parseInt(dateNumText));
		} catch (NumberFormatException nfe) {
			person.setTime(-1);
		}

		// 1112、3333 为特殊年份标记，其余年份须在 1902~2049 之间
		if (year == 1112 || year == 3333
				|| (year <= 2049 && year >= 1902)) {
			// Example: year 1850 fails the check and becomes 0 with flag 0 in the else branch.
			// Year 1112 keeps its year but forces the flag to 0, and a stored flag of 2 is saved
			// as 1.
			person.setYear(year);// 生日年(农历)
			if (year == 1112) {
				person.setRemindflag(0);
			} else {
				if (remindFlag == 2) {
					person.setRemindflag(1);// 生日年提示
				} else {
					person.setRemindflag(remindFlag);
				}
			}

		} else {
			person.setYear(0);// 生日年(农历)
			person.setRemindflag(0);// 生日年提示
		}
		// Any nonzero ISLUNAR value counts as lunar.
		if (isLunar == 0) {
			person.setIsLunar(0);// 是否农历,1为农历，0为公历
		} else {
			person.setIsLunar(1);// 是否农历,1为农历，0为公历
		}
		person.setMonth(cursor.getInt(cursor.getColumnIndex("MONTH")));// 生日月
		person.setDay(cursor.getInt(cursor.getColumnIndex("DAY")));// 生日日
		person.setSUid(cursor.getString(cursor
				.getColumnIndex("UID")));

		person.setPhones(splitPhones(cursor.getString(cursor
				.getColumnIndex("PHONE"))));// 电话
		String note = cursor.getString(cursor
				.getColumnIndex("NOTE"));
		person.setNote(note);
		person.setShiftDays(this.shiftDays);
		// Zero days left gives the label 今天 (today); otherwise the label is the count followed by
		// 天后 (days later).
		person.setDayLabel(person.getCountDownDays() ==0?"今天" : person.getCountDownDays()+"天后");

		return person;
	}

	/**
	 * Splits underscore-separated numbers and keeps what StringUtil.extractPhoneNumber returns for
	 * each piece, dropping blank results. A blank input gives an empty list, and an exception
	 * partway returns what was collected so far.
	 */
	private ArrayList<String> splitPhones(String phones) {
		ArrayList<String> list = new ArrayList<>();
		if (StringUtil.isBlank(phones)) {
			return list;
		}
		if (phones.contains("_")) {
			try {
				String[] items = phones.split("_");
				if (items != null && items.length != 0) {
					for (String temp : items) {
						String resultPhone = StringUtil.extractPhoneNumber(temp);
						if (StringUtil.isNotBlank(resultPhone)) {
							list.add(resultPhone);
						}
					}
				}
			} catch (Exception e) {
				return list;
			}
		} else {
			String resultPhone = StringUtil.extractPhoneNumber(phones);
			if (StringUtil.isNotBlank(resultPhone)) {
				list.add(resultPhone);
			}
		}

		return list;
	}

	/**
	 * 移除所有数据
	 */
	public boolean deleteAll() {
		// Clears the three tables one after another without a transaction, so a failure returns
		// false after any earlier deletes have already taken effect.
		try {
			database.delete("ZREMIND", null, null);
			database.delete("ZGROUP", null, null);
			database.delete("ZRELATION", null, null);
			return true;
		} catch (Exception ex) {
			return false;
		}
		
	}

	/**
	 * 返回多少条信息
	 */
	public int countByOper(OperType oper) {
		// The four basic types count rows whose OPER equals the ordinal. OPER_ALL counts every
		// non-deleted row and OPER_CHANGED every row not marked OPER_NONE, while TYPE_IMPORTANT
		// falls to the default and returns 0.
		Cursor cursor = null;
		String sql = null;
		switch (oper) {
		case OPER_NONE:
		case OPER_ADD:
		case OPER_MODIFY:
		case OPER_DELETE:
			sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER = "
					+ oper.ordinal();
			break;
		case OPER_ALL:
			sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER != "
					+ OperType.OPER_DELETE.ordinal();
			break;
		case OPER_CHANGED:
			sql = "SELECT COUNT(*) FROM ZREMIND WHERE OPER != "
					+ OperType.OPER_NONE.ordinal();
			break;
		default:
			return 0;
		}

		cursor = database.rawQuery(sql, null);
		int result = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the MD5 hash of every phone number in non-deleted rows, one entry per number after
	 * splitting; the same number in two rows appears twice.
	 */
	public ArrayList<String> getAllPhones() {
		ArrayList<String> items = new ArrayList<>();
		Cursor cursor = database.query("ZREMIND", new String[]{"PHONE"},
				"phone !='' and phone is not null  and oper != 3",null,null,null,null);
		if (cursor != null && cursor.getCount() != 0) {
			String phones = null;
			while (cursor.moveToNext()) {
				phones = cursor.getString(0);
				ArrayList<String> phoneItem = splitPhones(phones);
				if(phoneItem==null || phoneItem.size()==0)
					continue;
				else {
					for(String item:phoneItem) {
						items.add(Md5Utils.md5(item));
					}
				}
			}
			cursor.close();
		}
		return items;
	}


	/**
	 * 根据localid获取person实例
	 * @param localid
	 */
	public Person getPersonByLocalId(long localid) {

		// Returns null when no non-deleted row has this id or when mapping the row throws, since
		// the exception is swallowed.
		String selection = "OPER != "
				+ OperType.OPER_DELETE.ordinal()
				+ " AND LOCALID="+localid;
		Cursor cursor = null;

		cursor = database.query("ZREMIND", columns, selection, null,
				null, null, null);
		if (cursor == null) {
			return null;
		}
		Person person = null;
		try {
			if (cursor.moveToFirst()) {
				person = cursorToPerson(cursor);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return person;
	}

	/**
	 * Must list every column cursorToPerson reads; a missing one gives index -1 and a cursor
	 * exception, which getPersonByLocalId turns into null.
	 */
	String[] columns = { "GROUPID", "ISLUNAR",
			"GENDER", "EMAIL", "PHOTO",
			"NAME", "LOCALID", "REMINDSET",
			"OPER", "YEAR", "MONTH",
			"DAY", "UID", "REMINDFLAG",
			"PHONE", "NOTE", "ISBIRTHDAY",
			"DATE", "ADDRESS", "UUID" };

	/**
	 * 发起广播,更新个人联系人
	 */
	public void sendUpdateBroadcast() {
		// Sends the action to registered receivers and also notifies the application object
		// directly.
		Intent intent = new Intent("com.evlarix.person.update");
		context.sendBroadcast(intent);
		MyApplication.getInstance().notifyPersonChanged();
	}
}
