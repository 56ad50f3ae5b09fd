/*
 * Builds and submits an exception feedback report for an order, with optional photos and, for one
 * exception type, a reimbursement claim. The user picks an exception type from dictionary code
 * type "1". Choosing the type whose code equals ServerConfig.appCode switches the form to
 * reimbursement mode, which needs a waybill chosen in SelPreOrderActivity, an amount and a
 * reimbursement type (code type "11"). Each photo slot in the grid maps to a pair of request
 * codes. A photo returned from the camera or gallery is uploaded at once, and the returned flowId
 * is collected in imageIds, which submitFeedback sends with the form. Slot clicks record
 * currentPosition and currentImageView, and onActivityResult depends on them when the photo comes
 * back.
 */
package com.zx.yiqianyiwlpt.ui.index.exceptionmanage;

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
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.PhotoGridAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.ConsignmentDetailBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean.ListSelectItem;
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsListDataBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.select.SelectListAdapter;
import com.zx.yiqianyiwlpt.select.ListSelectAdapter;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.preOrder.SelPreOrderActivity;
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
 * 异常反馈
 */

public class ExceptionBackActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Order the feedback is filed against, read from the launching intent and sent as "orderId" on
     * submit; it also goes to SelPreOrderActivity.
     */
    private String orderId;
    private String orderState;
    /**
     * Last request-code pair handed to showPhotoSelectDialog; the dialog's own listeners use their
     * final parameters, not these fields.
     */
    private int captureCode,pickCode;
    private StaticDataDbUtil dataManager;// 数据库操作
    private RelativeLayout typeRL,numRL,orderNumRL,custRL;// 异常类型、异常件数、运单号、客户名
    private RelativeLayout beginWorkNameRL,takeCustRL,endWorkNameRL,feeAmountRL;// 始发点、揽件客户、终点、报销金额
    private RelativeLayout feeTypeRL;// 报销类型
    private TextView orderNumTV,custTV,beginWorkNameTV,takeCustTV,endWorkNameTV;
    private TextView typeTV;// 异常类型
    private TextView feeTypeTV,remarkTitleTV;// 报销类型、备注标题
    private View numLine,orderNumLine,custLine;// 异常件数、运单号、客户名
    private View beginWorkNameLine,takeCustLine,endWorkNameLine,feeTypeLine;// 始发点、揽件客户、终点、报销类型
    private EditText remarkET,feeAmountET;// 备注、报销金额
    private EditText numET;// 异常件数
    private TextView submitTV;// 提交

    /**
     * Dictionary code value of the chosen exception type; blank until a type is picked, which
     * blocks submit.
     */
    private String exceptionType;// 异常类型
    /**
     * Stays null until a waybill is returned with request code 10000; reimbursement submit refuses
     * to proceed while it is null.
     */
    private Long feeOrderId;// 报销单ID
    private Integer feeAmount;// 报销金额(单位：分)
    private Integer feeType;// 报销类型
    /**
     * Parsed from a string extra defaulting to "0", so a missing extra gives 0 while a non-numeric
     * one throws during onCreate.
     */
    private int workType;
    private long orderRouteId;// 班次ID
    private String workName;// 工作点名称
    /**
     * Taken from the chosen waybill and sent only in reimbursement mode.
     */
    private int orderType;

    //异常反馈提交参数
    private String exceptionNumber, notes;


    /**
     * picPathArray is keyed by the even request codes and holds camera output paths; picUrlArray
     * is keyed by the odd codes and holds gallery paths. Storing one side blanks the other side
     * for the same slot.
     */
    private SparseArray<String> picPathArray,	picUrlArray;
    /**
     * Parallel lists indexed by slot position: slot 0 uses 301 and 302, slot 1 uses 303 and 304,
     * up to slot 5 with 311 and 312.
     */
    private ArrayList<Integer> captureRequestCodes, pickRequestCodes;
    private RecyclerView horizontalRecycler;
    /**
     * Server flowIds of uploaded photos, in upload order; this list is what submit sends as
     * "imagesArray".
     */
    private ArrayList<String> imageIds;// 图片ID
    /**
     * Local paths shown in the grid, normally ending with a "" entry that acts as the empty add
     * slot. Both lists go to PhotoGridAdapter, and the code notifies the adapter after changing
     * them.
     */
    private ArrayList<String> imgUrlList;
    private PhotoGridAdapter photoAdapter;
    private String picUrls = "";// 已上传图片ID，逗号分隔
    private String flowId,picUrl;
    /**
     * Index of the last clicked grid slot, read again when the camera, gallery or edit screen
     * returns.
     */
    private int currentPosition;
    private SquareCenterImageView currentImageView;

    /**
     * Reads the launch extras before initViews, because initViews puts workName into the end-point
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_back);
        setupTitleBar(0, this, getString(R.string.exception_back), "", null);
        // Pan mode moves the window so the focused field stays visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // With no extras, orderId and workName stay null and the numeric fields stay 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            orderId = bundle.getString("orderId", "");
            orderState = bundle.getString("orderState", "");
            workType = Integer.parseInt(bundle.getString("workType", "0"));
            orderRouteId = Long.parseLong(bundle.getString("orderRouteId", "0"));
            workName = bundle.getString("workName", "");
        }

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds the form views, starts every reimbursement row hidden so the form opens in plain
     * exception mode, then builds the photo grid.
     */
    private void initViews() {
        dataManager = StaticDataDbUtil.getInstance(this);
        typeRL = (RelativeLayout) findViewById(R.id.typeRL);
        typeTV = (TextView) findViewById(R.id.typeTV);
        remarkET = (EditText) findViewById(R.id.remarkET);
        numRL = (RelativeLayout) findViewById(R.id.numRL);
        orderNumRL = (RelativeLayout) findViewById(R.id.orderNumRL);
        custRL = (RelativeLayout) findViewById(R.id.custRL);
        beginWorkNameRL = (RelativeLayout) findViewById(R.id.beginWorkNameRL);
        takeCustRL = (RelativeLayout) findViewById(R.id.takeCustRL);
        endWorkNameRL = (RelativeLayout) findViewById(R.id.endWorkNameRL);
        feeAmountRL = (RelativeLayout) findViewById(R.id.feeAmountRL);
        feeTypeRL = (RelativeLayout) findViewById(R.id.feeTypeRL);
        orderNumTV = (TextView) findViewById(R.id.orderNumTV);
        custTV = (TextView) findViewById(R.id.custTV);
        beginWorkNameTV = (TextView) findViewById(R.id.beginWorkNameTV);
        takeCustTV = (TextView) findViewById(R.id.takeCustTV);
        endWorkNameTV = (TextView) findViewById(R.id.endWorkNameTV);
        feeTypeTV = (TextView) findViewById(R.id.feeTypeTV);
        numLine = findViewById(R.id.numLine);
        orderNumLine = findViewById(R.id.orderNumLine);
        custLine = findViewById(R.id.custLine);
        beginWorkNameLine = findViewById(R.id.beginWorkNameLine);
        takeCustLine = findViewById(R.id.takeCustLine);
        endWorkNameLine = findViewById(R.id.endWorkNameLine);
        feeTypeLine = findViewById(R.id.feeTypeLine);
        feeAmountET = (EditText) findViewById(R.id.feeAmountET);
        remarkTitleTV = (TextView) findViewById(R.id.remarkTitleTV);
        submitTV = (TextView) findViewById(R.id.submitTV);
        numET = (EditText) findViewById(R.id.numET);

        // Only these four rows react to taps; the rows that show waybill details are display-only.
        typeRL.setOnClickListener(this);
        orderNumRL.setOnClickListener(this);
        feeTypeRL.setOnClickListener(this);
        submitTV.setOnClickListener(this);

        orderNumLine.setVisibility(View.GONE);
        orderNumRL.setVisibility(View.GONE);
        custLine.setVisibility(View.GONE);
        custRL.setVisibility(View.GONE);
        beginWorkNameLine.setVisibility(View.GONE);
        beginWorkNameRL.setVisibility(View.GONE);
        takeCustLine.setVisibility(View.GONE);
        takeCustRL.setVisibility(View.GONE);
        endWorkNameLine.setVisibility(View.GONE);
        endWorkNameRL.setVisibility(View.GONE);
        feeAmountRL.setVisibility(View.GONE);
        feeTypeLine.setVisibility(View.GONE);
        feeTypeRL.setVisibility(View.GONE);

        // Seeds the end-point field with the work point name; a chosen waybill later replaces it
        // with its end address.
        endWorkNameTV.setText(workName);

        initImageGrid();
    }

    /**
     * 有数据时显示列表，否则显示提示文字
     */
    private void toggleListVisibility(int size, TextView moreTV, 
                                      RecyclerView listRV) {
        // Does nothing unless both views exist. Example: size 0 hides listRV and shows the hint
        // text instead.
        if (moreTV != null && listRV != null) {
            if (size > 0) {
                moreTV.setVisibility(View.GONE);
                listRV.setVisibility(View.VISIBLE);
            }
            else {
                listRV.setVisibility(View.GONE);
                moreTV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the back area, the exception-type row, the waybill row, the reimbursement-type row
     * and the submit button.
     */
    @Override
    public void onClick(View v) {
        List<ListSelectItem> list;
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.typeRL:// 异常类型
                // Reads cached dictionary items for code type "1" from the local database; an
                // empty cache triggers a server fetch that opens the dialog when the items arrive.
                list = dataManager.getListSelectItems("1");
                int size = list.size();
                LogUtil.logDebug("ExceptionBackActivity", "size:" + size);
                LogUtil.logDebug("ExceptionBackActivity", "goodsTypeLists:" + list.toString());
                if (size == 0) {
                    loadDictItems("1");
                } else {
                    showListSelectDialog(list, "1");
                }
                break;
            case R.id.orderNumRL:// 运单号
                // The result comes back to onActivityResult under request code 10000.
                Intent intent_orderNum = new Intent(ExceptionBackActivity.this, SelPreOrderActivity.class);
                intent_orderNum.putExtra("orderId", orderId);
                startActivityForResult(intent_orderNum,10000);
                break;

            case R.id.feeTypeRL:// 报销类型
                list = dataManager.getListSelectItems("11");
                if (list.size() == 0) {
                    loadDictItems("11");
                } else {
                    showListSelectDialog(list, "11");
                }
                break;
            case R.id.submitTV:// 提交反馈
                // Trimmed input is stored in fields because submitFeedback reads them from its
                // background task.
                exceptionNumber = numET.getText().toString().trim();
                notes = remarkET.getText().toString().trim();

                // An exception type is checked first, before any mode-specific check.
                if(StringUtil.isBlank(exceptionType)){
                    AppUtil.showToast("\u8bf7\u9009\u62e9\u5f02\u5e38\u7c7b\u578b");
                    break;
                }

                // Reimbursement mode requires, in this order, a waybill, an amount and a
                // reimbursement type; the remark is optional here.
                if (("" + ServerConfig.appCode).equals(exceptionType)) {
                    if(feeOrderId == null){
                        AppUtil.showToast("\u8bf7\u9009\u62e9\u8fd0\u5355");
                        break;
                    }

                    if(StringUtil.isBlank(feeAmountET.getText().toString().trim())){
                        AppUtil.showToast("\u8bf7\u8f93\u5165\u62a5\u9500\u91d1\u989d");
                        break;
                    }
                    // Converts whole yuan to fen. Example: "12" becomes 1200. Text that is not an
                    // integer throws NumberFormatException here.
                    feeAmount = Integer.parseInt(feeAmountET.getText().toString().trim()) * 100;

                    if(feeType == null){
                        AppUtil.showToast("\u8bf7\u9009\u62e9\u62a5\u9500\u7c7b\u578b");
                        break;
                    }

                    submitFeedback();
                } else {

                    // Joins the flowIds with commas and drops the final comma. Example: [a, b]
                    // gives "a,b," and then "a,b". With no photos, picUrls keeps its previous
                    // value.
                    if (imageIds != null && imageIds.size() > 0) {
                        picUrls = "";
                        for (int i = 0; i < imageIds.size(); i++) {
                            picUrls += imageIds.get(i) + ",";
                        }
                        picUrls = picUrls.substring(0, picUrls.length() - 1);
                    }

                    // In plain exception mode the remark is required and photos are optional.
                    if (StringUtil.isBlank(notes)) {
                        AppUtil.showToast("\u8bf7\u8f93\u5165\u5907\u6ce8\uff01");
                        break;
                    }

                    submitFeedback();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 显示列表选择对话框
     *
     * @param type "1"：异常类型；"11"：报销类型
     */
    private void showListSelectDialog(final List<ListSelectBean.ListSelectItem> items, final String type) {
        // Builds a one-off selection dialog from list_select_dialog; each call makes new views and
        // a new adapter.
        final LayoutDialog dialog = CityPickDialogs.showCityPickDialog(this, R.layout.list_select_dialog);
        View v = dialog.getContentView();
        TextView cancelTV = (TextView) v.findViewById(R.id.cancelTV);
        TextView moreTV = (TextView) v.findViewById(R.id.textView);
        RecyclerView listRV = (RecyclerView) v.findViewById(R.id.listRV);
        NestedScrollView moreSV = (NestedScrollView) v.findViewById(R.id.moreSV);
        RecyclerView listMoreRV = (RecyclerView) v.findViewById(R.id.listMoreRV);

        // Runs before the size check, so for more than ten items the branch below hides listRV
        // again and the scrolling container takes over.
        toggleListVisibility(items.size(), moreTV, listRV);

        // 设置列表数据
        final ListSelectAdapter selectListAdapter = new ListSelectAdapter(this, items);
        // Lists longer than ten items go into a RecyclerView inside the NestedScrollView; shorter
        // lists use listRV with the layout manager below.
        if (items.size() > 10) {
            listRV.setVisibility(View.GONE);
            moreSV.setVisibility(View.VISIBLE);
            listMoreRV.setLayoutManager(new LinearLayoutManager(this));
            listMoreRV.setAdapter(selectListAdapter);
        } else {
            moreSV.setVisibility(View.GONE);
            // Sizes the list to fit all of its rows: the first row's height times the child count.
            // Example: 4 rows of 120 px measure 480 px high. It assumes every row is as tall as
            // the first.
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this){
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                    if (getChildCount() > 0) {
                        View view = recycler.getViewForPosition(0);
                        measureChild(view, widthSpec, heightSpec);
                        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight() * getChildCount());
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                    }
                }
            };
            listRV.setLayoutManager(linearLayoutManager);
            listRV.setAdapter(selectListAdapter);
            LogUtil.logDebug("ExceptionBackActivity", "mOrderTypeRV");
        }
        selectListAdapter.setOnItemClickListener(new SelectListAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(int position) {
                // items is the same list the adapter displays, so a position maps directly to the
                // tapped entry.
                ListSelectItem listSelectItem = items.get(position);
                String codeName = listSelectItem.getCodeName();
                if ("1".equals(type)) {// 异常类型
                    typeTV.setText(codeName);
                    exceptionType = listSelectItem.getCodeValue();

                    // Shows the waybill, customer, start, pickup customer, end, amount and
                    // reimbursement-type rows and hides the piece-count row; the remark title and
                    // hint switch to the reimbursement wording. Any other type reverses this.
                    if (("" + ServerConfig.appCode).equals(listSelectItem.getCodeValue())) {
                        numLine.setVisibility(View.GONE);
                        numRL.setVisibility(View.GONE);
                        orderNumLine.setVisibility(View.VISIBLE);
                        orderNumRL.setVisibility(View.VISIBLE);
                        custLine.setVisibility(View.VISIBLE);
                        custRL.setVisibility(View.VISIBLE);
                        beginWorkNameLine.setVisibility(View.VISIBLE);
                        beginWorkNameRL.setVisibility(View.VISIBLE);
                        takeCustLine.setVisibility(View.VISIBLE);
                        takeCustRL.setVisibility(View.VISIBLE);
                        endWorkNameLine.setVisibility(View.VISIBLE);
                        endWorkNameRL.setVisibility(View.VISIBLE);
                        feeAmountRL.setVisibility(View.VISIBLE);
                        feeTypeLine.setVisibility(View.VISIBLE);
                        feeTypeRL.setVisibility(View.VISIBLE);

                        remarkTitleTV.setText("\u62a5\u9500\u5907\u6ce8");
                        remarkET.setHint("\u8bf7\u8f93\u5165\u62a5\u9500\u5907\u6ce8...");
                    } else {
                        numLine.setVisibility(View.VISIBLE);
                        numRL.setVisibility(View.VISIBLE);
                        orderNumLine.setVisibility(View.GONE);
                        orderNumRL.setVisibility(View.GONE);
                        custLine.setVisibility(View.GONE);
                        custRL.setVisibility(View.GONE);
                        beginWorkNameLine.setVisibility(View.GONE);
                        beginWorkNameRL.setVisibility(View.GONE);
                        takeCustLine.setVisibility(View.GONE);
                        takeCustRL.setVisibility(View.GONE);
                        endWorkNameLine.setVisibility(View.GONE);
                        endWorkNameRL.setVisibility(View.GONE);
                        feeAmountRL.setVisibility(View.GONE);
                        feeTypeLine.setVisibility(View.GONE);
                        feeTypeRL.setVisibility(View.GONE);

                        remarkTitleTV.setText("\u5f02\u5e38\u63cf\u8ff0");
                        remarkET.setHint("\u8bf7\u8f93\u5165\u5f02\u5e38\u63cf\u8ff0...");
                    }
                } else if("11".equals(type)) {// 报销类型
                    feeTypeTV.setText(codeName);
                    // Reimbursement codes must be numeric strings, or parseInt throws here.
                    feeType = Integer.parseInt(listSelectItem.getCodeValue());
                }

                // Any tap on an item closes the dialog, for either list type.
                dialog.dismiss();
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 拍照
     *
     * @param captureCode
     */
    private void capturePhoto(int captureCode) {
        // Does nothing when no app can take the capture intent.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The file name is a second-resolution timestamp under the icon directory, so two
            // captures in the same second reuse one path.
            String date = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
            String fileName = FileUtil.getIconPath() + date + ".jpg";
            // The path is stored under the request code before launching, because the camera
            // returns no path; displayCachedImage reads it back from picPathArray using the same
            // code.
            picPathArray.put(captureCode, fileName);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The camera app writes into this file through a content Uri built for it.
            Uri photoUri = com.compat.provider.FileProviderHelper.getUriForFile(this, new File(fileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, captureCode);
        }
    }

    /**
     * 从相册选取图片
     *
     * @param pickCode
     */
    public void pickPhoto(int pickCode) {
        // The result, handled by handlePickedImage, carries a content Uri for the chosen image.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickCode);
    }

    /**
     * 显示拍照/相册选择对话框
     *
     * @param dialog
     * @param captureCode
     * @param pickCode
     */
    private void showPhotoSelectDialog(final LayoutDialog dialog,
                                       final int captureCode, final int pickCode) {
        // The parameters are used by position, so the value here called captureCode is the even
        // pick-list code, and the camera result uses it. Example for slot 0: the camera launches
        // with 302 and the gallery with 301.
        this.captureCode = captureCode;
        this.pickCode = pickCode;
        View v = dialog.getContentView();
        TextView capturePicTV = (TextView) v.findViewById(R.id.capturePicTV);
        TextView selectPicTV = (TextView) v.findViewById(R.id.selectPicTV);
        TextView cancelTV = (TextView) v.findViewById(R.id.cancelTV);
        // These three listeners are replaced by the anonymous ones set below, because a view keeps
        // only its last click listener.
        cancelTV.setOnClickListener(this);
        capturePicTV.setOnClickListener(this);
        selectPicTV.setOnClickListener(this);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        capturePicTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, this tap only requests CAMERA and storage (request 2)
                // and does not launch the camera; the dialog closes either way.
                if(!(ContextCompat.checkSelfPermission(ExceptionBackActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)){
                    ActivityCompat.requestPermissions(ExceptionBackActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }else {
                    capturePhoto(captureCode);
                }

                dialog.dismiss();
            }
        });

        selectPicTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission, this tap only requests it (request 1) and does not
                // open the gallery.
                if(!(ContextCompat.checkSelfPermission(ExceptionBackActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)){
                    ActivityCompat.requestPermissions(ExceptionBackActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }else {
                    pickPhoto(pickCode);
                }

                dialog.dismiss();
            }
        });
    }


    /**
     * Only file: Uris with an image type, or with no type, are rewritten; every other Uri is
     * returned unchanged. The decoded path is looked up in the MediaStore images table.
     */
    public Uri resolveImageUri(Intent data) {
        Uri imageFileUri = data.getData();
        String type = data.getType();
        if (imageFileUri.getScheme().equals("file") && (type == null || type.contains("image/"))) {
            String path = imageFileUri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
                        .append("=").append("?").append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                // If several rows match, the last row's _ID wins; 0 means no match, and the file:
                // Uri is kept.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur
                            .getInt(cur
                                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                if (index != 0) {
                    // Builds the media content Uri for the found row, such as
                    // ".../images/media/42" for _ID 42.
                    Uri uri_temp = Uri.parse("content://media/external/images/media"
                            + "/" + index);
                    if (uri_temp != null) {
                        imageFileUri = uri_temp;
                    }
                }
            }
        }
        return imageFileUri;
    }

    /**
     * 通过媒体库查询所选图片的路径
     *
     * @param intent
     * @param pickCode
     * @param captureCode
     * @param imageView
     */
    private void loadImageFromIntent(final Intent intent, int pickCode,
                                    int captureCode, ImageView imageView) {
        // Fallback for gallery results when a plain ContentResolver query gives no cursor: it
        // first maps file: Uris to media Uris and then reads the DATA column.
        if (intent == null) {
            return;
        }
        String path = null;
        Uri imageFileUri = resolveImageUri(intent);
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to this activity's lifecycle, so the code does not close it
        // itself.
        Cursor cursor = managedQuery(imageFileUri, filePathColumn, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(index);
            setImagePathAndShow(pickCode, captureCode, path, imageView);
        }
        else {
            // A null cursor here leaves the slot unchanged and asks the user to use the camera
            // instead.
            AppUtil.showToast("\u8bf7\u4f7f\u7528\u62cd\u7167\u529f\u80fd\u4e0a\u4f20\u56fe\u7247");
        }
    }


    /**
     * The if-chain and the switch both run for every result. The switch handles the photo codes
     * without checking resultCode, and the handlers themselves return early on a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10000){// 运单号

            if (resultCode == RESULT_OK) {
                ConsignmentDetailBean consignmentDetailBean = (ConsignmentDetailBean) data.getSerializableExtra("resultBean");
                // Copies the waybill's display fields into the form; endWorkNameTV replaces the
                // workName set in initViews.
                orderNumTV.setText(consignmentDetailBean.getOrderNum());
                custTV.setText(consignmentDetailBean.getCustName());
                beginWorkNameTV.setText(consignmentDetailBean.getBeginAddress());
                takeCustTV.setText(consignmentDetailBean.getTakeCustName());
                endWorkNameTV.setText(consignmentDetailBean.getEndAddress());

                feeOrderId = consignmentDetailBean.getFeeOrderId();
                orderType = consignmentDetailBean.getOrderType();
            }

        } else if(requestCode == 500) {

            if (resultCode == RESULT_OK) {
                // 图片在编辑页被删除
                imgUrlList.remove(currentPosition);
                if (imageIds.size() - 1 >= currentPosition) {
                    imageIds.remove(currentPosition);
                } else {
                    imgUrlList.add("");
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
        switch (requestCode) {
            // Odd codes are gallery results and even codes are camera results for the same slot.
            // Each handler receives the even code as pickCode and the odd code as captureCode.
            case 301:
                handlePickedImage(data, 302, 301, currentImageView);
                break;
            case 302:
                displayCachedImage(302, 301, currentImageView);
                break;
            case 303:
                handlePickedImage(data, 304, 303, currentImageView);
                break;
            case 304:
                displayCachedImage(304, 303, currentImageView);
                break;
            case 305:
                handlePickedImage(data, 306, 305, currentImageView);
                break;
            case 306:
                displayCachedImage(306, 305, currentImageView);
                break;
            case 307:
                handlePickedImage(data, 308, 307, currentImageView);
                break;
            case 308:
                displayCachedImage(308, 307, currentImageView);
                break;
            case 309:
                handlePickedImage(data, 310, 309, currentImageView);
                break;
            case 310:
                displayCachedImage(310, 309, currentImageView);
                break;
            case 311:
                handlePickedImage(data, 312, 311, currentImageView);
                break;
            case 312:
                displayCachedImage(312, 311, currentImageView);
                break;
            default:
                break;
        }
    }

    /**
     * 处理相册选取的结果
     *
     * @param data
     * @param pickCode
     * @param captureCode
     * @param imageView
     */
    public void handlePickedImage(Intent data, int pickCode,
                                  int captureCode, ImageView imageView) {
        // A cancelled pick returns null data or no Uri and leaves the slot as it is.
        if (data == null)
            return;
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The DATA column gives a file path, which the upload needs as a File.
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        // A blank path, or no path column, leaves the slot unchanged.
        if(cursor != null){
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (!StringUtil.isBlank(path)) {
                setImagePathAndShow(pickCode, captureCode, path, imageView);
            }
        }else{
            // Used only when the provider query gives no cursor.
            loadImageFromIntent(data, pickCode, captureCode, imageView);
        }
    }

    /**
     * @param pickCode
     * @param captureCode
     * @param imagePath
     * @param imageView
     * description: 记录相册选取的图片路径并上传
     */
    public void setImagePathAndShow(int pickCode, int captureCode, String imagePath, ImageView imageView) {
        // Stores the gallery path under the odd code and blanks any camera path stored under the
        // even code for this slot.
        picUrlArray.put(captureCode, imagePath);
        String pickPath = picPathArray.get(pickCode);
        picPathArray.put(pickCode, "");

        // Replaces the entry at the clicked slot, normally the trailing "" placeholder, by
        // removing it and appending the path. Example: [a, ""] at position 1 becomes [a] and then
        // [a, p]. A new placeholder is appended only after the upload succeeds.
        imgUrlList.remove(currentPosition);
        imgUrlList.add(imagePath);
        for (int i = 0; i < imgUrlList.size(); i++) {
            LogUtil.logDebug("ExceptionBackActivity", i + "---imgUrlList+++++++++++++" + imgUrlList.get(i));
        }
        photoAdapter.notifyItemChanged(currentPosition);

        // 上传图片
        flowId = "";
        File imagePathFile = new File(imagePath);
        uploadPhoto(imagePathFile);

    }

    /**
     * Runs for camera results. A cancelled capture leaves either no file or an empty file, and
     * File.length() is 0 in both cases, so nothing is shown or uploaded.
     */
    public void displayCachedImage(int pickCode, int captureCode, ImageView imageView) {
        String imagePath = picPathArray.get(pickCode);
        if (!StringUtil.isBlank(imagePath)) {
            File imagePathFile = new File(imagePath);
            long fileLength = imagePathFile.length();
            if (fileLength != 0) {
                onPhotoPicked(pickCode, captureCode, imagePath, imageView);
            }
        }
    }

    /**
     * @param pickCode
     * @param captureCode
     * @param imagePath
     * @param imageView
     * description: 记录拍摄的图片路径并上传
     */
    public void onPhotoPicked(int pickCode, int captureCode, String imagePath, ImageView imageView) {
        // Mirror of setImagePathAndShow for camera photos: it keeps the path under the even code
        // and blanks the gallery entry under the odd code.
        if (StringUtil.isBlank(imagePath)) {
            return;
        }

        picPathArray.put(pickCode, imagePath);
        String picPath = picUrlArray.get(captureCode);
        picUrlArray.put(captureCode, "");

        // Same placeholder swap as for gallery photos: remove the clicked entry, then append the
        // new path.
        imgUrlList.remove(currentPosition);
        imgUrlList.add(imagePath);
        for (int i = 0; i < imgUrlList.size(); i++) {
            LogUtil.logDebug("ExceptionBackActivity", i + "---imgUrlList+++++++++++++" + imgUrlList.get(i));
        }
        photoAdapter.notifyItemChanged(currentPosition);

        // 上传图片
        flowId = "";
        File imagePathFile = new File(imagePath);
        uploadPhoto(imagePathFile);

    }

    /**
     * Six request-code pairs match the six-column grid; the list starts with a single "" entry so
     * that the first slot works as an add button.
     */
    public void initImageGrid() {
        captureRequestCodes = new ArrayList<>();
        captureRequestCodes.add(301);
        captureRequestCodes.add(303);
        captureRequestCodes.add(305);
        captureRequestCodes.add(307);
        captureRequestCodes.add(309);
        captureRequestCodes.add(311);

        pickRequestCodes = new ArrayList<>();
        pickRequestCodes.add(302);
        pickRequestCodes.add(304);
        pickRequestCodes.add(306);
        pickRequestCodes.add(308);
        pickRequestCodes.add(310);
        pickRequestCodes.add(312);

        imageIds = new ArrayList<>();
        imgUrlList = new ArrayList<>();
        picPathArray = new SparseArray<>();
        picUrlArray = new SparseArray<>();

        horizontalRecycler = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        horizontalRecycler.setLayoutManager(gridLayoutManager);

        imgUrlList.add("");
        photoAdapter = new PhotoGridAdapter(this, imageIds, imgUrlList, true);
        horizontalRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, int position) {
                currentImageView = (SquareCenterImageView) view;
                currentPosition = position;
                // Positions 6 and above have no request codes, so they only show the six-photo
                // limit.
                if (currentPosition < 6) {
                    onImageSlotClicked(currentImageView, pickRequestCodes.get(currentPosition), captureRequestCodes.get(currentPosition));
                } else {
                    AppUtil.showToast(getString(R.string.most_six_photo_number));
                }
            }
        });
    }

    /**
     * @param imageView
     * @param pickCode
     * @param captureCode
     * description: 已有图片时进入编辑页，否则弹出拍照/相册选择对话框
     */
    public void onImageSlotClicked(SquareCenterImageView imageView, int pickCode, int captureCode) {
        // A slot that shows a drawable and has a non-blank path opens EditPicActivity with the
        // path and index, and its result comes back as request 500. Any other slot opens the
        // camera/gallery chooser.
        if (imageView.getDrawable() != null) {
            String captureImagePath = picPathArray.get(pickCode);
            if (StringUtil.isBlank(captureImagePath) || captureImagePath == null) {
                String pickImagePath = picUrlArray.get(captureCode);
            }

            if (!StringUtil.isBlank(imgUrlList.get(currentPosition))) {
                Intent intent = new Intent(ExceptionBackActivity.this, EditPicActivity.class);
                if (imgUrlList.size() >= 1) {
                    intent.putExtra("imageUrl", imgUrlList.get(currentPosition));
                    intent.putExtra("indexPic", currentPosition);
                }

                startActivityForResult(intent, 500);
                return;
            }
        }
        // The slot's codes arrive here as (pickCode, captureCode) and pass to
        // showPhotoSelectDialog by position.
        showPhotoSelectDialog(CityPickDialogs.showCityPickDialog(this, R.layout.photo_select_dialog), pickCode, captureCode);
    }

    /**
     * 上传图片
     * @param imagePathFile
     */
    private void uploadPhoto(final File imagePathFile) {
        // doInBackground compresses the image and posts it with inCode 601031 and an empty content
        // map. onSuccess then reads result on the UI side, so result must be set by the background
        // step.
        new AsyncDialogTask(this) {
            public PhotoBean result;

            @Override
            public void doInBackground() {
                try {
                    File file = FileUtils.compressImage(imagePathFile.getAbsolutePath());
                    Map<String, Object> content = new HashMap<>();

                    Map<String, Object> params = new HashMap<>();
                    params.put("inCode", "601031");
                    params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                    params.put("content", content);
                    result = HttpManager.uploadFile(params, file, PhotoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // A null result, e.g. after an exception above, shows the failure message.
                if (result != null) {
                    String message = "";
                    // Only a 200 status with content adds the flowId and a new "" placeholder
                    // slot. Status 501 shows the server's own message, and any other status shows
                    // the generic failure text.
                    if (result.getStatus() == 200 && result.getContent() != null) {
                        flowId = result.getContent().getFlowId();
                        picUrl = result.getContent().getPicFullUrl();

                        imageIds.add(flowId);
                        imgUrlList.add("");
                        photoAdapter.notifyDataSetChanged();
                        message = getString(R.string.personal_photo_upload_success);
                    } else if (result.getStatus() == 501) {
                        message = result.getMessage();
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
     * 提交反馈
     */
    private void submitFeedback() {
        // Sends the form with inCode 621050; the four reimbursement fields are added only when the
        // chosen type equals ServerConfig.appCode.
        new AsyncDialogTask(this) {
            public CommonInfoBean result;

            @Override
            public void doInBackground() {
                Map<String, Object> content = new HashMap<>();
                // Sends the current imageIds list, so only photos whose upload succeeded and that
                // were not deleted are included.
                content.put("imagesArray", imageIds);
                content.put("exceptionNumber", exceptionNumber);
                content.put("notes", notes);
                content.put("orderId", orderId);
                content.put("type", exceptionType);

                if (("" + ServerConfig.appCode).equals(exceptionType)) {
                    content.put("feeOrderId", feeOrderId);
                    content.put("orderType", orderType);
                    content.put("feeType", feeType);
                    content.put("feeAmount", feeAmount);
                }

                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "621050");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    // Any exception leaves result null, and onSuccess then shows the server error
                    // message.
                    result = HttpManager.postRequest(ExceptionBackActivity.this, params, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                if (result != null) {
                    String message = "";
                    // Success needs both status 200 and flag "Y"; only then does the screen close.
                    // Any other reply leaves the form filled so that the user can submit again.
                    if (result.getContent() != null && result.getStatus() == 200) {
                        if ("Y".equals(result.getContent().getFlag())) {
                            message = "\u53cd\u9988\u6210\u529f";
                            AppUtil.showToast(message);
                            finish();
                            return;
                        } else {
                            message = "\u53cd\u9988\u5931\u8d25";
                        }
                    } else {
                        if (result.getStatus() == 501) {
                            message = result.getMessage();
                        } else {
                            message = getString(R.string.server_error);
                        }
                    }
                    AppUtil.showToast(message);
                } else {
                    AppUtil.showToast(getString(R.string.server_error));
                }
            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();
    }

    /**
     * Fetches one dictionary code type from the server (inCode 601007) and turns the first
     * returned group's listData into selectable items.
     */
    public void loadDictItems(final String codeTypes) {
        new NetworkTask(this) {
            private StaticBean staticBean;

            @Override
            public void loadData() {// 此方法是在子线程中执行，为了便于后续对UI的操作，需要把这里的数据保存成变量

                ArrayList<String> codeArr = new ArrayList<>();
                // The request takes a list of code types; only the one requested type is sent, so
                // only items.get(0) is read.
                codeArr.add(codeTypes);

                Map<String, Object> content = new HashMap<>();
                content.put("codeType", codeArr);

                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "601007");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    staticBean = HttpManager.postRequest(ExceptionBackActivity.this, params, StaticBean.class, false);
                    // A non-200 status or an empty list ends here with no dialog and no message.
                    // An exception shows the server error message.
                    if (staticBean != null && staticBean.getStatus() == 200) {
                            List<StaticItemsBean> itemsBeens = staticBean.getContent().getItems();

                            if (itemsBeens != null && itemsBeens.size() > 0) {
                                List<StaticItemsListDataBean> listDatas = itemsBeens.get(0).getListData();

                                if (listDatas != null && listDatas.size() > 0) {
                                    final List<ListSelectItem> list = new ArrayList<>();
                                    for(StaticItemsListDataBean bean : listDatas){
                                        ListSelectBean listSelectBean = new ListSelectBean();
                                        // ListSelectItem is an inner class, so each item is
                                        // created through a new enclosing ListSelectBean.
                                        ListSelectItem item = listSelectBean.new ListSelectItem();
                                        item.setCodeName(bean.getCodeName());
                                        item.setCodeValue(bean.getCodeValue());

                                        list.add(item);
                                    }

                                    // The dialog needs the UI thread, so it is posted there from
                                    // this worker-thread method.
                                    AppUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDictDialog(list, codeTypes);
                                        }
                                    });
                                }
                            }
                        }
                } catch (Exception e) {
                    AppUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.showToast(getString(R.string.server_error));
                        }
                    });
                }
            }

            @Override
            public void onResult() {
            }
        }.startTask();
    }

    /**
     * Opens the selection dialog only for a non-empty list; an empty list does nothing.
     */
    public void showDictDialog(List<ListSelectItem> list, String type) {
        if(list.size() > 0){
            showListSelectDialog(list, type);
        }
    }
}
