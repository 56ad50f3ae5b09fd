package com.zx.yiqianyiwlpt.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;

/**
 * 不带加载框执行异步操作工具类 (the dialog-less twin of AsyncDialogTask).
 * loadData runs on a worker thread when the network is up; onResult then always runs on the main
 * thread, also when the network is down or loadData threw. A task may be built and started on any
 * thread (the service starts one from inside another task's loadData).
 */
public abstract class NetworkTask {

    private Context context;

    public NetworkTask(Context context) {
        this.context = context;
    }

    /**
     * 后台线程中执行的操作
     */
    public abstract void loadData();

    /**
     * 主线程中处理结果
     */
    public abstract void onResult();

    /**
     * 在后台线程中执行
     */
    public void startTask() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                try {
                    //检查网络
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        loadData();
                    }
                } catch (Exception e) {
                    AppUtil.showToastRes(R.string.server_busy);
                    e.printStackTrace();
                } finally {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResult();
                        }
                    });
                }
            }
        }.start();
    }
}
