/*
 * Handles a broadcast that carries a chat command message. It reads the custom action and three
 * string attributes, and for action "1" it opens ShowReceiverDialog with a fixed title, the
 * message content, the sender id and the order id.
 */
package com.lorletec.ywtx.hx.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.lorletec.ywtx.hx.chat.myviews.ShowReceiverDialog;

public class MyCmdMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		EMMessage message = intent.getParcelableExtra("message");
		//获取消息body
		CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
		String type=cmdMsgBody.action;//获取自定义action
		// All three attributes are read before the action check, so if any read throws
		// EaseMobException no dialog opens, even for action "1".
		try {
			String id=message.getStringAttribute("id");//获取扩展属性
			String orderId=message.getStringAttribute("orderId");
			String msgContent=message.getStringAttribute("msgContent");

            if(type.equals("1")){
                Intent receiverIntent=new Intent(context, ShowReceiverDialog.class);
                receiverIntent.putExtra("title",context.getString(R.string.receiver_dialog_title));
                receiverIntent.putExtra("content",msgContent);
                receiverIntent.putExtra("sendId",id);
                receiverIntent.putExtra("orderId",orderId);
                // Required because the receiver's context is not an activity.
                receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(receiverIntent);
            }
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
}
