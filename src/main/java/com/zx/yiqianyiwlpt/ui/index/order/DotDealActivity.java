/*
 * Runs the screen where a driver handles one route node of an order: the count, volume and weight
 * fields, up to five uploaded photos, and the submit step. On start it reads the order and node
 * ids from the intent extras and asks DotDataRequest for stored goods figures, which arrive in the
 * one-argument onSuccess. Each photo slot has a pair of request codes. Camera and gallery results
 * come back through onActivityResult, which swaps the path into picPaths and uploads the file.
 * Each successful upload appends a flow id to flowIds, and the save button sends that list to
 * SignForOrderRequest, whose two-argument onSuccess shows the outcome and closes the screen.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.zx.yiqianyiwlpt.bean.GetDotDataBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.ui.EditPicActivity;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.DotDataCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.DotDataRequest;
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
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the click listener for the title bar and save button, and as the callback target for
 * both presenters created in initViews.
 */
public class DotDealActivity extends BaseActivity implements View.OnClickListener, SignForOrderCallback, DotDataCallback {
    private TextView titleTextView;
    private EditText goodsCountEdit;
    private EditText goodsVolumeEdit;
    private EditText goodsWeightEdit;
    private SignForOrderRequest dotDealPresenter;
    private DotDataRequest dotDataPresenter;
    private String nodeId;
    private String nodeOrder;
    private String orderId;
    private String orderRouteId;
    private String operationDate;
    private String latitude;
    private String longitude;
    private String nodeType;
    private RecyclerView recyclerView;
    /**
     * Capture and select codes at the same index form one slot's pair, for example index 2 gives
     * capture 306 and select 305.
     */
    private ArrayList<Integer> captureRequestCodes;
    private ArrayList<Integer> selectRequestCodes;
    /**
     * Server flow ids, one per successful upload, in upload order. This list is what the save
     * button submits.
     */
    private ArrayList<String> flowIds;
    private ArrayList<String> picPaths;
    private ArrayList<String> picUrls;
    /**
     * Keyed by capture request code and holds the file the camera was told to write. An empty
     * string marks a slot whose current image came from the gallery.
     */
    private SparseArray<String> capturePaths;
    /**
     * Keyed by select request code and holds the gallery file path. It is cleared to an empty
     * string when the slot is refilled from the camera.
     */
    private SparseArray<String> selectPaths;
    private PhotoGridAdapter picAdapter;
    private String flowId;
    private String picFullUrl;
    private String picUrl;
    /**
     * The clicked view and its index are kept in fields because the camera, gallery or editor
     * result arrives later in onActivityResult, which has no other way to know the slot.
     */
    private SquareCenterImageView selectedImageView;
    private int selectedPosition;
    private String workId;
    private TextView saveButton;


    @Override
    public void onFailure() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Called with the result of the submit request. Any flag other than "Y" only shows the failure
     * toast and keeps the screen open.
     */
    @Override
    public void onSuccess(String type,CommonInfoBean.CommonInfoContentBean bean) {
        if("Y".equals(bean.getFlag())){
            // Type "7" shows the server's own info text. Every other type shows the generic
            // success string.
            if("7".equals(type)){
                AppUtil.showToast(bean.getInfo());
            }else {
                AppUtil.showToastRes(R.string.deal_sucess);
            }
            finish();
            // The assignment still runs after finish(), because finish() only schedules the close
            // and does not return from this method.
            operationDate=bean.getOperationDate();
        }
        else{
            AppUtil.showToastRes(R.string.deal_fail);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bussiness_ti);
        // Must run before initViews, which passes orderId, orderRouteId and nodeType to the data
        // request.
        readIntentExtras();
        // Pans the window instead of resizing it when the keyboard opens over the edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//控制键盘输入

        initViews();
    }



    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nodeId = extras.getString("nodeId");
            nodeOrder = extras.getString("nodeOrder");
            orderId = extras.getString("orderId");
            latitude=extras.getString("latitude");
            longitude=extras.getString("longitude");
            orderRouteId=extras.getString("orderRouteId");
            workId=extras.getString("workId");
            nodeType=extras.getString("nodeType");
        }

        // Only nodeType "1" gets the first title. Any other value, including null when the extras
        // are missing, gets the second.
        if ("1".equals(nodeType)){
            setupTitleBar(0, this, getString(R.string.dot_deal_ti), "", null);
        }else {
            setupTitleBar(0, this, getString(R.string.dot_deal_xie), "", null);
        }
    }


    private void initViews() {


        dotDealPresenter = new SignForOrderRequest(this, this);
        dotDataPresenter = new DotDataRequest(this, this);
        // The reply fills the three edit fields in onSuccess(GetDotDataContentBean). It may arrive
        // after the views below are looked up.
        dotDataPresenter.requestDotData(orderId,orderRouteId,nodeType);


        titleTextView = (TextView) findViewById(R.id.quotationMoneyTitleTV);
        // Recolours the layout's existing title text so its first character stands out.
        titleTextView.setText(buildHighlightedText(titleTextView.getText().toString().trim()));
        goodsCountEdit = (EditText) findViewById(R.id.totalNumET);
        goodsVolumeEdit = (EditText) findViewById(R.id.totalVolumeET);
        goodsWeightEdit = (EditText) findViewById(R.id.totalWeightET);
        saveButton = (TextView) findViewById(R.id.saveTV);
        saveButton.setOnClickListener(this);


        picPaths = new ArrayList<>();
        flowIds = new ArrayList<>();
        picUrls = new ArrayList<>();
        capturePaths = new SparseArray<>();
        selectPaths = new SparseArray<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewRV);



        // Odd codes 301 to 309 launch the gallery picker and even codes 302 to 310 launch the
        // camera. onActivityResult maps each one back to its pair.
        selectRequestCodes = new ArrayList<>();
        selectRequestCodes.add(301);
        selectRequestCodes.add(303);
        selectRequestCodes.add(305);
        selectRequestCodes.add(307);
        selectRequestCodes.add(309);

        captureRequestCodes = new ArrayList<>();
        captureRequestCodes.add(302);
        captureRequestCodes.add(304);
        captureRequestCodes.add(306);
        captureRequestCodes.add(308);
        captureRequestCodes.add(310);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        // The grid starts with a single blank entry. A blank entry marks the slot that the next
        // photo fills.
        picPaths.add("");
        // flowIds and picPaths are passed as live lists. Later edits to them are followed by
        // notify calls on this adapter.
        picAdapter = new PhotoGridAdapter(this, flowIds, picPaths, true);
        recyclerView.setAdapter(picAdapter);

        picAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, int position) {
                selectedImageView = (SquareCenterImageView) view;
                selectedPosition = position;
                // Only five code pairs exist, so position 5 or higher would run past the code
                // lists. Those taps just show the five-photo limit toast.
                if (selectedPosition < 5) {
                    onPhotoClicked(selectedImageView, captureRequestCodes.get(selectedPosition), selectRequestCodes.get(selectedPosition));
                } else {
                    AppUtil.showToast(getString(R.string.most_five_photo_number));
                }
            }
        });
    }

    /**
     * 底部弹出框
     */
    private void bindPhotoDialog(final LayoutDialog layoutDialog, final int captureRequestCode, final int selectRequestCode) {


        // The capture and select codes are captured by the click handlers below, so the later
        // result is tied to the slot that opened this dialog.
        final LayoutDialog dialog = layoutDialog;
        final View view = dialog.getContentView();
        TextView capturePicTV = (TextView) view.findViewById(R.id.capturePicTV);
        TextView selectPicTV = (TextView) view.findViewById(R.id.selectPicTV);
        TextView cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        //弹出框-取消
        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        //弹出框-拍照上传
        capturePicTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The camera also writes to external storage, so both permissions are requested
                // together when the camera one is missing. In that branch the camera is not
                // started.
                if (ContextCompat.checkSelfPermission(DotDealActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DotDealActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    startCamera(captureRequestCode);
                }
                // The dialog closes whether the camera started or a permission request was shown.
                dialog.dismiss();
            }
        });
        //弹出框-相册选取
        selectPicTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only the storage permission is checked before opening the gallery. Without it,
                // the permission is requested and nothing is picked.
                if (ContextCompat.checkSelfPermission(DotDealActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DotDealActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    startPick(selectRequestCode);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 上传照片
     */
    private void uploadPhoto(final File photoFile) {

        // The dialog task compresses and uploads on a background thread, then runs onSuccess to
        // update the lists and show a toast.
        AsyncDialogTask task20601 = new AsyncDialogTask(DotDealActivity.this) {

            PhotoBean photoBean;

            @Override
            public void doInBackground() {
                try {
                    // Uploads the compressed copy returned by FileUtils, not the original file.
                    File photoFile2 = FileUtils.compressImage(photoFile.getAbsolutePath());
                    Map<String, Object> maps = new HashMap<>();
                    Map<String, Object> contentMaps = new HashMap<>();
                    maps.put("inCode", "601031");
                    maps.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                    maps.put("content", contentMaps);
                    photoBean = HttpManager.uploadFile(maps, photoFile2, PhotoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                // Status 200 with content records the new photo. 501 shows the server's message.
                // Any other status shows the generic failure text.
                if (photoBean != null) {
                    String photoAuthService;
                    //返回正常
                    if (photoBean.getStatus() == 200 && photoBean.getContent() != null) {
                        //提交成功给出提示
                        flowId = photoBean.getContent().getFlowId();
                        picFullUrl = photoBean.getContent().getPicFullUrl();
                        picUrl = photoBean.getContent().getPicUrl();

                        // Appends the flow id and then a new blank entry to picPaths. For example,
                        // [pathA] becomes [pathA, ""], which gives the grid a next empty slot. A
                        // failed upload appends nothing.
                        flowIds.add(flowId);
                        picPaths.add("");
                        picUrls.add(picUrl);

                        picAdapter.notifyDataSetChanged();
                        photoAuthService = getString(R.string.personal_photo_upload_success);
                    } else if (photoBean.getStatus() == 501) {
                        photoAuthService = photoBean.getMessage();

                    } else {
                        photoAuthService = getString(R.string.pic_post_unsuccess);
                    }
                    AppUtil.showToast(photoAuthService);
                } else {
                    AppUtil.showToastRes(R.string.pic_post_unsuccess);
                }


            }

            @Override
            public String getMessage() {
                // Text shown in the progress dialog while the upload runs.
                return getString(R.string.loading_photo);
            }
        };
        task20601.execute();
    }

    /**
     * 启动照相
     */
    private void startCamera(int requestCode) {
        // Nothing happens when no app can handle the capture intent, so no path is recorded and no
        // result comes back.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {

            // The file name is the date and time to the second plus ".jpg". Two captures within
            // the same second get the same name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            String capturePath = FileUtil.getIconPath() + dateFormat.format(new Date()) + ".jpg";
            // Stored under the request code so reloadImage can find the file when the result for
            // that code returns.
            capturePaths.put(requestCode, capturePath);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The camera app writes the full-size image to this file URI. That is why the result
            // is read from disk and not from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(this, new File(capturePath)));
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 从相册中选择照片
     */
    public void startPick(int requestCode) {
        // The picked image comes back as a URI in the result intent, and handleResult turns it
        // into a file path.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }


    /**
     * 照相后重新设置图片view
     */
    public void reloadImage(int captureRequestCode, int selectRequestCode, ImageView imageView) {
        // Runs whatever the result code is. A cancelled capture leaves a missing or empty file,
        // whose length is 0, so that slot is left unchanged.
        String newIconPath = capturePaths.get(captureRequestCode);
        if (!StringUtil.isBlank(newIconPath) && new File(newIconPath).length() != 0) {
            setImagePath(captureRequestCode, selectRequestCode, newIconPath, imageView);
        }
    }

    /**
     * 设置图片路径
     */
    public void setImagePath(int captureRequestCode, int selectRequestCode, String newIconPath, ImageView imageView) {

        // A blank path leaves the slot and lists untouched and uploads nothing.
        if (StringUtil.isBlank(newIconPath)) {
            return;
        }

        //拍照后设置成功，将旧图片路径清空
        capturePaths.put(captureRequestCode, newIconPath);
        //清空对应选择图片路径
        String oldSelectIconPath = selectPaths.get(selectRequestCode);
        // Clears the gallery path for this slot, so the slot now counts as a camera image.
        selectPaths.put(selectRequestCode, "");
        // Removes the chosen slot's entry and appends the new path. This keeps indexes aligned
        // only when the chosen slot is the trailing blank one. For example, [p1, ""] with slot 1
        // becomes [p1, p2].
        picPaths.remove(selectedPosition);
        picPaths.add(newIconPath);
        for (int i = 0; i < picPaths.size(); i++) {

        }
        // Clears the flow id of any earlier upload before starting the new one.
        picAdapter.notifyItemChanged(selectedPosition);
        flowId = "";
        uploadPhoto(new File(newIconPath));
    }

    /**
     * 选择照片后回调
     */
    public void handleResult(Intent data, int captureRequestCode, int selectRequestCode, ImageView imageView) {

        // A cancelled pick returns null data, and then nothing changes.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String[] proj = {MediaStore.Images.Media.DATA};
                // Asks the content resolver for the file path behind the picked URI, using the
                // media DATA column.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    // An empty cursor or a missing DATA column gives a null path.
                    String iconPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    // A blank or missing path leaves the slot unchanged and uploads nothing.
                    if (!StringUtil.isBlank(iconPath)) {
                        setImageFile(captureRequestCode, selectRequestCode, iconPath, imageView);
                    }
                } else {
                    // Only a null cursor falls back to the second lookup. A cursor that yields no
                    // path does not.
                    handleGalleryResult(data, captureRequestCode, selectRequestCode, imageView);
                }
            }

        }

    }

    /**
     * Second attempt at resolving a picked image. A file URI is first mapped to its media store
     * content URI, and then the DATA column is read again.
     */
    private void handleGalleryResult(Intent data, int captureRequestCode, int selectRequestCode, ImageView imageView) {
        if (data == null) {
            return;
        }
        // data.getData() must be non-null here, because getImageUriFromIntent reads its scheme
        // directly.
        Uri uri = getImageUriFromIntent(data);
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor!= null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String iconPath = cursor.getString(columnIndex);
            cursor.close();
            // Unlike handleResult, this passes the path on without a blank check.
            setImageFile(captureRequestCode, selectRequestCode, iconPath, imageView);
            return;
        }
        // Shown when the path still cannot be read, and it points the user to the camera instead.
        AppUtil.showToastRes(R.string.use_capture);
    }

    /**
     * Returns an empty builder for blank text. Otherwise it colours the first character with the
     * emphasis red and the rest with the normal text colour.
     */
    public SpannableStringBuilder buildHighlightedText(String text) {
    /*
     * 使第一个字符特别颜色
	 */
        SpannableStringBuilder style = new SpannableStringBuilder();
        if (!StringUtil.isBlank(text)) {
            style.append(text);
            style.setSpan(new ForegroundColorSpan(AppUtil
                            .getColorRes(R.color.theme_emphasis_red_color)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置textview的前景色为
            style.setSpan(new ForegroundColorSpan(AppUtil
                            .getColorRes(R.color.theme_text_color)), 1,
                    text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置指定位置textview的前景色为
        }
        return style;
    }

    /**
     * Pre-fills the three goods fields from the stored node data. A null bean leaves them as they
     * are.
     */
    @Override
    public void onSuccess(GetDotDataBean.GetDotDataContentBean bean) {
        if(null!=bean){
            goodsCountEdit.setText(bean.getGoodsCount());
            goodsVolumeEdit.setText(bean.getGoodsVolume());
            goodsWeightEdit.setText(bean.getGoodsWeight());
        }

    }

    /**
     * 将 file 形式的图片 uri 转换为媒体库中的 content uri
     */
    public Uri getImageUriFromIntent(Intent data) {
        // Only a "file" scheme URI whose intent type contains "image/" is converted. Every other
        // URI is returned as is.
        Uri originUri = data.getData(); // 获得图片的uri
        String originType = data.getType();
        // Throws if the result intent carries no URI, because getScheme() is called on it
        // unguarded.
        if ((originUri.getScheme().equals("file")) && (originType != null && originType.contains("image/"))) {
            String path = originUri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                // Looks up the media store row whose DATA column equals the decoded file path,
                // passing the path as a bound argument.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID },
                        buff.toString(),
                        new String[] { path },
                        null);
                // The variable first holds the column index and then the row id. With several
                // matching rows, the last row's id wins, and with none it stays 0.
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    if (u != null) {
                        return u;
                    }
                }
            }
        }
        return originUri;
    }

    /**
     * Routes each code back to its slot. For example, 305 is a gallery pick for the slot whose
     * camera code is 306.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Gallery results for codes 301 to 309 go to handleResult with the matching capture
            // code one higher.
            case 301:
                handleResult(data, 302, 301, selectedImageView);
                break;
            // Camera results for codes 302 to 310 go to reloadImage with the matching select code
            // one lower.
            case 302:
                reloadImage(302, 301, selectedImageView);
                break;
            case 303:
                handleResult(data, 304, 303, selectedImageView);
                break;
            case 304:
                reloadImage(304, 303, selectedImageView);
                break;
            case 305:
                handleResult(data, 306, 305, selectedImageView);
                break;
            case 306:
                reloadImage(306, 305, selectedImageView);
                break;
            case 307:
                handleResult(data, 308, 307, selectedImageView);
                break;
            case 308:
                reloadImage(308, 307, selectedImageView);
                break;
            case 309:
                handleResult(data, 310, 309, selectedImageView);
                break;
            case 310:
                reloadImage(310, 309, selectedImageView);
                break;
            // 500 is the photo editor opened from onPhotoClicked. Only RESULT_OK removes the
            // chosen photo.
            case 500:
                if (resultCode == RESULT_OK) {
                    // Removes the path at the chosen index, and also the flow id when one exists
                    // there, so a slot whose upload failed does not remove another photo's id.
                    picPaths.remove(selectedPosition);
                    if (flowIds.size() - 1 >= selectedPosition) {
                        flowIds.remove(selectedPosition);
                    }
                    // Appends a blank entry after the removal and refreshes the whole grid.
                    picPaths.add("");
                    picAdapter.notifyDataSetChanged();
                }
            default:
                break;
        }
    }



    /**
     * 从本地相册选择照片后回调
     */
    public void setImageFile(int captureRequestCode, int selectRequestCode, String iconPath, ImageView imageView) {

        //从相册选择后设置成功，将旧图片路径清空
        selectPaths.put(selectRequestCode, iconPath);
        // Blanks the camera path for this slot, so the slot now counts as a gallery image.
        String oldCaptureIconPath = capturePaths.get(captureRequestCode);
        capturePaths.put(captureRequestCode, "");

        // Same swap as in setImagePath: remove the chosen index and append the picked path, then
        // refresh that item.
        picPaths.remove(selectedPosition);
        LogUtil.logDebug("TAG", iconPath);
        picPaths.add(iconPath);
        picAdapter.notifyItemChanged(selectedPosition);
        flowId = "";
        // Clears the old flow id and uploads the picked file. Its flow id is appended only if the
        // upload succeeds.
        uploadPhoto(new File(iconPath));
    }

    /**
     * 照片选择控制
     *
     * @param photoView
     * @param captureRequestCode
     * @param selectRequestCode
     */
    public void  onPhotoClicked(SquareCenterImageView photoView, int captureRequestCode, int selectRequestCode) {
        // A slot opens the editor only when it shows an image and its picPaths entry is non-blank.
        // Blank slots, and slots with no drawable, open the camera or gallery menu.
        if (photoView.getDrawable() != null) {
            //已经选择图片
            String captureIconPath = capturePaths.get(captureRequestCode);
            if (StringUtil.isBlank(captureIconPath) || captureIconPath == null) {
                String selectIconPath = selectPaths.get(selectRequestCode);
            }
            if (!StringUtil.isBlank(picPaths.get(selectedPosition))) {
                Intent editPicIntent = new Intent(this, EditPicActivity.class);
                if (picPaths.size() >= 1) {
                    editPicIntent.putExtra("imageUrl", picPaths.get(selectedPosition));
                    editPicIntent.putExtra("indexPic", selectedPosition);
                }
                // The editor returns with code 500, and on RESULT_OK that photo is removed.
                startActivityForResult(editPicIntent, 500);
                return;
            }
        }
        //显示底部选择照片菜单
        bindPhotoDialog(CityPickDialogs.showCityPickDialog(this, R.layout.dialog_photo_select),
                captureRequestCode, selectRequestCode);
    }


    /**
     * Handles the title bar's left button and the save button, which are the only two views this
     * class registers for clicks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;

            case R.id.saveTV:

                String numStr=goodsCountEdit.getText().toString().trim();
                String volStr=goodsVolumeEdit.getText().toString().trim();
                String weigStr=goodsWeightEdit.getText().toString().trim();
                // Only the goods count is required. Volume and weight are sent even when empty.
                if(StringUtil.isBlank(numStr)){
                    AppUtil.showToastRes(R.string.number_hint);
                    return;
                }
                // Sends the entered figures, the node and order ids, the location and the flowIds
                // list of uploaded photos. The outcome arrives in onSuccess(String,
                // CommonInfoContentBean).
                dotDealPresenter.submitReceipt(numStr,"",flowIds,nodeId,nodeOrder,orderId,orderRouteId,"","","",volStr,weigStr,workId,"",
                        latitude,longitude,"4");
                break;
            default:
                break;
        }
    }
}
