/*
 * Reports a share that earns a red packet. It POSTs uid, topicId and type to Share/shareRedBouns,
 * using the same fields and BasePhpBean reply type as the Share/postShareData request.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolShareRedBouns.java
 *
 * 模块功能：接口-分享赠送红包Share.shareRedBouns
 *
 */

public class ProtocolShareRedBouns {
    public static final void Send(Object uid, Object topicId, Object type, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Share/shareRedBouns");
        HashMap<String, String> map = new HashMap<>();
        // Each non-null value becomes its toString text, for example Integer 12 as "12". A null
        // value is skipped rather than sent as "null".
        if (uid != null) map.put("uid", "" + uid);
        if (topicId != null) map.put("topicId", "" + topicId);
        if (type != null) map.put("type", "" + type);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Delegates with CacheType.ONLY_NETWORK as the cache mode.
     */
    public static final void Send(Object uid, Object topicId, Object type, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(uid, topicId, type, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
