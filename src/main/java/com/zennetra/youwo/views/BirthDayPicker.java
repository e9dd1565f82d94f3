/*
 * A year, month and day picker built from three wheels in an inflated layout. The selection is
 * kept as indexes: the year is an offset from 1940, and the month and day are zero-based. Each
 * change rebuilds the label lists that depend on it: a new year rebuilds months and days, and a
 * new month rebuilds days. In the current year the months stop at the current month, and in the
 * current month the days stop at today. getBirthday turns the indexes back into a yyyy-MM-dd
 * string.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennetra.youwo.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class BirthDayPicker extends FrameLayout implements OnWheelChangedListener {

    private Context context;
    private String[] yearDatas;
    private String[] monthDatas;
    private String[] dayDatas;

    /**
     * 当前年份距1940年的间隔
     */
    private int currentYear = 55;
    /**
     * Zero-based month index, the same numbering as Calendar.MONTH, so 0 is the first month and 11
     * the last.
     */
    private int currentMouth = 0;
    /**
     * Zero-based index into dayDatas; 0 shows 01日 and means the first day of the month.
     */
    private int currentDay = 0;

    private WheelView wl_year;
    private WheelView wl_month;
    private WheelView wl_day;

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
        // Inflation happens here so the wheel children exist before setUpViews looks them up.
        // Listeners are attached last, so the initial setCurrentItem calls in setUpData do not
        // pass through onChanged.
        inflate(context, R.layout.youwo_birthday_pick, this);

        setUpViews();
        setUpData();
        setUpListener();
    }

    private void setUpViews() {
        wl_year = (WheelView) findViewById(R.id.wl_year);
        wl_month = (WheelView) findViewById(R.id.wl_month);
        wl_day = (WheelView) findViewById(R.id.wl_day);
    }

    private void setUpListener() {
        wl_year.addChangingListener(this);
        wl_month.addChangingListener(this);
        wl_day.addChangingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wl_year) {
            currentYear = newValue;
            initMouth();
            initDay();
        } else if (wheel == wl_month) {
            currentMouth = newValue;
            initDay();
        } else if (wheel == wl_day) {
            currentDay = newValue;
        }
    }

    private void setUpData() {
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

    private void initYear() {
        // The year list runs from 1940 through the current year inclusive, so a current year Y
        // gives Y - 1939 entries. The index of an entry equals its offset from 1940, which is what
        // currentYear stores.
        int tempYear = Calendar.getInstance().get(Calendar.YEAR);
        yearDatas = new String[tempYear - 1940 + 1];
        for (int i = 0; i <= tempYear - 1940; i++) {
            yearDatas[i] = new String((i + 1940) + "年");
        }
        wl_year.setViewAdapter(new ArrayWheelAdapter<String>(context, yearDatas));
        wl_year.setCurrentItem(currentYear);
    }


    private void initMouth() {
        // In the current year only the elapsed months are offered. Calendar.MONTH is zero-based,
        // so a value of 2 gives three labels, 01月 to 03月, and a larger stored month index is
        // clamped down to 2.
        if (Calendar.getInstance().get(Calendar.YEAR) == currentYear + 1940) {
            int month = Calendar.getInstance().get(Calendar.MONTH);
            monthDatas = new String[month + 1];
            for (int i = 1; i <= month + 1; i++) {
                // Months below 10 get a leading zero so every label has two digits.
                if (i < 10) {
                    monthDatas[i - 1] = new String("0" + i + "月");
                } else {
                    monthDatas[i - 1] = new String(i + "月");
                }
            }
            if (currentMouth > month) {
                currentMouth = month;
            }
        } else {
            monthDatas = new String[12];
            for (int i = 1; i <= 12; i++) {
                if (i < 10) {
                    monthDatas[i - 1] = new String("0" + i + "月");
                } else {
                    monthDatas[i - 1] = new String(i + "月");
                }
            }
        }
        wl_month.setViewAdapter(new ArrayWheelAdapter<>(context, monthDatas));
        wl_month.setCurrentItem(currentMouth);
    }

    private void initDay() {
        int maxDay = 31;
        // In the current year and month the day count is today's day of month. Otherwise indexes
        // 3, 5, 8 and 10 (April, June, September, November) get 30 days, index 1 (February) gets
        // 28 or 29, and every other month keeps 31.
        if (Calendar.getInstance().get(Calendar.YEAR) == currentYear + 1940 && Calendar.getInstance().get(Calendar.MONTH) == currentMouth) {
            maxDay = Calendar.getInstance().get(Calendar.DATE);
        } else if (currentMouth == 3 || currentMouth == 5 || currentMouth == 8 || currentMouth == 10) {
            maxDay = 30;
        } else if (currentMouth == 1) {
            if (isLeapYear(currentYear + 1940)) {
                maxDay = 29;
            } else {
                maxDay = 28;
            }
        }

        setDayDatas(maxDay);

        wl_day.setViewAdapter(new ArrayWheelAdapter<String>(context, dayDatas));
        // Keeps the day index valid when the month shrinks. For example, day index 30 (the 31st)
        // becomes 29 when a 30-day month is chosen.
        if (currentDay >= dayDatas.length) {
            currentDay = dayDatas.length - 1;
        }
        wl_day.setCurrentItem(currentDay);
    }

    /**
     * Fills dayDatas with labels 01日 through maxDay日; a maxDay of 28 gives 28 entries.
     */
    private void setDayDatas(int maxDay) {
        dayDatas = new String[maxDay];
        for (int i = 1; i <= maxDay; i++) {
            if (i < 10) {
                dayDatas[i - 1] = new String("0" + i + "日");
            } else {
                dayDatas[i - 1] = new String(i + "日");
            }
        }
    }

    private Boolean isLeapYear(int year) {
        // A year is a leap year if it is divisible by 400, or by 4 but not by 100. So 2000 returns
        // true and 1900 returns false. The boxed result is unboxed at the call site.
        if (year % 400 != 0 && (year % 4 != 0 || year % 100 == 0)) {
            return false;
        } else {
            return true;
        }
    }

    public String getBirthday() {
        // Indexes become calendar numbers by adding 1940 to the year and 1 to the month and day. A
        // zero is prefixed when the index is below 9, meaning the value is below 10. So month
        // index 8 gives "09" and day index 9 gives "10".
        String year = "" + (currentYear + 1940);
        String month = "" + (currentMouth + 1);
        String day = "" + (currentDay + 1);
        if (currentMouth < 9)
            month = "0" + month;
        if (currentDay < 9)
            day = "0" + day;
        return year + "-" + month + "-" + day;
    }

    /**
     * The arguments are indexes in the same form as the fields, not calendar values. The year is
     * an offset from 1940, and the month and day are zero-based. Only the day list is rebuilt
     * directly here, which also clamps the day index to the new month.
     */
    public void setCurrentBirthDay(int year, int mouth, int day) {
        currentYear = year;
        currentMouth = mouth;
        currentDay = day;
        wl_year.setCurrentItem(currentYear);
        wl_month.setCurrentItem(currentMouth);
        initDay();
    }

}
