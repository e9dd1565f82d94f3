package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取群聊详情
 *<p>说明：获取群聊详情
 */
public class ProtocolGetGroupInfo {

    /**
     *获取群聊详情
     *<p>
     *
     * @param groupId  群ID
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object groupId, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("GroupChat/getGroupInfo");
        HashMap<String, String> paramsM = new HashMap<>();
        // groupId is sent as its toString. When it is null the key is omitted and the request is
        // still sent.
        if( groupId != null ){
            paramsM.put("groupId", "" + groupId);
        }


        phpHttpBuild.send( paramsM, phpCallBack, GroupInfo.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取群聊详情（不缓存）
     *<p>
     * @param groupId  群ID
     * @param phpCallBack 回调
     */
    public static final void Send(Object groupId, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(groupId, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
