/*
 * Two-wheel picker whose first wheel shows code names of static type "2" and whose second shows
 * type "3", each with its own name-to-code-value map. On first attach it inflates the shared
 * two-wheel layout. If the local database holds both types, all four collections come from it and
 * the wheels are filled at once. Otherwise one network request asks for both types, and the wheels
 * are filled in the task's onResult. Callers read the current names with the getSelected methods
 * and resolve them through the two maps.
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
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车型和车长
 */
public class SelectCarTypeAndLengthPicker extends LinearLayout {
    private Context context;
    private String tag= BaseSinglePicker.class.getSimpleName();
    private WheelView carTypeWheel;
    private WheelView carLengthWheel;
    private int typeIndex = -1;
    private int lengthIndex = -1;
    /**
     * The carType collections are fed by code type "2" and the carLength ones by "3". The network
     * path appends to these initial collections, while the database path replaces them.
     */
    private ArrayList<String> carTypeNames = new ArrayList<>();
    private HashMap<String, String> carTypeValues = new HashMap<>();
    private ArrayList<String> carLengthNames = new ArrayList<>();
    private HashMap<String, String> carLengthValues = new HashMap<>();
    private boolean allItems = false;
    private OnSelectingListener selectingListener;

    public SelectCarTypeAndLengthPicker(Context context) {
        super(context);
        this.context = context;
    }

    public SelectCarTypeAndLengthPicker(Context context, AttributeSet xmlAttr) {
        super(context, xmlAttr);
        this.context = context;
    }

    private void loadCarData() {
        StaticDataDbUtil dataDbUtil = StaticDataDbUtil.getInstance(getContext());
        // Both types must be cached. If only one is, both are fetched over the network, and the
        // cached one is not read from the database.
        if (dataDbUtil.isExistByType("2") && dataDbUtil.isExistByType("3")) {
            carTypeNames = dataDbUtil.getCodeNamesByType("2");
            carTypeValues = dataDbUtil.getCodeNameValueMap("2");
            carLengthNames = dataDbUtil.getCodeNamesByType("3");
            carLengthValues = dataDbUtil.getCodeNameValueMap("3");
            populateWheels();
        } else {
            fetchCarData();
        }
    }

    private void fetchCarData() {
        new NetworkTask(AppUtil.getAppContext()) {
            private StaticBean staticBean;

            @Override
            public void loadData() {
                ArrayList<String> list = new ArrayList<>();
                // Both codes go into one request as a list under codeType.
                list.add("2");
                list.add("3");
                Map<String,Object> info = new HashMap<>();
                info.put("codeType",list);
                Map<String ,Object> bodyMap = new HashMap<>();
                bodyMap.put("inCode", "601007");
                bodyMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                bodyMap.put("content", info);
                // Runs inside NetworkTask.loadData. Any exception, including a null response or
                // content, is only printed; onResult then shows what was filled.
                try {
                    staticBean = HttpManager.postRequest(AppUtil.getAppContext(),
                            bodyMap, StaticBean.class, true);
                    // Lists are filled only on status 200; onResult (main thread) runs either way.
                    if (staticBean.getStatus() == 200) {
                        List<StaticItemsBean> items =  staticBean.getContent().getItems();
                        for (StaticItemsBean bean : items) {
                            List<StaticItemsListDataBean> itemData = bean.getListData();
                            // Items are routed by their own codeType, so the response order does
                            // not matter; any type other than "2" or "3" is skipped.
                            String type = bean.getCodeType();
                            if ("2".equals(type)) {
                                fillItems(carTypeNames,carTypeValues,itemData);
                            } else if ("3".equals(type)) {
                                fillItems(carLengthNames,carLengthValues,itemData);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResult() {
                populateWheels();
            }

            // Appends each entry's name in response order and maps the name to its value. A
            // repeated name appears twice in the list but keeps only the last value.
            private void fillItems(ArrayList<String> nameItems,HashMap<String, String> valueItems,List<StaticItemsListDataBean> itemData) {
                for (StaticItemsListDataBean itemsListDataBean : itemData) {
                    nameItems.add(itemsListDataBean.getCodeName());
                    valueItems.put(itemsListDataBean.getCodeName(), itemsListDataBean.getCodeValue());
                }
            }
        }.startTask();
    }

    /**
     * Each wheel gets the same start rule from its own list size: 1 entry gives 0, 2 or 3 give 1,
     * 4 or more give 3. For example, 6 types and 2 lengths open on the fourth type and the second
     * length.
     */
    private void populateWheels() {
        carTypeWheel.setCyclic(false);
        carTypeWheel.setAdapter(new ArrayWheelAdapter(carTypeNames));
        int startIndex = 1;
        if (carTypeNames.size()==1){
            startIndex=0;
        }else if(carTypeNames.size() > 3){
            startIndex = 3;
        }
        carTypeWheel.setCurrentItem(startIndex);
        carLengthWheel.setCyclic(false);
        carLengthWheel.setAdapter(new ArrayWheelAdapter(carLengthNames));
        startIndex = 1;
        if (carLengthNames.size()==1){
            startIndex=0;
        }else if(carLengthNames.size() > 3){
            startIndex = 3;
        }
        carLengthWheel.setCurrentItem(startIndex);

    }

    //获取车长类型
    public Map<String, String> getCarLengthMapValue() {
        return carLengthValues;
    }

    //获取车辆类型
    public Map<String, String> getCarTypeMapValue() {
        return carTypeValues;
    }

    //获取车长选项值
    public String getSelectedCarLengthStr() {
        // Reads the wheel's index on every call; if carLengthNames is empty, get throws
        // IndexOutOfBoundsException.
        int lengthIndex = carLengthWheel.getCurrentItem();
        return carLengthNames.get(lengthIndex).trim();
    }

    //获取车长车型选项值
    public String getSelectedCarTypeAndLengthStr(){
        // Type first, then length, separated by one space, e.g. names "X" and "Y" give "X Y".
        return getSelectedCarTypeStr()+" "+getSelectedCarLengthStr();
    }

    //获取车型选项值
    public String getSelectedCarTypeStr() {
        int typeIndex = carTypeWheel.getCurrentItem();
        return carTypeNames.get(typeIndex).trim();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Returns on a re-attach, so the layout is inflated and the data loaded only once.
        if (carTypeWheel != null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.picker_two_scroll_number, this);
        carTypeWheel = (WheelView) findViewById(R.id.firstNumber);
        // The type wheel is the layout's firstNumber and the length wheel its secondNumber;
        // SelectTouchListener switches on these ids.
        carTypeWheel.setOnTouchListener(new SelectTouchListener());
        carLengthWheel = (WheelView) findViewById(R.id.secondNumber);
        carLengthWheel.setOnTouchListener(new SelectTouchListener());
        loadCarData();
    }

    /**
     * Stores the flag and rebuilds both adapters from the current lists, which also resets each
     * wheel to its start index. Call only after attach, because populateWheels uses the wheels
     * created in onAttachedToWindow.
     */
    public void setAllStr(boolean allStr) {
        this.allItems = allStr;
        populateWheels();
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.selectingListener = onSelectingListener;
    }

    public static interface OnSelectingListener {

    }

    /**
     * Consumes touches on a wheel whose list is still empty, e.g. before the network result
     * arrives or after a failed request. A view with any other id falls through to false.
     */
    class SelectTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            switch (id) {
                case R.id.firstNumber:
                    if (carTypeNames.size() == 0) {
                        return true;
                    }
                    break;
                case R.id.secondNumber:
                    if (carLengthNames.size() == 0) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    }
}
