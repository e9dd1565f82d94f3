/*
 * Asks GroupChat/removeMembers, with a GET, to remove the members listed in uids from the group
 * groupId; the reply type is BasePhpBean.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolRemoveMembers.java
 *
 * 模块功能：接口-调用者是群主，群主踢出某些群成员GroupChat.removeMembers
 *
 */

public class ProtocolRemoveMembers {
    public static final void Send(Object groupId, Object uids, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("GroupChat/removeMembers");
        HashMap<String, String> map = new HashMap<>();
        if (groupId != null) map.put("groupId", "" + groupId);
        // uids is sent as a single string from its toString. A List would therefore arrive in its
        // bracketed list form, so callers pass the already-joined text they want.
        if (uids != null) map.put("uids", "" + uids);
        build.send(map, phpCallBack, BasePhpBean.class, cache, PhpHttpBuild.GET);
    }

    /**
     * Defaults the cache mode to ONLY_NETWORK.
     */
    public static final void Send(Object groupId, Object uids, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(groupId, uids, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
