/*
 * Gives read access to a city table in an SQLite file under the app's external files directory.
 * The single instance is built on first request. At that point the installer reloads the file and
 * the database is opened by path. getCity then looks up one city by numeric code and returns an
 * empty entity when the database could not be opened.
 */
package com.evlarix.astrolabe.localdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.entity.CityEntity;
import com.evlarix.astrolabe.utils.CityDatabaseInstaller;

public class CityDatabase {
	public static final int[] CITY_CODES = { 110100, 120100, 230100, 310100,
			320100, 330100, 410100, 420100, 430100, 440100, 440300, 500100,
			510100, 610100 };

	private final String tableName = "city";
	private static CityDatabase instance = null;
	private SQLiteDatabase database = null;
	private Context context;
	/**
	 * Computed once when the class loads, from the application's external files directory; the
	 * city file is read from this path plus cities.db.
	 */
	private final static String databaseDir = MyApplication.getInstance()
			.getApplicationContext().getExternalFilesDir(null).toString()
			+ "/365shengri/database/";
	private static String provinceColumn = "province";
	private static String nameColumn = "city";
	private static String pyFirstColumn = "pyFirst";
	private static String pyIndexColumn = "pyIndex";
	private static String idColumn = "id";

	private CityDatabase(Context context) {
		this.context = context;

	}

	/**
	 * Only the context passed on the first call is kept; later callers get the same instance
	 * whatever context they pass.
	 */
	public static synchronized CityDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new CityDatabase(context);
			instance.openDatabase();
		}
		return instance;
	}

	public void openDatabase() {
		try {
			CityDatabaseInstaller installer = new CityDatabaseInstaller(context);
			try {
				// A failed reload is only logged, so opening is still tried on whatever file
				// already exists; if opening also fails, database stays null.
				installer.reloadCityDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			database = SQLiteDatabase.openDatabase(databaseDir + "cities.db",
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CityEntity getCity(int id) {
		CityEntity entity = new CityEntity();
		if (database == null) {
			return entity;
		}
		Cursor cursor = database.query(tableName, new String[] {
				nameColumn, pyFirstColumn, pyIndexColumn, idColumn },
				" id = '" + id + "'", null, null, null, null);
		// If several rows share the id, the last row read wins; with no rows the entity keeps its
		// default values.
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				entity.setCode(cursor.getInt(cursor.getColumnIndex(idColumn)));
				entity.setIndex(cursor.getString(cursor
						.getColumnIndex(pyFirstColumn)));
				entity.setName(cursor.getString(cursor
						.getColumnIndex(nameColumn)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return entity;
	}
}
