/*
 * Shows one picture full-screen in a half-transparent window and lets the user close it or ask for
 * it to be deleted. onCreate reads imageUrl and indexPic from the extras, then loadImage decides
 * which URL to show. For http links it first shows the "_big" form and, on a background thread,
 * falls back to the plain form when that cannot be reached. Local paths get the file_header
 * prefix. Delete removes nothing here; it returns RESULT_OK with the index so the caller can act
 * on it.
 */
package com.zx.yiqianyiwlpt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;

import java.io.File;

public class EditPicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeButton, imageView;

    /**
     * Index from the extras, handed back unchanged when delete is tapped.
     */
    private int picIndex;
    private LinearLayout deleteLayout;
    /**
     * imageUrl ends up as the "_big" form shown first; bigImageUrl ends up as the form without
     * "_big", used only as the fallback.
     */
    private String imageUrl,bigImageUrl;
    private void loadImage() {
        imageView= (ImageView) findViewById(R.id.imageIV);
        if (!StringUtil.isBlank(imageUrl)) {
            // Any string containing "http", including https, counts as a remote link.
            if (imageUrl.contains("http")){
                // Example: a URL holding "_big" keeps it for display, and the fallback strips
                // every "_big" occurrence; otherwise the original URL is the fallback and
                // StringUtil.insertBeforeExtension builds the "_big" form for display.
                if (imageUrl.contains("_big")){
                    bigImageUrl=imageUrl.replace("_big","");
                }else{
                    bigImageUrl=imageUrl;
                    imageUrl= StringUtil.insertBeforeExtension("_big",imageUrl);
                }
            }else{
                // The prefix is added only when the absolute path does not already contain
                // file_header. Any failure is printed and leaves imageUrl as it was.
                try {
                    File file = FileUtils.toFile(imageUrl);
                    if (!file.getAbsolutePath().contains(getString(R.string.file_header))) {
                        imageUrl = getString(R.string.file_header)+file.getAbsolutePath();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (!StringUtil.isBlank(imageUrl)){
                // NO_CACHE and NO_STORE skip reading and writing Picasso's memory cache, so the
                // image is loaded fresh each time.
                Picasso.with(this).load(imageUrl).
                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reachability check needs the network, so it runs off the main thread;
                    // the fallback load is posted back because views must be touched on the main
                    // thread. Local paths never reach it since they contain no "http".
                    if (imageUrl.contains("http") && !FileUtil.isUrlReachable(imageUrl)) {//缩略图不可用时加载大图
                        AppUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                            Picasso.with(EditPicActivity.this).load(bigImageUrl).
                                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                                    into(imageView);
                            }
                        });
                    }
                }
            }).start();


        } else {
            // A blank URL closes the page with a toast, but the button wiring below still runs.
            finish();
            Toast.makeText(this, "链接无效!", Toast.LENGTH_SHORT).show();
        }
        closeButton=(ImageView)findViewById(R.id.closeVoiceIV);
        deleteLayout=(LinearLayout)findViewById(R.id.deleteLL);
        closeButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeVoiceIV:
                finish();
                break;
            case R.id.deleteLL:
                // Only the index goes back; the caller decides what deleting means.
                Intent intent = new Intent();
                intent.putExtra("indexPic", picIndex);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_start_circle);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window fills the screen, and alpha 0.5 makes the whole window half transparent over
        // the previous screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = 0.5F;
        window.setAttributes(layoutParams);
        Bundle bundle = getIntent().getExtras();
        // Without extras, imageUrl stays null and loadImage closes the page.
        if (bundle != null) {
            imageUrl = bundle.getString("imageUrl");
            picIndex = bundle.getInt("indexPic");
        }
        loadImage();
    }
}
