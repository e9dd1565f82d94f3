/*
 * Reply wrapping an array of AppraiseData entries under appraiseData.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class AppraiseDatas extends BasePhpBean implements Serializable {
    public AppraiseData[] appraiseData;
}
