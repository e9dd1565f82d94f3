/*
 * Shows the signed-in user's collected entries in a pull-to-refresh list and lets the user open,
 * return, delete or clear them. Each load sends a page number to ProtocolGetMyCollect, converts
 * every returned UserCollect into a CanInfo, registers it with ICanOrderInfoManager and posts
 * GET_ORDER_SUCC or GET_ORDER_FAIL to mHandler. The handler then switches between the list and the
 * empty view and settles the header or footer state. Refresh, load-more and the handler share
 * mCanInfos, mPage and isRefreshing, and delete and clear share the single dialog field. The
 * manager callback is registered when the view is built and removed in onDestroyView.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.ReplyToAppraiseActivity;
import com.zennetra.youwo.adapter.CollectCanOrderAdapter;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCleanCollect;
import com.zennetra.youwo.php.ProtocolDeleteMyCollect;
import com.zennetra.youwo.php.ProtocolGetMyCollect;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserCollect;
import com.zennetra.youwo.php.bean.UserCollects;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class CollectCanOrderFragment extends Fragment implements View.OnClickListener,
		ICanOrderInfoManager.UpdataOrederInfoCallBack {

	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;

	@ViewInject(R.id.ll_no_data)
	private LinearLayout ll_no_data;

	@ViewInject(R.id.tv_no_order_tip)
	private TextView tv_no_order_tip;

	/**
	 * Host activity cached in onAttach; it is used for dialogs, strings and setResult.
	 */
	private TAActivity mAct;

	/**
	 * Tells the handler whether the latest load was a pull-to-refresh (true) or a load-more
	 * (false), so it knows which header or footer state to finish.
	 */
	private boolean isRefreshing = true;

	/**
	 * Holds whichever confirmation dialog was shown last. The handler changes this instance to a
	 * success or error state when a delete or clear request returns.
	 */
	private SweetAlertDialog dialog;

	private static final int GET_ORDER_SUCC = 1;

	private static final int GET_ORDER_FAIL = 2;

	private boolean isMyApply = false;

	private int mFromType;

	private int myUid, userId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a TAActivity; any other host throws ClassCastException
		// here.
		mAct = (TAActivity) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_fragment, null);
		ViewUtils.injectView(this, view);
		// With no arguments the fragment shows the current user's own collection (isMyApply true,
		// userId = myUid); with arguments it takes userId and from_type from them.
		myUid = UserInfoManager.instance.getMyUserInfo().uid;
		Bundle bundle = getArguments();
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

	public void initView(View root) {
		// Registers for CanInfo update callbacks; onDestroyView removes this registration again.
		ICanOrderInfoManager.instance.addUpdateCallBack(this);
		initData();
	}

	private void initData() {

		// The adapter is built while mCanInfos is still null and first receives a list through
		// refreshData after a successful load. mHandler already exists here because field
		// initializers run before onCreateView.
		mOrderAdapter = new CollectCanOrderAdapter(mAct, mCanInfos,
				R.layout.adapter_collect_can_order, this, mHandler);
		lv_msgs.setAdapter(mOrderAdapter);

		SimpleHeader header = new SimpleHeader(this.getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xffff5353);
		lv_msgs.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this.getActivity());
		footer.setCircleColor(0xffff5353);
		lv_msgs.setFootable(footer);

		lv_msgs.setOnItemClickListener(new zrc.widget.ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {

				Intent intent = new Intent();
				// 选择一个收藏并返回给调用方
				if (mFromType == 65302) {
					intent.putExtra("id", mCanInfos.get(position).canId);
					intent.putExtra("isOrder", false);
					mAct.setResult(Activity.RESULT_OK, intent);
					mAct.onBackPressed();
				} else {
					intent.setClass(mAct, ICanOrderDetialActivity.class);
					intent.putExtra("orderId", mCanInfos.get(position).canId);
					startActivity(intent);
				}
			}
		});

		lv_msgs.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
			// 这里返回true，表明这个事件我们消费了；反之，则表明没有消费该事件，事件会继续传递给onItemClick()
			@Override
			public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {

				showActionSheetDlg(position);
				return true;
			}
		});

		// 设置顶部刷新时item的动画（可选）
		lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
		// 设置底部加载更多时item的加载动画（可选）
		lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);

		lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onRefresh();
			}
		});

		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onMore();
			}
		});

		// Starts the first load as a refresh, so page 0 replaces any list held before.
		onRefresh();
	}

	private void loadData(final int page) {

		// The page number is sent as a string; mPage is advanced only in the success branch below.
		ProtocolGetMyCollect.Send(page + "", 5, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {

				UserCollects collectInfos = (UserCollects) classvalue;
				if (collectInfos.userCollect.length > 0) {
					// mPage grows only when a page holds entries. An empty or failed load-more
					// therefore asks for the same page next time. Example: refresh loads page 0
					// and succeeds, so mPage becomes 1; the next onMore requests "1".
					mPage++;
					if (page == 0) {
						// Page 0 starts a fresh ArrayList, so a refresh drops old entries. The
						// handler then hands the new list to the adapter through refreshData.
						mCanInfos = new ArrayList<CanInfo>();
					}

					for (UserCollect collect : collectInfos.userCollect) {
						CanInfo canInfo = new CanInfo();
						// id is the collect record id, which the delete request uses. canId is
						// parsed from the record's content text and is used to open or return the
						// entry.
						canInfo.id = collect.id;
						canInfo.canId = Tools.safeParseLong(collect.content);
						canInfo.uid = collect.collectUid;
						canInfo.createTime = collect.createTime;
						canInfo.desc = collect.desc;
						canInfo.money = collect.money;
						canInfo.moneyType = collect.moneyType;
						canInfo.title = collect.title;
						canInfo.unit = collect.unit;

						if (!TextUtils.isEmpty(collect.picture)) {
							// picture holds a JSON array of numbers. It is parsed into Long
							// objects and then unboxed into a long[], so "[12,34]" becomes {12,
							// 34}. An empty or null picture leaves canInfo.picture unset.
							Long[] strings = JSON.parseArray(collect.picture, Long.class).toArray(new Long[0]);
							long[] longs = new long[strings.length];
							for (int i = 0; i < strings.length; i++) {
								longs[i] = strings[i];
							}
							canInfo.picture = longs;
						}

						mCanInfos.add(canInfo);
						ICanOrderInfoManager.instance.AddCanInfo(canInfo);
					}
					mHandler.sendEmptyMessage(GET_ORDER_SUCC);
				} else {
					mHandler.sendEmptyMessage(GET_ORDER_FAIL);
				}

			}

			@Override
			public void onFailure(int errocode, String msg) {
				Log.v("msg", msg);
				mHandler.sendEmptyMessage(GET_ORDER_FAIL);
			}
		});

	}

	// 下拉刷新
	public void onRefresh() {
		isRefreshing = true;
		// Resetting mPage before loading means a refresh always asks for the first page.
		mPage = 0;
		loadData(mPage);
	}

	// 加载更多
	public void onMore() {
		isRefreshing = false;
		loadData(mPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_status:
			// The view carries the order id as a Long tag under the tv_order_status key; the cast
			// and unboxing require that tag to be present and a Long.
			long orderId = (Long) v.getTag(R.id.tv_order_status);
			Intent intent = new Intent(getActivity(), ReplyToAppraiseActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void orderOprate(String name, int position) {
		// Chooses the action by comparing the tapped sheet item's label text: the dialog_ok label
		// clears everything, and the order_delete label deletes the entry at position.
		if (name.equals(getString(R.string.dialog_ok))) {

			clear();

		} else if (name.equals(getString(R.string.order_delete))) {

			deleteOrderClick(position);
		}

	}

	private void showActionSheetDlg(final int position) {

		new ActionSheetDialog(mAct, null, null).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(mAct.getString(R.string.order_delete), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which, String name) {
						orderOprate(name, position);
					}
				}).show();
	}

	public void deleteOrderClick(final int position) {
		dialog = new SweetAlertDialog(mAct);
		dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认删除该收藏吗？");
		dialog.showCancelButton(true);
		dialog.show();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {

				// Taps repeated within 1500 ms are ignored, so one confirmation cannot send two
				// delete requests.
				if (ClickUtil.isFastDoubleClick(1500)) {
					return;
				}

				dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("删除中...");

				// The delete request takes the collect record id of the item at the long-pressed
				// position. That position is captured when the action sheet opens.
				ProtocolDeleteMyCollect.Send(mOrderAdapter.getItem(position).id,
						new PhpHttpBuild.PHPCallBack() {
							@Override
							public <T> void onSuccess(T classvalue) {

								Message message = Message.obtain();
								// 65473 and 65474 pair with the handler cases that turn this
								// dialog into a success or error state.
								message.what = 65473;
								message.obj = "删除成功";
								mHandler.sendMessage(message);

								// The local entry is removed only after the server reports
								// success; on failure the list stays unchanged.
								mCanInfos.remove(position);
								mOrderAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(int errocode, String msg) {
								Message message = Message.obtain();
								message.what = 65474;
								message.obj = msg;
								mHandler.sendMessage(message);
							}
						});
			}

		});
	}

	public void clearSheetDlg() {

		new ActionSheetDialog(mAct, null, null).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(mAct.getString(R.string.dialog_ok), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which, String name) {
						// The clear path never reads position, so 0 is passed only to satisfy
						// orderOprate's signature.
						orderOprate(name, 0);
					}
				}).show();
	}

	private void clear() {

		dialog = new SweetAlertDialog(mAct);
		dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认清空所有收藏吗？");
		dialog.showCancelButton(true);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {

				if (ClickUtil.isFastDoubleClick(1500)) {
					return;
				}

				dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				dialog.setTitleText("删除中...");

				ProtocolCleanCollect.Send( 5, new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T classvalue) {

						Message message = Message.obtain();
						// 65475 and 65476 pair with the handler's success and error cases, in the
						// same way as the delete codes.
						message.what = 65475;
						message.obj = "删除成功";
						mHandler.sendMessage(message);
						if (mCanInfos != null) {
							mCanInfos.clear();
						}
						mOrderAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errocode, String msg) {
						Message message = Message.obtain();
						message.what = 65476;
						message.obj = msg;
						mHandler.sendMessage(message);
					}
				});
			}

		});
	}

	/**
	 * Built without an explicit Looper, so messages are handled on the thread that creates the
	 * fragment. Network callbacks therefore reach the views through this handler.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			// 删除成功 / 清空成功
			case 65473:
			case 65475:
				// The result is shown on the current dialog only if it is still on screen. It is
				// then closed 1500 ms later.
				if (dialog != null && dialog.isShowing()) {
					dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					dialog.setTitleText("" + msg.obj).dismissDelay(1500);
				}
				break;
			// 删除失败 / 清空失败
			case 65474:
			case 65476:
				if (dialog != null && dialog.isShowing()) {
					dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					dialog.setTitleText("" + msg.obj).dismissDelay(1500);
				}
				break;
			case GET_ORDER_SUCC:

				// An empty list is treated like no data: the empty view and the no_collection tip
				// replace the list.
				if (mCanInfos.size() > 0) {
					ll_no_data.setVisibility(View.GONE);
					lv_msgs.setVisibility(View.VISIBLE);

					if (isRefreshing) {
						// 刷新成功（如果刷新失败，请调用zrclistview.setRefreshFail("自定义字符") ，Header会显示为你的字符）
						lv_msgs.setRefreshSuccess("刷新成功");
						// 恢复上拉状态（从新显示加载更多）
						lv_msgs.startLoadMore();
					} else {
						// 加载更多成功
						lv_msgs.setLoadMoreSuccess();
					}

					// Passes the list (after page 0 it is a new object) so the adapter shows the
					// current entries.
					mOrderAdapter.refreshData(mCanInfos);

				} else {
					ll_no_data.setVisibility(View.VISIBLE);
					lv_msgs.setVisibility(View.GONE);
					tv_no_order_tip.setText(mAct.getString(R.string.no_collection));
				}

				break;

			case GET_ORDER_FAIL:

				// A failed or empty refresh hides the list and shows the empty tip, even if
				// entries were shown before. A failed load-more only closes the footer and keeps
				// the list.
				if (isRefreshing) {
					lv_msgs.setRefreshFail("刷新失败");
					ll_no_data.setVisibility(View.VISIBLE);
					lv_msgs.setVisibility(View.GONE);
					tv_no_order_tip.setText(mAct.getString(R.string.no_collection));
				} else {
					lv_msgs.setLoadMoreSuccess();
					lv_msgs.stopLoadMore();
				}

				break;
			}

			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	private CollectCanOrderAdapter mOrderAdapter = null;

	private List<CanInfo> mCanInfos = null;

	private int mPage = 0;

	@Override
	public void onDestroyView() {
		// Unregistering here keeps the manager from calling onCanInfoUpdate after this view is
		// gone.
		ICanOrderInfoManager.instance.removeUpdateCallBack(this);
		super.onDestroyView();
	}

	@Override
	public void onCanInfoUpdate(long canId) {
		// The manager reports a changed CanInfo only by its canId, so the whole list is redrawn.
		mOrderAdapter.notifyDataSetChanged();
	}

}
