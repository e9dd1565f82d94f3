/*
 * A single-wheel picker over 21 job labels. It stores the selection as a zero-based index but
 * exchanges it with callers as a 1-based code. The list and wheel are set up when XML inflation
 * finishes.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennetra.youwo.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WorkPicker extends LinearLayout implements OnWheelChangedListener {

    private Context context;

    private WheelView wl_work;
    private String[] workDatas;

    private int selectedWork = 0;

    public WorkPicker(Context context) {
        super(context);
        this.context = context;
    }

    public WorkPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflate(context, R.layout.youwo_single_picker, this);
        // workDatas and wl_work are only created here, so setWork needs inflation to have
        // finished.
        init();
    }

    private void init() {
        workDatas = new String[]{"导游", "教师", "IT", "司机", "警察", "企业老板", "医生", "护士", "学生", "厨师",
                "公务员", "服务员", "律师", "模特", "空姐", "销售", "快递", "歌手", "设计员","程序员", "保洁"};

        wl_work = (WheelView) findViewById(R.id.wl_work);
        wl_work.addChangingListener(this);
        wl_work.setViewAdapter(new ArrayWheelAdapter<>(context, workDatas));
        wl_work.setCurrentItem(selectedWork);
        wl_work.setVisibleItems(5);
        wl_work.setCyclic(true);
    }

    public int getWork() {
        // Converts the zero-based index to the 1-based code; index 0 returns 1.
        return selectedWork + 1;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        selectedWork = newValue;
    }

    public void setWork(int selectedWork) {
        // Code 1 selects index 0. The field is stored even for out-of-range codes, but the wheel
        // only moves for codes 1 to 21.
        this.selectedWork = selectedWork - 1;
        if (this.selectedWork >= 0 && this.selectedWork < workDatas.length) {
            wl_work.setCurrentItem(this.selectedWork);
        }
    }

}
