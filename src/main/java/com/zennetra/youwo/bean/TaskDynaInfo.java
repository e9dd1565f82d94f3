package com.zennetra.youwo.bean;

/**
 * Changing task state, combined with TaskStaticInfo inside TaskMultiInfo.
 */
public class TaskDynaInfo {

    public int tasktype; // 任务id
    public int status; // 完成情况 0不能领 1能领 2已领
    public int accomplish; // 获得成就
}
