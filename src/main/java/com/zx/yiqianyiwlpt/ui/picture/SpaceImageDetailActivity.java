/*
 * Shows one picture full screen from the "pictureUrl" extra, loads it with Picasso without memory
 * caching, and closes on tap. Remote URLs get two variants: the one loaded first, which carries
 * "_big", and a fallback without it. A background thread checks whether the first URL is reachable
 * and switches to the fallback on the main thread. Local paths become a file URL prefixed with the
 * file_header string. A blank URL closes the activity with a toast.
 */
package com.zx.yiqianyiwlpt.ui.picture;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;

import java.io.File;

public class SpaceImageDetailActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = "SpaceImageDetailActivity";
    private ImageView imageView;
    /**
     * pictureUrl is loaded first; bigImageUrl holds the variant without "_big" and is used only as
     * the fallback.
     */
    private String pictureUrl = "", bigImageUrl;
    private int[] screenSize;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getIntent().getExtras() != null)
            pictureUrl = getIntent().getStringExtra("pictureUrl");

        screenSize = AppUtil.getScreenSize();
        setContentView(R.layout.activity_space_image_detail);
        imageView = (ImageView) findViewById(R.id.imageview);
        if (!StringUtil.isBlank(pictureUrl)) {
            // A URL is treated as remote whenever it contains "http" anywhere.
            if (pictureUrl.contains("http")) {
                if (pictureUrl.contains("_big")) {
                    // For example, ".../a_big.jpg" is shown first and ".../a.jpg" becomes the
                    // fallback.
                    bigImageUrl = pictureUrl.replace("_big", "");
                } else {
                    bigImageUrl = pictureUrl;
                    pictureUrl = StringUtil.insertBeforeExtension("_big", pictureUrl);
                }
            } else {// 本地图片不用加_big
                try {
                    // On any exception the stack trace is printed and pictureUrl stays unchanged.
                    File f = FileUtils.toFile(pictureUrl);
                    LogUtil.logDebug(logTag, "onCreate: " + f.getAbsolutePath());
                    // The prefix is added only when the path does not already contain it.
                    if (!f.getAbsolutePath().contains(getString(R.string.file_header))) {
                        pictureUrl = getString(R.string.file_header) + f.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pictureUrl.contains("http") && pictureUrl.contains("jpeg")) {
                // replaceAll swaps every "jpeg" in the URL, not just the extension, and touches
                // only pictureUrl, not the fallback.
                pictureUrl = pictureUrl.replaceAll("jpeg", "jpg");
            }
            if (!StringUtil.isBlank(pictureUrl))
                Picasso.with(this).load(pictureUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imageView);
            LogUtil.logDebug(logTag, "run:显示大图片 " + pictureUrl);
            // Reachability is checked off the main thread; the Picasso call is posted back because
            // it binds to a view. Local paths never trigger it because they lack "http".
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (pictureUrl.contains("http") && !FileUtil.isUrlReachable(pictureUrl)) {
                        AppUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(SpaceImageDetailActivity.this).load(bigImageUrl)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
                            }
                        });
                    }
                }
            }).start();
        } else {
            // finish only schedules closing, so the toast below still shows.
            finish();
            Toast.makeText(this, "链接无效!", Toast.LENGTH_SHORT).show();
        }
        imageView.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the drawable once the window is gone so the view no longer holds the picture.
        imageView.setImageDrawable(null);
    }
}
