/*
 * Shows the signed-in user's real-name certification details, all read from the ApplicationInfo
 * singleton: user name, drive number, drive image, and a tip whose visibility depends on the auth
 * state. onCreate sets the layout and title bar, then initViews binds each view and fills it once;
 * nothing refreshes it afterwards. Tapping the image goes through onClick to openImageDetail,
 * which opens SpaceImageDetailActivity on the remote image unless no image URL is stored.
 */
package com.zx.yiqianyiwlpt.ui.mine.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.picture.SpaceImageDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.ImageTransform;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

/**
 * 查看实名认证信息
 */
public class ShowDriverCertificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView driverNameTV,driveNumberTV,tipsTV;
    private SquareCenterImageView imageIV;
    /**
     * Cached in initViews and reused by onClick, so the tap check tests the same URL that was
     * loaded into the view.
     */
    private String driveImageUrl;
    /**
     * Request code used when opening the image viewer; onActivityResult here only calls super and
     * does not act on it.
     */
    private static int requestCode = 100;

    private void initViews() {
        driveImageUrl = ApplicationInfo.getInstance().getDriveImgPicFullUrl();
        driverNameTV = (TextView) findViewById(R.id.driverNameTV);
        driveNumberTV = (TextView) findViewById(R.id.driveNumberTV);
        tipsTV = (TextView) findViewById(R.id.tipsTV);
        imageIV = (SquareCenterImageView) findViewById(R.id.imageIV);
        imageIV.setOnClickListener(this);

        // A blank URL shows the add-picture placeholder with no network load. Otherwise Picasso
        // loads the URL, falls back to the same placeholder on error, and fit() scales it to the
        // view's measured size.
        if (StringUtil.isBlank(driveImageUrl)) {
            imageIV.setImageResource(R.drawable.default_img_addpic);
        } else {
            Picasso.with(this).load(driveImageUrl).error(R.drawable.default_img_addpic).transform(new ImageTransform()).fit().into(imageIV);
        }
        // Only auth state "0" hides the tip; any other value, null included, shows it.
        if ("0".equals(ApplicationInfo.getInstance().getAuthState())) {
            tipsTV.setVisibility(View.GONE);
        } else {
            tipsTV.setVisibility(View.VISIBLE);
        }
        driverNameTV.setText(ApplicationInfo.getInstance().getUserName());
        driveNumberTV.setText(ApplicationInfo.getInstance().getDriveNum());

    }

    //查看图像大图
    public void openImageDetail(String url, Boolean isNative) {
        // isNative is a Boolean, so passing null throws when it is unboxed here. Remote URLs get
        // "_big" inserted before the file extension; native paths are sent as given.
        if (!isNative) {
            url = StringUtil.insertBeforeExtension("_big", url);
        }
        Intent intent = new Intent(this, SpaceImageDetailActivity.class);
        intent.putExtra("isNative", isNative);
        intent.putExtra("pictureUrl", url);
        // The array is never filled, so both location extras are sent as 0.
        int[] location = new int[2];
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("isFromMyOrder", true);
        startActivityForResult(intent, requestCode);

        // 设置关闭时的动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftLL:
                finish();
                break;
            case R.id.imageIV:
                // With no stored URL there is nothing to enlarge, so a toast is shown instead of
                // opening the viewer.
                if (StringUtil.isBlank(driveImageUrl)) {
                    AppUtil.showToast(getString(R.string.url_error));
                    return;
                }
                openImageDetail(driveImageUrl, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById lookups depend on it.
        setContentView(R.layout.activity_show_driver_certification);
        setupTitleBar(0, this, getString(R.string.real_name_certification), "", null);

        initViews();
    }
}
