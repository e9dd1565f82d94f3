/*
 * Reports one share event by POSTing uid, topicId and type to the Share/postShareData path, with
 * BasePhpBean given as the reply type. The shorter overload only fills in the cache mode.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolPostShareData.java
 *
 * 模块功能：接口-每次分享数据接口 Share.postShareData
 *
 */

public class ProtocolPostShareData {
    public static final void Send(Object uid, Object topicId, Object type, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Share/postShareData");
        HashMap<String, String> map = new HashMap<>();
        // A null argument is left out of the map, because "" + null would send the text "null".
        // Any other value is sent as its toString form, so Integer 7 becomes "7".
        if (uid != null) map.put("uid", "" + uid);
        if (topicId != null) map.put("topicId", "" + topicId);
        if (type != null) map.put("type", "" + type);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Uses CacheType.ONLY_NETWORK as the default cache mode.
     */
    public static final void Send(Object uid, Object topicId, Object type, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(uid, topicId, type, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
