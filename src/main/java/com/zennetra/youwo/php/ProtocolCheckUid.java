/*
 * Sends addUids and groupId to GroupChat/checkUid with PhpHttpBuild.GET and reads the reply as
 * UidStatuses.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidStatuses;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 检查用户是否已在群聊组
 * GroupChat/checkUid
 * function checkUid()
 */
public class ProtocolCheckUid {
    public static final void Send(Object addUids
        , Object groupId
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("GroupChat/checkUid");
        HashMap<String,String> params = new HashMap<>();
        
        // addUids is stored as one string built by its toString, so several ids arrive as a single
        // value, in whatever text form the passed object produces.
        if(addUids!=null){
            params.put("addUids", ""+addUids);
        }
        if(groupId!=null){
            params.put("groupId", ""+groupId);
        }
        build.send(params, callBack, UidStatuses.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object addUids
        , Object groupId
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(addUids, groupId, callBack, CacheType.ONLY_NETWORK);
    }
}
