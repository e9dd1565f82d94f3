/*
 * Fetches one user's detailed record from the server and packs it into a UserDetailsResp. The
 * request data must be a Long uid; a null or non-positive uid sends no request and no reply. The
 * response handler is created inline for each call and reads only the first GlobalUserInfo
 * returned. No local cache is read or written here.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.UserDetailsResp;
import com.ta.mvc.command.TACommand;

import domian.CT_GlobalUserInfoList_Req;
import domian.GlobalUserInfo;
import domian.TC_GlobalUserInfoList_Resp;

import procotol.BaseData;

import socket.NetEngine;

public class GetUserDetailInfoCommand extends TACommand {
    
    /**
     * Set in executeCommand and read by loadUserDetailsFromServer when the packet is built.
     */
    private Long uid;
    
    @Override
    protected void executeCommand() {
        // Any request data that is not a Long, other than null, throws a ClassCastException here.
        uid = (Long) getRequest().getData();
        // When this check fails the command ends without a success or failure message.
        if (uid != null && uid > 0) {
            loadUserDetailsFromServer();
        }
    }

    private void loadUserDetailsFromServer() {
        // Uses the same list request as GetUserBaseInfoCommand, with a count of 1 and a
        // one-element uid array.
        NetEngine.getInstance().send(
                CT_GlobalUserInfoList_Req.getPck(1, new long[] { uid }),
                TC_GlobalUserInfoList_Resp.CMD_ID, 
                new NetEngine.BaseDataSocketRecvCallBack() {

                    // A timeout sends no message to the caller.
                    @Override
                    public void onTimeOut() {
                    }

                    @Override
                    public void onSocketRecv(BaseData baseData) {
                        TC_GlobalUserInfoList_Resp resp = (TC_GlobalUserInfoList_Resp) baseData;
                        if (resp.result == 0) {
                            // A successful but empty list is reported as a failure with a null
                            // message.
                            if (resp.globalUserInfos.length > 0) {
                                // Only the first entry is used; any further entries are ignored.
                                GlobalUserInfo mUserInfoSimp = resp.globalUserInfos[0];
                                // uid, service and exp are turned into strings by concatenation,
                                // e.g. uid 1001 gives "1001". The arguments are matched by
                                // position, so swapping two of the same type still compiles but
                                // fills the wrong fields.
                                UserDetailsResp userResp = new UserDetailsResp(mUserInfoSimp.uid + "",
                                        mUserInfoSimp.gold_integrity,
                                        mUserInfoSimp.gold_youwo, 
                                        mUserInfoSimp.gold_game,
                                        mUserInfoSimp.gold_validate, 
                                        mUserInfoSimp.vip_level, 
                                        mUserInfoSimp.vip_buy_time, 
                                        mUserInfoSimp.vip_deadline, 
                                        mUserInfoSimp.photo_count,
                                        mUserInfoSimp.cert_flags, 
                                        mUserInfoSimp.sincerity_value,
                                        mUserInfoSimp.business_value,
                                        mUserInfoSimp.authentication_value,
                                        mUserInfoSimp.charm_value, 
                                        mUserInfoSimp.praise, 
                                        mUserInfoSimp.attended, 
                                        mUserInfoSimp.service + "",
                                        mUserInfoSimp.visitor_count, 
                                        mUserInfoSimp.gifts_num, 
                                        mUserInfoSimp.gifts_pag_num, 
                                        mUserInfoSimp.exp + "",
                                        mUserInfoSimp.level,
                                        mUserInfoSimp.praise_count,
                                        mUserInfoSimp.bad_count,
                                        mUserInfoSimp.recharge,
                                        mUserInfoSimp.guarantee_count,
                                        mUserInfoSimp.promise_count,
                                        mUserInfoSimp.deposit_level,
                                        mUserInfoSimp.order_create_fnum,
                                        mUserInfoSimp.order_apply_fnum,
                                        mUserInfoSimp.deposit_limit,
                                        mUserInfoSimp.interest,
                                        mUserInfoSimp.offline_deposit_limit,
                                        mUserInfoSimp.integrity_level);
                                sendSuccessMessage(userResp);
                            } else {
                                sendFailureMessage(null);
                            }
                        } else {
                            // A nonzero result fails with a null message.
                            sendFailureMessage(null);
                        }
                    }
                }, true);
    }


}
