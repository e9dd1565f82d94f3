/*
 * Requests ChatRoom/chatRoomInfo with PhpHttpBuild.GET for one roomId and asks for the reply as
 * RoomInfo.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.RoomInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 请求群聊房信息
 * ChatRoom/chatRoomInfo
 * function chatRoomInfo()
 */
public class ProtocolChatRoomInfo {
    /**
     * The cacheType argument is passed straight to send, so this overload is the one to use for
     * any mode other than CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object roomId
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("ChatRoom/chatRoomInfo");
        HashMap<String,String> params = new HashMap<>();
        
        if(roomId!=null){
            params.put("roomId", ""+roomId);
        }
        build.send(params, callBack, RoomInfo.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object roomId
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(roomId, callBack, CacheType.ONLY_NETWORK);
    }
}
