package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.CanInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取自己的活动
 *<p>说明：获取自己的活动
 */
public class ProtocolGetMyCan {

    /**
     *获取自己的活动
     *<p>
     *
     * @param uid  用户ID
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("CanInfo/getMyCan");
        HashMap<String, String> paramsM = new HashMap<>();
        // uid is optional here: null leaves the key out instead of sending "null".
        if( uid != null ){
            paramsM.put("uid", "" + uid);
        }


        // Reuses CanInfos, the reply type of ProtocolGetCanList.
        phpHttpBuild.send( paramsM, phpCallBack, CanInfos.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取自己的活动（不缓存）
     *<p>
     * @param uid  用户ID
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, final PhpHttpBuild.PHPCallBack phpCallBack){
        Send(uid, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
