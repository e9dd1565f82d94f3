/*
 * Posts a comment on an order by sending orderId, uid, fid, content and type to
 * Comment/setOrderComment. The reply type is OrderCommentContent, so the callback is set up for
 * that bean rather than the plain BasePhpBean.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderCommentContent;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 * 文件名：ProtocolSetOrderComment.java
 *
 * 模块功能：接口-订单评论接口Comment.setOrderComment
 *
 */

public class ProtocolSetOrderComment {
    public static final void Send(Object orderId, Object uid, Object fid, Object content, Object type, PhpHttpBuild.PHPCallBack phpCallBack, CacheType cache) {
        PhpHttpBuild build = PhpHttpBuild.Build();
        build.setUrl("Comment/setOrderComment");
        HashMap<String, String> map = new HashMap<>();
        if (orderId != null) map.put("orderId", "" + orderId);
        if (uid != null) map.put("uid", "" + uid);
        // fid is sent as-is, like every other field. When it is null, the key is left out of the
        // form instead of being sent as "null".
        if (fid != null) map.put("fid", "" + fid);
        if (content != null) map.put("content", "" + content);
        if (type != null) map.put("type", "" + type);
        // OrderCommentContent.class is the bean type handed to send for this reply.
        build.send(map, phpCallBack, OrderCommentContent.class, cache, PhpHttpBuild.POST);
    }

    /**
     * Delegates with the ONLY_NETWORK cache mode.
     */
    public static final void Send(Object orderId, Object uid, Object fid, Object content, Object type, PhpHttpBuild.PHPCallBack phpCallBack) {
        Send(orderId, uid, fid, content, type, phpCallBack, CacheType.ONLY_NETWORK);
    }
}
