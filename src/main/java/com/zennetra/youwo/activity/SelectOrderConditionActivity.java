/*
 * Lets the user set order filters held in a SelectBean, which is returned as the "selectBean"
 * extra with RESULT_OK when the top-right button is pressed. Each SelectBean field is an index
 * into one of the option lists built in initData, and initData also shows the current choices. The
 * gender, age, time and distance rows share one FilterOrderMsgDialog, whose picks come back
 * through onItemClick. The money row uses a SelectMoneyAndTypeDialog, and its confirm click is
 * handled in onClick because this activity is passed to both dialogs as listener. Back leaves
 * without setting a result.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.dialog.FilterOrderMsgDialog;
import com.zennetra.youwo.dialog.SelectMoneyAndTypeDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select_order_condition)
public class SelectOrderConditionActivity extends TAActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    private List<String> mGenders = new ArrayList<>();
    private List<String> mAges = new ArrayList<>();
    private List<String> mTimes = new ArrayList<>();
    private List<String> mDistance = new ArrayList<>();
    private List<String> mMoneys = new ArrayList<>();
    private List<String> mMoneyTypes = new ArrayList<>();
    private FilterOrderMsgDialog dialog;
    private SelectMoneyAndTypeDialog moneyDialog;
    private SelectBean selectBean;
    private boolean[] typeSign;
    private SimpleDraweeView iv_order;
    private TextView tv_gender, tv_age, tv_time, tv_distance, tv_money_type, tv_money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.choose));
        mTvTopRight.setVisibility(View.VISIBLE);
        mTvTopRight.setText(getString(R.string.complete));
        // initView must run first, because initData writes to the views that initView looks up.
        initView();
        initData();

    }

    private void initData() {
        // When the extra is missing, a new SelectBean is used, and its default field values pick
        // the initial options.
        selectBean = (SelectBean) getIntent().getSerializableExtra("selectBean");
        if (selectBean == null) {
            selectBean = new SelectBean();
        }
        typeSign = new boolean[6];
        // An activeOrder of 0 shows the off drawable; any other value shows the on drawable.
        iv_order.setBackgroundResource(selectBean.activeOrder == 0 ? R.drawable.select_order_toggle_off
                : R.drawable.select_order_toggle_on);

        mGenders.add("不限");
        mGenders.add("男");
        mGenders.add("女");
        // Each index read from selectBean must fall in its list's range (gender 0 to 2, ageGroup 0
        // to 4, startTime 0 to 3, distance 0 to 2, moneyType 0 to 2, money 0 to 4), or get throws
        // IndexOutOfBoundsException.
        tv_gender.setText(mGenders.get(selectBean.gender));

        mAges.add("不限");
        mAges.add("18-22");
        mAges.add("23-26");
        mAges.add("27-35");
        mAges.add("35以上");
        tv_age.setText(mAges.get(selectBean.ageGroup));

        mTimes.add("不限");
        mTimes.add("今天");
        mTimes.add("昨天");
        mTimes.add("一周内");
        tv_time.setText(mTimes.get(selectBean.startTime));

        mDistance.add("不限");
        mDistance.add("1Km以内");
        mDistance.add("10Km以内");
        tv_distance.setText(mDistance.get(selectBean.distance));

        mMoneys.add("不限");
        mMoneys.add("0-200");
        mMoneys.add("201-500");
        mMoneys.add("501-2000");
        mMoneys.add("2000以上");

        mMoneyTypes.add("所有订单");
        mMoneyTypes.add("钻石");
        mMoneyTypes.add("现金");
        tv_money_type.setText(mMoneyTypes.get(selectBean.moneyType));
        // Money type 0 blanks the amount label and skips the money lookup. For example, type 1
        // with money 2 shows 钻石 and 201-500.
        if (selectBean.moneyType == 0) {
            tv_money.setText("");
        } else {
            tv_money.setText(mMoneys.get(selectBean.money));
        }
    }

    private Boolean isContain(String ins) {
        Boolean b;
        // Linear exact-match search over selectBean.orderTypes; it returns false for an empty
        // list.
        for (int i = 0; i < selectBean.orderTypes.size(); i++) {
            if (selectBean.orderTypes.get(i).equals(ins)) {
                b = true;
                return b;
            }
        }
        b = false;
        return b;
    }

    private void initView() {
        // The activity is passed as the dialog's listener, which is how list picks reach
        // onItemClick.
        dialog = new FilterOrderMsgDialog(this, this, "");
        iv_order = (SimpleDraweeView) findViewById(R.id.iv_order);
        iv_order.setOnClickListener(this);

        tv_gender = (TextView) findViewById(R.id.tv_gender);
        findViewById(R.id.rl_gender).setOnClickListener(this);

        tv_age = (TextView) findViewById(R.id.tv_age);
        findViewById(R.id.rl_age).setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.rl_time).setOnClickListener(this);

        tv_distance = (TextView) findViewById(R.id.tv_distance);
        findViewById(R.id.rl_distance).setOnClickListener(this);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_type = (TextView) findViewById(R.id.tv_money_type);
        findViewById(R.id.rl_money).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order:
                // 1 - x flips 0 to 1 and 1 to 0, so activeOrder is expected to hold only those two
                // values.
                selectBean.activeOrder = 1 - selectBean.activeOrder;
                iv_order.setBackgroundResource(selectBean.activeOrder == 0 ? R.drawable.select_order_toggle_off
                        : R.drawable.select_order_toggle_on);
                break;
            case R.id.rl_gender:
                // The one dialog is reused for all four rows; setTitle and setDatas load the
                // tapped row's title and options each time.
                dialog.show();
                dialog.setTitle("性别");
                dialog.setDatas(mGenders);
                break;
            case R.id.rl_age:
                dialog.show();
                dialog.setTitle("年龄");
                dialog.setDatas(mAges);
                break;
            case R.id.rl_time:
                dialog.show();
                dialog.setTitle("时间");
                dialog.setDatas(mTimes);
                break;
            case R.id.rl_distance:
                dialog.show();
                dialog.setTitle("距离");
                dialog.setDatas(mDistance);
                break;
            case R.id.rl_money:
                // Created on the first tap and reused afterwards.
                if (moneyDialog == null) {
                    moneyDialog = new SelectMoneyAndTypeDialog(this, this);
                }
                moneyDialog.show();
                break;
            case R.id.bt_money_confirm:
                // ans[0] is stored as the money type and ans[1] as the amount index; the labels
                // are then refreshed by the same rule as in initData.
                int[] ans = moneyDialog.getMoneyAndType();
                selectBean.moneyType = ans[0];
                selectBean.money = ans[1];
                tv_money_type.setText(mMoneyTypes.get(selectBean.moneyType));
                if (selectBean.moneyType == 0) {
                    tv_money.setText("");
                } else {
                    tv_money.setText(mMoneys.get(selectBean.money));
                }
                moneyDialog.dismiss();
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked view's tag must be a TextView whose own tag is one of the four titles used
        // in onClick, and that title picks the field that receives position. An unmatched title
        // changes nothing but still closes the dialog.
        String title = (String) ((TextView) view.getTag()).getTag();
        if (title.equals("性别")) {
            selectBean.gender = position;
            tv_gender.setText(mGenders.get(position));
        } else if (title.equals("年龄")) {
            selectBean.ageGroup = position;
            tv_age.setText(mAges.get(position));
        } else if (title.equals("距离")) {
            selectBean.distance = position;
            tv_distance.setText(mDistance.get(position));
        } else if (title.equals("时间")) {
            selectBean.startTime = position;
            tv_time.setText(mTimes.get(position));
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick(R.id.tv_top_right)
    public void completeClick(View view) {
        Intent data = new Intent();
        data.putExtra("selectBean", selectBean);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.tv_top_back)
    public void backClick(View view) {
        onBackPressed();
    }
}
