/*
 * Three cyclic wheels for a day within the next seven, an hour and a minute. setUpData seeds them
 * with the time five minutes from now, and onChanged keeps the three indexes current. getDateTime
 * builds a Calendar from today plus the day offset, with the chosen hour and minute and zero
 * seconds. Each wheel index equals the value it shows: a day offset, an hour from 0 to 23, or a
 * minute from 0 to 59.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennetra.youwo.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DateTimePicker extends FrameLayout implements OnWheelChangedListener{

	private WheelView wl_date;      //日期
	private WheelView wl_hour;      //小时
	private WheelView wl_minute;    //分钟
	
	private String[] dateDatas;
	private String[] hourDatas;
	private String[] minuteDatas;



	private int currentDate = 0;    //当前日期偏移量
	private int currentHour = 0;    //当前时
	private int currentMinute = 0;  //当前分
	
	private Context context;
		
	

	public DateTimePicker(Context context) {
		super(context);
		this.context = context;
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inflate(context, R.layout.youwo_date_pick, this);
		setUpViews();
	    setUpData();
	    setUpListener();
	}
	
	/**
	 *  初始化
	 */
	private void setUpViews() {
		
		wl_date = (WheelView)findViewById(R.id.wl_date);
		wl_hour = (WheelView)findViewById(R.id.wl_hour);
		wl_minute = (WheelView)findViewById(R.id.wl_minute);
	}
	
	/**
	 *  初始化数据
	 */
	private void setUpData(){
		// 当前时间
		Calendar mDateCalendar = Calendar.getInstance();
		long currentTime = mDateCalendar.getTimeInMillis();
		int today = mDateCalendar.get(Calendar.DAY_OF_YEAR);

		// 默认时间为当前时间后5分钟
		mDateCalendar.setTimeInMillis(currentTime + 300000);

		currentHour = mDateCalendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = mDateCalendar.get(Calendar.MINUTE);
		// If adding five minutes passes midnight, the default day becomes tomorrow. At 23:57 this
		// gives offset 1, hour 0 and minute 2. Comparing day-of-year also catches the last day of
		// a year.
		currentDate = mDateCalendar.get(Calendar.DAY_OF_YEAR) == today ? 0 : 1;
		
		initDate();
		initHour();
		initMinute();

		wl_date.setVisibleItems(5);
		wl_hour.setVisibleItems(5);
		wl_minute.setVisibleItems(5);

		wl_date.setCyclic(true);
		wl_hour.setCyclic(true);
		wl_minute.setCyclic(true);
	}
	
	/**
	 *  监听
	 */
	private void setUpListener(){
		wl_date.addChangingListener(this);
		wl_hour.addChangingListener(this);
		wl_minute.addChangingListener(this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if(wheel == wl_date){
			currentDate = newValue;
		}else if(wheel == wl_hour){
			currentHour = newValue;
		}else if(wheel == wl_minute){
			currentMinute = newValue;
		}
	}
	
	/**
	 * 初始化日期表，从今天起共7天
	 */
	private void initDate(){
		dateDatas = new String[7];
		Calendar cal = Calendar.getInstance();
		// The first pass adds nothing, so entry 0 is today and each later entry is one day
		// further.
		for(int i=0; i < 7; i++) {
			if(i == 0){
				cal.add(Calendar.DATE, 0);
			}else {
				cal.add(Calendar.DATE, 1);
			}
			// DateFormat.format returns a CharSequence, giving labels as month.day followed by the
			// weekday name.
			dateDatas[i] = (String) DateFormat.format("MM.dd EEEE", cal);
		}

		wl_date.setViewAdapter(new ArrayWheelAdapter<String>(context, dateDatas));
		wl_date.setCurrentItem(currentDate);		// 中间显示当前日期
	}
	
	/**
	 *  初始化小时表
	 */
	private void initHour(){
		hourDatas = new String[24];
		for (int i = 0; i < 24; i ++){
			if (i < 10){
				hourDatas[i] = new String("0" + i + "时");
			}else {
				hourDatas[i] = new String(i + "时");
			}
		}
		
		wl_hour.setViewAdapter(new ArrayWheelAdapter<String>(context,hourDatas));
		wl_hour.setCurrentItem(currentHour);		// 中间显示当前时
	}
	
	/**
	 *  初始化分钟表
	 */
	private void initMinute(){
		minuteDatas = new String[60];
		for (int i = 0; i < 60; i ++){
			if (i < 10){
				minuteDatas[i] = new String("0" + i + "分");
			}else {
				minuteDatas[i] = new String(i + "分");
			}
		}
		
		wl_minute.setViewAdapter(new ArrayWheelAdapter<String>(context,minuteDatas));
		wl_minute.setCurrentItem(currentMinute);		// 中间显示当前分
	}
	
	/**
	 *  获取所选日期时间
	 */
	public Calendar getDateTime(){
		// The offset counts from the day getDateTime is called, not the day the picker was built.
		Calendar mDateCalendar = Calendar.getInstance();

		mDateCalendar.add(Calendar.DATE, currentDate);// 加上所选日期偏移

		int year = mDateCalendar.get(Calendar.YEAR);
		int month = mDateCalendar.get(Calendar.MONTH);
		int day = mDateCalendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.set leaves the millisecond field unchanged, so it keeps the value from the
		// current time.
		mDateCalendar.set(year, month, day, currentHour, currentMinute, 0);
		
		return mDateCalendar;
	}

}
