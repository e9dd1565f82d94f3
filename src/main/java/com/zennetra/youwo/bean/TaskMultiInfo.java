/*
 * Pairs a task's static definition with its dynamic completion state.
 */
package com.zennetra.youwo.bean;

public class TaskMultiInfo  {
    public TaskStaticInfo taskStaticInfo;
    public TaskDynaInfo taskDynaInfo;

}
