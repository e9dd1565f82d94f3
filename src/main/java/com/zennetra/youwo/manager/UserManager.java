/*
 * Caches user profiles in memory, backed by a local database table that the constructor loads into
 * the pool. getUserInfoById returns whatever is cached. On a miss or a forced refresh, it queues
 * the uid in uidpool, with an optional per-request callback, or in needBroadcastpool, and
 * schedules a one-second delayed handler message if none is pending. The handler sends at most ten
 * queued uids in one socket request. Returned users reach their waiting callbacks and are stored
 * through AddUserInfo, while uids the server leaves out or rejects go into errorUsers and are
 * never requested again. init must be called before instance is used.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zennetra.youwo.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import domian.CT_GlobalUserInfoList_Req;
import domian.GlobalUserInfo;
import domian.TC_GlobalUserInfoList_Resp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import procotol.BaseData;

import socket.NetEngine;

public class UserManager{

	/**
	 * Handler message code that triggers sending one batch of queued uids.
	 */
	private static final int SENDUID = 0; 
	/**
	 * Set once by init and null until then.
	 */
	public static UserManager instance = null;
	private DbUtils db = null;
	/**
	 * uid to UserInfo cache, filled from the database at construction and by AddUserInfo.
	 */
	private ConcurrentHashMap<Long,UserInfo> pool = null;
	/**
	 * uids that failed or were missing from a response; each uid is stored as both key and value,
	 * and getUserInfoById returns null for them.
	 */
	private ConcurrentHashMap<Long,Long> errorUsers = null;
	/**
	 * uids requested without a callback; when they arrive, AddUserInfo is told to notify
	 * callBackArray.
	 */
	private ArrayList<Long> needBroadcastpool = null;

	/**
	 * At most 10 uids per request, and 1000 ms between scheduling a batch and sending it.
	 */
	private static final int MAXRES = 10;
	private static final int MAXTIME = 1000;
	/**
	 * Pending uids mapped to the callbacks waiting on them; a uid may have an empty list when it
	 * was queued only for broadcast.
	 */
	private ConcurrentHashMap<Long,ArrayList<GetUserInfoExCallBack>> uidpool = null;
	/**
	 * True while a SENDUID message is scheduled, so getUserInfoById does not schedule a second
	 * one.
	 */
	private boolean uidStartTime = false;
	
	/**
	 * Created with no looper argument, so messages run on the thread that constructed the manager.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENDUID:
				Long[] tempSendUid = uidpool.keySet().toArray(new Long[uidpool.size()]);
				Long[] sendUid = null;
				
				// Example: with 25 pending uids, the first 10 go out and another SENDUID is
				// scheduled in 1000 ms, keeping the flag true.
				if(tempSendUid.length > MAXRES){
					Long[] temp = new Long[MAXRES];
					
					for(int i = 0;i < MAXRES;i++){
						temp[i] = tempSendUid[i];
						sendUid = temp;
						
						uidpool.remove(uidpool.get(tempSendUid[i]));
						
					}
					uidStartTime = true;
					mHandler.sendEmptyMessageDelayed(SENDUID, MAXTIME);
				}else{
					// Ten or fewer pending: all are sent and the flag is cleared, so the next
					// lookup schedules a fresh batch.
					sendUid = tempSendUid;
					
					uidStartTime = false;
				}
				
				// Slots for uids already in errorUsers keep the default 0; the array length stays
				// equal to the batch size.
				long[] finalSendUid = new long[sendUid.length];
				for(int i = 0;i < sendUid.length;i++){
					if(!errorUsers.containsKey(sendUid[i])){
						finalSendUid[i] = sendUid[i];
					}
				}
				
				NetEngine.getInstance().send(CT_GlobalUserInfoList_Req.getPck(finalSendUid.length, finalSendUid),TC_GlobalUserInfoList_Resp.CMD_ID, new NetEngine.BaseDataSocketRecvCallBack() {
							@Override
							public void onSocketRecv(BaseData data) {
								TC_GlobalUserInfoList_Resp resp = (TC_GlobalUserInfoList_Resp)data;
								
								
								// A result of 0 is treated as success; any other value fails the
								// whole batch.
								if(resp.result == 0){
									GlobalUserInfo[] globalUserInfos = resp.globalUserInfos;
									
									// Each sent uid absent from the response has its waiting
									// callbacks told of an error, every update listener told via
									// onGetUserInfoError(uid), and is marked in errorUsers.
									for(int i = 0;i < finalSendUid.length;i++){
										boolean isFind = false;
										for(int j = 0;j < globalUserInfos.length;j++){
											if(finalSendUid[i] == globalUserInfos[j].uid){
												isFind = true;
												break;
											}
										}
										if(isFind == false){
											ArrayList<GetUserInfoExCallBack> tempInfo = uidpool.get(finalSendUid[i]);
											if(tempInfo != null){
												for(int j = 0;j < tempInfo.size();j++){
													tempInfo.get(j).onGetUserInfoError();
												}
												uidpool.remove(finalSendUid[i]);
											}
											
											for(int j = 0;j < callBackArray.size();j++){
												callBackArray.get(j).onGetUserInfoError(finalSendUid[i]);
											}
											errorUsers.put(finalSendUid[i],finalSendUid[i]);
										}
									}									
									
									for(int i = 0;i < globalUserInfos.length;i++){
										String headUrl = UpLoadingUtils.getHeadUrl(globalUserInfos[i].uid);
										// The head image URL is derived from the uid through
										// UpLoadingUtils rather than taken from the response.
										UserInfo userInfo = new UserInfo(globalUserInfos[i].uid, new String(globalUserInfos[i].nickName), headUrl, globalUserInfos[i].gender);
										
										// Per-request callbacks fire before the user is written to
										// the cache and database.
										ArrayList<GetUserInfoExCallBack> tempInfo = uidpool.get(globalUserInfos[i].uid);
										if(tempInfo != null){
											for(int j = 0;j < tempInfo.size();j++){
												tempInfo.get(j).onGetUserInfo(userInfo);
											}
											uidpool.remove(globalUserInfos[i].uid);
										}
										
										// Only uids queued without a callback trigger the
										// onUserInfoUpdate broadcast.
										if(needBroadcastpool.contains(globalUserInfos[i].uid)){
											needBroadcastpool.remove(globalUserInfos[i].uid);
											AddUserInfo(userInfo, true);
										}else{
											AddUserInfo(userInfo, false);
										}
									}
								}else{
									// On a failed result, every sent uid's callbacks get
									// onGetUserInfoError and the uid is marked as errored; update
									// listeners are not told here.
									for(int i = 0;i < finalSendUid.length;i++){
										
										ArrayList<GetUserInfoExCallBack> tempInfo = uidpool.get(finalSendUid[i]);
										if(tempInfo != null){
											for(int j = 0;j < tempInfo.size();j++){
												tempInfo.get(j).onGetUserInfoError();
											}
											uidpool.remove(finalSendUid[i]);
										}else{
											uidpool.remove(finalSendUid[i]);
										}
										errorUsers.put(finalSendUid[i],finalSendUid[i]);
									}
								}
							}

							// Nothing happens on timeout, so waiting callbacks are not called.
							@Override
							public void onTimeOut() {								
								
							}
			
			}, true);
				break;
			}
		}
	};
	
	/**
	 * Returns the live map itself, not a copy.
	 */
	public Map<Long,Long> getError(){
		
		return errorUsers;
	}
	
	/**
	 * Listeners told of broadcast updates and of uids missing from a successful response.
	 */
	private ArrayList<UpdateUserInfoCallBack> callBackArray = new ArrayList<UpdateUserInfoCallBack>();
	

	
	/**
	 * Only the first call creates the singleton; later calls are ignored, whatever context they
	 * pass.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
	}
	/**
	 * Opens the "userinfo" database at version 1 and ensures the table exists. It then loads every
	 * row into pool; database errors are printed and leave the pool empty.
	 */
	public UserManager(Context context){
		
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		config.setDbName("userinfo");
		config.setDbVersion(1);
	    db = DbUtils.create(config);
	    try {
			db.createTableIfNotExist(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	    pool = new ConcurrentHashMap<Long,UserInfo>();
	    errorUsers = new ConcurrentHashMap<Long,Long>();
	    uidpool = new ConcurrentHashMap<Long,ArrayList<GetUserInfoExCallBack>>();
	    needBroadcastpool = new ArrayList<Long>();
	    
	    List<UserInfo> userInfos = null;
		try {
			userInfos = db.findAll(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if(userInfos != null){
			for(int i = 0;i < userInfos.size();i++){
				pool.put(userInfos.get(i).getUid(), userInfos.get(i));
			}
		}
	}
	
	/**
	 * Without a per-call callback, a fetched result is delivered only through the update
	 * listeners.
	 */
	public UserInfo getUserInfoById(final long uid,Boolean ifUpdateFromServer){
		return getUserInfoById(uid,ifUpdateFromServer,null);
	}
	
	/**
	 * Always returns immediately with the cached value, possibly null or stale. Example: an
	 * uncached, non-errored uid with a callback gets an entry in uidpool, a batch is scheduled in
	 * 1 s if none is pending, and null is returned. With ifUpdateFromServer true, the cached value
	 * is returned and a refresh is still queued.
	 */
	public UserInfo getUserInfoById(final long uid,Boolean ifUpdateFromServer,GetUserInfoExCallBack getUserInfo){
		UserInfo tempUserInfo = pool.get(uid);
		
		if(tempUserInfo == null || ifUpdateFromServer == true){
			// Errored uids return null and are not queued again.
			if(errorUsers.containsKey(uid)){				
				tempUserInfo = null;
			}else{
				if(!uidpool.containsKey(uid)){
					uidpool.put(uid, new ArrayList<GetUserInfoExCallBack>());
				}

				if(getUserInfo == null){
					if(!needBroadcastpool.contains(uid)){
						needBroadcastpool.add(uid);
					}
				} else{
					uidpool.get(uid).add(getUserInfo);
				}

				if(uidStartTime == false){
					uidStartTime = true;
					mHandler.sendEmptyMessageDelayed(SENDUID,MAXTIME);
				}
			}
		}
		return tempUserInfo;
	}
	
	
	/**
	 * Listeners stay registered until removeCallBack is called with the same object.
	 */
	public void addUpdateCallBack(UpdateUserInfoCallBack updateCallback){
		callBackArray.add(updateCallback);
	}
	
	public void removeCallBack(UpdateUserInfoCallBack updateCallback){
		callBackArray.remove(updateCallback);
	}
	
	/**
	 * Ignores null, otherwise caches the user, persists it with saveOrUpdate, and notifies every
	 * update listener when ifBroadcast is true.
	 */
	public void AddUserInfo(UserInfo userInfo, Boolean ifBroadcast){
		if(userInfo == null){
			return;
		}
		if(userInfo == null){
			return;
		}
		pool.put(userInfo.getUid(), userInfo);
		
		try {
			db.saveOrUpdate(userInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if(ifBroadcast){
			for(int i = 0;i < callBackArray.size();i++){
				callBackArray.get(i).onUserInfoUpdate(userInfo.getUid());
			}
		}
		
	}
	
	
	/**
	 * Receives uid-only notifications for every broadcast update and for every uid missing from a
	 * response.
	 */
	public interface UpdateUserInfoCallBack{
		public void onUserInfoUpdate(long uid);
		public void onGetUserInfoError(long uid);
	}
	
	/**
	 * Per-request callback, called once for the uid it was registered with, then dropped from
	 * uidpool.
	 */
	public interface GetUserInfoExCallBack{
		public void onGetUserInfo(UserInfo info);
		public void onGetUserInfoError();
	}
	
	

}
