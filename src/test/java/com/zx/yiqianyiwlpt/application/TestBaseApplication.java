package com.zx.yiqianyiwlpt.application;

import android.os.Process;
import android.support.v4.content.FileProvider;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.db.CityAddressBean;
import com.zx.yiqianyiwlpt.factory.FragmentFactory;
import com.zx.yiqianyiwlpt.index.IndexPresenter;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The host's part (Robolectric picks "Test" + the manifest's application class): each test is a
 * fresh app process, whose main thread id equals its process id as on a phone, and whose static
 * singletons start empty (Robolectric keeps classes loaded between tests). Then the app's own
 * BaseApplication.onCreate runs unchanged.
 */
public class TestBaseApplication extends BaseApplication {
    private static final String[] SINGLETONS = {
            "cache.AppDataManager", "database.SystemConfigDbUtil", "database.SearchCandidateDao",
            "database.CityAddressDao2", "database.CityAddressDao", "database.CityDataDao",
            "database.StaticDataDbUtil", "utils.city.CityCodeUtil"};

    @Override
    public void onCreate() {
        ShadowProcess.setPid(Process.myTid());
        ReflectionHelpers.setStaticField(ApplicationInfo.class, "applicationInfo",
                ReflectionHelpers.callConstructor(ApplicationInfo.class));
        ReflectionHelpers.setStaticField(CityAddressBean.class, "instance",
                ReflectionHelpers.callConstructor(CityAddressBean.class));
        for (String name : SINGLETONS) {
            try {
                ReflectionHelpers.setStaticField(Class.forName("com.zx.yiqianyiwlpt." + name), "instance", null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        FragmentFactory.fragments.clear();
        IndexPresenter.cfgValue = -1;
        SysStaticDataService.location = null;
        ReflectionHelpers.setStaticField(IndexPresenter.class, "cfgSystem", null);
        // FileProvider keeps the previous process's storage roots in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // As on a phone, the manifest's content providers exist before the application starts.
        Robolectric.setupContentProvider(OkDownloadProvider.class, getPackageName() + ".com.liulishuo.okdownload");
        super.onCreate();
    }
}
