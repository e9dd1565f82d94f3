/*
 * Shows a pull-to-refresh, pageable list of one user's orders, fetched over the socket layer with
 * ClientAppliedOrderBriefReq. A refresh or load-more gesture sets isRefreshing and calls loadData.
 * The shared getDataCallBack stores the page in newCombineInfo and the cursor in minOrderId, then
 * posts a status code to mHandler. The handler either replaces orderCombineInfo (refresh) or
 * appends to it (load more), then updates the adapter and the list header or footer. EventBus
 * events tagged refresh_order patch shown entries in place, and clicks open order details or the
 * creator's profile.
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

import domian.ClientAppliedOrderBriefReq;
import domian.ClientAppliedOrderBriefResp;
import domian.OrderCombineInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import procotol.BaseData;

import socket.NetEngine;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyEnrollmentFragment extends Fragment implements View.OnClickListener {
	private TAFragmentActivity mAct;
	private ZrcListView lv_msgs;
	private MyOlderBasicInfoAdapter orderBasicInfoAdapter = null;
	/**
	 * Passed as the count argument of every request built in loadData.
	 */
	private final int HELPROW = 5;
	private long userId;
	/**
	 * Paging cursor: the orderid of the last entry of the latest non-empty page, sent by onMore; a
	 * refresh sends 0 instead.
	 */
	private long minOrderId = 0;

	/**
	 * mHandler reads this when a result arrives to choose between replacing and appending, so it
	 * holds the mode of whichever of onRefresh or onMore ran last.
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
	private long myUid;

	/**
	 * Appends newCombineInfo after orderCombineInfo in a new array, and both must be non-null.
	 * Example: 5 shown entries and a 3-entry page give an 8-entry array, with the new entries at
	 * indices 5 to 7.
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
		// The host must be a TAFragmentActivity, or this cast throws ClassCastException; mAct is
		// later used to launch other screens.
		mAct = (TAFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_fragment, null);
		myUid = MyApplication.instance.getCurrentConfig().getLong(R.string.uid,
				0l);
		// Without arguments the list belongs to the current user; Bundle.getLong returns 0 when a
		// userId key is absent.
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getLong("userId");
		} else {
			userId = myUid;
		}
		initView(view);
		return view;
	}

	public void initView(View root) {
		lv_msgs = (ZrcListView) root.findViewById(R.id.lv_msgs);
		initData();
	}

	private void initData() {
		orderBasicInfoAdapter = new MyOlderBasicInfoAdapter(mAct, userId,orderCombineInfo, true,
				this);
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
				MyEnrollmentFragment.this.onRefresh();
			}
		});

		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				MyEnrollmentFragment.this.onMore();
			}
		});
		// Fetches the first page as soon as the view is built. This also sets lastRefreshTime, so
		// a pull within six seconds afterwards is refused.
		onRefresh();
	}

	private void loadData(long orderId) {
		ClientAppliedOrderBriefReq clientAppliedOrderBriefReq = ClientAppliedOrderBriefReq
				.getPck(userId, orderId, HELPROW,(byte)3);
		NetEngine.getInstance().send(clientAppliedOrderBriefReq,ClientAppliedOrderBriefResp.CMD_ID,getDataCallBack,true);
	}

	public void onRefresh() {
		long currentTime = System.currentTimeMillis();
		// Refreshes closer than 6000 ms apart are refused. With an accepted refresh at 10000 ms, a
		// pull at 14000 ms (gap 4000) is refused, while one at 16000 ms (gap 6000) loads again.
		if (currentTime - lastRefreshTime < 1000 * 6) {
			mHandler.sendEmptyMessage(QUICK_REFRESH);
		} else {
			lastRefreshTime = currentTime;
			isRefreshing = true;
			loadData(0);
		}
	}

	public void onMore() {
		isRefreshing = false;
		loadData(minOrderId);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORDER_SUCC:
				if (isRefreshing) {
					orderCombineInfo = newCombineInfo;
					orderBasicInfoAdapter.refresh(orderCombineInfo,false);
					lv_msgs.setRefreshSuccess("刷新成功");
					lv_msgs.startLoadMore();
				} else {
					addOrderList();
					orderBasicInfoAdapter.refresh(orderCombineInfo,false);
					lv_msgs.setLoadMoreSuccess();
				}
				break;
			case NO_MORE_ORDER:
				if (isRefreshing) {
					// An empty refresh clears the shown list, while an empty load-more only closes
					// the footer and keeps what is shown.
					orderCombineInfo = newCombineInfo;
					orderBasicInfoAdapter.refresh(orderCombineInfo,false);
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
			ClientAppliedOrderBriefResp data = (ClientAppliedOrderBriefResp) p;
			// A non-zero result becomes GET_ORDER_FAIL and leaves the list and cursor unchanged.
			if (data.result == 0) {
				// A null list with result 0 is handled as an empty page.
				if (data.orderCombineInfoList != null) {
					newCombineInfo = data.orderCombineInfoList;
					if (newCombineInfo.length > 0) {
						// The cursor advances before the message is posted, so the next onMore
						// continues from this page's last orderid.
						minOrderId = newCombineInfo[newCombineInfo.length - 1].orderid;
						mHandler.sendEmptyMessage(GET_ORDER_SUCC);
					} else {
						mHandler.sendEmptyMessage(NO_MORE_ORDER);
					}
				} else {
					newCombineInfo = new OrderCombineInfo[0];
					mHandler.sendEmptyMessage(NO_MORE_ORDER);
				}
			} else {
				mHandler.sendEmptyMessage(GET_ORDER_FAIL);
			}
		}

		@Override
		public void onTimeOut() {
			mHandler.sendEmptyMessage(ORDER_TIME_OUT);
		}
	};

	@Override
	public void onClick(View v) {
		if (!ClickUtil.isFastDoubleClick(1500)) {
			int position;
			switch (v.getId()) {
			// 用户头像详细
			case R.id.iv_head:
				// The row position comes from the Integer tag stored on the view under
				// R.id.iv_head, and the adapter supplies that row's creator uid.
				position = (Integer) v.getTag(R.id.iv_head);
				long createId = orderBasicInfoAdapter.getItem(position).createrUid;
				if (mAct != null) {
					Bundle bundle = new Bundle();
					bundle.putLong("userId", createId);
					mAct.doActivity(R.string.PersonInfoActivity, bundle);
				}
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
