/*
 * Sends a red packet to one user by POSTing uid, money, moneyType, mark and payKey to
 * Wallet/sendPersonalRedbouns, with RedBounsId as the reply type. The shorter overload only adds
 * the default cache mode.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.RedBounsId;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSendPersonalRedbouns.java
 *
 * 模块功能：接口-send个人红包接口Wallet.sendPersonalRedbouns
 *
 */

public class ProtocolSendPersonalRedbouns {
    public static final void Send(Object uid, Object money, Object moneyType, Object mark, Object payKey, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Wallet/sendPersonalRedbouns");
        HashMap<String, String> map = new HashMap<>();
        if (uid != null) map.put("uid", "" + uid);
        // As in the group request, money keeps its toString form: a Double 0.5 is sent as "0.5".
        if (money != null) map.put("money", "" + money);
        if (moneyType != null) map.put("moneyType", "" + moneyType);
        if (mark != null) map.put("mark", "" + mark);
        // Fields that are null are skipped, so the request carries only the fields the caller
        // supplied.
        if (payKey != null) map.put("payKey", "" + payKey);
        build.send(map, phpCallBack, RedBounsId.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Uses CacheType.ONLY_NETWORK as the cache mode.
     */
    public static final void Send(Object uid, Object money, Object moneyType, Object mark, Object payKey, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(uid, money, moneyType, mark, payKey, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
