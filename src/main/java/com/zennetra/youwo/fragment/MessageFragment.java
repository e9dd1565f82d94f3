/*
 * Shows the chat conversation list and the menus around it. onCreateView inflates the list, a
 * "more" popup and a user-search layout, and routes all their clicks to onClick. onActivityCreated
 * caches each group's members in a local table, then logs into the chat service if needed and
 * loads conversations. Loading builds a filtered, sorted, pinned-first list in
 * tempconversationList, and message 1 on the handler hands that list to the adapter 500 ms later.
 * Item clicks open a chat or a friend-request screen by position in that same list, and long
 * clicks open a dialog whose delete and pin buttons also come back to onClick.
 */
package com.zennetra.youwo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.LoginHXBean;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.dialog.DeletMsgDialog;
import com.ta.TAFragmentActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.adapter.MainMessageAdapter;
import com.lorletec.ywtx.hx.chat.db.GroupTempDao;
import com.lorletec.ywtx.hx.chat.entity.GroupTemp;
import com.zennetra.youwo.animations.Effectstype;
import com.lorletec.ywtx.hx.chat.myviews.MyPopupWindow;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * The fragment is the listener for its own views, the popup rows and the dialog it builds, so
 * every click ends in one id switch in onClick.
 */
@SuppressLint("NewApi")
public class MessageFragment extends Fragment implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {
	private View msgListView;
	private RelativeLayout title;
	private LinearLayout ll_add_friends;
	private LinearLayout ll_send_group_chat;

	private LinearLayout ll_qr_scan;
	private LinearLayout ll_progress;
	private PopupWindow addPopupWindow = null;
	/**
	 * Search layout holding et_search and btn_search; it is inflated without a parent because it
	 * is meant for a popup, not for the fragment's view tree.
	 */
	private ViewGroup viewAdd = null;
	private EditText et_search = null;
	private Button btn_search = null;
	/**
	 * Content of the "more" popup, inflated once and reused each time showPopupWindow runs.
	 */
	private ViewGroup moreList;
	private PopupWindow morePopupWindow;
	private LinearLayout ll_pw_layout;
	private ImageView iv_more;
	/**
	 * Replaced as a whole by each load, never edited in place; click handlers index it by list
	 * position, so it must hold the same order the adapter shows.
	 */
	private List<EMConversation> tempconversationList;
	public MainMessageAdapter messageAdapter;
	private ListView lv_msgs;
	private InputMethodManager inputMethodManager;
	private WDProgressDialog loadTopicDialog = null;
	private RelativeLayout rl_top_animation;
	private GroupTempDao groupTempDao;

	/**
	 * A new dialog is built on each long click; its delete and pin buttons call onClick, which
	 * dismisses it.
	 */
	private DeletMsgDialog deleteMsgDialog = null;

	/**
	 * Set to the latest fragment in onActivityCreated; it is public and static so code outside
	 * this class can reach the fragment.
	 */
	public static MessageFragment messageFragmentInstance = null;
	/**
	 * The handler is created with the fragment on the UI thread, so network callbacks post codes 6
	 * and 7 here before touching views; 1 and 244 reload or show the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent 500 ms after each load; only the first time does it swap the progress view for
			// the list.
			case 1:
				if (ll_progress.getVisibility() == View.VISIBLE) {
					ll_progress.setVisibility(View.GONE);
					lv_msgs.setVisibility(View.VISIBLE);
				}

				if (messageAdapter != null)
					messageAdapter.refreshData(tempconversationList);
				break;
			// obj carries the uid of the found user as a string, from either search path.
			case 6:
				String to_uid = (String) msg.obj;

				T.showShort(getActivity(), "搜索成功");
				et_search.setText("");
				if (addPopupWindow != null && addPopupWindow.isShowing()) {
					addPopupWindow.dismiss();
				}

				// The keyboard is hidden only when the window is not already in the hidden state
				// and some view has focus, because hideSoftInputFromWindow needs that view's
				// window token.
				if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getActivity().getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				Bundle bundle = new Bundle();
				bundle.putLong("userId", Tools.getLong(to_uid));
				bundle.putLong("orderid", 0);
				((TAFragmentActivity) getActivity()).doActivity(
						R.string.PersonInfoActivity, bundle);
				break;
			case 7:
				T.showShort(getActivity(), "没有您要添加的账号");
				break;
			// Closes the loading dialog if it is showing, keeping a success text for 1500 ms, then
			// reloads the conversations.
			case 244:
				if (loadTopicDialog != null && loadTopicDialog.isShowing()) {
					loadTopicDialog.dismissWithSuccess("数据加载成功", 1500);
				}
				refreshMsg();
				break;
			}
		};
	};

	/**
	 * Read by the next item click and passed on as capture_url; it is emptied after a chat is
	 * opened, or when the target is a system chat.
	 */
	public String mCaptureUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		msgListView = inflater.inflate(
				R.layout.youwo_fragment_mainactivity_message, container, false);

		moreList = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.youwo_chat_more_popup, null);
		title = (RelativeLayout) msgListView.findViewById(R.id.title);
		rl_top_animation = (RelativeLayout) msgListView
				.findViewById(R.id.rl_top_animation);
		ll_add_friends = (LinearLayout) moreList
				.findViewById(R.id.ll_add_friends);
		ll_send_group_chat = (LinearLayout) moreList
				.findViewById(R.id.ll_send_group_chat);
		ll_qr_scan = (LinearLayout) moreList.findViewById(R.id.ll_qr_scan);
		ll_pw_layout = (LinearLayout) moreList.findViewById(R.id.ll_pw_layout);
		title.setOnClickListener(this);
		ll_add_friends.setOnClickListener(this);
		ll_send_group_chat.setOnClickListener(this);
		ll_qr_scan.setOnClickListener(this);
		ll_pw_layout.setOnClickListener(this);

		viewAdd = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.youwo_search_main, null);
		et_search = (EditText) viewAdd.findViewById(R.id.et_search);
		btn_search = (Button) viewAdd.findViewById(R.id.btn_search);
		// The button label tracks the field: "确定" when there is text and "取消" when empty; onClick
		// reads this label to choose between searching and closing.
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() > 0) {
					btn_search.setText("确定");
				} else {
					btn_search.setText("取消");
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
		btn_search.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		iv_more = (ImageView) msgListView.findViewById(R.id.iv_more);
		lv_msgs = (ListView) msgListView.findViewById(R.id.lv_msgs);
		ll_progress = (LinearLayout) msgListView.findViewById(R.id.ll_progress);
		lv_msgs.setOnItemClickListener(this);
		lv_msgs.setOnItemLongClickListener(this);
		iv_more.setOnClickListener(this);

		// Must exist before any LoadGroupTask finishes, since onPostExecute writes through it;
		// onActivityCreated, which starts those tasks, runs after this method.
		groupTempDao = new GroupTempDao(getActivity());
		return msgListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		messageFragmentInstance = this;
		// One background fetch is started per group known locally; init runs at once and does not
		// wait for them.
		List<EMGroup> allGroup = EMGroupManager.getInstance().getAllGroups();
		for (EMGroup emGroup : allGroup) {
			loadGroupData(emGroup);
		}
		init();
	}

	/**
	 * If not logged in, the list is loaded only from the login listener's onSuccess; on failure
	 * nothing loads and the progress view stays.
	 */
	public void loadAllMsgData() {

		if (!EMChat.getInstance().isLoggedIn()) {
			loginHx();
		} else {

			loadConversationData();
		}

	}

	private void loginHx() {
		TARequest request = new TARequest();
		LoginHXBean loginHxBean = new LoginHXBean();
		// Appending "" turns whatever getHXUsername returns into a String.
		loginHxBean.setHxUsername(MyApplication.instance.getHXUsername()
				+ "");
		loginHxBean.setHxPassword(MyApplication.instance.getHXPassword());
		request.setData(loginHxBean);
		MyApplication.instance.doCommand(getString(R.string.LoginHXCommand),
				request, loginHxListener, false, false);
	}

	private TAIResponseListener loginHxListener = new TAIResponseListener() {

		@Override
		public void onSuccess(TAResponse response) {
			loadConversationData();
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
		}
	};

	/**
	 * Each group gets its own AsyncTask, so many groups mean many parallel server fetches.
	 */
	private void loadGroupData(EMGroup emGroup) {
		new LoadGroupTask().execute(emGroup);
	}

	private class LoadGroupTask extends AsyncTask<EMGroup, String, EMGroup> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected EMGroup doInBackground(EMGroup... params) {

			// Runs off the UI thread; an EaseMobException leaves the result null, and
			// onPostExecute then skips saving.
			String groupId = params[0].getGroupId();
			EMGroup emGroup = null;
			try {
				emGroup = EMGroupManager.getInstance().getGroupFromServer(
						groupId);
			} catch (EaseMobException e) {
			}

			return emGroup;
		}

		@Override
		protected void onPostExecute(EMGroup result) {
			super.onPostExecute(result);
			// Runs on the UI thread; each member is saved as one GroupTemp row keyed by group id
			// and member name.
			if (result != null) {
				List<String> allMembers = result.getMembers();
				String groupId = result.getGroupId();
				if (allMembers != null && allMembers.size() > 0) {
					for (String string : allMembers) {
						GroupTemp groupTemp = new GroupTemp(groupId, string);
						groupTempDao.saveGroupTemp(groupTemp);
					}
				}
			}
			if (!this.isCancelled()) {
				this.cancel(true);
			}
		}
	}

	/**
	 * tempconversationList may still be null here; the adapter gets real data through refreshData
	 * in handler case 1.
	 */
	private void init() {
		messageAdapter = new MainMessageAdapter(getActivity(),
				tempconversationList);
		lv_msgs.setAdapter(messageAdapter);

		loadAllMsgData();
	}

	/**
	 * The list is built at once on the calling thread, but the view is updated only after the 500
	 * ms delay.
	 */
	private void loadConversationData() {

		tempconversationList = loadConversationsWithRecentChat();
		mHandler.sendEmptyMessageDelayed(1, 500);
	}

	/**
	 * Scans every entry and compares its uid, as text, with userName, without stopping at a match,
	 * so the last match wins. Example: entries with uid 1001 "A" and 1001 "B" and userName "1001"
	 * give "B". Returns "" for null inputs or no match.
	 */
	protected String getRightUsername(UserBaseInfo[] userAccount,
			String userName) {
		String result = "";
		if (userAccount != null && userName != null) {
			for (int i = 0; i < userAccount.length; i++) {
				UserBaseInfo baseInfo = userAccount[i];
				if (baseInfo != null) {
					String uid = baseInfo.uid + "";
					if (userName.equals(uid)) {
						result = new String(baseInfo.nickName);
					}
				}
			}
			return result;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			if (morePopupWindow != null && morePopupWindow.isShowing()) {
				dismissPopupWindow();
			} else {
				showPopupWindow(moreList, v);
			}
			break;
		// The tag is expected to hold the conversation's username; the conversation is cleared,
		// then a broadcast tells listeners to reload.
		case R.id.tv_delete:
			String toChatUsername = (String) v.getTag();
			EMChatManager.getInstance().clearConversation(toChatUsername);
			deleteMsgDialog.dismiss();
			sendMsgBroadCast();
			break;
		// Only one username is stored under topUsername, so pinning a second chat replaces the
		// first; the reload moves it to the front.
		case R.id.tv_chat_top:
			String toChatUsername2 = (String) v.getTag();
			MyApplication.instance.getCurrentConfig().setString(
					R.string.topUsername, toChatUsername2);
			refreshMsg();
			deleteMsgDialog.dismiss();
			break;
		case R.id.ll_pw_layout:
			dismissPopupWindow();
			break;
		case R.id.ll_add_friends:
			dismissPopupWindow();
			((TAFragmentActivity) getActivity())
					.doActivity(R.string.AddFriendsActivity);
			break;
		case R.id.ll_send_group_chat:
			dismissPopupWindow();
			((TAFragmentActivity) getActivity())
					.doActivity(R.string.SendGroupChatActivity);
			break;
		case R.id.ll_qr_scan:
			dismissPopupWindow();
			Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
			intent.putExtra("type", 1);
			getActivity().startActivity(intent);
			break;
		// The label set by the text watcher decides the action, so "取消" closes the search popup
		// instead of searching.
		case R.id.btn_search:
			if (btn_search.getText().toString().equals("取消")) {
				if (addPopupWindow != null && addPopupWindow.isShowing()) {
					addPopupWindow.dismiss();
				}
			} else {
				String search = et_search.getText().toString().trim();
				searchUser(search);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The broadcast carries only the action string, no extras.
	 */
	private void sendMsgBroadCast() {
		 Intent intent = new Intent("com.youwo.send.hx.msg");
		 getActivity().sendBroadcast(intent);
	}

	/**
	 * Empty input and the user's own id are refused with a toast, and non-numeric input ends in
	 * the NumberFormatException toast. An 11-digit value starting with 1, such as 13800000000, is
	 * sent raw to QueryUserCommand; any other number, such as 1001, goes to GetUserBaseInfoCommand
	 * as a numeric id.
	 */
	private void searchUser(String search) {

		if (TextUtils.isEmpty(search)) {
			T.showShort(getActivity(), "请输入要添加好友的Uid");
		} else {
			if (search.equals(MyApplication.instance.getHXUsername() + "")) {
				T.showShort(getActivity(), "不能添加自己为好友");
				return;
			}
			try {
				// The parse also checks the input on the 11-digit path, although userId is only
				// used in the else branch.
				long userId = Long.parseLong(search);
				TARequest request = new TARequest();
				if (search.startsWith("1") && search.length() == 11) {

					request.setData(search);
					MyApplication.instance.doCommand(
							getString(R.string.QueryUserCommand), request,
							new TAIResponseListener() {

								@Override
								public void onSuccess(TAResponse response) {
									String uid = (String) response.getData();
									Message msg = Message.obtain();
									msg.what = 6;
									msg.obj = uid;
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
									mHandler.sendEmptyMessage(7);

								}
							}, false, false);
				} else {
					UserAccountReq[] data = new UserAccountReq[] { new UserAccountReq(
							userId, false) };
					request.setData(data);
					MyApplication.instance.doCommand(
							getString(R.string.GetUserBaseInfoCommand),
							request, new TAIResponseListener() {

								@Override
								public void onSuccess(TAResponse response) {
									UserBaseInfo[] resps = (UserBaseInfo[]) response
											.getData();
									// An empty or null result sends no message, so the user sees
									// no toast either way.
									if (resps != null && resps.length > 0) {
										UserBaseInfo resp = resps[0];
										Message msg = Message.obtain();
										msg.what = 6;
										msg.obj = resp.uid + "";
										mHandler.sendMessage(msg);
									}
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
									mHandler.sendEmptyMessage(7);

								}
							}, false, false);
				}

			} catch (NumberFormatException e) {
				T.showShort(getActivity(), "输入的UId不对");
			}

		}

	}

	/**
	 * The first call creates the popup through MyPopupWindow and later calls reuse it; the 350 ms
	 * fade-in plays on every call.
	 */
	private void showPopupWindow(ViewGroup moreList, View v) {
		if (morePopupWindow == null) {

			morePopupWindow = MyPopupWindow.openDropPopupWindow(moreList, v, 0);
		} else {
			if (!morePopupWindow.isShowing()) {
				morePopupWindow.showAsDropDown(v, 0, 0);
			}
		}
		Tools.starEStAnimation(Effectstype.Fadein, 350, ll_pw_layout);
		morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	public void dimissAnimation() {
		Tools.starEStAnimation(Effectstype.Fadeout, 350, ll_pw_layout);
	}

	/**
	 * Dismissal waits 500 ms so the 350 ms fade-out can finish before the window closes.
	 */
	public void dismissPopupWindow() {
		dimissAnimation();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (morePopupWindow != null && morePopupWindow.isShowing()) {
					morePopupWindow.dismiss();
				}
			}
		}, 500);
	}

	/**
	 * 刷新消息
	 */
	public void refreshMsg() {
		// Loading calls getString, which needs the fragment attached to an activity, so detached
		// calls do nothing.
		if (this.isAdded()) {
			loadConversationData();
		}
	}

	/**
	 * 获取所有会话
	 */
	public List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		// Conversations with no messages are skipped, and so is the one whose username matches the
		// order_op_admin resource.
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0
					&& !conversation.getUserName().equals(
							getString(R.string.order_op_admin))) {
				list.add(conversation);
			}
		}

		sortConversationByLastChatTime(list);

		// 置顶
		String topUserName = MyApplication.instance.getCurrentConfig()
				.getString(R.string.topUsername, "");

		EMConversation topEMConversation = null;
		// Moves the pinned conversation to index 0 after the time sort. Example: [A, B, C] with B
		// pinned gives [B, A, C].
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getUserName().equals(topUserName)) {
				topEMConversation = list.get(i);
				list.remove(i);
			}
		}

		if (topEMConversation != null) {
			list.add(0, topEMConversation);
		}

		return list;
	}

	public boolean isShow() {

		// False when the popup was never created.
		return morePopupWindow != null ? morePopupWindow.isShowing() : false;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param tempconversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> tempconversationList) {
		// Sorts newest first: returning 1 when con2's last message is later puts con2 ahead.
		// Example: times 100 and 200 give order 200, 100. Every conversation reaching here has at
		// least one message.
		Collections.sort(tempconversationList,
				new Comparator<EMConversation>() {
					@Override
					public int compare(final EMConversation con1,
							final EMConversation con2) {

						EMMessage con2LastMessage = con2.getLastMessage();
						EMMessage con1LastMessage = con1.getLastMessage();
						if (con2LastMessage.getMsgTime() == con1LastMessage
								.getMsgTime()) {
							return 0;
						} else if (con2LastMessage.getMsgTime() > con1LastMessage
								.getMsgTime()) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// An empty or unloaded list ignores the press but still consumes it.
		if (tempconversationList == null || tempconversationList.size() == 0) {
			return true;
		}
		// The nickname is read from the row's text view, while the username comes from the list at
		// the same position.
		String nickname = ((TextView) view.findViewById(R.id.tv_nickname))
				.getText().toString();
		String username = tempconversationList.get(position).getUserName();
		deleteMsgDialog = new DeletMsgDialog(getActivity(), this, nickname,
				username);
		deleteMsgDialog.show();
		// Returning true consumes the long press, so no normal item click follows.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (tempconversationList == null || tempconversationList.size() == 0) {
			return;
		}

		// When logged out, the click only starts a login and the chosen chat is not opened.
		if (EMChat.getInstance().isLoggedIn()) {

			Bundle bundle = new Bundle();
			// chatType 1 is a one-to-one chat and 2 is a group chat; group chats send groupId
			// instead of chatUid and nickName.
			int chatType = 1;
			String chatUid = tempconversationList.get(position).getUserName();

			if (tempconversationList.get(position).getUserName()
					.equals(getString(R.string.add_conversation_uid))) {// 添加好友Uid
				String from = "";
				String reason = "";
				boolean isGroup = false;
				int msgId = 0;
				// Missing attributes throw and are ignored, leaving from and reason as "" and
				// msgId as 0; isGroup is always false on this path.
				try {
					from = tempconversationList.get(position).getLastMessage()
							.getStringAttribute("from");

					reason = tempconversationList.get(position)
							.getLastMessage().getStringAttribute("reason");
					msgId = tempconversationList.get(position).getLastMessage()
							.getIntAttribute("msgId");
				} catch (EaseMobException e) {
				} catch (Exception e) {
				}

				TAFragmentActivity taa = (TAFragmentActivity) getActivity();
				Bundle bundleShow = new Bundle();
				bundleShow.putString("from", from);
				bundleShow.putString("reason", reason);
				bundleShow.putBoolean("isGroup", isGroup);
				bundleShow.putInt("msgId", msgId);
				bundleShow.putInt("position", position);

				taa.doActivity(R.string.ShowAddFriendWarningDialog, bundleShow);
			} else {
				// A pending capture cannot go to a system user, so it is cleared with a toast, but
				// the chat still opens.
				if (!TextUtils.isEmpty(mCaptureUrl)
						&& Tools.isSystemChat(tempconversationList.get(position)
								.getUserName())) {
					mCaptureUrl = "";
					T.showShort(getActivity(), "不能发送图片给系统用户");
				}
				bundle.putString("capture_url", mCaptureUrl);
				bundle.putBoolean("isMain", true);

				if (tempconversationList.get(position).getIsGroup()) {// 判断是否是群聊消息
					chatType = 2;
					bundle.putString("groupId", chatUid);
					bundle.putInt("chatType", chatType);
				} else {
					bundle.putInt("chatType", chatType);
					bundle.putString("chatUid", chatUid);
					bundle.putString("nickName",
									((TextView) view
											.findViewById(R.id.tv_nickname))
											.getText().toString());
				}
				((TAFragmentActivity) getActivity()).doActivity(
						R.string.YouWoChatActivity, bundle);
				// Cleared after launch so the same capture is not offered to the next chat.
				mCaptureUrl = "";
			}
		} else {
			loginHx();
		}

	}

	public void setAlaphAnimation(float alpha) {
		// View.setAlpha expects values from 0 (transparent) to 1 (opaque).
		rl_top_animation.setAlpha(alpha);
	}

	/**
	 * 列表滚动到顶部
	 */
	public void toTop() {
		// lv_msgs only exists after onCreateView, and isAdded skips the call when the fragment is
		// detached.
		if (this.isAdded()) {
			lv_msgs.setSelection(0);
		}
	}

}
