package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;

import com.zennetra.youwo.R;

import java.util.List;

public class SelectedOrderTypeAdapter extends YouwoBaseAdapter<String> {
    private Handler mHandler;
    private Context mContext;
    private boolean mIsCan;
    private boolean mIsIWant;

    public SelectedOrderTypeAdapter(Context context, List<String> datas, int layoutId, Handler handler, boolean isCan, boolean isIWant) {
        super(context, datas, layoutId);
        mHandler = handler;
        mContext = context;
        mIsCan = isCan;
        mIsIWant = isIWant;
    }

    @Override
    public void convert(YouwoViewHolder holder, String orderType, int position) {


        holder.setText(R.id.tv_label, orderType);

        // Example: with mIsCan false and mIsIWant true, "附近" fails this test and is muted in the
        // next branch. With mIsCan true, "附近" is muted here whatever mIsIWant is.
        if((mIsCan && orderType.equals("附近")) || orderType.equals("新鲜") ){

            holder.setBackground(R.id.tv_label, R.drawable.order_no_select_type_bg);
            holder.setTextColor(R.id.tv_label, mContext.getResources().getColor(R.color.support6_divider_color_value_1));

        }else if(mIsIWant){  //我想要

            if (orderType.equals("火爆") || orderType.equals("新鲜") || orderType.equals("附近")){

                holder.setBackground(R.id.tv_label, R.drawable.order_no_select_type_bg);
                holder.setTextColor(R.id.tv_label, mContext.getResources().getColor(R.color.support6_divider_color_value_1));

            }else {

                // Both colors are set in every branch, so a recycled label never keeps the other
                // style.
                holder.setBackground(R.id.tv_label, R.drawable.order_type_item_bg_normal);
                holder.setTextColor(R.id.tv_label, mContext.getResources().getColor(R.color.color_eb3045));

            }

        }else{

            holder.setBackground(R.id.tv_label, R.drawable.order_type_item_bg_normal);
            holder.setTextColor(R.id.tv_label, mContext.getResources().getColor(R.color.color_eb3045));

        }
    }
}
