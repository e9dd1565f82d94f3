/*
 * Shows the members of one chat group and lets the user pick one to mention. processData stores
 * the group id, and onCreate starts loading only if that id is already set. LoadGroupTask fetches
 * the group from the Easemob server off the main thread, saves each member id locally and passes
 * the id list to the handler. The handler then asks the app's command layer for user info in pages
 * of ten numeric ids, and appends each answer to the list. Tapping a row calls back() and
 * broadcasts "@" plus that member's nickname.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.GroupMemeberAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.db.GroupTempDao;
import com.lorletec.ywtx.hx.chat.entity.GroupTemp;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 群成员信息界面
 */
@ContentView(R.layout.group_members_layout)
public class GroupMembersActivity extends TAActivity implements
		ZrcListView.OnItemClickListener {

	@ViewInject(R.id.lv_group_list)
	private ZrcListView lv_group_list;
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	/**
	 * Also held by the adapter; the SHOW_LIST handler may replace this reference, so it refreshes
	 * the adapter with the current list each time.
	 */
	private List<GroupMemberBean> mDatas;
	/**
	 * Message codes for mHanler: member ids loaded, one page of user info ready, and no more
	 * pages.
	 */
	private final int LOAD_GROUP_MEMEBERS_SUC = 1;
	private final int SHOW_LIST = 2;
	private final int STOP_LOAD_MORE = 3;
	private GroupMemeberAdapter mAdapter;
	private String mGroupId;
	/**
	 * Member id strings from the server group, set only when the handler receives
	 * LOAD_GROUP_MEMEBERS_SUC; paging reads from it.
	 */
	private List<String> mMembers = null;

	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle bundle = (Bundle) response.getData();
		if (bundle != null) {
			mGroupId = bundle.getString("groupId");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载数据
		initData();
		loadGroupData();
	}

	// AsyncTask异步加载群组数据
	private class LoadGroupTask extends AsyncTask<String, String, EMGroup> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected EMGroup doInBackground(String... params) {
			// On an EaseMobException the stack trace is printed and null is returned, so
			// onPostExecute sends no message.
			String groupId = params[0];
			EMGroup emGroup = null;
			try {
				emGroup = EMGroupManager.getInstance().getGroupFromServer(
						groupId);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			return emGroup;
		}

		@Override
		protected void onPostExecute(EMGroup result) {
			super.onPostExecute(result);
			if (result != null) {
				Log.d("Message", "result------------->>>>>>"
						+ result.getMembers());
				final GroupTempDao groupTempDao = new GroupTempDao(
						MyApplication.instance);
				// An empty or null member list sends nothing, so the progress view stays visible.
				final List<String> allMembers = result.getMembers();
				final String groupId = result.getGroupId();
				if (allMembers != null && allMembers.size() > 0) {
					for (String string : allMembers) {
						final GroupTemp groupTemp = new GroupTemp(groupId,
								string);
						groupTempDao.saveGroupTemp(groupTemp);
					}
					Message msg = Message.obtain();
					msg.what = LOAD_GROUP_MEMEBERS_SUC;
					msg.obj = allMembers;
					// Results go through the handler so the paging and list updates run on the UI
					// thread.
					mHanler.sendMessage(msg);
				}
			}
			if (!isCancelled()) {
				cancel(true);
			}
		}
	}

	private Handler mHanler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 群成员加载成功
			case LOAD_GROUP_MEMEBERS_SUC:
				mMembers = (List<String>) msg.obj;
				loadMembersFromServer();// 从服务器获取群成员详细信息
				break;
			case SHOW_LIST:
				// An empty mDatas marks the first page of a load or refresh: end the
				// pull-to-refresh and turn on load-more; later pages end a load-more instead.
				if (mDatas.size() == 0) {
					lv_group_list.setRefreshSuccess("加载成功");
					lv_group_list.startLoadMore();// 开启LoadingMore功能
				} else {
					lv_group_list.setLoadMoreSuccess();
				}
				if (mDatas.size() == 0) {
					// The first page's list becomes mDatas itself; later pages are appended in the
					// order their responses arrive.
					mDatas = (List<GroupMemberBean>) msg.obj;
				} else {
					mDatas.addAll((List<GroupMemberBean>) msg.obj);

				}
				// The first page to arrive swaps the progress view for the list.
				if (ll_progress.getVisibility() == View.VISIBLE) {
					ll_progress.setVisibility(View.GONE);
					lv_group_list.setVisibility(View.VISIBLE);
				}
				mAdapter.refreshData(mDatas);
				break;
			case STOP_LOAD_MORE:
				lv_group_list.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从服务器加载群组数据
	 */
	private void loadGroupData() {
		if (!TextUtils.isEmpty(mGroupId)) {
			new LoadGroupTask().execute(mGroupId);
		}
	}

	/**
	 * 当前已加载的页数
	 */
	private int currentPage = 0;
	/**
	 * 每次分页的数量
	 */
	private int counts = 10;
	/**
	 * 总页数
	 */
	private int allPage = 0;

	/***
	 * 从服务器获取群成员的用户信息
	 */
	private void loadMembersFromServer() {

		// For example, 25 ids give 25/10+1 = 3 pages, and 20 ids also give 3, the last one empty.
		// The loop requests every remaining page in one call, starting at currentPage.
		allPage = mMembers.size() / counts + 1;
		for (int j = 0; j < allPage; j++) {
			List<UserAccountReq> temps = new ArrayList<UserAccountReq>();
			for (int i = currentPage * counts; i < counts * (currentPage + 1)
					&& mMembers.size() > i; i++) {
				// Ids that are not all digits are skipped. A page with none left still advances
				// currentPage.
				if (TextUtils.isDigitsOnly(mMembers.get(i))) {
					temps.add(new UserAccountReq(Tools.getLong(mMembers.get(i)),
							false));
				}
			}
			// A page with ids is requested. An empty page inside the list is only skipped. Past
			// the end of the list, the list is told to stop loading more. With 20 ids, the third
			// pass finds 20 > 20 false and sends STOP_LOAD_MORE.
			if (temps.size() > 0) {
				currentPage++;
				loadData(temps);
			} else if (mMembers.size() > currentPage * counts) {
				currentPage++;
			} else {
				mHanler.sendEmptyMessage(STOP_LOAD_MORE);
			}
		}
	}

	private void loadData(List<UserAccountReq> temps) {
		TARequest request = new TARequest();
		request.setData(temps);
		// Requests base info for one page of accounts, named by the GetUserBaseInfoCommand string
		// resource; only the success callback does anything.
		MyApplication.instance.doCommand(
				getString(R.string.GetUserBaseInfoCommand), request,
				new TAIResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onRuning(TAResponse response) {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(TAResponse response) {
						UserBaseInfo[] userResps = (UserBaseInfo[]) response
								.getData();
						// A null or empty reply sends no message, and null entries are dropped. If
						// every entry is null, an empty page is still sent.
						if (userResps != null && userResps.length > 0) {
							List<GroupMemberBean> beans = new ArrayList<GroupMemberBean>();
							for (UserBaseInfo userInfo : userResps) {
								if (userInfo != null) {
									GroupMemberBean bean = new GroupMemberBean();
									bean.setNickname(new String(userInfo.nickName));
									bean.setUid(userInfo.uid);
									beans.add(bean);
								}
							}
							Message msg = Message.obtain();
							msg.what = SHOW_LIST;
							msg.obj = beans;
							mHanler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(TAResponse response) {

					}
				}, false, false);
	}

	/**
	 * 加载数据，初始化Adapter
	 */
	private void initData() {
		mDatas = new ArrayList<GroupMemberBean>();
		mAdapter = new GroupMemeberAdapter(MyApplication.instance, mDatas,
				R.layout.group_member_list_item);
		lv_group_list.setAdapter(mAdapter);
		// 设置ListItem点击效果
		lv_group_list.setOnItemClickListener(this);
		// 设置下拉刷新Header样式
		SimpleHeader header = new SimpleHeader(MyApplication.instance);
		header.setTextColor(0xFF0066AA);
		header.setCircleColor(0xFF33BBEE);
		lv_group_list.setHeadable(header);
		// 设置加载更多样式
		SimpleFooter footer = new SimpleFooter(MyApplication.instance);
		footer.setCircleColor(0xFF33bbee);
		lv_group_list.setFootable(footer);
		// 设置列表项出现动画
		lv_group_list.setItemAnimForTopIn(R.anim.topitem_in);
		lv_group_list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 设置下拉刷新的监听
		lv_group_list
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

					@Override
					public void onStart() {
						// A refresh restarts paging from the first page. Clearing mDatas makes the
						// first page that returns end the refresh.
						currentPage = 0;
						mDatas.clear();
						loadMembersFromServer();
					}
				});
		// 设置加载更多的监听
		lv_group_list
				.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

					@Override
					public void onStart() {
						loadMembersFromServer();
					}
				});
	}

	private void sendBroadCast(String nickname) {
		// Receivers get the selected name with a leading "@" under the "atnickname" extra.
		Intent mIntent = new Intent("com.youwo.send.at.nickname");
		mIntent.putExtra("atnickname", "@" + nickname);
		sendBroadcast(mIntent);
	}

	/**
	 * 返回
	 * 
	 * @param ivew
	 */
	@OnClick(R.id.ll_group_find_uid)
	public void BackLick(View ivew) {
		back();
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		// The row position indexes mDatas directly. back() runs first, then the broadcast carries
		// that member's nickname.
		back();
		sendBroadCast(mDatas.get(position).getNickname());
	}
}
