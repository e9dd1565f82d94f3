/*
 * Holds one appraisal entry for an order: the applicant's content and time, the creator's appraise
 * value and content, and image as an array of longs.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class AppraiseData extends BasePhpBean implements Serializable {
    public String orderId;
    public String applyContent;
    public String applyTime;
    public int appraise;
    public int applyUid;
    public String appraiseTime;
    public long [] image;
    public int createUid;
    public String content;
}
