/*
 * Checks a server for a newer app version, downloads the APK with OkDownload and starts the system
 * installer. checkVersion posts a request and, on a usable reply, stores the version content and
 * calls buildTask, so it must finish before startDownload or enqueueDownload, which both use
 * downloadTask. handleVersionResult then compares the server version number with the installed
 * version code and either shows the version info through UpdateView or records the check time and
 * dismisses the dialog. Static flags on MyInfoActivity and IndexActivity are set and cleared here
 * to mark that a check or download is in progress. setStatusView must be called before a download
 * started by enqueueDownload ends, because its taskEnd calls statusView.
 */
package com.zx.yiqianyiwlpt.utils.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.compat.provider.FileProviderHelper;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.UpdateVersionBean;
import com.zx.yiqianyiwlpt.bean.common.UpdateVersionContentBean;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.ui.mine.setting.MyInfoActivity;
import com.zx.yiqianyiwlpt.update.UpdateCallback;
import com.zx.yiqianyiwlpt.update.UpdateView;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateManager {

	private static final String TAG = "UpdateVersionManager";

	/**
	 * Server content for the latest version; null until checkVersion gets a 200 reply with
	 * content, and handleVersionResult does nothing while it is null.
	 */
	private UpdateVersionContentBean versionContent;

	private final Activity activity;
	/**
	 * Opened in MODE_MULTI_PROCESS; handleVersionResult stores lastCheckVersionTime here when no
	 * newer version exists.
	 */
	private SharedPreferences preferences;

	private NotificationHelper notifier;
    /**
     * Built in checkVersion from the storage directory, the download folder name, the version
     * number and an apk suffix; the download itself goes to the cache folder chosen in buildTask.
     */
    private String apkPath;
    /**
     * Created by buildTask and null until a version check succeeds, so startDownload,
     * enqueueDownload and installApk depend on checkVersion having run first.
     */
    private DownloadTask downloadTask;
    private String updateType = "";

	/**
	 * Receives the download outcome from the taskEnd callback in enqueueDownload; set through
	 * setStatusView.
	 */
	private UpdateCallback statusView;
	private UpdateView versionView;

	public UpdateManager(Activity activity, UpdateView view) {
		this.versionView = view;
		this.activity = activity;
		preferences = activity.getSharedPreferences("cwlptShareperference", Context.MODE_MULTI_PROCESS);
	}

    /**
     * Computes the file's MD5 by reading 1024-byte chunks and returns it as uppercase hex, or null
     * if the file cannot be opened or read; the stream is closed in finally, and a failure to
     * close is only logged.
     */
    public static String fileMd5(String path) {
	    InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 at the end of the stream, which ends the loop; the numRead > 0 check
            // keeps an empty read out of the digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    md5.update(buffer, 0, numRead);
                }
            }
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "file to md5 failed", e);
                }
            }
        }
    }

    /**
     * Turns each byte into two hex digits. Adding 256 to the unsigned value gives 256..511, whose
     * three-digit hex always starts with 1, and substring(1) drops that digit to keep the zero
     * padding. For example, byte 0x0A gives 266, then "10a", then "0a", and the whole string is
     * uppercased to "0A".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(Integer.toString((bytes[i] & 0xff) + 256, 16).substring(1));
        }
        return md5str.toString().toUpperCase();
    }

	/**
	 * Names the file from a string resource plus the version number and places it in the app cache
	 * folder, so each version number maps to its own file.
	 */
	private void buildTask() {
        String filename = activity.getString(R.string.download_dir) + versionContent.getVerNum();
        String url = versionContent.getVerPath();
        LogUtil.logDebug(TAG, "initTask url:" + url);
        File parentFile = FileUtil.getCacheFolder(activity);
        downloadTask = new DownloadTask.Builder(url, parentFile)
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(16)
                // ignore the same task has already completed in the past.
                .setPassIfAlreadyCompleted(true)
                .setFilename(filename)
                .build();
    }

    /**
     * Opens the downloaded file with the APK MIME type; FileProviderHelper is given the intent,
     * the type and the file, and FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
     */
    private void installApk() {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive"; //android软件包
        FileProviderHelper.setFileUri(activity, intent, type, downloadTask.getFile(), true);
        activity.startActivity(intent);//启动
    }

	/**
	 * Runs the download with its progress shown through NotificationHelper instead of views; the
	 * cancel action clears the same three flags that a finished download clears.
	 */
	public void startDownload() {
        notifier = new NotificationHelper(activity);
        notifier.setOnCancelAction(new Runnable() {
            @Override
            public void run() {
                MyInfoActivity.updateInProgress = false;
                MyInfoActivity.exitingUpdate = false;
                IndexActivity.isDownloading = false;
            }
        });
        notifier.show();

        // The listener is attached and auto-removal is registered before enqueueing, so the
        // notifier gets every callback from the start and is detached once the task ends.
        ListenerManager.getInstance().attachListener(downloadTask, notifier);
        ListenerManager.getInstance().autoRemoveListeners(downloadTask.getId());

        MyInfoActivity.updateInProgress = true;
        LogUtil.logDebug(TAG, "showStartNotification url:" + downloadTask.getUrl());
        ListenerManager.getInstance().enqueueWithListener(downloadTask, notifier);
    }

    /**
     * Scales the fraction done to the bar's maximum with float division: 512 of 2048 bytes with a
     * max of 100 gives 0.25 and a progress of 25. A total of 0 does not throw; 0 of 0 yields NaN,
     * which casts to 0.
     */
    public void updateProgress(ProgressBar progressBar, long currentOffset, long totalOffset) {
        final float percent = (float) currentOffset / totalOffset;
        final int progress = (int) (percent * progressBar.getMax());
        progressBar.setProgress(progress);
    }

    /**
     * Runs the download and reports to the given views: speed and percent text are set in
     * progress, and the outcome goes to statusView and versionView in taskEnd.
     */
    public void enqueueDownload(final ProgressBar progressBar, final TextView speedTextView, final TextView percentTextView) {
        MyInfoActivity.updateInProgress = true;
        downloadTask.enqueue(new DownloadListener4WithSpeed() {

            // Per-download state that infoReady fills and progress reads; totalLength holds a
            // readable size string.
            private String totalLength;
            private long totalOffset;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                String log = "Connect Start " + blockIndex;
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                String log = "Connect End " + blockIndex;
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // info.getTotalOffset is the number of bytes already on disk, so a resumed
                // download shows its earlier progress at once.
                this.totalOffset = info.getTotalLength();
                this.totalLength = Util.humanReadableBytes(totalOffset, true);
                updateProgress(progressBar, info.getTotalOffset(), totalOffset);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                final String progressStatus = taskSpeed.speed();
                // Integer percent from bytes, for example 3,000,000 of 12,000,000 gives 25; a
                // total of 0 shows 0 instead of dividing by zero.
                int percent = totalOffset > 0 ? (int) (currentOffset * 100 / totalOffset) : 0;
                speedTextView.setText(progressStatus);
                percentTextView.setText(String.valueOf(percent) + activity.getString(R.string.percent));
                updateProgress(progressBar, currentOffset, totalOffset);
            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                String avgSpeed = cause.toString() + " " + taskSpeed.averageSpeed();

                MyInfoActivity.updateInProgress = false;
                MyInfoActivity.exitingUpdate = false;
                IndexActivity.isDownloading = false;

                // On completion the MD5 is computed only to confirm that the file can be read
                // before installing; a null digest reports an error instead.
                if(cause == EndCause.COMPLETED) {
                    String md5 = fileMd5(task.getFile().getAbsolutePath());
                    if (md5 == null) {
                        Log.e(TAG, "file is wrong because it cannot be read");
                        statusView.onUpdateError("文件錯誤");
                    } else {
                        statusView.onUpdateConfirmed();
                        versionView.setCancelable(true);
                        installApk();
                    }
                } else if(cause == EndCause.ERROR) {
                    IndexActivity.isDownloading = false;
                    MyInfoActivity.exitingUpdate = false;
                    MyInfoActivity.updateInProgress = false;
                    statusView.onUpdateCancelled();
                }
            }
        });
    }

	public void setStatusView(UpdateCallback view) {
		this.statusView = view;
	}


	/**
	 * Posts the version query with the user's phone and token; the boolean decides whether a toast
	 * is shown when the app is already up to date, and it is also passed to
	 * HttpManager.postRequest.
	 */
	public void checkVersion(final boolean showLatestToast) {
		// Only the settings screen's own check (showLatestToast) holds its update entry; the main
		// screen's automatic check is gated by IndexActivity.isDownloading instead.
		if (showLatestToast) {
			MyInfoActivity.exitingUpdate = true;
		}
		new NetworkTask(activity) {
			private UpdateVersionBean response;

            @Override
			public void loadData() {
				Map<String, String> param = new HashMap<>();
				param.put("userPhone", ApplicationInfo.getInstance().getUserPhone());
				param.put("osType", "2");

				HashMap<String, Object> params = new HashMap<>();
                params.put("inCode", "601010");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				params.put("content", param);
				// Any request exception is printed and leaves response null, which onResult
				// reports as server busy.
				try {
					response = HttpManager.postRequest(activity, params, UpdateVersionBean.class, showLatestToast);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResult() {
				if (response != null) {
					// On a 200 with content, the path and task are prepared before
					// handleVersionResult, so downloadTask exists by the time the version info is
					// shown; a 200 with no content changes nothing.
					if (response.getStatus() == 200) {
						if (response.getContent() != null) {
							versionContent = response.getContent();
							apkPath = FileUtil.getStorageDirPath(activity.getString(R.string.download_dir1)) + activity.getString(R.string.download_dir) + versionContent.getVerNum() + activity.getString(R.string.apk);
							LogUtil.logDebug(TAG, "apkAbsolutePath:" + apkPath);
							buildTask();
							handleVersionResult(showLatestToast);
						}
					} else {
                        IndexActivity.isDownloading = false;
						MyInfoActivity.exitingUpdate = false;
						// Non-200 replies clear both flags; 501 shows the server's message, 500
						// shows a fixed server-error string, and any other code shows no toast.
						if (response.getStatus() == 501) {
							AppUtil.showToast(response.getMessage());
						} else if (response.getStatus() == 500) {
							AppUtil.showToastRes(R.string.server_error);
						}
					}
				} else {
                    IndexActivity.isDownloading = false;
                    MyInfoActivity.exitingUpdate = false;
                    AppUtil.showToastRes(R.string.server_busy);
				}
			}
		}.startTask();
	}

	/**
	 * Compares the server's version number, parsed as an integer, with the installed version code;
	 * a non-numeric verNum makes Integer.valueOf throw NumberFormatException.
	 */
	public void handleVersionResult(boolean showLatestToast) {
		if(versionContent != null) {
			Integer cfgValue = Integer.valueOf(versionContent.getVerNum());
			LogUtil.logDebug(TAG, "cfgValue:" + cfgValue);
			versionView.setProgress(cfgValue);
			// For a newer version, a broadcast with a custom action is sent, and the update type
			// and content are passed to versionView.
			if (cfgValue > AppVersionUtil.getVersionCode(activity)) {
                Intent intent = new Intent();
                intent.setAction("com.zx.cloud.SYSTEM_STATIC_DATA_ACTION"); // 定义Action
                activity.sendBroadcast(intent);

				updateType = versionContent.getUpdateType();
				versionView.setVersionName(updateType);
				String verPath = versionContent.getVerPath();
				versionView.showVersionInfo(versionContent);
			} else {
                // Not newer: the flags are cleared, the check time is saved, an optional toast is
                // shown, and the dialog is dismissed with force update turned off.
                IndexActivity.isDownloading = false;
				MyInfoActivity.exitingUpdate = false;
				LogUtil.logDebug(TAG, "checked version new");
				// commit writes synchronously, so the stored check time is in place before the
				// toast and dismiss below.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("lastCheckVersionTime", System.currentTimeMillis());
				editor.commit();
				if (showLatestToast) {
					AppUtil.showToastRes(R.string.new_verson);
				}
                versionView.setForceUpdate(false);
				versionView.dismissDialog();
			}
		}
	}

    /**
     * Process-wide wrapper around a single UnifiedListenerManager, so listeners attached in
     * startDownload stay registered across UpdateManager instances.
     */
    static class ListenerManager {

        private UnifiedListenerManager listenerManager;

        private ListenerManager() {
            listenerManager = new UnifiedListenerManager();
        }

        static ListenerManager getInstance() {
            return ListenerManager.SingletonHolder.instance;
        }

        void autoRemoveListeners(int taskId) {
            this.listenerManager.addAutoRemoveListenersWhenTaskEnd(taskId);
        }

        void attachListener(@NonNull DownloadTask task, @NonNull DownloadListener listener) {
            listenerManager.attachListener(task, listener);
        }

        void enqueueWithListener(@NonNull DownloadTask task, @NonNull DownloadListener listener) {
            listenerManager.enqueueTaskWithUnifiedListener(task, listener);
        }

        /**
         * The holder class defers creating the instance until getInstance first runs, and class
         * initialisation makes that creation thread-safe.
         */
        private static class SingletonHolder {
            private static final UpdateManager.ListenerManager instance = new UpdateManager.ListenerManager();
        }
    }

}
