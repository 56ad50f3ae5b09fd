/*
 * Shows the user's vehicles as a swipeable list and routes taps to the add, certify, detail,
 * unbind and lock screens. Each resume clears the list, shows the loading layout and asks
 * MyCarsPresenter to load cars. The presenter answers through the MyCarsListView callbacks:
 * showCars refills the LinkedList that the adapter also holds, and showEmpty or showError pick a
 * page state and redraw. pageState decides which of the loading, error, empty and list layouts
 * updatePageState makes visible. A two-step guide overlay appears the first time the list comes
 * back empty.
 */
package com.zx.yiqianyiwlpt.ui.mine.cars;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.selectcars.MyCarsAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpActivity;
import com.zx.yiqianyiwlpt.mycars.MyCarsListView;
import com.zx.yiqianyiwlpt.mycars.MyCarsPresenter;
import com.zx.yiqianyiwlpt.ui.mine.cars.lock.BoundLockActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.lock.LockDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;
import com.zx.yiqianyiwlpt.widget.sidedelete.SwipeMenuState;
import com.zx.yiqianyiwlpt.zxing.CaptureActivity;

import java.util.LinkedList;
import java.util.List;

public class MyCarsActivity extends MvpActivity implements OnClickListener, MyCarsAdapter.OnCarItemClickListener, MyCarsListView {

  private static final String TAG = MyCarsActivity.class.getName();
  private FrameLayout errorPageLayout;
  private FrameLayout loadingPageLayout;
  private FrameLayout emptyPageLayout;
  private RecyclerView recyclerView;
  /**
   * The same list instance is handed to the adapter in initViews, so it must only be changed in
   * place with clear and addAll; assigning a new list would leave the adapter showing the old one.
   */
  private LinkedList<MyCarsBean.MyCarsItemBean> cars;
  private MyCarsAdapter adapter;
  private Dialog bindDialog;
  private RelativeLayout guideLayout;
  private TextView addCarsGuideText;
  private TextView modifyCarsGuideText;
  private ImageView guide1Image;
  private ImageView guide2Image;
  /**
   * States 0 and 1 both show the loading layout, and 3, 4 and 5 map to the error, empty and list
   * layouts. Any other value hides all four layouts.
   */
  private int pageState = 0; //0=初始化 1=loading 3=加载错误 4=空 5=正常
  /**
   * Guide overlay progress: 1 shows the add-car hint, 2 shows the certify hint, and -1 means the
   * overlay is closed, so later taps on it fall through both branches.
   */
  private int guideStep = 1;

  private void initViews() {
    //引导视图
    guideLayout = (RelativeLayout) this.findViewById(R.id.guideRL);
    addCarsGuideText = (TextView) this.findViewById(R.id.addCarsGuideTV);
    modifyCarsGuideText = (TextView) this.findViewById(R.id.modifyCarsGuideTV);
    guide1Image = (ImageView) this.findViewById(R.id.guide1IV);
    guide2Image = (ImageView) this.findViewById(R.id.guide2IV);
    errorPageLayout = (FrameLayout) this.findViewById(R.id.pageError);
    loadingPageLayout = (FrameLayout) this.findViewById(R.id.pageLoading);
    emptyPageLayout = (FrameLayout) this.findViewById(R.id.pageEmpty);
    recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    cars = new LinkedList<>();
    adapter = new MyCarsAdapter(this, cars);
    recyclerView.setAdapter(adapter);
    adapter.setOnCarItemClickListener(this);

    // Tapping the error layout retries by clearing and reloading the whole list through
    // showDeleteSuccess.
    this.errorPageLayout.setOnClickListener(this);
    TextView addText = (TextView) this.findViewById(R.id.addCarsTV);
    addText.setOnClickListener(this);
    TextView modifyText = (TextView) this.findViewById(R.id.modifyCarsTV);
    modifyText.setOnClickListener(this);
  }

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }

  protected MyCarsPresenter newPresenter() {
    return new MyCarsPresenter(this, this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pageError://重试上次请求
        this.showDeleteSuccess();
        break;
      case R.id.leftLL://返回
        this.finish();
        break;
      case R.id.addCarsTV://添加车辆
        ((MyCarsPresenter) presenter).checkCanBind(false);
        break;
      case R.id.modifyCarsTV://认证车辆
        ((MyCarsPresenter) presenter).checkCanBind(true);
        break;
      case R.id.guideRL://加车引导层
        // Example: the first tap swaps hint 1 for hint 2 and sets the step to 2. The second tap
        // hides the overlay and sets the step to -1.
        if (guideStep == 1) {
          addCarsGuideText.setVisibility(View.INVISIBLE);
          guide1Image.setVisibility(View.GONE);
          modifyCarsGuideText.setVisibility(View.VISIBLE);
          guide2Image.setVisibility(View.VISIBLE);
          guideStep = 2;
        } else if (guideStep == 2) {
          this.guideLayout.setVisibility(View.GONE);
          guideStep = -1;
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    this.setContentView(R.layout.activity_my_cars);
    this.setupTitleBar(0, this, this.getString(R.string.my_cars_title), "", null);
    this.initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onResume runs on the first show and again on each return from a child screen, so the list is
    // refetched every time, for example after a car was added or unbound elsewhere.
    this.pageState = 1;
    this.updatePageState();
    this.showDeleteSuccess();
  }

  // 更新页面视图
  private void updatePageState() {
    // ---------加载视图
    this.loadingPageLayout.setVisibility(
        pageState == 0 || pageState == 1 ? View.VISIBLE : View.GONE);
    // ---------错误视图
    this.errorPageLayout.setVisibility(pageState == 3 ? View.VISIBLE : View.GONE);
    // ---------操作提示视图
    this.emptyPageLayout.setVisibility(pageState == 4 ? View.VISIBLE : View.GONE);
    // ---------列表展示
    this.recyclerView.setVisibility(pageState == 5 ? View.VISIBLE : View.GONE);
  }

  //判断用户是否认证成功
  private boolean checkAuthState() {
    //认证失败，直接过滤
    if (!"1".equals(ApplicationInfo.getInstance().getAuthState())) {
      final Dialog dialog = CommonDialogs
          .showThemedTipsDialog(this,
              this.getString(R.string.certify_unsuccess_check_tips),
              "", "", "", -1, -1, -1, -1, null, null);
      // The dialog's content layout closes it on tap, and setCanceledOnTouchOutside lets a tap
      // outside close it too.
      dialog.findViewById(R.id.commonDialogLL).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      dialog.setCanceledOnTouchOutside(true);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void showAddVehicleDialog() {
    // Uses the same gate as showBidVehicleDialog, so a user who is not authenticated sees the tips
    // dialog and no screen opens.
    if (this.checkAuthState()) {
      return;
    }
    startActivity(new Intent(this, ModifyCarsActivity.class));
  }

  @Override
  public void showBidVehicleDialog() {
    if (this.checkAuthState()) {
      return;
    }
    startActivity(new Intent(this, AddCarsActivity.class));
  }

  @Override
  public void onUnbindClick(int position) {
    // position indexes the shared cars list, so it must match what the adapter is drawing.
    // deleteCar receives both the record id and its data source.
    MyCarsBean.MyCarsItemBean data = cars.get(position);
    ((MyCarsPresenter) presenter).deleteCar(data.getId(), data.getDataSource());
  }

  @Override
  public void onLockDetailClick(int position) {
    MyCarsBean.MyCarsItemBean data = cars.get(position);
    Intent intent = new Intent(this, LockDetailActivity.class);
    intent.putExtra("vehicle_Id", data.getVehicleId());
    intent.putExtra("electric_lock_num", data.getLockId());
    intent.putExtra("phone", data.getVehicleOwnBill());
    startActivity(intent);
  }

  @Override
  public void onItemClick(EasySwipeMenuLayout easySwipeMenuLayout, int position) {
    MyCarsBean.MyCarsItemBean data = cars.get(position);
    String authState = data.getAuthState();
    // A cached swipe state on any row, or a last state on this row, means the tap belongs to a
    // swipe gesture. In that case the method returns early and nothing opens.
    SwipeMenuState stateCache = EasySwipeMenuLayout.getStateCache();
    SwipeMenuState swipe = easySwipeMenuLayout.getLastState();
    LogUtil.logDebug(TAG, "onItemClick stateCache：" + stateCache + ",swipe:" + swipe);
    if (stateCache != null || swipe != null) {
      return;
    }
    //变更车辆
    Intent intent;
    // Auth state "2" opens ModifyCarsActivity. Any other value, including null, opens
    // CarsDetailActivity.
    if ("2".equals(authState)) {
      intent = new Intent(this, ModifyCarsActivity.class);
    } else {
      //车辆详情
      intent = new Intent(this, CarsDetailActivity.class);
    }
    // Both target screens receive the id under the key "vechicle_id", which is spelled differently
    // from the "vehicle_Id" key used for the lock screens.
    intent.putExtra("vechicle_id", data.getVehicleId());
    this.startActivity(intent);
  }

  @Override
  public void showBindLockDialog(final int position) {
    // The dialog is kept in a field because both anonymous listeners dismiss it. They can only
    // fire after this assignment has completed.
    bindDialog =
        CommonDialogs
            .showTwoLineTipsDialog(this, AppUtil.getString2(R.string.select_bound_lock_title),
                "", AppUtil.getString2(R.string.select_bound_lock_tips),
                AppUtil.getString2(R.string.num_bound_success),
                AppUtil.getString2(R.string.scan_bound_success),
                AppUtil.getColorRes(R.color.theme_emphasis_red_color),
                AppUtil.getColorRes(R.color.theme_emphasis_blue_color),
                AppUtil.getColorRes(R.color.theme_button_text_white),
                AppUtil.getColorRes(R.color.theme_button_text_white), new OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    bindDialog.dismiss();
                    // Without camera permission this branch only requests it with code 112 and
                    // starts nothing, so the user has to tap again after granting.
                    int permission = ContextCompat.checkSelfPermission(MyCarsActivity.this,
                        Manifest.permission.CAMERA);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                      ActivityCompat.requestPermissions(MyCarsActivity.this,
                          new String[]{Manifest.permission.CAMERA},
                          112);
                    } else {
                      // position is read at click time, so it indexes whatever the cars list holds
                      // at that moment.
                      MyCarsBean.MyCarsItemBean data = cars.get(position);
                      Intent intent = new Intent(MyCarsActivity.this, CaptureActivity.class);
                      intent.putExtra("vehicle_Id", data.getVehicleId());
                      MyCarsActivity.this.startActivity(intent);
                    }
                  }
                }, new OnClickListener() {

                  @Override
                  public void onClick(View arg0) {
                    bindDialog.dismiss();
                    // The second button skips the scanner and opens BoundLockActivity for manual
                    // entry of the lock number.
                    MyCarsBean.MyCarsItemBean data = cars.get(position);
                    Intent intent = new Intent(MyCarsActivity.this, BoundLockActivity.class);
                    intent.putExtra("vehicle_Id", data.getVehicleId());
                    MyCarsActivity.this.startActivity(intent);
                  }
                });
  }

  @Override
  public void showEmpty() {
    // The choice rests only on the list size that showCars left behind.
    if (cars.size() == 0) {
      pageState = 4;
      // The default of true means the guide shows on the first empty result. The flag is then
      // written as false, so later empty results hide the guide.
      boolean isFirst = cwlptPreferences.getBoolean("isCarFirstIn", true);
      if (isFirst) {
        guideLayout.setVisibility(View.VISIBLE);
        SharedPreferences.Editor editor = cwlptPreferences.edit();
        editor.putBoolean("isCarFirstIn", false);
        // commit writes the flag synchronously before the method continues. The click listener is
        // attached only when the overlay is actually shown.
        editor.commit();
        guideLayout.setOnClickListener(this);
      } else {
        guideLayout.setVisibility(View.GONE);
      }
    } else {
      pageState = 5;
    }
    updatePageState();
    // The adapter is notified here because showCars only replaces the list contents.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showCars(List<MyCarsBean.MyCarsItemBean> carBeans) {
    // The list is refilled in place to keep the adapter's reference valid. Visibility and redraw
    // wait for showEmpty.
    cars.clear();
    cars.addAll(carBeans);
  }

  @Override
  public void showError() {
    //错误，有数据显示数据，无数据显示 加载错误
    pageState = cars.size() == 0 ? 3 : 5;
    updatePageState();
  }

  @Override
  public void showDeleteSuccess() {
    //清空列表并重新加载车辆
    if (cars != null) {
      cars.clear();
      adapter.notifyDataSetChanged();
      pageState = 1;
      updatePageState();
      ((MyCarsPresenter) presenter).loadMyCars();
    }
  }
}
