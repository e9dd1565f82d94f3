/*
 * Stand-in for the Easemob chat SDK's EMConversation: the messages exchanged with one user, group
 * or chat room. Kept in memory only: every stored message is always loaded, so there is never more
 * to load "from the database".
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

    public EMConversation(String userName) {
        this(userName, EMConversationType.Chat);
    }

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public boolean getIsGroup() {
        return isGroup();
    }

    /** Adds a message once (by id), after the ones already there. */
    public void addMessage(EMMessage message) {
        synchronized (messages) {
            for (EMMessage m : messages) {
                if (m == message || m.getMsgId().equals(message.getMsgId())) return;
            }
            messages.add(message);
        }
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    public EMMessage getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public void removeMessage(String msgId) {
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(msgId)) {
                    messages.remove(i);
                    EMChatManager.getInstance().unstore("msgid = ?", msgId);
                    return;
                }
            }
        }
    }

    /** Older messages than msgId that are stored but not loaded: none, all are in memory. */
    public List<EMMessage> loadMoreMsgFromDB(String msgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String msgId, int pageSize) {
        return loadMoreMsgFromDB(msgId, pageSize);
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public int getUnreadMsgCount() {
        int n = 0;
        synchronized (messages) {
            for (EMMessage m : messages) {
                if (m.unread) n++;
            }
        }
        return n;
    }

    public void markAllMessagesAsRead() {
        boolean unread = false;
        synchronized (messages) {
            for (EMMessage m : messages) {
                unread |= m.unread;
                m.unread = false;
            }
        }
        // the store holds a message unread only while it is unread here
        if (unread) EMChatManager.getInstance().storeRead(userName);
    }

    public void resetUnreadMsgCount() {
        markAllMessagesAsRead();
    }

    public void clear() {
        messages.clear();
    }
}
