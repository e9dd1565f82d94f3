/*
 * Sends a group red packet by POSTing groupId, money, moneyType, num, type, mark and payKey to
 * Wallet/sendGroupRedbouns, with RedBounsId as the reply type. The personal red-packet request has
 * the same shape but takes uid instead of groupId and has no num or type.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.RedBounsId;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSendGroupRedbouns.java
 *
 * 模块功能：接口-send群红包接口Wallet.sendGroupRedbouns
 *
 */

public class ProtocolSendGroupRedbouns {
    public static final void Send(Object groupId, Object money, Object moneyType, Object num, Object type, Object mark, Object payKey, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Wallet/sendGroupRedbouns");
        HashMap<String, String> map = new HashMap<>();
        if (groupId != null) map.put("groupId", "" + groupId);
        // money is sent exactly as its toString. A Double 5.0 is sent as "5.0", while an Integer 5
        // or the String "5" is sent as "5", so the caller's type decides the text.
        if (money != null) map.put("money", "" + money);
        if (moneyType != null) map.put("moneyType", "" + moneyType);
        if (num != null) map.put("num", "" + num);
        if (type != null) map.put("type", "" + type);
        if (mark != null) map.put("mark", "" + mark);
        // A null payKey is left out of the form like any other null field.
        if (payKey != null) map.put("payKey", "" + payKey);
        build.send(map, phpCallBack, RedBounsId.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Delegates with CacheType.ONLY_NETWORK as the cache mode.
     */
    public static final void Send(Object groupId, Object money, Object moneyType, Object num, Object type, Object mark, Object payKey, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(groupId, money, moneyType, num, type, mark, payKey, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
