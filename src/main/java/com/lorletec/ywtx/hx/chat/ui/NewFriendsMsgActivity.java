/*
 * Lists stored friend-invitation messages and, in parallel, asks the server for profile data of
 * the people who sent them. initData reads all messages through InviteMessgeDao and passes them to
 * loadYouwoUsers, which builds and sends the request. It then binds the same list to
 * NewFriendsMsgAdapter without waiting for the reply.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.adapter.NewFriendsMsgAdapter;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.lorletec.ywtx.hx.chat.db.YouwoUserDao;
import com.lorletec.ywtx.hx.chat.entity.InviteMessage;
import com.lorletec.ywtx.hx.chat.entity.YouwoUserTemp;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友邀请消息列表
 *
 */
@ContentView(R.layout.activity_new_friends_msg)
public class NewFriendsMsgActivity extends TAActivity {
	@ViewInject(R.id.list)
	private ListView listView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
	}
	
	private void initData(){
		
		InviteMessgeDao messgeDao=new InviteMessgeDao(this);
		new YouwoUserDao(this);
		List<InviteMessage> messages = messgeDao.getMessagesList();
		loadYouwoUsers(messages);
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, messages);
		listView.setAdapter(adapter);
	}
	

	private void loadYouwoUsers(List<InviteMessage> messages) {

		List<String> userNames=new ArrayList<String>();
		for (int i = 0; i < messages.size(); i++) {
			InviteMessage msg=messages.get(i);
			
			 // Only messages with an empty group id contribute their sender. For example, three
			 // messages, one of which carries a group id, yield two names.
			 if(TextUtils.isEmpty(msg.getGroupId())){
				userNames.add(messages.get(i).getFrom());
			}
		}
		
		TARequest requestData = new TARequest();

		String[] userNamesArr = new String[userNames.size()];
		userNames.toArray(userNamesArr);
		// The name array is converted by Tools.getLongSNew and sent with GetUserListCommand; an
		// empty array is still sent when no message qualifies.
		requestData.setData(Tools.getLongSNew(userNamesArr));
		MyApplication.instance.doCommand(
				getString(R.string.GetUserListCommand), requestData,
				new TAIResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(TAResponse response) {
							// The response data is cast unchecked to a list of YouwoUserTemp, and
							// only its size is logged; nothing here updates the adapter.
							List<YouwoUserTemp> list=((List<YouwoUserTemp>)response.getData());
							Log.d("Meassage", "批量用户信息访问成------->>>>"+list.size());
					}

					@Override
					public void onFailure(TAResponse response) {

					}

					@Override
					public void onRuning(TAResponse response) {

					}

					@Override
					public void onFinish() {

					}

				}, false, false);
		
		
		
	}
	

	
	

	public void back(View view) {
		doActivity(R.string.ContactActivity);
	}


}
