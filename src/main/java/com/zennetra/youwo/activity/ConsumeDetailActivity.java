/*
 * Shows one consumption record, passed as the EMMessage in the "consumeMessage" extra.
 * ConsumeDetailItemAdapter pairs the labels of the consume_detail_items array with that message,
 * and the header shows the amount. A "moneyType" of 1 formats the amount through SumUtils.calYuan
 * with a ¥ prefix and hides the icon, while any other value shows the raw number with the icon
 * visible.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ConsumeDetailItemAdapter;
import com.zennetra.youwo.utils.SumUtils;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.Arrays;

@ContentView(R.layout.comsume_detail_layout)
public class ConsumeDetailActivity extends TAActivity {




    @ViewInject(R.id.cosume_detail_list)
    private ListView cosume_detail_list;
    public ConsumeDetailItemAdapter mItemAdapter;

    @ViewInject(R.id.consume_detail_icon)
    private SimpleDraweeView consume_detail_icon;

    @ViewInject(R.id.consume_detail_money_number)
    private TextView consume_detail_money_number;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView mIvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);



        mTvTopTitle.setText(getText(R.string.consume_detail));

        mIvDelete.setVisibility(View.GONE);
       // The extra is required, because the message is read without a null check further down.
       EMMessage message=getIntent().getParcelableExtra("consumeMessage");

        mItemAdapter= new ConsumeDetailItemAdapter(this,

                Arrays.asList(getResources().getStringArray(R.array.consume_detail_items)), R.layout.comsume_detail_item_layout,message);

        cosume_detail_list.setAdapter(mItemAdapter);

        // Both attributes are stored as strings, default to "0" and are parsed with safeParseInt.
        // Example: money "1250" with moneyType "1" shows "¥  " plus calYuan("1250"), while
        // moneyType "2" shows "1250" beside the icon.
        int money=Tools.safeParseInt(message.getStringAttribute("money","0"));
        if(Tools.safeParseInt(message.getStringAttribute("moneyType","0"))==1)
        {

            consume_detail_money_number.setText("¥  "+SumUtils.calYuan(""+money));
            consume_detail_icon.setVisibility(View.GONE);
        }
        else
        {
            consume_detail_money_number.setText(""+money);
            consume_detail_icon.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Bound to the back icon through the annotation; it just leaves the screen.
     */
    @OnClick(R.id.iv_back)
    private void back(View v){
        onBackPressed();
    }
}
