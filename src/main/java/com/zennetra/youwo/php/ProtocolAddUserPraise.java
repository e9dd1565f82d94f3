/*
 * Posts a uid to UserAction/addUserPraise; only the reply's code and msg are decoded.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 给用户点赞
 * UserAction/addUserPraise
 */
public class ProtocolAddUserPraise {
    public static final void Send(Object uid, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/addUserPraise");
        HashMap<String, String> params = new HashMap<>();
        // A null uid sends the request with no uid field, though PhpHttpBuild still adds the
        // signed-in user's loginUid.
        if (uid != null) {
            params.put("uid", "" + uid);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }

    /**
     * Network only by default.
     */
    public static final void Send(Object uid, PhpHttpBuild.PHPCallBack callBack) {
        Send(uid, callBack, CacheType.ONLY_NETWORK);
    }
}
