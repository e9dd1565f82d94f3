/*
 * Builds a one-entry parameter map and passes it to a new PhpHttpBuild aimed at
 * UserAction/addUserblack, sent with PhpHttpBuild.GET and read back as UidArray.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidArray;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 加入黑名单
 * UserAction/addUserblack
 * function addUserblack()
 */
public class ProtocolAddUserblack {
    public static final void Send(Object uid
        , PhpHttpBuild.PHPCallBack callBack, CacheType cacheType){
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/addUserblack");
        HashMap<String,String> params = new HashMap<>();
        
        // A null uid leaves the map empty instead of sending the text null.
        if(uid!=null){
            params.put("uid", ""+uid);
        }
        build.send(params, callBack, UidArray.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object uid
            ,PhpHttpBuild.PHPCallBack callBack){
        Send(uid, callBack, CacheType.ONLY_NETWORK);
    }
}
