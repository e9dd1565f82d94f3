/*
 * Shows a pull-to-refresh, pageable list of one user's orders, fetched over the socket layer with
 * ClientCreatedOrderBriefReq. onRefresh or onMore sets isRefreshing and calls loadData, which
 * gives each request its own callback carrying that mode. postResult turns the reply into a
 * message: the status goes in what, the mode in arg1 and the page in obj. mHandler reads only the
 * message: it sets the cursor, replaces or appends to orderCombineInfo, and closes the list header
 * or footer. EventBus events tagged refresh_order patch shown entries in place.
 */
package com.zennetra.youwo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MyOlderBasicInfoAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.RefreshOrderBean;
import com.zennetra.youwo.utils.ClickUtil;
import com.ta.TAFragmentActivity;

import domian.ClientCreatedOrderBriefReq;
import domian.ClientCreatedOrderBriefResp;
import domian.OrderCombineInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import procotol.BaseData;

import socket.NetEngine;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyOrderFragment extends Fragment implements View.OnClickListener {
	private TAFragmentActivity mAct;
	private ZrcListView lv_msgs;
	private MyOlderBasicInfoAdapter orderBasicInfoAdapter = null;
	/**
	 * Passed as the count argument of every request built in loadData.
	 */
	private final int HELPROW = 5;
	private long userId;
	/**
	 * Paging cursor: the orderid of the last entry in the latest non-empty page, sent by onMore; a
	 * refresh sends 0.
	 */
	private long minOrderId = 0;

	/**
	 * Mode of the last onRefresh or onMore call. loadData copies it into each request, and
	 * mHandler then uses the copy in arg1, shadowing this field.
	 */
	private boolean isRefreshing = true;
	// 刷新成功
	private static final int GET_ORDER_SUCC = 1;
	// 刷新失败
	private static final int GET_ORDER_FAIL = 3;
	// 没有更多订单
	private static final int NO_MORE_ORDER = 2;
	// 订单超时
	private static final int ORDER_TIME_OUT = -1;
	// 快速刷新
	private static final int QUICK_REFRESH = -2;
	/**
	 * Starts at 0, so the first onRefresh always passes the six-second check.
	 */
	private long lastRefreshTime = 0;

	private OrderCombineInfo[] orderCombineInfo;
	private OrderCombineInfo[] newCombineInfo;

	/**
	 * Appends newCombineInfo after orderCombineInfo in a new array, and both must be non-null.
	 * Example: 5 shown entries plus a 3-entry page give 8 entries, with the new ones at indices 5
	 * to 7.
	 */
	private void addOrderList() {
		OrderCombineInfo[] tempInfo = new OrderCombineInfo[orderCombineInfo.length
				+ newCombineInfo.length];
		int i;
		for (i = 0; i < orderCombineInfo.length; i++) {
			tempInfo[i] = orderCombineInfo[i];
		}

		for (i = orderCombineInfo.length; i < tempInfo.length; i++) {
			tempInfo[i] = newCombineInfo[i - orderCombineInfo.length];
		}

		orderCombineInfo = tempInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with unregister in onDestroy; between the two, refresh_order events reach
		// refreshOrder.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TAFragmentActivity, or this cast throws ClassCastException.
		mAct = (TAFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_fragment, null);
		// Without arguments the current user's uid is used; Bundle.getLong returns 0 when a userId
		// key is absent.
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getLong("userId");
		} else {
			userId = MyApplication.instance.getCurrentConfig().getLong(
					R.string.uid, 0l);
		}

		initView(view);
		return view;
	}

	public void initView(View root) {
		lv_msgs = (ZrcListView) root.findViewById(R.id.lv_msgs);
		initData();
	}

	private void initData() {
		orderBasicInfoAdapter = new MyOlderBasicInfoAdapter(mAct, userId,
				orderCombineInfo, true, this);
		lv_msgs.setAdapter(orderBasicInfoAdapter);
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, final View view,
					int position, long id) {
				if (!ClickUtil.isFastDoubleClick(1500)) {
					// Clicks are ignored until something is loaded, and repeats within 1500 ms are
					// dropped.
					if (orderCombineInfo == null
							|| orderCombineInfo.length == 0) {
						return;
					}
					OrderCombineInfo orderAndUserInfo = orderBasicInfoAdapter
							.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putLong("orderId", orderAndUserInfo.orderid);
					mAct.doActivity(R.string.YouwoOrderDetialActivity, bundle);
				}
			}
		});

		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff969696);
		lv_msgs.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		lv_msgs.setFootable(footer);

		// 设置列表项出现动画（可选）
		lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
		lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);

		lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				MyOrderFragment.this.onRefresh();
			}
		});

		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				MyOrderFragment.this.onMore();
			}
		});
		// The first page loads as soon as the view exists, which also sets lastRefreshTime.
		onRefresh();
	}

	private void loadData(long orderId) {
		// The cursor is 0 for a refresh and minOrderId for load more.
		ClientCreatedOrderBriefReq clientCreatedOrderBriefReq = ClientCreatedOrderBriefReq
				.getPck(userId, orderId, HELPROW);
		// The mode is kept with each request, so every response is handled as its own request.
		final int mode = isRefreshing ? 1 : 0;
		NetEngine.getInstance().send(clientCreatedOrderBriefReq,
				ClientCreatedOrderBriefResp.CMD_ID, new NetEngine.BaseDataSocketRecvCallBack() {

			@Override
			public void onSocketRecv(BaseData p) {
				postResult((ClientCreatedOrderBriefResp) p, mode);
			}

			@Override
			public void onTimeOut() {
				// A timeout carries the same mode, so the handler closes whichever of header or
				// footer started the request.
				mHandler.obtainMessage(ORDER_TIME_OUT, mode, 0).sendToTarget();
			}
		}, true);
	}

	/**
	 * Posts the page in the message, with the request mode in arg1. A null list counts as empty.
	 */
	private void postResult(ClientCreatedOrderBriefResp data, int mode) {
		if (data.result == 0) {
			// Example: a 3-entry page is sent as GET_ORDER_SUCC, while a 0-entry or null list is
			// sent as NO_MORE_ORDER; both carry the array in obj.
			OrderCombineInfo[] list = data.orderCombineInfoList != null
					? data.orderCombineInfoList : new OrderCombineInfo[0];
			mHandler.obtainMessage(list.length > 0 ? GET_ORDER_SUCC : NO_MORE_ORDER,
					mode, 0, list).sendToTarget();
		} else {
			// No array is sent, so the handler leaves the list and cursor as they are.
			mHandler.obtainMessage(GET_ORDER_FAIL, mode, 0).sendToTarget();
		}
	}

	public void onRefresh() {
		long currentTime = System.currentTimeMillis();
		// Refreshes closer than 6000 ms apart are refused. After an accepted refresh at 10000 ms,
		// a pull at 14000 ms (gap 4000) is refused and one at 16000 ms (gap 6000) loads.
		if (currentTime - lastRefreshTime < 1000 * 6) {
			mHandler.sendEmptyMessage(QUICK_REFRESH);
		} else {
			lastRefreshTime = currentTime;
			isRefreshing = true;
			loadData(0);
		}
	}

	public void onMore() {
		// Load more sends the current cursor and leaves lastRefreshTime alone.
		isRefreshing = false;
		loadData(minOrderId);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The mode of the request that this message answers.
			boolean isRefreshing = msg.arg1 == 1;
			switch (msg.what) {
			case GET_ORDER_SUCC:
				// postResult sends GET_ORDER_SUCC only for a length above 0, so the last element
				// read below exists.
				newCombineInfo = (OrderCombineInfo[]) msg.obj;
				// Set on the main thread with the list, so onMore uses the new cursor.
				minOrderId = newCombineInfo[newCombineInfo.length - 1].orderid;
				if (isRefreshing) {
					orderCombineInfo = newCombineInfo;
					orderBasicInfoAdapter.refresh(orderCombineInfo, false);
					lv_msgs.setRefreshSuccess("刷新成功");
					lv_msgs.startLoadMore();
				} else {
					addOrderList();
					orderBasicInfoAdapter.refresh(orderCombineInfo, false);
					lv_msgs.setLoadMoreSuccess();
				}
				break;
			case NO_MORE_ORDER:
				// This array always has zero length, so a refresh clears the shown list while load
				// more only closes the footer.
				newCombineInfo = (OrderCombineInfo[]) msg.obj;
				if (isRefreshing) {
					orderCombineInfo = newCombineInfo;
					orderBasicInfoAdapter.refresh(orderCombineInfo, false);
					lv_msgs.setRefreshSuccess("");
				} else {
					lv_msgs.stopLoadMore();
				}
				break;
			case GET_ORDER_FAIL:
				if (isRefreshing) {
					lv_msgs.setRefreshFail("刷新失败");
				} else {
					lv_msgs.setLoadMoreSuccess();
				}
				break;
			case ORDER_TIME_OUT:
				if (isRefreshing) {
					lv_msgs.setRefreshFail("加载超时");
				} else {
					lv_msgs.setLoadMoreSuccess();
				}
				break;
			case QUICK_REFRESH:
				// No request is sent; after one second the header closes with the throttle
				// message.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_msgs.setRefreshSuccess("刷新频繁，请稍候");
					}
				}, 1000);
				break;
			default:
				break;
			}
		}
	};

	private NetEngine.BaseDataSocketRecvCallBack getDataCallBack = new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onSocketRecv(BaseData p) {
			// Reads isRefreshing when the reply arrives, so the mode is whatever the field holds
			// at that moment.
			postResult((ClientCreatedOrderBriefResp) p, isRefreshing ? 1 : 0);
		}

		@Override
		public void onTimeOut() {
			mHandler.obtainMessage(ORDER_TIME_OUT, isRefreshing ? 1 : 0, 0).sendToTarget();
		}
	};

	@Override
	public void onClick(View v) {
		if (!ClickUtil.isFastDoubleClick(1500)) {
			int position;
			switch (v.getId()) {
			// Only R.id.iv_picture clicks match, and the position is read from the tag stored
			// under R.id.iv_head.
			case R.id.iv_picture:
				position = (Integer) v.getTag(R.id.iv_head);
				break;
			}
		}
	}

	@Subscriber(tag = "refresh_order")
	private void refreshOrder(RefreshOrderBean refreshInfo) {
		if (orderCombineInfo == null) {
			return;
		}
		// Every entry whose orderid matches is updated in place and the adapter redraws; with no
		// match nothing changes.
		for (OrderCombineInfo combineInfo : orderCombineInfo) {
			if (combineInfo.orderid == refreshInfo.orderId) {
				combineInfo.applyNum = refreshInfo.applyNum;
				combineInfo.applyStata = refreshInfo.applyStatus;
				combineInfo.discussNum = refreshInfo.discussNum;
				combineInfo.status = refreshInfo.orderStatus;
				orderBasicInfoAdapter.notifyDataSetChanged();
			}
		}
	}
}
