/*
 * Builds and shows the main screen's conversation list. It collects the chat SDK's conversations,
 * folds some one-to-one chats into one locally built conversation, and adds local rows for join
 * applications and for a logged-in entry. The rows are sorted by last message time and kept in
 * mConversationList, which is passed to MainMessageAdapter. Rebuilds always go through mHandler:
 * listener callbacks, onResume and the dialog actions only post a what-code, and handleMessage
 * reloads or clears the list and then notifies the adapter. Listeners are registered in init,
 * which runs after onCreateView has found the views, and are removed in onDestroy. A long press
 * opens a dialog whose buttons call back into onClick to delete, pin or unpin a row.
 */
package com.zennetra.youwo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.adapter.MainMessageAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.JoinApplyInfo;
import com.zennetra.youwo.dialog.DeletMsgDialog;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.JoinApplyInfoManager;
import com.zennetra.youwo.manager.MessageRefreshManager;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.Tools;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements every manager and SDK callback interface so that one instance can register itself
 * with each of them in init.
 */
@SuppressLint("NewApi")
public class MessageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener, UserInfoManager.UpdataUserInfoCallBack, YouWoHXSDKHelper.onHXLoginCallBack, GroupInfoManager.GroupListener, JoinApplyInfoManager.JoinApplyListener,MessageRefreshManager.RefreshMessageListener, YouWoHXSDKHelper.onHXConnectCallBack {

	private View msgListView;
	public MainMessageAdapter messageAdapter;
	/**
	 * Final row order, rebuilt in place by loadAllMsgData and cleared on logout; the adapter
	 * receives this list at construction and is notified after each change to it.
	 */
	private List<EMConversation> mConversationList = new ArrayList<EMConversation>();
	private InputMethodManager inputMethodManager;
	private RelativeLayout rl_top_animation;
	private ViewGroup viewAdd = null;
	private EditText et_search = null;
	private Button btn_search = null;
	private DeletMsgDialog deleteMsgDialog = null;
	private ListView lv_msgs;
	private Crouton connectCrouton;
	/**
	 * Created lazily and reused across rebuilds, so their single placeholder message is built only
	 * once per fragment instance.
	 */
	private EMConversation tuiJianConversation;
	private EMConversation applyConversation;



	/**
	 * Handler what-codes; NO_NETWORK and HAS_NETWORK, declared further down, use distinct values
	 * so that all five cases can share one switch.
	 */
	private static final int REFRESH = 0;
	private static final int CLEAN = 1;
	private static final int UPDATE = 2;


	/**
	 * Serializes all list work onto the thread whose looper created this Handler, so callbacks
	 * only post a code and never touch mConversationList or the adapter directly.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Skipped while detached, because the rebuild calls getActivity() and getString()
				// for message digests and the placeholder texts.
				case REFRESH:
					if(getActivity() !=null){
						loadAllMsgData();
						if (MainActivity.intance != null) {
							MainActivity.intance.updateUnreadLabelOnUiThead();
						}
						if(messageAdapter != null)
							messageAdapter.notifyDataSetChanged();
					}
					break;
				// Logout empties the rows without asking the SDK, and the unread label is updated
				// to match.
				case CLEAN:
					mConversationList.clear();
					if (MainActivity.intance != null) {
						MainActivity.intance.updateUnreadLabelOnUiThead();
					}
					if(messageAdapter != null)
						messageAdapter.notifyDataSetChanged();
					break;
				case UPDATE:
					if(messageAdapter != null)
						messageAdapter.notifyDataSetChanged();
					break;
				// Any earlier notice is cancelled first so that only one no-network banner is
				// shown; it stays until HAS_NETWORK cancels it, and tapping it opens the system
				// wireless settings.
				case NO_NETWORK:
					if(connectCrouton != null){
						connectCrouton.cancel();
					}
					connectCrouton = Crouton.makeText(getActivity(), "请检查网络连接设置。", STYLE_NONETWORK, rl_top_animation);
					connectCrouton.setConfiguration(CONFIGURATION_INFINITE);
					connectCrouton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(intent);
						}
					});
					connectCrouton.show();
					break;
				case HAS_NETWORK:
					if(connectCrouton != null){
						connectCrouton.cancel();
						connectCrouton = null;
					}
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// by default.
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The search box comes from a separately inflated layout with no parent; its button label
		// switches between two texts as the field becomes empty or non-empty, and onClick checks
		// that label.
		msgListView =  inflater.inflate(R.layout.youwo_fragment_mainactivity_message, container, false);
		rl_top_animation = (RelativeLayout) msgListView.findViewById(R.id.rl_top_animation);
		viewAdd = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.youwo_search_main, null);
		et_search = (EditText) viewAdd.findViewById(R.id.et_search);
		btn_search = (Button) viewAdd.findViewById(R.id.btn_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					btn_search.setText("确定");
				} else {
					btn_search.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_search.setOnClickListener(this);


		// Listeners are attached here, but the adapter is set later in init, because
		// onActivityCreated runs after this method returns.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		lv_msgs = (ListView) msgListView.findViewById(R.id.lv_msgs);
		lv_msgs.setOnItemClickListener(this);
		lv_msgs.setOnItemLongClickListener(this);
		return msgListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Rebuilds the rows from loadConversationsWithRecentChat, then moves the conversation whose
	 * user name matches the stored topUsername to index 0, ahead even of the "7" row. With an
	 * empty stored value, no user name normally matches and the sorted order is kept.
	 */
	public void loadAllMsgData() {

		List<EMConversation> tempConversationList = loadConversationsWithRecentChat();
		mConversationList.clear();

		for (EMConversation mEMConversation : tempConversationList) {
			if (mEMConversation.getUserName().equals(MyApplication.instance.getCurrentConfig().getString(R.string.topUsername, ""))) {
				mConversationList.add(0, mEMConversation);
			} else {
				mConversationList.add(mEMConversation);
			}
		}

	}

	/**
	 * Returns the rows in display order. Conversations with messages are paired with their last
	 * message time and sorted newest first. Some numeric-id one-to-one chats are folded into
	 * conversation "4", a join-application row "8" is added while applications exist, and when
	 * logged in, conversation "7" is placed first whatever its time.
	 */
	public List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		EMConversation sHConversation = null;
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// The hello pool is rebuilt from scratch on each load, since it is filled again below for
		// every chat that gets folded into "4".
		SayHelloManager.instance.clearHelloPool();
		/**
		 * lastMsgTime will change if there is new message during sorting
		 * so use synchronized
		 */
		synchronized (conversations) {

			for (EMConversation conversation : conversations.values()) {

				// Only one-to-one chats whose user name is all digits go through the hello checks;
				// group chats and any other names go straight to the sorted list.
				if (!conversation.isGroup() && TextUtils.isDigitsOnly(conversation.getUserName())) {
					int temuid = Tools.safeParseInt(conversation.getUserName());
					// For a user not yet in hello, a last message that has one of two particular
					// digests, or a command body with action "cmd_order_select", is handed to
					// addHello.
					if (!SayHelloManager.instance.isInHello(temuid)) {
						EMMessage lastMessage = conversation.getLastMessage();
						if (lastMessage != null) {
							String digest = CommonUtils.getMessageDigest(lastMessage, getActivity());
							if (digest != null && (digest.equals("[红包]") || digest.equals("[有我礼物]"))) {
								SayHelloManager.instance.addHello(lastMessage);
							}

							if (lastMessage.getBody() instanceof CmdMessageBody) {
								CmdMessageBody selectMessageBody = (CmdMessageBody) lastMessage.getBody();
								if (selectMessageBody != null) {
									if (selectMessageBody.action.equals("cmd_order_select")) {
										SayHelloManager.instance.addHello(lastMessage);
									}
								}
							}
						}
					}
					// Chats from users in hello, from followed users, or from users
					// UserInfoManager does not know are listed as their own rows. The rest, if
					// they have messages, become one summary message each inside "4".
					if (SayHelloManager.instance.isInHello(temuid) || FollowerManager.instance.isFollow(temuid) || !UserInfoManager.ifExist(temuid)) {
						if (conversation.getAllMessages().size() != 0) {
							sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
						}
					} else if (conversation.getAllMessages().size() != 0) {
						SayHelloManager.instance.putHelloPool(temuid);
						if (sHConversation == null) {
							// "4" is created on the first chat that needs folding and then
							// receives one message per folded chat.
							sHConversation = new EMConversation("4");
							sHConversation.clear();
						}
						String digest = CommonUtils.getMessageDigest(conversation.getLastMessage(), getActivity());
						// The summary copies the digest, sender, receipt, time and unread state of
						// the chat's last message, so the "4" row can show the latest entry and
						// sort by it.
						EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
						// 设置消息body
						TextMessageBody textBody = new TextMessageBody(digest);
						message.setFrom(conversation.getUserName());
						message.addBody(textBody);
						message.setAttribute("uid", temuid);
						message.direct = EMMessage.Direct.RECEIVE;
						message.setReceipt(conversation.getLastMessage().getTo());
						message.setMsgTime(conversation.getLastMessage().getMsgTime());
						if (conversation.getUnreadMsgCount() > 0) {
							message.setUnread(true);
						} else {
							message.setUnread(false);
						}
						sHConversation.addMessage(message);
					}
				} else {
					if (conversation.getAllMessages().size() != 0)
						sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
			// Sorting ascending by time puts the newest summary last, so the "4" row's time is
			// that of its newest folded chat. The pool is then refilled from newest to oldest; for
			// times 10, 30, 20 the uids go in the order of 30, 20, 10.
			if (sHConversation != null && sHConversation.getAllMessages().size() > 0) {
				List<EMMessage> messages = sHConversation.getAllMessages();
				sortMsgByTime(messages);
				SayHelloManager.instance.clearHelloPool();
				for (int i = messages.size() - 1; i >= 0; i--) {
					SayHelloManager.instance.putHelloPool(Tools.safeParseInt(messages.get(i).getFrom()));
				}
				sortList.add(new Pair<Long, EMConversation>(sHConversation.getLastMessage().getMsgTime(), sHConversation));
			}
		}
		//添加群申请通知
		List<JoinApplyInfo> joins = JoinApplyInfoManager.instance.getAllApplyInfo();
		// The "8" row uses the time of the first stored application as its sort key, not the time
		// of its placeholder message.
		if (joins.size() > 0) {

			if (applyConversation == null) {
				applyConversation = new EMConversation("8");
				applyConversation.clear();
				EMMessage applyMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
				applyMessage.addBody(new TextMessageBody(getString(R.string.join_group_apply)));
				applyMessage.setMsgTime(System.currentTimeMillis());
				applyConversation.addMessage(applyMessage);
			}
			sortList.add(new Pair<Long, EMConversation>(joins.get(0).time, applyConversation));
		}
		// A failure while sorting is only logged, and the rows are then returned in whatever order
		// sortList holds.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		// The "7" row is added after sorting, so it sits at index 0 unless loadAllMsgData moves a
		// pinned row ahead of it.
		if (YouWoHXSDKHelper.getInstance().isLogined()) {
			if (tuiJianConversation == null) {
				tuiJianConversation = new EMConversation("7");
				tuiJianConversation.clear();
				EMMessage tuiJianMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
				tuiJianMessage.addBody(new TextMessageBody("萌妹子·小鲜肉在这里等你哟"));
				tuiJianConversation.addMessage(tuiJianMessage);
			}
			list.add(0,tuiJianConversation);
		}
		return list;
	}


	/**
	 * sort by message time
	 *
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		// Orders descending by time with equal times kept together; for keys 100, 300, 200 the
		// result is 300, 200, 100. Comparing long values avoids the overflow that subtracting them
		// could cause.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first.longValue() > con1.first.longValue()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	/**
	 * Ascending by message time, so the newest message ends up last.
	 */
	private void sortMsgByTime(List<EMMessage> messages) {
		Collections.sort(messages, new Comparator<EMMessage>() {
			@Override
			public int compare(EMMessage lhs, EMMessage rhs) {
				if (lhs.getMsgTime() < rhs.getMsgTime()) {
					return -1;
				} else if (lhs.getMsgTime() > rhs.getMsgTime()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}


	/**
	 * Binds the adapter to mConversationList, queues the first load, and registers with every
	 * manager and SDK callback; onDestroy removes each of these registrations.
	 */
	private void init() {
		messageAdapter = new MainMessageAdapter(getActivity(), mConversationList);
		lv_msgs.setAdapter(messageAdapter);
		//首次加载

		mHandler.sendEmptyMessage(REFRESH);
		YouWoHXSDKHelper.getInstance().addLoginUpdateCallBack(this);

		YouWoHXSDKHelper.getInstance().addConnectUpdateCallBack(this);
		UserInfoManager.instance.addUpdateCallBack(this);
		GroupInfoManager.instance.addGroupListener(this);
		JoinApplyInfoManager.instance.addListener(this);
		MessageRefreshManager.instance.addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		YouWoHXSDKHelper.getInstance().removeLoginUpdateCallBack(this);
		YouWoHXSDKHelper.getInstance().removeConnectUpdateCallBack(this);
		UserInfoManager.instance.removeUpdateCallBack(this);
		GroupInfoManager.instance.removeGroupListener(this);
		JoinApplyInfoManager.instance.deleteListener(this);
		MessageRefreshManager.instance.removeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// The clicked dialog button carries the row's user name as its tag.
			case R.id.tv_delete:
				String toChatUsername = (String) v.getTag();
				EMChatManager.getInstance().clearConversation(toChatUsername);
				// The join applications' row ("8") clears every stored application; other rows
				// leave them.
				if ("8".equals(toChatUsername)) {
					JoinApplyInfoManager.instance.clear();
				}
				deleteMsgDialog.dismiss();
				refresh();
				break;
			case R.id.tv_chat_top:
				String toChatUsername2 = (String) v.getTag();
				// Only one pinned user name is stored, so pinning a row replaces any earlier pin.
				MyApplication.instance.getCurrentConfig().setString(R.string.topUsername, toChatUsername2);
				refresh();
				deleteMsgDialog.dismiss();
				break;
			case R.id.tv_cancel_chat_top:
				// An empty stored value means that no row is pinned.
				MyApplication.instance.getCurrentConfig().setString(R.string.topUsername, "");
				refresh();
				deleteMsgDialog.dismiss();
				break;
			case R.id.btn_search:
				// The label reads the cancel text while the field is empty, so a click then starts
				// no search.
				if (!btn_search.getText().toString().equals("取消")) {
					String search = et_search.getText().toString().trim();
					searchUser(search);
				}
				break;
		}
	}

	private void searchUser(String search) {
	}




	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns true in every case, so the long press is always consumed and no normal click
		// follows it.
		if (mConversationList == null || mConversationList.size() == 0) {
			return true;
		}
		String nickname = ((TextView)view.findViewById(R.id.tv_nickname)).getText().toString();
		String username = mConversationList.get(position).getUserName();
		// The "7" row gets no dialog, so it cannot be deleted or pinned.
		if (mConversationList.get(position).getUserName().equals("7")) {
			return true;
		} else if (position == 0 && mConversationList.get(position).getUserName().equals(MyApplication.instance.getCurrentConfig().getString(R.string.topUsername, ""))) {
			deleteMsgDialog = new DeletMsgDialog(getActivity(), this, nickname, username,false);
		} else {
			deleteMsgDialog = new DeletMsgDialog(getActivity(), this, nickname, username,true);
		}

		deleteMsgDialog.show();
		return true;

	}


	/**
	 * Picks the chat type for the row's intent. The two local rows also reset their stored unread
	 * counters, and "7" marks its messages read. ChatRoom is checked before isGroup, and a plain
	 * Chat type comes last.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mConversationList == null || mConversationList.size() == 0) {
			return;
		}
		String chatUid = mConversationList.get(position).getUserName();
		Intent intent = null;
		if (chatUid.equals("7") && tuiJianConversation!=null) {
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid, EMMessage.ChatType.Chat);
			tuiJianConversation.markAllMessagesAsRead();
			MyApplication.instance.getCurrentConfig().setInt(R.string.UNREAD_GROUP_RECOMMEND_SIZE, 0);
		}else if(chatUid.equals("8") && applyConversation!=null){
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid, EMMessage.ChatType.Chat);
			MyApplication.instance.getCurrentConfig().setInt("UNREAD_APPLY_SIZE", 0);
		}
		else if(mConversationList.get(position).getType() == EMConversation.EMConversationType.ChatRoom){
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid, EMMessage.ChatType.ChatRoom);
		}else if(mConversationList.get(position).isGroup()){
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid, EMMessage.ChatType.GroupChat);
		}else if(mConversationList.get(position).getType() == EMConversation.EMConversationType.Chat){
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid, EMMessage.ChatType.Chat);
		}
		startActivity(intent);
		mCaptureUrl = "";
	}

	/**
	 * Sets the alpha of the top area that also hosts the no-network banner.
	 */
	public void setAlaphAnimation(float alpha) {

		rl_top_animation.setAlpha(alpha);
	}

	/**
	 * Checked with isAdded because lv_msgs exists only after onCreateView has run.
	 */
	public void toTop() {
		if(this.isAdded())
			lv_msgs.setSelection(0);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		mHandler.sendEmptyMessage(REFRESH);
	}

	/**
	 * Stores the flag, then queues the same full reload as refresh().
	 */
	public void refresh(boolean isRead) {
		this.isRead = isRead;
		mHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler.sendEmptyMessage(REFRESH);

	}
	
	/**
	 * User details changed but the rows did not, so the adapter is only redrawn.
	 */
	@Override
	public void onUserInfoUpdate(int id) {
		mHandler.sendEmptyMessage(UPDATE);
	}

	/**
	 * A login rebuilds the rows and a logout clears them.
	 */
	@Override
	public void onHXLogState(Boolean logState) {
		mHandler.sendEmptyMessage(logState ? REFRESH : CLEAN);

	}

	private boolean isRead = false;
	/**
	 * Maps the SDK connection state onto the banner codes handled in mHandler.
	 */
	@Override
	public void onHXConnectState(Boolean state) {
		mHandler.sendEmptyMessage(state ? HAS_NETWORK : NO_NETWORK);
	}

	private static final int NO_NETWORK = 999;

	private static final int HAS_NETWORK = 1000;

	/**
	 * Group info changed, so the rows are redrawn without reloading them.
	 */
	@Override
	public void refresh(String groupId) {
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void add(String groupId) {

	}

	@Override
	public void delete(String groupId) {

	}

	public String mCaptureUrl = "";

	/**
	 * A change in join applications needs a full reload, because the "8" row appears only while
	 * applications exist.
	 */
	@Override
	public void refreshJoin() {
		refresh();
	}

	/**
	 * A duration of -1 keeps the banner up until it is cancelled; the style sets its background,
	 * padding and text size.
	 */
	private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(-1).build();
	private static final Style STYLE_NONETWORK = new Style.Builder().setBackgroundColor(R.color.nonetwork_item_bg).setPaddingInPixels(20).setTextSize(13).build();
	/**
	 * Queues a full reload through the same handler path as refresh().
	 */
	@Override
	public void refreshMessageList() {
		refresh();
	}
}
