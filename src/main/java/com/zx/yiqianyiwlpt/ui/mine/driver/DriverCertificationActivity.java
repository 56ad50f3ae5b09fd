/*
 * Collects a driver's name, licence number and one licence photo, uploads the photo, then submits
 * all three for certification. Tapping photo slot 0 either opens EditPicActivity for an existing
 * photo or shows a camera/gallery dialog. The result comes back through onActivityResult, the
 * chosen file path replaces the slot in photoPaths and uploadPhoto sends it. A successful upload
 * sets currentFlowId and appends to photoFlowIds and picUrls. Submit needs a non-blank
 * currentFlowId and sends the last flow id and URL from those lists. currentPosition and
 * currentImageView are set on each tap and read when the result returns.
 */
package com.zx.yiqianyiwlpt.ui.mine.driver;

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
import android.support.v7.widget.RecyclerView;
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
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.ui.EditPicActivity;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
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
import com.zx.yiqianyiwlpt.widget.view.FullyLinearLayoutManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：姓名 、本人驾驶证号、本人驾照，上传认证图片
 */
public class DriverCertificationActivity extends BaseActivity implements View.OnClickListener
{
    private TextView submitView;
    private EditText driverNameEdit,driveNumberEdit;
    private PhotoGridAdapter photoAdapter;
    /**
     * drivingLicenseFlowId is filled only at submit time, from the last entry of photoFlowIds.
     * picUrl holds the relative URL from the latest successful upload.
     */
    private String picUrl, drivingLicenseFlowId;//驾驶证地址
    private String fullPicUrl;
    /**
     * Filled at submit time from the last entry of picUrls, then sent as drivingLicensePicUrl.
     */
    private String drivingLicensePicUrl;
    /**
     * Flow id of the latest successful upload. It is set to "" whenever a photo is chosen or
     * removed, so submit is blocked until the next upload succeeds.
     */
    private String currentFlowId;
    private RecyclerView recyclerView;
    /**
     * capturePaths maps a camera request code to the file the camera writes to. selectPaths maps a
     * gallery request code to the picked file's path.
     */
    private SparseArray<String> capturePaths, selectPaths;
    /**
     * photoPaths backs the adapter slots, with "" meaning an empty placeholder. photoFlowIds and
     * picUrls grow by one entry per successful upload.
     */
    private ArrayList<String> photoPaths, photoFlowIds,picUrls;
    /**
     * Parallel lists indexed by slot position, so slot n uses captureRequestCodes.get(n) and
     * pickRequestCodes.get(n).
     */
    private ArrayList<Integer> captureRequestCodes, pickRequestCodes;
    /**
     * onActivityResult carries no slot information, so the tapped slot and its view are kept here
     * between the tap and the result.
     */
    private int currentPosition;
    private SquareCenterImageView currentImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_certification);
        setupTitleBar(0, this, getString(R.string.driver_certification),
                "", null);
        //键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
    }

    private void initView()
    {
        driverNameEdit = (EditText)findViewById(R.id.driverNameET);
        driveNumberEdit = (EditText)findViewById(R.id.driveNumberET);
        submitView = (TextView)findViewById(R.id.submitTV);
        submitView.setOnClickListener(this);
        photoPaths = new ArrayList<String>();
        photoFlowIds = new ArrayList<String>();
        picUrls = new ArrayList<>();
        capturePaths = new SparseArray<String>();
        selectPaths = new SparseArray<>();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerviewRV);
//        设置用于启动的标识
        captureRequestCodes = new ArrayList<Integer>();
        captureRequestCodes.add(301);
        captureRequestCodes.add(303);
        captureRequestCodes.add(305);
        captureRequestCodes.add(307);
        captureRequestCodes.add(309);
        pickRequestCodes = new ArrayList<Integer>();
        pickRequestCodes.add(302);
        pickRequestCodes.add(304);
        pickRequestCodes.add(306);
        pickRequestCodes.add(308);
        pickRequestCodes.add(310);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // One empty placeholder gives the adapter a single slot to tap.
        photoPaths.add("");
        photoAdapter = new PhotoGridAdapter(this, photoFlowIds,photoPaths,true);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener()
        {
            @Override
            public void onPhotoClick(View photoView, int position)
            {
                currentImageView = (SquareCenterImageView)photoView;
                currentPosition = position;
                // Only slot 0 opens the dialog; any later position shows the photo-limit toast.
                if(currentPosition<1)
                {
                    // The pick code goes into onPhotoClicked's parameter named captureRequest. For
                    // slot 0 the camera therefore runs under 302 and the gallery under 301, which
                    // matches how onActivityResult routes those codes.
                    onPhotoClicked(currentImageView,pickRequestCodes.get(currentPosition),captureRequestCodes.get(currentPosition));
                }
                else
                {
                    AppUtil.showToast(getString(R.string.most_photo_number));
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.leftLL:
                finish();
                break;
            case R.id.submitTV:
                String name = driverNameEdit.getText().toString().trim();
                String number =  driveNumberEdit.getText().toString().trim();
                if(StringUtil.isBlank(name))
                {
                    AppUtil.showToastRes(R.string.input_driver_name);
                }
                else if(StringUtil.isBlank(number))
                {
                    AppUtil.showToastRes(R.string.input_drive_number);
                }
                else if(StringUtil.isBlank(currentFlowId))
                {
                    AppUtil.showToastRes(R.string.please_submit_photo);
                }
                else
                {
                    // Each loop leaves the field holding the list's last element: for ["a","b"]
                    // the result is "b". When a list is empty, the field keeps whatever value it
                    // had before.
                    if(photoFlowIds!=null&&photoFlowIds.size()>0)
                    {
                        drivingLicenseFlowId = "";
                        for(int i = 0;i<photoFlowIds.size();i++)
                        {
                            drivingLicenseFlowId = photoFlowIds.get(i);
                        }
                    }
                    if(picUrls!=null&&picUrls.size()>0)
                    {
                        drivingLicensePicUrl  = "";
                        for (int k = 0; k < picUrls.size(); k++)
                        {
                            drivingLicensePicUrl = picUrls.get(k);
                        }
                    }

                    submitCertification(name,number);
                }
                break;
        }

    }


    /**
     * captureRequest and pickRequest are used as the request codes for the camera and gallery
     * activities respectively. The dialog is dismissed after every button.
     */
    private void setupPhotoDialog(final LayoutDialog dialog, final int captureRequest, final int pickRequest)
    {
        View dialogView = dialog.getContentView();
        TextView capturePicView = (TextView)dialogView.findViewById(R.id.capturePicTV);
        TextView selectPicView = (TextView)dialogView.findViewById(R.id.selectPicTV);
        TextView cancelView = (TextView)dialogView.findViewById(R.id.cancelTV);
        cancelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        capturePicView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
//                6.0以上动态获取权限问题
                if(ContextCompat.checkSelfPermission(DriverCertificationActivity.this,
                        Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                {
                    // Without camera permission this tap only asks for CAMERA and storage (request
                    // 2). Capture does not start from this click.
                    ActivityCompat.requestPermissions(DriverCertificationActivity.this,
                            new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                }
                else
                {
                    capturePhoto(captureRequest);
                }

                dialog.dismiss();
            }
        });
        selectPicView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(ContextCompat.checkSelfPermission(DriverCertificationActivity.this, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(DriverCertificationActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }
                else
                {
                    pickPhoto(pickRequest);
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Compresses and uploads the image in the background. On status 200 with content, it records
     * the flow id and URL and appends them to the lists. Status 501 shows the server's message,
     * and any other status shows a generic failure. If the request threw, photoBean is null,
     * the generic failure is shown, and currentFlowId stays "".
     */
    private void uploadPhoto(final File filePath)
    {
        new AsyncDialogTask(this)
        {
            // Written on the background thread and read in onSuccess. It stays null if the request
            // threw.
            PhotoBean photoBean;

            @Override
            public String getMessage()
            {
                return getString(R.string.loading_photo);
            }

            @Override
            public void onSuccess()
            {
                if(photoBean!=null)
                {
                    String msg = "";
                    if(photoBean.getStatus()==200&&photoBean.getContent()!=null)
                    {
                        currentFlowId = photoBean.getContent().getFlowId();
                        fullPicUrl = photoBean.getContent().getPicFullUrl();
                        picUrl = photoBean.getContent().getPicUrl();
                        // Each success appends rather than replaces, so after re-uploads the lists
                        // hold older entries too. Submit reads only the last one.
                        photoFlowIds.add(currentFlowId);
                        picUrls.add(picUrl);
                        photoAdapter.notifyDataSetChanged();
                        msg = getString(R.string.personal_photo_upload_success);
                    }
                    else if(photoBean.getStatus()==501)
                    {

                        msg = photoBean.getMessage();
                    }
                    else
                    {
                        msg = getString(R.string.pic_post_unsuccess);
                    }
                    AppUtil.showToast(msg);
                }
                else
                {
                    AppUtil.showToast(getString(R.string.pic_post_unsuccess));
                }
            }

            @Override
            public void doInBackground()
            {
                try
                {
                    // The compressed copy is uploaded, not the original file.
                    File uploadFile = FileUtils.compressImage(filePath.getAbsolutePath());
                    HashMap<String, Object> content = new HashMap<String, Object>();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // inCode selects the server operation. The content map is sent empty for
                    // uploads.
                    params.put("inCode", "601031");
                    params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                    params.put("content", content);
                    photoBean = HttpManager.uploadFile(params, uploadFile, PhotoBean.class);

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Does nothing when no app can handle ACTION_IMAGE_CAPTURE.
     */
    private void capturePhoto(int captureRequest)
    {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if(intent.resolveActivity(getPackageManager())!=null)
        {
            // The file name is a timestamp to the second, for example 20240101-120000.jpg under
            // the icon directory.
            String filePath = FileUtil.getIconPath()+new SimpleDateFormat("yyyyMMdd-HHmmss", Locale
                    .CHINA).format(new Date())+".jpg";
            // The path is saved under the request code before launch, so restoreCapture can find
            // the written file when the camera returns.
            capturePaths.put(captureRequest, filePath);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderHelper.getUriForFile(this, new File
                    (filePath)));
            startActivityForResult(intent, captureRequest);
        }
    }

    /**
     * Fallback used when querying the returned Uri gives no cursor. It rewrites a file Uri to a
     * MediaStore one first and reads the DATA column of the first row.
     */
    private void handlePickedIntent(Intent data, int captureRequest, int pickRequest, ImageView
            imageView)
    {
        if(data==null)
        {
            return;
        }
        // The returned content Uri is queried here because a file Uri would not answer a
        // MediaStore column query.
        Uri imgPickUri = resolveImageUri(data);
        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(imgPickUri, filePathColumns, null, null, null);
        if(c!=null)
        {
            int columnuIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            c.moveToFirst();
            String picPath = c.getString(columnuIndex);
            c.close();
            storePickedPhoto(captureRequest, pickRequest, picPath, imageView);
        }
        else
        {
            AppUtil.showToastRes(R.string.use_capture);
        }
    }


    public Uri resolveImageUri(Intent pickIntent)
    {
        Uri imgUri = pickIntent.getData();
        String imgType = pickIntent.getType();
        if(imgUri.getScheme().equals("file")&&(imgType==null||imgType.contains("image/")))
        {
            String imgPath = imgUri.getEncodedPath();
            if(imgPath!=null)
            {
                // Decoding is needed because DATA stores plain paths: "/sdcard/a%20b.jpg" becomes
                // "/sdcard/a b.jpg" before matching.
                String decodedPath = Uri.decode(imgPath);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                        .append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new
                        String[]{MediaStore.Images.ImageColumns._ID},buff.toString(),
                        new String[]{decodedPath}, null);
                int index = 0;
                if(cur!=null)
                {
                    // If several rows match, the last row's _ID wins.
                    for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
                    {
                        index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    }
                    cur.close();
                }
                if(index!=0)
                {
                    String str = "content://media/external/images/media/"+index;
                    imgUri = Uri.parse(str);
                    if(imgUri!=null)
                    {
                        return imgUri;
                    }

                }
            }
        }

        return imgUri;
    }


    /**
     * Opens any app that can pick an image. The result comes back under pickRequest.
     */
    public void pickPhoto(int pickRequest)
    {
        Intent pickIntent = new Intent();
        pickIntent.setAction(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, pickRequest);
    }

    /**
     * Runs after the camera returns, whatever the result code.
     */
    public void restoreCapture(int captureRequest, int pickRequest, ImageView imageView)
    {
        String capturePath = capturePaths.get(captureRequest);
        if(!StringUtil.isBlank(capturePath))
        {
            File file = new File(capturePath);
            // A cancelled capture leaves the file missing or empty, and File.length() is 0 for
            // both, so nothing is uploaded then.
            if(file.length()!=0)
            {
                setPhotoPath(captureRequest,pickRequest, capturePath, imageView);
            }
        }
    }


    /**
     * Camera-path counterpart of storePickedPhoto: records the path, replaces the tapped slot and
     * starts the upload.
     */
    public void setPhotoPath(int captureRequest,int pickRequest, String filePath,
                             ImageView imageView)
    {
        if(!StringUtil.isBlank(filePath))
        {
            capturePaths.put(captureRequest,filePath);
            String pickPath = selectPaths.get(pickRequest);
            // The slot now comes from the camera, so the gallery path for the same slot is
            // blanked.
            selectPaths.put(pickRequest, "");
            // Remove then append keeps the list size unchanged. With the single slot, index 0
            // simply gets the new path.
            photoPaths.remove(currentPosition);
            photoPaths.add(filePath);
            for(int i = 0;i<photoPaths.size();i++)
            {

            }
            photoAdapter.notifyItemChanged(currentPosition);
            // Cleared before the upload starts, so a failed upload leaves submit blocked.
            currentFlowId = "";
            uploadPhoto(new File(filePath));

        }
    }

    /**
     * Reads the file path of a gallery result from the MediaStore DATA column.
     */
    public void handlePickResult(Intent data, int captureRequest, int pickRequest, ImageView
            imageView)
    {
        if(data!=null)
        {
            Uri imgPickUri = data.getData();
            if(imgPickUri!=null)
            {
                String[] filePathColumnst = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(imgPickUri, filePathColumnst,
                        null, null, null);
                if(cursor!=null)
                {
                    int columnIndex = cursor.getColumnIndex(filePathColumnst[0]);
                    // The path is null when the cursor is empty or has no DATA column, which leads
                    // to the "use capture" toast below.
                    String picPath = cursor.moveToFirst()&&columnIndex>=0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    if(!StringUtil.isBlank(picPath))
                    {
                        storePickedPhoto(captureRequest, pickRequest, picPath, imageView);
                    }
                    else
                    {
                        AppUtil.showToastRes(R.string.use_capture);
                    }
                }
                else
                {
                    //	如果直接从文件夹中选择，获取的Uri可能为file，MediaStore中是content
                    handlePickedIntent(data, captureRequest, pickRequest, imageView);
                }
            }
        }

    }

    /**
     * If the slot already shows a photo with a non-blank path, the photo opens in EditPicActivity
     * under request 500. Otherwise, including the "" placeholder, the camera/gallery dialog is
     * shown.
     */
    public void onPhotoClicked(SquareCenterImageView imageView, int captureRequest, int pickRequest)
    {
        if(imageView.getDrawable()!=null)
        {
            String capturePath = capturePaths.get(captureRequest);
            if(StringUtil.isBlank(capturePath)||capturePath==null)
            {
                String pickPath = selectPaths.get(pickRequest);
            }
            if (!StringUtil.isBlank(photoPaths.get(currentPosition)))
            {
                Intent intent = new Intent(DriverCertificationActivity.this, EditPicActivity.class);
                if(photoPaths.size()>=1)
                {
                    intent.putExtra("imageUrl", photoPaths.get(currentPosition));
                    // indexPic passes the slot index along with the photo's path.
                    intent.putExtra("indexPic",currentPosition);
                }
                startActivityForResult(intent, 500);
                return;

            }


        }
        // The shared bottom-style dialog helper is reused to inflate the photo-select layout, and
        // setupPhotoDialog wires its buttons.
        LayoutDialog dialog = CityPickDialogs.showCityPickDialog(this, R.layout.dialog_photo_select);
        setupPhotoDialog(dialog,captureRequest, pickRequest);
    }

    /**
     * Gallery-path counterpart of setPhotoPath: records the pick, replaces the tapped slot and
     * starts the upload.
     */
    public void storePickedPhoto(int captureRequest,int pickRequest, String filePath,
                                 ImageView imageView)
    {
        selectPaths.put(pickRequest, filePath);
        String capturePath = capturePaths.get(captureRequest);
        // The camera path for this slot is blanked, so the slot now refers to the picked file.
        capturePaths.put(captureRequest, "");
        photoPaths.remove(currentPosition);
        LogUtil.logDebug("TAG", filePath);
        photoPaths.add(filePath);

        photoAdapter.notifyItemChanged(currentPosition);
        currentFlowId = "";
        uploadPhoto(new File(filePath));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Odd codes are gallery results and go to handlePickResult. Even codes are camera results
        // and go to restoreCapture. Both receive the pair (even, odd) for the same slot. Apart
        // from 500, resultCode is not checked: a cancelled pick has null data and a cancelled
        // capture leaves an empty file, so both end without an upload.
        switch (requestCode)
        {
            case 301:
                handlePickResult(data, 302, 301, currentImageView);
                break;
            case 302:
                restoreCapture(302, 301, currentImageView);
                break;
            case 303:
                handlePickResult(data, 304, 303, currentImageView);
                break;
            case 304:
                restoreCapture(304, 303, currentImageView);
                break;
            case 305:
                handlePickResult(data, 306, 305, currentImageView);
                break;
            case 306:
                restoreCapture(306, 305, currentImageView);
                break;
            case 307:
                handlePickResult(data, 308, 307, currentImageView);
                break;
            case 308:
                restoreCapture(308, 307, currentImageView);
                break;
            case 309:
                handlePickResult(data, 310, 309, currentImageView);
                break;
            case 310:
                restoreCapture(310, 309, currentImageView);
                break;
            // A RESULT_OK from EditPicActivity is handled as removing the photo. The slot goes
            // back to the empty placeholder, submit is blocked until a new upload, and the flow id
            // at the same index is dropped only if the list reaches that far.
            case 500:
                if (resultCode==RESULT_OK)
                {
                    photoPaths.remove(currentPosition);
                    if(photoFlowIds.size()-1>=currentPosition)
                    {
                        photoFlowIds.remove(currentPosition);
                    }
                    photoPaths.add("");
                    currentFlowId = "";
                    photoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Sends the entered name and number with the flow id and URL chosen in onClick. The user id
     * and token come from ApplicationInfo.
     */
    private void submitCertification(final String driverName,final String driveNumber)
    {
        new AsyncDialogTask(DriverCertificationActivity.this)
        {
            CommonInfoBean commonResult;

            @Override
            public String getMessage()
            {
                return getString(R.string.submiting_data);
            }

            @Override
            public void onSuccess()
            {
                // Starts as server_busy, which is shown when the request threw and left
                // commonResult null.
                int msg = R.string.server_busy;
                if(commonResult!=null)
                {
                    if(commonResult.getStatus()==200)
                    {
                        // Status 200 with no content returns without any toast.
                        if(commonResult.getContent()==null)
                        {
                            return;
                        }
                        // Only a flag of "Y" counts as success and closes the screen. Any other
                        // flag shows a retry message and the screen stays open.
                        if("Y".equals(commonResult.getContent().getFlag()))
                        {
                            AppUtil.showToast("提交成功！");
                            finish();
                        }
                        else
                        {
                            AppUtil.showToast("提交失败，请稍候重试！");
                        }
                        return;
                    }
                    else if(commonResult.getStatus()==501)
                    {
                        String message = commonResult.getMessage();
                        AppUtil.showToast(message);
                        return;
                    }
                    else
                    {
                        // Statuses other than 200 and 501 show the generic server-error text.
                        msg = R.string.server_error;
                    }

                }
                AppUtil.showToastRes(msg);
            }

            @Override
            public void doInBackground()
            {
                // Field names in content are the keys the server reads; inCode 600056 selects the
                // certification operation.
                Map<String, Object> content = new HashMap<>();
                content.put("drivingLicenseFlowId", drivingLicenseFlowId);
                content.put("drivingLicenseNum", driveNumber);
                content.put("realName", driverName);
                content.put("drivingLicensePicUrl", drivingLicensePicUrl);
                content.put("userId", ApplicationInfo.getInstance().getUserId());
                Map<String, Object> params = new HashMap<>();
                params.put("inCode", "600056");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try
                {
                    commonResult = HttpManager.postRequest(DriverCertificationActivity.this, params,
                            CommonInfoBean.class, true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

}
