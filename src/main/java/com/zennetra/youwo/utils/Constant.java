package com.zennetra.youwo.utils;

import com.zennetra.youwo.bean.SelectBean;

/**
 * 任务、订单的状态值（按 ordinal 与服务器的 0/1 对应）和首页标签的统计事件 id。
 */
public class Constant {

    /**
     * 任务是否完成：0 未完成，1 完成（TaskInfo.isComplete）。
     */
    public enum TaskStatus {
        UNCOMPLETED, COMPLETED
    }

    /**
     * 任务奖励：0 未领取，1 已领取（TaskInfo.status）。
     */
    public enum TaskAwardStatus {
        UNOBTAIN_AWARD, OBTAINED_AWARD
    }

    /**
     * 聊天里分享的订单：0 求助单，1 技能单（消息属性 orderMainType）。
     */
    public enum OrderType {
        NORMAL_ORDER, CAN_ORDER
    }

    /**
     * "我要" 首页每个标签页的事件 id，按页位置取，页面数最多为 SelectBean.allInterest 的长度。
     */
    public static final String[] iWantEvent = events("IWant_Tab_", SelectBean.allInterest.length);

    /**
     * "我能" 首页每个标签页的事件 id，个数同 SelectBean.iCanLabel 加上 "新鲜"、"附近" 两页。
     */
    public static final String[] iCanEvent = events("ICan_Tab_",
            Math.max(SelectBean.iCanLabel.length + 2, SelectBean.iCanLabelFirst.length));

    private static String[] events(String prefix, int count) {
        String[] events = new String[count];
        for (int i = 0; i < count; i++) {
            events[i] = prefix + i;
        }
        return events;
    }
}
