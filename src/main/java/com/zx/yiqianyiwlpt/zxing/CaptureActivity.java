/*
 * Runs a camera barcode scan and sends the decoded text on to another screen. onResume either
 * starts the camera at once, when the preview surface survived a pause, or waits for
 * surfaceCreated; initCamera opens the camera and creates the CaptureHandler. hasSurface and
 * handler are shared between the lifecycle and surface callbacks: onPause quits the handler and
 * closes the camera, and surfaceDestroyed clears hasSurface. handleDecode takes a decoded result
 * and gives beep and vibration feedback. If a vehicle id came with the launching intent, the text
 * goes to the lock-binding screen; otherwise it goes to the friend details screen as a driver id.
 */
package com.zx.yiqianyiwlpt.zxing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.friendmanage.FriendDetailsActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.lock.BoundLockActivity;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.zxing.camera.CameraManager;
import com.zx.yiqianyiwlpt.zxing.decoding.CaptureHandler;
import com.zx.yiqianyiwlpt.zxing.decoding.InactivityTimer;
import com.zx.yiqianyiwlpt.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning on a background thread. It draws a
 * viewfinder to help the user place the barcode correctly, shows feedback as the image processing is
 * happening, and then overlays the results when a scan is successful.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener {

    private CaptureHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    /**
     * These two are only ever set to null in this class, and they are passed to CaptureHandler as
     * they stand.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * onResume sets this to false, and initBeepSound and playBeepAndVibrate act only when it is
     * true.
     */
    private boolean playBeep;
	/**
	 * When non-blank, a scan is read as a lock number for this vehicle rather than as a driver id.
	 */
	private String vehicleId;
    private boolean vibrate;
    private String isPay;
    private StaticDataDbUtil payPhoneCache;
    private ArrayList<String> payPhoneList;
    
    private SystemConfigDbUtil configStore;
    private final String tag = "CaptureActivity";
    private String invitationUrl = null;
	private String placeholder = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.twodimcode);
    	
    	setupTitleBar(0, this, "二维码扫描", "", null);

        // Must run before the CameraManager.get() calls in initCamera and onPause.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        configStore = SystemConfigDbUtil.getInstance(CaptureActivity.this);
        // The literal suffix ?invitationCode is appended to the stored URL; a null config value
        // would yield the text null followed by the suffix.
        invitationUrl = configStore.getCfgValueByName("ANDROID_INVITATION_URL") + "?invitationCode";
        
        //付费
        isPay = configStore.getCfgValueByName("APP_IS_PAY");
        LogUtil.logDebug(tag, "isPay:" + isPay);
        // A blank or missing APP_IS_PAY setting falls back to "0".
        if (StringUtil.isBlank(isPay)) {
        	isPay = String.valueOf(0);
		}
        
        payPhoneCache = StaticDataDbUtil.getInstance(CaptureActivity.this);
        payPhoneList = payPhoneCache.getCodeValuesByType("IS_PAY_PHONE");
        LogUtil.logDebug(tag, "codeValueByType:" + payPhoneList.toString());
        
        readIntentExtras();
    }

    private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras, vehicleId stays null; with extras but no vehicle_Id key, it becomes
			// the empty string.
			vehicleId = extras.getString("vehicle_Id", "");
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Push buffers are needed for camera preview on older Android versions; newer versions
            // ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = false;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting and clearing the handler lets initCamera build a fresh one on the next resume.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * @param holder The surface view to manage
     */
    private void initCamera(SurfaceHolder holder) {
        // If the camera cannot be opened, the method returns without creating a handler, so no
        // decoding starts and no error is shown.
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The null check keeps an existing handler rather than replacing it.
        if (handler == null) {
            handler = new CaptureHandler(CaptureActivity.this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard runs initCamera once per surface; onResume reads the same flag to know whether
        // it must wait for this callback.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {

    	viewfinderView.drawViewfinder();
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   The decoded image
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {

        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        playBeepAndVibrate();

        String resultString = rawResult.getText();
        LogUtil.logDebug("CaptureActivity", "resultString:"+resultString);
		Intent intent;
		// A vehicle id means the scan was for an electric lock: the raw text goes to
		// BoundLockActivity as the lock number, with no blank check.
		if (!StringUtil.isBlank(vehicleId)) {
			intent = new Intent(this, BoundLockActivity.class);
			intent.putExtra("vehicle_Id", vehicleId);
			intent.putExtra("scan_electric_lock_page", true);
			intent.putExtra("electric_lock_num", resultString);
			startActivity(intent);
			finish();

		} else {
			if (!resultString.equals("")) {
				resultString.split("=");
			}

			// A blank scan returns without leaving, so the scanner stays open; otherwise the whole
			// decoded text is passed as the driver id.
			if (StringUtil.isBlank(resultString)) {

				return;
			}

			intent = new Intent(this, FriendDetailsActivity.class);
			intent.putExtra("driverId", resultString);
			startActivity(intent);
			finish();
		}
    }

    @Override
   	public void onClick(View view) {
   		switch (view.getId()) {
   		// Only leftLL is handled, and it closes the scanner; every other id is ignored.
   		case R.id.leftLL:
   			finish();
   			break;

   		default:
   			break;
   		}

   	}

    private void initBeepSound() {

        // The player is built once and kept. prepare runs here so that start in playBeepAndVibrate
        // can play at once, and a failed load leaves mediaPlayer null, which playBeepAndVibrate
        // checks.
        if (playBeep && mediaPlayer == null) {
            // play on the music stream
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds, as Vibrator.vibrate(long) expects.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepAndVibrate() {

        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
        	mediaPlayer.seekTo(0);
        }
    };

}
