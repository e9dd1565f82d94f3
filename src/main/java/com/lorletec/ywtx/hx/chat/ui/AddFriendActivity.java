/*
 * Lets the user look up another user by numeric id, open that user's profile, and send them a
 * friend request. A search sends a base-info request over the socket. The reply is saved as a
 * temporary record and passed to mHandler as message 6, which records the found id in
 * toAddUsername and opens the profile page. The add button relies on that stored id: a background
 * thread checks it against the user's own id and the existing contacts, sends the chat-service
 * request, mirrors it to the server, and reports the result through the progress dialog on the UI
 * thread.
 */
package com.lorletec.ywtx.hx.chat.ui;

import java.util.List;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.command.LoginCommand;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.lorletec.ywtx.hx.chat.db.YouwoUserDao;
import com.lorletec.ywtx.hx.chat.entity.YouwoUserTemp;
import com.lorletec.ywtx.hx.chat.myview.ninepic.CircularImageView;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import domian.ClientAddFriendReq;
import domian.ClientAddFriendResp;
import domian.ClientBaseInfoListReq;
import domian.ClientBaseInfoListResp;

import procotol.BaseData;

import socket.NetEngine;

@ContentView(R.layout.activity_add_contact)
public class AddFriendActivity extends TAActivity implements
		WDProgressDialog.OnDialogDismissListener {
	// 好友列表入口
	@ViewInject(R.id.rl_friends)
	private RelativeLayout rl_friends;

	// 我的群入口
	@ViewInject(R.id.rl_groups)
	private RelativeLayout rl_groups;

	// 自己的环信账号
	@ViewInject(R.id.tv_youwo_number)
	private TextView tv_youwo_number;

	// 朋友个数
	@ViewInject(R.id.tv_friends_num)
	private TextView tv_friends_num;

	// 群的个数
	@ViewInject(R.id.tv_group_num)
	private TextView tv_group_num;

	// 搜索好友的Id
	@ViewInject(R.id.et_search)
	private EditText et_search;

	// 删除键
	@ViewInject(R.id.ib_delete)
	private ImageButton ib_delete;

	// 寻找到的用户的布局
	@ViewInject(R.id.ll_user)
	private LinearLayout ll_user;

	// 搜索好友的图标
	@ViewInject(R.id.iv_friend)
	private CircularImageView iv_friend;

	// 找到用户的名字
	@ViewInject(R.id.name)
	private TextView name;

	// 已加入的群聊的图标
	@ViewInject(R.id.iv_joined_group)
	private CircularImageView iv_joined_group;

	/**
	 * Created on the first add click and reused for later clicks, so only one progress dialog
	 * exists per activity.
	 */
	private WDProgressDialog addContactDialog = null;
	private InputMethodManager inputMethodManager;
	/**
	 * Written only by mHandler case 6 after a successful search, and read by the add thread, so an
	 * add uses the most recent search result.
	 */
	private String toAddUsername;
	/**
	 * Created in initData and written by the search callback, which saves one temporary record per
	 * successful lookup.
	 */
	private YouwoUserDao tempDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		//初始化自己的账号
		tv_youwo_number
				.setText(MyApplication.instance.getHXUsername() + "");

		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		
		//数据库 操作类    每次点击搜索暂时性的存 用户好友数据表
		tempDao = new YouwoUserDao(this);
		// 设置我的好友个数
		int contactNum = 0;
		// If the contact list cannot be read, the stack trace is printed and the friend count
		// shows 0.
		try {
			contactNum = EMContactManager.getInstance().getContactUserNames()
					.size();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}

		tv_friends_num.setText(contactNum + "");

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete button is shown only while the field has text, and emptying the field
				// also hides any previous search result.
				if (s.length() > 0) {
					ib_delete.setVisibility(View.VISIBLE);
				} else {
					ib_delete.setVisibility(View.GONE);
					if (ll_user.getVisibility() == View.VISIBLE) {
						
						ll_user.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 设置搜索好友的圆形图标
		iv_friend.setImageBitmaps(Tools.getOneRoundBitmaps(this,
				R.drawable.add_search_friend_icon));
		// 设置已加入群的圆形图标
		iv_joined_group.setImageBitmaps(Tools.getOneRoundBitmaps(this,
				R.drawable.add_friend_joined_group));

	}

	@OnClick(R.id.ib_delete)
	public void DeleteClick(View v) {
		// 清空搜索栏，并隐藏删除键
		ib_delete.setVisibility(View.GONE);
		// Clearing the text also fires the watcher with length 0, which hides the delete button
		// and the result; the next line hides the result explicitly as well.
		et_search.setText("");
		ll_user.setVisibility(View.GONE);
	}

	@OnClick(R.id.bt_add)
	public void AddContactClick(View view) {

		if (addContactDialog == null) {
			addContactDialog = WDProgressDialog.getProgress(AddFriendActivity.this,
					"添加好友中....", this);
		}
		// The show step is skipped if the dialog is already open, so a repeated tap does not show
		// it twice.
		if (!addContactDialog.isShowing()) {
			addContactDialog.show();
		}
		// initData filled this view with the user's own id as text, so it can be compared directly
		// with the string id stored in toAddUsername.
		final String myYouwo = tv_youwo_number.getText().toString();

		// The contact checks and addContact run on this worker thread, and every dialog update is
		// posted back through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				// For example, if the user's own id is 1001 and the search found 1001, an error is
				// shown and no request is sent.
				if (myYouwo.equals(toAddUsername)) {
					runOnUiThread(new Runnable() {
						public void run() {
							addContactDialog.dismissWithError("不能添加自己为好友", 2000);
						}
					});
					return;
				}
				try {
					List<String> hxContactNames = EMContactManager
							.getInstance().getContactUserNames();
					// If the found id is already a contact, only an error is shown and neither
					// request is sent.
					if (hxContactNames.contains(toAddUsername)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addContactDialog.dismissWithError("已经存在好友关系", 2000);
							}
						});
					} else {

						// The user's own nickname bytes, decoded with the platform default
						// charset, go along as the request message.
						EMContactManager.getInstance().addContact(
								toAddUsername,
								new String(
										LoginCommand.loginUserBaseInfo.nickName));

						long uid = MyApplication.instance.getHXUsername();
						try {
							// If the target id is not numeric, the server copy is skipped and only
							// a stack trace is printed; the success message below is still shown.
							long Youwo_username = Long.parseLong(toAddUsername);
							NetEngine.getInstance().send(
									ClientAddFriendReq
											.getPck(uid, Youwo_username),
									ClientAddFriendResp.CMD_ID,
									new NetEngine.BaseDataSocketRecvCallBack() {

										@Override
										public void onSocketRecv(BaseData data) {

											ClientAddFriendResp res = (ClientAddFriendResp) data;
											// A zero result is only logged, and a timeout is
											// ignored, so the server copy never affects what the
											// user sees.
											if (res.result == 0) {
												Log.d("Meassage", "-------------->>>>服务器添加好友备份");
											}
										}

										@Override
										public void onTimeOut() {

										}
									}, true);
						} catch (NumberFormatException e) {

							e.printStackTrace();
						}

						// 环信提示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// This runs right after the socket send is queued, not after the
								// server replies.
								addContactDialog.dismissWithSuccess("发送请求成功,等待对方验证",
										2000);
							}
						});
					}

				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							addContactDialog.dismissWithError(
									"添加好友错误:" + e.getMessage(), 2000);
						}
					});
				}
			}
		}).start();
	}

	@OnClick(R.id.bt_search)
	public void SearchClick(View v) {
		// 获得要搜索的Uid，trim函数是去空格
		final String Friend_id = et_search.getText().toString().trim();
		// An empty field or the user's own id is rejected with a toast before any network call.
		if (TextUtils.isEmpty(Friend_id)) {
			//判空提示
			T.showShort(this, "请输入要添加好友的Uid");
		} else if (Friend_id.equals(MyApplication.instance.getHXUsername() + "")) {
			//判断是否是自己
			T.showShort(this, "不能添加自己为好友");
		} else {
			// The request takes a count and an array, here one id, so the count is 1.
			long[] uids = new long[1];
			try {
				uids[0] = Long.parseLong(Friend_id);
				//查询用户基本信息
				NetEngine.getInstance().send(
						ClientBaseInfoListReq.getPck(uids.length, uids),
						ClientBaseInfoListResp.CMD_ID,
						new NetEngine.BaseDataSocketRecvCallBack() {
							@Override
							public void onSocketRecv(BaseData data) {
								ClientBaseInfoListResp res = (ClientBaseInfoListResp) data;
								// A reply counts as found only when result is 0 and at least one
								// info entry came back; only the first entry is used.
								if (res.result == 0 && res.userInfoCount > 0) {
	
									Message msg = Message.obtain();
									msg.what = 6;
									msg.obj = res.userInfos[0];
									String nickName = new String(
											res.userInfos[0].nickName);
									// 保存到数据库作为临时朋友信息
									YouwoUserTemp userTemp = new YouwoUserTemp();
									// Numeric fields are stored as strings; gender is passed
									// through unchanged.
									userTemp.setUid(res.userInfos[0].uid + "");
									userTemp.setNickName(nickName);
									userTemp.setPortrait(res.userInfos[0].portrait
											+ "");
									userTemp.setBirthday(res.userInfos[0].birthday
											+ "");
									userTemp.setGender(res.userInfos[0].gender);
									// The temporary record is saved before the message is posted,
									// so it exists by the time the profile page opens.
									tempDao.saveTemp(userTemp);
	
									mHandler.sendMessage(msg);
								} else {
									// Message 7 covers both a non-zero result and an empty list.
									mHandler.sendEmptyMessage(7);
								}
							}
	
							@Override
							public void onTimeOut() {
	
							}
						}, true);
			} catch (NumberFormatException e) {
				// Input that is not a number, such as "abc", only shows this toast, and nothing is
				// sent.
				T.showShort(this, "输入的UId不对");
			}

		}
	}

	@OnClick(R.id.rl_friends)
	public void FriendsClick(View v) {
		
		doActivity(R.string.ContactActivity);
	}

	@OnClick(R.id.rl_groups)
	public void GroupsClick(View v) {
		doActivity(R.string.GroupsActivity);
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread.
	 * Message 6 carries a UserBaseInfo, and message 7 means not found.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 这个是查找到好友了
			case 6:
				// 设置找到的好友相关信息
				UserBaseInfo user = (UserBaseInfo) msg.obj;
				// This is the only place the add target is set.
				toAddUsername = user.uid + "";
				ll_user.setVisibility(View.VISIBLE);
				byte[] nicks = user.nickName;

				name.setText(new String(nicks));
				T.showShort(AddFriendActivity.this, "搜索成功");
				// 这是用于关闭键盘的
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// 跳转到好友详情页面
				Bundle bundle = new Bundle();
				// The profile page receives the found uid, an orderid of 0 and a type of 1.
				bundle.putLong("userId", user.uid);
				bundle.putLong("orderid", 0);
				bundle.putInt("type", 1);
				doActivity(R.string.PersonInfoActivity, bundle);
				break;
			// 没有找到 ，弹出提示
			case 7:
				T.showShort(AddFriendActivity.this, "没有您要添加的账号");
				break;

			default:
				break;
			}
		}
	};

	@OnClick(R.id.head_backimage)
	public void BackClick(View v) {
		back();
	}

	/**
	 * The activity is registered as the dialog's dismiss listener but takes no action when the
	 * dialog closes.
	 */
	@Override
	public void onDialogDismiss() {
		
	}

}
