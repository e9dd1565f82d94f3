/*
 * Adapts a list of OrderStatusBean items to rows of the given layout through YouwoBaseAdapter,
 * with convert receiving each bean and its position.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.bean.OrderStatusBean;

import java.util.List;

public class OrderStatusAdapter extends YouwoBaseAdapter<OrderStatusBean>{

	public OrderStatusAdapter(Context context, List<OrderStatusBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(YouwoViewHolder holder, OrderStatusBean t, int position) {
		if(t.getStatus()==0){
			
		}else if ((t.getStatus()==1)){
			
		}else if ((t.getStatus()==2)){
			
		}else if ((t.getStatus()==3)){
			
		}else if ((t.getStatus()==4)){
			
		}else if ((t.getStatus()==5)){
			
		}else if ((t.getStatus()==6)){
			
		}else{
			t.getStatus();
		}
	}

}
