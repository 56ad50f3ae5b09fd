/*
 * Keeps a local table of city addresses in CityAddressData.db, opened through CityDbHelper. Rows
 * arrive by two paths: insertCity adds one bean, and importCityData copies every SYS_COMMON_CITY
 * entry from StaticDataDbUtil. Both paths skip an address whose province, city and county texts
 * already match, checked through existsCity. queryRecentCities runs the import first and then
 * reads the newest rows, and one lazily created instance shares the database handle through a
 * static field.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.common.CommonAddressItemBean;
import com.zx.yiqianyiwlpt.bean.db.CityAddressCommonBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityAddressDao {
	/**
	 * DB
	 */
	private CityDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private StaticDataDbUtil sysConfig;

	/**
	 * Lazily created singleton: only the first caller's context is used to open the helper and the
	 * static data source.
	 */
	static CityAddressDao instance;
    /**
     * 单例获取获取实例
     * @param context
     * @return
     */
	public static CityAddressDao getInstance(Context context) {
		if (instance == null) {
			instance = new CityAddressDao(context);
		}
		return instance;
	}

	private CityAddressDao(Context context) {
		dbHelper = new CityDbHelper(context);
		database = dbHelper.getReadableDatabase();
		sysConfig = StaticDataDbUtil.getInstance(context);
	}

    /**
     * 导入常量的城市数据
     * @return
     */
	private int importCityData() {
		int errcount = 0;
		// Maps each dash-joined name key to its dash-joined id string, and the list below gives
		// the order in which those keys are walked.
		HashMap<String, String> cityNameIdMap = sysConfig.getCodeNameValueMap("SYS_COMMON_CITY");
		// 上一次插入的结果在循环之间保留
		long result = 0;
		List<String> cityNameIdList = sysConfig.getCodeNameList("SYS_COMMON_CITY");

		for (String cityNameId : cityNameIdList) {
			String cityIdStr = cityNameIdMap.get(cityNameId);
			// For a name "P-C" mapped to "3-30", the split gives provinceText P with id 3 and
			// cityText C with id 30; parseInt throws if an id part is not numeric.
			String[] nameIds = cityNameId.split("-");
			String[] ids = cityIdStr.split("-");
			String provinceText = nameIds[0];
			int provinceId = Integer.parseInt(ids[0]);
			String cityText = nameIds[1];
			int cityId = Integer.parseInt(ids[1]);
			// Imported entries stand for a whole city, so the county text is the string resource
			// named whole, with county id 0.
			String countyText = AppUtil.getString2(R.string.whole);
			int countyId = 0;
			// 检查城市是否存在
			boolean exist = this.existsCity(provinceText, cityText,
					countyText);
			if (!exist) {
				try {
					ContentValues cv = new ContentValues();
					cv.put("provinceText", provinceText);
					cv.put("provinceId", provinceId);
					cv.put("cityText", cityText);
					cv.put("cityId", cityId);
					cv.put("countyText", countyText);
					cv.put("countyId", countyId);
					result = database.insert("city_address_data",
							null, cv);
					LogUtil.logDebug("CityAddressDataDbUtil",
							"insertCityDatas getName :" + countyText
									+ ",insert result:" + result);
				} catch (Exception err) {
					LogUtil.logDebug("CityAddressDataDbUtil",
							"insertNotifyInfos Exception: " + err.getMessage());
				} finally {
					if (result == -1) {
						errcount++;
					}
				}
			} else {
				// Existing addresses also raise errcount, so a second import over unchanged data
				// counts every entry.
				errcount++;
			}
		}
		return errcount;
	}
    /**
     * 插入城市数据
     * @param bean
     * @return
     */
	public int insertCity(CityAddressCommonBean bean) {
		// Returns 0 when a new row was written and 1 when the address already exists or insert
		// reported -1.
		int errcount = 0;
		String provinceText = bean.getProvinceText();
		String cityText = bean.getCityText();
		String countyText = bean.getCountyText();
		// 检查城市是否存在
		boolean exist = this.existsCity(provinceText, cityText,
				countyText);
		if (!exist) {
			long result = 0;
			try {
				ContentValues cv = new ContentValues();
				cv.put("provinceText", provinceText);
				cv.put("provinceId", bean.getProvinceId());
				cv.put("cityText", cityText);
				cv.put("cityId", bean.getCityId());
				cv.put("countyText", countyText);
				cv.put("countyId", bean.getCountyId());
				result = database.insert("city_address_data",
						null, cv);
				LogUtil.logDebug("CityAddressDataDbUtil",
						"insertCityDatas getName :" + bean.getCountyText()
								+ ",insert result:" + result);
			} catch (Exception err) {
				LogUtil.logDebug("CityAddressDataDbUtil",
						"insertNotifyInfos Exception: " + err.getMessage());
			} finally {
				if (result == -1) {
					errcount++;
				}
			}
		} else {
			errcount++;
		}
		return errcount;
	}
    /**
     * 查询最近的城市
     * @return
     */
	public ArrayList<CommonAddressItemBean> queryRecentCities() {
		Cursor cursor = null;
		ArrayList<CommonAddressItemBean> result = null;
		// Every call first tops up the table from the static city list, so each query also runs an
		// existsCity lookup per entry.
		this.importCityData();
		try {
			result = new ArrayList<CommonAddressItemBean>();
			CommonAddressItemBean item = null;
			String provinceText = null;
			String cityText = null;
			String countyText = null;
			int provinceId = 0;
			int cityId = 0;
			int countyId = 0;
			// The limit is appended to the order-by clause, which gives at most 10 rows with the
			// highest _id, the most recently inserted, first.
			cursor = database.query("city_address_data",
					null, null, null, null, null, "_id DESC limit 10");
			while (cursor.moveToNext()) {
				item = new CommonAddressItemBean();
				provinceText = cursor.getString(cursor
						.getColumnIndex("provinceText"));
				cityText = cursor.getString(cursor.getColumnIndex("cityText"));
				countyText = cursor.getString(cursor
						.getColumnIndex("countyText"));
				provinceId = cursor
						.getInt(cursor.getColumnIndex("provinceId"));
				cityId = cursor.getInt(cursor.getColumnIndex("cityId"));
				countyId = cursor.getInt(cursor.getColumnIndex("countyId"));
				item.setSourceProvinceName(provinceText);
				item.setSourceRegionName(cityText);
				item.setSourceCountyName(countyText);
				item.setSourceProvince(provinceId);
				item.setSourceRegion(cityId);
				item.setSourceCounty(countyId);
				result.add(item);
			}
		} catch (Exception e) {
			// A failure yields null instead of a partial list, while an empty table yields an
			// empty list, so callers must handle both.
			result = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
    /**
     * 判断地址是否存在在数据库
     * @param provinceText
     * @param cityText
     * @param countyText
     * @return
     */
	public boolean existsCity(String provinceText, String cityText,
			String countyText) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = database.query("city_address_data",
					null, "provinceText=? and cityText=? and countyText=?",
					new String[]{String.valueOf(provinceText), String.valueOf(cityText),
							String.valueOf(countyText)}, null, null, null);
			// Only the presence of a first row matters, and a query error is reported as not
			// existing.
			if (cursor.moveToNext()) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The static instance field keeps the singleton reachable, so this close runs only after
		// that reference is dropped and the object is collected.
		if (database != null) {
			database.close();
		}
		database = null;
	}
}
