/*
 * Stand-in for the Easemob chat SDK's GroupChangeListener: this user removed from a group, or a group
 * dissolved by its owner; called off the main thread.
 */
package com.easemob.chat;

public interface GroupChangeListener {
    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
