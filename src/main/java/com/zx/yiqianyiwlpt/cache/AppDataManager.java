package com.zx.yiqianyiwlpt.cache;

import android.content.Context;

import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small persistent key/value cache (one file per key under the app's cache directory), used to
 * keep the logged-in user's ApplicationInfo across restarts. A value may carry a lifetime in
 * seconds; once it has passed, readObject answers null and the entry is dropped.
 */
public class AppDataManager {

    private static final String TAG = "AppDataManager";

    private static AppDataManager instance;

    private final File cacheDir;

    private AppDataManager(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "AppDataManager");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Every caller gets the same instance, so all of them read and write the same entries.
     */
    public static synchronized AppDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDataManager(context);
        }
        return instance;
    }

    /**
     * Stores value under key for the given number of seconds.
     */
    public synchronized void put(String key, Serializable value, int saveTime) {
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    /**
     * Stores a text under key with no lifetime.
     */
    public synchronized void putString(String key, String value) {
        write(key, value, 0);
    }

    /**
     * Returns the stored object, or null when there is none, it has expired or it cannot be read.
     */
    public synchronized Object readObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long expiresAt = in.readLong();
            if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
                in.close();
                in = null;
                file.delete();
                return null;
            }
            return new ObjectInputStream(in).readObject();
        } catch (Exception e) {
            LogUtil.logError(TAG, "readObject " + key + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized void remove(String key) {
        File file = fileOf(key);
        if (file.exists()) {
            file.delete();
        }
    }

    private void write(String key, Serializable value, long expiresAt) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(fileOf(key)));
            out.writeLong(expiresAt);
            ObjectOutputStream objectOut = new ObjectOutputStream(out);
            objectOut.writeObject(value);
            objectOut.flush();
        } catch (IOException e) {
            LogUtil.logError(TAG, "put " + key + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File fileOf(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
