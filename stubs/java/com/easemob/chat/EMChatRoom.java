/* Stand-in for the Easemob chat SDK's EMChatRoom: a chat room's name. */
package com.easemob.chat;

public class EMChatRoom {
    private final String name;

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
