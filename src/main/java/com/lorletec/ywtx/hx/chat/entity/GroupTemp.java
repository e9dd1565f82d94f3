/*
 * An immutable pair of a group id and a member id, set once in the constructor and only read
 * afterwards.
 */
package com.lorletec.ywtx.hx.chat.entity;

/**
 * 群的一个临时成员（群 id + 成员 id），GroupTempDao 存在表 grouptemp 里。
 */
public class GroupTemp {
    private String groupId;
    private String memberId;

    public GroupTemp(String groupId, String memberId) {
        this.groupId = groupId;
        this.memberId = memberId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMemberId() {
        return memberId;
    }
}
