/*
 * Shows one driver's card and lets the user act on it. onCreate reads driverId, binds the views
 * with both buttons hidden, and starts loadDetail. When the 630011 reply succeeds, showDetail
 * fills the texts and stores the content in detail, and only then decides which buttons appear.
 * The add button posts 630012 through sendFriendRequest, and the call button opens the call dialog
 * with the stored phone number.
 */
package com.zx.yiqianyiwlpt.ui.friendmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.FriendDetailBean;
import com.zx.yiqianyiwlpt.bean.FriendDetailContentBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CommonDialogs;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:司机（好友）详情页面
 * Opened with the extra "driverId" from the friend list, my drivers and the QR scanner. It loads
 * the driver's card (630011). A driver who is not yet a friend can be sent a friend request
 * (630012); the phone number can be called.
 */
public class FriendDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null when the intent has no "driverId" extra; it is then sent as null in both requests, and
     * isSelf stays false.
     */
    private String driverId;
    /**
     * Set only in showDetail, so it stays null until a detail reply has succeeded.
     */
    private FriendDetailContentBean detail;

    private ImageView headView;
    private TextView nameText;
    private TextView phoneText;
    private TextView plateText;
    private TextView vehicleText;
    private TextView addressText;
    private TextView creditText;
    private TextView authStateText;
    private Button addFriendButton;
    private Button callButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_details);
        // The title bar is given this activity as its listener, which is why onClick handles
        // R.id.leftLL by finishing.
        setupTitleBar(0, this, "详细资料", "", null);
        // Read before loadDetail so that the request carries it.
        driverId = getIntent().getStringExtra("driverId");
        initViews();
        loadDetail();
    }

    private void initViews() {
        headView = (ImageView) findViewById(R.id.headIV);
        nameText = (TextView) findViewById(R.id.friendNameTV);
        phoneText = (TextView) findViewById(R.id.friendPhoneTV);
        plateText = (TextView) findViewById(R.id.plateNumberTV);
        vehicleText = (TextView) findViewById(R.id.typeTV);
        addressText = (TextView) findViewById(R.id.addressTV);
        creditText = (TextView) findViewById(R.id.creditTV);
        authStateText = (TextView) findViewById(R.id.authStateTV);
        addFriendButton = (Button) findViewById(R.id.addFriendBtn);
        callButton = (Button) findViewById(R.id.callBtn);
        addFriendButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        // Both buttons stay hidden until showDetail knows the friendship state and the phone
        // number, so nothing can be tapped before the data exists.
        addFriendButton.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);
    }

    /**
     * 获取司机详情
     */
    private void loadDetail() {
        new NetworkTask(this) {
            // Filled in loadData and read in onResult; it stays null when postRequest throws, and
            // onResult reports that case as server busy.
            private FriendDetailBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("driverId", driverId);
                content.put("userId", ApplicationInfo.getInstance().getUserId());
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", "630011");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    response = HttpManager.postRequest(FriendDetailsActivity.this, params, FriendDetailBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // A 200 with content is shown, 501 shows the server's own message, and 403 and 505
                // get no toast here. Any other status, for example 500, gets the generic server
                // error.
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_busy);
                } else if (response.getStatus() == 200 && response.getContent() != null) {
                    showDetail(response.getContent());
                } else if (response.getStatus() == 501) {
                    AppUtil.showToast(response.getMessage());
                } else if (response.getStatus() != 403 && response.getStatus() != 505) {
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }

    private void showDetail(FriendDetailContentBean bean) {
        detail = bean;
        nameText.setText(textOf(bean.getDriverName()));
        phoneText.setText(textOf(bean.getDriverBill()));
        plateText.setText(textOf(bean.getPlateNumber()));
        // Model and type are joined with no separator; when one is blank only the other is shown.
        vehicleText.setText(textOf(bean.getVehicleModelName()) + textOf(bean.getVehicleTypeName()));
        String region = textOf(bean.getProvinceName()) + textOf(bean.getCityName()) + textOf(bean.getCountyName());
        // When province, city and county are all blank the joined text is empty, and
        // vehicleAddress is shown instead; otherwise, for example with only a city name, the
        // region wins.
        addressText.setText(StringUtil.isBlank(region) ? textOf(bean.getVehicleAddress()) : region);
        creditText.setText(textOf(bean.getCredit()));
        // Joined with a space, so when both states are blank the view shows a single space.
        authStateText.setText(textOf(bean.getDriverAuthStateName()) + " " + textOf(bean.getVehicleAuthStateName()));
        if (!StringUtil.isBlank(bean.getHeadImgPicFullUrl())) {
            // A failed image load leaves the default head drawable; fit() scales to the view, and
            // the circle transform crops it round.
            Picasso.with(this).load(bean.getHeadImgPicFullUrl()).error(R.drawable.person_heade)
                    .transform(new CircleTransform()).fit().into(headView);
        } else {
            headView.setImageResource(R.drawable.person_heade);
        }
        // A driver who is already a friend, or the user himself, cannot be added.
        boolean isSelf = driverId != null && driverId.equals(ApplicationInfo.getInstance().getDriverId());
        // Hidden when the friend flag equals ServerConfig.yesFlag or the card is the user's own. A
        // missing flag therefore shows the button.
        addFriendButton.setVisibility(ServerConfig.yesFlag.equals(bean.getIsUserFriend()) || isSelf ? View.GONE : View.VISIBLE);
        // Without a phone number there is nothing to call, so the call button stays hidden.
        callButton.setVisibility(StringUtil.isBlank(bean.getDriverBill()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns "" for any value that StringUtil.isBlank accepts and the value itself otherwise, so
     * blank fields add nothing to the joined texts in showDetail.
     */
    private static String textOf(String value) {
        return StringUtil.isBlank(value) ? "" : value;
    }

    /**
     * 发送好友申请
     */
    private void sendFriendRequest() {
        new NetworkTask(this) {
            private CommonInfoBean response;

            @Override
            public void loadData() {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("userId", ApplicationInfo.getInstance().getUserId());
                content.put("friendDriverId", driverId);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inCode", "630012");
                params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                params.put("content", content);
                try {
                    response = HttpManager.postRequest(FriendDetailsActivity.this, params, CommonInfoBean.class, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult() {
                // Order matters: success needs a 200 with the yes flag, and a 200 with any other
                // flag shows info if present. Unlike loadDetail, a 403 or 505 falls through to the
                // generic error toast here.
                if (response == null) {
                    AppUtil.showToastRes(R.string.server_busy);
                } else if (response.getStatus() == 200 && response.getContent() != null
                        && ServerConfig.yesFlag.equals(response.getContent().getFlag())) {
                    AppUtil.showToast("好友申请已发送");
                    // Disabling the button and relabelling it keeps a second tap from sending the
                    // same request again.
                    addFriendButton.setEnabled(false);
                    addFriendButton.setText("已申请");
                } else if (response.getStatus() == 200 && response.getContent() != null
                        && !StringUtil.isBlank(response.getContent().getInfo())) {
                    AppUtil.showToast(response.getContent().getInfo());
                } else if (response.getStatus() == 501) {
                    AppUtil.showToast(response.getMessage());
                } else {
                    AppUtil.showToastRes(R.string.server_error);
                }
            }
        }.startTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.addFriendBtn:
                sendFriendRequest();
                break;
            case R.id.callBtn:
                // The call button is hidden until showDetail runs, and this check also keeps a
                // stray tap from reading a null detail.
                if (detail != null) {
                    CommonDialogs.showCallDialog(this, detail.getDriverBill(), AppUtil.getString2(R.string.call_tips), true);
                }
                break;
            default:
                break;
        }
    }
}
