/*
 * Shows one exception image full screen in a half-transparent window and lets the user close it or
 * ask the caller to delete it. onCreate reads imageUrl and indexPic from the intent extras, then
 * initViews works out the URLs, loads the image with Picasso and starts a background reachability
 * check that may load a different URL. The delete button hands indexPic back through setResult;
 * closing returns no result.
 */
package com.zx.yiqianyiwlpt.ui.index.exceptionmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.io.File;

public class EditPicActivity extends BaseActivity implements View.OnClickListener {
	private String imageUrl;
	private String fullImageUrl;
	private int indexPic;
	ImageView imageView;
	ImageView closeButton;
	LinearLayout deleteLayout;
	
	private void initViews() {
		imageView = (ImageView)findViewById(R.id.imageIV);
		if(!StringUtil.isBlank(imageUrl)){
			// Server images: imageUrl becomes the "_big" variant that is shown first, and
			// fullImageUrl the one without "_big". For example, a URL ending "p_big.jpg" gives a
			// fullImageUrl ending "p.jpg".
			if(imageUrl.contains("http")){//服务器图片
				if(imageUrl.contains("_big")){
					fullImageUrl = imageUrl.replace("_big","");
				}else{
					fullImageUrl = imageUrl;
					imageUrl = StringUtil.insertBeforeExtension("_big",imageUrl);
				}
			}else{//自定义图
				try {
					File file = FileUtils.toFile(imageUrl);
					// The file_header string is added in front of the absolute path only when the
					// path does not already contain it, so it is never prefixed twice.
					if(!file.getAbsolutePath().contains(getString(R.string.file_header))){
						imageUrl = getString(R.string.file_header) + file.getAbsolutePath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!StringUtil.isBlank(imageUrl)) {
				// Both cache flags stop Picasso from reading or writing its memory cache for this
				// image.
				Picasso.with(this).load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(imageView);
			}
			//检测网络图片的可达性   应该在子线程中执行
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on its own thread because isUrlReachable is a network check; only the
					// Picasso reload is posted back to the main thread, which owns imageView.
					if(imageUrl.contains("http")){
						if(!FileUtil.isUrlReachable(imageUrl)){
							//不可达则加载原图
							AppUtil.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									Picasso.with(EditPicActivity.this).load(fullImageUrl).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(imageView);
								}
							});
						}
					}
				}
			});
			thread.start();
		}else{
			// finish() does not end initViews, so the buttons below are still looked up and wired.
			finish();
			Toast.makeText(EditPicActivity.this, "链接无效!", Toast.LENGTH_SHORT).show();
		}
		closeButton = (ImageView)findViewById(R.id.closeVoiceIV);
		deleteLayout = (LinearLayout)findViewById(R.id.deleteLL);
		
		closeButton.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.deleteLL:
			Intent intent = new Intent();
			// indexPic is 0 when the extra was missing, since Bundle.getInt defaults to 0.
			intent.putExtra("indexPic",indexPic);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.closeVoiceIV:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_start_circle);
		
		Window window = getWindow();   
		WindowManager.LayoutParams lp = window.getAttributes();	
		lp.width = FrameLayout.LayoutParams.FILL_PARENT;   
		lp.height = FrameLayout.LayoutParams.FILL_PARENT;   
		lp.alpha = 0.5f;   
		window.setAttributes(lp);  
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			imageUrl = bundle.getString("imageUrl");
			indexPic = bundle.getInt("indexPic");
		}
		initViews();
	}
}
