package com.zx.yiqianyiwlpt.utils.file;

import android.content.Context;

import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's files: every directory lives under the app's own external files directory (the
 * internal files directory when there is no external storage), so no storage permission is
 * needed to write them. Directory paths end with "/".
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final int TIMEOUT = 5 * 1000;

    /**
     * The directory named sub under the app's storage root, created when missing, ending in "/".
     */
    public static String getStorageDirPath(String sub) {
        File dir = new File(getRootDir(), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Where photos taken with the camera (and saved QR codes) are written, ending in "/".
     */
    public static String getIconPath() {
        return getStorageDirPath("icon");
    }

    /**
     * Where downloads (the update APK) are kept: the app's cache directory.
     */
    public static File getCacheFolder(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The location-record file that is uploaded when the server asks for it (inCode 601037).
     */
    public static String getAddressFilePath() {
        return getStorageDirPath("log") + "addressRecord.txt";
    }

    /**
     * Writes content to the location-record file, appending or replacing what it held.
     */
    public static void writeAddressRecord(String content, boolean append) {
        write(new File(getAddressFilePath()), content, append);
    }

    /**
     * Appends one line of text to the file at path.
     */
    public static void writeAddressRecord(String text, String path) {
        write(new File(path), text + "\n", true);
    }

    /**
     * True when the address answers with a status below 400. Blocks, so call it off the main
     * thread.
     */
    public static boolean isUrlReachable(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (Exception e) {
            LogUtil.logDebug(TAG, "isUrlReachable " + url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File getRootDir() {
        Context context = AppUtil.getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    private static void write(File file, String content, boolean append) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(content == null ? "" : content);
        } catch (IOException e) {
            LogUtil.logError(TAG, "write " + file + ": " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
