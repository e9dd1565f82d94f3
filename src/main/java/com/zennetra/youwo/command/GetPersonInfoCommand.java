/*
 * Looks up a user's account info by uid. The datas map is checked first and a hit is answered at
 * once; otherwise the server is asked. A successful reply is copied into the local user table
 * through YouwoUserDao, and the server response itself is returned to the caller.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.application.MyApplication;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.lorletec.ywtx.hx.chat.db.YouwoUserDao;
import com.lorletec.ywtx.hx.chat.entity.YouwoUserTemp;

import domian.ClientUserAccountInfoReq;
import domian.ClientUserAccountInfoResp;

import java.util.HashMap;

import procotol.BaseData;

import socket.NetEngine;

/**
 * 获取个人信息
 * 
 */
public class GetPersonInfoCommand extends TACommand {
    /**
     * Per-instance map from uid to an earlier response, checked before any network request is
     * made.
     */
    private HashMap<Long, ClientUserAccountInfoResp> datas = new HashMap<Long, ClientUserAccountInfoResp>();
    private YouwoUserDao mYouwoUserDao;

    @Override
    protected void executeCommand() {
        TARequest request = getRequest();
        long uid = (Long) request.getData();

        // The DAO is created on every run before the cache check, so the reply callback always has
        // one to save through.
        mYouwoUserDao = new YouwoUserDao(MyApplication.instance);

        if (datas.containsKey(uid)) {
            sendSuccessMessage(datas.get(uid));
            return;
        } else {
            // 向服务器请求用户信息
            NetEngine.getInstance().send(ClientUserAccountInfoReq.getPck(uid), ClientUserAccountInfoResp.CMD_ID,
                    getBaseNewsDataCallBack, true);

        }
    }

    private NetEngine.BaseDataSocketRecvCallBack getBaseNewsDataCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
        @Override
        public void onSocketRecv(BaseData serverResp) {
            ClientUserAccountInfoResp res = (ClientUserAccountInfoResp) serverResp;
            // Only a zero result is saved locally; birthday, portrait and uid are stored as their
            // decimal text.
            if (res.result == 0) {
                YouwoUserTemp userTemp = new YouwoUserTemp();
                userTemp.setBirthday(res.birthday + "");
                userTemp.setGender(res.gender);
                userTemp.setNickName(new String(res.nickName));
                userTemp.setPortrait(res.portrait + "");
                userTemp.setUid(res.uid + "");

                mYouwoUserDao.saveTemp(userTemp);
            }
            // Success is sent whatever the result, so callers must check res.result themselves.
            sendSuccessMessage(res);
        }

        @Override
        public void onTimeOut() {

        }
    };

}
