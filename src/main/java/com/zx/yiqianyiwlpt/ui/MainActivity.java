/*
 * Shows the splash screen. onCreate starts the push service, and bindViews sets "isShowGPSDialog"
 * to true, reads "isFirstIn" and starts a 3000 ms alpha animation on the promotional image. When
 * the animation ends or the skip button is tapped, openNextScreen opens either the guide or the
 * login screen for a user who is not logged in, or IndexActivity otherwise, then finishes. The
 * navigated flag stops the animation path and the skip path from both starting a screen.
 */
package com.zx.yiqianyiwlpt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import com.baidu.android.pushservice.PushManager;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.baidupush.PushUtils;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.widget.image.FitImageView;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Button jumpButton;
    private FitImageView propagandaView;
    private boolean navigated = false;
    private boolean firstIn;

    private void bindViews() {
        jumpButton = (Button) findViewById(R.id.jumpBT);
        propagandaView = (FitImageView) findViewById(R.id.propagandaIV);
        // Read before the animation starts, so openNextScreen can use it.
        // LoginActivity.dismissLoading sets it to false after a successful login.
        firstIn = cwlptPreferences.getBoolean("isFirstIn", true);
        SharedPreferences.Editor editor = cwlptPreferences.edit();
        editor.putBoolean("isShowGPSDialog", true);
        editor.commit();
        startSplashAnimation(propagandaView);
        jumpButton.setOnClickListener(this);
    }


    private void startSplashAnimation(View contentView) {
        final long startTime = System.currentTimeMillis();
        AlphaAnimation alphaAnimation = new AlphaAnimation(2f, 1.0f);
        alphaAnimation.setDuration(3000);
        contentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // This delay brings the total to 3000 ms from startTime. For example, if the end
                // callback arrives 2980 ms after the start, the next screen opens 20 ms later; at
                // or past 3000 ms the value is zero or negative.
                long tempTime = 3000 - (System.currentTimeMillis() - startTime);
                Log.d("MainActivity", "onAnimationEnd tempTime: " + tempTime);
                AppUtil.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSplashFinished();

                    }
                }, tempTime);
            }
        });
    }

    private void onSplashFinished() {
        openNextScreen();
    }

    private void openNextScreen() {
        // The skip tap and the delayed runnable both end here. Only the first call starts a
        // screen, and finish runs on every call.
        if (!navigated) {
            navigated = true;
            boolean isLogin = ApplicationInfo.getInstance().getIsLogin();
            LogUtil.logDebug("MainActivity","isLogin:"+isLogin);
            Intent intent;
            if (!isLogin) {
                // The first launch opens the intro guide, whose enter button opens login.
                intent = new Intent(this, firstIn ? GuidActivity.class : LoginActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jumpBT:
                // Skipping uses the same path as the animation's end, so the navigated flag also
                // covers a tap made before the timer fires.
                onSplashFinished();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Failures while starting the push service are caught, so bindViews and the splash
            // still run.
            PushManager.startWork(this, 0, PushUtils.getMetaData(this, "api_key"));
        } catch (Exception e) {
        }
        bindViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.logDebug("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
    }

}
