/*
 * Base for the app's chat helper: each construction stores the new object in a static field for
 * getInstance, and onInit starts EMChat once per object and builds the settings model and
 * notifier. The chat account lives in the app config, and each setter also pushes the value to
 * EMChat, so the two stay in step.
 */
package com.zennetra.youwo.im.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

/**
 * 聊天 SDK 的初始化和账号：onInit 初始化 EMChat；环信账号和密码存在应用配置
 * （R.string.HXId、R.string.HXPassword），退出时清掉密码。最后创建的那个实例由 getInstance 取得。
 */
public abstract class HXSDKHelper {
    private static HXSDKHelper me = null;

    protected Context appContext = null;
    private HXSDKModel hxModel = null;
    private HXNotifier notifier = null;
    private boolean sdkInited = false;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 只初始化一次，以后的调用直接返回 true。
     */
    public synchronized boolean onInit(Context context) {
        // Later calls return at once and ignore their context.
        if (sdkInited) {
            return true;
        }
        appContext = context;
        EMChat.getInstance().init(context);
        hxModel = new HXSDKModel(MyApplication.instance.getCurrentConfig());
        notifier = new HXNotifier(context, hxModel);
        sdkInited = true;
        return true;
    }

    public HXSDKModel getModel() {
        // Null until onInit has run; the same holds for getNotifier.
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public String getHXId() {
        // Null when no id was ever saved.
        return MyApplication.instance.getCurrentConfig().getString(R.string.HXId, null);
    }

    public String getPassword() {
        return MyApplication.instance.getCurrentConfig().getString(R.string.HXPassword, null);
    }

    public void setHXId(String hxId) {
        MyApplication.instance.getCurrentConfig().setString(R.string.HXId, hxId);
        EMChat.getInstance().setUserName(hxId);
    }

    public void setPassword(String password) {
        MyApplication.instance.getCurrentConfig().setString(R.string.HXPassword, password);
        EMChat.getInstance().setPassword(password);
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * 退出聊天服务器并清掉保存的密码，然后回调 callback（可为 null）的 onSuccess。
     */
    public void logout(EMCallBack callback) {
        // Order: leave the server, clear the stored password, drop the notification, then call
        // back; setPassword is virtual, so a subclass override also sees the null.
        EMChatManager.getInstance().logout();
        setPassword(null);
        if (notifier != null) {
            notifier.reset();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 退出之后的收尾，由子类通知界面。
     */
    public void onLogout() {
    }
}
