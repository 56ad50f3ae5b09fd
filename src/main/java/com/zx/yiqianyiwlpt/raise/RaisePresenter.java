/*
 * Presents the raise screen. It asks RaiseLoader for the payment limits and the payment name and
 * pushes them to the RaiseView. A failed static item load shows a dialog through the view, and the
 * presenter keeps a reference so closeDialog can dismiss it later.
 */
package com.zx.yiqianyiwlpt.raise;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.db.StaticContentBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import java.util.List;

public class RaisePresenter extends BasePresenter<RaiseView> implements RaiseCallback {

    private static final String TAG = "com.zx.yiqianyiwlpt.g.e.a.b.d";

    /**
     * 上下文
     */
    private final Activity activity;

    private final RaiseLoader loader;

    /**
     * Set only by onLoadFailed: null until a load has failed, and replaced if it fails again.
     */
    private LayoutDialog dialog;

    public RaisePresenter(Activity activity, RaiseView view) {
        attachView(view);
        this.activity = activity;
        loader = new RaiseLoader(activity, this);
    }

    public void loadRaise(final double amount, final boolean isInfiniteTimes) {
        loader.loadRaiseTimes(amount, isInfiniteTimes);
    }

    @Override
    public void onRaiseInfo(double amount, boolean isInfiniteTimes, float maxAmount, float minAmount, int toPayNum) {
        if (view != null) {
            // Limits are always shown, first, so the pay amount (only for unlimited times) is
            // checked against them.
            view.showLimits(maxAmount, minAmount, toPayNum);
            if (isInfiniteTimes) {
                view.showPayAmount(amount, toPayNum);
            }
        }
    }

    @Override
    public void onStaticItems(List<StaticContentBean.StaticItemsBean2> items) {
        if (view != null && items != null && items.size() > 0) {
            // Only the first item's first list entry supplies the pay name; null or empty lists
            // leave the view unchanged.
            List<StaticContentBean.StaticItemsListDataBean2> listData = items.get(0).getListData();
            if (listData != null && listData.size() > 0) {
                String dataCfgName = listData.get(0).getDataCfgName();
                view.showPayName(dataCfgName);
            }
        }
    }

    /**
     * 关闭视图
     *
     * @param cancelFlag 是否取消
     */
    public void closeDialog(boolean cancelFlag) {
        // Does nothing when no dialog exists or it is no longer showing; the cancel flag is set
        // before dismiss so it is in place when the dialog closes.
        if (dialog != null && dialog.isShowing()) {
            dialog.setCancelFlag(cancelFlag);
            dialog.dismiss();
        }
    }

    /**
     * 加载项
     */
    public void loadItems() {
        loader.loadStaticItems();
    }

    @Override
    public void onLoadFailed() {
        if (view != null) {
            // The dialog comes from CommonDialogs and is stored before the view shows it, so
            // closeDialog can reach it.
            dialog = CommonDialogs.showLoadingDialog(activity);
            view.showDialog(dialog);
        }
    }
}
