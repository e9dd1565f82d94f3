package com.zennetra.youwo.im.model;

import com.easemob.chat.GroupChangeListener;

/**
 * 群变化监听：只关心自己被移出群（onUserRemoved）和群被解散（onGroupDestroy），由子类实现。
 */
public abstract class GroupRemoveListener implements GroupChangeListener {
}
