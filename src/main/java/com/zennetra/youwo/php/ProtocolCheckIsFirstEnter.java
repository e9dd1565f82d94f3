/*
 * Sends uid and groupId to GroupChat/checkIsFirstEnter using PhpHttpBuild.GET and expects an
 * IsFirstEnter reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.IsFirstEnter;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 进入群聊后检查是否首次进入
 * GroupChat/checkIsFirstEnter
 * function checkIsFirstEnter()
 */
public class ProtocolCheckIsFirstEnter {
    public static final void Send(Object uid
        , Object groupId
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("GroupChat/checkIsFirstEnter");
        HashMap<String,String> params = new HashMap<>();
        
        // Both keys are optional here: with uid=3 and groupId=null the map holds only uid=3, and
        // the request still goes out without any groupId key.
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        if(groupId!=null){
            params.put("groupId", ""+groupId);
        }
        build.send(params, callBack, IsFirstEnter.class, cacheType, PhpHttpBuild.GET);
    }
    /**
     * Supplies CacheType.ONLY_NETWORK as the cache mode.
     */
    public static final void Send(Object uid
        , Object groupId
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, groupId, callBack, CacheType.ONLY_NETWORK);
    }
}
