/*
 * Caches OrderInfo objects by order id and fetches them from the server through the php protocol
 * classes. getOrderInfoByOrderId answers from the cache at once and, when the entry is missing or
 * a refresh is asked for, starts a request whose result is stored and handed either to registered
 * UpdataOrederInfoCallBack listeners or to the caller's own callback. GetOrderInfos loads a page
 * of the order list, stores each order, and returns their ids so callers can read the details from
 * the cache.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetOrderInfo;
import com.zennetra.youwo.php.ProtocolGetOrderList;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.OrderInfos;
import com.zennetra.youwo.php.bean.UserInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrderInfoManager {
    public static OrderInfoManager instance;
    /**
     * Keyed by orderId; orders with orderId 0 are not stored.
     */
    private Map<Long, OrderInfo> pool;
    private ArrayList<UpdataOrederInfoCallBack> callBackArray = new ArrayList<UpdataOrederInfoCallBack>();
    
    
    public interface UpdataOrederInfoCallBack {
        void onOrderInfoUpdate(long orderId);
    }
    
    public static void init(Context context) {
        if (instance == null) {
            instance = new OrderInfoManager(context);
        }
    }
    
    public OrderInfoManager(Context context) {
        pool = new ConcurrentHashMap<Long, OrderInfo>();
    }

    /**
     * Without a caller callback, a fetched result is announced to the update listeners.
     */
    public OrderInfo getOrderInfoByOrderId(long orderId, Boolean ifUpdateFromServer) {
        return getOrderInfoByOrderId(orderId, ifUpdateFromServer, null);
    }
    
    public interface GetOrderInfoExCallBack {
        void onGetOrderInfo(OrderInfo orderInfo);
        void onGetOrderInfoError();
    }
    
    /**
     * Returns the cached entry, possibly null or stale, before any request completes, so fresh
     * data arrives only through a callback. ifUpdateFromServer is unboxed, so it must not be null.
     */
    public OrderInfo getOrderInfoByOrderId(long orderId, Boolean ifUpdateFromServer, final GetOrderInfoExCallBack getOrderInfo) {
        OrderInfo tempOrderInfo = pool.get(Long.valueOf(orderId));
        if (tempOrderInfo == null || ifUpdateFromServer == true) {
            ProtocolGetOrderInfo.Send(Long.valueOf(orderId), new PhpHttpBuild.PHPCallBack() {
                
                @Override
                public <T> void onSuccess(T classvalue) {
                    OrderInfo orderInfo = (OrderInfo)classvalue;
                    // With no caller callback the result goes to the update listeners; with one,
                    // only that caller hears of it and the listeners are skipped.
                    if (getOrderInfo == null) {
                        AddOrderInfo(orderInfo, true);
                    } else {
                        AddOrderInfo(orderInfo, false);
                        getOrderInfo.onGetOrderInfo(orderInfo);
                    }
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    // A failure without a caller callback is silent and the cache is left as it
                    // was.
                    if (getOrderInfo != null) {
                        getOrderInfo.onGetOrderInfoError();
                    }
                }
            });
        }
        return tempOrderInfo;
    }
    
    public void addUpdateCallBack(UpdataOrederInfoCallBack updataOrederInfoCallBack) {
        callBackArray.add(updataOrederInfoCallBack);
    }
    
    public void removeUpdateCallBack(UpdataOrederInfoCallBack updataOrederInfoCallBack) {
        callBackArray.remove(updataOrederInfoCallBack);
    }
    
    public void AddOrderInfo(OrderInfo orderInfo, Boolean ifBroadcast) {
        // Null orders and orderId 0 are dropped; changeTime is stamped on the same object after
        // the put, so readers of the cache see the new time too.
        if (orderInfo != null && orderInfo.orderId != 0) {
            pool.put(Long.valueOf(orderInfo.orderId), orderInfo);
            orderInfo.changeTime = System.currentTimeMillis();

            if (ifBroadcast) {
                for (int i = 0; i < callBackArray.size(); i++) {
                    callBackArray.get(i).onOrderInfoUpdate(orderInfo.orderId);
                }
            }
        }
    }
    
    public void AddOrderInfo(OrderInfo orderInfo) {
        // Only fills a missing entry; an order already cached is kept and no listener is told.
        if (pool.containsKey(orderInfo.orderId) == false) {
            AddOrderInfo(orderInfo, false);
        }
    }

    public interface GetOrederInfoCallBack {
        void onOrderInfoUpdate(List<Long> ids);
    }
    
    public void GetOrderInfos(final int page, String _position, final GetOrederInfoCallBack getOrederInfoCallBack, SelectBean selectBean) {
        // Dereferenced for nickname and icon, so the current user's info must be loaded before
        // this call.
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        CacheType cacheType = CacheType.NETWORK_ELSE_CACHED;
        int pageInt = page;
        // A negative page reads only from the cache as page 0: page -1 sends page 0 with
        // ONLY_CACHED, while page 2 sends page 2 with NETWORK_ELSE_CACHED.
        if (page < 0) {
            cacheType = CacheType.ONLY_CACHED;
            pageInt = 0;
        }
        ProtocolGetOrderList.Send(pageInt, userInfo.nickname, userInfo.icon, _position, selectBean.sortby, selectBean.getFilter(), selectBean.radius, selectBean.q, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                // Ids keep the server's order, and each order is cached without broadcasting, so
                // this page callback is the only notice.
                List<Long> ids = new ArrayList<Long>();
                OrderInfos orderInfos = (OrderInfos)classvalue;
                if (orderInfos.orderInfos != null) {
                    for (OrderInfo orderInfo : orderInfos.orderInfos) {
                        ids.add(Long.valueOf(orderInfo.orderId));
                        AddOrderInfo(orderInfo, false);
                    }
                    getOrederInfoCallBack.onOrderInfoUpdate(ids);
                } else {
                    // Callers get null both when the response has no list and on failure, and an
                    // empty list only when the server sends an empty one.
                    getOrederInfoCallBack.onOrderInfoUpdate(null);
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                getOrederInfoCallBack.onOrderInfoUpdate(null);
            }

        }, cacheType);
    }
}
