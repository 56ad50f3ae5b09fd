/*
 * Shows the signed-in driver's QR code, name and avatar, and lets the user save the code as a
 * JPEG. initViews, run from onCreate after setContentView, encodes the driver ID from
 * ApplicationInfo into a bitmap with createQrBitmap and loads the avatar with Picasso. The title
 * bar's right button opens a dialog whose save button captures the displayed QR ImageView's
 * drawing cache and hands it to saveQrCode. saveQrCode writes the image under the icon directory
 * and asks the media scanner to index it.
 */
package com.zx.yiqianyiwlpt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.compat.provider.FileProviderHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码界面
 *
 */
public class ZXingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView qrImageView;
    private TextView nameView;
    private ImageView headView;
    private TextView moreButton;
    private ImageView backButton;
    /**
     * Reassigned each time the right title button is tapped; showSaveDialog then wires that new
     * dialog's buttons.
     */
    private LayoutDialog saveDialog;

    private void initViews() {
        moreButton = (TextView) findViewById(R.id.rightTV);
        qrImageView = (ImageView) findViewById(R.id.zxingIV);
        nameView = (TextView) findViewById(R.id.nameTV);
        headView = (ImageView) findViewById(R.id.headIV);
        backButton = (ImageView) findViewById(R.id.leftLL);

        moreButton.setBackgroundResource(R.drawable.code_dian);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        /*初始化二维码图片*/
        //此处为生成二维码,根据司机ID生成二维码图片
        Bitmap qrCode = createQrBitmap(ApplicationInfo.getInstance().getDriverId());
        qrImageView.setImageBitmap(qrCode);
        nameView.setText(ApplicationInfo.getInstance().getUserName());
        // The user picture wins over the file path; when both are blank no load is made and
        // headView is left as it is.
        String imageUrl = "";
        if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserPicture()))
            imageUrl = ApplicationInfo.getInstance().getUserPicture();
        else if (!StringUtil.isBlank(ApplicationInfo.getInstance().getUserFilePath()))
            imageUrl = ApplicationInfo.getInstance().getUserFilePath();
        // The error drawable replaces only a URL that fails to load; fit() scales the image to the
        // view's bounds before CircleTransform is applied.
        if (!StringUtil.isBlank(imageUrl))
            Picasso.with(this).load(imageUrl).error(R.drawable.person_heade).transform(new CircleTransform()).fit().into(headView);
    }

    /**
     * 保存二维码到图库
     */
    public static void saveQrCode(Context context, Bitmap bmp) {
        // mkdir creates only the ZX folder itself, so the parent from FileUtil.getIconPath must
        // already exist.
        File appDir = new File(FileUtil.getIconPath(), "ZX");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name depends only on the driver ID, so a second save for the same driver finds the
        // file and keeps the earlier image.
        String fileName = ApplicationInfo.getInstance().getDriverId() + ".jpg";
        File file = new File(appDir, fileName);
        if (!file.exists()) {
            try {
                // Quality 100 is the highest JPEG setting; on an IOException the partly written
                // file is deleted before returning.
                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                AppUtil.showToast("保存图片成功");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                AppUtil.showToast("保存图片失败");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                AppUtil.showToast("保存图片失败");
                return;
            }
        } else {
            // An existing file still falls through to the media-scan broadcast below.
            AppUtil.showToast("图片已存在");
        }
        // 通知媒体库扫描新文件
        Uri uri = FileProviderHelper.getUriForFile(context,
                file);
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

    }

    /**
     * 为保存对话框的按钮设置点击事件
     */
    private void showSaveDialog(final LayoutDialog saveDialog) {
        // Wires the buttons of the dialog that onClick has just shown; both buttons dismiss it
        // first.
        View dialogView = saveDialog.getContentView();
        TextView saveTV = (TextView) dialogView.findViewById(R.id.saveTV);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.cancelTV);

        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveDialog.dismiss();
                // The drawing cache holds the view as drawn, so the saved image is the ImageView's
                // rendering rather than the bitmap from createQrBitmap.
                qrImageView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(qrImageView.getDrawingCache());
                if (bitmap != null) {
                    saveQrCode(AppUtil.getAppContext(), bitmap);
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                saveDialog.dismiss();
            }
        });
    }

    /**
     * Encodes the text as a 300 by 300 QR BitMatrix and paints each set module opaque black; unset
     * pixels keep the array's default 0, which in ARGB_8888 is fully transparent.
     */
    public Bitmap createQrBitmap(String url) {
        BitMatrix result = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            result = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: with w = 300, the module at x = 5, y = 2 lands at 2 * 300 + 5 =
                // 605.
                if (result.get(x, y)) {
                    pixels[y * w + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Stride w matches the row width used to fill the array.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // leftLL closes the screen; rightTV opens the save dialog built from the dialog_code_save
        // layout.
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.rightTV:
                saveDialog = CityPickDialogs.showCityPickDialog(ZXingActivity.this, R.layout.dialog_code_save);
                showSaveDialog(saveDialog);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        initViews();
    }
}
