package com.zennetra.youwo.manager;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.JoinApplyInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JoinApplyInfoManager {
	public static JoinApplyInfoManager instance;
	
	public static void init() {
		if (instance == null) {
			instance = new JoinApplyInfoManager();
		}
	}

	private List<JoinApplyInfo> data = new ArrayList<>();
	private List<JoinApplyListener> listeners = new ArrayList<>();
	private DbUtils db;

	public interface JoinApplyListener {
		void refreshJoin();
	}

	/**
	 * Loads all stored applications into the in-memory list.
	 */
	private JoinApplyInfoManager() {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(JoinApplyInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			data = db.findAll(JoinApplyInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<JoinApplyInfo> getAllApplyInfo() {
		// Sorts newest first by time, in place. The returned list is the internal list itself.
		Collections.sort(data, new Comparator<JoinApplyInfo>() {
			@Override
			public int compare(JoinApplyInfo lhs, JoinApplyInfo rhs) {
				if (lhs.time < rhs.time) {
					return 1;
				}
				else if (lhs.time > rhs.time) {
					return -1;
				}
				return 0;
			}
		});
		return data;
	}

	/**
	 * An application is identified by groupId plus fromUID. A repeat updates reason, time and
	 * status and leaves UNREAD_APPLY_SIZE alone. A new one adds 1 (2 becomes 3), and into an empty
	 * list it sets the count to 1.
	 */
	public void addApply(JoinApplyInfo info) {
		if (data.size() != 0) {
			boolean exist = false;
			for (int i = 0; i < data.size(); i++) {
				JoinApplyInfo joinApplyInfo = data.get(i);
				if (joinApplyInfo.groupId.equals(info.groupId) && joinApplyInfo.fromUID.equals(info.fromUID)) {
					joinApplyInfo.reason = info.reason;
					joinApplyInfo.time = info.time;
					joinApplyInfo.status = info.status;
					// info now points at the stored object, so saveOrUpdate writes that row.
					info = joinApplyInfo;
					exist = true;
					break;
				}
			}
			if (!exist) {
				data.add(info);
				MyApplication.instance.getCurrentConfig().setInt("UNREAD_APPLY_SIZE", MyApplication.instance.getCurrentConfig().getInt("UNREAD_APPLY_SIZE", 0) + 1);
			}
		}
		else {
			data.add(info);
			MyApplication.instance.getCurrentConfig().setInt("UNREAD_APPLY_SIZE", 1);
		}
		try {
			db.saveOrUpdate(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (JoinApplyListener listener : listeners) {
			listener.refreshJoin();
		}
	}

	/**
	 * Only the database row is deleted here; the in-memory list is unchanged.
	 */
	public void deleteApply(JoinApplyInfo info) {
		try {
			db.delete(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (JoinApplyListener listener : listeners) {
			listener.refreshJoin();
		}
	}

	public void addListener(JoinApplyListener listener) {
		listeners.add(listener);
	}

	public void deleteListener(JoinApplyListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Drops the whole table, then empties the list and sets the unread count to 0. If the drop
	 * throws, the list and count stay as they were.
	 */
	public void clear() {
		try {
			db.dropTable(JoinApplyInfo.class);
			data.clear();
			MyApplication.instance.getCurrentConfig().setInt("UNREAD_APPLY_SIZE", 0);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
