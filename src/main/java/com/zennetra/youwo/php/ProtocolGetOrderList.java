package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.OrderInfos;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取预约列表
 *<p>说明：获取预约列表
 */
public class ProtocolGetOrderList {

    /**
     *获取预约列表
     *<p>
     *
     * @param page  页码
     * @param nickName 用户昵称
     * @param icon 用户头像
     * @param position 用户位置
     * @param sortby 排序选项
     * @param filter 筛选选项
     * @param radius 距离半径
     * @param q 关键字
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object nickName, Object icon, Object position, Object sortby, Object filter, Object radius, Object q, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("OrderInfo/getOrderList");
        // Uses the same eight optional keys as ProtocolGetCanList, each put only when its argument
        // is non-null. "" + value turns a Double radius of 5.0 into "5.0".
        HashMap<String, String> paramsM = new HashMap<>();
        if( page != null ){
            paramsM.put("page", "" + page);
        }
        if( nickName != null ){
            paramsM.put("nickName", "" + nickName);
        }
        if( icon != null ){
            paramsM.put("icon", "" + icon);
        }
        if( position != null ){
            paramsM.put("position", "" + position);
        }
        if( sortby != null ){
            paramsM.put("sortby", "" + sortby);
        }
        if( filter != null ){
            paramsM.put("filter", "" + filter);
        }
        if( radius != null ){
            paramsM.put("radius", "" + radius);
        }
        if( q != null ){
            paramsM.put("q", "" + q);
        }


        // All arguments are Object and positional, so swapping sortby and filter still compiles.
        // OrderInfos.class is the reply type passed to send, and the request goes out as GET.
        phpHttpBuild.send( paramsM, phpCallBack, OrderInfos.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取预约列表（不缓存）
     *<p>
     * @param page  页码
     * @param nickName 用户昵称
     * @param icon 用户头像
     * @param position 用户位置
     * @param sortby 排序选项
     * @param filter 筛选选项
     * @param radius 距离半径
     * @param q 关键字
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object nickName, Object icon, Object position, Object sortby, Object filter, Object radius, Object q, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(page, nickName, icon, position, sortby, filter, radius, q, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
