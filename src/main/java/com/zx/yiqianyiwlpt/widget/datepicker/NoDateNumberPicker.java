/*
 * Shows a year and month picker on wheels, with a day wheel that starts hidden and can be turned
 * on, and with choices that never run past today. On the first attach it inflates the shared
 * layout, builds labelled year, month and day lists from today and any stored default date, and
 * binds them to the wheels. Choosing a year rebuilds the month and day lists and resets both lower
 * wheels; choosing a month rebuilds the days. Hiding or showing the day acts on its whole
 * container, and getSelectedText adds the day only when it is shown. The getters need the view to
 * be attached.
 */
package com.zx.yiqianyiwlpt.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.StrBuilder;

public class NoDateNumberPicker extends LinearLayout {
    /**
     * Log tag passed to LogUtil for the debug lines below.
     */
    private String tag = "NoDayNumberPicker";
    private Context context;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Wheel labels: a number plus the year, month or day suffix string; wheel positions index
     * directly into these lists.
     */
    private ArrayList<String> years = new ArrayList<String>();
    private ArrayList<String> months = new ArrayList<String>();
    private ArrayList<String> days = new ArrayList<String>();

    /**
     * Starting positions set by setDafaultMonth and handed to the wheels only by initWheels.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;

    /**
     * Label-to-position maps that setDafaultMonth uses to turn the chosen date into wheel
     * positions.
     */
    private Map<String, Integer> yearIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> monthIndexes = new HashMap<String, Integer>();
    private Map<String, Integer> dayIndexes = new HashMap<String, Integer>();

    private OnSelectingListener selectingListener;

    /**
     * Starts true, so the day container is hidden and getSelectedText returns only year and month
     * until setDayPicker(false) is called.
     */
    private boolean dayPickerHidden = true;
    /**
     * Year behind the current month and day lists; -1 until setDafaultMonth runs, and while it is
     * -1 the month listener does not rebuild days.
     */
    private int currentYear = -1;
    /** The caller's default date (setDafaultMonth), applied when the wheels are built on attach. */
    private String defaultDate = "";

    public NoDateNumberPicker(Context context) {
        super(context);
        this.context = context;
    }

    public NoDateNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must run after onAttachedToWindow has found the wheels and setDafaultMonth has filled the
     * lists; it binds adapters, sets starting positions and installs the year and month listeners.
     */
    private void initWheels() {
        // 为年wheel绑定数据适配器
        yearWheel.setCyclic(false);
        yearWheel.setAdapter(new ArrayWheelAdapter<String>(years));
        yearWheel.setCurrentItem(yearIndex);
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                String text = years.get(index);
                LogUtil.logDebug(tag, "endSelect text" + text);
                // Removing the last character strips the year suffix, so the suffix must be a
                // single character for this to parse.
                String yearText = text.substring(0, text.length() - 1);
                currentYear = Integer.valueOf(yearText);

                // Taken from the month list before setMonthList rebuilds it; for a past or current
                // year that list begins with month 1, so the new days are those of month 1.
                String monthText = months.get(0);
                String temp = monthText.substring(0, monthText.length() - 1);
                setMonthList(currentYear);
                fillDays(currentYear, Integer.valueOf(temp));
                // The rebuilt lists are bound with fresh adapters, and both lower wheels go back
                // to their first item, so any year change selects month 1, day 1.
                monthWheel.setAdapter(new ArrayWheelAdapter<String>(months));
                monthWheel.setCurrentItem(0);
                dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
                dayWheel.setCurrentItem(0);
            }
        });
        // 为月wheel绑定数据适配器
        monthWheel.setCyclic(false);
        monthWheel.setAdapter(new ArrayWheelAdapter<String>(months));
        monthWheel.setCurrentItem(monthIndex);
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                String text = months.get(index);
                LogUtil.logDebug(tag, "endSelect text" + text);
                // With no year known yet or a blank label, the days are not rebuilt, but the day
                // wheel is still rebound and put back on its first item.
                if (currentYear != -1 && !StringUtil.isBlank(text)) {
                    String monthText = text.substring(0, text.length() - 1);
                    fillDays(currentYear, Integer.valueOf(monthText));
                }
                dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
                dayWheel.setCurrentItem(0);
            }
        });
        // 为日wheel绑定数据适配器
        dayWheel.setCyclic(false);
        dayWheel.setAdapter(new ArrayWheelAdapter<String>(days));
        dayWheel.setCurrentItem(dayIndex);
    }

    /**
     * 填充day(日期数据)
     *
     * @param currentYear
     * @param currentMonth
     */
    private void fillDays(int currentYear, int currentMonth) {
        // Replaces the day list and its index map with the days of the given year and month.
        days.clear();
        dayIndexes.clear();
        // Today is read in the whole_date_str pattern and split on '-' into year, month and day,
        // in that order.
        String currentDate = DateUtils2.formatNow(AppUtil.getString2(R.string.whole_date_str));
        String currentYearStr = currentDate.split("-")[0];
        String currentMonthStr = currentDate.split("-")[1];
        String currentDayStr = currentDate.split("-")[2];
        int currentYearn = Integer.valueOf(currentYearStr);
        int currentMonthn = Integer.valueOf(currentMonthStr);
        int currentDayn = Integer.valueOf(currentDayStr);
        //大月31 小月30 2月份为28或29
        int maxDay = 31;
        // Resulting lengths: February 29 in a year divisible by 4, else 28; April and June 30;
        // August and the odd months before September 31; September and November 30; October and
        // December 31.
        if (currentMonth < 9) {
            if (currentMonth % 2 == 0) {
                if (currentMonth == 2) {
                    if (currentYear % 4 == 0 || currentYear % 400 == 0) {
                        maxDay = 29;
                    } else {
                        maxDay = 28;
                    }

                } else if (currentMonth == 8) {
                } else {
                    maxDay = 30;
                }
            }
        } else {
            if (currentMonth % 2 != 0) {
                maxDay = 30;
            }
        }
        LogUtil.logDebug(tag, "currentYear:" + currentYearn + ",year:" + currentYear);
        LogUtil.logDebug(tag, "currentMonth:" + currentMonthn + ",month:" + currentMonth);
        // Only the current month stops at today's day; any other year or month lists its full
        // length. Example: with today the 20th, the current month offers 1 to 20, a past February
        // in a year divisible by 4 offers 1 to 29.
        if (currentYearn != currentYear || currentMonthn != currentMonth) {
            currentDayn = maxDay;
        }
        // Each day label maps to position number minus one.
        for (int i = 1; i <= currentDayn; i++) {
            String temp = i + AppUtil.getString2(R.string.day);
            days.add(temp);
            dayIndexes.put(temp, i - 1);
        }
    }

    /**
     * Runs once from the first attach: recomputes lists and positions from the stored default,
     * then binds the wheels.
     */
    private void getaddressinfo() {
        setDafaultMonth(defaultDate);
        initWheels();
    }

    /**
     * Months run 1 to 12 for an earlier year and 1 to the current month for the current year.
     * Example: in month 3 of the current year the labels are 1 to 3 at positions 0 to 2.
     */
    private void setMonthList(int selectedYear) {
        String currentYearStr = DateUtils2.formatNow(AppUtil.getString2(R.string.year_date));
        String currentMonthStr = DateUtils2.formatNow(AppUtil.getString2(R.string.month_date));
        int currentYear = Integer.valueOf(currentYearStr);
        int currentMonth = Integer.valueOf(currentMonthStr);
        int minMonth = 1;
        int maxMonth = 12;
        if (currentYear != selectedYear) {
            if (currentYear > selectedYear) {
                minMonth = 1;
                maxMonth = 12;
            } else {
                minMonth = 0;
                maxMonth = 0;
            }
        } else {
            minMonth = 1;
            maxMonth = currentMonth;
        }
        // monthIndexes keeps its old keys, but each month label always maps to the same position,
        // its number minus one.
        months.clear();
        for (int i = minMonth; i <= maxMonth; i++) {
            String temp = i + AppUtil.getString2(R.string.month);
            months.add(temp);
            monthIndexes.put(temp, i - 1);
        }
    }

    /**
     * Lists fifteen years, oldest first, ending at selectedYear. Example: for year Y, Y-14 is at
     * position 0 and Y at position 14.
     */
    private void setYearList(int selectedYear) {
        years.clear();
        yearIndexes.clear();
        int size = 14;
        int start = selectedYear - size;
        for (int i = 0, j = start; j <= selectedYear; i++, j++) {
            String temp = String.valueOf(j) + AppUtil.getString2(R.string.year);
            years.add(String.valueOf(j) + AppUtil.getString2(R.string.year));
            yearIndexes.put(temp, i);
        }

    }

    /**
     * Label under the day wheel; needs the view attached, since dayWheel is found only then.
     */
    public String getDayText() {
        int place = dayWheel.getCurrentItem();
        return days.get(place).trim();
    }

    public String getMonthText() {
        int place = monthWheel.getCurrentItem();
        return months.get(place).trim();
    }

    /**
     * Year, month and, while the day is shown, day labels joined with no separator.
     */
    public String getSelectedText() {
        int place = yearWheel.getCurrentItem();
        String year = years.get(place);
        StrBuilder time = new StrBuilder();
        time.append(year).append(getMonthText().trim());
        if (!dayPickerHidden) {
            time.append(getDayText().trim());
        }
        return time.toString();
    }

    public String getYearText() {
        int place = yearWheel.getCurrentItem();
        return years.get(place).trim();
    }

    /**
     * Inflates the layout and finds the wheels on the first attach. Until then the wheel fields are
     * null.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A second attach finds the wheels already set and returns, so the layout is inflated once
        // and the current positions stay.
        if (yearWheel != null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.date_number_picker, this);

        yearWheel = (WheelView) findViewById(R.id.yearPicker);
        monthWheel = (WheelView) findViewById(R.id.monthPicker);
        // All three wheels refuse touches only while the year list is empty.
        yearWheel.setOnTouchListener(new EmptyListTouchListener());
        monthWheel.setOnTouchListener(new EmptyListTouchListener());
        // Container of the day wheel in the inflated layout.
        RelativeLayout rl_my_date_day = (RelativeLayout) findViewById(R.id.dayRL);
        dayWheel = (WheelView) findViewById(R.id.dayPicker);
        dayWheel.setOnTouchListener(new EmptyListTouchListener());
        // Hides the whole day container, as setDayPicker does.
        if (dayPickerHidden) {
            rl_my_date_day.setVisibility(GONE);
        }
        // Must follow the lookups above, because initWheels uses all three wheels.
        getaddressinfo();
    }

    /**
     * Stores the default, given in the year_and_month_date1 pattern or, when it holds the day
     * suffix, in the whole_date pattern, and rebuilds every list and starting position. Called
     * before attach, the work is redone on attach; called after attach, it changes the lists and
     * indexes but leaves the wheels where they are, since only initWheels applies the indexes.
     */
    public void setDafaultMonth(String dafaultDate) {
        this.defaultDate = dafaultDate;

        // 获取当前的年 月 日
        String date = DateUtils2.formatNow(AppUtil.getString2(R.string.whole_date_str));
        // Parts 0, 1 and 2 of today's date are assigned to currentYear, currentMonth and
        // currentDay respectively.
        String currentMonthStr = date.split("-")[0];
        String currentDayStr = date.split("-")[1];
        String currentYearStr = date.split("-")[2];
        int currentYear = Integer.valueOf(currentMonthStr);
        int currentMonth = Integer.valueOf(currentDayStr);
        int currentDay = Integer.valueOf(currentYearStr);
        // The year list always ends at the current year, whatever the default says.
        setYearList(currentYear);
        if (!StringUtil.isBlank(dafaultDate)) {
            // Read first as year and month; a default carrying the day suffix is converted again
            // with the full-date pattern.
            String tmp = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.year_and_month_date1), dafaultDate
                    , AppUtil.getString2(R.string.year_and_month_date));
            // 默认日期可能带日，也可能只到月
            if (dafaultDate.contains(AppUtil.getString2(R.string.day))) {
                tmp = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.whole_date), dafaultDate, AppUtil.getString2(R.string.whole_date_str));
            }
            String[] array = tmp.split("-");

            String year = "";
            String month = "";
            String day = "";
            // Two parts give year and month, three add the day; any other count leaves all three
            // blank.
            if (array.length == 2) {
                year = array[0];
                month = array[1];
            } else if (array.length == 3) {
                year = array[0];
                month = array[1];
                day = array[2];
            }
            // Blank parts fall back to today's year and to month 1 and day 1. So a month-only
            // default lands on day 1, while an empty default keeps today's day.
            currentYear = StringUtil.isBlank(year) ? currentYear : Integer.valueOf(year);
            currentMonth = StringUtil.isBlank(month) ? 1 : Integer.valueOf(month);
            currentDay = StringUtil.isBlank(day) ? 1 : Integer.valueOf(day);
        }
        setMonthList(currentYear);
        fillDays(currentYear, currentMonth);
        // The lookups unbox, so the chosen date must have labels in the lists just built: a year
        // among the last fifteen, and a month and day not after today.
        monthIndex = monthIndexes.get(currentMonth + AppUtil.getString2(R.string.month));
        dayIndex = dayIndexes.get(currentDay + AppUtil.getString2(R.string.day));
        yearIndex = yearIndexes.get(currentYear + AppUtil.getString2(R.string.year));
        // Lets the month listener rebuild days for this year.
        this.currentYear = currentYear;
        LogUtil.logDebug(tag, "mDafaultYear:" + yearIndex);
        LogUtil.logDebug(tag, "mCurrentSelectedYear:" + this.currentYear);
    }

    /**
     * Before attach only the flag is stored, and onAttachedToWindow applies it.
     */
    public void setDayPicker(boolean hide) {
        this.dayPickerHidden = hide;
        // findViewById gives null until the layout is inflated on attach, so before attach only
        // the flag is recorded.
        View dayRL = findViewById(R.id.dayRL);
        if (dayRL == null) {
            return;
        }
        if (dayPickerHidden) {
            dayRL.setVisibility(GONE);
        } else {
            dayRL.setVisibility(VISIBLE);
        }
    }

    public void setOnSelectingListener(OnSelectingListener selectingListener) {
        this.selectingListener = selectingListener;
    }

    public interface OnSelectingListener {
    }

    /**
     * Returning true consumes the touch and blocks scrolling while no years are loaded; with years
     * present the wheel handles the touch.
     */
    class EmptyListTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return years.size() == 0;
        }
    }
}
