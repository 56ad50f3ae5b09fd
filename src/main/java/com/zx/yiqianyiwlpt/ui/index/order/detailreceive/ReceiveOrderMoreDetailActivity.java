/*
 * Loads a batch of received orders and shows one tab per order. readArguments takes the batch id,
 * order id and object type from the launching intent. Every window focus change sends a detail
 * request for the batch id and type, and onSuccess rebuilds the lists and the tabbed pager from
 * the reply. The first order in the reply decides whether a title-bar button for its pickup-proof
 * images is shown.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailreceive;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.OrderRouteItemArray;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.ReceiveOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.ReceiveOrderDetailCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.ReceiveOrderDetailRequest;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.CirculaPhotosActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReceiveOrderMoreDetailActivity extends BaseActivity implements View.OnClickListener, ReceiveOrderDetailCallback {
    private String batchId;
    private String orderId;
    private String objType;
    private List<String> orderNums;
    private LinkedList<ReceiveOrderDetailContentItemBean> orderItems;
    private LinkedList<OrderRouteItemArray> routeItems;
    private ReceiveOrderDetailRequest presenter;
    private OrderTabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView rightTextView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order_more_detail);
        setupTitleBar(0, this, getString(R.string.order_detail_title), "", null);
        // The activity is both the context and the callback, so replies arrive in onSuccess or
        // onFailure.
        presenter = new ReceiveOrderDetailRequest(this, this);
        orderItems = new LinkedList<>();
        routeItems = new LinkedList<>();
        orderNums = new ArrayList<>();
        rightTextView2 = (TextView) findViewById(R.id.rightTV);

        // The fields must be read before the first focus change, because the request uses batchId
        // and objType.
        readArguments();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, so returning from another
        // screen loads the data again.
        presenter.requestReceiveOrderDetail(batchId, objType);
    }

    private void setupTabs(List<String> tabTitles, ReceiveOrderDetailContentBean bean) {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new OrderTabPagerAdapter(getSupportFragmentManager());

        // With a single order the tab strip is hidden and only the pager shows.
        if (tabTitles.size() > 1) {
            //只在有多个tab的时候才显示tablayout
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        pagerAdapter.setTitles(tabTitles);
        fragments = new ArrayList<>();
        // One page per order in the reply, in reply order, matching the titles built in onSuccess.
        for (int i = 0; i < bean.getOrderList().size(); i++) {
            ReceiveOrderDetailContentItemBean o = bean.getOrderList().get(i);
            fragments.add(OrderDetailReceiveFragment.newInstance(bean, o, orderId, objType));
        }
        pagerAdapter.setFragments(fragments);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Attaching the adapter is skipped while the activity is finishing, since a reply can
        // arrive after finish().
        if (!this.isFinishing()) {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftLL) {
            finish();
        }
    }

    @Override
    public void onSuccess(final ReceiveOrderDetailContentBean datas) {
        final List<ReceiveOrderDetailContentItemBean> ls = datas.getOrderList();
        final int size = ls.size();
        // An empty order list changes nothing, so the title-bar button and the tabs keep whatever
        // state they had.
        if (size > 0) {
            ReceiveOrderDetailContentItemBean receiveOrderDetailContentItemBean = ls.get(0);
            final List<String> images = receiveOrderDetailContentItemBean.getImages();
            String hasTakeCertificateImg = receiveOrderDetailContentItemBean.getHasTakeCertificateImg();
            // Only the exact string "1" shows the button; any other value, null included, hides it
            // and clears its listener.
            if ("1".equals(hasTakeCertificateImg)) {
                rightTextView2.setText("提货凭证");
                rightTextView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReceiveOrderMoreDetailActivity.this, CirculaPhotosActivity.class);
                        ArrayList<String> strImages = (ArrayList<String>) images;
                        intent.putStringArrayListExtra("list", strImages);
                        ReceiveOrderMoreDetailActivity.this.startActivity(intent);
                    }
                });
                rightTextView2.setVisibility(View.VISIBLE);
            } else {
                rightTextView2.setOnClickListener(null);
                rightTextView2.setVisibility(View.GONE);
            }
            // Each order adds one tab title and all of its route entries, in list order. A reply
            // replaces what an earlier one (an earlier focus change) filled in.
            orderItems.clear();
            orderNums.clear();
            routeItems.clear();
            orderItems.addAll(ls);
            for (int i = 0; i < orderItems.size(); i++) {
                orderNums.add(orderItems.get(i).getOrderNum());
                List<OrderRouteItemArray> orderRouteItemArrays = orderItems.get(i).getOrderRouteArray();
                routeItems.addAll(orderRouteItemArrays);
            }
            setupTabs(orderNums, datas);
        }
    }

    @Override
    public void onFailure() {

    }

    private void readArguments() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Each missing key falls back to an empty string; if the intent has no extras at all,
            // the fields stay null.
            batchId = extras.getString("batch_id", "");
            orderId = extras.getString("orderId", "");
            objType = extras.getString("objType", "");
        }
    }
}
