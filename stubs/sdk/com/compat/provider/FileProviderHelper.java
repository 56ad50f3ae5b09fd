/*
 * Stand-in for the FileProvider helper library the app imports under several names
 * (com.compat.provider.FileProviderHelper): content Uris for the app's files, handed on to
 * support-v4's FileProvider from Android 7 (API 24) on, plain file Uris before. The provider is
 * declared in the manifest with the authority <package>.fileprovider and its paths file
 * (meta-data android.support.FILE_PROVIDER_PATHS = @xml/file_paths).
 */
package com.compat.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileProviderHelper {
    private FileProviderHelper() {
    }

    /** The provider's authority: the app's package followed by ".fileprovider". */
    private static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** A Uri other apps (camera, installer, media scanner) can be given for the file. */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority(context), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Sets the file's Uri and MIME type as the intent's data and, from Android 7 on, grants the
     * receiving app read access (and write access when writable).
     */
    public static void setFileUri(Context context, Intent intent, String type, File file, boolean writable) {
        intent.setDataAndType(getUriForFile(context, file), type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
