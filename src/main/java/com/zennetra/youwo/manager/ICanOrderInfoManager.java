/*
 * Caches service records (CanInfo) by id and fetches them from the server on demand. Lookups
 * return the cached record at once and may also start a fetch. Fetched records enter the pool
 * through AddCanInfo, which either notifies every registered UpdataOrederInfoCallBack or leaves
 * the notifying to a one-off callback. GetCanInfos loads one page of the list, caches each record
 * and hands back only their ids.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.php.PhpHttpBuild.PHPCallBack;
import com.zennetra.youwo.php.ProtocolGetCanInfo;
import com.zennetra.youwo.php.ProtocolGetCanList;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.CanInfos;
import com.zennetra.youwo.php.bean.UserInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ICanOrderInfoManager {
	private ArrayList<UpdataOrederInfoCallBack> callBackArray = new ArrayList<ICanOrderInfoManager.UpdataOrederInfoCallBack>();
	/**
	 * Records keyed by canId.
	 */
	private Map<Long, CanInfo> pool = new ConcurrentHashMap<Long, CanInfo>();
	public static ICanOrderInfoManager instance;
	public static void init(Context mContext) {
		if (instance == null) {
			instance = new ICanOrderInfoManager(mContext);
		}
	}

	public ICanOrderInfoManager(Context mContext) {

	}

	public interface UpdataOrederInfoCallBack {
		public void onCanInfoUpdate(long orderId);
	}

	/**
	 * With no one-off callback, a fetched record is announced to every registered update callback.
	 */
	public CanInfo getCanInfoByOrderId(long orderId, Boolean autoUpdate) {
		return getCanInfoByOrderId(orderId, autoUpdate, null);
	}

	public static interface GetCanInfoExCallBack {
		void onGetCanInfo(CanInfo canInfo);
		void onGetCanInfoError();
	}

	/**
	 * Returns the cached record or null. A fetch starts when nothing is cached or autoUpdate is
	 * true. If getCanInfo is given, the result is cached without notifying and only getCanInfo is
	 * told. Otherwise every registered callback gets the id. A failed fetch reaches only
	 * getCanInfo.
	 */
	public CanInfo getCanInfoByOrderId(final long orderId, Boolean autoUpdate, final GetCanInfoExCallBack getCanInfo) {
		CanInfo orderInfo = pool.get(orderId);
		if (orderInfo == null || autoUpdate) {
			// 未找到或需要更新时去服务器获取信息
			ProtocolGetCanInfo.Send(orderId, new PHPCallBack() {
				@Override
				public <T> void onSuccess(T t) {
					CanInfo orderInfo = (CanInfo) t;
					if (getCanInfo == null) {
						AddCanInfo(orderInfo, true);
					}
					else {
						AddCanInfo(orderInfo, false);
						getCanInfo.onGetCanInfo(orderInfo);
					}
				}

				@Override
				public void onFailure(int errocode, String msg) {
					if (getCanInfo != null)
						getCanInfo.onGetCanInfoError();
				}
			});
		}
		return orderInfo;
	}

	public void addUpdateCallBack(UpdataOrederInfoCallBack callBack) {
		callBackArray.add(callBack);
	}

	public void removeUpdateCallBack(UpdataOrederInfoCallBack callBack) {
		callBackArray.remove(callBack);
	}

	/**
	 * Ignores null records and those with canId 0, so 0 is never a key; any existing record with
	 * the same id is replaced.
	 */
	public void AddCanInfo(CanInfo canInfo, Boolean callbackAll) {
		if (canInfo == null || canInfo.canId == 0) {
			return;
		}
		pool.put(canInfo.canId, canInfo);
		if (callbackAll) {
			for (int i = 0; i < callBackArray.size(); i++) {
				callBackArray.get(i).onCanInfoUpdate(canInfo.canId);
			}
		}
	}

	/**
	 * Listeners get the same onCanInfoUpdate call as for an add, so they must check the pool to
	 * see whether the record is gone.
	 */
	public void deleteCanInfo(CanInfo canInfo, Boolean callbackAll) {
		if (canInfo == null || canInfo.canId == 0) {
			return;
		}
		pool.remove(canInfo.canId);
		if (callbackAll) {
			for (int i = 0; i < callBackArray.size(); i++) {
				callBackArray.get(i).onCanInfoUpdate(canInfo.canId);
			}
		}
	}

	/**
	 * Adds only when the id is absent, never overwriting and never notifying.
	 */
	public void AddCanInfo(CanInfo canInfo) {
		if (pool.containsKey(canInfo.canId)) {
			return;
		}
		AddCanInfo(canInfo, false);
	}

	public static interface GetOrederInfoCallBack {
		void onCanInfoUpdate(List<Long> list);
	}

	/**
	 * A negative page reads page 0 from the cache only; otherwise the network is tried first with
	 * the cache as fallback. Example: page -1 becomes page 0 with ONLY_CACHED. The callback gets
	 * the ids in reply order, or null when the reply has no list or the request fails.
	 */
	public void GetCanInfos(int page, String position, final GetOrederInfoCallBack getOrederInfoCallBack, SelectBean selectBean) {
		CacheType type = CacheType.NETWORK_ELSE_CACHED;
		if (page < 0) {
			page = 0;
			type = CacheType.ONLY_CACHED;
		}
		UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();

		ProtocolGetCanList.Send(page, userInfo.nickname, Long.valueOf(userInfo.icon), position, selectBean.sortby, selectBean.getICanFilter(), selectBean.radius, selectBean.q, new PHPCallBack() {
			@Override
			public <T> void onSuccess(T t) {
				List<Long> retList = new ArrayList<Long>();
				CanInfos canInfos = (CanInfos) t;
				if (canInfos.canInfos != null) {
					for (CanInfo canInfo : canInfos.canInfos) {
						retList.add(canInfo.canId);
						AddCanInfo(canInfo, false);
					}
					getOrederInfoCallBack.onCanInfoUpdate(retList);
				}
				else {
					getOrederInfoCallBack.onCanInfoUpdate(null);
				}
			}

			@Override
			public void onFailure(int errocode, String msg) {
				getOrederInfoCallBack.onCanInfoUpdate(null);
			}
		}, type);

	}
}
