/*
 * Collects a container count for a return-goods step and submits it together with the order
 * identifiers that arrive in the launching intent. onCreate inflates the layout, reads the extras
 * into fields and then wires the views. A tap on the save view checks the count and hands
 * everything to SignForOrderRequest. The request answers through onSuccess, which closes the
 * screen when the returned flag is "Y" and otherwise keeps it open with a failure toast.
 */
package com.zx.yiqianyiwlpt.ui.index.order;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.SignForOrderCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.SignForOrderRequest;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.ArrayList;

/**
 * 退货详情
 */
public class ReturnGoodsActivity extends BaseActivity implements View.OnClickListener,SignForOrderCallback {

    private SignForOrderRequest returnGoodsPresenter;
    private TextView packNumberTitle, saveButton;
    private EditText packNumberEditText;
    /**
     * Set only from intent extras; an extra that is absent stays null and is passed on to the
     * request as null.
     */
    private String workId,nodeId,nodeOrder,orderId,orderRouteId,latitude,longitude;
    /**
     * Created empty in onCreate, before any click can reach onClick.
     */
    private ArrayList<String> selectedItems;

    private void readIntentExtras(){
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            nodeId = extras.getString("nodeId");
            nodeOrder = extras.getString("nodeOrder");
            orderId = extras.getString("orderId");
            latitude = extras.getString("latitude");
            longitude = extras.getString("longitude");
            workId = extras.getString("workId");
            orderRouteId = extras.getString("orderRouteId");
        }
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout; the
     * title text is read from the layout and then recoloured.
     */
    private void initViews(){
        returnGoodsPresenter = new SignForOrderRequest(this,this);
        packNumberTitle = (TextView) findViewById(R.id.packNumberTitleTV);
        packNumberTitle.setText(highlightTitle(packNumberTitle.getText().toString().trim()));
        packNumberEditText = (EditText) findViewById(R.id.packNumberET);

        saveButton = (TextView) findViewById(R.id.saveTV);
        saveButton.setOnClickListener(this);
    }

    /**
     * For a title "*Count", character 0 gets the emphasis red and characters 1 to 6 the normal
     * text colour; a blank title returns an empty builder, so the view ends up cleared.
     */
    public SpannableStringBuilder highlightTitle(String title){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!StringUtil.isBlank(title)){
            spannableStringBuilder.append(title);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_emphasis_red_color)),0,1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_text_color)),1,title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }

    @Override
    public void onFailure() {
        
    }

    @Override
    public void onSuccess(String eventType, CommonInfoBean.CommonInfoContentBean commonInfoContent) {
        // Only a "Y" flag finishes the activity; event type "7" shows the returned info text
        // instead of the generic success message.
        if ("Y".equals(commonInfoContent.getFlag())){
            if ("7".equals(eventType)){
                AppUtil.showToast(commonInfoContent.getInfo());
            } else {
                AppUtil.showToastRes(R.string.deal_sucess);
            }
            finish();
        }else {
            AppUtil.showToastRes(R.string.deal_fail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // leftLL closes the screen without submitting anything.
            case R.id.leftLL:
                finish();
                break;
            case R.id.saveTV:
                String packNumber = packNumberEditText.getText().toString().trim();
                // A blank count stops here with a toast, so no request is sent.
                if (StringUtil.isBlank(packNumber)){
                    AppUtil.showToast("请填写容器数量");
                    return;
                }
                // Arguments are positional: the empty strings fill slots this screen has no value
                // for, and the last argument "6" tags the submission.
                returnGoodsPresenter.submitReceipt("", "", selectedItems, nodeId, nodeOrder, orderId, orderRouteId, "", "", "", "", "", workId, packNumber, latitude, longitude, "6");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);
        setupTitleBar(0,this,getString(R.string.return_goods_title),"",null);
        // Pans the window rather than resizing it, so the focused count field stays visible above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        selectedItems = new ArrayList<>();
        // Extras are read before initViews, so the fields are set before the save view can be
        // tapped.
        readIntentExtras();
        initViews();
    }
}
