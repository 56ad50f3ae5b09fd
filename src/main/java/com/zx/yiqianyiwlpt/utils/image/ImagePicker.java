/*
 * Lets an activity fill numbered photo slots from the camera or the gallery, show each picture in
 * an ImageView and upload it through PhotoUploader, reporting progress to a PhotoView. Each slot
 * is addressed by a pair of request codes: capture codes key capturePhotoMap and photoIdMap, and
 * select codes key selectPhotoMap. The usual flow is checkCameraPermission or showSelectDialog,
 * then capturePhoto or pickFromGallery, then the host's result handling calls restoreCapturedPhoto
 * or handleSelectResult. Those display the file and start an upload. PhotoUploader answers through
 * the PhotoCallback methods, which write uploaded URLs into photoIdMap and update the view.
 */
package com.zx.yiqianyiwlpt.utils.image;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.compat.provider.FileProviderHelper;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.photo.PhotoCallback;
import com.zx.yiqianyiwlpt.photo.PhotoUploader;
import com.zx.yiqianyiwlpt.photo.PhotoView;
import com.zx.yiqianyiwlpt.ui.picture.SpaceImageDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePicker implements PhotoCallback {
    private static final String TAG = "com.zx.yiqianyiwlpt.utils.g.d";
    private final Activity activity;
    /**
     * Receives upload progress and results; uploadFile, onUploadSuccess and onUploadFinished skip
     * it when it is null.
     */
    private final PhotoView callback;


    /**
     * Supplies the slot-to-URL map at construction; the picker keeps the returned map and writes
     * into it directly.
     */
    public interface PhotoIdMapProvider {
        SparseArray<String> getPhotoIdMap();
    }


    private final PhotoUploader photoUploader;
    /**
     * 拍照路径Map
     */
    private SparseArray<String> capturePhotoMap;

    /**
     * 选择已有图片路径数组
     */
    private SparseArray<String> selectPhotoMap;

    /**
     * 上传服务器成功后照片id数组
     */
    private SparseArray<String> photoIdMap;


    /**
     * Both path maps start empty, while the ID map comes from the provider. PhotoUploader is given
     * this picker as its callback, so upload results come back through onUploadSuccess,
     * onUploadFinished and onUploadFailed.
     */
    public ImagePicker(Activity activity, PhotoIdMapProvider photoIdProvider, PhotoView callback) {
        this.activity = activity;
        this.callback = callback;
        this.capturePhotoMap = new SparseArray<>();
        this.selectPhotoMap = new SparseArray<>();
        this.photoIdMap = photoIdProvider.getPhotoIdMap();
        this.photoUploader = new PhotoUploader(activity, this);
    }

    /**
     * Marks slot i as uploading before handing the file to PhotoUploader; show is false for
     * uploads started right after a pick and true for uploads started by uploadPhoto.
     */
    private void uploadFile(File file, int i, boolean show) {
        if (callback != null)
            callback.setPhotoUploading(i);
        photoUploader.uploadPhoto(file, i, show);
    }


    /**
     * Fallback for when the content-resolver query in handleSelectResult returns no cursor. It
     * rewrites file URIs to MediaStore URIs and retries with managedQuery, and shows the
     * use-camera message if that also gives no cursor. getColumnIndexOrThrow throws when the DATA
     * column is absent.
     */
    private void handleQueryFallback(Intent data, int captureRequestCode, int selectRequestCode, ImageView imageView) {
            if (data==null)
                return;
        String filePath = "";
            Uri uri = resolveImageUri(data);
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(
                    uri,
                    filePathColumn, null, null, null);
            if (cursor != null){
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();//这句不写到时候取到的地址是空的
                filePath = cursor.getString(column_index);
                setCapturedPhoto(captureRequestCode, selectRequestCode, filePath, imageView);
            } else {
                AppUtil.showToastRes(R.string.use_capture);
                return;
            }
        }



    public Uri resolveImageUri(Intent data) {
        Uri uri = data.getData();
        String type = data.getType();
        if (uri.getScheme().equals("file") && type != null && type.contains("image/")) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // Percent-escapes such as %20 are decoded so the lookup compares the plain file
                // path.
                path = Uri.decode(path);
                ContentResolver cr = activity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=").append("?").append(")");
                String[] projection = {MediaStore.Images.ImageColumns._ID};
                // The path is bound as a selection argument rather than concatenated, so quotes in
                // a file name do not alter the SQL.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, buff.toString(), new String[]{path}, null);
                int index = 0;
                // 取最后一条匹配记录的id
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                cur.close();
                // An id of 0 means no row matched, so the original URI is kept.
                if (index != 0) {
                    Uri uri_temp = Uri
                            .parse("content://media/external/images/media/"
                                    + index);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
            }
        }
        return uri;


    }


    public SparseArray<String> getPhotoIdMap() {
        return photoIdMap;
    }

    /**
     * 拍照
     *
     * @param requestCode 拍照请求码
     */
    public void capturePhoto(int requestCode) {
        Intent captureIntent = new Intent();
        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        // 如果拍照可用
        if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Names have one-second resolution, so two captures started in the same second get the
            // same file name.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            final String picPath = FileUtil.getIconPath() + df.format(new Date()) + ".jpg";
            // The path is stored before the camera starts so restoreCapturedPhoto can find it by
            // this request code later. It is stored even if the user then takes no picture, which
            // restoreCapturedPhoto tolerates by checking the file length.
            capturePhotoMap.put(requestCode, picPath);
            captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Passed as EXTRA_OUTPUT, so the camera app writes the full-size photo to picPath
            // instead of returning a thumbnail.
            Uri imageUri = FileProviderHelper.getUriForFile(activity, new File(picPath));
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(captureIntent, requestCode);
        }
    }
    /**
     * Shows the photo-source dialog. Every option dismisses it; the camera and gallery options
     * first launch capturePhoto or pickFromGallery with the matching request code.
     */
    public void showSelectDialog(final int captureRequestCode, final int selectRequestCode) {
        final LayoutDialog dialog = CityPickDialogs.showCityPickDialog(activity, R.layout.dialog_photo_select);
        View view = dialog.getContentView();
        TextView cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        TextView capturePicTV = (TextView) view.findViewById(R.id.capturePicTV);
        TextView selectPicTV = (TextView) view.findViewById(R.id.selectPicTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        capturePicTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto(captureRequestCode);
                dialog.dismiss();
            }
        });

        selectPicTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery(selectRequestCode);
                dialog.dismiss();
            }
        });

    }



    /**
     * 开启照相机或者相册前检验相机权限
     *
     * @param mPermissionRequestCode 权限请求码
     * @param mCameraRequestCode     开启拍照请求码
     * @param mGalleryRequestCode    开启相册请求码
     */
    public void checkCameraPermission(final int mPermissionRequestCode, final int mCameraRequestCode, final int mGalleryRequestCode) {
        // Only the CAMERA grant is checked. When it is missing, CAMERA and WRITE_EXTERNAL_STORAGE
        // are requested and no dialog is shown in this call, so the host has to react to the
        // permission result itself.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    mPermissionRequestCode);
        } else {
            showSelectDialog(mCameraRequestCode, mGalleryRequestCode);
        }
    }

    /**
     * 恢复拍照照片到imageView上
     *
     * @param captureRequestCode 拍照请求码
     * @param selectRequestCode  选择图片码
     * @param imageView          要paint图片图片控件
     */
    public void restoreCapturedPhoto(int captureRequestCode, int selectRequestCode, ImageView imageView) {
        // A blank stored path, or a file of length 0 (File.length also gives 0 for a missing
        // file), means no photo was taken, and the slot is left unchanged.
        String path = capturePhotoMap.get(captureRequestCode);
        if (!StringUtil.isBlank(path)) {
            File file = new File(path);
            if (file.length() != 0) {
                // setSelectedPhoto keeps the path under the capture code, blanks the select entry
                // and starts an upload.
                setSelectedPhoto(captureRequestCode, selectRequestCode, path, imageView);
            }
        }
    }

    /**
     * 加载拍照照片到imageView上
     *
     * @param captureRequestCode 拍照请求码
     * @param selectRequestCode  选择图片码
     * @param filePath           图片路径
     * @param imageView          要paint图片图片控件
     */
    public void setCapturedPhoto(int captureRequestCode, int selectRequestCode, String filePath, ImageView imageView) {
        // The path is kept under the select code and the capture entry is blanked, so uploadPhoto
        // and onPhotoClick fall through to this file. The blank photoIdMap entry marks the slot as
        // not yet uploaded until onUploadSuccess fills in the URL.
        selectPhotoMap.put(selectRequestCode, filePath);
        capturePhotoMap.put(captureRequestCode, "");
        Bitmap bitmapImage = FileUtils.loadBitmap(filePath);
        imageView.setImageBitmap(bitmapImage);
        photoIdMap.put(captureRequestCode, "");
        LogUtil.logDebug(TAG, "photoIdMap.get():" + (photoIdMap.get(captureRequestCode) == null) + ",photoIdMap.get(capturePhoto) equals+" + StringUtil.isBlank(photoIdMap.get(captureRequestCode)));
        File file = new File(filePath);
        uploadFile(file, captureRequestCode, false);
    }



    @Override
    public void onUploadSuccess(int index, String waterMarkUrl,File file, boolean hidePbar) {
        // With a null callback the URL is dropped and photoIdMap keeps its blank entry.
        if (callback != null) {
            photoIdMap.put(index, waterMarkUrl);
            callback.setPhotoUploaded(index, hidePbar);
        }
    }


    /**
     * Shows an already uploaded picture in slot index. The URL goes to the view at once and into
     * capturePhotoMap, so onPhotoClick previews it, while path is stored in photoIdMap. A blank
     * url changes nothing.
     */
    public void applyPhotoUrl(final int index, final String url, String path) {
        if (!StringUtil.isBlank(url)) {

            // The reachability check runs on its own thread, and its result is handed to the main
            // thread through AppUtil.runOnMainThread. setPhotoUrl below runs before the check
            // finishes, so setPhotoUploading, if it comes at all, arrives after it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (FileUtil.isUrlReachable(url)) {
                        AppUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.logDebug(TAG, "index:" + index);
                                if (callback != null) {
                                    callback.setPhotoUploading(index);
                                }
                            }
                        });
                    }
                }
            }).start();
            callback.setPhotoUrl(index, url);
            capturePhotoMap.put(index, url);
            photoIdMap.put(index, path);
        }
    }


    @Override
    public void onUploadFinished(final int index, boolean hidePbar) {
        if (callback != null && hidePbar) {
            callback.hideUploadProgress(index);
        }
    }

    /**
     * 处理选择图片的结果
     *
     * @param data               选择结果
     * @param captureRequestCode 拍照请求码
     * @param selectRequestCode  选择图片码
     * @param imageView          要paint图片图片控件
     */
    public void handleSelectResult(Intent data, int captureRequestCode, int selectRequestCode, ImageView imageView) {
        // Reads the file path from the DATA column of the picked URI; a null intent or URI does
        // nothing, and a null cursor hands over to handleQueryFallback.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // An empty result or a missing column yields null instead of an exception.
                    String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    // A blank or missing path shows nothing and gives no message.
                    if (!StringUtil.isBlank(filePath)) {
                        setCapturedPhoto(captureRequestCode, selectRequestCode, filePath, imageView);
                    }
                    // The cursor is closed whether or not a path was found.
                    cursor.close();
                } else {
                    //查询不到时，利用uri来获取图片路径
                    handleQueryFallback(data, captureRequestCode, selectRequestCode, imageView);
                }
            }
        }
    }


    /**
     * 响应图片点击查看大图
     */
    public void onPhotoClick(SquareCenterImageView photoButton, int captureRequestCode, int selectRequestCode, String commonlyUrl) {
        // The preview source is tried in order: the capture entry, then the select entry, then
        // commonlyUrl. An image view with no drawable, or all three sources blank, opens the
        // source dialog instead.
        String loadPicUrl = null;
        if (photoButton.getDrawable() != null) {
            loadPicUrl = capturePhotoMap.get(captureRequestCode);
            if (StringUtil.isBlank(loadPicUrl) || loadPicUrl == null) {
                loadPicUrl = selectPhotoMap.get(selectRequestCode);
                if (StringUtil.isBlank(loadPicUrl)) {
                    loadPicUrl = commonlyUrl;
                }
            }

            if (!StringUtil.isBlank(loadPicUrl)) {
                openPreview(loadPicUrl);
            } else {
                showSelectDialog(captureRequestCode, selectRequestCode);
            }
        } else {
            showSelectDialog(captureRequestCode, selectRequestCode);
        }

    }


    /**
     * The path or URL reaches SpaceImageDetailActivity as the pictureUrl extra; passing 0 and 0 to
     * overridePendingTransition turns off the transition animation.
     */
    public void openPreview(String pictruePath) {
        Intent intent = new Intent(activity, SpaceImageDetailActivity.class);
        LogUtil.logDebug(TAG, "pictruePath:" + pictruePath);
        intent.putExtra("pictureUrl", pictruePath);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onUploadFailed(boolean toRefresh) {
        callback.refreshPhotos();
        if (toRefresh) {
            AppUtil.showToastRes(R.string.pic_post_unsuccess);
        }
    }


    /**
     * 打开相册选图片
     *
     * @param requestCode 图库请求码
     */

    public void pickFromGallery(int requestCode) {
        Intent getIntent = new Intent();
        getIntent.setAction(Intent.ACTION_PICK);
        getIntent.setType("image/*");
        activity.startActivityForResult(getIntent, requestCode);
    }

    /**
     * Walks the slots upward from the given code pair and uploads the first slot that has a file,
     * preferring the capture path over the select path. An empty slot recurses with both codes
     * plus one until captureRequestCode reaches photoIdMap.size() - 1; then the whole photoIdMap
     * goes to setPhotoPaths. For example, with size 3 and slots 0 to 2 all empty, the calls run
     * (0), (1), (2), and the third hands the map over. Only consecutive codes are visited.
     */
    public void uploadPhoto(int captureRequestCode, int selectRequestCode) {
        File file;
        String path = capturePhotoMap.get(captureRequestCode);
        String photoPathNew = selectPhotoMap.get(selectRequestCode);
        if (!StringUtil.isBlank(path)) {
            file = new File(path);

        } else if (StringUtil.isBlank(photoPathNew)) {
            if (captureRequestCode < photoIdMap.size() - 1) {
                uploadPhoto(captureRequestCode + 1, selectRequestCode + 1);
                return;
            } else {
                callback.setPhotoPaths(photoIdMap);
                return;
            }


        } else {
            file = new File(photoPathNew);
        }
        // show is true here, unlike the uploads started right after a pick.
        uploadFile(file, captureRequestCode, true);
    }

    /**
     * Mirror of setCapturedPhoto: the path stays under the capture code and the select entry is
     * blanked, so the capture path wins in uploadPhoto and onPhotoClick.
     */
    public void setSelectedPhoto(int captureRequestCode, int selectRequestCode, String imagePath, ImageView imageView) {
        capturePhotoMap.put(captureRequestCode, imagePath);
        selectPhotoMap.put(selectRequestCode, "");//清除空数据
        Bitmap bitmapImage = FileUtils.loadBitmap(imagePath);
        imageView.setImageBitmap(bitmapImage);
        photoIdMap.put(captureRequestCode, "");

        File file = new File(imagePath);
        uploadFile(file, captureRequestCode, false);


    }
}
