/*
 * Stores location fixes in the SQLite table city_address_data and tracks their upload state in the
 * postId column, all through one lazily created instance. insertAddress writes a row, and
 * queryUnpostedRecords turns the current user's rows with postId 1 into RecordAddressBean objects.
 * updatePostedRecords sets postId to 2 on rows matched by time and phone, and deleteSentRecords
 * removes rows whose postId is not 1. hasPendingRecords scans every row, keeps those newer than a
 * cutoff three days back and writes them to a text file. All methods share the one SQLiteDatabase
 * handle opened in the constructor.
 */
package com.zx.yiqianyiwlpt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.db.RecordAddressBean;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CityAddressDao2 {
    private CityAddressDbHelper dbHelper = null;
    private SQLiteDatabase database = null;
    /**
     * Created by the first getInstance call, so the Context given then is the one the helper keeps
     * for as long as this static field holds the instance.
     */
    private static CityAddressDao2 instance = null;
    /**
     * Only set and read through setInsertRecordDB and isInsertRecordDB; nothing in this class
     * checks it before inserting.
     */
    private boolean insertRecordDB = false;

    public static CityAddressDao2 getInstance(Context context) {
        if (instance == null) {
            instance = new CityAddressDao2(context);
        }
        return instance;
    }

    private CityAddressDao2(Context context) {
        dbHelper = new CityAddressDbHelper(context);
        // SQLiteOpenHelper returns the same writable database here unless it can only be opened
        // read-only, and insert, update and delete all rely on this handle.
        this.database = dbHelper.getReadableDatabase();// 得到一个用来读取的SQLiteDatabase
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        if (database != null) {
            database.close();
        }
        database = null;
    }

    /**
     * 插入一个坐标数据
     */
    public int insertAddress(String time, String longitudeText,
                             String lantitudeText, int postId, String errorText, String userPhone,String type) {
        // Concatenating with "" turns null into "null", so null coordinates pass this check; a
        // value containing an uppercase E, such as "1.0E-4", is never stored, yet the method still
        // returns 0.
        if (!("" + longitudeText).contains("E")
                && !("" + lantitudeText).contains("E")) {
            long result = 0;
            try {
                ContentValues values = new ContentValues();
                values.put("time", time);
                values.put("phone", userPhone);
                values.put("longitudeText", longitudeText);
                values.put("lantitudeText", lantitudeText);
                values.put("type", type);
                values.put("postId", postId);
                values.put("errorText", errorText);
                result = database.insert("city_address_data", null,
                        values);
                LogUtil.logDebug("RecordPostAddress",
                        "insertCityDatas time :" + time + ",insert result:"
                                + result);
            } catch (Exception e) {
                LogUtil.logDebug("RecordPostAddress", "insertNotifyInfos Exception: " + e.getMessage());
            } finally {

                // insert returns -1 when the row is not written, which becomes return code 1. An
                // exception thrown before insert leaves result at 0, so the caller still gets 0.
                if (result == -1) {
                    return 1;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * 批量更新位址记录
     */
    public int updatePostedRecords(List<RecordAddressBean> list) {
        // A null list gives -1, and an empty list gives 0.
        if (list == null)
            return -1;
        int updateCount = 0;
        long result = 0;
        LogUtil.logDebug("RecordPostAddress", "list:" + list.toString());
        for (RecordAddressBean request : list) {
            try {
                // Reset for each record so that a failed update does not count the previous
                // record's result again.
                result = 0;
                ContentValues values = new ContentValues();
                values.put("time", request.getTimeStamp());
                // Setting postId to 2 takes the row out of queryUnpostedRecords, which selects
                // postId 1, and lets deleteSentRecords remove it. The time column is written back
                // with the value it already has.
                values.put("postId", 2);
                // Matches on the raw timestamp string that queryUnpostedRecords stores with
                // setTimeStamp, and on the phone of the current user. If several rows share that
                // time and phone, they are all updated but the record counts once.
                int whereClaus = database.update("city_address_data",
                        values, "time=? and phone=?", new String[]{String.valueOf(request.getTimeStamp()), String.valueOf(ApplicationInfo.getInstance().getUserPhone())});
                result = whereClaus;
            } catch (Exception e) {
                LogUtil.logDebug("RecordPostAddress", "insertNotifyInfos Exception: " + e.getMessage());
            } finally {
                if (result > 0) {
                    updateCount++;
                }
            }
        }
        return updateCount;

    }

    /**
     * 设置位址记录状态
     */
    public void setInsertRecordDB(boolean input) {
        this.insertRecordDB = input;
        LogUtil.logDebug("RecordPostAddress", "isInsertRecordDB:" + insertRecordDB);

    }

    /**
     * 获取是否插入位址记录
     */
    public boolean isInsertRecordDB() {
        return insertRecordDB;
    }

    /**
     * 是否有近期位址记录，并将其写入文件
     */
    public boolean hasPendingRecords() {
        Cursor cursor = null;
        try {
            cursor = database.query("city_address_data", null,
                    null, null, null, null, null);

            // 遍历Cursor对象，取出数据并打印
            String content = "";
            while (cursor.moveToNext()) {
                String time = cursor.getString(cursor
                        .getColumnIndex("time"));
                // The time column holds epoch milliseconds as text. A null or non-numeric value
                // throws here, which jumps to the catch below, returns false and skips writing the
                // file.
                Long time2 = new Long(time);
                // The cutoff is rebuilt for every row by formatting DateUtils2.formatDaysAgo(3)
                // and parsing it back with the same pattern. With a cutoff of 1000, a row at 1500
                // is kept and a row at 900 is skipped.
                Long currentTimeMillis = Long.valueOf(DateUtils2
                        .parseMillis(DateUtils2.formatDaysAgo(3), "yyyy-MM-dd HH:mm:ss"));
                if (!StringUtil.isBlank(time)) {
                    Long time1 = Long.valueOf(time);
                    if (time1 >= currentTimeMillis) {
                        LogUtil.logDebug("RecordPostAddress",
                                "time1:" + time1 + ",currentTimeMillis:" + currentTimeMillis);
                        String phone = cursor.getString(cursor
                                .getColumnIndex("phone"));
                        String longitudeText = cursor.getString(cursor
                                .getColumnIndex("longitudeText"));
                        String lantitudeText = cursor.getString(cursor
                                .getColumnIndex("lantitudeText"));
                        int postId = cursor.getInt(cursor
                                .getColumnIndex("postId"));
                        String errorText = cursor.getString(cursor
                                .getColumnIndex("errorText"));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(time2);
                        content += (simpleDateFormat.format(date)
                                + ",longitude:" + longitudeText + ",lantitude:"
                                + lantitudeText + ",postId:" + postId
                                + ",content：" + errorText + "\n");
                        LogUtil.logDebug(
                                "RecordPostAddress",
                                "queryPostAddress time:"
                                        + simpleDateFormat.format(date)
                                        + ",longitude:" + longitudeText
                                        + ",lantitude:" + lantitudeText
                                        + ",postId:" + postId + ",content："
                                        + errorText);
                        String info = "time1:" + simpleDateFormat.format(new Date(time1))
                                + ",currentTimeMillis:" + simpleDateFormat.format(new Date(currentTimeMillis));
                        LogUtil.logDebug("RecordPostAddress", info);
                    }

                }
            }
            // Runs even when no row matched, so an empty string is written in that case.
            FileUtil.writeAddressRecord(content, false);
            LogUtil.logDebug("RecordPostAddress", "StringUtil.isEmpty(content):" + StringUtil.isBlank(content));
            // Each kept row adds a formatted date line, so the result is true exactly when at
            // least one row reached the cutoff.
            return !StringUtil.isBlank(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 未上传记录
     */
    public List<RecordAddressBean> queryUnpostedRecords() {

        Cursor cursor = null;
        try {
            // postId is an INTEGER column, so SQLite converts the text '1' to the number 1 before
            // comparing. Only rows of the phone currently in ApplicationInfo are returned.
            cursor = database.query("city_address_data", null,
                    "postId='1' and phone=?", new String[]{String.valueOf(ApplicationInfo.getInstance().getUserPhone())}, null, null, null);

            List<RecordAddressBean> list = new ArrayList<>();
            // 遍历Cursor对象，取出数据并打印
            while (cursor.moveToNext()) {
                String time = cursor.getString(cursor
                        .getColumnIndex("time"));
                String phone = cursor.getString(cursor
                        .getColumnIndex("phone"));
                String longitudeText = cursor.getString(cursor
                        .getColumnIndex("longitudeText"));
                String lantitudeText = cursor.getString(cursor
                        .getColumnIndex("lantitudeText"));
                int postId = cursor.getInt(cursor
                        .getColumnIndex("postId"));
                String type = cursor.getString(cursor
                        .getColumnIndex("type"));
                String errorText = cursor.getString(cursor
                        .getColumnIndex("errorText"));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Long time2 = new Long(time);
                Date date = new Date(time2);
                RecordAddressBean bean = new RecordAddressBean();
                // The bill id is filled with the stored phone number.
                bean.setBillId(phone);
                bean.setLatitude(lantitudeText);
                bean.setLongitude(longitudeText);
                bean.setContent(errorText);
                bean.setBusinessType(type);
                // The vehicle id comes from the current application state, not from the stored
                // row.
                bean.setCurrentVehicleId(
                        ApplicationInfo.getInstance().getCurrentVehicleId());
                bean.setTime(simpleDateFormat.format(date));
                // Keeps the raw stored time so that updatePostedRecords can match the row exactly;
                // the formatted time is for display.
                bean.setTimeStamp(time);
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, so callers get null on failure and an empty list when
        // no rows match.
        return null;
    }

    /**
     * 删除已发送位址记录
     */
    public boolean deleteSentRecords() {
        // Applies to every user's rows. A row with a NULL postId does not satisfy != and stays,
        // and the result is true only when at least one row was deleted.
        int i = database.delete("city_address_data", "postId!='1'", null);
        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

}
