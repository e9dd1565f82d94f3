/*
 * A mutable holder for one invite row. InviteMessgeDao fills it from a cursor.
 * NewFriendsMsgAdapter reads it to render the row, and after a successful accept it sets the
 * status to AGREED. id is the table's row id.
 */
package com.lorletec.ywtx.hx.chat.entity;

/**
 * 好友申请 / 群邀请消息，InviteMessgeDao 存在表 new_friends_msgs 里。groupId 为空时是好友申请。
 * 状态按 InviteMesageStatus 的 ordinal 存库，所以枚举顺序不能改。
 */
public class InviteMessage {
    /**
     * The key that InviteMessgeDao.updateMessage matches on.
     */
    private int id;
    private String from;
    private long time;
    private String reason;
    /**
     * May be null when the stored value was outside the enum's range.
     */
    private InviteMesageStatus status;
    private String groupId;
    private String groupName;

    /**
     * Only BEINVITEED and BEAPPLYED count as pending in NewFriendsMsgAdapter; AGREED and BEAGREED
     * show as agreed.
     */
    public enum InviteMesageStatus {
        /** 对方邀请（申请加）我 */
        BEINVITEED,
        /** 对方拒绝了我的申请 */
        BEREFUSED,
        /** 对方同意了我的申请 */
        BEAGREED,
        /** 对方申请加入我的群 */
        BEAPPLYED,
        /** 我同意了对方 */
        AGREED,
        /** 我拒绝了对方 */
        REFUSED
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }


    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
