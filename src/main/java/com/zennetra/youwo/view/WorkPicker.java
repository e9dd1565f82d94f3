/*
 * A single cyclic wheel chooses an occupation from a fixed list of 21 names. Positions are
 * zero-based inside the wheel but one-based to callers: getWork adds 1 and setWork subtracts 1.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennetra.youwo.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 *  职业选择器
 */
public class WorkPicker extends LinearLayout implements OnWheelChangedListener {
    private WheelView wl_work;
    private String[] workDatas;
    /**
     * Zero-based index of the wheel's current item, kept in step by onChanged.
     */
    private int selectedWork = 0;
    private Context context;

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
        init();
    }

    private void init() {
        workDatas = new String[]{"导游", "教师", "IT", "司机", "警察", "企业老板", "医生", "护士", "学生",
                "厨师", "公务员", "服务员", "律师", "模特" ,"空姐", "销售", "快递","歌手", "设计员", "程序员","保洁"};
        wl_work = (WheelView) findViewById(R.id.wl_work);
        wl_work.addChangingListener(this);
        wl_work.setViewAdapter(new ArrayWheelAdapter<String>(context , workDatas));
        wl_work.setCurrentItem(selectedWork);
        wl_work.setVisibleItems(5);
        // Cyclic lets the wheel wrap from the last job back to the first.
        wl_work.setCyclic(true);
    }

    public int getWork() {
        // Example: the first entry, index 0, is returned as 1.
        return selectedWork + 1;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        selectedWork = newValue;
    }

    /**
     * 将职业设置为指定位置
     * @param selectedWork 要选择的项
     * @see #getWork()
     */
    public void setWork(int selectedWork) {
        // Values outside 1 to 21, for example 0 or 22, leave the wheel where it is, but this field
        // still takes the shifted value.
        this.selectedWork = selectedWork - 1;
        if(this.selectedWork >= 0 && this.selectedWork < workDatas.length) {
            wl_work.setCurrentItem(this.selectedWork);
        }
    }
}
