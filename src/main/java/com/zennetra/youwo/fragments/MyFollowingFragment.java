/*
 * Shows the uids the user follows, taken from FollowerManager.getMyCares(), in a pull-to-refresh
 * list, or an empty tip when there are none. The from_type argument decides what a tapped row
 * does: return the uid as the activity result, confirm a share and open ChatActivity with
 * forwarded extras, open a chat carrying an image, or open the person's profile. The fragment
 * registers as a callback with UserInfoManager and FollowerManager in onActivityCreated and
 * unregisters in onDestroy. The callbacks edit mUserDatas and post REFRESH or SETDATA to mHandler,
 * which updates the views. A long press opens DeleteContactDialog, whose clicks come back to
 * onClick and start an unfollow.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.SearchContactPersonActivity;
import com.zennetra.youwo.adapter.YouwoContactAdapter;
import com.zennetra.youwo.dialog.DeleteContactDialog;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.zennetra.youwo.im.db.UserDao;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我关注的
 * 
 */
public class MyFollowingFragment extends Fragment implements
		View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack,
		FollowerManager.UpdateFollowerCallBack, FollowerManager.UpdateMyCareCallBack {

	/** 顶层activity */
	private TAActivity mAct;

	/** 下拉刷新或上拉加载更多列表 */
	@ViewInject(R.id.list)
	private ZrcListView list;
	/** 为空时显示 */
	@ViewInject(R.id.empty_tips)
	private TextView empty_tips;

	/** 联系人适配器 */
	private YouwoContactAdapter mAdapter;

	/** 获取数据集合 */
	private List<Integer> mUserDatas = new ArrayList<Integer>();

	/** 当前fargment是从哪个界面启动 */
	private int mFromType;

	/**
	 * Read from the "id" argument and passed to ChatActivity as "id" only for from types 65297,
	 * 65298 and 65300.
	 */
	private long mOrderId;
	/**
	 * Progress dialog for the latest unfollow; each deleteContact call replaces it, and the
	 * unfollow callbacks switch it to success or error and dismiss it after 2000 ms.
	 */
	private SweetAlertDialog deleteDialog;
	/** 如果启动类型是动态 */
	private String mShareId;
	/** 分享对象是否是群聊 */
	private boolean isGroup;
	
	/*
	 * 如果启动类型是 关于 <分享给好友>
	 */
	
	private String mTargelUrl;
	/**分享标题*/
	private String title;
	/**分享内容*/
	private String content;
	/**分享图片*/
	private String picUrl;
	/**分享图片 Uri*/
	private Uri uri;


	/** 删除条目确认 自定义dialog */
	private DeleteContactDialog deleteDlg;

	/** 加载更新handler的标识 */
	private static final int REFRESH = 0;

	/** 设置适配器数据 */
	private static final int SETDATA = 1;

	/** handler */
	public Handler mHandler = new Handler(new Handler.Callback() {

		// The Handler was built without a Looper, so this runs on the looper of the thread that
		// created the fragment; returning false also lets Handler's own handleMessage run.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// Only redraws the adapter's current rows; it neither hands mUserDatas over again
				// nor switches between the list and the empty tip.
				mAdapter.notifyDataSetChanged();
				break;
			case SETDATA:
				
				// An empty list shows the no-following tip and hides the list. A non-empty one
				// shows the list again and hands the uids to the adapter.
				if(mUserDatas.size() ==0) {
					empty_tips.setVisibility(View.VISIBLE);
					empty_tips.setText(getString(R.string.no_following));
					list.setVisibility(View.GONE);
				}else {
					empty_tips.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					mAdapter.refreshData(mUserDatas);
				}
				break;
			}
			return false;
		}
	});
	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a TAActivity, or this cast throws ClassCastException.
		mAct = (TAActivity) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_follower, null);

		// Fills the @ViewInject fields and binds the @OnClick search method; initView depends on
		// list and empty_tips being set here.
		ViewUtils.injectView(this, view);

		// 获取启动参数
		Bundle bundle = getArguments();

		// With no arguments mFromType stays 0, which matches no listed code, so a tapped row opens
		// PersonInfoActivity.
		if (bundle != null) {
			mFromType = bundle.getInt("from_type");
			mOrderId = bundle.getLong("id");
			mShareId = bundle.getString("share_id");
			isGroup = bundle.getBoolean("is_group");
			mTargelUrl = bundle.getString("url");
			title = bundle.getString("title");
			content = bundle.getString("content");
			picUrl = bundle.getString("picUrl");
			uri = bundle.getParcelable("shareImage");
		}

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inviteMessgeDao = new InviteMessgeDao(mAct);
		userDao = new UserDao(mAct);
		
		// initView runs before the callbacks are registered, so mAdapter already exists when a
		// callback posts REFRESH.
		initView();
		UserInfoManager.instance.addUpdateCallBack(this);
		FollowerManager.instance.addCallBack(this);
		FollowerManager.instance.setUpdateMyCareCallBack(this);
	}
	
	public void onResume() {
		super.onResume();
		// Redraws on resume only while getAlreadyNotified() returns true.
		if(YouWoHXSDKHelper.getInstance().getAlreadyNotified()){
			refresh();
		}
	}

	/** 初始化界面 */
	private void initView() {

		empty_tips.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		
		// 设置下拉头部和上拉底部
		SimpleHeader header =  new SimpleHeader(mAct);
		
		header.setCircleColor(getResources().getColor(R.color.transparent));
		list.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(mAct);
		list.setFootable(footer);
		
		
		// The adapter starts without data; rows arrive through refreshData once loadContactData
		// posts SETDATA.
		mAdapter = new YouwoContactAdapter(mAct, null, R.layout.contact_list_item,
				this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// For from type 65296 the tapped uid goes back as "id" with "type" 0, then the
				// host activity closes itself.
				if (mFromType == 65296) {
					intent.putExtra("id", (Serializable) mAdapter.getItem(position));
					intent.putExtra("type", 0);
					mAct.setResult(Activity.RESULT_OK, intent);
					mAct.onBackPressed();
				} else if (mFromType == 65298
						|| mFromType == 65297
						|| mFromType == 65299
						|| mFromType == 65300
						|| mFromType == 65303) {
					// These five codes first show a share confirmation; 65304 opens a single chat
					// with the shared image directly, and any other value opens the profile.
					createShareDialog((Integer) mAdapter.getItem(position));
				} else if (mFromType == 65304) {
					intent.setClass(mAct, ChatActivity.class);
					intent.putExtra("shareImage", uri);
					intent.putExtra("chatUid", (Serializable) mAdapter.getItem(position));
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					startActivity(intent);
				} else {
					intent.setClass(mAct, PersonInfoActivity.class);
					intent.putExtra("showUID", (Serializable) mAdapter.getItem(position));
					startActivity(intent);
				}

			}
		});
		list.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
				// Each long press builds a new dialog for that row's uid; onClick hides it again
				// when one of its views is clicked.
				deleteDlg = new DeleteContactDialog(mAct, MyFollowingFragment.this, (Integer) mAdapter.getItem(position));
				deleteDlg.show();
				return true;
			}
		});
		list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the list's own scrolling and pull
				// handling.
				return false;
			}
		});
		loadContactData();
	}

	/** 更新数据 */
	public void refresh() {
		// A 0 ms delay still queues the message, so the redraw happens after the current work on
		// the looper.
		mHandler.sendEmptyMessageDelayed(REFRESH, 0);
	}

	/**
	 * 加载联系人数据信息
	 * 
	 * @return void
	 */
	private void loadContactData() {
		// Clearing before addAll replaces the contents, so repeated calls never duplicate uids;
		// SETDATA then picks the list or the empty tip.
		mUserDatas.clear();
		// 添加所有联系人
		mUserDatas.addAll(FollowerManager.instance.getMyCares());

		mHandler.sendEmptyMessageDelayed(SETDATA, 0);

	}

	@OnClick(R.id.common_image_function_left)
	private void search(View v) {
		Intent intent = new Intent(mAct, SearchContactPersonActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (deleteDlg != null && deleteDlg.isShowing()) {
			deleteDlg.hide();
		}
		// Expects the clicked view's tag to hold a UserInfo; only tv_delete acts, and any other id
		// just hides the dialog.
		UserInfo user = (UserInfo) v.getTag();
		switch (v.getId()) {
		case R.id.tv_delete:
			deleteContact(user);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 *            删除的联系人
	 * @return void
	 */
	public void deleteContact(UserInfo tobeDeleteUser) {
		deleteDialog = new SweetAlertDialog(mAct, SweetAlertDialog.PROGRESS_TYPE, null);
		deleteDialog.setTitleText("取消中");
		deleteDialog.show();
		// The row is not removed here; it leaves the list only when onFollowerRemove or
		// updateRemove is called.
		FollowerManager.instance.unfollow(tobeDeleteUser.uid, new FollowerManager.UnfollowCallBack() {
			
			@Override
			public void unfollowSuccess() {
				deleteDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				deleteDialog.setTitleText(" 取消关注成功").dismissDelay(2000);
			}
			
			@Override
			public void unfollowFailed() {
				deleteDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				deleteDialog.setTitleText(" 取消关注失败").dismissDelay(2000);
			}
		});
	}

	/** 关注用户成功 */
	@Override
	public void onFollowerAdd(int uid) {
		// 关注成功我关注联系人中添加相应uid
		if (!mUserDatas.contains(uid)) {
			// The contains check keeps uids unique; SETDATA is used so a first follow on an empty
			// list hides the tip and shows the list.
			mUserDatas.add(uid);

			mHandler.sendEmptyMessage(SETDATA);
		}
	}

	/** 用户取消关注成功 */
	@Override
	public void onFollowerRemove(int uid) {
		// 取消关注成功在相应联系人列表移除该uid
		if (mUserDatas.contains(uid)) {

			// Casting to Integer picks List.remove(Object), so uid 5 removes the element equal to
			// 5, not the element at index 5.
			mUserDatas.remove((Integer) uid);

			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	@Override
	public void onUserInfoUpdate(int id) {
		if (mUserDatas != null) {
			// Any user-info change redraws every row, whatever id changed.
			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	private void createShareDialog(final int chatUid) {
		UserInfo chatUserInfo = UserInfoManager.instance
				.getUserInfoById(chatUid, false);
		// If no UserInfo is found for the uid, no dialog appears and the tap does nothing.
		if (chatUserInfo != null) {

			String url = UpLoadingUtils.getSmallPicUrlFromType(
					chatUserInfo.uid, chatUserInfo.icon, UpLoadingUtils.HEAD);
			SweetAlertDialog sDialog = new SweetAlertDialog(mAct,
					SweetAlertDialog.CUSTOM_IMAGE_TYPE, null);
			sDialog.setTitleText("分享到  " + chatUserInfo.nickname)
					.setContentText(chatUserInfo.nickname)
					.setContentText2("帐号:" + chatUid).setConfirmText("好的")
					.setCancelText("取消").showCancelButton(true)
					.setCustomImage(url)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							Intent intent = new Intent(mAct,ChatActivity.class);
							// The extras depend on the from type: order id for 65297, 65298 and
							// 65300; share id and group flag for 65299; url, title, content and
							// picture for 65303.
							if (mFromType == 65297
									|| mFromType == 65298
									|| mFromType == 65300) {
								intent.putExtra("id", mOrderId);
							}else if(mFromType == 65299) {
								intent.putExtra("share_id", mShareId);
								intent.putExtra("is_group", isGroup);
							}else if(mFromType == 65303) {
								intent.putExtra("url", mTargelUrl);
								intent.putExtra("title", title);
								intent.putExtra("content", content);
								intent.putExtra("picUrl", picUrl);
							}
							intent.putExtra("chatUid", chatUid);
							intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
							intent.putExtra("from_type", mFromType);
							// An open ChatActivity is backed out before the new chat starts, and
							// then this host activity is closed too.
							if(ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.onBackPressed();
							}
							startActivity(intent);
							mAct.onBackPressed();
						}
					})
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the registrations in onActivityCreated so the managers stop calling a destroyed
		// fragment.
		UserInfoManager.instance.removeUpdateCallBack(this);
		FollowerManager.instance.removeCallBack(this);
		FollowerManager.instance.removeUpdateMyCareCallBack();
	}

	/**
	 * 删除联系人成功
	 */
	@Override
	public void updateRemove(int uid) {

		if (mUserDatas.contains(uid)) {

			mUserDatas.remove((Integer) uid);
		}
		// Posts REFRESH even when the uid was not in the list.
		mHandler.sendEmptyMessage(REFRESH);
	}

	

}
