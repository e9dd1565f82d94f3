/*
 * Holds the views of one message row for an order list and fills them from an OrderMessageBean.
 * setData attaches the click listener on every call, then shows the message count and loads the
 * sender's head image from a URL built from the bean's uid.
 */
package com.zennetra.youwo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.OrderMessageBean;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;

public class OrderNewMessageHolder extends BaseHolder {

	public LinearLayout ll_message_item;
	public ImageView iv_message_head;
	public TextView tv_message_content;

	//constructor
	public OrderNewMessageHolder(View view) {
		this.ll_message_item = (LinearLayout) view
				.findViewById(R.id.ll_message_item);
		this.iv_message_head = (ImageView) view
				.findViewById(R.id.iv_message_head);
		this.tv_message_content = (TextView) view
				.findViewById(R.id.tv_message_content);
	}

	/**
	 * When the bean is null the click listener is still attached, but the count text and head
	 * image keep whatever they showed before.
	 */
	public void setData(OrderMessageBean messgaBean, View.OnClickListener listener) {
		this.ll_message_item.setOnClickListener(listener);
		if (messgaBean != null) {
			// The count is followed by a fixed label, e.g. a count of 3 shows "3条消息".
			this.tv_message_content.setText(messgaBean.count + "条消息");
			String headUrl = UpLoadingUtils.getHeadUrl(messgaBean.uid);
			YouwoLoadImageUtils.loadImage(headUrl, this.iv_message_head, true, messgaBean.gender);
		}
	}

}
