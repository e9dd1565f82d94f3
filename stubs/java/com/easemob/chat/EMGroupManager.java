/*
 * Stand-in for the Easemob chat SDK's EMGroupManager: groups kept by the chat server. The client
 * keeps the groups this user is in (as last fetched or changed here); a removal from a group or its
 * dissolution arrives by polling and goes to the group change listeners.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public List<EMGroup> getAllGroups() {
        synchronized (groups) {
            return new ArrayList<EMGroup>(groups.values());
        }
    }

    /** Groups are kept in memory (fetched at login), so they are always loaded. */
    public void loadAllGroups() {
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        JSONArray a = EMChatManager.call("groups").optJSONArray("groups");
        synchronized (groups) {
            groups.clear();
            for (int i = 0; a != null && i < a.length(); i++) keep(a.optJSONObject(i));
        }
        return getAllGroups();
    }

    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        return keep(EMChatManager.call("group", "id", groupId));
    }

    public EMGroup createPublicGroup(String name, String desc, String[] members, boolean needApprovalRequired)
            throws EaseMobException {
        return create(name, desc, members, true);
    }

    public EMGroup createPrivateGroup(String name, String desc, String[] members, boolean allowInvites)
            throws EaseMobException {
        return create(name, desc, members, false);
    }

    public void joinGroup(String groupId) throws EaseMobException {
        keep(EMChatManager.call("group/join", "id", groupId));
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        EMChatManager.call("group/exit", "id", groupId);
        forget(groupId);
    }

    /** Dissolves a group this user owns. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        EMChatManager.call("group/destroy", "id", groupId);
        forget(groupId);
    }

    public void changeGroupName(String groupId, String name) throws EaseMobException {
        keep(EMChatManager.call("group/name", "id", groupId, "name", name));
    }

    public void addUsersToGroup(String groupId, String[] users) throws EaseMobException {
        keep(EMChatManager.call("group/add", "id", groupId, "members", join(users)));
    }

    public void inviteUser(String groupId, String[] users, String reason) throws EaseMobException {
        addUsersToGroup(groupId, users);
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        keep(EMChatManager.call("group/remove", "id", groupId, "member", username));
    }

    /** Lets a user who asked to join into the group. */
    public void acceptApplication(String username, String groupId) throws EaseMobException {
        keep(EMChatManager.call("group/add", "id", groupId, "members", username));
    }

    /** Turns down a user's request to join; only the owner may. */
    public void declineApplication(String username, String groupId, String reason) throws EaseMobException {
        EMChatManager.call("group/decline", "id", groupId, "applicant", username, "reason", reason);
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        keep(EMChatManager.call("group/block", "id", groupId, "block", "true"));
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        keep(EMChatManager.call("group/block", "id", groupId, "block", "false"));
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    EMGroup getGroup(String groupId) {
        synchronized (groups) {
            return groups.get(groupId);
        }
    }

    void clearLocal() {
        synchronized (groups) {
            groups.clear();
        }
    }

    /** This user was removed from a group, or its owner dissolved it (on the polling thread). */
    void onGroupGone(String groupId, String groupName, boolean destroyed) {
        forget(groupId);
        for (GroupChangeListener l : listeners) {
            if (destroyed) l.onGroupDestroy(groupId, groupName);
            else l.onUserRemoved(groupId, groupName);
        }
    }

    private EMGroup create(String name, String desc, String[] members, boolean isPublic) throws EaseMobException {
        return keep(EMChatManager.call("group/create", "name", name, "desc", desc, "members", join(members),
                "public", String.valueOf(isPublic)));
    }

    /** Keeps the group as reported, among this user's groups while they are a member. */
    private EMGroup keep(JSONObject o) {
        EMGroup g = new EMGroup(o);
        synchronized (groups) {
            if (g.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) groups.put(g.getGroupId(), g);
            else groups.remove(g.getGroupId());
        }
        return g;
    }

    private void forget(String groupId) {
        synchronized (groups) {
            groups.remove(groupId);
        }
    }

    private static String join(String[] users) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; users != null && i < users.length; i++) {
            if (i > 0) b.append(',');
            b.append(users[i]);
        }
        return b.toString();
    }
}
