/*
 * Two-wheel picker built only from fixed in-code arrays, with no database or network: the first
 * wheel shows the provinces array and the second the letters A to Z. On attach it inflates the
 * two-wheel layout, binds both wheels and copies the arrays into the lists behind the adapters.
 * getSelectText then joins the two current entries.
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

import java.util.ArrayList;
import java.util.Arrays;

public class CarNumberPicker extends LinearLayout {
    private Context context;
    private String tag;
    private WheelView provinceWheel;
    private WheelView letterWheel;
    private String[] provinces = {"京", "津", "沪", "渝", "冀", "晋", "辽", "吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘",
            "粤", "琼", "川", "黔", "滇", "贵", "云", "陕", "秦", "甘", "陇", "青", "藏", "桂", "蒙", "宁", "新", "蜀"};
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",};
    private ArrayList<String> provinceList = null;
    private ArrayList<String> letterList = null;
    private OnSelectingListener selectingListener;
    private String selectedText;

    public CarNumberPicker(Context context) {
        super(context);
        tag= CarNumberPicker.class.getSimpleName();
        this.context = context;
    }

    public CarNumberPicker(Context context, AttributeSet xmlAttr) {
        super(context, xmlAttr);
        tag= CarNumberPicker.class.getSimpleName();
        this.context = context;
    }

    /**
     * The province wheel opens on index 3, its fourth entry; the letter wheel's position is not
     * set here.
     */
    private void setupWheels() {
        provinceList = new ArrayList<>(Arrays.asList(provinces));
        letterList = new ArrayList<>(Arrays.asList(letters));
        provinceWheel.setCyclic(false);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(provinceList);
        provinceWheel.setAdapter(adapter);
        provinceWheel.setCurrentItem(3);
        letterWheel.setCyclic(false);
        adapter = new ArrayWheelAdapter(letterList);
        letterWheel.setAdapter(adapter);
    }

    private void getaddressinfo() {
        setupWheels();
    }

    /**
     * Joins the two picks with no separator, e.g. province index 3 and letter index 0 give the
     * fourth provinces entry followed by "A". The result is also kept in selectedText. Call only
     * after attach, because the wheels and lists are created there.
     */
    public String getSelectText() {
        int provinceIndex = provinceWheel.getCurrentItem();
        String province = provinceList.get(provinceIndex);
        int letterIndex=letterWheel.getCurrentItem();
        String letter=letterList.get(letterIndex);
        selectedText=province.trim()+letter.trim();
       return selectedText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views must be inflated before findViewById and the listeners; setupWheels comes last
        // because it uses both wheels.
        LayoutInflater.from(getContext()).inflate(R.layout.picker_two_scroll_number, this);
        provinceWheel = (WheelView) findViewById(R.id.firstNumber);
        letterWheel = (WheelView) findViewById(R.id.secondNumber);
        provinceWheel.setOnTouchListener(new EmptyListTouchListener());
        letterWheel.setOnTouchListener(new EmptyListTouchListener());
        setupWheels();
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.selectingListener = onSelectingListener;
    }

    public static interface OnSelectingListener {

    }

    /**
     * Both wheels check provinceList alone. That list is copied from the fixed array, so after
     * setup it is not empty and touches reach the wheels.
     */
    class EmptyListTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return provinceList.size() == 0;
        }
    }
}
