/*
 * Shows a group chat's settings screen: a list of member ids with a footer holding the group name,
 * a message-block checkbox, a pin-to-top checkbox and an exit button. mGroupId, read in
 * processData, must be set by the time onCreate runs, because the group is only requested when it
 * is non-empty. The loaded group reaches mHandler, which fills mData and sets the owner-only
 * controls. Rename, membership, block and exit actions run group SDK calls on worker threads and
 * post message codes back to mHandler, so list and view changes happen on the UI thread.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.GroupMemberSettingAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserInfo;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.dialog.ClearRecordDialog;
import com.zennetra.youwo.manager.UserManager;
import com.zennetra.youwo.view.MyListView2;
import com.zennetra.youwo.view.RoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import java.util.ArrayList;

/**
 * 群设置的界面
 * 
 *	
 */
@ContentView(R.layout.group_setting)
public class GroupSettingActivity extends TAActivity implements View.OnClickListener, UserManager.UpdateUserInfoCallBack {
	/**
	 * Holds the member rows; onCreate appends the settings footer to it.
	 */
	@ViewInject(R.id.gridView)
	private MyListView2 mGridView;

	private GroupMemberSettingAdapter mApdater = null;// 适配器
	/**
	 * Member id strings in display order; for the group owner the last two entries are the "添加"
	 * and "减少" entries, and the code that inserts members or builds names relies on that.
	 */
	private ArrayList<String> mData = new ArrayList<String>();// 数据集合
	/**
	 * Source list for paged loading; LOAD_MORE_START copies pageCount entries from it per step.
	 */
	private ArrayList<String> mTemps = new ArrayList<String>();
	private String mGroupId = "";
	/**
	 * Stays null until LOAD_GROUP_DATA_SUC arrives; groupNameClick checks for this, but the member
	 * handlers assume it is loaded.
	 */
	private EMGroup mGroup = null;
	/**
	 * These message codes are posted by worker threads and handled in mHandler, so each resulting
	 * view change runs on the UI thread.
	 */
	private final int LOAD_GROUP_DATA_SUC = 1;
	private final int LOAD_GROUP_MEMBER_DATA_SUC = 2;
	private final int ADD_MEMBER_SUC = 3;
	private final int SUBTRACT_MEMBER_SUC = 4;
	private final int CAN_NOT_DELETE = 20;
	private final int EXIT_AND_DELETE_GROUP_SUC = 5;
	private final int EXIT_GROUP_SUC = 7;
	private final int CHANGE_GROUP_NAME_SUC = 6;
	private final int LOAD_MORE_START = 8;

	/**
	 * A Handler built with no Looper binds to the thread that creates it, here the activity's main
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_GROUP_DATA_SUC:
				mGroup = (EMGroup) msg.obj;
				// The owner is found by comparing the owner id with the logged-in uid as a string;
				// the button label set here also decides which SDK call deleteAndExitGroup makes.
				if (mGroup.getOwner().equals(LoginCommand.loginUserBaseInfo.uid + ""))// 不能设置为群的接收消息
				{
					cb_no_trouble.setClickable(false);
					btn_delete_and_exist_group.setText("删除并退出");
				} else {
					btn_delete_and_exist_group.setText("退出");
				}
				cb_no_trouble.setChecked(mGroup.isMsgBlocked());
				// A name with two or more "、"-separated parts, such as "甲、乙", shows as "没有群名字";
				// memberClick builds names of this form by joining nicknames.
				if (mGroup.getGroupName().contains("、")) {
					String[] temp = mGroup.getGroupName().split("、");
					if (temp.length >= 2)
						tv_group_name.setText("没有群名字");
					else
						tv_group_name.setText(mGroup.getGroupName());
				} else
					tv_group_name.setText(mGroup.getGroupName());

				// TextUtils.isDigitsOnly returns true for an empty string, so the separate empty
				// check is needed; ids equal to "0" and ids in UserManager's error map are also
				// skipped.
				for (String memberid : mGroup.getMembers()) {
					if (TextUtils.isDigitsOnly(memberid) && !TextUtils.isEmpty(memberid)
							&& !memberid.equals("0") && !UserManager.instance.getError().containsKey(Tools.getLong(memberid))) {
						mData.add(memberid);// 加载成员ID
					}
				}
				// The add and remove entries are appended after all members so they stay last.
				if (mGroup.getOwner().equals(LoginCommand.loginUserBaseInfo.uid + "")) {
					mData.add("添加");
					mData.add("减少");
				}
				mApdater.refreshData(mData);// 重新刷新数据
				break;
			case LOAD_GROUP_MEMBER_DATA_SUC:
				mApdater.refreshData(mData);
				break;
			case ADD_MEMBER_SUC:
				mApdater.refreshData();

				break;

			case SUBTRACT_MEMBER_SUC:
				// remove(Object) drops the first entry equal to the id that the worker carried in
				// msg.obj.
				mData.remove(msg.obj);
				mApdater.refreshData();

				break;
			case CAN_NOT_DELETE:
				T.showShort(MyApplication.instance, "亲,不能再删了");
				break;
			case EXIT_AND_DELETE_GROUP_SUC:
				btn_delete_and_exist_group.setEnabled(true);
				T.showShort(MyApplication.instance, "删除并退出群聊成功");
				back();
				break;

			case EXIT_GROUP_SUC:
				btn_delete_and_exist_group.setEnabled(true);
				T.showShort(MyApplication.instance, "退出群聊成功");
				back();
				break;
			case CHANGE_GROUP_NAME_SUC:
				String gName = (String) msg.obj;
				tv_group_name.setText(gName);
				break;
			// Example: with 450 entries in mTemps and pageCount 200, the steps copy 0–200, 200–400
			// and then 400–450, and each step reschedules itself one second later while
			// currentPage < allPage.
			case LOAD_MORE_START:
				int end = 0;
				if (mTemps.size() < (currentPage + 1) * pageCount)
					end = mTemps.size();
				else
					end = (currentPage + 1) * pageCount;
				mData.addAll(mTemps.subList(currentPage * pageCount, end));
				currentPage++;

				mApdater.refreshData(mData);// 重新刷新数据

				if (currentPage < allPage)
					mHandler.sendEmptyMessageDelayed(LOAD_MORE_START, 1000);

				break;
			default:
				break;
			}
		}
	};

	private int pageCount = 200;// 每页的大小
	private int currentPage = 0;// 当前页
	private int allPage = 0;// 全部的页数
	/**
	 * Their nicknames are set in processData to the same labels used for the add and remove
	 * entries in mData.
	 */
	private UserInfo addBean = new UserInfo();
	private TextView tv_group_name;
	private CheckBox cb_no_trouble;
	private UserInfo deleteBean = new UserInfo();
	/**
	 * Passed to the adapter's setLoadImage on every user-info update.
	 */
	private boolean canReresh = true;// 滚动加载
	private CheckBox cb_top_chat;
	private Button btn_delete_and_exist_group;
	/**
	 * One dialog serves both clearing records and renaming; isEditGroupName tells btn_yes which
	 * action to perform.
	 */
	private ClearRecordDialog deleteDialog = null;
	private boolean isEditGroupName = false;

	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle bundle = (Bundle) response.getData();
		addBean.setNickname("添加");
		deleteBean.setNickname("减少");
		if (bundle != null) {
			// A missing bundle leaves mGroupId empty, so onCreate skips loading the group.
			mGroupId = bundle.getString("groupId");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The footer is not part of the activity layout, so it is inflated and injected on its own
		// and its views are looked up by hand.
		View footView = LayoutInflater.from(this).inflate(R.layout.group_setting_foot_layout, null);
		ViewUtils.inject(footView);
		tv_group_name = (TextView) footView.findViewById(R.id.tv_group_name);
		cb_no_trouble = (CheckBox) footView.findViewById(R.id.cb_no_trouble);

		cb_no_trouble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

				// Blocking and unblocking run off the UI thread; a failure is only printed, and
				// the checkbox keeps its new state.
				new Thread(new Runnable() {
					public void run() {
						try {
							if (isChecked) {
								EMGroupManager.getInstance().blockGroupMessage(mGroupId);
							} else {
								EMGroupManager.getInstance().unblockGroupMessage(mGroupId);
							}
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

		});
		cb_top_chat = (CheckBox) footView.findViewById(R.id.cb_top_chat);
		cb_top_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Only one id is stored under topUsername, so pinning this group replaces any
					// other pinned id, and unchecking clears the stored id whatever it was.
					MyApplication.instance.getCurrentConfig().setString(R.string.topUsername, mGroupId);
				} else {
					MyApplication.instance.getCurrentConfig().setString(R.string.topUsername, "");
				}
			}
		});

		btn_delete_and_exist_group = (Button) footView.findViewById(R.id.btn_delete_and_exist_group);

		mGridView.addFooterView(footView);



		mApdater = new GroupMemberSettingAdapter(MyApplication.instance, mData, R.layout.four_listview_item_layout, this);
		mGridView.setAdapter(mApdater);

		// With no id, the list stays empty and no user-info callback is registered.
		if (!TextUtils.isEmpty(mGroupId)) {
			TARequest req = new TARequest();
			req.setData(mGroupId);
			MyApplication.instance.doCommand(getString(R.string.GetGroupCommand), req, new TAIResponseListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(TAResponse response) {
					// The group is handed to mHandler so that the list is filled on the UI thread;
					// a null result or a failure leaves the screen unloaded.
					EMGroup group = (EMGroup) response.getData();
					if (group != null) {
						Message msg = Message.obtain();
						msg.what = LOAD_GROUP_DATA_SUC;
						msg.obj = group;
						mHandler.sendMessage(msg);

					}
				}

				@Override
				public void onRuning(TAResponse response) {

				}

				@Override
				public void onFailure(TAResponse response) {

				}

				@Override
				public void onFinish() {

				}
			}, false, false);
			// Registered here and removed in onDestroy.
			UserManager.instance.addUpdateCallBack(this);//动态加载
		}

		String currentTop = MyApplication.instance.getCurrentConfig().getString(R.string.topUsername, "");
		// The box reflects whether this group is the stored pinned id.
		if (mGroupId.equals(currentTop)) {
			cb_top_chat.setChecked(true);
		} else {
			cb_top_chat.setChecked(false);
		}

	}

	@OnClick(R.id.title_back_tv)
	public void backClick(View v) {
		back();
	}

	public void noTroubleClick(CompoundButton v, boolean isChecked) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 成功添加联系人
		if (requestCode == 100 && data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<UserInfo> temps = (ArrayList<UserInfo>) data.getSerializableExtra("toAdds");

			addMemberToGroup(temps);
		}
	}

	private void addMemberToGroup(final ArrayList<UserInfo> temps) {

		// The owner adds users directly and updates the list, while any other member only sends
		// invitations and the list stays unchanged.
		if ((LoginCommand.userDetailBean.getUid() + "").equals(mGroup.getOwner())) {
			//group owner so I can use addUserToGroup
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String temps2[] = new String[temps.size()];
						for (int i = 0; i < temps.size(); i++) {
							temps2[i] = temps.get(i).getUid() + "";
						}
						EMGroupManager.getInstance().addUsersToGroup(mGroupId, temps2);//需异步处理,调用sdk
						// The adapter's list changes on the UI thread, where it is drawn.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for (String temp : temps2) {
									// Inserting at size − 2 keeps the two entries last: [a, b, 添加,
									// 减少] plus c becomes [a, b, c, 添加, 减少].
									mData.add(mData.size() - 2, temp);
								}
								mHandler.sendEmptyMessage(ADD_MEMBER_SUC);
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			//I am not the group owner,so I should use inviteUser Method
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String uids[] = new String[temps.size()];
						for (int i = 0; i < temps.size(); i++) {
							uids[i] = temps.get(i).getUid() + "";
						}
						// Invitations go out with an empty reason, and no UI message follows.
						EMGroupManager.getInstance().inviteUser(mGroupId, uids, "");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * 删除或者退出群聊
	 * 
	 * @param v
	 */
	public void deleteAndExitGroup(View v) {
		// The label is empty until the group has loaded, so taps before then do nothing.
		if (TextUtils.isEmpty(btn_delete_and_exist_group.getText()))// 没有加载到返回
			return;

		// Disabling the button blocks repeated taps; only the two success messages enable it
		// again.
		btn_delete_and_exist_group.setEnabled(false);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The label set in LOAD_GROUP_DATA_SUC picks plain exit or exit-and-delete.
				if (btn_delete_and_exist_group.getText().equals("退出")) {
					try {
						EMGroupManager.getInstance().exitFromGroup(mGroupId);
						mHandler.sendEmptyMessage(EXIT_GROUP_SUC);

					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				} else {
					try {
						EMGroupManager.getInstance().exitAndDeleteGroup(mGroupId);
						mHandler.sendEmptyMessage(EXIT_AND_DELETE_GROUP_SUC);

					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void clearRecordClick(View v) {
		// Marks the shared dialog's confirm button as clearing records, not renaming.
		isEditGroupName = false;
		deleteDialog = new ClearRecordDialog(this, this, isEditGroupName);
		deleteDialog.show();
	}

	public void groupNameClick(View v) {
		// Renaming is allowed only for the owner and only after the group has loaded.
		if (mGroup == null || !(LoginCommand.userDetailBean.getUid() + "").equals(mGroup.getOwner()))
			return;

		isEditGroupName = true;
		deleteDialog = new ClearRecordDialog(this, this, true);
		deleteDialog.show();
	}

	private void sendMsgBroadCast() {
		// Sent after the conversation is cleared so that receivers of this action can react to the
		// change in messages.
		Intent intent = new Intent("com.youwo.send.hx.msg");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each row holds up to four member cells; each cell's tag is its position in mData.
		case R.id.ll_group_member:// 群成员
			if (v instanceof View) {
				RoundedImageView riv = (RoundedImageView) v.findViewById(R.id.iv_group_member);
				riv.reset();
				memberClick((Integer) v.getTag());
			}

			break;
		case R.id.ll_group_member1:// 群成员
			if (v instanceof View) {
				RoundedImageView riv = (RoundedImageView) v.findViewById(R.id.iv_group_member1);
				riv.reset();
				memberClick((Integer) v.getTag());
			}

			break;
		case R.id.ll_group_member2:// 群成员
			if (v instanceof View) {
				RoundedImageView riv = (RoundedImageView) v.findViewById(R.id.iv_group_member2);
				riv.reset();
				memberClick((Integer) v.getTag());
			}

			break;
		case R.id.ll_group_member3:// 群成员
			if (v instanceof View) {
				RoundedImageView riv = (RoundedImageView) v.findViewById(R.id.iv_group_member3);
				riv.reset();
				memberClick((Integer) v.getTag());
			}

			break;
		case R.id.btn_yes:// 清空聊天记录


			// btn_yes confirms whichever action the shared dialog was opened for.
			if (isEditGroupName) {
				final String groupName = deleteDialog.getInputGroupName();
				// A blank or whitespace-only name is rejected with a hint, and the dialog still
				// closes.
				if (!TextUtils.isEmpty(groupName.trim())) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								EMGroupManager.getInstance().changeGroupName(mGroupId, groupName);

								Message msg = Message.obtain();
								msg.what = CHANGE_GROUP_NAME_SUC;
								msg.obj = groupName;
								mHandler.sendMessage(msg);
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					T.showShort(MyApplication.instance, "请输入新的群名称");
				}
			} else {
				// Clearing runs on the UI thread, and the broadcast follows it.
				EMChatManager.getInstance().clearConversation(mGroupId);// 清空聊天记录
				sendMsgBroadCast();
			}

			deleteDialog.dismiss();
			break;

		case R.id.btn_no:// 放弃
			deleteDialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * In edit mode, tapping either extra entry leaves edit mode, tapping the owner is refused and
	 * tapping anyone else removes them; outside edit mode the entries open the picker or start
	 * edit mode, and members open a profile.
	 */
	private void memberClick(final int position) {
		// 点击成员条目
		if (mApdater.ismIsEdit()) {
			if (mData.get(position).equals("减少")) {
				mApdater.setEditMode(false, mGroup.getOwner());// 设置为非编辑模式
				mApdater.refreshData();// 重新刷新数据
			} else if (mData.get(position).equals("添加")) {
				mApdater.setEditMode(false, mGroup.getOwner());// 设置为非编辑模式
				mApdater.refreshData();// 重新刷新数据
			} else if (mGroup.getOwner().equals(mData.get(position) + "")) {
				T.showShort(MyApplication.instance, "不能删除群主");
			} else {
				// The thread works on a copy taken here; the adapter's list changes on the UI thread,
				// where it is drawn.
				final ArrayList<String> members = new ArrayList<String>(mData);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A size of 4 means two members plus the two extra entries, so removal
							// is refused at that point.
							if (members.size() != 4) {
								EMGroupManager.getInstance().removeUserFromGroup(mGroupId, members.get(position) + "");
								String removed = members.remove(position);
								String groupName = "";
								// The name is rebuilt from the remaining members, leaving out the
								// last two entries and skipping users with no cached info.
								for (int i = 0; i < members.size() - 2; i++) {
									UserInfo info = UserManager.instance.getUserInfoById(Tools.getLong(members.get(i)), false);
									if (info != null) {
										groupName += info.getNickname() + "、";
									}
								}

								// Example: nicknames A and B give "A、B、", which becomes "A、B";
								// longer names are cut at 45 characters before the trailing
								// separator is dropped.
								if (groupName.length() > 45)
									groupName = groupName.substring(0, 45);

								if (groupName.endsWith("、")) {
									groupName = groupName.substring(0, groupName.length() - 1);
								}

								EMGroupManager.getInstance().changeGroupName(mGroupId, groupName);
								// The removed id is passed on so the handler removes it from mData
								// on the UI thread.
								mHandler.obtainMessage(SUBTRACT_MEMBER_SUC, removed).sendToTarget();
							} else {
								//返回,不可以减了
								mHandler.sendEmptyMessage(CAN_NOT_DELETE);
							}

						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

		} else {
			if (mData.get(position).equals("添加")) {
				// 添加成员
				Intent intent = new Intent(this, SendGroupChatActivity.class);
				// Passes mData itself as the "members" extra.
				intent.putStringArrayListExtra("members", getGroupMemberList());
				startActivityForResult(intent, 100);

			} else if (mData.get(position).equals("减少")) {
				mApdater.setEditMode(true, mGroup.getOwner());// 设置为编辑模式
				mApdater.refreshData();// 重新刷新数据
			} else {
				// 点击群成员条目
				Bundle bundle = new Bundle();
				// Member ids are stored as strings and parsed to long for the profile screen.
				bundle.putLong("userId", Tools.getLong(mData.get(position)));
				doActivity(R.string.PersonInfoActivity, bundle);
			}
		}
	}

	private ArrayList<String> getGroupMemberList() {
		// Returns the live list, not a copy.
		return mData;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserManager.instance.removeCallBack(this);
	}

	@Override
	public void onUserInfoUpdate(long uid) {
		// An update for any uid refreshes the whole list.
		mApdater.setLoadImage(canReresh);
		mHandler.sendEmptyMessage(LOAD_GROUP_MEMBER_DATA_SUC);
	}

	@Override
	public void onGetUserInfoError(long id) {

	}

}
