/*
 * Connects the home screen to VehicleModel. Screen actions such as locking a car, choosing a car
 * or refreshing are forwarded to the model, and its results come back through the HomeView
 * callbacks, which push each field to the attached HomeInfoView. Every callback checks that a view
 * is still attached before touching it. Home data also writes the current vehicle id into the
 * ApplicationInfo singleton and then caches it. Advertisement images come from a static-data
 * lookup that runs once, in the constructor.
 */
package com.zx.yiqianyiwlpt.home;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.HomeBean;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.bean.common.CodeNameValueBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.widget.AdBanner;

import java.util.ArrayList;

public class HomePresenter extends BasePresenter<HomeInfoView> implements HomeView {

    private final Activity activity;
    /**
     * Built with this presenter as its HomeView, so every network result the model produces is
     * routed back into the callbacks below.
     */
    private final VehicleModel vehicleModel;

    //广告图片列表
    private final ArrayList<CodeNameValueBean> adList;

    public HomePresenter(Activity activity, HomeInfoView view) {
        attachView(view);
        this.activity = activity;
        vehicleModel = new VehicleModel(activity, this);
        // Read once at construction, so ad entries changed later in the static data are not seen
        // until a new presenter is created.
        adList = StaticDataDbUtil.getInstance(activity).getCodeNameValueBeans("APP_HOME_ADVERTISING_IMAGE_ANDROID");
    }

    /***
     * 显示轮播图/一张固定的背景图
     * @param pictrueUrl
     */
    private void showAdImages(String pictrueUrl) {
        ArrayList<String> list = new ArrayList();
        // The value is one or more image URLs separated by '|'. For example, "a.jpg|b.jpg" gives
        // two entries and a banner, a value with no '|' gives one entry, and a lone "|" gives zero
        // entries because split drops trailing empty strings.
        String[] images = pictrueUrl.split("\\|");

        for (int i = 0; i < images.length; i++) {
            list.add(images[i]);
        }
        // One image: the ad view is made visible and the single URL is handed to view.showMessage.
        if (list.size() == 1) {
            this.view.setAdVisibility(View.VISIBLE);
            String image = list.get(0);
            LogUtil.logError("HomePresenter","pictrueUrl:"+image);
            this.view.showMessage(image);
        } else if (list.size() > 1) {
            String str = list.toString();
            Log.e("TAG", str + "---------");
            ArrayList<String> imagUrls = new ArrayList<>();
            ArrayList<ImageView> imags = new ArrayList<>();

            // Each URL gets its own ImageView loaded by Picasso with fit(), and the URL is
            // collected for the banner.
            for (int i = 0; i < list.size(); i++) {
                ImageView imag = new ImageView(activity);
                String pictureUrl = list.get(i);
                LogUtil.logError("HomePresenter","pictrueUrl:"+pictureUrl);
                Picasso.with(activity).load(pictureUrl).fit().into(imag);
                imagUrls.add(pictureUrl);
            }
            // The banner gets a fresh ViewPager each time this runs, and the layout built from the
            // collected URLs is passed to the view.
            AdBanner adBanner = new AdBanner(activity, new ViewPager(activity));
            if (imagUrls.size() > 0) {
                FrameLayout layout = adBanner.createBanner(imagUrls);
                this.view.showAdLayout(layout,View.VISIBLE);
            }
            // The multi-image case ends with the ad view set to GONE, the opposite of the
            // one-image and zero-image cases.
            this.view.setAdVisibility(View.GONE);
        } else {
            this.view.setAdVisibility(View.VISIBLE);
        }
    }


    public void showAdView(ImageView adImage, LinearLayout adLayout) {
        LogUtil.logError("HomePresenter","showAdView");
        // Only the first ad entry is used. Its code value holds the whole '|'-separated URL
        // string. With no entries, the fallback adImage is simply shown.
        if (this.adList.size() > 0) {
            String pictrueUrlString = ((CodeNameValueBean) this.adList.get(0)).getCodeValue();
            showAdImages(pictrueUrlString);
        } else {
            adImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHomeInfo(HomeBean.HomeContentBean contentBean) {
        if (view != null) {
            ApplicationInfo appInfo = ApplicationInfo.getInstance();
            // The vehicle id goes into the shared singleton before any view update, and cacheInfo
            // persists it after all fields are set.
            appInfo.setCurrentVehicleId(contentBean.getCurrentVehicleId());
            view.setPlateNumber(contentBean.getCurrentVehiclePlateNumber());
            view.setBiddingTaskNum(contentBean.getBiddingTaskNum());
            view.setCurrentOrderNum(contentBean.getCurrentOrderNum());
            view.setOrderStateName(contentBean.getOrderStateName());
            view.setOrderTaskNum(contentBean.getOrderTaskNum());
            view.setCurrentOrderId(contentBean.getCurrentOrderId());
            view.setExceptionNum(contentBean.getExceptionNum());
            view.setHoldTaskNum(contentBean.getHoldTaskNum());
            view.setObjType(contentBean.getObjType());
            view.setVehicleLockState(contentBean.getCurrentVehicleIsLock());
            String hasNotice = contentBean.getHasNotice();
            // Comparing from the literal avoids a null check. Any other value, null included,
            // leaves the notice text as it was.
            if ("1".equals(hasNotice)) {
                view.setNoticeContent(contentBean.getContent());
            }
            appInfo.cacheInfo();
        }
    }

    @Override
    public void showMyCars(MyCarsBean.MyCarsContentBean contentBean) {
        if (view != null) {
            view.showCarList(contentBean.getItems());
        }
    }

    public void setCarSetting(String vehicleId) {
        // The id is sent to the server, and on a success flag the model calls refreshHome, which
        // reloads the home data.
        vehicleModel.setCarSetting(vehicleId);
    }

    @Override
    public void showLoading(boolean showDialog) {
        if (view != null) {
            // VehicleModel also calls this after a successful lock change, passing the lock state,
            // so true shows the dialog and false hides it.
            if (showDialog) {
                view.showLoadingDialog();
            } else {
                view.hideLoadingDialog();
            }
        }
    }

    public void lockCar(boolean lockState, String lockReason) {
        vehicleModel.setCarLockState(lockState, lockReason);
    }

    public void loadHomeIfLoggedIn() {
        // Requests nothing when no user id is stored, so the home request is only sent once a user
        // id exists.
        if (StringUtil.isBlank(ApplicationInfo.getInstance().getUserId())) {
            return;
        } else {
            vehicleModel.loadHome();
        }
    }

    @Override
    public void refreshHome() {
        // Unlike loadHomeIfLoggedIn, this checks only that a view is attached, not the login
        // state.
        if (view != null) {
            vehicleModel.loadHome();
        }
    }

    public void requestMyCars() {
        vehicleModel.loadMyCars();
    }
}
