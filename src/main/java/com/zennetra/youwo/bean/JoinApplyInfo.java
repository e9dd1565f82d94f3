/*
 * Record of a group join request or invitation: group, sending uid, time, reason and status.
 */
package com.zennetra.youwo.bean;

public class JoinApplyInfo {

    public static enum ApplyStatus {
        /* 被邀请 */
        BEINVITEED,
        /* 被拒绝 */
        BEREFUSED, /* 被同意 */
        BEAGREED, /* 被申请 */
        BEAPPLYED, /* 同意 */
        AGREED, /* 拒绝 */
        REFUSED,
    }
    
    public int id;
    public String groupId;
    public String fromUID;
    public long time;
    public String reason;
    /**
     * Held as a plain int rather than as an ApplyStatus value.
     */
    public int status;

    public JoinApplyInfo() {

    }
}
