/*
 * Opens RecodePostAddressData.db at schema version 1 and creates the city_address_data table that
 * CityAddressDao2 reads and writes; _id is an autoincrement key and time holds epoch milliseconds
 * as text.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityAddressDbHelper extends SQLiteOpenHelper {

	private static String dbName = "RecodePostAddressData.db";

	public CityAddressDbHelper(Context paramContext) {
		super(paramContext, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS city_address_data ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "time TEXT,"
				+ "phone TEXT,"
				+ "longitudeText TEXT," + "lantitudeText TEXT,type TEXT,"
				+ "postId INTEGER," + "errorText TEXT );");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int newer) {
		// Any version change drops the table and all stored location records before creating it
		// again.
		db.execSQL("DROP TABLE IF EXISTS city_address_data");

		// 执行相关数据库操作。如创建表等......

		onCreate(db);
	}

}
