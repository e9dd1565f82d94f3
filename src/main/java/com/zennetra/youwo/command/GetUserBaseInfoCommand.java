/*
 * Resolves user base info for one or many uids, using a local SQLite table through xUtils DbUtils
 * as a cache and the server for uids that are missing or flagged for refresh. executeCommand
 * accepts four request shapes: a single UserAccountReq, an array of them, a long[] or a List. It
 * fills userResp from the cache and gathers the uids to fetch in needRefresh. With nothing to
 * fetch it replies at once; otherwise it sends one list request, and accountInfoList fills the
 * gaps, writes them to the cache and replies. A single request gets one UserBaseInfo back, the
 * other shapes an array in request order.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ta.mvc.command.TACommand;

import domian.CT_GlobalUserInfoList_Req;
import domian.TC_GlobalUserInfoList_Resp;

import java.util.ArrayList;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

public class GetUserBaseInfoCommand extends TACommand {
	private UserAccountReq oneUserReq = null;
	private UserAccountReq[] userReq = null;
	private List<UserAccountReq> userReqs = null;
	/**
	 * uids in request order; the callback matches server entries against it to put each result at
	 * the same index of userResp.
	 */
	private long[] userReqLong = null;
	private UserBaseInfo[] userResp = null;
	/**
	 * Distinct uids to fetch, kept in first-seen order by help_push.
	 */
	private ArrayList<Long> needRefresh = new ArrayList<Long>();

	@Override
	protected void executeCommand() {
		// db is static, so the database is opened once and later commands reuse it.
		if (db == null) {
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(MyApplication.instance);
			config.setDbName("youwo");
			config.setDbVersion(1);
			db = DbUtils.create(config);
			try {
				// A failure to create the table is only printed; later queries then fail inside
				// their own catch blocks.
				db.createTableIfNotExist(UserBaseInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		if (getRequest().getData() instanceof UserAccountReq) {
			oneUserReq = (UserAccountReq) getRequest().getData();
			userResp = new UserBaseInfo[1];
			userReqLong = new long[1];
			UserBaseInfo finder = null;
			try {
				finder = db.findFirst(Selector.from(UserBaseInfo.class).where(
						"uid", "==", oneUserReq.uid));
			} catch (DbException e) {
				e.printStackTrace();
			}
			// isRefresh forces a server fetch even when a cached copy exists. With isTwice as
			// well, the cached copy is sent at once, so the caller can get two success messages:
			// the cached one now and the fresh one later.
			if (oneUserReq.isRefresh) {
				userReqLong[0] = oneUserReq.uid;
				help_push(oneUserReq.uid);

				if (oneUserReq.isTwice) {
					if (finder != null) {
						userResp[0] = finder;
						sendSuccessMessage(finder);
					}
				}
			} else {
				if (finder != null) {
					userResp[0] = finder;
				}
			}
			// A cache miss also triggers a fetch; help_push ignores the uid if the refresh branch
			// already added it.
			if (finder == null) {
				userReqLong[0] = oneUserReq.uid;
				help_push(oneUserReq.uid);
			}

		} else if (getRequest().getData() instanceof UserAccountReq[]) {

			userReq = (UserAccountReq[]) getRequest().getData();
			userResp = new UserBaseInfo[userReq.length];
			userReqLong = new long[userReq.length];
			for (int i = 0; i < userReq.length; i++) {
				userReqLong[i] = userReq[i].uid;
				// Refresh entries skip the cache lookup, so their userResp slot stays null until
				// the server answers.
				if (userReq[i].isRefresh) {
					help_push(userReq[i].uid);
				} else {
					UserBaseInfo finder = null;
					try {
						finder = db.findFirst(Selector.from(UserBaseInfo.class)
								.where("uid", "==", userReq[i].uid));
					} catch (DbException e) {
						e.printStackTrace();
					}
					if (finder == null) {
						help_push(userReq[i].uid);
					} else {
						userResp[i] = finder;
					}
				}
			}
		} else if (getRequest().getData() instanceof long[]) {
			userReqLong = (long[]) getRequest().getData();
			userResp = new UserBaseInfo[userReqLong.length];
			// This shape has no refresh flag; each uid is read from the cache, and only misses are
			// fetched.
			for (int i = 0; i < userReqLong.length; i++) {
				UserBaseInfo finder = null;
				try {
					finder = db.findFirst(Selector.from(UserBaseInfo.class)
							.where("uid", "==", userReqLong[i]));
				} catch (DbException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}

				if (finder == null) {
					help_push(userReqLong[i]);
				} else {
					userResp[i] = finder;
				}
			}
		} else if (getRequest().getData() instanceof List) {
			// The list's elements are cast to UserAccountReq, and isRefresh is not consulted here.
			userReqs = (List<UserAccountReq>) getRequest().getData();
			userResp = new UserBaseInfo[userReqs.size()];
			userReqLong = new long[userReqs.size()];
			for (int i = 0; i < userReqs.size(); i++) {
				userReqLong[i] = userReqs.get(i).uid;
				UserBaseInfo finder = null;
				try {
					finder = db.findFirst(Selector.from(UserBaseInfo.class)
							.where("uid", "==", userReqs.get(i).uid));
				} catch (DbException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}

				if (finder == null) {
					help_push(userReqs.get(i).uid);
				} else {
					userResp[i] = finder;
				}
			}
		}

		// All pending uids go out in one request, with the array length as the count.
		if (needRefresh.size() != 0) {
			long[] needRefreshs = new long[needRefresh.size()];
			for (int i = 0; i < needRefreshs.length; i++) {
				needRefreshs[i] = needRefresh.get(i);
			}
			NetEngine.getInstance().send(
					CT_GlobalUserInfoList_Req.getPck(needRefreshs.length,
							needRefreshs),
					TC_GlobalUserInfoList_Resp.CMD_ID, accountInfoList, true);
		} else {
			// Everything was cached, so the reply is sent right away from within executeCommand.
			if (oneUserReq != null) {
				sendSuccessMessage(userResp[0]);
			} else {
				sendSuccessMessage(userResp);
			}
		}

	}

	private void help_push(long id) {
		// Removes duplicates by a linear search; pushing 7, 7 and 9 leaves [7, 9].
		if (!needRefresh.contains(id))
			this.needRefresh.add(id);
	}

	private NetEngine.BaseDataSocketRecvCallBack accountInfoList = new NetEngine.BaseDataSocketRecvCallBack() {
		@Override
		public void onTimeOut() {

		}

		@Override
		public void onSocketRecv(BaseData baseData) {
			TC_GlobalUserInfoList_Resp clientBaseInfoListResp = (TC_GlobalUserInfoList_Resp) baseData;
			if (clientBaseInfoListResp.result == 0) {
				// For each requested index, the first server entry with the same uid is used, so a
				// uid that was requested twice fills both slots.
				for (int j = 0; j < userReqLong.length; j++) {
					for (int i = 0; i < clientBaseInfoListResp.globalUserInfos.length; i++) {
						if (clientBaseInfoListResp.globalUserInfos[i].uid == userReqLong[j]) {
							UserBaseInfo userBaseInfo = new UserBaseInfo();
							userBaseInfo.adapted = 0;
							userBaseInfo.birthday = clientBaseInfoListResp.globalUserInfos[i].birthday;
							userBaseInfo.gender = clientBaseInfoListResp.globalUserInfos[i].gender;
							userBaseInfo.nickName = clientBaseInfoListResp.globalUserInfos[i].nickName;
							userBaseInfo.nickNameLen = clientBaseInfoListResp.globalUserInfos[i].nickNameLen;
							userBaseInfo.occupation = clientBaseInfoListResp.globalUserInfos[i].occupation;
							userBaseInfo.portrait = clientBaseInfoListResp.globalUserInfos[i].portrait;
							userBaseInfo.residention = clientBaseInfoListResp.globalUserInfos[i].residention;
							userBaseInfo.residentionDetail = clientBaseInfoListResp.globalUserInfos[i].residentionDetail;
							userBaseInfo.residentionDetailLen = clientBaseInfoListResp.globalUserInfos[i].residentionDetailLen;
							userBaseInfo.signature = clientBaseInfoListResp.globalUserInfos[i].signature;
							userBaseInfo.signatureLen = clientBaseInfoListResp.globalUserInfos[i].signatureLen;
							userBaseInfo.uid = clientBaseInfoListResp.globalUserInfos[i].uid;
							userBaseInfo.sincerity_value = clientBaseInfoListResp.globalUserInfos[i].sincerity_value;
							userBaseInfo.cert_flags = clientBaseInfoListResp.globalUserInfos[i].cert_flags;
							// Slots without a matching server entry keep their cached value or
							// stay null.
							userResp[j] = userBaseInfo;

							try {
								// Reusing the stored row's id makes saveOrUpdate target that row
								// instead of adding a second row for the same uid.
								UserBaseInfo cueerntTemp = db
										.findFirst(Selector.from(
												UserBaseInfo.class).where(
												"uid",
												"==",
												userResp[j].uid));
								

								if (cueerntTemp != null) {
									userResp[j].id = cueerntTemp.id;
								}
								db.saveOrUpdate(userResp[j]);
							} catch (DbException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}

				if (oneUserReq != null) {
					sendSuccessMessage(userResp[0]);
				} else {
					sendSuccessMessage(userResp);
				}
			} else {

				// A nonzero result fails with a null message and leaves the cache unchanged.
				sendFailureMessage(null);

			}
		}
	};

	/**
	 * Shared by all instances; it is set on the first executeCommand call.
	 */
	private static DbUtils db;
}
