package com.lorletec.ywtx.hx.chat.myviews;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * Dialog-styled page that MyCmdMsgReceiver opens for an order message, with the extras title,
 * content, sendId and orderId (strings). 确定 opens the order detail, 取消 just closes.
 */
@ContentView(R.layout.show_receiver_dialog)
public class ShowReceiverDialog extends TAActivity {
	@ViewInject(R.id.tv_title)
	private TextView mTitleText;
	@ViewInject(R.id.tv_content)
	private TextView mContentText;

	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleText.setText(getIntent().getStringExtra("title"));
		mContentText.setText(getIntent().getStringExtra("content"));
		mOrderId = getIntent().getStringExtra("orderId");
	}

	@OnClick(R.id.btn_ok)
	public void okClick(View view) {
		try {
			Bundle bundle = new Bundle();
			bundle.putLong("orderId", Long.parseLong(mOrderId));
			doActivity(R.string.YouwoOrderDetialActivity, bundle);
		} catch (NumberFormatException e) {
			// No usable order id: the page just closes.
		}
		finish();
	}

	@OnClick(R.id.btn_cancel)
	public void cancelClick(View view) {
		finish();
	}
}
