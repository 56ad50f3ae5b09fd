/*
 * Abstract one-wheel picker listing the static code names of whatever type a subclass returns from
 * getType. On first attach it inflates its layout and checks the local static-data database for
 * that type. If rows exist, the names and the name-to-value map are read from there and the wheel
 * is set up at once. Otherwise one network request fills them, and the wheel is set up in the
 * task's onResult. Callers read the shown name with getCity_string and turn it into a code value
 * through getMapValue.
 */
package com.zx.yiqianyiwlpt.widget.carpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.db.StaticBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsBean;
import com.zx.yiqianyiwlpt.bean.db.StaticItemsListDataBean;
import com.zx.yiqianyiwlpt.database.StaticDataDbUtil;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//单列静态数据选择器
public abstract class BaseSinglePicker extends LinearLayout {
    private Context context;
    private String tag= BaseSinglePicker.class.getSimpleName();
    private WheelView wheel;
    private int selectedIndex = -1;
    private String cityCode;
    /**
     * Display names in wheel order; the adapter is built over whatever list this field refers to.
     * The database path replaces the list, while the network path appends to it.
     */
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Maps each display name to its code value; a repeated name shows twice in items but keeps
     * only the last value put.
     */
    private HashMap<String, String> valueMap = new HashMap<>();
    private OnSelectingListener selectingListener;
    //静态数据的类型编码
    public abstract String getType();

    public BaseSinglePicker(Context context){
        super(context);
        this.context = context;
    }

    public BaseSinglePicker(Context context, AttributeSet xmlAttr) {
        super(context, xmlAttr);
        this.context = context;
    }

    /**
     * Sends this picker's single type code under content, then flattens the response: each
     * listData entry of each item appends its name to items and its name-value pair to valueMap.
     */
    private void loadFromNetwork( ) {
        new NetworkTask(AppUtil.getAppContext()) {
            private StaticBean staticBean;

            @Override
            public void loadData() {
                String[] typeArray = {getType()};
                Map<String, Object> info = new HashMap<>();
                info.put("codeType", typeArray);
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("inCode", "601007");
                bodyMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                bodyMap.put("content", info);
                try {
                    // Any exception, such as a null response or content, is only printed;
                    // onResult then shows what was filled.
                    staticBean = HttpManager.postRequest(AppUtil.getAppContext(), bodyMap,
                            StaticBean.class, true);
                    // Items are added only on status 200. onResult (main thread) runs either way.
                    if (staticBean.getStatus() == 200) {
                        List<StaticItemsBean> itemsBeanList = staticBean.getContent().getItems();
                        for (StaticItemsBean staticItemsBean : itemsBeanList) {

                        List<StaticItemsListDataBean> staticItemsListDataBeanList = staticItemsBean.getListData();
                        for (StaticItemsListDataBean dataBean : staticItemsListDataBeanList) {
                            items.add(dataBean.getCodeName());
                            valueMap.put(dataBean.getCodeName(), dataBean.getCodeValue());
                        }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResult() {
                setupWheel();
            }
        }.startTask();
    }

    /**
     * Start index follows the item count: 1 item gives 0, 2 or 3 give 1, 4 or more give 3. For
     * example, 10 items open on the fourth. With no items the index is still 1, and the touch
     * listener stops the wheel from scrolling.
     */
    private void setupWheel() {
        wheel.setCyclic(false);
        wheel.setAdapter(new ArrayWheelAdapter(items));
        int startIndex = 1;
        if (items.size()==1){
            startIndex=0;
        }else if(items.size()>3){
            startIndex = 3;
        }
        wheel.setCurrentItem(startIndex);

    }

    private void getaddressinfo() {
        StaticDataDbUtil dataDbUtil = StaticDataDbUtil.getInstance(getContext());
        LogUtil.logDebug(tag,"dataDbUtil.isExistInSysStaticDataByType(getType()):"+ dataDbUtil.isExistByType(getType()));
        // The network is used only when the database has no rows for getType().
        if (!dataDbUtil.isExistByType(getType())) {
            loadFromNetwork();
        } else {
            // Assigned before setupWheel, because the adapter captures the list items points to at
            // that moment.
            items = dataDbUtil.getCodeNamesByType(getType());
            valueMap = dataDbUtil.getCodeNameValueMap(getType());
            setupWheel();
        }

    }

    public String getCity_code_string() {
        return cityCode;
    }

    /**
     * Returns the trimmed entry at the wheel's current index. Call only after attach, since wheel
     * is created there. With an empty list, get throws IndexOutOfBoundsException.
     */
    public String getCity_string() {
        int currentIndex = wheel.getCurrentItem();
        return items.get(currentIndex).trim();
    }

    /**
     * Returns the live map keyed by display name; look up getCity_string's result here to get its
     * code value.
     */
    public Map<String, String> getMapValue() {
        return valueMap;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A re-attach returns here, so the layout is inflated and the data loaded once per
        // instance.
        if (wheel != null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.net_base_car_picker, this);
        wheel = (WheelView) findViewById(R.id.carType);
        // Set before loading, since the network path leaves items empty until onResult.
        wheel.setOnTouchListener(new EmptyItemsTouchListener());
        getaddressinfo();
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.selectingListener = onSelectingListener;
    }

    public static interface OnSelectingListener {

    }

    /**
     * The carType case and default share one check. While items is empty the touch is consumed
     * (true), so the wheel cannot scroll; otherwise false lets the wheel handle it.
     */
    class EmptyItemsTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.carType:
                default:
                    if (items.size() == 0) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    }
}
