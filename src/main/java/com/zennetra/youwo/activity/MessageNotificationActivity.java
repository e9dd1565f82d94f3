/*
 * Lists order-operation notifications from a chat conversation in a pull-to-refresh list, and lets
 * the user clear them. On create, if the chat client is not logged in, it runs a login command and
 * loads rows in the success callback; otherwise it loads them at once. Loading reads stored
 * messages through OrderStatusDao into mDatas, then copies the first unReadCount rows into
 * mNewData, which backs the adapter. Tapping the footer or pulling up reloads every row, and each
 * path ends by posting to mHandler, which stops the refresh indicators. Confirming the delete
 * dialog clears the conversation and sends a broadcast.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MessageNotificationAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.LoginHXBean;
import com.zennetra.youwo.bean.NotifyBean;
import com.zennetra.youwo.dialog.WarningDialog;
import com.zennetra.youwo.pulltorefresh.view.PullToRefreshBase;
import com.zennetra.youwo.pulltorefresh.view.PullToRefreshListView;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.db.HXMessageBean;
import com.lorletec.ywtx.hx.chat.db.OrderStatusDao;
import com.zennetra.youwo.utils.T;

import java.util.ArrayList;
import java.util.List;

 @ContentView(R.layout.message_notification_pull) 
public class MessageNotificationActivity extends TAActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener{
	private OrderStatusDao mStatusDao = null;
	@ViewInject(R.id.iv_message_delect) private ImageView iv_message_delect;
	@ViewInject(R.id.iv_back)private ImageView iv_back;
	@ViewInject(R.id.lv_message_notification) private PullToRefreshListView lv_message_notification;
	private MessageNotificationAdapter meaageAdapter;
	private List<NotifyBean> mDatas =null;
	private List<NotifyBean> mNewData =null;
	private int unReadCount;
	private final static int SUCCESS_LOAD_NEW_DATE =0;
	private final static int SUCCESS_LOAD_MORE_DATE=1;
	private static final int NO_MORE_DATA=3;
	private static final int GET_MSG_SUC=2;
	WarningDialog warningDialog =null;
	private EMConversation conversation;
	/**
	 * Runs on the main thread, so the adapter and list are only touched here; every handled case
	 * ends both pull-down and pull-up indicators.
	 */
	private Handler mHandler =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS_LOAD_NEW_DATE:
				lv_message_notification.onPullDownRefreshComplete();
				lv_message_notification.onPullUpRefreshComplete();
				break;
			case SUCCESS_LOAD_MORE_DATE:
				// On the login path onCreate may run before any rows exist, so the adapter is
				// rebuilt or refreshed here from the current mNewData.
				if(meaageAdapter==null){
					meaageAdapter=new MessageNotificationAdapter(MessageNotificationActivity.this, mNewData,R.layout.message_notification_item); 
				}else{
					meaageAdapter.refreshData(mNewData);
				}
				lv_message_notification.onPullDownRefreshComplete();
				lv_message_notification.onPullUpRefreshComplete();
				break;
			case NO_MORE_DATA:
				T.showShort(MessageNotificationActivity.this, "没有更多的消息");
				lv_message_notification.onPullDownRefreshComplete();
				lv_message_notification.onPullUpRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle bundle=(Bundle) response.getData();
		if(bundle!=null){
			unReadCount=bundle.getInt("unReadCount", 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDatas =new ArrayList<NotifyBean>();
        initDatas();
		// At first only pull-down works; pull-up is switched on after the footer row is tapped.
		lv_message_notification.setPullLoadEnabled(false);
		lv_message_notification.setPullRefreshEnabled(true);
		lv_message_notification.setScrollLoadEnabled(false);
		meaageAdapter=new MessageNotificationAdapter(this, mNewData,R.layout.message_notification_item); 
		ListView listview= lv_message_notification.getRefreshableView();
		// The footer row is 120 pixels tall and fills the list width.
		AbsListView.LayoutParams params= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120);
		final  TextView tv =new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("更多消息");
		tv.setTextSize(15);
		tv.setTextColor(getResources().getColor(R.color.tv_color));
		tv.setLayoutParams(params);
		listview.addFooterView(tv);
		listview.setAdapter(meaageAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
				if(mNewData!=null){
				// The footer sits after the data rows, so its position equals the row count.
				// Example: with 3 rows at positions 0 to 2, the footer is at 3.
				if(position==mNewData.size()){
					// Starts a refresh, then removes the footer and enables pull-up, so later
					// loads come from pulling up.
					lv_message_notification.doPullRefreshing(true, 0, false);
					listview.removeFooterView(tv);
					lv_message_notification.setPullLoadEnabled(true);
				}else{
					Bundle bundle=new Bundle();
					// The row's orderId is passed to the order detail screen.
					bundle.putLong("orderId",mNewData.get(position).getOrderId() );
			    	doActivity(R.string.YouwoOrderDetialActivity, bundle);
				  }
				}
			}
		});
		lv_message_notification.setOnRefreshListener(this);
	}
	/**
	 * The logged-in path fills the lists before this returns; the login path fills them later in
	 * loginHxListener. Either way the admin conversation's unread count is reset here.
	 */
	private void initDatas(){
		if(!EMChat.getInstance().isLoggedIn()){
			loginHx();//未登录环信时先登录 登录成功后再加载数据
		}else{
			loadConversationData();
		}
		conversation = EMChatManager.getInstance().getConversation(
				getString(R.string.order_op_admin));
		conversation.resetUnreadMsgCount();
		conversation.markAllMessagesAsRead();
	}

	/**
	 * Appends to mDatas without clearing it, so callers that reload must clear it first, as
	 * onPullUpToRefresh does.
	 */
	private void loadConversationData() {
		mStatusDao =new OrderStatusDao(this);
		List<HXMessageBean> mMsgs = mStatusDao.getOrderOperationsMsgList();
		for (HXMessageBean hxMessageBean : mMsgs) {
			NotifyBean mNotifyBean = Tools.getNotifyBean(hxMessageBean);
			// A message that yields no bean is skipped, and the rest are still loaded.
			if(mNotifyBean==null)
				continue;
			mDatas.add(mNotifyBean);
		}
       mNewData =new ArrayList<NotifyBean>();
       // Takes the first unReadCount rows, or fewer when skipped messages leave fewer. Example:
       // unReadCount 3 with 10 messages shows 3.
       if(unReadCount>0){
    	   for(int i=0;i<unReadCount&&i<mDatas.size();i++){
    		   mNewData.add(mDatas.get(i));
    	   }
       }else{
    	   mNewData.addAll(mDatas);
       }
	}
	
	
	private void loginHx() {
		TARequest request =new TARequest();
		LoginHXBean loginHxBean =new LoginHXBean();
		// Appending "" turns the username value into a String.
		loginHxBean.setHxUsername(MyApplication.instance.getHXUsername()+"");
		loginHxBean.setHxPassword(MyApplication.instance.getHXPassword());
		request.setData(loginHxBean);
		MyApplication.instance.doCommand(getString(R.string.LoginHXCommand), request, loginHxListener, false, false);
	}

	private TAIResponseListener loginHxListener = new TAIResponseListener() {
		@Override
		public void onStart() {
		}
		
		@Override
		public void onSuccess(TAResponse response) {
			// Loads the rows first, then posts to the handler so the adapter gets the new list on
			// the main thread.
			loadConversationData();
			mHandler.sendEmptyMessage(SUCCESS_LOAD_MORE_DATE);
		}
		
		@Override
		public void onRuning(TAResponse response) {
		}
		
		@Override
		public void onFinish() {
		}
		
		@Override
		public void onFailure(TAResponse response) {
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		android.os.Message msg =android.os.Message.obtain(mHandler,0);
		msg.sendToTarget();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A count of 0 makes loadConversationData show every row instead of only the unread ones.
		unReadCount=0;
		mNewData.clear();
		mDatas.clear();
		initDatas();
		 if(mNewData==null){
			 android.os.Message msg = android.os.Message.obtain(mHandler, NO_MORE_DATA);
			 msg.sendToTarget();
		 } else {
			// Equal sizes mean the full reload shows nothing new. Example: the adapter shows 3
			// rows and the reload yields 10, so the sizes differ and the adapter is refreshed to
			// 10.
			if(mNewData.size()==meaageAdapter.getCount()){
				 android.os.Message msg = android.os.Message.obtain(mHandler, NO_MORE_DATA);
				 msg.sendToTarget();
			}else{
				android.os.Message msg =android.os.Message.obtain(mHandler,SUCCESS_LOAD_MORE_DATE);
				msg.sendToTarget();
			}
		}
	}
	
	@OnClick({R.id.iv_back})
	private void back(View v){
		justFinishCurrent();
	}
	@OnClick({R.id.iv_message_delect})
	private void clearMessage(View v){
		// The activity is passed as the dialog's click listener, so its buttons come back to
		// onClick below.
		warningDialog =new WarningDialog(this, this);
		warningDialog.show();
		// The broadcast goes out as soon as the dialog opens, before the user confirms.
		sendMsgBroadCast();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			//删除会话记录
			EMChatManager.getInstance().clearConversation(
					getString(R.string.order_op_admin));
			//发送订单处理消息的广播
			sendMsgBroadCast();
			// Both lists are emptied so a later reload does not add to stale rows.
			mDatas.clear();
			if(mNewData!=null)
				mNewData.clear();
			meaageAdapter.refreshData(null);
			mHandler.sendEmptyMessage(GET_MSG_SUC);
			warningDialog.dismiss();
			break;
		case R.id.btn_no:
			warningDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends an implicit broadcast with action com.youwo.send.hx.msg and no extras.
	 */
	private void sendMsgBroadCast() {
		Intent intent = new Intent("com.youwo.send.hx.msg");
		sendBroadcast(intent);
	}
}
