/*
 * Loads one exception record from the server and fills a read-only detail screen with it. onCreate
 * takes exceptionId from the intent and binds the views in initViews. Every onResume calls
 * loadDetail, which sends request code 621052 in its background step and, on success, hands the
 * response content to showDetail. showDetail writes the text fields, fills or hides the two image
 * grids and the trajectory list, and switches between an expense-reimbursement layout and a route
 * layout, chosen by the record's exception type.
 */
package com.zx.yiqianyiwlpt.ui.index.exceptionmanage;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.image.ImageAdapter;
import com.zx.yiqianyiwlpt.adapter.image.TrajectoryAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ExcepDetailBean;
import com.zx.yiqianyiwlpt.bean.ExcepDetailContentBean;
import com.zx.yiqianyiwlpt.bean.ExcepDetailItemsBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异常详情
 */
public class ExceptionDetailsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Sent as the request's exceptionId. It is null when the intent had no extras, and "" when the
	 * extras lack the key.
	 */
	private String exceptionId;
	private TextView exceptionOrderTV,goodsStatusTV,processingStateTV,timeTV,lineAddTV,orderNumTV,companyTV,goodsNameTV,exceptionContentTV,exceptionNumTV,stateTV,responsibilityTV;
	private TextView batchNumTV,endWorkNameTV,feeAmountTV,feeTypeNameTV;
	private GridView exceptGridView,exceptDealGridView;

	// -----时间轨迹
	private RecyclerView recyclerView;

	// 线路
	private LinearLayout lineLayout;
	// 报销线路--隐藏项
	private LinearLayout batchNumLayout,companyLayout,endWorkNameLayout,feeAmountLayout,feeTypeNameLayout,exceptionNumLayout,resultLayout;
	private TextView exceptionContentTitleTV;

	/**
	 * Runs in onCreate, before onResume triggers loadDetail, so every view that showDetail writes
	 * to is bound by then.
	 */
	private void initViews(){
		exceptionOrderTV = (TextView)findViewById(R.id.exceptionOrederTV);
		goodsStatusTV = (TextView)findViewById(R.id.goodsStatTV);
		processingStateTV = (TextView)findViewById(R.id.processingStateTV);
		timeTV = (TextView)findViewById(R.id.timeTV);
		lineAddTV = (TextView)findViewById(R.id.lineAddTV);
		orderNumTV = (TextView)findViewById(R.id.orderNumTV);
		companyTV = (TextView)findViewById(R.id.companyTV);
		goodsNameTV = (TextView)findViewById(R.id.goodsNameTV);
		exceptionContentTV = (TextView)findViewById(R.id.excptionContentTV);
		exceptionNumTV = (TextView)findViewById(R.id.exceptionNumTV);
		stateTV = (TextView)findViewById(R.id.stateTV);
		responsibilityTV = (TextView)findViewById(R.id.responsibilityTV);
		//异常相关图片
		exceptGridView = (GridView)findViewById(R.id.exceptGV);
		//异常处理图片
		exceptDealGridView = (GridView)findViewById(R.id.exceptDealGV);

		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));

		lineLayout = (LinearLayout)findViewById(R.id.lineLL);
		batchNumLayout = (LinearLayout)findViewById(R.id.batchNumLL);
		batchNumTV = (TextView)findViewById(R.id.batchNumTV);
		companyLayout = (LinearLayout)findViewById(R.id.companyLL);
		endWorkNameLayout = (LinearLayout)findViewById(R.id.endWorkNameLL);
		endWorkNameTV = (TextView)findViewById(R.id.endWorkNameTV);
		feeAmountLayout = (LinearLayout)findViewById(R.id.feeAmountLL);
		feeAmountTV = (TextView)findViewById(R.id.feeAmountTV);
		feeTypeNameLayout = (LinearLayout)findViewById(R.id.feeTypeNameLL);
		feeTypeNameTV = (TextView)findViewById(R.id.feeTypeNameTV);
		exceptionContentTitleTV = (TextView)findViewById(R.id.excptionContentTitleTV);
		exceptionNumLayout = (LinearLayout)findViewById(R.id.exceptionNumLL);
		resultLayout = (LinearLayout)findViewById(R.id.resultLL);
	}

	private void showDetail(ExcepDetailContentBean excepDetailContentBean){
		exceptionOrderTV.setText(excepDetailContentBean.getExceptionNum());
		goodsStatusTV.setText(excepDetailContentBean.getExceptionTypeName());
		processingStateTV.setText(excepDetailContentBean.getHandleStatusName());
		timeTV.setText(excepDetailContentBean.getCreateDate());
		String startAddStr = excepDetailContentBean.getSourceAddress();
		List<String> middleStrs = excepDetailContentBean.getMidwayAddressList();
		String endAddStr = excepDetailContentBean.getDestAddress();
		String lineAdd = excepDetailContentBean.getRouteName();
		lineAddTV.setText(lineAdd);
		orderNumTV.setText(excepDetailContentBean.getOrderNum());
		companyTV.setText(excepDetailContentBean.getTenantName());
		goodsNameTV.setText(excepDetailContentBean.getCustName());
		exceptionContentTV.setText(excepDetailContentBean.getNotes());
		exceptionNumTV.setText(excepDetailContentBean.getExceptionCount());
		stateTV.setText("状态：" + excepDetailContentBean.getHandleStatusName());
		responsibilityTV.setText("责任方：" + excepDetailContentBean.getDutyObjName());

		List<String> exceptGridImageList = new ArrayList<String>();
		// A grid is shown only when its list is non-null and non-empty, so a record without images
		// leaves no blank grid. A new ImageAdapter is built on each call, so a reload replaces the
		// old images.
		if(excepDetailContentBean.getImagesArray() != null && excepDetailContentBean.getImagesArray().size() > 0){
			exceptGridImageList = excepDetailContentBean.getImagesArray();
			ImageAdapter imageAdapter = new ImageAdapter(ExceptionDetailsActivity.this, exceptGridImageList);
			exceptGridView.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
			exceptGridView.setVisibility(View.VISIBLE);
		}else{
			exceptGridView.setVisibility(View.GONE);
		}

		List<String> dealGridImageList = new ArrayList<String>();
		if(excepDetailContentBean.getExceptionDualImageArray() != null && excepDetailContentBean.getExceptionDualImageArray().size() > 0){
			dealGridImageList = excepDetailContentBean.getExceptionDualImageArray();
			ImageAdapter imageAdapter = new ImageAdapter(ExceptionDetailsActivity.this, dealGridImageList);
			exceptDealGridView.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
			exceptDealGridView.setVisibility(View.VISIBLE);
		}else{
			exceptDealGridView.setVisibility(View.GONE);
		}

		//如果是费用报销，隐藏线路项
		if((ServerConfig.appCode + "").equals(excepDetailContentBean.getExceptionType())){
			lineLayout.setVisibility(View.GONE);
			batchNumLayout.setVisibility(View.VISIBLE);
			companyLayout.setVisibility(View.GONE);
			endWorkNameLayout.setVisibility(View.VISIBLE);
			feeAmountLayout.setVisibility(View.VISIBLE);
			feeTypeNameLayout.setVisibility(View.VISIBLE);
			exceptionNumLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			
			batchNumTV.setText(excepDetailContentBean.getBatchNum());
			endWorkNameTV.setText(excepDetailContentBean.getEndWorkName());
			feeAmountTV.setText(excepDetailContentBean.getFeeAmount());
			feeTypeNameTV.setText(excepDetailContentBean.getFeeTypeName());
			exceptionContentTitleTV.setText("报销备注：");
		}else{
			// Each of the eight row layouts gets a visibility in both branches, so after a reload
			// of a different type no row from the other layout stays visible.
			lineLayout.setVisibility(View.VISIBLE);
			batchNumLayout.setVisibility(View.GONE);
			companyLayout.setVisibility(View.VISIBLE);
			endWorkNameLayout.setVisibility(View.GONE);
			feeAmountLayout.setVisibility(View.GONE);
			feeTypeNameLayout.setVisibility(View.GONE);
			exceptionNumLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.VISIBLE);
		}
		List<ExcepDetailItemsBean> items = new ArrayList<ExcepDetailItemsBean>();
		items = excepDetailContentBean.getExceptionDualArray();
		// The time-trajectory list is shown only when it has items. The adapter receives the items
		// both in its constructor and through setData before it is notified.
		if(items != null && items.size() > 0){
			TrajectoryAdapter trajectoryAdapter = new TrajectoryAdapter(this, items);
			recyclerView.setAdapter(trajectoryAdapter);
			trajectoryAdapter.setData(items);
			trajectoryAdapter.notifyDataSetChanged();
			recyclerView.setVisibility(View.VISIBLE);
		}else{
			recyclerView.setVisibility(View.GONE);
		}
	}

	private void loadDetail(){
		AsyncDialogTask task = new AsyncDialogTask(ExceptionDetailsActivity.this){

			// Holds the response between the two steps of this anonymous task: doInBackground
			// fills it and onSuccess reads it. It stays null if postRequest throws or returns
			// null.
			private ExcepDetailBean detailResult;

			@Override
			public void doInBackground() {
				Map<String,Object> content = new HashMap<String, Object>();
				content.put("exceptionId", exceptionId);

				Map<String, Object> params = new HashMap<String, Object>();
				// Request code 621052 selects the detail query. The token comes from the shared
				// ApplicationInfo session, and content carries only exceptionId.
				params.put("inCode", "621052");
				params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", content);
				try {
					detailResult = HttpManager.postRequest(ExceptionDetailsActivity.this, params, ExcepDetailBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				if (detailResult != null) {
					// Only a 200 with non-null content fills the screen; a 200 without content
					// changes nothing. Status 501 shows the server's own message, any status not
					// otherwise listed shows server_error, and a null result shows server_busy.
					if(detailResult.getStatus() == 200){
						if(detailResult.getContent() != null){
							showDetail(detailResult.getContent());
						}
					}else if(detailResult.getStatus() == 403 || detailResult.getStatus() == 505 ){
						// 这两种状态不做处理
					}else if(detailResult.getStatus() == 501){
						AppUtil.showToast(detailResult.getMessage());
					} else {
						AppUtil.showToastRes(R.string.server_error);
					}
				} else {
					AppUtil.showToastRes(R.string.server_busy);
				}
			}
			@Override
			public String getMessage() {
				return "";
			}
		};
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This activity is passed to setupTitleBar in onCreate, and only the leftLL id closes the
		// screen.
		case R.id.leftLL:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_details);

		setupTitleBar(0, this, getString(R.string.exception_details), "", null);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			exceptionId = bundle.getString("exceptionId","");
		}
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every onResume does the first load after onCreate and refreshes the record
		// each time the user comes back to this screen.
		loadDetail();
	}
}
