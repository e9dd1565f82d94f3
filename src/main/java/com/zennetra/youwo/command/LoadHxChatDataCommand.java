/*
 * Reloads the chat contact names into MyApplication and then asks the chat service for the group
 * list, all synchronously inside executeCommand. It sends no success or failure message; an
 * EaseMobException is only printed.
 */
package com.zennetra.youwo.command;

import android.util.Log;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.application.MyApplication;
import com.ta.mvc.command.TACommand;

import java.util.List;

public class LoadHxChatDataCommand extends TACommand {

    @Override
    protected void executeCommand() {
        loadContactAndGroupData();
    }

    private void loadContactAndGroupData() {
        Log.v("-----》》》", "环信连接成功");
        try {
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            // Contacts are stored before the group fetch, so they stay saved even if that fetch
            // throws.
            MyApplication.instance.setContactList(usernames);
            EMGroupManager.getInstance().getGroupsFromServer();
         
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
    
 
}
