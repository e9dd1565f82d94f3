/*
 * Shows the messages of one chat conversation as an order-notification list that supports
 * pull-to-refresh and load-more. onCreate binds the conversation, fills mDatas through onLoadData,
 * then wires the list header, footer and listeners, each of which re-enters onLoadData with
 * mIsFirstLoad set for a refresh or for paging. onLoadData merges messages into mDatas, uses
 * mAllIds to drop duplicate ids, sorts newest first and posts REFRESH, so the handler redraws the
 * adapter and closes the list's loading indicators. Tapping a row opens its order, and the clear
 * dialog reports its buttons back through onClick.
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
import com.zennetra.youwo.adapter.OrderPushNotificationAdapter;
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

@ContentView(R.layout.message_notification)
public class OrderPushNotificationActivity extends TAActivity implements
		View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack {

	@ViewInject(R.id.iv_top_right_1)
	private ImageView mIvDelete;
	@ViewInject(R.id.tv_top_title)
	private TextView mTvTopTitle;
	@ViewInject(R.id.tv_top_right)
	private TextView mTvTopRight;
	@ViewInject(R.id.tv_everyday_login_diamond)
	private TextView tv_everyday_login_diamond;
	@ViewInject(R.id.lv_message_notification)
	private ZrcListView lv_message_notification;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;

	/**
	 * The adapter is given mDatas itself, so list changes show up once notifyDataSetChanged runs.
	 */
	private OrderPushNotificationAdapter meaageAdapter;
	/**
	 * Upper bound on how many stored messages each loadMoreMsgFromDB call may return.
	 */
	private final int pagesize = 20;
	private List<EMMessage> mDatas = new ArrayList<EMMessage>();
	WarningDialog warningDialog=null;
	/**
	 * The handler is bound to the thread that builds the activity, so loads and manager callbacks
	 * can all post REFRESH to it. The empty view is only hidden here; onCreate is the one place
	 * that shows it.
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
				if (mDatas.size() > 0) {
					tv_empty.setVisibility(View.GONE);
					lv_message_notification.setVisibility(View.VISIBLE);
				}

				break;
			default:
				break;
			}
			return false;
		}
	});

	private EMConversation conversation;
	/**
	 * Id of the message from which the next page is requested.
	 */
	private String lastMesId;

	private static final int REFRESH = 0;
	private static final int MORE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mTvTopTitle.setText(getText(R.string.order_push_notification));
		mTvTopRight.setVisibility(View.INVISIBLE);
		mTvTopRight.setText(getString(R.string.setting));
		mIvDelete.setVisibility(View.GONE);
		mIvDelete.setImageResource(R.drawable.message_delect);

		UserInfoManager.instance.addUpdateCallBack(this);
		OrderInfoManager.instance.addUpdateCallBack(this);
		
		// The clear action in onClick uses the same conversation id "1".
		conversation = EMChatManager.getInstance().getConversation(
				"1");

		// onLoadData runs before meaageAdapter exists, but its REFRESH is only queued, and the
		// handler runs it after onCreate returns, when the adapter is set.
		mIsFirstLoad=true;
		onLoadData();

		// Marks messages read after they have been copied into mDatas.
		conversation.markAllMessagesAsRead();

		meaageAdapter = new OrderPushNotificationAdapter(
				OrderPushNotificationActivity.this, mDatas,
				R.layout.order_push_notification_item, this);
		if (mDatas.size() == 0) {
			tv_empty.setVisibility(View.VISIBLE);
			lv_message_notification.setVisibility(View.GONE);
		}
		meaageAdapter.notifyDataSetChanged();
		// 设置下拉刷新的Header颜色。
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xffff5353);
		lv_message_notification.setHeadable(header);

		// 设置加载更多的样式。
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xffff5353);
		lv_message_notification.setFootable(footer);

		// 设置列表项出现动画。
		lv_message_notification.setItemAnimForTopIn(R.anim.topitem_in);
		lv_message_notification.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 开始设置数据适配器
		lv_message_notification.setAdapter(meaageAdapter);

		// 设置下拉刷新的监听
		lv_message_notification.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// A pull-down refresh rebuilds the list from scratch.
				mIsFirstLoad = true;
				onLoadData();

			}
		});

		// 设置加载更多的监听
		lv_message_notification.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more appends the next older page to what is already shown.
				mIsFirstLoad = false;
				onLoadData();
			}
		});

		// 设置ListView的点击事件监听。
		lv_message_notification.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				int pos = position ;
				Intent intent = new Intent(OrderPushNotificationActivity.this,OrderDetialActivity.class);
				// The row position indexes mDatas directly. orderId is read as a string attribute,
				// with "0" when it is absent.
				long orderId = Tools.safeParseLong(mDatas.get(pos).getStringAttribute("orderId", "0"));
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Ids already in mDatas, kept in parallel with it. contains is a linear scan per message.
	 */
	private List<String> mAllIds = new ArrayList<String>();
	private boolean mIsFirstLoad = false;

	private void onLoadData() {
		if (mIsFirstLoad) {
			mDatas.clear();
			mAllIds.clear();
			lv_message_notification.startLoadMore();
			// Copies the messages the conversation already holds in memory, skipping ids seen
			// before.
			for (EMMessage msg : conversation.getAllMessages()) {
				if (!mAllIds.contains(msg.getMsgId())) {
					mDatas.add(msg);
					mAllIds.add(msg.getMsgId());
				}
			}
			int currentCount = mDatas.size();
			int allCount = conversation.getAllMsgCount();

			// If storage holds more than memory, it loads one page starting from the first element
			// as copied, before sorting. For example, 50 stored and 20 in memory adds up to 20
			// more, giving 40.
			if (allCount > currentCount) {
				lastMesId = mDatas.get(0).getMsgId();
				List<EMMessage> temp = conversation.loadMoreMsgFromDB(lastMesId,
						pagesize);
				mIsFirstLoad = false;
				for (EMMessage msg : temp) {
					if (!mAllIds.contains(msg.getMsgId())) {
						mDatas.add(msg);
						mAllIds.add(msg.getMsgId());
					}
				}
			} else {
				lv_message_notification.setRefreshSuccess();
				lv_message_notification.setLoadMoreSuccess();
				lv_message_notification.stopLoadMore();
			}

		} else {
			int currentCount = mDatas.size();
			int allCount = conversation.getAllMsgCount();
			// The currentCount > 0 test keeps get(size - 1) away from an empty list. After the
			// previous sort, the last element is the oldest message, so paging moves further back
			// in time.
			if (currentCount > 0 && allCount > currentCount) {
				lastMesId = mDatas.get(mDatas.size() - 1).getMsgId();
				List<EMMessage> temp = conversation.loadMoreMsgFromDB(lastMesId,
						pagesize);
				mIsFirstLoad = false;
				for (EMMessage msg : temp) {
					if (!mAllIds.contains(msg.getMsgId())) {
						mDatas.add(msg);
						mAllIds.add(msg.getMsgId());
					}
				}
			} else {
				lv_message_notification.setRefreshSuccess();
				lv_message_notification.setLoadMoreSuccess();
				lv_message_notification.stopLoadMore();

			}

		}
		// The comparator returns -1 when the first message is newer. Times 200 and 100 therefore
		// sort as 200, 100.
		Collections.sort(mDatas, mComparator);
		mHandler.sendEmptyMessage(REFRESH);
	}

	// 按消息时间从新到旧排序
	private Comparator mComparator = new Comparator() {
		public int compare(Object object1, Object object2) {
			EMMessage p1 = (EMMessage) object1;
			EMMessage p2 = (EMMessage) object2;
			return p1.getMsgTime() > p2.getMsgTime() ? -1 : (p1.getMsgTime() < p2.getMsgTime() ? 1 : 0);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls pair with the registrations in onCreate, so the managers stop calling back
		// into a destroyed activity.
		UserInfoManager.instance.removeUpdateCallBack(this);
		OrderInfoManager.instance.removeUpdateCallBack(this);
	}

	@OnClick(R.id.iv_top_back)
	public void back(View v) {
		onBackPressed();
	}

	@OnClick(R.id.iv_top_right_1)
	public void clearMessage(View v) {
		 // The dialog gets this activity as its listener, so its yes and no buttons arrive in
		 // onClick.
		 warningDialog = new WarningDialog(this,this);
		 warningDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_massege_item_image:
			// The user id is read from the view tag stored under the same id key. The cast needs
			// an Integer to be there.
			int uid = (Integer) v.getTag(R.id.id_massege_item_image);
			Intent intent = new Intent(this,PersonInfoActivity.class);
			intent.putExtra("showUID", uid);
			startActivity(intent);
			break;
		case R.id.btn_yes:
			// Clears the stored conversation first, then the local list, and then redraws.
			EMChatManager.getInstance().clearConversation("1");
			mDatas.clear();
			mHandler.sendEmptyMessage(REFRESH);
			warningDialog.dismiss();
			break;
		case R.id.btn_no:
			warningDialog.dismiss();
			break;

		default:
			break;
		}
	}

	// 订单信息更新回调
	@Override
	public void onOrderInfoUpdate(long orderId) {
		// Order and user updates only redraw the current rows; they do not reload messages.
		mHandler.sendEmptyMessage(REFRESH);
		
	}

	@Override
	public void onUserInfoUpdate(int iUID) {
		mHandler.sendEmptyMessage(REFRESH);
	}
	
	@OnClick(R.id.tv_top_right)
	public void pushSetting(View ivew){
		Intent intent = new Intent(this,SayHelloSettingActivity.class);
		startActivity(intent);
	}

}
