/*
 * Two-wheel date picker: the first wheel lists year-month labels between a start date and a bound
 * a given number of days away, and the second lists the day labels of the month chosen in the
 * first. initialize computes the start and bound fields, builds both lists with their
 * label-to-index maps, and works out the indexes of the preselected date. The wheels are only
 * filled when the handler processes message 2, which both constructors post. Choosing a month
 * rebuilds the day list, resets the day wheel and posts message 1 to notify the listener;
 * getSelectedText reads both wheels back into one date string.
 */
package com.zx.yiqianyiwlpt.widget.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RechargeTimePicker extends LinearLayout{

	private Context context;
	private String logTag = RechargeTimePicker.class.getName();

	/**
	 * 日期
	 */
	private WheelView dateWheel;
	private WheelView timeWheel;

	/**
	 * 日期集合
	 */
	private ArrayList<String> dateList = new ArrayList<String>();

	/**
	 * 每月对应的天数
	 */
	private ArrayList<String> dayList = new ArrayList<String>();

	/**
	 * Maps each year-month label to its position in dateList, so a date can be turned into the
	 * wheel index to preselect; it is cleared and refilled together with dateList.
	 */
	private Map<String, Integer> dateIndexMap = new HashMap<String, Integer>();
	/**
	 * Same lookup for day labels in dayList; it only holds the month most recently passed to
	 * buildDayItems.
	 */
	private Map<String, Integer> dayIndexMap = new HashMap<String, Integer>();

	/**
	 * 日期数组选择
	 */
	private int selectedDateIndex;

	/**
	 * 选择的天索引
	 */
	private int selectedDayIndex;

	private OnSelectingListener onSelectingListener;

	/**
	 * True when the bound lies after the start (positive day count), false when it lies before;
	 * decides whether start or bound opens the month and day ranges.
	 */
	private boolean isForward;

	/**
	 * Start date as numbers, parsed in setStartDate; the bound fields below hold the date reached
	 * by adding the day count, kept as split strings and parsed again on each use.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private String boundYear;
	private String boundMonth;
	private String boundDay;
	/**
	 * Formatted current time, cached on first request so every later read in this picker sees the
	 * same moment.
	 */
	private String currentTimeStr;

	/**
	 * Both jobs run through this handler, so they happen later on the looper of the creating
	 * thread rather than inside the constructor or the wheel callback.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// 1：通知选择变化；2：初始化滚轮
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (onSelectingListener != null) {
					onSelectingListener.onSelectingChanged(true);
				}
				break;

			case 2:
				populateWheels();
				break;

			default:
				break;
			}
		}

		// Fills both wheels from the lists prepared by initialize and selects the precomputed
		// indexes; dateWheel and timeWheel must already have been looked up in onFinishInflate.
		private void populateWheels() {

			dateWheel.setCyclic(false);
			dateWheel.setAdapter(new ArrayWheelAdapter<String>(dateList));
			dateWheel.setCurrentItem(selectedDateIndex);

			timeWheel.setCyclic(false);
			timeWheel.setAdapter(new ArrayWheelAdapter<String>(dayList));
			timeWheel.setCurrentItem(selectedDayIndex);

			dateWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(int index) {

					// The chosen label is converted to a year-month form and split on "-". Only
					// when that gives exactly two parts is the day wheel rebuilt for that month
					// and moved to its first day; the listener is notified either way.
					String text = dateList.get(index);
					
					LogUtil.logDebug(logTag, "endSelect text" + text);

					if(!StringUtil.isBlank(text)){
						text = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.year_and_month_date1), text, AppUtil.getString2(R.string.year_and_month_date));
						String[] dates = text.split("-");
						if (dates.length == 2) {
							int currentYear = Integer.valueOf(dates[0]);
							int currentMonth = Integer.valueOf(dates[1]);

							buildDayItems(currentYear, currentMonth);

							timeWheel.setAdapter(new ArrayWheelAdapter<String>(dayList));
							timeWheel.setCurrentItem(0);
						}
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			});
		}
	};

	public RechargeTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Posting the fill message defers populateWheels until the looper runs it, by which time
		// the layout inflater has called onFinishInflate and the wheel fields are set.
		getaddressinfo();
	}

	public RechargeTimePicker(Context context) {
		super(context);
		this.context = context;
		// No inflater calls onFinishInflate for a view built in code, so it is called here to
		// inflate the layout and find the wheels before the fill message runs.
		onFinishInflate();
		getaddressinfo();
	}

	/**
	 * Fills dateList and dateIndexMap with one label per month from the earlier to the later of
	 * start year and bound year, with getMonthRange trimming each year. Example: going forward
	 * from month 11 of year Y to month 3 of year Y+1 gives months 11 and 12 of Y, then 1 to 3 of
	 * Y+1, indexed 0 to 4.
	 */
	private void buildDateItems() {

		int currentYear = this.startYear;

		int boundYear = 0;

		int finalYear = 0;

		// Forward walks from the start year up to the bound year; backward walks from the bound
		// year up to the start year, so the loop always counts upward.
		if (isForward) {
			boundYear = currentYear;
			finalYear = Integer.valueOf(this.boundYear);
		} else {
			boundYear = Integer.valueOf(this.boundYear);
			finalYear = currentYear;
		}

		dateList.clear();
		dateIndexMap.clear();

		int index = 0;
		StringBuilder sbBuffer = new StringBuilder();
		while (boundYear <= finalYear) {

			int[] boundMonth = getMonthRange(boundYear);

			int beginMonth = boundMonth[0];
			int endMonth = boundMonth[1];

			while (beginMonth <= endMonth) {

				// The builder is reused for each label, so it is emptied first; months are
				// zero-padded so the labels match the keys built in applyCurrentSelection.
				sbBuffer.delete(0, sbBuffer.length());
				sbBuffer.append(boundYear).append(AppUtil.getString2(R.string.year)).append(formatTwoDigits(beginMonth)).append(AppUtil.getString2(R.string.month));

				dateList.add(sbBuffer.toString());

				dateIndexMap.put(sbBuffer.toString(), index);
				
				index++;
				beginMonth++;
			}

			boundYear++;
		}

	}

	/**
	 * Sets the direction, then picks the date to preselect: the cached current time, unless
	 * rechargeDateTime splits into three "-" parts. Its month label must be a key of dateIndexMap
	 * and its day label a key of dayIndexMap, because both lookups are unboxed into int fields.
	 */
	private void applyCurrentSelection(String rechargeDateTime, int days) {
		
		setIsForwardNumByDay(days);
		
		int currentYear, currentMonth, currentDay;

		String currentYearMonthStr = getCurrentTimeStr();
		String[] timeContent = currentYearMonthStr.split("-");
		String currentYearStr = timeContent[0];
		String currentMonthStr = timeContent[1];
		String currentDayStr = timeContent[2];

		currentYear = Integer.valueOf(currentYearStr);
		currentMonth = Integer.valueOf(currentMonthStr);
		currentDay = Integer.valueOf(currentDayStr);
		
		if(!StringUtil.isBlank(rechargeDateTime)){
			
			String[] timePrams = rechargeDateTime.split("-");
			if(timePrams.length == 3){
				currentYear = Integer.valueOf(timePrams[0]);
				currentMonth = Integer.valueOf(timePrams[1]);
				currentDay = Integer.valueOf(timePrams[2]);
			}
		}
		
		buildDateItems();

		StringBuilder sbBuffer = new StringBuilder();
		sbBuffer.append(currentYear).append(AppUtil.getString2(R.string.year)).append(formatTwoDigits(currentMonth)).append(AppUtil.getString2(R.string.month));
	    this.selectedDateIndex = dateIndexMap.get(sbBuffer.toString());

		LogUtil.logDebug(logTag, "currentYear:" + currentYear + "，currentMonth:" + currentMonth + "，currentDay:" + currentDay);
		// The day list is built for the preselected month so the day index is looked up in the
		// right month.
		buildDayItems(currentYear, currentMonth);

		sbBuffer.delete(0, sbBuffer.length());
		sbBuffer.append(formatTwoDigits(currentDay)).append(AppUtil.getString2(R.string.day));
		selectedDayIndex = dayIndexMap.get(sbBuffer.toString());
	}

	/**
	 * Returns the first and last month to list for a year. When start and bound share a year, both
	 * ends are trimmed; otherwise only the bound year or the start year is trimmed on its own
	 * side, and any other year keeps 1 to 12. Backward, the bound month opens the range and the
	 * start month closes it.
	 */
	private int[] getMonthRange(int year) {
		int beginMonth = 1;
		int endMonth = 12;

		if (isForward) {

			if (startYear == Integer.valueOf(this.boundYear)) {
				beginMonth = startMonth;
				endMonth = Integer.valueOf(this.boundMonth);
			} else if (year == Integer.valueOf(this.boundYear)) {
				endMonth = Integer.valueOf(this.boundMonth);
			} else if (year == startYear) {
				beginMonth = startMonth;
			}

		} else {

			if (startYear == Integer.valueOf(this.boundYear)) {
				beginMonth = Integer.valueOf(this.boundMonth);
				endMonth = startMonth;
			} else if (year == Integer.valueOf(this.boundYear)) {
				beginMonth = Integer.valueOf(this.boundMonth);
			} else if (year == startYear) {
				endMonth = startMonth;
			}

		}

		return new int[] { beginMonth, endMonth };
	}

	/**
	 * Rebuilds dayList and dayIndexMap for one month and returns the first and last day listed.
	 * The month length is found first, then the start and bound days trim it on the side chosen by
	 * isForward.
	 */
	private int[] buildDayItems(int year, int month) {

		this.dayList.clear();
		this.dayIndexMap.clear();

		int beginDay = 1;
		int endDay = 30;

		// Month lengths without a table: below 9, odd months and August get 31 and February gets
		// 28, or 29 when the year divides by 4; from 9 on, even months get 31. All other months
		// keep 30.
		if (month < 9) {
			if (month % 2 == 0) {
				if (month == 2) {
					endDay = (year % 4 == 0 || year % 400 == 0) ? 29 : 28;
				} else if (month == 8) {
					endDay = 31;
				}
			} else {
				endDay = 31;
			}
		} else {
			if (month % 2 == 0) {
				endDay = 31;
			}
		}

		// Backward, the bound day opens the bound month and the start day closes the start month.
		if (!isForward) {
			if (startYear == Integer.valueOf(this.boundYear)) {
				if (month == startMonth) {
					beginDay = month == Integer.valueOf(this.boundMonth) ? Integer.valueOf(this.boundDay) : 1;
					endDay = startDay;
				} else {
					if (month == Integer.valueOf(this.boundMonth)) {
						beginDay = Integer.valueOf(this.boundDay);
					}
				}
			} else {

				if (year == Integer.valueOf(this.boundYear)) {
					if (month == Integer.valueOf(this.boundMonth)) {
						beginDay = Integer.valueOf(this.boundDay);
					}
				} else {
					if (month == startMonth) {
						endDay = startDay;
					}
				}

			}
		} else {
			// Forward, the start day opens the start month and the bound day closes the bound
			// month. Example: start day 20 in a 30-day month gives labels 20 to 30 at indexes 0 to
			// 10.
			if (startYear == Integer.valueOf(this.boundYear)) {
				if (month == startMonth) {
					beginDay = startDay;
					if (month == Integer.valueOf(this.boundMonth)) {
						endDay = Integer.valueOf(this.boundDay);
					}
				} else {
					if (month == Integer.valueOf(this.boundMonth)) {
						endDay = Integer.valueOf(this.boundDay);
					}
				}
			} else {

				if (year == Integer.valueOf(this.boundYear)) {
					if (month == Integer.valueOf(this.boundMonth)) {
						endDay = Integer.valueOf(this.boundDay);
					}
				} else {
					if (month == startMonth) {
						beginDay = startDay;
					}
				}

			}
		}

		StringBuilder sb = new StringBuilder();

		int index = 0;
		int currentDay = beginDay;
		while (currentDay <= endDay) {

			sb.delete(0, sb.length());
			sb.append(formatTwoDigits(currentDay)).append(AppUtil.getString2(R.string.day));

			dayList.add(sb.toString());

			dayIndexMap.put(sb.toString(), index);
			
			index++;
			
			currentDay++;
		}

		return new int[] { beginDay, endDay };
	}

	/**
	 * Pads to two digits: 5 becomes "05" and 12 stays "12". Only values below 10 get a leading
	 * zero.
	 */
	private String formatTwoDigits(int currentInt) {

		StringBuilder sb = new StringBuilder();
		if (currentInt < 10) {
			sb.append(0);
		}

		return sb.append(currentInt).toString();

	}

	/**
	 * Sets the bound fields. It parses bound with the pattern given in currentYearMonth, or the
	 * cached current time when bound is blank. It then adds the given number of days and splits
	 * the result on "-" into year, month and day strings.
	 */
	private void setBoundDate(String bound, String currentYearMonth, int bounds) {

		Date currentDate;
		String boundYearMonthStr;

		if (!StringUtil.isBlank(bound)) {
			currentDate = DateUtils2.parseDate(bound, currentYearMonth);
			boundYearMonthStr = DateUtils2.formatDateAfterDays(currentDate, bounds);
		} else {
			String currentYearMonthStr = getCurrentTimeStr();

			currentDate = DateUtils2.parseDate(currentYearMonthStr, AppUtil.getString2(R.string.my_whole_date_and_time));
			
			LogUtil.logDebug(logTag, "setDayStartOrEndTimeStr currentYearMonthStr:" + currentYearMonthStr);
			LogUtil.logDebug(logTag, "setDayStartOrEndTimeStr currentDate:" + currentDate);

			boundYearMonthStr = DateUtils2.formatDateAfterDays(currentDate, bounds);
		}

		String temp[] = boundYearMonthStr.split("-");

		boundYear = temp[0];
		boundMonth = temp[1];
		boundDay = temp[2];
	}

	private String getCurrentTimeStr() {
		
		if(StringUtil.isBlank(currentTimeStr)){
			currentTimeStr = DateUtils2.formatNow(AppUtil.getString2(R.string.my_whole_date_and_time));
		}
		
		return currentTimeStr;
	}
	
	/**
	 * Default setup used by both constructors: start now, bound 180 days later (so forward),
	 * preselect now, then post the fill message.
	 */
	private void getaddressinfo() {
		initialize("", "", "", 180);
		Message message = new Message();
		message.what = 2;
		handler.sendMessage(message);
	}

	/**
	 * Any positive count means forward; zero and negative counts mean backward.
	 */
	private void setIsForwardNumByDay(int bound){
		
		this.isForward = false;
		
		if (bound > 0) {
			this.isForward = true;
		} else {
			this.isForward = false;
		}
	}
	
	/**
	 * Parses the start date: startDate is converted from the pattern in currentYearMonth, or the
	 * cached current time is used when it is blank. The result must split on "-" into at least
	 * three numeric parts. The same startDate and pattern then give the bound.
	 */
	public void setStartDate(String startDate, String currentYearMonth, int bound) {

		String currentYear, currentMonth, currentDay;
		String startDateStr;

		if (!StringUtil.isBlank(startDate)) {
			startDateStr = DateUtils2.convertDateFormat(currentYearMonth, startDate, AppUtil.getString2(R.string.whole_date_str));
		} else {
			startDateStr = getCurrentTimeStr();
		}

		String[] timeContent = startDateStr.split("-");

		currentYear = timeContent[0];
		currentMonth = timeContent[1];
		currentDay = timeContent[2];

		startYear = Integer.valueOf(currentYear);
		startMonth = Integer.valueOf(currentMonth);
		startDay = Integer.valueOf(currentDay);

		setBoundDate(startDate, currentYearMonth, bound);

	}

	/**
	 * 填充日期数据
	 * 
	 * @param currentEndDate
	 *            当前结束日期
	 * @param currentYearMonth
	 *            起始日期
	 * @param currentEndTime
	 *            起始日期的格式
	 * @param bound
	 *            距起始日期的天数（正数向后，否则向前）
	 */
	public void initialize(String currentEndDate, String currentYearMonth, String currentEndTime, int bound) {
		
		// The second argument reaches setStartDate as the start date and the third as its pattern,
		// while the first is the date to preselect. Start and bound must be set before
		// applyCurrentSelection builds the lists.
		setStartDate(currentYearMonth, currentEndTime, bound);

		applyCurrentSelection(currentEndDate, bound);
	}

	/**
	 * Reads the label under the date wheel; meaningful only after the wheels have been filled.
	 */
	public String getDateText() {
		int currentDateIndex = dateWheel.getCurrentItem();
		return dateList.get(currentDateIndex).trim();
	}

	public String getDayText() {
		int currentHourIndex = timeWheel.getCurrentItem();
		return dayList.get(currentHourIndex).trim();
	}

	/**
	 * 获取当前选择的日期
	 */
	public String getSelectedText() {
		StringBuilder result = new StringBuilder();

		String text = getDateText();
		String time = getDayText();

		result.append(text).append(time);

		// The joined month and day labels are converted from the whole_date pattern to the
		// whole_date_str pattern.
		String time1 = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.whole_date), result.toString(), AppUtil.getString2(R.string.whole_date_str));

		return ("" + time1).trim();
	}

	/**
	 * Consumes every touch while dateList is empty, so neither wheel reacts before the lists are
	 * filled; both wheels test the date list.
	 */
	class EmptyListTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return (dateList.size() == 0);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflates the wheel layout into this view and keeps both wheels for the handler and the
		// getters.
		LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);

		this.dateWheel = (WheelView) findViewById(R.id.datePicker);
		this.timeWheel = (WheelView) findViewById(R.id.timeSlotPicker);

		dateWheel.setOnTouchListener(new EmptyListTouchListener());
		timeWheel.setOnTouchListener(new EmptyListTouchListener());
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 *选择日期的监听接口
	 */
	public interface OnSelectingListener {
		void onSelectingChanged(boolean None);
	}
}
