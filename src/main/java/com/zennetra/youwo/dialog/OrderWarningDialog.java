/*
 * Shows a warning built from a chat message about an order, with one button that opens that
 * order's detail screen and one that closes the dialog. onCreate renders the message text and
 * pulls an optional "phoneNumber" attribute. A valid number is moved out of the body to the end as
 * underlined blue text, and the result is set as HTML. The order and creator ids given to the
 * constructor are used only when opening the detail screen.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.YouwoOrderDetialActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.utils.SmileUtils;

/**
 * @描述：订单警告dialog
 */
public class OrderWarningDialog extends Dialog implements View.OnClickListener {

	private Button btn_know, btn_look_order;
	private TextView tv_content;

	// 订单创建者和订单id
	private long mCreateId = 0;
	private long mOrderId = 0;

	private EMMessage mMessage = null;

	public OrderWarningDialog(Context context, EMMessage message,
			long mCreateId, long mOrderId) {
		super(context, R.style.myDialogTheme);
		this.mCreateId = mCreateId;
		this.mOrderId = mOrderId;
		this.mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_order_warning_dialog);

		btn_know = (Button) findViewById(R.id.btn_know);
		tv_content = (TextView) findViewById(R.id.tv_content);

		// The message body is assumed to be a text body, and the cast fails for any other kind.
		TextMessageBody txtBody = (TextMessageBody) mMessage.getBody();
		Spannable span = SmileUtils.getSmiledText(MyApplication.instance,
				txtBody.getMessage());
		tv_content.setText(span, TextView.BufferType.SPANNABLE);
		// Reading the text back gives the plain characters of the rendered span, which are then
		// edited as a string.
		String msgContent = tv_content.getText().toString();

		String phoneNumber = "";
		String phoneNumberDot = "";
		// If the attribute lookup throws, phoneNumber stays empty and is treated as absent below.
		try {
			phoneNumber = mMessage.getStringAttribute("phoneNumber");
		} catch (EaseMobException e) {

			e.printStackTrace();
		}
		// Only an 11-character value other than "0" is kept. Example: with "13800000000" and a
		// body ending "call 13800000000。", the number and its full stop are cut from the body and
		// re-added after it, underlined, followed by "。".
		if (phoneNumber.equals("0") || phoneNumber.length() != 11) {
			phoneNumber = "";
		} else {
			if (msgContent.contains(phoneNumber + "。")) {
				msgContent = msgContent.replace(phoneNumber + "。", "");
				phoneNumberDot = "。";
			} else if (msgContent.contains(phoneNumber)) {
				msgContent = msgContent.replace(phoneNumber, "");
			}
		}
		String beforeType = "";

		// beforeType is empty, so the first blue span is blank and the body starts after the line
		// break.
		String htmlContent = "<span><font color=\"#007aff\">" + beforeType
				+ "</font><br/>" + msgContent + "<u><font color=\"#007aff\">"
				+ phoneNumber + "</font></u>" + phoneNumberDot + "</span>";
		tv_content.setText(Html.fromHtml(htmlContent));
		btn_look_order = (Button) findViewById(R.id.btn_look_order);
		btn_know.setOnClickListener(this);
		btn_look_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_look_order:
			Intent receiverIntent = new Intent(MyApplication.instance,
					YouwoOrderDetialActivity.class);
			receiverIntent.putExtra("orderId", mOrderId);
			receiverIntent.putExtra("createId", mCreateId);
			// NEW_TASK is set because the activity is started from the application object, not
			// from an activity.
			receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.instance.startActivity(receiverIntent);
			dismiss();
			break;

		case R.id.btn_know:
			dismiss();
			break;
		}
	}

}
