/*
 * Builds the personal centre tab: it shows the user's avatar, name, phone, credit rating and
 * certification state, and opens the wallet, car, driver, feedback, settings, about and QR
 * screens. onCreateView inflates the layout, initViews reads config and installed-app flags, binds
 * views and asks MinePresenter to fill them through the MineView setters, and onResume asks it to
 * load the info again. "Invite friends" reads the share URL from config and opens a dialog that
 * shares a web page to WeChat through IWXAPI or to QQ through ShareSDK.
 */
package com.zx.yiqianyiwlpt.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.mvp.MvpFragment;
import com.zx.yiqianyiwlpt.mine.MinePresenter;
import com.zx.yiqianyiwlpt.mine.MineView;
import com.zx.yiqianyiwlpt.ui.ZXingActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.MyCarsActivity;
import com.zx.yiqianyiwlpt.ui.mine.carservice.OilManageActivity;
import com.zx.yiqianyiwlpt.ui.mine.driver.DriverCertificationActivity;
import com.zx.yiqianyiwlpt.ui.mine.driver.MyDriverActivity;
import com.zx.yiqianyiwlpt.ui.mine.driver.ShowDriverCertificationActivity;
import com.zx.yiqianyiwlpt.ui.mine.feedback.FeedBackActivity;
import com.zx.yiqianyiwlpt.ui.mine.setting.MyInfoActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.MyWalletActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.BitmapUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 个人中心
 *
 */
public class MineFragment extends MvpFragment implements View.OnClickListener, MineView {
    /**
     * Tag passed to every LogUtil.logDebug call in this class.
     */
    private static final String logTag = "com.zx.yiqianyiwlpt.ui.mine.a";

    // true: 微信会话 (scene 0), false: 朋友圈 (scene 1)
    public static boolean shareToTimeline = false;
    //logo路径
    private static final String logoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/logo108.png";
    //登陆认证状态
    private TextView certifyStatusView;
    //登陆用户姓名
    private TextView personNameView;
    //登陆获取手机号
    private TextView personPhoneView;
    //用户头像
    private ImageView personIconView;
    //用户信用获取五颗小星
    private RatingBar ratingBar;
    private ImageView personTipView;
    //客服电话
    private String customerServicePhone;
    /**
     * Filled from config on every invite click.
     */
    private String qrCodePrefix;
    private RelativeLayout userInfoLayout;
    private IWXAPI wxApi;
    /**
     * Set on each invite click, from the SHARE_URL config value or the fallback; shareWebpage and
     * shareToQq both read it.
     */
    private String shareUrl;
    private LayoutDialog shareDialog;

    /**
     * Assigned in initData and read again by onClick for share and about URLs, so initData must
     * run before any click.
     */
    private SystemConfigDbUtil config;

    /**
     * Checked once when the view is built; an app installed later is not seen until the view is
     * created again.
     */
    private boolean hasWechat;
    private boolean hasQq;

    private String shareTitleText = "示例物流-钱货百事通的货运APP";
    private String shareDescriptionText = "更多更优质的货源，便捷灵活的支付体系，完善的培训体系为您的运作保驾护航！";

    /**
     * Writes the bundled logo as a PNG only when no file exists at logoPath, so an existing file
     * is kept as it is. Stream errors are printed and swallowed, leaving the caller to go on
     * without the file.
     */
    public static void saveLogoFile(Context context) {
        File file = new File(logoPath);
        if (!file.exists()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo108);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 is ignored for PNG since the format is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapBytes = baos.toByteArray();

                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(bitmapBytes);
                } finally {
                    // Closing in finally releases the file even when the write throws.
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initData runs first because customerServicePhone must be read before it is put into
     * contactNumView.
     */
    private void initViews(View view) {
        initData();

        userInfoLayout = (RelativeLayout) view.findViewById(R.id.userInfoRL);
        personIconView = (ImageView) view.findViewById(R.id.personIconIV);
        personTipView = (ImageView) view.findViewById(R.id.personTipIV);
        certifyStatusView = (TextView) view.findViewById(R.id.personCertifyStatusTV);
        personNameView = (TextView) view.findViewById(R.id.personNameTV);
        personPhoneView = (TextView) view.findViewById(R.id.personPhoneTV);
        TextView contactNumView = (TextView) view.findViewById(R.id.contactNumTV);
        contactNumView.setText(customerServicePhone);
        //评星
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        //显示个人中心
        ((MinePresenter) presenter).refreshView();

        TextView myWalletView = (TextView) view.findViewById(R.id.myWalletTV);
        TextView myCarView = (TextView) view.findViewById(R.id.myCarTV);
        TextView myDriverView = (TextView) view.findViewById(R.id.myDriverTV);
        TextView carServiceView = (TextView) view.findViewById(R.id.carServiceTV);
        TextView feedbackView = (TextView) view.findViewById(R.id.feedbackTV);
        TextView contactView = (TextView) view.findViewById(R.id.contactTV);
        TextView inviteView = (TextView) view.findViewById(R.id.inviteTV);
        TextView aboutView = (TextView) view.findViewById(R.id.aboutTV);
        TextView settingView = (TextView) view.findViewById(R.id.setTV);
        TextView qrCodeView = (TextView) view.findViewById(R.id.qrCodeTV);

        userInfoLayout.setOnClickListener(this);
        myWalletView.setOnClickListener(this);
        myCarView.setOnClickListener(this);
        myDriverView.setOnClickListener(this);
        carServiceView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
    }

    /**
     * Binds the three share options of a freshly created dialog. Each option dismisses the dialog
     * only when its app is installed; otherwise a toast is shown and the dialog stays open for
     * another choice.
     */
    private void bindShareDialog(final LayoutDialog dialog) {
        View contentView = dialog.getContentView();
        LinearLayout inviteWeixin1Layout = (LinearLayout) contentView.findViewById(R.id.inviteWeixin1LL);
        LinearLayout inviteWeixin2Layout = (LinearLayout) contentView.findViewById(R.id.inviteWeixin2LL);
        LinearLayout inviteQqLayout = (LinearLayout) contentView.findViewById(R.id.inviteQQLL);

        inviteWeixin1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With true, shareWebpage picks WXSceneSession.
                shareToTimeline = true;
                if (hasWechat) {
                    shareWebpage();
                    dialog.dismiss();
                } else {
                    AppUtil.showToast(getString(R.string.please_install_weixin));
                }
            }
        });

        inviteWeixin2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With false, shareWebpage picks WXSceneTimeline.
                shareToTimeline = false;
                if (hasWechat) {
                    shareWebpage();
                    dialog.dismiss();
                } else {
                    AppUtil.showToast(getString(R.string.please_install_weixin));
                }
            }
        });

        inviteQqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasQq) {
                    shareToQq();
                    dialog.dismiss();
                } else {
                    AppUtil.showToast(getString(R.string.please_install_qq));
                }
            }
        });
    }

    /**
     * Returns false for a null or blank name without asking PackageManager; otherwise a
     * NameNotFoundException means not installed. GET_UNINSTALLED_PACKAGES also matches packages
     * whose data was kept after uninstall.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || StringUtil.isBlank(packageName)) {
            return false;
        }

        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Registers the WeChat API for this activity, records whether WeChat and QQ are installed and
     * reads the customer service phone from the system config table.
     */
    private void initData() {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        hasWechat = isAppInstalled(getActivity(), "com.tencent.mm");
        hasQq = isAppInstalled(getActivity(), "com.tencent.mobileqq");

        config = SystemConfigDbUtil.getInstance(getActivity());
        customerServicePhone = config.getCfgValueByName("APP_CUSTOM_SERVICE_PHONE");
    }

    /**
     * Builds the transaction id from the current time in milliseconds, for example "webpage" at
     * 1234 ms gives "webpage1234"; a null type gives just "1234".
     */
    private String makeUniqueId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * Sends the invite link as a WeChat web page card with the fixed title, description and logo
     * thumbnail, to the scene chosen by shareToTimeline.
     */
    private void shareWebpage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitleText;
        msg.description = shareDescriptionText;

        // If the thumbnail cannot be built the error is printed and the message is still sent
        // without thumbData.
        try {
            Bitmap realImage = BitmapFactory.decodeResource(getResources(), R.drawable.logo108);

            byte[] thumbData = BitmapUtil.toPngBytes(realImage, true);
            msg.thumbData = thumbData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp id keeps two shares made at different milliseconds from having the same
        // transaction.
        req.transaction = makeUniqueId("webpage");
        req.message = msg;
        req.scene = shareToTimeline ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Ensures the logo file exists before QQ is given its path, then shares through ShareSDK's QQ
     * platform. The URL is also appended to the text so it is visible in the message body.
     */
    private void shareToQq() {
        saveLogoFile(getActivity());

        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        sp.setTitle(shareTitleText);
        sp.setTitleUrl(shareUrl);
        sp.setText(shareDescriptionText + shareUrl);
        sp.setImagePath(logoPath);

        cn.sharesdk.framework.Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // The listener only logs the result; cancel is ignored and no toast is shown either way.
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(cn.sharesdk.framework.Platform platform, int action) {
            }

            @Override
            public void onComplete(cn.sharesdk.framework.Platform platform, int action,
                                   HashMap<String, Object> result) {
                LogUtil.logDebug(logTag, "分享成功:" + result);
            }

            @Override
            public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {
                LogUtil.logDebug(logTag, "分享失败:" + throwable);
            }
        });

        qq.share(sp);
    }


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected buildPresenter so a subclass can supply its own
        // MinePresenter; initViews and onResume cast presenter to MinePresenter.
        return buildPresenter();
    }

    @Override
    public void setStatusVisibility(int show) {
        // Expects a View visibility constant such as View.VISIBLE or View.GONE.
        personTipView.setVisibility(show);
    }

    @Override
    public void showPersonIcon(String iconImgUrl) {
        LogUtil.logDebug(logTag, "showIconImage: path:" + iconImgUrl);

        // A blank URL leaves whatever image the view already holds; Picasso's fit() waits until
        // the view is measured before loading.
        if (!StringUtil.isBlank(iconImgUrl)) {
            Picasso.with(getActivity()).load(iconImgUrl).transform(new CircleTransform()).fit().into(personIconView);
        }
    }

    protected MinePresenter buildPresenter() {
        return new MinePresenter(getActivity(), this);
    }

    @Override
    public void setAuthButtonVisibility(int show) {
        certifyStatusView.setVisibility(show);
    }

    @Override
    public void setAuthStateName(String value) {
        certifyStatusView.setText(value);
    }

    @Override
    public void setCredit(String credit) {
        // credit must be a numeric string; "4.5" sets the rating to 4.5, while null or non-numeric
        // text makes Float.valueOf throw.
        ratingBar.setRating(Float.valueOf(credit));
    }

    @Override
    public void setUserName(String value) {
        personNameView.setText(value);
    }

    @Override
    public void setPhone(String value) {
        personPhoneView.setText(value);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the cases; most only set its target class, but the about case
        // replaces it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 我的钱包
            case R.id.myWalletTV:
                intent.setClass(getActivity(), MyWalletActivity.class);
                startActivity(intent);
                break;
            // 我的车辆
            case R.id.myCarTV:
                intent.setClass(getActivity(), MyCarsActivity.class);
                startActivity(intent);
                break;
            // 我的司机
            case R.id.myDriverTV:
                intent.setClass(getActivity(), MyDriverActivity.class);
                startActivity(intent);
                break;
            // 油卡管理
            case R.id.carServiceTV:
                intent.setClass(getActivity(), OilManageActivity.class);
                startActivity(intent);
                break;
            // 意见反馈
            case R.id.feedbackTV:
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            // 联系我们
            case R.id.contactTV:
                // Uses the phone number read in initData, not a fresh config value.
                CommonDialogs.showCallDialog(getActivity(), customerServicePhone, AppUtil.getString2(R.string.call_tips), true);
                break;
            // 邀请朋友
            case R.id.inviteTV:
                // Config is read on every click, so changes to the table apply without rebuilding
                // the view.
                qrCodePrefix = config.getCfgValueByName("QR_CODE_PRE");

                shareUrl = config.getCfgValueByName("SHARE_URL");
                if (StringUtil.isBlank(shareUrl)) {
                    // Used only when SHARE_URL is missing or blank.
                    shareUrl = "www.logistics.example";
                }
                // A new dialog is created on each click, so bindShareDialog must bind its
                // listeners each time.
                shareDialog = CityPickDialogs.showCityPickDialog(getActivity(), R.layout.dialog_share_pick);
                bindShareDialog(shareDialog);
                break;
            // 关于
            case R.id.aboutTV:
                // The URL goes to WebViewDetailActivity as read from config, with no blank check.
                String url = config.getCfgValueByName("APP_ABOUT_ME_URL");
                intent = new Intent(getActivity(), WebViewDetailActivity.class);
                intent.putExtra("title", AppUtil.getString2(R.string.about_all));
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            // 设置
            case R.id.setTV:
                intent.setClass(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            // 二维码
            case R.id.qrCodeTV:
                intent.setClass(getActivity(), ZXingActivity.class);
                startActivity(intent);
                break;
            // 个人资料
            case R.id.userInfoRL:
                // Only the auth states "-1" and "2" open the certification form; every other
                // value, including null, opens the certificate view. For example, "0" opens
                // ShowDriverCertificationActivity.
                if (!"-1".equals(ApplicationInfo.getInstance().getAuthState())
                        && !"2".equals(ApplicationInfo.getInstance().getAuthState())) {
                    intent.setClass(getActivity(), ShowDriverCertificationActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), DriverCertificationActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.logDebug(logTag, "onResume");
        ((MinePresenter) presenter).loadInfo();
    }
}
