/*
 * Three cyclic wheels for a birth date, held as zero-based indexes: year counted from 1940, month
 * 0 as January, day 0 as the 1st. onChanged keeps the indexes current, and a year or month change
 * rebuilds the day list to fit that month. If the old day index no longer fits, it is moved to the
 * last day. getBirthday turns the indexes into a yyyy-MM-dd string. setCurrentBirthDay uses the
 * wheels found in onFinishInflate, so it must run after inflation.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennetra.youwo.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 出生日期
 * 
 */
public class BirthDayPicker extends FrameLayout implements OnWheelChangedListener{

	private WheelView wl_year;
	private WheelView wl_month;
	private WheelView wl_day;
	
	private String[] yearDatas;
	private String[] monthDatas;
	private String[] dayDatas;
	
	/**
	 * Index 55 is 1940 + 55 = 1995.
	 */
	private int currentYear = 55;
	private int currentMouth = 0;
	private int currentDay = 0;
	private Context context;
	
	
	public BirthDayPicker(Context context) {
		super(context);
		this.context = context;
	}

	public BirthDayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inflate(context, R.layout.youwo_birthday_pick, this);
		
		// initDay needs wl_day and the current indexes, so views come first. Listeners are added
		// last, so the setCurrentItem calls during setup do not reach onChanged.
		setUpViews();
	    setUpData();
	    setUpListener();
	}

	/**
	 *  初始化
	 */
	private void setUpViews() {
		wl_year = (WheelView)findViewById(R.id.wl_year);
		wl_month = (WheelView)findViewById(R.id.wl_month);
		wl_day = (WheelView)findViewById(R.id.wl_day);
	}
	
	/**
	 *  监听
	 */
	private void setUpListener(){
		wl_year.addChangingListener(this);
		wl_month.addChangingListener(this);
		wl_day.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wl_year){
			currentYear = newValue;
			initDay();
		}else if (wheel == wl_month){
			currentMouth = newValue;
			initDay();
		}else if (wheel == wl_day){
			currentDay = newValue;
		}
	}

	/**
	 *  初始化数据
	 */
	private void setUpData(){
		initYear();
		initMouth();
		initDay();
		
		wl_year.setVisibleItems(7);
		wl_month.setVisibleItems(7);
		wl_day.setVisibleItems(7);
		
		wl_year.setBackgroundColor(Color.parseColor("#ffffff"));
	    wl_month.setBackgroundColor(Color.parseColor("#ffffff"));
	    wl_day.setBackgroundColor(Color.parseColor("#ffffff"));
	    
	    wl_year.setCyclic(true);
	    wl_month.setCyclic(true);
	    wl_day.setCyclic(true);
	}
	
	/**
	 *  初始化年
	 */
	private void initYear(){
		int tempYear = Calendar.getInstance().get(Calendar.YEAR);
		// If the current year is Y, the entries run from 1940 through Y-1, so the current year is
		// not offered.
		yearDatas = new String[tempYear - 1940];
		for (int i = 0; i < tempYear - 1940; i++){
			yearDatas[i] = new String((i + 1940) + "年");
		}
		
		wl_year.setViewAdapter(new ArrayWheelAdapter<String>(context, yearDatas));
		wl_year.setCurrentItem(currentYear);		// 中间显示55年
	}
	
	/**
	 *  初始化月
	 */
	private void initMouth(){
		monthDatas = new String[12];
		for (int i = 1; i <= 12; i ++){
			if (i < 10){
				monthDatas[i - 1] = new String("0" + i + "月");
			}else {
				monthDatas[i - 1] = new String(i + "月");
			}
		}
		
		wl_month.setViewAdapter(new ArrayWheelAdapter<String>(context,monthDatas));
		wl_month.setCurrentItem(currentMouth);		// 中间显示1月
	}

	/**
	 *  初始化日
	 */
	private void initDay(){
		/*
		 * 小月（30天）：4、6、9、11月
		 * 大月（31天）：1、3、5、7、8、10、12月
		 * 平年二月（28天）
		 * 闰年二月（29天）
		 */
		int maxDay = 31;
		// Zero-based month indexes 3, 5, 8 and 10 are April, June, September and November.
		if (currentMouth == 3 || currentMouth == 5 ||
				currentMouth == 8 || currentMouth == 10){		// 月份索引从0开始
			maxDay = 30;
		}else if (currentMouth == 1){						// 月份索引从0开始
			// The year index is converted back to a calendar year. Index 60 is 2000, which is
			// divisible by 400, so February gets 29 days.
			if (isLeapYear(currentYear + 1940)){
				maxDay = 29;
			}else {
				maxDay = 28;
			}
		}
		setDayDatas(maxDay);
		// A fresh adapter replaces the old list each time, so the wheel's length follows maxDay.
		wl_day.setViewAdapter(new ArrayWheelAdapter<String>(context, dayDatas));
		
		if(currentDay >= dayDatas.length){					// 防止月份天数变化，currentDay越界
			currentDay = dayDatas.length -1;
		}
		wl_day.setCurrentItem(currentDay);
	}
	
	/**
	 *  根据月份计算天数
	 */
	private void setDayDatas(int maxdays){
		dayDatas = new String[maxdays];
		for (int i = 1; i <= maxdays; i++){
			if (i < 10){
				dayDatas[i - 1] = new String("0" + i + "日");
			}else {
				dayDatas[i - 1] = new String(i + "日");
			}
		}
	}
	
	/**
	 *  是否为闰年
	 *  闰年的条件：1、能被400整除；2、能被4整除但不能被100整除
	 */
	private Boolean isLeapYear(int year){
		if (year % 400 == 0){
			return true;
		}else if ((year % 4 == 0)&&(year % 100 != 0)){
			return true;
		}
		return false;
	}

	/**
	 *  获取生日，字符串
	 */
	public String getBirthday(){
		String year = (currentYear + 1940) + "";
		String month = (currentMouth + 1) + "";
		String day = (currentDay + 1) + "";
		// Indexes below 9 are values 1 to 9, which get a leading zero. Month index 8 becomes "09"
		// and day index 9 stays "10".
		if (currentMouth < 9){
			month = "0" + month;
		}
		if (currentDay < 9){
			day = "0" + day;
		}
		return year + "-" + month + "-" + day;
	}
	
	/**
	 * 设置默认值
	 * @param year 年份索引（自1940年起）
	 * @param month 月份索引（从0开始）
	 * @param day 日索引（从0开始）
	 */
	public void setCurrentBirthDay(int year, int month, int day){
		// The day wheel is placed by initDay, which also moves a too-large day index to the last
		// day of the chosen month.
		currentYear = year;
		currentMouth = month;
		currentDay = day;
		wl_year.setCurrentItem(year);
		wl_month.setCurrentItem(month);
		this.initDay();
	}
}
