/*
 * Shows an incoming friend or group-join request and lets the user accept it. processData must
 * have stored the sender id in mFrom before onCreate, because onCreate parses it as a uid to load
 * the round avatar and request base info via GetUserBaseInfoCommand. The reply comes back through
 * mHandler as code 17 (fill nickname, age and gender) or code 18 (log). Accepting runs on a worker
 * thread: a group request goes to the chat SDK's group manager, while a personal one accepts the
 * invitation, sends a greeting and reports the friendship over the socket engine. The UI thread
 * then marks the stored invite AGREED, and code 1 broadcasts "com.youwo.add.suc" and closes the
 * screen.
 */
package com.zennetra.youwo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.lorletec.ywtx.hx.chat.entity.InviteMessage;
import com.lorletec.ywtx.hx.chat.myview.ninepic.CircularImageView;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.StringToLongUtil;

import domian.ClientAddFriendReq;
import domian.ClientAddFriendResp;

import java.text.ParseException;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

/**
 * 好友申请验证页面
 */
@ContentView(R.layout.show_add_warning)
public class ShowAddFriendWarningDialog extends TAActivity implements
		WDProgressDialog.OnDialogDismissListener {

	@ViewInject(R.id.iv_headimage)
	private CircularImageView ci_head_iamge;// 头像
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;// 性别
	@ViewInject(R.id.tv_age)
	private TextView tv_age;// 年龄
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;// 昵称

	private String mFrom;
	// 邀请消息数据库
	private InviteMessgeDao mInviteMessgeDao;
	private RoundImageLoader mRoundImageLoader;
	/**
	 * Row key of the stored invite; AgreeClick uses it to update that row's status.
	 */
	private int msgId = 0;
	/**
	 * Chooses the accept path: true uses acceptApplication with mGroupId, false uses the
	 * personal-invitation path.
	 */
	private boolean isGroup = false;
	// 群聊申请所在的群组id
	private String mGroupId;
	// 是否添加成功
	private boolean isAddSucc = false;

	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle bundle = (Bundle) response.getData();
		if (bundle != null) {
			mFrom = bundle.getString("from");
			bundle.getString("reason");
			isGroup = bundle.getBoolean("isGroup");
			mGroupId = bundle.getString("groupId");
			msgId = bundle.getInt("msgId");
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Code 17 carries the UserBaseInfo from onCreate's listener, 18 marks that lookup's
			// failure, and 1 is sent after the invite row is marked agreed.
			case 17:
				UserBaseInfo resp = (UserBaseInfo) msg.obj;
				// Any exception thrown while filling the views is swallowed, so partly filled
				// fields may remain.
				try {
					showUserInfo(resp);
				} catch (Exception e) {
				}
				break;
			case 18:
				Log.v("show add----->>", "加载用户数据失败");
				break;
			case 1:
				Intent intent = new Intent("com.youwo.add.suc");
				sendBroadcast(intent);
				back();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Filled by showUserInfo and copied into the greeting's attributes; if accept is tapped before
	 * the info arrives, the greeting carries -1 and an empty nickname.
	 */
	private int toGender = -1;
	private String toNickname = "";

	/**
	 * 展示用户信息
	 * 
	 * @param resp
	 */
	protected void showUserInfo(UserBaseInfo resp) {
		// 展示用户数据
		String birthDay = resp.birthday + "";
		// Age errors are caught here on their own, so nickname and gender are still shown when the
		// birthday cannot be parsed.
		try {
			long age = getCurrentAgeByBirthdate(birthDay);
			tv_age.setText(age + "岁");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 昵称
		String nickname = new String(resp.nickName);
		tv_nickname.setText(nickname);
		// 性别
		if (resp.gender == 2) {// 女
			iv_sex.setImageResource(R.drawable.sex_type_female);
			// Gender 2 gets the female icon and a red age text; every other value falls to the
			// male icon and blue.
			tv_age.setTextColor(Color.parseColor("#D00027"));
		} else {// 默认是男的
			iv_sex.setImageResource(R.drawable.sex_type_male);
			tv_age.setTextColor(Color.parseColor("#0067D0"));
		}
		toGender = resp.gender;
		toNickname = new String(resp.nickName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInviteMessgeDao = new InviteMessgeDao(this);// 消息数据保存

		mRoundImageLoader = RoundImageLoader.getInstance(3, ImageDownloader.Type.LIFO);
		// 根据url加载头像
		long uid = Long.parseLong(mFrom);
		String path = UpLoadingUtils.getHeadUrl(uid);
		mRoundImageLoader.loadImage(path, ci_head_iamge, true);
		// 加载用户基本数据
		TARequest request = new TARequest();
		// A one-element request; onSuccess reads the matching reply at index 0.
		UserAccountReq[] data = new UserAccountReq[] { new UserAccountReq(uid,
				false) };
		request.setData(data);
		MyApplication.instance.doCommand(
				getString(R.string.GetUserBaseInfoCommand), request,
				new TAIResponseListener() {

					@Override
					public void onSuccess(TAResponse response) {
						UserBaseInfo[] uups = (UserBaseInfo[]) response
								.getData();
						UserBaseInfo resp = uups[0];
						Message msg = Message.obtain();
						msg.what = 17;
						msg.obj = resp;
						mHandler.sendMessage(msg);
					}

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
					public void onFailure(TAResponse response) {
						mHandler.sendEmptyMessage(18);
					}
				}, false, false);
	}

	@OnClick(R.id.iv_close)
	public void CloseClick(View view) {
		back();
	}

	public void onBackPressed() {
		back();
	}

	@OnClick(R.id.tv_pass)
	public void AgreeClick(View view) {
		// The SDK and socket calls run on a worker thread; view and database work is sent back
		// through runOnUiThread and mHandler.
		new Thread(new Runnable() {
			public void run() {

				try {
					// 如果是群聊，调用接受群聊邀请方法
					if (isGroup) {
						EMGroupManager.getInstance().acceptApplication(mFrom,
								mGroupId);
					} else {
						EMChatManager.getInstance().acceptInvitation(mFrom);
						//发文字激活对方聊天框
						sendTextMsg("我通过了你的好友验证，我们可以开始聊天了", mFrom);
						
						// The friendship is also reported to the socket server. A non-numeric
						// mFrom only skips this report, because the NumberFormatException is
						// caught right here and the accept continues.
						long uid = MyApplication.instance.getHXUsername();
						try {
							long friendUid = Long.parseLong(mFrom);
							NetEngine.getInstance().send(
									ClientAddFriendReq.getPck(uid, friendUid),
									ClientAddFriendResp.CMD_ID,
									new NetEngine.BaseDataSocketRecvCallBack() {

										@Override
										public void onSocketRecv(BaseData data) {
											ClientAddFriendResp res = (ClientAddFriendResp) data;
											// A result of 0 is only logged; other results and
											// timeouts are ignored and do not affect the accept.
											if (res.result == 0) {
												Log.d("Message",
														"-------------->>>>服务器添加好友备份");
											}
										}

										@Override
										public void onTimeOut() {
										}
									}, true);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// 更新db
					runOnUiThread(new Runnable() {
						// Runs on the UI thread after the accept calls return without throwing; it
						// sets isAddSucc before posting code 1.
						public void run() {
							InviteMessage msg = new InviteMessage();
							msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
							// 更新消息已同意状态
							ContentValues values = new ContentValues();
							// The status is stored as the enum's ordinal, so the column's meaning
							// depends on the declaration order of InviteMesageStatus.
							values.put("status", msg.getStatus().ordinal());
							mInviteMessgeDao.updateMessage(msgId, values);
							isAddSucc = true;
							mHandler.sendEmptyMessage(1);
						}
					});
					// 刷新好友列表
					List<String> usernames = EMContactManager.getInstance()
							.getContactUserNames();// 获取好友列表
					MyApplication.instance.setContactList(usernames);
					back();
					// 刷新群聊
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							// If the UI-thread update has already set isAddSucc, a later exception
							// (for example while refreshing contacts or groups) shows no failure
							// toast.
							if (!isAddSucc) {
								Toast.makeText(ShowAddFriendWarningDialog.this, "操作失败，请重试",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 发送文本消息
	 */
	private void sendTextMsg(String confirmMsg, String sendId) {
		// The message is added to the local conversation with this peer before sending, so it
		// appears in that chat.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(sendId);
		// 创建一条文本消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息为单聊
		message.setChatType(EMMessage.ChatType.Chat);
		// 设置昵称（此处的字段是自己在ext字段里自定义的，获取方式是一样的）
		String myNickname = new String(
				LoginCommand.loginUserBaseInfo.nickName);
		// Custom attributes carry the sender's nickname and gender, taken from the logged-in user,
		// and the peer's, taken from toNickname and toGender.
		message.setAttribute("nickname", myNickname);
		message.setAttribute("toNickname", toNickname);
		message.setAttribute("gender", LoginCommand.loginUserBaseInfo.gender);
		message.setAttribute("togender", toGender);
		// 添加文本消息
		TextMessageBody txtBody = new TextMessageBody(confirmMsg);
		message.addBody(txtBody);
		// 设置接收人
		message.setReceipt(sendId);
		// 添加消息到会话中
		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onError(int arg0, String arg1) {
			}

			public void onProgress(int arg0, String arg1) {
			}

			public void onSuccess() {
			}
		});
	}

	@Override
	public void onDialogDismiss() {
	}

	/***
	 * 这里是根据出生的时间获取该人用户的年龄
	 */
	private long getCurrentAgeByBirthdate(String resouceDate)
			throws ParseException {
		// resouceDate 格式如 20110822
		String birthdayStr = resouceDate;
		// The birthday is expected as yyyyMMdd digits, e.g. 20110822. A shorter string throws
		// StringIndexOutOfBoundsException, which the catch in showUserInfo stops.
		String year = birthdayStr.substring(0, 4);
		// For "20110822" the slices are "2011", "08" and "22", rebuilt as "2011-08-22" for the
		// yyyy-MM-dd parser.
		String month = birthdayStr.substring(4, 6);
		String day = birthdayStr.substring(6, 8);
		long brithdayTime = StringToLongUtil.stringToLong(year + "-" + month
				+ "-" + day, "yyyy-MM-dd");
		// 当前系统时间
		long newTime = System.currentTimeMillis();
		// Elapsed milliseconds are turned into whole days (86,400,000 ms each), then divided by
		// 365 and truncated. For example, 10,957 days is 30 years.
		long age = (newTime - brithdayTime) / (24 * 60 * 60 * 1000) / 365;
		return age;
	}

	// 查看对方详情页
	@OnClick(R.id.fl_headimage)
	public void HeadImageClick(View view) {
		Bundle bundle = new Bundle();
		// Opens the sender's profile, converting mFrom with Tools.getLong and passing type 2.
		bundle.putLong("userId", Tools.getLong(mFrom));
		bundle.putInt("type", 2);
		doActivity(R.string.PersonInfoActivity, bundle);
	}
}
