/*
 * Wraps three boolean keys in the app's TAIConfig; every getter reads the config afresh with true
 * as default, and every setter writes straight back, so nothing is cached here.
 */
package com.zennetra.youwo.im.controller;

import com.ta.util.config.TAIConfig;

/**
 * 聊天的提醒设置：是否通知新消息、是否响铃、是否振动，默认都开，存在应用配置里。
 */
public class HXSDKModel {
    private static final String KEY_NOTIFICATION = "hx_setting_msg_notification";
    private static final String KEY_SOUND = "hx_setting_msg_sound";
    private static final String KEY_VIBRATE = "hx_setting_msg_vibrate";

    private final TAIConfig config;

    /**
     * Package-private: instances come from within this package, such as HXSDKHelper.onInit.
     */
    HXSDKModel(TAIConfig config) {
        this.config = config;
    }

    public boolean getSettingMsgNotification() {
        return config.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setSettingMsgNotification(boolean paramBoolean) {
        config.setBoolean(KEY_NOTIFICATION, paramBoolean);
    }

    public boolean getSettingMsgSound() {
        return config.getBoolean(KEY_SOUND, true);
    }

    public void setSettingMsgSound(boolean paramBoolean) {
        config.setBoolean(KEY_SOUND, paramBoolean);
    }

    public boolean getSettingMsgVibrate() {
        return config.getBoolean(KEY_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean paramBoolean) {
        config.setBoolean(KEY_VIBRATE, paramBoolean);
    }
}
