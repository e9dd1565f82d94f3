/*
 * Extends the base helper with two listener lists and global chat hooks. onInit registers, once
 * per object, a new-message listener that feeds the notifier and the message list, a contact
 * listener that saves invitations, and a broadcast receiver that passes command messages to
 * CMDManager. Login and connect listeners hear true from setPassword and false from onLogout;
 * notifyState calls them from copies of the lists.
 */
package com.zennetra.youwo.im.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.lorletec.ywtx.hx.chat.db.InviteMessgeDao;
import com.lorletec.ywtx.hx.chat.entity.InviteMessage;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.MessageRefreshManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的聊天助手：在 HXSDKHelper 之上通知界面登录状态（onHXLoginCallBack）和连接状态
 * （onHXConnectCallBack）。登录成功后 LoginCommand 保存账号密码（setPassword 不为空）时通知
 * "已登录、已连接"，退出（onLogout）时通知 "未登录、未连接"。
 */
public class YouWoHXSDKHelper extends HXSDKHelper {
    /**
     * Both lists refuse duplicates and are only touched while holding this object's lock.
     */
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

    /** 新消息和命令消息的全局监听是否已注册 */
    private boolean listening = false;
    /** 聊天客户端全进程只有一个，换了应用实例时先注销旧的监听 */
    private static EMEventListener messageListener;

    /**
     * 初始化后注册全局监听：新消息提醒并刷新消息列表，命令消息交给 CMDManager。
     */
    @Override
    public synchronized boolean onInit(Context context) {
        // super.onInit sets appContext, which the receiver registration below needs, so it must
        // run first.
        if (!super.onInit(context)) {
            return false;
        }
        if (!listening) {
            listening = true;
            // The static field outlives this object, so a listener left by an earlier helper is
            // removed before the new one is added, keeping one listener in the chat manager.
            if (messageListener != null) {
                EMChatManager.getInstance().unregisterEventListener(messageListener);
            }
            messageListener = new EMEventListener() {
                @Override
                public void onEvent(EMNotifierEvent event) {
                    // Only EventNewMessage is registered, so the event data is taken as a single
                    // EMMessage.
                    getNotifier().onNewMsg((EMMessage) event.getData());
                    if (MessageRefreshManager.instance != null) {
                        MessageRefreshManager.instance.refreshMessageList();
                    }
                }
            };
            EMChatManager.getInstance().registerEventListener(messageListener,
                    new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
            // A friend request is kept for 新的朋友 (NewFriendsActivity), where it is accepted.
            EMContactManager.getInstance().setContactListener(new EMContactListener() {
                @Override
                public void onContactInvited(String username, String reason) {
                    // Only invitations are kept, as BEINVITEED records; added, deleted, agreed and
                    // refused events do nothing.
                    InviteMessage msg = new InviteMessage();
                    msg.setFrom(username);
                    msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                    new InviteMessgeDao(appContext).saveMessage(msg);
                }

                @Override
                public void onContactAdded(List<String> usernames) {
                }

                @Override
                public void onContactDeleted(List<String> usernames) {
                }

                @Override
                public void onContactAgreed(String username) {
                }

                @Override
                public void onContactRefused(String username) {
                }
            });
            BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The command message travels in the broadcast's message extra; without it, or
                    // without a CMDManager, the broadcast is dropped.
                    EMMessage message = intent.getParcelableExtra("message");
                    if (message != null && CMDManager.instance != null) {
                        CMDManager.instance.AddCMDMessage(message);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
            // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out; older
            // versions use the plain call.
            if (Build.VERSION.SDK_INT >= 33) {
                appContext.registerReceiver(cmdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(cmdReceiver, filter);
            }
        }
        return true;
    }

    public static YouWoHXSDKHelper getInstance() {
        // Works only when the last constructed helper is this subclass; otherwise the cast throws
        // ClassCastException, and before any construction it returns null.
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
        // Lets a screen that registers late learn that login success was already announced;
        // onLogout clears it again.
        return alreadyNotified;
    }

    @Override
    public void setPassword(String password) {
        super.setPassword(password);
        // The value is saved first; only a non-null password while logged in announces success, so
        // the null written by logout stays silent.
        if (password != null && isLogined()) {
            alreadyNotified = true;
            notifyState(true);
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        alreadyNotified = false;
        // Both lists hear false, as login and connection are reported together.
        notifyState(false);
    }

    /**
     * 回调可能在后台线程上执行，界面自己切回主线程。
     */
    private void notifyState(boolean state) {
        List<onHXLoginCallBack> logins;
        List<onHXConnectCallBack> connects;
        synchronized (this) {
            // Copying under the lock lets callbacks add or remove listeners while being called,
            // and runs them without holding the lock.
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
