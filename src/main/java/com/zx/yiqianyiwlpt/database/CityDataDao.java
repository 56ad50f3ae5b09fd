/*
 * Provides read-side lookups over the city_data table in CityData.db, which is opened directly by
 * path from the app's files directory. Rows carry a type such as SYS_PROVINCE or SYS_CITY, a name,
 * an id and a parent pId. The methods return province names, name-to-id maps (optionally under one
 * parent), a substring city id lookup, and rows grouped by parent. A lazily created singleton
 * holds the one open handle.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.db.CityInfo;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityDataDao {
	
	/**
	 * DB
	 */
	private SysStaticDbHelper dataRepository = null;
	private SQLiteDatabase database = null;
	private boolean opened = false;
	private SharedPreferences prefs;

	/**
	 * 单例
	 */
	static CityDataDao instance;
	
	/**
	 * Only the first caller's context reaches the constructor, and the database path itself comes
	 * from AppUtil's application context.
	 */
	public static CityDataDao getInstance(Context context) {
		if (instance == null) {
			instance = new CityDataDao(context);
		}
		return instance;
	}

	private CityDataDao(Context context) {
		database = SQLiteDatabase.openDatabase(AppUtil.getAppContext()
				.getFilesDir() + "/" + "CityData.db", null, 0);
		prefs = context.getSharedPreferences(
				"cwlptShareperference", 4);
	}
	
	/**
	 * 获取省份列表
	 * @param whole
	 * @return
	 */
	public ArrayList<String> listProvinces(boolean  whole) {
		Cursor cursor = null;
		ArrayList<String> result = new ArrayList<String>();
		// When whole is set, the R.string.whole_nation label comes first, ahead of the province
		// names in database order.
		if(whole){
			result.add(AppUtil.getString2(R.string.whole_nation));
		}
		String pId = null;
		try {
			cursor = database.query("city_data",
					null, "type='SYS_PROVINCE'", null, null, null, null);
			while (cursor.moveToNext()) {
				pId = cursor.getString(cursor.getColumnIndex("name"));
				result.add(pId);
			}
		} catch (Exception e) {
			// On a query error the whole list, including that leading label, is replaced by null.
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
	 * 获取名称与id映射
	 */
	public HashMap<String, String> getNameIdMap(String type) {
		HashMap<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		String id = null;
		String name = null;
		try {
			cursor = database.query("city_data",
					null, "type=?", new String[]{String.valueOf(type)}, null, null, "id");
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor
						.getColumnIndex("name"));
				id = cursor.getString(cursor.getColumnIndex("id"));
				result.put(name, id);
			}
		} catch (Exception e) {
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
	 * 获取名称与id映射
	 * @param type
	 * @param parentId
	 * @return
	 */
	public HashMap<String, String> getNameIdMapByParent(String type,String parentId) {
		HashMap<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		String id = null;
		String name = null;
		try {
			cursor = database.query("city_data",
					null, "type=? and pId=?", new String[]{String.valueOf(type), String.valueOf(parentId)}, null, null, "id");
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor
						.getColumnIndex("name"));
				id = cursor.getString(cursor.getColumnIndex("id"));
				result.put(name, id);
			}
		} catch (Exception e) {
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
	 * 根据城市名称查找城市id
	 */
	public Integer findCityId(String name) {
		Integer result = -1;
		Cursor cursor=null;
		try {  
			 cursor = database.query("city_data",
						null, "type='SYS_CITY' and name like ?", new String[]{"%" + name + "%"}, null, null, "id");
				if (cursor.moveToNext()) {
					String id = cursor.getString(cursor
							.getColumnIndex("id"));
					// A blank id gives -1, and a non-numeric id throws inside the try and is
					// caught, which also leaves -1, as does no match.
					result = StringUtil.isBlank(id) ? -1 : Integer.valueOf(id);
				}
		}catch (Exception e) {  
		    e.printStackTrace();  
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public HashMap<String,List<CityInfo>> groupByParent(String type){
		Cursor cursor=null;
		try{
			cursor=database.query("city_data",
					null, "type=?", new String[]{String.valueOf(type)}, null, null, "id");
			HashMap<String,List<CityInfo>> hashMap=new HashMap<>();
			while (cursor.moveToNext()) {
				CityInfo cityInfo = new CityInfo();
				cityInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				String pId =cursor.getString(cursor.getColumnIndex("pId"));
				cityInfo.setpId(pId);
				cityInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				cityInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
				// Each list keeps id order, and rows with a null pId are grouped under the null
				// key, which HashMap accepts.
				List<CityInfo> cityInfoList=hashMap.get(pId);
				if(cityInfoList==null){
					cityInfoList=new ArrayList<>();
				}
				cityInfoList.add(cityInfo);
				hashMap.put(pId,cityInfoList);
			}
			return hashMap;
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!= null){
				cursor.close();
			}
		}
		// Reached only when the query or a column read throws.
		return null;
	}
	
	
	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The static singleton reference keeps this cleanup from running while that reference is
		// set.
		if (database != null) {
			database.close();
		}
		database = null;
	}
}
