/*
 * Caches user profiles in a memory map and a local database table, and batches server lookups by
 * uid or phone. A lookup that misses the cache, or is forced to refresh, adds its key and any
 * callback to uidpool or phonepool. The first such lookup schedules a handler message MAXTIME
 * later, so keys queued within that delay are sent together in one request of up to MAXRES keys.
 * Replies are saved to the database, passed to the waiting callbacks, and merged into pool by
 * AddUserInfo, which can notify update listeners on the main thread. The signed-in profile is held
 * in myUserInfo; setMyUserInfo and logOut write its credentials to the app config and notify
 * change listeners.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetAccountByPhone;
import com.zennetra.youwo.php.ProtocolGetAccountByUid;
import com.zennetra.youwo.php.ProtocolGetAccountInfo;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.php.bean.UserInfos;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ta.TAApplication;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class UserInfoManager {

	/**
	 * Hold-back window in milliseconds for keys already sent. For example, a uid sent at t=0 is
	 * skipped by a batch at t=5000 and becomes eligible again after t=10000.
	 */
	private static final int SAMERESLOCK = 10000;
	/**
	 * Most keys sent in one request. When more are eligible, the first 50 go now and a follow-up
	 * message MAXTIME later handles the rest.
	 */
	private static final int MAXRES = 50;
	/**
	 * Delay in milliseconds between the first queued lookup and its batch being sent.
	 */
	private static final int MAXTIME = 1000;

	private static final int SENDUID = 0;
	private static final int SENDPHONE = 1;

	/**
	 * Last send time per uid, compared against SAMERESLOCK when a batch is built.
	 */
	private Map<Integer, Long> lockpool;
	private Map<String, Long> phoneLockpool = new ConcurrentHashMap<>();

	/**
	 * Phones that were missing from a reply or whose request failed. getUserInfoByPhone reports an
	 * error for these at once without queuing them.
	 */
	private ArrayList<String> errorPhonePool;

	/**
	 * Set only by init. The static helpers dereference it, so they throw NullPointerException if
	 * called before init.
	 */
	public static UserInfoManager instance;

	/**
	 * Memory cache keyed by uid. The constructor fills it from the database, and AddUserInfo
	 * replaces entries in it.
	 */
	private Map<Integer, UserInfo> pool;
	/**
	 * Callbacks waiting per queued uid. The key set doubles as the list of uids still to send.
	 */
	private Map<Integer, ArrayList<GetUserInfoExCallBack>> uidpool;
	private Map<String, ArrayList<GetUserInfoExCallBack>> phonepool;

	/**
	 * True while a SENDUID message is pending or a follow-up batch is due, so further lookups
	 * don't schedule a duplicate message.
	 */
	private boolean uidStartTime = false;
	private boolean phoneStartTime = false;

	private UserInfo myUserInfo;

	/**
	 * Uids queued without a callback. When their profile arrives it is added with broadcasting on,
	 * so update listeners learn of it.
	 */
	private ArrayList<Integer> needBroadcastpool;

	public Boolean isBlock = false;

	/**
	 * Set by setMyUserInfo so that the next type 1 AddUserInfo adopts its profile as myUserInfo;
	 * AddUserInfo then clears it.
	 */
	private boolean isSetMyUserInfo = false;

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper. Batches
	 * therefore run on the thread that called init, which must have a Looper.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case SENDUID:

				// The same timestamp is used both to filter locked uids and to stamp the ones sent
				// now.
				long time = System.currentTimeMillis();

				// Snapshot of the queued uids, so lookups queued meanwhile don't disturb this
				// pass.
				Integer[] tempSendUid = uidpool.keySet().toArray(
						new Integer[uidpool.size()]);
				ArrayList<Integer> uids = new ArrayList<>();
				for (int i = 0; i < tempSendUid.length; i++) {
					if (!lockpool.containsKey(tempSendUid[i]))
						uids.add(tempSendUid[i]);
					else {
						if (time - lockpool.get(tempSendUid[i]) > SAMERESLOCK)
							uids.add(tempSendUid[i]);
					}
				}

				// Every queued uid is still inside its hold-back window. Clearing the flag lets
				// the next lookup schedule a fresh message.
				if (uids.size() == 0) {
					uidStartTime = false;
					break;
				}

				Integer[] sendUid;

				// Example: with 120 eligible uids, 50 are sent and stamped now. The next message
				// filters those out, sends 50 more, and the one after that sends the last 20.
				if (uids.size() > MAXRES) {
					Integer[] subUid = new Integer[MAXRES];
					for (int i = 0; i < MAXRES; i++) {
						subUid[i] = uids.get(i);
						uidpool.remove(uidpool.get(subUid[i]));
						lockpool.put(subUid[i], time);
					}
					sendUid = subUid;
					uidStartTime = true;
					handler.sendEmptyMessageDelayed(SENDUID, MAXTIME);
				} else {
					Integer[] subUid = new Integer[uids.size()];
					for (int i = 0; i < subUid.length; i++) {
						subUid[i] = uids.get(i);
						uidpool.remove(uidpool.get(subUid[i]));
						lockpool.put(subUid[i], time);
					}
					sendUid = subUid;
					uidStartTime = false;
				}

				// Final copy captured by the reply callback to match returned profiles against the
				// uids that were asked for.
				final Integer[] integers = sendUid;
				ProtocolGetAccountByUid.Send(JSON.toJSONString(sendUid),
						new PhpHttpBuild.PHPCallBack() {
							@Override
							public <T> void onSuccess(T classvalue) {
								UserInfos getuserinfos = (UserInfos) classvalue;
								UserInfo userInfos[] = getuserinfos.userInfos;

								// Each requested uid missing from the reply has its waiting
								// callbacks told of an error, and its queue entry is dropped.
								for (int i = 0; i < integers.length; i++) {
									Boolean find = false;
									for (int j = 0; j < userInfos.length; j++) {
										if (userInfos[j].uid == integers[i]) {
											find = true;
											break;
										}
									}
									if (!find) {
										ArrayList<GetUserInfoExCallBack> callBacks = uidpool
												.get(integers[i]);
										if (callBacks != null) {
											for (int j = 0; j < callBacks
													.size(); j++) {
												callBacks.get(j)
														.onGetUserInfoError();
											}
											uidpool.remove(integers[i]);
										}
									}
								}

								// The whole reply is saved before delivery, which is why the
								// AddUserInfo calls below pass saveDb false.
								DBHELP_SAVE_USERINFOS(userInfos);

								for (int i = 0; i < userInfos.length; i++) {
									ArrayList<GetUserInfoExCallBack> callBacks = uidpool
											.get(userInfos[i].uid);
									if (callBacks != null) {
										for (int j = 0; j < callBacks.size(); j++) {
											callBacks.get(j).onGetUserInfo(
													userInfos[i]);
										}
										uidpool.remove(userInfos[i].uid);
									}
									// Broadcast only for uids that were queued without a callback;
									// uids with callbacks are updated silently.
									if (needBroadcastpool
											.contains(userInfos[i].uid)) {
										needBroadcastpool
												.remove((Integer) userInfos[i].uid);
										AddUserInfo(userInfos[i],
												true, 0, false);
									} else {
										AddUserInfo(userInfos[i],
												false, 0, false);
									}
								}
							}

							@Override
							public void onFailure(int errocode, String msg) {
								// On failure every uid in the batch is errored and dequeued. Their
								// lockpool stamps stay, so the filter holds the same uids back
								// until SAMERESLOCK has passed.
								for (int i = 0; i < integers.length; i++) {

									ArrayList<GetUserInfoExCallBack> callBacks = uidpool
											.get(integers[i]);
									if (callBacks != null) {
										for (int j = 0; j < callBacks.size(); j++) {
											callBacks.get(j)
													.onGetUserInfoError();
										}
										uidpool.remove(integers[i]);
									}
								}
							}
						});

				break;
			case SENDPHONE:
				// A phone sent less than SAMERESLOCK (10 s) ago is not resent. A phone missing from
				// the reply goes into errorPhonePool, and later lookups fail at once until
				// clearErrorPhone runs.
				phoneStartTime = false;

				long phoneTime = System.currentTimeMillis();
				ArrayList<Object> phones = new ArrayList<>();
				for (Object phone : phonepool.keySet().toArray()) {
					Long sent = phoneLockpool.get(phone);
					if (sent == null || phoneTime - sent > SAMERESLOCK)
						phones.add(phone);
				}
				// Same rule as the uid path: nothing eligible, so the pending flag is cleared.
				if (phones.size() == 0) {
					phoneStartTime = false;
					break;
				}
				Object[] tempSendPhone = phones.toArray();
				Object[] sendPhone;
				// Oversized batch: send the first MAXRES phones and schedule another pass for the
				// remainder.
				if (tempSendPhone.length > MAXRES) {
					Object[] subPhone = new Object[MAXRES];
					for (int i = 0; i < MAXRES; i++) {
						subPhone[i] = tempSendPhone[i];
						phoneLockpool.put((String) subPhone[i], phoneTime);
					}
					sendPhone = subPhone;
					phoneStartTime = true;
					handler.sendEmptyMessageDelayed(SENDPHONE, MAXTIME);
				} else {
					sendPhone = tempSendPhone;
					for (Object phone : sendPhone)
						phoneLockpool.put((String) phone, phoneTime);
					phoneStartTime = false;
				}

				// Final copy captured by the reply callback to match returned phones against those
				// that were asked for.
				final Object[] os = sendPhone;
				ProtocolGetAccountByPhone.Send(JSON.toJSONString(sendPhone),
						new PhpHttpBuild.PHPCallBack() {
							@Override
							public <T> void onSuccess(T classvalue) {
								UserInfos getuserinfos = (UserInfos) classvalue;
								UserInfo userInfos[] = getuserinfos.userInfos;

								for (int i = 0; i < os.length; i++) {
									Boolean find = false;
									for (int j = 0; j < userInfos.length; j++) {
										if (userInfos[j].phone.equals(os[i])) {
											find = true;
											break;
										}
									}
									if (!find) {
										errorPhonePool.add(""
												+ ((String) os[i]));
										ArrayList<GetUserInfoExCallBack> callBacks = phonepool
												.get(""
														+ (((String) os[i])));
										if (callBacks != null) {
											for (int j = 0; j < callBacks
													.size(); j++) {
												callBacks.get(j)
														.onGetUserInfoError();
											}
											phonepool.remove(""
													+ ((String) os[i]));
										}
									}
								}

								// Profiles failing ifExist are still saved here, but the loop
								// below neither delivers nor caches them.
								DBHELP_SAVE_USERINFOS(userInfos);

								for (int i = 0; i < userInfos.length; i++) {
									if (ifExist(userInfos[i])) {
										ArrayList<GetUserInfoExCallBack> callBacks = phonepool
												.get(userInfos[i].phone);
										if (callBacks != null) {
											for (int j = 0; j < callBacks
													.size(); j++) {
												callBacks.get(j).onGetUserInfo(
														userInfos[i]);
											}
											phonepool
													.remove(userInfos[i].phone);
										}
										AddUserInfo(userInfos[i],
												false, 0, false);
									}
								}
							}

							@Override
							public void onFailure(int errocode, String msg) {
								// A failed request marks every phone in the batch as an error, so
								// later lookups for those phones fail at once.
								for (int i = 0; i < os.length; i++) {
									errorPhonePool.add(""
											+ ((String) os[i]));
									ArrayList<GetUserInfoExCallBack> callBacks = phonepool
											.get(os[i]);
									if (callBacks != null) {
										for (int j = 0; j < callBacks.size(); j++) {
											callBacks.get(j)
													.onGetUserInfoError();
										}
										phonepool.remove(os[i]);
									}
								}
							}
						});
				break;
			}
			return false;
		}
	});

	/**
	 * Lets phones that previously failed be looked up from the server again.
	 */
	public static void clearErrorPhone() {
		instance.errorPhonePool.clear();
	}

	/**
	 * Creates the singleton once; later calls are ignored.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new UserInfoManager(context);
		}
	}

	/**
	 * The db field initializer runs before this body, so DBManager must already be set up when
	 * init is called.
	 */
	public UserInfoManager(Context context) {
		try {
			db.createTableIfNotExist(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		lockpool = new ConcurrentHashMap<>();
		errorPhonePool = new ArrayList<>();
		pool = new ConcurrentHashMap<>();
		uidpool = new ConcurrentHashMap<>();
		phonepool = new ConcurrentHashMap<>();
		needBroadcastpool = new ArrayList<>();

		// creatSystemUser has already saved the guest without a branch, so it is saved again after
		// branch is set.
		UserInfo guest = creatSystemUser(GUEST, "游客");
		guest.branch = 2;
		try {
			db.saveOrUpdate(guest);
		} catch (DbException e) {
			e.printStackTrace();
		}
		creatSystemUser(ORDER_POST, "推送消息");
		creatSystemUser(YOUWO_SECRETARY, "有我小秘书");
		creatSystemUser(COMMENT_NOTIFICATION, "评论通知");
		creatSystemUser(SAY_HELLO, "陌生人打招呼");
		creatSystemUser(SIGN_UP, "报名的人");
		creatSystemUser(PAY_NOTIFICATION, "消费通知");
		creatSystemUser(GROUP, "聊吧");
		creatSystemUser(GROUP_APPLY, MyApplication.instance.getString(R.string.join_group_apply));
		creatSystemUser(SYSTEM, "有我主控中心");

		// Loading the table after the system users are written ensures pool holds uid 0, which
		// getMyUserInfo falls back to.
		List<UserInfo> userInfos = null;
		try {
			userInfos = db.findAll(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (userInfos != null) {
			for (int i = 0; i < userInfos.size(); i++) {
				pool.put(userInfos.get(i).uid, userInfos.get(i));
			}
		}
	}

	/**
	 * Uid 2 always counts. Any other profile needs a uid of at least 10000 and a non-null
	 * nickname, so uid 10001 with no nickname returns false.
	 */
	public static Boolean ifExist(UserInfo userInfo) {
		if (userInfo != null && userInfo.uid == 2) {
			return true;
		} else if (userInfo != null && userInfo.uid >= 10000
				&& userInfo.nickname != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uid-only check: 2 or any uid of at least 10000. For example 9 gives false and 10000 gives
	 * true.
	 */
	public static Boolean ifExist(int uid) {
		if (uid == 2) {
			return true;
		} else if (uid < 10000) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uids of the built-in system users, all below 10000. The three-argument getUserInfoById
	 * therefore reports an error for them instead of querying the server.
	 */
	public static final int GUEST = 0;
	public static final int ORDER_POST = 1;
	public static final int YOUWO_SECRETARY = 2;
	public static final int COMMENT_NOTIFICATION = 3;
	public static final int SAY_HELLO = 4;
	public static final int SIGN_UP = 5;
	public static final int PAY_NOTIFICATION = 6;
	public static final int GROUP = 7;
	public static final int GROUP_APPLY = 8;
	public static final int SYSTEM = 9;

	/**
	 * A fullinfo of 0 means not improved; any other value counts as improved.
	 */
	public static Boolean ifImprove() {
		if (instance.getMyUserInfo().fullinfo == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uid 0 is the guest profile, so any other uid means signed in.
	 */
	public static Boolean ifLogin() {
		if (instance.getMyUserInfo().uid == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes a profile with only uid, nickname and fullinfo set, using saveOrUpdate so each start
	 * overwrites the stored row. The returned object is not added to pool.
	 */
	public UserInfo creatSystemUser(int uid, String nickName) {
		UserInfo systemUserInfo = new UserInfo();
		systemUserInfo.uid = uid;
		systemUserInfo.nickname = nickName;
		systemUserInfo.fullinfo = 1; // 模拟认证信息
		try {
			db.saveOrUpdate(systemUserInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return systemUserInfo;
	}

	/**
	 * 设置成功的的时候需要调用
	 */
	public void setMyUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			TAApplication.getApplication().getCurrentConfig()
					.setInt(R.string.UID, userInfo.uid);
			TAApplication.getApplication().getCurrentConfig()
					.setString(R.string.MD5Key, userInfo.password);
			TAApplication.getApplication().getCurrentConfig()
					.setString(R.string.USER_NAME, userInfo.username);
			TAApplication.getApplication().getCurrentConfig()
					.setString(R.string.LoginToken, userInfo.token);
			// Clearing myUserInfo skips the signed-in merge in AddUserInfo. The flag then makes
			// the type 1 call below adopt userInfo as myUserInfo.
			myUserInfo = null;
			isSetMyUserInfo = true;
			AddUserInfo(userInfo, true, 1);
			// Change listeners are always posted to the main thread, even when this runs there
			// already.
			for (final ChangeMyUserInfoCallBack changeMyUserInfoCallBack : changeCallBackArray) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						changeMyUserInfoCallBack.onMyUserInfoChange();
					}
				});
			}

			// The push alias is the uid as a string, registered on a background thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					PushAgent mPushAgent = PushAgent
							.getInstance(MyApplication.instance);
					try {
						mPushAgent.addAlias("" + myUserInfo.uid,
								MyApplication.instance.getAppName());
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 从用户中心退出
	 */
	public void logOut() {
		instance.isBlock = false;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (myUserInfo != null) {
						PushAgent mPushAgent = PushAgent
								.getInstance(MyApplication.instance);
						mPushAgent.removeAlias("" + myUserInfo.uid,
								MyApplication.instance.getAppName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Resetting UID to 0 makes getMyUserInfo fall back to the guest profile. USER_NAME is left
		// in the config.
		TAApplication.getApplication().getCurrentConfig()
				.setInt(R.string.UID, 0);
		TAApplication.getApplication().getCurrentConfig()
				.setString(R.string.MD5Key, "");
		TAApplication.getApplication().getCurrentConfig()
				.setString(R.string.LoginToken, "");
		myUserInfo = null;
		// On the main thread, listeners are called directly with uid 0; otherwise each call is
		// posted there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			for (int i = 0; i < callBackArray.size(); i++) {
				callBackArray.get(i).onUserInfoUpdate(0);
			}
			for (int i = 0; i < changeCallBackArray.size(); i++) {
				changeCallBackArray.get(i).onMyUserInfoChange();
			}
		} else {
			for (int i = 0; i < callBackArray.size(); i++) {
				final int finalI = i;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBackArray.get(finalI).onUserInfoUpdate(0);
					}
				});
			}
			for (int i = 0; i < changeCallBackArray.size(); i++) {
				final int finalI = i;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						changeCallBackArray.get(finalI).onMyUserInfoChange();
					}
				});
			}
		}
	}

	public UserInfo getMyUserInfo() {
		// Loaded lazily from the config uid. For example, if config holds 12345 but pool has no
		// such entry, the app is logged out and the guest profile (uid 0) is returned.
		if (myUserInfo == null) {
			int myUID = TAApplication.getApplication().getCurrentConfig()
					.getInt(R.string.UID, 0);
			myUserInfo = pool.get(myUID);

			if (myUserInfo == null) {
				MyApplication.instance.logout(null);
				myUserInfo = pool.get(0);
			}
		}
		return myUserInfo;
	}

	/**
	 * 主动刷新我的信息
	 */
	public void refreshMyUserInfo() {
		// Uses the one-argument overload, which sends its own request instead of joining a batch.
		getUserInfoById(getMyUserInfo().uid);
	}

	public interface GetUserInfoExCallBack {
		public void onGetUserInfo(UserInfo userInfo);

		public void onGetUserInfoError();
	}

	/**
	 * Returns the cached profile at once, which may be null. The reply is later merged with
	 * broadcasting and type 1, and a failed request changes nothing.
	 */
	public UserInfo getUserInfoById(int uid) {
		UserInfo tempUserInfo = pool.get(uid);
		ProtocolGetAccountInfo.Send(uid, new PhpHttpBuild.PHPCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T classvalue) {
				Login loginBean = (Login) classvalue;
				UserInfo myUserInfo = loginBean.userInfo;
				AddUserInfo(myUserInfo, true, 1);
			}

			@Override
			public void onFailure(int errocode, String msg) {

			}
		});

		return tempUserInfo;
	}

	public UserInfo getUserInfoById(int uid, Boolean ifUpdateFromServer) {
		return getUserInfoById(uid, ifUpdateFromServer, null);
	}

	/**
	 * A cached profile with ifUpdateFromServer false is returned with no request. A uid below
	 * 10000 that needs fetching, such as 5, gets an error callback and null even if cached.
	 * Otherwise the uid is queued and the cached value, possibly null, is returned.
	 */
	public UserInfo getUserInfoById(int uid, Boolean ifUpdateFromServer,
			GetUserInfoExCallBack getUserInfo) {
		UserInfo tempUserInfo = pool.get(uid);
		if (tempUserInfo == null || ifUpdateFromServer) {
			if (uid < 10000) {
				if (getUserInfo != null) {
					getUserInfo.onGetUserInfoError();
				}
				tempUserInfo = null;
			} else {
				if (!uidpool.containsKey(uid)) {
					uidpool.put(uid, new ArrayList<GetUserInfoExCallBack>());
				}
				// With no callback, the uid is instead marked for broadcast when its profile
				// arrives.
				if (getUserInfo == null) {
					if (!needBroadcastpool.contains(uid)) {
						needBroadcastpool.add(uid);
					}
				} else {
					uidpool.get(uid).add(getUserInfo);
				}

				// Only the first lookup in a window schedules the batch message.
				if (!uidStartTime) {
					uidStartTime = true;
					handler.sendEmptyMessageDelayed(SENDUID, MAXTIME);
				}
			}
		}
		return tempUserInfo;
	}

	/**
	 * Reads the database rather than pool. A server lookup is queued only when a callback is
	 * given; without one, a miss simply returns null.
	 */
	public UserInfo getUserInfoByPhone(String phone, Boolean ifUpdateFromServer,
			GetUserInfoExCallBack getUserInfo) {
		 UserInfo tempUserInfo=null;
		try {
			tempUserInfo = db.findFirst(Selector.from(UserInfo.class).where("phone", "=", phone));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (tempUserInfo == null || ifUpdateFromServer) {
			if (getUserInfo != null) {
				if (errorPhonePool.contains(phone)) {
					getUserInfo.onGetUserInfoError();
					tempUserInfo = null;
				} else {
					if (!phonepool.containsKey(phone)) {
						phonepool
								.put(phone,
										new ArrayList<GetUserInfoExCallBack>());
					}
					phonepool.get(phone).add(getUserInfo);

					if (!phoneStartTime) {
						phoneStartTime = true;
						handler.sendEmptyMessageDelayed(SENDPHONE, MAXTIME);
					}
				}
			}
		}
		return tempUserInfo;
	}

	/**
	 * Buffer reused and cleared on each save.
	 */
	private ArrayList<UserInfo> DBHELP_SAVE_USERINFOS_ARRARY = new ArrayList<>();

	private void DBHELP_SAVE_USERINFOS(UserInfo[] userInfos) {
		DBHELP_SAVE_USERINFOS_ARRARY.clear();
		for (int i = 0; i < userInfos.length; i++) {
			DBHELP_SAVE_USERINFOS_ARRARY.add(userInfos[i]);
		}
		try {
			db.saveOrUpdateAll(DBHELP_SAVE_USERINFOS_ARRARY);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void AddUserInfo(UserInfo userInfo, Boolean ifBroadcast, int type,
			boolean saveDb) {
		if (userInfo != null) {
			// For the signed-in user, a fullinfo of 1 is kept once set. A reply with both diamond
			// and cash at 0 is treated as lacking them: for example, stored diamond 30 and cash 5
			// are carried over.
			if (myUserInfo != null && userInfo.uid == myUserInfo.uid) {
				if (myUserInfo.fullinfo == 1) {
					userInfo.fullinfo = 1;
				}

				if (userInfo.diamond == 0 && userInfo.cash == 0) {
					userInfo.diamond = myUserInfo.diamond;
					userInfo.cash = myUserInfo.cash;
				}
				myUserInfo = userInfo;

			}

			if (userInfo != null) {
				// Type 1 replaces the entry whole. Other types first copy the listed fields from
				// the cached entry so they survive the replacement.
				if (type == 1) {
					if (isSetMyUserInfo) {
						myUserInfo = userInfo;
						isSetMyUserInfo = false;
					}
				} else {
					if (pool.containsKey(userInfo.uid)) {
						UserInfo userInfoMore = pool.get(userInfo.uid);
						if (userInfoMore != null) {
							userInfo.audio = userInfoMore.audio;
							userInfo.audioLen = userInfoMore.audioLen;
							userInfo.isSetPayKey = userInfoMore.isSetPayKey;
							userInfo.isLike = userInfoMore.isLike;
							userInfo.isFollow = userInfoMore.isFollow;
							userInfo.isFans = userInfoMore.isFans;
							userInfo.isBlack = userInfoMore.isBlack;
							userInfo.followNum = userInfoMore.followNum;
							userInfo.mark = userInfoMore.mark;
						}
					}
				}

				pool.put(userInfo.uid, userInfo);
				if (saveDb) {
					try {
						db.saveOrUpdate(userInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				final int f_uid = userInfo.uid;
				if (ifBroadcast) {
					// Listeners on the main thread are called directly; from any other thread each
					// call is posted to mainHandler.
					if (Looper.myLooper() == Looper.getMainLooper()) {
						for (int i = 0; i < callBackArray.size(); i++) {
							callBackArray.get(i).onUserInfoUpdate(f_uid);
						}
					} else {
						for (int i = 0; i < callBackArray.size(); i++) {
							final int f_i = i;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callBackArray.get(f_i).onUserInfoUpdate(
											f_uid);
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Defaults to saving the profile to the database.
	 */
	public void AddUserInfo(UserInfo userInfo, Boolean ifBroadcast, int type) {
		AddUserInfo(userInfo, ifBroadcast, type, true);
	}

	/**
	 * Defaults to type 0, which copies cached fields, and to saving.
	 */
	public void AddUserInfo(UserInfo userInfo, Boolean ifBroadcast) {
		AddUserInfo(userInfo, ifBroadcast, 0);
	}

	/**
	 * Posts listener calls onto the main thread from background callers.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private ArrayList<UpdataUserInfoCallBack> callBackArray = new ArrayList<>();
	private ArrayList<ChangeMyUserInfoCallBack> changeCallBackArray = new ArrayList<>();

	public interface UpdataUserInfoCallBack {
		public void onUserInfoUpdate(int uid);
	}

	public void addUpdateCallBack(UpdataUserInfoCallBack updataUserInfoCallBack) {
		callBackArray.add(updataUserInfoCallBack);
	}

	public void removeUpdateCallBack(UpdataUserInfoCallBack updataUserInfoCallBack) {
		callBackArray.remove(updataUserInfoCallBack);
	}

	public interface ChangeMyUserInfoCallBack {
		public void onMyUserInfoChange();
	}

	public void addChangeCallBack(ChangeMyUserInfoCallBack changeMyUserInfoCallBack) {
		changeCallBackArray.add(changeMyUserInfoCallBack);
	}

	public void removeChangeCallBack(
			ChangeMyUserInfoCallBack changeMyUserInfoCallBack) {
		changeCallBackArray.remove(changeMyUserInfoCallBack);
	}

	/**
	 * Initialized before the constructor body runs, which uses it.
	 */
	private DbUtils db = DBManager.instance.getDb();

	/**
	 * Sets the public flag; logOut resets it to false.
	 */
	public void setBlock() {
		isBlock = true;
	}
}
