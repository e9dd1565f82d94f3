package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.NearbyUsers;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取附近的用户
 *<p>说明：获取附近的用户
 */
public class ProtocolGetNearbyUser {

    /**
     *获取附近的用户
     *<p>
     *
     * @param position  我的当前位置
     * @param sex  要获取的性别
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object position, Object sex, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("AccountInfo/getNearbyUser");
        HashMap<String, String> paramsM = new HashMap<>();
        // position and sex are independent. Either may be null, and is then left out instead of
        // being sent as "null".
        if( position != null ){
            paramsM.put("position", "" + position);
        }
        if( sex != null ){
            paramsM.put("sex", "" + sex);
        }


        // HashMap keeps no insertion order, so the map holds no fixed parameter order.
        phpHttpBuild.send( paramsM, phpCallBack, NearbyUsers.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取附近的用户（不缓存）
     *<p>
     * @param position  我的当前位置
     * @param sex  要获取的性别
     * @param phpCallBack 回调
     */
    public static final void Send(Object position, Object sex, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(position, sex, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
