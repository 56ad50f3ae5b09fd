package com.zx.yiqianyiwlpt.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具：路径转文件、按尺寸解码、上传前压缩
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * 上传图片的最长边
     */
    private static final int UPLOAD_MAX_SIDE = 1280;
    /**
     * 上传图片的目标大小
     */
    private static final int UPLOAD_MAX_BYTES = 300 * 1024;
    /**
     * 预览图的最长边
     */
    private static final int PREVIEW_MAX_SIDE = 480;

    /**
     * 本地路径或 file:// 地址转成文件
     */
    public static File toFile(String pathOrUri) {
        if (pathOrUri.startsWith("file:")) {
            return new File(Uri.parse(pathOrUri).getPath());
        }
        return new File(pathOrUri);
    }

    /**
     * 解码图片，缩小到不小于给定宽高的最小采样，并按拍照方向摆正
     */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return rotateByExif(path, bitmap);
    }

    /**
     * 加载图片用于控件预览
     */
    public static Bitmap loadBitmap(String path) {
        return decodeBitmap(path, PREVIEW_MAX_SIDE, PREVIEW_MAX_SIDE);
    }

    /**
     * 压缩图片用于上传：长边不超过 1280，JPEG 质量逐步降低到 300K 以内，写入缓存目录。
     * A file that cannot be decoded as an image is uploaded as it is.
     */
    public static File compressImage(String path) {
        File source = toFile(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return source;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > UPLOAD_MAX_SIDE * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > UPLOAD_MAX_SIDE) {
            float scale = (float) UPLOAD_MAX_SIDE / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        bitmap = rotateByExif(source.getAbsolutePath(), bitmap);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > UPLOAD_MAX_BYTES && quality > 30) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dir = new File(AppUtil.getAppContext().getCacheDir(), "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            return source;
        }
        File target = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            out.writeTo(fos);
            LogUtil.logDebug(TAG, "compressImage " + source.length() + " -> " + target.length());
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
