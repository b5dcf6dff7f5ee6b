/*
 * Stores favorite names in one SQLite table with an integer id and a text fvid column, where the
 * callers in this document put wallpaper asset file names. Inserts and deletes open the writable
 * database and close it afterward. Both queries read column 1, which is fvid given the CREATE
 * TABLE order, into a List_Item title. The nested enum holds one writable connection that is
 * opened and closed apart from these methods.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavDatabaseHandler extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "AddtoFavvideo";
	private static final String TABLE_NAME= "Favoritevideo";
	private static final String KEY_ID = "id";
	private static final String KEY_V_ID = "fvid";


	public FavDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// id is INTEGER PRIMARY KEY, so SQLite assigns it; fvid has no uniqueness rule, so
		// inserting one name twice adds two rows.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_V_ID + " TEXT" + ")";



		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		// Any version change drops the table, so stored favorites are lost before onCreate
		// rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		onCreate(db);
	}

	public void AddtoFavoritevideo(List_Item pj) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_V_ID, pj.getTitle());
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}

	// code to get all favourites in a list
	public List<List_Item> getAllData() {
		List<List_Item> dataList = new ArrayList<List_Item>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				List_Item contact = new List_Item();
				contact.setTitle(cursor.getString(1));
				dataList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return dataList;
	}

	/**
	 * The name is bound as a ? argument. Every matching row is returned, so callers that check
	 * get(0) see the first of any duplicates.
	 */
	public List<List_Item> getFavRow(String id) {
		List<List_Item> dataList = new ArrayList<List_Item>();

		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
				+ KEY_V_ID + "=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

		if (cursor.moveToFirst()) {
			do {
				List_Item contact = new List_Item();
				contact.setTitle(cursor.getString(1));
				dataList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dataList;
	}


	/*
	 * for Delete Single Row
	 */
	public void RemoveFav(List_Item contact) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row whose fvid equals the title, duplicates included.
		db.delete(TABLE_NAME, KEY_V_ID + " = ?",
				new String[] { String.valueOf(contact.getTitle()) });
		db.close();

	}

	public enum DatabaseManager {

		INSTANCE;

		private SQLiteDatabase db;

		private boolean isDbClosed = true;

		FavDatabaseHandler dbHelper;

		/**
		 * Each call builds a new helper, but a database is opened only while isDbClosed is true.
		 */
		public void init(Context context) {
			dbHelper = new FavDatabaseHandler(context);
			if (isDbClosed) {
				isDbClosed = false;
				db = dbHelper.getWritableDatabase();
			}
		}

		public boolean isDatabaseClosed() {
			return isDbClosed;
		}

		public void closeDatabase() {
			if (!isDbClosed && db != null) {
				isDbClosed = true;
				db.close();
				dbHelper.close();
			}
		}
	}
}
