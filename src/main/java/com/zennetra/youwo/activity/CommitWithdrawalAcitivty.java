/*
 * Confirms a withdrawal by showing the amount and account received as the "withdrawCash" and
 * "alipayAccountNumber" intent extras, with an estimated arrival time from Tools.getArrivetime.
 * The back and complete buttons both just leave the screen.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.commit_withdrawal_activity_layout)
public class CommitWithdrawalAcitivty extends TAActivity {

    @ViewInject(R.id.tv_withdrawal_money)
    private TextView tv_withdrawal_money;

    @ViewInject(R.id.tv_zhifubao)
    private TextView tv_zhifubao;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_title.setText(R.string.withdrawal_cash);
        String withdrawCash = getIntent().getStringExtra("withdrawCash");
        String alipayAccountNumber = getIntent().getStringExtra("alipayAccountNumber");
        // The amount extra is shown as received, followed by the yuan suffix; a missing extra is
        // printed as "null" by string concatenation.
        tv_withdrawal_money.setText(withdrawCash+"元");
        tv_zhifubao.setText(alipayAccountNumber);
        tv_time.setText("预计到账时间 : "+ Tools.getArrivetime());
    }

    @OnClick(R.id.toolbar_left_back)
    public void backClick(View view){
        onBackPressed();
    }

    /**
     * 提交
     * @param view
     */
    @OnClick(R.id.complete)
    public void finishClick(View view){

        // Like backClick, this only closes the screen; nothing is sent from here.
        onBackPressed();
    }
}
