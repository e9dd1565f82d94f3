/*
 * Stand-in for the Easemob chat SDK's EMContactManager: contacts and the blacklist, kept by the chat
 * server. An invitation (addContact) reaches the other user's contact listener; accepting it makes
 * both contacts.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    private final List<String> blackList = Collections.synchronizedList(new ArrayList<String>());
    private volatile EMContactListener listener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public List<String> getContactUserNames() throws EaseMobException {
        return names(EMChatManager.call("contacts").optJSONArray("users"));
    }

    /** Invites username to be a contact, with a reason shown to them. */
    public void addContact(String username, String reason) throws EaseMobException {
        EMChatManager.call("contact/add", "to", username, "reason", reason);
    }

    public void deleteContact(String username) throws EaseMobException {
        EMChatManager.call("contact/delete", "to", username);
    }

    /** Blocks messages from username (both: whether they stay a contact is not kept apart). */
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        EMChatManager.call("blacklist/add", "to", username);
        if (!blackList.contains(username)) blackList.add(username);
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        EMChatManager.call("blacklist/delete", "to", username);
        blackList.remove(username);
    }

    /** The blacklist as last fetched at login and changed since. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>(blackList);
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public void removeContactListener() {
        this.listener = null;
    }

    void refreshBlackList() throws EaseMobException {
        List<String> names = names(EMChatManager.call("blacklist").optJSONArray("users"));
        blackList.clear();
        blackList.addAll(names);
    }

    void clearLocal() {
        blackList.clear();
    }

    /** A contact event from the server (on the polling thread). */
    void onEvent(String type, String from, String reason) {
        EMContactListener l = listener;
        if (l == null) return;
        if (type.equals("invited")) {
            l.onContactInvited(from, reason);
        } else if (type.equals("agreed")) {
            l.onContactAgreed(from);
            l.onContactAdded(Collections.singletonList(from));
        } else if (type.equals("deleted")) {
            l.onContactDeleted(Collections.singletonList(from));
        }
    }

    private static List<String> names(JSONArray a) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }
}
