package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GiftLists;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;

/**
 *文件名：获取魅力礼物列表
 *<p>说明：获取魅力礼物列表
 */
public class ProtocolGetCharmGiftList {

    /**
     *获取魅力礼物列表
     *<p>
     *
     * @param page  页码
     * @param moneyType 币种
     * @param cacheType 缓存策略
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object moneyType, final PhpHttpBuild.PHPCallBack phpCallBack , CacheType cacheType){

        PhpHttpBuild phpHttpBuild = PhpHttpBuild.Build();
        phpHttpBuild.setUrl("UserAction/getCharmGiftList");
        // Without the null checks, "" + null would send the text "null". A skipped argument simply
        // leaves its key out.
        HashMap<String, String> paramsM = new HashMap<>();
        if( page != null ){
            paramsM.put("page", "" + page);
        }
        if( moneyType != null ){
            paramsM.put("moneyType", "" + moneyType);
        }


        phpHttpBuild.send( paramsM, phpCallBack, GiftLists.class, cacheType , PhpHttpBuild.GET);

    }

    /**
     *获取魅力礼物列表（不缓存）
     *<p>
     * @param page  页码
     * @param moneyType 币种
     * @param phpCallBack 回调
     */
    public static final void Send(Object page, Object moneyType, final PhpHttpBuild.PHPCallBack phpCallBack){
        // Same request with the cache strategy fixed to CacheType.ONLY_NETWORK.
        Send(page, moneyType, phpCallBack, CacheType.ONLY_NETWORK);
    }

}
