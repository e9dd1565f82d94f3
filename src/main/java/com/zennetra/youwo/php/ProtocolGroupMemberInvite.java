/*
 * Invites users into a group by POSTing groupId, addUids and money to
 * "GroupChat/groupMemberInvite". The reply is decoded as the base BasePhpBean type, and the
 * overload without a cache type fetches from the network only.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

public class ProtocolGroupMemberInvite {
    public static final void Send(Object groupId,Object addUids,Object money,PhpHttpBuild.PHPCallBack callback, CacheType cacheType)
    {
        PhpHttpBuild php = PhpHttpBuild.Build();
        php.setUrl("GroupChat/groupMemberInvite");
        HashMap<String,String> str = new HashMap<>();

        if(groupId != null)
            str.put("groupId",""+groupId);
        // addUids goes through string concatenation, so its toString text is what gets sent: a
        // String "3,7" is sent unchanged, while a List of 3 and 7 would be sent as "[3, 7]".
        if(addUids != null)
            str.put("addUids",""+addUids);
        if(money != null)
            str.put("money",""+money);

        php.send(str,callback, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
    }
    public static final void Send(Object groupId,Object addUids,Object money,PhpHttpBuild.PHPCallBack callback)
    {
        Send(groupId,addUids,money,callback,CacheType.ONLY_NETWORK);
    }
}
