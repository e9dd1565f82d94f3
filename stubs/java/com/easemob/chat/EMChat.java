/*
 * Stand-in for the Easemob chat SDK's EMChat: holds the application Context the chat client needs
 * (broadcasts, file storage, the server address from the app's resources).
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context context;
    private String userName;
    private String password;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getContext() {
        return context;
    }

    /** The app runs in one process, so there is only ever the one client to start. */
    public void setInitSingleProcess(boolean single) {
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** The account remembered for the next start; logout clears it with null. */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
