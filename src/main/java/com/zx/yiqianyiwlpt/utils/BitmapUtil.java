/*
 * Compresses a Bitmap to PNG bytes in memory, optionally recycling the bitmap after encoding.
 */
package com.zx.yiqianyiwlpt.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static byte[] toPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling comes after compress has written the pixels. Callers must not use the bitmap
        // afterwards when isRecycle is true.
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
