/*
 * Sends a gift to a user by POSTing uid, num, giftId, mark and payKey to UserAction/sendGift, with
 * ExchangeId as the reply type. The overload without a cache argument uses ONLY_NETWORK.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.ExchangeId;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSendGift.java
 *
 * 模块功能：接口-发送礼物接口UserAction.sendGift
 *
 */

public class ProtocolSendGift {
    public static final void Send(Object uid, Object num, Object giftId, Object mark, Object payKey, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("UserAction/sendGift");
        HashMap<String, String> map = new HashMap<>();
        if (uid != null) map.put("uid", "" + uid);
        // num goes out as its toString text, for example Integer 3 as "3". Every null field,
        // including payKey, is omitted from the form.
        if (num != null) map.put("num", "" + num);
        if (giftId != null) map.put("giftId", "" + giftId);
        if (mark != null) map.put("mark", "" + mark);
        if (payKey != null) map.put("payKey", "" + payKey);
        // ExchangeId.class is the bean type given to send for this reply.
        build.send(map, phpCallBack, ExchangeId.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Passes every field through and adds the ONLY_NETWORK cache mode.
     */
    public static final void Send(Object uid, Object num, Object giftId, Object mark, Object payKey, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(uid, num, giftId, mark, payKey, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
