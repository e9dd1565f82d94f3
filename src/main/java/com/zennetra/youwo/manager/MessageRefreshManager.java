/*
 * Lets screens register listeners and fans a single refreshMessageList call out to each one
 * registered.
 */
package com.zennetra.youwo.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息刷新管理类
 */
public class MessageRefreshManager {
    public static MessageRefreshManager instance;
    private List<RefreshMessageListener> mRefreshListenerList = new ArrayList<RefreshMessageListener>();

    public static void init() {
        if (instance == null) {
            instance = new MessageRefreshManager();
        }
    }

    public void addListener(RefreshMessageListener refreshMessageListener) {
        mRefreshListenerList.add(refreshMessageListener);
    }
    
    public void removeListener(RefreshMessageListener refreshMessageListener) {
        mRefreshListenerList.remove(refreshMessageListener);
    }
    
    public void refreshMessageList() {
        // Listeners must not add or remove listeners from inside refreshMessageList, since the
        // for-each iterator throws ConcurrentModificationException on such a change.
        for (RefreshMessageListener refreshMessageListener : mRefreshListenerList) {
            refreshMessageListener.refreshMessageList();
        }
    }

    public interface RefreshMessageListener {
        void refreshMessageList();
    }
}
