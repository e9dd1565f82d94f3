/*
 * Two linked wheels choose an order type and a money range, and a change on the type wheel
 * rebuilds the money wheel. The wheels exist only after onFinishInflate has inflated the layout,
 * so the other methods need it to have run first. getMoneyAndType returns the two selected
 * indices, type first.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennetra.youwo.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 收益滚轮选择
 */
public class MoneyPicker extends FrameLayout implements OnWheelChangedListener {

	private WheelView wl_type;
	private WheelView wl_money;

	
	// 收益分类0为所有订单，1为钻石，2为现金收益
	private int currentType = 0;
	/**
	 * Index into moneyDatas; forced to 0 while the type is 0.
	 */
	private int currentMoney = 0;
	
	private String[] typeDatas = {"所有订单","钻石","现金"};
	private String[] moneyDatas = {"不限","0-200","201-500","501-2000","2000以上"};
	/**
	 * One blank row for the money wheel when type 0 is chosen.
	 */
	private String[] noDatas = {""};
	private Context context;


    public MoneyPicker(Context context) {
        super(context);
        this.context = context;
    }

    public MoneyPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds the layout's children to this frame; the wheels can be looked up only after this.
        inflate(context, R.layout.youwo_money_pick, this);
        setUpViews();
        setUpData();
        setUpListener();
    }

    /*
     * 获取控件
     */
    private void setUpViews() {
        wl_type = (WheelView) findViewById(R.id.wl_type);
        wl_money = (WheelView) findViewById(R.id.wl_money);
    }

    /*
     * 初始化数据
     */
    private void setUpData() {
        initType();
        initMoney();
        wl_type.setVisibleItems(5);
        wl_money.setVisibleItems(5);
    }

    /*
     * 为滚动选择方案添加监听器
     */
    private void setUpListener() {
        wl_type.addChangingListener(this);
        wl_money.addChangingListener(this);
    }


    /**
     * 当类型改变时，重新设定钱数的内容
     * @param wheel 当前的控件
     * @param oldValue 改变前的值
     * @param newValue 改变后的值
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wl_type) {
            currentType = newValue;
            // When the type becomes 0 the money index is reset to 0; for other types the previous
            // money index is kept and reselected.
            initMoney();
        } else if (wheel == wl_money) {
            currentMoney = newValue;
        }
    }

    /**
     * 初始化type
     */
    private void initType() {
        wl_type.setViewAdapter(new ArrayWheelAdapter<String>(context , typeDatas));
        wl_type.setCurrentItem(currentType);

    }

    /**
     * 初始化money
     */
    private void initMoney() {
        if(currentType==0) {
            currentMoney = 0;
            wl_money.setViewAdapter(new ArrayWheelAdapter<String>(context, noDatas));
        } else {
            wl_money.setViewAdapter(new ArrayWheelAdapter<String>(context, moneyDatas));
        }
        // For type 0 this selects the only, blank, row.
        wl_money.setCurrentItem(currentMoney);
    }

    public int[] getMoneyAndType() {
        // For example type 2 with money 3 gives {2, 3}, which by the arrays above is cash in the
        // 501-2000 range.
        int[] ans = {currentType,currentMoney};
        return ans;
    }

}
