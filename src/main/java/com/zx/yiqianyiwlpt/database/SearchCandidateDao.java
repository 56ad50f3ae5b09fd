/*
 * Keeps search history strings in search_candidate_data through a lazily created instance that
 * holds one database handle. insertCandidate adds a name only when no identical row exists, and
 * deleteCandidate removes every row with that name. loadRecentCandidates reads the five newest
 * entries on an AsyncTask and passes them to a CityListCallback.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCandidateDao {

	private SearchCandidateDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private static SearchCandidateDao instance = null;

	public static SearchCandidateDao getInstance(Context context) {
		if (instance == null) {
			instance = new SearchCandidateDao(context);
		}
		return instance;
	}

	private SearchCandidateDao(Context context) {
		dbHelper = new SearchCandidateDbHelper(context);
		this.database = dbHelper.getReadableDatabase();// 得到一个用来读取的SQLiteDatabase
	}

	private boolean existsCandidate(String name) {
		Cursor cursor = null;
		try {
			cursor = database.query("search_candidate_data", null,
					"number_candidate=?", new String[]{String.valueOf(name)}, null, null, null);

			// Returns on the first row, since one match is enough to count as a duplicate.
			while (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			// A failed query is treated as "not present", so insertCandidate goes on and tries the
			// insert.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 插入一个候选搜索数据
	 */
	public int insertCandidate(String name) {
		LogUtil.logDebug("TAG", "insertSearchCandidateData");
		// The check and the insert are two separate calls on the shared handle.
		if (!existsCandidate(name)) {

			long result = 0;
			try {
				ContentValues values = new ContentValues();
				values.put("number_candidate", name);
				result = database.insert("search_candidate_data", null, values);
				LogUtil.logDebug("SearchCandidateDataDbUtil",
						"insertCandidateDatas getName :" + name
								+ ",insert result:" + result);
			} catch (Exception e) {
				LogUtil.logDebug("SearchCandidateDataDbUtil",
						"insertNotifyInfos Exception: " + e.getMessage());
			} finally {
				if (result == -1) {
					// Both a failed insert and an existing duplicate give 1, so callers cannot
					// tell them apart; 0 means a new row was added.
					return 1;
				}
			}
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 加载候选搜索条目
	 */
	public void loadRecentCandidates(CityListCallback callback) {
		AsyncTask<Void, Void, List<String>> cityListAsyncTask = new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... args) {
				Cursor cursor = null;
				List<String> candidates = new ArrayList<String>();
				try {
					// The limit is written into the orderBy argument and ends up after ORDER BY.
					// Newest first works because AUTOINCREMENT ids only grow, and a repeated name
					// keeps its old position because its insert is skipped.
					cursor = database.query("search_candidate_data", null,
							null, null, null, null, "_id DESC limit 5");

					while (cursor.moveToNext()) {
						String number_candidate = cursor.getString(cursor
								.getColumnIndex("number_candidate"));
						candidates.add(number_candidate);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				LogUtil.logDebug("TAG", candidates.toString());
				LogUtil.logDebug("TAG", "asy");
				return candidates;
			}

			@Override
			protected void onPostExecute(List<String> result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so the callback may touch the UI. After a
				// query error it gets whatever was read before the failure, possibly an empty
				// list.
				callback.onCitiesLoaded(result);
			}
		};
		cityListAsyncTask.execute();
	}

	/**
	 * 删除一个候选搜索数据
	 */
	public void deleteCandidate(String name) {
		try {
			// Deletes all rows equal to name; errors are printed and not reported to the caller.
			database.delete("search_candidate_data",
					"number_candidate = ?", new String[]{name});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
