/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a platform shared to. Sharing goes
 * through the platform's client app: without it a share is answered with onError (client not
 * installed), with it the share is answered cancelled (its user backs out, like the WeChat
 * stand-in's), asynchronously on the main thread as ShareSDK does.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    /** The action code of a share. */
    public static final int ACTION_SHARE = 9;

    /** What is shared: title, its link, text and a local image. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imagePath;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    private final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** The package of the platform's client app. */
    protected abstract String getClientPackage();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean clientInstalled = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clientInstalled) {
                    l.onCancel(Platform.this, ACTION_SHARE);
                } else {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalStateException(getName()
                            + " client (" + getClientPackage() + ") is not installed"));
                }
            }
        });
    }
}
