/*
 * Sends a group id and a list of uids to GroupChat/addBlock as a GET query; the reply carries only
 * code and msg.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 群组加入黑名单 (uids: JSON array of uids)
 * GroupChat/addBlock
 */
public class ProtocolAddBlock {
    public static final void Send(Object groupId, Object uids, PhpHttpBuild.PHPCallBack callBack, CacheType cacheType) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("GroupChat/addBlock");
        HashMap<String, String> params = new HashMap<>();
        if (groupId != null) {
            params.put("groupId", "" + groupId);
        }
        if (uids != null) {
            // uids goes out as its toString text, so a JSON array string is sent exactly as it is.
            params.put("uids", "" + uids);
        }
        build.send(params, callBack, BasePhpBean.class, cacheType, PhpHttpBuild.GET);
    }

    /**
     * No caching by default, because this overload uses ONLY_NETWORK.
     */
    public static final void Send(Object groupId, Object uids, PhpHttpBuild.PHPCallBack callBack) {
        Send(groupId, uids, callBack, CacheType.ONLY_NETWORK);
    }
}
