/*
 * Sends uid to UserAction/cancelUserCare with PhpHttpBuild.POST, unlike ProtocolCancelUserBlack
 * which uses GET, and reads back UidArray.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidArray;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 批量取消关注用户
 * UserAction/cancelUserCare
 * function cancelUserCare()
 */
public class ProtocolCancelUserCare {
    public static final void Send(Object uid
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/cancelUserCare");
        HashMap<String,String> params = new HashMap<>();
        
        // A null uid drops the key; otherwise its toString result is stored, so 15 becomes 15.
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        build.send(params, callBack, UidArray.class, cacheType, PhpHttpBuild.POST);
    }
    /**
     * Fixes the cache mode to CacheType.ONLY_NETWORK.
     */
    public static final void Send(Object uid
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, callBack, CacheType.ONLY_NETWORK);
    }
}
