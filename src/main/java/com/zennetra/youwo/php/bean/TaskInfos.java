/*
 * Serializable wrapper holding an array of TaskInfo records.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class TaskInfos extends BasePhpBean implements Serializable {
    public TaskInfo[] taskInfos;
}
