/*
 * Defines the system_config_data table, with an autoincrement _id plus the config value, name,
 * remark, system flag and id columns. onUpgrade drops the table and recreates it, so every stored
 * row is lost on a version change.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SystemConfigDbHelper extends SQLiteOpenHelper{
    private static String dbName = "SystemConfigData.db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Under SQLite's affinity rules, the LONG type name gives cfgId NUMERIC affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS system_config_data (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cfgValue TEXT," +
                "cfgName TEXT," +
                "cfgRemark TEXT," +
                "cfgSystem INTEGER," +
                "cfgId LONG );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+"system_config_data");
        onCreate(db);
    }

    protected SystemConfigDbHelper(){
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }
}
