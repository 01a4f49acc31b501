/*
 * Manages the app's local SQLite schema through SQLiteOpenHelper. A shared instance opens
 * database.db at version 5, and onCreate builds the reminder table plus the group and relation
 * tables. onUpgrade migrates older versions step by step inside one transaction. The group and
 * relation tables use IF NOT EXISTS, so the same routine serves both creation and upgrade.
 */
package com.evlarix.astrolabe.localdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	private static String DEFAULT_NAME = "database.db";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is dropped and null is passed, so the default cursor factory is
		// used.
		super(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name) {
		// Version 5 is the current schema; opening a file with a lower version makes
		// SQLiteOpenHelper call onUpgrade.
		this(context, name, 5);
	}

	/** 建表后调用，默认不做任何事 */
	public void createOptionalTables(SQLiteDatabase db) {

	}

	public DatabaseHelper(Context context) {
		this(context, DEFAULT_NAME);
	}

	/**
	 * Keeps the helper made with the first context; later calls return it whatever context they
	 * pass.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public synchronized void close() {
		super.close();
	}
	private void createTables(SQLiteDatabase db,boolean upgrade){
		StringBuilder sbd=new StringBuilder();
		sbd.append("CREATE TABLE IF NOT EXISTS  ZGROUP (");
		sbd.append("_id INTEGER NOT NULL PRIMARY KEY , ");
		sbd.append("GROUPNAME  VARCHAR,");
		sbd.append("OPER INTEGER DEFAULT (1)");
		sbd.append(" )");

		db.execSQL(sbd.toString());
		sbd.setLength(0);
		sbd.append("CREATE TABLE IF NOT EXISTS  ZRELATION (");
		sbd.append("_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
		sbd.append("LOCALID  INTEGER DEFAULT (0),");
		sbd.append("GROUPID  INTEGER DEFAULT (-1),");
		sbd.append("OPER INTEGER DEFAULT (1)");
		sbd.append(" )");
		db.execSQL(sbd.toString());
	}
	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.i("DBHeklper", "createDataBase");
		StringBuilder sbd = new StringBuilder();
		sbd.append("CREATE TABLE ZREMIND (");
		sbd.append("REMAIN  INTEGER DEFAULT (0),");
		sbd.append("GROUPID  INTEGER DEFAULT (0),");
		sbd.append("TYPE  INTEGR DEFAULT (0),");
		sbd.append("ISLUNAR  INTEGER DEFAULT (0),");
		sbd.append("GENDER INTEGER DEFAULT (0),");
		sbd.append("ISBIRTHDAY INTEGER DEFAULT (0),");
		sbd.append("NOTE  VARCHAR,");
		sbd.append("EMAIL  VARCHAR DEFAULT (0),");
		sbd.append("PHOTO  VARCHAR DEFAULT (0),");
		sbd.append("NAME  VARCHAR DEFAULT (0),");
		sbd.append("PHONE  VARCHAR,");
		// LOCALID is the primary key, so it identifies each reminder row.
		sbd.append("LOCALID  INTEGER PRIMARY KEY DEFAULT (-1),");
		sbd.append("DATE  VARCHAR DEFAULT (-1),");
		sbd.append("REMINDSET  INTEGER DEFAULT (0),");
		sbd.append("OPER  INTEGER DEFAULT (1),");
		sbd.append("YEAR  INTEGER DEFAULT (0),");
		sbd.append("MONTH  INTEGER DEFAULT (0),");
		sbd.append("DAY  INTEGER DEFAULT (0),");
		sbd.append("ADDRESS  VARCHAR DEFAULT (0),");
		sbd.append("UID VARCHAR DEFAULT (0),");
		sbd.append("REMINDFLAG  INTEGER DEFAULT (0),");
		sbd.append("UUID VARCHAR");
		sbd.append(" )");
		db.execSQL(sbd.toString());
		// The optional-table hook runs after ZREMIND and before the group tables; by default it
		// does nothing.
		createOptionalTables(db);
		createTables(db,false);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are cumulative, not exclusive. Upgrading from version 1 runs all three
		// blocks, while from 4 only the UUID column is added. Every path ends by creating any
		// missing group and relation tables, all in one transaction.
		db.beginTransaction();
		if (oldVersion == 1) {
			db.execSQL("UPDATE zremind SET remindset = 139 where type=0 ");
			db.execSQL("UPDATE zremind SET remindset = 1 where type=1 ");
			db.execSQL("UPDATE zremind SET remindset = 0 where type=2 ");
		}
		if (oldVersion <= 3) {
			db.execSQL("UPDATE zremind SET DATE = -1");
		}
		if(oldVersion<=4){
			db.execSQL("alter table zremind add UUID varchar");
		}
		createTables(db,true);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Left empty so a downgrade does not raise the exception SQLiteOpenHelper throws by default;
	 * the schema stays as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
