/*
 * Stores and looks up named configuration values in the system_config_data table of
 * SystemConfigData.db, through one lazily created instance holding an open handle.
 * insertSystemConfigs writes a row per bean and skips names containing "IOS". getCfgValueByName
 * reads one value back by name, and deleteAll empties the table. The handle is opened in the
 * constructor with OPEN_READWRITE, so the file must already exist, and it is closed only in
 * finalize.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zx.yiqianyiwlpt.bean.db.SystemConfigItemBean;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;

import java.util.List;

public class SystemConfigDbUtil {
    static SystemConfigDbUtil instance = null;

    private SystemConfigDbHelper helper = null;
    private SQLiteDatabase database = null;
    private SystemConfigDbUtil(Context context) {
        // The context argument is not used. The path comes from AppUtil's application context.
        database = SQLiteDatabase.openDatabase(AppUtil.getAppContext().getFilesDir() + "/SystemConfigData.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns the cached instance after the first call, whatever context is passed.
     */
    public static SystemConfigDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SystemConfigDbUtil(context);
        }
        return instance;
    }

    /**
     * Inserts the configs and returns how many inserts returned -1.
     */
    public  int insertSystemConfigs(List<SystemConfigItemBean> configs){
        int count = 0;
        for (SystemConfigItemBean config:configs){
            //去除IOS标注的config
            if (config.getCfgName().contains("IOS"))
                continue;
            long result = 0;
            try{
                ContentValues values = new ContentValues();
                values.put("cfgId", config.getCfgId());
                values.put("cfgName", config.getCfgName());
                values.put("cfgRemark", config.getCfgRemark());
                values.put("cfgSystem", config.getCfgSystem());
                values.put("cfgValue", config.getCfgValue());
                result = database.insert("system_config_data", null, values);
                LogUtil.logDebug("SystemConfigDataDbUtil", "insertCityDatas getName :" + config.getCfgName() + ",insert result:" + result);
            }catch (Exception e){
                LogUtil.logDebug("SystemConfigDataDbUtil", "insertNotifyInfos Exception: "+e.getMessage());
            }finally {
                // Only inserts that return -1 are counted, so the return value is the number of
                // failed rows.
                if (result == -1){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns an empty string both when no row matches and on error, so callers cannot tell those
     * cases apart.
     */
    public  String  getCfgValueByName(String name){
        String cfgValue ="";
        Cursor cursor = null;
        try{
            // Inserts do not remove duplicates and no order is given, so with repeated names the
            // value from the first row SQLite returns is used. A null name becomes the text
            // "null".
            cursor = database.query("system_config_data",null,"cfgName=?",new String[]{String.valueOf(name)},null,null,null);
            if (cursor.moveToNext()){
                cfgValue = cursor.getString(cursor.getColumnIndex("cfgValue"));
            }
        }catch (Exception e) {
            e.printStackTrace();
            return cfgValue;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cfgValue;
    }

    public  boolean  deleteAll(){
        // Returns true only if rows were deleted, so an already empty table returns false.
        return database.delete("system_config_data", null, null)>0;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if(database!=null){
            database.close();
        }
        // Cleared even when the handle was already null, so finalizing this object leaves it
        // without a database.
        database =null;
    }
}
