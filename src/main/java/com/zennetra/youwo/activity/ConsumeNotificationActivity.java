/*
 * Shows the messages of chat conversation "6" as a pull-to-refresh list, newest first, and opens
 * ConsumeDetailActivity for a tapped message. onLoadData fills mDatas, the list the adapter reads,
 * either from scratch or by paging more messages out of the database. It skips ids already held in
 * mAllIds, sorts the list and then posts REFRESH. The REFRESH handler redraws the adapter and
 * resets the list's refresh and load-more indicators, so each data change ends by posting it. The
 * activity registers with the user and order info managers in onCreate and unregisters in
 * onDestroy; their updates only trigger a redraw.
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
import com.zennetra.youwo.adapter.ConsumeNotificationAdapter;
import com.zennetra.youwo.dialog.WarningDialog;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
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

@ContentView(R.layout.message_notification)
public class ConsumeNotificationActivity extends TAActivity implements View.OnClickListener,UserInfoManager.UpdataUserInfoCallBack,OrderInfoManager.UpdataOrederInfoCallBack {

	private static final int REFRESH = 0;

	@ViewInject(R.id.iv_top_right_1)
	private ImageView mIvDelete;

	@ViewInject(R.id.tv_top_title)
	private TextView mTvTopTitle;

	@ViewInject(R.id.lv_message_notification)
	private ZrcListView lv_message_notification;
	
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;
	
	@ViewInject(R.id.tv_everyday_login_diamond)
	private TextView tv_everyday_login_diamond;
	
	private EMConversation conversation;
	private String lastMesId;
	private final int pagesize = 20;
	/**
	 * Shared with the adapter, so it is changed in place and never reassigned; onLoadData leaves
	 * it sorted newest first.
	 */
	private List<EMMessage> mDatas = new ArrayList<EMMessage>();

	private ConsumeNotificationAdapter meaageAdapter;

	WarningDialog warningDialog = null;
	private static final int MORE = 1;
	/**
	 * True makes onLoadData rebuild the list from scratch; false makes it append one more page.
	 */
	private boolean mIsFirstLoad = false;
	
	/**
	 * Bound to the thread that builds the activity, so a posted REFRESH runs only after the
	 * current callback returns.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH:
				meaageAdapter.notifyDataSetChanged();
				lv_message_notification.setRefreshSuccess();
				lv_message_notification.setLoadMoreSuccess();
				lv_message_notification.stopLoadMore();
				break;
			}
			return false;
		}
	});
	/**
	 * Ids already in mDatas, so a message returned by both getAllMessages and loadMoreMsgFromDB is
	 * added only once.
	 */
	private List<String> mAllIds=new ArrayList<String>();  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar=(Toolbar)findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mTvTopTitle.setText(getText(R.string.consume_notification));
		tv_everyday_login_diamond.setVisibility(View.GONE);
		mIvDelete.setVisibility(View.GONE);
		mIvDelete.setImageResource(R.drawable.message_delect);
		
		UserInfoManager.instance.addUpdateCallBack(this);
		OrderInfoManager.instance.addUpdateCallBack(this);
		
		conversation = EMChatManager.getInstance().getConversation("6");

		mIsFirstLoad = true;
		// Runs before the adapter is built; the REFRESH it posts is handled after onCreate
		// returns, by which time meaageAdapter exists.
		onLoadData();

		conversation.markAllMessagesAsRead();
		meaageAdapter = new ConsumeNotificationAdapter(this, mDatas, R.layout.comsume_message_notification_item,this);

		// This visibility is decided once, right after the first load.
		if (mDatas.size() == 0) {
			tv_empty.setVisibility(View.VISIBLE);
			lv_message_notification.setVisibility(View.GONE);
		}

		meaageAdapter.notifyDataSetChanged();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xffff5345);
		lv_message_notification.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xffff5345);
		lv_message_notification.setFootable(footer);
		lv_message_notification.setItemAnimForTopIn(R.anim.topitem_in);
		lv_message_notification.setItemAnimForBottomIn(R.anim.bottomitem_in);

		lv_message_notification.setAdapter(meaageAdapter);

		// Pulling down resets the list and reloads it from scratch.
		lv_message_notification.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				mIsFirstLoad = true;
				onLoadData();
			}
		});

		// Pulling up keeps the list and appends one more page.
		lv_message_notification.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				mIsFirstLoad = false;
				onLoadData();
			}
		});

		lv_message_notification.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// Items are the EMMessage objects in mDatas, passed whole to the detail screen
				// under the key consumeMessage.
				EMMessage message = meaageAdapter.getItem(position);
				Intent intent = new Intent(ConsumeNotificationActivity.this, ConsumeDetailActivity.class);
				intent.putExtra("consumeMessage", message);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Orders by message time, descending: for times 100 and 200 compare returns 1, so the 200
	 * message sorts first. Collections.sort is stable, so equal times keep their order.
	 */
	private Comparator mComparator = new Comparator() {
		public int compare(Object lhs, Object rhs) {
			long l = ((EMMessage) lhs).getMsgTime(), r = ((EMMessage) rhs).getMsgTime();
			return l > r ? -1 : (l < r ? 1 : 0);
		}
	};
	
	/**
	 * A fresh load takes every message the conversation holds in memory. If getAllMsgCount reports
	 * more, it fetches one page of up to pagesize (20) from the database, anchored at
	 * mDatas.get(0). A later load anchors at the last, oldest entry of the sorted list. With 20
	 * shown and 45 stored, it asks for 20 messages relative to that entry. When nothing more is
	 * stored, both paths just stop the indicators.
	 */
	private void onLoadData() {
		if (mIsFirstLoad) {
			mDatas.clear();
			mAllIds.clear();
			
			lv_message_notification.startLoadMore();
			List<EMMessage> list = conversation.getAllMessages();
			for (EMMessage mes : list) {
				if (!mAllIds.contains(mes.getMsgId())) {
					mDatas.add(mes);
					mAllIds.add(mes.getMsgId());
				}
			}
			int count=mDatas.size();
			int allCount = conversation.getAllMsgCount();
			if (allCount > count) {
				lastMesId = mDatas.get(0).getMsgId();
				list = conversation.loadMoreMsgFromDB(lastMesId, pagesize);
				mIsFirstLoad = false;
				for (EMMessage mes : list) {
					if (!mAllIds.contains(mes.getMsgId())) {
						mDatas.add(mes);
						mAllIds.add(mes.getMsgId());
					}
				}
			} else {
				lv_message_notification.setRefreshSuccess();
				lv_message_notification.setLoadMoreSuccess();
				lv_message_notification.stopLoadMore();
			}
		} else {

			int count=mDatas.size();
			int allCount = conversation.getAllMsgCount();
		
			// count > 0 keeps mDatas.get(count - 1) from reading an empty list.
			if (count > 0 && allCount > count) {
				lastMesId = mDatas.get(count - 1).getMsgId();
				List<EMMessage> list = conversation.loadMoreMsgFromDB(
						lastMesId, pagesize);
				mIsFirstLoad = false;
				for (EMMessage mes : list) {
					if (!mAllIds.contains(mes.getMsgId())) {
						mDatas.add(mes);
						mAllIds.add(mes.getMsgId());
					}
				}
			} else {
				lv_message_notification.setRefreshSuccess();
				lv_message_notification.setLoadMoreSuccess();
				lv_message_notification.stopLoadMore();
			}
		}
		// Sorting after every merge keeps the newest first and leaves the oldest last, which the
		// next page load uses as its anchor.
		Collections.sort(mDatas, mComparator);
		mHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the callbacks added in onCreate so the managers stop calling this finished
		// activity.
		UserInfoManager.instance.removeUpdateCallBack(this);
		OrderInfoManager.instance.removeUpdateCallBack(this);
	}
	
	@OnClick(R.id.tv_back)
	private void back(View v) {
		onBackPressed();
	}

	@OnClick(R.id.toolbar_right_button)
	private void clearMessage(View v) {
		warningDialog = new WarningDialog(this, this);
		warningDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			// Deletes the conversation's messages through the chat SDK, then empties the shown
			// list and redraws it.
			EMChatManager.getInstance().clearConversation("6");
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
		// The order id is not used; the update only redraws the current list.
		mHandler.sendEmptyMessage(REFRESH);		
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		mHandler.sendEmptyMessage(REFRESH);
	}

}
