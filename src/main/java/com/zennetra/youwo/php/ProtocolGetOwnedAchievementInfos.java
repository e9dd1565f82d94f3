package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.AchievementInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：已获得的所有成就
 *<p>说明：已获得的所有成就
 */
public class ProtocolGetOwnedAchievementInfos {

    /**
     *已获得的所有成就
     *<p>
     *
     * @param uid  用户ID
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("Task/getOwnedAchievementInfos");
        HashMap<String, String> paramsM = new HashMap<>();
        // A null uid leaves the key out instead of sending "null". Any other value goes out as its
        // toString.
        if( uid != null ){
            paramsM.put("uid", "" + uid);
        }


        phpHttpBuild.send( paramsM, phpCallBack, AchievementInfos.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *已获得的所有成就（不缓存）
     *<p>
     * @param uid  用户ID
     * @param phpCallBack 回调
     */
    public static final void Send(Object uid, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(uid, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
