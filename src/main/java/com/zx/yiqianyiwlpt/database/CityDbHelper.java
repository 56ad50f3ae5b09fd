/*
 * Creates the version 1 city_address_data table in CityAddressData.db, with an autoincrement _id,
 * three text name columns and three integer id columns.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDbHelper extends SQLiteOpenHelper {
    private static String databaseName = "CityAddressData.db";

    public CityDbHelper(Context context) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(""
                + "CREATE TABLE IF NOT EXISTS city_address_data ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "provinceText TEXT," + "cityText TEXT," + "countyText TEXT," + "provinceId INTEGER," + "cityId INTEGER,"
                + "countyId INTEGER" + " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and rebuilds it, so every saved address is lost on a version
        // change.
        db.execSQL("DROP TABLE IF EXISTS city_address_data");
        this.onCreate(db);
    }
}
