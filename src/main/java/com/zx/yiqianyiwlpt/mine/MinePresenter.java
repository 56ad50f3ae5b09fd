/*
 * Presents the driver's profile screen. It asks MineInfoLoader for fresh data, copies the returned
 * fields into the ApplicationInfo singleton and caches them, then redraws the MineView. The view
 * is filled from ApplicationInfo and AppUtil rather than from the response object, so refreshView
 * can also be called on its own to show previously stored values. The authentication state decides
 * which status and button views are visible.
 */
package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.view.View;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MineInfoBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

public class MinePresenter extends BasePresenter<MineView> implements MineInfoCallback {

    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.d";

    /**
     * 上下文
     */
    private final Activity activity;

    private final MineInfoLoader loader;


    public MinePresenter(Activity activity, MineView view) {
        // The view is attached before the loader exists, and the presenter registers itself as the
        // loader's callback.
        attachView(view);
        this.activity = activity;
        loader = new MineInfoLoader(activity, this);
    }

    /**
     * 填充View
     */
    private void fillView() {
        ApplicationInfo info = ApplicationInfo.getInstance();

        String credit = info.getCredit();
        // A blank credit is skipped, so the view keeps whatever credit text it already had; user
        // name and phone, by contrast, are set even when empty.
        if (!StringUtil.isBlank(credit)) {
            view.setCredit(credit);
        }

        String userName = info.getUserName();
        view.setUserName(userName);

        String userPhone = AppUtil.getMaskedUserPhone(false);
        view.setPhone(userPhone);

        this.setPersonIcon();

        String authState = info.getAuthState();
        String authStateName = info.getAuthStateName();
        applyAuthState(authState, authStateName);
    }

    /**
     * 设置 现在认证状态
     *
     * @param authState     认证状态
     * @param authStateName 认证状态名称
     */
    private void applyAuthState(String authState, String authStateName) {
        // The name is shown and the auth button made visible first. Then "-1" or "0" shows the
        // status, "1" hides both the status and the button, and "2" clears the name but shows the
        // status. Any other value, null included, keeps the name and button and leaves status
        // visibility untouched.
        view.setAuthStateName(authStateName);
        view.setAuthButtonVisibility(View.VISIBLE);
        if ("-1".equals(authState) || "0".equals(authState)) {
            view.setStatusVisibility(View.VISIBLE);
        } else if ("1".equals(authState)) {
            view.setStatusVisibility(View.GONE);
            view.setAuthButtonVisibility(View.GONE);
        } else if ("2".equals(authState)) {
            view.setAuthStateName("");
            view.setStatusVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新 View
     */
    public void refreshView() {
        // fillView and setPersonIcon use view without checking it, so this is the guard on that
        // path.
        if (view != null) {
            this.fillView();
        }
    }


    @Override
    public void showInfo(MineInfoBean.MineInfoContentBean contentBean) {
        String authState = contentBean.getAuthState();
        String authStateName = contentBean.getAuthStateName();
        String credit = contentBean.getCredit();
        String driveImgPicFullUrl = contentBean.getDriveImgPicFullUrl();
        String driveNum = contentBean.getDriveNum();
        String headImgPicFullUrl = contentBean.getHeadImgPicFullUrl();
        String isSetWithdrawPassword = contentBean.getIsSetWithdrawPassword();
        String ownVehicle = contentBean.getOwnVehicle();
        String userBill = contentBean.getUserBill();
        String userName = contentBean.getUserName();

        // Fields are stored and cached first, and refreshView then reads them back from the
        // singleton, so the order cannot be swapped.
        ApplicationInfo info = ApplicationInfo.getInstance();
        info.setAuthState(authState);
        info.setAuthStateName(authStateName);
        info.setCredit(credit);
        // Clearing the file path means that after a refresh only the server picture URL can supply
        // the icon.
        info.setUserFilePath("");
        info.setUserPicture(headImgPicFullUrl);
        info.setDriveImgPicFullUrl(driveImgPicFullUrl);
        info.setDriveNum(driveNum);
        info.setIsSetWithdrawPassword(isSetWithdrawPassword);
        // ownVehicle is stored as the user type and userBill as the user phone; RaiseLoader later
        // sends that phone value back as billId.
        info.setUserType(ownVehicle);
        info.setUserPhone(userBill);
        info.setUserName(userName);
        info.cacheInfo();

        this.refreshView();
    }

    /**
     * 设置用户头像
     */
    public void setPersonIcon() {
        // The server picture URL wins over a local file path; when both are blank showPersonIcon
        // is not called at all.
        String path = "";
        if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserPicture())) {
            path = ApplicationInfo.getInstance().getUserPicture();
        } else if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserFilePath())) {
            path = ApplicationInfo.getInstance().getUserFilePath();
        }
        LogUtil.logDebug(TAG, "setPersonIcon path: " + path);
        if (!StringUtil.isBlank(path)) {
            view.showPersonIcon(path);
        }
    }

    /**
     * 加载信息
     */
    public void loadInfo() {
        // The result comes back later through showInfo, and only for a 200 response with content.
        loader.fetchMineInfo();
    }

}
