/*
 * Collects a feedback report: a type chosen from a code list, required free text, an optional
 * contact number and up to three photos, then posts it to the server. Types come from the local
 * static-data table under code type "1", or from a network query when that table returns nothing,
 * and are shown in a selection dialog. Each photo slot pairs a gallery request code with a camera
 * request code. A taken or picked image removes the tapped entry from imageUrls, appends its path
 * and is uploaded at once. Each successful upload appends its flow id to imageIds and a new empty
 * entry. The submit request sends those flow ids as imagesArray, so only uploaded photos travel
 * with the feedback.
 */
package com.zx.yiqianyiwlpt.ui.mine.feedback;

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

import com.compat.provider.FileProviderHelper;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.PhotoGridAdapter;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean;
import com.zx.yiqianyiwlpt.bean.common.ListSelectBean.ListSelectItem;
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsListDataBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.select.ListSelectAdapter;
import com.zx.yiqianyiwlpt.select.SelectListAdapter;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.EditPicActivity;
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
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView photoRecyclerView;               // 图片视图控件
    private PhotoGridAdapter photoAdapter;
    private ArrayList<String> imageIds;                    // 服务器端反回的图片流水号


    private TextView typeTextView, submitTextView ;
    private EditText remarkEditText;
    private String typeValue; //反馈类型
    private RelativeLayout typeLayout;
    /**
     * Each entry is one grid cell. A blank entry is a selectable empty slot; one is seeded in
     * initPhotoList and one is re-appended after each successful upload, or after an edit removes
     * a cell that had no upload.
     */
    private ArrayList<String> imageUrls; //本地图片的url
    /**
     * Set from the latest upload response and cleared to "" before each new upload.
     */
    private String flowId; //图片的的流水号
    private String picFullUrl;

    private SquareCenterImageView selectedImageView;      // ImageView添加图片
    private SparseArray<String> capturePaths;                   // 保存每一个图片的拍照路径, 以拍照的RequestCode为键
    private SparseArray<String> pickPaths;                      // 保存图片选取的路径
    private ArrayList<Integer> pickRequestCodes;                // 所有相册选取的RequestCode
    private ArrayList<Integer> captureRequestCodes;             // 所有拍照的RequestCode
    private int captureRequestCode;                             // 相机拍照的RequestCode
    private int pickRequestCode;                                // 图片选取的RequestCode
    /**
     * Set on each grid tap and read later by the onActivityResult handlers, so it must still point
     * at the tapped cell when the camera, gallery or editor result arrives.
     */
    private int selectedPosition;                               // 当前选中的位置


    private EditText numberEditText;
    /**
     * Read from the inputs when submit is tapped, just before submitFeedback's background request
     * reads them.
     */
    private String numberText, feedbackContent;
    private String tag = "ExceptionBackActivity";
    private String placeholderText = "";
    /**
     * Local code-list store, checked before any network load of feedback types.
     */
    private StaticDataDbUtil staticDataHelper;



    // 视图TextView,或者recyclerView提示语显示
    private void toggleEmptyState(int size, TextView tipView, RecyclerView list) {
        if (tipView == null || list == null) {
            return;
        }
        // A positive size shows the list and hides the tip; zero or less does the reverse.
        if (size > 0) {
            tipView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示拍照/相册选择对话框
     */
    private void showPhotoSourceDialog(final LayoutDialog dialog, final int captureCode, final int pickCode) {
        // The chosen codes are stored in fields and are also captured by the listeners below,
        // which use the captured parameters.
        captureRequestCode = captureCode;
        pickRequestCode = pickCode;
        View view = dialog.getContentView();
        TextView takePhotoTV = (TextView) view.findViewById(R.id.capturePicTV);
        TextView pickPictureTV = (TextView) view.findViewById(R.id.selectPicTV);
        TextView cancelPhotoTV = (TextView) view.findViewById(R.id.cancelTV);

        // A view keeps only its last click listener, so these three calls are replaced by the
        // anonymous listeners set next and the activity's onClick never sees these views.
        cancelPhotoTV.setOnClickListener(this);
        takePhotoTV.setOnClickListener(this);
        pickPictureTV.setOnClickListener(this);
        cancelPhotoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        takePhotoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有相机权限，没有则动态申请
                if (ContextCompat.checkSelfPermission(FeedBackActivity.this,
                        android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Without camera permission it only requests CAMERA and storage under request
                    // code 2 and does not start the camera in this branch; the dialog closes
                    // either way.
                    ActivityCompat.requestPermissions(FeedBackActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                } else {
                    capturePhoto(captureCode);
                }
                dialog.dismiss();
            }
        });
        pickPictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否有存储权限，没有则动态申请
                if (ContextCompat.checkSelfPermission(FeedBackActivity.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Same pattern for the gallery: storage permission only, request code 1, and
                    // no picker is opened until permission is already held.
                    ActivityCompat.requestPermissions(FeedBackActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    pickPhoto(pickCode);
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * 照相机获取头像
     */
    private void capturePhoto(int captureCode) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no installed app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            String path = FileUtil.getIconPath() + new SimpleDateFormat("yyyyMMdd-HHmmss",
                    Locale.CHINA).format(new Date()) + ".jpg";
            // The path is stored under the capture code before launching, because the camera
            // writes to the given Uri and returns no path; restoreCapturedImage finds the file
            // through this entry.
            capturePaths.put(captureCode, path);

            //支持Android 7.0文件权限变动
            Uri photoUri = FileProviderHelper.getUriForFile(FeedBackActivity.this, new File(path));//通过FileProvider创建一个content类型的Uri

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // With EXTRA_OUTPUT the camera writes the full-size image to this Uri instead of
            // returning a thumbnail.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, captureCode);
        }
    }


    /**
     * 从相册中获取照片
     */
    public void pickPhoto(int pickCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickCode);
    }


    /**
     * 拍照成功后,重新设置图片
     *
     * @param captureCode 请求码
     */
    public void restoreCapturedImage(int captureCode, int pickCode, ImageView imageView) {
        // 重新设置图片路径
        String path = capturePaths.get(captureCode);
        // This runs whatever the result code. File.length() is 0 for a missing or empty file, so a
        // cancelled capture is skipped and nothing is uploaded.
        if (!StringUtil.isBlank(path) && new File(path).length() != 0) {
            setCapturedImagePath(captureCode, pickCode, path, imageView);
        }
    }

    /**
     * 拍照成功后, 重新设置图片
     *
     * @param imagePath 图片路径
     */
    public void setCapturedImagePath(int captureCode, int pickCode, String imagePath, ImageView imageView) {
        if (StringUtil.isBlank(imagePath)) return;

        // Only one source is kept per slot: the capture path is recorded here and the paired pick
        // path is cleared.
        capturePaths.put(captureCode, imagePath);

        String path = pickPaths.get(pickCode);

        pickPaths.put(pickCode, "");
        // The tapped entry is removed and the new path appended at the end, so when the tapped
        // cell is the trailing empty one the new image takes its place. Example: [""] at position
        // 0 becomes [path].
        imageUrls.remove(selectedPosition);
        imageUrls.add(imagePath);

        for (int i = 0; i < imageUrls.size(); i++) {
            LogUtil.logDebug(tag, i + "---imgUrlList+++++++++++++" + imageUrls.get(i));
        }


        photoAdapter.notifyItemChanged(selectedPosition);

        // flowId is cleared first, so it only holds a value again once this upload succeeds.
        flowId = "";
        uploadPhoto(new File(imagePath));
    }

    /**
     * 从相册选取成功后, 重新设置图片
     *
     * @param imagePath 图片路径
     */
    public void setPickedImagePath(int captureCode, int pickCode, String imagePath, ImageView imageView) {
        // Mirror of setCapturedImagePath: the pick path is recorded, the paired capture path
        // cleared, the list updated the same way and the file uploaded.
        pickPaths.put(pickCode, imagePath);

        String path = capturePaths.get(captureCode);

        capturePaths.put(captureCode, "");
        imageUrls.remove(selectedPosition);
        imageUrls.add(imagePath);

        for (int i = 0; i < imageUrls.size(); i++) {
            LogUtil.logDebug(tag, i + "---imgUrlList+++++++++++++" + imageUrls.get(i));
        }


        photoAdapter.notifyItemChanged(selectedPosition);

        flowId = "";
        uploadPhoto(new File(imagePath));
    }

    /**
     * 从相册中获取图片路径后, 重新主界面上的图片(路径)
     *
     * @param intent 返回的意图内容
     * @param pickCode 请求码
     * @param imageView 覆盖图片的视图控件
     */
    public void handlePickResult(Intent intent, int captureCode, int pickCode, ImageView imageView) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // The returned gallery Uri is turned into a file path through the MediaStore DATA
                // column.
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    String value = null;
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    // An empty cursor or a missing column leaves value null, and then nothing is
                    // updated or uploaded.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        value = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    if (!StringUtil.isBlank(value)) {
                        // 刷新图片
                        setPickedImagePath(captureCode, pickCode, value, imageView);
                    }
                } else {
                    // Only a null cursor goes to the fallback, which first rewrites file Uris into
                    // MediaStore content Uris before querying again.
                    handlePickResultFallback(intent, captureCode, pickCode, imageView);
                }
            }
        }
    }

    /**
     * 从相册中获取图片路径后, 重新主界面上的图片(路径)
     *
     */
    private void handlePickResultFallback(Intent data, int captureCode, int pickCode, ImageView imageView) {
        if (data == null) {
            return;
        }
        Uri mImageCaptureUri = resolveImageUri(data);
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // managedQuery hands the cursor's lifecycle to the activity, which is why it is not closed
        // here.
        Cursor cursor = managedQuery(mImageCaptureUri, filePathColumn, null, null, null);
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String value = cursor.getString(columnIndex);
            // 刷新图片
            setPickedImagePath(captureCode, pickCode, value, imageView);
        } else {
            // When this query also yields no cursor, the user is told to use the camera instead.
            AppUtil.showToast("请使用拍照功能上传图片");
        }
    }


    /**
     * Fills the dialog returned by CityPickDialogs with the given items. Selecting one sets
     * typeTextView and typeValue and closes the dialog; cancel just closes it.
     */
    private void showTypeDialog(final List<ListSelectItem> goodsTypeList) {
        // 初始化提示框的组件
        final LayoutDialog dialog = CityPickDialogs.showCityPickDialog(this, R.layout.list_select_dialog);
        View view = dialog.getContentView();
        TextView canelTV = (TextView) view.findViewById(R.id.cancelTV);
        TextView emptyTipTV = (TextView) view.findViewById(R.id.textView);
        RecyclerView mOrderTypeRV = (RecyclerView) view.findViewById(R.id.listRV);

        // 列表数据量较大的情形
        NestedScrollView moreSV = (NestedScrollView) view.findViewById(R.id.moreSV);
        RecyclerView mOrderTypeRvMore = (RecyclerView) view.findViewById(R.id.listMoreRV);


        // 控制提示语是否显示
        toggleEmptyState(goodsTypeList.size(), emptyTipTV, mOrderTypeRV);

        // 初始化适配器
        final ListSelectAdapter goodsAdapter = new ListSelectAdapter(this, goodsTypeList);

        // More than 10 items use the list inside the NestedScrollView; 10 or fewer use the plain
        // list, whose height is measured below.
        if (goodsTypeList.size() > 10) {
            mOrderTypeRV.setVisibility(View.GONE);
            moreSV.setVisibility(View.VISIBLE);
            mOrderTypeRvMore.setLayoutManager(new LinearLayoutManager(this));
            mOrderTypeRvMore.setAdapter(goodsAdapter);
        } else {
            moreSV.setVisibility(View.GONE);
            // 使用动态高度RecyclerView
            mOrderTypeRV.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                    // The height is the first child's measured height times the attached child
                    // count, which assumes equal rows: four rows of 48 px give 192 px. With no
                    // children the default measurement is used.
                    if (getChildCount() > 0) {
                        View view = recycler.getViewForPosition(0);
                        measureChild(view, widthSpec, heightSpec);
                        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight() * getChildCount());
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                    }
                }
            });
            mOrderTypeRV.setAdapter(goodsAdapter);
            LogUtil.logDebug(tag, "mOrderTypeRV");
        }

        goodsAdapter.setOnItemClickListener(new SelectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the same list the adapter was built from, so the item matches
                // the tapped row.
                ListSelectItem orderTypeItem = goodsTypeList.get(position);
                String goodsName = orderTypeItem.getCodeName();
                typeTextView.setText(goodsName);
                // typeValue, not the displayed name, is what submitFeedback sends as feedbackType.
                typeValue = orderTypeItem.getCodeValue();
                dialog.dismiss();
            }
        });

        canelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // submitResult is written by doInBackground and read by onSuccess.
        new AsyncDialogTask(this){
            CommonInfoBean submitResult;
            @Override
            public void onSuccess() {
                if (submitResult != null) {
                    String tips = "";
                    // Success needs status 200, a non-null content and flag "Y". Status 501 shows
                    // the server's message. If the request threw, the result is null and the
                    // server error text is shown.
                    if (submitResult.getContent() != null && submitResult.getStatus() == 200) {
                        if ("Y".equals(submitResult.getContent().getFlag())) {
                            tips = "反馈成功";
                            AppUtil.showToast(tips);
                            // Only a successful submit closes the screen; every other outcome
                            // shows a toast and keeps the input for another try.
                            FeedBackActivity.this.finish();
                            return;
                        } else {
                            tips = "反馈失败";

                        }

                    } else {
                        if (submitResult.getStatus() == 501){
                            tips = submitResult.getMessage();
                        } else {
                            tips = getString(R.string.server_error);

                        }

                    }
                    AppUtil.showToast(tips);
                } else {
                    AppUtil.showToast(getString(R.string.server_error));
                }
            }

            @Override
            public void doInBackground() {
                // 入参：imagesArray 图片数组, feedbackContent 反馈内容, feedbackType 反馈类型, contactNumber 联系电话
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> content = new HashMap<String, Object>();
                // imagesArray carries only the flow ids of successful uploads, and typeValue stays
                // null if no type was chosen.
                content.put("imagesArray", imageIds);
                content.put("feedbackContent", feedbackContent);
                content.put("feedbackType", typeValue);
                content.put("contactNumber", numberText);

                map.put("inCode", "600063");
                map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                map.put("content", content);
                try {
                    submitResult = HttpManager.postRequest(
                            FeedBackActivity.this, map, CommonInfoBean.class,
                            true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public String getMessage() {
                return "";
            }
        }.execute();

    }


    // 从Data中解析出Uri对象
    public Uri resolveImageUri(Intent data) {
        Uri inputUri = data.getData();
        String type = data.getType();
        // Only file Uris with an image MIME type are rewritten; any other Uri is returned
        // unchanged. data.getData() must be non-null.
        if (inputUri.getScheme().equals(ContentResolver.SCHEME_FILE) && type != null && type.contains("image/")) {
            String path = inputUri.getEncodedPath();
            if (path != null) {
                // The encoded path is decoded so it can match the DATA column value.
                path = Uri.decode(path);
                ContentResolver contentResolver = getContentResolver();
                // The selection reads "(_data=?)" with the decoded path bound as its argument, so
                // the path needs no escaping.
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, buff.toString(), new String[] { path },
                        null);
                int index = 0;
                if (cur != null) {
                    // Each matching row overwrites index, so the last match's _ID is the one used.
                    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        // set _id value
                    }
                    cur.close();
                }
                // An index of 0 means no row matched and the file Uri is kept. Otherwise a content
                // Uri is built from the id: id 42 gives a Uri whose last segment is 42.
                if (index == 0) {
                    // do nothing
                } else {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        inputUri = uri_temp;
                    }
                }
            }
        }

        return inputUri;
    }


    /**
     * 初始化视图控件
     */
    private void initViews() {

        // The static-data helper has to exist before the type row can be tapped, because onClick
        // reads from it.
        staticDataHelper = StaticDataDbUtil.getInstance(this);

        typeLayout = (RelativeLayout) findViewById(R.id.typeRL);
        typeTextView = (TextView) findViewById(R.id.typeTV);
        remarkEditText = (EditText) findViewById(R.id.remarkET);
        typeLayout = (RelativeLayout) findViewById(R.id.typeRL);
        submitTextView = (TextView) findViewById(R.id.submitTV);
        numberEditText = (EditText) findViewById(R.id.numET);


        typeLayout.setOnClickListener(this);
        submitTextView.setOnClickListener(this);



        initPhotoList();


    }

    public void initPhotoList()  {

        // 相册选取的RequestCode
        pickRequestCodes = new ArrayList<>();
        // Slot i pairs pickRequestCodes[i] with captureRequestCodes[i]: slot 0 uses 301 and 302,
        // slot 2 uses 305 and 306. The odd/even split lets onActivityResult tell a gallery result
        // from a camera result.
        pickRequestCodes.add(301);
        pickRequestCodes.add(303);
        pickRequestCodes.add(305);
        pickRequestCodes.add(307);
        pickRequestCodes.add(309);
        pickRequestCodes.add(311);

        // 拍照的RequestCode
        captureRequestCodes = new ArrayList<>();
        captureRequestCodes.add(302);
        captureRequestCodes.add(304);
        captureRequestCodes.add(306);
        captureRequestCodes.add(308);
        captureRequestCodes.add(310);
        captureRequestCodes.add(312);

        imageIds = new ArrayList<>();
        imageUrls = new ArrayList<>();
        capturePaths = new SparseArray<>();
        pickPaths = new SparseArray<>();

        // 找控件
        photoRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // 设置网格布局管理器
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));

        // The single empty entry is the first selectable slot; a blank entry leads to the photo
        // source dialog instead of the editor.
        imageUrls.add("");
        // 设置适配器
        photoAdapter = new PhotoGridAdapter(this, imageIds, imageUrls, true);
        photoRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, int position) {
                selectedImageView = (SquareCenterImageView) view;
                selectedPosition = position;


                // Positions 0 to 2 are accepted, which caps the feedback at three photos; the two
                // request codes for that index are passed on.
                if (selectedPosition < 3) {
                    onPhotoSlotClick(selectedImageView, captureRequestCodes.get(selectedPosition), pickRequestCodes.get(selectedPosition));
                } else {
                    AppUtil.showToast(getString(R.string.most_three_photo_number));
                }
            }
        });

    }

    /**
     * 点击图片事件
     */
    public void onPhotoSlotClick(SquareCenterImageView imageView, int captureRequestCode, int pickRequestCode) {
        // A cell with a drawable and a non-blank path opens EditPicActivity. No drawable, or a
        // blank path, falls through to the photo source dialog.
        if (imageView.getDrawable() != null) {
            String capturePath = capturePaths.get(captureRequestCode);
            if (StringUtil.isBlank(capturePath) || capturePath == null) {
                String pickPath = pickPaths.get(pickRequestCode);
            }



            if (!StringUtil.isBlank(imageUrls.get(selectedPosition))) {

                // 打开图片编辑界面
                Intent intent = new Intent(this, EditPicActivity.class);
                if (imageUrls.size() >= 1) {
                    intent.putExtra("imageUrl", imageUrls.get(selectedPosition));
                    intent.putExtra("indexPic", selectedPosition);

                }
                // The editor's answer comes back as case 500 in onActivityResult, which removes
                // the image only on RESULT_OK.
                startActivityForResult(intent, 500);
                return;
            }
        }
        // 弹出对话框
        LayoutDialog dialog = CityPickDialogs.showCityPickDialog(this, R.layout.photo_select_dialog);
        showPhotoSourceDialog(dialog, captureRequestCode, pickRequestCode);
    }

    /**
     * 上传图片
     *
     * @param commitImageFile 磁盘文件路径
     */
    private void uploadPhoto(final File commitImageFile) {
        new AsyncDialogTask(this) {
            PhotoBean photoResult;

            @Override
            public void onSuccess() {
                if (photoResult != null) {
                    String tips = null;
                    // Success needs status 200 and content. The flow id is then recorded and one
                    // empty entry appended, giving the next empty slot. Example: imageUrls [p0]
                    // and imageIds [] become [p0, ""] and [id0].
                    if (photoResult.getStatus() == 200 && photoResult.getContent() != null) {

                        flowId = photoResult.getContent().getFlowId();
                        picFullUrl = photoResult.getContent().getPicFullUrl();
                        imageIds.add(flowId);

                        imageUrls.add("");

                        photoAdapter.notifyDataSetChanged();

                        tips = getString(R.string.personal_photo_upload_success);
                    } else {
                        // 501 shows the server's own message; any other status shows the generic
                        // upload failure text.
                        if (photoResult.getStatus() ==  501) {
                            tips = photoResult.getMessage();
                        } else {
                            tips = getString(R.string.pic_post_unsuccess);
                        }
                    }
                    AppUtil.showToast(tips);
                } else {
                    AppUtil.showToast(getString(R.string.pic_post_unsuccess));
                }
            }

            @Override
            public void doInBackground() {

                try {
                    // The image is compressed first and the compressed file, not the original, is
                    // uploaded with an empty content map.
                    File photoFile = FileUtils.compressImage(commitImageFile.getAbsolutePath());
                    // 上传图片的请求参数
                    Map<String, Object> map2 = new HashMap<>();
                    Map<String, Object> contentMap2 = new HashMap<>();

                    map2.put("inCode", "601031");
                    map2.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                    map2.put("content", contentMap2);
                    photoResult = HttpManager.uploadFile(map2, photoFile, PhotoBean.class);
                } catch (Exception e) {
                    // Any failure leaves photoResult null, which onSuccess reports as an upload
                    // failure.
                    e.printStackTrace();
                }
            }

            @Override
            public String getMessage() {
                return getString(R.string.loading_photo);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Even codes are camera results and odd codes gallery results, each handled with the pair
        // of codes for the same slot. These cases ignore resultCode and rely on the file-length
        // check or a null intent to skip cancellations.
        switch (requestCode) {
            // 照相机获取照片完成后, 恢复照片
            case 302:
                restoreCapturedImage(302, 301,  selectedImageView);
                break;
            case 304:

                restoreCapturedImage(304, 303,selectedImageView);
                break;
            case 306:
                restoreCapturedImage(306, 305,selectedImageView);
                break;
            case 308:
                restoreCapturedImage(308, 307,selectedImageView);
                break;
            case 310:

                restoreCapturedImage(310, 309,selectedImageView);
                break;
            case 312:

                restoreCapturedImage(312, 311,selectedImageView);
                break;


            // 从图库获取照片的请求
            case 301:
                handlePickResult(data, 302,  301,selectedImageView);
                break;
            case 303:
                handlePickResult(data, 304,  303,selectedImageView);
                break;
            case 305:
                handlePickResult(data, 306,  305,selectedImageView);
                break;
            case 307:
                handlePickResult(data, 308,  307,selectedImageView);
                break;
            case 309:
                handlePickResult(data, 310,  309,selectedImageView);
                break;
            case 311:
                handlePickResult(data, 312,  311,selectedImageView);
                break;

            case 500:

                // Only a confirmed edit removes the image: its cell is removed, and its flow id
                // too if that cell was uploaded.
                if (resultCode == RESULT_OK) {
                    imageUrls.remove(selectedPosition);

                    // No flow id at this index means the cell had no successful upload, so an
                    // empty entry is appended instead. Example: imageIds [a,b], imageUrls
                    // [p0,p1,""] and position 1 give imageUrls [p0,""] and imageIds [a].
                    if (imageIds.size() - 1 < selectedPosition) {
                        imageUrls.add("");
                    } else {
                        imageIds.remove(selectedPosition);
                    }

                    photoAdapter.notifyDataSetChanged();


                }


                break;
				default:
				    break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;

            // 加载反馈类型列表
            case R.id.typeRL:

                // The feedback types are looked up under code type "1". The local table is tried
                // first, and the network only when it returns nothing.
                List<ListSelectItem> reasonList = staticDataHelper.getListSelectItems("1");
                int count = reasonList.size();
                LogUtil.logDebug(tag, "size:" + count);
                LogUtil.logDebug(tag, "goodsTypeLists:" + reasonList.toString());
                if (count == 0) {
                    loadFeedbackTypes("1");
                } else {
                    showTypeDialog(reasonList);
                }

                break;
            // 提交反馈
            case R.id.submitTV:
                // Both inputs are read and trimmed here, before submitFeedback's background work
                // reads the fields.
                numberText = numberEditText.getText().toString().trim();
                feedbackContent = remarkEditText.getText().toString().trim();

                // Only the content is required; the contact number, type and photos may be empty.
                if (!StringUtil.isBlank(feedbackContent)) {
                    submitFeedback();
                } else {
                    AppUtil.showToast("请输入反馈内容！");
                }


                break;
				default:
				    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setupTitleBar(0, this, getString(R.string.suggestion_feedback), "", null);
        // ADJUST_PAN pans the window so the focused input stays visible above the keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();





    }





    @Override
    protected void onResume() {
        super.onResume();

    }

    //加载一级反馈类型
    public void loadFeedbackTypes(final String codeValue) {
        // Results reach the dialog only through the runOnMainThread calls in loadData; onResult
        // does nothing.
        new NetworkTask(this) {
            private StaticBean typeQueryResult;
            @Override
            public void onResult() {

            }

            @Override
            public void loadData() {
                // 入参：codeType 对照码表类型
                List<String> codeTypes = new ArrayList<String>();
                codeTypes.add(codeValue);
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> content = new HashMap<String, Object>();
                // codeType is sent as a one-element list holding codeValue.
                content.put("codeType", codeTypes);

                map.put("inCode", "601007");
                map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                map.put("content", content);
                try {
                    typeQueryResult = HttpManager.postRequest(
                            FeedBackActivity.this, map, StaticBean.class, false);

                    // Only the first item group's listData is used. Any failure or empty result
                    // ends quietly without showing the dialog; an exception shows an error toast.
                    if (typeQueryResult != null && typeQueryResult.getStatus() == 200) {
                        List<StaticItemsBean> orderTypeArrayLists = typeQueryResult.getContent().getItems();
                        if (orderTypeArrayLists != null && orderTypeArrayLists.size() > 0) {
                            List<StaticItemsListDataBean> orderTypeArrays = orderTypeArrayLists.get(0).getListData();
                            if (orderTypeArrays != null && orderTypeArrays.size() > 0) {
                                // Each entry becomes a ListSelectItem carrying the displayed code
                                // name and the code value that is later submitted.
                                final List<ListSelectItem>	goodsTypeList = new ArrayList<ListSelectItem>();
                                for (StaticItemsListDataBean orderTypeItem : orderTypeArrays) {
                                    ListSelectBean switchBean = new ListSelectBean();
                                    ListSelectBean.ListSelectItem item = switchBean.new ListSelectItem();
                                    item.setCodeName(orderTypeItem.getCodeName());
                                    item.setCodeValue(orderTypeItem.getCodeValue());
                                    goodsTypeList.add(item);
                                }
                                AppUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onTypesLoaded(goodsTypeList);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.showToast(FeedBackActivity.this.getString(R.string.server_error));
                        }
                    });
                }
            }
        }.startTask();
    }
    //加载类型完成,显示类型列表
    public void onTypesLoaded(final List<ListSelectItem> resultTypes) {
        // An empty list shows no dialog.
        if (resultTypes.size() > 0) {
            showTypeDialog(resultTypes);
        }
    }

}
