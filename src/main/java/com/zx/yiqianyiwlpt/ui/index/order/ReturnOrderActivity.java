/*
 * Collects a return-order receipt: it reads node and order parameters from the launch intent,
 * shows a form for sign type, signer name, ID card number, remark and photos, and submits it
 * through SignForOrderRequest. Tapping a grid cell opens a pick-or-capture dialog that uses a pair
 * of request codes per cell. onActivityResult routes the result to handlePickResult or
 * useCapturedPhoto, which store the path, replace the cell's entry in imageUrls and call
 * uploadPhoto. A successful upload appends the server flowId and a fresh blank cell. The lists
 * handed to PhotoGridAdapter are changed in place and the adapter is then notified. Sign types
 * come from the local static-data table, with a network fallback when it is empty.
 */
package com.zx.yiqianyiwlpt.ui.index.order;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.compat.provider.FileProviderHelper;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.PhotoGridAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean;
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsListDataBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.select.ListSelectAdapter;
import com.zx.yiqianyiwlpt.select.SelectListAdapter;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.EditPicActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.SignForOrderCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.SignForOrderRequest;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * 返单回执界面
 *
 */
public class ReturnOrderActivity extends BaseActivity implements
	View.OnClickListener,SignForOrderCallback{
	/** 日志标签. */
    private String logTag = "ReturnOrderActivity";
    private String photoUrl = "";
    // 回单成功之后回单时间
    private String operationDate;
    private RecyclerView photoRecyclerView;// 照片表
    
    private StaticDataDbUtil staticDataHelper;
    private PhotoGridAdapter photoAdapter;// 照片表网格适配器
    // 回执请求参数
	private String nodeId;
	private String nodeOrder;
	private String orderId;
	private String latitude;
	private String longitude;
	private String workId;
	private String nodeType;
	private String orderRouteId;
	private String nodeName;
	/**
	 * Server flowIds of uploaded photos, in upload order; saving is refused while this is empty,
	 * and the ids are sent with the receipt.
	 */
	private ArrayList<String> flowIds;
	/**
	 * One entry per grid cell; a blank string marks an empty cell that opens the photo dialog, and
	 * a non-blank one is a local image path.
	 */
	private ArrayList<String> imageUrls;
	private SignForOrderRequest presenter;
	private EditText idCardEdit;
	private EditText remarkEdit;
	private EditText signNameEdit;
	private TextView signTypeView;
	private TextView photoTitleView;
	private TextView saveView;
	/**
	 * Index i of these two lists forms one cell's pair: pick code 301+2i with capture code 302+2i.
	 */
	private ArrayList<Integer> pickRequestCodes;
	private ArrayList<Integer> captureRequestCodes;
	/**
	 * Both maps are keyed by request code; storing a path in one blanks the partner slot in the
	 * other, so a cell holds a capture path or a pick path, not both.
	 */
	private SparseArray<String> capturePaths;
	private SparseArray<String> pickPaths;
	private String flowId;
	/**
	 * Grid position of the last tapped cell; the result handlers and the preview result (500) act
	 * on it, so it must still point at that cell when the other activity returns.
	 */
	private int selectedIndex;
	private String picFullUrl;
	private SquareCenterImageView selectedImageView;
	private String signTypeCode;
	private int captureCode;
	private int pickCode;

	/**
	 * 
	 * 设置列表集合可见性
	 * 
	 * @param size
	 * @param textView
	 * @param mOrderTypeRV
	 */
	private void setListVisibility(int size, final TextView textView,
			final RecyclerView mOrderTypeRV) {
		// Does nothing when either view is missing.
		if (textView == null || mOrderTypeRV == null) {
			return;
		}
		// A non-empty list shows the RecyclerView; an empty one hides it and shows the text view
		// instead.
		if (size > 0) {
			textView.setVisibility(View.GONE);
			mOrderTypeRV.setVisibility(View.VISIBLE);
		} else {
			mOrderTypeRV.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 
	 * 弹出图片选择对话框
	 * 
	 * @param dialog
	 * @param captureRequestCode
	 * @param pickRequestCode
	 */
    private void showPhotoDialog(final LayoutDialog dialog,
			final int captureRequestCode,final int pickRequestCode) {
    	captureCode=captureRequestCode;
    	pickCode=pickRequestCode;
    	View dialogView = dialog.getContentView();
		TextView capturePicView = (TextView) dialogView
				.findViewById(R.id.capturePicTV);
		TextView selectPicView = (TextView) dialogView
				.findViewById(R.id.selectPicTV);
		TextView cancelView = (TextView) dialogView.findViewById(R.id.cancelTV);
		cancelView.setOnClickListener(this);
		capturePicView.setOnClickListener(this);
		selectPicView.setOnClickListener(this);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		capturePicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without CAMERA permission this click only requests CAMERA and
				// WRITE_EXTERNAL_STORAGE (code 2) and does not launch the camera; the dialog is
				// dismissed in both cases.
				if (ContextCompat.checkSelfPermission(ReturnOrderActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									ReturnOrderActivity.this,
									new String[] {
											Manifest.permission.CAMERA,
											Manifest.permission.WRITE_EXTERNAL_STORAGE  },
									2);

				} else {
					startCamera(captureRequestCode);
				}
				dialog.dismiss();
			}
		});
		selectPicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern for the gallery: a missing WRITE_EXTERNAL_STORAGE permission
				// triggers a request with code 1 instead of opening the picker.
				if (ContextCompat.checkSelfPermission(ReturnOrderActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					
					ActivityCompat.requestPermissions(ReturnOrderActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} else {
					startPickImage(pickRequestCode);
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * Compresses the image and posts it with inCode 601031, the session token and an empty content
	 * map; the result decides the toast and whether the grid grows.
	 */
	private void uploadPhoto(final File file){
		new AsyncDialogTask(this) {
			public PhotoBean photoBean;

			@Override
			public void doInBackground() {
				try {
					// Compression and upload both sit inside the try, so a failure in either
					// leaves photoBean null.
					File compressedFile = FileUtils.compressImage(file.getAbsolutePath());
					Map<String, Object> params = new HashMap<String, Object>();
					Map<String, Object> content = new HashMap<String, Object>();
					params.put("inCode", "601031");
					params.put("tokenId", ApplicationInfo.getInstance()
							.getTokenId());
					params.put("content", content);

					photoBean = HttpManager.uploadFile(params, compressedFile,
							PhotoBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess() {
				// A null bean means the request threw in doInBackground, and the failure toast is
				// shown then.
				if (photoBean != null) {
					String message;
					// Status 200 with content is the only success; 501 shows the server's own
					// message and every other status a generic failure.
					if (photoBean.getStatus() == 200
							&& photoBean.getContent() != null) {
						flowId = photoBean.getContent().getFlowId();
						picFullUrl = photoBean.getContent().getPicFullUrl();
						// Adding the flowId and a new blank cell here keeps one empty cell at the
						// end. Example: imageUrls [""] becomes [p1] in setPickPath, then [p1, ""]
						// here, with flowIds [id1].
						flowIds.add(flowId);// 将上传成功的照片加入查询表中
						imageUrls.add("");
						photoAdapter.notifyDataSetChanged();
						message = getString(R.string.personal_photo_upload_success);
					} else if (photoBean.getStatus() == 501) {
						message = photoBean.getMessage();
					} else {
						message = getString(R.string.pic_post_unsuccess);
					}
					AppUtil.showToast(message);
				} else {
					AppUtil.showToast(getString(R.string.pic_post_unsuccess));
				}
			}

			@Override
			public String getMessage() {
				return getString(R.string.loading_photo);
			}
		}.execute();
	}
	/**
	 * 
	 * 开始相机
	 * 
	 * @param requestCode
	 */
	private void startCamera(int requestCode) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// Returns silently when no camera app can handle the intent.
		if (intent.resolveActivity(getPackageManager()) == null) {
			return;
		}
		// The file name is a timestamp in yyyyMMdd-HHmmss form under the icon directory, so two
		// captures in the same second get the same name.
		String iconPath = FileUtil.getIconPath()
				+ new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA)
						.format(new Date()) + ".jpg";
		// The path is stored before the camera starts, because useCapturedPhoto finds it later by
		// this request code.
		capturePaths.put(requestCode, iconPath);
		// 指定调用相机拍照后照片的储存路径
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The FileProvider Uri is passed as EXTRA_OUTPUT so the camera writes the full image to
		// iconPath instead of returning a thumbnail.
		Uri capturePicUri = FileProviderHelper.getUriForFile(this,
				new File(iconPath));

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				capturePicUri);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 
	 * 处理选中的照片的路径
	 * 
	 * @param intent
	 */
	private void handlePickedIntent(Intent intent,int captureRequestCode,int pickRequestCode,ImageView callImageView) {
		if (intent == null) {
			return;
		}
		Uri uri = resolveImageUri(intent);
		String[] pojo = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, pojo, null, null, null);
		if (cursor != null) {
			int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(colunm_index);
			 setPickPath(captureRequestCode,
			 pickRequestCode, path,callImageView);
		} else {
			// With no cursor the path cannot be resolved, so the user is asked to take a photo
			// instead.
			AppUtil.showToast("请使用拍照功能上传图片");
		}
	}
	/**
	 * 
	 * 显示签收类型对话框
	 * 
	 * @param orderTypeLists
	 */
	private void showSignTypeDialog(final List<ListSelectBean.ListSelectItem> orderTypeLists) {
		final LayoutDialog orderTypeDialog = CityPickDialogs
				.showCityPickDialog(this, R.layout.list_select_dialog);
		View mOrderTypeView = orderTypeDialog.getContentView();
		TextView cancelOrderTypeTV = (TextView) mOrderTypeView
				.findViewById(R.id.cancelTV);
		TextView topTV = (TextView) mOrderTypeView
				.findViewById(R.id.textView);
		RecyclerView mOrderTypeRV = (RecyclerView) mOrderTypeView
				.findViewById(R.id.listRV);
		NestedScrollView nestedScrollView = (NestedScrollView) 
				mOrderTypeView.findViewById(R.id.moreSV);
		RecyclerView mOrderTypeRV2 = (RecyclerView) 
				mOrderTypeView.findViewById(R.id.listMoreRV);
		// Sets the default visibility of the short list; the size check below overrides it for
		// long lists.
		setListVisibility(orderTypeLists.size(), topTV, mOrderTypeRV);
		final ListSelectAdapter orderTypeAdapter = new ListSelectAdapter(
				this, orderTypeLists);
		// More than 10 items go into the scrollable list with a plain layout manager. Ten or fewer
		// use the short list, whose layout manager sets its height to the first item's height
		// times the child count. Example: 4 items of 48 px give 192 px.
		if(orderTypeLists.size()>10){
			mOrderTypeRV.setVisibility(View.GONE);
			nestedScrollView.setVisibility(View.VISIBLE);
			mOrderTypeRV2.setLayoutManager(new LinearLayoutManager(this));
			mOrderTypeRV2.setAdapter(orderTypeAdapter);
		}else{
			nestedScrollView.setVisibility(View.GONE);
			mOrderTypeRV
				.setLayoutManager(new LinearLayoutManager(this) {
					@Override
					public void onMeasure(RecyclerView.Recycler recycler,
							RecyclerView.State state, int widthSpec,
							int heightSpec) {

						// getChildCount counts attached children, so before the first layout it is
						// 0 and the default measurement is used.
						if (getChildCount() > 0) {
							View childView = recycler.getViewForPosition(0);// 这里就是拿的第一个Item了，不管有没有ItemDecoration
							measureChild(childView, widthSpec, heightSpec);
							int measuredWidth = View.MeasureSpec.getSize(widthSpec);
							int measuredHeight = childView.getMeasuredHeight()
									* getChildCount();
							setMeasuredDimension(measuredWidth, measuredHeight);
						} else {
							super.onMeasure(recycler, state, widthSpec,
									heightSpec);
						}
					}
				});
			mOrderTypeRV.setAdapter(orderTypeAdapter);
			LogUtil.logDebug(logTag, "mOrderTypeRV");
		}
		
		orderTypeAdapter.setOnItemClickListener(new SelectListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				ListSelectBean.ListSelectItem listSelectItem = orderTypeLists.get(position);
				String orderTypeName = listSelectItem.getCodeName();
				signTypeView.setText(orderTypeName);
				// signTypeCode, not the displayed name, is what submitReceipt sends.
				signTypeCode= listSelectItem.getCodeValue();
				orderTypeDialog.dismiss();
			}
		});
		cancelOrderTypeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderTypeDialog.dismiss();
			}
		});

	}
	/**
	 * 
	 * 读取意图传递的数据
	 * 
	 */
	private void readIntentExtras() {
		// With no extras bundle every field stays null, and the nulls are passed unchanged to
		// submitReceipt.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			nodeId = mBundle.getString("nodeId");
			nodeOrder = mBundle.getString("nodeOrder");
			orderId = mBundle.getString("orderId");
			latitude = mBundle.getString("latitude");
			longitude = mBundle.getString("longitude");
			workId = mBundle.getString("workId");
			nodeType = mBundle.getString("nodeType");
			nodeName = mBundle.getString("nodeName");
			orderRouteId = mBundle.getString("orderRouteId");
		}
	}
	/**
	 * 
	 * 初始化界面
	 * 
	 */
	private void initViews() {
		staticDataHelper = StaticDataDbUtil.getInstance(this);
		View infoLL = findViewById(R.id.infoLL);
		View remarkLL = findViewById(R.id.remarkLL);
		View line4View = findViewById(R.id.line4);
		signTypeView = (TextView) findViewById(R.id.signTypeTV);
		signNameEdit = (EditText) findViewById(R.id.signNameET);
		idCardEdit = (EditText) findViewById(R.id.idCardET);
		remarkEdit = (EditText) findViewById(R.id.remarkET);
		presenter = new SignForOrderRequest(this, this);
		String barTitle = getString(R.string.return_order_title);
		// Node type "4" takes its title from nodeName and hides the info and remark sections. The
		// sign-type view gets no click listener, so signTypeCode stays null for this type.
		if ("4".equals(nodeType)) {
			barTitle = nodeName;			
			line4View.setVisibility(View.GONE);
			remarkLL.setVisibility(View.GONE);
			infoLL.setVisibility(View.GONE);
		} else {
			line4View.setVisibility(View.VISIBLE);
			remarkLL.setVisibility(View.VISIBLE);
			infoLL.setVisibility(View.VISIBLE);
			signTypeView.setOnClickListener(this);
		}
		setupTitleBar(0, this, barTitle, "", null);
		photoTitleView = (TextView) findViewById(R.id.photoTitleTV);
		// The layout's photo title is trimmed and recoloured by styleTitle.
		photoTitleView.setText(styleTitle(photoTitleView.getText().toString()
				.trim()));		
		saveView = (TextView) findViewById(R.id.saveTV);
		saveView.setOnClickListener(this);
		initPhotoList();
	}
	public Uri resolveImageUri(Intent intent) {
		Uri uri = intent.getData();

		String uriScheme = intent.getType();

		// file:// 形式的图片 uri 转为媒体库中的 content uri
		if (uri.getScheme().equals("file") && uriScheme != null && (uriScheme.contains("image/"))) {
			String path = uri.getEncodedPath();
			if (path != null) {
				path = Uri.decode(path);
				ContentResolver cr = this.getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
						.append("=?").append(")");

				Cursor cur = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						buff.toString(), new String[] { path }, null);

				int index = 0;
				int dataIdx = 0;
				// The last matching row wins; an id of 0 is treated as no match.
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					index = cur.getInt(index);
					dataIdx = index;
				}
				cur.close();

				if (dataIdx != 0) {
					uri = Uri
							.parse("content://media/external/images/media/"
									+ dataIdx);

					if (uri != null) {
						return uri;
					}
				}
			}
		}

		return uri;
	}
	/**
	 * 
	 * 风格化标题
	 * 
	 * @param content
	 * @return
	 */
	public SpannableStringBuilder styleTitle(String content) {
		// Colours the first character with the emphasis red and the rest with the normal text
		// colour. Example: a 4-character title gets spans [0,1) and [1,4). Blank input returns an
		// empty builder.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!StringUtil.isBlank(content)) {
			builder.append(content);
			builder.setSpan(
					new ForegroundColorSpan(AppUtil
							.getColorRes(R.color.theme_emphasis_red_color)), 0, 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(
					AppUtil.getColorRes(R.color.theme_text_color)), 1,
					content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return builder;
	}

	/**
	 * Failure callback from SignForOrderRequest; nothing happens, so the form stays open with its
	 * data.
	 */
	@Override
	public void onFailure() {
		
	}
	/**
	 * 
	 * 开始选择图片
	 * 
	 */
	public void startPickImage(int requestCode) {
		// The pick result arrives in onActivityResult under requestCode, which routes it to
		// handlePickResult.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 
	 * 使用拍照的图片
	 * 
	 */
	public void useCapturedPhoto(int captureRequestCode,int pickRequestCode,ImageView callImageView) {
		// resultCode is not checked. A cancelled capture is recognised only because the file is
		// absent or empty, and File.length returns 0 for a missing file.
		String path = capturePaths.get(captureRequestCode);
		if (!StringUtil.isBlank(path)
				&& (new File(path).length() != 0)) {
			setCapturePath(captureRequestCode,
					pickRequestCode, path,callImageView);
		}
	}
	/**
	 * 
	 * 将图片的路径将盛放路径对象中，并在显示列表中添加一项
	 * 
	 * @param captureRequestCode
	 *            拍照时传的请求码
	 * @param pickRequestCode
	 *            选取照片时传的请求码
	 * @param path
	 *            图片的路径
	 */
	public void setCapturePath(int captureRequestCode, int pickRequestCode,
			String path,ImageView callImageView) {
		if (StringUtil.isBlank(path)) {
			return;
		}
		// Records the capture path and blanks the pick path for the same cell.
		capturePaths.put(captureRequestCode, path);
		String pickPath = pickPaths.get(pickRequestCode);
		pickPath = "";
		pickPaths.put(pickRequestCode, pickPath);
		// 添加照片后要更新底下显示的网格列表
		imageUrls.remove(selectedIndex);
		imageUrls.add(path);
		for (int i = 0; i < imageUrls.size(); i++) {
			LogUtil.logDebug(logTag, i + "---imgUrlList+++++++++++++"
					+ imageUrls.get(i));
		}
		photoAdapter.notifyItemChanged(selectedIndex);

		/** 选择的这张图片需要上传至服务器 */
		flowId = "";
		File file = new File(path);
		uploadPhoto(file);
	}
	/**
	 * 
	 * 处理选择的图片
	 * 
	 * @param data
	 */
	public void handlePickResult(Intent data,
			int captureRequestCode, int pickRequestCode,ImageView callImageView) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// Cancelling the picker usually gives null data or a null Uri, and both end here without
		// changes.
		if (data == null) {
			return;
		}
		Uri selectedImage = data.getData();
		if (selectedImage == null) {
			return;
		}
		Cursor cursor = getContentResolver()
				.query(selectedImage, filePathColumn, null, null, null);
		if (cursor != null) {
			// The DATA column is read directly. A blank or missing path stops here; a null cursor
			// falls back to handlePickedIntent.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (StringUtil.isBlank(picturePath)) {
				return;
			}
			setPickPath(captureRequestCode,
					pickRequestCode, picturePath,callImageView);
		} else {
			handlePickedIntent(data,captureRequestCode,pickRequestCode,callImageView);
		}
	}
	/**
	 * 
	 * 处理图片点击之后的逻辑
	 * 
	 * @param sciv
	 * @param captureRequestCode 
	 * @param pickRequestCode 
	 */
	public void onPhotoClicked(SquareCenterImageView sciv,
			int captureRequestCode, int pickRequestCode) {
		// A cell with an image and a non-blank entry opens EditPicActivity (result 500) with its
		// path and index. An empty cell, or one without a drawable, opens the pick-or-capture
		// dialog.
		if (sciv.getDrawable() != null) {
			String path = capturePaths.get(captureRequestCode);
			if (StringUtil.isBlank(path) || path == null) {
				path = pickPaths.get(pickRequestCode);
			}
			if (!StringUtil.isBlank(imageUrls.get(selectedIndex))) {
				Intent intentPreview = new Intent(this,
						EditPicActivity.class);
				if (imageUrls.size() >= 1) {
					intentPreview.putExtra("imageUrl",
							imageUrls.get(selectedIndex));
					intentPreview.putExtra("indexPic", selectedIndex);
				}
				startActivityForResult(intentPreview, 500);
			} else {
				final LayoutDialog photoDialog = CityPickDialogs
						.showCityPickDialog(this, R.layout.photo_select_dialog);
				showPhotoDialog(photoDialog, captureRequestCode,
						pickRequestCode);
			}
		} else {
			final LayoutDialog photoDialog = CityPickDialogs
					.showCityPickDialog(this, R.layout.photo_select_dialog);
			showPhotoDialog(photoDialog, captureRequestCode,
					pickRequestCode);
		}
	}

	@Override
	public void onSuccess(String type, CommonInfoBean.CommonInfoContentBean commonInfoContentBean) {
		// Only flag "Y" counts as success. Type "7" shows the server's info text and other types a
		// fixed message, and then the screen closes. Any other flag keeps the form open.
		if ("Y".equals(commonInfoContentBean.getFlag())) {
			if ("7".equals(type)) {
				AppUtil.showToast(commonInfoContentBean.getInfo());
			} else {
				AppUtil.showToastRes(R.string.deal_sucess);
			}
			finish();
			operationDate = commonInfoContentBean.getOperationDate();
		} else {
			AppUtil.showToastRes(R.string.deal_fail);
		}
	}
	/**
	 * 
	 * 显示签收类型列表
	 * 
	 * @param orderTypeLists
	 */
	public void showSignTypeList(List<ListSelectBean.ListSelectItem> orderTypeLists) {
		// An empty list opens no dialog.
		if (orderTypeLists.size() > 0) {
			showSignTypeDialog(orderTypeLists);
		}
	}
	/**
	 * 
	 * 初始化照片相关的内容
	 * 
	 * 
	 */
	public void initPhotoList() {
		pickRequestCodes = new ArrayList<Integer>();
		pickRequestCodes.add(301);
		pickRequestCodes.add(303);
		pickRequestCodes.add(305);
		pickRequestCodes.add(307);
		pickRequestCodes.add(309);
		pickRequestCodes.add(311);

		captureRequestCodes = new ArrayList<Integer>();
		captureRequestCodes.add(302);
		captureRequestCodes.add(304);
		captureRequestCodes.add(306);
		captureRequestCodes.add(308);
		captureRequestCodes.add(310);
		captureRequestCodes.add(312);

		flowIds = new ArrayList<String>();
		imageUrls = new ArrayList<String>();
		capturePaths = new SparseArray<>();
		pickPaths = new SparseArray<>();
		photoRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewRV);
		// Six columns fit the six code pairs on one row.
		photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
		// The grid starts with a single blank cell, which is the first place to add a photo.
		imageUrls.add("");
		photoAdapter = new PhotoGridAdapter(this, flowIds, imageUrls, true);
		photoRecyclerView.setAdapter(photoAdapter);
		photoAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
			@Override
			public void onPhotoClick(View callImageView, int position) {
				selectedImageView = (SquareCenterImageView) callImageView;
				selectedIndex=position;
				// Only positions 0 to 4 are accepted, so the pair 311/312 is never requested from
				// a tap; tapping position 5 shows the five-photo limit.
				if (selectedIndex < 5) {
					onPhotoClicked(selectedImageView,
							captureRequestCodes.get(selectedIndex),
							pickRequestCodes.get(selectedIndex));
				} else {
					AppUtil.showToast(getString(R.string.most_five_photo_number));
				}
			}
		});
	}
	/**
	 * 
	 * 将图片的路径将盛放路径对象中，并在显示列表中添加一项
	 * 
	 * @param captureRequestCode
	 *            拍照时传的请求码
	 * @param pickRequestCode
	 *            选取照片时传的请求码
	 * @param path
	 *            图片的路径
	 */
	public void setPickPath(int captureRequestCode, int pickRequestCode,
			String path,ImageView callImageView) {
		// Mirror of setCapturePath: stores the pick path, blanks the capture path for the cell,
		// replaces the grid entry and uploads.
		pickPaths.put(pickRequestCode, path);
		String capturePath = capturePaths.get(captureRequestCode);
		capturePath = "";
		capturePaths.put(captureRequestCode, capturePath);
		imageUrls.remove(selectedIndex);
		imageUrls.add(path);
		for (int i = 0; i < imageUrls.size(); i++) {
			LogUtil.logDebug(logTag, i + "---imgUrlList+++++++++++++"
					+ imageUrls.get(i));
		}
		photoAdapter.notifyItemChanged(selectedIndex);
		/** 选择的这张图片需要上传至服务器 */
		flowId = "";
		File file = new File(path);
		uploadPhoto(file);
	}
	/**
	 * 
	 * 加载签收类型
	 * 
	 * @param codeType
	 */
	public void loadSignTypes(final String codeType) {
		// Asks the server (inCode 601007) for one code type. It uses only the first returned
		// item's listData and maps each codeName/codeValue into a ListSelectItem.
		new NetworkTask(this) {
			private StaticBean staticBean;

			@Override
			public void loadData() {
				List<String> codeTypeList = new ArrayList<String>();
				codeTypeList.add(codeType);
				Map<String, List<String>> contentMap = new HashMap<String, List<String>>();
				contentMap.put("codeType", codeTypeList);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("inCode",
						"601007");
				params.put("tokenId", ApplicationInfo.getInstance()
						.getTokenId());
				params.put("content", contentMap);
				try {
					staticBean = HttpManager
							.postRequest(ReturnOrderActivity.this, params,
									StaticBean.class, false);
					// A non-200 status, missing items or an empty list ends quietly with no
					// dialog; exceptions are swallowed as well.
					if (staticBean != null && staticBean.getStatus() == 200) {
						List<StaticItemsBean> staticItemsBeans = staticBean
								.getContent().getItems();
						if (staticItemsBeans != null
								&& staticItemsBeans.size() > 0) {
							List<StaticItemsListDataBean> listDatas = staticItemsBeans
									.get(0).getListData();
							if (listDatas != null && listDatas.size() > 0) {
								final List<ListSelectBean.ListSelectItem> orderTypeLists = new ArrayList<ListSelectBean.ListSelectItem>();
								for (StaticItemsListDataBean listDataBean : listDatas) {
									ListSelectBean listSelectBean = new ListSelectBean();
									ListSelectBean.ListSelectItem listSelectItem = listSelectBean.new ListSelectItem();
									listSelectItem.setCodeName(listDataBean
											.getCodeName());
									listSelectItem.setCodeValue(listDataBean
											.getCodeValue());
									orderTypeLists.add(listSelectItem);
								}
								// The dialog is opened through AppUtil.runOnMainThread rather than
								// directly from loadData.
								AppUtil.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										showSignTypeList(orderTypeLists);								
									}
								});
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onResult() {
			}
		}.startTask();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Odd codes are pick results and even codes are capture results; each case passes its
		// partner code, so the other half of the pair is cleared.
		switch (requestCode) {
		case 301:
			handlePickResult(data,302,
					301,selectedImageView);
			break;
		case 302:
			useCapturedPhoto(302,
					301,selectedImageView);
			break;
		case 303:
			handlePickResult(data,	304,
					303,selectedImageView);
			break;
		case 304:
			useCapturedPhoto(	304,
					303,selectedImageView);
			break;
		case 305:
			handlePickResult(data,306,
					305,selectedImageView);
			break;
		case 306:
			useCapturedPhoto(306,
					305,selectedImageView);
			break;
		case 307:
			handlePickResult(data,308,
					307,selectedImageView);
			break;
		case 308:
			useCapturedPhoto(308,
					307,selectedImageView);
			break;
		case 309:
			handlePickResult(data,310,
					309,selectedImageView);
			break;
		case 310:
			useCapturedPhoto(310,
					309,selectedImageView);
			break;
		case 311:
			handlePickResult(data,312,
					311,selectedImageView);
			break;
		case 312:
			useCapturedPhoto(312,
					311,selectedImageView);
			break;
		// On RESULT_OK from the preview, the cell's path is removed. If that index has a flowId,
		// the id is removed too; otherwise a blank cell is appended. Example: [p1, p2, ""] with
		// [a, b], index 1 gives [p1, ""] with [a].
		case 500:
			if (resultCode == RESULT_OK) {
				int index = selectedIndex;
				imageUrls.remove(index);
				if (flowIds.size() - 1 >= index) {
					flowIds.remove(index);
				} else {
					imageUrls.add("");
				}
				photoAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftLL:
			finish();
			break;
		case R.id.saveTV:
			String signPerson = signNameEdit.getText().toString().trim();// 签收人
			String signType = signTypeView.getText().toString().trim();// 送货类型
			String idCardNumber = idCardEdit.getText().toString().trim();// 身份证号码
			String remarks = remarkEdit.getText().toString().trim();// 备注
			String picUrl = "";
			// At least one uploaded photo is required. picUrl is sent empty because the photos
			// travel as flowIds.
			if (flowIds.size() == 0) {
				AppUtil.showToastRes(R.string.photo_hint);
				return;
			}
			presenter.submitReceipt(picUrl, idCardNumber, flowIds, nodeId,
					nodeOrder, orderId, orderRouteId, remarks,
					signPerson, signTypeCode,
					"", "", workId, "", latitude, longitude, nodeType);

			break;
		case R.id.signTypeTV:
			// Code type "21" is read from the local table first. An empty result falls back to
			// loadSignTypes, which shows the dialog when the data arrives.
			List<ListSelectBean.ListSelectItem> orderTypeLists=staticDataHelper.getListSelectItems("21");
			int size=orderTypeLists.size();
			LogUtil.logDebug(logTag,"size:"+size);
			LogUtil.logDebug(logTag, "goodsTypeLists:"+orderTypeLists.toString());
			if(size==0){
				loadSignTypes("21");
			}else{
				
				showSignTypeDialog(orderTypeLists);
			}
			
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the view lookups in initViews. readIntentExtras must run
		// first because nodeType decides which sections are shown.
		setContentView(R.layout.activity_return_order);
		readIntentExtras();
		// ADJUST_PAN moves the window instead of resizing it when the keyboard opens over the form
		// fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initViews();
	}

}
