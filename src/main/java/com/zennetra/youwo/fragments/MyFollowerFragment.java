/*
 * Shows the fan list held by FollowerManager as user ids and routes a tap according to mFromType.
 * Depending on that value, a tap returns the id as a result, asks for confirmation before sharing
 * into a chat, opens a chat carrying a shared image, or opens the profile. initView builds the
 * adapter and posts GETDATA_SUCCESS, which reads the list from FollowerManager. Callbacks from
 * UserInfoManager and FollowerManager post REFRESH, which rebinds the adapter or shows the empty
 * tip. onActivityCreated registers these callbacks and onDestroy removes them.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.adapter.YouwoContactAdapter;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我的粉丝列表界面
 */

public class MyFollowerFragment extends Fragment implements
		UserInfoManager.UpdataUserInfoCallBack, View.OnClickListener,
		FollowerManager.UpdateFollowerCallBack,
		FollowerManager.UpdateMyFansCallBack {

	private final static int REFRESH = 0;
	private final static int SETDATA = 1;
	private final static int GETDATA_SUCCESS = 2;
	private final static int GETDATA_FAILED = 3;

	@ViewInject(R.id.list)
	private ZrcListView list;
	@ViewInject(R.id.empty_tips)
	private TextView empty_tips;

	private List<Integer> mUserDatas = new ArrayList<Integer>();
	private YouwoContactAdapter mAdapter;
	private TAActivity mAct;
	private int mFromType;

	/**
	 * Messages that arrive after the fragment has lost its activity are dropped by the getActivity
	 * check, so views and getString are not touched then.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (getActivity() != null) {
				switch (msg.what) {
				case REFRESH:
					if (mUserDatas.size() > 0) {
						empty_tips.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						mAdapter.refreshData(mUserDatas);
					} else {
						empty_tips.setVisibility(View.VISIBLE);
						empty_tips.setText(getString(R.string.no_follower));
						list.setVisibility(View.GONE);

					}

					break;

				case SETDATA:
					mAdapter.refreshData(mUserDatas);
					break;

				case GETDATA_SUCCESS:
					// From here on, mUserDatas is the list FollowerManager returned rather than
					// the one the adapter was built with; refreshData hands it to the adapter, and
					// later add and remove callbacks edit this list.
					mUserDatas = FollowerManager.instance.getFansList();
					// An empty list only shows the tip, and the adapter keeps whatever it had
					// before.
					if (mUserDatas.size() == 0) {
						empty_tips.setVisibility(View.VISIBLE);
						empty_tips.setText(getString(R.string.no_follower));
						list.setVisibility(View.GONE);

					} else {
						mAdapter.refreshData(mUserDatas);
					}
					break;

				case GETDATA_FAILED:
					if (mUserDatas.size() == 0) {
						empty_tips.setVisibility(View.VISIBLE);
						empty_tips.setText(getString(R.string.no_follower));
						list.setVisibility(View.GONE);

					} else {
						mAdapter.refreshData(mUserDatas);
					}

					break;

				}
			}

			return false;
		}
	});

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mAct = (TAActivity) activity;

	}

	/**
	 * Share payload read from the arguments; createShareDialog forwards a different subset of it
	 * to ChatActivity depending on mFromType.
	 */
	private long mOrderId;
	private String mShareId;
	private boolean isGroup;
	private String mTargelUrl;
	private String title;
	private String content;
	private String picUrl;
	private Uri uri;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_follower, null);
		ViewUtils.injectView(this, view);
		Bundle bundle = getArguments();

		// Without arguments, mFromType stays 0 and a tap opens the profile screen.
		if (null != bundle) {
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

		// Callbacks are registered only here, once the injected views exist, because each of them
		// posts REFRESH, which touches empty_tips and list.
		empty_tips.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		UserInfoManager.instance.addUpdateCallBack(this);
		FollowerManager.instance.addCallBack(this);
		FollowerManager.instance.setUpdateMyFansCallBack(this);
		initView();
	}

	private void initView() {

		mAdapter = new YouwoContactAdapter(mAct, mUserDatas,
				R.layout.contact_list_item, this);
		final SimpleHeader header = new SimpleHeader(mAct);
		header.setCircleColor(getResources().getColor(R.color.transparent));
		list.setHeadable(header);
		list.setAdapter(mAdapter);
		final SimpleFooter footer = new SimpleFooter(mAct);
		list.setFootable(footer);
		list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				// 65296 returns the tapped id with type 0 and closes the host. 65297 to 65300 and
				// 65303 show the share confirmation. 65304 opens a single chat carrying uri. Any
				// other value opens the profile.
				if (mFromType == 65296) {

					intent.putExtra("id",
							(Serializable) mAdapter.getItem(position));
					intent.putExtra("type", 0);

					mAct.setResult(Activity.RESULT_OK, intent);
					mAct.onBackPressed();
				}
				else if (mFromType == 65297
						|| mFromType == 65298
						|| mFromType == 65299
						|| mFromType == 65300
						|| mFromType == 65303) {
					createShareDialog((Integer) mAdapter.getItem(position));
				} else if (mFromType == 65304) {
					intent.setClass(mAct, ChatActivity.class);
					intent.putExtra("shareImage",uri);
					intent.putExtra("chatUid",
							(Serializable) mAdapter.getItem(position));
					intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
					startActivity(intent);
				} else {
					intent.setClass(mAct, PersonInfoActivity.class);
					intent.putExtra("showUID",
							(Serializable) mAdapter.getItem(position));
					startActivity(intent);
				}
			}
		});

		loadContactData();
	}

	/**
	 * Nothing is fetched here; posting GETDATA_SUCCESS makes the handler read the list
	 * FollowerManager already holds.
	 */
	private void loadContactData() {
		mHandler.sendEmptyMessage(GETDATA_SUCCESS);
	}

	/**
	 * Any user info change rebinds the whole list so that names and icons redraw.
	 */
	@Override
	public void onUserInfoUpdate(int uid) {
		if (mUserDatas != null) {
			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserInfoManager.instance.removeUpdateCallBack(this);
		FollowerManager.instance.removeCallBack(this);
		FollowerManager.instance.removeUpdateMyFansCallBack();
	}

	@Override
	public void onClick(View v) {

	}

	private void createShareDialog(final int chatUid) {

		UserInfo chatUserInfo = UserInfoManager.instance.getUserInfoById(
				chatUid, false);

		// If no user info is returned for chatUid, no dialog is shown and the tap does nothing.
		if (chatUserInfo != null) {
			String url = UpLoadingUtils.getSmallPicUrlFromType(chatUserInfo.uid,
					chatUserInfo.icon, UpLoadingUtils.HEAD);

			new SweetAlertDialog(mAct, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null)
					.setTitleText("分享到  " + chatUserInfo.nickname)
					.setContentText(chatUserInfo.nickname)
					.setContentText2("帐号:" + chatUid)
					.setConfirmText("好的").setCancelText("取消")
					.showCancelButton(true).setCustomImage(url)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							Intent intent = new Intent(mAct, ChatActivity.class);
							// 65297, 65298 and 65300 pass the order id; 65299 passes the share id
							// and group flag; 65303 passes the link, title, content and picture.
							// Every type also passes chatUid, chatType and from_type.
							if (mFromType == 65297
									|| mFromType == 65298
									|| mFromType == 65300) {
								intent.putExtra("id", mOrderId);
							} else if (mFromType == 65299) {
								intent.putExtra("share_id", mShareId);
								intent.putExtra("is_group", isGroup);
							}
							else if(mFromType == 65303){
								intent.putExtra("url", mTargelUrl);
								intent.putExtra("title", title);
								intent.putExtra("content", content);
								intent.putExtra("picUrl", picUrl);
							}
							intent.putExtra("chatUid", chatUid);
							intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
							intent.putExtra("from_type",
									mFromType);

							// Any chat screen that is already open is backed out before the new
							// one starts for the chosen user.
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.onBackPressed();
							}

							startActivity(intent);

							// Closes this picker once the chat has been started.
							mAct.onBackPressed();
						}
					}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					}).show();

		}

	}

	@Override
	public void onFollowerAdd(int uid) {
		// Only a change in membership triggers a rebind; this callback does not edit mUserDatas
		// itself.
		if (!mUserDatas.contains(uid)) {
			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	@Override
	public void onFollowerRemove(int uid) {

		if (mUserDatas.contains(uid)) {
			mHandler.sendEmptyMessage(REFRESH);
		}
	}

	@Override
	public void updateRemove(int uid) {
		if (mUserDatas.contains(uid)) {
			// Boxing makes this remove by value, not by position. With the list [5, 9] and uid 9,
			// remove(int) would try index 9 and throw.
			mUserDatas.remove(new Integer(uid));
		}
		mHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	public void updateAdd(int uid) {
		// The contains check keeps duplicates out, and REFRESH is posted whether or not the id was
		// added.
		if (!mUserDatas.contains(uid)) {
			mUserDatas.add(uid);
		}
		mHandler.sendEmptyMessage(REFRESH);
	}

}
