/*
 * Keeps a continuous AMap location client running in a sticky Android service, posts positions to
 * the server, logs every fix and upload result as a local record, and refreshes static dictionary
 * data. The location listener copies each good fix into public static fields, starts a repeating
 * GPS alarm on the first fix, and decides from elapsed time and distance moved whether to post.
 * One broadcast receiver drives the rest: connectivity changes, two repeating alarms and two app
 * actions trigger static-data refreshes, batch uploads of unposted records, single position posts
 * and the record-file upload handshake. Most of this work runs on raw threads that share the
 * recordDao busy flag, one SharedPreferences file and the static fields.
 */
package com.zx.yiqianyiwlpt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.android.pushservice.PushManager;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.RegistBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.db.RecordAddressBean;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticContentBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.SystemConfigBean;
import com.zx.yiqianyiwlpt.bean.db.SystemConfigItemBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.database.CityAddressDao2;
import com.zx.yiqianyiwlpt.database.CityDataDao;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.notification.NotificationHelper;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.map.AddressMatcher;
import com.zx.yiqianyiwlpt.utils.map.GeoUtils;
import com.zx.yiqianyiwlpt.utils.map.GpsStatusHelper;
import com.zx.yiqianyiwlpt.utils.net.AssertsUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.InsertSystemConfigUtil;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.utils.net.NetworkUtil;
import com.zx.yiqianyiwlpt.baidupush.PushUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Core background service composed of multiple timers and receivers for handling
 * static data synchronization, push notifications, GPS tracking, and network monitoring.
 */
public class SysStaticDataService extends Service {
    private static final String TAG = "SysStaticDataService";

    /**
     * Written by the location listener on each fix with error code 0; the text fields start empty
     * and the three code fields stay null until the first such fix.
     */
    public static String latitude = "";
    public static String longitude = "";
    public static String address = "";
    public static String province = "";
    public static String city = "";
    public static String district = "";
    /**
     * Minimum distance, as returned by GeoUtils.calculateDistance, that a fix must move before it
     * is posted. It is loaded from APP_LOCATION_DIST in onCreate and on every fix, and from the
     * server in syncDistanceParam. A value of 0 means no threshold is known yet, so the listener
     * fetches one instead of comparing distances.
     */
    public static int distanceParam = 0;
    public static String cityCode;
    public static String provinceCode;
    public static String districtCode;
    /**
     * Latest good fix. The alarm and enter-application branches post this value; while it is null
     * they post nothing, because postLocation2Server returns early on a null location.
     */
    public static AMapLocation location;

    /**
     * Wall-clock millis of the last post the listener started while lastLocation was still null; 0
     * means none yet, so the first fix is never throttled.
     */
    private long time = 0;

    private StaticDataDbUtil staticDataDb = null;
    /**
     * Guard that lets only one refresh started by startEnterApplication2Sys run at a time. It is
     * set under the service monitor and cleared by the fetch thread's finally block, or by
     * checkDataValid.
     */
    private volatile boolean isEnterApplicationTask = false;
    private SharedPreferences sp;
    /**
     * Last fix whose listener post (isServerData false) got status 200. While it is null, the
     * listener uses the 10-second throttle branch; once it is set, the listener uses the time and
     * distance branch.
     */
    public AMapLocation lastLocation = null;
    /**
     * Non-null only between setGpsTimer and onDestroy, so the listener also uses it as the marker
     * that the GPS alarm is already scheduled.
     */
    private AlarmManager gpsTimerManager;
    private PendingIntent gpsTimerIntent;
    private AMapLocationClient mapGpsLocationClient;
    private AMapLocationClientOption clientOption;
    private BroadcastReceiver sysBackGroundBroadcast;
    private SystemConfigDbUtil systemConfigDb;
    private AlarmManager uploadlogManager;
    private CityDataDao cityDataDao;
    /**
     * Both lists are filled once by initNameList and sent as the codeType2 and codeType lists of
     * the static-data request in enterApplication2Sys.
     */
    private List<String> codeTypes;
    private List<String> configNames;
    private CityAddressDao2 recordDao;
    private AddressMatcher addressMatcher;
    private PendingIntent uploadlogIntent;

    /**
     * Called by the AMap client for each result, about every two minutes under getDefaultOption.
     * Null results and results with a nonzero error code are dropped without any logging, record
     * or post.
     */
    AMapLocationListener mapGpsLocationnListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                //获取经纬度
                long lastLocationTime;
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (aMapLocation.getErrorCode() == 0) {
                    // Stored first, so that alarm and enter-application posts that arrive later
                    // already use this newest fix.
                    SysStaticDataService.location = aMapLocation;
                    Log.d(TAG, "onReceiveLocation city: " + aMapLocation.getCity());
                    Log.d(TAG, "onReceiveLocation getDistrict: " + aMapLocation.getDistrict());
                    Log.d(TAG, "onReceiveLocation getProvince: " + aMapLocation.getProvince());
                    Log.d(TAG, "onReceiveLocation getAddrStr: " + aMapLocation.getAddress());

                    longitude = aMapLocation.getLongitude() + "";
                    latitude = aMapLocation.getLatitude() + "";

                    address = aMapLocation.getAddress();

                    province = aMapLocation.getProvince();
                    city = aMapLocation.getCity();
                    district = aMapLocation.getDistrict();

                    // The province name is cut at its first "省" before matching, so "广东省" is
                    // matched as "广东". A blank name falls back to a fixed default id instead of
                    // calling the matcher.
                    provinceCode = !StringUtil.isBlank(province) ? addressMatcher.matchProvinceId(extractProvince(province)) : "19";

                    // City matching is scoped by the province id just found, and district matching
                    // by the city id, so each lookup depends on the result of the one before it.
                    cityCode = !StringUtil.isBlank(city) ? addressMatcher.matchCityId(city, String.valueOf(provinceCode)) : "198";

                    districtCode = !StringUtil.isBlank(district) ? addressMatcher.matchCountyId(district, String.valueOf(cityCode)) : "1823";

                    LogUtil.logDebug(TAG, "lastLocation:" + (lastLocation == null));
                    //定时器未初始化则初始化定时器
                    if (gpsTimerManager == null) {
                        // Only the first good fix schedules the repeating alarm; later fixes skip
                        // this step because the manager field stays set until onDestroy cancels
                        // it.
                        setGpsTimer();
                    }

                    // The dao flag marks the record store as busy. A log row is written only when
                    // no batch or single post holds the flag, and the row is skipped, not queued,
                    // when it is taken. The flag is taken before the insert and released after it.
                    if (!recordDao.isInsertRecordDB()) {
                        recordDao.setInsertRecordDB(true);
                        recordDao.insertAddress(System.currentTimeMillis() + "",
                                aMapLocation.getLongitude() + "",
                                aMapLocation.getLatitude() + "", 0,
                                "百度获取到经纬度," + getString(R.string.is_gps_open)
                                        + GpsStatusHelper.getGpsStatus(getApplicationContext()), ApplicationInfo.getInstance().getUserPhone(), "");
                        recordDao.setInsertRecordDB(false);
                    }

                    // Until a listener post succeeds, every fix is posted directly, at most one
                    // every 10 seconds. Example: time = 100000 ms; a fix at 108000 gives delta
                    // 8000 <= 10000 and returns; a fix at 111000 gives delta 11000 and posts.
                    if (lastLocation == null) {
                        // 第一次登陆时不会记录时间
                        if (time == 0) {
                            LogUtil.logDebug(TAG, "lastTime");
                        } else {
                            long delta = System.currentTimeMillis() - time;
                            //十秒内的不请求服务器
                            if (delta <= 10 * 1000) {
                                return;
                            }
                        }
                        // Set before the post thread starts, so a post that later fails still
                        // counts against the 10-second window.
                        time = System.currentTimeMillis();// 记录本次上传时间
                        postLocation2Server(aMapLocation, false, "1");// 提交经纬度
                    } else {
                        // lastLocationTime is written in milliseconds by postLocation2Server after
                        // a successful listener upload, and 0 means it was never written.
                        // APP_LOCATION_TIME is in seconds (300 when blank), and a non-numeric value
                        // makes Long.valueOf throw here.
                        lastLocationTime = sp.getLong(
                                "lastLocationTime", 0);
                        LogUtil.logDebug(TAG, "lastLocationListennerTime:"
                                + lastLocationTime);
                        long delta = System.currentTimeMillis() - lastLocationTime;
                        LogUtil.logDebug(TAG, "delta:" + delta);
                        String locationTime = systemConfigDb.getCfgValueByName("APP_LOCATION_TIME");
                        LogUtil.logDebug(TAG, "locationTime:" + locationTime);
                        long serverTime = (StringUtil.isBlank(locationTime) ? 300 : Long.valueOf(locationTime)) * 1000;

                        // Example: lastLocationTime = 1,000,000 ms, now = 1,400,000 ms,
                        // APP_LOCATION_TIME = "300" gives delta 400,000 > serverTime 300,000, so
                        // locationFlag is true and the fix is posted however little it moved.
                        boolean locationFlag = delta > serverTime;

                        String cfgValue = systemConfigDb
                                .getCfgValueByName("APP_LOCATION_DIST");
                        LogUtil.logDebug(TAG, "cfgValue:" + cfgValue);
                        // A non-blank config value replaces the field on every fix. A blank value
                        // keeps the current one, including a value that syncDistanceParam stored
                        // earlier.
                        if (!StringUtil.isBlank(cfgValue)) {
                            distanceParam = Integer.valueOf(cfgValue);
                        }

                        // With no threshold known, the fix is handed to syncDistanceParam. That
                        // thread posts only if the server returns a non-blank value, so otherwise
                        // this fix is never posted.
                        if (distanceParam == 0) {
                            syncDistanceParam(aMapLocation, locationFlag);
                        } else {
                            postLocationIfMoved(aMapLocation, locationFlag);
                        }
                    }
                }
            }
        }
    };

    /**
     * Returns the text before the first "省", or the whole name when it has none. Null comes back
     * as null, though the listener only calls this for non-blank names.
     */
    private String extractProvince(String province) {
        if (province != null) {
            return province.split("省")[0];
        } else {
            return null;
        }
    }

    /**
     * Starts a background thread to process pending local records and attempt uploads.
     */
    private void startUploadRecode() {
        // Runs off the calling broadcast thread because every step touches the database or the
        // network. The dao's pending check runs first, then a batch post of unposted rows if the
        // record store is free, then the check of whether the record file is due for upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logDebug(TAG, "queryRecode getRecordDBPOS()"
                        + recordDao.isInsertRecordDB());
                recordDao.hasPendingRecords();

                if (!recordDao.isInsertRecordDB()) {
                    startPostMutiLocation();
                }

                setUploadlog2ServerState();
            }
        }).start();
    }

    /**
     * Decides whether the record file is due. lastUploadFileAddressTime is written only after the
     * server confirms a file upload, so the default -1 (never uploaded) goes straight to
     * uploadFileAddress.
     */
    private void setUploadlog2ServerState() {
        long lastUpAddressTime = sp.getLong(
                "lastUploadFileAddressTime",
                -1);

        LogUtil.logDebug(TAG, "queryRecode lastUpAddressTime:"
                + lastUpAddressTime);
        if (lastUpAddressTime > 0) {
            long durTime = System.currentTimeMillis() - lastUpAddressTime;
            String cfgValue = systemConfigDb.getCfgValueByName("UPLOAD_LOG_INTERVAL");
            LogUtil.logDebug(TAG, "queryRecode cfgValue:" + cfgValue);
            // UPLOAD_LOG_INTERVAL is in minutes, with 24 hours when blank. Example: "60" gives
            // 3,600,000 ms, so a file uploaded 30 minutes ago (durTime 1,800,000) returns without
            // uploading.
            long serverTime = StringUtil.isBlank(cfgValue) ? 24 * 60 * 60 * 1000 : Long.parseLong(cfgValue) * 60 * 1000;

            LogUtil.logDebug(TAG, "queryRecode durTime:" + durTime);
            LogUtil.logDebug(TAG, "queryRecode serverTime:" + serverTime);
            if (durTime < serverTime) {
                return;
            }
        }
        uploadFileAddress();
    }

    private void initPush() {
        LogUtil.logDebug("onBind", "onBind....");
        try {
            // Push registration reads the api_key meta-data. Any exception is swallowed so that
            // push setup cannot stop onCreate, and the log line masks the key.
            PushManager.startWork(getApplicationContext(),
                    0,
                    PushUtils.getMetaData(AppUtil.getAppContext(), "api_key"));
            LogUtil.logDebug(TAG, "apikay----" + "******");
        } catch (Exception e) {

        }
    }

    private void initMapGpsLocationClient() {
        //初始化
        mapGpsLocationClient = new AMapLocationClient(getApplicationContext());
        // The option and listener are set before startLocation so that the first result already
        // uses them. The listener later reads systemConfigDb, which onCreate assigns after this
        // call returns.
        clientOption = getDefaultOption();
        mapGpsLocationClient.setLocationOption(clientOption);

        mapGpsLocationClient.setLocationListener(mapGpsLocationnListener);

        //开始定位
        mapGpsLocationClient.startLocation();
    }

    /**
     * Builds the option for continuous, high-accuracy locating every 2 minutes with reverse
     * geocoding turned on, so each fix carries the province, city and district names that the
     * listener matches.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置gps不优先

        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2 * 60 * 1000);//设置定位间隔为2分钟
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifilist刷新
        // setLocationProtocol is a static setter, so it sets the protocol for the AMap client as a
        // whole, not only for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }

    /**
     * The lists must already exist, which onCreate ensures. ArrayList keeps the insertion order,
     * so the codes are sent to the server in exactly this order.
     */
    private void initNameList() {
        codeTypes.add("1");
        codeTypes.add("2");
        codeTypes.add("3");
        codeTypes.add("5");
        codeTypes.add("11");
        codeTypes.add("4");
        codeTypes.add("19");
        codeTypes.add("6");
        codeTypes.add("20");
        codeTypes.add("21");
        configNames.add("APP_HOME_ADVERTISING_IMAGE_ANDROID");
    }

    /**
     * Creates the single receiver that handles every action in the filter below. It runs on the
     * main thread, so each branch passes network work on to threads or tasks.
     */
    private void registBroadcastReceiver() {
        sysBackGroundBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) SysStaticDataService.this
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                String action = intent.getAction();
                LogUtil.logDebug(TAG, "onReceive action: " + action);
                // A connectivity broadcast with a usable active network marks
                // ServerConfig.debugEnabled true, fills in a missing distance threshold, starts a
                // static-data refresh and flushes unposted records. Any other state sets the field
                // false.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo info = connectivityManager
                            .getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        ServerConfig.debugEnabled = true;
                        //如果距离为0，同步终端与服务器距离
                        if (distanceParam == 0) {
                            // A null location makes syncDistanceParam only store the threshold; no
                            // position is posted from here.
                            syncDistanceParam(null, false);
                        }

                        //网络正常才调用同步
                        startEnterApplication2Sys();
                        // The batch is skipped while any writer holds the record store; unposted
                        // rows stay in the database for the next trigger.
                        if (!recordDao.isInsertRecordDB()) {
                            startPostMutiLocation();
                        }
                        LogUtil.logDebug(TAG,
                                "onReceive AppConstants.NET_FLAG is true");
                    } else {
                        ServerConfig.debugEnabled = false;
                        LogUtil.logDebug(TAG,
                                "onReceive AppConstants.NET_FLAG is false");
                    }

                } else if (intent.getAction().equals(
                        "com.zx.cloud.ENTER_APPLICATION")) {
                    // Entering the app refreshes static data, syncs system config, posts the
                    // current static fix as non-listener data and then starts the record upload
                    // check on its own thread.
                    LogUtil.logDebug(TAG, "onReceive ENTER_APPLICATION");
                    startEnterApplication2Sys();
                    InsertSystemConfigUtil.syncSystemConfig();
                    // With isServerData true, this post leaves lastLocation and lastLocationTime
                    // alone, so it does not reset the listener's time interval.
                    postLocation2Server(location, true, "3");
                    startUploadRecode();
                } else if (intent.getAction().equals(
                        "com.zx.cloud.SYSTEM_STATIC_DATA_ACTION")) {
                    LogUtil.logDebug(TAG, "onReceive SYSTEM_STATIC_DATA_ACTION");
                    // Clearing the prepared flag first makes checkDataValid always take the
                    // refetch path here.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("staticDataPrepared", false);
                    editor.commit();
                    checkDataValid();
                } else if ("com.zx.cloud.PULLSERVICE_CONNECT_ON_TIME_ACTION"
                        .equals(action)) {
                    LogUtil.logDebug(TAG,
                            "onReceive PULLSERVICE_CONNECT_ON_TIME_ACTION");

                    // The GPS alarm posts whatever fix the listener stored last. Because
                    // isServerData is true, listener timing is unaffected, and nothing is posted
                    // before the first fix.
                    postLocation2Server(location, true, "1");
                } else if ("com.zx.ysjwlpt.PULLSERVICE_POST_LOC_FILE_TIMER_ACTION"
                        .equals(action)) {
                    LogUtil.logDebug(TAG,
                            "onReceive PULLSERVICE_POST_LOC_FILE_TIMER_ACTION");
                    // When the file upload is due and records are pending, uploadFileAddress can
                    // run twice from this branch. The uploading check inside uploadAddressFile
                    // skips a file upload while one is marked as running.
                    boolean isAddressExist = recordDao.hasPendingRecords();
                    LogUtil.logDebug(TAG, "isAddressExist:" + isAddressExist);
                    setUploadlog2ServerState();
                    if (isAddressExist) {
                        uploadFileAddress();
                    }
                }
            }

        };

        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zx.cloud.ENTER_APPLICATION");
        filter.addAction("com.zx.ysjwlpt.PULLSERVICE_POST_LOC_FILE_TIMER_ACTION");
        filter.addAction("com.zx.cloud.PULLSERVICE_CONNECT_ON_TIME_ACTION");
        filter.addAction("com.zx.cloud.SYSTEM_STATIC_DATA_ACTION");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // On Android 13 and later the receiver is registered as not exported. Both alarm intents
        // set this package, so they still arrive, and system connectivity broadcasts are still
        // delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sysBackGroundBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sysBackGroundBroadcast, filter);
        }
    }

    /**
     * Set when a record-file upload starts; cleared by that task's onResult or by an exception
     * during the upload.
     */
    private boolean uploading = false;

    /**
     * Two-step handshake that needs a logged-in phone. The first request asks whether the server
     * wants the record file: a yes flag starts the file upload, any other flag deletes sent
     * records locally, and a missing or non-200 response does nothing.
     */
    private void uploadFileAddress() {
        String phone = ApplicationInfo.getInstance().getUserPhone();
        if (StringUtil.isBlank(phone)) {
            return;
        }
        LogUtil.logDebug(TAG, "uploadFileAddress");
        /**
         * 询问服务器是否需要提交经纬度文件
         */
        NetworkTask uploadFileAddressTask = new NetworkTask(SysStaticDataService.this) {

            /**
             * 提交经纬度文件
             */
            private void uploadAddressFile() {
                // Returns at once while an earlier file upload is still marked as running, so two
                // uploads never overlap through this path.
                if (uploading) {
                    return;
                }
                uploading = true;
                // Uploads the file at FileUtil.getAddressFilePath() with the phone as billId. Only
                // a 200 response with the yes flag deletes sent records and stamps
                // lastUploadFileAddressTime, which setUploadlog2ServerState then uses as its due
                // time.
                NetworkTask uploadTask = new NetworkTask(SysStaticDataService.this) {

                    @Override
                    public void onResult() {
                        uploading = false;
                    }

                    @Override
                    public void loadData() {
                        Map<String, Object> parm1 = new HashMap<String, Object>();
                        parm1.put("billId", ApplicationInfo.getInstance().getUserPhone());
                        Map<String, Object> inparameter2 = new HashMap<String, Object>();
                        inparameter2.put("inCode", "601037");
                        inparameter2.put("tokenId", ApplicationInfo.getInstance()
                                .getTokenId());
                        inparameter2.put("content", parm1);

                        try {
                            CommonInfoBean responseData = HttpManager
                                    .uploadFile(inparameter2,
                                            new File(FileUtil.getAddressFilePath()),
                                            CommonInfoBean.class
                                    );
                            if (responseData != null
                                    && responseData.getStatus() == 200) {
                                String flag = responseData.getContent().getFlag();
                                LogUtil.logDebug(TAG, "uploadFileAddress httpAddExtraPost flag:" + flag);

                                if (ServerConfig.yesFlag.equals(flag)) {
                                    // Local rows are deleted only after the server accepts the
                                    // file, and the timestamp is written after that, so a failure
                                    // leaves both the rows and the due time unchanged.
                                    recordDao.deleteSentRecords();
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putLong("lastUploadFileAddressTime",
                                            System.currentTimeMillis());
                                    editor.commit();
                                }
                            }

                        } catch (Exception e) {
                            uploading = false;
                            e.printStackTrace();
                        }
                    }
                };
                uploadTask.startTask();
            }

            @Override
            public void onResult() {
            }

            @Override
            public void loadData() {
                Map<String, Object> parm1 = new HashMap<String, Object>();
                parm1.put("billId", ApplicationInfo.getInstance().getUserPhone());
                Map<String, Object> inparameter2 = new HashMap<String, Object>();
                // This query uses a different inCode from the file upload and sends only the
                // billId; the response flag alone chooses the next step.
                inparameter2.put("inCode", "601038");
                inparameter2.put("tokenId", ApplicationInfo.getInstance()
                        .getTokenId());
                inparameter2.put("content", parm1);

                try {
                    CommonInfoBean responseData = HttpManager
                            .postRequest(SysStaticDataService.this.getApplicationContext(),
                                    inparameter2,
                                    CommonInfoBean.class, false);
                    if (responseData != null
                            && responseData.getStatus() == 200) {
                        String flag = responseData.getContent().getFlag();
                        LogUtil.logDebug(TAG, "uploadFileAddress flag:" + flag);
                        if (ServerConfig.yesFlag.equals(flag)) {
                            uploadAddressFile();
                        } else {
                            // When the server does not want the file, the sent records are still
                            // removed locally, and lastUploadFileAddressTime is not updated.
                            recordDao.deleteSentRecords();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        uploadFileAddressTask.startTask();
    }

    /**
     * Schedules the repeating position alarm. APP_GPS_UP_TIME is in seconds, with one hour when
     * blank. Example: "600" gives 600,000 ms, so the first broadcast fires 10 minutes after now
     * and then every 10 minutes.
     */
    private void setGpsTimer() {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.zx.cloud.PULLSERVICE_CONNECT_ON_TIME_ACTION");
        serviceIntent.setPackage(getPackageName());
        // Both timers use request code 0; their different actions keep the two PendingIntents
        // separate. setPackage limits delivery to this app.
        gpsTimerIntent = PendingIntent.getBroadcast(SysStaticDataService.this, 0, serviceIntent, 0);
        String cfgValue = systemConfigDb.getCfgValueByName("APP_GPS_UP_TIME");
        long serverTime = StringUtil.isBlank(cfgValue) ? 1000 * 60 * 60 : Long.parseLong(cfgValue) * 1000;

        long firstime = SystemClock.elapsedRealtime() + serverTime;

        LogUtil.logDebug(TAG, "firstime:" + firstime + ",serverTime:" + serverTime);
        gpsTimerManager = (AlarmManager) this
                .getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so changes to the wall
        // clock do not shift the schedule.
        gpsTimerManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstime, serverTime, gpsTimerIntent);
        LogUtil.logDebug(TAG, "timer broadcast");
    }

    /**
     * Uses the same UPLOAD_LOG_INTERVAL minutes value as setUploadlog2ServerState, so the alarm
     * period and the due check agree. Example: "30" gives 1,800,000 ms, with the first broadcast
     * 30 minutes after now.
     */
    private void setUploadlogFileTimer() {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.zx.ysjwlpt.PULLSERVICE_POST_LOC_FILE_TIMER_ACTION");
        serviceIntent.setPackage(getPackageName());
        uploadlogIntent = PendingIntent.getBroadcast(SysStaticDataService.this, 0, serviceIntent, 0);
        String cfgValue = systemConfigDb.getCfgValueByName("UPLOAD_LOG_INTERVAL");
        LogUtil.logDebug(TAG, "setPostLogFileTimer cfgValue:" + cfgValue);
        long serverTime = StringUtil.isBlank(cfgValue) ? 24 * 60 * 60 * 1000 : Long.parseLong(cfgValue) * 60 * 1000;

        /**
         * 分钟值从SystemConfigDbUtil选择
         */
        long systemTimerTime = serverTime;
        long firstime = SystemClock.elapsedRealtime() + systemTimerTime;

        LogUtil.logDebug(TAG, "firstime:" + firstime + ",serverTime:" + serverTime);
        uploadlogManager = (AlarmManager) this
                .getSystemService(Context.ALARM_SERVICE);
        uploadlogManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstime, serverTime, uploadlogIntent);
        LogUtil.logDebug(TAG, "timer broadcast");
    }

    /*
     * 已进入过应用时，重新从服务器同步静态数据
     */
    private void startEnterApplication2Sys() {
        // Refreshes only if an earlier fetch succeeded and left enterApplication true. The check
        // and set run under the service monitor, so a connectivity broadcast and an
        // enter-application broadcast arriving together start only one refresh.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean insertToCityDataDB = sp.getBoolean(
                        "enterApplication", false);
                LogUtil.logDebug(TAG,
                        "enterApplication insertToCityDataDB:"
                                + insertToCityDataDB);
                if (insertToCityDataDB) {
                    LogUtil.logDebug(TAG, "isInserting:" + isEnterApplicationTask);
                    synchronized (SysStaticDataService.this) {
                        if (isEnterApplicationTask) {
                            return;
                        } else {
                            isEnterApplicationTask = true;
                            LogUtil.logDebug(TAG, "enterApplication");
                            // The guard stays true until the fetch thread started inside
                            // checkStaticInfo finishes and clears it in its finally block.
                            checkStaticInfo();
                            return;
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Marks static data as not prepared and empties the table before refetching, so the prepared
     * flag is false while the table is empty or refilling.
     */
    private void checkStaticInfo() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("staticDataPrepared", false);
        editor.commit();
        staticDataDb.deleteAll();
        enterApplication2Sys();
    }

    /**
     * 从后台取静态数据
     */
    private void enterApplication2Sys() {

        // Fetches both static lists on a new thread. A non-200 or missing response leaves every
        // preference unchanged, while an exception sets enterApplication false, which stops later
        // startEnterApplication2Sys refreshes until a fetch succeeds again.
        new Thread(new Runnable() {
            private StaticBean bean;

            @Override
            public void run() {
                Map<String, Object> parm = new HashMap<String, Object>();
                parm.put("codeType", configNames);
                parm.put("codeType2", codeTypes);

                Map<String, Object> inparameter2 = new HashMap<String, Object>();
                inparameter2.put("inCode", "601007");
                inparameter2.put("tokenId", ApplicationInfo.getInstance()
                        .getTokenId());
                inparameter2.put("content", parm);

                try {
                    bean = HttpManager
                            .postRequest(SysStaticDataService.this,
                                    inparameter2,
                                    StaticBean.class, false);
                    if (bean != null
                            && bean.getStatus() == 200) {
                        boolean insertSuccess;
                        List<StaticContentBean.StaticItemsBean2> itemsBean2 = bean
                                .getContent().getItems2();
                        List<StaticItemsBean> items = bean
                                .getContent().getItems();
                        // The table is cleared only after a 200 response arrives, so a failed
                        // request keeps the existing rows.
                        staticDataDb.clearAll();

                        // Success requires the two insert results to sum to 0; any nonzero sum
                        // leaves both preference flags as they were. Example: 0 + 0 counts as
                        // success.
                        int insertResult = staticDataDb.insertStaticContents(itemsBean2)
                                + staticDataDb.insertStaticItems(items);
                        insertSuccess = insertResult == 0;
                        if (insertSuccess) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("enterApplication",
                                    true);

                            editor.putBoolean("staticDataPrepared", true);
                            editor.commit();
                        }
                    }
                } catch (Exception e) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("enterApplication", false);
                    editor.commit();
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, so a failed or thrown fetch never leaves the refresh
                    // guard stuck at true.
                    isEnterApplicationTask = false;
                }
            }
        }).start();
    }

    private void createNotice() {
        // Called on every onStartCommand on Android 8 and later, because a service started as a
        // foreground service must call startForeground soon after it starts; the notification id
        // is 110.
        startForeground(110, new NotificationHelper(getApplicationContext())
                .buildNotification(AppUtil.getString2(R.string.service), AppUtil.getString2(R.string.service),
                        AppUtil.getString2(R.string.location_point), 3));
    }

    /**
     * The service cannot be bound; it is controlled only through start commands and the broadcasts
     * it registers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MODE_MULTI_PROCESS lets this service read preference values written by other processes
        // of the app.
        sp = AppUtil.getAppContext().getSharedPreferences("cwlptShareperference",
                Context.MODE_MULTI_PROCESS);

        codeTypes = new ArrayList<>();
        configNames = new ArrayList<>();
        initNameList();

        // Copies the bundled city database before AddressMatcher is created, so the matcher can
        // open it.
        AssertsUtil.copyAssetDatabase("CityData.db");
        addressMatcher = new AddressMatcher(getApplicationContext());
        recordDao = CityAddressDao2.getInstance(this);
        // Writes one startup row with the GPS state and device details, taking and releasing the
        // record flag around it. The row is skipped if another writer holds the flag.
        if (!recordDao.isInsertRecordDB()) {
            recordDao.setInsertRecordDB(true);
            // 存储GPS状态
            recordDao.insertAddress(System.currentTimeMillis() + "", "",
                    "",
                    0,
                    getString(R.string.is_gps_open) + GpsStatusHelper.getGpsStatus(getApplicationContext())
                            + "，手机型号:" + Build.MODEL + ",手机品牌:" + Build.BRAND
                            + ",手机操作系统版本号:" + Build.VERSION.RELEASE + " " + getString(R.string.server_background), ApplicationInfo.getInstance().getUserPhone(), "");
            recordDao.setInsertRecordDB(false);
        }
        // Locating starts here, before the config database is assigned; listener callbacks come
        // back asynchronously.
        initMapGpsLocationClient();
        staticDataDb = StaticDataDbUtil.getInstance(this);
        systemConfigDb = SystemConfigDbUtil.getInstance(this);
        cityDataDao = CityDataDao.getInstance(this);

        // Seeds the distance threshold from the stored config, so the first listener decision can
        // use a known value instead of asking the server.
        String cfgValue = systemConfigDb.getCfgValueByName("APP_LOCATION_DIST");
        LogUtil.logDebug(TAG, "cfgValue:" + cfgValue);
        if (!StringUtil.isBlank(cfgValue)) {
            distanceParam = Integer.valueOf(cfgValue);
        }
        registBroadcastReceiver();

        initPush();

        // A new service instance always has a null manager here, so each onCreate schedules the
        // record-file alarm again.
        if (uploadlogManager == null) {
            setUploadlogFileTimer();
        }
    }

    @Override
    public void onDestroy() {
        // Location updates stop first, so no listener callback runs while the receiver and alarms
        // are being torn down.
        stopMapGpsLocation();
        if (sysBackGroundBroadcast != null) {
            unregisterReceiver(sysBackGroundBroadcast);
            sysBackGroundBroadcast = null;
        }
        LogUtil.logDebug(TAG, "onDestroy");
        // Writes a shutdown row with the device details, under the same skip-if-busy rule as the
        // other log rows.
        if (!recordDao.isInsertRecordDB()) {
            recordDao.setInsertRecordDB(true);
            recordDao.insertAddress(System.currentTimeMillis() + "", "",
                    "",
                    0, "手机型号:"
                            + Build.MODEL + ",手机品牌:" + Build.BRAND
                            + ",手机操作系统版本号:" + Build.VERSION.RELEASE + " " + getString(R.string.server_destroy), ApplicationInfo.getInstance().getUserPhone(), "");
            recordDao.setInsertRecordDB(false);
        }
        // Both alarms are cancelled and their managers nulled, so a later onCreate schedules them
        // again from scratch.
        if (gpsTimerManager != null) {
            gpsTimerManager.cancel(gpsTimerIntent);
            gpsTimerManager = null;
        }
        if (uploadlogManager != null) {
            uploadlogManager.cancel(uploadlogIntent);
            uploadlogManager = null;
        }
        super.onDestroy();
    }

    /**
     * START_STICKY makes the system recreate the service after it is killed, and it may then
     * deliver a null intent, which is why the intent is checked before it is logged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            LogUtil.logDebug(TAG, "onStartCommand" + intent.getAction());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotice();
        }
        return START_STICKY;
    }

    /**
     * AMap's onDestroy stops and releases the client. The fields are then nulled, so a second call
     * does nothing.
     */
    private void stopMapGpsLocation() {
        // 停止定位
        if (mapGpsLocationClient != null) {
            mapGpsLocationClient.onDestroy();
            mapGpsLocationClient = null;
            clientOption = null;
        }
    }

    //*******************************************************************************
    //*  批量发送经纬度函数.
    //*******************************************************************************
    public void startPostMutiLocation() {

        // The unposted rows are read on the calling thread; an empty or null list returns without
        // taking the record flag.
        List<RecordAddressBean> list = recordDao.queryUnpostedRecords();
        LogUtil.logDebug(TAG, "list==null:" + (list == null));
        if (list == null || list.size() <= 0) {
            return;
        }
        // The flag stays held for the whole network request and is released in the finally block,
        // so listener and startup log rows written in that time are skipped.
        recordDao.setInsertRecordDB(true);
        LogUtil.logDebug(TAG, "postMutiLocation2Server location ing");

        new Thread(new Runnable() {
            private RegistBean bean;

            @Override
            public void run() {
                Map<String, Object> parm1 = new HashMap<String, Object>();
                // Sends every unposted row in one request, using the same inCode as the
                // single-position post.
                parm1.put("gpsList", list);
                Map<String, Object> inparameter1 = new HashMap<String, Object>();
                inparameter1.put("inCode", "601032");
                inparameter1.put("tokenId", ApplicationInfo.getInstance()
                        .getTokenId());
                inparameter1.put("content", parm1);

                try {

                    bean = HttpManager
                            .postRequest(SysStaticDataService.this,
                                    inparameter1,
                                    RegistBean.class, false);
                    // On a 200 response a success row is logged and the sent rows are marked as
                    // posted. Any other status, or no response, logs a failure row and leaves the
                    // rows unposted for the next try.
                    if (bean != null) {
                        if (bean.getStatus() == 200) {

                            LogUtil.logDebug(TAG, "postMutiLocation2Server to server :success");
                            recordDao.insertAddress(System.currentTimeMillis() + ""
                                    , "", "", 0,
                                    "批量上传成功，数量：" + list.size() + getString(R.string.server_result) + bean.getMessage() + getString(R.string.is_gps_open)
                                            + GpsStatusHelper.getGpsStatus(getApplicationContext()) + getString(R.string.login_phone) + ApplicationInfo.getInstance().getUserPhone() + getString(R.string.net_type) + NetworkUtil.getNetworkType2(), ApplicationInfo.getInstance().getUserPhone(), "");
                            recordDao.updatePostedRecords(list);
                        } else {
                            LogUtil.logDebug(TAG, "postMutiLocation2Server to server :unsuccess");
                            recordDao.insertAddress(System.currentTimeMillis() + "",
                                    "", "", 0,
                                    "批量上传失败，" + getString(R.string.server_result) + bean.getMessage() + getString(R.string.is_gps_open) + GpsStatusHelper.getGpsStatus(getApplicationContext())
                                            + getString(R.string.login_phone) + ApplicationInfo.getInstance().getUserPhone() + getString(R.string.net_type) + NetworkUtil.getNetworkType2(), ApplicationInfo.getInstance().getUserPhone(), "");
                        }
                    } else {
                        recordDao.insertAddress(System.currentTimeMillis() + ""
                                , "", "", 0,
                                "批量上传失败，" + getString(R.string.server_result) + getString(R.string.net_exception) + getString(R.string.is_gps_open)
                                        + GpsStatusHelper.getGpsStatus(getApplicationContext()) + getString(R.string.login_phone) + ApplicationInfo.getInstance().getUserPhone() + getString(R.string.net_type) + NetworkUtil.getNetworkType2(), ApplicationInfo.getInstance().getUserPhone(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    recordDao.setInsertRecordDB(false);
                }
            }
        }).start();
    }

    // *********************************************************************
    // * 距离提交位置
    // *********************************************************************
    public void postLocationIfMoved(AMapLocation location,
                                     boolean locationFlag) {
        // Needs a non-null lastLocation; both callers reach this only from the listener branch
        // where lastLocation is already set. Example: distanceParam 500 and a distance of 320 with
        // locationFlag false means no post; the same distance with locationFlag true posts.
        double distance = GeoUtils.calculateDistance(lastLocation.getLatitude(), lastLocation.getLongitude(),
                location.getLatitude(), location.getLongitude());
        LogUtil.logDebug(TAG, "distance:" + distance);

        // Logs the measured distance and the current threshold for every fix, not only for the
        // fixes that are posted, unless the record store is busy.
        if (!recordDao.isInsertRecordDB()) {
            recordDao.setInsertRecordDB(true);
            // 存储GPS状态
            recordDao.insertAddress(System.currentTimeMillis() + "",
                    location.getLongitude() + "",
                    location.getLatitude() + "",
                    0,
                    "两点间距离：" + distance + "，服务器距离：" + distanceParam
                            + getString(R.string.is_gps_open)
                            + GpsStatusHelper.getGpsStatus(getApplicationContext()), ApplicationInfo.getInstance().getUserPhone(), "");
            recordDao.setInsertRecordDB(false);
        }
        if (distance >= distanceParam
                || locationFlag) {// 两点间距不小于上传基准距离或超过上传时间间隔
            postLocation2Server(location, false, "2");

        }
    }

    // ******************************************************************
    // * 提交位置
    // ******************************************************************
    public void postLocation2Server(AMapLocation location,
                                     boolean isServerData, String businessType) {

        // Returns without posting when no user is logged in, when the location is null, or when a
        // coordinate is 0 or prints in scientific notation. Java prints values below 1e-3 that
        // way, for example 0.0001 as "1.0E-4".
        String phone = ApplicationInfo.getInstance().getUserPhone();
        if (StringUtil.isBlank(phone)) {
            return;
        }

        if (location == null) {
            return;
        }
        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();
        if (longitude == 0 || latitude == 0 || String.valueOf(longitude).contains("E") || String
                .valueOf(latitude).contains("E")) {
            return;
        }
        LogUtil.logDebug(TAG, "post location ing");
        // When this call takes the record flag it holds it for the whole request; a flag already
        // held by a batch upload is left for that batch to release. Listener and onDestroy log
        // rows written meanwhile are skipped.
        final boolean ownsRecordFlag = !recordDao.isInsertRecordDB();
        recordDao.setInsertRecordDB(true);

        new Thread(new Runnable() {
            private RegistBean bean;

            @Override
            public void run() {

                List<RecordAddressBean> list = new ArrayList<RecordAddressBean>();
                LogUtil.logDebug(TAG, "postLocation2Server longitude:" + longitude);
                LogUtil.logDebug(TAG, "postLocation2Server latitude:" + latitude);

                // One record is built with the caller's business type, the phone as billId, the
                // current vehicle and the current time formatted with a pattern from resources.
                RecordAddressBean record = new RecordAddressBean();

                record.setBusinessType(businessType);

                record.setBillId(ApplicationInfo.getInstance().getUserPhone());
                record.setLatitude(String.valueOf(latitude));
                record.setLongitude(String.valueOf(longitude));
                record.setCurrentVehicleId(ApplicationInfo.getInstance().getCurrentVehicleId());
                record.setTime(DateUtils2.formatNow(AppUtil.getString2(R.string.current_date)));

                list.add(record);

                Map<String, Object> parm1 = new HashMap<String, Object>();
                parm1.put("gpsList", list);
                Map<String, Object> inparameter1 = new HashMap<String, Object>();
                inparameter1.put("inCode", "601032");
                inparameter1.put("tokenId", ApplicationInfo.getInstance()
                        .getTokenId());
                inparameter1.put("content", parm1);

                try {

                    try {// 网络异常时bean为空，记录为未上传
                    // A network exception is caught here so that bean stays null and the code
                    // below logs the no-response row.
                    bean = HttpManager
                            .postRequest(SysStaticDataService.this,
                                    inparameter1,
                                    RegistBean.class
                                    , false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bean != null) {
                        if (bean.getStatus() == 200) {
                            // Only listener posts update lastLocation and lastLocationTime, which
                            // switches the listener into its time and distance branch and restarts
                            // its interval.
                            if (!isServerData) {
                                lastLocation = location;
                                // 最后一次上传经度
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putLong(
                                        "lastLocationTime",
                                        System.currentTimeMillis());
                                editor.commit();
                            }
                            LogUtil.logDebug(TAG, "location to server :success");
                            // After a 200 response the log row is written with status 2 and the
                            // business type; non-200 and no-response rows below use status 1.
                            recordDao.insertAddress(System.currentTimeMillis() + ""
                                    , String.valueOf(longitude), String.valueOf(latitude),
                                    2,
                                    getString(R.string.server_result) + bean.getMessage() + getString(R.string.is_gps_open)
                                            + GpsStatusHelper.getGpsStatus(getApplicationContext()) + getString(R.string.login_phone) + ApplicationInfo.getInstance().getUserPhone() + getString(R.string.net_type) + NetworkUtil.getNetworkType2(), ApplicationInfo.getInstance().getUserPhone(), businessType);
                        } else {
                            LogUtil.logDebug(TAG, "location to server :unsuccess");
                            recordDao.insertAddress(System.currentTimeMillis() + ""
                                    , String.valueOf(longitude), String.valueOf(latitude),
                                    1,
                                    getString(R.string.server_result) + bean.getMessage() + getString(R.string.is_gps_open) + GpsStatusHelper.getGpsStatus(getApplicationContext())
                                            + getString(R.string.login_phone) + ApplicationInfo.getInstance().getUserPhone() + getString(R.string.net_type) + NetworkUtil.getNetworkType2(), ApplicationInfo.getInstance().getUserPhone(), businessType);
                        }
                    } else {
                        // With no response, the row records a network exception together with the
                        // GPS state, phone and network type.
                        recordDao.insertAddress(System.currentTimeMillis() + ""
                                , String.valueOf(longitude), String.valueOf(latitude),
                                1,
                                getString(R.string.server_result) + getString(R.string.net_exception) + getString(R.string.is_gps_open)
                                        + GpsStatusHelper.getGpsStatus(getApplicationContext()) + getString(R.string.login_phone) + ApplicationInfo.getInstance().getUserPhone() + getString(R.string.net_type) + NetworkUtil.getNetworkType2(), ApplicationInfo.getInstance().getUserPhone(), businessType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (ownsRecordFlag) {
                        recordDao.setInsertRecordDB(false);
                    }
                }
            }
        }).start();
    }

    /**
     * When static data is not prepared, it is refetched without deleting rows first, since
     * enterApplication2Sys clears the table itself on a 200 response. Otherwise the refresh guard
     * is cleared and the "EnterApplication" key is written false.
     */
    protected void checkDataValid() {
        boolean isInsertComplete = sp.getBoolean(
                "staticDataPrepared", false);
        if (!isInsertComplete) {
            enterApplication2Sys();
        } else {
            isEnterApplicationTask = false;
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("EnterApplication", false);
            editor.commit();
            LogUtil.logDebug(TAG, "isInserting:" + isEnterApplicationTask);
        }
    }

    /**
     * Fetches the APP_LOCATION_DIST value from the server on a new thread. The value is kept only
     * in the static field, so the listener's next read of a non-blank stored config replaces it.
     */
    protected void syncDistanceParam(final AMapLocation mapLocation,
                                      final boolean locationFlag) {
        new Thread(new Runnable() {
            private SystemConfigBean bean;

            @Override
            public void run() {
                Map<String, Object> parm = new HashMap<String, Object>();
                List<String> nameList = new ArrayList<String>();
                nameList.add("APP_LOCATION_DIST");
                parm.put("cfgName", nameList);
                Map<String, Object> inparameter2 = new HashMap<String, Object>();
                inparameter2.put("inCode", "601008");
                inparameter2.put("tokenId", ApplicationInfo.getInstance()
                        .getTokenId());
                inparameter2.put("content", parm);

                try {
                    bean = HttpManager.postRequest(
                            SysStaticDataService.this, inparameter2,
                            SystemConfigBean.class, false);
                    if (bean != null
                            && bean.getStatus() == 200) {
                        List<SystemConfigItemBean> items = bean.getContent().getItems();
                        if (items != null && items.size() > 0) {
                            String cfgValue = items.get(0).getCfgValue();
                            if (!StringUtil.isBlank(cfgValue)) {
                                // The post check runs only when the server returns a non-blank
                                // value and a fix was passed in; a missing value or any exception
                                // leaves distanceParam at its current value.
                                distanceParam = Integer.valueOf(cfgValue);
                                if (mapLocation != null) {
                                    postLocationIfMoved(mapLocation, locationFlag);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
