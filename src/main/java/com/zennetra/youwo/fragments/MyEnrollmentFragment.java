/*
 * Shows a paged, pull-to-refresh list of sign-up orders, either for the current user or for a user
 * id passed in the arguments. onCreateView picks the user id. initView then registers with
 * OrderInfoManager, and initData wires up the adapter, header, footer and listeners before calling
 * onRefresh. loadData requests one page; its success callback appends the orders to mOrderInfos,
 * records each in OrderInfoManager, and posts a message to mHandler, which switches between the
 * list and the empty tip. Refresh and load-more share mPage and mOrderInfos, and refresh clears
 * both first.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.ReplyToAppraiseActivity;
import com.zennetra.youwo.adapter.MyOrderAdapter;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetMySignUpOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.OrderInfos;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 报名列表
 */

public class MyEnrollmentFragment extends Fragment implements View.OnClickListener,
		OrderInfoManager.UpdataOrederInfoCallBack {

	public MyEnrollmentFragment() {
	}

	private TAActivity mAct;
	private final static int GET_ORDER_SUCC = 1;
	private final static int GET_ORDER_FAIL = 2;

	/**
	 * Returning false lets Handler's own handleMessage run after this callback as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case GET_ORDER_SUCC:
				if (mOrderInfos.size() > 0) {
					ll_no_data.setVisibility(View.GONE);
					lv_msgs.setVisibility(View.VISIBLE);
					mOrderAdapter.refreshData(mOrderInfos);
				} else {
					ll_no_data.setVisibility(View.VISIBLE);
					lv_msgs.setVisibility(View.GONE);
					tv_no_order_tip.setText(mAct
							.getString(R.string.no_my_enroll_order_tip));
				}
				break;

			case GET_ORDER_FAIL:
				// mPage only grows after a non-empty page, so 0 here means nothing has loaded
				// since the last refresh. For example, a first refresh that returns no orders
				// marks the refresh as failed and shows the empty tip, while a failure on a later
				// page just stops load-more.
				if (mPage == 0) {
					lv_msgs.setRefreshFail("刷新失败");
					ll_no_data.setVisibility(View.VISIBLE);
					lv_msgs.setVisibility(View.GONE);
					tv_no_order_tip.setText(mAct
							.getString(R.string.no_my_enroll_order_tip));
				} else {
					lv_msgs.stopLoadMore();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * 是否为本人的报名列表
	 */
	private boolean isMyApply = false;

	private MyOrderAdapter mOrderAdapter = null;
	private List<OrderInfo> mOrderInfos = new ArrayList<OrderInfo>();
	/**
	 * Next page to request: starts at 0, is reset by onRefresh and is incremented only when a page
	 * comes back non-empty.
	 */
	private int mPage = 0;
	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	@ViewInject(R.id.tv_no_order_tip)
	private TextView tv_no_order_tip;
	@ViewInject(R.id.ll_no_data)
	private LinearLayout ll_no_data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (TAActivity) activity;
	}

	private int myUid;
	/**
	 * Whose orders are requested; it is sent to the server as a string.
	 */
	private int userId;
	/**
	 * When this is 65301, tapping an item returns the order to the calling activity instead of
	 * opening its details.
	 */
	private int mFromType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_fragment, null);
		ViewUtils.injectView(this, view);

		myUid = UserInfoManager.instance.getMyUserInfo().uid;
		Bundle bundle = getArguments();
		// With arguments, a missing key reads as 0 through Bundle.getInt. Without arguments, the
		// list is the user's own and mFromType stays 0.
		if (bundle != null) {
			userId = bundle.getInt("userId");
			mFromType = bundle.getInt("from_type");
			isMyApply = false;
		} else {
			isMyApply = true;
			userId = myUid;
		}

		initView(view);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initView registers again when the view is made anew.
		OrderInfoManager.instance.removeUpdateCallBack(this);
	}

	public void initView(View root) {
		OrderInfoManager.instance.addUpdateCallBack(this);

		initData();
	}

	/*
	 * 初始化数据
	 */
	private void initData() {

		// The adapter holds the same mOrderInfos list, plus this fragment as click listener and
		// mHandler.
		mOrderAdapter = new MyOrderAdapter(mAct, mOrderInfos,
				R.layout.my_order_item_layout, false, this, mHandler);

		lv_msgs.setAdapter(mOrderAdapter);

		mOrderAdapter.isOrderApply(isMyApply);

		final SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xffff5353);
		lv_msgs.setHeadable(header);

		// 设置加载更多样式
		final SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xffff5353);
		lv_msgs.setFootable(footer);

		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// 传递回招聘界面或者订单界面

				Intent intent = new Intent();
				// In the 65301 case, the tapped order id goes back as RESULT_OK with isOrder set
				// to true, and the host activity is closed. Any other value opens the order detail
				// screen.
				if (mFromType == 65301) {
					intent.putExtra("id", mOrderInfos.get(position).orderId);
					intent.putExtra("isOrder", true);
					mAct.setResult(Activity.RESULT_OK, intent);
					mAct.onBackPressed();
					
				}else {
					intent.putExtra("orderId", mOrderInfos.get(position).orderId);
					intent.setClass(mAct, OrderDetialActivity.class);
					startActivity(intent);
				}

			}

		});

		// 设置加载更多出现的动画
		lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
		lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调（可选）
		lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				MyEnrollmentFragment.this.onRefresh();
			}
		});

		// 加载更多事件回调（可选）
		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				MyEnrollmentFragment.this.onMore();
			}
		});

		// Initial load of page 0.
		onRefresh();

	}

	private void loadData(int page) {

		ProtocolGetMySignUpOrder.Send("" + userId, "" + page,
				new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T classvalue) {
						OrderInfos infos = (OrderInfos) classvalue;

						// A non-empty page advances mPage, so the next onMore fetches the
						// following page. For example, if a refresh gets 10 orders, mPage becomes
						// 1 and onMore requests page 1. An empty page stops load-more.
						if (infos.orderInfos != null
								&& infos.orderInfos.length != 0) {
							mPage++;
							lv_msgs.startLoadMore();
						} else {
							lv_msgs.stopLoadMore();
						}
						lv_msgs.setLoadMoreSuccess();
						lv_msgs.setRefreshSuccess("刷新成功");

						// Results are appended rather than replaced, so onRefresh must clear the
						// list before loading page 0 or orders would appear twice.
						if (infos.orderInfos != null && infos.orderInfos.length > 0) {
							for (int i = 0; i < infos.orderInfos.length; i++) {
								OrderInfo userInfo = infos.orderInfos[i];
								mOrderInfos.add(userInfo);
								OrderInfoManager.instance.AddOrderInfo(userInfo);
							}

							mHandler.sendEmptyMessage(GET_ORDER_SUCC);
						} else {
							mHandler.sendEmptyMessage(GET_ORDER_FAIL);
						}

					}

					@Override
					public void onFailure(int errocode, String msg) {
						if (msg != null) {
							Log.v("msg", msg);
						}
						mHandler.sendEmptyMessage(GET_ORDER_FAIL);
					}
				});

	}

	public void onRefresh() {
		mOrderInfos.clear();
		mPage = 0;
		loadData(mPage);
	}

	public void onMore() {
		loadData(mPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_status:
			// The view's tag under R.id.tv_order_status must hold a Long; the cast unboxes it into
			// the order id.
			long orderId = (Long) v.getTag(R.id.tv_order_status);
			Intent intent = new Intent(getActivity(),
					ReplyToAppraiseActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onOrderInfoUpdate(long orderId) {
		// Redraws the rows from the current list without reloading from the server.
		mOrderAdapter.notifyDataSetChanged();
	}
}
