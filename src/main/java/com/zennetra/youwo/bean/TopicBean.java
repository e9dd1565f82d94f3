/*
 * An immutable topic record: all four values are fixed by the constructor and read back through
 * getters, with the group id kept as a String.
 */
package com.zennetra.youwo.bean;

/**
 * 话题（聊天室）：群 id、名称、序号（人数）和图片，TopicDao 存在本地。
 */
public class TopicBean {
    private String groupId;
    private String name;
    private int size;
    private String path;

    public TopicBean(String groupId, String name, int size, String path) {
        this.groupId = groupId;
        this.name = name;
        this.size = size;
        this.path = path;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
