package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AppraiseDatas;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取用户的预约评价
 *<p>说明：获取用户的预约评价
 */
public class ProtocolGetMyOrderAppraise {

    /**
     *获取用户的预约评价
     *<p>
     *
     * @param page  页码
     * @param uid  用户ID
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object uid, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        // page comes before uid here, the reverse of ProtocolGetMySendOrder. Both are Object, so
        // swapped arguments compile without warning.
        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("OrderInfo/getMyOrderAppraise");
        HashMap<String, String> paramsM = new HashMap<>();
        if( page != null ){
            paramsM.put("page", "" + page);
        }
        if( uid != null ){
            paramsM.put("uid", "" + uid);
        }


        phpHttpBuild.send( paramsM, phpCallBack, AppraiseDatas.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取用户的预约评价（不缓存）
     *<p>
     * @param page  页码
     * @param uid  用户ID
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object uid, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(page, uid, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
