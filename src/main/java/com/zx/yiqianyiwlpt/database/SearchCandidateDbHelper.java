/*
 * Opens SearchCandidateData.db at version 1 with a single table holding an autoincrement _id and
 * one text column of search strings; a version change drops the table and so clears all search
 * history.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchCandidateDbHelper extends SQLiteOpenHelper {

	// @formatter:off
	private static String dbName = "SearchCandidateData.db";

	public SearchCandidateDbHelper(Context paramContext) {
		super(paramContext, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS search_candidate_data ( "
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "number_candidate TEXT"
				+ "  )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int newer) {
		db.execSQL("DROP TABLE IF EXISTS search_candidate_data");
		onCreate(db);
	}

}
