/*
 * A two-wheel picker that chooses an order type and an amount range and keeps both as indexes.
 * When the type is index 0, the amount wheel is replaced by a single blank entry and the amount
 * index is forced to 0. Any other type shows the five amount ranges. Views, data and listeners are
 * set up in that order after the layout is inflated.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennetra.youwo.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MoneyPicker extends FrameLayout implements OnWheelChangedListener {

    private Context context;

    private WheelView wl_type;
    private WheelView wl_money;

    private int currentType = 0;
    private int currentMoney = 0;

    /**
     * Index 0 here is the all-orders choice, which turns off the amount wheel in initMoney.
     */
    private String[] typeDatas = {"所有订单", "钻石", "现金"};
    private String[] moneyDatas = {"不限", "0-200", "201-500", "501-2000", "2000以上"};
    /**
     * A one-entry blank list so the amount wheel still has an item to show when no amount filter
     * applies.
     */
    private String[] noDatas = {""};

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
        inflate(context, R.layout.youwo_money_pick, this);

        setUpViews();
        setUpData();
        setUpListener();
    }

    private void setUpViews() {
        wl_type = (WheelView) findViewById(R.id.wl_type);
        wl_money = (WheelView) findViewById(R.id.wl_money);
    }

    private void setUpData() {
        initType();
        initMoney();

        wl_type.setVisibleItems(5);
        wl_money.setVisibleItems(5);

    }

    private void setUpListener() {
        wl_type.addChangingListener(this);
        wl_money.addChangingListener(this);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wl_type) {
            currentType = newValue;
            // Any type change rebuilds the amount wheel, because type index 0 uses a different
            // list.
            initMoney();
        } else if (wheel == wl_money) {
            currentMoney = newValue;
        }
    }

    private void initType() {
        wl_type.setViewAdapter(new ArrayWheelAdapter<>(context, typeDatas));
        wl_type.setCurrentItem(currentType);
    }

    private void initMoney() {
        if (currentType == 0) {
            // Forcing 0 means that switching back to a real type later starts on the first range
            // entry, 不限.
            currentMoney = 0;
            wl_money.setViewAdapter(new ArrayWheelAdapter<>(context, noDatas));
        } else {
            wl_money.setViewAdapter(new ArrayWheelAdapter<>(context, moneyDatas));
        }
        wl_money.setCurrentItem(currentMoney);
    }

    /**
     * Returns {typeIndex, moneyIndex}; for example {2, 3} means typeDatas[2] with moneyDatas[3],
     * and any result with type 0 also has money 0.
     */
    public int[] getMoneyAndType() {
        int[] ans = new int[]{currentType, currentMoney};
        return ans;
    }

}
