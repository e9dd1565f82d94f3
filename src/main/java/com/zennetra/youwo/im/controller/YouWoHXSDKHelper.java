package com.zennetra.youwo.im.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的聊天助手：在 HXSDKHelper 之上通知界面登录状态（onHXLoginCallBack）和连接状态
 * （onHXConnectCallBack）。登录成功后 LoginCommand 保存账号密码（setPassword 不为空）时通知
 * "已登录、已连接"，退出（onLogout）时通知 "未登录、未连接"。
 */
public class YouWoHXSDKHelper extends HXSDKHelper {
    private final List<onHXLoginCallBack> loginCallBacks = new ArrayList<onHXLoginCallBack>();
    private final List<onHXConnectCallBack> connectCallBacks = new ArrayList<onHXConnectCallBack>();
    /** 是否已通知过一次登录成功 */
    private boolean alreadyNotified = false;

    public interface onHXLoginCallBack {
        void onHXLogState(Boolean logState);
    }

    public interface onHXConnectCallBack {
        void onHXConnectState(Boolean state);
    }

    public static YouWoHXSDKHelper getInstance() {
        return (YouWoHXSDKHelper) HXSDKHelper.getInstance();
    }

    public synchronized void addLoginUpdateCallBack(onHXLoginCallBack callBack) {
        if (!loginCallBacks.contains(callBack)) {
            loginCallBacks.add(callBack);
        }
    }

    public synchronized void removeLoginUpdateCallBack(onHXLoginCallBack callBack) {
        loginCallBacks.remove(callBack);
    }

    public synchronized void addConnectUpdateCallBack(onHXConnectCallBack callBack) {
        if (!connectCallBacks.contains(callBack)) {
            connectCallBacks.add(callBack);
        }
    }

    public synchronized void removeConnectUpdateCallBack(onHXConnectCallBack callBack) {
        connectCallBacks.remove(callBack);
    }

    public boolean getAlreadyNotified() {
        return alreadyNotified;
    }

    @Override
    public void setPassword(String password) {
        super.setPassword(password);
        if (password != null && isLogined()) {
            alreadyNotified = true;
            notifyState(true);
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        alreadyNotified = false;
        notifyState(false);
    }

    /**
     * 回调可能在后台线程上执行，界面自己切回主线程。
     */
    private void notifyState(boolean state) {
        List<onHXLoginCallBack> logins;
        List<onHXConnectCallBack> connects;
        synchronized (this) {
            logins = new ArrayList<onHXLoginCallBack>(loginCallBacks);
            connects = new ArrayList<onHXConnectCallBack>(connectCallBacks);
        }
        for (onHXLoginCallBack callBack : logins) {
            callBack.onHXLogState(state);
        }
        for (onHXConnectCallBack callBack : connects) {
            callBack.onHXConnectState(state);
        }
    }
}
