/*
 * Posts a uid and a care type to UserAction/addUserCare; a success reply is decoded into UidArray
 * for the callback.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.UidArray;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 关注用户
 * UserAction/addUserCare
 */
public class ProtocolAddUserCare {
    /**
     * A null uid or type is left out of the form rather than sent as "null".
     */
    public static final void Send(Object uid, Object type, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/addUserCare");
        HashMap<String, String> params = new HashMap<>();
        if (uid != null) {
            params.put("uid", "" + uid);
        }
        if (type != null) {
            params.put("type", "" + type);
        }
        build.send(params, callBack, UidArray.class, cacheType, PhpHttpBuild.POST);
    }

    /**
     * Defaults to ONLY_NETWORK, so no reply is kept in the cache.
     */
    public static final void Send(Object uid, Object type, PhpHttpBuild.PHPCallBack callBack) {
        Send(uid, type, callBack, CacheType.ONLY_NETWORK);
    }
}
