/* Stand-in for the Easemob chat SDK's EMGroup: a group as the chat server last reported it. */
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    private final List<String> members = new ArrayList<String>();
    private final boolean isPublic;
    private final boolean msgBlocked;

    EMGroup(JSONObject o) {
        groupId = o.optString("id");
        groupName = o.optString("name");
        owner = o.optString("owner");
        JSONArray a = o.optJSONArray("members");
        for (int i = 0; a != null && i < a.length(); i++) members.add(a.optString(i));
        isPublic = o.optBoolean("public");
        msgBlocked = o.optBoolean("blocked");
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}
