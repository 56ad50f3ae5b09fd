/*
 * Stores and reads code/name lookup rows in the sys_static_data table of SysStaticData.db, through
 * one lazily created instance that holds a single open database handle. The two insert methods
 * take differently shaped beans and map each list entry onto the CODE_NAME, CODE_VALUE,
 * CODE_TYPE_ALIAS and CODE_TYPE columns. The query methods select rows by CODE_TYPE and return
 * names, values, name/value pairs or item beans. The handle opened in the constructor is used by
 * every method until finalize closes it.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zx.yiqianyiwlpt.bean.common.CodeNameValueBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean;
import com.zx.yiqianyiwlpt.bean.db.StaticContentBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsListDataBean;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaticDataDbUtil {
    /**
     * Created by the first getInstance call, so the context passed on that first call is the one
     * whose preferences are kept.
     */
    static StaticDataDbUtil instance = null;
    private SharedPreferences preferences;
    private SysStaticDbHelper helper = null;
    private SQLiteDatabase database = null;
    private StaticDataDbUtil(Context context) {
        // The path is built from AppUtil's application context, not the passed context. With only
        // OPEN_READWRITE and no create flag, opening fails if the file does not already exist
        // under the files directory.
        database = SQLiteDatabase.openDatabase(AppUtil.getAppContext().getFilesDir() + "/SysStaticData.db", null, SQLiteDatabase.OPEN_READWRITE);
        preferences = context.getSharedPreferences("cwlptShareperference", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns the cached instance after the first call, so later context arguments are ignored.
     */
    public static StaticDataDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new StaticDataDbUtil(context);
        }
        return instance;
    }

    /**
     * Inserts the static items and returns how many inserts returned -1.
     */
    public  int insertStaticItems(List<StaticItemsBean> data1){
        // Counts failed rows rather than successful ones, so 0 means every row was inserted.
        int result = 0;
        long insertResult;
        for (StaticItemsBean data:data1) {
            List<StaticItemsListDataBean> listData = data.getListData();
            // A group with an empty list adds nothing. getListData() is called outside the try, so
            // a null list throws out of the method.
            if (listData.size() == 0) {
                continue;
            }

            for (StaticItemsListDataBean typeListDataBean : listData) {
                // Reset to -1 for each row so that an exception thrown before insert returns still
                // counts as one failure in the catch. For example, with three rows where the
                // second throws, the method returns 1.
                insertResult = -1;
                try {
                    ContentValues values = new ContentValues();
                    values.put("CODE_NAME", typeListDataBean.getCodeName());
                    values.put("SORT_ID", typeListDataBean.getSortId());
                    values.put("CODE_VALUE", typeListDataBean.getCodeValue());
                    // The entry's description goes into CODE_TYPE_ALIAS. CODE_TYPE comes from the
                    // parent group, so every row in a group shares it and the queries below can
                    // select by it.
                    values.put("CODE_TYPE_ALIAS", typeListDataBean.getCodeDesc());
                    values.put("CODE_TYPE", data.getCodeType());
                    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                    // instead of throwing.
                    insertResult = database.insert("sys_static_data", null, values);
                    LogUtil.logDebug("SysStaticDataDbUtil", "insertNotifyInfos getCodeName :" + typeListDataBean.getCodeName() + ",insert result:" + insertResult);
                    if (insertResult == -1) {
                        result++;
                    }
                } catch (Exception e) {
                    LogUtil.logDebug("SysStaticDataDbUtil", "insertNotifyInfos Exception: " + e.getMessage());
                    if (insertResult == -1) {
                        result++;
                    }
                }
            }
        }
        LogUtil.logDebug("SysStaticDataDbUtil", "insertNotifyInfos count:" + result);
        return result;
    }

    public  boolean  deleteAll(){
        // Returns true only if at least one row was removed, so clearing an already empty table
        // returns false.
        return database.delete("sys_static_data", null, null)>0;
    }

    public  boolean isExistByType(String type){
        LogUtil.logDebug("SysStaticDataDbUtil", "isExistInSysStaticDataByType");
        boolean result = false;
        Cursor cursor = null;
        try{
            // String.valueOf turns a null type into the text "null", which matches only rows whose
            // CODE_TYPE is literally that string.
            cursor = database.query("sys_static_data", null, "CODE_TYPE=?", new String[]{String.valueOf(type)}, null, null, "SORT_ID");
            if (cursor.getCount() > 0){
                result = true;
            }
        }catch (Exception e) {
                // On any query error the method reports false, the same answer as having no
                // matching rows.
                e.printStackTrace();
            }
            finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            LogUtil.logDebug("SysStaticDataDbUtil", "isExistInSysStaticDataByType result:" + result);
        return result;
    }

    /**
     * Inserts the static contents and returns how many inserts returned -1.
     */
    public  int insertStaticContents(List<StaticContentBean.StaticItemsBean2> data1){

        // Works like insertStaticItems, but no SORT_ID is written, so these rows have a NULL
        // SORT_ID. In SQLite's ascending sort, NULLs come first, so these rows come first in the
        // SORT_ID-ordered queries.
        int result = 0;
        long insertResult;
        for (StaticContentBean.StaticItemsBean2 data:data1) {
            List<StaticContentBean.StaticItemsListDataBean2> listData = data.getListData();
            if (listData.size() == 0) {
                continue;
            }

            for (StaticContentBean.StaticItemsListDataBean2 typeListDataBean : listData) {
                // Reset per row so an exception counts as a failure, as in insertStaticItems.
                insertResult = -1;
                try {
                    ContentValues values = new ContentValues();
                    // Here the config name becomes CODE_NAME, the config id becomes CODE_VALUE and
                    // the remark becomes CODE_TYPE_ALIAS.
                    values.put("CODE_NAME", typeListDataBean.getDataCfgName());
                    values.put("CODE_VALUE", typeListDataBean.getDataCfgId());
                    values.put("CODE_TYPE_ALIAS", typeListDataBean.getRemark());
                    values.put("CODE_TYPE", data.getCodeType());
                    insertResult = database.insert("sys_static_data", null, values);
                    LogUtil.logDebug("SysStaticDataDbUtil", "insertNotifyInfos getCodeName :" + typeListDataBean.getDataCfgName() + ",insert result:" + insertResult);
                    if (insertResult == -1) {
                        result++;
                    }
                } catch (Exception e) {
                    LogUtil.logDebug("SysStaticDataDbUtil", "insertNotifyInfos Exception: " + e.getMessage());
                    if (insertResult == -1) {
                        result++;
                    }
                }
            }
        }
        LogUtil.logDebug("SysStaticDataDbUtil", "insertNotifyInfos count:" + result);
        return result;
    }

    public  ArrayList<String> getCodeValuesByType(String type){
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Values come back in SORT_ID order. No match gives an empty list, and a query error
            // gives null, so callers must handle both.
            cursor = database.query("sys_static_data", null, "CODE_TYPE=?", new String[]{String.valueOf(type)}, null, null, "SORT_ID");
            while(cursor.moveToNext()){
                values.add(cursor.getString(cursor.getColumnIndex("CODE_VALUE")));
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if(cursor !=null){
                cursor.close();
            }
        }
        return values;
    }

    public  boolean  clearAll(){
        // Behaves exactly like deleteAll: true only when some rows were deleted.
        return database.delete("sys_static_data", null, null)>0;
    }

    public  ArrayList<String> getCodeNamesByType(String type){
        ArrayList<String> codeNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Uses the same filter and SORT_ID order as getCodeValuesByType, so index i in both
            // lists refers to the same row if the table is not changed between the two calls.
            cursor = database.query("sys_static_data", null, "CODE_TYPE=?", new String[]{String.valueOf(type)}, null, null, "SORT_ID");
            while(cursor.moveToNext()){
                codeNames.add(cursor.getString(cursor.getColumnIndex("CODE_NAME")));
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if(cursor !=null){
                cursor.close();
            }
        }
        return codeNames;
    }

    public List<String> getCodeNameList(String type){
        List<String> codeNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No orderBy is given, so row order is whatever SQLite returns. Any error returns null
            // without being logged.
            cursor = database.query("sys_static_data", null, "CODE_TYPE=?", new String[]{String.valueOf(type)}, null, null, null);
            while (cursor.moveToNext()) {
                codeNames.add(cursor.getString(cursor.getColumnIndex("CODE_NAME")));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return codeNames;
    }

    public  HashMap<String,String> getCodeNameValueMap(String type){
        HashMap<String,String> maps = new HashMap<>();
        Cursor cursor = null;
        try {
            // No ordering is applied. The map is keyed by CODE_NAME, so when two rows share a name
            // the later row's value replaces the earlier one.
            cursor = database.query("sys_static_data", null, "CODE_TYPE=?", new String[]{String.valueOf(type)}, null, null, null);
            while(cursor.moveToNext()){
                maps.put(cursor.getString(cursor.getColumnIndex("CODE_NAME")),cursor.getString(cursor.getColumnIndex("CODE_VALUE")));
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if(cursor !=null){
                cursor.close();
            }
        }
        return maps;

    }
    public  List<ListSelectBean.ListSelectItem> getListSelectItems(String type){
        List<ListSelectBean.ListSelectItem> listSelectItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Unlike the sibling queries, an error returns the items gathered so far instead of
            // null. If the third row fails, the first two are still returned.
            cursor = database.query("sys_static_data", null, "CODE_TYPE=?", new String[]{String.valueOf(type)}, null, null, "SORT_ID");
            while(cursor.moveToNext()){
               String codeName = cursor.getString(cursor.getColumnIndex("CODE_NAME"));
               String codeValue = cursor.getString(cursor.getColumnIndex("CODE_VALUE"));
               LogUtil.logDebug("SysStaticDataDbUtil","codeName:"+codeName);
                ListSelectBean listSelectBean = new ListSelectBean();
                // ListSelectItem is an inner class, so each row needs an enclosing ListSelectBean
                // instance to be created.
                ListSelectBean.ListSelectItem item= listSelectBean.new ListSelectItem();
                item.setCodeName(codeName);
                item.setCodeValue(codeValue);
                listSelectItems.add(item);
            }
        }catch (Exception e){
            e.printStackTrace();
            return listSelectItems;
        }finally {
            if(cursor !=null){
                cursor.close();
            }
        }
        return listSelectItems;

    }

    public  ArrayList<CodeNameValueBean>  getCodeNameValueBeans(String type){
        ArrayList<CodeNameValueBean> codeNameValueBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back in SORT_ID order. No match gives an empty list, and a query error
            // gives null.
            cursor = database.query("sys_static_data", null, "CODE_TYPE=?", new String[]{String.valueOf(type)}, null, null, "SORT_ID");
            while(cursor.moveToNext()){
                CodeNameValueBean codeNameValueBean = new CodeNameValueBean();
                String codeName = cursor.getString(cursor.getColumnIndex("CODE_NAME"));
                String codeValue = cursor.getString(cursor.getColumnIndex("CODE_VALUE"));
                codeNameValueBean.setCodeName(codeName);
                codeNameValueBean.setCodeValue(codeValue);

                codeNameValueBeans.add(codeNameValueBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if(cursor !=null){
                cursor.close();
            }
        }
        return codeNameValueBeans;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Closes the shared handle when the collector finalizes this object. Because the static
        // instance field refers to it, that happens only after that reference is no longer
        // reachable.
        if(database!=null){
            database.close();
            database =null;
        }
    }
}
