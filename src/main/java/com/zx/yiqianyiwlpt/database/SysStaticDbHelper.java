/*
 * Declares the schema of SysStaticData.db: bank_city_data holds cities with province id, id, name
 * and area code, and sys_static_data holds code entries grouped by type with a sort order. Its
 * only constructor is protected and takes no arguments, passing a null Context and a null name up
 * to SQLiteOpenHelper.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SysStaticDbHelper extends SQLiteOpenHelper {

	private static String dbName = "SysStaticData.db";


	@Override
	public void onCreate(SQLiteDatabase db) {

		/** 银行城市列表 */
		db.execSQL("CREATE TABLE IF NOT EXISTS bank_city_data ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "provinceId INTEGER,id INTEGER,"
				+ "name TEXT,areaCode TEXT " + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS sys_static_data ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "CODE_TYPE_ALIAS TEXT,CODE_NAME TEXT,CODE_TYPE TEXT,"
				+ "CODE_VALUE TEXT,SORT_ID INTEGER );");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int newer) {
		// bank_city_data is not dropped here, so because of IF NOT EXISTS in onCreate it keeps its
		// existing rows, while sys_static_data is rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS city_data");
		db.execSQL("DROP TABLE IF EXISTS sys_static_data");

		// 执行相关数据库操作。如创建表等......

		onCreate(db);
	}

	protected SysStaticDbHelper() {
		super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
	}

}
