/*
 * Fetches one group's details from "GroupChat/getGroupInfo" by GET, keyed by groupId, and decodes
 * the reply as GroupInfo. The shorter overload passes CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGetqInfo {
    public static final void Send(Object groupId ,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("GroupChat/getGroupInfo");
        HashMap<String,String> str = new HashMap<>();

        // A null groupId leaves the key out; a numeric id like 42 is sent as "42".
        if(groupId != null)
            str.put("groupId",""+groupId);

        php.send(str,callback, GroupInfo.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object groupId ,PhpHttpBuild.PHPCallBack callback)
    {
        Send(groupId,callback,CacheType.ONLY_NETWORK);
    }
}
