package com.zx.yiqianyiwlpt.utils.net;

import android.content.Context;

import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the databases shipped in assets (SystemConfigData.db, SysStaticData.db, CityData.db) to
 * the app's files directory, where the DAOs open them read-write. A file already there is kept,
 * so the data synced from the server survives restarts.
 */
public class AssertsUtil {

    private static final String TAG = "AssertsUtil";

    public static void copyAssetDatabase(String fileName) {
        Context context = AppUtil.getAppContext();
        File target = new File(context.getFilesDir(), fileName);
        if (target.exists()) {
            return;
        }
        File temp = new File(context.getFilesDir(), fileName + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            // Renamed only when complete, so a broken copy is never opened as the database.
            if (!temp.renameTo(target)) {
                LogUtil.logError(TAG, "rename failed: " + target);
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, "copyAssetDatabase " + fileName + ": " + e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
