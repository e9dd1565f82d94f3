/*
 * Lists the messages of the chat conversation fetched by the id "5" from EMChatManager, newest
 * first, in a pull-to-refresh list. Tapping an item opens the order named in the message, and
 * tapping an avatar opens that person's profile. onLoadData fills the shared mDatas list, either
 * rebuilt from scratch on refresh or extended with an older database page on load-more. It skips
 * duplicate ids through mAllIds, sorts the list and posts REFRESH to mHandler. The handler redraws
 * the adapter, which reads the same mDatas list, and ends the list's spinners. The user and order
 * update callbacks also post REFRESH so that rows redraw.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SignUpAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.dialog.WarningDialog;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Implements View.OnClickListener so that clicks from the adapter and the warning dialog, both
 * given this activity, arrive in onClick.
 */
@ContentView (R.layout.message_notification)
public class SignUpActivity extends TAActivity implements View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack{
	@ViewInject (R.id.lv_message_notification) private ZrcListView lv_message_notification;
	@ViewInject (R.id.tv_empty) private TextView tv_empty;
	@ViewInject (R.id.iv_top_right_1) private ImageView mIvDelete;
	@ViewInject (R.id.tv_top_title) private TextView mTvTopTitle;
	@ViewInject (R.id.tv_everyday_login_diamond) private TextView tv_everyday_login_diamond;
	private SignUpAdapter mAdapter;
	// Number of older messages requested from the database on each load.
	private final int pagesize=20;
	// Backing list shared with mAdapter; changes only show after notifyDataSetChanged, which the
	// REFRESH message runs.
	private List<EMMessage> mDatas = new ArrayList<EMMessage>();
	// Id of the message that the next database page is loaded relative to; it is reassigned on
	// each load that reaches the database.
	private String lastMesId;
	private EMConversation conversation;
	WarningDialog warningDialog = null;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mTvTopTitle.setText(getString(R.string.applied_people));
		mIvDelete.setVisibility(View.GONE);
		tv_everyday_login_diamond.setVisibility(View.GONE);
		// With no user logged in, the login screen opens and this one closes, so none of the list,
		// listeners or callbacks below are set up.
		if(!UserInfoManager.ifLogin()){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			onBackPressed();
		}else{
			// Registered here and removed in onDestroy; each update only posts REFRESH.
			UserInfoManager.instance.addUpdateCallBack(this);
			OrderInfoManager.instance.addUpdateCallBack(this);
			conversation = EMChatManager.getInstance().getConversation("5");
			mIsFirstLoad = true;
			// Runs before mAdapter exists, which works because the REFRESH it posts is handled on
			// a later turn of the main loop, after the adapter is set below.
			onLoadData();
			conversation.markAllMessagesAsRead();
			mAdapter = new SignUpAdapter(MyApplication.instance, mDatas, R.layout.sign_up_list_item, this);
			// The empty view is swapped back for the list only by the REFRESH handler, once
			// messages exist.
			if(mDatas.size() == 0){
				tv_empty.setVisibility(View.VISIBLE);
				lv_message_notification.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
			// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
			SimpleHeader header = new SimpleHeader(this);
			header.setTextColor(0xff0066aa);
			header.setCircleColor(0xffff5353);
			lv_message_notification.setHeadable(header);
			//设置加载更多的样式（可选）
			SimpleFooter footer = new SimpleFooter(this);
			footer.setCircleColor(0xff33bbee);
			lv_message_notification.setFootable(footer);
			// 设置列表项出现动画（可选）
			lv_message_notification.setItemAnimForTopIn(R.anim.topitem_in);
			lv_message_notification.setItemAnimForBottomIn(R.anim.bottomitem_in);
			lv_message_notification.setAdapter(mAdapter);
			lv_message_notification.setOnRefreshStartListener(new ZrcListView.OnStartListener(){

				@Override
				public void onStart() {
					// Pull-to-refresh rebuilds mDatas from the conversation's in-memory messages.
					mIsFirstLoad = true;
					onLoadData();
				}
				
			});
			lv_message_notification.setOnLoadMoreStartListener(new ZrcListView.OnStartListener(){

				@Override
				public void onStart() {
					// Load-more appends one page older than the last, oldest, item.
					mIsFirstLoad = false;
					onLoadData();
				}
				
			});
			lv_message_notification.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
				@Override
				public void onItemClick(ZrcListView parent, View view, int position, long id) {
					Intent intent = new Intent(SignUpActivity.this, OrderDetialActivity.class);
					// The message's orderId string attribute, defaulting to "0" when absent, is
					// parsed by Tools.safeParseLong and passed on as a long extra.
					long orderId = Tools.safeParseLong(mDatas.get(position).getStringAttribute("orderId", "0"));
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				}
			});
		}
		
		
	}
	
	// Chooses the mode of the next onLoadData: true rebuilds the list, false appends an older
	// page.
	private boolean mIsFirstLoad = false;
	// Built while the activity is constructed on the main thread, so it runs on the main looper;
	// onLoadData, onClick and the update callbacks all hand redraws to it.
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				mAdapter.notifyDataSetChanged();
				lv_message_notification. setRefreshSuccess();
				lv_message_notification.setLoadMoreSuccess();
				lv_message_notification.stopLoadMore();
				// Swaps the empty view for the list once any message is present.
				if(mDatas.size() > 0){
					tv_empty.setVisibility(View.GONE);
					lv_message_notification.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
			// Returning false lets Handler's own handleMessage run as well, which does nothing
			// here.
			return false;
	    }
	});
	// Ids already in mDatas, used to skip duplicates between the in-memory messages and the
	// database pages.
	private List<String> mAllIds = new ArrayList<String>();
	private void onLoadData(){
		
		if(mIsFirstLoad){
			mDatas.clear();
			mAllIds.clear();
           	// Shows the footer spinner while the list is rebuilt; the else branch or the REFRESH
           	// handler stops it.
           	lv_message_notification.startLoadMore();
           	for(EMMessage message:conversation.getAllMessages()){
           		if(!mAllIds.contains(message.getMsgId())){
           			mDatas.add(message);
           			mAllIds.add(message.getMsgId());
           		}
           	}
           	int currentCount = mDatas.size();
           	//获取数据库中所有的聊天记录数
           	int allCount = conversation.getAllMsgCount();
           	// Example: 5 messages in memory and 30 in the database gives 30 > 5, so up to 20 more
           	// are loaded relative to mDatas.get(0), which is read before sorting. With 5 and 5,
           	// the spinners stop at once.
           	if (allCount > currentCount) {
           		lastMesId = mDatas.get(0).getMsgId();
           		//根据lastMesId来获取后面的pagesize条数据
           		List<EMMessage> temp = conversation.loadMoreMsgFromDB(lastMesId, pagesize);
           		 mIsFirstLoad = false;
           		for(EMMessage message:temp){
                		if(!mAllIds.contains(message.getMsgId())){
                   			mDatas.add(message);
                   			mAllIds.add(message.getMsgId());
                   		}
                	}
            } else {
            	lv_message_notification. setRefreshSuccess();
 				lv_message_notification.setLoadMoreSuccess();
 				lv_message_notification.stopLoadMore();
            }
		}else{
			//获取当前记录数
         	int currentCount = mDatas.size();
         	//获取数据库中所有的聊天记录数
         	int allCount = conversation.getAllMsgCount();
         	// currentCount > 0 guards the get below. Example: 20 held and 45 stored loads the next
         	// 20 messages; at 45 of 45 the spinners just stop.
         	if (currentCount > 0 && allCount > currentCount) {
         		// Here mDatas is already sorted newest first, so the last index is the oldest message
         		// held.
         		lastMesId = mDatas.get(mDatas.size() - 1).getMsgId();
         		//根据lastMesId来获取后面的pagesize条数据
         		List<EMMessage> temp = conversation.loadMoreMsgFromDB(lastMesId, pagesize);
         		 mIsFirstLoad = false;
         		for(EMMessage message:temp){
 	        		if(!mAllIds.contains(message.getMsgId())){
 	           			mDatas.add(message);
 	           			mAllIds.add(message.getMsgId());
 	           		}
 	        	}
             } else {
            	lv_message_notification. setRefreshSuccess();
 				lv_message_notification.setLoadMoreSuccess();
 				lv_message_notification.stopLoadMore();
             }
		}
		
		// Sorting after every load keeps mDatas newest first, which load-more relies on to find
		// the oldest message at the end.
		Collections.sort(mDatas, mComparator);
		mHandler.sendEmptyMessage(REFRESH);
	}
	
	// Raw Comparator, so each element is cast to EMMessage. Times 200 and 100 compare as -1,
	// putting 200 first. Equal times give 0 and keep their order, because Collections.sort is
	// stable.
	private Comparator mComparator = new Comparator(){  
    	    @Override  
    	    public int compare(Object lhs, Object rhs) {  
    	    	EMMessage lml = (EMMessage)lhs;  
    	    	EMMessage mml = (EMMessage)rhs;   	    	    
    	    	return (lml.getMsgTime()>mml.getMsgTime())?-1:((lml.getMsgTime()<mml.getMsgTime())?1:0);   /*规定越大的值，排序越靠前*/
    	    }  
    	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callbacks added in onCreate so that the managers stop reaching this
		// finished screen.
		UserInfoManager.instance.removeUpdateCallBack(this);
		OrderInfoManager.instance.removeUpdateCallBack(this);
	}

	@OnClick(R.id.toolbar_back) private void back(View v){
		onBackPressed();
	}
	
	@OnClick(R.id.iv_top_right_1) private void clearMessage(View v){
		// Kept in a field so that onClick's btn_yes and btn_no cases can dismiss it.
		warningDialog = new WarningDialog(this,this); 
		warningDialog.show();
	}
	private static final int REFRESH = 0;
	private static final int MORE = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_say_hello_item_image:			
			// The avatar view must carry the user id as an Integer tag keyed by its own view id.
			int showUID = (Integer) v.getTag(R.id.id_say_hello_item_image);
			Intent intent = new Intent(SignUpActivity.this, PersonInfoActivity.class);
			intent.putExtra("showUID", showUID);
			startActivity(intent);
			break;
		case R.id.btn_yes:
			// Clears the stored conversation and then the list, and posts REFRESH so that the
			// adapter redraws empty.
			EMChatManager.getInstance().clearConversation("5");
			mDatas.clear();
			mHandler.sendEmptyMessage(REFRESH);
			warningDialog.dismiss();
			break;
		case R.id.btn_no:
			warningDialog.dismiss();
			break;
		}
	}

	@Override
	public void onOrderInfoUpdate(long orderId) {
		mHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		mHandler.sendEmptyMessage(REFRESH);
	}
}
