/*
 * Keeps an in-memory cache of group records keyed by numeric group id. The cache is seeded from
 * the local SQLite table when the manager is built, and is kept in step with the server and the
 * chat SDK. Getters return a cached record at once; on a miss, or when asked, they post a message
 * to the handler, which fetches the record over HTTP, merges it into the cache, saves it to the
 * database and calls each GroupListener's refresh. The methods ending in Suc are called after a
 * server call succeeds: they update the cache and database, adjust the stored group count in the
 * current config and notify listeners. init needs DBManager.instance to be set, because the
 * constructor reads its database.
 */
package com.zennetra.youwo.manager;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.PhpHttpBuild.PHPCallBack;
import com.zennetra.youwo.php.ProtocolChatRoomInfo;
import com.zennetra.youwo.php.ProtocolCreateUidGroup;
import com.zennetra.youwo.php.ProtocolDeleteGroup;
import com.zennetra.youwo.php.ProtocolGetGroupInfo;
import com.zennetra.youwo.php.ProtocolGetUidGroup;
import com.zennetra.youwo.php.ProtocolGroupMemberInvite;
import com.zennetra.youwo.php.ProtocolModifyGroup;
import com.zennetra.youwo.php.ProtocolRemoveMembers;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对组信息进行查询和管理，包括SQLITE操作。
 */
public class GroupInfoManager {
	/**
	 * Singleton set once by init; several methods reach the database and listener lists through it
	 * rather than through this.
	 */
	public static GroupInfoManager instance = null;
	/**
	 * Latest record for each group, keyed by the group id string parsed to long with
	 * Tools.safeParseLong.
	 */
	private HashMap<Long, GroupInfo> groupInfoMap = new HashMap<Long, GroupInfo>();

	/**
	 * Message codes for mHandler: the load message carries a Long group id in obj, the
	 * exit-and-delete message carries a String.
	 */
	private final int LOAD_GROUP_INFO_FROM_PHP = 0X1234;
	private final int EXIT_AND_DELETE_GROUP = 0X1235;
	/**
	 * Builds the singleton only on the first call; later calls keep the existing instance.
	 */
	public static void init() {
		if (instance == null) {
			instance = new GroupInfoManager();
		}
	}

	/**
	 * Callbacks given the group id as a string when a group's record is refreshed, added or
	 * removed.
	 */
	public static interface GroupListener {
		void refresh(String roomId);
		void add(String roomId);
		void delete(String roomId);
	}

	/**
	 * Group lists of logged-in users keyed by uid, filled by getMyGroupsSuc and read for counts
	 * and by getMyGroups to skip a fetch.
	 */
	private HashMap<Integer, List<GroupInfo>> loginGroupInfos = new HashMap<Integer, List<GroupInfo>>();

	/**
	 * Told the total group count each time refreshSize runs.
	 */
	public static interface LoginGroupsListener {
		void getGroupListSuc(int total);
	}

	public List<GroupListener> groupListeners = new ArrayList<GroupInfoManager.GroupListener>();
	public List<LoginGroupsListener> loginGroupListeners = new ArrayList<GroupInfoManager.LoginGroupsListener>();

	public void addGroupListener(GroupListener roomListener) {
		groupListeners.add(roomListener);
	}

	public void removeGroupListener(GroupListener roomListener) {
		groupListeners.remove(roomListener);
	}

	public void addLoginGroupListener(LoginGroupsListener roomListener) {
		loginGroupListeners.add(roomListener);
	}

	public void removeLoginGroupListener(LoginGroupsListener roomListener) {
		loginGroupListeners.remove(roomListener);
	}

	/**
	 * Bound to the looper of the thread that constructs the manager, so fetches requested by the
	 * getters start on that thread after the current message finishes.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_GROUP_INFO_FROM_PHP:
				final long groupIdLong = (Long) msg.obj;
				ProtocolGetGroupInfo.Send(groupIdLong, new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T t) {
						// The cache is updated before listeners run, so a listener calling
						// getGroupInfoById inside refresh sees the new record.
						GroupInfo groupInfo = (GroupInfo) t;
						// 保存到缓存中
						updateLocalGroupInfo(groupInfo);
						// 更新数据库
						try {
							// Database errors are ignored; the cached copy still holds the new
							// record.
							db.saveOrUpdate(groupInfo);
						} catch (Exception e) {
						}
						// 刷新数据
						for (int i = 0; i < groupListeners.size(); i++) {
							groupListeners.get(i).refresh(groupInfo.groupId);
						}
					}
					@Override
					public void onFailure(int errocode, String msg) {
						// A network or decoding error (a negative code) keeps the conversation.
						if (errocode < 0) {
							return;
						}
						// If the server refuses the group, its local conversation is cleared
						// after 1000 ms. The id is sent as a String because EXIT_AND_DELETE_GROUP
						// casts obj to String.
						Message m2 = Message.obtain();
						m2.what = EXIT_AND_DELETE_GROUP;
						m2.obj = groupIdLong + "";
						mHandler.sendMessageDelayed(m2, 1000);
					}
				});
				break;
			case EXIT_AND_DELETE_GROUP:
				// Clears the group's conversation in the chat SDK and then refreshes the message
				// list; any exception skips the rest silently.
				String groupid = (String) msg.obj;
				try {
					EMChatManager.getInstance().clearConversation(groupid);
					MessageRefreshManager.instance.refreshMessageList();
				} catch (Exception e) {
				}
				break;
			}
			return false;
		}
	});

	private DbUtils db;

	/**
	 * Makes sure the GroupInfo table exists, then loads every saved row into the cache; if reading
	 * fails the cache starts empty.
	 */
	private GroupInfoManager() {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(GroupInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<GroupInfo> list = null;
		try {
			list = db.findAll(GroupInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null) {
			for (GroupInfo groupInfo : list) {
				updateLocalGroupInfo(groupInfo);
			}
		}
	}

	/**
	 * Stores the record under its parsed id, replacing any older one. If a record is already
	 * cached and the incoming one has a null member array, the old array is copied over, so a
	 * reply without members keeps the known ones. Example: cached member {3, 5}, incoming null,
	 * stored record gets {3, 5}. A null record is ignored.
	 */
	private void updateLocalGroupInfo(GroupInfo groupInfo) {
		if (groupInfo != null) {
			long gid = Tools.safeParseLong(groupInfo.groupId);
			if (groupInfoMap.containsKey(gid)) {
				GroupInfo groupInfo2 = groupInfoMap.get(gid);
				int[] member = groupInfo2.member;
				if (groupInfo.member == null) {
					groupInfo.member = member;
				}
			}
			groupInfoMap.put(gid, groupInfo);
		}
	}

	public DbUtils getDB() {
		return db;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 得到某个组/房间的信息
	////////////////////////////////////////////////////////////////////////////////////////////
	public GroupInfo getGroupInfoById(String groupId) {
		// Returns the cached record, or null on a miss; a miss queues a server fetch whose result
		// arrives later through GroupListener.refresh, so callers must handle null.
		GroupInfo groupInfo = null;
		if (groupInfoMap.containsKey(Tools.safeParseLong(groupId))) {
			groupInfo = groupInfoMap.get(Tools.safeParseLong(groupId));
		}
		else {
			Message msg = Message.obtain();
			msg.what = LOAD_GROUP_INFO_FROM_PHP;
			msg.obj = Tools.safeParseLong(groupId);
			mHandler.sendMessage(msg);
		}
		return groupInfo;
	}

	/**
	 * Like the one-argument form, but needUpdate true also fetches on a hit, returning the cached,
	 * possibly older, record now.
	 */
	public GroupInfo getGroupInfoById(String groupId, boolean needUpdate) {
		GroupInfo groupInfo = null;
		if (groupInfoMap.containsKey(Tools.safeParseLong(groupId))) {
			groupInfo = groupInfoMap.get(Tools.safeParseLong(groupId));
		}
		else {
			needUpdate = true;
		}
		if (needUpdate) {
			Message msg = Message.obtain();
			msg.what = LOAD_GROUP_INFO_FROM_PHP;
			msg.obj = Tools.safeParseLong(groupId);
			mHandler.sendMessage(msg);
		}
		return groupInfo;
	}

	public void getRoomInfoById(String roomId, PHPCallBack phpCallBack) {
		// Passes straight to the request; the room result is not cached here.
		ProtocolChatRoomInfo.Send(roomId, phpCallBack);
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	// 创建和查看和加入和退出群
	////////////////////////////////////////////////////////////////////////////////////////////
	public void createNewGroup(Object groupName, Object addUids, Object location, Object money, Object desc, Object icon, Object send_address,  PHPCallBack phpCallBack) {
		// addUids and location are sent as JSON strings; the other values pass unchanged.
		ProtocolCreateUidGroup.Send(groupName, JSON.toJSONString(addUids), JSON.toJSONString(location), money, desc, icon, send_address, phpCallBack);
	}

	/**
	 * After a group is created or joined: caches and saves the record, calls add on each listener,
	 * then raises the stored groupNum by one and reports it. Example: groupNum 4 becomes 5 and
	 * LoginGroupsListeners get 5.
	 */
	public void newOrEnterGroupSuc(GroupInfo groupInfo) {
		updateLocalGroupInfo(groupInfo);
		try {
			instance.getDB().saveOrUpdate(groupInfo);
		} catch (DbException e) {
		}
		for (GroupListener roomListener : instance.groupListeners) {
			roomListener.add(groupInfo.groupId);
		}
		MyApplication.instance.getCurrentConfig().setInt(R.string.groupNum, MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0) + 1);
		instance.refreshSize(MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0));
	}

	public void deleteGroup(String groupId, PHPCallBack phpCallBack) {
		ProtocolDeleteGroup.Send(groupId, phpCallBack);
	}

	public void exitGroup(String groupId, Object uids, PHPCallBack phpCallBack) {
		// uids is serialized to JSON before sending.
		ProtocolRemoveMembers.Send(groupId, JSON.toJSONString(uids), phpCallBack);
	}

	/**
	 * uids is a count subtracted from num, not an id. Example: num 10 and uids 2 leave 8.
	 * Listeners are not told; a group missing from the cache is left alone.
	 */
	public void deleteMemberSuc(String groupId, int uids) {
		GroupInfo groupInfo = groupInfoMap.get(Tools.safeParseLong(groupId));
		if (groupInfo == null) {
			return;
		}
		groupInfo.num -= uids;
		updateLocalGroupInfo(groupInfo);
		try {
			GroupInfoManager.instance.getDB().saveOrUpdate(groupInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private Map<Integer, List<GroupInfo>> mGroups = new HashMap<Integer, List<GroupInfo>>();

	/**
	 * init true always asks the server. Otherwise, when the user's list is already held, only
	 * LoginGroupsListeners get its size and phpCallBack is not called; with no list held, the
	 * server is asked.
	 */
	public void getMyGroups(PHPCallBack phpCallBack, boolean init, int sortType) {
		int uid = UserInfoManager.instance.getMyUserInfo().uid;
		if (init) {
			ProtocolGetUidGroup.Send(uid, sortType, phpCallBack);
		}
		else {
			if (loginGroupInfos.containsKey(uid)) {
				int total = loginGroupInfos.get(uid).size();
				refreshSize(total);
			}
			else {
				ProtocolGetUidGroup.Send(uid, sortType, phpCallBack);
			}
		}
	}

	/**
	 * Number of groups in the user's held list, 0 before any list is loaded.
	 */
	public int getMyGroupSize() {
		List<GroupInfo> groupInfos = loginGroupInfos.get(UserInfoManager.instance.getMyUserInfo().uid);
		if (groupInfos == null) {
			groupInfos = new ArrayList<GroupInfo>();
		}
		return groupInfos.size();
	}

	/**
	 * Counts groups in the user's held list whose createId equals the user's uid; 0 before any
	 * list is loaded.
	 */
	public int getMyCreateGroupSize() {
		List<GroupInfo> groupInfos = loginGroupInfos.get(UserInfoManager.instance.getMyUserInfo().uid);
		if (groupInfos == null) {
			groupInfos = new ArrayList<GroupInfo>();
		}
		int res = 0;
		for (GroupInfo temp : groupInfos) {
			if (temp.createId == UserInfoManager.instance.getMyUserInfo().uid) {
				res++;
			}
		}
		return res;
	}

	/**
	 * Replaces the user's held list, sets groupNum to its size, saves every row and reports the
	 * size. These records are not put into groupInfoMap.
	 */
	public void getMyGroupsSuc(List<GroupInfo> _groups) {
		loginGroupInfos.put(UserInfoManager.instance.getMyUserInfo().uid, _groups);
		MyApplication.instance.getCurrentConfig().setInt(R.string.groupNum, _groups.size());
		try {
			instance.getDB().saveOrUpdateAll(_groups);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<EMGroup> ll = EMGroupManager.getInstance().getAllGroups();
		for (EMGroup emGroup : ll) {
			if (!emGroup.isPublic()) {
				boolean sstemp = false;
				for (GroupInfo groupInfo : _groups) {
					if (groupInfo.groupId.equals(emGroup.getGroupId())) {
						sstemp = true;
						break;
					}
				}
			}
		}
		refreshSize(_groups.size());
	}

	/**
	 * Adds a record only for ids not yet cached, so existing entries are kept as they are.
	 */
	public void saveGroupInfoCache(List<GroupInfo> list) {
		for (GroupInfo temp : list) {
			long gid = Tools.safeParseLong(temp.groupId);
			if (!groupInfoMap.containsKey(gid)) {
				groupInfoMap.put(gid, temp);
			}
		}
	}
	public void refreshSize(int size) {
		// Runs over the singleton's listeners, not this object's.
		for (LoginGroupsListener roomListener : instance.loginGroupListeners) {
			roomListener.getGroupListSuc(size);
		}
	}

	/**
	 * Deletes the row, calls delete on each listener, lowers groupNum by one and reports it, then
	 * clears the group's chat conversation. Database and SDK errors are ignored.
	 */
	public void deleteOrExitGroupSuc(GroupInfo groupInfo) {
		try {
			instance.getDB().delete(groupInfo);
		} catch (DbException e) {
		}
		for (GroupListener roomListener : instance.groupListeners) {
			roomListener.delete(groupInfo.groupId);
		}
		MyApplication.instance.getCurrentConfig().setInt(R.string.groupNum, MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0) - 1);
		instance.refreshSize(MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0));
		try {
			EMChatManager.getInstance().clearConversation(groupInfo.groupId);
		} catch (Exception e) {
		}
	}

	public void modifyGroupInfo(Object groupId, Object groupName, Object desc, Object icon, Object send_address, PHPCallBack phpCallBack) {
		// All values are passed to the request unchanged.
		ProtocolModifyGroup.Send(groupId, groupName, desc, icon, send_address, phpCallBack);
	}

	/**
	 * Merges the new record into the cache, saves it and calls refresh on each listener.
	 */
	public void modifyGroupInfoSuc(GroupInfo groupInfo) {
		updateLocalGroupInfo(groupInfo);
		try {
			GroupInfoManager.instance.getDB().saveOrUpdate(groupInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (GroupListener roomListener : instance.groupListeners) {
			roomListener.refresh(groupInfo.groupId);
		}
	}

	public void inviteMember(String groupId, int[] uids, int free, PHPCallBack phpCallBack) {
		// uids is sent as a JSON array string; free is passed unchanged.
		ProtocolGroupMemberInvite.Send(groupId, JSON.toJSONString(uids), free, phpCallBack);
	}

	/**
	 * num is added to the cached member count before saving and refreshing. A group not in the
	 * cache is left alone.
	 */
	public void inviteMemberSuc(String groupId, int num) {
		GroupInfo groupInfo = groupInfoMap.get(Tools.safeParseLong(groupId));
		if (groupInfo == null) {
			return;
		}
		groupInfo.num += num;
		updateLocalGroupInfo(groupInfo);
		try {
			GroupInfoManager.instance.getDB().saveOrUpdate(groupInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (GroupListener roomListener : instance.groupListeners) {
			roomListener.refresh(groupInfo.groupId);
		}
	}
}
