/*
 * Task definition: name, completion condition, award type and award amount.
 */
package com.zennetra.youwo.bean;

public class TaskStaticInfo {

    public int taskAwardAmount; // 任务奖励数量
    public int taskAwardType;// 奖励类型
    public String taskName;
    public int taskCondition;
}
