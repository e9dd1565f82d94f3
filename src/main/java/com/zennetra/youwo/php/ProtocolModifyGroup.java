/*
 * Updates a group's settings by sending groupId, groupName, desc, icon and address to
 * "GroupChat/modifyGroup" with GET, and decodes the reply as BasePhpBean. The overload without a
 * cache type uses CacheType.ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolModifyGroup {
    public static final void Send(Object groupId,Object groupName,Object desc,Object icon,Object address,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("GroupChat/modifyGroup");
        HashMap<String,String> str = new HashMap<>();

        // Each of the five fields is added only when it is non-null. For example, a call with only
        // groupId and groupName set sends just those two keys, and the other three are left out of
        // the request rather than sent empty.
        if(groupId != null)
            str.put("groupId",""+groupId);
        if(groupName != null)
            str.put("groupName",""+groupName);
        if(desc != null)
            str.put("desc",""+desc);
        if(icon != null)
            str.put("icon",""+icon);
        if(address != null)
            str.put("address",""+address);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.GET);
    }
    public static final void Send(Object groupId,Object groupName,Object desc,Object icon,Object address,PhpHttpBuild.PHPCallBack callback)
    {
        Send(groupId,groupName,desc,icon,address,callback,CacheType.ONLY_NETWORK);
    }
}
