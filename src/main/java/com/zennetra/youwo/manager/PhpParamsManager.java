/*
 * Serves client settings as strings keyed by name, falling back to built-in defaults. At
 * construction, values flow from the local InitParam table into an in-memory map. A server request
 * then overwrites map entries and, on success, replaces the table. Getters read the map through
 * synchronized get: number getters parse it, URL getters fill placeholders through fill, and
 * share-image getters fall back to an avatar URL. init must run after DBManager is set up, and
 * instance stays null until then.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.easemob.util.DeviceUuidFactory;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolClientInit;
import com.zennetra.youwo.php.bean.InitParam;
import com.zennetra.youwo.php.bean.InitParams;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器下发的客户端参数（Init/clientInit 返回的 InitParam 列表，按 key 取 val）。
 * 启动时先用数据库里上次保存的值，再向服务器请求新值并保存。某个 key 没有值时用这里的默认值。
 * 地址类参数是模板，其中的 {uid}、{id}、{sign}、{icon}、{gps}、{branch} 会换成调用时给的值。
 */
public class PhpParamsManager {
    /**
     * Null until init runs; init only creates it while it is still null.
     */
    public static PhpParamsManager instance;

    private DbUtils db;
    /**
     * Written by putAll and read by get, both synchronized on this object; keys absent here fall
     * back to each getter's default.
     */
    private final Map<String, String> params = new HashMap<String, String>();
    /** 默认地址都在 PHP 服务下的 H5 页面 */
    private final String baseUrl;

    public static void init(Context context) {
        if (instance == null) {
            instance = new PhpParamsManager(context);
        }
    }

    /**
     * 需要 DBManager 已初始化。
     */
    private PhpParamsManager(Context context) {
        baseUrl = context.getString(R.string.php_base_url);
        // Throws NullPointerException if DBManager.instance is not yet set.
        db = DBManager.instance.getDb();
        try {
            db.createTableIfNotExist(InitParam.class);
            // Saved values are loaded before the request, so getters work offline and before any
            // reply arrives.
            List<InitParam> saved = db.findAll(InitParam.class);
            if (saved != null) {
                putAll(saved.toArray(new InitParam[saved.size()]));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs last, after the map holds the saved values, so the request's empty-map flag
        // reflects whether anything was saved.
        requestParams(context);
    }

    private synchronized void putAll(InitParam[] initParams) {
        for (InitParam param : initParams) {
            // Null entries and null keys are skipped; a null val is stored, and get then treats it
            // as missing.
            if (param != null && param.key != null) {
                params.put(param.key, param.val);
            }
        }
    }

    /**
     * 请求失败时只保留已有的值。
     */
    private void requestParams(Context context) {
        String imei = null;
        String version = null;
        try {
            // Both lookups share one try, so a failure leaves imei, and possibly version, null,
            // and they are sent as null.
            imei = new DeviceUuidFactory(context).getDeviceUuid().toString();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ua = "Android " + Build.VERSION.RELEASE + ";" + Build.MODEL;
        // Passes 1 when no value was loaded from the table, else 0.
        ProtocolClientInit.Send(imei, ua, version, params.isEmpty() ? 1 : 0, null, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                InitParams initParams = (InitParams) classvalue;
                if (initParams == null || initParams.initParams == null) {
                    return;
                }
                // The map is updated before the table, so new values apply this session even if
                // saving fails; keys missing from the reply keep their old map value.
                putAll(initParams.initParams);
                // 上次保存的整表换成这次的参数
                try {
                    // All previously saved rows are deleted, then each received row is saved, so
                    // on success the table holds only this reply's entries.
                    db.deleteAll(db.findAll(InitParam.class));
                    for (InitParam param : initParams.initParams) {
                        db.saveOrUpdate(param);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
            }
        });
    }

    private synchronized String get(String key, String defValue) {
        String value = params.get(key);
        // Missing, null and empty values all give defValue, e.g. an empty mallUrl yields baseUrl +
        // "H5/mall".
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * 按 key 取参数，没有时为 defValue（旧版的 PHPAgent 用）。
     */
    public String getParam(String key, String defValue) {
        return get(key, defValue);
    }

    private int getInt(String key, int defValue) {
        try {
            // The default goes in as text, so a missing key parses back to it; " 20 " is trimmed
            // to 20, and "abc" gives defValue.
            return Integer.parseInt(get(key, "" + defValue).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static String fill(String template, Object uid, Object id, Object sign) {
        // Plain text replacement of every occurrence; values go in as their string form, so null
        // becomes "null", e.g. "x?uid={uid}" with uid 7 gives "x?uid=7".
        return template.replace("{uid}", "" + uid).replace("{id}", "" + id).replace("{sign}", "" + sign);
    }

    /** 每次推送（广播）订单消耗的钻石数 */
    public int getPromotions() {
        return getInt("promotions", 10);
    }

    /** 钻石悬赏的最低数 */
    public int getLeastDiamond() {
        return getInt("leastDiamond", 10);
    }

    /** 现金悬赏的最低数（元） */
    public int getLeastRMB() {
        return getInt("leastRMB", 1);
    }

    /** 1 元兑换的钻石数，文字形式 */
    public String getExchageRate() {
        return get("exchangeRate", "10");
    }

    /** 报名时没填内容用的默认说明 */
    public String getSignUpDesc() {
        return get("signUpDesc", "我对你的约会很感兴趣，选我吧！");
    }

    public String getMallUrl() {
        return get("mallUrl", baseUrl + "H5/mall");
    }

    public String getExcahngeRecordUrl() {
        return get("exchangeRecordUrl", baseUrl + "H5/exchangeRecord");
    }

    public String getGiftListUrl() {
        return get("giftListUrl", baseUrl + "H5/giftList");
    }

    public String getGroupLuckMoneyUrl() {
        return get("groupLuckMoneyUrl", baseUrl + "H5/groupLuckyMoney");
    }

    public String getPersonLuckMoneyUrl() {
        return get("personLuckMoneyUrl", baseUrl + "H5/personLuckyMoney");
    }

    public String getRecommendGroupsUrl() {
        return get("recommendGroupsUrl", baseUrl + "H5/recommendGroups");
    }

    /** 某个用户收到的礼物页 */
    public String getReceivedGiftsUrl(Object uid) {
        return fill(get("receivedGiftsUrl", baseUrl + "H5/receivedGifts?uid={uid}"), uid, "", "");
    }

    /** 订单推送（广播）页 */
    public String getPushUrl(Object orderId, Object uid, Object icon, String gps, String branch) {
        // fill handles uid and id; icon, gps and branch are replaced afterwards, and sign is
        // emptied.
        return fill(get("pushUrl", baseUrl + "H5/push?orderid={id}&uid={uid}&icon={icon}&gps={gps}&branch={branch}"),
                uid, orderId, "").replace("{icon}", "" + icon).replace("{gps}", "" + gps).replace("{branch}", "" + branch);
    }

    /* 红包分享 */
    public String getBonusShareContent() {
        return get("bonusShareContent", "快来有我领红包！");
    }

    public String getBonusShareTitle() {
        return get("bonusShareTitle", "有我红包");
    }

    public String getBonusShareUrl(Object uid, Object orderId, Object sign) {
        return fill(get("bonusShareUrl", baseUrl + "Share/bonus?uid={uid}&orderid={id}&sign={sign}"), uid, orderId, sign);
    }

    public String getBonusShareImg() {
        return get("bonusShareImg", baseUrl + "H5/bonus.png");
    }

    /* 技能（我能）单分享：标题和内容模板里的 {desc} 换成描述 */
    public String getCanShareContent(String desc) {
        // String.replace throws NullPointerException for a null desc; a template without {desc} is
        // returned unchanged.
        return get("canShareContent", "我在有我发布了一个技能，快来看看吧！").replace("{desc}", desc);
    }

    public String getCanShareTitle(String desc) {
        // The default template is just "{desc}", so without a server value the title is the
        // description itself.
        return get("canShareTitle", "{desc}").replace("{desc}", desc);
    }

    public String getCanShareUrl(Object canId, Object sign, Object uid) {
        return fill(get("canShareUrl", baseUrl + "Share/can?canid={id}&uid={uid}&sign={sign}"), uid, canId, sign);
    }

    /** 没有模板时用分享人的头像 */
    public String getCanShareImg(Object uid, Object icon) {
        return shareImg("canShareImg", uid, icon);
    }

    /* 求助（我要）单分享 */
    public String getOrderShareContent(String desc) {
        return get("orderShareContent", "我在有我发布了一个约会，快来看看吧！").replace("{desc}", desc);
    }

    public String getOrderShareTitle(String desc) {
        return get("orderShareTitle", "{desc}").replace("{desc}", desc);
    }

    public String getOrderShareUrl(Object orderId, Object sign, Object uid) {
        return fill(get("orderShareUrl", baseUrl + "Share/order?orderid={id}&uid={uid}&sign={sign}"), uid, orderId, sign);
    }

    public String getOrderShareImg(Object uid, Object icon) {
        return shareImg("orderShareImg", uid, icon);
    }

    private String shareImg(String key, Object uid, Object icon) {
        String template = get(key, null);
        // A missing or empty template gives the avatar URL from UpLoadingUtils; a server template
        // gets uid and icon filled in, with id and sign emptied.
        return template == null ? UpLoadingUtils.getSmallPicUrlFromType(uid, icon, UpLoadingUtils.HEAD)
                : fill(template, uid, "", "").replace("{icon}", "" + icon);
    }
}
