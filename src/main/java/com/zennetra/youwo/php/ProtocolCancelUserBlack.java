/*
 * Sends uid to UserAction/cancelUserBlack using PhpHttpBuild.GET, expecting a UidArray reply.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidArray;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 取消多个用户黑名单
 * UserAction/cancelUserBlack
 * function cancelUserBlack()
 */
public class ProtocolCancelUserBlack {
    public static final void Send(Object uid
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/cancelUserBlack");
        HashMap<String,String> params = new HashMap<>();
        
        // Null omits uid from the map; any other value is stored as its string form, for example
        // the Integer 9 as 9.
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        build.send(params, callBack, UidArray.class, cacheType, PhpHttpBuild.GET);
    }
    /**
     * Uses CacheType.ONLY_NETWORK when the caller gives no cache mode.
     */
    public static final void Send(Object uid
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, callBack, CacheType.ONLY_NETWORK);
    }
}
