/*
 * Binds notification rows showing the actor's nickname, content, age, time, a gender icon and
 * badge, and the actor's head image. Each row shows either an order image or an order description,
 * depending on whether the notification carries an order URL.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.NotifyBean;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class MessageNotificationAdapter extends YouwoBaseAdapter<NotifyBean>{

	public MessageNotificationAdapter(Context context, List<NotifyBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(YouwoViewHolder holder, NotifyBean t, int position) {
		holder.setText(R.id.tv_massege_nick, t.getOpNickname());
		holder.setText(R.id.tv_massege_content, t.getOpContent());
		
		holder.setText(R.id.tv_news_notification_discroption, t.getOrderDesp());
		holder.setText(R.id.tv_massege_time, t.getTime());
		holder.setText(R.id.tv_notification_age, t.getOpAge()+"");
		// Only gender 1 is shown as male. Gender 2, 0 or any other value shows the female icon and
		// background.
		if(t.getOpGender()==1){
			holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_male);
			holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_male_bg);
		}else{
			holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_female);
			holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_female_bg);
		}
		
		// With an order URL, the image shows and the description hides but keeps its space.
		// Without one, the reverse happens.
		if(!TextUtils.isEmpty(t.getOrderUrl())){
			holder.getView(R.id.tv_news_notification_image).setVisibility(View.VISIBLE);
			holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.INVISIBLE);
			holder.setImageURL(R.id.tv_news_notification_image, t.getOrderUrl(),t.getOpGender());
		}else{
			holder.getView(R.id.tv_news_notification_image).setVisibility(View.INVISIBLE);
			holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.VISIBLE);
		}
		
		// The head image URL is built from the actor's uid, and the gender goes along with it as
		// in the order image call above.
		holder.setImageURL(R.id.id_massege_item_image, UpLoadingUtils.getHeadUrl(t.getOpUid()),t.getOpGender());
	}

	/**
	 * Forwards to YouwoBaseAdapter.refreshData unchanged.
	 */
	@Override
	public void refreshData(List<NotifyBean> datas) {
		super.refreshData(datas);
	}
}
