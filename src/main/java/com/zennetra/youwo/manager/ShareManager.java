/*
 * Keeps a queue of share records, stores each one in the local database, and posts them to the
 * server one at a time through ProtocolPostShareData. The constructor reloads rows that were never
 * sent and starts sending, and addShareData stores and queues new records. Each SEND_SHARE_IDS
 * message sends one entry, and each callback posts the next message, so the chain runs until the
 * pool is empty.
 */
package com.zennetra.youwo.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolPostShareData;
import com.zennetra.youwo.php.bean.ShareData;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareManager {
	private DbUtils mDB;
	public static ShareManager instance;
	private Map<Integer, ShareData> pool;

	private final int MAXER = 20;
	private final long DELAY_TIME = 0;
	private final int SEND_SHARE_IDS = 1;

	private int max_id = 0;

	/**
	 * Set before a request and cleared in both callbacks, so while a request is running any
	 * further SEND_SHARE_IDS message does nothing and only one post is in flight.
	 */
	private volatile boolean sending = false;

	// 多线程要注意啊
	private android.os.Handler mHandler = new android.os.Handler(
			new Handler.Callback() {

				@Override
				public boolean handleMessage(Message message) {
					switch (message.what) {
					case SEND_SHARE_IDS:
						if (pool.size() != 0) {
							if (sending) {
								break;
							}
							sending = true;
							// 取出第一个元素
							final int id = (Integer) pool.keySet().toArray()[0];
							final ShareData data = pool.get(id);
							// 发送完成后（无论成功失败）再发一个消息，处理下一个
							ProtocolPostShareData.Send(data.uid, data.topicId,
									data.type, new PhpHttpBuild.PHPCallBack() {

										@Override
										public <T> void onSuccess(T classvalue) {
											// The entry leaves the pool and the database only on
											// success, so a failed entry stays queued and can be
											// picked again on the next message.
											pool.remove(id);
											sending = false;
											try {
												mDB.delete(data);
											} catch (DbException e) {
												e.printStackTrace();
											}
											mHandler.sendEmptyMessage(SEND_SHARE_IDS);
										}

										@Override
										public void onFailure(int errocode,
												String msg) {
											if (msg != null) {
												Log.v(errocode + "-------->>",
														"");
											}
											sending = false;
											mHandler.sendEmptyMessage(SEND_SHARE_IDS);
										}
									});
							break;
						}
						return false;
					}
					return true;
				}
			});

	private ShareManager() {
		mDB = DBManager.instance.getDb();
		try {
			mDB.createTableIfNotExist(ShareData.class);
		} catch (DbException e1) {
		}
		List<ShareData> list = null;
		pool = new ConcurrentHashMap<Integer, ShareData>();
		try {
			list = mDB.findAll(ShareData.class);
		} catch (DbException e1) {
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// 将未发送的分享放进pool里，并记录最大的id
				pool.put(list.get(i).id, list.get(i));
				// Tracking the highest stored id keeps new ids unique, e.g. stored rows 3 and 7
				// give max_id 7, so the next addShareData uses 8.
				if (list.get(i).id > max_id) {
					max_id = list.get(i).id;
				}
			}
			mHandler.sendEmptyMessage(SEND_SHARE_IDS);
		}
	}

	/**
	 * The constructor reads DBManager.instance, so DBManager must be set up before this is first
	 * called.
	 */
	public static void init() {
		if (instance == null) {
			instance = new ShareManager();
		}
	}

	public void addShareData(ShareData data) {
		// The id is set before saving so that the database row and the pool key match.
		max_id++;
		data.id = max_id;
		try {
			mDB.saveOrUpdate(data);
		} catch (DbException e) {
			e.printStackTrace();
		}
		pool.put(max_id, data);
		mHandler.sendEmptyMessage(SEND_SHARE_IDS);

	}

}
