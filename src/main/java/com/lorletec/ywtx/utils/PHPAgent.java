/*
 * Returns configuration strings by key, preferring values held by PhpParamsManager and falling
 * back to built-in defaults. The defaults map is built once on first use, with its addresses
 * prefixed by the php_base_url string resource.
 */
package com.lorletec.ywtx.utils;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.PhpParamsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版界面读服务器下发的配置参数（同 PhpParamsManager 的参数表）。分享文字和地址是模板，
 * 调用方用 Tools.replaceString 填入 {uid}、{name}、{orderId}、{orderName}、{orderContain}。
 */
public class PHPAgent {
    /**
     * Filled lazily because it needs MyApplication.instance to read the base URL resource.
     */
    private static Map<String, String> defaults;

    /**
     * Synchronized so that concurrent first calls build the map only once.
     */
    private static synchronized Map<String, String> defaults() {
        if (defaults == null) {
            String base = MyApplication.instance.getString(R.string.php_base_url);
            defaults = new HashMap<String, String>();
            defaults.put("shareContent", "{name}在有我发了红包，快来领取！");
            defaults.put("shareTitle", "有我红包");
            defaults.put("shareURL", base + "Share/bonus?uid={uid}&orderid={orderId}");
            defaults.put("shareImg", base + "H5/bonus.png");
            defaults.put("shareOrderContent", "{orderContain}");
            defaults.put("shareOrderTitle", "{name}发布了约会：{orderName}");
            defaults.put("shareOrderURL", base + "Share/order?uid={uid}&orderid={orderId}");
            defaults.put("shareOrderImg", base + "H5/order.png");
            defaults.put("squareUrl", base + "H5/square");
        }
        return defaults;
    }

    /**
     * 参数值；服务器没下发时用上面的默认值，未知的 key 为 ""。
     */
    public static String getConfigParams(String key) {
        String defValue = defaults().containsKey(key) ? defaults().get(key) : "";
        // Before PhpParamsManager.instance exists, the default is returned directly; afterwards
        // getParam is given it as the fallback.
        return PhpParamsManager.instance == null ? defValue : PhpParamsManager.instance.getParam(key, defValue);
    }
}
