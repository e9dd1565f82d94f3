/*
 * Lets the user pick contacts from a searchable list, then either forwards a message to one picked
 * contact, returns the picks to the calling screen as invitees, or creates a new private group
 * with them. processData reads the launch bundle to choose the mode. initData builds contactList
 * and a parallel checkedArray of GroupMemberBean flags, one per contact at the same index. Row
 * taps toggle those flags and keep mAddedMembers, the strip of selected heads in a horizontal
 * grid, in step, while grid taps remove members and rebuild the flags. The confirm button reads
 * that state, and NewGroupTask creates the group off the UI thread, records members, notifies the
 * socket server and opens the group chat once its dialog closes.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.bean.UserInfo;
import com.zennetra.youwo.command.LoginCommand;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.adapter.MyContactAdapter;
import com.zennetra.youwo.adapter.SendGroupsAdapter;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.lorletec.ywtx.hx.chat.db.GroupTempDao;
import com.lorletec.ywtx.hx.chat.entity.GroupTemp;
import com.lorletec.ywtx.hx.chat.entity.User;
import com.lorletec.ywtx.hx.chat.myviews.MySidebar;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.hx.chat.utils.SizeUtils;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import domian.ClientJoinGroupReq;
import domian.ClientJoinGroupResp;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import procotol.BaseData;

import socket.NetEngine;

@ContentView(R.layout.activity_send_group)
public class SendGroupChatActivity extends TAActivity {

	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.group_sidebar)
	private MySidebar sidebar;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.horizontal_scroll_view)
	private HorizontalScrollView horizontal_scroll_view;
	@ViewInject(R.id.tv_temp_title)
	private TextView tv_temp_title;
	@ViewInject(R.id.group_member_grid)
	private GridView group_member_grid;
	@ViewInject(R.id.tv_new_contact)
	private TextView tv_new_contact;

	/**
	 * Contact list adapter whose rows carry checkboxes bound to checkedArray.
	 */
	private PickContactAdapter adapter;

	private GroupTempDao groupTempDao;

	private SendGroupChatActivity mAct;

	/**
	 * checkedArray[i] holds the pick flag, uid, nickname and gender for contactList.get(i); it is
	 * sized once in initData, and entries are mostly matched by comparing a username with the uid
	 * turned into a string.
	 */
	private GroupMemberBean[] checkedArray;
	private List<User> contactList;

	private SendGroupsAdapter mSendGroupAdapter;
	/**
	 * Selected members in the order they were picked; it backs the horizontal grid and the count
	 * shown on the confirm button.
	 */
	private List<GroupMemberBean> mAddedMembers;

	/**
	 * Width in dp of one head cell in the selected-member strip; converted to pixels with
	 * SizeUtils.dip2px wherever it is used.
	 */
	private final int headViewWidth = 39;

	public final String TAG = "----->>>>>SendGroupChatActivity";

	@ViewInject(R.id.viewBase)
	private View viewBase;

	/**
	 * True in forward mode; PickContactAdapter then clears every other flag when a box is ticked.
	 */
	private boolean isSignleChecked;
	/**
	 * Id of the message to forward; while it stays empty, the confirm button does nothing in
	 * forward mode.
	 */
	private String messageId = "";

	@Override
	public void processData(TAResponse res) {
		// A "forward" value equal to "forward" switches to single-pick forward mode, and any other
		// value changes nothing. Without that key, the intent's "members" list is loaded, which
		// puts the screen into invite mode.
		Bundle data = (Bundle) res.getData();
		if (data != null) {
			if (data.getString("forward") != null) {// 转发一些消息体进来
				if (data.getString("forward").equals("forward")) {
					tv_temp_title.setText("选择要转发的人");
					isSignleChecked = true;
					messageId = data.getString("messageId");
				}
			} else {
				mMembers = getIntent().getStringArrayListExtra("members");
			}
		}
	}

	/**
	 * Usernames already in the chat when this screen invites people, otherwise null. Their rows
	 * cannot be toggled, and a non-null value picks the invite branch of the confirm button.
	 */
	private ArrayList<String> mMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAct = this;

		// Registered so refreshConfirmBtn can also be reached through the "refresh_send_groups"
		// event; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		initData();
	}

	private void initData() {
		mAddedMembers = new ArrayList<GroupMemberBean>();

		groupTempDao = new GroupTempDao(SendGroupChatActivity.this);

		EMContactManager.getInstance().getBlackListUsernames();
		contactList = new ArrayList<User>();

		List<User> tempList = MyApplication.instance.getContactPersons();
		// Entries whose username equals the new-friend or group-chat label are skipped, so the
		// remaining usernames are the ones parsed as longs below.
		for (User user : tempList) {
			if (user.getUsername().equals(
					getString(R.string.new_friend))
					|| user.getUsername().equals(
							getString(R.string.group_chat))) {
				continue;
			}

			contactList.add(user);
		}

		checkedArray = new GroupMemberBean[contactList.size()];

		for (int i = 0; i < contactList.size(); i++) {
			GroupMemberBean personInfo = new GroupMemberBean();
			User user = contactList.get(i);
			// Long.parseLong throws NumberFormatException for a non-numeric username, which would
			// end initData at this point.
			personInfo.uid = Long.parseLong(user.getUsername());
			personInfo.nickname = user.getMyNick();
			personInfo.isChecked = false;
			personInfo.gender = user.getGender();

			checkedArray[i] = personInfo;
		}

		// Runs after checkedArray is filled because the list rows read it in getView.
		initAdapterData();

		sidebar.setListView(listView);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering happens inside the adapter, so row positions then follow the filtered
				// list rather than contactList.
				adapter.setSearchContent(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initAdapterData() {

		adapter = new PickContactAdapter(this, R.layout.row_contact_with_checkbox,
				contactList, viewBase);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = adapter.getItem(position);
				String username = user.getUsername();

				// Contacts already in the chat are ignored, so they can never enter mAddedMembers.
				if (mMembers != null && mMembers.contains(username)) {// 被邀请的人，已经存在不做处理
					return;
				}

				// Matches a username with a flag through the uid string, e.g. "1001" matches uid
				// 1001. A username "01001" parses to 1001 but would not match "1001".
				for (int i = 0; i < checkedArray.length; i++) {
					if (username.equals(checkedArray[i].uid + "")) {
						checkedArray[i].isChecked = !checkedArray[i].isChecked;
						if (checkedArray[i].isChecked == true) {
							addGroupMembers(user);
						} else {
							deleteGroupMembers(user);
						}

					}
				}

				int size = mAddedMembers.size();

				refreshConfirmBtn(size);

				adapter.notifyDataSetChanged();

				// The strip widens with each pick up to seven cells. From the eighth pick, the
				// scroll view stays seven cells wide while the grid inside keeps growing, e.g.
				// nine picks give a grid nine cells wide that scrolls.
				if (size > 7) {
					ViewGroup.LayoutParams p = horizontal_scroll_view.getLayoutParams();
					p.width = SizeUtils
							.dip2px(mAct, (float) headViewWidth) * 7;
					horizontal_scroll_view.setLayoutParams(p);
				} else {
					ViewGroup.LayoutParams p = horizontal_scroll_view.getLayoutParams();
					p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					horizontal_scroll_view.setLayoutParams(p);
				}

				// One cell width per member and as many columns as members, so the grid lays all
				// heads out in a single row inside the scroll view.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						SizeUtils.dip2px(mAct, (float) headViewWidth)
								* mAddedMembers.size(),
						ViewGroup.LayoutParams.MATCH_PARENT);
				group_member_grid.setLayoutParams(params);
				group_member_grid.setColumnWidth(SizeUtils.dip2px(mAct,
						(float) headViewWidth));
				group_member_grid.setNumColumns(size);

				mSendGroupAdapter.refreshData(mAddedMembers);

				// After a pick, the search text is cleared and the adapter is handed the full
				// contactList again.
				if (et_search.getText() != null
						&& !et_search.getText().equals("")) {
					et_search.setText("");

					adapter.refreshData(contactList);
				}

			}
		});

		mSendGroupAdapter = new SendGroupsAdapter(this, null,
				R.layout.send_groups_adapter_item);
		group_member_grid.setAdapter(mSendGroupAdapter);

		group_member_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The grid position equals the index in mAddedMembers because the grid adapter is
				// always refreshed from that list.
				mAddedMembers.remove(position);

				// Every flag is rebuilt from mAddedMembers rather than flipping one, so the list
				// checkboxes match the strip again.
				for (int i = 0; i < checkedArray.length; i++) {

					if (contains(mAddedMembers, checkedArray[i].uid)) {
						checkedArray[i].isChecked = true;
					} else {
						checkedArray[i].isChecked = false;
					}

				}

				int size = mAddedMembers.size();

				refreshConfirmBtn(size);

				adapter.notifyDataSetChanged();

				if (size > 7) {
					ViewGroup.LayoutParams p = horizontal_scroll_view.getLayoutParams();
					p.width = SizeUtils
							.dip2px(mAct, (float) headViewWidth) * 7;
					horizontal_scroll_view.setLayoutParams(p);
				} else {
					ViewGroup.LayoutParams p = horizontal_scroll_view.getLayoutParams();
					p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					horizontal_scroll_view.setLayoutParams(p);
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						SizeUtils.dip2px(mAct, (float) headViewWidth)
								* mAddedMembers.size(),
						ViewGroup.LayoutParams.MATCH_PARENT);
				group_member_grid.setLayoutParams(params);
				group_member_grid.setColumnWidth(SizeUtils.dip2px(mAct,
						(float) headViewWidth));
				group_member_grid.setNumColumns(size);

				mSendGroupAdapter.refreshData(mAddedMembers);

				adapter.notifyDataSetChanged();

			}
		});

		// After each layout change, the strip scrolls toward its end by cell width times member
		// count, so the newest head comes into view.
		horizontal_scroll_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				horizontal_scroll_view.smoothScrollTo(SizeUtils.dip2px(mAct,
						(float) headViewWidth) * group_member_grid.getCount(), 0);
			}
		});

	}

	// 添加
	private void addGroupMembers(User user) {

		long uid = Long.parseLong(user.getUsername());
		// Guards against duplicates, so a uid appears at most once in mAddedMembers.
		if (!contains(mAddedMembers, uid)) {
			GroupMemberBean memberBean = new GroupMemberBean();
			memberBean.uid = uid;

			memberBean.gender = user.getGender();

			mAddedMembers.add(memberBean);
		}
	}

	// 删除
	private void deleteGroupMembers(User user) {
		long uid = Long.parseLong(user.getUsername());
		// getGroupItem returns null for a uid that was never added, and the list, which holds no
		// nulls, is then left unchanged.
		mAddedMembers.remove(getGroupItem(uid));
	}

	// 判断是否包含
	private boolean contains(List<GroupMemberBean> list, long uid) {
		// Linear scan that stops at the first member with the same uid.
		boolean flag = false;
		for (GroupMemberBean memberBean : list) {
			if (memberBean.uid == uid) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	// 获取
	private GroupMemberBean getGroupItem(long uid) {
		GroupMemberBean memberBean = null;
		for (GroupMemberBean memberBean2 : mAddedMembers) {
			if (memberBean2.uid == uid) {
				memberBean = memberBean2;
				break;
			}
		}

		return memberBean;
	}

	/**
	 * Builds a UserInfo with nickname, uid and gender for checked entries. It adds any only when
	 * mMembers is non-null, so outside invite mode it returns an empty list.
	 */
	private ArrayList<UserInfo> getToBeAddMembers2() {

		ArrayList<UserInfo> members = new ArrayList<UserInfo>();

		for (int i = 0, length = checkedArray.length; i < length; i++) {
			if (checkedArray[i].isChecked) {
				if (mMembers != null && !mMembers.contains(checkedArray[i].uid)) {

					UserInfo gmb = new UserInfo();

					gmb.setNickname(checkedArray[i].nickname);
					gmb.setUid(checkedArray[i].uid);
					gmb.setGender(checkedArray[i].gender);

					members.add(gmb);
				}

			}
		}

		return members;
	}

	/**
	 * Pairs checkedArray index i with adapter item i. When several flags are set, the last checked
	 * index wins, and with none set the result is "".
	 */
	private String getForwardUserName() {
		String result = "";

		for (int i = 0, length = checkedArray.length; i < length; i++) {
			String username = adapter.getItem(i).getUsername();
			if (checkedArray[i].isChecked) {
				result = username;
			}
		}
		return result;
	}

	/**
	 * Same scan as getForwardUserName but returns the nickname, or "" when nothing is checked.
	 */
	private String getForwardNickname() {
		String result = "";

		for (int i = 0, length = checkedArray.length; i < length; i++) {
			String username = adapter.getItem(i).getMyNick();

			if (checkedArray[i].isChecked) {
				result = username;
			}

		}
		return result;
	}

	/**
	 * Returns the gender of the last checked index, or 0 when nothing is checked.
	 */
	private int getForwardGender() {
		int result = 0;

		for (int i = 0, length = checkedArray.length; i < length; i++) {

			if (checkedArray[i].isChecked) {
				result = adapter.getItem(i).getGender();
			}

		}
		return result;
	}

	/**
	 * 确定
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_new_contact)
	public void NewContactClick(View view) {

		// The button acts only when at least one member is picked.
		int size = mAddedMembers.size();

		if (size > 0) {

			if (isSignleChecked) {// 选择单个人进行消息的转发（邀请也行）

				// Forwarding needs a message id. The chat screen gets the picked contact's
				// username, nickname and gender along with it.
				if (!TextUtils.isEmpty(messageId)) {

					Bundle mBundle = new Bundle();
					mBundle.putString("chatUid", getForwardUserName());
					mBundle.putInt("chatType", ChatActivity.CHATTYPE_GROUP);
					mBundle.putString("messageId", messageId);
					mBundle.putString("nickname", getForwardNickname());
					mBundle.putInt("toGender", getForwardGender());

					doActivity(R.string.YouWoChatActivity, mBundle);
				}

			} else {

				// 被邀请聊天入口
				if (mMembers != null) {
					if (mAddedMembers.size() > 0) {
						Intent data = new Intent();
						// Hands the picks back to the caller under "toAdds" with result code 0 and
						// closes this screen.
						data.putExtra("toAdds", getToBeAddMembers2());
						setResult(0, data);
						finish();
					}
				} else {
					Bundle mBundle = new Bundle();
					if (mAddedMembers.size() == 0) {// 不执行创建群
						mBundle.putStringArrayList("choosenContacts", null);
						doActivity(R.string.GroupsActivity, mBundle);
					} else {// 选择好友进行群聊
						// Uids are turned into strings in pick order. NewGroupTask uses them as
						// the group's member ids and as keys for getRightUser.
						String[] members = new String[mAddedMembers.size()];
						int i = 0;
						for (GroupMemberBean memberBean : mAddedMembers) {
							members[i] = memberBean.uid + "";
							i++;
						}

						new NewGroupTask().execute(members);
					}
				}

			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shows a progress dialog, creates the group in the background, then on the UI thread saves
	 * membership rows, sends a join request over the socket and updates the group count. The
	 * dialog's dismiss callback opens the chat only when isOk was set.
	 */
	private class NewGroupTask extends AsyncTask<String[], String, EMGroup> implements
			WDProgressDialog.OnDialogDismissListener {
		private WDProgressDialog newGroupDialog = null;
		private boolean isOk = false;
		private String groupIdNew = "";
		private String[] choosenContacts = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The task itself is the dismiss listener, so onDialogDismiss runs when this dialog
			// closes after either success or error.
			newGroupDialog = WDProgressDialog.getProgress(
					SendGroupChatActivity.this, "正在发起群聊...", NewGroupTask.this);
			newGroupDialog.show();
		}

		@Override
		protected EMGroup doInBackground(String[]... params) {
			EMGroup testgroup = null;
			try {

				choosenContacts = params[0];

				String gorupName = "";

				// The user's own nickname comes first. If reading it throws, the name starts with
				// the picked contacts instead.
				try {
					gorupName = new String(LoginCommand.loginUserBaseInfo.nickName) + "、";
				} catch (Exception e) {
				}

				// Nicknames are joined with "、" in pick order, e.g. own name "A" with picks "B"
				// and "C" gives "A、B、C、" before trimming.
				for (int i = 0; i < choosenContacts.length; i++) {
					User user = getRightUser(choosenContacts[i]);

					gorupName = gorupName + user.getMyNick() + "、";
				}

				// Names longer than 45 characters are cut to the first 45. If the cut lands just
				// after a separator, the check below removes it.
				if (gorupName.length() > 45) {
					gorupName = gorupName.substring(0, 45);
				}

				// Drops the trailing separator, e.g. "A、B、C、" becomes "A、B、C".
				if (gorupName.endsWith("、")) {
					gorupName = gorupName.substring(0, gorupName.length() - 1);
				}

				// Only EaseMobException is caught. On that failure the task returns null and
				// onPostExecute shows the error dialog.
				EMGroup group = EMGroupManager.getInstance().createPrivateGroup(
						gorupName, "没有群的简介", params[0], true);

				testgroup = group;
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			return testgroup;

		}

		@Override
		protected void onPostExecute(EMGroup result) {
			super.onPostExecute(result);
			if (result != null) {
				groupIdNew = result.getGroupId();
				// Stores one GroupTemp row per chosen member and then one for the group owner.
				for (String memberId : choosenContacts) {
					GroupTemp groupTemp = new GroupTemp(result.getGroupId(),
							memberId);
					groupTempDao.saveGroupTemp(groupTemp);
				}

				GroupTemp groupTemp = new GroupTemp(result.getGroupId(),
						result.getOwner());

				groupTempDao.saveGroupTemp(groupTemp);

				newGroupDialog.dismissWithSuccess("新建群成功", 2000);

				long groupId = Tools.getLong(result.getGroupId());
				long groupOwnerId = Tools.getLong(result.getOwner());
				// Name length in bytes of the default charset, narrowed to short. The next line
				// encodes the name the same way, so the count and the array agree.
				short groupNameCount = (short) result.getGroupName().getBytes().length;
				byte[] groupNames = result.getGroupName().getBytes();

				short memberUidCount = (short) choosenContacts.length;
				long[] memberUid = Tools.getLongS(choosenContacts);

				// The reply callback only logs: result 0 as success and anything else as failure.
				// A timeout does nothing.
				NetEngine.getInstance().send(
						ClientJoinGroupReq.getPck(groupId, groupOwnerId,
								groupNameCount, groupNames, memberUidCount,
								memberUid), ClientJoinGroupResp.CMD_ID,
						new NetEngine.BaseDataSocketRecvCallBack() {

							@Override
							public void onTimeOut() {
							}

							@Override
							public void onSocketRecv(BaseData baseDate) {

								ClientJoinGroupResp res = (ClientJoinGroupResp) baseDate;

								if (res.result == 0) {
									Log.d("Meassage", "---------------->>>>添加成员成功");
								} else {
									Log.d("Meassage", "---------------->>>>添加成员失败");
								}
							}
						}, true);

				MyApplication.instance.setGroupCount();

				// Set last, so the dismiss callback opens the chat only after everything above has
				// run.
				isOk = true;
			} else {

				newGroupDialog.dismissWithError("新建群失败", 2000);

			}
		}

		@Override
		public void onDialogDismiss() {
			// Cancels the task if it has not been cancelled already, e.g. when the dialog is
			// closed before the task finishes.
			if (!isCancelled())
				cancel(true);

			if (isOk) {
				Bundle bundle = new Bundle();
				bundle.putString("groupId", groupIdNew);
				bundle.putBoolean("isSend", true);
				bundle.putInt("chatType", ChatActivity.CHATTYPE_GROUP);

				doActivity(R.string.YouWoChatActivity, bundle);

				// Reset so that a later dismiss does not open the chat a second time.
				isOk = false;
			}

		}

	}

	/**
	 * 
	 * 根据环信id返回联系人
	 * 
	 * @param tid
	 * @return
	 * 
	 */

	public User getRightUser(String tid) {

		// Linear search of contactList by username; returns null when no contact matches.
		User user = null;
		for (int i = 0; i < contactList.size(); i++) {
			if (contactList.get(i).getUsername().equals(tid)) {
				user = contactList.get(i);
				break;
			}
		}

		return user;

	}

	/**
	 * adapter
	 * 
	 * 
	 */
	private class PickContactAdapter extends MyContactAdapter {

		public PickContactAdapter(Context context, int resource,
				List<User> objects, View baseLineView) {
			super(context, resource, objects, null, baseLineView);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The base adapter builds the row; this override only adds checkbox state and
			// behaviour.
			View view = super.getView(position, convertView, parent);

			final User curUser = getItem(position);

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			// 选择框checkbox
			if (mMembers != null) {

				// In invite mode, existing members get a distinct drawable and a box that cannot
				// be clicked. Other rows are reset to the normal selector because row views are
				// reused.
				if (mMembers.contains(getItem(position).getUsername())) {
					checkBox.setClickable(false);
					checkBox.setButtonDrawable(R.drawable.youwo_send_group_aready_exist);
				} else {
					checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
					checkBox.setClickable(true);
				}
			}

			if (checkBox != null) {
				// Attached before the state is restored below, so the setChecked call fires it
				// with the value already held in checkedArray.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						String username = curUser.getUsername();
						for (int i = 0; i < checkedArray.length; i++) {
							if (username != null
									&& username.equals(checkedArray[i].uid
											+ "")) {
								checkedArray[i].isChecked = isChecked;
							}
						}

						// In forward mode, ticking a box clears the flag at every index other than
						// this row's adapter position, then redraws the list.
						if (isSignleChecked && isChecked) {// 单选，勾选了别人就都不可以勾选。
							for (int i = 0; i < checkedArray.length; i++) {
								if (i != position) {
									checkedArray[i].isChecked = false;
								}
							}

							adapter.notifyDataSetChanged();
						}

					}
				});
				// Restores the box from the flag whose uid matches this row's username.
				if (checkedArray != null && checkedArray.length > position) {

					String username = curUser.getUsername();
					for (int i = 0; i < checkedArray.length; i++) {
						if (username != null
								&& username.equals(checkedArray[i].uid + "")) {
							checkBox.setChecked(checkedArray[i].isChecked);
						}
					}

				}
			}

			return view;
		}

	}

	/**
	 * 
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.iv_back)
	public void BackClick(View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		// The system back key and the on-screen back icon both go through back().
		back();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called directly after each selection change, and also reachable as an event subscriber. For
	 * example, size 3 shows "确定(3)" and size 0 shows plain "确定".
	 */
	@Subscriber(tag = "refresh_send_groups")
	private void refreshConfirmBtn(int size) {

		if (size == 0) {

			tv_new_contact.setText("确定");

		} else {

			tv_new_contact.setText("确定" + "(" + size + ")");
		}

	}

}
