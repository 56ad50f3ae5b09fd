/*
 * Static helpers for converting dp to pixels, masking strings with star resources, filtering
 * repeated clicks, showing toasts, running work on the main thread, and reading resources and
 * screen size. Everything reaches the application through getAppContext, which returns
 * BaseApplication's instance. Main-thread detection compares the calling thread id with the id
 * BaseApplication records. Posting goes through a new Handler built on BaseApplication's main
 * looper. lastClickTime is one static value shared by every caller of isDoubleClick.
 */
package com.zx.yiqianyiwlpt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.WindowManager;
import android.widget.Toast;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.application.BaseApplication;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;

/**
 * App util
 */
public class AppUtil {

    /**
     * Time in milliseconds of the last click that isDoubleClick accepted. It starts at 0, so the
     * first click is never reported as a double.
     */
    private static long lastClickTime;
    public static Activity currentActivity;


    public static int dpToPx(float dp) {
        final float scale = getResources2().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28 px.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * stars replace
     *
     * @param originalString originalString
     * @param start          start
     * @param end            end
     * @param num            num
     * @return 替换后的字符串
     */
    public static String maskRange(String originalString, int start, int end, int num) {
        // num copies of the one_stars string replace characters start to end-1.
        // maskRange("13812345678", 3, 7, 4) keeps "138", puts four copies of one_stars in place of
        // "1234", then keeps "5678".
        StringBuilder starString = new StringBuilder();
        for (int i = 0; i < num; i++) {
            starString.append(getString2(R.string.one_stars));
        }
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append(originalString).replace(start, end, starString);
        return spanString.toString();

    }

    public static String getMaskedUserPhone(boolean isUserPhoneNeededEncrypt) {
        ApplicationInfo instance = ApplicationInfo.getInstance();
        String originmPhoneNumber = instance.getUserPhone();
        if (isUserPhoneNeededEncrypt) {
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            // Replaces the four characters at indices 3 to 6 with the four_stars string; a number
            // shorter than 7 characters throws IndexOutOfBoundsException.
            spanString.append(originmPhoneNumber).replace(3, 7, getAppContext().getString(R.string.four_stars));
            return spanString.toString();
        }
        return originmPhoneNumber;
    }


    /**
     * 判断是否重复点击
     *
     * @return 200毫秒内再次点击返回true
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A click is a double only when it comes 1 to 199 ms after the last accepted click.
        // Rejected clicks leave lastClickTime unchanged, so rapid taps stay rejected until 200 ms
        // after the last accepted one. A gap of 0 or a negative gap (clock moved back) counts as a
        // new click.
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static void restartToLogin(Activity activity) {
        // The IndexActivity intent carries exitApp=true. Any open LoginActivity instances are then
        // finished through BaseActivity.
        Intent it = new Intent(activity, IndexActivity.class);
        it.putExtra("exitApp", true);
        activity.startActivity(it);
        BaseActivity.finishActivitiesByClass(LoginActivity.class);
    }

    /**
     * 显示Toast
     *
     * @param text 要显示的文本
     */
    public static void showToast(final String text) {
        // Toasts are shown on the main thread, so calls from other threads are posted to the main
        // looper. text is final so the Runnable can capture it.
        if (isMainThread()) {
            Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static boolean isMainThread() {
        // True only when the current Linux thread id equals the main thread id that
        // BaseApplication stored.
        return android.os.Process.myTid() == getMainThreadId();
    }

    public static long getMainThreadId() {
        return BaseApplication.getMainTid();
    }

    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            postToMain(r);
        }
    }

    /**
     * 主线程执行
     *
     * @param r Runnable
     * @return 是否执行成功
     */
    public static boolean postToMain(Runnable r) {
        // Each call creates a new Handler on the main looper. post returns false if the Runnable
        // could not be queued, for example while the looper is quitting.
        return createMainHandler().post(r);
    }

    /**
     * @param r           Runnable
     * @param delayMillis delayMillis
     * @return 是否执行成功
     */
    public static boolean postToMainDelayed(Runnable r, long delayMillis) {
        // The delay is measured from now, and the Runnable then runs on the main thread.
        return createMainHandler().postDelayed(r, delayMillis);
    }

    public static Resources getResources2() {
        return getAppContext().getResources();
    }

    /*Context*/
    public static Context getAppContext() {
        return BaseApplication.getInstance();
    }

    public static Handler createMainHandler() {
        Looper looper = getMainLooper();
        return new Handler(looper);
    }

    public static Looper getMainLooper() {
        return BaseApplication.getMainThreadLooper();
    }


    /*Toast*/

    public static void showToastRes(int textResId) {
        showToast(getString2(textResId));
    }

    public static String getString2(int resId) {
        return getResources2().getString(resId);
    }


    /*Resources*/

    public static Drawable getDrawable2(int resId) {
        Resources res = getResources2();
        return res.getDrawable(resId);
    }


    public static int getColorRes(int resId) {
        Resources res = getResources2();
        return res.getColor(resId);
    }

    public static int[] getScreenSize() {
        // Reads the default display's width and height in pixels through WindowManager and returns
        // them as {width, height} in that order.
        WindowManager wm = (WindowManager) AppUtil.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//手机屏幕的宽度
        int height = wm.getDefaultDisplay().getHeight();//手机屏幕的高度
        return new int[]{width, height};
    }

}
