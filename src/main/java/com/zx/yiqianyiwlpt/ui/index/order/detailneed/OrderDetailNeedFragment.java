/*
 * Shows one work point of an unfinished order and lets the driver act on it. onAttach requires the
 * host activity to implement FragmentInteraction, and onCreateView reads the order data from the
 * arguments before handing the item to bindOrderDetail, which fills the views and builds the goods
 * list and the node list. A tap on a node's name sets currentNode and, by node type, either opens
 * a handling activity or submits a receipt at once through SignForOrderRequest. A photo result for
 * request code 302 is uploaded, and its returned flow id is submitted as a receipt for that same
 * currentNode. Successful receipts come back through onSuccess, which asks the host to refresh.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailneed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.AMapCarInfo;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.adapter.DotDealAdapter;
import com.zx.yiqianyiwlpt.adapter.GoodsInfoAdapter2;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.GoodsInfoItemBean;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentBean;
import com.zx.yiqianyiwlpt.bean.HistoryOrderDetailContentItemBean;
import com.zx.yiqianyiwlpt.bean.NodeItemBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.bean.db.RecordAddressBean;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.service.SysStaticDataService;
import com.zx.yiqianyiwlpt.ui.index.exceptionmanage.ExceptionBackActivity;
import com.zx.yiqianyiwlpt.ui.index.order.DotDealActivity;
import com.zx.yiqianyiwlpt.ui.index.order.ReturnGoodsActivity;
import com.zx.yiqianyiwlpt.ui.index.order.ReturnOrderActivity;
import com.zx.yiqianyiwlpt.ui.index.order.action.SignForOrderCallback;
import com.zx.yiqianyiwlpt.ui.index.order.action.SignForOrderRequest;
import com.zx.yiqianyiwlpt.ui.permission.PermissionFragment;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;
import com.zx.yiqianyiwlpt.utils.map.gaode.navi.GaodeNaviActivity;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;
import com.zx.yiqianyiwlpt.widget.view.FullyLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未完成订单页面
 */
@SuppressLint("ValidFragment")
public class OrderDetailNeedFragment extends PermissionFragment implements View.OnClickListener, SignForOrderCallback {
    private static final String logTag = "com.zx.yiqianyiwlpt.ui.index.order.detailneed.c";

    // 事件回调对象，用于通知页面刷新
    private FragmentInteraction fragmentListener;

    /**
     * Inflated only on the first onCreateView and then kept, so every findViewById in
     * bindOrderDetail reads from the same view tree.
     */
    private View rootView;
    /**
     * Looked up in bindOrderDetail and switched between up and down arrows by the contentLL click,
     * in step with workDotLayout.
     */
    private ImageView arrowImage;
    /**
     * Hidden on every bind and shown or hidden by the contentLL click, following the expanded
     * flag.
     */
    private LinearLayout workDotLayout;

    /**
     * Grows by one entry for each non-blank path that addPhoto accepts.
     */
    private ArrayList<String> picPaths;
    /**
     * Created in onCreateView with this fragment as its callback, so receipt results arrive in
     * onSuccess or onFailure.
     */
    private SignForOrderRequest orderPresenter;
    /**
     * Holds at most the one flow id of the latest upload, because the success path clears it
     * before adding.
     */
    private ArrayList<String> flowIds;
    /**
     * Emptied by addPhoto before each upload and set to the server's flow id only when the upload
     * succeeds.
     */
    private String currentFlowId;
    /**
     * The node whose child view was tapped last. The upload success path submits its receipt for
     * this node, so a node tap must come before any photo upload.
     */
    private NodeItemBean currentNode;
    /**
     * Copied from the item in bindOrderDetail, and used both as the keyword for the external map
     * app and as the destination label for in-app navigation.
     */
    private String routeAddress;
    /**
     * Kept as a string from the item; the navigation click checks that it is non-blank before
     * parsing it.
     */
    private String latitude;
    private String longitude;
    /**
     * Read from the arguments, bound by bindOrderDetail and read again by the exception feedback
     * click.
     */
    private HistoryOrderDetailContentItemBean itemBean;
    /**
     * The customer id from detailContent, appended to the configured page URL when dotInfoLL is
     * clicked.
     */
    private String operUrlParam;
    private SystemConfigDbUtil configManager;
    private String orderId;
    private String orderState;
    /**
     * Rebuilt on each bind from the item's plate number, load, weight and dimensions, and passed
     * to GaodeNaviActivity.
     */
    private AMapCarInfo carInfo;
    private HistoryOrderDetailContentBean detailContent;
    private ArrayList<Integer> requestCodes;
    /**
     * Maps a request code to the photo path stored for it. It is recreated on every bind, so paths
     * stored before a rebind are no longer found.
     */
    private SparseArray<String> picPathMap;
    /**
     * Kept so that a later bind can remove the old listener before adding a new one. Without this,
     * a single tap would be handled once for each bind.
     */
    private RecyclerView.OnItemTouchListener nodeTouchListener;

    /**
     * The constructor only logs; every field is set up in onCreateView and bindOrderDetail.
     */
    @SuppressLint("ValidFragment")
    public OrderDetailNeedFragment() {
        LogUtil.logDebug(logTag, "PageFragment...");
    }

    /**
     * Starts in-app navigation from the last location held by SysStaticDataService to the given
     * point. Note the parameter order: longitude comes first.
     */
    private void startNavigation(double lon, double lat, String detailAddress) {
        LogUtil.logDebug(logTag, "SysStaticDataService.location==null:" + (SysStaticDataService.location == null));
        // Navigation goes ahead when a location exists and at least one coordinate differs from
        // Double.MIN_VALUE. For example, a latitude of Double.MIN_VALUE with a longitude of 116.4
        // still passes.
        if (SysStaticDataService.location != null && (SysStaticDataService.location.getLatitude() != Double.MIN_VALUE
                || SysStaticDataService.location.getLongitude() != Double.MIN_VALUE)) {
            Intent intent = new Intent(AppUtil.getAppContext(), GaodeNaviActivity.class);
            intent.putExtra("startLatitude", SysStaticDataService.location.getLatitude());
            intent.putExtra("startLongitude", SysStaticDataService.location.getLongitude());
            // The start point comes from the location service and is flagged as needing no
            // conversion. The end point comes from the order item and is flagged for conversion.
            intent.putExtra("startNeedCovert", false);
            intent.putExtra("startDetailAddress", SysStaticDataService.address);
            intent.putExtra("endLatitude", lat);
            intent.putExtra("endLongitude", lon);
            intent.putExtra("endNeedCovert", true);
            intent.putExtra("endDetailAddress", detailAddress);
            intent.putExtra("AMapCarInfo", carInfo);
            startActivity(intent);
        } else {
            AppUtil.showToast("未获取到位置信息");
        }
    }

    /**
     * 上传用户位置信息至大后台
     */
    private void uploadLocation(final AMapLocation curLoc) {
        // Called from the node handler only for the first node, with the service's current
        // location.
        double curLat = curLoc.getLatitude();
        String curLongi = String.valueOf(curLoc.getLongitude());
        // Double.toString uses scientific notation for magnitudes below 0.001 or from 1e7 upward,
        // and both strings are checked for "E". For example, 0.0001 prints as "1.0E-4" and nothing
        // is sent, while 0.0 prints as "0.0" and is sent.
        if (!curLongi.contains("E") && !String.valueOf(curLat).contains("E")) {
            final List<RecordAddressBean> gpsList = new ArrayList<>();
            // loadData runs the request and onResult handles the reply. The body is a one-element
            // gpsList under inCode 601032, with business type "5", the user's phone as bill id,
            // the current vehicle and a formatted timestamp.
            new NetworkTask(getActivity()) {
                public CommonInfoBean result;

                @Override
                public void loadData() {
                    RecordAddressBean address = new RecordAddressBean();
                    address.setBusinessType("5");
                    address.setBillId(ApplicationInfo.getInstance().getUserPhone());
                    address.setLatitude(String.valueOf(curLoc.getLatitude()));
                    address.setLongitude(String.valueOf(curLoc.getLongitude()));
                    address.setCurrentVehicleId(ApplicationInfo.getInstance().getCurrentVehicleId());
                    address.setTime(DateUtils2.formatNow(AppUtil.getString2(R.string.current_date)));
                    gpsList.add(address);
                    Map<String, Object> content = new HashMap<>();
                    content.put("gpsList", gpsList);
                    Map<String, Object> params = new HashMap<>();
                    params.put("inCode", "601032");
                    params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                    params.put("content", content);
                    // A failed request leaves result null, and onResult then does nothing.
                    try {
                        result = HttpManager.postRequest(getActivity(), params, CommonInfoBean.class, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResult() {
                    // The reply is only checked; no message is shown to the user either way.
                    if (result != null && result.getContent() != null && result.getStatus() == 200) {
                        String msg = result.getContent().getInfo();
                        // 不做任何弹窗活着吐司
                    }
                }

            }.startTask();
        }
    }

    private void uploadPhoto(final File imgFile) {
        // AsyncDialogTask shows the loading_photo text while doInBackground runs, then calls
        // onSuccess whether or not the upload worked.
        new AsyncDialogTask(getActivity()) {

            //网络请求执行结果
            public PhotoBean photoResult;

            @Override
            public String getMessage() {
                return getString(R.string.loading_photo);
            }

            @Override
            public void doInBackground() {
                try {
                    // The image is compressed first, and the compressed file is what gets sent,
                    // under inCode 601031 with an empty content map.
                    File file = FileUtils.compressImage(imgFile.getAbsolutePath());
                    // 协议内容参数
                    Map<String, Object> contentMap = new HashMap<>();
                    //执行网络请求
                    Map<String, Object> params = new HashMap<>();
                    params.put("inCode", "601031");
                    params.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                    params.put("content", contentMap);
                    photoResult = HttpManager.uploadFile(params, file, PhotoBean.class);
                } catch (Exception e) {
                    // A failure leaves photoResult null, so onSuccess shows the generic failure
                    // text and no receipt is submitted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                //网络请求执行成功，展示请求结果
                if (photoResult != null) {
                    // Both status 200 and a non-null content are required before the flow id is
                    // used.
                    if (photoResult.getStatus() == 200 && photoResult.getContent() != null) {
                        /** 单个图片上传成功*/
                        // 获取图片上传到后台的id
                        currentFlowId = photoResult.getContent().getFlowId();
                        // 设置图片上传到后台的id
                        flowIds.clear();
                        // The receipt carries only this one flow id. Its node fields come from the
                        // node tapped last, and its coordinates come from the service's current
                        // location.
                        flowIds.add(currentFlowId);
                        // pic:文件上传到后台返回的文件流水
                        orderPresenter.submitReceipt("", "", flowIds, currentNode.getNodeId(), currentNode.getNodeOrder(), currentNode.getOrderId(),
                                currentNode.getOrderRouteId(), "", "", "", "", "", currentNode.getWorkId(), "",
                                String.valueOf(SysStaticDataService.location.getLatitude()), String.valueOf(SysStaticDataService.location.getLongitude()), currentNode.getNodeType());
                    } else {
                        // A 501 status shows the server's own message, and any other failure shows
                        // the generic text. A null result, from a thrown exception, also shows the
                        // generic text.
                        AppUtil.showToast(photoResult.getStatus() == 501 ? photoResult.getMessage() : getString(R.string.pic_post_unsuccess));
                    }
                } else {
                    AppUtil.showToast(getString(R.string.pic_post_unsuccess));
                }
            }
        }.execute();
    }

    /**
     * Receipt failures show nothing here, and the host is not asked to refresh.
     */
    @Override
    public void onFailure() {

    }

    /**
     * 加载拍照图片
     *
     * @param requestCode
     */
    public void loadPhoto(int requestCode) {
        //拍照后返回，先获取图片路径
        String path = picPathMap.get(requestCode);
        //保存了图片路径，但文件不存在
        if (StringUtil.isBlank(path) || new File(path).length() == 0) {
        } else {
            //进行图片上传操作
            addPhoto(requestCode, path);
        }
    }

    /**
     * @param path 拍照保存的图片路径
     */
    public void addPhoto(int requestCode, String path) {
        // A blank path returns at once and leaves the map, the path list and the current flow id
        // unchanged.
        if (StringUtil.isBlank(path))
            return;
        // The path is stored under its request code so that loadPhoto can look it up again for the
        // same code.
        picPathMap.put(requestCode, path);
        picPaths.add(path);
        for (int i = 0; i < picPaths.size(); i++) {
        }
        // Clearing the id first means no id from an earlier upload is left in place while the new
        // one is pending.
        currentFlowId = "";
        //上传图片
        uploadPhoto(new File(path));
    }

    //为true时点位列表处于收起状态
    private boolean expanded = true;

    /**
     * 显示详情页面中的详细信息
     */
    public void bindOrderDetail(HistoryOrderDetailContentItemBean item) {
        // The request code list and the path map are both recreated on every bind. Any photo path
        // stored before this call is dropped.
        requestCodes = new ArrayList<>();
        requestCodes.add(302);
        picPathMap = new SparseArray<>();

        TextView dotCompanyNameTV = (TextView) rootView.findViewById(R.id.dotCompanyNameTV);
        TextView exceptionFeedTV = (TextView) rootView.findViewById(R.id.exceptionFeedTV);
        exceptionFeedTV.setOnClickListener(this);
        arrowImage = (ImageView) rootView.findViewById(R.id.arrowIV);
        // The view always starts collapsed, with a down arrow and the work point section hidden.
        arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);//默认箭头朝下
        LinearLayout contentLL = (LinearLayout) rootView.findViewById(R.id.contentLL);
        workDotLayout = (LinearLayout) rootView.findViewById(R.id.workDotLL);
        workDotLayout.setVisibility(View.GONE);
        // Reset so the flag matches the hidden layout, and the first tap on contentLL shows the
        // section.
        expanded = true;
        contentLL.setOnClickListener(this);

        LinearLayout navigationLL = (LinearLayout) rootView.findViewById(R.id.navigationLL);
        navigationLL.setOnClickListener(this);
        LinearLayout dotInfoLL = (LinearLayout) rootView.findViewById(R.id.dotInfoLL);
        dotInfoLL.setOnClickListener(this);

        TextView stateTV = (TextView) rootView.findViewById(R.id.dotCompanyStateTV);
        TextView workAddressTV = (TextView) rootView.findViewById(R.id.workAddressTV);
        //点位时间
        TextView pickUpTimeTitleTV = (TextView) rootView.findViewById(R.id.pickUpTimeTitleTV);
        TextView pickUpTimeTV = (TextView) rootView.findViewById(R.id.pickUpTimeTV);
        //联系号码
        TextView linkBillTV = (TextView) rootView.findViewById(R.id.phoneNumberTV);
        TextView linkPhoneTV = (TextView) rootView.findViewById(R.id.linkPhoneTV);
        //点位备注
        TextView remarkTV = (TextView) rootView.findViewById(R.id.remarkTV);
        //客户经理
        TextView merchandiserTV = (TextView) rootView.findViewById(R.id.merchandiserTV);
        //托运单号
        TextView orderNumTV = (TextView) rootView.findViewById(R.id.orderNumTV);
        //收货客户名
        TextView receiveCustNameTV = (TextView) rootView.findViewById(R.id.receiveCustNameTV);
        //工作点位
        TextView workContactTV = (TextView) rootView.findViewById(R.id.workContactTV);
        //高德地图导航所使用的目标地址
        routeAddress = item.getRouteAddress();
        //获取要导航至的经纬度
        latitude = item.getLatitude();
        longitude = item.getLongitude();
        // A fresh car profile is built on each bind, so navigation always uses the vehicle data of
        // the item bound last.
        carInfo = new AMapCarInfo();
        carInfo.setCarNumber(item.getPlateNumber());
        carInfo.setVehicleLoad(item.getVehicleLoad());
        carInfo.setVehicleWeight(item.getVehicleWeight());
        carInfo.setVehicleLength(item.getVehicleLength());
        carInfo.setVehicleWidth(item.getVehicleWidth());
        carInfo.setVehicleHeight(item.getVehicleHeight());
        dotCompanyNameTV.setText(item.getRouteName());
        // The state label is always cleared and never filled from the item.
        stateTV.setText("");
        // A full-width colon is appended to the date label taken from the item, and the date
        // itself goes into the next view.
        pickUpTimeTitleTV.setText(item.getDisplayDateName() + "：");
        pickUpTimeTV.setText(item.getDisplayDate());
        workAddressTV.setText(item.getRouteAddress());
        workContactTV.setText(item.getLinkManName());
        linkBillTV.setText(item.getLinkBill());
        linkPhoneTV.setText(item.getLinkPhone());
        remarkTV.setText(item.getRemark());
        merchandiserTV.setText(item.getMerchandiser());
        orderNumTV.setText(item.getOrderNum());
        receiveCustNameTV.setText(item.getReceiveCustName());
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        GoodsInfoAdapter2 goodsAdapter = new GoodsInfoAdapter2();
        List<GoodsInfoItemBean> goodsInfoArray = item.getGoodsInfoArray();
        // The goods list is bound to its own adapter; the node list below uses DotDealAdapter.
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setData(goodsInfoArray);

        RecyclerView dealDotRecyclerView = (RecyclerView) rootView.findViewById(R.id.dealDotRecyclerView);
        dealDotRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this.getActivity()));
        DotDealAdapter dealDotAdapter = new DotDealAdapter(this.getActivity());
        // Kept final so the listener can read the node count when a node is tapped.
        final List<NodeItemBean> nodeOperations = item.getNodeOperationArray();
        dealDotRecyclerView.setAdapter(dealDotAdapter);
        dealDotAdapter.setData(nodeOperations);

        // The listener from the previous bind, if any, is removed first so that one tap triggers
        // one handler.
        if (nodeTouchListener != null)
            dealDotRecyclerView.removeOnItemTouchListener(nodeTouchListener);
        // This BaseQuickAdapter listener reacts to clicks on child views inside items;
        // handleNodeClick then acts only on the node name view.
        nodeTouchListener = new com.chad.library.adapter.base.listener.OnItemChildClickListener() {

            @Override
            public void onSimpleItemChildClick(final com.chad.library.adapter.base.BaseQuickAdapter adapter, final View view, final int position) {
                // Both coarse and fine location must already be granted. Otherwise four
                // permissions are requested from the activity with request code 111, and this tap
                // is not handled, so the user must tap again.
                if (ActivityCompat.checkSelfPermission(OrderDetailNeedFragment.this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OrderDetailNeedFragment.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    handleNodeClick(adapter, view, position);
                } else {
                    ActivityCompat.requestPermissions(OrderDetailNeedFragment.this.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS}, 111);
                }
            }

            private void handleNodeClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // currentNode is set for a click on any child view, even when the view id check
                // below fails, and the photo upload later relies on it.
                currentNode = (NodeItemBean) adapter.getItem(position);
                if (view.getId() == R.id.dotDeailNameTV) {
                    // For the first node the current location is also uploaded before the node is
                    // handled. Without a location, the tap ends with a toast.
                    if (position == 0) {
                        if (SysStaticDataService.location == null) {
                            AppUtil.showToast("未获取到经纬度，请稍后再试");
                            return;
                        }
                        uploadLocation(SysStaticDataService.location);
                    }
                    // This check covers every other position, which skip the location upload.
                    if (SysStaticDataService.location == null) {
                        AppUtil.showToast("未获取到经纬度，请稍后再试");
                        return;
                    }
                    Intent intent = null;
                    int nodeSize = nodeOperations.size();
                    // Set true only for the last node. For example, with three nodes, position 2
                    // sets true, and position 0 or 1 sets false.
                    NeedDealOrderDetailActivity.autoAdvanceTab = position == nodeSize - 1;
                    // Dispatch by node type. Types 1 and 5 open DotDealActivity, types 2 and 4
                    // open ReturnOrderActivity (4 also passes the node name), and types 3 and 7
                    // submit a receipt at once. Any other value, null included, opens
                    // ReturnGoodsActivity.
                    if ("1".equals(currentNode.getNodeType())) {
                        intent = new Intent(getActivity(), DotDealActivity.class);
                        intent.putExtra("nodeType", currentNode.getNodeType());
                        intent.putExtra("nodeId", currentNode.getNodeId());
                        intent.putExtra("nodeOrder", currentNode.getNodeOrder());
                        // The order id comes from the fragment's arguments, while direct receipts
                        // use the node's own order id.
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("latitude", String.valueOf(SysStaticDataService.location.getLatitude()));
                        intent.putExtra("longitude", String.valueOf(SysStaticDataService.location.getLongitude()));
                        intent.putExtra("orderRouteId", currentNode.getOrderRouteId());
                        intent.putExtra("workId", currentNode.getWorkId());
                        getActivity().startActivity(intent);
                    } else if ("2".equals(currentNode.getNodeType())) {
                        intent = new Intent(getActivity(), ReturnOrderActivity.class);
                        intent.putExtra("nodeId", currentNode.getNodeId());
                        intent.putExtra("nodeOrder", currentNode.getNodeOrder());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("latitude", String.valueOf(SysStaticDataService.location.getLatitude()));
                        intent.putExtra("longitude", String.valueOf(SysStaticDataService.location.getLongitude()));
                        intent.putExtra("orderRouteId", currentNode.getOrderRouteId());
                        intent.putExtra("workId", currentNode.getWorkId());
                        intent.putExtra("nodeType", currentNode.getNodeType());
                        getActivity().startActivity(intent);
                    } else if ("3".equals(currentNode.getNodeType())) {
                        // Type 3 submits without photos, and the result reaches onSuccess with
                        // node type "3".
                        orderPresenter.submitReceipt("", "", new ArrayList<String>(), currentNode.getNodeId(), currentNode.getNodeOrder(), currentNode.getOrderId(), currentNode.getOrderRouteId(), "", "", "", "", "", currentNode.getWorkId(), "", String.valueOf(SysStaticDataService.location.getLatitude()), String.valueOf(SysStaticDataService.location.getLongitude()), currentNode.getNodeType());
                    } else if ("4".equals(currentNode.getNodeType())) {
                        intent = new Intent(getActivity(), ReturnOrderActivity.class);
                        intent.putExtra("nodeId", currentNode.getNodeId());
                        intent.putExtra("nodeOrder", currentNode.getNodeOrder());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("latitude", String.valueOf(SysStaticDataService.location.getLatitude()));
                        intent.putExtra("longitude", String.valueOf(SysStaticDataService.location.getLongitude()));
                        intent.putExtra("orderRouteId", currentNode.getOrderRouteId());
                        intent.putExtra("workId", currentNode.getWorkId());
                        intent.putExtra("nodeType", currentNode.getNodeType());
                        intent.putExtra("nodeName", currentNode.getNodeName());
                        getActivity().startActivity(intent);
                    } else if ("5".equals(currentNode.getNodeType())) {
                        intent = new Intent(getActivity(), DotDealActivity.class);
                        intent.putExtra("nodeType", currentNode.getNodeType());
                        intent.putExtra("nodeId", currentNode.getNodeId());
                        intent.putExtra("nodeOrder", currentNode.getNodeOrder());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("latitude", String.valueOf(SysStaticDataService.location.getLatitude()));
                        intent.putExtra("longitude", String.valueOf(SysStaticDataService.location.getLongitude()));
                        intent.putExtra("orderRouteId", currentNode.getOrderRouteId());
                        intent.putExtra("workId", currentNode.getWorkId());
                        getActivity().startActivity(intent);
                    } else if ("7".equals(currentNode.getNodeType())) {
                        // Type 7 also submits without photos; onSuccess then shows the server's
                        // info text instead of the generic success text.
                        orderPresenter.submitReceipt("", "", new ArrayList<String>(), currentNode.getNodeId(), currentNode.getNodeOrder(), currentNode.getOrderId(), currentNode.getOrderRouteId(), "", "", "", "", "", currentNode.getWorkId(), "", String.valueOf(SysStaticDataService.location.getLatitude()), String.valueOf(SysStaticDataService.location.getLongitude()), currentNode.getNodeType());
                    } else {
                        intent = new Intent(getActivity(), ReturnGoodsActivity.class);
                        intent.putExtra("nodeId", currentNode.getNodeId());
                        intent.putExtra("nodeOrder", currentNode.getNodeOrder());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("latitude", String.valueOf(SysStaticDataService.location.getLatitude()));
                        intent.putExtra("longitude", String.valueOf(SysStaticDataService.location.getLongitude()));
                        intent.putExtra("orderRouteId", currentNode.getOrderRouteId());
                        intent.putExtra("workId", currentNode.getWorkId());
                        getActivity().startActivity(intent);
                    }
                }
            }
        };
        dealDotRecyclerView.addOnItemTouchListener(nodeTouchListener);

    }

    @Override
    public void onSuccess(String nodeType, CommonInfoBean.CommonInfoContentBean result) {
        // Only the flag "Y" counts as success and triggers a refresh. Any other flag shows
        // deal_fail and leaves the page as it is.
        if ("Y".equals(result.getFlag())) {
            //7签收
            if ("7".equals(nodeType)) {
                AppUtil.showToast(result.getInfo());
            } else {
                AppUtil.showToastRes(R.string.deal_sucess);
            }
            //通知页面自动触发刷新请求
            fragmentListener.refresh();
        } else
            AppUtil.showToastRes(R.string.deal_fail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 302 is handled here. The result code is not checked, so a cancelled
        // capture is caught only by loadPhoto's test for a blank path or an empty file.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 302:
                loadPhoto(requestCode);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes attach fail at once, not later when a
        // refresh is needed.
        if (activity instanceof FragmentInteraction) {
            this.fragmentListener = (FragmentInteraction) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.contentLL: {
                //展开或收起
                if (expanded) {
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_up);
                    workDotLayout.setVisibility(View.VISIBLE);
                    expanded = false;
                } else {
                    arrowImage.setBackgroundResource(R.drawable.ico_arrow_down);
                    workDotLayout.setVisibility(View.GONE);
                    expanded = true;
                }
                break;
            }
            case R.id.dotInfoLL: {
                // The page URL is the configured OPER_INITST_URL value followed by the customer
                // id. For example, a config value "A" and id "42" give "A42".
                String url = configManager.getCfgValueByName("OPER_INITST_URL") + operUrlParam;
                intent = new Intent(getActivity(), WebViewDetailActivity.class);
                intent.putExtra("title", AppUtil.getString2(R.string.dot_deal_title));
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }
            case R.id.navigationLL: {
                // Both coordinates must be non-blank before either navigation path is tried.
                if (StringUtil.isBlank(latitude) || StringUtil.isBlank(longitude)) {
                    AppUtil.showToast("未获取到位置信息");
                    break;
                }
                // When the external map app is installed, navigation is handed to it by keyword,
                // using the encoded route address with style 2, rather than by coordinates.
                boolean installed = isPackageInstalled(getActivity(), "com.autonavi.minimap");
                if (installed) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("androidamap://keywordNavi?" + "sourceApplication=示例物流" + "&keyword=" + Uri.encode(routeAddress) + "&style=" + "2"));
                    startActivity(intent);
                } else {
                    // In-app navigation starts only when requestMissingPermissions returns false.
                    // Longitude is passed first to match startNavigation's parameter order.
                    boolean needPermission = this.requestMissingPermissions(this.requiredPermissions);
                    if (!needPermission)
                        startNavigation(Double.parseDouble(longitude), Double.parseDouble(latitude), routeAddress);
                }
                break;
            }
            case R.id.exceptionFeedTV: {
                // The feedback screen gets the order id and state from the arguments, and the work
                // type, route id and address from the bound item.
                intent = new Intent(getActivity(), ExceptionBackActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderState", orderState);
                intent.putExtra("workType", itemBean.getWorkType());
                intent.putExtra("orderRouteId", itemBean.getOrdRouteId());
                intent.putExtra("workName", itemBean.getRouteAddress());
                getActivity().startActivity(intent);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(logTag, "onCreateView...");
        // The lists, presenter and config helper are created before bindOrderDetail, because its
        // click handlers and the upload path use them.
        picPaths = new ArrayList<>();
        flowIds = new ArrayList<>();
        orderPresenter = new SignForOrderRequest(getActivity(), OrderDetailNeedFragment.this);
        configManager = SystemConfigDbUtil.getInstance(getActivity());
        Bundle bundle = getArguments();
        // When arguments are present, detailContent must be non-null, since its customer id is
        // read at once.
        if (bundle != null) {
            detailContent = (HistoryOrderDetailContentBean) bundle.getSerializable("content");
            orderId = bundle.getString("orderId");
            orderState = bundle.getString("orderState");
            operUrlParam = detailContent.getCustId();
            itemBean = (HistoryOrderDetailContentItemBean) bundle.getSerializable("historyOrderDetailContentItemBean");
        }
        // The layout is inflated only once; on later calls the same view is bound again with the
        // current item.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_history_page, container, false);
        // bindOrderDetail dereferences the item straight away, so the arguments must carry
        // historyOrderDetailContentItemBean.
        bindOrderDetail(itemBean);
        return rootView;
    }

    //订单页面回调接口
    public interface FragmentInteraction {
        //通知页面刷新
        void refresh();
    }
}
