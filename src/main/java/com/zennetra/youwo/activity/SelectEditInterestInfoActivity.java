/*
 * Lets the user toggle six interests and returns the chosen names as the "interests" string list
 * extra with RESULT_OK. The caller's list arrives in the same extra, and an interest starts
 * selected when that list holds its name from SelectBean.allInterest. Taps flip one flag in
 * typeSign, but a tap that would leave none selected is undone. Saving rebuilds the list from the
 * flags in allInterest order.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SelectBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

/**
 * 选择兴趣信息
 */
@ContentView(R.layout.edit_info_select_interest)
public class SelectEditInterestInfoActivity extends TAActivity implements View.OnClickListener{
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    /**
     * Incoming selection, later refilled in place by getInterests with the outgoing one.
     */
    private ArrayList<String> tagets;
    /**
     * Parallel arrays of size six; index i belongs to views rl_type i, tv_type i, iv_type i and to
     * SelectBean.allInterest[i].
     */
    private RelativeLayout[] rl_type;
    private TextView[] tv_type;
    private SimpleDraweeView[] iv_type;
    private boolean[] typeSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.pick_interests));
        mTvTopLeft.setText(getString(R.string.cancel));
        mTvTopLeft.setCompoundDrawables(null,null,null,null);
        mTvTopRight.setVisibility(View.VISIBLE);
        mTvTopRight.setText(getString(R.string.save));

        tagets =getIntent().getStringArrayListExtra("interests");
        if (tagets ==null) tagets=new ArrayList<>();

        initView();
        initInterestData();
    }


    /** 初始化view */
    private void initView() {
        rl_type = new RelativeLayout[6];// 兴趣
        tv_type = new TextView[6];
        iv_type = new SimpleDraweeView[6];
        typeSign = new boolean[6];

        for (int i = 0; i < rl_type.length; i++) {
            // Views are found by resource name, so the layout needs ids rl_type0 to rl_type5,
            // tv_type0 to tv_type5 and iv_type0 to iv_type5; a missing name gives id 0 and
            // findViewById returns null.
            int id = getResources().getIdentifier("rl_type" + i, "id",getPackageName());
            rl_type[i] = (RelativeLayout) findViewById(id);
            rl_type[i].setOnClickListener(this);
            id = getResources().getIdentifier("tv_type" + i, "id",getPackageName());
            tv_type[i] = (TextView) findViewById(id);
            tv_type[i].setText(SelectBean.allInterest[i]);
            id = getResources().getIdentifier("iv_type" + i, "id",getPackageName());
            iv_type[i] = (SimpleDraweeView) findViewById(id);
        }
        // Replaces the save label set in onCreate: 保存 when the caller passed interests, 确定 when
        // the list was empty.
        if (tagets.size() >0){
            mTvTopRight.setText("保存");
        }else{
            mTvTopRight.setText("确定");
        }

    }

    /** 初始化兴趣数据*/
    private void initInterestData(){
        for (int i=0;i<typeSign.length;i++){
            typeSign[i] = isContain(SelectBean.allInterest[i]);
            // Green text and the selected icon mark a chosen interest; grey and the unselected
            // icon mark the rest.
            tv_type[i].setTextColor((typeSign[i])?Color.parseColor("#4cd964"):Color.parseColor("#979797"));
            iv_type[i].setBackgroundResource((typeSign[i])?R.drawable.selected_ordertype_sign:R.drawable.unselect_ordertype_sign);

        }
    }

    /**
     * Exact string match against the caller's list; names not in allInterest are never shown.
     */
    private Boolean isContain(String ins){
        for (int i=0;i<tagets.size();i++){
            if (tagets.get(i).equals(ins)) return true;
        }
        return false;
    }
    /**
     * 判断是否选择了兴趣
     */
    private boolean checkType() {
        for (int i = 0; i < typeSign.length; i++) {
            if (typeSign[i]) {
                return true;
            }
        }
        return false;
    }
    @OnClick(R.id.toolbar_back)
    private void back(View v){
        onBackPressed();
    }
    @OnClick(R.id.tv_top_right)
    private void confirm(View v){
        // getInterests first replaces the list's contents with the current flags.
        getInterests();
        Intent intent = new Intent();
        intent.putExtra("interests", tagets);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getInterests() {
        tagets.clear();
        for (int i = 0; i < typeSign.length; i++) {
            if (typeSign[i]) {
                tagets.add(SelectBean.allInterest[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < rl_type.length; i++) {
            if(v == rl_type[i]){
                // The flag is flipped first so checkType sees the new state; a flip that leaves
                // none selected is reverted, and only a kept change recolors the text and icon.
                typeSign[i] = !typeSign[i];
                if(!checkType()){
                    // 至少保留一个选中项
                    typeSign[i] = typeSign[i] ? false : true;
                }else{
                    tv_type[i].setTextColor(typeSign[i] ? Color.parseColor("#4cd964") : Color.parseColor("#979797"));
                    iv_type[i].setBackgroundResource(typeSign[i] ? R.drawable.selected_ordertype_sign : R.drawable.unselect_ordertype_sign);
                }
                break;
            }
        }
    }
}
